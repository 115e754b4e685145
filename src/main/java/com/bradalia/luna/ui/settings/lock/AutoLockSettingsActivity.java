/*
 * Edits a lock's automatic locking: whether it is on, how many seconds it waits, and whether it is
 * instant or timed, with labels switched to auto-close wording when the intent flag asks for it.
 * onCreate opens a Bluetooth connection through openLockConnection, reads the current duration,
 * and hands it to onDialogConfirmed, which stores it in instantMode and timingSeconds and calls
 * updateUi. The switch, the slider and the type dialog only change those two fields and call
 * updateUi; none of them talks to the lock. Only onSaveClick reconnects and writes the fields
 * back, and the save button stays transparent until one of them changes.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.DeviceCapabilityDao;
import unnamed.AugustUtils;
import unnamed.Logger4;
import io.reactivex.Single;
import io.reactivex.Flowable;
import unnamed.SeekBarProgressObservable;
import unnamed.DoorState;
import unnamed.LegacyDialogBuilder;
import unnamed.LockRepository;
import unnamed.LifecycleBinder;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.LoggerProvider;
import unnamed.Snackbar;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import unnamed.RetryConfig;

public class AutoLockSettingsActivity extends BaseActivity implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    public static final Logger4 LOG = LoggerProvider.getLogger(AutoLockSettingsActivity.class);
    /**
     * Only the lock ID travels in the intent; onCreate reloads the Lock from LockRepository with
     * it.
     */
    private static final String LOCK_EXTRAS_KEY = "com.bradalia.lock_extras_key";
    private static final String AUTO_CLOSE_KEY = "auto_close_key";
    /**
     * Slider stops in seconds, from 10 s up to 1800 s (30 minutes); the slider's progress is an
     * index into this array, so it runs from 0 to 11.
     */
    public static final int[] timingSteps = {10, 30, 60, 90, 120, 150, 180, 240, 300, 600, 1200, 1800};

    @BindView(R.id.autoclose_open_warning) TextView autoCloseOpenWarning;
    @BindView(R.id.autolock_enabled_group) Group enabledGroup;
    @BindView(R.id.autolock_enabled_switch) Switch enabledSwitch;
    @BindView(R.id.autolock_save_button) TextView saveButton;
    @BindView(R.id.autolock_settings_timing) SeekBar timingSlider;
    @BindView(R.id.autolock_settings_timing_value) TextView timingValue;
    @BindView(R.id.autolock_settings_type_value) TextView typeValue;
    @BindView(R.id.autolock_when_container) View whenContainer;
    @BindView(R.id.autolock_settings_timing_title) TextView timingTitle;
    @BindView(R.id.autolock_settings_when_title) TextView whenContainerTitle;
    @BindView(R.id.autolock_settings_timing_hint) TextView autoLockSettingsTimingHint;
    @BindView(R.id.toolbar_title) TextView actionbarTitle;
    @BindView(R.id.snackbar_holder) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.autolock_main_message) TextView autolockMainMessage;

    @Inject public LockRepository lockRepository;
    @Inject public DeviceCapabilityDao settingsHelper;

    /**
     * Set by updateUi while it calls setChecked, so onEnabledChecked can tell its own switch
     * changes from the user's.
     */
    public boolean updatingSwitch = false;
    public Lock lock;
    /**
     * Zero means the feature is off; updateUi uses this value to decide between the disabled and
     * enabled layouts.
     */
    public int timingSeconds = 0;
    public boolean instantMode = false;
    public CompositeDisposable disposables = new CompositeDisposable();
    public boolean autoCloseMode = false;
    public LockCapabilities capabilities;

    public static Intent createIntent(Context context, Lock lock, boolean autoClose) {
        return new Intent(context, AutoLockSettingsActivity.class)
                .putExtra(LOCK_EXTRAS_KEY, lock.getID())
                .putExtra(AUTO_CLOSE_KEY, autoClose);
    }

    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autolock_settings_activity);
        ButterKnife.bind(this);
        AppComponent.get().inject(this);

        String id = getIntent().getStringExtra(LOCK_EXTRAS_KEY);
        lock = lockRepository.loadLockById(id);

        autoCloseMode = getIntent().getBooleanExtra(AUTO_CLOSE_KEY, false);
        actionbarTitle.setText(autoCloseMode ? R.string.actionbar_title_autoclose : R.string.actionbar_title_autolock);
        autoCloseOpenWarning.setVisibility(autoCloseMode ? View.VISIBLE : View.GONE);
        enabledSwitch.setText(autoCloseMode ? R.string.autolock_as_autoclose : R.string.autolock_switch_text);
        whenContainerTitle.setText(autoCloseMode ? R.string.autolock_when : R.string.autolock_with);
        showMainMessage(autoCloseMode ? R.string.autolock_not_enabled_autoclose : R.string.autolock_not_enabled);
        applyStatusBarTint(coordinatorLayout.getRootView(), true);

        //hide the save button for now
        saveButton.animate().alpha(0).start();

        // Shown while the initial read runs; onDialogConfirmed dismisses it on success, and the
        // error branch below dismisses it on failure.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Connecting...")
                .content("Just a moment...")
                .progress(true, 100)
                .show();

        capabilities = lock.getCapabilities();

        // The duration arrives as a Pair of (instant flag, seconds), which onDialogConfirmed
        // unpacks into the two state fields.
        disposables.add(openLockConnection()
                .observeOn(MainScheduler.mainThread())
                .flatMap(Lock::getAutoLockDurationRx)
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(
                        dialogResult -> onDialogConfirmed(progressDialog, dialogResult),
                        e -> {
                            // The dialog is dismissed only while the activity still exists, so a
                            // failure that lands after the screen has closed does not touch a dead
                            // window.
                            if (!AugustUtils.isActivityGone(this)) progressDialog.dismiss();
                            onLoadError(e);
                        }));

        // Sets the maximum to the last index (11), so each slider position maps straight to one
        // timingSteps entry.
        timingSlider.setMax(timingSteps.length - 1);
        disposables.add(LifecycleBinder.seekBarChanges(timingSlider)
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onTimingSliderChanged, e -> LOG.error("Error in slider subscription", e)));
    }

    private void onLoadError(Throwable e) throws Exception {
        if (AugustUtils.isActivityGone(this)) return;
        LOG.error("Error while getting autlock info", e);
        Snackbar.make(coordinatorLayout).setTextRes(R.string.autolock_problem_generic).show();
    }

    private void onSaveError(Throwable e) throws Exception {
        LOG.error("Error when setting autolock timing", e);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AugustUtils.disposeQuietly(disposables);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }

    @OnCheckedChanged(R.id.autolock_enabled_switch)
    public void onEnabledChecked(boolean checked) {
        // Ignore changes made by updateUi itself
        if (updatingSwitch) return;
        // Toggling the switch always falls back to timed mode; the user has to pick instant again
        // through the type dialog.
        instantMode = false;
        if (!checked) {
            timingSeconds = 0;
        } else {
            // For a lock that only supports instant locking and has DoorSense turned off, no
            // duration is set here; if timingSeconds was 0, the updateUi call below turns the
            // switch back off and the DoorSense dialog is left to explain why.
            if (lock.autoLockIsInstantOnly() && lock.isDoorSenseDisabled()) {
                showDoorSenseDialog();
            } else {
                // Turning the feature on starts at timingSteps[3], which is 90 seconds.
                timingSeconds = timingSteps[3];
            }
        }
        updateUi();
        showSaveButton();
    }

    public final void showDoorSenseDialog() {
        final ManageDoorSenseDialogFragment dialogFragment = ManageDoorSenseDialogFragment.newInstance(lock);
        new MaterialDialog.Builder(this)
                .title(R.string.instant_only_autolock_warning_dialog_title)
                .content(R.string.instant_only_autolock_warning_dialog_description)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .btnStackedGravity(GravityEnum.END)
                .positiveText(R.string.autolock_instant_dialog_positive)
                .negativeText(R.string.autolock_cancel)
                .onPositive((dialog, which) -> showManageDoorSense(dialogFragment, dialog, which))
                .show();
    }

    public final void showManageDoorSense(ManageDoorSenseDialogFragment dialogFragment, MaterialDialog dialog, DialogAction which) {
        dialogFragment.show(getSupportFragmentManager(), "Manage");
    }

    @Override
    public void onPause() {
        super.onPause();
        lock.closeBLConnection();
    }

    @OnClick(R.id.autolock_save_button)
    public void onSaveClick() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.autolock_saving_dialog_title)
                .content(R.string.autolock_saving_dialog_content)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .show();

        // retryWhen resubscribes the whole chain, so each retry reconnects as well as writes. The
        // BiConsumer passes either the result or the error to onSaveComplete.
        openLockConnection()
                .flatMap(lock -> setAutoLockDuration(lock))
                .retryWhen(new RetryConfig(2, 5, TimeUnit.SECONDS))
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe((dialogResult, throwable) -> onSaveComplete(dialog, dialogResult, throwable));
    }

    @OnClick(R.id.autolock_when_container)
    public void onTypeContainerClick() {
        // Returns without opening the dialog when the current mode supports only one type, because
        // there is nothing to choose.
        if ((autoCloseMode && (lock.autoCloseIsInstantOnly() || lock.autoCloseIsTimedOnly()))
                || (!autoCloseMode && (lock.autoLockIsInstantOnly() || lock.autoLockIsTimedOnly()))) {
            return;
        }
        // A null, INIT or UNKNOWN door state counts as unknown, and instant mode then needs
        // DoorSense set up first.
        DoorState currentDoorState = this.lock.getDoorState();
        final boolean doorStateIsUnknown = currentDoorState == null
                || currentDoorState == DoorState.INIT
                || currentDoorState == DoorState.UNKNOWN;
        new MaterialDialog.Builder(this)
                .title(R.string.autolock_change_when_dialog_title)
                .items(getString(R.string.autolock_type_instant), getString(R.string.autolock_type_timed))
                .itemsColor(getResources().getColor(R.color.dialog_text_light))
                .negativeText(R.string.autolock_cancel)
                .positiveText(R.string.autolock_confirm)
                .itemsCallbackSingleChoice(instantMode ? 0 : 1,
                        (dialog, view, which, text) -> onTypeSelected(doorStateIsUnknown, dialog, view, which, text))
                .show();
    }

    /**
     * Returning true lets the single-choice dialog accept the pick. Choosing instant (index 0)
     * while the door state is unknown opens the DoorSense dialog and leaves instantMode as it was.
     */
    public final boolean onTypeSelected(boolean doorStateIsUnknown, MaterialDialog dialog, View view, int which, CharSequence text) {
        if (which == 0 && doorStateIsUnknown) {
            showDoorSenseDialog();
            return true;
        }
        // The save button appears only when the type actually changes; picking the current type
        // again leaves it hidden.
        boolean newInstantMode = (which == 0);
        if (instantMode != newInstantMode) {
            showSaveButton();
        }
        instantMode = newInstantMode;
        updateUi();
        return true;
    }

    /**
     * Maps the slider index to seconds. For example, progress 4 gives 120 s, and the label reads
     * "2m:00s".
     */
    public final void onTimingSliderChanged(SeekBarProgressObservable.ProgressEvent event) throws Exception {
        int seconds = timingSteps[event.getProgressValue()];
        // Only events of kind 1 redraw the label; every event still updates timingSeconds below.
        if (event.getKind() == 1) {
            int min = seconds / 60;
            int sec = seconds % 60;
            timingValue.setText(String.format("%01dm:%02ds", min, sec));
        }
        // The save button is revealed only when the value differs, so an event that reports the
        // current duration does not offer a save.
        if (timingSeconds != seconds) {
            showSaveButton();
        }
        timingSeconds = seconds;
    }

    public final void showSaveButton() {
        // The button starts at alpha 0 from onCreate; this animates it in once and does nothing
        // after that.
        if (saveButton.getAlpha() < 1.0F) {
            saveButton.animate().alpha(1.0F).start();
        }
    }

    public final void showMainMessage(@StringRes Integer message) {
        autolockMainMessage.setText(message.intValue());
        autolockMainMessage.setVisibility(View.VISIBLE);
    }

    public void updateUi() {
        // Animates the visibility and text changes below inside the coordinator layout's first
        // child.
        TransitionManager.beginDelayedTransition((ViewGroup) coordinatorLayout.getChildAt(0));
        boolean instantMode = this.instantMode;
        int seconds = this.timingSeconds;
        boolean doorSenseAvailable = capabilities.getDoorSense() && !lock.isDoorSenseDisabled();
        // Defaults to index 3 when timingSeconds is not one of the steps. For example, a lock set
        // to 45 s puts the slider at 90 s while the label below still reads "0m:45s".
        int sliderPosition = 3;
        for (int i = 0; i < timingSteps.length; i++) {
            final int step = timingSteps[i];
            if (step == seconds) {
                sliderPosition = i;
            }
        }

        // Disabled layout: the switch is forced off and the group, the type container and the hint
        // are hidden.
        if (seconds == 0) {
            showMainMessage(autoCloseMode ? R.string.autolock_not_enabled_autoclose : R.string.autolock_not_enabled);
            // The guard wraps setChecked because the call fires onEnabledChecked, which would
            // otherwise reset instantMode and timingSeconds.
            updatingSwitch = true;
            enabledSwitch.setChecked(false);
            updatingSwitch = false;
            enabledGroup.setVisibility(View.GONE);
            whenContainer.setVisibility(View.GONE);
            autoLockSettingsTimingHint.setVisibility(View.GONE);
        } else {
            updatingSwitch = true;
            enabledSwitch.setChecked(true);
            updatingSwitch = false;
            enabledGroup.setVisibility(View.VISIBLE);
            whenContainer.setVisibility(View.VISIBLE);
            autoLockSettingsTimingHint.setVisibility(View.VISIBLE);
            // In instant mode the timing title and hint change only when DoorSense is usable;
            // otherwise they keep their earlier text.
            if (instantMode) {
                showMainMessage(R.string.autolock_enabled);
                typeValue.setText(R.string.autolock_type_instant);
                if (doorSenseAvailable) {
                    timingTitle.setText(R.string.autolock_after_open);
                    autoLockSettingsTimingHint.setText(R.string.autolock_instant_hint);
                }
            } else {
                timingTitle.setText(autoCloseMode ? R.string.autoclose_timing_title : R.string.autolock_timing_title);
                typeValue.setText(R.string.autolock_type_timed);
                autoLockSettingsTimingHint.setText(R.string.autolock_timed_hint);
                if (!doorSenseAvailable) {
                    showMainMessage(autoCloseMode ? R.string.autoclose_enabled_message_timed : R.string.autolock_enabled_message_timed_no_doorsense);
                    // When the lock has no DoorSense capability at all (not just disabled), there
                    // is no type choice to offer, so the container and hint are hidden.
                    if (!capabilities.getDoorSense()) {
                        whenContainer.setVisibility(View.GONE);
                        autoLockSettingsTimingHint.setVisibility(View.GONE);
                    }
                } else {
                    showMainMessage(autoCloseMode ? R.string.autoclose_enabled_message_timed : R.string.autolock_enabled_message_timed_doorsense);
                }
            }
            // The slider and the label are set only in the enabled branch, so turning the feature
            // off leaves the last duration showing in the hidden group.
            timingSlider.setProgress(sliderPosition);
            timingValue.setText(String.format("%01dm:%02ds", seconds / 60, seconds % 60));
        }

        // These run last so that a lock supporting only one type overrides the type label set
        // above. In auto-close mode the hint is always hidden, even after the enabled branch shows
        // it.
        if (autoCloseMode) {
            updateAutoCloseType();
            autoLockSettingsTimingHint.setVisibility(View.GONE);
        } else {
            // Non auto-close mode
            updateAutoLockType();
        }
    }

    /**
     * Sets the label only for a lock that supports one auto-close type; otherwise the label
     * updateUi chose stays.
     */
    public final void updateAutoCloseType() {
        if (lock.autoCloseIsTimedOnly()) {
            typeValue.setText(R.string.autolock_type_timed);
        } else if (lock.autoCloseIsInstantOnly()) {
            typeValue.setText(R.string.autolock_type_instant);
        }
    }

    public final void updateAutoLockType() {
        if (lock.autoLockIsTimedOnly()) {
            typeValue.setText(R.string.autolock_type_timed);
        } else if (lock.autoLockIsInstantOnly()) {
            typeValue.setText(R.string.autolock_type_instant);
        }
    }

    /**
     * Reads timingSeconds and instantMode when the connection emits, not when save is clicked, so
     * the values written are the ones current at that moment.
     */
    public final SingleSource<Pair<Boolean, Integer>> setAutoLockDuration(Lock lock) throws Exception {
        return lock.setAutoLockDurationRx(timingSeconds, instantMode);
    }

    /**
     * If the activity is already gone, it returns before dismissing anything. On an error the
     * screen stays open with a snackbar so the user can try again; on success it closes.
     */
    public final void onSaveComplete(MaterialDialog dialog, Pair result, Throwable throwable) throws Exception {
        if (AugustUtils.isActivityGone(this)) return;
        dialog.dismiss();
        if (throwable != null) {
            Snackbar.make(coordinatorLayout).setTextRes(R.string.autolock_save_failed).show();
        } else {
            finish();
        }
    }

    public Single<Lock> openLockConnection() {
        // openBLConnection emits a stream of Lock events. An event that carries a connection error
        // becomes a BluetoothException, so it goes through the same retry path as a timeout.
        return lock.openBLConnection(null)
                .flatMap(lockEvent -> {
                    // The 10-second timeout applies to the wait for each event, and a retry
                    // reopens the connection from the start. filter and firstOrError resolve the
                    // Single with the first Lock whose connection is open, and fail if the stream
                    // ends without one.
                    AugustBluetoothManager.ConnectionError bluetoothConnectionError = lockEvent.getBluetoothConnectionError();
                    return bluetoothConnectionError != null
                            ? Flowable.error(new BluetoothException(bluetoothConnectionError.toString()))
                            : Flowable.just(lockEvent);
                })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryConfig(10, 1750, TimeUnit.MILLISECONDS))
                .filter(Lock::hasOpenBLConnection)
                .firstOrError();
    }

    public final ObservableSource<Pair<Boolean, Integer>> buildSetDurationCompletable(Pair dialogResult) throws Exception {
        // DialogAction.POSITIVE is the "timed" button: it keeps the chosen seconds and writes
        // instant=false. Any other button writes 0, which turns the feature off.
        int timing = dialogResult.second == DialogAction.POSITIVE ? timingSeconds : 0;
        return openLockConnection()
                .flatMap(lock -> lock.setAutoLockDurationRx(timing, false))
                .retryWhen(new RetryConfig(3, 2, TimeUnit.SECONDS))
                .toObservable();
    }

    public final void onSaveSuccess(Pair result) throws Exception {
        finish();
    }

    public final void onDialogConfirmed(MaterialDialog dialog, Pair timingSetting) throws Exception {
        // The Pair read from the lock carries the instant flag first and the duration in seconds
        // second.
        instantMode = (Boolean) timingSetting.first;
        timingSeconds = (Integer) timingSetting.second;

        boolean doorSenseAvailable = capabilities.getDoorSense() && !lock.isDoorSenseDisabled();
        // An instant setting with a duration but no usable DoorSense triggers a prompt. Both of
        // its answers write a new value and then close the screen, through onSaveSuccess or
        // onSaveError.
        if (instantMode && !doorSenseAvailable && timingSeconds > 0) {
            new LegacyDialogBuilder(this)
                    .title(R.string.auto_lock_instantly_long_time_title)
                    .content(R.string.auto_lock_instantly_long_time_message)
                    .positiveText(R.string.autolock_type_timed)
                    .negativeText(R.string.auto_lock_instantly_long_time_cancel)
                    .buttonResults()
                    .flatMap(this::buildSetDurationCompletable)
                    .observeOn(MainScheduler.mainThread())
                    .compose(LifecycleBinder.bindToLifecycle(this))
                    .subscribe(this::onSaveSuccess, this::onSaveError);
        }

        // updateUi runs right away, even while the prompt is open, and the progress dialog is
        // dismissed after the layout is filled.
        updateUi();
        dialog.dismiss();
    }
}
