/*
 * Exercises the single-contact export. The radio buttons choose calls or messages, and the PDF
 * text is checked for the matching title and rows and for the absence of the other part. Further
 * cases cover differently formatted numbers, a German default locale, a short number that is the
 * tail of a longer one, and a failed write. open() resets providers and permissions before
 * building the activity. The generate, pdf and message helpers come from CallLogTest.
 */
package com.belrofen.pdfexporterpremium;

import static com.belrofen.pdfexporterpremium.CallLogTest.generate;
import static com.belrofen.pdfexporterpremium.CallLogTest.message;
import static com.belrofen.pdfexporterpremium.CallLogTest.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/** Issue 9: one contact's PDF holds only the part the radio buttons choose, over all its history. */
@RunWith(RobolectricTestRunner.class)
public class SpecificContactTest {

    /**
     * Passes the number and name as intent extras under the exact keys the screen reads, after
     * providing fresh providers and permissions.
     */
    static Specific_Contact open(String number, String name) {
        StandIns.register();
        StandIns.grantAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Specific_Contact.class)
                .putExtra("incommingNumber", number).putExtra("contactName", name);
        return Robolectric.buildActivity(Specific_Contact.class, intent).setup().get();
    }

    @Test
    public void onlyCallLogOrOnlySmsKeepsThatPart() throws Exception {
        // The screen gets a formatted number while the rows use plain and +1 forms; the test
        // expects all of them to match.
        Specific_Contact screen = open("(555) 123-4567", "Alice Martin");
        Calendar old = Calendar.getInstance();
        old.set(2015, Calendar.JANUARY, 10, 9, 0, 0);
        // 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05; the date years back checks that old
        // calls are still exported.
        StandIns.addCall("5551234567", old.getTimeInMillis(), 3725, Calls.OUTGOING_TYPE);
        // 75 seconds is shown as 00:01:15.
        StandIns.addCall("5551234567", System.currentTimeMillis() - 3600000, 75, Calls.INCOMING_TYPE);
        StandIns.addSms("+15551234567", "Lunch at noon?", 1700000000000L, 1);
        StandIns.addSms("+15551234567", "Yes, see you", 1700000060000L, 2);
        String callTitle = screen.getString(R.string.calllog_specific) + " Alice Martin";
        String smsTitle = screen.getString(R.string.conversation_detail) + " Alice Martin";

        // only_dialedCalls selects the call log part here.
        screen.findViewById(R.id.only_dialedCalls).performClick();
        generate(screen, "calls");
        String text = pdf("calls");
        assertTrue(text, text.contains(callTitle));
        assertTrue("every call, however old: " + text, text.contains("01:02:05 Dialed") && text.contains("00:01:15 Received"));
        assertFalse(text, text.contains(smsTitle) || text.contains("Lunch at noon?") || text.contains("Yes, see you"));

        // only_receivedCalls selects the messages part here.
        screen.findViewById(R.id.only_receivedCalls).performClick();
        generate(screen, "sms");
        text = pdf("sms");
        assertTrue(text, text.contains(smsTitle));
        assertTrue(text, text.contains("Lunch at noon?") && text.contains("Yes, see you"));
        assertFalse(text, text.contains(callTitle) || text.contains("00:01:15") || text.contains("01:02:05"));
    }

    @Test
    public void messagesAreKeptUnderANonEnglishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is swapped and restored in finally so later tests run under the
        // original one.
        Locale.setDefault(Locale.GERMANY);
        try {
            Specific_Contact screen = open("(555) 123-4567", "Alice Martin");
            StandIns.addSms("+15551234567", "Bis Mittwoch", 1684000000000L, 1);
            screen.findViewById(R.id.only_receivedCalls).performClick();
            generate(screen, "mai");
            String text = pdf("mai");
            assertTrue(text, text.contains("Bis Mittwoch"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aServiceNumberMatchesOnlyItsOwnCalls() throws Exception {
        // 12345 is the tail of 5550012345, so only the exact-number call may appear.
        Specific_Contact screen = open("12345", "Service");
        StandIns.addCall("12345", System.currentTimeMillis() - 7200000, 30, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550012345", System.currentTimeMillis() - 3600000, 40, Calls.INCOMING_TYPE);
        screen.findViewById(R.id.only_dialedCalls).performClick();
        generate(screen, "service");
        String text = pdf("service");
        assertTrue(text, text.contains("00:00:30 Dialed"));
        assertFalse(text, text.contains("5550012345"));
    }

    @Test
    public void aFailedWriteIsReportedAndAnEmptyPermissionResultIgnored() throws Exception {
        Specific_Contact screen = open("(555) 123-4567", "Alice Martin");
        // Empty permission results for request codes 1 to 4 must not throw.
        for (int request = 1; request <= 4; request++) {
            screen.onRequestPermissionsResult(request, new String[0], new int[0]);
        }
        // A directory named taken.pdf occupies the output path, so writing fails and the failure
        // message must be shown.
        assertTrue(new File(Pdfs.folder(), "taken.pdf").mkdirs());
        generate(screen, "taken");
        assertEquals(screen.getString(R.string.created_failed), message(screen));
    }
}
