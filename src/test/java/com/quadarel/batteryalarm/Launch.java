/*
 * Shared harness for the other tests, and a runnable test of its own. host prepares the device
 * side: a sticky battery level, four tones registered as playable media with two of them as system
 * defaults, and a resolvable Play billing service bound to a BillingServiceStandIn. start then
 * opens MainActivity, runs each started service of the app in turn, and reports texts, pro state,
 * SKU count and notifications before rendering the window. skuCount polls the main looper until
 * the billing details reach the activity.
 */
package com.quadarel.batteryalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as the device would: the host's battery and tones are set up, then MainActivity
 * is opened. Prints what the screen shows and the notifications posted, and writes
 * target/screen.png. Run with: mvn -B -q test -Dtest=Launch [-Dlevel=95]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * The host's part: a sticky battery level, the device's default tones and two more, each playable, and the
     * Play billing service installed (the stand-in, returned).
     */
    public static BillingServiceStandIn host(int level) {
        Application app = RuntimeEnvironment.getApplication();
        // A scale of 100 makes the level read directly as a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Entry n maps to media/(n + 1): media/1 becomes the ringtone, media/2 the alarm alert,
        // and media/3 and media/4 are only registered as playable.
        String[] settings = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT, null, null};
        for (int n = 0; n < settings.length; n++) {
            Uri tone = Uri.parse("content://media/internal/audio/media/" + (n + 1));
            if (settings[n] != null) {
                Settings.System.putString(app.getContentResolver(), settings[n], tone.toString());
            }
            // Each tone is given a 60000 ms duration and no preparation delay, so the players
            // built on it can prepare and play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Lets the app's bind intent for the billing service resolve to the vending package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(
                "com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billing);
        BillingServiceStandIn service = new BillingServiceStandIn();
        // Binding to that component hands back this object, which the tests then use to set owned
        // items.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(billing.serviceInfo.packageName, billing.serviceInfo.name), service);
        return service;
    }

    @Test
    public void start() throws Exception {
        // The level comes from the system property level, defaulting to 50.
        host(Integer.getInteger("level", 50));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the app's own services that it starts, as the host would.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            // Intents aimed at other packages are skipped, since only this app's service classes
            // can be loaded here.
            if (!intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                continue;
            }
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.getWindow().getDecorView());
        System.out.println("proAllowed: " + ApplicationMain.preferences.getBoolean("proAllowed", false)
                + ", SKU details: " + skuCount((MainActivity) activity));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /** Waits for the billing client's details query to reach the activity. */
    public static int skuCount(MainActivity activity) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, each idling the looper so that the
        // posted result can land; 0 is returned if none does.
        for (int n = 0; n < 100 && activity.skuDetails == null; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.skuDetails == null ? 0 : activity.skuDetails.size();
    }

    private static void print(View view) {
        // Only TextViews that are shown get printed; view groups are walked depth first in child
        // order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                print(((ViewGroup) view).getChildAt(n));
            }
        }
    }
}
