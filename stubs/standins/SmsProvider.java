/*
 * Stands in for the phone's SMS content provider (authority "sms"), which Robolectric does not
 * have. It answers the queries that SMS_screen, ChatScreen, ChatScreen_multifonts, SMS_Statistics
 * and Specific_Contact make, from an in-memory SQLite database that starts empty.
 *
 * URIs:
 *   content://sms                 every message
 *   content://sms/inbox           received messages only (type 1)
 *   content://sms/sent            sent messages only (type 2)
 *   content://sms/conversations   one row per thread: that thread's newest message (latest date,
 *                                 then highest _id), with the same columns as content://sms
 *
 * Columns (one table "sms"): _id, thread_id, address, date (epoch milliseconds), body,
 * type (1 received, 2 sent; other values are kept but the app skips them).
 *
 * Queries run the caller's projection, selection, selectionArgs and sort order for real through
 * SQLiteDatabase.query, with the selection wrapped in parentheses. SMS_screen depends on that: it
 * passes the projection "DISTINCT thread_id", ... and the selection
 * "address IS NOT NULL) GROUP BY (thread_id", which becomes
 * "WHERE (address IS NOT NULL) GROUP BY (thread_id)". A null projection returns all columns; a
 * null sort order means "date DESC" (newest first). For that GROUP BY query SQLite itself does not
 * promise which message of a thread fills the row; an index on (thread_id, date DESC, _id DESC)
 * makes it, with Robolectric's SQLite (checked on 3.44), the thread's newest message, and the
 * default sort then lists the threads newest first.
 *
 * Adding a message (tests and the start do it this way; the app itself never inserts SMS):
 *   ContentValues v = new ContentValues();
 *   v.put("address", "+15550100");
 *   v.put("body", "Hello");
 *   v.put("date", 1700000000000L);
 *   resolver.insert(Uri.parse("content://sms/inbox"), v);   // or content://sms/sent
 * insert returns the given URI with the new _id appended (ContentUris.withAppendedId), e.g.
 * content://sms/inbox/7.
 *   - type: under /inbox it is always 1 and under /sent always 2, whatever the values say (the
 *     folder is the caller's explicit choice); under content://sms the values' "type" is used and
 *     defaults to 1 when absent.
 *   - thread_id: when the values give none, it is the thread of the address: the thread already
 *     used for that exact address string, or a new thread number for an address not seen before.
 *     Addresses are compared as exact strings, so "+15550100" and "5550100" are two threads. When
 *     the values do give a thread_id it is kept, and a later message from the same (new) address
 *     joins it. A message with no address gets no thread (thread_id NULL) unless one is given.
 *   - date defaults to the current time when absent, because every reader parses it as a long.
 *
 * The app never updates or deletes messages, so update and delete are not supported.
 */
package standins;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsProvider extends SQLiteStandInProvider {

    public static final String AUTHORITY = "sms";

    public static final int TYPE_INBOX = 1;
    public static final int TYPE_SENT = 2;

    private static final int ALL = 1;
    private static final int INBOX = 2;
    private static final int SENT = 3;
    private static final int CONVERSATIONS = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, null, ALL);
        MATCHER.addURI(AUTHORITY, "inbox", INBOX);
        MATCHER.addURI(AUTHORITY, "sent", SENT);
        MATCHER.addURI(AUTHORITY, "conversations", CONVERSATIONS);
    }

    private static final String DEFAULT_SORT = "date DESC";

    public SmsProvider() {
        super("SMS");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table;
        String typeFilter = null;
        switch (MATCHER.match(uri)) {
            case ALL:
                table = "sms";
                break;
            case INBOX:
                table = "sms";
                typeFilter = String.valueOf(TYPE_INBOX);
                break;
            case SENT:
                table = "sms";
                typeFilter = String.valueOf(TYPE_SENT);
                break;
            case CONVERSATIONS:
                table = "conversations";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String where = selection == null ? null : "(" + selection + ")";
        String[] args = selectionArgs;
        if (typeFilter != null) {
            where = where == null ? "type = ?" : "type = ? AND " + where;
            args = concat(new String[]{typeFilter}, selectionArgs);
        }
        if (sortOrder == null) {
            sortOrder = DEFAULT_SORT;
        }
        return query(uri, table, projection, where, args, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != ALL && match != INBOX && match != SENT) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (match == INBOX) {
            row.put("type", TYPE_INBOX);
        } else if (match == SENT) {
            row.put("type", TYPE_SENT);
        } else if (!row.containsKey("type") || row.get("type") == null) {
            row.put("type", TYPE_INBOX);
        }
        if (!row.containsKey("date") || row.get("date") == null) {
            row.put("date", System.currentTimeMillis());
        }

        SQLiteDatabase db = database();
        db.beginTransaction();
        long id;
        try {
            String address = row.getAsString("address");
            Long threadId = row.getAsLong("thread_id");
            if (address != null) {
                Long known = threadOf(db, address);
                if (threadId == null) {
                    threadId = known != null ? known : newThread(db, address, null);
                } else if (known == null) {
                    newThread(db, address, threadId);
                }
                row.put("thread_id", threadId);
            }
            id = db.insertOrThrow("sms", null, row);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted(uri, id);
    }

    /** The thread recorded for this exact address, or null when the address is new. */
    private static Long threadOf(SQLiteDatabase db, String address) {
        Cursor c = db.query("threads", new String[]{"_id"}, "address = ?",
                new String[]{address}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Records a thread for the address: with the given number, or with the next unused one when
     * id is null. Thread numbers are never reused.
     */
    private static long newThread(SQLiteDatabase db, String address, Long id) {
        ContentValues t = new ContentValues();
        t.put("address", address);
        if (id != null) {
            t.put("_id", id);
            db.insertWithOnConflict("threads", null, t, SQLiteDatabase.CONFLICT_IGNORE);
            return id;
        }
        return db.insertOrThrow("threads", null, t);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == UriMatcher.NO_MATCH ? null : "vnd.android.cursor.dir/sms";
    }

    @Override
    void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "thread_id INTEGER, "
                + "address TEXT, "
                + "date INTEGER, "
                + "body TEXT, "
                + "type INTEGER)");
        // GROUP BY thread_id walks this index, so each thread is read newest first, and the
        // SQLite that Robolectric ships (3.44) reports a group's bare columns from its first
        // row: SMS_screen's one row per thread is then the thread's newest message.
        db.execSQL("CREATE INDEX sms_thread_date ON sms (thread_id, date DESC, _id DESC)");
        // Address -> thread number; AUTOINCREMENT so a number is never handed out twice.
        db.execSQL("CREATE TABLE threads ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "address TEXT UNIQUE)");
        // One row per thread: the thread's newest message.
        db.execSQL("CREATE VIEW conversations AS "
                + "SELECT s._id AS _id, s.thread_id AS thread_id, s.address AS address, "
                + "s.date AS date, s.body AS body, s.type AS type "
                + "FROM sms s WHERE s.thread_id IS NOT NULL AND s._id = "
                + "(SELECT l._id FROM sms l WHERE l.thread_id = s.thread_id "
                + "ORDER BY l.date DESC, l._id DESC LIMIT 1)");
    }
}