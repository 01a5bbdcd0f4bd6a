/*
 * Exports the device's contacts into a PDF table built with iText. The user picks columns and a
 * file name, and the generate button runs validation, which cleans the name and counts the
 * columns, then verifyPermisssions. Once permissions are in place it locks the controls, shows a
 * spinner and starts ContactReportGenerator in the background. The task calls
 * fetchAllContactsWithEmail or fetchAllContacts to fill contactDetailList, then createPdfFile
 * writes the title page, the table and the disclaimer, may share the file by email, and opens it.
 * The fields fileName, numberOfColumns, isEmailChecked, isProcessing and processSuccess are
 * written on the UI thread and read in the background; onPostExecute unlocks the controls and
 * reports processSuccess.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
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
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.belrofen.pdfexporterpremium.Models.ContactDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the generate button and the folder button, and
 * onClick tells them apart by view id.
 */
public class Contacts extends AppCompatActivity implements View.OnClickListener {

    /**
     * Anchor view for every snackbar that showSnackBar creates.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Rebuilt from scratch by whichever fetch method runs, on the background thread, and then read
     * row by row by printContacts.
     */
    private ArrayList<ContactDetail> contactDetailList = new ArrayList<ContactDetail>();
    /**
     * Spinner shown in verifyPermisssions and dismissed and nulled in onPostExecute; it stays null
     * if showing it threw.
     */
    private ProgressDialog pDialog;
    private SharedPreferences sharedPreference;

    private AppCompatButton generatePDFButton;
    /**
     * nameCheck, numberCheck and emailCheck choose the table columns; orphanEmail only matters in
     * email mode; timeStampCheck adds a time suffix to the file name; sendEmail opens a share
     * chooser after writing.
     */
    private AppCompatCheckBox nameCheck, numberCheck, emailCheck, orphanEmail, timeStampCheck, sendEmail ;
    private EditText editText_inputFileName;
    private FloatingActionButton folderButton;
    /**
     * fileName is the cleaned base name from validation; finalFinalName is later overwritten by
     * createPdfFile with the full path minus ".pdf", and sendEmail reads it.
     */
    private String fileName =  "";
    private String finalFinalName =  "";
    /**
     * Column weight set by validation: name counts 1, number counts 2 (number and type), email
     * counts 1, so the value is 1 to 4 whenever a report is built.
     */
    private int numberOfColumns =  0;
    /**
     * isEmailChecked picks the fetch method, isProcessing blocks a second run while one is active,
     * and processSuccess starts true for each run and is cleared on any failure.
     */
    private Boolean isEmailChecked = false, isProcessing = false, processSuccess = false;
    /**
     * Assigned near the end of onCreate; validation attaches it to the checkboxes only to clear
     * error marks.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Request code for READ_CONTACTS, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * The request codes differ, so onRequestPermissionsResult shows the message of the permission
     * that was refused.
     */
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 2;

