package com.belrofen.pdfexporterpremium;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Home screen after consent: shows Restore_Main_Frag_new, whose toolbar serves as this screen's
 * bar so the fragment's menu items show there.
 */
public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the fragment back from its saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, Restore_Main_Frag_new.newInstance()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists once onStart has run.
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
    }
}
