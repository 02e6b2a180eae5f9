package it.fenlenex.softhub.utility;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.fenlenex.softhub.R;

import java.util.Objects;

/**
 * 24-hour time picker that opens at the "hour" and "minute" arguments.
 */
public class TimePickerFragment extends DialogFragment {
    TimePickerDialog.OnTimeSetListener onTimeSet;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = getArguments().getInt("hour");
        int minute = getArguments().getInt("minute");

        return new TimePickerDialog(Objects.requireNonNull(getActivity()), R.style.TimePickerTheme, onTimeSet, hour, minute, true);
    }

    /**
     * Must be set before the dialog is created, or the picked time reports to no listener.
     */
    public void setCallBack(TimePickerDialog.OnTimeSetListener ontime) {
        onTimeSet = ontime;
    }
}
