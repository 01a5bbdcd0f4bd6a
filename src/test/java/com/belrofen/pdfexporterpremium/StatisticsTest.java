/*
 * Checks the call and SMS statistics screens. Rows are placed at day offsets with CallLogTest.at,
 * and each screen is opened over a range shown as day(10) to day(0). The PDF text is then searched
 * for the range line, per-type totals and per-day rows. Rows 20 days back lie outside the range
 * and must not appear. Two more tests cover write failures and a missing SMS provider.
 */
package com.belrofen.pdfexporterpremium;

import static com.belrofen.pdfexporterpremium.CallLogTest.at;
import static com.belrofen.pdfexporterpremium.CallLogTest.day;
import static com.belrofen.pdfexporterpremium.CallLogTest.generate;
import static com.belrofen.pdfexporterpremium.CallLogTest.message;
import static com.belrofen.pdfexporterpremium.CallLogTest.open;
import static com.belrofen.pdfexporterpremium.CallLogTest.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog.Calls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        StandIns.register();
        StandIns.grantAll();
    }

    @Test
    public void callStatisticsCountTypesDurationsAndDays() throws Exception {
        StandIns.addCall("5550501", at(3, 12), 60, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550502", at(3, 13), 125, Calls.OUTGOING_TYPE);
        StandIns.addCall("5550503", at(3, 14), 30, Calls.INCOMING_TYPE);
        StandIns.addCall("5550504", at(1, 12), 45, Calls.INCOMING_TYPE);
        StandIns.addCall("5550505", at(1, 13), 0, Calls.MISSED_TYPE);
        StandIns.addCall("5550506", at(1, 14), 0, Calls.REJECTED_TYPE);
        StandIns.addCall("5550507", at(20, 12), 3600, Calls.OUTGOING_TYPE);
        Call_Statistics screen = open(Call_Statistics.class, 10, 0);
        generate(screen, "callstats");

        String text = pdf("callstats");
        assertTrue(text, text.contains(day(10) + " " + screen.getString(R.string.to) + " " + day(0)));
        // Outgoing durations add up to 60+125=185 s, shown as 00:03:05, and incoming to 30+45=75
        // s, shown as 00:01:15; the 3600 s call on day 20 is outside the range.
        assertTrue("durations: " + text, text.contains("00:03:05 00:01:15"));
        // The totals run outgoing, incoming, missed, rejected: 2 2 1 1.
        assertTrue("totals: " + text, text.contains("\n2 2 1 1\n"));
        // A dash stands for a zero count, so day 1 reads - 1 1 1 and day 3 reads 2 1 - -.
        assertTrue("days: " + text, text.contains(day(1) + " - 1 1 1\n" + day(3) + " 2 1 - -\n"));
        assertFalse(text, text.contains(day(20)));
    }

    @Test
    public void smsStatisticsCountSentAndReceivedPerDay() throws Exception {
        StandIns.addSms("5550601", "one", at(3, 12), 1);
        StandIns.addSms("5550601", "two", at(3, 13), 1);
        StandIns.addSms("5550601", "three", at(3, 14), 2);
        StandIns.addSms("5550602", "four", at(1, 12), 2);
        StandIns.addSms("5550602", "five", at(1, 13), 2);
        StandIns.addSms("5550603", "old", at(20, 12), 1);
        SMS_Statistics screen = open(SMS_Statistics.class, 10, 0);
        generate(screen, "smsstats");

        String text = pdf("smsstats");
        String range = day(10) + " " + screen.getString(R.string.to) + " " + day(0);
        assertTrue(text, text.contains(range));
        assertTrue("range on the title page, before the totals",
                text.indexOf(range) < text.indexOf(screen.getString(R.string.sent_total)));
        // Sent (type 2) is three and received (type 1) is two once the day-20 message is excluded,
        // so the totals line reads 3 2 with sent first.
        assertTrue("totals: " + text, text.contains("\n3 2\n"));
        // Day 1 has two sent and none received; day 3 has one sent and two received.
        assertTrue("days: " + text, text.contains(day(1) + " 2 -\n" + day(3) + " 1 2\n"));
        assertFalse(text, text.contains(day(20)));
    }

    @Test
    public void aFileOrFolderThatCannotBeWrittenIsReportedAsAFailure() throws Exception {
        // A directory at the target file name makes the SMS write fail.
        assertTrue(new File(Pdfs.folder(), "smsstats.pdf").mkdirs());
        SMS_Statistics sms = open(SMS_Statistics.class, 10, 0);
        generate(sms, "smsstats");
        assertEquals(sms.getString(R.string.created_failed), message(sms));

        File notAFolder = new File(Pdfs.folder(), "plain");
        assertTrue(notAFolder.createNewFile());
        // Pointing external storage below a plain file means the output folder cannot be created,
        // so the call statistics write fails too.
        ShadowEnvironment.setExternalStorageDirectory(new File(notAFolder, "storage").toPath());
        Call_Statistics calls = open(Call_Statistics.class, 10, 0);
        generate(calls, "callstats");
        assertEquals(calls.getString(R.string.created_failed), message(calls));
    }

    @Test
    public void smsStatisticsWithoutAnSmsProviderOrPermissionResultsCarryOn() throws Exception {
        // Resetting the resolver drops the registered providers, so the screen must still write a
        // PDF with zero totals.
        ShadowContentResolver.reset();
        SMS_Statistics screen = open(SMS_Statistics.class, 10, 0);
        // Empty permission results for requests 1 and 2 must be ignored without throwing.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        generate(screen, "nosms");

        String text = pdf("nosms");
        assertTrue(text, text.contains("\n0 0\n"));
        assertEquals(screen.getString(R.string.created_success), message(screen));
    }
}
