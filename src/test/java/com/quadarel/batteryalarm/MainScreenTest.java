package com.quadarel.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    MainActivity activity;

    @Before
    public void start() {
        Launch.host(50);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static List<String> startedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent.getComponent().getShortClassName() + " " + intent.getAction());
        }
        return started;
    }

    @Test
    public void mainScreenShowsSettingsAndStartsMonitoring() {
        assertEquals("90", text(activity.aboveLevelSummary));
        assertEquals("20", text(activity.belowLevelSummary));
        assertEquals("70%", text(activity.volumeSummary));
        assertEquals("NO", text(activity.vibrateSummary));
        assertEquals("NO", text(activity.silentModeSummary));
        assertEquals("NO", text(activity.soundOnPowerSummary));
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(".AudioService action_audio_stop"));
        assertTrue(started.toString(), started.contains(".BatteryAlarmService null"));
        JobScheduler scheduler = activity.getSystemService(JobScheduler.class);
        assertEquals(SchedulingService.class.getName(),
                scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }
}
