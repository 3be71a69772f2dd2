/*
 * Robolectric tests for the alarm flow. BatteryAlarmService is started against a sticky battery
 * broadcast, and the tests check alarm notification 708, the intents sent to AudioService, the
 * ten-minute cooldown kept in preferences, silent-mode handling, the power-connected sound, and
 * the receivers behind the notification buttons, boot and the daily job. The helpers battery,
 * monitor and audioIntent send broadcasts, start the service and drain the queue of
 * started-service intents.
 */
package com.quadarel.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // Every test begins from level 50 with scale 100, the tones and the billing service in
        // place; later battery calls replace the sticky broadcast with one that carries only a
        // level.
        Launch.host(50);
    }

    void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        // Idling the main looper delivers the broadcast to registered receivers before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    BatteryAlarmService monitor(int level) {
        battery(level);
        // The level is broadcast first so the sticky intent already exists when the service is
        // created; startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(BatteryAlarmService.class).create().startCommand(0, 1).get();
    }

    /** Moves the last alarm back past the cooldown, and lets the battery time change. */
    static void tenMinutesPass() throws InterruptedException {
        // 600001 ms is one millisecond past ten minutes before now; commit writes synchronously,
        // so the next battery change sees the older time.
        ApplicationMain.preferences.edit()
                .putLong("lastAlarmTimeMiliSecond", System.currentTimeMillis() - 600001).commit();
        Thread.sleep(2);
    }

    /** The next intent sent to AudioService, or null. */
    Intent audioIntent() {
        Intent intent;
        // Intents for other services are read and dropped, so a call also clears the queue ahead
        // of later checks, as the button and boot tests rely on.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void levelsSoundTheAlarmOnceInTenMinutes() throws Exception {
        // Level 95 is above the default high level of 90, so the alarm fires on the first start.
        monitor(95);
        assertEquals("Battery level :95",
                shadowOf(notifications).getNotification(708).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent play = audioIntent();
        assertEquals("action_audio_play", play.getAction());
        // The default here is true, so reading false proves the extra was really sent as false.
        assertFalse(play.getBooleanExtra("playSoundOnPowerConnected", true));
        notifications.cancel(708);
        // Level 10 is below the default low level of 20 but falls inside the cooldown, so nothing
        // is posted until the stored alarm time is moved back.
        battery(10);
        assertNull(shadowOf(notifications).getNotification(708));
        tenMinutesPass();
        battery(11);
        assertNotNull(shadowOf(notifications).getNotification(708));
    }

    @Test
    public void silentModeMutesAlarmsUnlessAllowed() throws Exception {
        // With the ringer silent and no alarmOnSilentMode set, level 95 posts no alarm.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        monitor(95);
        assertNull(shadowOf(notifications).getNotification(708));
        tenMinutesPass();
        // No battery broadcast follows this commit, so the notification checked next comes from
        // the preference change alone.
        ApplicationMain.preferences.edit().putBoolean("alarmOnSilentMode", true).commit();
        assertNotNull(shadowOf(notifications).getNotification(708));
    }

    @Test
    public void monitoringOffStopsWithoutAlarm() {
        // Monitoring is switched off while a power sound is stored, to show that neither the alarm
        // nor the sound plays.
        ApplicationMain.preferences.edit().putBoolean("isAppON", false)
                .putString("playSoundOnPowerConnected", "content://media/internal/audio/media/3").commit();
        BatteryAlarmService service = monitor(95);
        assertNull(shadowOf(notifications).getNotification(708));
        assertTrue(shadowOf(service).isStoppedBySelf());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(audioIntent());
    }

    @Test
    public void powerConnectedPlaysTheChosenSound() {
        Uri sound = Uri.parse("content://media/internal/audio/media/3");
        ApplicationMain.preferences.edit().putString("playSoundOnPowerConnected", sound.toString()).commit();
        // Level 50 lies between the default low and high levels, so the only audio intent comes
        // from the power connection.
        monitor(50);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        AudioService audio = Robolectric.buildService(AudioService.class, audioIntent()).create().startCommand(0, 1).get();
        assertEquals(DataSource.toDataSource(app, sound), shadowOf(audio.mediaPlayer).getDataSource());
        assertTrue(audio.mediaPlayer.isPlaying());
    }

    @Test
    public void audioPlaysTheAlarmToneThenStops() {
        // A volumeLevel of 40 is expected to reach the player as a left volume of 0.4.
        ApplicationMain.preferences.edit().putBoolean("doNotVibrate", true).putInt("volumeLevel", 40).commit();
        monitor(95);
        Intent play = audioIntent();
        AudioService audio = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1).get();
        MediaPlayer player = audio.mediaPlayer;
        // media/2 is the tone Launch.host stores as the system alarm alert, used when no
        // alarmtoneUri is stored.
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/2")),
                shadowOf(player).getDataSource());
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // The stop action, sent with start id 2, must release the player to END, clear it, cancel
        // notification 708 and stop the service.
        audio.onStartCommand(new Intent(app, AudioService.class).setAction("action_audio_stop"), 0, 2);
        assertNull(audio.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(shadowOf(notifications).getNotification(708));
        assertTrue(shadowOf(audio).isStoppedBySelf());
        // A stored tone that can't be played leaves the alarm without sound.
        ApplicationMain.preferences.edit().putString("alarmtoneUri", "content://media/internal/audio/media/9").commit();
        // media/9 was never registered as playable media, and start id 3 uses the same play intent
        // as before.
        audio = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 3).get();
        assertNull(audio.mediaPlayer);
    }

    @Test
    public void alarmButtonsOpenAppShowBatteryAndStop() {
        monitor(95);
        Notification alarm = shadowOf(notifications).getNotification(708);
        assertEquals("Battery Info", alarm.actions[0].title.toString());
        assertEquals("Stop", alarm.actions[1].title.toString());
        // Drains the alarm's play intent so that the later audioIntent returns the stop intent
        // sent by the button.
        audioIntent();
        for (String action : new String[] {"action_openApp", "action_showBatteryInfo", "action_stop_audio"}) {
            app.sendBroadcast(new Intent(app, CallingServiceReceiver.class).setAction(action));
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Activities opened by component are recorded by class name and the others, such as
            // the battery usage screen, by action.
            opened.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        // containsAll ignores order and extra entries, so only the two expected screens are
        // required.
        assertTrue(opened.toString(), opened.containsAll(List.of(MainActivity.class.getName(), Intent.ACTION_POWER_USAGE_SUMMARY)));
        assertEquals("action_audio_stop", audioIntent().getAction());
    }

    @Test
    public void serviceNotificationStopEndsMonitoring() {
        // This action must both switch isAppON off and stop BatteryAlarmService.
        app.sendBroadcast(new Intent(app, ServiceCallReceiver.class).setAction("action_stop_alarm_service"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ApplicationMain.preferences.getBoolean("isAppON", true));
        assertEquals(BatteryAlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bootAndDailyJobStartMonitoring() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryAlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Clears the queue so the next started service can only come from the job.
        audioIntent();
        // The job entry point is called directly with null parameters rather than through
        // JobScheduler.
        Robolectric.buildService(SchedulingService.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryAlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
