/*
 * Drives one lock's connection screen. It picks a ConnectionMode, opens a Bluetooth session and/or
 * a bridge status stream, and passes every status that arrives from either side through
 * updateLockState to the ConnectionView. A press of the lock button goes through
 * onLockButtonPressed or performOperation, then startOperation and authenticateThenOperate, and
 * dispatchLockOperation then routes it to sendBluetoothCommand or sendRemoteCommand. Almost every
 * method reads and writes the same mutable fields (lockStatus, doorState, initialStateSent,
 * remoteOperationInFlight, pendingOperation, needsReconnect and the Disposable handles), so the
 * order of resets and disposals matters. Bridge failures and completions go to RemoteCallbacks,
 * and a 60-second timer decides whether a silent bridge becomes a reported failure.
 */
package com.bradalia.luna.ui.main.house.lock;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockBleAgent;
import com.bradalia.ble2.OperateResult;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.Lock.LockStatus;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.authentication.AuthenticationError;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

import unnamed.AppComponent;
import unnamed.AppPreferences;
import unnamed.AutoUnlockNotifications;
import unnamed.AppFeatureRepository;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import unnamed.BluetoothEnabledHelper;
import unnamed.ConnectionState4;
import unnamed.DateFormatter;
import unnamed.DeviceCapabilityDao;
import unnamed.DeviceSyncService;
import io.reactivex.disposables.Disposable;
import unnamed.DoorState;
import unnamed.FavoriteHouseStore;
import unnamed.FeatureFlags;
import unnamed.ScreenViewTracker;
import unnamed.LockActionType;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;
import unnamed.LockUsageMetrics;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.MainScheduler;
import unnamed.MarkerException;
import unnamed.ReconnectStatus;
import unnamed.Result;
import unnamed.AuthenticatorCompat;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Chooses between Bluetooth and the bridge to read and operate a lock, and
 * reports the resulting state to a {@link ConnectionView}.
 */
public class LockConnectionController {
    public static final Logger4 LOG = LoggerProvider.k(LockConnectionController.class);
    /**
     * Statuses that isConnectedStatus treats as a usable Bluetooth state: the settled LOCKED,
     * UNLOCKED and SECURE, the pending and in-motion states, NO_MASTER_CODE and NEEDS_CALIBRATION.
     * CONNECTED and AUTHORIZING are not in the set; onLockStateUpdate handles them in a separate
     * branch. In Seamless mode, updateLockState lets a changed status through only if it is in
     * this set.
     */
    public static final EnumSet<Lock.LockStatus> BLUETOOTH_LOCK_STATUSES = EnumSet.of(
            Lock.LockStatus.PENDING_UNLOCKED, Lock.LockStatus.PENDING_LOCKED, Lock.LockStatus.UNLOCKING,
            Lock.LockStatus.UNLOCKED, Lock.LockStatus.LOCKED, Lock.LockStatus.LOCKING,
            Lock.LockStatus.PENDING_SECURE, Lock.LockStatus.SECUREING, Lock.LockStatus.SECURE,
            Lock.LockStatus.PASSAGEING, Lock.LockStatus.NO_MASTER_CODE, Lock.LockStatus.NEEDS_CALIBRATION);
    /**
     * Used by isBluetoothError. CANCELED and UNKNOWN are also in BRIDGE_ERROR_STATUSES, so the
     * same status can count as a Bluetooth error and as a recoverable bridge failure.
     */
    public static final EnumSet<Lock.LockStatus> BLUETOOTH_ERROR_STATUSES = EnumSet.of(Lock.LockStatus.AMBIGUOUS_POSITION, Lock.LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE, Lock.LockStatus.FAILED_BLUETOOTH_ERROR, Lock.LockStatus.FAILED_BLUETOOTH_DISABLED, Lock.LockStatus.UNKNOWN, Lock.LockStatus.CANCELED);

    /**
     * Null until the constructor runs selectConnectionMode. That method only assigns Seamless, or
     * OnlyBluetooth when still null, so OnlyBridge is reached only through setConnectionMode.
     */
    public ConnectionMode connectionMode;
    /**
     * When true, onLockButtonPressed and performOperation run retryConnection instead of
     * operating. It is set by onBluetoothStatus, by onRemoteStatus in OnlyBridge mode when no
     * remote state is known, and by cancel.
     */
    public boolean needsReconnect = false;
    /**
     * Holds the bridge timeout timer, the remote status stream and any bridge command result.
     * Whether it is disposed also serves as the "bridge observer live" test in onLockStateUpdate.
     * A disposed CompositeDisposable disposes anything later added to it, which is why
     * sendRemoteCommand replaces it rather than reusing it.
     */
    public CompositeDisposable bridgeSubscriptions = new CompositeDisposable();
    /**
     * Collects one subscription per Bluetooth command. cancel clears it instead of disposing it,
     * so it can still accept commands later.
     */
    public CompositeDisposable bluetoothSubscriptions = new CompositeDisposable();
    public Disposable bluetoothSubscription;
    public Disposable lockStateSubscription;
    public Disposable bridgeStatusSubscription;

    /**
     * Non-null while a bridge operation is in flight.
     */
    @Nullable public Bridge.BridgeOperation pendingBridgeOperation;

    /**
     * True once the first state has been shown.
     *
     * This gets reset with the connection state when not in seamless mode.
     */
    public boolean initialStateSent;
    /**
     * Last status handed to the view, as returned by getCurrentStatus. setupInitialUI and
     * resetSubscriptions set it to null, and cancel sets it to CANCELED directly.
     */
    public Lock.LockStatus lockStatus;
    public DoorState doorState;
    /**
     * Set by startOperation for every route, Bluetooth or bridge. Cleared when updateLockState
     * sees LOCKED, UNLOCKED or SECURE, or when the remote status reports a jam. In Seamless mode,
     * while it is true, a new press resends pendingOperation instead of toggling.
     */
    public boolean remoteOperationInFlight;
    public LockActionType pendingOperation;
    /**
     * The 60-second watchdog created for each remote STATUS request. Disposing it before it fires
     * runs clearWatchdogInhibited through doOnCancel.
     */
    public Disposable bridgeTimeoutSubscription;
    /**
     * Stamped by subscribeBluetooth and read by onBluetoothConnected to measure connect time.
     * resetConnectionState sets it and connectedAt back to null.
     */
    public Instant connectStartTime;
    public Instant connectedAt;
    /**
     * Incremented only by retryConnection in OnlyBluetooth mode and zeroed by every
     * resetConnectionState. onBluetoothStatus reads it to decide when a failure is reported to the
     * view.
     */
    public int connectionRetries;
    /**
     * Makes sure onBluetoothConnected records connect metrics only once per connection attempt.
     * resetConnectionState sets it back to false.
     */
    public boolean bluetoothEstablished;

    public LockCapabilitiesRepository bluetoothManager;
    public DeviceSyncService lockCache;
    /**
     * Set by the AppComponent inject call in the constructor. Its refreshLock supplies the
     * refreshed Lock that bluetoothConnect merges into the lock-state stream.
     */
    public LockRepository dataStore;
    public DeviceCapabilityDao pendingScheduler;
    /**
     * Formats the access-window dates and times in updateAccessMessage, always in the lock's
     * timezone.
     */
    public DateFormatter dateFormatter;
    /**
     * Its authenticationRequired result decides in authenticateThenOperate whether an operation
     * needs the view's authentication fallback.
     */
    public AuthenticatorCompat doorCache;
    /**
     * Read once for each flag by hasBleFallbackFeature and isAuthorizeFlagEnabled, which then
     * cache the answer.
     */
    public AppFeatureRepository featureFlags;
    /**
     * Supplies observeBluetoothEnabled, which bluetoothConnect subscribes to while the adapter is
     * off in Seamless mode.
     */
    public BluetoothEnabledHelper uiScheduler;
    /**
     * A wait for the Bluetooth adapter to come on. bluetoothConnect does not create a second one
     * while this one is still live, and disconnectBluetooth disposes it.
     */
    public Disposable retrySubscription;
    /**
     * Snapshot of the lock's Bluetooth error, taken on every onBluetoothConnected call and read by
     * disconnectBluetooth.
     */
    public AugustBluetoothManager.ConnectionError bluetoothConnectionError;
    public final ConnectionView view;
    public final RemoteCallbacks remoteCallbacks;
    @NonNull public Lock lock;
    /**
     * Replaced by each resetConnectionState call, so values put on it must be sent before a reset
     * or they are dropped. onBluetoothConnected and disconnectBluetooth both send the event before
     * they reset.
     */
    public LunaEvent connectionEvent;
    /**
     * Accumulates one entry per successful Bluetooth connect for the life of the controller and is
     * never cleared.
     */
    public ArrayList<Long> connectionDurations;
    @Nullable public LockUsageMetrics metricsListener;
    /**
     * null means "not read yet". The first read fixes the value for the controller's lifetime, so
     * later flag changes are not seen. volatile makes the cached value visible across threads, but
     * two threads may both read the flag the first time.
     */
    public volatile Boolean cachedBleFlag = null;
    public volatile Boolean cachedFallbackFlag = null;

