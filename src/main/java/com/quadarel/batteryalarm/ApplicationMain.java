/*
 * Sets up process-wide state at application start: it stores the application context and default
 * SharedPreferences in static fields for the services and receivers to read. On Android O and
 * later it also registers two notification channels with the shared NotificationHelper manager.
 * One is a quiet channel without vibration or lights, and the other is a high-importance channel
 * with vibration and lights; neither has a sound.
 */
package com.quadarel.batteryalarm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.alarm.ui.NotificationHelper;

/*
 * Main Application class.
 */

public class ApplicationMain extends Application {

    /**
     * Set in onCreate, so any component that reads it must run after the Application has been
     * created.
     */
    public static SharedPreferences preferences;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ApplicationMain.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.quadarel.batteryalarm.notchannel", "BATTERY NOTIFICATION CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            // The manager is created lazily only when NotificationHelper has not set it yet, and
            // the same instance is reused for the second channel.
            if (NotificationHelper.notificationManager == null) {
                NotificationHelper.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationHelper.notificationManager.createNotificationChannel(notificationChannel);

            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up alerts.
            NotificationChannel alarmChannel = new NotificationChannel("com.quadarel.batteryalarm.alarmchannel", "BATTERY ALARM CHANNEL", NotificationManager.IMPORTANCE_HIGH);
            alarmChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            alarmChannel.enableVibration(true);
            alarmChannel.enableLights(true);
            alarmChannel.setSound(null, null);
            if (NotificationHelper.notificationManager == null) {
                NotificationHelper.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationHelper.notificationManager.createNotificationChannel(alarmChannel);
        }
    }
}
