/*
 * A dialog click listener whose constructor keeps nothing from the RedeemerDetector and whose
 * onClick does nothing.
 */
package app.alarm.ui;

import android.content.DialogInterface;

public class ClaimDoneListener implements android.content.DialogInterface.OnClickListener {
    public ClaimDoneListener(RedeemerDetector detector) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id){

    }

}
