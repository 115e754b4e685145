/*
 * Drives a screen that creates or edits one smart alert for a single lock. onCreate reads the edit
 * flag, the alert and the device id from the intent, loads the lock's time zone and its
 * scheduled-alert capability, and fills the event and schedule views. The user picks an event in a
 * ChooseEventFragment whose alert stream feeds onAlertLoaded, chooses "always" or a schedule from
 * a popup menu, and edits times and days; every change is written into the shared smartAlert
 * field. Save sends a create or an update depending on editMode, and delete asks for confirmation
 * first. The flags scheduleActive and chooseEventShowing decide which views reappear after back
 * presses, resumes and event picks.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import biweekly.util.DayOfWeek;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.pickers.TimePickerFragment;
import com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

import io.reactivex.Maybe;
import unnamed.LockRepository;
import unnamed.AugustUtils;
import unnamed.LegacyDialogBuilder;
import unnamed.DateFormatter;
import unnamed.LifecycleBinder;
import unnamed.DateTimeUtils;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.DeviceCapabilityDao;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Views are bound by ButterKnife and the repository and formatter are injected, both in onCreate,
 * so no field below is usable before onCreate has run.
 */
public class NewSmartAlertActivity extends BaseActivity {

    public static final Logger4 log = LoggerProvider.k(NewSmartAlertActivity.class);

