/*
 * Lets the user pick how an entry code's access is scheduled for the device held in the shared
 * ManageEntryCodeViewModel: always, on chosen weekdays between two times of day, or between two
 * fixed instants. onCreateView reads the selected device and rule from the view model, resolves
 * the device's time zone, seeds the start and end fields from the rule or from defaults, and
 * chooses a schedule type. Each picker result goes through a setter that edits the wall-clock
 * value in the device zone, stores it back in UTC and calls updateDisplay. updateDisplay repairs
 * the start/end order, refreshes the text fields and calls saveRule, which builds a Rule from the
 * current type and fields and writes it back into the view model paired with the selected device.
 */
package com.bradalia.luna.ui.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import biweekly.util.DayOfWeek;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.pickers.DatePickerFragment;
import com.bradalia.luna.ui.pickers.TimePickerFragment;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Period;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import unnamed.DateTimeUtils2;
import unnamed.DateFormatter;
import unnamed.DateTimeUtils;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.Snackbar;

public class AccessScheduleFragment extends BaseFragment {
    public static final AppLogger log = AppLoggerFactory.getLogger(AccessScheduleFragment.class);
    @Inject
    public DateFormatter dateFormatter;

    /**
     * The mode the user has selected; saveRule turns ALWAYS into a null rule, RECURRING into a
     * weekday rule built from recStart/recEnd, and TEMPORARY into a rule built from
     * tempStart/tempEnd.
     */
    public enum ScheduleType {
        ALWAYS, RECURRING, TEMPORARY
    }

    @Inject
    public LockRepository deviceStore;

    /**
     * Listed Sunday first, so a button's list index is the index that sundayIndexToDay maps to a
     * day.
     */
    @BindViews({R.id.sunday_button, R.id.monday_button, R.id.tuesday_button, R.id.wednesday_button, R.id.thursday_button, R.id.friday_button, R.id.saturday_button})
    List<TextView> dayButtons;

    @BindView(R.id.always_cell)
    RelativeLayout alwaysCell;
    @BindView(R.id.always_cell_checked_indicator)
    ImageView alwaysCellCheckedIndicator;

    @BindView(R.id.recurring_cell)
    RelativeLayout recurringCell;
    @BindView(R.id.recurring_cell_checked_indicator)
    ImageView recurringCellCheckedIndicator;

    @BindView(R.id.temp_cell)
    RelativeLayout tempCell;
    @BindView(R.id.temp_cell_checked_indicator)
    ImageView tempCellCheckedIndicator;

    @BindView(R.id.rec_start_time_field)
    TextView recStartTimeField;
    @BindView(R.id.rec_end_time_field)
    TextView recEndTimeField;
    @BindView(R.id.rec_start_button)
    LinearLayout recStartButton;
    @BindView(R.id.rec_end_button)
    LinearLayout recEndButton;

    @BindView(R.id.temp_start_date_field)
    TextView tempStartDateField;
    @BindView(R.id.temp_start_time_field)
    TextView tempStartTimeField;
    @BindView(R.id.temp_end_date_field)
    TextView tempEndDateField;
    @BindView(R.id.temp_end_time_field)
    TextView tempEndTimeField;

    /**
     * timezoneMessage sits in this list and in its own field: updateTimezoneMessage gives it a
     * long message while the other two views get the short zone name.
     */
    @BindViews({R.id.timezone_field, R.id.device_timezone, R.id.timezone_message})
    List<TextView> timezoneViews;
    @BindView(R.id.timezone_message)
    TextView timezoneMessage;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    public Drawable checkedIcon;
    public Drawable uncheckedIcon;
    public Drawable selectedDayBackground;
    public int selectedTextColor;
    public int unselectedTextColor;
    public int selectedCellColor;
    /**
     * Days chosen for a recurring schedule; toggleDay will not remove the last day once one is
     * chosen.
     */
    public Set<DayOfWeek> selectedDays;
    public ScheduleType scheduleType;
    /**
     * The four instants below are kept in UTC; their wall-clock meaning comes from converting them
     * to timeZone before reading or editing.
     */
    public DateTime tempStart;
    public DateTime tempEnd;
    public DateTime recStart;
    public DateTime recEnd;
    /**
     * Span of the temporary schedule from the last updateDisplay, never shorter than one day, used
     * to keep the span when one end is moved past the other.
     */
    public Duration duration = Days.ONE.toStandardDuration();
    /**
     * These flags record which side the latest edit touched; updateDisplay reads them to decide
     * which side to move and then clears them.
     */
    public boolean endDateChanged = false;
    public boolean endTimeChanged = false;
    public boolean recEndChanged;
    /**
     * Zone of the lock or alarm hub, used for every wall-clock conversion and for display; it
     * stays unset if the device is neither.
     */
    public DateTimeZone timeZone;
    public Unbinder unbinder;
    public AugDevice device;
    public Rule rule;
    public boolean fromSetup;

