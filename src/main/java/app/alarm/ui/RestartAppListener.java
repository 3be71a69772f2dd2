/*
 * Dialog listener that relaunches the app's launch activity. With NEW_TASK, CLEAR_TOP finishes the
 * activities above an existing instance of it and brings that instance to the front.
 */
package app.alarm.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quadarel.batteryalarm.MainActivity;

public class RestartAppListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;

	public RestartAppListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = activity.getPackageManager().
				getLaunchIntentForPackage(activity.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}

}
