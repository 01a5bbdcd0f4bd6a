/*
 * Checks the first-launch consent flow through Start.launch. With no "firstLogin" preference, the
 * launcher returns the Data_disclosure_agreement screen. Its Proceed button shows only while the
 * agreement box is ticked; pressing it stores firstLogin as 1 and starts Dashboard. With that
 * value already stored, the launcher starts Dashboard directly.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void launcherAsksConsentAndProceedOpensDashboard() throws Exception {
        Activity consent = Start.launch();
        assertTrue(consent instanceof Data_disclosure_agreement);
        View proceed = consent.findViewById(R.id.proceedAfterAgreement);
        CheckBox agree = (CheckBox) consent.findViewById(R.id.checkboxAgreeWithTerms);
        // Proceed starts hidden, and two clicks on the box show that its visibility follows every
        // tick and untick, not just the first.
        assertEquals(View.GONE, proceed.getVisibility());
        agree.performClick();
        assertEquals(View.VISIBLE, proceed.getVisibility());
        agree.performClick();
        assertEquals(View.GONE, proceed.getVisibility());
        // A third tick makes Proceed visible again before it is pressed.
        agree.performClick();
        proceed.performClick();
        // The default of 0 means a missing key fails this check just as a wrong value would.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(consent).getInt("firstLogin", 0));
        assertEquals(Dashboard.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchAfterConsentGoesStraightToDashboard() throws Exception {
        // commit() writes synchronously, so the flag is stored before Start.launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("firstLogin", 1).commit();
        Activity consent = Start.launch();
        assertEquals(Dashboard.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }
}
