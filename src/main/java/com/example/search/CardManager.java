/*
 * Lets the user reorder and hide the search page's cards. onCreate reads the card list from the
 * intent, and showCards builds one row per entry. Each row's checkbox and up button edit the list
 * in place and call save, which rewrites the preferences and the activity result, so the last
 * saved list is what the search page receives.
 */
package com.example.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Orders and hides the search page's cards. The list holds one entry per card in page order,
 * "N" (shown) or "N|GONE" (hidden), N being the card's index; every change is kept in the "card"
 * preferences (v1..v5) and handed back to the search page as the result extra "list".
 */
public class CardManager extends Activity {
    private static final int[] NAMES = {R.string.search_card_recent_apps, R.string.search_card_hot_words,
            R.string.search_card_top_sites, R.string.search_card_news, R.string.search_card_statement};

    private ArrayList<String> list;
    private LinearLayout cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_card_manager);
        list = getIntent().getStringArrayListExtra("list");
        cards = findViewById(R.id.card_list);
        showCards();
    }

    private void showCards() {
        cards.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            // Strips any |GONE suffix to get the card index; for example, "3|GONE" gives "3",
            // whose name is NAMES[3].
            final String card = list.get(i).split("\\|")[0];
            View row = getLayoutInflater().inflate(R.layout.search_card_item, cards, false);
            ((TextView) row.findViewById(R.id.card_name)).setText(NAMES[Integer.parseInt(card)]);
            CheckBox shown = row.findViewById(R.id.card_show);
            // Set before the listener is attached, so building the rows never triggers a save.
            shown.setChecked(!list.get(i).contains("|"));
            shown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Only the entry's text changes, not the order, so the rows need no rebuild.
                    list.set(position, checked ? card : card + "|GONE");
                    save();
                }
            });
            row.findViewById(R.id.card_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > 0) {
                        // Moving up swaps with the row above; for the third row,
                        // ["0","1|GONE","2"] becomes ["0","2","1|GONE"]. The rows are rebuilt
                        // because each listener still holds its old position.
                        Collections.swap(list, position, position - 1);
                        save();
                        showCards();
                    }
                }
            });
            cards.addView(row);
        }
    }

    private void save() {
        SharedPreferences.Editor editor = getSharedPreferences("card", MODE_PRIVATE).edit();
        for (int i = 0; i < list.size(); i++) {
            // Keys are 1-based: entry i is stored as v(i+1).
            editor.putString("v" + (i + 1), list.get(i));
        }
        editor.apply();
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", list));
    }
}
