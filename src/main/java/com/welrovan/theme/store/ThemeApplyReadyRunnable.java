/*
 * When run, it sets the activity's layoutReady flag to true. Nothing here sets the flag back.
 */
package com.welrovan.theme.store;

class ThemeApplyReadyRunnable implements Runnable {
  final ThemeApplyActivity activity;

  ThemeApplyReadyRunnable(ThemeApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.layoutReady = true;
  }
}
