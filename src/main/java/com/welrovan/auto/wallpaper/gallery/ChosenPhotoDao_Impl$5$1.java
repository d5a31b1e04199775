package com.welrovan.auto.wallpaper.gallery;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Observer for the findAllLive data; any change to the watched tables triggers a new compute.
 */
class ChosenPhotoDao_Impl$5$1 extends InvalidationTracker.Observer {
  final ComputableLiveData<?> liveData;

  ChosenPhotoDao_Impl$5$1(ComputableLiveData<?> liveData, String tableName,
      String... additionalTables) {
    super(tableName, additionalTables);
    this.liveData = liveData;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    // Marks the list stale so it is queried again.
    liveData.invalidate();
  }
}
