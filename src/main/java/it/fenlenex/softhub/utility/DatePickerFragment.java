/*
 * Shows a date picker that opens on today's date and sends the chosen date to a listener set by
 * the caller. The listener must be set through setCallBack before the dialog is created, because
 * onCreateDialog reads the field only at that moment.
 */
package it.fenlenex.softhub.utility;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.fenlenex.softhub.R;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends DialogFragment {
    DatePickerDialog.OnDateSetListener ondateSet;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so no
        // adjustment is needed.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);


        // requireNonNull throws if the fragment is not attached to an activity when the dialog is
        // built.
        return new DatePickerDialog(Objects.requireNonNull(getActivity()), R.style.TimePickerTheme, ondateSet, year, month, day);
    }

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }
}
