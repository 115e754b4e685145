/*
 * Wraps the platform date picker dialog and reports the result as an RxJava Maybe. newInstance
 * checks the optional bounds and stores the target, min and max as epoch millis in the arguments,
 * so they survive fragment recreation. onCreateDialog reads them back to set the initial day and
 * the picker limits. A chosen date resolves dateSubject with success, and cancelling completes it
 * empty. Callers subscribe through getDateObservable.
 */
package com.bradalia.luna.ui.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.ui.BaseDialogFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import io.reactivex.Maybe;
import io.reactivex.subjects.MaybeSubject;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * A MaybeSubject delivers at most one signal, either the picked date or an empty completion on
     * cancel.
     */
    public MaybeSubject<DateTime> dateSubject = MaybeSubject.create();

    public static DatePickerFragment newInstance(DateTime targetDate) {
        return newInstance(targetDate, null, null);
    }

    /**
     * Rejects bounds that exclude the target, so the picker always opens on a day it allows; a
     * null bound means no limit on that side.
     */
    public static DatePickerFragment newInstance(DateTime targetDate, @Nullable DateTime minDate, @Nullable DateTime maxDate) {
        if (minDate != null && minDate.isAfter(targetDate)) {
            throw new IllegalArgumentException("minDate can't be after target");
        }
        if (maxDate != null && maxDate.isBefore(targetDate)) {
            throw new IllegalArgumentException("maxDate can't be before target");
        }

        DatePickerFragment fragment = new DatePickerFragment();
        // minDate and maxDate are only stored when given, and onCreateDialog uses containsKey to
        // tell them apart from absent bounds.
        Bundle args = new Bundle(3);
        args.putLong("target", targetDate.getMillis());
        if (minDate != null) {
            args.putLong("minDate", minDate.getMillis());
        }
        if (maxDate != null) {
            args.putLong("maxDate", maxDate.getMillis());
        }
        fragment.setArguments(args);
        return fragment;
    }

    public Maybe<DateTime> getDateObservable() {
        // hide() exposes only the Maybe side, so subscribers cannot push values into the subject.
        return dateSubject.hide();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling completes the Maybe without a value, which subscribers see as "no date
        // chosen".
        dateSubject.onComplete();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle arguments = getArguments();
        DateTime targetMoment = new DateTime(arguments.getLong("target"));
        DateTime minDate = arguments.containsKey("minDate") ? new DateTime(arguments.getLong("minDate")) : null;
        DateTime maxDate = arguments.containsKey("maxDate") ? new DateTime(arguments.getLong("maxDate")) : null;

        // Joda months run from 1 to 12 but the platform picker counts months from 0, so Joda month
        // 3 opens the picker at month index 2.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
            targetMoment.getYear(),
            targetMoment.getMonthOfYear() - 1,
            targetMoment.getDayOfMonth());

        DatePicker picker = dialog.getDatePicker();
        if (minDate != null) {
            picker.setMinDate(minDate.withZone(DateTimeZone.getDefault()).getMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.withZone(DateTimeZone.getDefault()).getMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Converts the 0-based month back by adding 1 and fixes the time at 08:00 in the default
        // zone, so the result is a full DateTime rather than midnight.
        DateTime selectedDate = new DateTime(year, month + 1, day, 8, 0);
        dateSubject.onSuccess(selectedDate);
    }
}
