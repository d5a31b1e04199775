/*
 * Orders themes by like count, most first: b is compared against a, so the larger count comes
 * first. Each count comes from IconPackLoader.getLikeNum with the theme's name and stored likeNum.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.data.ThemeInfo;

import app.icon.IconPackLoader;

import java.util.Comparator;

/** Most liked first, counting the user's own like. */
class ThemeSortComparator implements Comparator<ThemeInfo> {
    final ThemeLatestView view;

    ThemeSortComparator(ThemeLatestView view) {
        this.view = view;
    }

    @Override
    public int compare(ThemeInfo a, ThemeInfo b) {
        return Integer.compare(IconPackLoader.getLikeNum(view.getContext(), b.name, b.likeNum),
                IconPackLoader.getLikeNum(view.getContext(), a.name, a.likeNum));
    }
}
