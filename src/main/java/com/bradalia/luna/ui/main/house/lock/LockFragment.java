/*
 * Shows one lock as a circular button and drives it through a LockConnectionController, turning
 * taps, long presses and connectivity-icon clicks into lock operations and turning controller,
 * remote-status and bus events back into button state, status text and dialogs. onCreate reads the
 * lock and house ids from the arguments and fills the injected fields. onViewCreated obtains
 * activity-scoped view models and wires the button listeners. onResume builds the controller and
 * registers eventSubscriber on the greenrobot bus; onPause undoes both, and onStop ends the
 * usage-metrics session and releases the firmware wake lock. Lock states reach displayLockState
 * through showLockState, onLockStatusOnUi and onLockStateEvent, which compare them with
 * getDisplayedStatus and lastDoorState. Subclasses supply the abstract hooks that load the house,
 * refresh state, record the displayed status and show keypad setup.
 */
package com.bradalia.luna.ui.main.house.lock;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentLockBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.SetupResourcesResponse;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.system.authentication.Authenticator;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModel;
import com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModelFactory;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.MasterCodeSettingActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModel;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity;
import com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdateActivity;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.tallevo.device.core.model.DeviceId;

import kotlin.Unit;

import unnamed.AppComponents;
import unnamed.AppSchedulers;
import unnamed.DeviceLocation;
import unnamed.OperationFinishedEvent;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.CircleAnimationMapper;
import unnamed.CompatCheckAndInstallFirmwareUpdates;
import unnamed.ConnectionType;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import unnamed.FavoriteHouseStore;
import unnamed.FeatureFlags;
import unnamed.ScreenViewTracker;
import unnamed.FirmwareUpdateEvent;
import unnamed.HouseRepository;
import com.google.gson.JsonObject;
import unnamed.LifecycleBinder;
import unnamed.LocationFetcher;
import unnamed.LocationUtils;
import unnamed.LockCapabilitiesRepository;
import unnamed.DoorState;
import unnamed.LockRepository;
import unnamed.LockStateProcessor;
import unnamed.LockUsageMetrics;
import unnamed.MainScheduler;
import unnamed.LockActionType;
import unnamed.ReconnectStatus;
import unnamed.AppFeatureRepository;
import unnamed.Snackbar;
import unnamed.SupportArticle;
import unnamed.TabExitEvent;
import unnamed.TaskScheduler;
import unnamed.UserPromptManager;
import unnamed.LockDialogs;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is both the controller's ConnectionView and its RemoteCallbacks, so
 * createController passes this twice to the LockConnectionController constructor and every
 * callback comes back into the methods below.
 */
public abstract class LockFragment extends BaseFragment implements LockConnectionController.ConnectionView, LockConnectionController.RemoteCallbacks {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(LockFragment.class);

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constant or onCreate finds nothing.
     */
    private static final String SINGLE_LOCK_EXTRA_KEY = "lockmanager.selected.single";
    protected static final String LOCK_ID_EXTRA_KEY = "lockmanager.selected.lockid";
    protected static final String HOUSE_ID_EXTRA_KEY = "com.bradalia.house_extras_key";
    /**
     * Request code handed to startActivityForResult by openLocationSettings.
     */
    protected static final int REQUEST_CODE_LOCATION = 0;

    /**
     * The greenrobot default bus that eventSubscriber is registered on; it is a different object
     * from the imported EventBus that endMetricsSession and onStop post metrics events to.
     */
    public static final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    /**
     * Null until createController succeeds and set back to null in onPause; isSecureModeAvailable
     * and launchKeypadUpdate call it without a check, so they expect a controller to exist.
     */
    public LockConnectionController controller;
    /**
     * Door state last drawn by displayLockState. Each render pass sets it to null and restores it
     * only when something was redrawn, so after a pass with no change the next door state always
     * counts as new.
     */
    public DoorState lastDoorState;

    /**
     * Toggled by onConnectivityIconClicked to choose between bridge-only and Bluetooth-only modes,
     * and reset to false each time the view is created.
     */
    public boolean bridgeMode;

    /**
     * Non-null only while a firmware update is showing progress; acquireWakeLock creates it once
     * and releaseWakeLock releases it and sets the field back to null.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Subscription to the controller's remote status stream, made only for locks with a bridge and
     * disposed in onPause.
     */
    public Disposable subscription;
    /**
     * Guard for createController so only one controller is built per resume; onPause clears it so
     * the next resume can build a fresh one.
     */
    public boolean controllerStarted;

    public String lockId;

    public String houseId;
    public HouseViewModel houseViewModel;

    /**
     * When true, updateUi writes the lock's name into the name text view.
     */
    public boolean singleLock;
    /**
     * Written by updateUi. While it is false, displayLockState keeps the button UNKNOWN and shows
     * the access text instead of any lock state.
     */
    public boolean accessAllowed = true;
    /**
     * Wall-clock milliseconds recorded by touchListener; touchUpTime minus touchDownTime is the
     * hold length compared with longPressDelayMs.
     */
    public long touchDownTime;
    public long touchUpTime;
    public FragmentLockBinding binding;
    // Used to determine when to prompt that they need to update their nest status
    public boolean nestStatusSet;
    // Used to determine if a user has been notified of a firmware update for this lock.
    public boolean firmwareNotified;
    /**
     * Several methods log lock.getID() unconditionally, setStatusText and setStatusTextRes among
     * them, so they may only run once the lock has been set.
     */
    @Nullable
    public Lock lock;

    //To determine if a user has launched keypad update.
    public boolean launchedKeypadUpdate = false;
    /**
     * These collaborators are filled by AppComponent.get().inject(this) in onCreate and are not
     * usable before that call.
     */
    public LockCapabilitiesRepository deviceRepository;
    public HouseRepository nestService;
    public LockRepository lockStatusWatcher;
    public AppFeatureRepository featureFlags;
    public LockStateProcessor connectionManager;
    public LockUsageMetrics metrics;
    public UserPromptManager accessChecker;
    public BrandUrlBuilder intentFactory;
    public Authenticator authenticator;

    /**
     * Lazily read by isRemoteStatusEnabled; null means the flag has not been read yet. It is
     * volatile so a value written on one thread is seen on others; two threads racing here just
     * repeat the same lookup.
     */
    public volatile Boolean cachedLegacyFlag = null;
    /**
     * Lazily read by isGuestManagementV3, with null meaning not yet read; it caches whether the
     * guest management version equals 3.
     */
    public volatile Boolean cachedGuestManagement = null;

    /**
     * Activity-scoped view model obtained in onViewCreated; observeKeypadResources uses it to
     * validate the keypad serial and fetch its setup resources.
     */
    public SetupResourcesViewModel setupResourcesViewModel;
    /**
     * Null until onSetupResources receives a success, then passed to KeypadUpdateActivity by
     * launchKeypadUpdate.
     */
    public SetupResourcesResponse setupResources;
    public AnnouncementAlertViewModel announcementViewModel;
    /**
     * Set by longClickListener when the secure preview starts, read and cleared on ACTION_UP in
     * touchListener, and also cleared by onLockButtonClicked.
     */
    public boolean longPressActive;
    /**
     * Used only by removeDeviceFromCache to obtain the firmware update checker.
     */
    public AppComponents lockClient;

