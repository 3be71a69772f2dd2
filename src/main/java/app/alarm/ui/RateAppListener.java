/*
 * Dialog button listener that saves the "rated" flag to the shared preferences, then opens the
 * store listing for this app's package through AppUtils.openStoreListing.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.quadarel.batteryalarm.ApplicationMain;
import common.helpers.util.AppUtils;

public final class RateAppListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public RateAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApplicationMain.preferences.edit().putBoolean("rated", true).commit();
        AppUtils.openStoreListing(activity.getPackageName(), activity);
    }

}
