/*
 * Backs up the device call log to an XML file in the app folder on external storage, and restores
 * call log entries from such a file. A backup reads every call from the call log content provider
 * into callLog_detailList on a background task, then writes that list using tag names held in
 * string resources. A restore has the user pick a file, checks it, keeps its path in
 * backUpFilePath, then parses every callLog element and inserts each one back into the provider.
 * Both paths request missing runtime permissions and resume from onRequestPermissionsResult. Both
 * also share pDialog, isProcessing and the backup outcome fields between the UI thread and the
 * worker thread.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrofen.pdfexporterpremium.Models.CallLog_Detail_backupRestore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class calllog_backup_restore_activity extends AppCompatActivity implements View.OnClickListener {


    private Button callLogBackUpButtonXML, callLogRestoreChooseFile_xml, callLogRestoreValidateFile_xml, callLogRestoreRestoreFile_xml;
    private TextView backupStatistics, outputFilePath, callLogRestoreFile;

    /**
     * Progress dialog for a running backup or restore. It is created on the UI thread before a
     * task starts and dismissed and set to null in that task's onPostExecute; the restore worker
     * changes its message only through runOnUiThread.
     */
    private ProgressDialog pDialog;
    SimpleDateFormat df;
    private Menu menu;
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor prefsEditr;
    /**
     * Set when a backup task starts and cleared in either task's onPostExecute. A backup click
     * while it is set only shows a wait snackbar and starts nothing.
     */
    private Boolean isProcessing = false;
    /**
     * Outcome of the latest backup. backUpCallLog resets both fields before the task starts,
     * the worker and createXMLForBackup overwrite them on failure, and onPostExecute chooses its
     * dialog from them.
     */
    private Boolean createProcessSuccess = false;
    private String createProcessSuccessString = "";
    /**
     * fileName and finalFinalName hold the cleaned name from validationForCallLogBackup. rootPath
     * is the app folder on external storage, used for the live output path preview.
     */
    private String fileName = "", finalFinalName = "", rootPath;
    private CoordinatorLayout coordinatorLayout;

    private EditText editText_inputFileName;
    /**
     * Set to false at declaration and again in onCreate, and set nowhere else here, so
     * showSnackBar always takes its snackbar branch.
     */
    private boolean internetConnection = false;
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult use to send each result
     * back to the step that asked for it, so every value must stay distinct.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_CallLog = 6;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE = 5;
    private static final int PERMISSIONS_REQUEST_READ_CallLog = 1;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_CREATE = 4;
    private static final int PICKFILE_REQUEST_CODE = 3;
    /**
     * Path of the last picked file that passed validation. It is null until then, and both the
     * restore button and restoreCallLog refuse to run while it is null or empty.
     */
    private String backUpFilePath = null;
    /**
     * Scratch result for readXMLFileToValidate. It is reset to false before each check and again
     * once a file has been accepted.
     */
    private Boolean validateFileBoolean = false;

    // Resolves every external entity to empty content so a chosen backup file cannot pull in outside data
    static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Shared entry list. getCallLogData fills it on the backup worker and readXMLFileToRestore
     * replaces it on the restore worker; dialogs and statistics read its size after the task ends.
     */
    private List<CallLog_Detail_backupRestore> callLog_detailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_backup_restore);

        callLog_detailList = new ArrayList<>();

        callLogBackUpButtonXML = (Button) findViewById(R.id.callLogBackUpButton_xml);
        callLogRestoreChooseFile_xml = (Button) findViewById(R.id.callLogRestoreChooseFile_xml);
        callLogRestoreValidateFile_xml = (Button) findViewById(R.id.callLogRestoreValidateFile_xml);
        callLogRestoreRestoreFile_xml = (Button) findViewById(R.id.callLogRestoreRestoreFile_xml);
        callLogRestoreChooseFile_xml = (Button) findViewById(R.id.callLogRestoreChooseFile_xml);
        backupStatistics = (TextView) findViewById(R.id.backupStatistics);
        outputFilePath = (TextView) findViewById(R.id.outputFilePathWithFinalName);
        callLogRestoreFile = (TextView) findViewById(R.id.smsRestoreFile);
        // Same folder that createPdf_Folder creates, so the preview path matches where the backup
        // is written.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + getString(R.string.app_name);

        callLogBackUpButtonXML.setOnClickListener(this);
        callLogRestoreChooseFile_xml.setOnClickListener(this);
        callLogRestoreValidateFile_xml.setOnClickListener(this);
        callLogRestoreRestoreFile_xml.setOnClickListener(this);

        internetConnection = false;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);


        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(getString(R.string.callLogBackupRestore));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } catch (Exception e) {

        }

        // Counts visits to this screen under showCallLogBNR. A missing key reads as 0, so the
        // first visit stores 1.
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        Integer alertCounterInt = sharedPreference.getInt("showCallLogBNR", 0);
        prefsEditr = sharedPreference.edit();
        prefsEditr.putInt("showCallLogBNR", alertCounterInt + 1).commit();
        // The info alert appears on every visit until its OK button stores callLogBackUPAlert = 1.
        // The dialog cannot be cancelled, so OK is the only way to close it.
        Integer showAlert = sharedPreference.getInt("callLogBackUPAlert", 0);
        if (showAlert == 0) {
            alertForOnlyCallLog();
        }


        // Any edit hides the last backup statistics and previews the output path. Typing "calls"
        // shows rootPath + "/calls.xml", but the name is cleaned only when a backup starts, so the
        // preview can differ from the real file name.
        editText_inputFileName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                backupStatistics.setText("");
                backupStatistics.setVisibility(View.GONE);
                outputFilePath.setText(rootPath + "/" + s.toString() + ".xml");
            }
        });
    }


    /**
     * One-time notice dialog. The flag is written only from the OK handler, so leaving the screen
     * without pressing OK shows the notice again on the next visit.
     */
    private void alertForOnlyCallLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyleBlue);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.dearUser));
        builder.setIcon(R.drawable.ic_info);
        builder.setMessage(getResources().getString(R.string.onlyAvailableCallBackup));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                prefsEditr.putInt("callLogBackUPAlert", 1).commit();
            }
        });
        builder.show();
    }


    @Override
    public void onClick(View v) {

        // Sends button clicks to the backup or restore flow by view id.
        switch (v.getId()) {

            case R.id.callLogBackUpButton_xml:
                // Stops a second backup from starting while one task is still running.
                if (isProcessing) {
                    showSnackBar(getString(R.string.wait), true);
                } else {
                    validationForCallLogBackup();
                }

                break;

            case R.id.callLogRestoreValidateFile_xml:
            case R.id.callLogRestoreChooseFile_xml:
                openPOPUpForFileChooser();
                break;

            case R.id.callLogRestoreRestoreFile_xml:
                // A restore needs a file that has already passed validation in onActivityResult.
                if (backUpFilePath == null || backUpFilePath.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please choose file first", Toast.LENGTH_LONG).show();
                } else {
                    restoreCallLog();
                }
                break;
        }
    }

    /**
     * Tells the user where backups are saved by default, then opens the system file chooser only
     * when they tap proceed; the dialog itself picks nothing.
     */
    private void openPOPUpForFileChooser() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Call Log Restore Process");
        builder.setIcon(R.drawable.ic_info);

        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();

        String introText = "Please Choose Call Log Backup file (XML) created with E2PDF Pro.\nDefault Path of Backup file in Mobile Internal Storage is as follow\n\n";
        SpannableString graySpannable = new SpannableString(introText);
        graySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.bpDark_gray)), 0, graySpannable.length(), 0);
        messageBuilder.append(graySpannable);


        // Built the same way as rootPath, so the hint names the folder that backups are written
        // to.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String internalStorage = root + "/" + getString(R.string.app_name);
        SpannableString internalStorageSpannable = new SpannableString(internalStorage);
        internalStorageSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.bg_msg_you)), 0, internalStorageSpannable.length(), 0);
        messageBuilder.append(internalStorageSpannable);

        builder.setMessage(messageBuilder);
        builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                openFileChooser("");
            }
        });
        builder.show();
    }


    /**
     * Builds the coloured success message for a finished backup from the entry count and the file
     * path. The path is rebuilt from outPutFilePath and fileName the same way createXMLForBackup
     * names the file, so 12 entries saved under name "calls" show "12 Call Log has been backup..."
     * followed by the folder path plus "/calls.xml".
     */
    private SpannableStringBuilder createColoredString(String outPutFilePath) {

        String backupFilePath = outPutFilePath + "/" + fileName.trim() + ".xml";


        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();

        String countText = callLog_detailList.size() + " Call Log has been backup. Backup file is created in ";
        SpannableString graySpannable = new SpannableString(countText);
        graySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.bpDark_gray)), 0, graySpannable.length(), 0);
        messageBuilder.append(graySpannable);


        String internalStorage = "Mobile Internal Storage \n\n";
        SpannableString internalStorageSpannable = new SpannableString(internalStorage);
        internalStorageSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.bg_msg_you)), 0, internalStorageSpannable.length(), 0);
        messageBuilder.append(internalStorageSpannable);


        SpannableString redSpannable = new SpannableString(backupFilePath + "\n\n");
        redSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.red)), 0, redSpannable.length(), 0);
        messageBuilder.append(redSpannable);

        SpannableString noteSpannable = new SpannableString("Save this file and use it to restore Call Log");
        noteSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.bpDark_gray)), 0, noteSpannable.length(), 0);
        messageBuilder.append(noteSpannable);

        return messageBuilder;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the two permissions one at a time and returns after each request. When a request is
     * granted, onRequestPermissionsResult calls this method again, so the chain moves on to the
     * next missing permission. Only when both are held does it show the dialog and start the
     * restore task.
     */
    private void restoreCallLog() {


        if (backUpFilePath == null || backUpFilePath.equals("")) {
            Toast.makeText(getApplicationContext(), "Please choose file first", Toast.LENGTH_LONG).show();

        } else {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_CALL_LOG);


                if (permission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG}, PERMISSIONS_REQUEST_WRITE_CallLog);
                    return;
                }
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);


                if (permission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE);
                    return;
                }
            }

            // If building or showing the dialog throws, pDialog is dismissed and set to null so
            // the null check in onPostExecute skips it.
            try {
                this.pDialog = new ProgressDialog(this);
                this.pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.pDialog.setCancelable(false);
                this.pDialog.setMessage(this.getString(R.string.performingRestore));
                this.pDialog.show();
            } catch (Exception e) {
                if (this.pDialog != null) {
                    this.pDialog.dismiss();
                    this.pDialog = null;
                }
            }

            // The task runs on the shared thread pool rather than the default serial executor, so
            // it does not wait behind other AsyncTasks.
            new AsyncTaskRestoreCallLogBackup(this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }


    }


    /**
     * Reads the chosen backup file and inserts every entry on a pool thread, reporting progress
     * through pDialog on the UI thread.
     */
    private class AsyncTaskRestoreCallLogBackup extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        // How many entries were inserted; onPostExecute reports a failure when none were.
        private int restored = 0;

        public AsyncTaskRestoreCallLogBackup(Context context) {
            mContext = context;
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Counts successful inserts only. The label shows counter + 1, so if the first two of
            // five entries fail, the fifth entry shows "3 / 5".
            int counter = 0;

            runOnUiThread(new Runnable() {
                public void run() {
                    pDialog.setMessage(getString(R.string.readingData));
                }
            });


            // Replaces the shared list with the parsed entries. A parse error returns the entries
            // read before it, and an empty list makes the loop insert nothing.
            callLog_detailList = readXMLFileToRestore();

            for (int count = 0; count < callLog_detailList.size(); count++) {


                // The anonymous Runnable can only capture a final local, so the current count is
                // copied first.
                final int counterNumber = counter + 1;
                runOnUiThread(new Runnable() {
                    public void run() {
                        pDialog.setMessage(getString(R.string.restoringData) + " " + String.valueOf(counterNumber) + " / " + String.valueOf(callLog_detailList.size()));
                    }
                });

                CallLog_Detail_backupRestore callLog_detail_backupRestore = callLog_detailList.get(count);
                // A failed insert shows its own toast and does not stop the loop; the remaining
                // entries are still inserted.
                boolean success = saveCallLog(callLog_detail_backupRestore, "inbox");

                if (success) {
                    counter++;

                }

            }
            restored = counter;


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                public void run() {
                    isProcessing = false;

                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    if (restored > 0) {
                        alertDialogueBoxPostAsyncTask("Call Log Restored", "Successfully Restored.\nThanks for using E2PDF Pro", true);
                    } else {
                        alertDialogueBoxPostAsyncTask("Call Log Restore", "No Call Log could be restored from this file", false);
                    }
                }
            });
        }
    }


    /**
     * Inserts one entry into the call log provider with number, duration, date and type taken from
     * the backup entry. It runs on the restore worker, so on any exception, such as a
     * SecurityException when WRITE_CALL_LOG is not held, it toasts the message through
     * runOnUiThread and returns false.
     */
    public boolean saveCallLog(CallLog_Detail_backupRestore callLog_Detail_backupRestore, String folderName) {
        boolean ret = false;
        try {
            ContentValues values = new ContentValues();


            values.put(CallLog.Calls.NUMBER, callLog_Detail_backupRestore.getPhoneNumber());
            values.put(CallLog.Calls.DURATION, callLog_Detail_backupRestore.getCallDuration());
            values.put(CallLog.Calls.DATE, callLog_Detail_backupRestore.getDateTime());
            values.put(CallLog.Calls.TYPE, callLog_Detail_backupRestore.getLogType());


            getContentResolver().insert(Uri.parse("content://call_log/calls"), values);
            ret = true;
        } catch (final Exception ex) {

            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), ex.getMessage() + "no write", Toast.LENGTH_LONG).show();
                }
            });

            ret = false;
        }


        return ret;
    }


    /**
     * On API 23 and above, returns the parse check only when storage permission is held. Otherwise
     * it requests the permission and returns false, so onActivityResult reports an incorrect file
     * and the user has to pick again. Below API 23 it always parses.
     */
    public Boolean validateFile(String path) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);


            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE);
            } else {
                return readXMLFileToValidate(path);
            }
        } else {
            return readXMLFileToValidate(path);
        }


        return false;
    }

    /**
     * Parses the file as XML and accepts it only when a callLog element exists and the phoneNumber
     * lookup can be reached. The loop runs once and looks at item 0 only. A malformed file, or no
     * callLog element (item 0 is null, so getNodeType throws), ends in the catch and returns
     * false.
     */
    private Boolean readXMLFileToValidate(String path) {

        try {
            File newFile = new File(path);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Every external entity reference resolves to empty input, so parsing never reads
            // another file or opens a network address named in the document.
            dBuilder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
            Document doc = dBuilder.parse(newFile);
            Element element = doc.getDocumentElement();
            element.normalize();
            NodeList nList = doc.getElementsByTagName("callLog");
            validateFileBoolean = false;
            for (int i = 0; i < 1; i++) {

                Node node = nList.item(0);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // Throws when no phone number is present, which fails the validation
                    element.getElementsByTagName("phoneNumber").item(0).getChildNodes().item(0);
                    validateFileBoolean = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return validateFileBoolean;

    }


    /**
     * Parses backUpFilePath and turns each callLog element into an entry, using the same resource
     * tag names that createXMLForBackup writes. Missing child tags become empty strings through
     * getValue. On any parse error it returns the entries collected so far, which is an empty list
     * if the document itself failed to parse.
     */
    private List<CallLog_Detail_backupRestore> readXMLFileToRestore() {

        List<CallLog_Detail_backupRestore> callLog_detail_backupRestoreList = new ArrayList<>();


        try {
            File newFile = new File(backUpFilePath);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            dBuilder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
            Document doc = dBuilder.parse(newFile);
            Element element = doc.getDocumentElement();
            element.normalize();


            NodeList nList = doc.getElementsByTagName(getString(R.string.backupStringCallLog_callLog));

            for (int i = 0; i < nList.getLength(); i++) {

                Node node = nList.item(i);
                // Stays null for non-element nodes so they are not added. getElementsByTagName
                // returns elements only, so in practice every item is added.
                CallLog_Detail_backupRestore callLog_Detail_backupRestore = null;
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    callLog_Detail_backupRestore = new CallLog_Detail_backupRestore();

                    Element callLogElement = (Element) node;
                    callLog_Detail_backupRestore.setPhoneNumber(getValue(getString(R.string.backupStringCallLog_phoneNumber), callLogElement));
                    callLog_Detail_backupRestore.setDateTime(getValue(getString(R.string.backupStringCallLog_dateTime), callLogElement));
                    callLog_Detail_backupRestore.setCallDuration(getValue(getString(R.string.backupStringCallLog_callDuration), callLogElement));
                    callLog_Detail_backupRestore.setLogType(getValue(getString(R.string.backupStringCallLog_logType), callLogElement));
                }
                if (callLog_Detail_backupRestore != null) {
                    callLog_detail_backupRestoreList.add(callLog_Detail_backupRestore);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return callLog_detail_backupRestoreList;

        }


        return callLog_detail_backupRestoreList;
    }

    /**
     * Returns the text of the first descendant with the given tag. Any null along the chain (no
     * such tag, no child node) throws into the empty catch and leaves "". For example, with tag
     * phoneNumber, the element <callLog><phoneNumber>123</phoneNumber></callLog> gives "123" and
     * <callLog/> gives "".
     */
    private static String getValue(String tag, Element element) {

        String value = "";
        try {
            NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
            Node node = nodes.item(0);
            value = node.getNodeValue();
        } catch (Exception e) {

        }
        return value;

    }


    /**
     * Offers a chooser for every file type. If some installed activity handles the custom
     * PICK_DATA action, that action leads and the standard GET_CONTENT intent is added as an extra
     * entry; otherwise only GET_CONTENT is offered. The .xml extension is checked later, in
     * onActivityResult.
     */
    public void openFileChooser(String mimeType) {

        String allMimeTypes = "*/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType(allMimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);


        Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE", allMimeTypes);
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;


        // resolveActivity returns null when no installed app handles the custom action, and
        // putting such an intent first would leave the chooser empty.
        if (getPackageManager().resolveActivity(sIntent, 0) != null) {
            chooserIntent = Intent.createChooser(sIntent, getString(R.string.chooseBackupFile));
            chooserIntent.putExtra
                    (
                            Intent.EXTRA_INITIAL_INTENTS,
                            new Intent[]{intent}
                    );
        } else {
            chooserIntent = Intent.createChooser(intent, getString(R.string.chooseBackupFile));
        }


        // The result comes back in onActivityResult under PICKFILE_REQUEST_CODE.
        try {
            startActivityForResult(chooserIntent, PICKFILE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Opens the app folder in any activity that handles the "resource/folder" type. When none
     * exists, it shows the path dialog instead, so startActivity is never called on an intent that
     * cannot resolve.
     */
    public void buttonClicked(View view) {
        switch (view.getId()) {
            case R.id.openDefaultFolder:
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "resource/folder");

                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    alertForOutPutFiles();
                }
                break;
        }
    }


    /**
     * Trims the typed name and removes every non-word character (anything other than letters,
     * digits and underscore), so "my calls-1.v" becomes "mycalls1v". An empty result puts an error
     * on the field and starts nothing. Each permission grant calls this again, which re-reads the
     * field.
     */
    private void validationForCallLogBackup() {
        fileName = "";
        final String cleanedName = editText_inputFileName.getText().toString().trim().replace("\\.", "").replaceAll("\\W", "");

        if (cleanedName.length() > 0) {

            fileName = cleanedName;
            finalFinalName = cleanedName;
            backUpCallLog();

        } else {
            editText_inputFileName.requestFocus();
            editText_inputFileName.setError(getString(R.string.incorrect_fileName), ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    /**
     * Writes callLog_detailList as XML into the app folder. It refuses an empty list, a missing
     * folder or an existing file, and puts the reason in createProcessSuccessString. The worker
     * ignores the return value and reads createProcessSuccess and createProcessSuccessString
     * instead.
     */
    private Boolean createXMLForBackup() {

        FileOutputStream fileos = null;
        try {

            // Returns before touching the disk. createProcessSuccess stays true here, which
            // onPostExecute reads as "nothing to back up".
            if (callLog_detailList.size() < 1) {
                createProcessSuccessString = "No Call Log for Backup";
                return false;
            }


            String folderPath = createPdf_Folder();


            if (folderPath == null) {
                createProcessSuccessString = "Unable to Create Folder for backup";
                createProcessSuccess = false;
                return createProcessSuccess;
            }

            File file = new File(folderPath + "/" + fileName.trim() + ".xml");
            // Never overwrites an earlier backup; an existing name stops the run so the user has
            // to choose another name.
            if (file.exists()) {
                createProcessSuccessString = "File exist with this name,Please Choose different file name";
                createProcessSuccess = false;
                return createProcessSuccess;
            }

            file.createNewFile();
            fileos = new FileOutputStream(file);
            XmlSerializer xmlSerializer = Xml.newSerializer();

            // The whole document is built in memory in a StringWriter and written with one write
            // call after serialization finishes.
            StringWriter writer = new StringWriter();

            xmlSerializer.setOutput(writer);
            // getBytes() at the write uses the platform default charset, which is UTF-8 on
            // Android, so the bytes match this declaration.
            xmlSerializer.startDocument("UTF-8", true);


            // Layout is one root element, then one callLog element per entry holding phoneNumber,
            // dateTime, callDuration and logType. readXMLFileToRestore looks children up by tag
            // name, so their order does not matter to it, but the tag names must stay the same on
            // both sides.
            xmlSerializer.startTag(null, getString(R.string.backupStringCallLog_chatBackUp));

            for (CallLog_Detail_backupRestore callLog : callLog_detailList) {
                xmlSerializer.startTag(null, getString(R.string.backupStringCallLog_callLog));

                xmlSerializer.startTag(null, getString(R.string.backupStringCallLog_phoneNumber));
                xmlSerializer.text(String.valueOf(callLog.getPhoneNumber()));
                xmlSerializer.endTag(null, getString(R.string.backupStringCallLog_phoneNumber));

                xmlSerializer.startTag(null, getString(R.string.backupStringCallLog_dateTime));
                xmlSerializer.text(String.valueOf(callLog.getDateTime()));
                xmlSerializer.endTag(null, getString(R.string.backupStringCallLog_dateTime));

                xmlSerializer.startTag(null, getString(R.string.backupStringCallLog_callDuration));
                xmlSerializer.text(callLog.getCallDuration());
                xmlSerializer.endTag(null, getString(R.string.backupStringCallLog_callDuration));

                xmlSerializer.startTag(null, getString(R.string.backupStringCallLog_logType));
                xmlSerializer.text(callLog.getLogType());
                xmlSerializer.endTag(null, getString(R.string.backupStringCallLog_logType));
                xmlSerializer.endTag(null, getString(R.string.backupStringCallLog_callLog));

            }

            xmlSerializer.endTag(null, getString(R.string.backupStringCallLog_chatBackUp));
            xmlSerializer.endDocument();
            xmlSerializer.flush();

            fileos.write(writer.toString().getBytes());
            fileos.close();

            createProcessSuccess = true;

        } catch (Exception e) {
            createProcessSuccessString = "File exist with this name,Please Choose different file name";
            createProcessSuccess = false;
        } finally {
            try {
                if (fileos != null) {
                    fileos.close();
                }
            } catch (Exception e) {
            }
        }
        return true;

    }


    /**
     * Uses the same resume-by-callback pattern as the restore path. Each missing permission is
     * requested and the method returns; a grant reruns validationForCallLogBackup, which calls
     * this method again. Once both permissions are held, it marks the screen busy, resets the
     * outcome fields and starts the task.
     */
    private void backUpCallLog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CallLog);
                return;
            }

            int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);


            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE_CREATE);
                return;
            }

        }

        // The outcome starts as success with no message; only failures later on overwrite it.
        isProcessing = true;
        createProcessSuccess = true;
        createProcessSuccessString = "";

        try {
            this.pDialog = new ProgressDialog(this);
            this.pDialog.setMessage(this.getString(R.string.wait));
            this.pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.pDialog.show();
        } catch (Exception e) {
            if (this.pDialog != null) {
                this.pDialog.dismiss();
                this.pDialog = null;
            }
        }

        // The task runs on the shared thread pool rather than the default serial executor.
        new AsyncTaskCreateCallLogBackup(this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Collects the call log and writes the backup on a pool thread, changing the button label
     * through the UI thread. outPutFilePath keeps the folder so the success message can show the
     * full path.
     */
    private class AsyncTaskCreateCallLogBackup extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        String outPutFilePath = "";

        public AsyncTaskCreateCallLogBackup(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {


            runOnUiThread(new Runnable() {
                public void run() {
                    callLogBackUpButtonXML.setText(getString(R.string.collecting_data));
                }
            });


            // The folder is created first so a storage failure is reported before any call log is
            // read; createXMLForBackup creates and checks it again itself.
            String folderName = createPdf_Folder();


            if (folderName == null) {
                createProcessSuccessString = "Error in creating Folder for Backup";
                createProcessSuccess = false;
            } else {

                if (folderName != null) {
                    try {

                        outPutFilePath = folderName;
                        // Replaces callLog_detailList. A SecurityException from the provider query
                        // reaches the catch below and becomes the reading-error message.
                        getCallLogData();


                        runOnUiThread(new Runnable() {
                            public void run() {
                                callLogBackUpButtonXML.setText(getString(R.string.creatingBackup));
                            }
                        });


                        createXMLForBackup();


                    } catch (Exception e) {
                        createProcessSuccess = false;
                        createProcessSuccessString = "Error in Reading Date";
                        System.out.print("exception");
                    }
                }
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
            runOnUiThread(new Runnable() {
                public void run() {
                    callLogBackUpButtonXML.setText(R.string.createBackup);
                    callLogBackUpButtonXML.setClickable(true);
                    backupStatistics.setVisibility(View.VISIBLE);
                    isProcessing = false;

                    // With success still set, an empty list means the provider returned no calls.
                    // The early return in createXMLForBackup leaves createProcessSuccess true, so
                    // this branch reports the empty case, not the error branch.
                    if (createProcessSuccess && callLog_detailList.size() == 0) {
                        alertDialogueBoxPostAsyncTask("Call Log Backup", "No Call Log for Backup", false);

                        backupStatistics.setText("");

                    } else if (createProcessSuccess) {

                        // Uses the SpannableStringBuilder overload, which shows the coloured path
                        // message with the success icon.
                        alertDialogueBoxPostAsyncTask("Call Log Backup Created Successfully", createColoredString(outPutFilePath), true);
                        backupStatistics.setText("Total Call Log Backup Created: " + callLog_detailList.size());

                    } else {
                        alertDialogueBoxPostAsyncTask("Call Log Backup", createProcessSuccessString, false);
                        backupStatistics.setText("");
                    }
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }

                }
            });

        }
    }


    /**
     * Shows a toast when internetConnection is set. Otherwise it shows a long snackbar whose text
     * is white on red when typeCheck is true, or on the selection colour when it is false.
     */
    private void showSnackBar(String snackBarText, boolean typeCheck) {
        if (this.internetConnection) {
            Toast.makeText(this, snackBarText, Toast.LENGTH_SHORT).show();
        } else {
            Snackbar snackbar = Snackbar.make(this.coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            view.setPadding(0, 0, 0, 0);
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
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
     * Formats an epoch-milliseconds string as "dd MMM yyyy HH:mm" in the default locale and time
     * zone. It creates a new formatter in df on each call, and Long.parseLong throws
     * NumberFormatException for a non-numeric string.
     */
    public String convertMilliSecondsToDate(String milliSeconds) {
        df = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(milliSeconds));
        return df.format(cal.getTime());
    }

    /**
     * Turns a picked Uri into a file system path. For content Uris it reads the _data column of
     * the first row; for file Uris it returns the Uri path. Any other scheme, a missing column, an
     * empty result or a query error gives null, which onActivityResult reports with its cloud file
     * message.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    /**
     * Accepts a picked file only when its path resolves, ends in ".xml" and passes validateFile.
     * Only then is the path stored in backUpFilePath and shown. The extension check is
     * case-sensitive, so "calls.XML" is refused, and a path with no dot gives index -1 and a null
     * extension, which is refused too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {


            case PICKFILE_REQUEST_CODE:

                // If the file selection was successful
                if (resultCode == RESULT_OK) {

                    // Get the URI of the selected file
                    final Uri uri = data.getData();


                    try {
                        String path = getPath(this, uri);

                        if (path == null) {
                            Toast.makeText(getApplicationContext(), "If file is on cloud location then please download in device first and then choose it or try again", Toast.LENGTH_LONG).show();

                            return;
                        }
                        int extensionIndex = path.lastIndexOf(".");
                        String fileExtension = extensionIndex >= 0 ? path.substring(extensionIndex) : null;

                        if (fileExtension != null && fileExtension.equals(".xml")) {

                            Boolean validateFile = validateFile(path);

                            if (!validateFile) {
                                Toast.makeText(getApplicationContext(), "Incorrect file", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                backUpFilePath = path;
                                callLogRestoreFile.setText(backUpFilePath);
                                // Clears the scratch flag so the next validation starts from
                                // false.
                                validateFileBoolean = false;

                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Please select E2PDF backup file with .xml extension", Toast.LENGTH_LONG).show();
                            return;
                        }

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Incorrect file", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // Called for every request code, including after the early returns are skipped, so the
        // superclass still sees results it handles.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Resumes the step that was interrupted. Read-call-log and create-storage grants rerun
     * validationForCallLogBackup; write-call-log and restore-storage grants rerun
     * restoreCallLog; a denial shows a toast. Only the first result is read because each
     * request asks for one permission, and an empty result array, as from a cancelled request,
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {

            if (grantResults.length >= 1) {
                if (requestCode == PERMISSIONS_REQUEST_READ_CallLog) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                        Toast.makeText(this, getResources().getString(R.string.permissionToReadCallLog), Toast.LENGTH_SHORT).show();
                    } else {
                        validationForCallLogBackup();
                    }
                }

                if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE_CREATE) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        validationForCallLogBackup();

                    } else {
                        Toast.makeText(this, getString(R.string.permissionToComplte), Toast.LENGTH_SHORT).show();
                    }
                }

                if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        restoreCallLog();

                    } else {
                        Toast.makeText(this, getString(R.string.permissionToComplte), Toast.LENGTH_SHORT).show();
                    }
                }


                if (requestCode == PERMISSIONS_REQUEST_WRITE_CallLog) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        restoreCallLog();

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.permissionToWriteCallLog), Toast.LENGTH_SHORT).show();
                    }
                }


            }
        } catch (Exception e) {

        }
    }


    /**
     * Result dialog with a styled message: the success icon on success, the system error icon
     * otherwise. It differs from the String overload only in its message type and its success
     * icon.
     */
    private void alertDialogueBoxPostAsyncTask(String title, SpannableStringBuilder alertBody, Boolean successStatus) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(title);
        if (successStatus) {
            builder.setIcon(R.drawable.ic_success);
        } else {
            builder.setIcon(android.R.drawable.stat_notify_error);
        }

        builder.setMessage(alertBody);
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();


    }


    /**
     * Creates the app folder under external storage if needed and returns its path, or null if it
     * still does not exist afterwards. mkdirs returns false for a folder that already exists, so
     * exists() alone decides the result.
     */
    private String createPdf_Folder() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();

        if (myDir.exists()) {
            return myDir.toString();
        } else {
            return null;
        }

    }

    /**
     * Opens a send chooser with a PDF type, a stream Uri built from finalFinalName plus ".pdf", an
     * empty recipient list and a fixed subject.
     */
    private void sendEmail() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String appFolder = root + "/" + getString(R.string.app_name);

        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        String[] to = {""};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu whose whereIsMyFiles item opens the output path dialog.
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);
        return true;
    }

    /**
     * Home finishes the activity and still returns false. The files item shows the path dialog and
     * returns true to consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.whereIsMyFiles:
                alertForOutPutFiles();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Shows the app folder path in a dialog that cannot be cancelled; its OK button only closes
     * it.
     */
    private void alertForOutPutFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);
        TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);

        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String appFolder = root + "/" + getString(R.string.app_name);
        filePath.setText(appFolder);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }

    /**
     * Builds the same folder path dialog as alertForOutPutFiles, with the same layout, title and
     * OK button.
     */
    private void alertForSuccessFullBackupCretion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);
        TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);

        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String appFolder = root + "/" + getString(R.string.app_name);
        filePath.setText(appFolder);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }


    /**
     * Plain-text result dialog, used for empty, failed and restore results. On success it shows
     * the completed icon, otherwise the system error icon.
     */
    private void alertDialogueBoxPostAsyncTask(String title, String alertBody, Boolean successStatus) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(title);
        if (successStatus) {
            builder.setIcon(R.drawable.ic_completed);
        } else {
            builder.setIcon(android.R.drawable.stat_notify_error);
        }

        builder.setMessage(alertBody);
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();


    }


    /**
     * Replaces callLog_detailList with every call from the provider, newest first by date, reading
     * number, date, type and duration as strings. A row that throws is skipped. A null cursor
     * throws at moveToNext and returns with an empty list. The finally block closes the cursor on
     * every path.
     */
    public void getCallLogData() {
        callLog_detailList = new ArrayList<>();

        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        callLog_detailList = new ArrayList<>();
        Uri callUri = Uri.parse("content://call_log/calls");

        Cursor cur;

        // This query sits outside the try, so a SecurityException when READ_CALL_LOG is not held
        // goes up to the backup task's catch.
        cur = getApplicationContext().getContentResolver().query(callUri, null, null, null, strOrder);
        try {
            while (cur.moveToNext()) {
                try {
                    String callNumber = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                    String callDate = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DATE));
                    String callType = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.TYPE));
                    String duration = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DURATION));

                    CallLog_Detail_backupRestore callLog_Detail_Pojo = new CallLog_Detail_backupRestore();
                    callLog_Detail_Pojo.setLogType(callType);
                    callLog_Detail_Pojo.setPhoneNumber(callNumber);
                    callLog_Detail_Pojo.setDateTime(callDate);
                    callLog_Detail_Pojo.setCallDuration(duration);
                    callLog_detailList.add(callLog_Detail_Pojo);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
    }
}