    /**
     * Packs the three arguments into a Bundle sized for exactly three entries and returns a
     * LockFragmentK, since this class is abstract and cannot be created itself.
     */
    public static LockFragment newInstance(String lockId, boolean singleLock, String houseId) {
        Bundle args = new Bundle(3);
        args.putString(LOCK_ID_EXTRA_KEY, lockId);
        args.putBoolean(SINGLE_LOCK_EXTRA_KEY, singleLock);
        args.putString(HOUSE_ID_EXTRA_KEY, houseId);
        LockFragmentK fragment = new LockFragmentK();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called on each resume; it only asks for announcements when the feature is on and the view
     * model exists, which it does only after onViewCreated.
     */
    private void refreshAnnouncementAlert() {
        if (isAnnouncementAlertActive()) {
            announcementViewModel.checkAnnouncementAlert();
        }
    }

    private boolean isAnnouncementAlertActive() {
        return AppFeaturesModel.isAnnouncementAlert() && (announcementViewModel != null);
    }

    /**
     * Set once in showKeypadUpdateIfAvailable so the update dialog appears at most once per
     * fragment instance; unlike firmwareNotified it is not reset in onPause.
     */
    public boolean keypadUpdateShown;  //only used for this instance
    /**
     * Both are written by updateUi and read by displayLockState; accessDetail is only stored on
     * the guest-management-v3 path.
     */
    public String accessMessage = null;
    public String accessDetail = null;
    /**
     * The hold must be longer than this many milliseconds. Down at 1000 and up at 4200 gives 3200,
     * so SECURE runs; up at 3900 gives 2900, so the preview reverts to LOCKED.
     */
    public long longPressDelayMs = 3000;
    /**
     * Kept in a final field so onViewCreated registers the same observer instance each time.
     */
    public final Observer<Resource<House>> houseObserver = this::onHouseChanged;
    /**
     * Created lazily by getLockClickListener so updateUi and onViewCreated always attach the same
     * instance.
     */
    public View.OnClickListener clickListener;
    /**
     * Fires after the platform's long-press timeout, well before longPressDelayMs, so it only
     * previews secure mode; the operation itself is decided on release in touchListener. Returning
     * true consumes the long click, so the platform does not also perform a click on release and
     * onLockButtonClicked does not run.
     */
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!isSecureModeAvailable()) {
                return false;
            }

            // The button view and the subclass's record of the status are both set so
            // getDisplayedStatus agrees with what is drawn; the text uses a closed door because
            // isSecureModeAvailable has just required one.
            binding.lockButton.setLockStatus(Lock.LockStatus.PENDING_SECURE);
            setLockButtonStatus(Lock.LockStatus.PENDING_SECURE);
            setStatusText(binding.lockButton.getLockAndDoorStateAnimationFinder().getLockStatusText(Lock.LockStatus.PENDING_SECURE, DoorState.CLOSED, getContext()));
            longPressActive = true;
            return true;
        }
    };

    /**
     * Tracks press duration for the secure long press; any return value other than false would
     * stop the button's own click and long-click detection.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isSecureModeAvailable()) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Start of the hold, compared with touchUpTime on release.
                    touchDownTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    touchUpTime = System.currentTimeMillis();
                    if (longPressActive) {  //this is true if we entered LongPress in LongClickListener
                        // Secure availability is checked again at release because the lock or door
                        // may have changed during the hold.
                        if (((touchUpTime - touchDownTime) > longPressDelayMs) && isSecureModeAvailable()) {
                            controller.performOperation(LockActionType.SECURE);
                        } else {
                            //TODO: how to check if NOT secure mode? ideally state should be UNKNOWN
                            binding.lockButton.setLockStatus(Lock.LockStatus.LOCKED);
                            // The preview could only start from LOCKED with a closed door, so a
                            // hold that is too short restores exactly that state on the button,
                            // the subclass record and the text.
                            setLockButtonStatus(Lock.LockStatus.LOCKED);
                            setStatusText(binding.lockButton.getLockAndDoorStateAnimationFinder().getLockStatusText(Lock.LockStatus.LOCKED, DoorState.CLOSED, getContext()));
                        }
                    }
                    //else --> happens in onClick
                    longPressActive = false;
                }
            }
            return false;  //Allow the UI to handle this too.
        }
    };

    @Override
    public void showAccessState(boolean allowed, String message, String detail) {
        updateUi(allowed, message, detail);
    }

    /**
     * Only keypads that support OTA v2 need setup resources. The observer is tied to the view
     * lifecycle owner, so it stops when the view is destroyed, and each result goes to
     * onSetupResources.
     */
    public final void observeKeypadResources(Lock lock) {
        if (!lock.keypadSupportsOtaV2()) {
            return;
        }

        Keypad keypad = lock.getKeypad();
        setupResourcesViewModel.validateSerialNumber(keypad.getSerial(), false);

        setupResourcesViewModel.getSetupResources().observe(getViewLifecycleOwner(), setupResources -> {
            onSetupResources(setupResources);
        });
    }

    /**
     * Handles OperationFinishedEvent from the bus. If no controller exists it tries to build one;
     * createController can still leave it null when the lock or its capabilities are missing,
     * hence the second null check before cancelling.
     */
    public void onAutoUnlock(OperationFinishedEvent event) {

        if (event == null) {
            LOG.error("Received null AutoUnlockEvent");
            return;
        }

        if (controller == null) {
            LOG.warn("seamlessController is null, cannot process AutoUnlockEvent: {}", event);
            createController();
        }
        if (controller != null) {
            controller.cancel();
        }
    }

    public void onLockStateEvent(Lock.LockStatus lockStatus, DoorState doorState, boolean isRemote) {

        // Runs on the main thread, via onLockStatusOnUi, and expects lock to be set because it
        // logs lock.getID().
        LOG.debug("[Circle.state] {} onEvent isRemoteEvent:{} {}/{}", AugustUtils.asIdentity(lock.getID()), isRemote, lockStatus, doorState);
        //--- No master code: this operation requires the master code to be set.
        if (lockStatus == Lock.LockStatus.NO_MASTER_CODE) {
            // Each special status gets its own dialog whose action opens the matching screen;
            // NO_MASTER_CODE and NOT_HANDED are separate values, so at most one of these two fires
            // per event.
            dialogs.showResetDialog(this::openMasterCodeSettings);
        }
        //----- Lock is not handed
        if (lockStatus == Lock.LockStatus.NOT_HANDED) {
            dialogs.showDeleteDialog(this::retryKeypadSetup);
        }

        //------ Lock requires calibration: This Operation requires calibration.
        if (!dialogs.isConfirmDialogShowing() && (lockStatus == Lock.LockStatus.NEEDS_CALIBRATION || lockStatus == Lock.LockStatus.AMBIGUOUS_POSITION) && lock.requiresCalibration()) {
            // The calibration dialog is skipped while a confirm dialog is already up, so repeated
            // events do not stack dialogs, and it only appears if the lock itself reports it needs
            // calibration.
            dialogs.showConfirmDialog(this::openCalibration);
        }

        if (!isRemote) {
            // Only local (BLE) events can finish the user's pending action; a remote event with
            // the target state leaves pendingAction in place.
            clearPendingActionOnState(lockStatus);
        }

        //Now decide what to show on screen
        if (isRemoteStatusEnabled()) {
            // With enhanced logic on, connectionManager merges BLE and WiFi reports and the merged
            // state is drawn, not the raw event. Without it the raw state is posted to the UI
            // thread.
            ConnectionType src = isRemote ? ConnectionType.WIFI : ConnectionType.BLE;
            connectionManager.handleEvent2(lockStatus, doorState, src);
            displayLockState(connectionManager.getLockStatus(), connectionManager.getDoorState());
        } else {
            requireActivity().runOnUiThread(() -> {
                displayLockState(lockStatus, doorState);
            });
        }
    }

    /**
     * Called from eventSubscriber for every FirmwareUpdateEvent; refreshState runs before the
     * device filter, so events for other devices still trigger a refresh.
     */
    public void onFirmwareUpdateEvent2(FirmwareUpdateEvent updateEvent) {

        if (lock == null) {
            return;
        }

        //Try to fix firmware version for case just updated firmware and caches are out of sync.
        refreshState();

        //Not for us
        if (!updateEvent.deviceId.equalsIgnoreCase(lock.getID()) || AugustUtils.isFragmentGone(this)) {
            return;
        }

        //update is done?
        if (updateEvent.status.isFinished()) {
            // A finished update hides the progress bar and lets the wake lock go after a delay
            // rather than at once.
            dialogs.dismissInfoDialog();
            if (binding != null) {
                binding.firmwareProgressLayout.setVisibility(View.GONE);
                releaseWakeLock(false);

                switch (updateEvent.state) {
                    case Success:
                        LOG.info("Showing the firmware update success dialog");
                        // Only a success resets the step tracker here; for Skipped it is reset
                        // later if the user dismisses the dialog.
                        resetFirmwareProgress(updateEvent);
                        dialogs.showNoticeDialog();
                        break;
                    case NoUpdateNeeded:
                        break;
                    case NotFinished:
                        LOG.warn("Inside onFirmwareUpdateEvent, FirmwareUpdateEvent.isDone() = true BUT result = NotFinished. Something is fishy. Perhaps we forgot to set the result? Or maybe the progress.Calculator is malfunctioning");
                        break;
                    case Failed:
                        LOG.info("Showing the firmware update failed dialog");
                        dialogs.showAlertDialog();
                        break;
                    case Skipped:
                        // Marking the lock as notified stops later progress events from showing
                        // the learn-more dialog. The first dialog action calls onFirmwareSkipped,
                        // which removes the device from the cache and advances the step; the
                        // second only resets progress.
                        firmwareNotified = true;
                        dialogs.showTwoButtonDialog(this::onFirmwareSkipped, () -> dismissFirmwareResult(updateEvent));
                        break;
                    default:
                        LOG.warn("LockManagerFragment doesn't know how to handle firmware update result '{}'", updateEvent.state);
                        break;
                }
            }
        } else {
            //check if it's time to enforce the update
            if (AppFeaturesModel.enforceOTA() && AppPreferences.isFirmwareUpdateMandatory(lock.getID())) {
                // An enforced, mandatory update for this lock opens LockUpdateActivity instead of
                // showing progress here.
                startActivity(LockUpdateActivity.createIntent(getActivity(), lock.getID()));
                return;
            }
            if (!firmwareNotified) {
                // Shown once until firmwareNotified is cleared again by onPause or
                // resetFirmwareProgress.
                dialogs.showLearnMoreNeutralDialog(this::openFirmwareUpdate);
                firmwareNotified = true;
            }
            binding.firmwareProgressLayout.setVisibility(View.VISIBLE);

            // The status progress is scaled by 100 and floored to match a bar whose maximum is
            // 100; a progress of 0.456 becomes 45.6 and then 45.
            float progress = updateEvent.status.getProgress() * 100;
            int lockProgress = (int) Math.floor(progress);

            LOG.trace("Setting firmware update progress bar to {}%", lockProgress);
            binding.firmwareProgressBar.setMax(100);
            binding.firmwareProgressBar.setProgress(lockProgress);

            updateFirmwareProgressText(updateEvent);
            // acquireWakeLock does nothing when a lock is already held, so calling it on every
            // progress event is harmless.
            acquireWakeLock();
        }
    }

    @Override
    public void onNoConnection() {

        //TODO: Check if can clean up
        Lock.LockStatus lockStatus = Lock.LockStatus.UNKNOWN;
        DoorState doorState = DoorState.UNKNOWN;
        // displayLockState does not change the text when the status is UNKNOWN and the door was
        // already UNKNOWN, so the text is set explicitly afterwards to be sure it matches.
        displayLockState(lockStatus, doorState);
        String statusText = binding.lockButton.getLockAndDoorStateAnimationFinder().getLockStatusText(lockStatus, doorState, getActivity());
        setStatusText(statusText);
    }

    public void onTabExit(TabExitEvent event) {

        // Pausing, rather than ending, keeps the session so it can continue after the tab is
        // revisited.
        if (metrics != null) {
            if (metrics.isSessionActive()) {
                metrics.pauseSession();
            }
            return;
        }
        LOG.error("Error - metrics are null!");
    }

    public final View.OnClickListener getLockClickListener() {
        // The lambda is created once and reused, so clickListener is the same object on each call.
        if (clickListener == null) {
            clickListener = (v -> onLockButtonClicked(v));
        }
        return clickListener;
    }

