package app.alarm.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.quadarel.batteryalarm.ApplicationMain;

public final class RateAppListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public RateAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApplicationMain.preferences.edit().putBoolean("rated", true).commit();
        a.b.a.a_2.c(activity.getPackageName(), activity);
    }

}
