package com.belrofen.pdfexporterpremium;

import static com.belrofen.pdfexporterpremium.CallLogTest.generate;
import static com.belrofen.pdfexporterpremium.CallLogTest.pdf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Issue 9: one contact's PDF holds only the part the radio buttons choose, over all its history. */
@RunWith(RobolectricTestRunner.class)
public class SpecificContactTest {

    @Test
    public void onlyCallLogOrOnlySmsKeepsThatPart() throws Exception {
        StandIns.register();
        StandIns.grantAll();
        Calendar old = Calendar.getInstance();
        old.set(2015, Calendar.JANUARY, 10, 9, 0, 0);
        StandIns.addCall("5551234567", old.getTimeInMillis(), 3725, Calls.OUTGOING_TYPE);
        StandIns.addCall("5551234567", System.currentTimeMillis() - 3600000, 75, Calls.INCOMING_TYPE);
        StandIns.addSms("+15551234567", "Lunch at noon?", 1700000000000L, 1);
        StandIns.addSms("+15551234567", "Yes, see you", 1700000060000L, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Specific_Contact.class)
                .putExtra("incommingNumber", "(555) 123-4567").putExtra("contactName", "Alice Martin");
        Specific_Contact screen = Robolectric.buildActivity(Specific_Contact.class, intent).setup().get();
        String callTitle = screen.getString(R.string.calllog_specific) + " Alice Martin";
        String smsTitle = screen.getString(R.string.conversation_detail) + " Alice Martin";

        screen.findViewById(R.id.only_dialedCalls).performClick();
        generate(screen, "calls");
        String text = pdf("calls");
        assertTrue(text, text.contains(callTitle));
        assertTrue("every call, however old: " + text, text.contains("01:02:05 Dialed") && text.contains("00:01:15 Received"));
        assertFalse(text, text.contains(smsTitle) || text.contains("Lunch at noon?") || text.contains("Yes, see you"));

        screen.findViewById(R.id.only_receivedCalls).performClick();
        generate(screen, "sms");
        text = pdf("sms");
        assertTrue(text, text.contains(smsTitle));
        assertTrue(text, text.contains("Lunch at noon?") && text.contains("Yes, see you"));
        assertFalse(text, text.contains(callTitle) || text.contains("00:01:15") || text.contains("01:02:05"));
    }
}
