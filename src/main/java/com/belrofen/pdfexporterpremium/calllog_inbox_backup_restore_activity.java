/*
 * Backs up every SMS on the device to an XML file in the app folder on external storage, and
 * restores messages from such a file. It is the SMS sibling of calllog_backup_restore_activity and
 * shares its layout: a backup reads address, date, body and type of every message from
 * content://sms into smsList on a background task and writes them as XML; a restore has the user
 * pick a file, checks it is an SMS backup, keeps its path in backUpFilePath, then parses every sms
 * element and inserts it into content://sms/inbox or content://sms/sent by its type. Missing
 * runtime permissions are requested one at a time and each grant resumes the step that asked.
 *
 * File layout (tag names are the provider's column names):
 * <smsBackup><sms><address/><date/><body/><type/></sms>...</smsBackup>
 * A column the provider returned as null is left out of its sms element, and left out of the
 * restored row too.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class calllog_inbox_backup_restore_activity extends AppCompatActivity implements View.OnClickListener {

    private Button smsBackUpButtonXML;
    private TextView backupStatistics, outputFilePath, smsRestoreFile;

    /**
     * Progress dialog for a running backup or restore. It is created on the UI thread before a
     * task starts and dismissed and set to null in that task's onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Set when a backup task starts and cleared in its onPostExecute. A backup click while it is
     * set only shows a wait snackbar.
     */
    private Boolean isProcessing = false;
    /**
     * Outcome of the latest backup. backUpSMS resets both fields before the task starts, the
     * worker and createXMLForBackup overwrite them on failure, and onPostExecute chooses its
     * dialog from them.
     */
    private Boolean createProcessSuccess = false;
    private String createProcessSuccessString = "";
    /**
     * fileName holds the cleaned name from validationForSMSBackup. rootPath is the app folder on
     * external storage, used for the live output path preview.
     */
    private String fileName = "", rootPath;
    private CoordinatorLayout coordinatorLayout;
    private EditText editText_inputFileName;

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult use to send each result
     * back to the step that asked for it.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int PICKFILE_REQUEST_CODE = 3;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_CREATE = 4;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE = 5;

    // Tag names of the backup file. The child tags are the SMS provider's column names, so a
    // parsed element goes back into the provider as it is.
    private static final String TAG_ROOT = "smsBackup";
    private static final String TAG_SMS = "sms";
    private static final String[] SMS_COLUMNS = {"address", "date", "body", "type"};

    /**
     * Path of the last picked file that passed validation. It is null until then, and the restore
     * refuses to run while it is null.
     */
    private String backUpFilePath = null;

    /**
     * Shared message list, one ContentValues per message keyed by SMS_COLUMNS. getSMSData fills it
     * on the backup worker and readXMLFileToRestore replaces it on the restore worker; dialogs and
     * statistics read its size after the task ends.
     */
    private List<ContentValues> smsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_backup_restore);

        smsList = new ArrayList<>();

        smsBackUpButtonXML = (Button) findViewById(R.id.callLogBackUpButton_xml);
        Button chooseFileButton = (Button) findViewById(R.id.callLogRestoreChooseFile_xml);
        Button validateFileButton = (Button) findViewById(R.id.callLogRestoreValidateFile_xml);
        Button restoreFileButton = (Button) findViewById(R.id.callLogRestoreRestoreFile_xml);
        backupStatistics = (TextView) findViewById(R.id.backupStatistics);
        outputFilePath = (TextView) findViewById(R.id.outputFilePathWithFinalName);
        smsRestoreFile = (TextView) findViewById(R.id.smsRestoreFile);
        // Same folder that createPdf_Folder creates, so the preview path matches where the backup
        // is written.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);

        smsBackUpButtonXML.setOnClickListener(this);
        chooseFileButton.setOnClickListener(this);
        validateFileButton.setOnClickListener(this);
        restoreFileButton.setOnClickListener(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(getString(R.string.smsBackupRestore));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {

        }

        // Any edit hides the last backup statistics and previews the output path. The name is
        // cleaned only when a backup starts, so the preview can differ from the real file name.
        editText_inputFileName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                backupStatistics.setText("");
                backupStatistics.setVisibility(View.GONE);
                outputFilePath.setText(rootPath + "/" + s.toString() + ".xml");
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Sends button clicks to the backup or restore flow by view id.
        switch (v.getId()) {

            case R.id.callLogBackUpButton_xml:
                // Stops a second backup from starting while one task is still running.
                if (isProcessing) {
                    showSnackBar(getString(R.string.wait));
                } else {
                    validationForSMSBackup();
                }
                break;

            // Validation happens on the picked file in onActivityResult, so Validate opens the
            // same chooser.
            case R.id.callLogRestoreValidateFile_xml:
            case R.id.callLogRestoreChooseFile_xml:
                openPOPUpForFileChooser();
                break;

            case R.id.callLogRestoreRestoreFile_xml:
                restoreSMS();
                break;
        }
    }

    /**
     * Tells the user where backups are saved by default, then opens the system file chooser only
     * when they tap proceed.
     */
    private void openPOPUpForFileChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("SMS Restore Process");
        builder.setIcon(R.drawable.ic_info);

        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        appendColored(messageBuilder, "Please Choose SMS Backup file (XML) created with " + getString(R.string.app_name)
                + ".\nDefault Path of Backup file in Mobile Internal Storage is as follow\n\n", R.color.bpDark_gray);
        appendColored(messageBuilder, rootPath, R.color.bg_msg_you);

        builder.setMessage(messageBuilder);
        builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openFileChooser();
            }
        });
        builder.show();
    }

    private void appendColored(SpannableStringBuilder builder, String text, int colorRes) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), colorRes)), 0, spannable.length(), 0);
        builder.append(spannable);
    }

    /**
     * Builds the coloured success message for a finished backup: the message count, then the
     * file path, for example "3 SMS have been backed up..." followed by the folder plus
     * "/texts.xml".
     */
    private SpannableStringBuilder createColoredString(String outPutFilePath) {
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        appendColored(messageBuilder, smsList.size() + " SMS have been backed up. Backup file is created in ", R.color.bpDark_gray);
        appendColored(messageBuilder, "Mobile Internal Storage \n\n", R.color.bg_msg_you);
        appendColored(messageBuilder, outPutFilePath + "/" + fileName + ".xml\n\n", R.color.red);
        appendColored(messageBuilder, "Save this file and use it to restore SMS", R.color.bpDark_gray);
        return messageBuilder;
    }

    /**
     * Trims the typed name and removes every non-word character, so "my texts-1.v" becomes
     * "mytexts1v". An empty result puts an error on the field and starts nothing. Each permission
     * grant calls this again, which re-reads the field.
     */
    private void validationForSMSBackup() {
        fileName = "";
        final String cleanedName = editText_inputFileName.getText().toString().trim().replaceAll("\\W", "");

        if (cleanedName.length() > 0) {
            fileName = cleanedName;
            backUpSMS();
        } else {
            editText_inputFileName.requestFocus();
            editText_inputFileName.setError(getString(R.string.incorrect_fileName), ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    /**
     * Requests READ_SMS, then storage, one at a time, returning after each request; a grant
     * reruns validationForSMSBackup, which calls this again. Once both are held it marks the
     * screen busy, resets the outcome fields and starts the backup task.
     */
    private void backUpSMS() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                return;
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
            this.pDialog.show();
        } catch (Exception e) {
            if (this.pDialog != null) {
                this.pDialog.dismiss();
                this.pDialog = null;
            }
        }

        new AsyncTaskCreateSMSBackup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Collects the messages and writes the backup on a pool thread, changing the button label
     * through the UI thread. outPutFilePath keeps the folder so the success message can show the
     * full path.
     */
    private class AsyncTaskCreateSMSBackup extends AsyncTask<Void, Void, Void> {
        String outPutFilePath = "";

        @Override
        protected Void doInBackground(Void... params) {

            runOnUiThread(new Runnable() {
                public void run() {
                    smsBackUpButtonXML.setText(getString(R.string.collecting_data));
                }
            });

            String folderName = createPdf_Folder();

            if (folderName == null) {
                createProcessSuccessString = "Error in creating Folder for Backup";
                createProcessSuccess = false;
            } else {
                try {
                    outPutFilePath = folderName;
                    // A SecurityException from the provider query reaches the catch below.
                    getSMSData();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            smsBackUpButtonXML.setText(getString(R.string.creatingBackup));
                        }
                    });

                    createXMLForBackup(folderName);
                } catch (Exception e) {
                    createProcessSuccess = false;
                    createProcessSuccessString = "Error in Reading Data";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            smsBackUpButtonXML.setText(R.string.createBackup);
            backupStatistics.setVisibility(View.VISIBLE);
            isProcessing = false;

            // createXMLForBackup leaves createProcessSuccess true when there was nothing to back
            // up, so this branch reports the empty case.
            if (createProcessSuccess && smsList.size() == 0) {
                alertDialogueBoxPostAsyncTask("SMS Backup", "No SMS for Backup", false);
                backupStatistics.setText("");
            } else if (createProcessSuccess) {
                alertDialogueBoxPostAsyncTask("SMS Backup Created Successfully", createColoredString(outPutFilePath), true);
                backupStatistics.setText("Total SMS Backup Created: " + smsList.size());
            } else {
                alertDialogueBoxPostAsyncTask("SMS Backup", createProcessSuccessString, false);
                backupStatistics.setText("");
            }
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    /**
     * Replaces smsList with every message in content://sms, newest first, reading address, date,
     * body and type as strings. The cursor is closed on every path.
     */
    private void getSMSData() {
        smsList = new ArrayList<>();

        Cursor cur = getContentResolver().query(Uri.parse("content://sms"), SMS_COLUMNS, null, null, "date DESC");
        if (cur == null) {
            return;
        }
        try {
            while (cur.moveToNext()) {
                ContentValues values = new ContentValues();
                for (String column : SMS_COLUMNS) {
                    values.put(column, cur.getString(cur.getColumnIndex(column)));
                }
                smsList.add(values);
            }
        } finally {
            cur.close();
        }
    }

    /**
     * Writes smsList as XML into folderPath. It refuses an empty list (createProcessSuccess stays
     * true, which onPostExecute reads as "nothing to back up") and an existing file, and puts the
     * reason in createProcessSuccessString. XmlSerializer escapes message bodies.
     */
    private void createXMLForBackup(String folderPath) {
        try {
            if (smsList.size() < 1) {
                createProcessSuccessString = "No SMS for Backup";
                return;
            }

            File file = new File(folderPath + "/" + fileName + ".xml");
            // Never overwrites an earlier backup; the user has to choose another name.
            if (file.exists()) {
                createProcessSuccessString = "File exist with this name,Please Choose different file name";
                createProcessSuccess = false;
                return;
            }

            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, TAG_ROOT);

            for (ContentValues sms : smsList) {
                xmlSerializer.startTag(null, TAG_SMS);
                for (String column : SMS_COLUMNS) {
                    String value = sms.getAsString(column);
                    if (value != null) {
                        xmlSerializer.startTag(null, column);
                        xmlSerializer.text(value);
                        xmlSerializer.endTag(null, column);
                    }
                }
                xmlSerializer.endTag(null, TAG_SMS);
            }

            xmlSerializer.endTag(null, TAG_ROOT);
            xmlSerializer.endDocument();
            xmlSerializer.flush();

            FileOutputStream fileos = new FileOutputStream(file);
            fileos.write(writer.toString().getBytes("UTF-8"));
            fileos.close();

            createProcessSuccess = true;
        } catch (Exception e) {
            createProcessSuccessString = "Unable to create backup file";
            createProcessSuccess = false;
        }
    }

    /**
     * Creates the app folder under external storage if needed and returns its path, or null if it
     * still does not exist afterwards.
     */
    private String createPdf_Folder() {
        File myDir = new File(rootPath);
        myDir.mkdirs();

        if (myDir.exists()) {
            return myDir.toString();
        } else {
            return null;
        }
    }

    /**
     * Needs a file that has passed validation and the storage permission; a grant reruns this.
     * Then it shows the progress dialog and starts the restore task.
     */
    private void restoreSMS() {

        if (backUpFilePath == null || backUpFilePath.equals("")) {
            Toast.makeText(getApplicationContext(), "Please choose file first", Toast.LENGTH_LONG).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE);
            return;
        }

        try {
            this.pDialog = new ProgressDialog(this);
            this.pDialog.setCancelable(false);
            this.pDialog.setMessage(this.getString(R.string.smsPerformingRestore));
            this.pDialog.show();
        } catch (Exception e) {
            if (this.pDialog != null) {
                this.pDialog.dismiss();
                this.pDialog = null;
            }
        }

        new AsyncTaskRestoreSMSBackup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the chosen backup file and inserts every message on a pool thread, reporting progress
     * through pDialog on the UI thread.
     */
    private class AsyncTaskRestoreSMSBackup extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            runOnUiThread(new Runnable() {
                public void run() {
                    if (pDialog != null) {
                        pDialog.setMessage(getString(R.string.readingData));
                    }
                }
            });

            smsList = readXMLFileToRestore();
            final int total = smsList.size();

            for (int count = 0; count < total; count++) {

                final int counterNumber = count + 1;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (pDialog != null) {
                            pDialog.setMessage(getString(R.string.restoringData) + " " + counterNumber + " / " + total);
                        }
                    }
                });

                // A failed insert shows its own toast and the remaining messages are still
                // inserted.
                saveSMS(smsList.get(count));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            alertDialogueBoxPostAsyncTask("SMS Restored", "Successfully Restored.\nThanks for using " + getString(R.string.app_name), true);
        }
    }

    /**
     * Inserts one message into content://sms/inbox when its type is 1 (received) and into
     * content://sms/sent otherwise, with the address, date, body and type read from the file. It
     * runs on the restore worker, so on any exception it toasts the message through runOnUiThread
     * and returns false.
     */
    public boolean saveSMS(ContentValues values) {
        try {
            String folderName = "1".equals(values.getAsString("type")) ? "inbox" : "sent";
            getContentResolver().insert(Uri.parse("content://sms/" + folderName), values);
            return true;
        } catch (final Exception ex) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), ex.getMessage() + "no write", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
    }

    /**
     * Parses a backup file with external entities resolved to nothing, so parsing never reads
     * another file or opens a network address named in the document.
     */
    private static Document parseBackupFile(String path) throws Exception {
        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        dBuilder.setEntityResolver(calllog_backup_restore_activity.EMPTY_ENTITY_RESOLVER);
        Document doc = dBuilder.parse(new File(path));
        doc.getDocumentElement().normalize();
        return doc;
    }

    /**
     * Accepts the file only when it parses as XML, its root is smsBackup and it holds at least
     * one sms element. A call log backup or a malformed file returns false.
     */
    private Boolean readXMLFileToValidate(String path) {
        try {
            Document doc = parseBackupFile(path);
            return TAG_ROOT.equals(doc.getDocumentElement().getTagName())
                    && doc.getElementsByTagName(TAG_SMS).getLength() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses backUpFilePath and turns each sms element into a ContentValues holding the columns
     * it has. On a parse error it returns the messages collected so far.
     */
    private List<ContentValues> readXMLFileToRestore() {
        List<ContentValues> restoreList = new ArrayList<>();
        try {
            NodeList nList = parseBackupFile(backUpFilePath).getElementsByTagName(TAG_SMS);

            for (int i = 0; i < nList.getLength(); i++) {
                Element smsElement = (Element) nList.item(i);
                ContentValues values = new ContentValues();
                for (String column : SMS_COLUMNS) {
                    NodeList columnNodes = smsElement.getElementsByTagName(column);
                    if (columnNodes.getLength() > 0) {
                        values.put(column, columnNodes.item(0).getTextContent());
                    }
                }
                restoreList.add(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return restoreList;
    }

    /**
     * Offers a chooser for every file type, led by the custom PICK_DATA action when some
     * installed activity handles it. The .xml extension is checked later, in onActivityResult.
     */
    private void openFileChooser() {

        String allMimeTypes = "*/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(allMimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE", allMimeTypes);
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        if (getPackageManager().resolveActivity(sIntent, 0) != null) {
            chooserIntent = Intent.createChooser(sIntent, getString(R.string.chooseBackupFile));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            chooserIntent = Intent.createChooser(intent, getString(R.string.chooseBackupFile));
        }

        try {
            startActivityForResult(chooserIntent, PICKFILE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts a picked file only when its path resolves, ends in ".xml" and validates as an SMS
     * backup; only then is its path kept in backUpFilePath and shown. Without the storage
     * permission it asks for it first, and the user picks the file again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != PICKFILE_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }

        String path = null;
        try {
            path = calllog_backup_restore_activity.getPath(this, data.getData());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (path == null) {
            Toast.makeText(getApplicationContext(), "If file is on cloud location then please download in device first and then choose it or try again", Toast.LENGTH_LONG).show();
        } else if (!path.endsWith(".xml")) {
            Toast.makeText(getApplicationContext(), "Please select SMS backup file with .xml extension", Toast.LENGTH_LONG).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE);
        } else if (!readXMLFileToValidate(path)) {
            Toast.makeText(getApplicationContext(), "Incorrect file", Toast.LENGTH_LONG).show();
        } else {
            backUpFilePath = path;
            smsRestoreFile.setText(backUpFilePath);
        }
    }

    /**
     * Resumes the step that was interrupted: READ_SMS and create-storage grants rerun
     * validationForSMSBackup, a restore-storage grant reruns restoreSMS; a denial shows a
     * toast. An empty result, as from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length < 1) {
            return;
        }
        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_SMS:
                if (granted) {
                    validationForSMSBackup();
                } else {
                    Toast.makeText(this, getString(R.string.read_sms_permission), Toast.LENGTH_SHORT).show();
                }
                break;

            case PERMISSIONS_REQUEST_EXTERNAL_STORAGE_CREATE:
                if (granted) {
                    validationForSMSBackup();
                } else {
                    Toast.makeText(this, getString(R.string.permissionToComplte), Toast.LENGTH_SHORT).show();
                }
                break;

            case PERMISSIONS_REQUEST_EXTERNAL_STORAGE_RESTORE:
                if (granted) {
                    restoreSMS();
                } else {
                    Toast.makeText(this, getString(R.string.permissionToComplte), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Result dialog: the success icon on success, the system error icon otherwise.
     */
    private void alertDialogueBoxPostAsyncTask(String title, CharSequence alertBody, Boolean successStatus) {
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
     * Long snackbar with white text on red.
     */
    private void showSnackBar(String snackBarText) {
        Snackbar snackbar = Snackbar.make(this.coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setPadding(0, 0, 0, 0);
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        snackbar.show();
    }

    /**
     * Opens the app folder in any activity that handles the "resource/folder" type, or shows the
     * path dialog when none does. The layout wires openDefaultFolder to this method.
     */
    public void buttonClicked(View view) {
        switch (view.getId()) {
            case R.id.openDefaultFolder:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(rootPath + "/"), "resource/folder");

                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    Utility.alertForOutPutFiles(this, this);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
