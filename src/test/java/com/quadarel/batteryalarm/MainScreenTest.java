/*
 * Robolectric tests for MainActivity's screen: the default summaries, the on/off switch, the level
 * and volume pickers, the tone pickers with request codes 999 and 998, the pro-only rows behind
 * the buy dialog, the promo claim with request code 1138, the rate prompt cadence, and the menu
 * and row links. The static helpers idle, click, texts, dialog and startedServices are shared with
 * BillingTest. Every test starts from Launch.host(50), and start builds the activity through setup
 * and then idles, so work posted while the screen opens has already run.
 */
package com.quadarel.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quadarel.batteryalarm.widget.LabeledSwitch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    Application app;
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Launch.host(50);
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // Idling after the click lets handlers' posted work, dialogs and fragments finish before
        // assertions.
        view.performClick();
        idle();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(text((TextView) view));
        }
        // The loop condition also skips plain views; recursion is depth first, so texts come back
        // in layout order.
        for (int n = 0; view instanceof ViewGroup && n < ((ViewGroup) view).getChildCount(); n++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(n)));
        }
        return found;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean buyDialogShown() {
        // The txtUnlock view is what tells the buy dialog apart from other alert dialogs.
        return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.txtUnlock) != null;
    }

    static List<String> startedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains the whole queue, formatting each as short class name and action, so an intent
        // without an action shows as null.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent.getComponent().getShortClassName() + " " + intent.getAction());
        }
        return started;
    }

    /** The address of the last screen opened. */
    String opened() {
        // Consumes the next started activity, so each call returns a different screen in order.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void appStartCreatesNotificationChannels() {
        assertNotNull(ApplicationMain.context);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("com.quadarel.batteryalarm.notchannel"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel("com.quadarel.batteryalarm.alarmchannel").getImportance());
    }

    @Test
    public void mainScreenShowsSettingsAndStartsMonitoring() {
        // An alarm notification is posted before start so the test can show that opening the
        // screen cancels it.
        app.getSystemService(NotificationManager.class).notify(708,
                new android.app.Notification.Builder(app, "com.quadarel.batteryalarm.alarmchannel").build());
        start();
        // Defaults in order: high level 90, low level 20, volume 70 percent, and vibrate, silent
        // mode and power sound all off.
        assertEquals(List.of("90", "20", "70%", "NO", "NO", "NO"), List.of(text(activity.aboveLevelSummary),
                text(activity.belowLevelSummary), text(activity.volumeSummary), text(activity.vibrateSummary),
                text(activity.silentModeSummary), text(activity.soundOnPowerSummary)));
        List<String> started = startedServices();
        // Opening the screen stops any playing alarm audio and starts monitoring with an intent
        // that carries no action.
        assertTrue(started.toString(), started.contains(".AudioService action_audio_stop"));
        assertTrue(started.toString(), started.contains(".BatteryAlarmService null"));
        JobScheduler scheduler = activity.getSystemService(JobScheduler.class);
        assertEquals(SchedulingService.class.getName(),
                scheduler.getAllPendingJobs().get(0).getService().getClassName());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(708));
    }

    @Test
    public void switchTapStopsThenStartsMonitoring() {
        LabeledSwitch appSwitch = start().appSwitch;
        // The thumb's left edge while on; after the tap it must end up further left.
        float onLeft = appSwitch.thumbBounds.left;
        startedServices();
        click(appSwitch);
        // 500 ms covers the 250 ms thumb animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ApplicationMain.preferences.getBoolean("isAppON", true));
        assertTrue(appSwitch.thumbBounds.left < onLeft);
        assertEquals(BatteryAlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click(appSwitch);
        assertTrue(ApplicationMain.preferences.getBoolean("isAppON", false));
        // The second tap restarts only BatteryAlarmService, again without an action.
        assertEquals(List.of(".BatteryAlarmService null"), startedServices());
    }

    @Test
    public void disabledSwitchIgnoresTaps() {
        LabeledSwitch appSwitch = start().appSwitch;
        // With the switch disabled the tap must leave it checked and write no isAppON at all.
        appSwitch.setEnabled(false);
        click(appSwitch);
        assertTrue(appSwitch.checked);
        assertFalse(ApplicationMain.preferences.contains("isAppON"));
    }

    /** Opens a row's picker, sets value and presses button; returns the value it opened at. */
    int pick(View row, int value, int button) {
        click(row);
        // All three pickers share the fragment tag Alarm level.
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Alarm level");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // The NumberPicker is the first child of the dialog's custom frame.
        NumberPicker numberPicker = (NumberPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        int opened = numberPicker.getValue();
        numberPicker.setValue(value);
        click(dialog.getButton(button));
        return opened;
    }

    @Test
    public void highLevelPickerOpensAt90AndStores() {
        // The high-level picker opens at the default 90; choosing 95 stores it under
        // aboveBatteryLevel and refreshes the summary.
        assertEquals(90, pick(start().aboveAlarmLayout, 95, DialogInterface.BUTTON_POSITIVE));
        assertEquals(95, ApplicationMain.preferences.getInt("aboveBatteryLevel", 0));
        assertEquals("95", text(activity.aboveLevelSummary));
    }

    @Test
    public void lowLevelPickerCancelKeepsTheLevel() {
        assertEquals(20, pick(start().belowAlarmLayout, 30, DialogInterface.BUTTON_NEGATIVE));
        // Cancelling stores nothing, and the summary keeps the default 20.
        assertFalse(ApplicationMain.preferences.contains("lowBatteryLevel"));
        assertEquals("20", text(activity.belowLevelSummary));
    }

    @Test
    public void volumePickerStoresTheVolume() {
        // The volume picker opens at the default 70, and 40 is shown back as 40%.
        assertEquals(70, pick(start().volumeLevelLayout, 40, DialogInterface.BUTTON_POSITIVE));
        assertEquals("40%", text(activity.volumeSummary));
    }

    /** Answers the picker the row opened, checking its request code. */
    void answerTonePicker(int requestCode, Uri tone) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        // The result is delivered by calling onActivityResult directly; a null tone stands for the
        // user picking none.
        activity.onActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
    }

    @Test
    public void alarmToneRowStoresOrClearsTheTone() {
        Uri tone = Uri.parse("content://media/internal/audio/media/3");
        // A stored media/9 is replaced by the picked tone, whose title becomes the summary.
        ApplicationMain.preferences.edit().putString("alarmtoneUri", "content://media/internal/audio/media/9").commit();
        click(start().alarmToneLayout);
        answerTonePicker(999, tone);
        assertEquals(tone.toString(), ApplicationMain.preferences.getString("alarmtoneUri", null));
        assertEquals(RingtoneManager.getRingtone(activity, tone).getTitle(activity), text(activity.alarmToneSummary));
        click(activity.alarmToneLayout);
        answerTonePicker(999, null);
        assertFalse(ApplicationMain.preferences.contains("alarmtoneUri"));
        // Picking none removes the key and the summary falls back to Default.
        assertEquals("Default", text(activity.alarmToneSummary));
        // With no system alarm tone left, the last pick has no assertion; the test only requires
        // that path to complete.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
        click(activity.alarmToneLayout);
        answerTonePicker(999, null);
    }

    @Test
    public void vibrateRowFlips() {
        click(start().vibrateLayout);
        assertTrue(ApplicationMain.preferences.getBoolean("doNotVibrate", false));
        assertEquals("YES", text(activity.vibrateSummary));
        click(activity.vibrateLayout);
        assertEquals("NO", text(activity.vibrateSummary));
    }

    @Test
    public void silentModeRowIsForProUsers() {
        click(start().ignoreSilentLayout);
        assertTrue(buyDialogShown());
        assertFalse(ApplicationMain.preferences.contains("alarmOnSilentMode"));
        dialog().dismiss();
        ApplicationMain.preferences.edit().putBoolean("proAllowed", true).commit();
        click(activity.ignoreSilentLayout);
        assertFalse(buyDialogShown());
        assertEquals("YES", text(activity.silentModeSummary));
    }

    @Test
    public void powerSoundRowIsForProUsers() {
        // While not pro, the row opens the buy dialog and never starts the tone picker.
        ApplicationMain.preferences.edit().putString("playSoundOnPowerConnected", "content://media/internal/audio/media/9").commit();
        click(start().soundOnPowerLayout);
        assertTrue(buyDialogShown());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        dialog().dismiss();
        ApplicationMain.preferences.edit().putBoolean("proAllowed", true).commit();
        Uri sound = Uri.parse("content://media/internal/audio/media/4");
        click(activity.soundOnPowerLayout);
        answerTonePicker(998, sound);
        assertEquals(sound.toString(), ApplicationMain.preferences.getString("playSoundOnPowerConnected", null));
        assertEquals(RingtoneManager.getRingtone(activity, sound).getTitle(activity), text(activity.soundOnPowerSummary));
        click(activity.soundOnPowerLayout);
        answerTonePicker(998, null);
        assertFalse(ApplicationMain.preferences.contains("playSoundOnPowerConnected"));
        // Picking none removes the stored sound and the summary shows NO.
        assertEquals("NO", text(activity.soundOnPowerSummary));
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
        click(activity.soundOnPowerLayout);
        answerTonePicker(998, null);
    }

    @Test
    public void promoClaimUnlocksOnceThenChecksTheCode() {
        // Installing the redeemer package and resolving its claim check activity makes start ask
        // it for a claim with request code 1138.
        PackageInfo redeemer = new PackageInfo();
        redeemer.packageName = "com.example.redeemerfree";
        shadowOf(app.getPackageManager()).installPackage(redeemer);
        ResolveInfo claimCheck = new ResolveInfo();
        claimCheck.activityInfo = new ActivityInfo();
        claimCheck.activityInfo.packageName = redeemer.packageName;
        claimCheck.activityInfo.name = "ClaimCheckActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.example.redeemerfree.claimcheck.ClaimCheckActivity"), claimCheck);
        ShadowActivity.IntentForResult ask = shadowOf(start()).getNextStartedActivityForResult();
        assertEquals(1138, ask.requestCode);
        // The request carries the app's own package name.
        assertEquals(activity.getPackageName(), ask.intent.getStringExtra("packageName"));
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("claimcode", "CODE"));
        assertTrue(ApplicationMain.preferences.getBoolean("proAllowed", false));
        // Five seconds lets the delayed unlock dialog appear before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("$  Removing Ads",
                "$  Unlocking ignore silent mode option", "Done")));
        assertTrue(shown.toString(), shown.stream().anyMatch(line -> line.contains("Battery Alarm is unlocked now")));
        // After the first claim, a result with OTHER turns pro off and one with code turns it back
        // on.
        activity.onActivityResult(1138, Activity.RESULT_OK, new Intent().putExtra("claimcode", "OTHER"));
        assertFalse(ApplicationMain.preferences.getBoolean("proAllowed", true));
        activity.onActivityResult(1138, Activity.RESULT_OK, new Intent().putExtra("claimcode", "code"));
        assertTrue(ApplicationMain.preferences.getBoolean("proAllowed", false));
    }

    /** Starts the app again; returns whether it asked for a rating. */
    boolean ratePromptOnStart() {
        // Resetting drops dialogs from earlier starts, so only a prompt from this start is seen.
        ShadowAlertDialog.reset();
        start();
        return dialog() != null && "Rate App".contentEquals(shadowOf(dialog()).getTitle());
    }

    @Test
    public void ratePromptOnEveryFourthStartUntilRated() {
        // With short-circuit or, the first three starts must each show no prompt, and the fourth
        // must show one.
        assertFalse(ratePromptOnStart() || ratePromptOnStart() || ratePromptOnStart());
        assertTrue(ratePromptOnStart());
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining resets rateCounter to 0, so the cycle of four starts begins again.
        assertEquals(0, ApplicationMain.preferences.getInt("rateCounter", -1));
        assertFalse(ratePromptOnStart() || ratePromptOnStart() || ratePromptOnStart());
        assertTrue(ratePromptOnStart());
        // Accepting opens the store page, and afterwards four more starts show no prompt.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.quadarel.batteryalarm", opened());
        for (int n = 0; n < 4; n++) {
            assertFalse(ratePromptOnStart());
        }
    }

    @Test
    public void menuAndRowsOpenAboutStoreMailAndMoreApps() {
        ShadowActivity screen = shadowOf(start());
        screen.clickMenuItem(R.id.menuItem_About);
        AlertDialog about = dialog();
        click(about.findViewById(R.id.txtOk));
        assertFalse(about.isShowing());
        List<String> opened = new ArrayList<>();
        for (int item : new int[] {R.id.menuItem_RateUs, R.id.menuItem_Suggestion, R.id.menuItem_moreapps}) {
            screen.clickMenuItem(item);
            opened.add(opened());
        }
        for (View row : new View[] {activity.rateUsLayout, activity.suggestionLayout, activity.moreAppsLayout}) {
            click(row);
            opened.add(opened());
        }
        // The menu items and the rows open the same three addresses in the same order.
        assertEquals(opened.subList(0, 3), opened.subList(3, 6));
        assertEquals(List.of("market://details?id=com.quadarel.batteryalarm", "mailto:",
                "market://search?q=pub:Quadarel"), opened.subList(0, 3));
        click(activity.adLayout);
        // The ad row opens the store page of the redeemer package.
        assertEquals("market://details?id=com.example.redeemerfree", opened());
        ApplicationMain.preferences.edit().putBoolean("proAllowed", true).commit();
        // Once pro is set, the next start hides the ad row.
        assertEquals(View.GONE, start().adLayout.getVisibility());
    }
}
