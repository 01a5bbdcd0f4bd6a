/*
 * Follows the path from the contacts grid to one contact's PDF. Two contacts with messages and
 * calls are seeded, and the grid must show both. Tapping the first contact opens Specific_Contact
 * with her name and number, and her PDF must hold only her messages and calls. Her number is
 * stored as "(555) 123-4567", "+15551234567" and "5551234567", so the export has to match these
 * formats rather than compare the strings as written.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 4: pick a contact in the grid, then export its calls and messages. */
@RunWith(RobolectricTestRunner.class)
public class ContactsGridTest {
    @Test
    public void tappedContactOpensSpecificContactAndItsPdf() throws Exception {
        StandIns.register();
        StandIns.grantAll();
        StandIns.addContact("Alice Martin", "(555) 123-4567", null);
        StandIns.addContact("Bob Stone", "+1 555 987 6543", null);
        StandIns.addSms("+15551234567", "Lunch at noon?", 1700000000000L, 1);
        StandIns.addSms("+15551234567", "Yes, see you", 1700000060000L, 2);
        StandIns.addSms("5559876543", "Bob here", 1700000120000L, 1);
        StandIns.addCall("5551234567", 1700000000000L, 75, CallLog.Calls.INCOMING_TYPE);
        // The durations 75 s and 3725 s print as "00:01:15" and "01:02:05". The second belongs to
        // Bob, so its absence later shows that his call was left out.
        StandIns.addCall("5559876543", 1700000000000L, 3725, CallLog.Calls.OUTGOING_TYPE);

        Contacts_Grid grid = Robolectric.buildActivity(Contacts_Grid.class).setup().visible().get();
        GridView gv = grid.findViewById(R.id.contactsGrid);
        assertEquals(2, gv.getAdapter().getCount());
        // Position 1 holds Bob, the second contact added, with his number shown as it was stored.
        assertEquals("Bob Stone", ((TextView) gv.getChildAt(1).findViewById(R.id.gridContactName)).getText().toString());
        assertEquals("+1 555 987 6543", ((TextView) gv.getChildAt(1).findViewById(R.id.gridContactNumber)).getText().toString());

        // Tapping position 0, Alice, must put her name and number into the intent for
        // Specific_Contact. The test then builds that screen from the same intent.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Specific_Contact.class.getName(), intent.getComponent().getClassName());
        final Specific_Contact sc = Robolectric.buildActivity(Specific_Contact.class, intent).setup().visible().get();
        assertEquals("Alice Martin", ((TextView) sc.findViewById(R.id.specific_contactName)).getText().toString());
        assertEquals("(555) 123-4567", ((TextView) sc.findViewById(R.id.specific_contactNumber)).getText().toString());

        ((EditText) sc.findViewById(R.id.input_fileName)).setText("alice");
        final Button generate = sc.findViewById(R.id.generatePDF);
        generate.performClick();
        final File pdf = new File(Pdfs.folder(), "alice.pdf");
        final String idle = sc.getString(R.string.generate);
        // Generation finishes asynchronously, so the test first waits for the viewer intent and
        // then for the button label to return to its idle text. Only then is the file read.
        StandIns.await(() -> shadowOf(sc).getNextStartedActivity() != null); // the PDF viewer, after close
        StandIns.await(() -> generate.getText().toString().equals(idle));
        String text = Pdfs.text(pdf);
        assertTrue(text.contains("Lunch at noon?") && text.contains("Yes, see you") && text.contains("00:01:15"));
        // Bob's message and his call duration must be missing from Alice's PDF.
        assertFalse(text.contains("Bob here") || text.contains("01:02:05"));
    }
}
