/*
 * Shows a long toast with the connection type string from Utils each time the system delivers a
 * broadcast to this receiver.
 */
package com.evmezo.livetv.brodcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evmezo.livetv.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Utils.isNetworkAvailable(context);
        String status = Utils.getConnectionType(context);
        Toast.makeText(context, status, Toast.LENGTH_LONG).show();
    }
}