    /**
     * Binds the views, hides the folder button until storage access exists, sets up the toolbar,
     * and builds the shared checkbox listener last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);

        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        nameCheck  = (AppCompatCheckBox) findViewById(R.id.nameCheck);
        numberCheck= (AppCompatCheckBox)findViewById(R.id.numberCheck);
        emailCheck= (AppCompatCheckBox)findViewById(R.id.emailCheck);
        // The listener field is still null at this point, so emailCheck gets its real listener
        // from the call after the listener is built.
        emailCheck.setOnCheckedChangeListener(checkedChangeListener);
        timeStampCheck= (AppCompatCheckBox)findViewById(R.id.timeStampCheck);
        sendEmail= (AppCompatCheckBox)findViewById(R.id.sendEmail);
        orphanEmail= (AppCompatCheckBox)findViewById(R.id.orphanEmail);
        // The orphan email option stays disabled until emailCheck is ticked; the checkbox listener
        // turns it on and off.
        orphanEmail.setClickable(false);


        generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
        generatePDFButton.setOnClickListener(this);
        folderButton = (FloatingActionButton)findViewById(R.id.openDefaultFolder);
        folderButton.setOnClickListener(this);
        // Runtime permissions exist only from Android M, so on older devices the folder button is
        // always shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED){
                folderButton.setVisibility(View.GONE);
            }
        }

        editText_inputFileName = (EditText)findViewById(R.id.input_fileName);
        numberOfColumns       = 0;
        fileName              ="";
        finalFinalName        ="";
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(Contacts.this);
        sharedPreference.edit();

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Any exception in toolbar setup, such as a missing action bar, is swallowed and the
        // screen simply has no title or up arrow.
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }

        // Ticking any box clears the "choose an option" marks that validation placed and detaches
        // the listener from name and number again. For emailCheck, it also enables or disables the
        // orphan email option.
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nameCheck.setError(null);
                    numberCheck.setError(null);
                    emailCheck.setError(null);
                    nameCheck.setOnCheckedChangeListener(null);
                    numberCheck.setOnCheckedChangeListener(null);
                }
                if (buttonView.getId() == R.id.emailCheck) {
                    if (isChecked){
                        orphanEmail.setClickable(true);
                        orphanEmail.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));

                    }
                    // Unticking email also unticks orphanEmail, so a stale orphan choice never
                    // carries into a run that has no email column.
                    if(!isChecked){
                        orphanEmail.setClickable(false);
                        orphanEmail.setChecked(false);
                        orphanEmail.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.calendar_selected_date_text));
                    }
                }
            }
        };

        // This is the call that actually attaches the listener to emailCheck, now that it exists.
        emailCheck.setOnCheckedChangeListener(checkedChangeListener);

    }
    /**
     * typeCheck true paints the text red for errors; false uses the buttonSelection colour for
     * plain notices. The text view is found through the support library's snackbar id.
     */
    private void showSnackBar(String snackBarText, boolean typeCheck) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setPadding(0,0,0,0);
        TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        if (typeCheck==true)
            tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        else
            tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.buttonSelection));
        snackbar.show();
    }

    /**
     * Resets the per-run fields, cleans the typed name, counts the chosen columns and either marks
     * the input errors or moves on to the permission check.
     */
    private void validation(){

        numberOfColumns =  0;
        isEmailChecked = false;
        fileName =  "";
        // Remove the unwanted characters from the string
        String cleanedName = editText_inputFileName.getText().toString().trim().replace("\\.", "");
        // \W strips every character that is not an ASCII letter, digit or underscore, so "my
        // report.v2" becomes "myreportv2", and a name made only of other characters ends up empty.
        cleanedName = cleanedName.replaceAll("\\W", "");
        // An empty cleaned name stops here with an error icon on the field, and no report is
        // started.
        if(cleanedName.length() > 0) {
            fileName = cleanedName;
            finalFinalName = cleanedName;

            // Example: name plus number gives 1 + 2 = 3 columns; all three boxes give 4, which
            // matches the four header cells printContacts writes.
            if (nameCheck.isChecked())
                numberOfColumns += 1;

            if (numberCheck.isChecked())
                numberOfColumns += 2;

            if (emailCheck.isChecked())
                numberOfColumns += 1;

            // With no column chosen, the first box carries the message and the other two get an
            // empty error mark. The listener is attached so that ticking any box clears them.
            if (!nameCheck.isChecked() && !numberCheck.isChecked() && !emailCheck.isChecked()) {
                nameCheck.setError(getString(R.string.chose_option));
                numberCheck.setError("");
                emailCheck.setError("");
                nameCheck.setOnCheckedChangeListener(checkedChangeListener);
                numberCheck.setOnCheckedChangeListener(checkedChangeListener);
                emailCheck.setOnCheckedChangeListener(checkedChangeListener);
            } else {
                // Chooses between the contacts-based query with email lookup and the phone-based
                // query in the background task.
                if (emailCheck.isChecked())
                    isEmailChecked = true;
                else
                    isEmailChecked = false;
                nameCheck.setOnCheckedChangeListener(null);
                numberCheck.setOnCheckedChangeListener(null);
                // Generation starts only after every permission check passes.
                verifyPermisssions();
            }
        }else{
            editText_inputFileName.setError(getString(R.string.incorrect_fileName),
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    /**
     * Asks for READ_CONTACTS first and WRITE_EXTERNAL_STORAGE second, one request per call, and
     * returns after each request. Each grant calls validation again, so a fresh install can take
     * two rounds before the report starts. Below Android M it goes straight to generation.
     */
    private void verifyPermisssions(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request permission from the user
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
                return;
            }
            permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
                return;
            }
        }

        // Storage access is known at this point, so the folder button hidden in onCreate can be
        // shown.
        folderButton.setVisibility(View.VISIBLE);
        // isProcessing makes further taps on generate show a wait message instead of starting a
        // second task.
        isProcessing = true;
        processSuccess = true;
        // Inputs stay locked until onPostExecute, because the background code reads the checkbox
        // states while it runs.
        nameCheck.setClickable(false);
        numberCheck.setClickable(false);
        emailCheck.setClickable(false);
        sendEmail.setClickable(false);
        orphanEmail.setClickable(false);


        generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);

        // If the dialog cannot be shown, it is discarded and generation still goes ahead without a
        // spinner.
        try{
            pDialog = new ProgressDialog(Contacts.this);
            // Showing progress dialog while the report is generated
            pDialog.setMessage(getResources().getString(R.string.wait));
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
        }catch (Exception e){
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        ContactReportGenerator contactReportGenerator = new ContactReportGenerator(getApplicationContext());
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it on
        // the default serial executor.
        contactReportGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a report, or opens the output folder in a file manager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.generatePDF:
                // A tap during a running export only shows the wait message in red.
                if (isProcessing==true){
                    showSnackBar(getString(R.string.wait),true);
                }else{
                    validation();
                }
                break;

            case R.id.openDefaultFolder:
                // createPdf_Folder also creates the folder if it is missing, so the folder exists
                // before the viewer intent is built.
                String folderPath = createPdf_Folder();
                if (folderPath != null) {
                    Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(selectedUri, "resource/folder");

                    // The intent resolves only if some installed app handles "resource/folder";
                    // otherwise the utility dialog tells the user where the files are.
                    if (intent.resolveActivityInfo(getPackageManager(), 0) != null)
                    {
                        startActivity(intent);
                    }
                    else
                    {
                        // if you reach this place, it means there is no any file
                        // explorer app installed on your device
                        Utility.alertForOutPutFiles(Contacts.this, getApplicationContext());
                    }
                }else
                    showSnackBar("asd", true);
                break;


            default:
                break;

        }
    }


    //Runtime permissions of Android M for contacts and storage
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A grant calls validation again. It re-reads the inputs and calls verifyPermisssions,
        // which then either asks for the next permission or starts generation. A denial, or an
        // empty result from a cancelled request, only shows a toast.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty array means the request was cancelled.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // permission granted, you can read the contacts
                validation();
            }
            else{
                // show toast indicating that you do not have the required permissions to read the contacts
                Toast.makeText(Contacts.this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
            }
        }

        else if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
            // Same flow for storage: a grant restarts validation, and a denial shows the
            // write-permission toast.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // permission granted
                validation();
            }else{
                Toast.makeText(Contacts.this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on the background thread. It walks the Contacts table sorted by name and looks up each
     * contact's email rows, then its phone rows. Each new phone number becomes its own row, and
     * contacts without a phone are kept only when orphanEmail is ticked. At the end it writes the
     * PDF, or marks failure if the folder is missing.
     */
    protected void fetchAllContactsWithEmail() {

        // If a permission is missing it asks for it and returns with the list unchanged and no PDF
        // written.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request permission from the user
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
                return;
            }
            permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
                return;
            }
        }

        contactDetailList = new ArrayList<ContactDetail>();
        // Holds the normalised numbers already used, across all contacts, so a number shared by
        // two contacts is listed only once.
        List<String> phoneNumberList = new ArrayList<String>();

        ContentResolver cr = getContentResolver();
        // if version of android is greater than 3.0 or equals
        String nameTyep = null;
        // nameTyep is DISPLAY_NAME on every SDK level; it names both the column read and the sort
        // key.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            nameTyep = ContactsContract.Contacts.DISPLAY_NAME;       // greater than 3.0
        }else
            nameTyep = ContactsContract.Contacts.DISPLAY_NAME;       // less than 3.0

        String[] projection = new String[]{ContactsContract.Contacts._ID,
                nameTyep,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};
        // UPPER makes the order ignore case, so "alice" sorts before "Bob".
        String sortOrder = "UPPER(" + nameTyep + ") ASC";
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,projection, null, null, sortOrder);

        while (cur.moveToNext()) {
            Boolean   phoneFound = false, emailFound=false;
            ContactDetail contactDetail = new ContactDetail();
            String contactID           = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            contactDetail.setcontactID(Integer.parseInt(contactID));
            String contactName = cur.getString(cur.getColumnIndex(nameTyep));

            // Now as we have the contact _ID we can use it with Email.CONTENT_URI and Email.CONTACT_ID
            String emailAddress = "";
            String[] emailProjection = new String[]{ContactsContract.CommonDataKinds.Email.DATA};
            Cursor emailCur = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    emailProjection,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{contactID},
                    null);
            // When a contact has several addresses, each pass overwrites the last, so the final
            // row of the email query wins.
            while (emailCur.moveToNext()) {
                // Only the last email address found is kept
                emailAddress = emailCur.getString(
                        emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                emailFound = true;
            }
            // If the display name equals the email apart from case, the name shows as "-" so the
            // same address is not printed twice in one row.
            if (emailAddress.equalsIgnoreCase(contactName) ) {
                contactName = "-";
            }
            contactDetail.setContactName(contactName);
            contactDetail.setEmailAddress(emailAddress);
            emailCur.close();

            // Get Phone Numbers
            int phoneNumberCounter = Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
            if (phoneNumberCounter > 0) {
                String[] phoneProjection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.STARRED,
                        ContactsContract.CommonDataKinds.Phone.TYPE
                };

                Cursor phoneCursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        phoneProjection,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactID},
                        null);


                while (phoneCursor.moveToNext()) {

                    // Every phone row gets its own ContactDetail carrying the contact's name and
                    // email, so a contact with two numbers yields two table rows.
                    contactDetail = new ContactDetail();
                    contactDetail.setEmailAddress(emailAddress);
                    contactDetail.setContactName(contactName);
                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The normalised form is only the duplicate key; the raw number is still what
                    // is printed. Example: "+1 555-0100" and "15550100" give the same key, so the
                    // second is skipped.
                    String newPhoneNumber = phoneNumber.replaceAll("\\s+", "");
                    newPhoneNumber = newPhoneNumber.replaceAll("\\+", "");
                    newPhoneNumber = newPhoneNumber.replaceAll("-", "");
                    if (!phoneNumberList.contains(newPhoneNumber)) {
                        phoneFound = true;
                        phoneNumberList.add(newPhoneNumber);
                        String favourite = phoneCursor.getString(phoneCursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.STARRED));

                        String contactType = phoneCursor.getString(phoneCursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.TYPE));
                        contactDetail.setStarredContact(favourite);
                        String type = "Mobile";
                        // Type codes not listed keep the default "Mobile"; a TYPE value that is
                        // not an integer, such as null, falls into the catch and becomes "Others".
                        try {
                            switch (Integer.parseInt(contactType)) {

                                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                    type = "Custom";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    type = "Home";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    type = "Mobile";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    type = "Work";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                    type = "Fax Work";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                    type = "Fax Home";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                    type = "Pager";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                    type = "Others";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                                    type = "CallBack";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                    type = "Work Mobile";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                                    type = "Assistant";
                                    break;
                            }
                        } catch (Exception e) {
                            type = "Others";
                        }

                        contactDetail.setContactType(type);

                        contactDetail.setPhoneNumber(phoneNumber);
                        // phoneFound was set true a few lines above on this path, so every new
                        // number is added.
                        if(emailFound==true || phoneFound==true)
                            contactDetailList.add(contactDetail);

                    }
                }

                phoneCursor.close();


            }
            else if (emailFound==true) {
                if (orphanEmail.isChecked())
                    contactDetailList.add(contactDetail);
            }

        }



        // close the cursor
        if (cur != null) {
            if (!cur.isClosed()) {
                cur.close();
            }
        }

        // Exceptions from createPdfFile are ignored here, because createPdfFile records its own
        // failures in processSuccess; a missing folder counts as failure.
        String folderName = createPdf_Folder();
        if (folderName != null) {
            try {
                createPdfFile(folderName);
            } catch (Exception e) {
            }
        } else {
            processSuccess = false;
        }
    }

    /**
     * Runs on the background thread. It reads all rows of the phone data table in one query and
     * builds one ContactDetail per distinct number, with an email lookup, initials and a type
     * label. It then writes the PDF exactly as the email variant does.
     */
    protected void fetchAllContacts() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request permission from the user
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
                return;
            }
            permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
                return;
            }
        }
        contactDetailList = new ArrayList<ContactDetail>();
        List<String> phoneNumberList = new ArrayList<String>();
        String nameTyep = null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            nameTyep = ContactsContract.Contacts.DISPLAY_NAME;       // greater than 3.0
        }else
            nameTyep = ContactsContract.Contacts.DISPLAY_NAME;       // less than 3.0
        String selection = null;

        // Sorting by name and then by contact id keeps the numbers of one contact next to each
        // other, even when two contacts share a name.
        String sortOrder = "UPPER(" + nameTyep + ") ASC," + ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" ASC";
        Cursor queryCursor = null;
        queryCursor = getApplicationContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                selection,
                null,
                sortOrder
        );

        while (queryCursor.moveToNext()) {
            // Any exception inside a row, such as a null name or a non-numeric type, drops only
            // that row and prints the message to standard output.
            try{
                ContactDetail contactDetail = new ContactDetail();

                String contactId = queryCursor.getString(queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String contactName = queryCursor.getString(queryCursor.getColumnIndex(nameTyep));
                String phoneNumber = queryCursor.getString(queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                String newPhoneNumber = phoneNumber.replaceAll("\\s+","");
                newPhoneNumber = newPhoneNumber.replaceAll("\\+","");
                newPhoneNumber = newPhoneNumber.replaceAll("-","");
                // Avoiding duplicate numbers
                if (!phoneNumberList.contains(newPhoneNumber)) {
                    phoneNumberList.add(newPhoneNumber);
                    String favourite = queryCursor.getString(queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));

                    String contactType = queryCursor.getString(queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    // Stays "-" whenever the email lookup throws, so the column is never left
                    // empty.
                    String emailAddress = "-";
                    Cursor emailCur = null;
                    try {
                        // Any exception during the lookup is caught here, leaving the default
                        // address; the finally block closes the cursor in every case.
                        emailCur = getContentResolver().query (
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{contactId},
                                null);

                        emailAddress = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    }catch (Exception e){
                        System.out.println("asdf" + contactName);
                    } finally {
                        if (emailCur != null) {
                            emailCur.close();
                        }
                    }
                    // Initials come from the first two words: "Jane Doe" gives "JD" and "Cher"
                    // gives "C". A name that is empty or starts with whitespace makes charAt
                    // throw, so the row is dropped.
                    String[] nameWords = contactName.split("\\s+");
                    String characterString = String.valueOf(nameWords[0].charAt(0));
                    if (nameWords.length > 1)
                        characterString = characterString + String.valueOf(nameWords[1].charAt(0));

                    String type = "Mobile";
                    // Unlike the email variant, a parse failure here is not caught locally, so the
                    // outer catch drops the whole row.
                    switch (Integer.parseInt(contactType)) {

                        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                            type = "Custom";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            type = "Home";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            type = "Mobile";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            type = "Work";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            type = "Fax Work";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            type = "Fax Home";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                            type = "Pager";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                            type = "Others";
                            break;

                        //  callback number
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                            type = "CallBack";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                            type = "Work Mobile";
                            break;

                        // assistant number
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                            type = "Assistant";
                            break;
                    }


                    contactDetail.setFirstLastCharacter(characterString);
                    contactDetail.setStarredContact(favourite);
                    contactDetail.setContactName(contactName);
                    contactDetail.setEmailAddress(emailAddress);
                    contactDetail.setcontactID(Integer.parseInt(contactId));
                    contactDetail.setPhoneNumber(phoneNumber);
                    contactDetail.setContactType(type);

                    contactDetailList.add(contactDetail);

                }
            }catch(Exception e){
                System.out.print(e.getMessage());
                System.out.print(" ");

            }
        }

        // close the cursor
        if (queryCursor != null) {
            if (!queryCursor.isClosed()) {
                queryCursor.close();
            }
        }

        // Same ending as the email variant: write the PDF if the folder exists, otherwise record
        // failure.
        String folderName = createPdf_Folder();
        if (folderName != null) {
            try {
                createPdfFile(folderName);
            } catch (Exception e) {

            }
        } else {
            processSuccess = false;
        }

    }
    /**
     * Creates the app-named folder at the root of external storage if needed. It returns the path
     * when the folder exists afterwards, new or old, and null otherwise, which every caller treats
     * as failure.
     */
    private String createPdf_Folder(){
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();
        if (myDir.exists()) {
            return myDir.toString();
        }
        return null;
    }

    /**
     * White 14pt bold header text, readable on the blue background printContacts gives the header
     * row.
     */
    private static Font defaultHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD, BaseColor.WHITE);
    /**
     * The font statics are built once per class and shared by every export.
     */
    private static Font defaultFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);

    /**
     * Used for the report title and the contacts heading on the title page.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);

    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    /**
     * Italic 9pt, used for the generation date under the title table.
     */
    private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9,
            Font.ITALIC);
    /**
     * Italic 7pt, used for the disclaimer cell on the title page and the footer lines.
     */
    private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC);
    private static Font receiverName = new Font(Font.FontFamily.TIMES_ROMAN, 13,
            Font.BOLDITALIC, new BaseColor(0, 151, 157));
    private static Font receiverText = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.ITALIC, new BaseColor(0, 151, 157));

    private static Font receiverTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC , new BaseColor(0, 151, 157));

    private static Font senderName = new Font(Font.FontFamily.TIMES_ROMAN, 13,
            Font.BOLDITALIC, new BaseColor(0, 0, 0));

    // sender message text ( black color )
    private static Font senderText = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.ITALIC, new BaseColor(0, 0, 0));
    private static Font senderTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC , new BaseColor(0, 0, 0));

    /**
     * Runs on the background thread, so the button text change is posted to the UI thread. It
     * builds the path, writes the document in order (metadata, title page, table, disclaimer),
     * optionally shares it, and opens it in a PDF viewer.
     */
    private void createPdfFile(String folderName) throws FileNotFoundException, DocumentException {
        Document document = new Document();

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generatePDFButton.setText(getString(R.string.generating));
                }
            });
            String timeStamp;
            String filePath;
            Date date = new Date();
            // The pattern gives two-digit year, month and day, an underscore, then 24-hour hour
            // and minute, so "report" with the timestamp box ticked becomes
            // "report_yyMMdd_HHmm.pdf" filled with the current time.
            timeStamp=(new SimpleDateFormat("yyMMdd_HHmm").format(date));
            if (timeStampCheck.isChecked())
                filePath = folderName + "/" + fileName.trim() + "_" + timeStamp;
            else
                filePath = folderName + "/" + fileName.trim();

            // sendEmail appends ".pdf" to this value, so it must hold the path without the
            // extension.
            finalFinalName = filePath;


            File myFile = new File(filePath + ".pdf");
            document = new Document();
            // FileOutputStream truncates an existing file, so exporting twice under the same name
            // without a timestamp overwrites the earlier PDF.
            PdfWriter.getInstance(document, new FileOutputStream(myFile));

            document.open();

            addMetaData(document);
            addTitlePage(document);
            printContacts(document);
            add_Discalaimer(document);
            // Closing the document flushes the PDF to disk, so the share and view intents below
            // see the complete file.
            document.close();



            if (sendEmail.isChecked()) {
                sendEmail();
            }
            Intent target = new Intent(android.content.Intent.ACTION_VIEW);
            target.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            startActivity(target);
        }catch (Exception e){
            // Any failure while writing marks the run as failed for the snackbar in onPostExecute,
            // and closes the document.
            processSuccess = false;
            document.close();

        }

    }

    /**
     * Adds a blank line and then two 7pt italic notice lines after the contact table.
     */
    private void add_Discalaimer(Document document) throws DocumentException {

        document.add(Chunk.NEWLINE);

        Paragraph p = new Paragraph("* Error and ommission expected", smallBoldMM);
        document.add(p);

        Paragraph p1 = new Paragraph("** Acme Studios/Northwind Labs is not responsible for any kind of data loss", smallBoldMM);
        document.add(p1);

    }

    /**
     * Builds an ACTION_SEND intent with the PDF attached through a file URI made from
     * finalFinalName. It leaves the recipient list empty and the subject generic, and wraps it in
     * a chooser so the user picks the mail app.
     */
    private void sendEmail() {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String s = root + "/" + getString(R.string.app_name);

        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

// set the type to PDF
        emailIntent.setType("application/pdf");
        String to[] = {""};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
// the attachment

        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
// the mail subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }

    /**
     * Builds one table with a column per chosen field. The header cells are written in the same
     * order as the body cells (name, number, type, email), so every row lines up. Any exception is
     * printed, and the table is then not added.
     */
    private void printContacts(Document document) {
        try {

            // All widths are the same weight, so the columns split the page equally; for example,
            // name and email give {2,2} and each column takes half the width.
            float[] columnWidths = {2,2,2,2}; // 4 columns by default.
            if (numberOfColumns == 1)
                columnWidths = new float[]{2};
            else if (numberOfColumns == 2)
                columnWidths = new float[]{2,2};
            else if (numberOfColumns == 3)
                columnWidths = new float[]{2,2,2};
            else if (numberOfColumns == 4)
                columnWidths = new float[]{2,2,2,2};

            PdfPTable table = new PdfPTable(columnWidths);
            // set table width a percentage of the page width
            table.setWidthPercentage(100f);
            table.setSpacingBefore(5f);
            table.setSpacingAfter(5f);
            int i =0;

            if (nameCheck.isChecked())
                table.addCell(new Phrase(getString(R.string.name), defaultHeaderFont));
            if (numberCheck.isChecked()) {
                table.addCell(new Phrase(getString(R.string.number), defaultHeaderFont));
                table.addCell(new Phrase(getString(R.string.type), defaultHeaderFont));
            }
            if (emailCheck.isChecked())
                table.addCell(new Phrase(getString(R.string.email), defaultHeaderFont));

            // Marks the first row as a header, so iText repeats it at the top of every page the
            // table spans.
            table.setHeaderRows(1);


            // Row 0 holds the header cells just added; they are styled here, after being added.
            PdfPCell[] cells = table.getRow(0).getCells();
            for(int j=0;j<cells.length;j++){
                cells[j].setBackgroundColor(new BaseColor(12, 136, 178));
                cells[j].setBorderColor(BaseColor.DARK_GRAY);
                cells[j].setBorderWidth(1.4f);
                cells[j].setHorizontalAlignment(Element.ALIGN_CENTER);
            }
            for (ContactDetail contact : contactDetailList) {
                if (nameCheck.isChecked()){

                    PdfPCell c1 = new PdfPCell(new Phrase(contact.getContactName()));
                    // A table with only the name column centres it; with other columns present,
                    // names are left aligned.
                    if (numberOfColumns == 1)
                        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    else
                        c1.setHorizontalAlignment(Element.ALIGN_LEFT);

                    c1.setPaddingLeft(5f);
                    // i counts data rows from 0, so the first, third, fifth rows and so on are
                    // shaded light gray, striping the table.
                    if (i%2 == 0)
                        c1.setBackgroundColor(BaseColor.LIGHT_GRAY);

                    table.addCell(c1);
                }
                if (numberCheck.isChecked()){
                    PdfPCell c1 = new PdfPCell(new Phrase(contact.getPhoneNumber()));
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    if (i%2 == 0)
                        c1.setBackgroundColor(BaseColor.LIGHT_GRAY);
                    table.addCell(c1);


                    // number type

                    PdfPCell c11 = new PdfPCell(new Phrase(contact.getContactType()));
                    c11.setHorizontalAlignment(Element.ALIGN_CENTER);
                    if (i%2 == 0)
                        c11.setBackgroundColor(BaseColor.LIGHT_GRAY);
                    table.addCell(c11);
                }
                if (emailCheck.isChecked()){
                    PdfPCell c1 = new PdfPCell(new Phrase(contact.getEmailAddress()));
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    if (i%2 == 0)
                        c1.setBackgroundColor(BaseColor.LIGHT_GRAY);
                    table.addCell(c1);
                }
                // Incremented once per contact, not per cell, so every cell in a row shares the
                // same shading.
                ++i;
            }

            document.add(table);
        }catch (Exception e){
            System.out.println(e.getMessage());
        }
    }

    /**
     * Appends the given number of single-space paragraphs as vertical spacing; zero or a negative
     * count adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Fills the PDF info fields: title and keywords from the app name, subject from the report
     * title, and author and creator set to a fixed string.
     */
    private void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.report_title));
        document.addKeywords(getString(R.string.app_name));
        document.addAuthor("Acme Studios");
        document.addCreator("Acme Studios");
    }

    /**
     * Draws the logo, then a borderless one-column table holding the report title, the disclaimer
     * and the contacts heading, then the generation date. The two NEWLINE chunks reach the
     * document before the table does, so the blank lines fall between the logo and the title
     * block.
     */
    private void addTitlePage(Document document)
            throws DocumentException {
        Image image = null;
        try {
            Drawable d = ContextCompat.getDrawable(this, R.drawable.contact_pdf);
            // The cast requires the drawable to be a BitmapDrawable. PNG compression ignores the
            // quality argument of 100, and the bytes only carry the bitmap into iText's Image.
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();



            image = Image.getInstance(bitmapData);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The logo is forced to 75 by 75 points whatever the bitmap's own size, then centred.
        image.scaleAbsolute(75f, 75f);
        image.setAlignment (Element.ALIGN_CENTER);
        document.add(image);

        // With a single column, the weight 3 simply means full width.
        float[] columnWidths = {3}; // 1 column.
        PdfPTable titleTable    =  new PdfPTable(columnWidths);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        // set table width a percentage of the page width
        titleTable.setWidthPercentage(100f);


        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        // Second Line...

        PdfPCell cellsTemp1 = new PdfPCell(new Paragraph(getString(R.string.disclaimer), smallBoldMM));
        cellsTemp1.setBorder(Rectangle.NO_BORDER);
        cellsTemp1.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp1);

        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);

        PdfPCell cellsTemp2 = new PdfPCell(new Paragraph(getString(R.string.contacts), catFont));
        cellsTemp2.setBorder(Rectangle.NO_BORDER);
        cellsTemp2.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp2);

        document.add(titleTable);

        Paragraph preface = new Paragraph();
        // The date is printed with Date.toString, in the device's default time zone.
        preface.add(new Paragraph(new Date() + "", smallBoldM));
        // We add one empty line
        addEmptyLine(preface, 1);


        document.add(preface);

    }

    /**
     * Inner AsyncTask, so it reaches the activity's views and fields directly; the background work
     * is the fetch method and the PDF writing it calls.
     */
    private class ContactReportGenerator extends AsyncTask<Void, Void, Void>{
        private Context mContext;

        public ContactReportGenerator (Context context){
            mContext = context;
        }
        /**
         * Posts the "collecting data" label to the UI thread, then runs the fetch method chosen by
         * isEmailChecked, which in turn writes the PDF.
         */
        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generatePDFButton.setText(getString(R.string.collecting_data));
                }
            });

            // The else-if condition is the exact opposite of the first test, so exactly one fetch
            // method runs.
            if (isEmailChecked)
                fetchAllContactsWithEmail();
            else if(!isEmailChecked)
                fetchAllContacts();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs once the background work returns, whether it succeeded or not. It restores the
         * button, unlocks every checkbox, reports the result and dismisses the spinner.
         */
        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute is already on the UI thread, so runOnUiThread runs this block at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
                    generatePDFButton.setText(R.string.generate);

                    generatePDFButton.setClickable(true);
                    // Clearing isProcessing lets the next tap on generate start a new export.
                    isProcessing = false;
                    nameCheck.setClickable(true);
                    numberCheck.setClickable(true);
                    emailCheck.setClickable(true);
                    sendEmail.setClickable(true);
                    // orphanEmail is made clickable here even when emailCheck is unticked; its
                    // checkbox listener is what normally keeps the two in step.
                    orphanEmail.setClickable(true);
                    // A failed run shows the failure text on the red error background; a
                    // successful one uses the normal colour.
                    showSnackBar(getString(processSuccess ? R.string.created_success : R.string.created_failed), !processSuccess);
                    // Dismiss the progress dialog
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = false;
        // The home arrow closes the activity; the menu item shows the output path dialog; anything
        // else goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            case R.id.whereIsMyFiles:
                alertForOutPutFiles();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Shows the output folder path in a custom layout. The dialog cannot be cancelled by back or
     * an outside tap, so only OK closes it, and the OK handler itself does nothing beyond the
     * default dismiss.
     */
    private void alertForOutPutFiles(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Contacts.this);
        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);
        TextView filePath = (TextView)dialogView.findViewById(R.id.filePathTemp);
        String root    = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + getString(R.string.app_name);
        filePath.setText(root);
        builder.setView(dialogView);
        builder.setCancelable(false);

        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // User clicked OK button.
            }
        });
        builder.show();
    }

}
