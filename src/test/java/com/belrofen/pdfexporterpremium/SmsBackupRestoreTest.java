/*
 * Backs up three messages to an XML file and restores them into an emptied SMS store, checking
 * that the rows read back match field for field. The messages() snapshot, ordered by date, is the
 * yardstick: it is taken before the backup and polled after the restore. The restore needs its
 * steps in this order: confirm the dialog, answer the file-pick activity with the backup's Uri,
 * then press restore.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Issue 7: SMS backup to XML and restore from it, as a new user would try it. */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupRestoreTest {

    /**
     * Builds one line per message as address|date|body|type in date order, for example
     * 5550102|2000|Call me back|1, so equal strings mean equal rows in equal order.
     */
    private static String messages() {
        StringBuilder b = new StringBuilder();
        Cursor c = StandIns.resolver().query(StandIns.SMS, new String[]{"address", "date", "body", "type"}, null, null, "date");
        while (c.moveToNext()) {
            b.append(c.getString(0)).append('|').append(c.getLong(1)).append('|').append(c.getString(2)).append('|').append(c.getInt(3)).append('\n');
        }
        c.close();
        return b.toString();
    }

    @Test
    public void backupThenRestoreBringsBackTheMessages() throws Exception {
        StandIns.register();
        StandIns.grantAll();
        // The body holds <, >, & and quotes, so the round trip must preserve them through the XML
        // file.
        StandIns.addSms("5550101", "Lunch <at> noon & \"on time\"?", 1000L, 1);
        StandIns.addSms("5550102", "Call me back", 2000L, 1);
        StandIns.addSms("5550101", "Yes", 3000L, 2);
        String before = messages();

        calllog_inbox_backup_restore_activity a = Robolectric.setupActivity(calllog_inbox_backup_restore_activity.class);
        EditText name = a.findViewById(R.id.input_fileName);
        // A name made only of spaces and dots must be rejected with an error on the field.
        name.setText(" .. ");
        a.findViewById(R.id.callLogBackUpButton_xml).performClick();
        assertNotNull(name.getError());

        name.setText("texts");
        a.findViewById(R.id.callLogBackUpButton_xml).performClick();
        final TextView stats = a.findViewById(R.id.backupStatistics);
        // The statistics text is filled only once the background backup has finished.
        StandIns.await(() -> stats.getText().length() > 0);
        File file = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "/texts.xml");
        // Splitting on <sms> with limit -1 keeps trailing pieces, so three elements give four
        // pieces and a count of 3.
        assertEquals(3, new String(Files.readAllBytes(file.toPath()), "UTF-8").split("<sms>", -1).length - 1);

        StandIns.register(); // a new, empty SMS store: the messages are deleted
        a.findViewById(R.id.callLogRestoreValidateFile_xml).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Plays back the file picker's answer as if the user had chosen the backup file.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), ((TextView) a.findViewById(R.id.smsRestoreFile)).getText().toString());

        a.findViewById(R.id.callLogRestoreRestoreFile_xml).performClick();
        StandIns.await(() -> messages().equals(before));
    }
}