// region Firmware
    public final void releaseWakeLock(boolean now) {
        if (wakeLock != null) {
            LOG.debug("Releasing wake lock for firmware update: immediately={}", now);
            // The immediate release is used from onStop; the delayed one after a finished update
            // keeps the device awake a little longer.
            if (now) {
                wakeLock.release();
            } else {
                // Release after a 10 second delay.
                PowerManager.WakeLock lock = wakeLock;
                new Handler().postDelayed(() -> lock.release(), 10000);
            }

            wakeLock = null;
        }
    }

    public final void resetFirmwareProgress(FirmwareUpdateEvent updateEvent) {
        // The notified flag is always cleared, even when the tracker itself is kept. With a
        // tracked total of 4, an event with total 3 replaces the tracker while an event with total
        // 4 keeps it.
        firmwareNotified = false;

        // Only reset when the tracked progress has a higher total than this event.
        if (firmwareProgress.total <= updateEvent.total)
            return;

        firmwareProgress = new FirmwareUpdateEvent();
    }

    public final void clearPendingAction() {
        pendingAction = null;
    }

    public final void acquireWakeLock() {
        // Creates and acquires at most one lock, a full wake lock tagged for the firmware update;
        // getContext must be non-null, so the fragment must be attached.
        if (wakeLock == null) {
            LOG.debug("Acquiring wake lock for firmware update");
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Acme Firmware Update");
            wakeLock.acquire();
        }
    }

    public final void endMetricsSession(String reason, boolean finishMetrics) {
        // The end event is posted only for an active session; finishMetrics true also ends the
        // session, while false leaves it open, as the NotAuthorized path in updateUi does.
        if (metrics != null) {
            metrics.setEndReason(reason);
            if (metrics.isSessionActive()) {
                EventBus.post(metrics.buildEndSessionEvent());
            }
            if (finishMetrics) {
                metrics.endSession();
            }
        }
    }

    @Override
    public void onLockFailure(Lock.LockStatus lockStatus, RemoteLockStatus remoteLockStatus, Lock lock, boolean isRemote) {

        Activity act = getActivity();
        // Nothing is drawn once the activity is gone or finishing.
        if (act == null || act.isFinishing()) {
            return;
        }

        // Local failures other than a jam show UNKNOWN and may show the WiFi module dialog, which
        // reads remoteLockStatus, so that argument must be non-null here. Remote failures and jams
        // go to resetToUnknown, which also shows the offline dialog.
        if (!isRemote && lockStatus != Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED) {
            if (remoteLockStatus.hasCommunicationIssues() && act instanceof HouseActivity) {
                ((HouseActivity) act).showWifiModuleIssueDialog(false, true);
            }
            Lock.LockStatus lockStatus1 = Lock.LockStatus.UNKNOWN;
            DoorState doorState1 = DoorState.UNKNOWN;
            displayLockState(lockStatus1, doorState1);
            String statusText = binding.lockButton.getLockAndDoorStateAnimationFinder().getLockStatusText(lockStatus1, doorState1, act);
            setStatusText(statusText);
        } else {
            resetToUnknown();
        }

    }

    @Override
    public void clearErrorMessage(String message) {
        // The message replaces whatever status text is shown.
        setStatusText(message);
    }


    public final void fetchNestStatus(LockActionType pendingAction, House house) {
        // The lookup result is handled on the main thread and the subscription is disposed at
        // ON_DESTROY; the status it returns goes to showNestPrompt together with the action that
        // just finished.
        nestService.getNestId(house)
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(nestStatus -> showNestPrompt(pendingAction, house, nestStatus),
                        ex -> LOG.error("Error fetching Nest status", ex));
    }

    public final void setStatusTextRes(@StringRes int resId) {
        // The resolved string is logged before it is set; lock must be non-null for the log line.
        LOG.debug("[Circle.text] {} set {}", AugustUtils.asIdentity(lock.getID()), getString(resId));
        binding.lockStatusTextview.setText(resId);
    }

    public final void setStatusText(String text) {
        LOG.debug("[Circle.text] {} set {}", AugustUtils.asIdentity(lock.getID()), text);
        binding.lockStatusTextview.setText(text);
    }

    public final void maybeRequestLocationPermission(DeviceLocation entry) {
        // The dialog, whose action opens the location settings, appears only for an active entry,
        // an attached activity and location services switched on.
        if (entry.isActive() && getActivity() != null && LocationUtils.isLocationEnabled(getActivity())) {
            dialogs.showSupportDialog(this::openLocationSettings);
        }
    }

    public void updateConnectivityIndicator() {
        // The lock counts as offline when accessChecker can show its connect prompt; only that
        // case shows the indicator.
        if (isLockOffline()) {
            binding.oldConnectivityIndicator.setVisibility(View.VISIBLE);
            //TODO: support disconnected VS offline state
            binding.oldConnectivityIndicator.setImageResource(R.drawable.ic_connectivity_not_connected);
        } else {
            binding.oldConnectivityIndicator.setVisibility(View.GONE);
        }
    }

    public final void showKeypadUpdateIfAvailable(Lock lock) {

        // A guest returns before the container is touched, so its visibility is whatever it was
        // before.
        if (binding == null) {
            return;
        }

        //don't show the button or prompt to a guest for this lock -- only the owner will install the update
        if (User.currentUser().isGuestForLock(lock)) {
            return;
        }
        //is update available?
        if (!User.currentUser().getPendingUpdates().containsKey(lock.getKeypad().getID())) {
            LOG.debug("There is no update available for the keypad");
            binding.keypadUpdateAvailableContainer.setVisibility(View.GONE);
            return;
        }

        LOG.info("There is an update available for {}'s keypad, {}. Displaying button",
                AugustUtils.asIdentity(lock.getID()),
                AugustUtils.asIdentity(lock.getKeypad().getID()));

        // Resources are requested before the button is shown, so setupResources may already be
        // loaded by the time the user taps it.
        observeKeypadResources(lock);
        binding.keypadUpdateAvailableContainer.setVisibility(View.VISIBLE);
        binding.keypadUpdateAvailableContainer.setOnClickListener(v -> onKeypadUpdateClicked(v));

        if (keypadUpdateShown) {
            return;
        } // don't keep showing this dialog

        keypadUpdateShown = true;

        // don't show the dialog if they are skipping this update for now
        if (AppPreferences.isKeypadUpdateDialogShown(lock.getKeypad()) && !lock.keypadSupportsOtaV2()) {
            return;
        }
        if (lock.keypadSupportsOtaV2()) {
            dialogs.showUpdateDialog(this::onKeypadUpdateRetry, () -> {
                AppPreferences.setKeypadUpdateDialogShown(lock.getKeypad(), true);
                return Unit.INSTANCE;
            });
        } else {
            dialogs.showUpdateLaterDialog(this::retryKeypadUpdate, () -> {
                AppPreferences.setKeypadUpdateDialogShown(lock.getKeypad(), true);
                return Unit.INSTANCE;
            });
        }
    }

    public final void clearPendingActionOnState(Lock.LockStatus lockStatus) {

        // if we just finished a pending operation, clear out the pending action
        if (pendingAction == null)
            return;

        // The pending action is cleared only when the reported status is its target: LOCK needs
        // LOCKED, UNLOCK needs UNLOCKED and SECURE needs SECURE; any other pair leaves it pending.
        switch (pendingAction) {
            case LOCK:
                if (lockStatus == Lock.LockStatus.LOCKED) {
                    clearPendingAction();
                }
                break;
            case UNLOCK:
                if (lockStatus == Lock.LockStatus.UNLOCKED) {
                    clearPendingAction();
                }
                break;
            case SECURE:
                if (lockStatus == Lock.LockStatus.SECURE) {
                    clearPendingAction();
                }
                break;
            default:
                // no-op
                break;
        }
    }

    public final void displayLockState(@NonNull Lock.LockStatus lockStatus, @NonNull DoorState doorState) {

        // Returns without drawing once the activity is gone.
        if (AugustUtils.isActivityGone(getActivity())) {
            return;
        }

        // Both setup problems blank the button to UNKNOWN and show a fixed message, taking
        // priority over access and lock state.
        if (lockStatus == Lock.LockStatus.NO_MASTER_CODE) {
            binding.lockButton.setLockStatus(Lock.LockStatus.UNKNOWN);
            setStatusTextRes(R.string.lock_state_no_master_code);
            return;
        }
        if (lockStatus == Lock.LockStatus.NOT_HANDED) {
            binding.lockButton.setLockStatus(Lock.LockStatus.UNKNOWN);
            setStatusTextRes(R.string.lock_state_not_handed);
            return;
        }

        // Version 3 shows accessMessage alone, while earlier versions fall back to accessDetail
        // when there is no message and leave the text unchanged when both are null.
        if (AppFeaturesModel.guestManagementVersion() == 3) {
            if (!accessAllowed) {
                binding.lockButton.setLockStatus(Lock.LockStatus.UNKNOWN);
                setStatusText(accessMessage);
                return;
            }
        } else { // guest management v1 /v2
            if (!accessAllowed) {
                binding.lockButton.setLockStatus(Lock.LockStatus.UNKNOWN);
                if (accessMessage != null) {
                    setStatusText(accessMessage);
                } else if (accessDetail != null) {
                    setStatusText(accessDetail);
                }
                return;
            }
        }

        // Both current values are captured before setLockButtonStatus(null) and lastDoorState =
        // null clear them below.
        final Lock.LockStatus currentLockStatus = getDisplayedStatus();
        final DoorState currentDoorState = lastDoorState;

        // this is just UI stuff refactored to be common
        if (lockStatus == Lock.LockStatus.PENDING_LOCKED) {
            // Pending states are drawn with the in-progress animations, so the comparisons below
            // only see LOCKING or UNLOCKING.
            lockStatus = Lock.LockStatus.LOCKING;
        }
        if (lockStatus == Lock.LockStatus.PENDING_UNLOCKED) {
            lockStatus = Lock.LockStatus.UNLOCKING;
        }

        // A stale report opposite to the running operation is dropped: with UNLOCKING on screen, a
        // LOCKED event returns here and the button keeps animating.
        if (currentLockStatus == Lock.LockStatus.UNLOCKING && lockStatus == Lock.LockStatus.LOCKED) {
            return;  //ignore transitions to Locked when we're trying to unlock.
        } else if (currentLockStatus == Lock.LockStatus.LOCKING && lockStatus == Lock.LockStatus.UNLOCKED) {
            return;  //ignore transitions to Unlocked when we're trying to lock.
        } else {
            setLockButtonStatus(null);
            lastDoorState = null;
            boolean updateStatus = false;
            LOG.debug("[Circle.state] {} Displaying state {}/{}", AugustUtils.asIdentity(lock.getID()), lockStatus, doorState);
            // lastDoorState has already been cleared, so returning here means the next event
            // always redraws the door.
            if (binding == null) {
                LOG.debug("Cannot display lock status because binding is not initialized");
                return;
            }

            if (doorState != currentDoorState) {
                updateStatus = true;
                binding.lockButton.setDoorState(doorState);
            }

            // Every rendered status is passed to metrics, including unchanged and UNKNOWN ones.
            if (metrics != null) {
                metrics.onLockStatus(lockStatus);
            }

            // An unchanged, UNKNOWN or fetching status leaves the animation alone, but LOCKED or
            // UNLOCKED still re-enables the button that onLockButtonClicked disabled.
            if (lockStatus == currentLockStatus || lockStatus == Lock.LockStatus.UNKNOWN || lockStatus == Lock.LockStatus.FETCHING_STATUS) {
                //we're not doing anything.
                // Since we ignored the intermediate event, we need to reset to the non-wrong state: Locked or Unlocked.
                if (lockStatus == Lock.LockStatus.LOCKED || lockStatus == Lock.LockStatus.UNLOCKED) {
                    binding.lockButton.setEnabled(true);
                }
            } else {
                updateStatus = true;
                binding.lockButton.setLockStatus(lockStatus);
                // The button stays disabled through LOCKING, UNLOCKING and SECUREING so extra taps
                // are ignored until a final state arrives.
                if (lockStatus != Lock.LockStatus.LOCKING && lockStatus != Lock.LockStatus.UNLOCKING && lockStatus != Lock.LockStatus.SECUREING) {
                    binding.lockButton.setEnabled(true);
                }
            }

            if (updateStatus) {
                // Text, subclass status and lastDoorState are written together, only when
                // something was redrawn.
                String status = binding.lockButton.getLockAndDoorStateAnimationFinder().getLockStatusText(lockStatus, doorState, requireContext());
                setStatusText(status);
                setLockButtonStatus(lockStatus);
                lastDoorState = doorState;
            }
        }

    }

    @Override
    public void saveLockState(Lock lock, Boolean xyz) { //todo: rename forget/disassociate?
        // An existing entry for this lock is reused, and a new one is created the first time.
        DeviceLocation entry = DeviceLocation.findByLockId(lock.getID());
        if (entry == null) {
            LOG.debug("Saving location of {} for the first time.", AugustUtils.asIdentity(lock.getID()));
            entry = new DeviceLocation(lock);
        }

        // When the flag is true and the entry is active, the entry is cancelled with the reason
        // cameHome and a broadcast is sent to cancel pending lock operations.
        if (xyz && entry.isActive()) {
            entry.cancel("cameHome");
            // cancel any pending operations
            if (getActivity() != null)
                getActivity().sendBroadcast(new Intent("com.bradalia.luna.LockOperation.Cancel"));
        }

        entry.save();
        maybeRequestLocationPermission(entry);

        if (!entry.isActive()) {
            DeviceLocation savedEntry = entry;
            // entry is reassigned above, so the lambda needs the effectively final copy
            // savedEntry; when the location arrives the entry is updated, given the coordinates
            // and saved again.
            LocationFetcher.getInstance().requestLocation(getContext(), 101)
                    .subscribe(location -> {
                        LOG.debug("Saving location of {}", AugustUtils.asIdentity(lock.getID()));
                        savedEntry.update();
                        savedEntry.setLocation(location.getLatitude(), location.getLongitude());
                        savedEntry.save();
                    }, ex -> LOG.error("Error determining the location of {}.",
                            AugustUtils.asIdentity(lock.getID()), ex));
        }

    }

    public final void resetToUnknown() {
        // Unlike onNoConnection, this path also shows the offline dialog; the text is then set
        // explicitly for the same reason as there.
        dialogs.showOfflineDialog();

        Lock.LockStatus lockStatus = Lock.LockStatus.UNKNOWN;
        DoorState doorState = DoorState.UNKNOWN;
        displayLockState(lockStatus, doorState);
        String statusText = binding.lockButton.getLockAndDoorStateAnimationFinder().getLockStatusText(lockStatus, doorState, getActivity());
        setStatusText(statusText);
    }
    /**
     * Hooks each subclass must provide: onHouseLoaded receives houses from onHouseChanged, and
     * setLockButtonStatus and getDisplayedStatus hold the status that displayLockState compares
     * against.
     */
    public abstract void onHouseLoaded(@NonNull House house);
    public abstract void refreshState();
    public abstract void setLockButtonStatus(@Nullable Lock.LockStatus lockStatus);
    public abstract Lock.LockStatus getDisplayedStatus();

    public final void removeDeviceFromCache() {
        // remove the device now that this user "skipped" it
        DeviceId id = DeviceId.forLock(lockId);
        CompatCheckAndInstallFirmwareUpdates
                .obtain(lockClient)
                .startCheck(id, false);

    }

    @Override
    public void showLockState(Lock.LockStatus lockStatus, DoorState doorState, boolean isRemote) {
        //TODO: Check if can clean up
        TaskScheduler.runOnMainThread(() -> onLockStatusOnUi(lockStatus, doorState, isRemote));
    }

    public final void launchKeypadUpdate() {
        // The controller is cancelled before leaving the screen so the lock button does not keep
        // operating in the background.
        controller.cancel(); // prevent lock button from doing something in the background
        Keypad keypad = lock.getKeypad();
        // Older keypads go to KeypadFirmwareUpdateActivity; OTA v2 keypads go to
        // KeypadUpdateActivity with the serial, firmware version and setupResources, which stays
        // null until onSetupResources succeeds.
        if (!lock.keypadSupportsOtaV2()) {
            startActivity(KeypadFirmwareUpdateActivity.createIntent(requireActivity(), keypad));
        } else {
            Intent intent = KeypadUpdateActivity
                    .createIntent(requireActivity(), lock.getID(), keypad.getSerial(),
                            keypad.getFirmwareVersion(), false, setupResources);
            ActivityOptions options = ActivityOptions
                    .makeCustomAnimation(requireActivity(), R.anim.fade_up_in, R.anim.fade_up_out);
            launchedKeypadUpdate = true;
            startActivity(intent, options.toBundle());
        }
    }

    /**
     * Step tracker for multi-part updates: updateFirmwareProgressText adopts any event with a
     * larger total, and current counts the finished parts.
     */
    public FirmwareUpdateEvent firmwareProgress = new FirmwareUpdateEvent();

    public final void advanceFirmwareProgress() {
        // current never passes total minus 1, so the displayed step current + 1 stops at total.
        // With total 3 the display goes 1/3, 2/3, 3/3 and then stays; totals below 2 never
        // advance.
        if (firmwareProgress.total >= 2 && (firmwareProgress.current + 1 != firmwareProgress.total))
            firmwareProgress.current++;
    }

    public void onConnectivityIconClicked() {
        if (controller != null) {
            // In seamless mode the icon only opens an info dialog and the mode is not toggled.
            if ((controller.getConnectionMode() == LockConnectionController.ConnectionMode.Seamless)) {
                dialogs.showLearnMoreConfirmDialog(this::openSeamlessInfo);
                return;
            }
            if (!isLockOffline()) {
                // Only an online lock can switch between bridge and Bluetooth; each click flips
                // the mode and redraws the icon.
                bridgeMode = !bridgeMode;
                if (bridgeMode) {
                    binding.oldConnectivityIndicator.setImageResource(R.drawable.ic_connectivity_connected);
                } else {
                    binding.oldConnectivityIndicator.setImageResource(R.drawable.ic_connectivity_not_connected);
                }
                binding.oldConnectivityIndicator.setClickable(true);
                binding.oldConnectivityIndicator.setVisibility(View.VISIBLE);

                ScreenViewTracker.trackBridgeToggle(bridgeMode);

                LOG.debug("User toggled Bridge mode. Now " + (bridgeMode ? "using bridge" : "using bluetooth"));

                if (bridgeMode && (lock != null)) {
                    // Switching to the bridge refreshes the state and ends the current metrics
                    // session with the reason ToRemoteOperation.
                    controller.setConnectionMode(LockConnectionController.ConnectionMode.OnlyBridge);
                    refreshState();
                    endMetricsSession("ToRemoteOperation", true);
                } else {
                    // This branch logs lock.getID(), so it expects lock to be set, and it asks the
                    // user to tap to connect over Bluetooth.
                    controller.setConnectionMode(LockConnectionController.ConnectionMode.OnlyBluetooth);
                    LOG.debug("Opening bluetooth connection to {} because the user no longer wants to use the bridge", AugustUtils.asIdentity(lock.getID()));
                    setStatusTextRes(R.string.lock_state_tap_to_connect);
                }
            } else {
                // For an offline lock the connect prompt is offered, and the indicator is
                // refreshed only if the prompt was actually shown.
                boolean didShow =
                        accessChecker.showConnect20Prompt(getActivity(), lock);
                if (didShow) {
                    updateConnectivityIndicator();
                }
            }
        }
    }

    /**
     * Creates and starts the lock connection controller for the current lock, once per resume.
     */
    public final void createController() {
        // Returns without a controller when the lock or its capabilities are missing or one was
        // already built this resume.
        if ((lock == null) || (lock.getCapabilities() == null) || controllerStarted) {
            return;
        }
        // The flag is set before construction, so any later call before onPause returns at the
        // check above.
        controllerStarted = true;

        controller = new LockConnectionController(lock, this, this);
        controller.setMetricsListener(metrics);

        controller.updateWithChosenLock(lock);

        if (lock.hasBridge()) {
            // Remote status is only streamed for locks with a bridge; each status goes to
            // onRemoteStatus.
            subscription = controller.observeRemoteStatus()
                    .subscribe(this::onRemoteStatus);
        }
    }

    /** Shows the firmware progress as step/total when the total is known. **/
    public final void updateFirmwareProgressText(FirmwareUpdateEvent updateEvent) {
        // The event with the largest total seen becomes the tracker: tracked total 0 and an event
        // with total 3 and current 0 gives the arguments 1 and 3, while totals below 2 show the
        // unknown-progress text.
        if (updateEvent.total > firmwareProgress.total) {
            firmwareProgress = updateEvent;
        }

        String progressText;
        if (firmwareProgress.total < 2) {
            progressText = getString(R.string.firmware_progress_unknown);
        } else {
            progressText = getString(R.string.firmware_progress, firmwareProgress.current + 1, firmwareProgress.total);
        }

        binding.firmwareProgressText.setText(progressText);
    }

    public final boolean isGuestManagementV3() {
        // The version is read from featureFlags once and cached; later changes to the flag are not
        // picked up.
        if (cachedGuestManagement == null) {
            cachedGuestManagement = featureFlags.get(FeatureFlags.INSTANCE.getGuestManagementVersion())
                    .intValue() == 3;
        }
        return cachedGuestManagement;
    }

    public final void updateUi(boolean allowLock, String message, String detail) {

        LOG.debug("Updating the UI for lock {}", AugustUtils.asIdentity(lock.getID()));

        if (getActivity() != null && lock != null) {
            // Version 3 stores the detail as well and hides the button frame and battery; a
            // non-null detail wins over the message and shows a warning image, otherwise the
            // message is shown with the task-list image.
            if (isGuestManagementV3()) {
                accessAllowed = allowLock;
                accessMessage = message;
                accessDetail = detail;
                if (allowLock) {
                    binding.lockButton.setOnClickListener(getLockClickListener());
                } else {
                    binding.lockButton.setOnClickListener(null);
                    binding.lockButton.setLockStatus(Lock.LockStatus.UNKNOWN);
                    if (metrics != null) {
                        // Passing false leaves the session open rather than ending it.
                        endMetricsSession("NotAuthorized", false);
                    }
                    binding.lockButtonFrame.setVisibility(View.GONE);
                    binding.batteryIndicator.setVisibility(View.GONE);
                    if (detail != null) {
                        dialogs.dismissConfirmDialog();
                        binding.noAccessImage.setImageResource(R.drawable.ic_warning);
                        binding.noAccessImage.setVisibility(View.VISIBLE);
                        setStatusText(detail);
                    } else if (message != null) {
                        LOG.debug("NextAccessTime text :");
                        binding.noAccessImage.setImageResource(R.drawable.ic_circle_task_list);
                        binding.noAccessImage.setVisibility(View.VISIBLE);
                        setStatusText(message);
                    }
                }

            } else {
                // Earlier versions keep the button frame visible; without a message they show the
                // not-your-key text.
                accessAllowed = allowLock;
                accessMessage = message;
                if (allowLock) {
                    binding.lockButton.setOnClickListener(getLockClickListener());
                } else {
                    binding.lockButton.setOnClickListener(null);
                    binding.lockButton.setLockStatus(Lock.LockStatus.UNKNOWN);
                    if (metrics != null) {
                        endMetricsSession("NotAuthorized", false);
                    }
                    if (message == null) {
                        dialogs.dismissConfirmDialog();
                        setStatusTextRes(R.string.lock_state_not_your_key);
                    } else {
                        LOG.debug("NextAccessTime text :");
                        setStatusText(message);
                    }
                }
            }

            // A new mapper is installed on every call, replacing the one that status texts were
            // built from.
            CircleAnimationMapper mapper = new CircleAnimationMapper();
            binding.lockButton.setLockAndDoorStateAnimationFinder(mapper);

            if (singleLock) {
                binding.lockNameTextview.setText(lock.getName());
            }

            // The keypad update container is hidden for locks without a keypad, whatever
            // showKeypadUpdateIfAvailable set before.
            if (!lock.hasKeypad()) {
                binding.keypadUpdateAvailableContainer.setVisibility(View.GONE);
            }
        }
    }

    public final boolean isSecureModeAvailable() {
        // Secure mode needs the capability plus a controller that currently reports LOCKED with a
        // CLOSED door; the lock and capability checks come first and stop the evaluation before
        // controller is used.
        return (lock != null) && (lock.getCapabilities() != null)
                && lock.getCapabilities().getSupportsSecureModeMobileControl()
                && controller.getCurrentStatus().first == Lock.LockStatus.LOCKED
                && controller.getCurrentStatus().second == DoorState.CLOSED;
    }

    public final void vibrate() {
        // Android 10 and newer get the predefined heavy click, and older versions a 75 ms one-shot
        // at the default amplitude.
        Vibrator VIBRATOR = requireContext().getSystemService(Vibrator.class);
        VibrationEffect singleClick = VibrationEffect
                .createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE);
        // use a predefined effect on Android 10+ devices
        VIBRATOR.vibrate(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? VibrationEffect
                .createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK) : singleClick);
    }


    public final boolean isRemoteStatusEnabled() {
        // The flag is read once and cached; a null from featureFlags would fail when the cached
        // Boolean is unboxed for the return.
        if (cachedLegacyFlag == null) {
            cachedLegacyFlag = featureFlags.get(FeatureFlags.INSTANCE.getEnhancedLockCircleLogic());
        }
        return cachedLegacyFlag;
    }

    public final boolean isLockOffline() {
        // Offline here means the connect prompt can be shown for this lock.
        return accessChecker.canShowConnect20Prompt(lock);
    }

    public final void onNestStatusUpdated(String status, Boolean success) throws Exception {
        // The snackbar naming the new status appears only while the fragment is still added.
        if (isAdded()) {
            LOG.debug("Updated Nest Status");
            Snackbar.make(binding.getRoot()).setText(getString(R.string.nest_status_toggle_success, status)).show();
        }
    }

    /**
     * Returns Unit so it can serve as a dialog callback. The request runs on the background
     * scheduler, the result comes back on the main thread, and the subscription ends at
     * ON_DESTROY.
     */
    public final Unit setNestStatus(String status, House house) {
        if (isAdded()) {
            LOG.debug("User decided to update their Nest Status. Setting status to {}", status);
            nestService.setHouseStatus(house, status)
                    .subscribeOn(AppSchedulers.background())
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(response -> onNestStatusUpdated(status, response),
                            ex -> LOG.warn("Failed to set Nest Status", ex));
        }

        return Unit.INSTANCE;
    }

    public final void showNestPrompt(LockActionType pendingAction, House house, String nestStatus) throws Exception {
        String message = null;
        String status = null;

        // A LOCK with status home, or an UNLOCK with status away or auto away, produces a prompt
        // with the matching status string; any other pair shows nothing and leaves nestStatusSet
        // unchanged.
        if (nestStatus.equals("home") && pendingAction == LockActionType.LOCK) {
            LOG.info(getString(R.string.nest_disabled));
            message = getString(R.string.nest_notice_locking);
            status = getString(R.string.nest_status_home);
        } else if ((nestStatus.equals("away") || nestStatus.equals("auto away")) && pendingAction == LockActionType.UNLOCK) {
            LOG.info(getString(R.string.nest_enabled));
            message = getString(R.string.nest_notice_unlocking);
            status = getString(R.string.nest_status_away);
        }
        if (message != null) {
            // don't notify them again about setting their status
            nestStatusSet = true;

            if (getActivity() != null && isAdded()) {
                String finalStatus = status;
                dialogs.showMessageDialog(message, () -> setNestStatus(finalStatus, house));
            }
        }
    }


    public final Unit openLocationSettings() {
        // Opens the system location settings using REQUEST_CODE_LOCATION.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION);
        return Unit.INSTANCE;
    }

    /**
     * Three entry points to launchKeypadUpdate: Unit-returning ones for the dialog callbacks and a
     * View one for the click listener.
     */
    public final Unit retryKeypadUpdate() {
        launchKeypadUpdate();
        return Unit.INSTANCE;
    }

    public final void onKeypadUpdateClicked(View v) {
        launchKeypadUpdate();
    }

    public final Unit onKeypadUpdateRetry() {
        launchKeypadUpdate();
        return Unit.INSTANCE;
    }

    public final void onRemoteStatus(RemoteLockStatus remoteLockStatus) throws Exception {
        // Linked operations are not drawn from the remote stream; the WiFi module dialog is shown
        // for communication issues either way.
        if (!remoteLockStatus.isLinkedOperation()) {
            showLockState(remoteLockStatus.getLockState(), remoteLockStatus.getDoorState(), true);
        }

        if (remoteLockStatus.hasCommunicationIssues()) {
            if (getActivity() instanceof HouseActivity) {
                ((HouseActivity) getActivity()).showWifiModuleIssueDialog(false, false);
            }
        }
    }
    public final void onSetupResources(OperationResult result) {
        // A success stores the response for launchKeypadUpdate; a failure only logs its message
        // and keeps any earlier value.
        if (result instanceof OperationResult.Success) {
            this.setupResources = (SetupResourcesResponse) ((OperationResult.Success) result).getValue();
        } else if (result instanceof OperationResult.Failure) {
            OperationResult.Failure failure = (OperationResult.Failure) result;
            String error = failure.getError().getMessage();
            LOG.warn("Failed to get keypad resources {}", error);
        }
    }
    public final void onHouseChanged(Resource resource) {
        // A resource can carry data and an error together, so both checks run independently.
        if (resource.data != null) {
            onHouseLoaded((House) resource.data);
        }
        if (resource.status == Status.ERROR) {
            LOG.error(resource.message);
        }
    }
    public final void onLockStatusOnUi(Lock.LockStatus lockStatus, DoorState doorState, boolean isRemote) {
        // A state posted while the screen was closing arrives after it is gone (as onFirmwareUpdateEvent2 checks).
        if (AugustUtils.isFragmentGone(this)) {
            return;
        }
        onLockStateEvent(lockStatus, doorState, isRemote);
    }

    // region ConnectionView methods
    @Override
    public void onNeedsKeyExchange() {
        // The button is re-wired so every tap reopens the key dialog; whether the user owns the
        // lock decides the dialog's variant and both of its actions open a screen.
        binding.lockButton.setOnClickListener(v -> onAccessButtonClicked(v));

        dialogs.showFixLockDialog(User.currentUser().isOwnerForLock(lock), this::openUnityLostKey, this::openModuleNeedsKey);
    }

    public final Unit openMasterCodeSettings() {
        // Both this and openCalibration read lockId from the arguments, not from lock.
        startActivity(MasterCodeSettingActivity.newIntent(requireContext(), lockId));
        return Unit.INSTANCE;
    }

    public final Unit retryKeypadSetup() {
        // Without a lock id the setup is not attempted.
        if (lockId == null) {
            return Unit.INSTANCE;
        }

        showKeypadSetup();
        return Unit.INSTANCE;
    }
    public abstract void showKeypadSetup();

    @Override
    public void onPendingOperationCleared(LockActionType value) {
        // The prompt logic runs only for the lock's owner and only until nestStatusSet is set; the
        // house must exist, have the feature on and name this user as its defined owner.
        if (!nestStatusSet && User.currentUser().owns(lock)) {
            House house = User.currentUser().getHouse(lock.getHouseID());
            // only check their nest activation status if they're nest enabled
            if (house != null && house.hasNestEnabled() && User.currentUser().isDefinedOwnerOf(house)) {
                fetchNestStatus(value, house);
            }
        }
    }

    public final Unit openCalibration() {
        startActivity(LockCalibrationActivity.createIntent(requireContext(), lockId));
        return Unit.INSTANCE;
    }

    /**
     * Set by onLockButtonClicked from the controller and cleared by clearPendingActionOnState when
     * the matching final state arrives.
     */
    public LockActionType pendingAction = null;
    /**
     * The dialogs get a supplier rather than a context, so the context is looked up each time it
     * is needed.
     */
    public final LockDialogs dialogs = new LockDialogs(this::getContext);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens before the arguments are read, so collaborators are set even when the
        // arguments are missing.
        AppComponent.get().inject(this);

        Bundle args = getArguments();
        if (args == null) {
            LOG.error("Missing arguments for LockFragment");
            return;
        }

        lockId = args.getString(LOCK_ID_EXTRA_KEY, null);
        // A missing lock id returns early and leaves houseId and singleLock at their defaults,
        // while a missing house id is only logged.
        if (lockId == null) {
            LOG.error("Missing lock ID for LockFragment");
            return;
        }

        houseId = args.getString(HOUSE_ID_EXTRA_KEY, null);
        if (houseId == null) {
            LOG.error("Missing house ID for Activity Feed fragment");
        }
        singleLock = args.getBoolean(SINGLE_LOCK_EXTRA_KEY, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated without attaching to the container, and the binding stays in a
        // field for the whole class.
        binding = FragmentLockBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus is unregistered first so no event arrives while the controller and subscriptions
        // are being torn down.
        eventBus.unregister(eventSubscriber);

        if (metrics != null && (metrics.isSessionActive())) {
            metrics.pauseSession();
        }

        if (controller != null) {
            // The controller is cancelled and dropped, and the flags below let the next resume
            // build a new one and show the firmware and prompt dialogs again.
            controller.cancel();
            controller = null;
        }
        controllerStarted = false;

        firmwareNotified = false;

        nestStatusSet = false;

        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
            subscription = null;
        }

        // The merged lock and door state is reset so the next resume does not start from the old
        // one.
        connectionManager.reset();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (controller == null) {
            // Registering here pairs with unregistering in onPause; greenrobot throws if the same
            // subscriber is registered twice.
            createController();
        }
        eventBus.register(eventSubscriber);

        refreshAnnouncementAlert();

        houseViewModel.cancelFirmwareUpdate();

        // update the favorites location for "floating" last selected lock
        FavoriteHouseStore.setLastSelectedLock(lockId);
    }


    @Override
    public void onStop() {
        super.onStop();
        // The wake lock is released at once here, not after a delay, since the fragment is leaving
        // the screen.
        releaseWakeLock(true);
        binding.firmwareProgressLayout.setVisibility(View.GONE);

        //end the session once the app is in a different context
        JsonObject endSessionEvent = null;
        if (metrics != null && (metrics.isSessionActive()) && getActivity() != null) {
            // The end reason depends on whether the screen is interactive: on gives
            // KeychainOrLeftApp, off gives PhoneSlept.
            boolean screenIsOn = AugustUtils.isScreenInteractive(getActivity());
            String reason = screenIsOn ? "KeychainOrLeftApp" : "PhoneSlept";
            metrics.setEndReason(reason);
            endSessionEvent = metrics.buildEndSessionEvent();
        }
        if (endSessionEvent != null) {
            // The event is built before endSession runs and posted afterwards; endSession runs
            // whenever metrics exists, even without an active session.
            EventBus.post(endSessionEvent);
        }
        if (metrics != null) {
            metrics.endSession();
        }

        dialogs.dismissAllDialogs();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HouseViewModel.HouseFactory factory = new HouseViewModel.HouseFactory(houseId);
        // These view models are scoped to the activity, so fragments in the same activity share
        // each instance and only the first factory's houseId is used.
        houseViewModel = new ViewModelProvider(requireActivity(), factory).get(HouseViewModel.class);
        houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);


        AnnouncementAlertViewModelFactory announcementViewModelFactory = new AnnouncementAlertViewModelFactory(houseId);
        announcementViewModel = new ViewModelProvider(requireActivity(), announcementViewModelFactory).get(AnnouncementAlertViewModel.class);

        SetupResourcesViewModelFactory setupResourcesModelFactory = new SetupResourcesViewModelFactory(requireActivity().getApplication());
        setupResourcesViewModel = new ViewModelProvider(requireActivity(), setupResourcesModelFactory).get(SetupResourcesViewModel.class);

        // The button gets all three listeners: click for normal operation, and long click plus
        // touch for the secure gesture.
        bridgeMode = false;
        binding.lockButton.setOnClickListener(getLockClickListener());
        binding.lockButton.setOnLongClickListener(longClickListener);
        binding.lockButton.setOnTouchListener(touchListener);

        binding.firmwareProgressHelpButton.setOnClickListener(v -> onFirmwareHelpClicked(v));
    }

    public final void displayLockStateDirect(Lock.LockStatus status, DoorState doorState) {
        this.displayLockState(status, doorState);
    }

    public final Unit onFirmwareSkipped() {
        // remove the device now that this user "skipped" it
        removeDeviceFromCache();

        advanceFirmwareProgress();
        return Unit.INSTANCE;
    }

    @Override
    public void showKeypad() {
        showKeypadUpdateIfAvailable(lock);
    }

    public final Unit dismissFirmwareResult(FirmwareUpdateEvent updateEvent) {
        // Resets the tracker, also clearing firmwareNotified, when the user dismisses the
        // skipped-update dialog.
        resetFirmwareProgress(updateEvent);
        return Unit.INSTANCE;
    }

    public final Unit openFirmwareUpdate() {
        startActivity(intentFactory.createViewIntent(SupportArticle.LOCK_FIRMWARE_UPDATE));
        return Unit.INSTANCE;
    }

    @Override
    public void showResultError(String errorCode, String errorMessage) {
        // errorCode must be non-null because a switch on a null string throws; codes other than
        // these two are ignored.
        switch (errorCode) {
            case "FAILED":
                // Failures produce feedback only while a Bluetooth connection is open; a null
                // message shows the generic text with the lock name.
                if (lock.hasOpenBLConnection()) {
                    int errorStringId = R.string.validate_lock_failure_generic; //used if unknown error reason
                    if (errorMessage == null) {
                        Snackbar.make(binding.getRoot()).setText(getString(R.string.validate_lock_failure_generic, lock.getName())).setDuration(0).show();
                        return;
                    } else {
                        switch (errorMessage) {
                            case "MECH_POSITION":
                                // A mechanical position error resets the display to UNKNOWN and
                                // shows the offline dialog instead of a snackbar.
                                resetToUnknown();
                                return;
                            case "VBAT_LOW":
                                // There is no break, so VBAT_LOW swaps in the battery string and
                                // falls into default, which shows it; any other message shows the
                                // generic string.
                                errorStringId = R.string.validate_lock_failure_battery_low;
                            default:
                                Snackbar.make(binding.getRoot()).setText(getString(errorStringId, lock.getName())).setDuration(0).show();
                        }
                    }
                }
                break;
            case "SUCCESS_NO_ISSUES":
                Snackbar.make(binding.getRoot()).setTextRes(R.string.validate_lock_success).setDuration(0).show();
                break;
        }
    }

    public final Unit openFirmwareUpdateFromHelp() {
        startActivity(intentFactory.createViewIntent(SupportArticle.LOCK_FIRMWARE_UPDATE));
        return Unit.INSTANCE;
    }

    public final void onFirmwareHelpClicked(View v) {
        dialogs.showLearnMoreNeutralDialog(this::openFirmwareUpdateFromHelp);
    }

