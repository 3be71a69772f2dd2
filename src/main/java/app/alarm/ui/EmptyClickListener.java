package app.alarm.ui;

import android.content.DialogInterface;

public class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
    public EmptyClickListener(RedeemerDetector detector) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id){

    }

}
