package com.example.search;

import com.example.search.adapter.HotWordAdapter;
import com.example.search.model.HotWordInfo;

/** A tapped hot word is searched on the web with the chosen engine. */
class HotWordClickListener implements HotWordAdapter.OnItemClickListener {
    private final SearchActivity activity;

    HotWordClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(HotWordInfo word) {
        // The box is filled before performSearch is called, so it shows the tapped word.
        activity.editText.setText(word.word);
        activity.performSearch();
    }
}
