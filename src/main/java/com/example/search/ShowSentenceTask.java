/*
 * Sets the header text to the parsed sentence and, when the sentence has a picture address, loads
 * it with Picasso into the header image; it must run on the UI thread.
 */
package com.example.search;

import android.text.TextUtils;

import com.example.search.model.SentenceInfo;
import com.squareup.picasso.Picasso;

/** Puts the sentence of the day, and its picture, on the header card. */
class ShowSentenceTask implements Runnable {
    private final SearchActivity activity;
    private final SentenceInfo sentence;

    ShowSentenceTask(SearchActivity activity, SentenceInfo sentence) {
        this.activity = activity;
        this.sentence = sentence;
    }

    @Override
    public void run() {
        activity.textView.setText(sentence.content);
        // With no picture address the image view keeps its previous content.
        if (!TextUtils.isEmpty(sentence.img)) {
            Picasso.with(activity).load(sentence.img).into(activity.iv);
        }
    }
}
