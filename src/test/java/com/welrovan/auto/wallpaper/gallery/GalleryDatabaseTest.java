/*
 * Runs GalleryDatabase's chosen-photo DAO against a Room database that is built before each test
 * and closed after it. The first test follows rows through single and batch inserts, a lookup by
 * id, a paged read and two kinds of delete, while it watches the live list. The second test checks
 * what inserting the same URI twice does to the table.
 */
package com.welrovan.auto.wallpaper.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.room.Room;
import androidx.room.paging.LimitOffsetDataSource;

import com.p.launcher.BaseTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class GalleryDatabaseTest extends BaseTest {
  private GalleryDatabase db;
  private ChosenPhotoDao dao;

  @Before
  public void open() {
    // Runnable::run as the query executor makes Room run its queries on the calling thread,
    // including the refresh behind findAllLive. allowMainThreadQueries stops Room from rejecting
    // the queries this test makes on its main thread.
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), GalleryDatabase.class,
        "gallery.db").allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
    dao = db.chosenPhotoDao();
  }

  @After
  public void close() {
    db.close();
  }

  @Test
  public void storesChosenPhotosAndServesLiveAndPagedLists() {
    List<List<ChosenPhoto>> seen = new ArrayList<>();
    // observeForever needs no lifecycle owner, so every list the LiveData delivers is appended to
    // seen; the checks only read the last one.
    dao.findAllLive().observeForever(seen::add);
    ChosenPhoto tree = new ChosenPhoto(Uri.parse("content://docs/tree/1"));
    tree.isTreeUri = true;
    long id = dao.insert(tree);
    dao.insertAll(Arrays.asList(new ChosenPhoto(Uri.parse("content://media/2")),
        new ChosenPhoto(Uri.parse("content://media/3"))));
    // LiveData hands its values over through the main looper, so seen holds the three-row list
    // only after the looper is idled.
    ShadowLooper.idleMainLooper();

    assertEquals(3, seen.get(seen.size() - 1).size());
    ChosenPhoto read = dao.findById(id);
    assertEquals("content://docs/tree/1", read.uri.toString());
    assertTrue(read.isTreeUri);
    // loadRange(0, 2) asks the Room paging source for the first two rows. The rows went in as
    // tree, media/2, media/3, and the test expects media/3 first, so the paged order puts the last
    // inserted row first.
    List<ChosenPhoto> page =
        ((LimitOffsetDataSource<ChosenPhoto>) dao.findAllPaged().create()).loadRange(0, 2);
    assertEquals("content://media/3", page.get(0).uri.toString());
    assertEquals(2, page.size());

    // Only the tree row's id is passed, so the two media rows stay in the table until deleteAll.
    dao.deleteByIds(Arrays.asList(id));
    assertNull(dao.findById(id));
    dao.deleteAll();
    ShadowLooper.idleMainLooper();
    assertTrue(seen.get(seen.size() - 1).isEmpty());
  }

  @Test
  public void sameUriReplacesTheRow() {
    long first = dao.insert(new ChosenPhoto(Uri.parse("content://media/1")));
    long second = dao.insert(new ChosenPhoto(Uri.parse("content://media/1")));
    // The second insert returns a new row id while findAll still holds one row, so the earlier row
    // is replaced rather than kept beside it.
    assertTrue(second != first);
    assertEquals(1, dao.findAll().size());
  }
}
