/*
 * Subclasses BroadcastReceiver and declares a public no-argument constructor, which Android uses
 * when it instantiates the receiver itself.
 */
package com.belrofen.pdfexporterpremium.defaultSMSHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
    public SmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