// endregion

// region Click Handlers

    public final void onLockButtonClicked(View v) {

        // The click is ignored when detached, without a controller, or while the button is
        // disabled from a previous tap that has not reached a final state.
        if (!isDetached() && controller != null && binding.lockButton.isEnabled()) {
            longPressActive = false;
            // The button stays disabled until displayLockState re-enables it on a final state, or
            // until tap-to-reconnect below.
            binding.lockButton.setEnabled(false);

            LOG.debug("[Circle.state] {} User clicked circle. Current displayed status {}", AugustUtils.asIdentity(lock.getID()), getDisplayedStatus());
            ReconnectStatus reconnectStatus =
                    controller.onLockButtonPressed();

            // The pending operation is captured right after the press so clearPendingActionOnState
            // can match it against later states.
            pendingAction = controller.getPendingOperation();

            Lock.LockStatus first = controller.getCurrentStatus().first;
            // only vibrate when the lock is in an operable state
            if (first == Lock.LockStatus.LOCKED || first == Lock.LockStatus.UNLOCKED || first == Lock.LockStatus.SECURE) {
                vibrate();
            } else {
                LOG.info("User attempted to operate lock in state {}. Ignoring this request", lock.getLockStatus());
            }
            if (getActivity() != null) {
                FavoriteHouseStore.recordLockOperation(getActivity(), lock.getID());
            }

            // if tap to reconnect, then don't lock the UI.
            if (reconnectStatus == ReconnectStatus.TAP_TO_RECONNECT) {
                // A tap that only reconnects does not start an operation, so the button is enabled
                // again at once.
                binding.lockButton.setEnabled(true);
            }
        } else {
            LOG.debug("Ignoring this request, fragment detached or lockView disabled, seamlessController is null");
        }
    }

    public final void onAccessButtonClicked(View v) {
        // Reopens the key dialog that onNeedsKeyExchange wired this handler for.
        onNeedsKeyExchange();
    }

    public final Unit openUnityLostKey() {
        // open the activity to handle the lost key on a unity lock
        startActivity(UnityLostKeyActivity.createIntent(getActivity(), lock));
        return Unit.INSTANCE;
    }

    public final Unit openModuleNeedsKey() {
        startActivity(intentFactory.createViewIntent(SupportArticle.MODULE_NEEDS_KEY));
        return Unit.INSTANCE;
    }

    public final Unit openSeamlessInfo() {
        startActivity(intentFactory.createViewIntent(SupportArticle.SEAMLESS_INFO));
        return Unit.INSTANCE;
    }
    // endregion

    public final Object eventSubscriber = new Object() {

        // The bus finds these @Subscribe methods by reflection once eventSubscriber is registered
        // in onResume; with the default thread mode each handler runs on the thread that posted
        // the event.
        @Subscribe
        public void onFirmwareUpdateEvent(FirmwareUpdateEvent updateEvent) {
            onFirmwareUpdateEvent2(updateEvent);
        }

        @Subscribe
        public void onAutoUnlockEvent(OperationFinishedEvent autoUnlockEvent) {
            onAutoUnlock(autoUnlockEvent);
        }

        @Subscribe
        public void onTabExitEvent(TabExitEvent tabExitEvent) {
            onTabExit(tabExitEvent);
        }

    };
}
