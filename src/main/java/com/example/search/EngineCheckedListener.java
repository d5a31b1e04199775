/*
 * Maps the checked radio button to an engine by index in two parallel arrays; for example, rb_3
 * gives "yahoo", and an id not in BUTTONS writes nothing.
 */
package com.example.search;

import android.content.Context;
import android.widget.RadioGroup;

import com.welrovan.plauncher.R;

/** Stores the chosen search engine (rb_1..rb_6) under "engine_style". */
class EngineCheckedListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Must keep the same length and order as ENGINES, since position i of one pairs with position
     * i of the other.
     */
    private static final int[] BUTTONS = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
    private static final String[] ENGINES = {"google", "bing", "yahoo", "yandex", "duckduckgo", "baidu"};
    private final SearchActivity activity;

    EngineCheckedListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == checkedId) {
                activity.getSharedPreferences("engine_style", Context.MODE_PRIVATE).edit().putString("engine_style", ENGINES[i]).apply();
            }
        }
    }
}