    @BindView(R.id.action_bar_left_button) ImageView actionBarLeftButton;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.tv_stop_alert) TextView saveButton;
    @BindView(R.id.header_title) TextView headerTitle;
    @BindView(R.id.choose_event) CustomImageTextView eventChooser;
    @BindView(R.id.choose_time) CustomImageTextView timeChooser;
    /**
     * Listed Sunday first, so list position matches dayToIndex and indexToDay; reordering these
     * ids would attach taps and selections to the wrong days.
     */
    @BindViews(value = { R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday }) List<TextView> dayPicker;
    @BindView(R.id.start_time_text) TextView startTimeText;
    @BindView(R.id.end_time_text) TextView endTimeText;
    /**
     * Both labels always receive the same short zone name from updateTimezoneLabels.
     */
    @BindViews(value = { R.id.timezone_label, R.id.timezone_label_small }) List<TextView> timezoneInfo;
    /**
     * Main screen views that are hidden while the event chooser fragment is shown and made visible
     * again by onBackPressed.
     */
    @BindViews(value = { R.id.on_my_device, R.id.title, R.id.choose_event, R.id.tv_stop_alert, R.id.delete }) List<View> module;
    /**
     * Schedule views start hidden and are shown only while a schedule is active and scheduling is
     * allowed.
     */
    @BindViews(value = { R.id.start_time_text, R.id.end_time_text, R.id.time_picker_container, R.id.day_picker }) List<View> schedulePicker;
    @BindView(R.id.delete) TextView deleteButton;

    public Unbinder butterKnifeUnbinder;

    /**
     * Hours of day used with DEFAULT_MINUTE by applyDefaultSchedule, giving a 08:00 to 18:00
     * window.
     */
    private static final int DEFAULT_START_TIME = 8; // 8 am
    private static final int DEFAULT_END_TIME = 18; // 6 pm
    private static final int DEFAULT_MINUTE = 0;

    /**
     * Item 0's title labels the no-schedule state and item 1's title labels the scheduled state in
     * setupScheduleView; the item with id always turns scheduling off.
     */
    public PopupMenu timeMenu;
    /**
     * When false, save strips the recurrence days so the alert is stored without a schedule.
     */
    public boolean scheduleActive;
    /**
     * Overwritten in onCreate from the lock's capabilities; gates the save button, the time
     * chooser and the schedule views.
     */
    public boolean scheduleAllowed = true;
    public boolean editMode;
    public SmartAlert smartAlert;
    public DateTimeZone lockTimeZone;
    /**
     * Set by applyEndTime just before updateTimes so a start/end conflict moves the start instead
     * of the end; updateTimes resets it after every call.
     */
    public boolean endTimeEdited = false;

    @Inject public LockRepository lockRepository;
    @Inject public DateFormatter timeFormatter;
    @Inject public DeviceCapabilityDao settings;

    public String deviceId;
    /**
     * True once showChooseEventFragment has committed the chooser from this instance; compared
     * with the back stack to find a chooser this instance did not show.
     */
    public boolean chooseEventShowing = false;

    /**
     * The extra keys must match the ones onCreate reads: "editMode", "smartAlert" and "deviceID";
     * the alert travels as a Parcelable.
     */
    public static Intent createIntent(Context context, boolean editMode, SmartAlert smartAlert, String deviceId) {
        Intent intent = new Intent(context, NewSmartAlertActivity.class);
        intent.putExtra("editMode", editMode);
        intent.putExtra("smartAlert", smartAlert);
        intent.putExtra("deviceID", deviceId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_smart_alert);
        // Get activity extras.
        Bundle extras = getIntent().getExtras();
        editMode = extras.getBoolean("editMode");
        smartAlert = extras.getParcelable("smartAlert");
        deviceId = extras.getString("deviceID");

        // Bind the views.
        butterKnifeUnbinder = ButterKnife.bind(this);
        AppComponent.getInstance().inject(this);
        applyStatusBarTint(coordinatorLayout, true);

        // The lock is found by the device id from the extras; its time zone is kept for the
        // clamping in updateTimes and for the zone labels.
        Lock lock = lockRepository.getLock(deviceId);
        lockTimeZone = lock.getLockTimezone();
        scheduleAllowed = lock.getCapabilities().getScheduledSmartAlerts();
        // Without the scheduled-alerts capability both the save button and the time chooser are
        // hidden.
        saveButton.setVisibility(scheduleAllowed ? View.VISIBLE : View.GONE);
        timeChooser.setVisibility(scheduleAllowed ? View.VISIBLE : View.GONE);
        // Menu
        timeMenu = new PopupMenu(this, timeChooser, Gravity.CENTER_HORIZONTAL);
        timeMenu.getMenuInflater().inflate(R.menu.workflow_time_menu, timeMenu.getMenu());
        timeMenu.setOnMenuItemClickListener(this::onTimeMenuItemSelected);
        ViewCollections.run(schedulePicker, (view, i) -> view.setVisibility(View.GONE));
        // In edit mode the event cannot be changed: the chooser is made unclickable and only shows
        // the alert that was passed in.
        if (editMode) {
            headerTitle.setText(R.string.edit_alert);
            log.y("Smartalert in edit mode: {}", AugustUtils.asIdentity(smartAlert.getUserID()));
            eventChooser.setClickable(false);
            // Show the chosen event
            eventChooser.setText(getString(R.string.prefix_when, smartAlert.getAlertText(this)));
            // "user" alerts show a user picture, "anyuser" gets a square placeholder, and other
            // types use the alert's own drawable.
            if (smartAlert.getAlertType().equals("user")) {
                String userID = smartAlert.getUserID();
                // A user alert with no user id closes the screen at once; the early return also
                // skips binding the day buttons.
                if (userID == null) {
                    log.f("SmartAlert's userId is null!");
                    finish();
                    return;
                }
                if (userID.equals("anyuser")) {
                    eventChooser.loadImage(null, R.drawable.ic_logopad_square_placeholder);
                } else {
                    // The user comes from the local database; when not found the url stays null
                    // and the rounded placeholder is shown.
                    User user = User.getFromDB(userID);
                    String url = null;
                    if (user != null) {
                        url = user.getThumbnailUrl();
                    }
                    eventChooser.loadImage(url, R.drawable.rounded_users_placeholder);
                }
            } else {
                eventChooser.loadImage(null, smartAlert.getAlertDrawable());
            }
            // Setup schedule
            ViewCollections.run(schedulePicker, this::setupScheduleView);
            saveButton.setEnabled(true);
        } else {
            headerTitle.setText(R.string.new_alert);
            // In new mode the delete button reads cancel, and delete() then simply goes back.
            deleteButton.setText(R.string.cancel);
        }
        // Each button gets the day for its position, for example position 1 becomes Monday.
        ViewCollections.run(dayPicker, this::bindDayButton);

    }

    /**
     * If the alert has a schedule, shows the scheduled menu title, sets scheduleActive, shows this
     * view when scheduling is allowed, formats start and end times and selects the recurrence
     * days; otherwise shows the no-schedule title, leaves the view hidden and clears
     * scheduleActive.
     */
    public final void setupScheduleView(View view, int index) {
        if (smartAlert.hasSchedule()) {
            updateTimezoneLabels();
            timeChooser.setText(timeMenu.getMenu().getItem(1).getTitle());
            scheduleActive = true;
            view.setVisibility(scheduleAllowed ? View.VISIBLE : View.GONE);
            // Times are shown in the device's default zone; a zone suffix is added only when
            // shouldShowTimeZone accepts the time's own zone.
            startTimeText.setText(timeFormatter.formatTime(smartAlert.getStartTime(), DateTimeZone.getDefault(), DateTimeUtils.shouldShowTimeZone(smartAlert.getStartTime().getZone())));
            endTimeText.setText(timeFormatter.formatTime(smartAlert.getEndTime(), DateTimeZone.getDefault(), DateTimeUtils.shouldShowTimeZone(smartAlert.getEndTime().getZone())));
            Set<DayOfWeek> dayOfWeeks = smartAlert.getRecurrenceDays();
            for (DayOfWeek day : dayOfWeeks) {
                // For example WEDNESDAY selects the button at position 3.
                dayPicker.get(dayToIndex(day)).setSelected(true);
            }
        } else {
            timeChooser.setText(timeMenu.getMenu().getItem(0).getTitle());
            scheduleActive = false;
        }
        timeChooser.loadImage(null, R.drawable.bell);
        timeChooser.setEnabled(true);
    }

    /**
     * Sets a weekday 08:00 to 18:00 schedule on the alert and mirrors it in the views; Saturday
     * and Sunday are deselected so the buttons match the five days added.
     */
    public final void applyDefaultSchedule() {
        smartAlert.setStartTime(new LocalTime(DEFAULT_START_TIME, DEFAULT_MINUTE, 0));
        smartAlert.setEndTime(new LocalTime(DEFAULT_END_TIME, DEFAULT_MINUTE, 0));
        smartAlert.addRecurrenceDay(DayOfWeek.MONDAY);
        smartAlert.addRecurrenceDay(DayOfWeek.TUESDAY);
        smartAlert.addRecurrenceDay(DayOfWeek.WEDNESDAY);
        smartAlert.addRecurrenceDay(DayOfWeek.THURSDAY);
        smartAlert.addRecurrenceDay(DayOfWeek.FRIDAY);
        startTimeText.setText(timeFormatter.formatTime(smartAlert.getStartTime(), DateTimeZone.getDefault(), DateTimeUtils.shouldShowTimeZone(smartAlert.getStartTime().getZone())));
        endTimeText.setText(timeFormatter.formatTime(smartAlert.getEndTime(), DateTimeZone.getDefault(), DateTimeUtils.shouldShowTimeZone(smartAlert.getEndTime().getZone())));
        dayPicker.get(dayToIndex(DayOfWeek.MONDAY)).setSelected(true);
        dayPicker.get(dayToIndex(DayOfWeek.TUESDAY)).setSelected(true);
        dayPicker.get(dayToIndex(DayOfWeek.WEDNESDAY)).setSelected(true);
        dayPicker.get(dayToIndex(DayOfWeek.THURSDAY)).setSelected(true);
        dayPicker.get(dayToIndex(DayOfWeek.FRIDAY)).setSelected(true);
        dayPicker.get(dayToIndex(DayOfWeek.SATURDAY)).setSelected(false);
        dayPicker.get(dayToIndex(DayOfWeek.SUNDAY)).setSelected(false);
    }

    public final void bindDayButton(TextView view, int index) {
        DayOfWeek dayOfWeek = indexToDay(index);
        // The button label comes from DateTimeUtils for that day.
        view.setText(DateTimeUtils.getDayOfWeek(dayOfWeek));
        view.setOnClickListener(view1 -> {
            toggleRecurrenceDay(view, dayOfWeek, view1);
        });
    }

    /**
     * Flips the button first, then brings the alert in line. The last remaining day cannot be
     * removed: with only Monday set, tapping Monday unselects it, the alert still has one day, so
     * the button is reselected and the alert is left unchanged. The check counts the alert's days,
     * not whether the tapped day is among them. With no alert or no day only the button changes.
     */
    public final void toggleRecurrenceDay(TextView view, DayOfWeek dayOfWeek, View view1) {
        view.setSelected(!view.isSelected());
        if(smartAlert != null) {
            if (dayOfWeek != null) {
                if (view.isSelected()) {
                    smartAlert.addRecurrenceDay(dayOfWeek);
                } else {
                    if (smartAlert.getRecurrenceDays() != null) {
                        if (smartAlert.getRecurrenceDays().size() == 1) {
                            view.setSelected(true);
                        } else {
                            smartAlert.removeRecurrenceDay(dayOfWeek);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sunday-first position of a day, matching the dayPicker order; any other value gives -1.
     */
    public static int dayToIndex(DayOfWeek dayOfWeek) {
        switch (dayOfWeek) {
            case SUNDAY:
                return 0;
            case MONDAY:
                return 1;
            case TUESDAY:
                return 2;
            case WEDNESDAY:
                return 3;
            case THURSDAY:
                return 4;
            case FRIDAY:
                return 5;
            case SATURDAY:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Inverse of dayToIndex; positions outside 0 to 6 give null.
     */
    public static DayOfWeek indexToDay(int index) {
        switch (index) {
            case 0:
                return DayOfWeek.SUNDAY;
            case 1:
                return DayOfWeek.MONDAY;
            case 2:
                return DayOfWeek.TUESDAY;
            case 3:
                return DayOfWeek.WEDNESDAY;
            case 4:
                return DayOfWeek.THURSDAY;
            case 5:
                return DayOfWeek.FRIDAY;
            case 6:
                return DayOfWeek.SATURDAY;
            default:
                return null;
        }
    }

    /**
     * Scans every back stack entry for the name showChooseEventFragment uses. Returns true only
     * when such an entry exists but chooseEventShowing is false, such as a recreated activity
     * whose fragment back stack was restored while the new instance's field starts out false.
     */
    private boolean isChooseEventFragmentAddedToBackStackByRX() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final String backStackName = ChooseEventFragment.class.getSimpleName();
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            boolean chooseEventFound = false;
            for (int i = 0; i < backStackCount; i++) {
                if (backStackName.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                    chooseEventFound = true;
                }
            }
            return chooseEventFound && !chooseEventShowing;
        } else {
            return false;
        }
    }

    /**
     * If a ChooseEventFragment is left on the back stack without having been shown by
     * onClickEventChooser(), clears the back stack and shows the fragment again.
     */
    public final void restoreChooseEvent() {
        boolean backStackByRX = isChooseEventFragmentAddedToBackStackByRX();
        if (backStackByRX) {
            log.b("cleaning up backstack and calling onClickEventChooser() to restore ChooseEventFragment");
            FragmentManager fragmentManager = getSupportFragmentManager();
            final int backStackCount = fragmentManager.getBackStackEntryCount();
            // One popBackStack per entry, so the whole stack is emptied; the pops are queued
            // before the fresh replace transaction that onClickEventChooser commits, which also
            // resubscribes to the new fragment's alert stream.
            for (int i = 0; i < backStackCount; i++) {
                fragmentManager.popBackStack();
            }
            onClickEventChooser();
        }
    }

    /**
     * In new mode this only goes back. In edit mode only the positive dialog button continues into
     * deleteAlert; the result is observed on the main thread, the subscription is tied to the
     * activity lifecycle, success finishes the screen and errors are logged.
     */
    @OnClick(R.id.delete) public void delete() {
        if (!editMode) {
            onBackPressed();
        } else {
            new LegacyDialogBuilder(this)
                    .title(R.string.do_you_want_to_delete)
                    .content(R.string.this_will_permanently_delete_this_smart_alert)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .filterButtonResults(action -> action == DialogAction.POSITIVE)
                    .flatMapSingle(this::deleteAlert)
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.bind(this))
                    .subscribe(this::onDeleted, error -> log.a("Deleting smart alert failed with error message: {}", error));
        }
    }

    /**
     * Shows an indeterminate progress dialog and sends the request for the alert's rule id;
     * doFinally dismisses the dialog whether the call succeeds or fails.
     */
    public final SingleSource<Boolean> deleteAlert(Pair pair) throws Exception {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.deleting)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();
        return AugustAPIClient.deletePushToken(smartAlert.getRuleID()).doFinally(dialog::dismiss);
    }

    public final void onDeleted(Boolean successObject) throws Exception {
        log.y("Smart Alerts deleted successfully with message {}", successObject);
        // Close this activity
        finish();
    }

    /**
     * Called with the time picked in the start picker; endTimeEdited stays false, so a conflict is
     * resolved by moving the end time.
     */
    public final void applyStartTime(LocalTime time) throws Exception {
        smartAlert.setStartTime(time);
        updateTimes();
    }

    public final void applyEndTime(LocalTime time) throws Exception {
        smartAlert.setEndTime(time);
        endTimeEdited = true;
        updateTimes();
    }

    /**
     * Keeps the start strictly before the end, an equal pair counting as a conflict. With both
     * times on one day in the lock zone: editing the end to 00:10 gives a start of 23:40 the day
     * before, which is clamped to 00:00; editing the start to 23:50 against an end of 18:00 gives
     * an end of 00:20 the next day, which passes midnight and is clamped to 23:59.
     */
    public void updateTimes() {
        DateTime startTime = smartAlert.getStartTime();
        DateTime endTime = smartAlert.getEndTime();
        // Make sure start time is before end time
        if (startTime.isAfter(endTime) || startTime.isEqual(endTime)) {
            if (endTimeEdited) {
                smartAlert.setStartTime(endTime.minusMinutes(30));
                // The start of day is taken in the lock's time zone, not the device's.
                DateTime startOfDay = endTime.withZone(lockTimeZone).withTimeAtStartOfDay();
                if (smartAlert.getStartTime().isBefore(startOfDay)) {
                    smartAlert.setStartTime(startOfDay);
                }
            } else {
                smartAlert.setEndTime(startTime.plusMinutes(30));
                // Next midnight in the lock zone; the clamp below keeps the end one minute before
                // it, so the window never crosses into the next day.
                DateTime endOfDay = startTime.withZone(lockTimeZone).withTimeAtStartOfDay().plusDays(1);
                if (smartAlert.getEndTime().isAfter(endOfDay)) {
                    smartAlert.setEndTime(endOfDay.minusMinutes(1));
                }
            }
        }
        // Reset so the next start edit again moves the end time by default.
        endTimeEdited = false;
        // Update view
        startTimeText.setText(timeFormatter.formatTime(smartAlert.getStartTime(), DateTimeZone.getDefault(), DateTimeUtils.shouldShowTimeZone(smartAlert.getStartTime().getZone())));
        endTimeText.setText(timeFormatter.formatTime(smartAlert.getEndTime(), DateTimeZone.getDefault(), DateTimeUtils.shouldShowTimeZone(smartAlert.getEndTime().getZone())));
    }

    /**
     * The picker opens on the current start time; the picked time goes to applyStartTime, and the
     * subscription lives only as long as the activity.
     */
    @OnClick(R.id.start_time_text) public void onClickStartTime() {
        // Show time picker
        TimePickerFragment fragment = TimePickerFragment.newInstance(smartAlert.getStartTime().toLocalTime());
        fragment.getTimeObservable()
                .as(LifecycleBinder.bind(this))
                .subscribe(this::applyStartTime, AugustAPIClient.errorLogger);
        fragment.show(getSupportFragmentManager(), "StartTime");
    }

    /**
     * Same as the start picker, but the picked time goes to applyEndTime, which makes a conflict
     * move the start time.
     */
    @OnClick(R.id.end_time_text) public void onClickEndTime() {
        // Show time picker
        TimePickerFragment fragment = TimePickerFragment.newInstance(smartAlert.getEndTime().toLocalTime());
        fragment.getTimeObservable()
                .as(LifecycleBinder.bind(this))
                .subscribe(this::applyEndTime, AugustAPIClient.errorLogger);
        fragment.show(getSupportFragmentManager(), "EndTime");
    }

    @OnClick(R.id.choose_time) public void onClickTimeChooser() {
        timeMenu.show();
    }

    /**
     * Applies the chosen option to each schedule view, then shows the item's title and the bell
     * icon; returning true marks the tap as handled.
     */
    public final boolean onTimeMenuItemSelected(MenuItem menuItem) {
        ViewCollections.run(schedulePicker, (view, i) -> applyTimeOption(menuItem, view, i));
        timeChooser.setText(menuItem.getTitle());
        timeChooser.loadImage(null, R.drawable.bell);
        return true;
    }

    /**
     * The always item clears scheduleActive and hides the view; any other item sets it, shows the
     * view and applies the default weekday schedule when the alert has none. Save is enabled in
     * both cases.
     */
    public final void applyTimeOption(MenuItem menuItem, View view, int index) {
        if (menuItem.getItemId() == R.id.always) {
            scheduleActive = false;
            view.setVisibility(View.GONE);
        } else {
            scheduleActive = true;
            view.setVisibility(View.VISIBLE);
            updateTimezoneLabels();
            // Apply a default schedule if none is set yet
            if (!smartAlert.hasSchedule()) {
                applyDefaultSchedule();
            }
        }
        saveButton.setEnabled(true);
    }

    /**
     * Only when shouldShowTimeZone accepts the lock zone; the short name is taken for the current
     * instant, so it follows daylight-saving changes. Labels are never hidden here.
     */
    public void updateTimezoneLabels() {
        if (DateTimeUtils.shouldShowTimeZone(lockTimeZone)) {
            String text = lockTimeZone.getShortName(System.currentTimeMillis());
            int count = timezoneInfo.size();
            for (int i = 0; i < count; i++) {
                TextView textView = timezoneInfo.get(i);
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With entries on the back stack, pops one and restores the main views, the time chooser only
     * when allowed, and the schedule views only while a schedule is active. With an empty stack
     * the default back behaviour runs.
     */
    @OnClick(2131428727) @Override public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
            ViewCollections.run(module, (view, i) -> view.setVisibility(View.VISIBLE));
            timeChooser.setVisibility(scheduleAllowed ? View.VISIBLE : View.GONE);
            ViewCollections.run(schedulePicker, this::restoreScheduleView);
            String backStackName = ChooseEventFragment.class.getSimpleName();
            boolean chooseEventFound = false;
            // The count was taken before popBackStack, which does not pop at once, so the entry
            // being popped is still scanned; chooseEventShowing is cleared only when no listed
            // entry is the event chooser.
            for (int i = 0; i < backStackCount; i++) {
                if (backStackName.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                    chooseEventFound = true;
                }
            }
            if (!chooseEventFound) {
                chooseEventShowing = false;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a schedule view again after a back press, but only while a schedule is active; save is
     * enabled then as well.
     */
    public final void restoreScheduleView(View view, int index) {
        if (scheduleActive) {
            view.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
            updateTimezoneLabels();
        }
    }

    /**
     * Without an active schedule, all recurrence days are removed so the alert is saved with no
     * schedule. Edit mode updates by rule id, new mode creates. A non-cancelable progress dialog
     * covers the call and is dismissed in doFinally on the main thread.
     */
    @OnClick(R.id.tv_stop_alert) public void save() {
        if (!scheduleActive) {
            if (smartAlert.hasSchedule())
                smartAlert.removeAllRecurrenceDay();
        }

        Single<String> updateRequestObservable;
        if (editMode) {
            log.y("RuleID for smartalert : {}", AugustUtils.asIdentity(smartAlert.getRuleID()));
            updateRequestObservable = AugustAPIClient.updateSmartAlert(smartAlert, smartAlert.getRuleID());
        } else {
            updateRequestObservable = AugustAPIClient.createSmartAlert(smartAlert);
        }

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.saving)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .content(R.string.smart_alerts_setting_up_smart_alert)
                .cancelable(false)
                .show();
        updateRequestObservable.observeOn(MainScheduler.mainThread())
                .doFinally(dialog::dismiss)
                .as(LifecycleBinder.bind(this))
                .subscribe(this::onSaveSucceeded, this::onSaveFailed);
    }

    /**
     * Logs the error and shows a connection error dialog; the screen stays open, so the user can
     * try saving again.
     */
    public final void onSaveFailed(Throwable error) throws Exception {
        log.a("Update smart alert failed with message :", error);
        new MaterialDialog.Builder(this)
                .title(R.string.exception_title)
                .content(R.string.something_bad_connection)
                .positiveText(R.string.ok)
                .build()
                .show();
    }

    /**
     * The response text is not used; with an empty back stack onBackPressed closes the screen.
     */
    public final void onSaveSucceeded(String _successObject) throws Exception {
        onBackPressed();
    }

    /**
     * Hides the main views, the schedule views and the time chooser, builds the fragment, commits
     * it and waits for its alert stream. Each picked alert first goes to onChooseEventError, which
     * pops the chooser and restores the views, then to onAlertLoaded; errors go to errorLogger.
     */
    @OnClick(R.id.choose_event) public void onClickEventChooser() {
        ViewCollections.run(module, (view, i) -> view.setVisibility(View.GONE));
        ViewCollections.run(schedulePicker, (view, i) -> view.setVisibility(View.GONE));
        timeChooser.setVisibility(View.GONE);

        Single.fromCallable(this::createChooseEventFragment)
                .flatMap(this::showChooseEventFragment)
                .observeOn(MainScheduler.mainThread())
                .doOnSuccess(this::onChooseEventError)
                .as(LifecycleBinder.bind(this))
                .subscribe(this::onAlertLoaded, AugustAPIClient.errorLogger);
    }

    /**
     * The back stack name is the fragment's simple class name, the same name
     * isChooseEventFragmentAddedToBackStackByRX and onBackPressed look for.
     */
    public final SingleSource<? extends SmartAlert> showChooseEventFragment(ChooseEventFragment chooseEventFragment) throws Exception {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_choose_event, chooseEventFragment)
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .addToBackStack(ChooseEventFragment.class.getSimpleName())
                .commit();
        chooseEventShowing = true;
        return chooseEventFragment.alertStream();
    }

    /**
     * The chooser is scoped to this screen's device id.
     */
    public final ChooseEventFragment createChooseEventFragment() throws Exception{
        return ChooseEventFragment.newInstance(deviceId);
    }

    /**
     * Called through doOnSuccess for every picked alert, before onAlertLoaded; it pops the chooser
     * from the back stack and restores the main views.
     */
    public final void onChooseEventError(SmartAlert smartAlert) throws Exception {
        onBackPressed();
    }

    public final void onAlertLoaded(SmartAlert smartAlert) throws Exception {
        chooseEventShowing = false;
        log.y("Current smart alert updated {}", AugustUtils.asIdentity(smartAlert.getDeviceID()));

        // A new alert is replaced by the picked one, keeping any schedule already set. In edit
        // mode only the alert type is copied onto the loaded alert.
        // The text and image below come from the picked alert, not from this.smartAlert.
        if (this.smartAlert == null) {
            this.smartAlert = smartAlert;
        } else if (!editMode) {
            if (this.smartAlert.hasSchedule()) {
                smartAlert.setStartTime(this.smartAlert.getStartTime());
                smartAlert.setEndTime(this.smartAlert.getEndTime());
                for (DayOfWeek day : this.smartAlert.getRecurrenceDays()) {
                    smartAlert.addRecurrenceDay(day);
                }
            }
            this.smartAlert = smartAlert;
        } else
            this.smartAlert.setAlertType(smartAlert.getAlertType());
        eventChooser.setText(getString(R.string.prefix_when, smartAlert.getAlertText(this)));
        // Same image choice as in onCreate, using the picked alert.
        if (smartAlert.getAlertType().equals("user")) {
            String userID = smartAlert.getUserID();
            if (userID.equals("anyuser")) {
                eventChooser.loadImage(null, R.drawable.ic_logopad_square_placeholder);
            } else {
                User user = User.getFromDB(userID);
                String url = user != null ? user.getThumbnailUrl() : null;
                eventChooser.loadImage(url, R.drawable.rounded_users_placeholder);
            }
        } else {
            eventChooser.loadImage(null, smartAlert.getAlertDrawable());
        }
        timeChooser.setVisibility(scheduleAllowed ? View.VISIBLE : View.GONE);
        // Save is enabled at once only when the lock has no scheduling; otherwise it waits for
        // showScheduleView with an active schedule or for a time option to be chosen.
        saveButton.setEnabled(!scheduleAllowed);
        // Show the schedule section if a schedule is active
        ViewCollections.run(schedulePicker, this::showScheduleView);
        timeChooser.setEnabled(true);
    }

    /**
     * Shows a schedule view after an event is picked, but only while a schedule is active; save is
     * enabled then as well.
     */
    public final void showScheduleView(View view, int index) {
        if (scheduleActive) {
            view.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
            updateTimezoneLabels();
        }
    }

    @Override public void onDestroy() {
        boolean configurationChanged = isChangingConfigurations();
        log.b("onDestroy() isChangingConfigurations = " + configurationChanged + "; isChooseEventFragmentAddedToBackStackByRX = " + chooseEventShowing);
        // Views are unbound before the superclass teardown.
        AugustUtils.unbindQuietly(butterKnifeUnbinder);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, re-shows the event chooser if it was left on the back stack without
        // this instance having shown it.
        restoreChooseEvent();
    }
}
