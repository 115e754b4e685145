/*
 * Wraps the platform time picker dialog and reports the chosen time as an RxJava Single.
 * newInstance keeps the initial time both in a field and in the arguments Bundle. onCreateDialog
 * opens the dialog on that time using the device's 12/24-hour setting, and onTimeSet resolves
 * timeSubject, which callers read through getTimeObservable.
 */
package com.bradalia.luna.ui.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.bradalia.luna.ui.BaseDialogFragment;

import org.joda.time.LocalTime;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * A SingleSubject emits once; this class only calls onSuccess, from onTimeSet.
     */
    public SingleSubject<LocalTime> timeSubject = SingleSubject.create();
    public LocalTime initialTime;

    private static final String ARG_INITIAL_TIME = "initialTime";

    /**
     * initialTime is kept in a field and in the arguments Bundle. It must be non-null by the
     * time onCreateDialog runs.
     */
    public static TimePickerFragment newInstance(LocalTime initialTime) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.initialTime = initialTime;
        Bundle args = new Bundle();
        args.putSerializable(ARG_INITIAL_TIME, initialTime);
        fragment.setArguments(args);
        return fragment;
    }

    public Single<LocalTime> getTimeObservable() {
        return timeSubject.hide();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // After the system recreates the fragment the field is null, so the time is restored from
        // the serialized argument.
        if (initialTime == null && getArguments() != null) {
            initialTime = (LocalTime) getArguments().getSerializable(ARG_INITIAL_TIME);
        }
        final int hour = initialTime.getHourOfDay();
        final int minute = initialTime.getMinuteOfHour();
        // The clock style follows the device's 24-hour setting rather than a fixed format.
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Seconds and milliseconds of the result are always zero.
        timeSubject.onSuccess(new LocalTime(hour, minute));
    }
}
