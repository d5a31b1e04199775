package com.welrovan.auto.wallpaper.gallery;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Watches the tables given to the constructor and invalidates the live data when they change.
 */
class ChosenPhotoDao_Impl$3$1 extends InvalidationTracker.Observer {
  final ComputableLiveData<?> liveData;

  ChosenPhotoDao_Impl$3$1(ComputableLiveData<?> liveData, String tableName,
      String... additionalTables) {
    super(tableName, additionalTables);
    this.liveData = liveData;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    // Marks the data stale so it is computed again.
    liveData.invalidate();
  }
}
