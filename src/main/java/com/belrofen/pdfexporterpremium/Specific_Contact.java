/*
 * Exports one contact's call history and SMS conversation to a PDF report on external storage. The
 * contact's number and name come from the launch extras. The generate button runs validation,
 * which cleans the file name, records whether calls, messages or both are wanted, and then walks
 * through the runtime permission prompts one at a time. Once every permission is held, a
 * background task fills the two shared log lists from the call log and SMS providers, writes the
 * PDF with iText into the app-named folder, can open an email chooser, and then opens the file.
 * The isProcessing and processSuccess flags carry the task's state back to the UI thread, where
 * the button, progress dialog and snackbar are reset.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.provider.CallLog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.belrofen.pdfexporterpremium.Models.ContactLog_Specific;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener. The counters, log lists and flags are instance state
 * written by the background task and read while the PDF is built, so only one export may run at a
 * time; isProcessing enforces that at the button.
 */
public class Specific_Contact extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult maps each one back to
     * its denial message, and every grant reruns validation so that the next missing permission is
     * asked for.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 2;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 3;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 4;
    private AppCompatButton generatePDFButton;
    private FloatingActionButton folderButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Cleaned name typed by the user, without folder or extension; createPdfFile appends it to the
     * folder path.
     */
    private String fileName = "";
    /**
     * validation sets this to the cleaned name, then createPdfFile overwrites it with the full
     * path minus ".pdf". sendEmail reads it after that step, so sendEmail must run after the path
     * is built.
     */
    private String finalFinalName = "";
    /**
     * True from the start of generation until onPostExecute. While it is set, the generate button
     * only shows the wait snackbar instead of starting another task.
     */
    private Boolean isProcessing = false;
    /**
     * Set true when generation starts and cleared by any failure in the background. onPostExecute
     * uses it to choose the success or failure message.
     */
    private Boolean processSuccess = false;
    /**
     * Both lists are replaced, not cleared, by the collectors on each run, and the print methods
     * iterate them afterwards.
     */
    List<ContactLog_Specific> specificContact_CallLogList = new ArrayList<>();
    List<ContactLog_Specific> specificContact_messageLogList = new ArrayList<>();
    private AppCompatCheckBox sendEmail;
    private SharedPreferences sharedPreference;
    private ProgressDialog pDialog;
    /**
     * Icons for the call-type column. initializeImagesForPDF rebuilds them each time a call table
     * is printed.
     */
    private Image missedCallImage = null, receivedCallImage = null, dailedCallImage = null, rejectedCallImage = null;
    /**
     * Shared static iText fonts. The receiver fonts (blue) are used for the user's own sent
     * messages under "Me", and the sender fonts (black) for the contact's messages.
     */
    private static Font defaultHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD, BaseColor.WHITE);
    private static Font defaultFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font innerTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLDITALIC, new BaseColor(0, 109, 142));
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9,
            Font.ITALIC);
    private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC);
    private static Font receiverName = new Font(Font.FontFamily.TIMES_ROMAN, 13,
            Font.BOLDITALIC, new BaseColor(0, 109, 142));
    private static Font receiverText = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.ITALIC, new BaseColor(0, 109, 142));
    private static Font receiverTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC, new BaseColor(0, 109, 142));
    private static Font senderName = new Font(Font.FontFamily.TIMES_ROMAN, 13,
            Font.BOLDITALIC, new BaseColor(0, 0, 0));
    private static Font senderText = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.ITALIC, new BaseColor(0, 0, 0));
    private static Font senderTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC, new BaseColor(0, 0, 0));
    private EditText editText_inputFileName;
    private TextView contactNameView;
    private TextView contactNumberView;
    private AppCompatRadioButton callLog_SMS, onlyCallLog, onlySMS;
    private Bundle bundle;
    /**
     * Tallies per call and message type. getCallLogData resets the call counters on each run,
     * while the SMS counters are set to zero only in onCreate.
     */
    int sms_sendCounter, sms_receivedCounter, dialedCallsCounter, receivedCallCounter, missedCallCounter, rejectedCallCounter;
    String phoneNumber, contactName;

    /**
     * 1 exports calls and messages, 2 only calls, 3 only messages. validation sets it, and it is
     * read both when collecting data and when writing the PDF sections.
     */
    private int optionSelection = 1;


    /**
     * Generation is refused while a task runs. The folder button tries to open the export folder
     * through a folder-typed view intent, and falls back to a Utility dialog when no app handles
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.generatePDF:
                if (isProcessing) {
                    showSnackBar(getString(R.string.wait), true);
                } else {
                    validation();
                }
                break;
            case R.id.openDefaultFolder:
                // This is the same folder createPdf_Folder writes into: the external storage root
                // plus the app name.
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "resource/folder");
                // resolveActivityInfo returns null when no installed app accepts the intent, so
                // startActivity is called only when the intent can be handled.
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    Utility.alertForOutPutFiles(this, getApplicationContext());
                }
                break;
        }
    }

    /**
     * Binds the views, hides the folder button when storage permission is missing, zeroes the
     * counters and fills the contact header from the launch extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.specific_contact);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
        generatePDFButton.setOnClickListener(this);

        folderButton = (FloatingActionButton) findViewById(R.id.openDefaultFolder);

        // On Android 6 and later the folder button stays hidden until storage write permission
        // exists; verifyPermisssions shows it again when generation starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                folderButton.setVisibility(View.GONE);
            }
        }

        sendEmail = (AppCompatCheckBox) findViewById(R.id.sendEmail);

        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);

        contactNameView = (TextView) findViewById(R.id.specific_contactName);
        contactNumberView = (TextView) findViewById(R.id.specific_contactNumber);

        fileName = "";
        finalFinalName = "";
        phoneNumber = "";
        contactName = "";

        sharedPreference.edit();
        // Counters start at zero for this screen instance. Only the call counters are reset again
        // later, in getCallLogData.
        sms_receivedCounter = 0;
        sms_sendCounter = 0;
        rejectedCallCounter = 0;
        dialedCallsCounter = 0;
        receivedCallCounter = 0;
        missedCallCounter = 0;


        callLog_SMS = (AppCompatRadioButton) findViewById(R.id.printComplete_log);
        onlyCallLog = (AppCompatRadioButton) findViewById(R.id.only_dialedCalls);
        onlySMS = (AppCompatRadioButton) findViewById(R.id.only_receivedCalls);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Toolbar setup is wrapped so that a failure there leaves the screen usable, just without
        // the title and the up arrow.
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }
        // The caller passes the number and name under these keys. Without extras both stay empty,
        // and the queries then fall back to exact matches on an empty address.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneNumber = bundle.getString("incommingNumber");
            contactName = bundle.getString("contactName");
            contactNameView.setText(contactName);
            contactNumberView.setText(phoneNumber);
        }


    }

    /**
     * Each granted result calls validation again, which re-reads the inputs and re-enters
     * verifyPermisssions, so the prompts chain: a READ_SMS grant leads to the storage prompt, then
     * call log, then contacts, and the last grant starts generation. A denial stops the chain with
     * a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST_READ_CALL_LOG) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                validation();
            } else {
                Toast.makeText(this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                validation();
            } else {
                Toast.makeText(this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                validation();
            } else {
                Toast.makeText(this, getResources().getString(R.string.read_sms_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                validation();
            } else {
                Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Validation depends on this cleanup: "\\W" removes every character that isn't a letter, digit
     * or underscore, so "my report-1.pdf" becomes "myreport1pdf". An input made only of such
     * characters ends up empty and gets the error icon instead.
     */
    private void validation() {
        fileName = "";
        String cleanedName = editText_inputFileName.getText().toString().trim().
                replace("\\.", "").replaceAll("\\W", "");
        if (cleanedName.length() > 0) {
            fileName = cleanedName;
            finalFinalName = cleanedName;

            // Both is the default. A checked calls-only or messages-only button overrides it, and
            // if neither is checked the value stays 1.
            optionSelection = 1;    //Both

            if (callLog_SMS.isChecked()) {  //Both
                optionSelection = 1;
            }

            if (onlyCallLog.isChecked()) {    //Only Call Log

                optionSelection = 2;
            } else if (onlySMS.isChecked()) {

                optionSelection = 3;
            }
            // Permissions are checked only after a usable name exists, so a rejected name never
            // triggers prompts.
            verifyPermisssions();
        } else {
            editText_inputFileName.setError(getString(R.string.incorrect_fileName), ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));

        }
    }

    /**
     * On Android 6 and later, one missing permission is requested per call, in the order READ_SMS,
     * WRITE_EXTERNAL_STORAGE, READ_CALL_LOG, READ_CONTACTS, and the method returns; the result
     * callback reruns validation to continue. When all are held, the UI is locked, a spinner is
     * shown and the background task starts.
     */
    private void verifyPermisssions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{android.Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                // Showing the folder button here covers the case where onCreate hid it before
                // storage permission was granted.
                folderButton.setVisibility(View.VISIBLE);

                isProcessing = true;
                processSuccess = true;

                // The email checkbox is locked so its state cannot change while createPdfFile
                // reads it on the background thread.
                sendEmail.setClickable(false);
                generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);

                // If the dialog can't be shown, it is dismissed and nulled so onPostExecute skips
                // it; generation still goes ahead.
                try {
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage(getResources().getString(R.string.wait));
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.show();
                } catch (Exception exp) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
                // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing
                // it on the default serial executor.
                SpecificCallLogGenerator specificCallLogGenerator = new SpecificCallLogGenerator(getApplicationContext());
                specificCallLogGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Below Android 6 both SDK checks here are false, so this branch always goes straight
            // to generation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{android.Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                folderButton.setVisibility(View.VISIBLE);

                isProcessing = true;
                processSuccess = true;

                sendEmail.setClickable(false);
                generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);

                try {
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage(getResources().getString(R.string.wait));
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.show();
                } catch (Exception exp) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
                SpecificCallLogGenerator specificCallLogGenerator = new SpecificCallLogGenerator(getApplicationContext());
                specificCallLogGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Runs data collection and PDF writing off the UI thread. It reads and writes the activity's
     * fields directly, so the lists, counters and flags are shared with the UI thread.
     */
    private class SpecificCallLogGenerator extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public SpecificCallLogGenerator(Context context) {
            mContext = context;
        }

        protected Void doInBackground(Void... params) {
            // doInBackground runs on a pool thread, so the button label is changed through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.collecting_data));
                }
            });
            // Calls are read only for options 1 and 2, messages only for 1 and 3. createPdfFile
            // uses the same tests to choose sections, so a list that wasn't refreshed is never
            // printed.
            if (optionSelection == 1 || optionSelection == 2) {
                getCallLogData();
            }
            if (optionSelection == 1 || optionSelection == 3) {
                getSMSConversaion();
            }
            // A null folder means it could not be created, which counts as a failure and nothing
            // is written.
            String folderName = createPdf_Folder();

            if (folderName != null) {

                try {
                    createPdfFile(folderName);
                } catch (Exception exp) {
                    processSuccess = false;
                    System.out.print("exception");
                }

            } else {
                processSuccess = false;
            }
            System.out.print("");
            return null;
        }

        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Runs on the UI thread after doInBackground, so runOnUiThread executes its body at once.
         * It restores the button, unlocks the checkbox, clears isProcessing and reports the
         * result.
         */
        protected void onPostExecute(Void result) {

            runOnUiThread(new Runnable() {
                public void run() {

                    generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
                    generatePDFButton.setText(R.string.generate);
                    generatePDFButton.setClickable(true);
                    isProcessing = false;
                    sendEmail.setClickable(true);
                    // showSnackBar's second argument selects red when true, so a failed run is
                    // shown in red and a successful one in the normal color.
                    showSnackBar(getString(processSuccess ? R.string.created_success : R.string.created_failed), !processSuccess);
                    if (pDialog != null) {

                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
            });
        }
    }

    //METHOD TO GET SMS CONVERSATION FOR A SPECIFIC NUMBER
    public void getSMSConversaion() {
        // Thread ids are gathered in two passes, from the conversations view and from the message
        // table, using the same address matching. Each thread is then read newest first, and sent
        // and received rows are collected into specificContact_messageLogList.
        List<String> categoriesTemp = new ArrayList<String>();
        specificContact_messageLogList = new ArrayList<ContactLog_Specific>();

        // A set, so a thread found by both passes is read only once.
        Set<String> threadIds = new HashSet<String>();

        // for threadID of conversation
        Uri uriSmsThreadConversation = Uri.parse("content://sms/conversations/");

        // The number is cut down to national digits and its first three characters are dropped;
        // the leading % then lets LIKE match any address ending in the rest. For example, "+1
        // 415-555-0123" in the US becomes "4155550123", then "5550123", giving "%5550123".
        String whereConditionValueCOnversation[] = {"%" + threeCharacterSubStringFunction(trimNumberFucntion(phoneNumber))};
        String whereConditionCOnersation = " address like ?";

        // numbers that can't be parsed are matched exactly
        if (!isValidNumberFucntion(phoneNumber)) {
            whereConditionCOnersation = " address=?";
            whereConditionValueCOnversation = new String[]{phoneNumber};
        }

        // A null cursor or a failed read ends the loop through the empty catch, leaving the set
        // with whatever was collected.
        Cursor conversationThreadCursor = getContentResolver().query(uriSmsThreadConversation, new String[]{"thread_id"},
                whereConditionCOnersation, whereConditionValueCOnversation, null);
        try {
            while (conversationThreadCursor.moveToNext()) {
                threadIds.add(conversationThreadCursor.getString(0));
            }
        } catch (Exception exp) {

        } finally {
            if (conversationThreadCursor != null && !conversationThreadCursor.isClosed()) {
                conversationThreadCursor.close();
            }
            System.out.println(threadIds);
        }

        String whereConditionCOnersation1 = " address=\"" + phoneNumber + "\"";

        Uri uriSms = Uri.parse("content://sms");
        Uri uriSmsThread = Uri.parse("content://sms");
        // Same matching rules as the first pass, applied to the message table itself; the thread
        // ids found are added to the same set.
        String whereConditionValue[] = {"%" + threeCharacterSubStringFunction(trimNumberFucntion(phoneNumber))};
        String whereCondition = " address like ?";
        // numbers that can't be parsed are matched exactly
        if (!isValidNumberFucntion(phoneNumber)) {
            whereCondition = " address=?";
            whereConditionValue = new String[]{phoneNumber};
        }

        // for threadID of conversation
        Cursor smsThreadCursor = getContentResolver().query(uriSmsThread, new String[]{"thread_id"},
                whereCondition, whereConditionValue, null);

        try {
            while (smsThreadCursor.moveToNext()) {
                threadIds.add(smsThreadCursor.getString(0));
            }
        } catch (Exception exp) {

        } finally {
            if (smsThreadCursor != null && !smsThreadCursor.isClosed()) {
                smsThreadCursor.close();
            }
        }

        for (String threadId : threadIds) {

            // threadId comes from the thread_id column returned by the provider.
            whereCondition = " thread_id=" + threadId;

            // "date DESC" puts the newest message first, so rows with identical timestamps sit
            // next to each other for the tempTime check below.
            Cursor cursor = getContentResolver().query(uriSms, new String[]{"thread_id", "address", "date", "body", "type"},
                    whereCondition, null, "date DESC");
            String tempTime = "";

            System.out.println(cursor.getCount());

            try {
                while (cursor.moveToNext()) {
                    ContactLog_Specific viewContact_messageLog = new ContactLog_Specific();

                    // The millisecond timestamp is formatted to minute precision and parsed back,
                    // so the stored Date drops seconds: 12:30:45 becomes 12:30:00.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
                    String time = cursor.getString(2);
                    String dateString = formatter.format(new Date(Long.parseLong(time)));

                    viewContact_messageLog.setDate(formatter.parse(dateString));
                    String type = cursor.getString(4);

                    // A row whose raw date string equals the last kept row's is skipped as a
                    // duplicate. Only type 1 (received) and type 2 (sent) rows are kept, so other
                    // message types are ignored.
                    if (tempTime.equalsIgnoreCase(time)) {
                    } else if (type.equals("2") || type.equals("1")) {

                        if (type.equals("2")) {
                            sms_sendCounter++;
                        }
                        if (type.equals("1")) {
                            sms_receivedCounter++;
                        }

                        tempTime = time;
                        String address = cursor.getString(1);
                        String body = cursor.getString(3);
                        // Sent messages become log type 0 and received ones type 1, the values
                        // printSpecificSMSConversation switches on.
                        if (type.equals("2")) {
                            viewContact_messageLog.setLogType(0);
                        } else {
                            viewContact_messageLog.setLogType(1);
                        }
                        viewContact_messageLog.setTime(dateString);
                        viewContact_messageLog.setMessageBody(body);
                        viewContact_messageLog.setPhoneNumber(address);


                        specificContact_messageLogList.add(viewContact_messageLog);
                    }
                }
            } catch (Exception exp) {

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // Sorting after all threads are read merges them into one list, ordered by
        // ContactLog_Specific's own comparison.
        Collections.sort(specificContact_messageLogList);
    }

    // method to check if the contact is valid
    public Boolean isValidNumberFucntion(String number) {

        // The region is taken from the SIM first, then from the 2digitCountryCode preference, and
        // finally defaults to "us". A TelephonyManager failure is swallowed, leaving the empty
        // string that triggers the fallback.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String returnString = number;
        String countryCode = "";

        // trying to get the country code from the SIM
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
            String CountryID = tm.getNetworkCountryIso();

        } catch (Exception exp) {

        }

        if (countryCode.equalsIgnoreCase("")) {
            String sharedCode = sharedPreference.getString("2digitCountryCode", null);
            if (sharedCode == null) {
                countryCode = "us";
            } else {
                countryCode = sharedCode;
            }
        }

        Boolean isPossible = false;
        try {
            // libphonenumber region codes are upper case, hence the conversion. isPossibleNumber
            // is a length check for the region, so an unparseable string, or one of impossible
            // length, yields false and the SMS queries switch to exact matching.
            countryCode = countryCode.toUpperCase();
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(returnString, countryCode);
            isPossible = phoneUtil.isPossibleNumber(parsedNumber);
        } catch (NumberParseException e) {

            isPossible = false;
        }
        return isPossible;
    }

    // TO GET THE CALL LOG FOR A SPECIFIC NUMBER
    public void getCallLogData() {
        // Call counters are reset on each run, so a second export does not add to the first.
        rejectedCallCounter = 0;
        dialedCallsCounter = 0;
        receivedCallCounter = 0;
        missedCallCounter = 0;

        specificContact_CallLogList = new ArrayList<ContactLog_Specific>();
        String whereConditionValue[] = {"%" + threeCharacterSubStringFunction(trimNumberFucntion(phoneNumber))};

        String strOrder = "date" + " " + "DESC";
        Uri callUri = Uri.parse("content://call_log/calls");
        String where = "number like ?";

        // short numbers are matched exactly
        if (phoneNumber.length() <= 6) {
            where = "number= ?";
            // Six characters or fewer, for example "12345", are matched only as that exact number
            // rather than through the suffix pattern.
            whereConditionValue = new String[]{phoneNumber};
        }

        Cursor cur = null;
        try {
            // Any exception, including a null cursor or a non-numeric column, ends the loop but
            // keeps the rows read so far.
            cur = getApplicationContext().getContentResolver().query(callUri, null, where, whereConditionValue, strOrder);

            while (cur.moveToNext()) {

                String callLogID = cur.getString(cur.getColumnIndex(CallLog.Calls._ID));
                String callNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
                String callDate = cur.getString(cur.getColumnIndex(CallLog.Calls.DATE));

                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd-MMM-yyyy", Locale.getDefault());
                String dateString = formatter.format(new Date(Long.parseLong(callDate)));


                String callType = cur.getString(cur.getColumnIndex(CallLog.Calls.TYPE));
                Long durationLong = Long.valueOf(cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION)));

                // Worked example: 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                // seconds, so "01:02:05".
                String durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(durationLong),
                        TimeUnit.SECONDS.toMinutes(durationLong) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.SECONDS.toSeconds(durationLong) % TimeUnit.MINUTES.toSeconds(1));


                ContactLog_Specific viewContact_CallLog = new ContactLog_Specific();

                int callTypeInt = Integer.parseInt(callType);

                // Incoming and outgoing are exclusive, and missed and rejected are tested
                // separately. Because the type values are distinct, each row adds to at most one
                // counter.
                if (callTypeInt == CallLog.Calls.INCOMING_TYPE) {
                    receivedCallCounter++;
                } else if (callTypeInt == CallLog.Calls.OUTGOING_TYPE) {
                    dialedCallsCounter++;
                }
                if (callTypeInt == CallLog.Calls.MISSED_TYPE) {
                    missedCallCounter++;
                }
                if (callTypeInt == CallLog.Calls.REJECTED_TYPE) {
                    rejectedCallCounter++;
                }
                // The raw provider type is stored, so printSpecificCallLog compares it against the
                // same CallLog.Calls constants.
                viewContact_CallLog.setLogType(Integer.parseInt(callType));
                viewContact_CallLog.setPhoneNumber(callNumber);
                viewContact_CallLog.setLogID(callLogID);
                viewContact_CallLog.setTime(dateString);
                viewContact_CallLog.setCallDuration(durationText);

                specificContact_CallLogList.add(viewContact_CallLog);
            }
        } catch (Exception exp) {

        } finally {
            System.out.print(dialedCallsCounter);
            System.out.print(receivedCallCounter);
            System.out.print(rejectedCallCounter);
            System.out.print(missedCallCounter);
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
    }

    // to get trim number to show
    public String trimNumberFucntion(String number) {

        // The number is formatted in national form for the SIM or fallback region, then brackets,
        // "-+.^:," and whitespace are stripped, so "(415) 555-0123" becomes "4155550123". If
        // parsing fails, only whitespace is removed from the input.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String returnString = number;
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Exception exp) {

        }

        if (countryCode.equalsIgnoreCase("")) {
            String sharedCode = sharedPreference.getString("2digitCountryCode", null);
            if (sharedCode == null) {
                countryCode = "us";
            } else {
                countryCode = sharedCode;
            }
        }

        try {
            countryCode = countryCode.toUpperCase();
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(returnString, countryCode);
            returnString = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).
                    replaceAll("[\\[\\](){}]", "").replaceAll("[-+.^:,]", "").replaceAll("\\s+", "");
        } catch (NumberParseException e) {
            returnString = number.replaceAll("\\s+", "");
        }
        return returnString;
    }

    // method to get subString of the number
    public String threeCharacterSubStringFunction(String number) {
        // substring(3) drops the first three characters. A shorter string throws, and the
        // exception is caught, so "12" comes back unchanged while "123" becomes empty.
        try {

            number = number.substring(3);
        } catch (Exception exp) {

        }
        return number;
    }

    // on click for all buttons
    public void buttonClicked(View v) {

        // Same dispatch as onClick, with the activity passed as the fallback dialog's owner.
        switch (v.getId()) {
            case R.id.generatePDF:
                if (isProcessing) {
                    showSnackBar(getString(R.string.wait), true);
                } else {
                    validation();
                }
                break;
            case R.id.openDefaultFolder:
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "resource/folder");
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    Utility.alertForOutPutFiles(Specific_Contact.this, getApplicationContext());
                }
                break;
        }
    }

    // for getting folder path
    private String createPdf_Folder() {

        // mkdirs does nothing when the folder already exists. exists() then decides whether the
        // path or null is returned, and null makes doInBackground mark the run as failed.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();
        if (myDir.exists()) {
            return myDir.toString();
        } else {
            return null;
        }
    }

    // writes the PDF report into the given folder
    private void createPdfFile(String folderName) throws FileNotFoundException,
            DocumentException {
        // Writes the sections in order into "<folder>/<name>.pdf". The email chooser and the
        // viewer are started only after close, so other apps receive a finished file.
        Document document = new Document();
        try {

            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.generating));
                }
            });
            // change filename here
            finalFinalName = folderName + "/" + fileName.trim();

            File myFile = new File(finalFinalName + ".pdf");

            document = new Document();


            // The writer binds the document to the file stream, so content added after open goes
            // into the file.
            PdfWriter.getInstance(document, new FileOutputStream(myFile));
            document.open();
            addMetaData(document);
            addTitlePage(document);
            if (optionSelection == 1 || optionSelection == 2) {
                //print call logs
                printSpecificCallLog(document);
            }
            if (optionSelection == 1 || optionSelection == 3) {
                //print sms conversation
                printSpecificSMSConversation(document);
            }
            add_Discalaimer(document);

            document.close();

            // sendEmail reads finalFinalName, so it must come after the path assignment above.
            if (sendEmail.isChecked()) {

                sendEmail();
            }

            // Opens the saved file in a PDF viewer through a file Uri. This call is made from the
            // background thread.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            startActivity(intent);

        } catch (Exception exp) {
            // Any failure while writing, emailing or opening marks the run as failed; closing here
            // ends the partly written document.
            processSuccess = false;
            document.close();
        }
    }

    /**
     * Appends two footnote lines in the 7-point italic font after a blank line, at the end of
     * every report.
     */
    private void add_Discalaimer(Document document) throws DocumentException {

        document.add(Chunk.NEWLINE);
        Paragraph p = new Paragraph("* Error and ommission expected", smallBoldMM);
        document.add(p);

        Paragraph p1 = new Paragraph("** Acme Reports/Sample Labs LLC is not responsible for any kind of data loss", smallBoldMM);
        document.add(p1);
    }

    // opens a chooser to share the generated PDF by email
    private void sendEmail() {
        // Shares the file just written through an ACTION_SEND chooser with a preset recipient and
        // subject. The attachment is a file Uri built from finalFinalName plus ".pdf".
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String pdfFilePath = root + "/" + getString(R.string.app_name);
        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        String to[] = {"user@mail.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }

    // NETHOD TO PRINT SMS CONVERSATION OF THE SPECIFIC NUMBER
    private void printSpecificSMSConversation(Document document) throws DocumentException {
        // Prints a centered heading with the contact's name and number, then a one-column table at
        // 90% width in which each message takes three rows: author, body and timestamp.
        float[] columnWidthsTemp = {3f};

        //CREATING TITLE
        PdfPTable titleTable = new PdfPTable(columnWidthsTemp);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100);

        // When both sections are printed, the call table comes first, so a blank line separates
        // the two.
        if (optionSelection == 1) {
            document.add(Chunk.NEWLINE);
        }
        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.conversation_detail) + " " + contactName + "( " + phoneNumber + " )",
                innerTitleFont));
        cellsTemp.setBorder(PdfPCell.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);
        document.add(titleTable);


        PdfPCell cell;
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(90);

        for (ContactLog_Specific smsConversation : specificContact_messageLogList) {

            // Received messages (type 1) are left-aligned in black under the contact's name with
            // 200 points of right padding. Sent ones (type 0) are right-aligned in blue under "Me"
            // with 200 points of left padding. Together this gives a chat-like layout.
            if (smsConversation.getLogType() == 1) {

                cell = new PdfPCell(new Phrase(contactName, senderName));
                cell.setPadding(0);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(PdfPCell.NO_BORDER);
                cell.setPaddingTop(6f);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(smsConversation.getMessageBody(), senderText));
                cell.setPadding(0);
                cell.setPaddingTop(4f);
                cell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
                cell.setBorder(PdfPCell.NO_BORDER);
                cell.setPaddingRight(200f);
                table.addCell(cell);

                // Date.toString prints the date in Java's fixed format; seconds always show 00
                // because the date was truncated to the minute when it was read.
                cell = new PdfPCell(new Phrase(smsConversation.getDate().toString(), senderTextTime));
                cell.setPadding(0);
                cell.setPaddingTop(4f);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);
            } else if (smsConversation.getLogType() == 0) {

                cell = new PdfPCell(new Phrase("Me", receiverName));
                cell.setPadding(0);
                cell.setPaddingTop(6f);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(smsConversation.getMessageBody(), receiverText));
                cell.setPaddingLeft(200f);
                cell.setPaddingTop(4f);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(smsConversation.getDate().toString(), receiverTextTime));
                cell.setPadding(0);
                cell.setPaddingTop(4f);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(cell);
            }
        }

        document.add(table);
    }

    // to add specific number of line
    private static void addEmptyLine(Paragraph paragraph, int number) {
        // Adds one single-space paragraph per requested line; a zero or negative count adds
        // nothing.
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    private void addMetaData(Document document) {
        // Fills the PDF's title, subject, keywords, author and creator properties; the title and
        // keywords both use the app name.
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.report_title));
        document.addKeywords(getString(R.string.app_name));
        document.addAuthor("Acme Reports");
        document.addCreator("Acme Reports");
    }

    // to add title page
    private void addTitlePage(Document document) throws DocumentException {

        // The drawable is rendered to PNG bytes because iText's Image reads encoded image data,
        // not an Android Bitmap. It is then scaled to 75×75 points and centered above the report
        // title.
        Image image = null;
        try {
            Drawable d = ContextCompat.getDrawable(this, R.drawable.contact_pdf);
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            image = Image.getInstance(bitmapData);


        } catch (IOException e) {
            e.printStackTrace();
        }

        image.scaleAbsolute(75f, 75f);
        image.setAlignment(Element.ALIGN_CENTER);
        document.add(image);


        // A one-element width array gives a single full-width column, so each cell spans its row.
        float[] columnWidths = {3f};

        //CREATING TITLE
        PdfPTable titleTable = new PdfPTable(columnWidths);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100);

        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
        cellsTemp.setBorder(PdfPCell.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        // The disclaimer string sits directly under the title in the smallest italic font.
        PdfPCell cellsTemp1 = new PdfPCell(new Paragraph(getString(R.string.disclaimer), smallBoldMM));
        cellsTemp1.setBorder(PdfPCell.NO_BORDER);
        cellsTemp1.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp1);

        document.add(titleTable);

        Paragraph preface = new Paragraph();
        // current date followed by one empty line
        preface.add(new Paragraph("" + new Date(), smallBoldM));
        addEmptyLine(preface, 1);
        document.add(preface);
    }

    // initializing images to be used in pdf
    private void initializeImagesForPDF() {
        // All four icons are reset to null first. Each drawable is then turned into PNG bytes and
        // a 15×15-point iText image; if one conversion throws, that icon and the ones after it
        // stay null.
        missedCallImage = null;
        receivedCallImage = null;
        dailedCallImage = null;
        rejectedCallImage = null;

        try {

            Drawable drawable1 = ContextCompat.getDrawable(Specific_Contact.this, R.drawable.missed);
            Bitmap bitmap = ((BitmapDrawable) drawable1).getBitmap();
            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
            byte[] bitmapData1 = stream1.toByteArray();
            missedCallImage = Image.getInstance(bitmapData1);
            missedCallImage.scaleAbsolute(15f, 15f);

            drawable1 = ContextCompat.getDrawable(Specific_Contact.this, R.drawable.received);
            bitmap = ((BitmapDrawable) drawable1).getBitmap();
            stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
            bitmapData1 = stream1.toByteArray();
            receivedCallImage = Image.getInstance(bitmapData1);
            receivedCallImage.scaleAbsolute(15f, 15f);

            drawable1 = ContextCompat.getDrawable(Specific_Contact.this, R.drawable.dailed);
            bitmap = ((BitmapDrawable) drawable1).getBitmap();
            stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
            bitmapData1 = stream1.toByteArray();
            dailedCallImage = Image.getInstance(bitmapData1);
            dailedCallImage.scaleAbsolute(15f, 15f);

            drawable1 = ContextCompat.getDrawable(Specific_Contact.this, R.drawable.missed);
            bitmap = ((BitmapDrawable) drawable1).getBitmap();
            stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
            bitmapData1 = stream1.toByteArray();
            rejectedCallImage = Image.getInstance(bitmapData1);
            rejectedCallImage.scaleAbsolute(15f, 15f);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    //CREATE SPECIFIC CALL LOG PDF
    private void printSpecificCallLog(Document document) {

        // Writes a centered heading, then a five-column table: number, time, duration, type label
        // and icon.
        try {

            float[] columnWidthsTemp = {3f};

            //CREATING TITLE
            PdfPTable titleTable = new PdfPTable(columnWidthsTemp);
            titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            titleTable.setWidthPercentage(100);

            PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.calllog_specific) + " " + contactName + "( " + phoneNumber + " )",
                    innerTitleFont));
            cellsTemp.setBorder(PdfPCell.NO_BORDER);
            cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
            titleTable.addCell(cellsTemp);
            document.add(titleTable);

            document.add(Chunk.NEWLINE);


            // The relative widths total 11.2, so the three text columns get about 26.8% each, the
            // type label about 13.4% and the icon about 6.3%.
            float[] columnWidths = {3f, 3f, 3f, 1.5f, .7f};

            //CREATING A TABLE
            PdfPTable table = new PdfPTable(columnWidths);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.setWidthPercentage(100);

            table.addCell(new Phrase(getString(R.string.number), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.timeDisplay), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.duration), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.type), defaultHeaderFont));
            table.addCell(new Phrase(" ", FontFactory.getFont("Courier-Bold", 15)));

            // setHeaderRows(1) makes the first row a header that repeats on every page. Its cells,
            // added with the default cell's settings, are then recolored one by one.
            table.setHeaderRows(1);
            PdfPCell[] cells = table.getRow(0).getCells();
            for (int j = 0; j < cells.length; j++) {
                cells[j].setBackgroundColor(new BaseColor(12, 136, 178));
                cells[j].setBorderColor(BaseColor.DARK_GRAY);
                cells[j].setBorderWidth(1.4f);
                cells[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
            }


            // Icons are rebuilt just before the rows that use them.
            initializeImagesForPDF();

            for (ContactLog_Specific callLog : specificContact_CallLogList) {

                table.addCell(callLog.getPhoneNumber());

                table.addCell(callLog.getTime());
                table.addCell(callLog.getCallDuration());
                String logType = "";
                // A call of another type, such as voicemail, gets an empty icon cell and label.
                PdfPCell cell2 = new PdfPCell(new Phrase(""));
                if (callLog.getLogType() == CallLog.Calls.OUTGOING_TYPE) //dailed
                {
                    logType = "Dialed";
                    // The false argument keeps each icon at its 15-point size instead of fitting
                    // it to the cell.
                    cell2 = new PdfPCell(dailedCallImage, false);
                } else if (callLog.getLogType() == CallLog.Calls.INCOMING_TYPE) {
                    logType = "Received";
                    cell2 = new PdfPCell(receivedCallImage, false);
                } else if (callLog.getLogType() == CallLog.Calls.MISSED_TYPE) {
                    logType = "Missed";
                    cell2 = new PdfPCell(missedCallImage, false);
                } else if (callLog.getLogType() == CallLog.Calls.REJECTED_TYPE) {
                    logType = "Rejected";
                    cell2 = new PdfPCell(rejectedCallImage, false);
                }

                // The label goes in the fourth column and the icon cell in the fifth, completing
                // the five-cell row.
                table.addCell(logType);
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell2);
            }

            document.add(table);
            document.add(Chunk.NEWLINE);
        } catch (Exception exp) {
            // A failure is only printed. createPdfFile then carries on with the message section
            // and the disclaimer.
            System.out.println(exp.getMessage());
        }
    }

    /**
     * typeCheck true paints the text background red, for warnings and failures; false uses the
     * buttonSelection color. The snackbar view's padding is removed before the text view is
     * colored.
     */
    private void showSnackBar(String snackBarText, boolean typeCheck) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setPadding(0, 0, 0, 0);
        TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        if (typeCheck) {
            tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        } else {
            tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.buttonSelection));
        }
        snackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu that holds the where-are-my-files item handled below.
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow enabled in onCreate) closes the screen. Unknown items go to the
        // superclass, whose result is returned.
        boolean checkFlag = true;
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();

                break;
            case R.id.whereIsMyFiles:

                alertForOutPutFiles();

                break;
            default:
                checkFlag = super.onOptionsItemSelected(item);
        }
        return checkFlag;
    }

    /**
     * Shows the export folder path in a non-cancelable dialog. The OK button's empty listener
     * still dismisses it, as positive buttons do by default, and it is the only way to close the
     * dialog.
     */
    private void alertForOutPutFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Specific_Contact.this);

        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);

        TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);

        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + getString(R.string.app_name);

        filePath.setText(root);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.show();
    }
}
