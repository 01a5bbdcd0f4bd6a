/*
 * Stands in for the phone's contacts content provider (authority "com.android.contacts"), which
 * Robolectric does not have. It answers the queries of Contacts (contact list PDF), and the
 * PhoneLookup name look-ups of SMS_screen, ChatScreen, ChatScreen_multifonts and CallLog, from an
 * in-memory SQLite database that starts empty.
 *
 * URIs and columns (names as the ContactsContract constants say):
 *   content://com.android.contacts/contacts            (Contacts.CONTENT_URI)
 *       _id, display_name, photo_uri, has_phone_number
 *   content://com.android.contacts/data/phones         (CommonDataKinds.Phone.CONTENT_URI)
 *       _id, contact_id, display_name, data1 (Phone.NUMBER), data2 (Phone.TYPE), starred
 *   content://com.android.contacts/data/emails         (CommonDataKinds.Email.CONTENT_URI)
 *       _id, contact_id, display_name, data1 (Email.DATA / Email.ADDRESS)
 *   content://com.android.contacts/phone_lookup/NUMBER (PhoneLookup.CONTENT_FILTER_URI + number)
 *       _id (the contact's), display_name, photo_uri, has_phone_number: one row per contact that
 *       has a phone number matching NUMBER.
 * display_name in the phone and email rows is the owning contact's. has_phone_number is derived:
 * 1 when the contact has at least one row in data/phones, else 0.
 *
 * Number matching in phone_lookup: both numbers are reduced to their digits ("+1 555-0100" gives
 * "15550100"). They match when the digits are equal, or when both have at least 7 digits and the
 * shorter is the end of the longer (so "5550100123" matches "+1 555 010 0123"). A looked-up
 * "number" without any digit (e.g. an alphanumeric SMS sender) matches only a phone whose data1
 * is exactly the same text. The app reads only the first row, so with no sort order given the
 * contacts whose digits match exactly come first, then the rest by _id.
 *
 * Queries run the caller's projection, selection, selectionArgs and sort order for real through
 * SQLiteDatabase.query, with the selection wrapped in parentheses. A null projection returns all
 * columns of the URI; a null sort order leaves rows in insertion order (phone_lookup: see above).
 *
 * Adding a contact with a phone number and an email (tests and the start do it this way; the app
 * itself never writes contacts):
 *   ContentValues c = new ContentValues();
 *   c.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice Example");
 *   long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, c));
 *
 *   ContentValues p = new ContentValues();
 *   p.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
 *   p.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+1 555-0100");
 *   p.put(ContactsContract.CommonDataKinds.Phone.TYPE,
 *           ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);   // data2; 2 = mobile
 *   p.put(ContactsContract.CommonDataKinds.Phone.STARRED, 1);  // optional, defaults to 0
 *   resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, p);
 *
 *   ContentValues e = new ContentValues();
 *   e.put(ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
 *   e.put(ContactsContract.CommonDataKinds.Email.DATA, "alice@example.com");
 *   resolver.insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, e);
 * Each insert returns its URI with the new _id appended. A contact may also carry photo_uri
 * (leave it out: ChatScreen tries to load any photo it is given). starred is kept per phone row,
 * which is where the app reads it. has_phone_number given with a contact, and display_name given
 * with a phone or email row, are ignored (both are derived as said above). contact_id must name an
 * existing contact, and any other column not listed above makes insert throw.
 *
 * The app never updates or deletes contacts, so update and delete are not supported.
 */
