/*
 * Watches the battery from the background and raises alarms through NotificationHelper.
 * onStartCommand goes to the foreground on Android O and later and stops if the app is switched
 * off. Otherwise it registers a preference listener and two broadcast receivers, then runs
 * checkBattery once. checkBattery reads the current level from the sticky battery broadcast and
 * fires an alarm for a high, low or full battery. The three alarm kinds share one timestamp
 * preference, so together they raise at most one alarm every ten minutes. Any preference change
 * triggers a new check.
 */
package com.quadarel.batteryalarm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;

import app.alarm.ui.NotificationHelper;

/**
 * Battery alarm background service, that monitors battery level and launches appropriate actions.
 */

public class BatteryAlarmService extends Service {

    public Intent batteryIntent;
    public IntentFilter batteryFilter = null;
    public BroadcastReceiver batteryChangeReceiver;
    public BroadcastReceiver powerReceiver;

    /**
     * Last level read by checkBattery. The power receiver reports this value, so it may be stale,
     * or 0 if no check has reached the read yet.
     */
    public int batteryLevel;

    public String levelExtraKey = BatteryManager.EXTRA_LEVEL;

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    // checkBattery writes lastAlarmTimeMiliSecond itself, so skipping that key
                    // keeps its own write from starting another check.
                    if (!key.equalsIgnoreCase("lastAlarmTimeMiliSecond")) {
                        checkBattery(null);
                    }
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Required after startForegroundService, and it runs before the isAppON test so that
            // even a service that stops at once has gone to the foreground.
            startForeground(94444, NotificationHelper.buildServiceNotification(getApplicationContext()));
        }

        // stopSelf does not end this call, so it returns here before registering anything.
        if(ApplicationMain.preferences.getBoolean("isAppON",true)==false) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // Unregistering first leaves exactly one registration across repeated start commands.
        ApplicationMain.preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        ApplicationMain.preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        // Each receiver is created and registered once per service instance; later start commands
        // skip this block.
        if (batteryChangeReceiver == null) {
            batteryChangeReceiver = new BatteryChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryChangeReceiver, intentFilter);
        }

        if (powerReceiver == null) {
            powerReceiver = new PowerConnectedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(powerReceiver, intentFilter);
        }


        checkBattery(null);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        ApplicationMain.preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        if (batteryChangeReceiver != null) {
            unregisterReceiver(batteryChangeReceiver);
        }
        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }
        super.onDestroy();
    }

    public class BatteryChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records when the last battery broadcast arrived; alarms are not checked from
            // here.
            ApplicationMain.preferences.edit().putLong("batterychangetime", System.currentTimeMillis()).commit();
        }
    }


    public class PowerConnectedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs only when a power-connect tone URI is stored. A disconnect is received but
            // ignored, and a connect shows the alarm flagged true with the last known
            // batteryLevel.
            String powerSoundUri = ApplicationMain.preferences.getString("playSoundOnPowerConnected", "");
            if (powerSoundUri.length() > 0) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {

                    NotificationHelper.showAlarm(getApplicationContext(), batteryLevel, true);

                }
            }
        }
    }


    public void checkBattery(Intent intent) {
        if(ApplicationMain.preferences.getBoolean("isAppON",true)==false) {
            stopSelf();
            return;
        }

        boolean audioOnSilent = ApplicationMain.preferences.getBoolean("alarmOnSilentMode", false);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean silentMode = (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        // While the ringer is silent, nothing is checked unless alarmOnSilentMode is enabled.
        if (silentMode && audioOnSilent == false) {
            return;
        }


        batteryIntent = null;
        if (batteryFilter == null) {
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        }

        // Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to later updates.
        batteryIntent = registerReceiver(null, batteryFilter);

        // The level is -1 when the extra is missing, and every alarm below is skipped.
        batteryLevel = batteryIntent.getIntExtra(levelExtraKey, -1);
        if (batteryLevel > -1) {
            int aboveLevel = ApplicationMain.preferences.getInt("aboveBatteryLevel", 90);
            // 600000 ms is ten minutes. With the default limit of 90, a level of 95 fires only if
            // the last alarm was over ten minutes ago, and the timestamp written here then also
            // suppresses the low and full checks later in this call.
            if ((batteryLevel > aboveLevel) && (ApplicationMain.preferences.getLong("lastAlarmTimeMiliSecond", 0) + 600000) < System.currentTimeMillis()) {
                ApplicationMain.preferences.edit().putLong("lastAlarmTimeMiliSecond", System.currentTimeMillis()).commit();
                NotificationHelper.showAlarm(getApplicationContext(), batteryLevel, false);
            }
        }
        if (batteryLevel > -1) {
            // Uses a separate threshold with a default of 20, and the same shared ten-minute
            // cooldown.
            int belowLevel = ApplicationMain.preferences.getInt("lowBatteryLevel", 20);
            if (batteryLevel < belowLevel && (ApplicationMain.preferences.getLong("lastAlarmTimeMiliSecond", 0) + 600000) < System.currentTimeMillis()) {
                ApplicationMain.preferences.edit().putLong("lastAlarmTimeMiliSecond", System.currentTimeMillis()).commit();
                NotificationHelper.showAlarm(getApplicationContext(), batteryLevel, false);
            }
        }

        // Fires only for a level above 99 with the option enabled; by then the above-level check
        // may already have set the cooldown in this same call.
        if (ApplicationMain.preferences.getBoolean("isNotifyOnfullBattery", false) && batteryLevel > -1 && batteryLevel > 99 && (ApplicationMain.preferences.getLong("lastAlarmTimeMiliSecond", 0) + 600000) < System.currentTimeMillis()) {
            ApplicationMain.preferences.edit().putLong("lastAlarmTimeMiliSecond", System.currentTimeMillis()).commit();
            NotificationHelper.showAlarm(getApplicationContext(), batteryLevel, false);
        }
    }
}
