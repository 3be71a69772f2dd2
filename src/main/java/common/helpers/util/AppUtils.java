/*
 * Static helpers behind the menu and the rows: a pro check that reads the stored unlock flag, and
 * three launches, for a store listing, a mail compose screen and a publisher search in the store.
 * Each launch is started through the activity passed in, and no state is kept between calls.
 */
package common.helpers.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quadarel.batteryalarm.ApplicationMain;
import com.quadarel.batteryalarm.R;

/**
 * Helpers for the pro check and the store and mail screens opened from the menu and the rows.
 */
public final class AppUtils {

    /** Whether the pro features are unlocked, by a purchase or a promo code claim. */
    public static boolean isProVersion() {
        // False when the key was never written, so a fresh install is not pro.
        return ApplicationMain.preferences.getBoolean("proAllowed", false);
    }

    /** Opens the store page of the given package. */
    public static void openStoreListing(String packageName, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }

    /** Opens a mail compose screen with the app's name as subject. */
    public static void sendSuggestion(Activity activity) {
        // The bare mailto URI leaves the recipient empty; only the subject is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    /** Opens the store's list of the publisher's apps. */
    public static void showMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:Quadarel")));
    }
}
