/*
 * Turns the device call log for a user-chosen date range into a PDF report with a duration
 * summary, a call count summary and a per-day table, then opens it and can hand it to an email
 * app. A click on the generate button runs validation, which cleans the file name, and then
 * verifyPermisssions, which asks for the call log, contacts and storage permissions one at a time.
 * Once all are granted, verifyPermisssions starts CallStatisticReportGenerator. Its background
 * step runs getCallStatisticsData, which fills the counters and per-day maps and then calls
 * createPdfFile to write the document from that shared state. The isProcessing flag blocks a
 * second run until onPostExecute restores the controls.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Screen that collects a start and end date and an output file name, then builds the call
 * statistics PDF off the main thread.
 */
public class Call_Statistics extends AppCompatActivity implements View.OnClickListener, DatePickerDialogFragment.DatePickerDialogHandler
{
    private TextView calendarStartDateButton, calendarEndDateButton;
    private SharedPreferences sharedPreference;
    /**
     * Header cell font for all three tables; it is white so that it stays readable on the orange
     * and blue header backgrounds set in printCallStatistics.
     */
    private static Font defaultHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 14f, Font.BOLD, BaseColor.WHITE);
    private static Font defaultFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);

    private static Font innerTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 17,
            Font.BOLDITALIC, new BaseColor(0, 109, 142));

    private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9,
            Font.ITALIC);

    /**
     * Smallest italic font, used for the disclaimer lines on the title page and at the end of the
     * report.
     */
    private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC);

    /**
     * Summed call durations in seconds for the chosen range; getCallStatisticsData resets them to
     * zero on every run, before printCallStatistics reads them.
     */
    private Long dialedCallSeconds, recivedCallSeconds;
    /**
     * Totals per call type for the whole range, reset at the start of getCallStatisticsData and
     * printed in the second table.
     */
    private Integer dialedCallsCounter, recievedCallsCounter, missedCallsCounter, rejectedCallsCounter;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 2;
    private ProgressDialog pDialog;
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 3;

    //input Data's
    private AppCompatCheckBox sendEmail;
    private EditText editText_inputFileName;
    /**
     * fileName holds the cleaned name typed by the user; createPdfFile overwrites finalFinalName
     * with the full path minus ".pdf", which sendEmail relies on to find the written file.
     */
    private String fileName = "", finalFinalName = "";
    private FloatingActionButton folderButton;
    private CoordinatorLayout coordinatorLayout;

    /**
     * True from the start of a run until onPostExecute, so a second generate click only shows the
     * wait message.
     */
    private Boolean isProcessing = false;
    /**
     * Set to true when a run starts and to false when PDF writing throws.
     */
    private Boolean processSuccess = false;

    //Hashmap's
    private Multimap<String, String> numberDetailsMultiMap_Local = ArrayListMultimap.create();
    /**
     * Per-day call counts keyed by the "dd-MMM-yyyy" day string. Each new day adds the key to all
     * four maps at once, so every map holds the same keys. Insertion order follows the
     * newest-first cursor, so the table lists the latest day first.
     */
    private LinkedHashMap<String, Integer> hashMapDialedCalls = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapReceivedCalls = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapMissedCalls = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapRejectedCalls = new LinkedHashMap<String, Integer>();

    private AppCompatButton generatePDFButton;

    /**
     * Sampled once in onCreate; showSnackBar uses it to choose between a Toast and a Snackbar.
     */
    private Boolean internetConnection = false;

    @Override
    public void onClick(View v) {

        // The date fields, the generate button and the folder button all share this listener and
        // are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_startdate:
                // The date picker writes its result back into the start field in the same
                // "dd-MMM-yyyy" pattern and default locale that getCallStatisticsData later
                // parses, so the text and the parser must keep the same pattern.
                CalendarDatePickerDialogFragment   startDatePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(null)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeLight()
                        .setDoneText(getString(R.string.done))
                        .setCancelText(getString(R.string.close))
                        .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                            @Override
                            public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int month, int dayOfMonth) {
                                Calendar calndr= Calendar.getInstance();
                                // Calendar months are zero-based here, matching the month the
                                // picker reports. Only the date fields are replaced, so the time
                                // of day stays at the current clock time, which the display format
                                // drops.
                                calndr.set(year, month, dayOfMonth);
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                calendarStartDateButton.setText(formatter.format(calndr.getTime()));
                            }
                        });
                startDatePicker.setThemeLight();
                // Both pickers are shown under the same fragment tag.
                startDatePicker.show(getSupportFragmentManager(), "1");
                break;

            case R.id.btn_endDate:
                CalendarDatePickerDialogFragment   endDatePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(null)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeLight()
                        .setDoneText(getString(R.string.done))
                        .setCancelText(getString(R.string.close))
                        .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                            @Override
                            public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int month, int dayOfMonth) {
                                Calendar calndr= Calendar.getInstance();
                                calndr.set(year, month, dayOfMonth);
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                calendarEndDateButton.setText(formatter.format(calndr.getTime()));
                            }
                        });
                endDatePicker.setThemeLight();
                endDatePicker.show(getSupportFragmentManager(), "1");
                break;

            case R.id.generatePDF:

                // Ignores clicks while a report is being built; otherwise validation starts the
                // permission chain.
                if(isProcessing)
                {
                    showSnackBar(getString(R.string.wait), true);
                }
                else
                validation();

                break;

            case R.id.openDefaultFolder:


                // Points at the report folder under external storage, which is named after the app
                // name, the same folder that createPdf_Folder creates.
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" +
                        getString(R.string.app_name) + "/");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "resource/folder");

                // Launches a viewer only if some installed app handles the "resource/folder" type;
                // otherwise the path is shown in a dialog so the user can find the files.
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {

                    startActivity(intent);
                } else {
                    alertForOutPutFiles();
                }
                break;
        }

    }

    /**
     * Wires the views, fills the default date range, zeroes the counters and sets up the toolbar.
     * Toolbar errors are swallowed so that the screen still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_statistics);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        calendarStartDateButton = (TextView) findViewById(R.id.btn_startdate);
        calendarStartDateButton.setOnClickListener(this);

        calendarEndDateButton = (TextView) findViewById(R.id.btn_endDate);
        calendarEndDateButton.setOnClickListener(this);

        folderButton = (FloatingActionButton) findViewById(R.id.openDefaultFolder);

        //for checking file access permission for write the file
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without storage write access the folder shortcut is hidden, since the report folder
            // cannot be written or browsed yet.
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //Write the documents need access for external storage
                folderButton.setVisibility(View.GONE);
            }
        }

        // Must run after the two date fields are looked up, since it writes into them.
        setCalendarDates();

        dialedCallsCounter = 0;
        recievedCallsCounter = 0;
        missedCallsCounter = 0;
        rejectedCallsCounter = 0;

        // Checked only here, so later network changes do not alter how showSnackBar shows
        // messages.
        internetConnection = checkInternetConnection();
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

        generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
        generatePDFButton.setOnClickListener(this);
        sendEmail = (AppCompatCheckBox) findViewById(R.id.sendEmail);

        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);

        fileName = ""; finalFinalName = "";


        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each grant calls validation again, which rechecks every permission in order and so asks for
     * the next missing one; a denial stops the chain with a Toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length >= 1) {

            // This check is a separate if, not part of the else-if chain below, but the request
            // codes differ, so at most one branch runs.
            if (requestCode == PERMISSIONS_REQUEST_READ_CALL_LOG) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validation();

                } else {

                    Toast.makeText(Call_Statistics.this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
                }

            }
            if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validation();


                } else {

                    Toast.makeText(Call_Statistics.this, getResources().getString(R.string.readContacts_permission), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    validation();

                } else {

                    Toast.makeText(Call_Statistics.this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Rejects an empty name by setting an error on the field; a usable name is stored in both name
     * fields before the permission checks start.
     */
    private void validation()
    {
        fileName = "";
        // replaceAll("\\W", "") removes every character other than letters, digits and underscore,
        // so " my report.v2 " becomes "myreportv2"; a name made only of such characters ends up
        // empty and is rejected.
        String cleanedName = editText_inputFileName.getText().toString().trim().replace("\\.", "").replaceAll("\\W", "");

        if (cleanedName.length() > 0) {

            fileName = cleanedName;
            finalFinalName = cleanedName;

            verifyPermisssions();
        } else {
            editText_inputFileName.setError(getString(R.string.incorrect_fileName),
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    /**
     * Requests at most one missing permission per call, in the order call log, contacts, storage;
     * onRequestPermissionsResult re-enters through validation after each grant until all three are
     * held and the report task starts.
     */
    private void verifyPermisssions() {

        // Runtime permission checks apply only from API 23; below that the chain falls through to
        // the branch that starts generation directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
        }
        //For checking the app have permission to read contact
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);

        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);

                } else {
                    // Both flags are raised before the task starts, so a click that arrives while
                    // data is being collected is turned away.
                    isProcessing = true;
                    processSuccess = true;

                    // The inputs that getCallStatisticsData and createPdfFile read are locked
                    // during the run and unlocked in onPostExecute.
                    calendarStartDateButton.setClickable(false);
                    calendarEndDateButton.setClickable(false);
                    sendEmail.setClickable(false);
                    generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);


                    try {
                        pDialog = new ProgressDialog(Call_Statistics.this);
                        pDialog.setMessage(getResources().getString(R.string.wait));
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.show();

                    } catch (Exception e) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                            pDialog = null;
                        }

                    }

                    // The task runs on the thread pool executor and is given the application
                    // context.
                    CallStatisticReportGenerator callStatisticReportGenerator = new CallStatisticReportGenerator(getApplicationContext());
                    callStatisticReportGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
            else {
                // Same start-up sequence as the API 23 branch, used when no runtime permission
                // request is needed.
                isProcessing = true;
                processSuccess = true;

                calendarStartDateButton.setClickable(false);
                calendarEndDateButton.setClickable(false);
                sendEmail.setClickable(false);
                generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);


                try {
                    pDialog = new ProgressDialog(Call_Statistics.this);
                    pDialog.setMessage(getResources().getString(R.string.wait));
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.show();

                } catch (Exception e) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }

                }

                CallStatisticReportGenerator callStatisticReportGenerator = new CallStatisticReportGenerator(getApplicationContext());
                callStatisticReportGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }

    }

    /**
     * Repeats the generatePDF and openDefaultFolder branches of onClick for the same two view ids.
     */
    public void buttonClicked(View v) {
        switch (v.getId()) {
            case R.id.generatePDF:

                if(isProcessing)
                {
                    showSnackBar(getString(R.string.wait), true);
                }
                else
                validation();

                break;

            case R.id.openDefaultFolder:

                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" +
                        getString(R.string.app_name) + "/");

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
     * Returns the report folder path, or null when the folder is still missing after mkdirs.
     */
    private String createPdf_Folder() {

        // Create a path where we will place our List of objects on external storage
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();

        // exists() is checked instead of the mkdirs result because mkdirs returns false when the
        // folder is already there, which must still count as success.
        if (myDir.exists()) {
            return myDir.toString();
        } else {
            return null;
        }
    }

    /**
     * Runs on the background thread, so the button label is changed via runOnUiThread. The page
     * order is fixed: metadata, title page, statistics tables, then the disclaimer. Any failure
     * sets processSuccess to false and closes the document.
     */
    private void createPdfFile(final String folderName) throws DocumentException, FileNotFoundException {

        Document document = new Document();
        // The Document created above is replaced inside the try, so the catch block closes
        // whichever instance was last assigned.
        try {
            //show generating text on the button
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    generatePDFButton.setText(getString(R.string.generating));
                }
            });


            // For a folder "/storage/emulated/0/App" and the name "report", finalFinalName becomes
            // "/storage/emulated/0/App/report" and the file written is "report.pdf" in that
            // folder.
            String filePath = folderName + "/" + fileName.trim();
            finalFinalName = filePath;
            File myFile = new File(filePath + ".pdf");


            document = new Document();
            // The writer must be attached before open(); content added after open() is streamed
            // into the FileOutputStream.
            PdfWriter.getInstance(document, new FileOutputStream(myFile));
            document.open();
            addMetaData(document);
            addTitlePage(document);

            printCallStatistics(document);

            add_Discalaimer(document);

            // Closing before sharing or opening ensures that the file on disk is complete when
            // another app reads it.
            document.close();

            //For sending to mail
            if (sendEmail.isChecked()) {
                // sendEmail rebuilds the file path from finalFinalName, which was set just above.
                sendEmail();
            }

            //open file
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the finished PDF in whatever viewer handles "application/pdf", using a file
            // Uri.
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            startActivity(intent);

        } catch (Exception e) {
            // Marks the run as failed; onPostExecute still resets the UI either way.
            processSuccess = false;
            document.close();

        }

    }

    /**
     * Appends two small italic notice lines after a blank line at the end of the report.
     */
    private void add_Discalaimer(Document document) throws DocumentException {

        document.add(Chunk.NEWLINE);
        Paragraph p = new Paragraph("* Error and omission  expected ", smallBoldMM);
        document.add(p);

        Paragraph p1 = new Paragraph("** Acme Apps is not responsible for any kind of data loss", smallBoldMM);
        document.add(p1);
    }


    /**
     * Builds an ACTION_SEND intent with the PDF attached as EXTRA_STREAM and a preset recipient
     * and subject, then lets the user choose the mail app.
     */
    private void sendEmail() {
        // Reuses the full path without extension that createPdfFile stored, so the attachment is
        // the file just written.
        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // set the type to pdf
        emailIntent.setType("application/pdf");
        String to[] = {"recipient@example.com"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

        // the attachment
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        // the mail subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }

    /**
     * Writes three tables in order: total dialed and received durations, the four call type
     * totals, then one row per day. Any exception is printed and ends the table building, so later
     * tables may be missing.
     */
    private void printCallStatistics(Document document) {
        try {
            // Two equal-width columns; the first row added becomes the styled header via
            // setHeaderRows(1).
            PdfPTable tableSum = new PdfPTable(new float[]{3, 3});
            tableSum.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tableSum.setWidthPercentage(100);
            //Add Headers
            tableSum.addCell(new Phrase(getString(R.string.dialed_duration), defaultHeaderFont));
            tableSum.addCell(new Phrase(getString(R.string.received_duration), defaultHeaderFont));
            tableSum.setHeaderRows(1);
            // Splits a total in seconds into hours, minutes within the hour and seconds within the
            // minute; for example 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
            // seconds, printed as "01:02:05". Hours are not capped, so 100 or more hours print
            // with more digits.
            String timeReceived = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(recivedCallSeconds),
                    TimeUnit.SECONDS.toMinutes(recivedCallSeconds) % TimeUnit.HOURS.toMinutes(1), TimeUnit.SECONDS.toSeconds(recivedCallSeconds) % TimeUnit.MINUTES.toSeconds(1));
            String timeDialed = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.SECONDS.toHours(dialedCallSeconds),
                    TimeUnit.SECONDS.toMinutes(dialedCallSeconds) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.SECONDS.toSeconds(dialedCallSeconds) % TimeUnit.MINUTES.toSeconds(1));
            tableSum.addCell(new Phrase(timeDialed));
            tableSum.addCell(new Phrase(timeReceived));

            // Row 0 is the header row, so only the header cells get the orange background and
            // border.
            PdfPCell[] cellsSum = tableSum.getRow(0).getCells();
            for (int j = 0; j < cellsSum.length; j++) {
                cellsSum[j].setBackgroundColor(new BaseColor(251, 140, 0));
                cellsSum[j].setBorderColor(BaseColor.DARK_GRAY);
                cellsSum[j].setBorderWidth(1.4f);
                cellsSum[j].setVerticalAlignment(Element.ALIGN_MIDDLE);

            }

            document.add(tableSum);
            document.add(Chunk.NEWLINE);
            // Four equal-width columns for dialed, received, missed and rejected totals, styled in
            // the same way as the duration table.
            PdfPTable tableOverall = new PdfPTable(new float[]{3, 3,3,3});
            tableOverall.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tableOverall.setWidthPercentage(100);
            //Add Headers
            tableOverall.addCell(new Phrase(getString(R.string.t_dialed), defaultHeaderFont));
            tableOverall.addCell(new Phrase(getString(R.string.t_received), defaultHeaderFont));
            tableOverall.addCell(new Phrase(getString(R.string.t_missed), defaultHeaderFont));
            tableOverall.addCell(new Phrase(getString(R.string.t_rejected), defaultHeaderFont));

            tableOverall.setHeaderRows(1);
            tableOverall.addCell(new Phrase(String.valueOf(dialedCallsCounter)));
            tableOverall.addCell(new Phrase(String.valueOf(recievedCallsCounter)));
            tableOverall.addCell(new Phrase(String.valueOf(missedCallsCounter)));
            tableOverall.addCell(new Phrase(String.valueOf(rejectedCallsCounter)));

            PdfPCell[] cellsOverall = tableOverall.getRow(0).getCells();
            for (int j = 0; j < cellsOverall.length; j++) {
                cellsOverall[j].setBackgroundColor(new BaseColor(251, 140, 0));
                cellsOverall[j].setBorderColor(BaseColor.DARK_GRAY);
                cellsOverall[j].setBorderWidth(1.4f);
                cellsOverall[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
            }

            document.add(tableOverall);
            document.add(Chunk.NEWLINE);
            // Per-day table: a date column plus one count column for each of the four call types,
            // with a blue header.
            PdfPTable table = new PdfPTable(new float[]{3, 3,3,3,3});
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.setWidthPercentage(100);
            //Add Headers
            table.addCell(new Phrase(getString(R.string.date), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.dialed), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.received), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.missed), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.rejected), defaultHeaderFont));

            table.setHeaderRows(1);
            // Styles only the header row; day rows keep the default cell look.
            PdfPCell[] cells = table.getRow(0).getCells();
            for (int j = 0; j < cells.length; j++) {
                cells[j].setBackgroundColor(new BaseColor(12,136,178));
                cells[j].setBorderColor(BaseColor.DARK_GRAY);
                cells[j].setBorderWidth(1.4f);
                cells[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
            }
            // Iterates the dialed map's keys only; this covers every day because each new day is
            // inserted into all four maps together.
            Set keySet = hashMapDialedCalls.keySet();
            System.out.println(keySet);
            Iterator itr= keySet.iterator();
            while(itr.hasNext())
            {
                String k=(String)itr.next();
                table.addCell(k);
                String dialed=(String.valueOf(hashMapDialedCalls.get(k)).trim());
                String received=(String.valueOf(hashMapReceivedCalls.get(k)).trim());
                String missed=(String.valueOf(hashMapMissedCalls.get(k)).trim());
                String reject=(String.valueOf(hashMapRejectedCalls.get(k)).trim());

                // Zero counts print as "-" so that the days with activity stand out; for example a
                // day with 2 dialed and 0 of each other type shows "2 - - -".
                if(dialed.equalsIgnoreCase("0"))
                    dialed="-";
                if(received.equalsIgnoreCase("0"))
                    received="-";
                if(missed.equalsIgnoreCase("0"))
                    missed="-";
                if(reject.equalsIgnoreCase("0"))
                    reject="-";

                table.addCell(dialed);
                table.addCell(received);
                table.addCell(missed);
                table.addCell(reject);
            }
            // Added after all rows are filled, so the whole table is laid out at once.
            document.add(table);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Appends the given number of single-space paragraphs to act as blank lines; a number of zero
     * or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Sets the PDF document properties: title and keywords from the app name, the subject from the
     * report title, and fixed author and creator strings.
     */
    private void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.report_title));
        document.addKeywords(getString(R.string.app_name));
        document.addAuthor("Acme Apps");
        document.addCreator("Acme Apps");
    }

    /**
     * Draws the logo, then a borderless one-column table with the report title, the disclaimer,
     * the daily statistics heading and the chosen date range, and finally the generation
     * timestamp.
     */
    private void addTitlePage(Document document)
            throws DocumentException {

        Image image = null;
        //try load image from drawable folder
        try {
            // The drawable is cast to BitmapDrawable, so this code needs a bitmap resource rather
            // than a vector or shape drawable.
            Drawable d = ContextCompat.getDrawable(this, R.drawable.contact_pdf);
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            // The bitmap is re-encoded as lossless PNG bytes because iText builds its Image from
            // encoded image data, not from an Android Bitmap.
            image = Image.getInstance(bitmapData);

        } catch (IOException e) {
            e.printStackTrace();
        }

        image.scaleAbsolute(75f, 75f);
        image.setAlignment(Image.ALIGN_CENTER);
        document.add(image);

        float[] columnWidths = {3f};
        // A single-column table is used to centre each title line, since each cell gets center
        // alignment and no border.
        PdfPTable titleTable = new PdfPTable(columnWidths);
        //set the width percentage of table
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100);
        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        cellsTemp = new PdfPCell(new Paragraph(getString(R.string.disclaimer), smallBoldMM));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        // These newlines go straight into the document, so they appear above the title table,
        // which is only added in full further down.
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);

        cellsTemp = new PdfPCell(new Paragraph(getString(R.string.call_statistics_daily), catFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        document.add(Chunk.NEWLINE);
        cellsTemp = new PdfPCell(new Paragraph(calendarStartDateButton.getText().toString() + " " +
                getString(R.string.to) + " " + calendarEndDateButton.getText().toString(), innerTitleFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);

        // All four title cells are added at this point as one table, below the logo and the blank
        // lines.
        document.add(titleTable);

        Paragraph preface = new Paragraph();

        // Date of the report
        preface.add(new Paragraph(new Date() + "", smallBoldM));

        // Adds one blank line under the timestamp before the statistics tables begin.
        addEmptyLine(preface, 1);
        document.add(preface);
    }


    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Sets the default range from the same calendar day one year ago to today, both written in the
     * "dd-MMM-yyyy" form that getCallStatisticsData parses back.
     */
    private void setCalendarDates() {
        //dd-MMM-yyyy
        Calendar dateCalendar = Calendar.getInstance();

        // Only the year is shifted, so 29 Feb cannot carry over into a non-leap year; Calendar
        // instead moves the date to 1 Mar when the time is read.
        dateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String dateText = formatter.format(dateCalendar.getTime());
        calendarStartDateButton.setText(dateText);

        dateText = formatter.format(Calendar.getInstance().getTime());
        calendarEndDateButton.setText(dateText);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; no network or any exception gives
     * false.
     */
    private Boolean checkInternetConnection() {

        try {

            ConnectivityManager connectivity = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] internetConnectionInfo = connectivity.getAllNetworkInfo();

            for (int i = 0; i < internetConnectionInfo.length; i++) {
                if (internetConnectionInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * typeCheck true gives a red message background, false the button selection color; the
     * background is applied to the Snackbar's text view only.
     */
    private void showSnackBar(String snackBarText, boolean typeCheck) {

        // With a connection recorded at start-up the message is a plain Toast; otherwise it is a
        // styled Snackbar anchored to the coordinator layout.
        if (internetConnection) {
            Toast.makeText(this, snackBarText, Toast.LENGTH_SHORT).show();
        } else {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout,
                            snackBarText,
                            Snackbar.LENGTH_LONG);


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
     * Background task for one report run: data collection and PDF writing happen in
     * doInBackground, and the UI is reset in onPostExecute.
     */
    private class CallStatisticReportGenerator extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public CallStatisticReportGenerator(Context context) {
            mContext = context;
        }

        /**
         * Does all the work on the worker thread, including file writing, so only view updates are
         * posted back to the UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  generatePDFButton.setText(getString(R.string.collecting_data));
                              }
                          }
            );

            // Reads the call log and then writes the PDF in the same call; it returns only after
            // both steps are done.
            getCallStatisticsData();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Runs after every attempt, successful or not: it restores the button look and label,
         * clears isProcessing, unlocks the inputs, shows the created or failed message and dismisses
         * the progress dialog.
         */
        @Override
        protected void onPostExecute(Void result) {

            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {

                                  generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
                                  generatePDFButton.setText(R.string.generate);
                                  generatePDFButton.setClickable(true);
                                  // Clearing this flag here is what allows the next generate click
                                  // to start a new run.
                                  isProcessing = false;

                                  calendarStartDateButton.setClickable(true);
                                  calendarEndDateButton.setClickable(true);
                                  sendEmail.setClickable(true);

                                  showSnackBar(getString(processSuccess ? R.string.created_success : R.string.created_failed), !processSuccess);


                                  // pDialog may be null if creating the dialog threw in
                                  // verifyPermisssions.
                                  if (pDialog != null) {
                                      pDialog.dismiss();
                                      pDialog = null;
                                  }

                              }
                          }
            );
        }
    }

    //Call Statistics

    public void getCallStatisticsData() {

        // Builds the lower bound from the start date text. If the text cannot be parsed, it falls
        // back to the current moment one year earlier, which matches the default from
        // setCalendarDates.
        Calendar startDateCalendar = Calendar.getInstance();
        SimpleDateFormat formatterTemp = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        Date callDayTime = new Date();
        try {
            // Parses the same "dd-MMM-yyyy" text and locale used to fill the field, so a device
            // locale change between filling and parsing can cause the fallback path.
            Date startDate = formatterTemp.parse(calendarStartDateButton.getText().toString());
            startDateCalendar.setTime(startDate);
            startDateCalendar.set(Calendar.HOUR,0);
            startDateCalendar.set(Calendar.MINUTE,0);
            startDateCalendar.set(Calendar.SECOND,0);

        } catch (ParseException e) {
            // Fallback start bound built from the current time rather than from the field text.
            startDateCalendar = Calendar.getInstance();
            startDateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
            startDateCalendar.set(Calendar.HOUR_OF_DAY,0);
            startDateCalendar.set(Calendar.MINUTE,0);
            startDateCalendar.set(Calendar.SECOND,0);

            e.printStackTrace();
        }
        // The bound is kept as a millisecond string because it is pasted straight into the query
        // selection.
        String fromDate=String.valueOf(startDateCalendar.getTimeInMillis());


        // Builds the upper bound from the end date text, with the hour, minute and second fields
        // set to 23, 59 and 59 via set().
        Calendar endDateCalendar = Calendar.getInstance();
        callDayTime = new Date();

        try {
            Date endDate = formatterTemp.parse(calendarEndDateButton.getText().toString());
            endDateCalendar.setTime(endDate);
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND,59);



        } catch (ParseException e) {
            // On a parse failure the upper bound is taken from the current time instead of the
            // field text.
            endDateCalendar = Calendar.getInstance();

            endDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND,59);
            e.printStackTrace();
        }
        String formatted = formatterTemp.format(endDateCalendar.getTime());
        System.out.println(formatted);
        String toDate=String.valueOf(endDateCalendar.getTimeInMillis());

        // Totals and maps are rebuilt for every run, so a second report never carries counts from
        // the first.
        dialedCallSeconds = Long.valueOf("0");
        recivedCallSeconds = Long.valueOf("0");
        dialedCallsCounter = 0;
        recievedCallsCounter = 0;
        missedCallsCounter = 0;
        rejectedCallsCounter = 0;

        // New map instances replace the old ones instead of clearing them; printCallStatistics
        // reads the fields, so it sees these instances.
        hashMapDialedCalls = new LinkedHashMap<String, Integer>();
        hashMapReceivedCalls = new LinkedHashMap<String, Integer>();
        hashMapMissedCalls = new LinkedHashMap<String, Integer>();
        hashMapRejectedCalls = new LinkedHashMap<String, Integer>();

        int totalCOunter = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd-MMM-yyyy", Locale.getDefault());
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        Uri callUri = Uri.parse("content://call_log/calls");
        // Queries call log rows whose DATE falls between the two millisecond bounds, inclusive on
        // both ends, newest first. The newest-first order is what keeps rows of one day together
        // for the grouping below.
        Cursor cur = getApplicationContext().getContentResolver().query(callUri,
                null, android.provider.CallLog.Calls.DATE + " " +
                        " >= " + fromDate + " AND " + android.provider.CallLog.Calls.DATE + " <= " + toDate, null, strOrder);

        // Seeds the day tracker with the current seconds value, "0" to "59", which can never equal
        // a "dd-MMM-yyyy" string, so the first row always opens a new day.
        String curentDate = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));


        try {
            // Any exception inside the loop, including one from a null cursor, is swallowed and
            // ends reading with whatever was counted so far; the cursor is still closed in
            // finally.
            while (cur.moveToNext()) {

                String id = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls._ID));
                String number = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                String callDate = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DATE));
                callDayTime = new Date(Long.parseLong(callDate));
                String dateString = formatter.format(callDayTime);
                String dateStringTemp = formatterTemp.format(new Date(Long.parseLong(callDate)));
                System.err.println(dateStringTemp);

                // DURATION is stored in seconds, which is the unit printCallStatistics expects
                // when it splits the totals into hours, minutes and seconds.
                Long durationLong = Long.valueOf(cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DURATION)));
                String callType = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.TYPE));
                totalCOunter++;


                // Incoming calls add to the received duration and count. If the row's day is the
                // day being grouped, that day's count goes up by one. Otherwise a new day starts
                // with received at 1 and the other three at 0, and becomes the tracked day.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.INCOMING_TYPE) {
                    recivedCallSeconds = recivedCallSeconds + durationLong;
                    recievedCallsCounter++;

                    // Worked example: rows 12-Mar incoming, then 12-Mar outgoing, then 11-Mar
                    // incoming. The first opens 12-Mar with received 1; the second matches the
                    // tracked day, so dialed becomes 0 + 1 = 1; the third opens 11-Mar with
                    // received 1.
                    if (curentDate.equalsIgnoreCase(dateStringTemp) && hashMapReceivedCalls.get(dateStringTemp) != null) {
                        Integer newCounter = hashMapReceivedCalls.get(dateStringTemp) + 1;
                        hashMapReceivedCalls.put(dateStringTemp, newCounter);
                    } else {
                        // Putting the day into all four maps keeps their keys identical, which the
                        // per-day table relies on when it iterates only the dialed keys.
                        hashMapReceivedCalls.put(dateStringTemp, 1);
                        hashMapDialedCalls.put(dateStringTemp, 0);
                        hashMapMissedCalls.put(dateStringTemp, 0);
                        hashMapRejectedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;

                    }

                }
                // Outgoing calls follow the same grouping rule and also add to the dialed duration
                // total.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.OUTGOING_TYPE) {

                    dialedCallSeconds = dialedCallSeconds + durationLong;
                    dialedCallsCounter++;

                    if (curentDate.equalsIgnoreCase(dateStringTemp) && hashMapDialedCalls.get(dateStringTemp) != null) {
                        Integer newCounter = hashMapDialedCalls.get(dateStringTemp) + 1;
                        hashMapDialedCalls.put(dateStringTemp, newCounter);
                    } else {
                        hashMapDialedCalls.put(dateStringTemp, 1);
                        hashMapReceivedCalls.put(dateStringTemp, 0);
                        hashMapMissedCalls.put(dateStringTemp, 0);
                        hashMapRejectedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;

                    }

                }
                // Missed calls are counted and grouped by day but add no duration.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.MISSED_TYPE) {
                    missedCallsCounter++;

                    if (curentDate.equalsIgnoreCase(dateStringTemp) && hashMapMissedCalls.get(dateStringTemp) != null) {
                        Integer newCounter = hashMapMissedCalls.get(dateStringTemp) + 1;
                        hashMapMissedCalls.put(dateStringTemp, newCounter);
                    } else {
                        hashMapMissedCalls.put(dateStringTemp, 1);
                        hashMapReceivedCalls.put(dateStringTemp, 0);
                        hashMapDialedCalls.put(dateStringTemp, 0);
                        hashMapRejectedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;

                    }

                }

                // Rejected calls are counted like missed calls; rows of any other type are read
                // but fall into none of the four branches.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.REJECTED_TYPE) {
                    rejectedCallsCounter++;

                    if (curentDate.equalsIgnoreCase(dateStringTemp) && hashMapRejectedCalls.get(dateStringTemp) != null) {
                        Integer newCounter = hashMapRejectedCalls.get(dateStringTemp) + 1;
                        hashMapRejectedCalls.put(dateStringTemp, newCounter);
                    } else {
                        hashMapRejectedCalls.put(dateStringTemp, 1);
                        hashMapReceivedCalls.put(dateStringTemp, 0);
                        hashMapDialedCalls.put(dateStringTemp, 0);
                        hashMapMissedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;

                    }

                }

            }
        } catch (Exception e) {
        } finally {
            // Closes the cursor whether or not the loop finished normally.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        System.err.println(hashMapDialedCalls);
        System.err.println(hashMapMissedCalls);
        System.err.println(hashMapReceivedCalls);
        System.err.println("exception");

        //after finishing fetching all data from call logs
        //create pdf folder
        String folderName = createPdf_Folder();
        // The PDF is written only when the report folder exists or could be created; otherwise the
        // run is marked as failed.
        if (folderName != null) {
            try {
                // Runs right after collection on the same worker thread, so it reads the counters
                // and maps just filled.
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
     * Inflates the menu that holds the where-are-my-files entry.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);
        return true;
    }

    /**
     * Up navigation closes the screen; the files entry shows the output folder dialog and reports
     * the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Shows the same folder-path dialog that the folder button falls back to when no file
            // browser is available.
            case R.id.whereIsMyFiles:
                returnValue = true;

                alertForOutPutFiles();
                break;


            default:
                break;
        }
        return returnValue;
    }

    /**
     * Shows a dialog with the absolute path of the report folder, built the same way as in
     * createPdf_Folder.
     */
    private void alertForOutPutFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Call_Statistics.this);

        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);
        final TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/"
                + getString(R.string.app_name);
        filePath.setText(root);
        builder.setView(dialogView);
        // Not cancelable, so back presses and outside taps do not close it; the OK button is the
        // only way to dismiss it.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);
        // The OK listener is empty because the button's click already dismisses the dialog.
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }
        );

        builder.show();
    }


}
