/*
 * Declares the reads and writes on the sources table: single-row insert, update and delete,
 * lookups by component name or by selection, LiveData views for observers, and a bulk delete that
 * takes any number of component names.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Reads and writes the sources table; SourceDao_Impl holds the queries.
 */
public interface SourceDao {
  void insert(Source source);

  void delete(Source source);

  void update(Source source);

  Source findByComponentName(ComponentName componentName);

  Source getSelected();

  LiveData<Source> observeSelected();

  LiveData<List<Source>> observeSelectedOnNetwork();

  LiveData<List<Source>> observeAll();

  List<Source> getAll();

  List<ComponentName> getComponentNames();

  void deleteByComponentNames(ComponentName... componentNames);
}
