/*
 * Builds a PDF report of how many SMS messages were sent and received on each day between two
 * dates the user picks. A click on generate runs validation, which cleans the typed file name.
 * verifyPermisssions then asks for READ_SMS and then WRITE_EXTERNAL_STORAGE, and each grant
 * re-enters validation; once both are held it locks the controls and starts
 * SMSStatisticReportGenerator. On that worker thread getSMSStatisticsData queries the SMS
 * provider, fills the two per-day maps and the totals, and then calls createPdfFile, which writes
 * the report into a folder named after the app and can hand it to an email chooser and a PDF
 * viewer. The flags isProcessing and processSuccess carry state between the UI thread and the
 * worker, and onPostExecute reads them to unlock the controls and report the outcome.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * The date and generate buttons registered in onCreate route their clicks to onClick, and each
 * date picker gets its own listener there, so the DatePickerDialogHandler callback below is left
 * empty.
 */
public class SMS_Statistics extends AppCompatActivity implements DatePickerDialogFragment.DatePickerDialogHandler, View.OnClickListener {
    /**
     * Request codes are echoed back in onRequestPermissionsResult, so the two must differ for each
     * grant to reach the right branch.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * The fonts are static and shared by every report this activity builds; the white header font
     * is meant to sit on the coloured header cells in printSMSStatistics.
     */
    private static Font defaultHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD, BaseColor.WHITE);
    /**
     * Used for the date-range line under the report title.
     */
    private static Font innerTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 17,
            Font.BOLDITALIC, new BaseColor(0, 109, 142));
    private static Font defaultFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    /**
     * The italic 9-point font styles the generation timestamp, and the 7-point one below it styles
     * the disclaimer text and footer lines.
     */
    private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9,
            Font.ITALIC);
    private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7,
            Font.ITALIC);
    /**
     * The text of the two date TextViews is the only store of the chosen range: the pickers write
     * it as dd-MMM-yyyy, and the worker thread parses it back in getSMSStatisticsData and prints
     * it on the title page.
     */
    private TextView calendarStartDateButton;
    private TextView calendarEndDateButton;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton folderButton;
    /**
     * Holds the cleaned name typed by the user; createPdfFile appends it to the folder path.
     */
    private String fileName = "";
    /**
     * Starts as the cleaned name and is replaced in createPdfFile by the full path without
     * extension, which sendEmail and openPDF extend with ".pdf".
     */
    private String finalFinalName = "";
    private AppCompatButton generatePDFButton;
    private SharedPreferences sharedPreference;
    private EditText editText_inputFileName;
    private AppCompatCheckBox sendEmail;
    /**
     * True from the moment generation starts until onPostExecute; while true, a second generate
     * click only shows the wait snackbar instead of starting another task.
     */
    private Boolean isProcessing = false;
    /**
     * Set to true when a run starts; any failure on the worker thread sets it to false, and
     * onPostExecute picks the success or failure message from it.
     */
    private Boolean processSuccess = false;
    /**
     * Spinner shown during generation; dismissed and cleared in onPostExecute, so a null value
     * means no dialog is showing.
     */
    private ProgressDialog pDialog;
    private Multimap<String, String> numberDetailsMultiMap_Local = ArrayListMultimap.create();

    /**
     * Both maps are keyed by the day string dd-MMM-yyyy and hold that day's count.
     * getSMSStatisticsData always inserts a day into both maps at once, so their key sets match
     * and keep the order in which days were first seen.
     */
    LinkedHashMap<String, Integer> hashMapoutgoingMessages = new LinkedHashMap<>();
    LinkedHashMap<String, Integer> hashMapIncomingMessages = new LinkedHashMap<>();

    /**
     * Totals across the whole range, printed in the summary table; reset to zero at the start of
     * every collection run so repeated reports do not accumulate.
     */
    Integer inCommingMessageCounter;
    Integer outGoingMessageCounter;
    private String optionSelection = "";

    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_startdate:
                // The first setOnDateSetListener(null) is overridden by the later one in the same
                // chain; the effective listener writes the picked date back into the start
                // TextView.
                CalendarDatePickerDialogFragment startDatePicker = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(null)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setThemeLight()
                        .setDoneText(getString(R.string.done))
                        .setCancelText(getString(R.string.close))
                        .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                            @Override
                            public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int monthOfYear, int dayOfMonth) {
                                // Calendar.set keeps the current time of day, but only the date
                                // part is formatted, so the time has no effect.
                                Calendar calndr = Calendar.getInstance();
                                calndr.set(year, monthOfYear, dayOfMonth);
                                // This pattern must stay identical to the one getSMSStatisticsData
                                // parses with; a different pattern would make parsing fail and
                                // silently fall back to the default range.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                calendarStartDateButton.setText(formatter.format(calndr.getTime()));
                            }
                        });
                startDatePicker.setThemeLight();
                // Both pickers share the fragment tag "1"; only one is shown at a time from these
                // clicks.
                startDatePicker.show(getSupportFragmentManager(), "1");
                break;
            case R.id.btn_endDate:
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
                        });
                endDatePicker.setThemeLight();
                endDatePicker.show(getSupportFragmentManager(), "1");
                break;
            // Guard against starting a second background run while one is in progress.
            case R.id.generatePDF:
                if (isProcessing) {
                    showSnackBar(getString(R.string.wait), true);
                } else {
                    validation();
                }
                break;
            case R.id.openDefaultFolder:
                // Points at the same folder createPdf_Folder creates, the app name under external
                // storage.
                Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "resource/folder");
                // Checking for a handling activity first keeps startActivity from throwing when no
                // file explorer accepts this folder type; the user gets a red snackbar instead.
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);
                } else {
                    showSnackBar(getString(R.string.install_explorer), true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_statistics);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        calendarStartDateButton = (TextView) findViewById(R.id.btn_startdate);
        calendarStartDateButton.setOnClickListener(this);
        calendarEndDateButton = (TextView) findViewById(R.id.btn_endDate);
        calendarEndDateButton.setOnClickListener(this);
        folderButton = (FloatingActionButton) findViewById(R.id.openDefaultFolder);
        // On Android 6.0 and later the folder shortcut stays hidden until write permission is
        // held; verifyPermisssions shows it again once generation starts with permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                folderButton.setVisibility(View.GONE);
            }
        }
        // Prefills the range with one year ago through today so a report can be made without
        // picking dates.
        setCalendarDates();
        inCommingMessageCounter = 0;
        outGoingMessageCounter = 0;
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreference.edit();
        generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
        generatePDFButton.setOnClickListener(this);
        sendEmail = (AppCompatCheckBox) findViewById(R.id.sendEmail);
        editText_inputFileName = (EditText) findViewById(R.id.input_fileName);
        fileName = "";
        finalFinalName = "";
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Toolbar setup is wrapped so a failure there, for example a missing action bar, leaves
        // the screen usable with default title handling.
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_SMS: {
                // An empty array, which a cancelled request can produce, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-entering validation re-reads the file name and re-checks both
                    // permissions, so after an SMS grant the flow moves on to asking for storage
                    // access.
                    validation();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.read_sms_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the storage grant the same re-entry finds both permissions held and
                    // starts generation.
                    validation();
                } else {
                    Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void validation() {
        fileName = "";
        // Reads the name afresh on every call, so an edit made while a permission dialog was open
        // is honoured.
        final String typedName = editText_inputFileName.getText().toString().trim();
        String cleanedName;
        cleanedName = typedName.replace("\\.", "");
        // \W removes every character outside letters, digits and underscore, so "my report-1"
        // becomes "myreport1"; this also strips path separators and dots before ".pdf" is
        // appended.
        cleanedName = cleanedName.replaceAll("\\W", "");
        // A name that is empty after cleaning, such as "---", puts an error icon on the field and
        // starts nothing.
        if (cleanedName.length() > 0) {
            fileName = cleanedName;
            finalFinalName = cleanedName;
            verifyPermisssions();
        } else {
            editText_inputFileName.setError(getString(R.string.incorrect_fileName),
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.error_icon));
        }
    }

    private void verifyPermisssions() {
        // Permissions are checked in a fixed order, SMS first and storage second; each missing one
        // triggers a request and the rest of the method waits for the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                    // Returning here leaves every control unlocked; generation resumes only
                    // through onRequestPermissionsResult calling validation again.
                    return;
                }
            }
            folderButton.setVisibility(View.VISIBLE);
            // Both flags are set before the task starts so a click during startup is already
            // refused and a run begins as successful until something fails.
            isProcessing = true;
            processSuccess = true;
            // The date fields and email checkbox are locked because the worker thread reads their
            // values later in the run.
            calendarStartDateButton.setClickable(false);
            calendarEndDateButton.setClickable(false);
            sendEmail.setClickable(false);
            generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);
            // Showing the dialog can throw if the activity cannot host a window; the report still
            // runs, just without the spinner.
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
            // THREAD_POOL_EXECUTOR runs the task on the shared pool instead of the default serial
            // executor used by execute().
            SMSStatisticReportGenerator smsStatisticReportGenerator = new SMSStatisticReportGenerator(getApplicationContext());
            smsStatisticReportGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same handling as the generate and folder branches of onClick, except that a missing folder
     * handler opens the Utility output-files dialog instead of a snackbar.
     */
    public void buttonClicked(View v) {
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
                    Utility.alertForOutPutFiles(this, getApplicationContext());
                }
                break;
        }
    }

    /**
     * Returns the absolute path of the output folder under external storage, or null when it does
     * not exist after the attempt to create it.
     */
    private String createPdf_Folder() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        // mkdirs returns false when the folder already exists, so the result is judged by exists()
        // instead of by its return value.
        myDir.mkdirs();
        if (myDir.exists()) {
            return myDir.toString();
        } else {
            return null;
        }
    }

    /**
     * Runs on the worker thread. Each stage catches its own failures and sets processSuccess to
     * false instead of throwing, so getSMSStatisticsData only sees the declared exceptions.
     */
    private void createPdfFile(final String folderName) throws FileNotFoundException, DocumentException {
        Document document = new Document();
        File myFile;
        try {
            // The button label can only be changed on the UI thread, so the text update is posted
            // there.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.generating));
                }
            });
            // With folder ".../AppName" and name "sms1" the file becomes ".../AppName/sms1.pdf".
            String filePath = folderName + "/" + fileName.trim();
            finalFinalName = filePath;
            myFile = new File(filePath + ".pdf");
            document = new Document();
        } catch (Exception e) {
            processSuccess = false;
            document.close();
            return;
        }
        try {
            // A failure to open the output stream marks the run as failed and writes nothing.
            PdfWriter.getInstance(document, new FileOutputStream(myFile));
        } catch (Exception e) {
            processSuccess = false;
            return;
        }
        // Section order fixes the page layout: metadata, title page, the two tables, then the
        // footer lines.
        try {
            document.open();
            addMetaData(document);
            addTitlePage(document);
            printSMSStatistics(document);
            add_Discalaimer(document);
            // The document is closed before the email and viewer intents so the file on disk is
            // complete when another app opens it.
            document.close();

            if (sendEmail.isChecked()) {
                sendEmail();
            }
            // A missing PDF viewer makes startActivity throw, which lands in the catch below and
            // marks the run as failed although the file was already written.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
            startActivity(intent);
        } catch (Exception e) {
            processSuccess = false;
            document.close();
        }
    }

    /**
     * Opens the finished report by rebuilding its path from finalFinalName;
     * FLAG_ACTIVITY_CLEAR_TOP is set on the intent, and a missing viewer is caught.
     */
    private void openPDF() {
        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pdfOpenintent.setDataAndType(path, "application/pdf");
        try {
            startActivity(pdfOpenintent);
        } catch (ActivityNotFoundException e) {
            System.out.print("asd");
        }
    }

    /**
     * Appends a blank line and two small italic footer lines after the tables.
     */
    private void add_Discalaimer(Document document) throws DocumentException {
        document.add(Chunk.NEWLINE);
        Paragraph p = new Paragraph("* Error and omission  expected", smallBoldMM);
        document.add(p);
        p = new Paragraph("** Examplesoft/Sample Works Inc. is not responsible for any kind of data loss", smallBoldMM);
        document.add(p);
    }

    /**
     * Offers the report through a chooser as an attachment; the Uri is a file path built from
     * finalFinalName, so createPdfFile must have set it first.
     */
    private void sendEmail() {
        File file_location = new File(finalFinalName.trim() + ".pdf");
        Uri path = Uri.fromFile(file_location);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        String[] to = {"recipient@mail.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Writes two tables: a summary with the sent and received totals, then one row per day with
     * that day's counts. Any failure is caught and printed, so the document still gets its footer
     * and is closed.
     */
    private void printSMSStatistics(Document document) {
        try {
            PdfPTable tableSum = new PdfPTable(new float[]{3, 3});
            tableSum.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            tableSum.setWidthPercentage(100);
            tableSum.addCell(new Phrase(getString(R.string.sent_total), defaultHeaderFont));
            tableSum.addCell(new Phrase(getString(R.string.received_total), defaultHeaderFont));
            // Marking the first row as a header makes getRow(0) below return the label row, which
            // alone gets the orange styling; the totals row keeps the default cell style.
            tableSum.setHeaderRows(1);
            tableSum.addCell(new Phrase(String.valueOf(outGoingMessageCounter)));
            tableSum.addCell(new Phrase(String.valueOf(inCommingMessageCounter)));
            PdfPCell[] cellsSum = tableSum.getRow(0).getCells();
            int j;
            for (j = 0; j < cellsSum.length; j++) {
                cellsSum[j].setBackgroundColor(new BaseColor(251, 140, 0));
                cellsSum[j].setBorderColor(BaseColor.DARK_GRAY);
                cellsSum[j].setBorderWidth(1.4f);
                cellsSum[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
            }
            document.add(tableSum);
            document.add(Chunk.NEWLINE);
            // Three equal columns for the day, the sent count and the received count.
            PdfPTable table = new PdfPTable(new float[]{3, 3, 3});
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.setWidthPercentage(100);
            table.addCell(new Phrase(getString(R.string.date), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.sms_sent), defaultHeaderFont));
            table.addCell(new Phrase(getString(R.string.sms_received), defaultHeaderFont));
            table.setHeaderRows(1);
            PdfPCell[] cells = table.getRow(0).getCells();
            for (j = 0; j < cells.length; j++) {
                cells[j].setBackgroundColor(new BaseColor(12, 136, 178));
                cells[j].setBorderColor(BaseColor.DARK_GRAY);
                cells[j].setBorderWidth(1.4f);
                cells[j].setVerticalAlignment(Element.ALIGN_MIDDLE);
            }
            // Iterating the outgoing keys is enough because every day is in both maps; rows come
            // out in first-seen order, which with the provider's date-descending sort puts the
            // newest day first.
            Set<String> outGoingSet = hashMapoutgoingMessages.keySet();
            System.out.println(outGoingSet);
            for (String k : outGoingSet) {
                table.addCell(k);
                String outgoing = String.valueOf(hashMapoutgoingMessages.get(k)).trim();
                String inComing = String.valueOf(hashMapIncomingMessages.get(k)).trim();
                // A zero count prints as "-"; since a day only appears after at least one counted
                // message, at most one of the two cells in a row shows a dash.
                if (inComing.equalsIgnoreCase("0")) {
                    inComing = "-";
                }
                if (outgoing.equalsIgnoreCase("0")) {
                    outgoing = "-";
                }
                table.addCell(outgoing);
                table.addCell(inComing);
            }
            document.add(table);
            document.add(Chunk.NEWLINE);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Adds number paragraphs of a single space each to push later content down.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Fills the PDF properties with the app name as title and keywords and the report title as
     * subject.
     */
    private void addMetaData(Document document) {
        document.addTitle(getString(R.string.app_name));
        document.addSubject(getString(R.string.report_title));
        document.addKeywords(getString(R.string.app_name));
        document.addAuthor("Examplesoft");
        document.addCreator("Examplesoft");
    }

    /**
     * Draws the logo, then a borderless one-column table holding the report title, the disclaimer,
     * the daily statistics heading and the chosen date range, then the generation timestamp.
     */
    private void addTitlePage(Document document)
            throws DocumentException {
        Image image = null;
        try {
            Drawable d = ContextCompat.getDrawable(this, R.drawable.contact_pdf);
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the bytes are re-encoded
            // only so iText can build an Image from them.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            image = Image.getInstance(bitmapData);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The logo is forced to 75 by 75 points regardless of the resource size.
        image.scaleAbsolute(75f, 75f);
        image.setAlignment(Element.ALIGN_CENTER);
        document.add(image);
        float[] columnWidths = {3};
        PdfPTable titleTable = new PdfPTable(columnWidths);
        titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.setWidthPercentage(100);
        PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
        cellsTemp.setBorder(Rectangle.NO_BORDER);
        cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp);
        PdfPCell cellsTemp1 = new PdfPCell(new Paragraph(getString(R.string.disclaimer), smallBoldMM));
        cellsTemp1.setBorder(Rectangle.NO_BORDER);
        cellsTemp1.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp1);
        // These blank lines land between the logo and the title table, because the table itself is
        // only added further down.
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);
        PdfPCell cellsTemp2 = new PdfPCell(new Paragraph(getString(R.string.sms_statistics_daily), catFont));
        cellsTemp2.setBorder(Rectangle.NO_BORDER);
        cellsTemp2.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp2);
        // The range is printed exactly as shown in the date fields, with the localized "to"
        // between them.
        PdfPCell cellsTemp3 = new PdfPCell(new Paragraph(calendarStartDateButton.getText().toString() + " " + getString(R.string.to) + " " + calendarEndDateButton.getText().toString(), innerTitleFont));
        cellsTemp3.setBorder(Rectangle.NO_BORDER);
        cellsTemp3.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleTable.addCell(cellsTemp3);
        // The table is added to the document once the date-range cell is in it.
        document.add(titleTable);
        document.add(Chunk.NEWLINE);
        Paragraph preface = new Paragraph();
        // The timestamp uses Date.toString, so its format follows the default locale and time zone
        // of the device.
        preface.add(new Paragraph("" + new Date(), smallBoldM));
        addEmptyLine(preface, 1);
        document.add(preface);
    }

    /**
     * Start date is today's day and month one year earlier, end date is today, both in the same
     * dd-MMM-yyyy pattern the parser expects.
     */
    private void setCalendarDates() {
        Calendar dateCalendar = Calendar.getInstance();
        int years = Calendar.getInstance().get(Calendar.YEAR) - 1;
        dateCalendar.set(Calendar.YEAR, years);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String dateText = formatter.format(dateCalendar.getTime());
        calendarStartDateButton.setText(dateText);
        dateText = formatter.format(Calendar.getInstance().getTime());
        calendarEndDateButton.setText(dateText);
    }

    /**
     * typeCheck true gives the message a red background for warnings and failures; false uses the
     * buttonSelection colour.
     */
    private void showSnackBar(String snackBarText, boolean typeCheck) {
        final Snackbar snackbar = Snackbar
                .make(coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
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

    /**
     * Runs on the worker thread: turns the two date fields into a millisecond range, counts
     * messages per day, then builds the PDF. The range is inclusive on both ends.
     */
    public void getSMSStatisticsData() {
        Calendar startDateCalendar = Calendar.getInstance();
        SimpleDateFormat formatterTemp = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        Date startDate = new Date();
        try {
            // Parsing yields midnight of the chosen day in the default time zone; the sets below
            // pin the time fields again.
            startDate = formatterTemp.parse(calendarStartDateButton.getText().toString());
            startDateCalendar.setTime(startDate);
            startDateCalendar.set(Calendar.HOUR, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            // When the start text cannot be parsed, the range starts at midnight one year before
            // today, matching the default set in setCalendarDates.
            startDateCalendar = Calendar.getInstance();
            int years = Calendar.getInstance().get(Calendar.YEAR) - 1;
            startDateCalendar.set(Calendar.YEAR, years);
            startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
            e.printStackTrace();
        }
        // The provider stores the date column in epoch milliseconds, so the range bounds are
        // passed as millisecond strings.
        String fromDate = String.valueOf(startDateCalendar.getTimeInMillis());

        Calendar endDateCalendar = Calendar.getInstance();
        Date endDate = new Date();
        try {
            endDate = formatterTemp.parse(calendarEndDateButton.getText().toString());
            endDateCalendar.setTime(endDate);
            // The end bound is pushed to 23:59:59 so messages from the whole final day fall inside
            // the range.
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
        } catch (ParseException e) {
            // The fallback ends the range at 23:59:59 today.
            endDateCalendar = Calendar.getInstance();
            endDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
            e.printStackTrace();
        }
        String formatted = formatterTemp.format(endDateCalendar.getTime());
        System.out.println(formatted);
        String toDate = String.valueOf(endDateCalendar.getTimeInMillis());
        // Counters and maps are reset on each run so a second report does not add to the previous
        // one's numbers.
        inCommingMessageCounter = 0;
        outGoingMessageCounter = 0;
        hashMapIncomingMessages = new LinkedHashMap<>();
        hashMapoutgoingMessages = new LinkedHashMap<>();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
        ContentResolver contentResolver = getContentResolver();
        // Queries the whole SMS provider, all folders, for thread, address, date, body and type,
        // newest first.
        Uri uriSms = Uri.parse("content://sms");
        // A null cursor, from a device without the provider, gives a report with no messages.
        Cursor cursor = contentResolver.query(uriSms, new String[]
                        {"thread_id", "address", "date", "body", "type"},
                "date >= " + fromDate + " AND date <= " + toDate, null, "date DESC");
        String lastCountedTime = "";
        int otherTypeCounter = 0;
        int rowCounter = 0;
        System.out.println(cursor == null ? 0 : cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 2 is date and 4 is type.
                String time = cursor.getString(2);
                // The day key uses the same dd-MMM-yyyy pattern as the date fields; all messages
                // on one calendar day share a key.
                String dateStringTemp = formatterTemp.format(new Date(Long.parseLong(time)));
                String type = cursor.getString(4);
                rowCounter++;
                // A row with the same timestamp as the previously counted one is skipped
                if (!lastCountedTime.equalsIgnoreCase(time)) {
                    // Only type "1" (received) and "2" (sent) are counted; every other type goes
                    // to otherTypeCounter and never reaches the daily maps or totals.
                    if (type.equals("2") || type.equals("1")) {
                        lastCountedTime = time;
                        if (type.equals("1")) {

                            inCommingMessageCounter++;
                            // The first message of a new day also puts a zero for that day into
                            // the other map, which keeps both maps on the same keys for
                            // printSMSStatistics.
                            if (hashMapIncomingMessages.get(dateStringTemp) != null) {
                                Integer newCounter = hashMapIncomingMessages.get(dateStringTemp) + 1;
                                hashMapIncomingMessages.put(dateStringTemp, newCounter);
                            } else {
                                hashMapIncomingMessages.put(dateStringTemp, 1);
                                hashMapoutgoingMessages.put(dateStringTemp, 0);
                            }
                        } else if (type.equals("2")) {
                            outGoingMessageCounter++;
                            if (hashMapoutgoingMessages.get(dateStringTemp) != null) {
                                Integer newCounter = hashMapoutgoingMessages.get(dateStringTemp) + 1;
                                hashMapoutgoingMessages.put(dateStringTemp, newCounter);
                            } else {
                                hashMapoutgoingMessages.put(dateStringTemp, 1);
                                hashMapIncomingMessages.put(dateStringTemp, 0);
                            }
                        }
                    } else {
                        otherTypeCounter++;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed on every path, including when the loop stops on an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            System.out.println(otherTypeCounter);
            System.out.println(rowCounter);
            System.out.println(inCommingMessageCounter);
            System.out.println(outGoingMessageCounter);
            System.out.println(hashMapoutgoingMessages.size());
            System.out.println(hashMapIncomingMessages.size());
        }
        // PDF generation runs on the worker thread right after collection. If the folder cannot be
        // created, no file is written and the run is marked as failed.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.where_is_my_files, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.whereIsMyFiles:
                alertForOutPutFiles();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void alertForOutPutFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.where_output_file, null);
        TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + getString(R.string.app_name);
        filePath.setText(root);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.savedFilePath));
        builder.setIcon(R.drawable.ic_info);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.show();
    }

    /**
     * Runs data collection and PDF creation off the UI thread; doInBackground returns only after
     * getSMSStatisticsData has written the file or marked failure.
     */
    private class SMSStatisticReportGenerator extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public SMSStatisticReportGenerator(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The label change is posted to the UI thread because doInBackground runs on a pool
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setText(getString(R.string.collecting_data));
                }
            });
            // Collection and PDF writing run back to back here, so onPostExecute fires only after
            // both are done.
            getSMSStatisticsData();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute already runs on the UI thread, so this wrapper only posts the work. It
            // re-enables the controls and shows the success message, or the failure message when
            // processSuccess was set to false.
            runOnUiThread(new Runnable() {
                public void run() {
                    generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
                    generatePDFButton.setText(R.string.generate);
                    generatePDFButton.setClickable(true);
                    isProcessing = false;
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
