/*
 * Dialog fragment that edits one integer preference with a NumberPicker. onCreateDialog reads the
 * key from the "currentpref" argument and chooses the range, start value and texts for that key.
 * OK saves the picked value into ApplicationMain.preferences and then notifies
 * valueChangeListener. CANCEL notifies without saving.
 */
package app.alarm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.quadarel.batteryalarm.ApplicationMain;

public class PickerDialogFragment extends DialogFragment {
    /**
     * Stays the empty string when no arguments were set. An empty key matches none of the
     * branches, so the picker keeps NumberPicker's default range and the dialog has no title or
     * message.
     */
    public String prefKey = "";
    /**
     * Must be assigned by the caller before either button is pressed, since both buttons call it.
     */
    public NumberPicker.OnValueChangeListener valueChangeListener;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args !=null) {
            prefKey = args.getString("currentpref");
        }

        final android.widget.NumberPicker np = new android.widget.NumberPicker(getActivity());
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        //setting values
        if (prefKey.equalsIgnoreCase("aboveBatteryLevel")) {
            np.setMinValue(10);
            np.setMaxValue(99);
            // With no stored value the picker starts at 90. The low-level key starts at 20 and the
            // volume key at 70.
            np.setValue(ApplicationMain.preferences.getInt(prefKey, 90));
            alert.setTitle("Alarm level");
            alert.setMessage("Above battery level");
        } else if (prefKey.equalsIgnoreCase("lowBatteryLevel")) {
            np.setMinValue(10);
            np.setMaxValue(99);
            np.setValue(ApplicationMain.preferences.getInt(prefKey, 20));
            alert.setTitle("Alarm level");
            alert.setMessage("Below battery level");
        } else if (prefKey.equalsIgnoreCase("volumeLevel")) {
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setValue(ApplicationMain.preferences.getInt(prefKey, 70));
            alert.setTitle("Alarm Volume");
            alert.setMessage("Alarm Volume level(%)");
        }

        alert.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                // commit() writes synchronously, so the new value is stored before the listener
                // runs. The listener gets the picked value as both old and new value.
                ApplicationMain.preferences.edit().putInt(prefKey, np.getValue()).commit();
                valueChangeListener.onValueChange(np, np.getValue(), np.getValue());
            }
        });

        alert.setNegativeButton("CANCEL", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value passed on cancel was never saved, so the stored preference still holds
                // its previous value.
                valueChangeListener.onValueChange(np, np.getValue(), np.getValue());
            }
        });

        alert.setView(np);
        AlertDialog ad = alert.create();
        return ad;
    }




}
