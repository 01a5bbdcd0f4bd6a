/*
 * Lists the device's SMS conversations, one row per thread, and opens ChatScreen for a tapped
 * thread. onCreate sets up the toolbar and RecyclerView, then on Android 6 and above asks for
 * READ_SMS and READ_CONTACTS one at a time; each grant comes back through
 * onRequestPermissionsResult into processSMS, which checks both again and asks for the next
 * missing one before it queries. processSMS reads the SMS provider, resolves each address to a
 * contact name and photo through getContactNameFromNumber, gives each row a colour from a rotating
 * palette, and hands the filled smsList to SMS_Adapter. This activity is the adapter's click
 * listener, so taps come back to clickforDetailView.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.belrofen.pdfexporterpremium.Adapters.SMS_Adapter;
import com.belrofen.pdfexporterpremium.Models.SMSDetail;

import java.util.ArrayList;
import java.util.List;

public class SMS_screen extends AppCompatActivity implements SMS_Adapter.OnClickListenerItem {
    /**
     * Backs the adapter and is indexed directly by clickforDetailView, in the order the provider
     * returned the threads.
     */
    private List<SMSDetail> smsList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SMS_Adapter sms_adapter;


    private SharedPreferences sharedPreference;
    /**
     * Palette from R.array.colorRangeArray; processSMS uses indices 0 to 34, so the array needs at
     * least 35 entries.
     */
    private String[] colorArray;
    /**
     * The two request codes let onRequestPermissionsResult tell the SMS reply from the contacts
     * reply.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_screen);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Toolbar setup failures are swallowed so the message list still loads.
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
        } catch (Exception e) {
        }
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        colorArray = getResources().getStringArray(R.array.colorRangeArray);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_ClassesD_RecyclerView);
        // Tells RecyclerView its own size does not depend on adapter content, so item changes do
        // not re-measure it.
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // Only one permission is requested at a time: READ_SMS first, then READ_CONTACTS on the
        // next pass through processSMS. Below API 23 permissions are granted at install, so the
        // query runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            processSMS();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        System.out.println(requestCode);
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before indexing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // processSMS checks both permissions again, so granting SMS leads on to the
                // contacts request if that one is still missing.
                processSMS();
            } else {
                Toast.makeText(this, getResources().getString(R.string.read_sms_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                processSMS();
            } else {
                Toast.makeText(this, getResources().getString(R.string.read_contact_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Repeats the permission gate from onCreate because it is also reached from the permission
     * callback; it queries only once both are granted, so any denial leaves the list empty.
     */
    private void processSMS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            SMSDetail sms = new SMSDetail();
            String[] reqCols = new String[]{"DISTINCT thread_id", "_id", "address"
                    , "body", "date"
            };
            // The selection string is meant to land inside parentheses in the provider's SQL: its
            // ")" ends the filter and "GROUP BY (thread_id" groups by thread, giving one row per
            // conversation as the comment below states.
            Uri uri = Uri.parse("content://sms");
            // Get one sms message per conversation thread
            Cursor c = getContentResolver().query(uri, reqCols,
                    "address IS NOT NULL) GROUP BY (thread_id", null, null);
            // Index into colorArray, reset to 0 on reaching 35, so the 36th thread reuses the
            // first colour.
            int counter = 0;
// Read the sms data and store it in the list
            try {
                // With no rows, the layout manager and adapter are never set and the screen stays
                // empty.
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        sms = new SMSDetail();
                        String address = c.getString(c.getColumnIndex("address"));
                        String senderName = address;
                        String image = null;
                        // The size check covers the empty list returned when the lookup throws
                        // before adding anything; the raw address then stays as the name and no
                        // image is set.
                        List<String> name_ImageUri = getContactNameFromNumber(address);
                        if (name_ImageUri.size() > 0) {
                            senderName = name_ImageUri.get(0);
                            image = name_ImageUri.get(1);
                        }
                        if (counter == 35) {
                            counter = 0;
                        }
                        sms.setColorCode(colorArray[counter]);
                        ++counter;
                        sms.set_senderNumber(address);
                        sms.set_senderName(senderName);
                        sms.setImageURL(image);
                        String mesageBody = c.getString(c.getColumnIndex("body"));
                        sms.set_messageBody(mesageBody);
                        String time = c.getString(c.getColumnIndex("date"));
                        String dateFormat = "hh:mm:ss dd-MM-yyyy";
                        // The provider's date is epoch milliseconds as text; for example 0 formats
                        // as 12:00:00 01-01-1970 in a UTC time zone, since hh is a 12-hour field
                        // with no AM/PM marker. A non-numeric value throws NumberFormatException.
                        String newDate = DateFormat.format(dateFormat, Long.parseLong(time)).toString();
                        sms.set_time(newDate);
                        String threadID = c.getString(c.getColumnIndex("thread_id"));
                        sms.set_threadID(threadID);
                        Log.v("from", "\"" + c.getString(c.getColumnIndex("body")) + "\"");
                        Log.v("text", "\"" + c.getString(c.getColumnIndex("body")) + "\"");
                        smsList.add(sms);
                    } while (c.moveToNext());
                    System.out.println();
                    // The layout manager and adapter are attached after the loop, and the adapter
                    // keeps a reference to smsList itself.
                    mRecyclerView.setLayoutManager(layoutManager);
                    if (smsList != null) {
                        sms_adapter = new SMS_Adapter(smsList, SMS_screen.this, getApplicationContext());
                        mRecyclerView.setAdapter(sms_adapter);
                    }
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                if (c != null) {
                    c.close();
                }
            }
        }
    }


    /**
     * Returns [display name, photo URI or null] when a contact matches, and [localNumber, null]
     * when none matches or the query returns null. An exception is caught and ignored, leaving
     * only what was added before it.
     */
    public List<String> getContactNameFromNumber(String localNumber) {
        List<String> tempList = new ArrayList<>();
        ContentResolver cr = getApplicationContext().getContentResolver();
        Cursor cursor = null;

        // define the columns you want the query to return
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI
        };
        try {
            // encode the phone number and build the filter URI
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(localNumber));

            cursor = cr.query(contactUri, projection, null, null, null);
            // if the cursor returned is valid, get the contact name and photo
            if (cursor == null) {
                tempList.add(localNumber);
                tempList.add(null);
                return tempList;
            }
            if (cursor.moveToFirst()) {
                tempList.add(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                // PhoneLookup and Contacts both name this column photo_uri, so the projected
                // column is found; if it were missing, getColumnIndexOrThrow would throw and the
                // list would hold only the name.
                String image_uri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI));
                if (image_uri != null) {
                    tempList.add(image_uri);
                } else {
                    tempList.add(null);
                }
            } else {
                tempList.add(localNumber);
                tempList.add(null);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tempList;
    }

    @Override
    public void clickforDetailView(int position) {
        // The position indexes smsList directly, so NO_POSITION (-1) from the holder would throw
        // IndexOutOfBoundsException.
        SMSDetail sms = this.smsList.get(position);
        System.out.print("..");
        Intent chat = new Intent(this, ChatScreen.class);
        // The chat screen has to read these same extra keys: threadID, name and number.
        chat.putExtra("threadID", sms.get_threadID());
        chat.putExtra("name", sms.get_senderName());
        chat.putExtra("number", sms.get_senderNumber());
        startActivity(chat);
    }
}
