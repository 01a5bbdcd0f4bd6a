/*
 * Activity that serves as the app's home menu. Each button opens its own export or statistics
 * screen, and the toolbar menu links to the store listing or to the Other_Apps screen. Every time
 * the activity is created it reads a launch counter stored as a string under "rateUs" in the
 * default shared preferences. The counter advances on each creation until it reaches a multiple of
 * three, and then a rating prompt is shown instead. Going to the store or choosing "never" writes
 * "done", which stops both the counting and the prompt permanently.
 */
package com.belrofen.pdfexporterpremium;

import android.content.ActivityNotFoundException;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class LandingScreen extends AppCompatActivity implements View.OnClickListener
{

    /**
     * These are looked up once in onCreate, and the six screen buttons all use this activity as
     * their click listener.
     */
    private AppCompatButton contacts, smsStatistics, callStatistics, specificContactLog, callLog, sms, rateUs;

    /**
     * Assigned in onCreate, which always runs before the menu and dialog handlers that also write
     * through it.
     */
    private SharedPreferences sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_screen);
        contacts = (AppCompatButton) findViewById(R.id.allContacts);
        callLog = (AppCompatButton) findViewById(R.id.callLog);
        smsStatistics = (AppCompatButton) findViewById(R.id.smsStatistics);
        callStatistics = (AppCompatButton) findViewById(R.id.callStatistics);
        specificContactLog = (AppCompatButton) findViewById(R.id.specificContacts);
        specificContactLog.setOnClickListener(this);
        sms = (AppCompatButton) findViewById(R.id.sms);
        sms.setOnClickListener(this);
        contacts.setOnClickListener(this);
        callLog.setOnClickListener(this);
        smsStatistics.setOnClickListener(this);
        callStatistics.setOnClickListener(this);

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the counter-increment branch below uses this editor.
        final SharedPreferences.Editor prefsEditr = sharedPreference.edit();


        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        // Any exception during toolbar setup is swallowed, so the screen still opens even if the
        // title or colour is not applied.
        try
        {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
        }
        catch(Exception e)
        {
        }
        //Rate us
        String rateUsString = sharedPreference.getString("rateUs",null);
        // Worked counter values: a missing key is stored as "1", then "1" becomes "2" and "2"
        // becomes "3" on later creations. At "3" the dialog is shown and the value is not
        // increased.
        if(rateUsString==null || !rateUsString.equalsIgnoreCase("done"))
        {
            if(rateUsString==null)
            {
                // The first creation only seeds the counter and never prompts.
                sharedPreference.edit().putString("rateUs","1").commit();
            }
            else
            {
                // Integer.parseInt throws NumberFormatException if the stored value is neither
                // "done" nor numeric. That exception is not caught here. The check for a value
                // above 1 excludes "0".
                if(Integer.parseInt(rateUsString)%3==0 && Integer.parseInt(rateUsString)>1)
                {
                    showAlertForRate();
                }
                else
                {
                    // The value is only increased when no prompt is shown. Once it reaches a
                    // multiple of three it stays there until a dialog button writes "done".
                    prefsEditr.putString("rateUs",String.valueOf(Integer.parseInt(rateUsString)+1)).commit();
                }
            }

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.landingscreen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            // Rating is marked done before the store is opened. The market scheme is tried first,
            // and the web URL is used only if no app handles it.
            case R.id.rateusmenu:
                try
                {
                    sharedPreference.edit().putString("rateUs","done").commit();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporterpremium")));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporterpremium")));
                }
                result = true;
                break;
            case R.id.our_appsMenu:
                // An application context is used here, while the button handlers below pass the
                // activity itself.
                Intent intent = new Intent(getApplicationContext(), Other_Apps.class);
                startActivity(intent);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    @Override
    public void onClick(View v)
    {
        // Each button id maps to exactly one destination activity, and any other id is ignored.
        switch (v.getId())
        {
            case R.id.sms:
                Intent sms = new Intent(this, SMS_screen.class);
                startActivity(sms);
                break;
            //On callLog button clicked
            case R.id.callLog:
                // The qualified name makes it explicit that this refers to this package's CallLog
                // class.
                Intent printCallog = new Intent(this, com.belrofen.pdfexporterpremium.CallLog.class);
                startActivity(printCallog);
                break;
            case R.id.allContacts:
                Intent printContact = new Intent(this, Contacts.class);
                startActivity(printContact);
                break;
            case R.id.specificContacts:
                Intent contact_grid = new Intent(this, Contacts_Grid.class);
                startActivity(contact_grid);
                break;
            case R.id.smsStatistics:
                Intent smsStatistics = new Intent(this, SMS_Statistics.class);
                startActivity(smsStatistics);
                break;
            case R.id.callStatistics:
                Intent callstatistics = new Intent(this, Call_Statistics.class);
                startActivity(callstatistics);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three-button rating prompt. It has no side effects until a button is pressed.
     */
    private void showAlertForRate()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style
                .AlertDialogStyleBlue);
        builder.setTitle(getResources().getString
                (R.string.rate));
        builder.setIcon(R.drawable.info);
        builder.setMessage(getResources().getString(R.string.five_start_rating));
        // This does the same as the rateusmenu action: it stores "done" and then opens the market
        // link, falling back to the web link.
        builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try
                {
                    sharedPreference.edit().putString("rateUs","done").commit();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporterpremium")));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporterpremium")));
                }
            }
        });


        // This changes nothing, so the counter stays on its multiple of three and the prompt
        // returns on the next creation.
        builder.setNeutralButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        // Storing "done" makes onCreate skip the whole rating block from now on.
        builder.setNegativeButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sharedPreference.edit().putString("rateUs","done").commit();
            }
        });

        //creating and showing the rating dialog
        builder.show();

    }

}
