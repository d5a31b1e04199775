/*
 * On each click it broadcasts a bare intent with the action "open_wallpaper3d" through the owning
 * activity. The intent sets no component or package, so any receiver registered for that action
 * gets it.
 */
package com.welrovan.theme.store;

import android.content.Intent;
import android.view.View;

/**
 * On Click listener for view interactions.
 */
class Open3dWallpaperClickListener implements View.OnClickListener {
  final WallpaperTabActivity activity;

  Open3dWallpaperClickListener(WallpaperTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent live3dIntent = new Intent();
    live3dIntent.setAction("open_wallpaper3d");
    activity.sendBroadcast(live3dIntent);
  }
}
