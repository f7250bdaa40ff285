/*
 * Starts ServiceLogic under a wake lock on any received broadcast. ServiceLogic releases that lock
 * through completeWakefulIntent when its loop ends.
 */
package com.fenrario.expiry;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class ServiceBroadcast extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ServiceLogic.class);
        startWakefulService(context, i);
        Log.i("Autostart", "started");
    }
}
