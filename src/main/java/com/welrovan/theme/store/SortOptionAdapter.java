/*
 * Lists the sort labels as single-choice rows for the sort dialog and checks the row whose option
 * code equals the mode in use. options and labels are parallel arrays read at the same position.
 */
package com.welrovan.theme.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** The sort choices, the one in use checked. */
class SortOptionAdapter extends BaseAdapter {
    final ThemeTabActivity activity;
    /**
     * These are the sort mode codes, where position i pairs with labels[i]. getCount follows this
     * array, so labels must be at least as long.
     */
    final int[] options;
    final int current;
    final String[] labels;

    SortOptionAdapter(ThemeTabActivity activity, int[] options, int current, String[] labels) {
        this.activity = activity;
        this.options = options;
        this.current = current;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The cast holds because the root of the platform
        // single-choice layout is a CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(labels[position]);
        // The row is checked by value, not by position, so if current matches no option then no
        // row is checked.
        view.setChecked(options[position] == current);
        return view;
    }
}
