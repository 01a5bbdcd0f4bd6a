/*
 * Checks the SMS conversation screens ChatScreen and ChatScreen_multifonts. Messages are seeded
 * per address, and the screen is opened with the extras that locate one thread. The list of
 * bubbles is inspected, and a generated PDF's text is matched in order. open waits for the list
 * adapter, because messages load off the main thread. generate waits until the PDF exists and
 * sendEmail is clickable again. setUp fixes one received time, so bubble and PDF timestamps can be
 * formatted the same way the screen does.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * The moment set in setUp. Later messages add 60000 ms steps, one minute each, which fixes
     * their order within a thread.
     */
    private long received;

    @Before
    public void setUp() {
        StandIns.register();
        StandIns.grantAll();
        Calendar when = Calendar.getInstance();
        when.set(2024, Calendar.MARCH, 5, 14, 30, 0);
        received = when.getTimeInMillis();
    }

    /** Starts the screen with the extras SMS_screen puts in, and waits for its message loader. */
    private static <T extends Activity> T open(Class<T> screen, String name, String number) throws Exception {
        final T activity = Robolectric.buildActivity(screen, intent(screen, name, number)).setup().get();
        // The adapter is set only once the messages have loaded, so polling for it avoids reading
        // an empty list.
        StandIns.await(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static Intent intent(Class<? extends Activity> screen, String name, String number) {
        // The thread id comes from the first SMS row for the number, so the number must already
        // have been added with addSms before intent is called.
        Cursor c = StandIns.resolver().query(StandIns.SMS, new String[]{"thread_id"},
                "address = ?", new String[]{number}, null);
        c.moveToFirst();
        // threadID, name and number are the extras the screen reads. name is the label shown for
        // incoming bubbles and in the PDF title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("threadID", c.getString(0)).putExtra("name", name).putExtra("number", number);
        c.close();
        return intent;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view_messages);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the file name, presses Generate PDF and waits until the screen is done with it. */
    private static File generate(final Activity activity, String typed, String fileName) throws Exception {
        ((EditText) activity.findViewById(R.id.input_fileName)).setText(typed);
        activity.findViewById(R.id.generatePDF).performClick();
        final File pdf = new File(Pdfs.folder(), fileName + ".pdf");
        // Existence alone could catch a file still being written. sendEmail becoming clickable
        // again marks that the screen has finished.
        StandIns.await(() -> pdf.exists() && activity.findViewById(R.id.sendEmail).isClickable());
        // The button's text returns to the generate label once generation is over.
        assertEquals(activity.getString(R.string.generate), ((TextView) activity.findViewById(R.id.generatePDF)).getText().toString());
        return pdf;
    }

    @Test
    public void showsThreadAsBubblesAndWritesPdfWithMeAndEmail() throws Exception {
        StandIns.addContact("Alice Martin", "5550101", null);
        StandIns.addSms("5550101", "Are we still on for lunch?", received, 1);
        StandIns.addSms("5550101", "Yes, at noon.", received + 60000, 2);
        // This message belongs to a different number's thread and must appear neither in the list
        // nor in the PDF.
        StandIns.addSms("5550102", "Another thread", received + 120000, 1);
        ChatScreen chat = open(ChatScreen.class, "Alice Martin", "5550101");

        ListAdapter bubbles = list(chat).getAdapter();
        // Only the two messages for 5550101 become bubbles.
        assertEquals(2, bubbles.getCount());
        View first = bubbles.getView(0, null, list(chat));
        View second = bubbles.getView(1, null, list(chat));
        // Type 1 bubbles carry the contact's name and type 2 bubbles carry Me, as the second
        // bubble shows.
        assertEquals("Alice Martin", text(first, R.id.chat_label));
        assertEquals("Are we still on for lunch?", text(first, R.id.chat_message_messageBody));
        // Formatted like the bubble's time, to the minute, in the default locale.
        String time = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(received);
        assertEquals(time, text(first, R.id.chat_message_messages_time));
        assertEquals("Me", text(second, R.id.chat_label));
        assertEquals("Yes, at noon.", text(second, R.id.chat_message_messageBody));

        // A name with nothing but punctuation is refused on the field.
        EditText name = (EditText) chat.findViewById(R.id.input_fileName);
        name.setText(" .! ");
        chat.findViewById(R.id.generatePDF).performClick();
        assertEquals(chat.getString(R.string.incorrect_fileName), name.getError().toString());
        // Because the refused name starts no export, sendEmail stays clickable.
        assertTrue("no export started", chat.findViewById(R.id.sendEmail).isClickable());

        // Clicking sendEmail makes the export also offer the PDF by email, which the chooser
        // checked below confirms.
        chat.findViewById(R.id.sendEmail).performClick();
        // "lunch chat!" is cleaned to lunchchat, so that is the file looked for.
        File pdf = generate(chat, "lunch chat!", "lunchchat");
        String pdfText = Pdfs.text(pdf);
        assertTrue(pdfText, pdfText.contains("Conversation with Alice Martin( 5550101 )"));
        // (?s) lets .* run across line breaks. The pattern fixes the order: name, first message,
        // its time, then Me and the reply.
        assertTrue(pdfText, pdfText.matches("(?s).*Alice Martin\\s+Are we still on for lunch\\?\\s+"
                + time + "\\s+Me\\s+Yes, at noon\\.\\s.*"));
        assertFalse(pdfText, pdfText.contains("Another thread"));

        // The screen offers the email first, then opens the PDF (Robolectric returns the latest first).
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Uri.fromFile(pdf), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void multiLanguagePdfKeepsCyrillicAndGreek() throws Exception {
        StandIns.addSms("5550177", "Привет, как дела?", received, 1);
        StandIns.addSms("5550177", "Καλημέρα φίλε", received + 60000, 2);
        // The number is passed as the name, since no contact exists for it.
        ChatScreen chat = open(ChatScreen.class, "5550177", "5550177");

        // Turns on the multi-language option so non-Latin text is kept in the PDF.
        chat.findViewById(R.id.includeMultiLanguage).performClick();
        String pdfText = Pdfs.text(generate(chat, "intl", "intl"));
        assertTrue(pdfText, pdfText.contains("Привет, как дела?"));
        assertTrue(pdfText, pdfText.contains("Καλημέρα φίλε"));
        // The Greek message has type 2, so it follows a Me label.
        assertTrue(pdfText, pdfText.matches("(?s).*\\sMe\\s+Καλημέρα.*"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(chat).getNextStartedActivity().getAction());
    }

    @Test
    public void whereIsMyFilesShowsOutputFolder() throws Exception {
        StandIns.addSms("5550101", "Hello", received, 1);
        ChatScreen chat = open(ChatScreen.class, "5550101", "5550101");

        // clickMenuItem routes the item through the activity's own menu handling.
        shadowOf(chat).clickMenuItem(R.id.whereIsMyFiles);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must show the absolute path of the folder the PDFs are written to.
        assertEquals(Pdfs.folder().getAbsolutePath(), text(dialog.getWindow().getDecorView(), R.id.filePathTemp));
    }

    @Test
    public void multifontsScreenWritesItsPdf() throws Exception {
        StandIns.addContact("Ivan Petrov", "5550133", null);
        StandIns.addSms("5550133", "Добрый вечер", received, 1);
        StandIns.addSms("5550133", "See you soon", received + 60000, 2);
        ChatScreen_multifonts chat = open(ChatScreen_multifonts.class, "Ivan Petrov", "5550133");

        String pdfText = Pdfs.text(generate(chat, "ivan", "ivan"));
        // The same ordering check as for ChatScreen: the contact's Cyrillic message, then Me with
        // the reply.
        assertTrue(pdfText, pdfText.matches("(?s).*Ivan Petrov\\s+Добрый вечер\\s.*\\sMe\\s+See you soon\\s.*"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(chat).getNextStartedActivity().getAction());
    }

    @Test
    public void generateWhileTheThreadLoadsWaitsForEveryMessage() throws Exception {
        StandIns.addSms("5550101", "First of a long thread", received, 1);
        StandIns.addSms("5550101", "Last of a long thread", received + 60000, 2);
        Intent intent = intent(ChatScreen.class, "5550101", "5550101");
        // Set before the activity is built, so the message loader starts while the latch is still
        // closed.
        CountDownLatch hold = StandIns.smsHold = new CountDownLatch(1);
        final ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, intent).setup().get();
        final File pdf = new File(Pdfs.folder(), "early.pdf");
        try {
            ((EditText) chat.findViewById(R.id.input_fileName)).setText("early");
            chat.findViewById(R.id.generatePDF).performClick();
            // The loader is still reading; give a generation that does not wait for it time to end.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                    && !(pdf.exists() && chat.findViewById(R.id.sendEmail).isClickable()); Thread.sleep(20)) {
                // Idling the main looper lets any posted work from the click run while the loader
                // is still held.
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // Released in finally, so a failure inside the try cannot leave the loader blocked for
            // the tests that follow.
            hold.countDown();
        }
        // Once the loader is released, waits for the export to complete.
        StandIns.await(() -> pdf.exists() && chat.findViewById(R.id.sendEmail).isClickable());
        String pdfText = Pdfs.text(pdf);
        // Both the first and the last message must be in the PDF, so generation waited for the
        // whole thread.
        assertTrue(pdfText, pdfText.contains("First of a long thread") && pdfText.contains("Last of a long thread"));
    }

    @Test
    public void failedPdfIsReportedInsteadOfTheStoragePath() throws Exception {
        StandIns.addSms("5550133", "Hello", received, 1);
        ChatScreen_multifonts chat = open(ChatScreen_multifonts.class, "5550133", "5550133");
        // A folder where the PDF should go makes writing it fail.
        assertTrue(new File(Pdfs.folder(), "taken.pdf").mkdirs());

        generate(chat, "taken", "taken");
        // CallLogTest.message reads the Snackbar if there is one, otherwise the latest Toast.
        assertEquals(chat.getString(R.string.created_failed), CallLogTest.message(chat));
    }

    @Test
    public void cancelledPermissionRequestsAreRefusalsNotCrashes() throws Exception {
        StandIns.addSms("5550101", "Hello", received, 1);
        for (Class<? extends Activity> screen : Arrays.asList(ChatScreen.class, ChatScreen_multifonts.class)) {
            Activity chat = open(screen, "5550101", "5550101");
            // A cancelled request answers with no results: 1 read SMS, 2 read storage, 4 and 5 write storage.
            String[] none = {};
            // Empty permission and result arrays mimic a cancelled request, and both read codes
            // end with the read_permission toast.
            chat.onRequestPermissionsResult(1, none, new int[0]);
            chat.onRequestPermissionsResult(2, none, new int[0]);
            assertEquals(chat.getString(R.string.read_permission), ShadowToast.getTextOfLatestToast());
            // Codes 4 and 5 answer with the write_permission toast.
            chat.onRequestPermissionsResult(4, none, new int[0]);
            chat.onRequestPermissionsResult(5, none, new int[0]);
            assertEquals(chat.getString(R.string.write_permission), ShadowToast.getTextOfLatestToast());
            // None of the four answers may start another activity.
            assertNull("no signature screen", shadowOf(chat).getNextStartedActivity());
        }
    }
}
