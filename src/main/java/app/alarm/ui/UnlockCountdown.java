/*
 * Countdown that appends one line of text to a layout on every tick. It steps through
 * RedeemerDetector.unlockMessages and then adds a closing unlocked message. The position is the
 * static RedeemerDetector.unlockStep, which is shared by all instances and not reset here.
 */
package app.alarm.ui;

import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarel.batteryalarm.R;

public class UnlockCountdown extends CountDownTimer {

	public final LinearLayout layout;
	public final RedeemerDetector owner;

	public UnlockCountdown(RedeemerDetector owner, long startTime, long interval,
			LinearLayout layout) {
		super(startTime, interval);

		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		TextView tv;
		LinearLayout.LayoutParams params;

		// With three messages, the ticks at steps 0, 1 and 2 add the three "$" lines, and the tick
		// at step 3 adds the closing text.
		if (RedeemerDetector.unlockStep == RedeemerDetector.unlockMessages.length) {
			tv = new TextView(owner.activity);
			tv.setTextSize(14);
			tv.setText("\n\n" + owner.activity.getString(R.string.app_name) +
					" is unlocked now !!\n\n\nIf you like the app, please review and rate it on " +
					"playstore.\n\nThank you, Enjoy !!");
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(tv, params);

		} else {
			tv = new TextView(owner.activity);
			tv.setTextSize(14);
			tv.setText("$  " +
					RedeemerDetector.unlockMessages[RedeemerDetector.unlockStep]);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(tv, params);
		}

		RedeemerDetector.unlockStep++;
	}
}
