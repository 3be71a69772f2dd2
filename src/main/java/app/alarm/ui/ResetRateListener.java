/*
 * Dialog button listener that sets the stored "rateCounter" preference back to zero, committing
 * synchronously.
 */
package app.alarm.ui;

import android.content.DialogInterface;

import com.quadarel.batteryalarm.ApplicationMain;

public final class ResetRateListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApplicationMain.preferences.edit().putInt("rateCounter", 0).commit();
    }

}
