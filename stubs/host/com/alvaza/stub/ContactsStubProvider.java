/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: raw contacts and their data rows in SQLite, with the columns, selections and batch
 * operations ContactsManager uses. A contact is its one raw contact; its display name is made
 * from its structured-name rows, its photo (contacts/<id>/photo) is its photo row's data15.
 * Register it with Robolectric.setupContentProvider.
 */
package com.alvaza.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContactsStubProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder data = new StringBuilder();
                for (int i = 1; i <= 15; i++) {
                    data.append(", data").append(i).append(" TEXT");
                }
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " contact_id INTEGER, mimetype TEXT" + data + ")");
                db.execSQL("CREATE TRIGGER raw_contact_added AFTER INSERT ON raw_contacts BEGIN"
                        + " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END");
                db.execSQL("CREATE TRIGGER data_added AFTER INSERT ON data BEGIN"
                        + " UPDATE data SET contact_id = NEW.raw_contact_id WHERE _id = NEW._id; END");
                db.execSQL("CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = OLD._id; END");
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT GROUP_CONCAT("
                        + "NULLIF(TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, '')), ''), ' ')"
                        + " FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = 'vnd.android.cursor.item/name')"
                        + " AS display_name FROM raw_contacts r");
                db.execSQL("CREATE VIEW data_view AS SELECT data.*, contacts.display_name FROM data"
                        + " JOIN contacts ON contacts._id = data.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table or view a URI names; null for what this stand-in does not keep. */
    private static String table(Uri uri, boolean forQuery) {
        String first = uri.getPathSegments().get(0);
        if (uri.getPathSegments().size() > 2) {
            return null;
        }
        switch (first) {
            case "raw_contacts": return "raw_contacts";
            case "data": return forQuery ? "data_view" : "data";
            case "contacts": return forQuery ? "contacts" : null;
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().size() == 3 && "photo".equals(uri.getLastPathSegment())) {
            return db.query("data", projection, "contact_id = ? AND mimetype = 'vnd.android.cursor.item/photo'",
                    new String[] {uri.getPathSegments().get(1)}, null, null, null);
        }
        String table = table(uri, true);
        if (table == null) {
            return null;
        }
        if (uri.getPathSegments().size() == 2) {
            selection = "_id = " + ContentUris.parseId(uri);
            selectionArgs = null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri, false), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri, false), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri, false), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
