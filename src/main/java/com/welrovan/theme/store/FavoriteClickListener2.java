package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.plauncher.R;
import app.icon.IconPackLoader;

/**
 * Toggles the like state of the current theme and records the new count locally and remotely.
 */
class FavoriteClickListener2 implements View.OnClickListener {
    final ThemeApplyActivity activity;

  FavoriteClickListener2(ThemeApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // A non-null primaryValue selects the primary key and count; otherwise the secondary pair is
    // used.
    if (activity.theme.primaryValue != null) {
      activity.likeCount = IconPackLoader.getLikeNum(activity, activity.theme.primaryKey, activity.theme.primaryLikeNum);
      activity.liked = IconPackLoader.isLiked(activity, activity.theme.primaryKey);
    } else {
      activity.likeCount = IconPackLoader.getLikeNum(activity, activity.theme.secondaryKey, activity.theme.secondaryLikeNum);
      activity.liked = IconPackLoader.isLiked(activity, activity.theme.secondaryKey);
    }

    // Persisted state is read at click time, so the toggle follows storage rather than likedFlag.
    if (!activity.liked) {
      IconPackLoader.voteUpTheme(activity, activity.theme);
      // Shows the count one higher without waiting for the vote to return.
      activity.likeCountText.setText("" + (activity.likeCount + 1));
      if (activity.theme.primaryValue != null) {
        IconPackLoader.saveLikeNum(activity, activity.theme.primaryKey, activity.likeCount + 1);
        activity.theme.primaryLikeNum = activity.likeCount + 1;
      } else {
        IconPackLoader.saveLikeNum(activity, activity.theme.secondaryKey, activity.likeCount + 1);
        activity.theme.secondaryLikeNum = activity.likeCount + 1;
      }
      activity.likeIcon.setImageResource(R.drawable.ic_love_selected);
      if (activity.theme.primaryValue != null) {
        IconPackLoader.saveLikeState(activity, activity.theme.primaryKey, true);
      } else {
        IconPackLoader.saveLikeState(activity, activity.theme.secondaryKey, true);
      }

      activity.theme.likedFlag = true;
      MobclickThemeReceiver.logEvent(activity, "theme_click_favorite");
    } else {
      IconPackLoader.voteDownTheme(activity, activity.theme);
      // Nothing stops the count going below zero if the stored count was already zero.
      activity.likeCountText.setText("" + (activity.likeCount - 1));
      if (activity.theme.primaryValue != null) {
        IconPackLoader.saveLikeNum(activity, activity.theme.primaryKey, activity.likeCount - 1);
        activity.theme.primaryLikeNum = activity.likeCount - 1;
      } else {
        IconPackLoader.saveLikeNum(activity, activity.theme.secondaryKey, activity.likeCount - 1);
        activity.theme.secondaryLikeNum = activity.likeCount - 1;
      }
      activity.likeIcon.setImageResource(R.drawable.ic_love);
      if (activity.theme.primaryValue != null) {
        IconPackLoader.saveLikeState(activity, activity.theme.primaryKey, false);
      } else {
        IconPackLoader.saveLikeState(activity, activity.theme.secondaryKey, false);
      }

      activity.theme.likedFlag = false;
    }
  }
}
