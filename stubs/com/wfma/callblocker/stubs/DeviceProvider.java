// Stand-in for the device's own call log, contacts and SMS inbox, which Robolectric, the app's host here,
// does not have. Not in the app's manifest: a test or run registers it with Robolectric.setupContentProvider
// for "call_log", "com.android.contacts" and "sms", and inserts its own rows; it answers what was inserted.
package com.wfma.callblocker.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DeviceProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		// one table a source, named by the last segment of its uri: call_log/calls, contacts' data/phones, sms/inbox
		db.execSQL("CREATE TABLE calls (name TEXT, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, photo_id INTEGER,"
				+ " has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE inbox (address TEXT, body TEXT, date INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getLastPathSegment(), null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
			// the contact whose number is the last path segment
			return db.query("phones", projection, "data1 = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
