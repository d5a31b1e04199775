/*
 * Toggles the like on the theme shown by ThemeApplyActivity. A click first reloads the stored like
 * count and flag, then votes up or down through IconPackLoader, shows the new count and heart
 * icon, and stores the count and flag under the same key. The listener writes straight into the
 * activity's likeCount, liked, theme, likeCountText and likeIcon fields, so these must be set up
 * before the first click.
 */
package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.plauncher.R;
import app.icon.IconPackLoader;

class ThemeApplyFavoriteClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

  ThemeApplyFavoriteClickListener(ThemeApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // A store theme (dirPath set) is keyed by its name and store count; otherwise by package
    // name and local count.
    if (activity.theme.dirPath != null) {
      activity.likeCount = IconPackLoader.getLikeNum(activity, activity.theme.name, activity.theme.likeNum);
      activity.liked = IconPackLoader.isLiked(activity, activity.theme.name);
    } else {
      activity.likeCount = IconPackLoader.getLikeNum(activity, activity.theme.packageName, activity.theme.localLikeNum);
      activity.liked = IconPackLoader.isLiked(activity, activity.theme.packageName);
    }

    // Persisted state is read at click time, so the toggle follows storage rather than theme.liked.
    if (!activity.liked) {
      IconPackLoader.voteUpTheme(activity, activity.theme);
      // For example, with a stored count of 7 and no like, the text shows 8 and 8 is saved.
      // activity.likeCount itself stays 7 until the next click reloads it.
      activity.likeCountText.setText("" + (activity.likeCount + 1));
      if (activity.theme.dirPath != null) {
        IconPackLoader.saveLikeNum(activity, activity.theme.name, activity.likeCount + 1);
        activity.theme.likeNum = activity.likeCount + 1;
      } else {
        IconPackLoader.saveLikeNum(activity, activity.theme.packageName, activity.likeCount + 1);
        activity.theme.localLikeNum = activity.likeCount + 1;
      }
      activity.likeIcon.setImageResource(R.drawable.ic_love_selected);
      if (activity.theme.dirPath != null) {
        IconPackLoader.saveLikeState(activity, activity.theme.name, true);
      } else {
        IconPackLoader.saveLikeState(activity, activity.theme.packageName, true);
      }

      activity.theme.liked = true;
      // The analytics event is logged only when liking, never when unliking.
      MobclickThemeReceiver.logEvent(activity, "theme_click_favorite");
    } else {
      IconPackLoader.voteDownTheme(activity, activity.theme);
      // For example, a stored count of 8 shows and saves 7. There is no lower bound, so a stored 0
      // becomes -1.
      activity.likeCountText.setText("" + (activity.likeCount - 1));
      if (activity.theme.dirPath != null) {
        IconPackLoader.saveLikeNum(activity, activity.theme.name, activity.likeCount - 1);
        activity.theme.likeNum = activity.likeCount - 1;
      } else {
        IconPackLoader.saveLikeNum(activity, activity.theme.packageName, activity.likeCount - 1);
        activity.theme.localLikeNum = activity.likeCount - 1;
      }
      activity.likeIcon.setImageResource(R.drawable.ic_love);
      if (activity.theme.dirPath != null) {
        IconPackLoader.saveLikeState(activity, activity.theme.name, false);
      } else {
        IconPackLoader.saveLikeState(activity, activity.theme.packageName, false);
      }

      activity.theme.liked = false;
    }
  }
}
