/*
 * Shows a terms screen and sends the user to Dashboard once they accept it. onCreate reads the int
 * preference "firstLogin" from the app's default shared preferences. Any nonzero value redirects
 * straight to Dashboard. Otherwise the agree checkbox shows or hides the proceed button. Clicking
 * proceed stores 1 under "firstLogin" before opening Dashboard, so later launches skip this
 * screen.
 */
package com.belrofen.pdfexporterpremium;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Data_disclosure_agreement extends AppCompatActivity {
    CheckBox agreeCheckBox;
    Button proceedButton;
    private SharedPreferences sharedPreference;
    private SharedPreferences.Editor prefsEditr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclosure_data);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditr=sharedPreference.edit();

        // A missing key reads as 0, so a fresh install or cleared data shows the agreement again;
        // any nonzero value, not just 1, counts as already agreed.
        Integer firstLogin =sharedPreference.getInt("firstLogin", 0);//First it shoud be 0
        // This activity is finished after the redirect, so it does not stay on the back stack
        // under the dashboard; the rest of onCreate still runs.
        if(!(firstLogin==0)){
            Intent intent = new Intent(getApplicationContext(), Dashboard.class);
            startActivity(intent);
            finish();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("E2PDF");
        try {
            // Any exception from the color lookup is swallowed, and the title keeps its layout or
            // theme color.
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.whiteColor));
        } catch (Exception e) {
        }
        agreeCheckBox =(CheckBox)findViewById(R.id.checkboxAgreeWithTerms);
        proceedButton =(Button)findViewById(R.id.proceedAfterAgreement);
        // The proceed button can only become visible through this listener, so the user must tick
        // the box before the click handler below can run.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    proceedButton.setVisibility(View.VISIBLE);
                }else{
                    proceedButton.setVisibility(View.GONE);
                }
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is saved before Dashboard starts and
                // this activity finishes; a later onCreate then takes the redirect branch.
                prefsEditr.putInt("firstLogin", 1).commit();
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
