/*
 * Shows a modal dialog that tells the user where exported files go, a folder named after the app
 * under the external storage root. The dialog cannot be cancelled with Back or an outside touch
 * and closes only through its OK button, whose listener adds nothing beyond the default dismissal.
 */
package com.belrofen.pdfexporterpremium;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Utility {
    public static void alertForOutPutFiles(Activity activity, Context context) {
        // Any failure while building or showing the dialog is swallowed, so the caller gets no
        // sign that it was not shown.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.where_output_file, null);
            TextView filePath = (TextView) dialogView.findViewById(R.id.filePathTemp);
            // For example, with storage at /storage/emulated/0 and app name X the text reads
            // /storage/emulated/0/X; the path is only displayed, and no folder is created here.
            final String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + context.getString(R.string.app_name);
            filePath.setText(root);
            builder.setView(dialogView);
            builder.setCancelable(false);
            builder.setTitle(context.getResources().getString(R.string.savedFilePath));
            builder.setIcon(R.drawable.ic_info);
            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {

        }
    }
}
