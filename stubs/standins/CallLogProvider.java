/*
 * Stands in for the phone's call log content provider (authority "call_log"), which Robolectric
 * does not have. It answers the queries of CallLog, Call_Statistics, Specific_Contact and
 * calllog_backup_restore_activity, and takes the restore's inserts, from an in-memory SQLite
 * database that starts empty.
 *
 * URI: content://call_log/calls (CallLog.Calls.CONTENT_URI).
 *
 * Columns (table "calls"), named as the CallLog.Calls constants say:
 *   _id, number (TEXT), date (INTEGER, epoch milliseconds), duration (INTEGER, seconds),
 *   type (INTEGER: 1 incoming, 2 outgoing, 3 missed, 5 rejected, as in CallLog.Calls).
 * date, duration and type have INTEGER affinity, so the restore's string values ("60",
 * "1700000000000") are stored as numbers and "date >= 123 AND date <= 456" compares numbers.
 *
 * Queries run the caller's projection, selection, selectionArgs and sort order for real through
 * SQLiteDatabase.query, with the selection wrapped in parentheses. A null projection returns all
 * columns; a null sort order means "date DESC" (newest first).
 *
 * Adding a call (tests and the start do it this way; the app's restore does the same):
 *   ContentValues v = new ContentValues();
 *   v.put(CallLog.Calls.NUMBER, "+15550100");
 *   v.put(CallLog.Calls.DATE, 1700000000000L);
 *   v.put(CallLog.Calls.DURATION, 65);
 *   v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
 *   resolver.insert(CallLog.Calls.CONTENT_URI, v);
 * insert returns content://call_log/calls/<new _id>. The values are stored as given, with no
 * defaults: the app parses date, duration and type of every row it reads, so give all four.
 *
 * The app never updates or deletes calls, so update and delete are not supported.
 */
package standins;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CallLogProvider extends SQLiteStandInProvider {

    public static final String AUTHORITY = "call_log";

    private static final int CALLS = 1;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calls", CALLS);
    }

    private static final String DEFAULT_SORT = "date DESC";

    public CallLogProvider() {
        super("the call log");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        requireCalls(uri);
        String where = selection == null ? null : "(" + selection + ")";
        return query(uri, "calls", projection, where, selectionArgs,
                sortOrder == null ? DEFAULT_SORT : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        requireCalls(uri);
        long id = database().insertOrThrow("calls", null,
                values == null ? new ContentValues() : values);
        return inserted(uri, id);
    }

    private static void requireCalls(Uri uri) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALLS ? "vnd.android.cursor.dir/calls" : null;
    }

    @Override
    void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calls ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "number TEXT, "
                + "date INTEGER, "
                + "duration INTEGER, "
                + "type INTEGER)");
    }
}