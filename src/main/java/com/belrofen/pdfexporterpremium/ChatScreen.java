/*
 * Loads one SMS thread into a list and exports it as a PDF on external storage with iText.
 * onCreate reads the contact name and number from the intent and starts ListViewMessageLogsLoader.
 * That task calls getAllMessages to fill mChatList and build the adapter. The generate button runs
 * validation, then verifyPermisssions, then SpecificCallLogGenerator, which creates the output
 * folder and calls createPdfFile to write metadata, title page, conversation, optional signature
 * and disclaimer before optionally emailing and opening the file. mChatList, the file-name fields,
 * the isProcessing/processSuccess flags and pDialog are shared across these steps. A denied
 * permission stops the action, and onRequestPermissionsResult resumes it when the permission is
 * granted.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.belrofen.pdfexporterpremium.Adapters.ChatScreenAdapter;
import com.belrofen.pdfexporterpremium.Models.Chatting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Receives clicks for the generate button, the signature checkbox and both signature links through
 * onClick. buttonClicked handles the folder button separately.
 */
public class ChatScreen extends AppCompatActivity implements View.OnClickListener{

    //Grant Permissions - Generate PDF File
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE = 5;
    /**
     * The request codes are distinct, so onRequestPermissionsResult can tell which action to
     * resume. REQUEST_SIGNATURE tags the launch of the signature screen for a result.
     */
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 4;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ = 2;
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int REQUEST_SIGNATURE = 3;

