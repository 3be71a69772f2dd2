/*
 * Plays the selected alarm tone in a loop and vibrates, driven entirely by onStartCommand. Each
 * start picks a tone from preferences and intent extras, creates the MediaPlayer if none exists,
 * then acts on the intent action. "action_audio_play" starts playback. "action_audio_stop" cancels
 * the alarm notification, releases the player and stops the service. The single mediaPlayer field
 * carries the player across start commands, which is how a later stop command reaches the player
 * that an earlier play command started.
 */
package com.quadarel.batteryalarm;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.alarm.ui.NotificationHelper;

/**
 * Audio service that plays the alarm sound and vibrates. The intent action selects whether
 * playback starts or stops.
 */

public class AudioService extends Service {

    public MediaPlayer mediaPlayer;

    public AudioService() {
        new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Releases the player if the service is destroyed without having received a stop action first.
     */
    @Override
    public void onDestroy() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onLowMemory() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A service launched with startForegroundService must call startForeground soon after. Id
        // 708 carries the alarm notification when a battery level extra is present; otherwise id
        // 709 shows the service notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // -1 marks a missing extra, so a level of 0 still selects the alarm notification.
            int aboveBatteryLevel = intent != null && intent.getExtras() != null ? intent.getIntExtra("aboveBatteryLevel", -1) : -1;
            if (aboveBatteryLevel > -1) {
                startForeground(708, NotificationHelper.buildAlarmNotification(getApplicationContext(), aboveBatteryLevel));
            } else {
                startForeground(709, NotificationHelper.buildServiceNotification(getApplicationContext()));
            }
        }

        // Stays empty when the device has no default alarm tone, which in turn leaves alarmURIo
        // null.
        String defaultURI = "";
        Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
        if (defaultSoundUri != null) {
            defaultURI = defaultSoundUri.toString();
        }

        // Tone precedence: the playSoundOnPowerConnected flag overrides alarmtoneUri. Both fall
        // back to the default alarm tone, and an empty string leaves no player.
        String alarmURI = ApplicationMain.preferences.getString("alarmtoneUri", defaultURI);
        Uri alarmURIo = null;
        if (alarmURI.length() > 0) {
            alarmURIo = Uri.parse(alarmURI);
        }

        if (intent != null && intent.getExtras() != null) {
            if (intent.getBooleanExtra("playSoundOnPowerConnected", false)) {
                // Here the same key names a stored tone URI string, while the intent extra of that
                // name is a boolean.
                alarmURI = ApplicationMain.preferences.getString("playSoundOnPowerConnected", defaultURI);
                if (alarmURI.length() > 0) {
                    alarmURIo = Uri.parse(alarmURI);
                }
            }
        }

        // Flag 0 changes the volume without showing UI. The player volume then scales output by
        // volumeLevel/100, so the default of 70 gives 0.7 on both channels.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        int volumeProgress = ApplicationMain.preferences.getInt("volumeLevel", 70);
        float volumeFloat = (float) volumeProgress / 100;

        // A player already held from an earlier start is reused unchanged, so a new tone choice
        // takes effect only after a stop has cleared the field.
        if (mediaPlayer == null && alarmURIo != null) {
            mediaPlayer = MediaPlayer.create(AudioService.this, alarmURIo);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(volumeFloat, volumeFloat);
            }
        }
        if (ApplicationMain.preferences.getBoolean("doNotVibrate", false)) {

            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect;
                vibrationEffect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(1000);
            }
        }
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase("action_audio_play")) {

                if (mediaPlayer != null) {
                    mediaPlayer.start();

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            stopSelf();
                        }
                    });
                }
            }
        }
        if (intent != null && intent.getAction() != null) {
            // Cancels notification 708, the alarm notification posted through startForeground
            // above.
            if (intent.getAction().equalsIgnoreCase("action_audio_stop")) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(708);


                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    // Clearing the field lets the next start command create a fresh player.
                    mediaPlayer = null;
                }
                stopSelf();
            }

        }


        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }
}
