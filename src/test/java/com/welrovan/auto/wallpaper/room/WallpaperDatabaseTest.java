/*
 * Checks that WallpaperDatabase keeps artwork and its source intact through Room: a date, an
 * intent, a component name and the source's command list must all read back as they were written.
 * One test follows an artwork from insert through lookups, a join with its source, a search, a
 * count and a delete. The other test edits a source's commands and then removes the source by
 * component name. Each test gets a database built before it and closed after it.
 */
package com.welrovan.auto.wallpaper.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.room.Room;

import com.p.launcher.BaseTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class WallpaperDatabaseTest extends BaseTest {
  private static final ComponentName GALLERY = new ComponentName("com.welrovan.plauncher", "a.Gallery");

  private WallpaperDatabase db;

  @Before
  public void open() {
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), WallpaperDatabase.class,
        "wallpaper.db").allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
  }

  @After
  public void close() {
    db.close();
  }

  @Test
  public void storesArtworkWithItsSource() {
    Source source = new Source(GALLERY);
    source.selected = true;
    source.label = "Gallery";
    source.supportsNextArtwork = true;
    // The command list is stored with the source and is read back through getLatestWithSource
    // below.
    source.commands = Arrays.asList(new UserCommand(1, "Next"));
    db.sourceDao().insert(source);
    List<Artwork> seen = new ArrayList<>();
    // Values arrive through the main looper, so seen holds the inserted artwork only after
    // idleMainLooper.
    db.artworkDao().observeAll().observeForever(seen::add);
    Artwork artwork = new Artwork();
    artwork.componentName = GALLERY;
    artwork.imageUri = Uri.parse("content://media/7");
    artwork.title = "Sunset";
    artwork.date = new Date(1000);
    artwork.viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/7"));
    // The insert returns the new row id, which getById and the joined latest row must both report.
    long id = db.artworkDao().insert(artwork);
    ShadowLooper.idleMainLooper();

    assertEquals("Sunset", seen.get(seen.size() - 1).title);
    Artwork read = db.artworkDao().getById(id);
    assertEquals(1000, read.date.getTime());
    assertEquals("https://example.com/7", read.viewIntent.getDataString());
    assertEquals(GALLERY, read.componentName);
    assertEquals("Gallery", db.sourceDao().getSelected().label);
    ArtworkSource latest = db.artworkDao().getLatestWithSource();
    assertEquals(id, latest.artwork.id);
    assertTrue(latest.supportsNextArtwork);
    assertEquals("Next", latest.commands.get(0).title);
    // The caller supplies the % wildcards itself; one match is expected, the title Sunset against
    // the lowercase text sun.
    assertEquals(1, db.artworkDao().search("%sun%").size());
    assertEquals(1, db.artworkDao().countByComponent(GALLERY));

    // No artwork has id -1, so nothing is exempt: every GALLERY artwork is deleted, and getLatest
    // then finds none.
    db.artworkDao().deleteByComponentExcept(GALLERY, Arrays.asList(-1L));
    assertNull(db.artworkDao().getLatest());
  }

  @Test
  public void sourceCommandsSurviveUpdateAndDeleteByName() {
    Source source = new Source(GALLERY);
    db.sourceDao().insert(source);
    // The second command has a null title, which must read back as null and not as text.
    source.commands = Arrays.asList(new UserCommand(1, "Next"), new UserCommand(2, null));
    source.wantsNetworkAvailable = true;
    db.sourceDao().update(source);

    List<UserCommand> commands = db.sourceDao().findByComponentName(GALLERY).commands;
    assertEquals(2, commands.size());
    assertEquals("Next", commands.get(0).title);
    assertNull(commands.get(1).title);
    db.sourceDao().deleteByComponentNames(GALLERY);
    assertTrue(db.sourceDao().getComponentNames().isEmpty());
  }
}
