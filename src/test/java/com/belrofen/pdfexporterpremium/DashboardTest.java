/*
 * Drives the Dashboard screen: its two main buttons, the Backup and Restore chooser, the
 * privacy-policy menu dialog and the rate-us menu item. Each action is checked by the intent it
 * starts, read with getNextStartedActivity. That call consumes the intent, so every later check
 * sees only newer ones. Dismissing the privacy dialog is what stores firstLogin as 1. The static
 * text helper flattens a view tree's text and is reused by LandingScreensTest.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        StandIns.register();
    }

    @Test
    public void dashboardButtonsAndMenuOpenTheirScreens() {
        // The intent the consent screen's Proceed sends (ConsentTest checks that it does).
        Activity dashboard = Robolectric.buildActivity(Dashboard.class,
                new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)).setup().get();
        Button pdfOnly = (Button) dashboard.findViewById(R.id.pdfBackupOnly);
        Button backupRestore = (Button) dashboard.findViewById(R.id.backUpRestoreButton);
        // Both buttons must be laid out and visible, not merely present in the layout.
        assertTrue(pdfOnly.isShown() && backupRestore.isShown());
        assertEquals("PDF backup only", pdfOnly.getText().toString());
        assertEquals("Backup and Restore", backupRestore.getText().toString());

        pdfOnly.performClick();
        assertEquals(PDF_Backup_Activity_old.class.getName(), nextScreen(dashboard));

        // opened[i] pairs with offered[i]. "SMS", item 0, opens the inbox screen, and "Call Log",
        // item 1, opens the call log screen.
        Class<?>[] opened = {calllog_inbox_backup_restore_activity.class, calllog_backup_restore_activity.class};
        String[] offered = {"SMS", "Call Log"};
        for (int i = 0; i < 2; i++) {
            backupRestore.performClick();
            // Idling the main looper lets the dialog shown by the click come up before
            // getLatestDialog reads it.
            ShadowLooper.idleMainLooper();
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(2, choices.getAdapter().getCount());
            assertEquals(offered[i], choices.getAdapter().getItem(i));
            // Each pass clicks Backup and Restore again and picks item i, checking both choices of
            // the same two-item list.
            choices.performItemClick(null, i, i);
            assertEquals(opened[i].getName(), nextScreen(dashboard));
        }

        shadowOf(dashboard).clickMenuItem(R.id.privacyPolicyMenu);
        ShadowLooper.idleMainLooper();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        String shown = text(policy.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Privacy Policy") && shown.contains("The app sends nothing anywhere"));
        // Before the dialog is dismissed, firstLogin is still unset and reads as the default 0.
        // Pressing the negative button then writes 1.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(dashboard).getInt("firstLogin", 0));
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(policy.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(dashboard).getInt("firstLogin", 0));

        shadowOf(dashboard).clickMenuItem(R.id.rateusmenu);
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.belrofen.pdfexporter", rate.getDataString());
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The text of every TextView under the view. */
    static String text(View view) {
        // The walk is depth-first and appends each TextView's text followed by a newline. Buttons
        // are TextViews, so dialog button labels are included too.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the text comes out in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
