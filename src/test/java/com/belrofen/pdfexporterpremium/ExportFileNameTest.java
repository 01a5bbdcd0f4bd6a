/*
 * Opens five export screens: call statistics, SMS statistics, all contacts, one contact and a chat
 * thread. Each gets a file name of only spaces and punctuation, and Generate must put
 * incorrect_fileName on the field without starting an export. One contact with a call and a
 * message from an hour earlier gives the screens data. The chat screen is tried only once its
 * message list has an adapter. At the end the PDF folder must hold no files.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each export screen refuses a file name that is empty once cleaned, with an error on the field. */
@RunWith(RobolectricTestRunner.class)
public class ExportFileNameTest {

    private static void refuses(Activity screen) {
        EditText name = screen.findViewById(R.id.input_fileName);
        // Only spaces and punctuation, so nothing is left once the name is cleaned.
        name.setText(" .!? ");
        screen.findViewById(R.id.generatePDF).performClick();
        String where = screen.getClass().getSimpleName();
        assertEquals(where, screen.getString(R.string.incorrect_fileName), String.valueOf(name.getError()));
        // A clickable sendEmail button is how the test tells that no export is running.
        assertTrue(where + ": no export started", screen.findViewById(R.id.sendEmail).isClickable());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the given intent, along with its extras, at the screen being built.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void screensWithoutTheirOwnTestRefuseAnEmptyName() throws Exception {
        StandIns.register();
        StandIns.grantAll();
        long now = System.currentTimeMillis();
        StandIns.addContact("Alice Martin", "5550101", null);
        StandIns.addCall("5550101", now - 3600000, 60, Calls.OUTGOING_TYPE);
        StandIns.addSms("5550101", "Hello", now - 3600000, 1);

        refuses(open(Call_Statistics.class, new Intent()));
        refuses(open(SMS_Statistics.class, new Intent()));
        refuses(open(Contacts.class, new Intent()));
        refuses(open(Specific_Contact.class, new Intent()
                .putExtra("incommingNumber", "5550101").putExtra("contactName", "Alice Martin")));
        // The chat screen needs the thread_id of the one stored message as its "threadID" extra.
        Cursor c = StandIns.resolver().query(StandIns.SMS, new String[]{"thread_id"}, null, null, null);
        c.moveToFirst();
        final ChatScreen_multifonts chat = open(ChatScreen_multifonts.class, new Intent()
                .putExtra("threadID", c.getString(0)).putExtra("name", "Alice Martin").putExtra("number", "5550101"));
        c.close();
        StandIns.await(() -> ((ListView) chat.findViewById(R.id.list_view_messages)).getAdapter() != null);
        refuses(chat);

        // A short sleep and one more await give any export that did start time to write its file
        // before the folder is checked.
        Thread.sleep(200);
        StandIns.await(() -> true);
        assertFalse("no file written", Pdfs.folder().exists() && Pdfs.folder().list().length > 0);
    }
}
