/*
 * Stores DataMp3 tracks in one SQLite table keyed by download_path. Every public method goes
 * through the shared db field that getConnect opens. exists and query are the shared reads, and
 * toValues maps each field to its column. The bookmark and downloaded flags are separate integer
 * columns with their own updates, so changing one flag leaves the other and the track's fields
 * alone.
 */
package com.ralravo.huruf.dals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralravo.huruf.models.DataMp3;

import java.util.ArrayList;

/**
 * The local track database: one row per download path, holding the track and its bookmark and
 * downloaded flags. Call getConnect() before use and close() after.
 */
public class TrackDal extends SQLiteOpenHelper {

	private static final String DB_NAME = "huruf.db";
	private static final String TABLE = "tracks";
	/**
	 * Every lookup and update is keyed by download path, passed as a bound argument rather than
	 * spliced into the SQL.
	 */
	private static final String WHERE_DOWNLOAD_PATH = "download_path = ?";

	/**
	 * Null until getConnect runs; every query or update before that throws NullPointerException.
	 */
	private SQLiteDatabase db;

	public TrackDal(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// download_path is the primary key, so a second insert with the same path fails;
		// SQLiteDatabase.insert then returns -1 instead of throwing. length and playback_count are
		// TEXT because DataMp3 holds them as strings.
		db.execSQL("CREATE TABLE " + TABLE + " (download_path TEXT PRIMARY KEY, id INTEGER, title TEXT,"
				+ " name TEXT, link TEXT, path TEXT, image_link TEXT, uploader TEXT, playback_count TEXT,"
				+ " length TEXT, bookmark INTEGER, downloaded INTEGER)");
	}

	/**
	 * The version passed to super is 1; raising it calls this method, which leaves the table as it
	 * is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void getConnect() {
		db = getWritableDatabase();
	}

	public void insertTrack(DataMp3 track) {
		// A track whose download path already has a row is not added, because of the primary key
		// above; callers check with checkExistTrackByDownloadPath first.
		db.insert(TABLE, null, toValues(track));
	}

	public boolean checkExistTrackByDownloadPath(String downloadPath) {
		return exists(WHERE_DOWNLOAD_PATH, downloadPath);
	}

	public boolean checkExisTrackByDownloadPathAndDownloadFlag(String downloadPath, int flag) {
		// The flag is bound as text, and SQLite's INTEGER affinity on the column makes "1" compare
		// equal to the stored 1.
		return exists(WHERE_DOWNLOAD_PATH + " AND downloaded = ?", downloadPath, String.valueOf(flag));
	}

	public boolean checkExisTrackByDownloadPathAndBookmarkFlag(String downloadPath, int flag) {
		return exists(WHERE_DOWNLOAD_PATH + " AND bookmark = ?", downloadPath, String.valueOf(flag));
	}

	public DataMp3 getTrackByDownloadPath(String downloadPath) {
		ArrayList<DataMp3> tracks = query(WHERE_DOWNLOAD_PATH, downloadPath);
		// With download_path as the key there is at most one row; no match gives null.
		return tracks.isEmpty() ? null : tracks.get(0);
	}

	public void updateTrackByPath(DataMp3 track, String downloadPath) {
		// Overwrites every column, both flags included, from the given track, so a track object
		// with stale flags resets them.
		db.update(TABLE, toValues(track), WHERE_DOWNLOAD_PATH, new String[]{downloadPath});
	}

	public void updateBookmarkedByDownloadPath(int flag, String downloadPath) {
		ContentValues values = new ContentValues();
		values.put("bookmark", flag);
		db.update(TABLE, values, WHERE_DOWNLOAD_PATH, new String[]{downloadPath});
	}

	public void updateDownloadedByDownloadPath(DataMp3 track) {
		ContentValues values = new ContentValues();
		values.put("path", track.getPath());
		values.put("downloaded", track.getDownloaded());
		// Changes path together with the downloaded flag; download_path, the key, stays the same.
		db.update(TABLE, values, WHERE_DOWNLOAD_PATH, new String[]{track.getDownloadPath()});
	}

	public ArrayList<DataMp3> getTracksByBookmarked() {
		// Only the value 1 counts, so any other stored flag value is left out of the list.
		return query("bookmark = 1");
	}

	public ArrayList<DataMp3> getTracksByDownloaded() {
		return query("downloaded = 1");
	}

	/**
	 * Opens a cursor over the matching rows only to see whether one exists, and closes it before
	 * returning.
	 */
	private boolean exists(String where, String... args) {
		Cursor cursor = db.query(TABLE, null, where, args, null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	private ArrayList<DataMp3> query(String where, String... args) {
		ArrayList<DataMp3> tracks = new ArrayList<DataMp3>();
		Cursor c = db.query(TABLE, null, where, args, null, null, null);
		// moveToNext starts before the first row, so every row is visited; no match gives an empty
		// list, never null.
		while (c.moveToNext()) {
			DataMp3 track = new DataMp3();
			track.setDownloadPath(c.getString(c.getColumnIndexOrThrow("download_path")));
			track.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			track.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
			track.setName(c.getString(c.getColumnIndexOrThrow("name")));
			track.setLink(c.getString(c.getColumnIndexOrThrow("link")));
			track.setPath(c.getString(c.getColumnIndexOrThrow("path")));
			track.setImageLink(c.getString(c.getColumnIndexOrThrow("image_link")));
			track.setUploader(c.getString(c.getColumnIndexOrThrow("uploader")));
			track.setPlayBackCount(c.getString(c.getColumnIndexOrThrow("playback_count")));
			track.setLength(c.getString(c.getColumnIndexOrThrow("length")));
			// The flags are read as ints, matching what toValues writes and the INTEGER columns in
			// onCreate; these three must change together.
			track.setBookmark(c.getInt(c.getColumnIndexOrThrow("bookmark")));
			track.setDownloaded(c.getInt(c.getColumnIndexOrThrow("downloaded")));
			tracks.add(track);
		}
		c.close();
		return tracks;
	}

	private ContentValues toValues(DataMp3 track) {
		ContentValues values = new ContentValues();
		values.put("download_path", track.getDownloadPath());
		values.put("id", track.getId());
		values.put("title", track.getTitle());
		values.put("name", track.getName());
		values.put("link", track.getLink());
		values.put("path", track.getPath());
		values.put("image_link", track.getImageLink());
		values.put("uploader", track.getUploader());
		values.put("playback_count", track.getPlayBackCount());
		values.put("length", track.getLength());
		values.put("bookmark", track.getBookmark());
		values.put("downloaded", track.getDownloaded());
		return values;
	}
}
