/*
 * Exercises the CallLog PDF screen. Each test seeds calls with chosen days and types, sets the
 * date labels as the pickers would, presses generate and searches the finished PDF's text. at and
 * day derive from the same Calendar arithmetic, so a call at(n, 12) falls inside a range whose
 * ends were written with day(n). generate waits for the progress dialog to close, pdf reads the
 * result from Pdfs.folder(), and message reads the last Snackbar or Toast. ChatScreenTest also
 * uses message.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    @Before
    public void setUp() {
        StandIns.register();
        StandIns.grantAll();
    }

    /** The time of day hour:00 on the day daysAgo days before today. */
    static long at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        // Days are subtracted before the hour is set, so Calendar handles month and year rollover:
        // daysAgo 3 on the 2nd of a month lands in the previous month.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Zeroing the smaller fields makes repeated calls with the same arguments return the same
        // value within a test.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A day as the date picker writes it into the date labels. */
    static String day(int daysAgo) {
        // Noon keeps the formatted day clear of any neighbouring date. The pattern uses the
        // default locale, giving for example 05-Mar-2024 in an English locale.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date(at(daysAgo, 12)));
    }

    /** Starts the screen and sets its range as the date pickers would. */
    static <T extends Activity> T open(Class<T> screen, int startDaysAgo, int endDaysAgo) {
        // setup() takes the activity through create, start and resume, so the labels exist before
        // they are overwritten directly instead of through the picker dialogs.
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        ((TextView) activity.findViewById(R.id.btn_startdate)).setText(day(startDaysAgo));
        ((TextView) activity.findViewById(R.id.btn_endDate)).setText(day(endDaysAgo));
        return activity;
    }

    /** Types the file name, presses generate and waits for the task to end. */
    static void generate(Activity activity, String name) throws Exception {
        ((EditText) activity.findViewById(R.id.input_fileName)).setText(name);
        activity.findViewById(R.id.generatePDF).performClick();
        // The latest dialog right after the click is taken as the progress dialog. Its hiding
        // marks the end of the PDF task, whether it succeeded or failed.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        StandIns.await(() -> !progress.isShowing());
    }

    /** The message the screen showed last: its Snackbar's text, else the latest Toast. */
    static String message(Activity activity) {
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        // findViewById gives null when no Snackbar is attached, and that is the cue to fall back
        // to the latest Toast.
        return snackbar != null ? String.valueOf(snackbar.getText()) : ShadowToast.getTextOfLatestToast();
    }

    static String pdf(String name) throws Exception {
        File file = new File(Pdfs.folder(), name + ".pdf");
        // The file is named from the cleaned name plus .pdf, and the assertion message carries the
        // path if it is missing.
        assertTrue(file + " written", file.exists());
        return Pdfs.text(file);
    }

    @Test
    public void completeLogWithContactNamesForTheRange() throws Exception {
        StandIns.addContact("Alice Martin", "5550101", null);
        StandIns.addCall("5550101", at(2, 12), 125, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550102", at(3, 12), 64, Calls.INCOMING_TYPE);
        StandIns.addCall("5550103", at(4, 12), 0, Calls.MISSED_TYPE);
        StandIns.addCall("5550104", at(4, 13), 0, Calls.REJECTED_TYPE);
        // Twenty days ago lies outside the 10-to-0 day range, so 5550199 must be left out of the
        // PDF.
        StandIns.addCall("5550199", at(20, 12), 30, Calls.OUTGOING_TYPE);
        CallLog screen = open(CallLog.class, 10, 0);
        screen.findViewById(R.id.printComplete_log).performClick();
        generate(screen, "calls");

        String text = pdf("calls");
        // The range line is expected as the start day, the to string and the end day, joined by
        // single spaces.
        String range = day(10) + " " + screen.getString(R.string.to) + " " + day(0);
        assertTrue(text, text.contains(range));
        assertTrue("range on the title page, before the table",
                text.indexOf(range) < text.indexOf(screen.getString(R.string.timeDisplay)));
        // The number is matched to a contact, so the name appears in front of the number.
        assertTrue(text, text.contains("Alice Martin 5550101"));
        // 125 seconds written as hours:minutes:seconds gives 00:02:05.
        assertTrue(text, text.contains("00:02:05"));
        assertTrue(text, text.contains("5550102") && text.contains("5550103") && text.contains("5550104"));
        assertTrue(text, text.contains("Dialed") && text.contains("Received")
                && text.contains("Missed") && text.contains("Rejected"));
        assertFalse(text, text.contains("5550199"));
        // After writing, the screen starts a VIEW intent for the file it just created.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(Pdfs.folder(), "calls.pdf")), view.getData());
    }

    @Test
    public void callTypeFilterKeepsOnlyThatType() throws Exception {
        StandIns.addCall("5550201", at(1, 12), 10, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550202", at(1, 13), 20, Calls.INCOMING_TYPE);
        StandIns.addCall("5550203", at(1, 14), 0, Calls.MISSED_TYPE);
        StandIns.addCall("5550204", at(1, 15), 0, Calls.REJECTED_TYPE);
        CallLog screen = open(CallLog.class, 5, 0);
        // Each filter is clicked before its own generate, so each PDF reflects only the filter
        // chosen just before it.
        screen.findViewById(R.id.only_dialedCalls).performClick();
        generate(screen, "dialed");
        screen.findViewById(R.id.only_receivedCalls).performClick();
        generate(screen, "received");
        screen.findViewById(R.id.only_missedCalls).performClick();
        generate(screen, "missed");

        assertOnly(pdf("dialed"), "5550201");
        assertOnly(pdf("received"), "5550202");
        // The missed filter keeps both missed and rejected calls.
        assertOnly(pdf("missed"), "5550203", "5550204");
    }

    private static void assertOnly(String text, String... numbers) {
        int found = 0;
        // All four seeded numbers are counted, not only the expected ones, so an extra number in
        // the PDF also fails.
        for (String number : new String[]{"5550201", "5550202", "5550203", "5550204"}) {
            if (text.contains(number)) {
                found++;
            }
        }
        for (String number : numbers) {
            assertTrue(number + " in " + text, text.contains(number));
        }
        // found equals the expected count only when no other number is present. For example, the
        // missed PDF holds 5550203 and 5550204, giving 2.
        assertEquals(text, numbers.length, found);
    }

    @Test
    public void rangeIncludesTheStartAndEndDays() throws Exception {
        // The range runs from 5 to 2 days ago. The calls at 6 and 1 days ago sit just outside it.
        StandIns.addCall("5550301", at(6, 12), 10, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550302", at(5, 12), 10, Calls.OUTGOING_TYPE);
        // 20:00 on the end day checks that the whole end day is included, not only up to noon.
        StandIns.addCall("5550303", at(2, 20), 10, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550304", at(1, 12), 10, Calls.OUTGOING_TYPE);
        CallLog screen = open(CallLog.class, 5, 2);
        generate(screen, "range");

        String text = pdf("range");
        assertTrue("start day: " + text, text.contains("5550302"));
        assertTrue("end day: " + text, text.contains("5550303"));
        assertFalse("day before: " + text, text.contains("5550301"));
        assertFalse("day after: " + text, text.contains("5550304"));
    }

    @Test
    public void fileNameIsCheckedCleanedAndStampedAndEmailed() throws Exception {
        StandIns.addCall("5550401", at(1, 12), 10, Calls.OUTGOING_TYPE);
        CallLog screen = open(CallLog.class, 5, 0);
        EditText name = screen.findViewById(R.id.input_fileName);
        // Spaces and exclamation marks leave no usable name, so the field shows
        // incorrect_fileName.
        name.setText(" !! ");
        screen.findViewById(R.id.generatePDF).performClick();
        assertEquals(screen.getString(R.string.incorrect_fileName), String.valueOf(name.getError()));
        // No PDF was written for the refused name: the folder is either absent or empty.
        assertFalse(Pdfs.folder().exists() && Pdfs.folder().list().length > 0);

        screen.findViewById(R.id.timeStampCheck).performClick();
        screen.findViewById(R.id.sendEmail).performClick();
        // yyMMdd_HHmm is read before and after generation to bracket the minute that goes into the
        // file name.
        SimpleDateFormat stamp = new SimpleDateFormat("yyMMdd_HHmm");
        String before = stamp.format(new Date());
        generate(screen, "call log!");
        String after = stamp.format(new Date());

        String[] files = Pdfs.folder().list();
        assertEquals(1, files.length);
        // With the time stamp on, "call log!" is cleaned to calllog and followed by an underscore
        // and the stamp.
        assertTrue(files[0], files[0].matches("calllog_\\d{6}_\\d{4}\\.pdf"));
        String written = files[0].substring("calllog_".length(), files[0].length() - 4);
        // Plain string comparison works here because the stamp has a fixed width with the largest
        // unit first, so lexical order matches time order.
        assertTrue(written, written.compareTo(before) >= 0 && written.compareTo(after) <= 0);
        Intent chooser;
        // Started intents are drained until the chooser is found, skipping any other intent the
        // screen started before it.
        do {
            chooser = shadowOf(screen).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(Pdfs.folder(), files[0])),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFailedWriteIsReportedAsAFailure() throws Exception {
        StandIns.addCall("5550501", at(1, 12), 10, Calls.OUTGOING_TYPE);
        CallLog screen = open(CallLog.class, 5, 0);
        // A directory already named taken.pdf sits on the output path, so writing the file there
        // fails.
        assertTrue(new File(Pdfs.folder(), "taken.pdf").mkdirs());
        generate(screen, "taken");
        assertEquals(screen.getString(R.string.created_failed), message(screen));
        // A second run on the same screen succeeds, which shows the failure left the screen
        // usable.
        generate(screen, "free");
        assertEquals(screen.getString(R.string.created_success), message(screen));
    }
}