    public LockConnectionController(@NonNull Lock lock, @NonNull ConnectionView view, @NonNull RemoteCallbacks remoteCallbacks) {
        AppComponent.getInstance().inject(this);
        this.lock = lock;
        this.view = view;
        this.remoteCallbacks = remoteCallbacks;

        selectConnectionMode();
        initialStateSent = false;
        lockStatus = LockStatus.CONNECTING;
        doorState = DoorState.UNKNOWN;
        resetConnectionState();
        connectionDurations = new ArrayList<>();
        connectionEvent = new LunaEvent("UI Bluetooth Event");
    }

    public LockActionType getPendingOperation() {
        return pendingOperation;
    }

    /**
     * The reset comes first, so the Handshake tag lands on the fresh connectionEvent and
     * connectStartTime is not cleared after being set. The connection counts as Offline when the
     * lock already holds a handshake key for the current user. Each emission from openBLConnection
     * goes to onBluetoothConnected with that flag; an error is only logged, and no state or retry
     * follows from it.
     */
    public final void subscribeBluetooth() {
        resetConnectionState();
        connectStartTime = Instant.now();
        final boolean isOfflineConnection = lock.hasHandshakeKeyFor(User.currentUser());
        if(isOfflineConnection) {
            connectionEvent.put("Handshake", "Offline");
        } else {
            connectionEvent.put("Handshake", "Online");
        }
        bluetoothSubscription = lock.openBLConnection(null)
                .subscribe((lock) -> onBluetoothConnected(isOfflineConnection, lock),
                e -> LOG.a("Error initializing bluetooth connection in SeamlessController", e));
    }

    /**
     * True only when the flag value equals 3. updateAccessMessage uses it to choose between the
     * day-of-week and the validity-range message formats.
     */
    public final boolean hasBleFallbackFeature() {
        if (cachedFallbackFlag == null) {
            cachedFallbackFlag = featureFlags.get(FeatureFlags.INSTANCE.getGuestManagementVersion()) == 3;
        }
        return cachedFallbackFlag;
    }

    /**
     * No agent registered for this lock ID means no attempt is in progress. Otherwise, four
     * session states count as connecting: Connecting, Initializing and the two Authorizing steps.
     */
    public final boolean isBluetoothConnecting() {
        LockBleAgent connection = AugustBluetoothManager.getManager().getConnectionById(lock.getID());
        if (connection == null) return false;
        ConnectionState4 connectionState = connection.getSession().getState();
        return connectionState == ConnectionState4.Connecting ||
                connectionState == ConnectionState4.Initializing ||
                connectionState == ConnectionState4.Authorizing_ReadyToSend ||
                connectionState == ConnectionState4.Authorizing_WaitingForResponse;
    }

    public final boolean isIdleBluetoothEnable(Lock.LockStatus lockStatus) {
        return lockStatus == Lock.LockStatus.IDLE_BLUETOOTH_ENABLE;
    }

    public final boolean isBluetoothError(Lock.LockStatus lockStatus) {
        return BLUETOOTH_ERROR_STATUSES.contains(lockStatus);
    }

    /**
     * True only when there is neither an open link nor an attempt in progress. onRemoteError and
     * onRemoteStatusTimeout use it to choose between reporting a bridge failure now and leaving
     * Bluetooth a chance to answer.
     */
    public final boolean hasNoBleConnection() {
        return !lock.hasOpenBLConnection() && !isBluetoothConnecting();
    }

    /**
     * When the flag is on, onLockStateUpdate no longer treats AUTHORIZING as a ready link that
     * justifies dropping the bridge observer.
     */
    public final boolean isAuthorizeFlagEnabled() {
        if (cachedBleFlag == null) {
            cachedBleFlag = featureFlags.get(FeatureFlags.INSTANCE.getEnhancedLockCircleLogic());
        }
        return cachedBleFlag;
    }

    public final boolean isConnectedStatus(Lock.LockStatus lockStatus) {
        return BLUETOOTH_LOCK_STATUSES.contains(lockStatus);
    }

    /**
     * In Seamless mode, a remote status in this set lets onRemoteStatus retry the pending
     * operation, or report the failure when nothing is pending or the lock is jammed.
     */
    public static final EnumSet<Lock.LockStatus> BRIDGE_ERROR_STATUSES = EnumSet.of(
            Lock.LockStatus.CANCELED,
            Lock.LockStatus.UNKNOWN,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE
    );

    public final boolean isRecoverableFailure(Lock.LockStatus status) {
        return BRIDGE_ERROR_STATUSES.contains(status);
    }

    /**
     * All three conditions must hold: the lock has a bridge, the current user owns the lock, and
     * the bridge is online. A user who does not own the lock never gets Seamless from
     * selectConnectionMode. The check is evaluated fresh on each call.
     */
    public final boolean isBridgeAvailable() {
        return lock.hasBridge() &&
                User.currentUser().owns(lock) &&
                lock.getBridge().isOnline();
    }

    /**
     * Receives each value from retrySubscription. false, or a link that is already open, does
     * nothing. Once bluetoothConnect reaches its connect step, its disconnectBluetooth call
     * disposes retrySubscription and the wait ends.
     */
    public final void onBluetoothEnabled(Boolean bluetoothEnabled) throws Exception {
        if (bluetoothEnabled && !lock.hasOpenBLConnection()) {
            LOG.b("Bluetooth enabled - initiating connection...");
            bluetoothConnect();
        }
    }

    /**
     * Called through doOnSuccess when refreshLock returns, so the mode is chosen again from the
     * refreshed bridge and ownership data.
     */
    public final void onLockUpdated(Lock lock) throws Exception {
        this.lock = lock;
        selectConnectionMode();
    }

