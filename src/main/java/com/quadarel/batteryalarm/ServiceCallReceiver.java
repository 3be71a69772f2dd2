/*
 * Handles the stop action by persisting isAppON as false and then stopping BatteryAlarmService.
 */
package com.quadarel.batteryalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equalsIgnoreCase("action_stop_alarm_service")) {
                // The flag is committed first, so a restarted BatteryAlarmService reads false and
                // stops itself.
                ApplicationMain.preferences.edit().putBoolean("isAppON", false).commit();
                context.stopService(new Intent(context, BatteryAlarmService.class));
            }

    }
}
