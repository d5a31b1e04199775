/*
 * Declares the queries on stored artworks: insert and delete, lookups by id, URI, token or source
 * component, a count and a cursor per component, the latest artwork with or without its source,
 * live observation, and text search. The package-private methods, such as insert, delete and the
 * id-list queries, can be called only from this package.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Reads and writes the Artwork table; ArtworkDao_Impl holds the queries.
 */
public abstract class ArtworkDao {
  abstract long insert(Artwork artwork);

  abstract void delete(Artwork artwork);

  public abstract void deleteByUri(Uri uri);

  abstract void deleteByComponentExcept(ComponentName componentName, List<Long> artworksToRetain);

  abstract List<Artwork> getByUriAndIds(Uri uri, List<Long> artworksToRetain);

  abstract List<Artwork> getByTokenAndIds(String token, List<Long> artworksToRetain);

  public abstract List<Artwork> getAll();

  public abstract Artwork getById(long id);

  public abstract List<Artwork> getByUri(Uri uri);

  public abstract List<Artwork> getByToken(String token);

  public abstract int countByComponent(ComponentName componentName);

  abstract Cursor queryCursorByComponent(ComponentName componentName);

  public abstract List<Artwork> getByComponent(ComponentName componentName);

  public abstract LiveData<Artwork> observeAll();

  public abstract Artwork getLatest();

  public abstract ArtworkSource getLatestWithSource();

  public abstract List<Artwork> search(String query);
}
