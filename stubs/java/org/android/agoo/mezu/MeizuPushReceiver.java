/*
 * Stand-in for the Meizu push channel's receiver (not served by a registry): it takes a pushed
 * message broadcast and logs it.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", intent.getAction() + " " + intent.getStringExtra("message"));
    }
}