    public ManageEntryCodeViewModel viewModel;

    /**
     * Maps a Sunday-first index 0..6 to a day; any other index gives null.
     */
    private static DayOfWeek sundayIndexToDay(int index) {
        switch (index) {
            case 0: return DayOfWeek.SUNDAY;
            case 1: return DayOfWeek.MONDAY;
            case 2: return DayOfWeek.TUESDAY;
            case 3: return DayOfWeek.WEDNESDAY;
            case 4: return DayOfWeek.THURSDAY;
            case 5: return DayOfWeek.FRIDAY;
            case 6: return DayOfWeek.SATURDAY;
            default: return null;
        }
    }

    /**
     * Maps an ISO weekday number (Monday = 1 ... Sunday = 7) to a day; 7 and any out-of-range
     * value both give SUNDAY.
     */
    public static DayOfWeek isoIndexToDay(int index) {
        switch (index) {
            case 1: return DayOfWeek.MONDAY;
            case 2: return DayOfWeek.TUESDAY;
            case 3: return DayOfWeek.WEDNESDAY;
            case 4: return DayOfWeek.THURSDAY;
            case 5: return DayOfWeek.FRIDAY;
            case 6: return DayOfWeek.SATURDAY;
            case 7:
            default: return DayOfWeek.SUNDAY;
        }
    }

    /**
     * Normalises the four instants, recomputes duration, renders all six time and date fields,
     * then stores the result through saveRule; every setter ends here, so it must run after any
     * change to these fields.
     */
    private void updateDisplay() {
        // Check that the start is before the end. If not, move the non-updated field so that this is
        // true.
        if (!tempStart.isBefore(tempEnd)) {
            // End date moved onto or before the start: the start moves back by the whole days of
            // duration and takes the end's time, e.g. with a 7-day span and the end set to the
            // 10th at 09:00, the start becomes the 3rd at 09:00.
            if (endDateChanged) {
                tempStart = tempEnd.minusDays(duration.toStandardDays().getDays());
                endDateChanged = false;
            } else if (endTimeChanged) {
                // End time moved onto or before the start: keep the span unless that would change
                // the start's day-of-year (compared in the start's own zone), in which case the
                // start stays on its day at 00:01 in timeZone.
                DateTime newStart = tempEnd.minus(duration);
                if (newStart.getDayOfYear() != tempStart.getDayOfYear()) {
                    tempStart = tempStart.withZone(timeZone).withHourOfDay(0).withMinuteOfHour(1).withZone(DateTimeZone.UTC);
                } else {
                    tempStart = newStart;
                }
                endTimeChanged = false;
            } else {
                // Start moved onto or past the end: the end follows, whole days of duration later,
                // e.g. a span of 7 days 5 hours gives an end exactly 7 days after the new start.
                tempEnd = tempStart.plusDays(duration.toStandardDays().getDays());
            }
        }
        // Cleared here as well, because the flags must not carry over when the order was already
        // correct.
        endDateChanged = false;
        endTimeChanged = false;

        // Double check that the rec start and end are still cromulent.
        if (recStart.isAfter(recEnd) || recStart.isEqual(recEnd)) {
            if (recEndChanged) {
                // E.g. an end of 00:15 gives a start of 23:45 on the previous day, which the clamp
                // below pulls up to 00:00.
                recStart = recEnd.minusMinutes(30);
                // Make sure the new start time is still today.
                DateTime todayAtStart = new DateTime(recEnd).withZone(timeZone).withTimeAtStartOfDay();
                if (recStart.isBefore(todayAtStart)) {
                    recStart = todayAtStart;
                }
            } else {
                // E.g. a start of 23:50 gives an end of 00:20 the next day, which the clamp below
                // pulls back to 23:59.
                recEnd = recStart.plusMinutes(30);
                // Make sure the new end time is still today.
                DateTime tomorrowAtStart = new DateTime(recStart).withZone(timeZone).withTimeAtStartOfDay().plusDays(1);
                if (recEnd.isAfter(tomorrowAtStart)) {
                    recEnd = tomorrowAtStart.minus(TimeUnit.MINUTES.toMillis(1));
                }
            }
        }
        recEndChanged = false;

        // Recreate the duration for next time. If it is less than a day, use one day.
        duration = new Duration(tempStart, tempEnd);
        if (duration.isShorterThan(Days.ONE.toStandardDuration())) {
            duration = new Duration(tempStart, tempStart.plusDays(1));
        }

        tempStartDateField.setText(dateFormatter.formatDate(tempStart, timeZone, false));
        tempEndDateField.setText(dateFormatter.formatDate(tempEnd, timeZone, false));
        tempStartTimeField.setText(dateFormatter.formatTime(tempStart, timeZone, DateTimeUtils2.shouldShowZone(timeZone)));
        tempEndTimeField.setText(dateFormatter.formatTime(tempEnd, timeZone, DateTimeUtils2.shouldShowZone(timeZone)));
        recStartTimeField.setText(dateFormatter.formatTime(recStart, timeZone, false));
        recEndTimeField.setText(dateFormatter.formatTime(recEnd, timeZone, false));

        saveRule();
    }

