/*
 * Fragment main screen with two buttons. Backup-and-restore opens a chooser for the SMS or Call
 * Log backup activities, and PDF backup opens PDF_Backup_Activity_old. Its options menu offers
 * rating and a privacy policy dialog. It shares the default shared preferences, and the "rateUs"
 * and "firstLogin" keys, with the other screens. onCreateView only seeds "rateUs" when it is
 * absent. The privacy dialog's OK button writes the same "firstLogin" flag the disclosure screen
 * reads.
 */
package com.belrofen.pdfexporterpremium;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

public class Restore_Main_Frag_new extends Fragment implements View.OnClickListener {
    static Context activity;
    private SharedPreferences sharedPreference;
    private Button backUpRestoreButton, pdfBackupOnly;
    private SharedPreferences.Editor prefsEditr;
    /**
     * Factory with no arguments; each call returns a new fragment with no Bundle set.
     */
    public static Restore_Main_Frag_new newInstance() {
        return new Restore_Main_Frag_new();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.restore_main_frag_new, container, false);
        backUpRestoreButton=(Button)rootView.findViewById(R.id.backUpRestoreButton);
        backUpRestoreButton.setOnClickListener(this);
        pdfBackupOnly=(Button)rootView.findViewById(R.id.pdfBackupOnly);
        pdfBackupOnly.setOnClickListener(this);
        // The editor saved in prefsEditr is later used by the privacy dialog, so that dialog
        // relies on onCreateView having run first.
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditr=sharedPreference.edit();
        // The toolbar is only styled and titled here, not installed as the activity's support
        // action bar; any exception during styling is swallowed.
        Toolbar mActionBarToolbar = (Toolbar) (rootView.findViewById(R.id.toolBar));
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            mActionBarToolbar.setTitle(R.string.app_name);

        } catch (Exception e) {

        }
        // Only the missing case is handled: a numeric count or "done" is left unchanged, so this
        // fragment neither increments the counter nor shows the rate prompt from here.
        String rateUsString = sharedPreference.getString("rateUs", null);
        if(rateUsString==null||(!rateUsString.equalsIgnoreCase("done"))){
            if(rateUsString==null){
                sharedPreference.edit().putString("rateUs","1").commit();
            }}
        // Without this call the host would not route onCreateOptionsMenu and onOptionsItemSelected
        // to this fragment, and the rate and privacy items would not appear.
        setHasOptionsMenu(true);
      return rootView;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.privacy_policy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isToBeReturned = false;

        switch (item.getItemId()) {
            case R.id.rateusmenu:
                try {
                    // Stores "done" first, then tries the market: URI for package id
                    // com.belrofen.pdfexporter and falls back to the web listing if no app handles
                    // it.
                    sharedPreference.edit().putString("rateUs", "done").commit();
                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporter")));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporter")));

                }
                isToBeReturned = true;
                break;
            case R.id.privacyPolicyMenu:

                // The title shown is this literal string, not a string resource.
                alertForPrivacyPolicy("Privacy Policy");
                isToBeReturned = true;
                break;

            default:
                // Unhandled items go to the Fragment superclass, which returns false so the host
                // can handle them.
                isToBeReturned = super.onOptionsItemSelected(item);
                break;
        }
        return isToBeReturned;
    }
    /**
     * The list order fixes the mapping: index 0 ("SMS") opens
     * calllog_inbox_backup_restore_activity, and any other index, here only 1 ("Call Log"), opens
     * calllog_backup_restore_activity. Reordering the add calls requires changing the which test
     * to match.
     */
    private void processBackupAndRestore() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Backup and Restore");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("SMS");
        arrayAdapter.add("Call Log");
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    Intent smsBackupRestore = new Intent(getActivity(), calllog_inbox_backup_restore_activity.class);
                    startActivity(smsBackupRestore);

                }else{
                    Intent callLogBackupRestore = new Intent(getActivity(), calllog_backup_restore_activity.class);
                    startActivity(callLogBackupRestore);
                }

            }
        });
        builderSingle.show();

    }
    @Override
    public void onClick(View v) {
        // In this fragment only backUpRestoreButton and pdfBackupOnly are registered with this
        // listener. The other cases fire only if a view with one of those ids is given this
        // listener elsewhere.
        switch (v.getId()) {
            case R.id.sms: {
                Intent sms = new Intent(getActivity(), SMS_screen.class);
                startActivity(sms);
                break;
            }
            case R.id.callLog:

                Intent printCallog = new Intent(getActivity(), CallLog.class);
                startActivity(printCallog);
                break;

            case R.id.allContacts:

                Intent printContact = new Intent(getActivity(), Contacts.class);
                startActivity(printContact);
                break;
            case R.id.specificContacts:

                Intent contact_grid = new Intent(getActivity(), Contacts_Grid.class);
                startActivity(contact_grid);
                break;
            case R.id.smsStatistics:

                Intent smsStatistics = new Intent(getActivity(), SMS_Statistics.class);
                startActivity(smsStatistics);
                break;
            case R.id.callStatistics:

                Intent callstatistics = new Intent(getActivity(), Call_Statistics.class);
                startActivity(callstatistics);
                break;
            case R.id.backUpRestoreButton:
                processBackupAndRestore();
                break;
            case R.id.pdfBackupOnly:
                Intent pdfBackup = new Intent(getActivity(), PDF_Backup_Activity_old.class);
                startActivity(pdfBackup);
                break;

            default:
                break;

        }

    }

    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons. OK (set as the
     * negative button) stores firstLogin = 1 with prefsEditr. The positive button opens the policy
     * web page in a viewer app without recording anything.
     */
    private void alertForPrivacyPolicy(String dialogueTile) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater =getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.privacy_poicy, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle(dialogueTile);
        builder.setIcon(R.drawable.ic_info);
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                prefsEditr.putInt("firstLogin", 1).commit();
            }
        });
        builder.setPositiveButton("View policy on our website", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/Privacy-Policy.php")));
            }
        });
        builder.show();

    }
    /**
     * Same rate prompt as in PDF_Backup_Activity_old, except it opens the com.belrofen.pdfexporter
     * listing. Yes and Never store "done", and Later leaves "rateUs" unchanged.
     */
    private void showAlertForRate() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyleBlue);
        builder.setTitle(getResources().getString(R.string.rate));
        builder.setIcon(R.drawable.ic_info);
        builder.setMessage(getResources().getString(R.string.five_start_rating));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                try {
                    sharedPreference.edit().putString("rateUs", "done").commit();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporter")));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporter")));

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
