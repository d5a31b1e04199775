/*
 * When run, it loads the view's local wallpapers and then refreshes the view, in that order, on
 * whatever thread runs it.
 */
package com.welrovan.theme.store;

/**
 * Loads local wallpaper in the background
 */
class WallpaperLocalLoader implements Runnable {
  final WallpaperLocalView view;

  WallpaperLocalLoader(WallpaperLocalView view) {
    this.view = view;
  }

  @Override
  public void run() {
    WallpaperLocalView.loadLocal(view);
    WallpaperLocalView.refreshView(view);
  }
}
