/*
 * Toggles the like state of the shown theme. Each click first rereads the stored like count and
 * liked flag. It then votes up or down, updates the count text and icon, stores the new count and
 * state, and copies them into themeInfo.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.icon.IconPackLoader;
import common.app.base.utils.HourDiffUtils;
import com.welrovan.plauncher.R;

class FavoriteClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    FavoriteClickListener(ThemeDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The count read here is the base for both branches, so a count of 10 becomes 11 on a like
        // and 9 on an unlike.
        this.activity.likeCount = IconPackLoader.getLikeNum(this.activity, this.activity.themeInfo.name, this.activity.themeInfo.likeNum);
        this.activity.liked = IconPackLoader.isLiked(this.activity, this.activity.themeInfo.name);
        if (!this.activity.liked) {
            IconPackLoader.voteUpTheme(this.activity, this.activity.themeInfo);
            this.activity.likeNumText.setText(HourDiffUtils.builder("").append(this.activity.likeCount + 1).toString());
            IconPackLoader.saveLikeNum(this.activity, this.activity.themeInfo.name, this.activity.likeCount + 1);
            this.activity.themeInfo.likeNum = (this.activity.likeCount + 1);
            this.activity.likeIcon.setImageResource(R.drawable.ic_love_selected);
            IconPackLoader.saveLikeState(this.activity, this.activity.themeInfo.name, true);
            this.activity.themeInfo.liked = true;
            // Only the like branch reports an event; unliking sends none.
            MobclickThemeReceiver.onEvent(this.activity, "theme_click_favorite");
        } else {
            IconPackLoader.voteDownTheme(this.activity, this.activity.themeInfo);
            this.activity.likeNumText.setText(HourDiffUtils.builder("").append(this.activity.likeCount - 1).toString());
            IconPackLoader.saveLikeNum(this.activity, this.activity.themeInfo.name, this.activity.likeCount - 1);
            this.activity.themeInfo.likeNum = (this.activity.likeCount - 1);
            this.activity.likeIcon.setImageResource(R.drawable.ic_love);
            IconPackLoader.saveLikeState(this.activity, this.activity.themeInfo.name, false);
            this.activity.themeInfo.liked = false;
        }
        // Runs after either branch, so the icon animates on every click.
        this.activity.likeIcon.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.like_icon_anim));
    }
}
