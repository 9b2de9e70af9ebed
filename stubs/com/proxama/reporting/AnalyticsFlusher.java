// Stand-in for the Proxama TapPoint SDK (not served here): one of its receivers, which the app only switches on or off; nothing is scanned or synced here.
package com.proxama.reporting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsFlusher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
