/*
 * Subclasses Android's BroadcastReceiver, so the platform calls onReceive with the context and
 * intent of each broadcast delivered to it.
 */
package com.belrofen.pdfexporterpremium.defaultSMSHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