    /**
     * Labels one weekday button and attaches its click handler; days present in the rule's
     * recurrence set are both drawn as selected and added to this.selectedDays, so selectedDays
     * must be created before this is called.
     */
    public final void bindDayButton(Set<DayOfWeek> selectedDays, TextView dayButton, int position) {
        final DayOfWeek day = sundayIndexToDay(position);
        dayButton.setText(DateTimeUtils2.dayLabel(day));
        if (rule != null && rule.getType() == Rule.Type.RECURRING && selectedDays.contains(day)) {
            this.selectedDays.add(day);
            dayButton.setTextColor(selectedTextColor);
            dayButton.setBackground(selectedDayBackground);
        } else {
            dayButton.setTextColor(unselectedTextColor);
        }
        dayButton.setOnClickListener(v -> onDayClicked(day, v));
    }

    /**
     * When shouldShowZone is true the zone is spelled out (short name in two views, long name in
     * the message); when it is false all three views are hidden.
     */
    public final void updateTimezoneMessage() {
        if (DateTimeUtils2.shouldShowZone(timeZone)) {
            String message = getString(R.string.label_timezone_message,
                    timeZone.getName(System.currentTimeMillis()));
            String timezoneName = timeZone.getShortName(System.currentTimeMillis());
            for(TextView timezoneView : timezoneViews) {
                if (timezoneView.getId() != timezoneMessage.getId()) {
                    timezoneView.setText(timezoneName);
                }
            }
            timezoneMessage.setText(message);
        } else {
            for(TextView timezoneView : timezoneViews) {
                timezoneView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection happens before super.onCreate so the injected fields are set before anything
        // the base class may run.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so the selected device and rule come from, and
        // saveRule's result goes back to, whatever else in that activity shares it.
        viewModel = new ViewModelProvider(requireActivity()).get(ManageEntryCodeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Arguments are optional; with none, the screen behaves as if it was not opened from
        // setup.
        View rootView = inflater.inflate(R.layout.activity_access_schedule, container, false);
        AccessScheduleFragmentArgs args;
        if (getArguments() != null) {
            args = AccessScheduleFragmentArgs.fromBundle(getArguments());
            fromSetup=args.getFromSetup();
        } else {
            fromSetup=false;
        }

        unbinder = ButterKnife.bind(this, rootView);

        checkedIcon = this.getActivity().getResources().getDrawable(R.drawable.vector_check_circle_green_16dp);
        uncheckedIcon = this.getActivity().getResources().getDrawable(R.drawable.vector_check_circle_white_16dp);
        selectedDayBackground = this.getActivity().getResources().getDrawable(R.drawable.background_day_button_selected);
        selectedTextColor = ContextCompat.getColor(requireActivity(), R.color.white);
        unselectedTextColor = ContextCompat.getColor(requireActivity(), R.color.gray);
        selectedCellColor = this.getActivity().getResources().getColor(R.color.august_green_covered_10_percent);
        // Must exist before the day buttons are bound below, since bindDayButton adds to it.
        selectedDays = EnumSet.noneOf(DayOfWeek.class);

        alwaysCell.setOnClickListener(this::onAlwaysClicked);
        recurringCell.setOnClickListener(this::onRecurringClicked);
        tempCell.setOnClickListener(this::onTemporaryClicked);

        device = viewModel.getSelectedDevice();
        rule = viewModel.getSelectedRule();

        // The time zone comes from the lock as first loaded; a 400-series lock is then swapped for
        // the repository's copy, which later checks and dialogs use.
        if (device.isLock()) {
            Lock lock = device.getAsLock();
            timeZone = AugustUtils.getEffectiveTimezone(lock, rule);
            if(device.getAsLock().is400SeriesLock()) {
                device = deviceStore.loadLockById(device.getID());
            }
        } else if(device.isAlarmHub()) {
            timeZone = device.getAsAlarmHub().getDateTimeZone();
        } else {
            log.warn("resolved timezone not determined");
        }

        // Only a recurring rule pre-selects days; for other rules the buttons start unselected.
        Set<DayOfWeek> scheduledDays = new HashSet<>();
        if (rule != null && rule.getType() == Rule.Type.RECURRING) {
            scheduledDays.addAll(rule.getRecurrenceDays());
        }
        ViewCollections.run(dayButtons, (dayButton, index) -> bindDayButton(scheduledDays, dayButton, index));
        updateTimezoneMessage();
        recurringCell.setVisibility(View.VISIBLE);
        tempCell.setVisibility(View.VISIBLE);
        // New rule: defaults are today 08:00 to a week later for the temporary range, and 08:00 to
        // 20:00 for the recurring times, starting in ALWAYS mode.
        if (rule == null) {
            tempStart = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC);
            tempEnd = tempStart.plus(Period.weeks(1));
            recStart = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC);
            recEnd = DateTime.now().withTime(20, 0, 0, 0).withZone(DateTimeZone.UTC);
            setScheduleType(ScheduleType.ALWAYS);
            if (device.isLock()) {
                // During setup, a lock without RTC support and without access scheduling allowed
                // can only use ALWAYS, so the other two options are hidden and the message
                // explains why.
                if(!device.getAsLock().supportsRTC() && !device.getAsLock().isAccessScheduleAllowed() && fromSetup) {
                    recurringCell.setVisibility(View.GONE);
                    tempCell.setVisibility(View.GONE);
                    timezoneMessage.setVisibility(View.VISIBLE);
                    timezoneMessage.setText(R.string.access_schedule_builtime);
                    // The dialog's positive button hands the lock to the view model, as pending
                    // enrollment here and via setUnlockLock in the other branch; neither dialog
                    // can be dismissed by tapping outside it.
                    if (device.getAsLock().getModuleEnrollmentStatus()==Lock.ModuleEnrollmentStatus.PENDING) {
                        MaterialDialog m = new MaterialDialog.Builder(requireContext())
                                .title(R.string.access_schedule_pending_title)
                                .content(R.string.access_schedule_pending_description)
                                .positiveText(R.string.dialog_button_yes)
                                .cancelable(false)
                                .onPositive(this::onPendingEnrollConfirmed)
                                .negativeText(R.string.dialog_cancel)
                                .build();
                        m.show();
                    } else {
                        MaterialDialog m = new MaterialDialog.Builder(requireContext())
                                .content(R.string.access_schedule_builtime)
                                .title(R.string.access_schedule_builtime_title)
                                .positiveText(R.string.dialog_button_ok)
                                .cancelable(false)
                                .onPositive(this::onNotSupportedConfirmed)
                                .negativeText(R.string.dialog_cancel)
                                .build();
                        m.show();
                    }
                } else {
                    recurringCell.setVisibility(View.VISIBLE);
                    tempCell.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An existing rule is loaded only for alarm hubs, for locks opened outside setup, or
            // for locks in setup that allow access schedules; otherwise scheduleType stays null
            // and the fallback below applies.
            if(device.isAlarmHub() || (device.isLock() && device.getAsLock().isAccessScheduleAllowed() && fromSetup) || (device.isLock() && !fromSetup)) {
                switch (rule.getType()) {
                    case RECURRING:
                        // The recurring times come from the rule, while the unused temporary range
                        // gets fresh defaults so switching type shows sensible values.
                        recStart = rule.getStartTime();
                        recEnd = rule.getEndTime();
                        tempStart = DateTime.now().withTime(8, 0, 0, 0);
                        tempEnd = tempStart.plusWeeks(1).withTime(15, 0, 0, 0);
                        // setScheduleType runs saveRule, so all four instants must be assigned
                        // before this call.
                        setScheduleType(ScheduleType.RECURRING);
                        break;
                    case TEMPORARY:
                        tempStart = rule.getStartTime().withZone(DateTimeZone.UTC);
                        tempEnd = rule.getEndTime().withZone(DateTimeZone.UTC);
                        recStart = DateTime.now(timeZone).withTime(8, 0, 0, 0);
                        recEnd = DateTime.now(timeZone).withTime(20, 0, 0, 0);
                        setScheduleType(ScheduleType.TEMPORARY);
                        break;
                    default:
                        break;
                }
            }
        }

        // Covers a skipped existing rule and rule types other than RECURRING and TEMPORARY: falls
        // back to the same defaults as a new rule.
        if (scheduleType == null) {
            tempStart = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC);
            tempEnd = tempStart.plus(Period.weeks(1));
            recStart = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC);
            recEnd = DateTime.now().withTime(20, 0, 0, 0).withZone(DateTimeZone.UTC);
            setScheduleType(ScheduleType.ALWAYS);
        }

        recStartButton.setOnClickListener(this::onRecStartClicked);
        recEndButton.setOnClickListener(this::onRecEndClicked);
        tempStartTimeField.setOnClickListener(this::onTempStartTimeClicked);
        tempEndTimeField.setOnClickListener(this::onTempEndTimeClicked);
        tempEndDateField.setOnClickListener(this::onTempEndDateClicked);
        tempStartDateField.setOnClickListener(this::onTempStartDateClicked);

        // First pass of normalisation and rendering; the text fields are empty until this runs.
        updateDisplay();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    private void onAlwaysClicked(View v) {
        setScheduleType(ScheduleType.ALWAYS);
    }

    public final void onRecurringClicked(View v) {
        setScheduleType(ScheduleType.RECURRING);
    }

    public final void onTemporaryClicked(View v) {
        setScheduleType(ScheduleType.TEMPORARY);
    }

    public final void onDayClicked(DayOfWeek day, View dayView) {
        toggleDay(day, (TextView) dayView);
    }

    public final void onPendingEnrollConfirmed(MaterialDialog dialog, DialogAction action) {
        viewModel.setPendingLock(device.getAsLock());
        dialog.dismiss();
    }

    public final void onNotSupportedConfirmed(MaterialDialog dialog, DialogAction action) {
        viewModel.setUnlockLock(device.getAsLock());
        dialog.dismiss();
    }

    public final void onRecStartClicked(View v) {
        // The picker opens on the current wall-clock time in the device zone; picked values arrive
        // in setRecStartTime and errors go to the shared error logger.
        LocalTime oldTime = recStart.withZone(timeZone).toLocalTime();
        TimePickerFragment frag = TimePickerFragment.newInstance(oldTime);
        frag.getTimeObservable().as(LifecycleBinder.bind(this))
                .subscribe(this::setRecStartTime, AugustAPIClient.errorLogger);
        frag.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    public final void onRecEndClicked(View v) {
        LocalTime oldTime = recEnd.withZone(timeZone).toLocalTime();
        TimePickerFragment frag = TimePickerFragment.newInstance(oldTime);
        frag.getTimeObservable().as(LifecycleBinder.bind(this))
                .subscribe(this::setRecEndTime, AugustAPIClient.errorLogger);
        frag.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    public final void onTempStartTimeClicked(View v) {
        LocalTime oldTime = tempStart.withZone(timeZone).toLocalTime();
        TimePickerFragment frag = TimePickerFragment.newInstance(oldTime);
        frag.getTimeObservable().as(LifecycleBinder.bind(this))
                .subscribe(this::setTempStartTime, AugustAPIClient.errorLogger);
        frag.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    /**
     * Keeps the start's date in timeZone and replaces its hour and minute, zeroing seconds and
     * milliseconds, e.g. picking 09:30 in a UTC-5 zone stores 14:30 UTC.
     */
    public final void setTempStartTime(LocalTime time) throws Exception {
        tempStart = tempStart.withZone(timeZone).withTime(time.getHourOfDay(),
                time.getMinuteOfHour(), 0, 0).withZone(DateTimeZone.UTC); // has to stay in UTC, but matches the TZ

        updateDisplay();
    }

    public final void onTempEndTimeClicked(View v) {
        LocalTime oldTime = tempEnd.withZone(timeZone).toLocalTime();
        TimePickerFragment frag = TimePickerFragment.newInstance(oldTime);
        frag.getTimeObservable().as(LifecycleBinder.bind(this))
                .subscribe(this::setTempEndTime, AugustAPIClient.errorLogger);
        frag.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    public final void setTempEndTime(LocalTime time) throws Exception {
        tempEnd = tempEnd.withZone(timeZone).withTime(time.getHourOfDay(),
                time.getMinuteOfHour(), 0, 0).withZone(DateTimeZone.UTC); //has to stay in UTC, matches the TZ
        // Tells updateDisplay that the end was edited, so it moves the start rather than the end
        // when the order is wrong.
        endTimeChanged = true;

        updateDisplay();
    }

    public final void onTempEndDateClicked(View v) {
        // The picker shows dates in the phone's default zone, while setTempEndDate applies only
        // the picked year, month and day in timeZone.
        DateTime oldTime = tempEnd.withZone(DateTimeZone.getDefault()); //show in local timezone
        DateTime earliest = tempStart.withZone(DateTimeZone.getDefault());
        DatePickerFragment frag =
                DatePickerFragment.newInstance(oldTime, earliest, null);
        frag.getDateObservable().as(LifecycleBinder.bind(this))
                .subscribe(this::setTempEndDate, AugustAPIClient.errorLogger);
        frag.show(getActivity().getSupportFragmentManager(), "tempEndDate");
    }

    /**
     * Replaces only the end's calendar date in timeZone, keeping its wall-clock time, and converts
     * back to UTC.
     */
    public final void setTempEndDate(DateTime datetime) throws Exception {
        // Enforce end in utc

        tempEnd = tempEnd.withZone(timeZone).withDate(datetime.getYear(),
                datetime.getMonthOfYear(), datetime.getDayOfMonth()).withZone(DateTimeZone.UTC);

        // Lets updateDisplay shift the start by whole days if the new end date is not after the
        // start.
        endDateChanged = true;
        updateDisplay();
    }

    public final void onTempStartDateClicked(View v) {
        DateTime oldTime = tempStart.withZone(DateTimeZone.getDefault()); //local timezone
        // Now is passed both as a candidate for the initial date and as the picker's lower
        // argument.
        DateTime latest = DateTime.now().withZone(DateTimeZone.getDefault());
        DateTime displayTime = DateTimeUtils.later(oldTime, latest);
        DatePickerFragment frag =
                DatePickerFragment.newInstance(displayTime, latest, null);
        frag.getDateObservable().as(LifecycleBinder.bind(this))
                .subscribe(this::setTempStartDate, AugustAPIClient.errorLogger);
        frag.show(getActivity().getSupportFragmentManager(), "tempEndate");
    }

    /**
     * Keeps the start's wall-clock time in timeZone and swaps in the picked date; if this puts it
     * on or after the end, updateDisplay moves the end.
     */
    public final void setTempStartDate(DateTime datetime) throws Exception {
        tempStart = tempStart.withZone(timeZone).withDate(datetime.getYear(),
                datetime.getMonthOfYear(), datetime.getDayOfMonth()).withZone(DateTimeZone.UTC);
        updateDisplay();
    }

    /**
     * withTime(LocalTime) also copies the picked seconds and milliseconds, unlike the temporary
     * setters, which zero them.
     */
    public final void setRecStartTime(LocalTime time) throws Exception {
        // Has to stay in UTC at the correct timezone
        recStart = recStart.withZone(timeZone).withTime(time).withZone(DateTimeZone.UTC);
        updateDisplay();
    }

    public final void setRecEndTime(LocalTime time) throws Exception {
        recEnd = recEnd.withZone(timeZone).withTime(time).withZone(DateTimeZone.UTC);
        // Lets updateDisplay move the start, not the end, when the end is not after the start.
        recEndChanged = true;
        updateDisplay();
    }

    /**
     * Marks the chosen cell, resets the other backgrounds to white, expands the chosen recurring
     * or temporary cell to wrap its content, collapses the others to 50 dp, and saves the rule.
     */
    public final void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
        int recurringCellHeight = 50;
        int tempCellHeight = 50;

        alwaysCell.setBackgroundColor(Color.WHITE);
        recurringCell.setBackgroundColor(Color.WHITE);
        tempCell.setBackgroundColor(Color.WHITE);

        switch (scheduleType) {
            case TEMPORARY:
                alwaysCellCheckedIndicator.setImageDrawable(uncheckedIcon);
                recurringCellCheckedIndicator.setImageDrawable(uncheckedIcon);
                tempCellCheckedIndicator.setImageDrawable(checkedIcon);
                tempCell.setBackgroundColor(selectedCellColor);
                tempCellHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                break;
            case RECURRING:
                alwaysCellCheckedIndicator.setImageDrawable(uncheckedIcon);
                recurringCellCheckedIndicator.setImageDrawable(checkedIcon);
                tempCellCheckedIndicator.setImageDrawable(uncheckedIcon);
                recurringCell.setBackgroundColor(selectedCellColor);
                recurringCellHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                // Select today if no day is selected yet.
                if (selectedDays.isEmpty()) {
                    // Picks today's button by the enum's ordinal, so the dayButtons order (Sunday
                    // first) has to match the DayOfWeek declaration order.
                    DayOfWeek todayAsDateTime = isoIndexToDay(LocalDate.now().getDayOfWeek());
                    toggleDay(todayAsDateTime, dayButtons.get(todayAsDateTime.ordinal()));
                }
                break;
            case ALWAYS:
                alwaysCellCheckedIndicator.setImageDrawable(checkedIcon);
                recurringCellCheckedIndicator.setImageDrawable(uncheckedIcon);
                tempCellCheckedIndicator.setImageDrawable(uncheckedIcon);
                alwaysCell.setBackgroundColor(selectedCellColor);
            default:
                break;
        }

        RelativeLayout.LayoutParams recurrParams = (RelativeLayout.LayoutParams) recurringCell.getLayoutParams();
        // WRAP_CONTENT is negative, so this test tells a fixed dp height from wrap; e.g. 50 dp at
        // density 2.0 becomes 100 px.
        if (recurringCellHeight > -1) {
        recurrParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, recurringCellHeight, getResources().getDisplayMetrics());
        } else {
            recurrParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        recurringCell.setLayoutParams(recurrParams);

        RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) tempCell.getLayoutParams();
        if (tempCellHeight > -1) {
            tempParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tempCellHeight, getResources().getDisplayMetrics());
        } else {
            tempParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        tempCell.setLayoutParams(tempParams);

        saveRule();
    }

    /**
     * Flips one day in or out of selectedDays and restyles its button; removing the only selected
     * day is refused with a snackbar, so a recurring schedule always keeps at least one day.
     */
    public final void toggleDay(DayOfWeek day, TextView dayButton) {
        if (selectedDays.contains(day)) {
            if (selectedDays.size() > 1) {
                dayButton.setBackground(null);
                dayButton.setTextColor(unselectedTextColor);
                selectedDays.remove(day);
            } else {
                Snackbar.make(coordinatorLayout).setTextRes(R.string.user_admin_alert_cannot_be_empty).show();
            }
        } else {
            dayButton.setTextColor(selectedTextColor);
            dayButton.setBackground(selectedDayBackground);
            selectedDays.add(day);
        }
        saveRule();
    }

    /**
     * Precondition: scheduleType must be set, since switching on a null enum throws
     * NullPointerException; ALWAYS, a recurring schedule with no days, or a failed Rule.create all
     * store a null rule.
     */
    public final void saveRule() {
        Rule newRule = null;
        switch (scheduleType) {
            case ALWAYS:
                // No-op.
                break;
            case RECURRING:
                if (selectedDays == null || selectedDays.isEmpty()) {
                    break;
                }
                try {
                    newRule = Rule.create(recStart, recEnd, selectedDays, timeZone);
                } catch (AssertionError ex) {
                    log.error("Error creating the recurrence rule.", ex);
                }
                break;
            case TEMPORARY:
                newRule = Rule.create(tempStart, tempEnd);
                break;
        }

        // Update the correct value in the VM.
        AugDevice d = viewModel.getSelectedDevice();
        if (d.isLock()) {
            viewModel.setLockRulePair(Pair.create(d.getAsLock(), newRule));
        } else if (d.isAlarmHub()) {
            viewModel.setAlarmHubRulePair(Pair.create(d.getAsAlarmHub(), newRule));
        }
    }
}
