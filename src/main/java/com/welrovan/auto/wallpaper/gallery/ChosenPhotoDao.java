/*
 * Declares the operations on chosen photos: inserting one or many, reading all as a list, live
 * data or a paged source, finding by ids, and deleting. Only findAll is public; the other methods
 * can be called only from this package.
 */
package com.welrovan.auto.wallpaper.gallery;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import java.util.List;

/**
 * Reads and writes chosen_photos; ChosenPhotoDao_Impl holds the queries.
 */
public abstract class ChosenPhotoDao {
  abstract long insert(ChosenPhoto photo);

  abstract void insertAll(List<ChosenPhoto> chosenPhotos);

  public abstract List<ChosenPhoto> findAll();

  abstract LiveData<List<ChosenPhoto>> findAllLive();

  abstract DataSource.Factory<Integer, ChosenPhoto> findAllPaged();

  abstract ChosenPhoto findById(Long id);

  abstract LiveData<ChosenPhoto> findLiveById(Long id);

  abstract List<ChosenPhoto> findByIds(List<Long> ids);

  abstract void deleteByIds(List<Long> ids);

  abstract void deleteAll();
}