    //PDF TextStyle
    private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9,
            Font.ITALIC);
    /**
     * The 9-point font above sets the title-page timestamp. This 7-point font sets the disclaimer
     * cell on the title page and the two closing disclaimer lines.
     */
    private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC);
    /**
     * In the single-font export the receiver fonts style the user's own messages, shown as "Me"
     * and right-aligned. The sender fonts below style the contact's messages.
     */
    private static Font receiverName = new Font(Font.FontFamily.TIMES_ROMAN,
            13, Font.BOLDITALIC, new BaseColor(0, 109, 142));
    private static Font receiverText = new Font(Font.FontFamily.TIMES_ROMAN,
            12, Font.ITALIC, new BaseColor(0, 109, 142));
    private static Font receiverTextTime = new Font(Font.FontFamily.TIMES_ROMAN,
            7, Font.ITALIC, new BaseColor(0, 109, 142));

    private static Font senderName = new Font(Font.FontFamily.TIMES_ROMAN, 13,
            Font.BOLDITALIC, new BaseColor(0, 0, 0));
    private static Font senderText = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.ITALIC, new BaseColor(0, 0, 0));
    private static Font senderTextTime = new Font(Font.FontFamily.TIMES_ROMAN,
            7, Font.ITALIC, new BaseColor(0, 0, 0));

    /**
     * catFont sets the report title on the title page. innerTitleFont sets the conversation
     * heading in the single-font export.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font innerTitleFont = new Font(Font.FontFamily.TIMES_ROMAN,
            18, Font.BOLDITALIC, new BaseColor(0, 109, 142));

    //MultiLanguage
    Font fontChatTitle;
    /**
     * These multi-language fonts stay null until setGenericFontForAll assigns them. The
     * multi-language export calls that method before it builds any cell.
     */
    Font fontSenderName;
    Font dateFont;
    Font fontReceiverName;
    Font fontReceiverText;
    Font fontReceiverTextTime;
    Font fontSenderText;
    Font fontSenderTextTime;

    /**
     * Filled on the loader's worker thread and read by the generator's worker thread. Both tasks
     * run on the serial executor, so the reads never overlap the writes.
     */
    private List<Chatting> mChatList;
    private ChatScreenAdapter adapter;
    /**
     * Both values come from the intent extras "name" and "number". They appear in the PDF heading,
     * and contactName also labels every message the contact sent.
     */
    String contactName;
    String phoneNumber;
    private ListView listViewMessages;
    private AppCompatCheckBox sendEmail;
    private AppCompatButton generatePDFButton;
    private AppCompatCheckBox includeDigitalSignature;
    private AppCompatCheckBox includeMultiLanguage;
    private ProgressDialog pDialog;
    /**
     * isProcessing is true from the start of a run until onPostExecute clears it, so onClick
     * refuses a second run meanwhile. processSuccess is set to true at the start, turned false by
     * any failure path, and read once at the end to choose the snackbar text.
     */
    private Boolean isProcessing = false;
    private Boolean processSuccess = false;

    private EditText editText_inputFileName;
    /**
     * fileName is the cleaned base name typed by the user. finalFinalName starts equal to it, then
     * createPdfFile replaces it with the full path without the ".pdf" extension, which sendEmail
     * then appends.
     */
    private String fileName = "";
    private String finalFinalName = "";

    private SharedPreferences sharedPreference;
    SharedPreferences.Editor prefsEditr;

    /**
     * Assigned once in onCreate from checkInternetConnection, so showSnackBar takes the snackbar
     * branch.
     */
    private boolean internetConnection = false;
    private CoordinatorLayout coordinatorLayout;
    private Menu menu;

    /**
     * Kept in a field so the close button's listener inside the dialog can dismiss the dialog that
     * holds it.
     */
    private AlertDialog alertDialog;
    TextView addEditSignature;
    TextView viewSignature;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //Generate PDF
            case R.id.generatePDF:
                // A run is in progress; a second click only shows the wait message.
                if (isProcessing) {
                    showSnackBar(getString(R.string.wait), true);
                } else {
                    validation();
                }
                break;
            case R.id.includeDigitalSignature:
                //Write External Storage Permission 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later, storage access must be granted at run time before
                    // the box may stay checked.
                    int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // The box is unchecked before the request. A later grant opens the
                        // signature screen and does not re-check the box, so the user must tick it
                        // again.
                        includeDigitalSignature.setChecked(false);
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE);
                        return;
                    }
                }

                // Path of the saved signature image, <external storage>/<app_name>/eSignature.png.
                // createPdfFile and showSignature build the same path.
                String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
                root = root + "/" + getString(R.string.app_name) + "/eSignature.png";
                File imgFile = new File(root);
                // The box can only stay checked when the signature file exists at click time.
                // createPdfFile checks for the file again before embedding it.
                if (!imgFile.exists()) {
                    includeDigitalSignature.setChecked(false);
                    Toast.makeText(getApplicationContext(), "Add Signature First", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.viewSignature:
                //Read External Storage Permission 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Viewing needs read access. After a grant, the callback under
                    // PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ calls showSignature.
                    int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ);
                        return;
                    }
                }

                showSignature();
                break;
            case R.id.addEditSignature:
                //Write External Storage Permission 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // Uses the same request code as the checkbox, so a grant here also opens
                        // the signature screen.
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE);
                        return;
                    }
                }
                //Intent to signature activity
                Intent intent = new Intent(this, Signature.class);
                startActivityForResult(intent, REQUEST_SIGNATURE);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_mainscreen);

        // The views are looked up before the loader starts, because the loader's onPostExecute
        // uses listViewMessages.
        generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
        addEditSignature = (TextView) findViewById(R.id.addEditSignature);
        addEditSignature.setOnClickListener(this);

        viewSignature = (TextView) findViewById(R.id.viewSignature);
        viewSignature.setOnClickListener(this);

        includeDigitalSignature = (AppCompatCheckBox) findViewById(R.id.includeDigitalSignature);
        includeMultiLanguage = (AppCompatCheckBox) findViewById(R.id.includeMultiLanguage);

        includeDigitalSignature.setOnClickListener(this);
        generatePDFButton.setOnClickListener(this);

        // Evaluated once, so showSnackBar's choice between toast and snackbar is fixed for the
        // life of the screen.
        internetConnection = checkInternetConnection();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        sendEmail = (AppCompatCheckBox) findViewById(R.id.sendEmail);
        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);

        //ToolBar - Navigation Logo
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        String tempName = "";
        // Any exception here is swallowed. contactName and phoneNumber then keep their earlier
        // values, which may be null.
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            tempName = getIntent().getStringExtra("name");
            String tempNumber = getIntent().getStringExtra("number");
            getSupportActionBar().setTitle(tempName);
            phoneNumber = tempNumber;
            contactName = tempName;

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {

        }

        //Shared Preferenece
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditr = sharedPreference.edit();

        listViewMessages = (ListView) findViewById(R.id.list_view_messages);
        mChatList = new ArrayList<Chatting>();
        // Must be set before the loader starts, because getAllMessages uses it as the speaker name
        // for received messages.
        senderNameText = tempName;
        ListViewMessageLogsLoader listViewMessageLogsLoader = new ListViewMessageLogsLoader(getApplicationContext());
        // On current platforms execute uses the serial executor. The generator task is queued on
        // that same executor, so it runs after this one.
        listViewMessageLogsLoader.execute();
    }

    //Always reports no internet connection
    private Boolean checkInternetConnection() {
        return false;
    }

    /**
     * Runs inside the loader's doInBackground. It either requests READ_SMS and returns without
     * building an adapter, or appends the thread's messages to mChatList in date order and builds
     * the adapter.
     */
    public void getAllMessages() {

        //Read SMS Permission 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // In this branch adapter is not assigned, so the loader's onPostExecute passes
            // whatever adapter holds to the list view.
            requestPermissions(new String[]{Manifest.permission.READ_SMS},
                    PERMISSIONS_REQUEST_READ_SMS);
        } else {
            HashSet<String> numbers = new HashSet<String>();
            // Queries the SMS provider for the rows whose thread_id matches the "threadID" extra,
            // oldest first. The projection order fixes the indices read below: 2 is date, 3 is
            // body, 4 is type.
            Uri uriSms = Uri.parse("content://sms");
            String whereCondition = " thread_id= ?";
            // A missing extra becomes the text "null" through String.valueOf, and that text is
            // used as the thread id.
            String[] whereArgs = new String[] { String.valueOf(getIntent().getStringExtra("threadID")) };
            Cursor cursor = getContentResolver().query(uriSms, new String[] { "thread_id", "address", "date", "body", "type"}, whereCondition, whereArgs, "date ASC");
            String tempDate = "";
            try {
                while (cursor.moveToNext())
                {
                    String name = senderNameText;
                    String messageTime = cursor.getString(2);
                    // Skips a row whose date string equals that of the last kept row. For dates
                    // 1000, 1000, 2000 the second row is dropped. tempDate changes only for kept
                    // rows, so skipped types do not reset the comparison.
                    if(!tempDate.equalsIgnoreCase(messageTime)){
                        String type = cursor.getString(4);
                        // Only types "1" and "2" are kept. Type "2" becomes the user's own message
                        // labelled "Me", and every other kept row is labelled with senderNameText.
                        if(type.equals("2") || type.equals("1") ){
                            tempDate= messageTime;
                            // Turns the two-character sequence backslash-n into a CRLF line break.
                            // A real newline character is left as it is.
                            String body = cursor.getString(3).replace("\\n", "\r\n");
                            Boolean self = false;
                            if(type.equals("2")){
                                self = true;
                                name = "Me";
                            }
                            String currentTime = convertMilliSecondsToDate(messageTime);
                            Chatting m = new Chatting(name,body,self,currentTime);
                            mChatList.add(m);
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a non-numeric date from Long.parseLong, ends the loop.
                // Rows already added stay in mChatList.
                System.out.println(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Built after the cursor is closed. The loader's onPostExecute attaches it on the UI
            // thread.
            adapter = new ChatScreenAdapter(this, mChatList);
        }
    }

    public void buttonClicked(View view) {

        switch (view.getId()) {
            //Open Default File Path
            case R.id.openDefaultFolder:
                // Points at the same folder that createPdf_Folder creates.
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "resource/folder");
                // A null result means no installed app handles the folder MIME type, so starting
                // the intent is skipped.
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    // if you reach this place, it means there is no any file explorer app installed on your device
                    Utility.alertForOutPutFiles(this, getApplicationContext());
                }
                break;
        }
    }


    private void validation() {
        // Cleans the typed name into a bare file name. For example, " my chat.v2 " is trimmed,
        // then replaceAll removes every non-word character, leaving "mychatv2". A name with no
        // letters, digits or underscores becomes empty and is rejected.
        String name = editText_inputFileName.getText().toString();
        fileName = "";
        name = name.trim();
        // replace matches the literal two characters backslash and dot, not a regex. The next line
        // still removes every dot.
        name = name.replace("\\.", "");
        name = name.replaceAll("\\W", "");

        if (name.length() > 0) {
            fileName = name;
            finalFinalName = name;
            // Both name fields hold the cleaned name here; createPdfFile later expands
            // finalFinalName into a full path.
            verifyPermisssions();
        } else {
            editText_inputFileName.requestFocus();
            editText_inputFileName.setError(getString(R.string.incorrect_fileName), ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    /**
     * Checks write access, locks the options, shows the progress dialog and queues the generator
     * task. Only validation calls it, so fileName is always set first.
     */
    private void verifyPermisssions() {
        //Android 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Stops here. On a grant, the callback calls validation again, which re-reads the
                // file name before coming back.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                return;
            }
        }

        // The flags are set before any work starts. The generator clears processSuccess on
        // failure, and onPostExecute resets isProcessing.
        isProcessing = true;
        processSuccess = true;
        // Locks the checkboxes so their states cannot change while createPdfFile reads them on the
        // worker thread.
        sendEmail.setClickable(false);
        includeDigitalSignature.setClickable(false);
        includeMultiLanguage.setClickable(false);
        generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);

        try {
            // If the dialog cannot be shown, it is dismissed and cleared so the later null checks
            // skip it.
            pDialog = new ProgressDialog(ChatScreen.this);
            pDialog.setMessage(getResources().getString(R.string.wait));
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        } catch (Exception ex) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        SpecificCallLogGenerator specificCallLogGenerator = new SpecificCallLogGenerator(
                getApplicationContext());
        // Runs on the serial executor, so it is queued behind the message loader task and never
        // reads mChatList while the loader is still adding to it.
        specificCallLogGenerator.executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Loads the thread's messages off the main thread, then attaches the adapter on the main
     * thread.
     */
    private class ListViewMessageLogsLoader extends
            AsyncTask<Void, Void, Void> {
        private Context mContext;
        String threadID;

        public ListViewMessageLogsLoader(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getAllMessages();

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, which is where setAdapter must be called.
            listViewMessages.setAdapter(adapter);
        }
    }

    /**
     * typeCheck true gives the colorRed background used for errors and warnings; false gives the
     * buttonSelection background.
     */
    private void showSnackBar(final String snackBarText, final boolean typeCheck) {
        if (internetConnection) {
            Toast.makeText(this, snackBarText, Toast.LENGTH_SHORT).show();
        } else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            view.setPadding(0, 0, 0, 0);
            // Looks up the snackbar's text view by the support library id, so its colour can be
            // restyled.
            TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            if (typeCheck) {
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
            } else {
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.buttonSelection));
            }
            snackbar.show();
        }
    }

    /**
     * Reassigned on every call to convertMilliSecondsToDate, so the format always uses the current
     * default locale.
     */
    SimpleDateFormat df;

    /**
     * Formats an epoch-millisecond string in the device's time zone and locale. In an English
     * locale with a UTC zone, "0" becomes "01 Jan 1970 00:00". Non-numeric input throws
     * NumberFormatException.
     */
    public String convertMilliSecondsToDate(String milliSeconds) {
        df = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(milliSeconds));
        return df.format(cal.getTime());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        } else if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
            // Write access was granted after a generate click, so the run restarts from name
            // validation.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                validation();
            } else {
                Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE) {
            // The grant came from the signature checkbox or the add/edit link, and both lead to
            // the signature screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, Signature.class);
                startActivityForResult(intent, REQUEST_SIGNATURE);
            } else {
                Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ) {
            // The grant came from the view link, so the stored signature is shown now.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSignature();
            } else {
                Toast.makeText(this, getString(R.string.read_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Looks a phone number up in the contacts provider. Returns the first match's display name, or
     * the number itself if nothing matches, or null if the query returns no cursor.
     */
    public String getContactNameFromNumber(String localNumber) {
        String contactName = null;
        ContentResolver cr = getApplicationContext().getContentResolver();
        // PhoneLookup's filter URI matches stored numbers against the encoded input.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(localNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
        if (cursor != null) {
            List<String> contactIdName = new ArrayList<>();
            if (cursor.moveToFirst()) {
                // On a match, localNumber is overwritten with the display name, so the same
                // variable holds the result in both cases.
                localNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactIdName.add(cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID)));
                String image_uri = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));
                if (image_uri != null) {
                    try {
                        MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image_uri));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // For "12345" with no matching contact, the result is "12345".
            contactName = localNumber;
        }
        return contactName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish();
    }

    //Folder creation in External Storge
    private String createPdf_Folder() {
        // Creates <external storage>/<app_name> if it is missing. Returns null when the folder
        // still does not exist; the caller then skips generation and marks the run as failed.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        // mkdirs also creates missing parent folders, and it returns false when the folder already
        // exists. The exists check below covers both cases.
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();
        return (myDir.exists()) ? myDir.toString() : null;
    }

    //File creation in Folder
    private void createPdfFile(String folderName) throws FileNotFoundException,
            DocumentException {
        // Runs on the generator's worker thread. It writes the whole PDF, then optionally shares
        // it and opens it in a viewer. Every exception is caught here, which sets processSuccess
        // false and reports the message.
        Document document = new Document();
        try {
            // The button text can only change on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.generating));
                }
            });

            // For folder /x/App and name "report", finalFinalName becomes /x/App/report and the
            // file is /x/App/report.pdf. An existing file with that name is overwritten.
            finalFinalName = folderName + "/" + fileName.trim();
            File myFile = new File(finalFinalName + ".pdf");
            document = new Document();
            // The writer must be attached before open so that everything added afterwards is
            // written to the file stream.
            PdfWriter.getInstance(document, new FileOutputStream(myFile));
            document.open();

            addMetaData(document);
            addTitlePage(document);

            // The multi-language path uses an embedded Unicode font. The other path uses the
            // standard Times fonts.
            if (includeMultiLanguage.isChecked()) {
                printSpecificSMSConversationMultipleLanguage(document);
            } else {
                printSpecificSMSConversation(document);
            }

            String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
            root = root + "/" + getString(R.string.app_name) + "/eSignature.png";

            // The file is checked again, because it may have been removed since the box was
            // ticked.
            if (includeDigitalSignature.isChecked()) {
                File imgFile = new File(root);
                if (imgFile.exists()) {
                    addSignature(root, document);
                }
            }

            add_Discalaimer(document);
            // The document is closed before sharing or viewing, so those steps see a complete
            // file.
            document.close();

            if(sendEmail.isChecked()){
                sendEmail();
            }

            // Asks the system to open the new PDF in a viewer app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            startActivity(intent);

        } catch (final Exception e) {
            // Any failure marks the run as unsuccessful and closes the partial document so the
            // file handle is released. This runs on the background thread, so the toast is shown
            // on the UI thread.
            processSuccess = false;
            document.close();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Adds the signature image right-aligned and scaled to 120 by 120 points. Nothing is added if
     * the file is missing.
     */
    private void addSignature(String image_path, Document document) throws DocumentException, IOException {
        File file = new File(image_path);
        if (file.exists()) {
            Image img1 = Image.getInstance(image_path);
            img1.scaleAbsolute(120f, 120f);
            img1.setAlignment(Element.ALIGN_RIGHT);
            Paragraph p = new Paragraph();
            p.add(img1);
            p.setAlignment(Element.ALIGN_RIGHT);
            // The two empty chunks are added ahead of the image paragraph.
            document.add(new Chunk());
            document.add(new Chunk());
            document.add(p);
        }
    }

    /**
     * Appends a blank line and two closing disclaimer lines in the 7-point italic font.
     */
    private void add_Discalaimer(Document document) throws DocumentException {
        document.add( Chunk.NEWLINE );

        Paragraph p = new Paragraph("* Error and ommission expected", smallBoldMM);
        document.add(p);

        Paragraph p1 = new Paragraph("** Northwind Apps/Bluefield Labs LLC is not responsible for any kind of data loss", smallBoldMM);
        document.add(p1);
    }

    /**
     * Shares the finished PDF through a chooser, using the path that createPdfFile stored in
     * finalFinalName.
     */
    private void sendEmail(){
        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");

        // The recipient list holds one empty address, so the user enters the recipient in the mail
        // app.
        String to[] = {""};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Writes a full-width heading and then a one-column table at 90% page width. Each message adds
     * three rows in order: speaker, body and time. Four messages therefore produce twelve rows.
     */
    private void printSpecificSMSConversation(Document document)
            throws DocumentException {
        // single-column title table
        float[] columnWidthsTemp = { 3f };
        PdfPTable titleTable = new PdfPTable(columnWidthsTemp);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100f);

        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.conversation_detail) + " " + contactName + "( "
                + phoneNumber + " )", innerTitleFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);

        titleTable.addCell(cellsTemp);
        document.add(titleTable);

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(90f);

        for (Chatting chat : mChatList) {
            if (!chat.isSelf()) {

                // The contact's rows are labelled with contactName from the intent, not with the
                // name stored in the Chatting entry.
                PdfPCell cell1 = new PdfPCell(new Phrase(contactName,
                        senderName));
                cell1.setPadding(0);
                cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell1.setBorder(Rectangle.NO_BORDER);
                cell1.setPaddingTop(6f);
                table.addCell(cell1);

                PdfPCell cell3 = new PdfPCell(new Phrase(chat.getMessage(),
                        senderText));
                cell3.setPadding(0);
                cell3.setPaddingTop(4f);
                cell3.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
                cell3.setBorder(Rectangle.NO_BORDER);
                // The 200-point right padding keeps the contact's text on the left side of the
                // column.
                cell3.setPaddingRight(200f);
                table.addCell(cell3);

                PdfPCell cell5 = new PdfPCell(new Phrase(
                        chat.getMessageTime(), senderTextTime));
                cell5.setPadding(0);
                cell5.setPaddingTop(4f);
                cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell5.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell5);
            } else {
                if (chat.isSelf()) {
                    PdfPCell cell1 = new PdfPCell(new Phrase("Me",
                            receiverName));
                    cell1.setPadding(0);
                    cell1.setPaddingTop(6f);
                    cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell1.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell1);

                    PdfPCell cell3 = new PdfPCell(new Phrase(
                            chat.getMessage(), receiverText));
                    // The matching 200-point left padding pushes the user's own text to the right
                    // side.
                    cell3.setPaddingLeft(200f);
                    cell3.setPaddingTop(4f);
                    cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell3.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell3);

                    PdfPCell cell5 = new PdfPCell(new Phrase(
                            chat.getMessageTime(), receiverTextTime));
                    cell5.setPadding(0);
                    cell5.setPaddingTop(4f);
                    cell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell5.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell5);

                }
            }

        }

        document.add(table);
    }

    /**
     * Appends the given number of single-space paragraphs. A count of zero or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Fills the PDF's document properties from app strings and fixed text.
     */
    private void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.report_title));
        document.addKeywords(getString(R.string.app_name));
        document.addAuthor("Northwind Apps");
        document.addCreator("Northwind Apps");
    }

    /**
     * Writes the centred logo, the report title and disclaimer, then the generation timestamp.
     */
    private void addTitlePage(Document document) throws DocumentException {
        Image image = null;
        try {
            // convert the logo drawable to PNG bytes
            Drawable d = ContextCompat.getDrawable(this, R.drawable.contact_pdf);
            // The cast only succeeds if the logo drawable is a bitmap drawable. The bitmap is
            // re-encoded as PNG because iText builds its image from those bytes.
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            image = Image.getInstance(bitmapData);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The logo is scaled to a fixed 75 by 75 points, whatever the source size.
        image.scaleAbsolute(75f, 75f);
        image.setAlignment(Element.ALIGN_CENTER);
        document.add(image);

        float[] columnWidths = { 3f };
        PdfPTable titleTable = new PdfPTable(columnWidths);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100f);

        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        PdfPCell cellsTemp1 = new PdfPCell(new Paragraph(
                getString(R.string.disclaimer), smallBoldMM));
        cellsTemp1.setBorder(Rectangle.NO_BORDER);
        cellsTemp1.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp1);
        document.add(titleTable);

        Paragraph timestampParagraph = new Paragraph();
        // Date.toString gives the current time in the device's default zone.
        timestampParagraph.add(new Paragraph("" + new Date(), smallBoldM));
        addEmptyLine(timestampParagraph, 1);
        document.add(timestampParagraph);
    }

    /**
     * Builds every multi-language font from one bundled Unicode TrueType font with Identity-H
     * encoding, embedded in the PDF. This lets non-Latin text render. It replaces the fields on
     * each call.
     */
    private void setGenericFontForAll() {
        fontChatTitle = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 17f, Font.ITALIC);
        fontChatTitle.setColor(new BaseColor(0, 109, 142));

        fontSenderName = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13f, Font.ITALIC);
        fontSenderName.setColor(new BaseColor(0, 0, 0));

        dateFont = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 7f, Font.ITALIC);

        fontReceiverName = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13f, Font.ITALIC);
        fontReceiverName.setColor(new BaseColor(0, 109, 142));

        fontReceiverText = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 11f, Font.NORMAL);
        fontReceiverText.setColor(new BaseColor(0, 109, 142));

        fontReceiverTextTime = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 7f, Font.NORMAL);
        fontReceiverTextTime.setColor(new BaseColor(0, 109, 142));

        fontSenderText = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 11f, Font.NORMAL);
        fontSenderText.setColor(new BaseColor(0, 0, 0));

        fontSenderTextTime = FontFactory.getFont("assets/fonts/arialuni.ttf",
                BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 7f, Font.NORMAL);
        fontSenderTextTime.setColor(new BaseColor(0, 0, 0));
    }

    /**
     * Same layout as printSpecificSMSConversation, but every text is wrapped in a Chunk with the
     * Unicode fonts. The message body is 11-point regular instead of 12-point italic.
     */
    private void printSpecificSMSConversationMultipleLanguage(Document document)
            throws DocumentException {

        // Must run first, because every font field used below is null until this call.
        setGenericFontForAll();

        // single-column title table
        float[] columnWidthsTemp = { 3f };
        PdfPTable titleTable = new PdfPTable(columnWidthsTemp);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100f);

        PdfPCell cellsTemp = new PdfPCell(new Paragraph(
                new Chunk(getString(R.string.conversation_detail) + " " + contactName + "( " + phoneNumber + " )",
                        fontChatTitle)));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);

        titleTable.addCell(cellsTemp);
        document.add(titleTable);

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(90f);
        int counter = 0;
        // Each message again produces three rows: speaker, body and time. The contact's rows are
        // left-aligned and the user's are right-aligned.
        for (Chatting chat : mChatList) {

            counter += 1;

            if (!chat.isSelf()) {

                PdfPCell cell1 = new PdfPCell(new Paragraph(
                        new Chunk(contactName, fontSenderName)));
                cell1.setPadding(0);
                cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell1.setBorder(Rectangle.NO_BORDER);
                cell1.setPaddingTop(6f);
                table.addCell(cell1);

                PdfPCell cell3 = new PdfPCell(new Paragraph(new Chunk(
                        chat.getMessage(), fontSenderText)));
                cell3.setPadding(0);
                cell3.setPaddingTop(4f);
                cell3.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
                cell3.setBorder(Rectangle.NO_BORDER);
                cell3.setPaddingRight(200f);
                table.addCell(cell3);

                PdfPCell cell5 = new PdfPCell(new Paragraph(new Chunk(
                        chat.getMessageTime(), fontSenderTextTime)));
                cell5.setPadding(0);
                cell5.setPaddingTop(4f);
                cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell5.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell5);
            } else {

                if (chat.isSelf()) {
                    PdfPCell cell1 = new PdfPCell(new Paragraph(new Chunk(
                            "Me", fontReceiverName)));
                    cell1.setPadding(0);
                    cell1.setPaddingTop(6f);
                    cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell1.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell1);

                    PdfPCell cell3 = new PdfPCell(new Paragraph(new Chunk(
                            chat.getMessage(), fontReceiverText)));
                    cell3.setPaddingLeft(200f);
                    cell3.setPaddingTop(4f);
                    cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell3.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell3);

                    PdfPCell cell5 = new PdfPCell(new Paragraph(new Chunk(
                            chat.getMessageTime(), fontReceiverTextTime)));
                    cell5.setPadding(0);
                    cell5.setPaddingTop(4f);
                    cell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell5.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell5);

                }
            }
        }

        document.add(table);

    }

    /**
     * Shows the saved signature in a cancelable dialog, or a toast if no signature file exists
     * yet.
     */
    private void showSignature() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        root = root + "/" + getString(R.string.app_name) + "/eSignature.png";
        File imgFile = new File(root);
        if (!imgFile.exists()) {
            Toast.makeText(getApplicationContext(), "Add Signature First", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DefaultTheme);
            View dialogView = getLayoutInflater().inflate(R.layout.signatureview_dialogue, null);

            ImageView displaySignature = (ImageView) dialogView.findViewById(R.id.displaySignature);

            ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.closeButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // alertDialog is assigned before show, so this listener dismisses the dialog
                    // that holds the button.
                    alertDialog.dismiss();
                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);

            if (imgFile.exists()) {
                displaySignature.setImageURI(Uri.fromFile(imgFile));
            }

            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Set in onCreate from the "name" extra. getAllMessages uses it for every received message.
     */
    private String senderNameText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the files item are consumed here, and every other item goes to the superclass.
        boolean isClicked;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isClicked = true;
                break;
            case R.id.whereIsMyFiles:
                alertForOutPutFiles();
                isClicked = true;
                break;
            default:
                isClicked = super.onOptionsItemSelected(item);
                break;
        }
        return isClicked;
    }


    //Shows the folder where PDF files are saved
    private void alertForOutPutFiles() {
        // Shows the output folder path in a dialog. The dialog cannot be cancelled, so only OK
        // closes it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);

        TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + getString(R.string.app_name);
        filePath.setText(root);

        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);
        // The empty listener still lets the button dismiss the dialog, which is the default
        // behaviour for dialog buttons.
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );
        builder.show();
    }

    //Asynchronous Task - Background Thread Work
    private class SpecificCallLogGenerator extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        public SpecificCallLogGenerator(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground runs on a worker thread, so the button text is changed on the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.collecting_data));
                }
            });

            // If the folder cannot be created, nothing is generated and the run counts as failed;
            // the screen is still reset in onPostExecute.
            String folderName = createPdf_Folder();
            // A null folder means storage could not be prepared. The run is marked failed, and
            // onPostExecute still resets the screen.
            if (folderName != null) {
                try {
                    createPdfFile(folderName);
                } catch (Exception ex) {
                    processSuccess = false;
                    System.out.print("exception");
                }
            } else {
                processSuccess = false;
            }
            System.out.print("");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {

            // onPostExecute already runs on the UI thread, so the runnable runs at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
                    generatePDFButton.setText(R.string.generate);
                    // Restores the button that verifyPermisssions restyled, whether the run
                    // succeeded or failed.
                    generatePDFButton.setClickable(true);

                    includeDigitalSignature.setClickable(true);
                    includeMultiLanguage.setClickable(true);

                    // Cleared here, after the worker finishes, so a new generate click is accepted
                    // only from this point.
                    isProcessing = false;
                    sendEmail.setClickable(true);

                    String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
                    root = root + "/" + getString(R.string.app_name);
                    // The storage-path snackbar is shown after a run that wrote the file, the
                    // failure message after one that did not.
                    showSnackBar(processSuccess ? "Storage Path  " + root : getString(R.string.created_failed), !processSuccess);

                    // The dialog is dismissed last, after the result message has been queued.
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
            });
        }
    }
}
