/*
 * Builds a PDF report of the device call log for a chosen date range and call type, and can hand
 * the file to an email app. The activity collects a file name, a radio-button filter and two date
 * labels. Pressing generate runs validation, then a chain of runtime permission requests, then an
 * AsyncTask. In the background, that task queries the call log, resolves contact names through a
 * per-activity cache, and writes the document with iText into a folder named after the app on
 * external storage. State passes between these steps in shared fields: optionSelection and
 * fileName come from validation, finalFinalName is set while writing, and isProcessing blocks a
 * second run until onPostExecute restores the controls.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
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
import com.belrofen.pdfexporterpremium.Models.CallLog_Detail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the click listener for its date labels and buttons and as the date-picker handler;
 * the calendar pickers report through their own listeners, so the handler method receives nothing.
 */
public class CallLog extends AppCompatActivity implements DatePickerDialogFragment.DatePickerDialogHandler, View.OnClickListener {

    /**
     * Shown while the report task runs and dismissed and nulled in onPostExecute; it stays null if
     * creating or showing it throws.
     */
    private ProgressDialog pDialog;

    private TextView calendarStartDateButton, calendarEndDateButton;
    private FloatingActionButton folderButton;
    /**
     * fileName is the sanitized name the user typed. finalFinalName starts as the same text but is
     * overwritten with the full output path, without the .pdf extension, once createPdfFile builds
     * it, and sendEmail relies on that path.
     */
    private String fileName = "", finalFinalName = "";
    private AppCompatButton generatePDFButton;
    private EditText editText_inputFileName;
    private AppCompatRadioButton printCompleteLog, printDialedLog, printMissedLog, printReceivedLog;
    private AppCompatCheckBox sendEmail;

    private AppCompatCheckBox timeStampCheck;
    private CoordinatorLayout coordinatorLayout;
    /**
     * isProcessing is set when the report task starts and cleared in onPostExecute; while it is
     * set, a generate press shows a wait message instead of starting another task. processSuccess
     * is set true at start and false when writing the PDF throws.
     */
    private Boolean isProcessing = false, processSuccess = false;

    /* -------------------------- Shared Preference Initialization ------------------------- */
    private SharedPreferences sharedPreference;

    /* ---------------------Buffered Number Details for saving time ---------------------- */
    private Multimap<String, String> numberDetailsMultiMap_Local = ArrayListMultimap.create();


    // --------------------- Permissions ----------------------------//
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult,
     * each identifying which single permission a result belongs to.
     */
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 2;
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 3;


