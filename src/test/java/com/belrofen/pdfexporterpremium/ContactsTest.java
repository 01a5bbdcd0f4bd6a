/*
 * Exercises the all-contacts export screen. setUp seeds Alice with two numbers and an email, Bob
 * with her number written another way plus his own mobile, and Carol with only an email. Each test
 * ticks the Name, Number, Email and orphan-email boxes, writes a PDF through CallLogTest's
 * generate helper and reads it back with CallLogTest.pdf. Rows are checked as space-separated
 * columns ending in a newline, so the contains checks pin both the column order and the line ends.
 */
package com.belrofen.pdfexporterpremium;

import static com.belrofen.pdfexporterpremium.CallLogTest.generate;
import static com.belrofen.pdfexporterpremium.CallLogTest.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 8: the PDF of all contacts, with the columns the boxes choose. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        StandIns.register();
        StandIns.grantAll();
        // The expected rows print this number as Mobile, the type addContact's number gets.
        long alice = StandIns.addContact("Alice Martin", "555 0101", "alice@example.com");
        ContentValues home = new ContentValues();
        home.put(Phone.CONTACT_ID, alice);
        home.put(Phone.NUMBER, "555-0111");
        home.put(Phone.TYPE, Phone.TYPE_HOME);
        // A second Phone row under the same contact id gives Alice a Home number, so one contact
        // yields two rows.
        StandIns.resolver().insert(Phone.CONTENT_URI, home);
        // Bob's first number is Alice's written another way: it is listed once, under Alice.
        long bob = StandIns.addContact("Bob Stone", "+555-0101", null);
        ContentValues mobile = new ContentValues();
        mobile.put(Phone.CONTACT_ID, bob);
        mobile.put(Phone.NUMBER, "5550102");
        mobile.put(Phone.TYPE, Phone.TYPE_MOBILE);
        StandIns.resolver().insert(Phone.CONTENT_URI, mobile);
        // Carol has an email but no number, so she is listed only when both the email column and
        // the orphan box are on.
        StandIns.addContact("Carol Orphan", null, "carol@example.com");
    }

    /**
     * An empty Intent is enough; this screen reads no extras.
     */
    private static Contacts open() {
        return Robolectric.buildActivity(Contacts.class, new Intent()).setup().get();
    }

    private static void click(Contacts screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void defaultColumnsListNamesNumbersAndTypesOnce() throws Exception {
        Contacts screen = open();
        // The boxes are left as the screen starts them: Name and Number on, Email off.
        generate(screen, "contacts");

        String text = pdf("contacts");
        assertTrue(text, text.contains("Name Number Type\n"));
        assertTrue(text, text.contains("Alice Martin 555 0101 Mobile\n"));
        assertTrue(text, text.contains("Alice Martin 555-0111 Home\n"));
        assertTrue(text, text.contains("Bob Stone 5550102 Mobile\n"));
        // "+555-0101" matches Alice's "555 0101", so Bob's copy is dropped instead of printed a
        // second time.
        assertFalse("duplicate number: " + text, text.contains("+555-0101"));
        assertFalse("no number: " + text, text.contains("Carol"));
        assertFalse("no email column: " + text, text.contains("@example.com") || text.contains("Email"));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(Pdfs.folder(), "contacts.pdf")), view.getData());
        assertEquals(screen.getString(R.string.created_success), CallLogTest.message(screen));
        // Each number row looks for an email: every cursor the export opened is closed again.
        StandIns.assertCursorsClosed();
    }

    @Test
    public void failedPdfIsReportedAsFailed() throws Exception {
        Contacts screen = open();
        // A folder where the PDF should go makes writing it fail.
        assertTrue(new File(Pdfs.folder(), "taken.pdf").mkdirs());
        generate(screen, "taken");
        // The failure reaches the user through the same message, which shows created_failed
        // instead of created_success.
        assertEquals(screen.getString(R.string.created_failed), CallLogTest.message(screen));
    }

    @Test
    public void columnsFollowTheBoxesAndOrphanEmailsNeedTheEmailColumn() throws Exception {
        Contacts screen = open();
        CheckBox orphans = screen.findViewById(R.id.orphanEmail);
        // The orphan box stays unclickable until Email is ticked.
        assertFalse("orphan box locked until email is ticked", orphans.isClickable());
        // These clicks turn Number off and Email on, which leaves the columns Name and Email.
        click(screen, R.id.numberCheck);
        click(screen, R.id.emailCheck);
        assertTrue(orphans.isClickable());
        generate(screen, "emails");
        String text = pdf("emails");
        assertTrue(text, text.contains("Name Email\n"));
        assertTrue(text, text.contains("Alice Martin alice@example.com\n"));
        assertTrue(text, text.contains("Bob Stone"));
        // With Number off, neither the numbers nor their types appear. Bob still gets a row even
        // though he has no email.
        assertFalse("no number column: " + text, text.contains("5550102") || text.contains("Mobile"));
        assertFalse("orphans off: " + text, text.contains("Carol"));

        // Number on with orphans gives all four columns. Bob's row ends at Mobile, and Carol's row
        // carries only her name and email.
        click(screen, R.id.numberCheck);
        click(screen, R.id.orphanEmail);
        generate(screen, "orphans");
        text = pdf("orphans");
        assertTrue(text, text.contains("Name Number Type Email\n"));
        assertTrue(text, text.contains("Alice Martin 555 0101 Mobile alice@example.com\n"));
        assertTrue(text, text.contains("Bob Stone 5550102 Mobile\n"));
        assertFalse("duplicate number: " + text, text.contains("+555-0101"));
        assertTrue(text, text.contains("Carol Orphan carol@example.com\n"));

        // Unticking Email both unchecks and locks the orphan box.
        click(screen, R.id.emailCheck);
        assertFalse("unticking email clears orphans", orphans.isChecked() || orphans.isClickable());
        // Name off leaves Number and Type only, so each row starts on a fresh line with the
        // number.
        click(screen, R.id.nameCheck);
        generate(screen, "numbers");
        text = pdf("numbers");
        assertTrue(text, text.contains("Number Type\n") && text.contains("\n5550102 Mobile\n"));
        assertFalse(text, text.contains("Alice") || text.contains("@example.com") || text.contains("Carol"));

        // With every box now off, Generate must refuse. It puts the chose_option error on
        // nameCheck and starts no export.
        click(screen, R.id.numberCheck);
        ((EditText) screen.findViewById(R.id.input_fileName)).setText("none");
        click(screen, R.id.generatePDF);
        assertEquals(screen.getString(R.string.chose_option),
                String.valueOf(((CheckBox) screen.findViewById(R.id.nameCheck)).getError()));
        assertTrue("no export started", screen.findViewById(R.id.sendEmail).isClickable());
        // The three files are emails, orphans and numbers; "none" was never written.
        assertEquals(3, Pdfs.folder().list().length);
    }
}