    /**
     * Handles each emission of the lock-state stream. In Seamless mode it also decides whether
     * Bluetooth takes over from the bridge observer or the bridge observation has to restart.
     */
    public final void onLockStateUpdate(Lock lock) throws Exception {
        LOG.s("Got an update for lock {}", AugustUtils.asIdentity(lock.getID()));
        view.onLockChosen(lock);
        // The status comes from the field this.lock, not from the emitted lock argument; the
        // argument only reaches the view and the log.
        Lock.LockStatus bluetoothStatus = this.lock.getLockStatus();
        DoorState bluetoothDoorState = this.lock.getDoorState();
        LOG.d("I have bluetoothStatus {} for lock {}", bluetoothStatus, AugustUtils.asIdentity(lock.getID()));
        // Runs in every mode before the Seamless arbitration, so needsReconnect and the shown
        // state are already updated. For LOCKED, UNLOCKED or SECURE it has also cleared
        // remoteOperationInFlight.
        onBluetoothStatus(bluetoothStatus, bluetoothDoorState);

        if (connectionMode != ConnectionMode.Seamless) {
            LOG.b("Inside subscription for bluetooth, mode is not seamless");
        } else {
            // A bridge observer that is not disposed is still live, and this branch decides
            // whether Bluetooth should replace it.
            if (!bridgeSubscriptions.isDisposed()) {
                LOG.b("BluetoothSubscription mode is seamless and bridgeObserver not disposed");
                if (isConnectedStatus(bluetoothStatus)) {
                    LOG.b("Disposing bridgeObservers lock status is connected from bluetooth");
                    // Disposing the composite also cancels the 60-second timer, whose doOnCancel
                    // resets watchdogInhibited.
                    AugustUtils.disposeQuietly(bridgeSubscriptions);
                    selectConnectionMode();
                    view.updateSpinner(false);
                    // Settled statuses have already cleared this flag in onBluetoothStatus, so
                    // only a status in motion or an unsettled connected status reaches here with
                    // an operation pending. If Bluetooth is not already performing that same
                    // operation, the press is replayed: onLockButtonPressed picks
                    // pendingOperation, and dispatchLockOperation now sees a connected status and
                    // uses Bluetooth. Example: pendingOperation UNLOCK with status PENDING_LOCKED
                    // matches neither check, so the operation is resent.
                    if (remoteOperationInFlight) {
                        boolean expectingLockFromBluetooth = pendingOperation == LockActionType.LOCK && bluetoothStatus == Lock.LockStatus.LOCKING;
                        boolean expectingUnlockFromBluetooth = pendingOperation == LockActionType.UNLOCK && bluetoothStatus == Lock.LockStatus.UNLOCKING;
                        if (!expectingLockFromBluetooth && !expectingUnlockFromBluetooth) {
                            LOG.b("Got a bluetooth connection while remote operation was in flight, attempting using bluetooth");
                            onLockButtonPressed();
                        }
                    } else {
                        // Hands the Bluetooth reading to the bridge controller so its cached
                        // remote status agrees, then passes it to updateLockState as an implicit
                        // update.
                        LunaBridgeController.getInstance().onLockStatusChanged(this.lock, bluetoothStatus, bluetoothDoorState);
                        updateLockState(bluetoothStatus, bluetoothDoorState, false);
                    }
                } else if (bluetoothStatus == Lock.LockStatus.CONNECTED
                        || (bluetoothStatus == Lock.LockStatus.AUTHORIZING && !isAuthorizeFlagEnabled())) {
                    if (!remoteOperationInFlight) {
                        LOG.b("Disposing bridgeObserver because lock status from bluetooth is either CONNECTED or AUTHORIZED");
                        AugustUtils.disposeQuietly(bridgeSubscriptions);
                        selectConnectionMode();
                        view.updateSpinner(false);
                    }
                } else if (isBluetoothError(bluetoothStatus) && watchdogInhibited) {
                    LOG.j("[Circle.connection] {} Bluetooth error {} with active bridge observer & watchdog inhibited, surfacing remote failure", AugustUtils.asIdentity(lock.getID()), bluetoothStatus);
                    watchdogInhibited = false;
                    RemoteLockStatus remoteStatus = LunaBridgeController.getInstance().getRemoteLockStatus(lock);
                    remoteCallbacks.onLockFailure(Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE, remoteStatus, lock, false);
                }
            } else {
                // With no bridge observer live, a Bluetooth error restarts the remote status
                // stream, which also creates a new composite through sendRemoteCommand. A pending
                // operation is replayed, and with the link down dispatchLockOperation sends it to
                // the bridge if one is available.
                if (isBluetoothError(bluetoothStatus)) {
                    LOG.y("Encountered a bluetooth error, lets subscribe remote operation again current status :{}", lockStatus);
                    fetchRemoteStatus();
                    if (remoteOperationInFlight) {
                        LOG.D("Experience a bluetooth error when lock operation is pending : INVESTIGATE");
                        onLockButtonPressed();
                    }
                } else if (isIdleBluetoothEnable(bluetoothStatus)) {
                    bluetoothConnect();
                    fetchRemoteStatus();
                } else {
                    LunaBridgeController.getInstance().onLockStatusChanged(this.lock, bluetoothStatus, bluetoothDoorState);
                    updateLockState(bluetoothStatus, bluetoothDoorState, false);
                }
            }

            if (bluetoothStatus != Lock.LockStatus.FAILED_BLUETOOTH_DISABLED && isBluetoothError(bluetoothStatus)) {
                LOG.D("Bluetooth status is cancelled or failed, calling bluetooth connect : INVESTIGATE if CANCELLED");
            }
        }

        // Notified for every update in every mode, after all the state changes above.
        if (metricsListener != null) {
            metricsListener.onLockUpdate();
        }
    }

    /**
     * Runs on every emission of openBLConnection. Metrics are recorded only on the first call of
     * an attempt that has an open link. The check reads this.lock, while saveLockState receives
     * the emitted lock argument.
     */
    public final void onBluetoothConnected(boolean isOfflineFromIncomplete, Lock lock) throws Exception {
        if (!bluetoothEstablished && this.lock.hasOpenBLConnection()) {
            if (metricsListener != null) {
                metricsListener.onConnected(isOfflineFromIncomplete);
            }
            // Measured from subscribeBluetooth's stamp. Example: started 1500 ms before this call,
            // so 1500 is added to connectionDurations and put on the event.
            Duration connectDuration = new Duration(connectStartTime, Instant.now());
            connectionDurations.add(connectDuration.getMillis());
            if (connectionEvent != null) {
                connectionEvent.putLong("Milliseconds to Status", connectDuration.getMillis());
                connectionEvent.put("Success", "Yes");
            } else {
                LOG.D("User Bluetooth Event Lost");
            }
            long longestConnectTime = 0;
            long shortestConnectTime = Long.MAX_VALUE;
            for (Long time : connectionDurations) {
                if (time > longestConnectTime) {
                    longestConnectTime = time;
                }
                if (time < shortestConnectTime) {
                    shortestConnectTime = time;
                }
            }
            connectionEvent.send();
            LOG.y("Answers Event Gathered: {}", connectionEvent);
            // The reset sets bluetoothEstablished to false, clears connectStartTime and replaces
            // connectionEvent. The two assignments below must therefore come after it, or the flag
            // would be lost and every later emission would record metrics again.
            resetConnectionState();
            bluetoothEstablished = true;
            connectedAt = Instant.now();
            view.saveLockState(lock, false);
        } else if (!this.lock.hasOpenBLConnection() && this.lock.getBluetoothConnectionError() == AugustBluetoothManager.ConnectionError.AuthorizationFailed && isOfflineFromIncomplete) {
            LOG.C("Lock failed to connect via bluetooth");
        }
        // Updated on every call, including those that return without recording anything, so
        // disconnectBluetooth sees the latest error.
        bluetoothConnectionError = this.lock.getBluetoothConnectionError();
    }

    /**
     * A null result would throw NullPointerException, as a switch on a null String does.
     * SUCCESS_NO_ISSUES and SUCCESS_NEEDS_CALIBRATION continue to the tail below; FAILED and any
     * unlisted result return early. The tail saves an unlock with wasUnlock true and then calls
     * showLockDisconnected for every successful command.
     */
    public final void onCommandResult(LockActionType lockAction, OperateResult operateResult) throws Exception {
        LOG.d("Command {} finished with result {}", lockAction, operateResult);
        if (metricsListener != null) {
            metricsListener.onCommandResult(operateResult.getDisplayMessage());
            LOG.y("usage metrics :{}", metricsListener.getUsageMetrics());
        }
        final String result = operateResult.result;
        String detail = operateResult.detail;

        switch (result) {
            case "SUCCESS_NO_ISSUES":
                break;
            case "SUCCESS_NEEDS_CALIBRATION":
                if (metricsListener != null) {
                    metricsListener.onCommandIssue(detail);
                }
                view.showResultError(result, detail);
                break;
            case "FAILED":
                if (metricsListener != null) {
                    metricsListener.onCommandIssue(detail);
                }
                // The error is shown only while the Bluetooth link is still open.
                if (lock.hasOpenBLConnection()) {
                    view.showResultError(result, detail);
                }
                return;
            default:
                LOG.z("Unhandled result {} inside sendLockActionRx.onNext", operateResult);
                return;
        }
        if (lockAction == LockActionType.UNLOCK) {
            view.saveLockState(lock, true);
        }
        view.showLockDisconnected(lock);
    }

    /**
     * A MarkerException starts a fresh STATUS stream, which replaces both the status subscription
     * and the timer. Any other error is reported at once when no Bluetooth link is open or
     * connecting. When Bluetooth is alive, the timer is left running so onRemoteStatusTimeout can
     * decide later.
     */
    public final void onRemoteError(Bridge.BridgeOperation bridgeOperation, Throwable e) throws Exception {
        LOG.x("Error performing operation {}", bridgeOperation, e);
        if (metricsListener != null) {
            metricsListener.onError(e.getMessage());
        }
        if (e instanceof MarkerException) {
            sendRemoteCommand(Bridge.BridgeOperation.STATUS);
        } else if (hasNoBleConnection()) {
            AugustUtils.disposeQuietly(bridgeTimeoutSubscription);
            LOG.j("[Circle.connection] {} Remote subscription errored, no BLE fallback active: {}", AugustUtils.asIdentity(lock.getID()), e.getMessage());
            RemoteLockStatus remoteStatus = LunaBridgeController.getInstance().getRemoteLockStatus(lock);
            remoteCallbacks.onLockFailure(Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE, remoteStatus, lock, false);
        } else {
            LOG.r("[Circle.connection] {} Remote subscription errored but BLE is active, keeping watchdog: {}", AugustUtils.asIdentity(lock.getID()), e.getMessage());
        }
    }

