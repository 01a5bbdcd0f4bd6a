/*
 * Runs the call-log backup screen under Robolectric. It seeds calls, writes a backup by typing a
 * name and tapping backup, and checks the XML file. It then feeds that file back through validate
 * and restore and compares the call log row by row. setUp builds a fresh activity after
 * StandIns.register and grantAll, and the helpers calls, backUp and pick are shared by both tests.
 * Backup and restore meet in Pdfs.folder(). A round trip needs backUp before pick, and pick
 * follows the screen's order: validate, Proceed in the dialog, then the chooser's result.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 10 (issues 8 and 9): call log backup to XML, choosing the file, and restore from it. */
@RunWith(RobolectricTestRunner.class)
public class CallLogBackupRestoreTest {
    /**
     * Rebuilt by setUp before every test, so state such as the chosen restore file never carries
     * from one test to the next.
     */
    private calllog_backup_restore_activity a;

    @Before
    public void setUp() {
        StandIns.register();
        StandIns.grantAll();
        a = Robolectric.setupActivity(calllog_backup_restore_activity.class);
    }

    private static String calls() {
        StringBuilder b = new StringBuilder();
        // Sorting by date keeps the snapshot independent of the order rows were written in, so a
        // restore that inserts them in another order still compares equal. Each row becomes
        // number|date|duration|type, for example 5550101|1000|125|2 for the outgoing call.
        Cursor c = StandIns.resolver().query(CallLog.Calls.CONTENT_URI, new String[]{"number", "date", "duration", "type"}, null, null, "date");
        while (c.moveToNext()) {
            b.append(c.getString(0)).append('|').append(c.getLong(1)).append('|').append(c.getInt(2)).append('|').append(c.getInt(3)).append('\n');
        }
        c.close();
        return b.toString();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types the name, taps backup and waits for the task to end (it shows the statistics line). */
    private void backUp(String name) throws Exception {
        ((EditText) a.findViewById(R.id.input_fileName)).setText(name);
        // The backup finishes after the click returns, so the test polls for the statistics view
        // to turn visible instead of asserting at once.
        a.findViewById(R.id.callLogBackUpButton_xml).performClick();
        final View stats = a.findViewById(R.id.backupStatistics);
        StandIns.await(() -> stats.getVisibility() == View.VISIBLE);
    }

    /** Validate, Proceed in its dialog, then the file manager returns the file. */
    private void pick(File file) {
        a.findViewById(R.id.callLogRestoreValidateFile_xml).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the Proceed click, so the chooser intent
        // has been started before it is read.
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull("Validate opens no file chooser", chooser);
        // Answering the chooser with RESULT_OK and a file Uri is how the screen receives the
        // picked file, and it reacts with either the path label or a toast.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void backupThenRestoreBringsBackTheCalls() throws Exception {
        StandIns.addCall("5550101", 1000L, 125, CallLog.Calls.OUTGOING_TYPE);
        StandIns.addCall("5550102", 2000L, 64, CallLog.Calls.INCOMING_TYPE);
        StandIns.addCall("5550199", 3000L, 0, CallLog.Calls.MISSED_TYPE);
        String before = calls();

        backUp("my calls");
        assertEquals("Total Call Log Backup Created: 3", text(R.id.backupStatistics));
        // The typed name "my calls" is expected on disk as mycalls.xml, so the space is removed
        // before the .xml extension is added.
        File file = new File(Pdfs.folder(), "mycalls.xml");
        // Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus one
        // equals the number of <callLog> tags: 3, one per seeded call.
        assertEquals(3, new String(Files.readAllBytes(file.toPath()), "UTF-8").split("<callLog>", -1).length - 1);

        StandIns.register(); // a new, empty call log: the calls are deleted
        pick(file);
        // The restore label shows the picked file's path once the file is accepted.
        assertEquals(file.getPath(), text(R.id.smsRestoreFile));
        a.findViewById(R.id.callLogRestoreRestoreFile_xml).performClick();
        // Polls until the restored log reads exactly like the snapshot taken before the backup,
        // including dates, durations and types.
        StandIns.await(() -> calls().equals(before));

        // The toolbar's menu leads to the folder the backups are in.
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolBar)).getMenu().findItem(R.id.whereIsMyFiles));
        // The whereIsMyFiles item opens a dialog whose filePathTemp text must name the same folder
        // the backup was written to.
        assertEquals(Pdfs.folder().getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.filePathTemp)).getText().toString());
    }

    @Test
    public void refusesBadNamesEmptyLogsAndWrongFiles() throws Exception {
        // The label's text before any pick, kept to prove at the end that neither rejected file
        // was taken as the restore file.
        String noFile = text(R.id.smsRestoreFile);
        EditText name = a.findViewById(R.id.input_fileName);
        name.setText(" .. ");
        a.findViewById(R.id.callLogBackUpButton_xml).performClick();
        // A name made only of spaces and dots is refused on the field itself.
        assertNotNull(name.getError());

        File file = new File(Pdfs.folder(), "calls.xml");
        // No calls have been added yet, so the backup ends with a dialog instead of a file.
        backUp("calls");
        assertEquals("No Call Log for Backup", message());
        assertFalse(file.exists());

        // An SMS backup already holds the name: the backup keeps it, the restore calls it incorrect.
        StandIns.addCall("5550101", 1000L, 125, CallLog.Calls.OUTGOING_TYPE);
        String sms = "<?xml version='1.0' encoding='UTF-8' ?><smsBackup><sms><address>5550101</address><body>Hi</body></sms></smsBackup>";
        Files.write(file.toPath(), sms.getBytes("UTF-8"));
        backUp("calls");
        // The file already exists, so the backup stops with this message and the SMS content stays
        // byte for byte as written.
        assertEquals("File exist with this name,Please Choose different file name", message());
        assertEquals(sms, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        pick(file);
        // The file is picked but its content is not a call-log backup, so it is refused with a
        // toast.
        assertEquals("Incorrect file", ShadowToast.getTextOfLatestToast());

        // A call-log backup without the .xml extension is refused too.
        File txt = new File(Pdfs.folder(), "calls.txt");
        // The content has the call-log shape, so only the .txt extension can be the reason for the
        // refusal.
        Files.write(txt.toPath(), "<chatBackUp><callLog><phoneNumber>5550101</phoneNumber></callLog></chatBackUp>".getBytes("UTF-8"));
        pick(txt);
        assertEquals("Please select E2PDF backup file with .xml extension", ShadowToast.getTextOfLatestToast());

        // After both refusals the label still shows its starting text, so restore has no file to
        // work on.
        assertEquals(noFile, text(R.id.smsRestoreFile));
        a.findViewById(R.id.callLogRestoreRestoreFile_xml).performClick();
        assertEquals("Please choose file first", ShadowToast.getTextOfLatestToast());
        // The one call added above is unchanged, which shows that neither refused pick nor the
        // restore click touched the log.
        assertEquals("5550101|1000|125|2\n", calls());
    }
}
