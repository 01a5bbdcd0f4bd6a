/*
 * Checks the two landing screens, PDF_Backup_Activity_old and LandingScreen. Each of six buttons
 * must start its screen, the rate menu must open the store link and set "rateUs" to "done", and
 * "Our apps" must reach a store search through Other_Apps. The rate prompt depends on the "rateUs"
 * string preference, which counts launches as "1", "2", "3". From "3" on, the prompt shows at
 * every launch until Never or Yes sets "done". launch idles the main looper so a dialog shown at
 * startup is there for prompt() to find.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LandingScreensTest {
    /**
     * The store link that both landing screens' rate menus and the prompt's Yes button must open.
     */
    private static final String STORE = "market://details?id=com.belrofen.pdfexporterpremium";

    /**
     * The app's default preferences, where "rateUs" is kept.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StandIns.register();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bothLandingScreensOpenTheirSixScreensAndRate() {
        int[] buttons = {R.id.sms, R.id.callLog, R.id.allContacts, R.id.specificContacts,
                R.id.smsStatistics, R.id.callStatistics};
        Class<?>[] screens = {SMS_screen.class, CallLog.class, Contacts.class, Contacts_Grid.class,
                SMS_Statistics.class, Call_Statistics.class};
        for (Class<? extends Activity> landing : Arrays.asList(
                PDF_Backup_Activity_old.class, LandingScreen.class)) {
            // Clearing the preferences stops the first screen's "done" from carrying into the
            // second pass.
            prefs.edit().clear().commit();
            Activity activity = launch(landing);
            // buttons[i] and screens[i] pair by index, so button i must start screen i.
            for (int i = 0; i < buttons.length; i++) {
                activity.findViewById(buttons[i]).performClick();
                Intent sent = shadowOf(activity).getNextStartedActivity();
                assertEquals(landing.getSimpleName(), screens[i].getName(), sent.getComponent().getClassName());
            }
            shadowOf(activity).clickMenuItem(R.id.rateusmenu);
            // Rating from the menu sets "done" even though no prompt was shown.
            assertEquals("done", prefs.getString("rateUs", null));
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(STORE, rate.getDataString());
        }

        // "rateUs" is "done" after the loop, so no rate prompt shows, and the latest dialog is the
        // privacy one.
        Activity pdf = launch(PDF_Backup_Activity_old.class);
        pdf.findViewById(R.id.privacyDetails).performClick();
        Dialog privacy = prompt();
        String shown = DashboardTest.text(privacy.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Privacy policy") && shown.contains("The app sends nothing anywhere"));
    }

    @Test
    public void ratePromptComesAtTheFourthLaunchUntilNeverOrYes() {
        String[] counts = {"1", "2", "3"};
        for (String count : counts) {
            launch(PDF_Backup_Activity_old.class);
            // The first three launches only count up: "1", "2", "3", with no prompt.
            assertNull(prompt());
            assertEquals(count, prefs.getString("rateUs", null));
        }
        // At "3" the prompt shows on each launch; Later changes nothing.
        for (int i = 0; i < 2; i++) {
            launch(PDF_Backup_Activity_old.class);
            press(DialogInterface.BUTTON_NEUTRAL, "Later");
            assertEquals("3", prefs.getString("rateUs", null));
        }
        launch(PDF_Backup_Activity_old.class);
        // Never sets "done", so the next launch shows nothing.
        press(DialogInterface.BUTTON_NEGATIVE, "Never");
        assertEquals("done", prefs.getString("rateUs", null));
        launch(PDF_Backup_Activity_old.class);
        assertNull(prompt());
        assertEquals("done", prefs.getString("rateUs", null));

        // Setting "3" again makes the next launch prompt once more, this time to test Yes.
        prefs.edit().putString("rateUs", "3").commit();
        Activity activity = launch(PDF_Backup_Activity_old.class);
        press(DialogInterface.BUTTON_POSITIVE, "Yes");
        assertEquals("done", prefs.getString("rateUs", null));
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        launch(PDF_Backup_Activity_old.class);
        assertNull(prompt());
    }

    @Test
    public void ourAppsOpensOtherAppsWhichSendsTheStoreSearch() {
        Activity landing = launch(LandingScreen.class);
        shadowOf(landing).clickMenuItem(R.id.our_appsMenu);
        Intent sent = shadowOf(landing).getNextStartedActivity();
        assertEquals(Other_Apps.class.getName(), sent.getComponent().getClassName());

        // create() alone is enough here. Other_Apps starts the store search and finishes while
        // being created.
        Activity other = Robolectric.buildActivity(Other_Apps.class, sent).create().get();
        Intent store = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://search?q=pub:"));
        assertTrue(other.isFinishing());
    }

    private static Activity launch(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Idling runs work posted during startup, such as showing the rate prompt, before the test
        // looks for dialogs.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The dialog on screen, or null when none shows. */
    private static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can stay registered after it closes, so isShowing decides whether it
        // counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void press(int which, String label) {
        // press checks the prompt's text and the button's label, clicks the button, then idles the
        // looper and asserts that the dialog closed.
        AlertDialog rate = (AlertDialog) prompt();
        String shown = DashboardTest.text(rate.getWindow().getDecorView());
        assertTrue(shown, shown.contains("please rate it"));
        assertEquals(label, rate.getButton(which).getText().toString());
        rate.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rate.isShowing());
    }
}
