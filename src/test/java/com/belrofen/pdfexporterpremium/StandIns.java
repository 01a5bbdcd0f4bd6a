package com.belrofen.pdfexporterpremium;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standins.CallLogProvider;
import standins.ContactsProvider;
import standins.SmsProvider;

/**
 * Registers the stand-in providers from stubs/ with Robolectric and puts rows in through them, as
 * the phone would hold them; used by the start and the tests.
 */
public final class StandIns {
    static final Uri SMS = Uri.parse("content://sms");

    private StandIns() {
    }

    /** The cursors that the SMS and contacts stand-ins handed out since register(). */
    static final List<Cursor> cursors = new CopyOnWriteArrayList<>();
    /** While set, each SMS query waits until it counts down, as a long thread's would. */
    static volatile CountDownLatch smsHold;

    public static void register() {
        cursors.clear();
        smsHold = null;
        Robolectric.setupContentProvider(KeptSms.class, "sms");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.setupContentProvider(KeptContacts.class, ContactsContract.AUTHORITY);
    }

    public static class KeptSms extends SmsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                if (smsHold != null) {
                    smsHold.await();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return kept(super.query(uri, projection, selection, args, sort));
        }
    }

    public static class KeptContacts extends ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return kept(super.query(uri, projection, selection, args, sort));
        }
    }

    private static Cursor kept(Cursor cursor) {
        cursors.add(cursor);
        return cursor;
    }

    /** Fails if the app left open a cursor that the stand-ins gave it. */
    static void assertCursorsClosed() {
        for (Cursor cursor : cursors) {
            if (!cursor.isClosed()) {
                throw new AssertionError("a cursor was left open");
            }
        }
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** type 1 is received, 2 sent. */
    public static void addSms(String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        resolver().insert(SMS, values);
    }

    public static void addCall(String number, long date, int durationSeconds, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, durationSeconds);
        values.put(CallLog.Calls.TYPE, type);
        resolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** A contact with a mobile number and, when email is not null, an email address. */
    public static long addContact(String name, String number, String email) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = ContentUris.parseId(resolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
        if (number != null) {
            values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            resolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        if (email != null) {
            values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
            values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            resolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, values);
        }
        return id;
    }

    /** Grants every permission the screens ask for. */
    public static void grantAll() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_SMS", "android.permission.READ_CONTACTS",
                "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Runs the main looper until the condition holds, for work that the screens do on AsyncTask
     * threads; fails after 30 seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Puts in a few messages in two threads, calls of each type and two contacts. */
    public static void seed() {
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        addContact("Alice Martin", "5550101", "alice@example.com");
        addContact("Bob Stone", "5550102", null);
        addSms("5550101", "Are we still on for lunch?", now - 3 * day, 1);
        addSms("5550101", "Yes, at noon.", now - 3 * day + 60000, 2);
        addSms("5550102", "Call me back please", now - day, 1);
        addCall("5550101", now - 2 * day, 125, CallLog.Calls.OUTGOING_TYPE);
        addCall("5550102", now - 2 * day + 3600000, 64, CallLog.Calls.INCOMING_TYPE);
        addCall("5550102", now - day, 0, CallLog.Calls.MISSED_TYPE);
        addCall("5550199", now - day + 3600000, 0, CallLog.Calls.REJECTED_TYPE);
    }

}
