package com.welrovan.auto.wallpaper.gallery;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

/**
 * Creates paged sources that all share one query statement and watch chosen_photos.
 */
class ChosenPhotoDao_Impl$4 extends DataSource.Factory<Integer, ChosenPhoto> {
  final ChosenPhotoDao_Impl dao;

  final RoomSQLiteQuery statement;

  ChosenPhotoDao_Impl$4(ChosenPhotoDao_Impl dao,
      final RoomSQLiteQuery arg) {
    this.dao = dao;
    this.statement = arg;
  }

  @Override
  public DataSource<Integer, ChosenPhoto> create() {
    // Passes false for the in-transaction flag and watches only chosen_photos.
    return new ChosenPhotoDao_Impl$4$1(this, dao.database, statement, false, "chosen_photos");
  }
}
