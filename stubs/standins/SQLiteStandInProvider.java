/*
 * What the three provider stand-ins (SmsProvider, CallLogProvider, ContactsProvider) share: an
 * in-memory SQLite database that starts empty, queries run through SQLiteDatabase.query with a
 * cursor that watches the queried URI, observers told of each insert, and no update or delete,
 * which the app never calls.
 */
package standins;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

abstract class SQLiteStandInProvider extends ContentProvider {

    /** What the provider holds, as the update and delete refusals name it. */
    private final String contents;

    private SQLiteOpenHelper helper;

    SQLiteStandInProvider(String contents) {
        this.contents = contents;
    }

    /** Creates the tables and views of a fresh database. */
    abstract void createTables(SQLiteDatabase db);

    /** Runs as the database opens, before createTables. */
    void configure(SQLiteDatabase db) {
    }

    @Override
    public boolean onCreate() {
        // name null: in memory, empty at every start
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                configure(db);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    /** Runs the query on table; the cursor is told when uri changes. */
    Cursor query(Uri uri, String table, String[] projection, String where, String[] args,
                 String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where, args,
                null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /** Tells uri's observers of the new row and returns uri with its _id appended. */
    Uri inserted(Uri uri, long id) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    static String[] concat(String[] a, String[] b) {
        if (b == null || b.length == 0) {
            return a;
        }
        String[] out = new String[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never updates " + contents + ": " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never deletes " + contents + ": " + uri);
    }
}
