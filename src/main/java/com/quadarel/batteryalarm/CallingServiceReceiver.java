/*
 * Routes broadcast actions: one opens MainActivity, one opens the system battery usage screen, and
 * the start or boot actions launch BatteryAlarmService, as a foreground service on Android O and
 * later. Whatever the action, it then sends a stop command to AudioService and broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS. This lets a single tap end a playing alarm.
 */
package com.quadarel.batteryalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallingServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Intent newIntent;
        String action = intent.getAction();

        if (action.equalsIgnoreCase("action_openApp")) {
            newIntent = new Intent(context, MainActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(newIntent);
        } else if (action.equalsIgnoreCase("action_showBatteryInfo")) {
            newIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(newIntent);
        } else if (action.equalsIgnoreCase("action_startService") || action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED") || action.equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
            newIntent = new Intent(context, BatteryAlarmService.class);
            if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(newIntent);
            } else {
                context.startService(newIntent);
            }
        }

        // Runs for every action, including unmatched ones, so any broadcast handled here silences
        // the alarm.
        Intent audioServiceIntent = new Intent(context, AudioService.class);
        audioServiceIntent.setAction("action_audio_stop");
        if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(audioServiceIntent);
        } else {
            context.startService(audioServiceIntent);
        }

        // Closes system dialogs such as the notification shade after the action is taken.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }


}
