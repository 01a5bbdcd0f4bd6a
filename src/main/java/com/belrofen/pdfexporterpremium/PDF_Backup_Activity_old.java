/*
 * Landing screen whose buttons each open a separate export or statistics activity, plus a privacy
 * dialog and a rate prompt. onCreate registers every button and the privacy text with this
 * activity's onClick, which switches on the view id to start the matching activity. onCreate also
 * counts launches in the "rateUs" string preference. A missing value starts at "1", a number is
 * incremented, and "done" stops counting. The rate menu item and the rate dialog's Yes and Never
 * buttons all write "done".
 */
package com.belrofen.pdfexporterpremium;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * This is the landing page for PDF backups
 */

public class PDF_Backup_Activity_old extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences sharedPreference;
    private AppCompatButton contacts, callLog, smsStatistics, callStatistics, specificContactLog, sms, rateUs;
    private TextView privacyDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_landing_screen);
        privacyDetails = (TextView) findViewById(R.id.privacyDetails);
        contacts = (AppCompatButton) findViewById(R.id.allContacts);
        callLog = (AppCompatButton) findViewById(R.id.callLog);
        smsStatistics = (AppCompatButton) findViewById(R.id.smsStatistics);
        callStatistics = (AppCompatButton) findViewById(R.id.callStatistics);
        specificContactLog = (AppCompatButton) findViewById(R.id.specificContacts);
        specificContactLog.setOnClickListener(this);
        sms = (AppCompatButton) findViewById(R.id.sms);
        sms.setOnClickListener(this);
        privacyDetails.setOnClickListener(this);
        contacts.setOnClickListener(this);
        callLog.setOnClickListener(this);
        smsStatistics.setOnClickListener(this);
        callStatistics.setOnClickListener(this);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // This editor is used only for the increment branch; the null and "done" writes elsewhere
        // open their own editors on the same preferences.
        SharedPreferences.Editor prefsEditr = sharedPreference.edit();
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);

        } catch (Exception e) {

        }
        // Apart from "done" (matched ignoring case), the stored value must parse as a decimal
        // integer because Integer.parseInt is applied to it below.
        String rateUsString = sharedPreference.getString("rateUs", null);
        if (rateUsString == null || (!rateUsString.equalsIgnoreCase("done"))) {
            if (rateUsString == null) {
                sharedPreference.edit().putString("rateUs", "1").commit();


            } else {

                // Trace: null becomes "1", then "2", then "3" on successive creations; at "3" the
                // prompt appears and the value is not incremented. It stays "3", so the prompt
                // reappears on every creation until Yes or Never writes "done". A stored "0" skips
                // the prompt because of the >1 test and becomes "1".
                if ((Integer.parseInt(rateUsString) % 3 == 0)&&Integer.parseInt(rateUsString)>1) {
                    showAlertForRate();
                } else {
                    prefsEditr.putString("rateUs", String.valueOf(Integer.parseInt(rateUsString) + 1)).commit();
                }

            }
        }
    }

    /**
     * Builds a non-cancelable dialog from the privacy_alert layout, so it closes only through the
     * OK button, whose handler does nothing beyond the automatic dismiss.
     */
    private void alertForPrivacyDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.privacy_alert, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.privacyPolicy));
        builder.setIcon(R.drawable.ic_info);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu comes from landingscreen_menu; only the rateusmenu item is handled here, and
        // any other item falls through to the superclass.
        menuInflater.inflate(R.menu.landingscreen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionSelected = false;

        switch (item.getItemId()) {
            case R.id.rateusmenu:
                try {
                    // "done" is stored before the store is opened, so rating from the menu also
                    // stops the launch counter and the prompt, even if no store activity can be
                    // started.
                    sharedPreference.edit().putString("rateUs", "done").commit();
                    // A market: URI needs an app that handles it; without one,
                    // ActivityNotFoundException sends control to the web listing URL below, whose
                    // own start is not wrapped in a try block.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporterpremium")));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporterpremium")));

                }
                isOptionSelected = true;
                break;
            default:
                isOptionSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isOptionSelected;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view wired in onCreate has a case here; an id with no case falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.privacyDetails:
                alertForPrivacyDetails();
                break;
            case R.id.sms: {
                Intent sms = new Intent(PDF_Backup_Activity_old.this, SMS_screen.class);
                startActivity(sms);
                break;
            }
            case R.id.callLog:

                Intent printCallog = new Intent(PDF_Backup_Activity_old.this, CallLog.class);
                startActivity(printCallog);
                break;

            case R.id.allContacts:

                Intent printContact = new Intent(PDF_Backup_Activity_old.this, Contacts.class);
                startActivity(printContact);
                break;
            case R.id.specificContacts:

                Intent contact_grid = new Intent(PDF_Backup_Activity_old.this, Contacts_Grid.class);
                startActivity(contact_grid);
                break;
            case R.id.smsStatistics:

                Intent smsStatistics = new Intent(PDF_Backup_Activity_old.this, SMS_Statistics.class);
                startActivity(smsStatistics);
                break;
            case R.id.callStatistics:

                Intent callstatistics = new Intent(PDF_Backup_Activity_old.this, Call_Statistics.class);
                startActivity(callstatistics);
                break;

            default:
                break;

        }
    }


    /**
     * Prompt for a rating: Yes stores "done" and opens the store listing with the same
     * market-then-web fallback as the menu item. Later changes nothing, so the counter stays at
     * its multiple of three and the prompt returns on the next onCreate. Never stores "done"
     * without opening anything.
     */
    private void showAlertForRate() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyleBlue);
        builder.setTitle(getResources().getString(R.string.rate));
        builder.setIcon(R.drawable.info);
        builder.setMessage(getResources().getString(R.string.five_start_rating));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                try {
                    sharedPreference.edit().putString("rateUs", "done").commit();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporterpremium")));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporterpremium")));

                }
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                sharedPreference.edit().putString("rateUs", "done").commit();
            }
        });
        builder.show();
    }


}