    // -------------- Font Type for PDF ----------------- //
    private static Font defaultHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.WHITE);
    /**
     * Colour and size of the date-range line on the title page.
     */
    private static Font innerTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 17, Font.BOLDITALIC, new BaseColor(0, 109, 142));
    private static Font defaultFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    /**
     * Used for the report title and the call-log heading on the title page.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
    /**
     * Italic 9 pt font for the creation timestamp under the title block.
     */
    private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.ITALIC);
    /**
     * Smallest font, used for the title-page disclaimer cell and the closing disclaimer
     * paragraphs.
     */
    private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.ITALIC);
    private static Font receiverName = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLDITALIC, new BaseColor(0, 151, 157));
    private static Font receiverText = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC, new BaseColor(0, 151, 157));
    private static Font receiverTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.ITALIC, new BaseColor(0, 151, 157));
    private static Font senderName = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLDITALIC, new BaseColor(0, 0, 0));
    private static Font senderText = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC, new BaseColor(0, 0, 0));
    private static Font senderTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.ITALIC, new BaseColor(0, 0, 0));

    // ------------------ Image ----------------------- //
    private Image missedCallImage = null, receivedCallImage = null, dailedCallImage = null, rejectedCallImage = null;

    //------------------ List of call log entries for the report ------------------ //
    private List<CallLog_Detail> callLog_DetailList = new ArrayList<>();

    /**
     * Filter key passed to getCallLogData: the text "null" means every call type, otherwise
     * missedCall, dailedCall or receivedCall. It is a plain string compared case-insensitively,
     * not a null reference.
     */
    private String optionSelection = "";

    // ----------------- Check Internet Connection ----------------- //
    private boolean internetConnection = false;

    /**
     * Required by DatePickerDialogFragment.DatePickerDialogHandler; the pickers opened in onClick
     * deliver dates through their own OnDateSetListener, so nothing arrives here.
     */
    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_startdate:
                // Opens a calendar picker whose chosen date is written straight into the start
                // label; the label text is the only place the selected date is kept.
                CalendarDatePickerDialogFragment startDatePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(null)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeLight()
                        .setDoneText(getString(R.string.done))
                        .setCancelText(getString(R.string.close))
                        .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                            @Override
                            public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calndr = Calendar.getInstance();
                                calndr.set(year, monthOfYear, dayOfMonth);
                                // This pattern and the default locale must stay identical to
                                // formatterTemp in getCallLogData, which parses the text back; a
                                // mismatch makes parsing fail and the code falls back to a default
                                // range.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                calendarStartDateButton.setText(formatter.format(calndr.getTime()));
                            }
                        }
                );
                startDatePicker.setThemeLight();
                startDatePicker.show(getSupportFragmentManager(), "1");
                break;
            case R.id.btn_endDate:
                // Same picker as the start date, but it writes the end label, which getCallLogData
                // extends into the end of that day.
                CalendarDatePickerDialogFragment endDatePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(null)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeLight()
                        .setDoneText(getString(R.string.done))
                        .setCancelText(getString(R.string.close))
                        .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                            @Override
                            public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calndr = Calendar.getInstance();
                                calndr.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                calendarEndDateButton.setText(formatter.format(calndr.getTime()));
                            }
                        }
                );
                endDatePicker.setThemeLight();
                endDatePicker.show(getSupportFragmentManager(), "1");
                break;
            case R.id.generatePDF:
                // The button stays clickable during a run, so this flag is what prevents
                // overlapping report tasks.
                if (isProcessing)
                    showSnackBar(getString(R.string.wait), true);
                else
                    validation();
                break;
            case R.id.openDefaultFolder:
                // Folder the PDFs are saved to: external storage root plus the app name, the same
                // path createPdf_Folder creates.
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // "resource/folder" is handled only by some file managers; resolveActivityInfo
                // checks that one exists first, because startActivity with no matching activity
                // throws.
                intent.setDataAndType(selectedUri, "resource/folder");
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    // With no matching app, the path is shown in a dialog instead.
                    alertForOutPutFiles();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog);

        // -------------- CA Layout for Snack Bar --------------//
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        calendarStartDateButton = (TextView) findViewById(R.id.btn_startdate);
        calendarStartDateButton.setOnClickListener(this);
        calendarEndDateButton = (TextView) findViewById(R.id.btn_endDate);
        calendarEndDateButton.setOnClickListener(this);
        // Fills both labels with a default range so a report can be generated without opening a
        // picker.
        setCalendarDates(); // ----------- set Default Date for calendar Layout -------------------//

        // Checked once here; the result only decides whether showSnackBar uses a Toast or a
        // Snackbar, and it is never refreshed later.
        internetConnection = checkInternetConnection(); //---------Check Internet Connection ---------//

        // ---------------- Generating PDF Button Declaration -------------------//
        generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
        generatePDFButton.setOnClickListener(this);

        // ----------------- Folder Button Declaration -------------------//
        folderButton = (FloatingActionButton) findViewById(R.id.openDefaultFolder);
        // On API 23 and above, the folder button stays hidden until write permission is granted;
        // verifyPermisssions shows it again before generating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                folderButton.setVisibility(View.GONE);
        }

        sendEmail = (AppCompatCheckBox) findViewById(R.id.sendEmail);
        timeStampCheck = (AppCompatCheckBox) findViewById(R.id.timeStampCheck);
        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);
        printCompleteLog = (AppCompatRadioButton) findViewById(R.id.printComplete_log);
        printDialedLog = (AppCompatRadioButton) findViewById(R.id.only_dialedCalls);
        printReceivedLog = (AppCompatRadioButton) findViewById(R.id.only_receivedCalls);
        printMissedLog = (AppCompatRadioButton) findViewById(R.id.only_missedCalls);

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        fileName = "";
        finalFinalName = "";

        // ---------------- Action Bar Started ------------- //
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Any exception during toolbar setup is swallowed, and the activity continues without the
        // configured action bar.
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }
        // ---------------- Action Bar Ended ------------- //
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which the platform delivers when a request is interrupted,
        // is ignored.
        if (grantResults.length >= 1) {
            // Every grant calls validation again, which re-runs verifyPermisssions. That asks for
            // the next missing permission in the order call log, contacts, storage, so the user
            // gets one prompt per round until all are held and the task starts.
            if (requestCode == PERMISSIONS_REQUEST_READ_CALL_LOG) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validation();
                } else {
                    // A denial ends the chain with a toast; nothing is generated until generate is
                    // pressed again.
                    Toast.makeText(this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validation();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validation();
                } else {
                    Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void validation() {
        fileName = "";
        String cleanedName = editText_inputFileName.getText().toString().trim();
        // replaceAll with \W removes every character other than letters, digits and underscore, so
        // "call log-1.pdf" becomes "calllog1pdf".
        cleanedName = cleanedName.replace("\\.", "").replaceAll("\\W", "");
        // A name that is empty after stripping, such as "!!!", shows an error on the field and
        // starts nothing.
        if (cleanedName.length() > 0) {
            fileName = cleanedName;
            finalFinalName = cleanedName;
            // Defaults to all call types; the radio chain below overrides it, and if no radio is
            // checked the complete log is printed.
            optionSelection = "null"; //----------- null represents print complete call logs ------------ //
            if (printCompleteLog.isChecked())
                optionSelection = "null";
            else if (printMissedLog.isChecked())
                optionSelection = "missedCall";
            else if (printDialedLog.isChecked())
                optionSelection = "dailedCall";
            else if (printReceivedLog.isChecked())
                optionSelection = "receivedCall";
            // Permission checks and the actual start happen there; validation is re-entered from
            // onRequestPermissionsResult after each grant.
            verifyPermisssions();
        } else {
            editText_inputFileName.setError(getString(R.string.incorrect_fileName), ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    private void verifyPermisssions() {
        // Checks one permission per call in a fixed order and requests only the first missing one;
        // below API 23 these are install-time permissions, so the code goes straight to
        // generation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                    // Returning here makes generation wait for the permission result, which calls
                    // validation again.
                    return;
                }
            }
            // Write permission is now held, so the folder shortcut hidden in onCreate can be
            // shown.
            folderButton.setVisibility(View.VISIBLE);
            isProcessing = true;
            processSuccess = true;
            // Filter, date and email controls are locked so the user cannot change them while the
            // background task reads them; onPostExecute unlocks them.
            printCompleteLog.setClickable(false);
            printDialedLog.setClickable(false);
            printMissedLog.setClickable(false);
            printReceivedLog.setClickable(false);
            calendarStartDateButton.setClickable(false);
            calendarEndDateButton.setClickable(false);
            sendEmail.setClickable(false);
            generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);
            // A failure in the progress dialog is not fatal: the dialog is discarded and the
            // report still runs.
            try {
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getResources().getString(R.string.wait));
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();
            } catch (Exception e) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
            ContactLogReportGenerator contactLogReportGenerator = new ContactLogReportGenerator(getApplicationContext());
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
            // on the default serial executor.
            contactLogReportGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Handles the generate and folder clicks with the same logic as the matching cases in onClick;
     * its public View-taking signature is the shape a layout onClick handler needs.
     */
    public void buttonClicked(View v) {
        switch (v.getId()) {
            case R.id.generatePDF:
                if (isProcessing)
                    showSnackBar(getString(R.string.wait), true);
                else
                    validation();
                break;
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
            default:
                break;
        }
    }

    /**
     * Creates the output folder if needed and returns its path, or null when the folder still does
     * not exist afterwards; getCallLogData skips writing the PDF on null.
     */
    private String createPdf_Folder() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();
        if (myDir.exists())
            return myDir.toString();
        else
            return null;
    }

    /**
     * Writes the report to the folder as the user's name, optionally with a timestamp, plus .pdf,
     * then optionally emails it and opens it in a PDF viewer. It runs on the background thread, so
     * UI text changes go through runOnUiThread. Any exception while writing, emailing or opening
     * sets processSuccess to false and closes the document.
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
            Date date = new Date();
            // The timestamp is two digits each of year, month and day, an underscore, then 24-hour
            // hours and minutes; a name "report" becomes report_ followed by six date digits, an
            // underscore and four time digits. Two runs in the same minute produce the same file
            // name.
            String timeStamp = new SimpleDateFormat("yyMMdd_HHmm").format(date);
            String filePath;
            if (timeStampCheck.isChecked())
                filePath = folderName + "/" + fileName.trim() + "_" + timeStamp;
            else
                filePath = folderName + "/" + fileName.trim();

            // Stored without the extension; sendEmail appends .pdf to rebuild the same file path.
            finalFinalName = filePath;
            File myFile = new File(filePath + ".pdf");
            document = new Document();

            // PdfWriter attaches to the document and streams into the file, so content added after
            // open is written through it.
            PdfWriter.getInstance(document, new FileOutputStream(myFile));

            //open to write
            document.open();

            //document header attributes
            addMetaData(document);

            //add data
            addTitlePage(document);

            //print call log table
            printCallLog(document);

            // Add Disclaimer ------------------------------------------ //
            add_Discalaimer(document);

            //close file
            document.close();

            // Only reached after close, so the attachment is the finished file; both the email
            // chooser and the viewer below are started from this background thread.
            if (sendEmail.isChecked())
                sendEmail();

            //open the pdf file
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the finished PDF with an app registered for application/pdf; if none is
            // installed, startActivity throws and the catch marks the run as failed.
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            startActivity(intent);

        } catch (Exception e) {
            // Marks the run as failed and closes the document so the writer releases the file.
            processSuccess = false;
            document.close();
        }
    }

    /**
     * Appends two small-print disclaimer lines after a blank line at the end of the report.
     */
    private void add_Discalaimer(Document document) throws DocumentException {
        document.add(Chunk.NEWLINE);
        Paragraph p = new Paragraph("* Error and omission  expected", smallBoldMM);
        document.add(p);
        Paragraph p1 = new Paragraph("** Examplesoft is not responsible for any kind of data loss", smallBoldMM);
        document.add(p1);
    }

    /**
     * Builds an ACTION_SEND intent carrying the PDF as EXTRA_STREAM and shows a chooser; it relies
     * on finalFinalName already holding the path set by createPdfFile.
     */
    private void sendEmail() {
        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        String to[] = {"recipient@mail.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        // the attachment
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        // the mail subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    // -------------- Initializing Images For PDF --------------- //
    private void initializeImagesForPDF() {
        // Reset first so that, if conversion fails partway, the images not yet built are null
        // rather than left over from an earlier report.
        missedCallImage = null;
        receivedCallImage = null;
        dailedCallImage = null;
        rejectedCallImage = null;

        try {
            // Images For Missed Calls
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.missed);
            // Each icon goes from drawable to Bitmap to PNG bytes to an iText Image built from
            // those bytes; the cast requires the resource to be a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            missedCallImage = Image.getInstance(bitmapData);
            // scaleAbsolute sets the drawn size to 15 by 15 points whatever the bitmap's pixel
            // size, so the icon fits the narrow last column.
            missedCallImage.scaleAbsolute(15f, 15f);

            // Image For Received Calls
            Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.received);
            bitmap = ((BitmapDrawable) drawable1).getBitmap();
            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
            receivedCallImage = Image.getInstance(stream1.toByteArray());
            receivedCallImage.scaleAbsolute(15f, 15f);

            Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.dailed);
            bitmap = ((BitmapDrawable) drawable2).getBitmap();
            ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream2);
            dailedCallImage = Image.getInstance(stream2.toByteArray());
            dailedCallImage.scaleAbsolute(15f, 15f);

            // Image for Rejected Call
            Drawable drawable3 = ContextCompat.getDrawable(this, R.drawable.missed);
            // Rejected calls use the same missed drawable, so both types show the same icon.
            bitmap = ((BitmapDrawable) drawable3).getBitmap();
            ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream3);
            rejectedCallImage = Image.getInstance(stream3.toByteArray());
            rejectedCallImage.scaleAbsolute(15f, 15f);
        } catch (Exception io) {
            io.printStackTrace();
        }

    }

    // -------------- Printing Call Logs ---------------- //
    private void printCallLog(Document document) {
        try {
            /* Table Initializing */
            PdfPTable table = new PdfPTable(new float[]{3, 3, 3, 3, 1.5f, 0.7f});
            // Six columns with relative widths 3, 3, 3, 3, 1.5 and 0.7, totalling 14.2: name,
            // number, time and duration each get about 21% of the width, type about 10.6% and the
            // icon about 4.9%.
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            // The table spans the full text width between the margins.
            table.setWidthPercentage(100);

            /* Table Headers */
            table.addCell(new Phrase(getString(R.string.name), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.number), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.timeDisplay), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.duration), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.type), defaultHeaderFont));
            // Empty heading for the icon column, which keeps the header row at six cells.
            table.addCell(new Phrase(" ", FontFactory.getFont(FontFactory.COURIER_BOLD, 15)));
            // Marks the first row as the header, which iText repeats at the top of every page the
            // table spills onto.
            table.setHeaderRows(1);
            // getRow(0) is the header row just added; its cells are styled afterwards because
            // addCell with a Phrase uses the default cell settings.
            PdfPCell[] cells = table.getRow(0).getCells();
            for (int j = 0; j < cells.length; j++) {
                cells[j].setBackgroundColor(new BaseColor(12, 136, 178));
                cells[j].setBorderColor(BaseColor.DARK_GRAY);
                cells[j].setBorderWidth(1.4f);
                cells[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
            }

            //----------------- Adding Images In Cells for PDF --------------------//
            initializeImagesForPDF();

            // Rows follow the list order, newest call first, because the query sorts by date
            // descending.
            for (CallLog_Detail callLog : callLog_DetailList) {
                table.addCell(callLog.getName());
                table.addCell(callLog.getPhoneNumber());
                table.addCell(callLog.getTime());
                table.addCell(callLog.getCallDuration());

                String logType = "";
                PdfPCell cell2 = new PdfPCell(new Phrase(""));
                // Maps the numeric call type to a label and an icon. For any other type, such as
                // voicemail, the label and the icon cell stay empty.
                if (callLog.getLogType() == android.provider.CallLog.Calls.OUTGOING_TYPE) {
                    logType = "Dialed";
                    cell2 = new PdfPCell(dailedCallImage, false);
                } else if (callLog.getLogType() == android.provider.CallLog.Calls.INCOMING_TYPE) {
                    logType = "Received";
                    cell2 = new PdfPCell(receivedCallImage, false);
                } else if (callLog.getLogType() == android.provider.CallLog.Calls.MISSED_TYPE) {
                    logType = "Missed";
                    cell2 = new PdfPCell(missedCallImage, false);
                } else if (callLog.getLogType() == android.provider.CallLog.Calls.REJECTED_TYPE) {
                    logType = "Rejected";
                    cell2 = new PdfPCell(rejectedCallImage, false);
                }

                table.addCell(logType);
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Each row adds exactly six cells; iText fills rows left to right, so a missing or
                // extra cell would shift every later row.
                table.addCell(cell2);
            }
            // The whole table is added once at the end; an exception while building it is printed,
            // and the report is written without the table.
            document.add(table);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Adds number paragraphs, each holding a single space, giving one blank line apiece.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Sets the PDF's document properties: title and keywords from the app name, subject from the
     * report title.
     */
    private void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.report_title));
        document.addKeywords(getString(R.string.app_name));
        document.addAuthor("Examplesoft");
        document.addCreator("Examplesoft");
    }

    /**
     * Lays out the cover page: a centered 75 by 75 point logo, then a borderless one-column table
     * with the report title, a disclaimer and the call-log heading, then a line with the creation
     * time.
     */
    private void addTitlePage(Document document) throws DocumentException {

        // ----------------- Adding Image to PDF Title Page -------------- //
        Image image = null;
        try {
            Drawable d = ContextCompat.getDrawable(this, R.drawable.contact_pdf);   // the drawable
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            image = Image.getInstance(bitmapData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        image.scaleAbsolute(75f, 75f);  // image scale ;
        image.setAlignment(Element.ALIGN_CENTER);
        document.add(image);

        // Table CReation -------------------- //
        float[] columnWidths = new float[]{3f};
        PdfPTable titleTable = new PdfPTable(columnWidths);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100);

        // Title & Disclaimer
        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
        cellsTemp.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);
        PdfPCell cellsTemp1 = new PdfPCell(new Paragraph(getString(R.string.disclaimer), smallBoldMM));
        cellsTemp1.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        cellsTemp1.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp1);
        // This blank line goes into the document before the table, so it sits between the logo and
        // the title block.
        document.add(Chunk.NEWLINE);
        PdfPCell cellsTemp2 = new PdfPCell(new Paragraph(getString(R.string.callLog), catFont));
        cellsTemp2.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        cellsTemp2.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp2);

        // ------ Report Time Period ---------------- //
        PdfPCell cellsTemp3 = new PdfPCell(new Paragraph(calendarStartDateButton.getText().toString() + " " + getString(R.string.to) + " " + calendarEndDateButton.getText().toString(), innerTitleFont));
        cellsTemp3.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        cellsTemp3.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp3);
        document.add(titleTable);
        document.add(Chunk.NEWLINE);

        //---------------- Created Date -----------------//
        Paragraph preface = new Paragraph();
        // Date.toString gives the current date and time in the default format and time zone.
        preface.add(new Paragraph("" + new Date(), smallBoldM));
        addEmptyLine(preface, 1);
        document.add(preface);
    }

    // ------- Set Calendar Date ------- //
    private void setCalendarDates() {
        // The start label defaults to the same day one year earlier and the end label to today,
        // both in the pattern getCallLogData parses.
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String dateText = formatter.format(dateCalendar.getTime());
        calendarStartDateButton.setText(dateText);

        dateText = formatter.format(Calendar.getInstance().getTime());
        calendarEndDateButton.setText(dateText);
    }

    /**
     * Shows a message as a Toast when a network was connected at startup, otherwise as a Snackbar
     * on the coordinator layout; typeCheck true gives the Snackbar text a red background, false
     * the buttonSelection colour.
     */
    private void showSnackBar(String snackBarText, boolean typeCheck) {
        if (internetConnection)
            Toast.makeText(CallLog.this, snackBarText, Toast.LENGTH_SHORT).show();
        else {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            view.setPadding(0, 0, 0, 0);
            // snackbar_text is the design library's id for the Snackbar message view.
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            if (typeCheck)
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
            else
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.buttonSelection));
            snackbar.show();
        }
    }

    /**
     * Returns true if any network reported by getAllNetworkInfo is in the CONNECTED state; an
     * exception yields false.
     */
    private Boolean checkInternetConnection() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] internetConnectionInfo = connectivity.getAllNetworkInfo();
            for (int i = 0; i < internetConnectionInfo.length; i++)
                if (internetConnectionInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Runs on the background thread. It turns the two date labels into a millisecond range,
     * queries the call log with the type filter, builds one CallLog_Detail per call with the
     * contact name, then writes the PDF. Where is the optionSelection key; an unrecognized key
     * behaves like "null" and prints every type.
     */
    public void getCallLogData(String Where) {
        // Newest calls come first.
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        // A new list on each run, so rows from a previous report are not repeated.
        callLog_DetailList = new ArrayList<>();
        SimpleDateFormat formatterTemp = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        // ---------------- Parsing Start Date -------------------------//
        Calendar startDateCalendar = Calendar.getInstance();
        try {
            // Parses the start label back with the same pattern it was written in, then sets its
            // hour, minute and second fields to 0.
            Date startDate = formatterTemp.parse(calendarStartDateButton.getText().toString());
            startDateCalendar.setTime(startDate);
            startDateCalendar.set(Calendar.HOUR, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            // If the label cannot be parsed, the range starts one year before now instead.
            startDateCalendar = Calendar.getInstance();
            startDateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
            startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
            e.printStackTrace();
        }
        // Milliseconds since the epoch, the unit of the call log's DATE column, inserted into the
        // selection as a number.
        final String fromDate = String.valueOf(startDateCalendar.getTimeInMillis());
        // ---------------- Parsing End Date -------------------------//
        Calendar endDateCalendar = Calendar.getInstance();
        try {
            Date endDate = formatterTemp.parse(calendarEndDateButton.getText().toString());
            endDateCalendar.setTime(endDate);
            // The end bound gets 23, 59 and 59 in its hour, minute and second fields, pushing it
            // toward the end of the chosen day.
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
        } catch (ParseException e) {
            // An unparseable end label falls back to today with those same time fields.
            endDateCalendar = Calendar.getInstance();
            endDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
            e.printStackTrace();
        }
        final String toDate = String.valueOf(endDateCalendar.getTimeInMillis());
        // The platform call log provider, readable only with the READ_CALL_LOG permission
        // requested in verifyPermisssions.
        final Uri callUri = Uri.parse("content://call_log/calls");
        String whereCondition = null;
        // Translates the filter key into a selection on the TYPE column. For missedCall, rejected
        // calls are included too, giving (type= MISSED_TYPE OR type= REJECTED_TYPE).
        if (Where.equalsIgnoreCase("null"))
            whereCondition = null;
        else if (Where.equalsIgnoreCase("missedCall"))
            whereCondition = "(" + android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.MISSED_TYPE + " OR " + android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.REJECTED_TYPE + ")";
        else if (Where.equalsIgnoreCase("dailedCall"))
            whereCondition = android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.OUTGOING_TYPE + " ";
        else if (Where.equalsIgnoreCase("receivedCall"))
            whereCondition = android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.INCOMING_TYPE + " ";

        // Any type clause is ANDed with the inclusive date range. For dailedCall this reads type=
        // OUTGOING_TYPE AND date >= fromDate AND date <= toDate; for the complete log only the
        // date range remains.
        String finalCondition = "";
        if (whereCondition != null)
            finalCondition += whereCondition + " AND ";
        finalCondition += android.provider.CallLog.Calls.DATE + "  >= " + fromDate + " AND " + android.provider.CallLog.Calls.DATE + " <= " + toDate;

        // A null projection returns all columns; every value in the selection is built from
        // constants and the numbers above.
        Cursor cur = getApplicationContext().getContentResolver().query(callUri,
                null, finalCondition, null,
                strOrder); // Get all phone calls
        // Any exception while reading rows ends the loop silently; rows gathered so far are still
        // printed.
        try {
            String tempDate = null;
            while (cur.moveToNext()) {
                String callLogID = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls._ID));
                String callNumber = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                String callDate = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DATE));
                // Text for the time column: 24-hour hours and minutes, followed by the day in the
                // label pattern.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd-MMM-yyyy", Locale.getDefault());
                String dateString = formatter.format(new Date(Long.parseLong(callDate)));
                String dateStringTemp = formatterTemp.format(new Date(Long.parseLong(callDate)));
                if (tempDate == null)
                    tempDate = dateStringTemp;

                String callType = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.TYPE));
                Long durationLong = Long.valueOf(cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DURATION)));
                // Duration is stored in seconds and shown as hh:mm:ss. For 3725 s: 1 hour, 62 % 60
                // = 2 minutes and 3725 % 60 = 5 seconds, printed as 01:02:05.
                String durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.SECONDS.toHours(durationLong),
                        TimeUnit.SECONDS.toMinutes(durationLong) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.SECONDS.toSeconds(durationLong) % TimeUnit.MINUTES.toSeconds(1));

                CallLog_Detail callLog_Detail_Pojo = new CallLog_Detail();
                callLog_Detail_Pojo.setLogType(Integer.parseInt(callType));
                Boolean detailsFound = false;
                // The multimap caches [name, image] per number from earlier lookups in this
                // activity, so a repeated number skips the contacts query; the cached path sets
                // only the name.
                if (numberDetailsMultiMap_Local.containsKey(callNumber)) {
                    List<String> nameImage = (List<String>) numberDetailsMultiMap_Local.get(callNumber);
                    if (nameImage.size() > 0) {
                        callLog_Detail_Pojo.setName(nameImage.get(0));
                        detailsFound = true;
                    } else
                        detailsFound = false;
                }

                // Cache miss: look up the contact and store the name, then the image, in that
                // order, so get(0) above is always the name.
                if (!detailsFound) {
                    List<String> name_ImageUri = getContactNameFromNumber(callNumber);
                    callLog_Detail_Pojo.setName(name_ImageUri.get(0));
                    callLog_Detail_Pojo.setContactImageUri(name_ImageUri.get(1));
                    numberDetailsMultiMap_Local.put(callNumber, name_ImageUri.get(0));
                    numberDetailsMultiMap_Local.put(callNumber, name_ImageUri.get(1));
                }

                callLog_Detail_Pojo.setPhoneNumber(callNumber);
                callLog_Detail_Pojo.setLogID(callLogID);
                callLog_Detail_Pojo.setTime(dateString);
                callLog_Detail_Pojo.setCallDuration(durationText);
                callLog_DetailList.add(callLog_Detail_Pojo);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed whether the loop finished or threw.
            if (cur != null) {
                if (!cur.isClosed()) {
                    cur.close();
                    cur = null;
                }
            }
        }
        // PDF writing happens here, still on the background thread, after all rows are collected;
        // a null folder skips writing and marks the run as failed.
        String folderName = createPdf_Folder();
        if (folderName != null) {
            try {
                createPdfFile(folderName);
            } catch (Exception e) {
                processSuccess = false;
                System.out.print("exception");
            }
        } else {
            processSuccess = false;
        }
    }

    /**
     * Returns a two-element list [display name, image text] for a number via the PhoneLookup
     * filter Uri. With no contact match or no cursor, the number itself serves as the name and the
     * image is null, so an unknown number yields [number, null].
     */
    public List<String> getContactNameFromNumber(String localNumber) {
        List<String> tempList = new ArrayList<>();
        ContentResolver cr = getApplicationContext().getContentResolver();
        // Uri.encode keeps characters such as + or # in the number from being read as Uri syntax.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(localNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            tempList.add(localNumber);
            tempList.add(null);
        } else {
            try {
                if (cursor.moveToFirst()) {
                    tempList.add(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                    String image_uri = "null";
                    if (image_uri != null)
                        tempList.add(image_uri);
                    else
                        tempList.add(null);
                } else {
                    tempList.add(localNumber);
                    tempList.add(null);
                }
            } catch (Exception e) {
                // An exception returns whatever entries were added so far.
                return tempList;
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
        return tempList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu whose whereIsMyFiles item opens the output path dialog.
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes this activity.
            case android.R.id.home:
                this.finish();
                return false;
            case R.id.whereIsMyFiles: {
                alertForOutPutFiles();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable dialog with the output folder path; only the OK button closes it, and
     * its empty listener relies on the dialog dismissing itself when a button is pressed.
     */
    private void alertForOutPutFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CallLog.this);
        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);
        final TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);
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

    /**
     * Runs the whole collect-and-write pipeline off the UI thread and restores the form when done.
     */
    private class ContactLogReportGenerator extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public ContactLogReportGenerator(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Views may only be touched on the UI thread, so the label change is posted there from
            // doInBackground.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.collecting_data));
                }
            });
            // Reads optionSelection as validation set it before the task started.
            getCallLogData(optionSelection);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute is already on the UI thread, where runOnUiThread runs the block
            // immediately. The block clears isProcessing so a new report can start, unlocks the
            // controls and dismisses the progress dialog.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
                    generatePDFButton.setText(R.string.generate);
                    generatePDFButton.setClickable(true);
                    isProcessing = false;
                    printCompleteLog.setClickable(true);
                    printDialedLog.setClickable(true);
                    printMissedLog.setClickable(true);
                    printReceivedLog.setClickable(true);
                    calendarStartDateButton.setClickable(true);
                    calendarEndDateButton.setClickable(true);
                    sendEmail.setClickable(true);
                    showSnackBar(getString(processSuccess ? R.string.created_success : R.string.created_failed), !processSuccess);
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                }
            });

        }
    }
}
