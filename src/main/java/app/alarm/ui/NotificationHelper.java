/*
 * Builds the two battery alarm notifications and starts alarm playback. showAlarm builds the alarm
 * notification, posts it under id 708, then starts AudioService with the battery level and the
 * power-connected flag. On Android O and later it uses a foreground start. Taps on the alarm
 * notification and its two buttons go to CallingServiceReceiver as broadcasts with different
 * actions. The stop text in the service notification sends a broadcast to ServiceCallReceiver.
 * Both builders read the shared ApplicationMain.preferences and take their Context from the
 * caller.
 */
package app.alarm.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.quadarel.batteryalarm.ApplicationMain;
import com.quadarel.batteryalarm.AudioService;
import com.quadarel.batteryalarm.CallingServiceReceiver;
import com.quadarel.batteryalarm.R;
import com.quadarel.batteryalarm.ServiceCallReceiver;

/**
 * Builds and shows the alarm notification and the alarm service notification.
 * The values shown in the notifications are provided by the caller.
 */

public class NotificationHelper extends ContextWrapper {

    public static NotificationManager notificationManager;

    //@param int aboveBatteryLevel : is required to be shown on the alarm
    public static Notification buildAlarmNotification(Context c, int aboveBatteryLevel) {

        // create a pending intent for click on notification
        Intent serviceIntent = new Intent(c,CallingServiceReceiver.class);
        serviceIntent.setAction("action_openApp");
        // Request code 123321 keeps this PendingIntent apart from the button ones.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones.
        PendingIntent pi = PendingIntent.getBroadcast(c, 123321, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android O and later this channel id has to name a registered notification channel, or
        // the notification does not appear.
        a.b.a.a_2.b_2 nb = new a.b.a.a_2.b_2(c,"com.quadarel.batteryalarm.alarmchannel");
        nb.d = a.b.a.a_2.b_2.b("Battery alarm");
        nb.e = a.b.a.a_2.b_2.b("Battery level :"+aboveBatteryLevel);

        nb.n.icon = R.drawable.icn_battery_level;
        // FLAG_AUTO_CANCEL removes the notification as soon as the user taps it.
        nb.n.flags |= Notification.FLAG_AUTO_CANCEL;
        nb.f = pi;


        //vibration pattern, set when the "doNotVibrate" preference is on
        if(ApplicationMain.preferences.getBoolean("doNotVibrate",false)){
            // In the vibrate array the first value is a delay in milliseconds and the rest
            // alternate on and off: wait 500, vibrate 1000, pause 1000, vibrate 1000, pause 1000.
            long[] pattern = {500, 1000, 1000, 1000, 1000};
            nb.n.vibrate = pattern;
        }


        //set notification button actions
        serviceIntent.setAction("action_showBatteryInfo");
        // The same Intent object is reused, and each PendingIntent is taken before the action
        // changes again. Both buttons share request code 1234. They stay separate PendingIntents
        // only because their actions differ, since the system matches on the intent's action as
        // well as the request code.
        PendingIntent pi1 = PendingIntent.getBroadcast(c, 1234, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.b.add(new a.b.a.a_2.a_3(R.drawable.icn_volume_level, "Battery Info", pi1));
        serviceIntent.setAction("action_stop_audio");
        PendingIntent pi2 = PendingIntent.getBroadcast(c, 1234, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.b.add(new a.b.a.a_2.a_3(R.drawable.icn_volume_level, "Stop", pi2));

        return nb.a();
    }


    /**
     * Builds the persistent service notification from the alarm_service_notification layout, with
     * a fully transparent icon and the app name.
     */
    public static Notification buildServiceNotification(Context c){
        RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.alarm_service_notification);
        // stop service button pending intent
        Intent notificationIntent = new Intent(c,ServiceCallReceiver.class);
        notificationIntent.setAction("action_stop_alarm_service");
        // The extra is sent along with the stop broadcast so that ServiceCallReceiver can read it.
        notificationIntent.putExtra("action_closeit_notification", true);
        // The request code is 270000, distinct from the codes used in buildAlarmNotification.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(c, 2700*100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.txtStopService, stopPendingIntent);

        // Uses a different channel from the alarm notification, so the two can be configured
        // apart.
        a.b.a.a_2.b_2 nb = new a.b.a.a_2.b_2(c,"com.quadarel.batteryalarm.notchannel");
        nb.n.icon = R.drawable.fulltransparent;
        nb.i = contentView;
        nb.j = contentView;
        nb.k = contentView;
        nb.d =  a.b.a.a_2.b_2.b(c.getString(R.string.app_name));

        return nb.a();
    }


    /**
     * Posts the alarm notification and starts the audio service.
     *
     * @param aboveBatteryLevel the battery level shown on the alarm
     * @param playSoundOnPowerConnected whether AudioService plays the sound chosen for power connection
     */
    public static void showAlarm(Context c,int aboveBatteryLevel,boolean playSoundOnPowerConnected){


        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);


        //notify the alarm
        Notification n = NotificationHelper.buildAlarmNotification(c, aboveBatteryLevel);
        // Posting again with id 708 replaces an alarm notification already shown instead of adding
        // a second one.
        nm.notify(708, n);           // Post the notification.

        //launch audio service
        Intent i = new Intent(c, AudioService.class);
        i.setAction("action_audio_play");
        Bundle bnBundle = new Bundle();
        bnBundle.putInt("aboveBatteryLevel", aboveBatteryLevel);
        bnBundle.putBoolean("playSoundOnPowerConnected", playSoundOnPowerConnected);
        i.putExtras(bnBundle);

        // start as a foreground service on Android O and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O this is how a background app may start a service. The started service
            // then has to call startForeground within a few seconds or the system stops it.
            c.startForegroundService(i);
        } else {
            c.startService(i);
        }
    }


    /**
     * Passes a null base Context. Every helper here is static and uses the Context given as its
     * parameter.
     */
    protected NotificationHelper() {
        super(null);
    }

}
