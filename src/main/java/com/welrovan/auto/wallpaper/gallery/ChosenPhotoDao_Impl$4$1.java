package com.welrovan.auto.wallpaper.gallery;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.welrovan.auto.wallpaper.gallery.converter.UriTypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one page of ChosenPhoto rows from the query supplied by the factory.
 */
class ChosenPhotoDao_Impl$4$1 extends androidx.room.paging.LimitOffsetDataSource<ChosenPhoto> {
  ChosenPhotoDao_Impl$4$1(ChosenPhotoDao_Impl$4 factory, RoomDatabase __db,
      RoomSQLiteQuery __statement, boolean __inTransaction, String... tableNames) {
    super(__db, __statement, __inTransaction, tableNames);
  }

  @Override
  protected List<ChosenPhoto> convertRows(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
    final int _cursorIndexOfUri = cursor.getColumnIndexOrThrow("uri");
    final int _cursorIndexOfIsTreeUri = cursor.getColumnIndexOrThrow("is_tree_uri");
    final List<ChosenPhoto> _result = new ArrayList<ChosenPhoto>(cursor.getCount());
    while(cursor.moveToNext()) {
      final ChosenPhoto _item;
      final Uri _tmpUri;
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfUri);
      // A NULL uri column becomes whatever stringToUri returns for null.
      _tmpUri = UriTypeConverter.stringToUri(_tmp);
      _item = new ChosenPhoto(_tmpUri);
      _item.id = cursor.getLong(_cursorIndexOfId);
      final boolean _tmpIsTreeUri;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsTreeUri);
      // Any non-zero stored value reads as true, matching the 1 or 0 written on insert.
      _tmpIsTreeUri = _tmp_1 != 0;
      _item.isTreeUri = _tmpIsTreeUri;
      _result.add(_item);
    }
    return _result;
  }
}
