/*
 * Records at construction whether two other packages are installed. The NameNotFoundException
 * thrown for a missing package is the absent signal, so that package's flag stays false. The
 * static unlockMessages and unlockStep are shared with UnlockCountdown, which shows one message
 * per tick and advances the step.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RedeemerDetector {

	public boolean proInstalled = false;
	public boolean freeInstalled = false;
	public Activity activity;
	public PackageManager packageManager;

	public RedeemerDetector(Activity act) {
		activity = act;
		packageManager = activity.getPackageManager();

		try {
			packageManager.getPackageInfo("com.example.redeemerfree", 0);
			freeInstalled = true;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		try {
			packageManager.getPackageInfo("com.example.RedeemerPro", 0);
			proInstalled = true;
		} catch (PackageManager.NameNotFoundException ex) {
		}
	}

	public static final String[] unlockMessages = {"Removing Ads",
			"Unlocking power connected sound option",
			"Unlocking ignore silent mode option",
	};


	public static int unlockStep = 0;
}