package standins;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends SQLiteStandInProvider {

    public static final String AUTHORITY = "com.android.contacts";

    /** Numbers at least this long also match when one is the end of the other. */
    public static final int MIN_SUFFIX_DIGITS = 7;

    private static final int CONTACTS = 1;
    private static final int PHONES = 2;
    private static final int EMAILS = 3;
    private static final int PHONE_LOOKUP = 4;
    private static final int PHONE_LOOKUP_EMPTY = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(AUTHORITY, "phone_lookup", PHONE_LOOKUP_EMPTY);
    }

    public ContactsProvider() {
        super("contacts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table;
        String where = selection == null ? null : "(" + selection + ")";
        String[] args = selectionArgs;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                table = "contacts_view";
                break;
            case PHONES:
                table = "phones_view";
                break;
            case EMAILS:
                table = "emails_view";
                break;
            case PHONE_LOOKUP:
            case PHONE_LOOKUP_EMPTY: {
                table = "contacts_view";
                String number = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
                String digits = digitsOf(number);
                String match;
                String[] matchArgs;
                if (digits.isEmpty()) {
                    match = "data1 = ?";
                    matchArgs = new String[]{number};
                } else {
                    match = "digits = ? OR (length(digits) >= " + MIN_SUFFIX_DIGITS
                            + " AND length(?) >= " + MIN_SUFFIX_DIGITS
                            + " AND (substr(digits, -length(?)) = ?"
                            + " OR substr(?, -length(digits)) = digits))";
                    matchArgs = new String[]{digits, digits, digits, digits, digits};
                }
                String lookup = "_id IN (SELECT contact_id FROM phones WHERE " + match + ")";
                where = where == null ? lookup : lookup + " AND " + where;
                args = concat(matchArgs, selectionArgs);
                if (sortOrder == null && !digits.isEmpty()) {
                    // Its ? follows the selection's in the statement, so its value goes last.
                    sortOrder = "(_id IN (SELECT contact_id FROM phones WHERE digits = ?)) DESC, "
                            + "_id";
                    args = concat(args, new String[]{digits});
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return query(uri, table, projection, where, args, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        String table;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                table = "contacts";
                row.remove("has_phone_number");
                break;
            case PHONES:
                table = "phones";
                row.remove("display_name");
                row.put("digits", digitsOf(row.getAsString("data1")));
                break;
            case EMAILS:
                table = "emails";
                row.remove("display_name");
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = database().insertOrThrow(table, null, row);
        return inserted(uri, id);
    }

    /** The digits of a number, in order; "" for null or a number without digits. */
    static String digitsOf(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '0' && ch <= '9') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return "vnd.android.cursor.dir/contact";
            case PHONES:
                return "vnd.android.cursor.dir/phone_v2";
            case EMAILS:
                return "vnd.android.cursor.dir/email_v2";
            case PHONE_LOOKUP:
            case PHONE_LOOKUP_EMPTY:
                return "vnd.android.cursor.dir/phone_lookup";
            default:
                return null;
        }
    }

    @Override
    void configure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true); // contact_id must name a contact
    }

    @Override
    void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "display_name TEXT, "
                + "photo_uri TEXT)");
        // digits: data1 reduced to its digits at insert, for phone_lookup; not shown.
        db.execSQL("CREATE TABLE phones ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "contact_id INTEGER NOT NULL REFERENCES contacts(_id), "
                + "data1 TEXT, "
                + "data2 INTEGER, "
                + "starred INTEGER NOT NULL DEFAULT 0, "
                + "digits TEXT NOT NULL DEFAULT '')");
        db.execSQL("CREATE TABLE emails ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "contact_id INTEGER NOT NULL REFERENCES contacts(_id), "
                + "data1 TEXT)");
        db.execSQL("CREATE VIEW contacts_view AS "
                + "SELECT c._id AS _id, c.display_name AS display_name, "
                + "c.photo_uri AS photo_uri, "
                + "EXISTS (SELECT 1 FROM phones p WHERE p.contact_id = c._id) "
                + "AS has_phone_number "
                + "FROM contacts c");
        db.execSQL("CREATE VIEW phones_view AS "
                + "SELECT p._id AS _id, p.contact_id AS contact_id, "
                + "c.display_name AS display_name, p.data1 AS data1, p.data2 AS data2, "
                + "p.starred AS starred "
                + "FROM phones p JOIN contacts c ON c._id = p.contact_id");
        db.execSQL("CREATE VIEW emails_view AS "
                + "SELECT e._id AS _id, e.contact_id AS contact_id, "
                + "c.display_name AS display_name, e.data1 AS data1 "
                + "FROM emails e JOIN contacts c ON c._id = e.contact_id");
    }
}