    /**
     * Clearing pendingBridgeOperation first lets the same command be sent again. A missing bridge
     * is recorded to Crashlytics and metrics, and processing continues, but hasBridge false always
     * leads to the failure branch.
     */
    public final void onRemoteOperationResult(RemoteLockStatus status) throws Exception {
        pendingBridgeOperation = null;
        Bridge bridge = lock.getBridge();
        boolean hasBridge = bridge != null;

        if (!hasBridge) {
            String message = String.format("Bridge is actually null: complete? %s hasError? %s", status.isComplete(), (status.getError() != null), status.getError());
            LOG.f(message);
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(String.format(Locale.US, "Lock has no bridge in SeamlessController: %s", status)));
            if (metricsListener != null) {
                metricsListener.onError(message);
            }
        }

        // Success needs four things: a complete status, a known lock state, a bridge, and a bridge
        // model of VENUS or LOCK. Any other model takes the failure branch even when the operation
        // completed.
        if (status.isComplete() && status.hasKnownState() && hasBridge &&
                (bridge.getModel() == Bridge.Model.VENUS || bridge.getModel() == Bridge.Model.LOCK)) {
            if (metricsListener != null) {
                metricsListener.onRemoteOperationSuccess();
            }
            remoteCallbacks.onBridgeOperationComplete(bridge);
        } else {
            if (metricsListener != null) {
                metricsListener.onError(String.format("Operation failed, status: %s", status));
            }
            // Reports the failure and then starts a STATUS request so the view gets the lock's
            // real state back.
            remoteCallbacks.onLockFailure(status.getLockState(), status, lock, false);
            sendRemoteCommand(Bridge.BridgeOperation.STATUS);
        }
    }

    /**
     * Only clears the pending marker so the operation can be tried again. RemoteCallbacks is not
     * notified and no status refresh starts here.
     */
    public final void onRemoteOperationError(Bridge.BridgeOperation bridgeOperation, Throwable e) throws Exception {
        if (metricsListener != null) {
            metricsListener.onError(e.getMessage());
        }
        pendingBridgeOperation = null;
        LOG.x("Error performing operation {}", bridgeOperation, e);
    }

    /**
     * Runs from doOnCancel of the timer, that is whenever the watchdog is disposed before or
     * instead of firing.
     */
    public final void clearWatchdogInhibited() throws Exception {
        watchdogInhibited = false;
    }

    /**
     * Set when the watchdog fires while Bluetooth is alive. onLockStateUpdate then reports the
     * held-back failure if Bluetooth later errors.
     */
    public boolean watchdogInhibited = false;

    /**
     * The argument is the timer's tick value and is not read. With no Bluetooth fallback the
     * failure is reported now; otherwise it is held back until Bluetooth errors or the timer is
     * disposed.
     */
    public final void onRemoteStatusTimeout(Long i) throws Exception {
        if (hasNoBleConnection()) {
            LOG.u("[Circle.connection] {} Remote status unresolved within threshold, no BLE fallback active", AugustUtils.asIdentity(lock.getID()));
            RemoteLockStatus remoteStatus = LunaBridgeController.getInstance().getRemoteLockStatus(lock);
            remoteCallbacks.onLockFailure(Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE, remoteStatus, lock, false);
        } else {
            watchdogInhibited = true;
            LOG.s("[Circle.connection] {} Remote status unresolved within threshold but BLE is active, suppressing failure UI", AugustUtils.asIdentity(lock.getID()));
        }
    }

    /**
     * The state comes from the bridge controller's cached status rather than from event; event is
     * only passed to onLockFailure for recoverable failures. needsReconnect is recomputed on each
     * emission, so a known state clears it again in OnlyBridge mode.
     */
    public final void onRemoteStatus(RemoteLockStatus event) throws Exception {
        RemoteLockStatus remoteStatus = LunaBridgeController.getInstance().getRemoteLockStatus(lock);
        LOG.y("I have remote status {}", remoteStatus);
        boolean hasRemoteLock = remoteStatus.hasKnownState();
        needsReconnect = (connectionMode == ConnectionMode.OnlyBridge && !hasRemoteLock);

        Lock.LockStatus remoteLockStatus = remoteStatus.getLockState();
        DoorState remoteDoorState = remoteStatus.getDoorState();
        // A jam ends the operation, cancels the watchdog and reports with isJammed true in every
        // mode. The mode handling below still runs afterwards.
        if (remoteStatus.isLockJam()) {
            if (metricsListener != null) {
                metricsListener.onError("Lock is jam");
            }
            remoteOperationInFlight = false;
            AugustUtils.disposeQuietly(bridgeTimeoutSubscription);
            remoteCallbacks.onLockFailure(remoteLockStatus, remoteStatus, lock, true);
        }

        // In Seamless mode a connected remote status cancels the watchdog, makes sure Bluetooth is
        // connecting, and shows the state explicitly. A status in neither set, such as
        // FETCHING_STATUS, leaves the watchdog running, so an unresolved remote state still times
        // out after 60 seconds.
        if (connectionMode == ConnectionMode.Seamless) {
            if (isConnectedStatus(remoteLockStatus)) {
                AugustUtils.disposeQuietly(bridgeTimeoutSubscription);
                bluetoothConnect();
                updateLockState(remoteLockStatus, remoteDoorState, true);
            } else if (isRecoverableFailure(remoteLockStatus)) {
                AugustUtils.disposeQuietly(bridgeTimeoutSubscription);
                boolean isJammed = remoteLockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED;
                // retry a pending operation unless the lock is jammed
                if (remoteOperationInFlight && !isJammed) {
                    // Sends the operation through authentication again, which leads to
                    // dispatchLockOperation choosing Bluetooth or the bridge once more.
                    authenticateThenOperate(pendingOperation);
                } else {
                    remoteCallbacks.onLockFailure(remoteLockStatus, event, lock, false);
                }
            } else {
                LOG.j("[Circle.connection] {} Remote returned unhandled state in Seamless mode: {}", AugustUtils.asIdentity(lock.getID()), remoteLockStatus);
            }
        } else {
            // Outside Seamless mode, any remote status counts as an answer: the watchdog is
            // cancelled and the status is shown as it arrives.
            AugustUtils.disposeQuietly(bridgeTimeoutSubscription);
            updateLockState(remoteLockStatus, remoteDoorState, true);
        }
    }

    /**
     * Returns the bridge controller's status stream for this lock without subscribing to it or
     * storing it.
     */
    public Flowable<RemoteLockStatus> observeRemoteStatus() {
        return LunaBridgeController.getInstance().fetchStatus(lock);
    }

    /**
     * With no pending operation it toggles from the last shown status, not from
     * lock.getLockStatus(). SECURE or LOCKED gives UNLOCK, UNLOCKED gives LOCK, and any other
     * status, such as PENDING_LOCKED, is ignored with OK. needsReconnect instead retries and
     * returns TAP_TO_RECONNECT.
     */
    public ReconnectStatus onLockButtonPressed() {
        ScreenViewTracker.trackOperateLock(lockStatus, lock.hasBridge(), connectionMode == ConnectionMode.OnlyBridge, lock.hasOpenBLConnection());
        if (needsReconnect) {
            retryConnection();
            return ReconnectStatus.TAP_TO_RECONNECT;
        }

        final LockActionType operation;
        // In Seamless mode, while an operation is in flight, the same operation is resent rather
        // than toggled, so a replay from onLockStateUpdate repeats the user's original request.
        if (remoteOperationInFlight && connectionMode == ConnectionMode.Seamless) {
            operation = pendingOperation;
        } else {
            Lock.LockStatus currentStatus = getCurrentStatus().first;
            if (currentStatus == null) {
                LOG.u("User attempted to operate lock with no current state. Ignoring this request");
                return ReconnectStatus.OK;
            }
            switch (currentStatus) {
                case SECURE:
                case LOCKED:
                    operation = LockActionType.UNLOCK;
                    break;
                case UNLOCKED:
                    operation = LockActionType.LOCK;
                    break;
                default:
                    LOG.u("User attempted to operate lock in state {}. Ignoring this request", lock.getLockStatus());
                    return ReconnectStatus.OK;
            }
        }
        if (operation == null) {
            return ReconnectStatus.OK;
        }

        startOperation(operation);
        return ReconnectStatus.OK;
    }

    /**
     * Same reconnect gate as onLockButtonPressed, but the caller names the operation. In Seamless
     * mode, while an operation is in flight, pendingOperation overrides the argument.
     */
    public void performOperation(LockActionType operation) {
        ScreenViewTracker.trackOperateLock(lockStatus, lock.hasBridge(), connectionMode == ConnectionMode.OnlyBridge, lock.hasOpenBLConnection());
        if (needsReconnect) {
            retryConnection();
            return;
        }

        final LockActionType op = remoteOperationInFlight && connectionMode == ConnectionMode.Seamless ? pendingOperation : operation;
        startOperation(op);
    }

    /**
     * OnlyBridge always uses the bridge path. Seamless checks the lock object's own Bluetooth
     * status: a connected status goes over Bluetooth, and any other goes to the bridge when
     * available or to onNoConnection. Every other mode uses Bluetooth. Both callers in this class
     * pass true for useRBSForOperations.
     */
    public void dispatchLockOperation(LockActionType action, boolean useRBSForOperations) {
        LOG.d("[Circle.state] {} performLockOperation lockStatus is :{}", AugustUtils.asIdentity(lock.getID()), lock.getLockStatus());
        switch (connectionMode) {
            case OnlyBridge:
                LOG.r("[Circle.connection] {} Sending action {} using bridge", AugustUtils.asIdentity(lock.getID()), action);
                sendOperation(action, useRBSForOperations);
                break;
            case Seamless:
                if (!isConnectedStatus(lock.getLockStatus())) {
                    if (isBridgeAvailable()) {
                        LOG.d("[Circle.connection] {} sending remote command to : {}", AugustUtils.asIdentity(lock.getID()), action);
                        sendOperation(action, useRBSForOperations);
                    } else {
                        remoteCallbacks.onNoConnection();
                    }
                    return;
                }
                LOG.d("[Circle.connection] {} sending bluetooth command to :{}", AugustUtils.asIdentity(lock.getID()), action);
                sendBluetoothCommand(action);
                return;
            default:
                LOG.r("[Circle.connection] {} Sending action {} using bluetooth", AugustUtils.asIdentity(lock.getID()), action);
                sendBluetoothCommand(action);
        }
    }

    /**
     * With useRBS, the action becomes a BridgeOperation command. Without it, the action goes back
     * through authentication, whose dispatch then passes true, so this step repeats at most once.
     */
    public final void sendOperation(final LockActionType action, final boolean useRBS) {
        if (useRBS) {
            final Bridge.BridgeOperation operation = Bridge.BridgeOperation.toBridgeOperation(action);
            sendRemoteCommand(operation);
        } else {
            authenticateThenOperate(action);
        }
    }


    /**
     * The flags are set before authentication so that a replay in the meantime reuses the same
     * operation. On the first operation after the initial state, the seconds since connectedAt go
     * on the event and the house is marked as used. That also sets initialStateSent to true.
     */
    public final void startOperation(@NonNull LockActionType operation) {

        remoteOperationInFlight = true;
        pendingOperation = operation;
        if (!initialStateSent) {
            Duration useElapsed = new Duration(connectedAt, Instant.now());
            connectionEvent.putLong("Seconds to Operate", useElapsed.getStandardSeconds());
            initialStateSent = true;
            FavoriteHouseStore.markHouseUsed(Luna.getInstance(), lock.getHouseID());
        }
        authenticateThenOperate(operation);
    }

    /**
     * In Seamless mode initialStateSent survives a reset, so the view is not forced back to
     * first-state handling on every reconnect. Whatever was on the old connectionEvent and not yet
     * sent is dropped.
     */
    public void resetConnectionState() {
        if (connectionMode != ConnectionMode.Seamless) {
            initialStateSent = false;
        }
        connectionEvent = new LunaEvent("UI Bluetooth Event");
        LOG.b("Resetting connection retries to 0");
        connectionRetries = 0;
        connectStartTime = null;
        connectedAt = null;
        bluetoothEstablished = false;
    }

    public final void sendBluetoothCommand(final LockActionType action) {
        LOG.s("Sending action {} using Bluetooth", action);
        if (metricsListener != null) {
            metricsListener.onBluetoothCommand(action);
            LOG.y("usage metrics :{}", metricsListener.getUsageMetrics());
        }

        // Each command's subscription joins bluetoothSubscriptions. An error is only logged, so
        // remoteOperationInFlight stays set until a settled status arrives or a replay happens.
        bluetoothSubscriptions.add(this.lock.sendLockActionRx(action)
                .subscribe((operateResult) -> onCommandResult(action, operateResult),
                        throwable -> LOG.j("Could not send the command {} and throwable {}", action, throwable)));
    }

    /**
     * STATUS requests replace the single status stream and its watchdog. Other operations send one
     * command and observe only its final result.
     */
    public final void sendRemoteCommand(@NonNull final Bridge.BridgeOperation operation) {
        if (!lock.hasBridge()) {
            LOG.f("Cannot send remote command - lock has no bridge");
            return;
        }

        if (metricsListener != null) {
            metricsListener.onRemoteCommand();
        }

        // if our subscriptions were disposed we might need to deliver a new status command as well.
        if (bridgeSubscriptions.isDisposed()) {
            bridgeSubscriptions = new CompositeDisposable();
            if (operation != Bridge.BridgeOperation.STATUS) {
                sendRemoteCommand(Bridge.BridgeOperation.STATUS);
            }
        }
        LOG.y("Bridge observer size : {}", bridgeSubscriptions.size());
        if (operation == Bridge.BridgeOperation.STATUS) {
            LOG.y("[Circle.connection] {} sending remote connect for status", AugustUtils.asIdentity(lock.getID()));
            if (connectionMode == ConnectionMode.OnlyBridge) {
                // Only OnlyBridge shows FETCHING_STATUS explicitly here. In Seamless mode that
                // placeholder would be dropped by updateLockState's filter once a first state is
                // shown.
                updateLockState(LockStatus.FETCHING_STATUS, DoorState.UNKNOWN, true);
            }
            final Flowable<RemoteLockStatus> remoteStatus;
            // With a known cached state, the stream starts by replaying the cached value so the
            // view updates at once, then follows fetchStatus. Without one, a STATUS command is
            // sent instead.
            if(LunaBridgeController.getInstance().getRemoteLockStatus(lock).hasKnownState()) {
                remoteStatus = LunaBridgeController.getInstance().fetchStatus(lock).startWith(LunaBridgeController.getInstance().getRemoteLockStatus(lock));
            } else {
                remoteStatus = LunaBridgeController.getInstance().sendCommand(lock, operation);
            }

            // At most one status stream and one watchdog live at a time. Disposing the old timer
            // here also runs clearWatchdogInhibited.
            if (bridgeStatusSubscription != null) {
                bridgeStatusSubscription.dispose();
            }
            if (bridgeTimeoutSubscription != null) {
                bridgeTimeoutSubscription.dispose();
            }

            // Fires once, 60 seconds after the request, on the main scheduler, unless a definitive
            // status, an error path or a disposal cancels it first.
            bridgeTimeoutSubscription = Flowable.timer(60, TimeUnit.SECONDS)
                    .observeOn(MainScheduler.mainThread())
                    .doOnCancel(this::clearWatchdogInhibited)
                    .subscribe(this::onRemoteStatusTimeout);
            bridgeSubscriptions.add(bridgeTimeoutSubscription);

            // Inside each one-second window consecutive equal statuses are dropped, and switchMap
            // starts each window fresh. Example: A, A, B within the first second delivers A and B;
            // another A at 1.2 s is delivered again. This depends on RemoteLockStatus equality.
            bridgeStatusSubscription = remoteStatus
                    .observeOn(MainScheduler.mainThread())
                    .window(1, TimeUnit.SECONDS)
                    .switchMap(Flowable::distinctUntilChanged)
                    .subscribe(this::onRemoteStatus,
                            (Throwable e) -> onRemoteError(operation, e));
            bridgeSubscriptions.add(bridgeStatusSubscription);
        } else {
            // Only an identical pending command is skipped. A different operation replaces the
            // pending marker and is sent.
            if (pendingBridgeOperation != null && pendingBridgeOperation == operation) {
                return;
            }
            pendingBridgeOperation = operation;

            LOG.b("sending remote command :-" + operation.toString());
            // Shows the pending state first, so the view reflects the request before the bridge
            // answers.
            updateStatusForOperation(operation);
            // takeUntil stops at the first complete or errored status, and lastElement turns that
            // into a single result for onRemoteOperationResult.
            bridgeSubscriptions.add(LunaBridgeController.getInstance().sendCommand(lock, operation)
                    .takeUntil(status -> (status.isComplete() || status.getError() != null)).lastElement()
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(this::onRemoteOperationResult, (Throwable e) -> onRemoteOperationError(operation, e)));
        }
    }

    /**
     * OnlyBluetooth drops the bridge and OnlyBridge drops the Bluetooth handles; Seamless disposes
     * nothing at first. resetSubscriptions then disconnects Bluetooth and disposes the bridge in
     * every mode before fetchStatus starts again. A later selectConnectionMode switches back to
     * Seamless whenever a bridge is available.
     */
    public void setConnectionMode(ConnectionMode newMode) {
        this.connectionMode = newMode;
        switch (connectionMode) {
            case OnlyBluetooth:
                AugustUtils.disposeQuietly(bridgeSubscriptions);
                break;
            case OnlyBridge:
                AugustUtils.disposeAll(lockStateSubscription, bluetoothSubscription);
                break;
        }
        setupInitialUI();
        resetSubscriptions();
        fetchStatus();
    }

    /**
     * LOCK maps to PENDING_LOCKED; UNLOCK and CALIBRATE both map to PENDING_UNLOCKED; other
     * commands change nothing. The current doorState is kept, and the update is explicit so the
     * spinner shows.
     */
    public final void updateStatusForOperation(@NonNull Bridge.BridgeOperation command) {
        LockStatus disabledStatus = null;
        switch (command) {
            case LOCK:
                disabledStatus = LockStatus.PENDING_LOCKED;
                break;
            case UNLOCK:
                disabledStatus = LockStatus.PENDING_UNLOCKED;
                break;
            case CALIBRATE:
                disabledStatus = LockStatus.PENDING_UNLOCKED;
                break;
            default:
                LOG.f("unknown bridge command");
        }
        if (disabledStatus != null) {
            updateLockState(disabledStatus, doorState, true);
        }
    }

    /**
     * The screen this controller drives. Every state change reaches it through showLockState and
     * updateSpinner, together, from updateLockState or cancel.
     */
    public interface ConnectionView {
        void showLockState(Lock.LockStatus lockState, DoorState doorState, boolean isSpinnerShowing);
        void updateSpinner(boolean show);

        void clearErrorMessage(String message);
        void showLockDisconnected(Lock lock);
        void saveLockState(Lock lock, Boolean wasUnlock);
        void onOperationFailed();
        void showResultError(String result, String detail);
        void onLocked();
        void showKeypad();
        void onPendingOperationCleared(LockActionType operation);
        void onNeedsKeyExchange();
        void showAccessState(boolean userCanAccessLock, String accessMessage, String nextAccessWindow);
        void onLockChosen(Lock lock);
        Resources getResources();
        void onAuthenticationFallback(AuthenticationOperation.RemoteOperation op);
    }

    /**
     * isJammed is true only on the jam path in onRemoteStatus; every other failure report passes
     * false.
     */
    public interface RemoteCallbacks {
        void onNoConnection();
        void onLockFailure(Lock.LockStatus lockStatus, RemoteLockStatus remoteStatus, Lock lock, boolean isJammed);
        void onBridgeOperationComplete(Bridge bridge);
    }

    public enum ConnectionMode {
        Seamless,
        OnlyBridge,
        OnlyBluetooth,
    }

    /**
     * Clears the shown state and initialStateSent, so the placeholder below takes
     * updateLockState's first-state branch and is shown without filtering. Seamless and OnlyBridge
     * turn the spinner on; OnlyBluetooth does not.
     */
    public final void setupInitialUI() {
        LOG.y("In setupInitialUI mode :{}", connectionMode);
        this.lockStatus = null;
        this.doorState = null;
        this.initialStateSent = false;
        if (connectionMode == ConnectionMode.Seamless) {
            LOG.b("Calling updateLockAndDoor state from setupInitialUI");
            updateLockState(LockStatus.CONNECTING, DoorState.UNKNOWN, true);
        } else if (connectionMode == ConnectionMode.OnlyBridge) {
            LOG.b("Calling updateLockAndDoor state from setupInitialUI");
            updateLockState(LockStatus.FETCHING_STATUS, DoorState.UNKNOWN, true);
        } else {
            LOG.b("Calling updateLockAndDoor state from setupInitialUI");
            updateLockState(LockStatus.CONNECTING, DoorState.UNKNOWN, false);
        }
    }

    /**
     * Maps each Bluetooth status to needsReconnect and view notices, then always ends with an
     * implicit updateLockState. NEEDS_KEY_EXCHANGE, and FAILED_NOT_AUTHORIZED after an offline key
     * failure, leave needsReconnect as it was.
     */
    public final void onBluetoothStatus(Lock.LockStatus status, DoorState doorState) {
        switch (status) {
            case UNLOCKED:
            case SECURE:
            case LOCKED:
                needsReconnect = false;
                view.onLocked();
                break;
            case FAILED_GENERIC:
            case FAILED_BLUETOOTH_ERROR:
            case CANCELED:
            case FAILED_BLUETOOTH_OUT_OF_RANGE:
            case IDLE_BLUETOOTH_ENABLE:
                // Trace: after a failure the user taps, and retryConnection's fetchStatus resets
                // the counter to 0 before it is incremented to 1. If the next attempt also fails,
                // the view gets onOperationFailed and the counter is reset. Outside OnlyBluetooth
                // mode the counter stays at 0, so this report never happens.
                if (connectionRetries == 1) {
                    view.onOperationFailed();
                    resetConnectionState();
                }
                needsReconnect = true;
                break;
            case FAILED_NOT_AUTHORIZED:
                if (!lock.hadOfflineKeyFailure()) {
                    needsReconnect = true;
                }
                break;
            case NEEDS_KEY_EXCHANGE:
                view.onNeedsKeyExchange(); break;
            default:
                needsReconnect = false;
        }
        updateLockState(status, doorState, false);
    }

    /**
     * The CONNECTING placeholder is shown before fetchStatus restarts the connection. In Seamless
     * mode, once a first state is shown, updateLockState drops it because CONNECTING is not a
     * connected status.
     */
    public final void retryConnection() {
        view.clearErrorMessage(null);
        needsReconnect = false;
        updateLockState(LockStatus.CONNECTING, DoorState.UNKNOWN, false);
        fetchStatus();
        if (connectionMode == ConnectionMode.OnlyBluetooth) {
            connectionRetries++;
            if (metricsListener != null) {
                metricsListener.onRetry();
            }
        }
    }

    /**
     * Responsible for indicating what our lock state is.
     *
     * @param status    the new lock state
     * @param doorState the new door state
     * @param explicit  passed through to the view as the spinner flag
     */
    public final void updateLockState(Lock.LockStatus status, DoorState doorState, boolean explicit) {
        // Every status from Bluetooth, bridge or placeholder goes through here.
        LOG.G("[Circle.state] {} update state {}/{} -> {}/{}", AugustUtils.asIdentity(lock.getID()), this.lockStatus, this.doorState, status, doorState);
        // Settled statuses end any operation. onPendingOperationCleared fires only for implicit,
        // Bluetooth-side updates; explicit bridge updates clear the operation without telling the
        // view.
        if (status == Lock.LockStatus.LOCKED || status == Lock.LockStatus.UNLOCKED || status == Lock.LockStatus.SECURE) {
            if (remoteOperationInFlight && !explicit) {
                view.onPendingOperationCleared(pendingOperation);
            }
            remoteOperationInFlight = false;
            pendingOperation = null;
        }

        // The first state is always shown, and the mode is chosen again at that point.
        if (!initialStateSent) {
            this.lockStatus = status;
            this.doorState = doorState;
            view.showLockState(status, doorState, explicit);
            selectConnectionMode();
            view.updateSpinner(explicit);
            initialStateSent = true;
        } else {
            // Example in Seamless mode with LOCKED shown: FETCHING_STATUS is dropped, UNLOCKING is
            // shown, and LOCKED again is shown because it is unchanged. After the first state,
            // errors and placeholders are dropped here, while cancel sets CANCELED directly.
            if (connectionMode == ConnectionMode.Seamless) {
                // in seamless mode only a changed-to-connected or unchanged status goes through
                if (this.lockStatus != status && !isConnectedStatus(status)) {
                    return;
                }
                selectConnectionMode();
            }
            this.lockStatus = status;
            this.doorState = doorState;
            view.showLockState(status, doorState, explicit);
            view.updateSpinner(explicit);
        }
    }

    /**
     * Full access shows true with no messages. Otherwise the next scheduled rule is described, or,
     * in the flag-on format, the end of the most recent rule when nothing is upcoming. Which of
     * the two formats is used is fixed by hasBleFallbackFeature's cached value.
     */
    public final void updateAccessMessage() {
        if (hasBleFallbackFeature()) {
            if (lock.hasAccess(User.currentUser())) {
                LOG.b("User can access the lock whenever");
                view.showAccessState(true, null, null);
            } else {
                String accessWindow = null, nextAccessWindow = null;
                Rule nextWindowRule = lock.getNextRuleForUser(User.currentUser());
                Resources res = view.getResources();
                if (nextWindowRule != null) {
                    // adjust the strings to lock timezone instead of whatever the current timezone is
                    DateTime startTime = nextWindowRule.getStartTime().withZone(lock.getLockTimezone());
                    DateTime endTime = nextWindowRule.getEndTime().withZone(lock.getLockTimezone());
                    // all-day when the window runs from 00:00 to 23:59
                    boolean isAllDay = startTime.getHourOfDay() == 0 && startTime.getMinuteOfHour() == 0 && endTime.getHourOfDay() == 23 && endTime.getMinuteOfHour() == 59;
                    switch (nextWindowRule.getType()) {
                        case RECURRING: {
                            // RECURRING names the weekday of the next access date in the lock's
                            // zone; a null next date leaves nextAccessWindow null.
                            DateTime nextAccessDate = nextWindowRule.getNextAccessDate();
                            if (nextAccessDate != null) {
                                DateTime adjusted = nextAccessDate.withZone(lock.getLockTimezone());
                                String dayOfWeek = adjusted.dayOfWeek().getAsText();
                                if (isAllDay) {
                                    nextAccessWindow = res.getString(R.string.luna__access_scheduled, lock.getName(), dayOfWeek);
                                } else {
                                    nextAccessWindow = res.getString(R.string.luna__access_scheduled_details, lock.getName(), dayOfWeek, dateFormatter.formatTime(nextAccessDate, lock.getLockTimezone(), false));
                                }
                            }
                            break;
                        }
                        // TEMPORARY names the rule's start date, adding the start time unless the
                        // window is all-day.
                        case TEMPORARY: {
                            if (isAllDay) {
                                nextAccessWindow = res.getString(R.string.luna__access_starting_single, lock.getName(), dateFormatter.formatDate(startTime, lock.getLockTimezone(), false));
                            } else {
                                nextAccessWindow = res.getString(R.string.luna__access_starting_details, lock.getName(), dateFormatter.formatDate(startTime, lock.getLockTimezone(), false), dateFormatter.formatTime(startTime, lock.getLockTimezone(), false));
                            }
                            break;
                        }
                    }
                } else {
                    // Takes the last rule in getLatestRulesForUser's list; an empty list leaves
                    // both messages null.
                    List<Rule> latestRules = lock.getLatestRulesForUser(User.currentUser());
                    Rule rule = latestRules.isEmpty() ? null : latestRules.get(latestRules.size() - 1);
                    if (rule != null) {
                        DateTime startTime = rule.getStartTime().withZone(lock.getLockTimezone());
                        DateTime endTime = rule.getEndTime().withZone(lock.getLockTimezone());
                        boolean isAllDay = startTime.getHourOfDay() == 0 && startTime.getMinuteOfHour() == 0 && endTime.getHourOfDay() == 23 && endTime.getMinuteOfHour() == 59;
                        if (isAllDay) {
                            accessWindow = res.getString(R.string.luna__access_ending_single, lock.getName(), dateFormatter.formatDate(rule.getEndTime(), lock.getLockTimezone(), false));
                        } else {
                            accessWindow = res.getString(R.string.luna__access_ending_details, lock.getName(), dateFormatter.formatDate(rule.getEndTime(), lock.getLockTimezone(), false), dateFormatter.formatTime(rule.getEndTime(), lock.getLockTimezone(), false));
                        }
                    }
                }
                view.showAccessState(false, nextAccessWindow, accessWindow);
            }
        } else {
            if (lock.hasAccess(User.currentUser())) {
                LOG.b("User can access the lock whenever");
                view.showAccessState(true, null, null);
            } else {
                String nextAccessWindow = null;
                Rule nextWindowRule = lock.getNextRuleForUser(User.currentUser());
                if (nextWindowRule != null) {
                    // The zone is added to formatted times only when the device's default zone
                    // differs from the lock's.
                    boolean shouldIncludeZone = !DateTimeZone.getDefault().equals(lock.getLockTimezone());
                    Resources res = view.getResources();
                    switch (nextWindowRule.getType()) {
                        // RECURRING ends with a time only, while TEMPORARY ends with a full date
                        // and time. Any other rule type leaves the message null.
                        case RECURRING:
                            nextAccessWindow = res.getString(R.string.august_validity_range,
                                    dateFormatter.formatDateTime(nextWindowRule.getNextAccessDate(), lock.getLockTimezone(), shouldIncludeZone),
                                    dateFormatter.formatTime(nextWindowRule.getEndTime(), lock.getLockTimezone(), shouldIncludeZone));
                            break;
                        case TEMPORARY:
                            nextAccessWindow = res.getString(R.string.august_validity_range,
                                    dateFormatter.formatDateTime(nextWindowRule.getNextAccessDate(), lock.getLockTimezone(), shouldIncludeZone),
                                    dateFormatter.formatDateTime(nextWindowRule.getEndTime(), lock.getLockTimezone(), shouldIncludeZone));
                            break;
                    }

                }
                view.showAccessState(false, nextAccessWindow, null);
            }
        }


    }

    /** Switches to the chosen lock and prepares its connection. */
    public void updateWithChosenLock(@NonNull Lock lock) {
        LOG.b("In updateWithChosenLock");
        if (!this.lock.equals(lock)) {
            LOG.b("mLock not equal to chosen lock, cleaning all connections");
            LOG.b("Dispose all subscriptions");
            resetSubscriptions();
            initialStateSent = false;
            this.lock = lock;
            view.onLockChosen(lock);
            selectConnectionMode();
            updateAccessMessage();
            LOG.y("User has selected {}, initializing UI", AugustUtils.asIdentity(this.lock.getID()));
            setupInitialUI();
            LOG.b("Initializing Lock in updateChosenLock");
        }

        fetchStatus();

        if (this.lock.hasKeypad()) {
            view.showKeypad();
        }
    }

    /**
     * The observer removes itself on its first change, so each call handles one result. On
     * success, true sends op to the view's authentication fallback and false dispatches straight
     * to the bridge. On failure the fallback is used unless the debug preference disables native
     * authentication. Observing with ProcessLifecycleOwner ties delivery to the app process rather
     * than to a screen.
     */
    public final void authenticateThenOperate(final LockActionType lockAction) {
        final AuthenticationOperation.RemoteOperation op = new AuthenticationOperation.RemoteOperation(lockAction);
        final LiveData<Result<Boolean, AuthenticationError>> liveData = doorCache.authenticationRequired(lock.getID(), op);
        Observer<Result<Boolean, AuthenticationError>> observer = new Observer<Result<Boolean, AuthenticationError>>() {
            @Override
            public void onChanged(final Result<Boolean, AuthenticationError> booleanAuthenticationStorageResult) {
                liveData.removeObserver(this);
                if (booleanAuthenticationStorageResult.isSuccess()) {
                    if (booleanAuthenticationStorageResult.getValue()) {
                        view.onAuthenticationFallback(op);
                    } else {
                        dispatchLockOperation(lockAction, true);
                    }
                } else if (booleanAuthenticationStorageResult.isFailure()) {
                    LOG.f("No internet connection");
                    if (!AppPreferences.isDebugNativeAuthenticationDisabled()) {
                        view.onAuthenticationFallback(op);
                    } else {
                        dispatchLockOperation(lockAction, true);
                    }
                    LOG.b("Enabling background task after authentication operation");
                }
            }
        };
        liveData.observe(ProcessLifecycleOwner.get(), observer);
    }

    public final void bluetoothConnect() {
        // There's no point trying to connect if the user has no access to the lock.
        if (lock != null && !lock.hasAccess(User.currentUser())) {
            LOG.D("Skipping connection because we don't have access to the lock according to the rules");
            return;
        }

        // In Seamless mode with the adapter present but off, the method only waits for it to be
        // enabled and returns without a lock-state subscription. Other modes go on even with the
        // adapter off.
        if (connectionMode == ConnectionMode.Seamless && AugustBluetoothManager.getManager().getBluetoothAdapter() != null && !AugustBluetoothManager.getManager().getBluetoothAdapter().isEnabled()) {
            // if a subscription exists, there's nothing to do now.
            if (retrySubscription != null && !retrySubscription.isDisposed()) {
                return;
            }
            retrySubscription = uiScheduler.observeBluetoothEnabled()
                    .subscribe(this::onBluetoothEnabled);
            return;
        }

        LOG.y("[Circle.connection] {} Connecting...", AugustUtils.asIdentity(lock.getID()));

        // An open link is not reopened, but the lock-state subscription below is still rebuilt.
        if (lock == null || lock.hasOpenBLConnection()) {
            if(lock == null) {
                LOG.D("Connect() called, but this fragment has no lock to connect to.");
            } else if (lock.hasOpenBLConnection()) {
                LOG.u("Connect() called, but there is already an open connection to {}", AugustUtils.asIdentity(lock.getID()));
            }
        } else {
            LOG.b("Dispose lockBluetoothUpdate in bluetoothConnect");
            // Disposes the old handles, closes any leftover link and sends the pending metrics
            // before subscribeBluetooth starts a new attempt.
            disconnectBluetooth();
            LOG.b("InitializingBluetooth in bluetoothConnect");
            subscribeBluetooth();
            LOG.b("UpdateLockState in bluetoothConnect");
            updateLockState(LockStatus.CONNECTING, DoorState.UNKNOWN, false);
        }

        LOG.b("UpdateLock in bluetoothConnect");
        // The refreshed lock goes through onLockUpdated, which replaces this.lock and chooses the
        // mode again.
        Single<Lock> remoteRefresh = dataStore.refreshLock(lock)
                .doOnSuccess(this::onLockUpdated);
        LOG.b("Subscribing to lockStateUpdateSubscription in bluetoothConnect");
        if (lockStateSubscription != null) {
            lockStateSubscription.dispose();
        }
        // Emits the current lock, then the refreshed one. concatMap subscribes to the refreshed
        // lock's updates only after the current lock's update stream completes. The previous
        // stream is disposed first, so updates never arrive twice.
        lockStateSubscription = Single.merge(Single.just(this.lock), remoteRefresh)
                .concatMap(Lock::lockStateUpdates)
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onLockStateUpdate, AugustAPIClient.errorLogger);
    }

    /**
     * Disposes the connect, lock-state and adapter-wait handles every time. The link itself is
     * kept open while auto-unlock reports itself running. The event is sent and reset on every
     * call, even when nothing was connected.
     */
    public final void disconnectBluetooth() {
        AugustUtils.disposeAll(bluetoothSubscription, lockStateSubscription, retrySubscription);
        if (lock != null && !AutoUnlockNotifications.isAutoUnlockRunning()) {
            LOG.y("[Circle.connection] {} Disconnecting now", AugustUtils.asIdentity(lock.getID()));
            lock.closeBLConnection(0);
            if (!bluetoothEstablished) {
                if (bluetoothConnectionError != null) {
                    LOG.C("Disconnecting from " + AugustUtils.asIdentity(lock.getID()) + ". " +
                            "The connection attempt was thwarted by an error.");
                }
            } else {
                Duration connectedFor = new Duration(connectStartTime, Instant.now());
                connectionEvent.put("Error", "User Cancel");
                connectionEvent.put("User Wait Seconds", "seconds");
                LOG.s("DISCONNECTED", "Disconnecting from " + AugustUtils.asIdentity(lock.getID()) + " before connection succeeded. " +
                        "Connection attempt lasted " + connectedFor.getStandardSeconds() + "seconds.");
            }
        }
        connectionEvent.putInt("Retries", connectionRetries);
        connectionEvent.send();
        LOG.y("Answers Metric Gathered: {}", connectionEvent);
        resetConnectionState();
    }

    /**
     * Seamless is chosen whenever a bridge is available, which also overrides OnlyBridge or
     * OnlyBluetooth set earlier. Otherwise the current mode is kept; for example, Seamless stays
     * Seamless after the bridge goes offline, and only a null mode becomes OnlyBluetooth.
     */
    public final void selectConnectionMode() {
        boolean isRemoteAvailable = isBridgeAvailable();
        if (isRemoteAvailable) {
            this.connectionMode = ConnectionMode.Seamless;
        } else if (this.connectionMode == null) {
            this.connectionMode = ConnectionMode.OnlyBluetooth;
        }
    }

    public void setMetricsListener(LockUsageMetrics metricsListener) {
        this.metricsListener = metricsListener;
    }

    /**
     * The access message is refreshed even when access is denied, but without access nothing is
     * fetched. Seamless starts Bluetooth first and then the remote status.
     */
    public final void fetchStatus() {
        updateAccessMessage();
        if (!lock.hasAccess(User.currentUser())) {
            return;
        }
        if (connectionMode == ConnectionMode.Seamless) {
            LOG.C("Fetching status from Bluetooth");
            bluetoothConnect();
            LOG.C("Fetching status from RBS");
            fetchRemoteStatus();
        } else if (connectionMode == ConnectionMode.OnlyBridge) {
            LOG.b("Fetching status from RBS");
            fetchRemoteStatus();
        } else {
            LOG.C("Fetching status from Bluetooth");
            bluetoothConnect();
        }
    }

    /**
     * Clears the shown state so the next update counts as the first. The composite is then
     * disposed, and the next sendRemoteCommand creates a new one.
     */
    public final void resetSubscriptions() {
        this.lockStatus = null;
        this.doorState = null;
        this.initialStateSent = false;
        disconnectBluetooth();
        AugustUtils.disposeQuietly(bridgeSubscriptions);
    }

    public final void fetchRemoteStatus() {
        // Outside Seamless mode, a lock that supports fewer than 2 concurrent Bluetooth
        // connections has this app's link closed before the bridge is asked. Example:
        // getConcurrentBLE 1 in OnlyBridge closes the link; 2 keeps it.
        if (connectionMode != ConnectionMode.Seamless && lock.getCapabilities().getConcurrentBLE() < 2) {
            LOG.y("Closing BLE connection to {} because bridge is used, and lock supports single BLE connection only", AugustUtils.asIdentity(lock.getID()));
            lock.closeBLConnection(0);
        }
        // An implicit placeholder; in Seamless mode, once a first state is shown, updateLockState
        // drops it.
        updateLockState(LockStatus.FETCHING_STATUS, DoorState.UNKNOWN, false);
        sendRemoteCommand(Bridge.BridgeOperation.STATUS);
    }

    /**
     * Sets CANCELED directly instead of through updateLockState, whose Seamless filter would drop
     * it. needsReconnect makes the next press retry rather than operate.
     */
    public void cancel() {
        this.lockStatus = LockStatus.CANCELED;
        this.doorState = DoorState.UNKNOWN;
        disconnectBluetooth();
        AugustUtils.disposeQuietly(bridgeSubscriptions);
        bluetoothSubscriptions.clear();
        view.showLockState(lockStatus, doorState, false);
        needsReconnect = true;
    }

    /**
     * Returns the last shown pair. Either value may be null after setupInitialUI or
     * resetSubscriptions, which onLockButtonPressed treats as having no state.
     */
    public Pair<Lock.LockStatus, DoorState> getCurrentStatus() {
        LOG.d("Current status lockStatus:{} and doorState:{}", lockStatus, doorState);
        return Pair.create(this.lockStatus, this.doorState);
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }
}
