package com.example.search;

/** Shows the next batch of hot words (and ends the loading spinner). */
class ShowHotWordsTask implements Runnable {
    private final SearchActivity activity;

    ShowHotWordsTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runs on the UI thread, posted by HotWordsCallback on both success and failure.
        activity.refresh_count_hotwords();
    }
}
