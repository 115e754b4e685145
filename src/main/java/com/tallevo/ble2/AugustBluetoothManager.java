/*
 * Runs one process-wide state machine (ConnectionState) that drives BLE scanning, connecting,
 * post-connect initialization and disconnecting for locks and keypads through the bleClient
 * bridge. Scan results, bridge connection events and characteristic data arrive through callbacks
 * that funnel into methods synchronized on the manager, and each step moves the state through
 * setState or transitionState, which post the change to every StateListener. Once the bridge
 * reports a connection, a per-type initialization task reads device info, sets up the connection
 * object and authorizes, then hands the result to each registered GetConnectionCallback. Failures
 * and disconnects converge on onDisconnected and notifyConnectionFailed, which pick a
 * DisconnectReason, return to an idle state and clear the callbacks.
 */
package com.tallevo.ble2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.exceptions.BluetoothConnectionException;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LockScanResult;
import unnamed.BleUuids;
import unnamed.BleScanner;
import unnamed.BleScannerApi;
import unnamed.ConnectionListener2;
import unnamed.DataCallback;
import unnamed.Logger2;
import unnamed.LoggerFactory4;
import unnamed.MainThreadHandler;
import unnamed.ScanRequest;
import unnamed.SerialNumbersCallback;

/**
 * Singleton that owns the Bluetooth connection to August locks and keypads.
 */
public class AugustBluetoothManager {
    /**
     * Shared by every instance and also returned by getLogger, which the static factory and the
     * inner listeners use.
     */
    public static final Logger2 LOGGER = LoggerFactory4.getLogger(AugustBluetoothManager.class);

    /**
     * Assigned once by createInstance while holding the class lock; getInstance5 reads it without
     * taking that lock.
     */
    public static AugustBluetoothManager INSTANCE;

    /**
     * Obtained from AugustBleManagerV2 in the constructor. Every GATT read and write, connect,
     * disconnect and scanner access goes through it, and its isConnected result decides between
     * Idle_BluetoothEnabled and BluetoothDisabled.
     */
    @VisibleForTesting
    public BleClient bluetoothBridge;

    /**
     * Key used by the init tasks to look up LockInfo or KeypadInfo in PeripheralInfoCache, and
     * compared by notifyConnectionFailed to find which callback registry to notify. Failure and
     * disconnect cleanup set it back to null.
     */
    public String peripheralId;

    /**
     * Replaced by scanUnchecked at the start of each scan; its subtype decides how onScanFound,
     * onScanTimeout and onScanFailed treat results, so it must describe the scan that is currently
     * running.
     */
    public ScanOptions scanOptions;

    /**
     * Callbacks for the current peripheralId. On success each one is notified without clearing the
     * registry; the failure path copies it and then clears it; onDisconnected also clears it. A
     * non-zero size makes scanForDevices refuse to scan.
     */
    public final ConnectionRegistry connectionCallbacks = new ConnectionRegistry();

    /**
     * Once set, the failure paths keep a non-null value: onInitializationFailed and onDisconnected
     * only fill it when it is null. connect resets it to null so a new link starts without a stale
     * reason.
     */
    public DisconnectReason disconnectReason;

    /**
     * Its peripheralType picks the init task in connect and the routing in onCharacteristicChanged
     * and disconnect. It is dereferenced without a null check, so it must be set before the bridge
     * reports a connection.
     */
    public ConnectionOptions connectionOptions;

    // The state we were in before moving to Disconnecting.
    public ConnectionState stateBeforeDisconnect;

    /**
     * Lock handle handed to callbacks after authorization; connect and onDisconnected reset it to
     * null.
     */
    public AugustBluetoothAgent augustConnection;
    /**
     * Created by KeypadInitializationTask.subscribeCharacteristics; while it is null, keypad
     * characteristic data is logged and dropped.
     */
    public KeypadConnection keypadConnection;
    /**
     * Created by LockInitializationTask.initLockConnection and used for the handshake and for
     * characteristic routing; connect and onDisconnected reset it to null.
     */
    public BluetoothConnection lockConnection;

    /**
     * A fresh HashSet for each scan, filled only for SerialNumbersScan and copied into a TreeSet
     * when the scan times out.
     */
    public Set<LockScanResult> scanResults;
    /**
     * Each runnable field holds the exact object that was posted, so the matching
     * MainThreadHandler.cancel call in disconnect or onDisconnected can remove it.
     */
    public Runnable connectTimeoutRunnable;
    public Runnable connectionAttemptRunnable;
    public Runnable disconnectTimeoutRunnable;
    public Runnable commandDisconnectRunnable;
    /**
     * Set by dropConnection to finish the disconnect through onDisconnectTimeout after 500 ms;
     * onDisconnected cancels it when the bridge reports the disconnect first.
     */
    public Runnable gattDisconnectRunnable;
    /**
     * Non-null while a delayed rescan for a busy lock is pending. onScanFound treats a non-null
     * value as a sign that a result arrived late. stopScan, startScanAfterDelay and onDisconnected
     * clear it.
     */
    public Runnable scanLaterRunnable;
    /**
     * The running Keypad or Lock initialization task. A task that fails clears this field itself,
     * so disconnect can tell a live task, which it cancels, from a finished one, where it drops
     * the link directly.
     */
    public Runnable initializationTask;

    /**
     * A second peripheral's request, tracked apart from peripheralId; notifyConnectionFailed
     * matches on it and then clears all three pending fields and unregisters the pending listener.
     */
    public String pendingPeripheralId;
    public ConnectionOptions pendingConnectionOptions;
    public StateListener pendingStateListener;

    /**
     * Listener waiting to start a SerialNumbersScan once a disconnect finishes; at most one can be
     * pending. Null means none is pending or the pending one was cancelled, and the listener
     * checks this to detect cancellation.
     */
    public StateListener nextScanListener;

    /**
     * Callbacks that notifyConnectionFailed uses when the failing id equals pendingPeripheralId.
     */
    public final ConnectionRegistry pendingConnectionCallbacks = new ConnectionRegistry();

    public final AtomicInteger referenceCounter = new AtomicInteger();

    /**
     * Starts as Uninitialized, and the constructor moves it to an idle state through
     * updateIdleState. Apart from this initializer, only setState assigns it, so every change
     * reaches the listeners.
     */
    public ConnectionState state = ConnectionState.Uninitialized;

    /**
     * Insertion-ordered with duplicates ignored, so setState posts to listeners in registration
     * order and a listener added twice is notified once.
     */
    public final Set<StateListener> stateListeners = new LinkedHashSet<>();

    /**
     * Scanning_* states accept scan results, the Connected_* states follow the init task in order,
     * Disconnecting waits for the bridge, and updateIdleState never leaves ProhibitingConnections.
     */
    public enum ConnectionState {
        Uninitialized,
        BluetoothDisabled,
        Idle_BluetoothEnabled,
        Scanning_AllLocks,
        Scanning_AllKeypads,
        Scanning_ForLockId,
        Scanning_ForKeypadSerial,
        Scanning_ForBluetoothAddress,
        Scanning_LockInUse,
        Connecting,
        Connected_StartingInitializationTask,
        Connected_ReadingDeviceInfo,
        Connected_Subscribing,
        Connected_Authorizing,
        Connected_Authorized,
        Disconnecting,
        ProhibitingConnections
    }


    /**
     * Delivered to GetConnectionCallback on failure; when none has been recorded, onDisconnected
     * derives one from the state before disconnecting.
     */
    public enum DisconnectReason {
        BluetoothManagerState,
        ConnectedToOtherPeripheral,
        LogicError,
        OutOfRange,
        BluetoothGattService,
        AuthorizationFailed,
        AndroidSdk,
        Canceled
    }

    /**
     * Type of the handle given to callbacks; both KeypadConnection and AugustBluetoothAgent are
     * passed as one.
     */
    public interface ConnectionHandle {

    }

    /**
     * At the shown call sites a success passes a handle with a null reason, and a failure passes a
     * null handle with a reason.
     */
    public interface GetConnectionCallback {
        void onGetConnectionFinished2(@Nullable ConnectionHandle augustBluetoothConnection, @Nullable DisconnectReason disconnectReason);
    }

    /**
     * Reads the firmware version, creates the KeypadConnection, starts authorization on the
     * main-thread handler and waits for a terminal keypad state, then publishes the connection.
     * Each step first checks the expected prior state through transitionState.
     */
    public class KeypadInitializationTask implements Runnable, KeypadConnection.KeypadStateListener {
        /**
         * Released exactly once in practice: by a change to INIT, AUTHENTICATED or ERROR, or by a
         * failure to start authorization.
         */
        public final CountDownLatch authLatch = new CountDownLatch(1);

        /**
         * Any exception, including a failed state check or an interrupted wait, ends in the catch
         * block, which hands the failure to onInitializationFailed.
         */
        @Override
        public void run() {
            try {
                LOGGER.debug("The KeypadInitializationTask is running");
                // Throws BluetoothException if the state is no longer
                // Connected_StartingInitializationTask, for example after a disconnect moved it to
                // Disconnecting.
                transitionState(ConnectionState.Connected_ReadingDeviceInfo, new ConnectionState[]{ConnectionState.Connected_StartingInitializationTask});


                // Gather generic GATT information
                final String[] firmwareVersion = new String[1];
                // The one-element array lets the lambda hand back its result, and the latch turns
                // the asynchronous read into a blocking one; an interruption while waiting
                // surfaces as InterruptedException.
                final CountDownLatch latch = new CountDownLatch(1);
                bluetoothBridge.read(new ServiceUUID.ServicePair(BleUuids.DEVICE_INFO_SERVICE, BleUuids.FIRMWARE_VERSION, ServiceUUID.ServiceType.READ), s -> {
                    firmwareVersion[0] = s;
                    latch.countDown();
                });
                latch.await();

                // There is no null check, so the cache must already hold an entry for
                // peripheralId; a null here throws and is handled as a generic initialization
                // failure.
                KeypadInfo keypadInfo = PeripheralInfoCache.getInstance().getKeypadInfo(peripheralId);
                keypadInfo.setFirmwareVersion(firmwareVersion[0]);

                transitionState(ConnectionState.Connected_Subscribing, new ConnectionState[]{ConnectionState.Connected_ReadingDeviceInfo});
                // Assigns keypadConnection, which the next line needs before it can register this
                // task as a listener.
                subscribeCharacteristics(keypadInfo);
                // Registered before authorization starts so no state change is missed.
                keypadConnection.addListener(this);

                transitionState(ConnectionState.Connected_Authorizing, new ConnectionState[]{ConnectionState.Connected_Subscribing});
                // startAuthorization runs through the main-thread handler while this thread blocks
                // on authLatch.
                MainThreadHandler.postNow(KeypadInitializationTask.this::startAuthorization);

                authLatch.await();

                // Unregistered whatever the outcome, before the outcome is checked.
                keypadConnection.removeListener(this);

                // INIT and ERROR also release the latch, so only AUTHENTICATED counts as success;
                // anything else becomes an exception.
                if (keypadConnection.getState() != KeypadConstants.AkState.AK_STATE_AUTHENTICATED) {
                    throw new BluetoothMessagingException("AkState %s after authorization means that authorization failed", keypadConnection.getState());
                }

                // The state is checked again under the manager lock because a disconnect may have
                // run during the waits; success and publication then cannot interleave with other
                // synchronized methods.
                synchronized (AugustBluetoothManager.this) {
                    if (getState() == ConnectionState.Connected_Authorizing) {
                        LOGGER.info("This is expected; the state hasn't changed since we entered this synchronized block");
                        LOGGER.info("GetConnection finished successfully for keypad {}. The connection is authorized. Clients can now use the KeypadConnection to operate the peripheral. ", peripheralId);
                        setState(ConnectionState.Connected_Authorized);

                        // The cache is updated before any callback is posted.
                        PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);
                        // Callbacks are posted, not called inline, and the registry is kept so
                        // later calls can still see the references.
                        for (GetConnectionCallback callback : connectionCallbacks.getConnections()) {
                            // The local copy fixes the handle at this moment, so a later reset of
                            // keypadConnection does not affect queued lambdas.
                            final KeypadConnection connection = keypadConnection;
                            MainThreadHandler.post(() -> {
                                callback.onGetConnectionFinished2(connection, null);
                            });
                        }
                    } else {
                        throw new BluetoothConnectionException("Bluetooth state is %s after authorization", getState());
                    }
                }
            } catch (Exception e) {
                // Cleared before reporting so that disconnect, if it is reached, drops the link
                // instead of cancelling a task that has already ended.
                initializationTask = null;
                onInitializationFailed(e);
            }
        }

        /**
         * Creates the KeypadConnection from the bridge's primary UUID and the cached info.
         */
        public final void subscribeCharacteristics(final KeypadInfo keypadInfo) throws BluetoothException {
            LOGGER.debug("Subscribing to the characteristics of the August Keypad Service");

            keypadConnection = new KeypadConnection(bluetoothBridge.getPrimaryUuid(), keypadInfo);
        }

        /**
         * On BluetoothMessagingException it releases authLatch so run() continues, finds the
         * keypad not authenticated and fails.
         */
        public final void startAuthorization() {
            try {
                keypadConnection.startAuthorization();
            } catch (BluetoothMessagingException e) {
                LOGGER.error("Failed to start keypad authorization", e);
                authLatch.countDown();
            }
        }

        /**
         * Only terminal states release the latch; intermediate authorization states leave run()
         * waiting.
         */
        @Override
        public void onKeypadStateChanged(KeypadConstants.AkState oldState, KeypadConstants.AkState newState) {
            switch (newState) {
                case AK_STATE_INIT:
                case AK_STATE_AUTHENTICATED:
                case AK_STATE_ERROR:
                    authLatch.countDown();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onKeypadOtaProgress(float percentComplete) {
            // Do nothing
        }

        @Override
        public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState oldState, KeypadConstants.AkOtaState newState) {
            // Do nothing
        }
    }

    /**
     * Reads firmware and serial number, creates the BluetoothConnection, performs the handshake,
     * then wraps everything in an AugustBluetoothAgent for the callbacks.
     */
    public class LockInitializationTask implements Runnable {
        /**
         * Taken from connectionOptions in connect and passed unchanged into AugustBluetoothAgent;
         * it may be null.
         */
        public final LockInfo.DeviceInfo deviceInfo;

        public LockInitializationTask(LockInfo.DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            try {
                LOGGER.debug("The LockInitializationTask is running");
                // Requires Connected_StartingInitializationTask, which the bridge's connected
                // callback set just before this task started.
                transitionState(ConnectionState.Connected_ReadingDeviceInfo, new ConnectionState[]{ConnectionState.Connected_StartingInitializationTask});

                final String[] firmwareVersionArray = new String[1];
                final CountDownLatch latch = new CountDownLatch(1);
                bluetoothBridge.read(new ServiceUUID.ServicePair(BleUuids.DEVICE_INFO_SERVICE, BleUuids.FIRMWARE_VERSION, ServiceUUID.ServiceType.READ), s -> {
                    firmwareVersionArray[0] = s;
                    latch.countDown();
                });

                latch.await();

                // A failed read yields null, which is replaced with "unknown" so LockInfo always
                // gets a value.
                String firmwareVersion = firmwareVersionArray[0];
                if (firmwareVersion == null) {
                    LOGGER.warn("Could not determine the firmware version for peripheral {}", peripheralId);
                    firmwareVersion = "unknown";
                }

                // Looked up by peripheralId without a null check, like the keypad path.
                LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(peripheralId);
                lockInfo.setFirmwareVersion(firmwareVersion);

                // The second read starts only after the first has completed, so the two reads
                // never overlap on the bridge.
                final String[] serialNumberArray = new String[1];
                final CountDownLatch latch2 = new CountDownLatch(1);
                bluetoothBridge.read(new ServiceUUID.ServicePair(BleUuids.DEVICE_INFO_SERVICE, BleUuids.SERIAL_NUMBER, ServiceUUID.ServiceType.READ), s->{
                    serialNumberArray[0] = s;
                    latch2.countDown();
                });
                latch2.await();

                String serialNumber = serialNumberArray[0];

                if (serialNumber == null) {
                    LOGGER.warn("Could not determine the serial number for peripheral {}", peripheralId);
                    serialNumber = "unknown";
                } else {
                    // Keep only letters and digits
                    String scrubbedSerialNumber = serialNumber.replaceAll("[^a-zA-Z0-9]", "");
                    // A change in length shows that characters were removed; for example "AB-12
                    // 34" becomes "AB1234", 8 versus 6 characters, so it is replaced and logged,
                    // while an unchanged value skips both.
                    if (scrubbedSerialNumber.length() != serialNumber.length()) {
                        LOGGER.debug("Serial number '{}' was scrubbed to '{}'", serialNumber, scrubbedSerialNumber);
                        serialNumber = scrubbedSerialNumber;
                    }
                }
                lockInfo.setSerialNumber(serialNumber);

                transitionState(ConnectionState.Connected_Subscribing, new ConnectionState[]{ConnectionState.Connected_ReadingDeviceInfo});

                // Until this runs, lockConnection is null and onCharacteristicChanged drops lock
                // data.
                initLockConnection();

                transitionState(ConnectionState.Connected_Authorizing, new ConnectionState[]{ConnectionState.Connected_Subscribing});

                // Runs on this task's thread. A BluetoothConnectionException thrown here maps to
                // OutOfRange in onInitializationFailed, and any other exception maps to
                // AuthorizationFailed.
                lockConnection.packetCrypto.performHandshake(lockConnection, peripheralId);
                // Same re-check as the keypad path: publish only if no disconnect changed the
                // state during the handshake.
                synchronized (AugustBluetoothManager.this) {
                    if (getState() == ConnectionState.Connected_Authorizing) {
                        LOGGER.info("This is expected; the state hasn't changed since we entered this synchronized block");
                        LOGGER.info("GetConnection finished successfully for lockId {}. The connection is authorized. Clients can now use the BluetoothAgent to operate the peripheral. Other tasks like LockInfo.RefreshTask will continue to run in the background", peripheralId);
                        setState(ConnectionState.Connected_Authorized);

                        PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
                        // The agent is built only after authorization, and every callback receives
                        // this same instance.
                        augustConnection = new AugustBluetoothAgent(lockInfo, lockConnection, deviceInfo);
                        for (GetConnectionCallback callback : connectionCallbacks.getConnections()) {
                            final AugustBluetoothAgent agent = augustConnection;
                            MainThreadHandler.post(() -> {
                                callback.onGetConnectionFinished2(agent, null);
                            });
                        }
                    } else {
                        throw new BluetoothConnectionException("Bluetooth state is %s after the August Security Handshake", getState());
                    }
                }
            } catch(Exception e) {
                // Cleared for the same reason as in the keypad task.
                initializationTask = null;
                onInitializationFailed(e);
            }
        }

        public final void initLockConnection() {
            lockConnection = new BluetoothConnection(bluetoothBridge.getPrimaryUuid());
        }
    }

    /**
     * Sends all four kinds of incoming data to onCharacteristicChanged, which routes them by
     * peripheral type; it is handed to the bridge in connect.
     */
    public final DataCallback characteristicListener = new DataCallback() {
        @Override
        public void onPlainData(@Nullable ServiceUUID.ServicePair pair, @Nullable byte[] value) {
            onCharacteristicChanged(pair, value);
        }

        @Override
        public void onSecureData(@Nullable ServiceUUID.ServicePair pair, @Nullable byte[] value) {
            onCharacteristicChanged(pair, value);
        }

        @Override
        public void onOtaCommData(@Nullable ServiceUUID.ServicePair pair, @Nullable byte[] value) {
            onCharacteristicChanged(pair, value);
        }

        @Override
        public void onOtaDataPacket(@Nullable ServiceUUID.ServicePair pair, @Nullable byte[] value) {
            onCharacteristicChanged(pair, value);
        }
    };

    /**
     * Throws for a null context, then initializes the V2 manager, takes it as the bridge and sets
     * the first state from the bridge's isConnected.
     */
    public AugustBluetoothManager(Context context, boolean useCoarseLocation) {
        if (context == null) {
            throw new IllegalArgumentException("Can't initialize AugustBluetoothManager because application is null.");
        }

        AugustBleManagerV2.Companion.initialize(context, useCoarseLocation);
        this.bluetoothBridge = AugustBleManagerV2.Companion.getManager();
        updateIdleState();
    }

    public static Logger2 getLogger() {
        return LOGGER;
    }

    /**
     * Uses coarse location by default.
     */
    public static AugustBluetoothManager createInstance(Context applicationContext) {
       return createInstance(applicationContext, true);
    }

    /**
     * The class lock makes construction happen once. Later calls ignore their arguments, log a
     * warning and return the existing instance. The application context is passed on instead of
     * the given one.
     */
    public static AugustBluetoothManager createInstance(Context applicationContext, boolean useCoarseLocation) {
        synchronized (AugustBluetoothManager.class) {
            if(INSTANCE == null) {
                INSTANCE = new AugustBluetoothManager(applicationContext.getApplicationContext(), useCoarseLocation);
            } else {
                getLogger().warn("Duplicate call to AugustBluetoothManager.createInstance().  You only need to call this function once.  Afterwards, use getInstance()");
            }
            return INSTANCE;
        }
    }

    /**
     * Reads the field once into a local, and throws IllegalStateException until createInstance has
     * run.
     */
    public static AugustBluetoothManager getInstance5() {
        final AugustBluetoothManager c = INSTANCE;
        if (c != null) {
            return c;
        } else {
            throw new IllegalStateException("Can't getInstance for AugustBluetoothManager because singleton has not yet been created."
                + "You need to call createInstance first");
        }
    }

    public interface StateListener {
        void onStateChanged(ConnectionState oldState, ConnectionState newState);
    }

    /**
     * Synchronized like setState, so adding a listener cannot overlap iteration over the set.
     */
    public synchronized void addStateListener(final StateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Registers a one-shot listener that starts the scan when the state leaves Disconnecting for
     * Idle_BluetoothEnabled and reports null on other exits. scanOptions must be a
     * SerialNumbersScan, or the cast below throws ClassCastException.
     */
    public final void addScanAfterDisconnect(final ScanOptions scanOptions) {
        if (nextScanListener != null) {
            getLogger().warn("nextScanListener should be null at start of addListenerToScanAfterDisconnect. This will likely result in one or both of the scans failing");
        }

        final SerialNumbersCallback callback = ((ScanOptions.SerialNumbersScan) scanOptions).callback;
        StateListener startScanAfterDisconnect = new StateListener() {
            @Override
            public void onStateChanged(ConnectionState oldState, ConnectionState newState) {
                synchronized (AugustBluetoothManager.this) {
                    // Null here means cancelScan3 or scanForDevices already took over or removed
                    // the pending scan.
                    if (nextScanListener == null) {
                        getLogger().warn("nextScanListener = null, which means that the scan was cancelled before we could start it");
                        removeStateListener(this);
                        return;
                    }

                    // Only a transition out of Disconnecting decides the outcome; the listener is
                    // removed either way.
                    if (oldState == ConnectionState.Disconnecting) {
                        removeStateListener(this);
                        nextScanListener = null;

                        if (newState == ConnectionState.Idle_BluetoothEnabled) {
                            // Listeners run later through post, so scanForDevices checks the state
                            // again and may still refuse.
                            scanForDevices(scanOptions);
                        } else {
                            getLogger().warn("Unexpected state change from {} to {} inside addListenerToScanAfterDisconnect. The scan has failed", oldState, newState);
                            // A null result is how the scan's caller learns that it failed.
                            callback.onSerialNumbers(null);
                        }

                    } else if (newState == ConnectionState.BluetoothDisabled
                        || newState == ConnectionState.ProhibitingConnections
                        || newState == ConnectionState.Scanning_AllLocks
                        || newState == ConnectionState.Scanning_AllKeypads
                        || newState == ConnectionState.Uninitialized) {

                        // These states mean the disconnect path will not lead to the scan, so it
                        // is abandoned and reported as failed.
                        getLogger().warn("Unexpected state change from {} to {} inside addListenerToScanAfterDisconnect. The scan has failed", oldState, newState);
                        removeStateListener(this);
                        nextScanListener = null;
                        callback.onSerialNumbers(null);
                    }
                }
            }
        };
        // The same object is stored in nextScanListener so cancelScan3 and scanForDevices can
        // remove it.
        addStateListener(startScanAfterDisconnect);
        nextScanListener = startScanAfterDisconnect;
    }

    /**
     * Always stops the scanner first. Scanning states return to idle without notifying the scan's
     * callback; in Disconnecting, only a pending after-disconnect scan is dropped; in other states
     * the call is only logged.
     */
    public synchronized void cancelScan3() {
        stopScan();

        switch(state) {
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForBluetoothAddress:
            case Scanning_ForKeypadSerial:
            case Scanning_ForLockId:
                updateIdleState();
                break;
            case Scanning_LockInUse:
                updateIdleState();
                break;
            case Disconnecting:
                // A scan may be waiting for the disconnect to finish
                if (nextScanListener != null) {
                    getLogger().info("cancelScan called before we even started scanning. The nextScanListener will be removed");
                    removeStateListener(nextScanListener);
                    nextScanListener = null;
                } else {
                    getLogger().warn("cancelScan called when AugustBluetoothManager is in state {} and no scan is pending. This call is ignored", state);
                }

                break;
            default:
                getLogger().warn("cancelScan called when AugustBluetoothManager is in state {}.  This call is ignored", state);
                break;
        }
    }

    /**
     * Also cancels a pending delayed rescan, so a busy-lock retry cannot restart scanning after a
     * stop.
     */
    public final synchronized void stopScan() {
        getScanner().stopScan();
        MainThreadHandler.cancel(scanLaterRunnable);
        scanLaterRunnable = null;
    }

    public final void resetBridge() {
        bluetoothBridge.disconnect();
    }

    /**
     * Moves to Connecting, clears the handles and reason from an earlier link, then asks the
     * bridge to connect. The listener maps a bridge disconnect to disconnect(OutOfRange), a
     * reconnect to a DISCONNECTED event, and a successful connection to starting the init task.
     */
    public final synchronized void connect(final String bluetoothAddress, ScanOptions scanOptions) {
        LOGGER.info("Connecting to Bluetooth device address = {}", bluetoothAddress);
        // The state is set before bridge.connect so that any callback from the bridge already
        // finds Connecting.
        setState(ConnectionState.Connecting);

        // Handles and the recorded reason from an earlier link are cleared, so nothing can reach
        // the old connection while the new one is being set up.
        lockConnection = null;
        augustConnection = null;
        disconnectReason = null;
        // The connect parameters come from the scan options that found the device.
        bluetoothBridge.connect(bluetoothAddress, scanOptions.getConnectParameters(), new ConnectionListener2() {
            @Override
            public void onDisconnected() {
                // disconnect ignores this in idle, Disconnecting, ProhibitingConnections and
                // Uninitialized.
                disconnect(DisconnectReason.OutOfRange);
            }

            @Override
            public void onReconnect() {
                // Handled as a link drop, according to whatever state the manager is in.
                onConnectionStateChanged(BleClient.ConnectionState.DISCONNECTED);
            }

            @Override
            public void connected() {
                // Both init tasks check for this state in their first transitionState call.
                setState(ConnectionState.Connected_StartingInitializationTask);

                // LOCK maps to Kind.Lock and KEYPAD to Kind.Keypad through the enum's stored kind.
                switch (PeripheralType.getPeripheralType(connectionOptions.peripheralType)) {
                    case Keypad:
                        initializationTask = new KeypadInitializationTask();
                        break;
                    case Lock:
                        initializationTask = new LockInitializationTask(connectionOptions.deviceInfo);
                        break;
                    default:
                        getLogger().error("Unrecognized peripheralType {} inside onServicesDiscovered", PeripheralType.getPeripheralType(connectionOptions.peripheralType));
                        failConnection(DisconnectReason.LogicError);
                        return;
                }

                // The task is stored before it starts so disconnect and onDisconnected can cancel
                // it.
                MainThreadHandler.start(initializationTask);
            }
        }, characteristicListener);
    }

    /**
     * Ignored in idle, Disconnecting, ProhibitingConnections and Uninitialized. Otherwise it
     * records the reason, even a null one, cancels the disconnect timeout, then acts according to
     * the current state.
     */
    public synchronized void disconnect(final DisconnectReason disconnectReason) {
        getLogger().info("inside disconnect, state is {}", state);

        switch (state) {
            case Disconnecting:
            case ProhibitingConnections:
            case Uninitialized:
                getLogger().warn("Disconnect called while AugustBluetoothManager is already in state {}. This duplicate call will be ignored", state);
                break;

            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
                getLogger().warn("Disconnect called while AugustBluetoothManager is already in state {}. This duplicate call will be ignored", state);
                break;

            default:
                this.disconnectReason = disconnectReason;
                getLogger().info("Disconnect called while in state {} with reason = {}", state, disconnectReason);

                getLogger().info("inside disconnect, cancel disconnectTimeout for object: {}", disconnectTimeoutRunnable);
                MainThreadHandler.cancel(disconnectTimeoutRunnable);
                disconnectTimeoutRunnable = null;

                switch (state) {
                    case Scanning_ForLockId:
                    case Scanning_ForKeypadSerial:
                    case Scanning_ForBluetoothAddress:
                    case Scanning_LockInUse:
                        // cancelScan3 moves the state to idle before failConnection notifies the
                        // callbacks with the reason.
                        cancelScan3();
                        failConnection(disconnectReason);
                        break;
                    case Connecting:
                        getLogger().debug("The connection attempt to lockId '{}' will be cancelled", peripheralId);
                        // The pending timeout and attempt runnables are cancelled before the link
                        // is dropped.
                        MainThreadHandler.cancel(connectTimeoutRunnable);
                        MainThreadHandler.cancel(connectionAttemptRunnable);

                        dropConnection();
                        break;
                    case Connected_StartingInitializationTask:
                        // Dropping first moves the state to Disconnecting, so a task that still
                        // runs fails its first transitionState check.
                        dropConnection();
                        getLogger().debug("The initializationTask for lockId '{}' will be cancelled before it starts", peripheralId);
                        MainThreadHandler.cancel(initializationTask);
                        break;
                    case Connected_Subscribing:
                    case Connected_Authorizing:
                    case Connected_ReadingDeviceInfo:
                        // A task that has already failed has cleared this field, so the link is
                        // dropped here instead.
                        if (initializationTask != null) {
                            getLogger().debug("The initializationTask for lockId '{}' will be interrupted", peripheralId);
                            MainThreadHandler.cancel(initializationTask);
                        } else {
                            dropConnection();
                        }
                        break;
                    // An authorized keypad link is dropped directly, while a lock goes through
                    // disconnectBySendingCommand.
                    case Connected_Authorized:
                        getLogger().info("inside disconnect, getConnectionOptions.peripheralType: {}", PeripheralType.getPeripheralType(connectionOptions.peripheralType));
                        switch (PeripheralType.getPeripheralType(connectionOptions.peripheralType)) {
                            case Keypad:
                                dropConnection();
                                break;
                            case Lock:
                                disconnectBySendingCommand();
                                break;
                            default:
                                getLogger().warn("Unrecognized peripheralType {} inside onCharacteristicChanged", PeripheralType.getPeripheralType(connectionOptions.peripheralType));
                                dropConnection();
                        }
                        break;
                    default:
                        getLogger().error("Unhandled state {} inside disconnect", state);
                }
                break;
        }
    }

    /**
     * Records the earlier state only on the first call, because a repeated call while
     * Disconnecting would otherwise overwrite it, then disconnects the bridge and schedules
     * onDisconnectTimeout.
     */
    public final synchronized void dropConnection() {
        if (state != ConnectionState.Disconnecting) {
            stateBeforeDisconnect = state;
        }

        setState(ConnectionState.Disconnecting);

        getLogger().info("Dropping the connection to lockId '{}'", peripheralId);
        resetBridge();

        // Finish the disconnect ourselves if Android doesn't report it in time
        gattDisconnectRunnable = () -> onDisconnectTimeout();
        // After 500 ms onDisconnectTimeout completes the disconnect unless onDisconnected has
        // already cancelled it.
        MainThreadHandler.postDelayed(gattDisconnectRunnable, 500);
    }

    /**
     * Records the earlier state like dropConnection and moves to Disconnecting; every branch of
     * the shown switch ends in dropConnection, and the exception path first cancels
     * commandDisconnectRunnable.
     */
    public final synchronized void disconnectBySendingCommand() {
        if (state != ConnectionState.Disconnecting) {
            stateBeforeDisconnect = state;
        }

        setState(ConnectionState.Disconnecting);

        getLogger().debug("Sending disconnect command to peripheral '{}'", peripheralId);

        try {
            switch (PeripheralType.getPeripheralType(connectionOptions.peripheralType)) {
                case Lock:
                    getLogger().info("disconnectBySendingCommand, sendDisconnect");
                    break;
                default:
                    break;
            }
            getLogger().warn("Unrecognized peripheralType {} inside disconnectBySendingCommand. Falling back to dropping the connection", PeripheralType.getPeripheralType(connectionOptions.peripheralType));
            dropConnection();
        } catch (Exception e) {
            getLogger().warn("Failed to send disconnect command.  Falling back to BluetoothGatt.disconnect()", e);
            MainThreadHandler.cancel(commandDisconnectRunnable);
            dropConnection();
        }
    }

    /**
     * The scanner comes from the bridge's getStateFlow.
     */
    @VisibleForTesting
    public BleScannerApi getScanner() {
        return bluetoothBridge.getStateFlow();
    }

    /**
     * Wraps a result set for posting; a null set is how every failure path reports a failed scan.
     */
    public final Runnable createScanCallback(final SerialNumbersCallback callback, final SortedSet<LockScanResult> scanResults) {
        return () -> callback.onSerialNumbers(scanResults);
    }

    public synchronized ConnectionState getState() {
        return state;
    }

    /**
     * Acts only in Disconnecting; after onDisconnected has moved to idle, a late run is only
     * logged.
     */
    public final void onDisconnectTimeout() {
        synchronized (AugustBluetoothManager.this) {
            if (getState() == ConnectionState.Disconnecting) {
                getLogger().info("It's been {}ms since we tried to disconnect using BluetoothGatt. Now completing the disconnect", 500);

                onDisconnected();
            } else {
                getLogger().warn("Unexpected state {} inside disconnectingRunnable. This call will be ignored", getState());
            }
        }
    }

    /**
     * Clears the field first so onScanFound stops treating results as late, then rescans only if
     * the state is still Scanning_LockInUse.
     */
    public final void startScanAfterDelay(final ScanOptions.BluetoothAddressScan scanOptions) {
            synchronized (AugustBluetoothManager.this) {
                scanLaterRunnable = null;

                if (getState() == ConnectionState.Scanning_LockInUse) {
                    getLogger().info("Starting scan after short delay");
                    scanUnchecked(scanOptions);
                } else {
                    getLogger().warn("ScanLaterRunnable was executed in state {}. This has no effect. It appears that the runnable was not cancelled correctly", getState());
                }
            }
    }

    /**
     * Passed as the write completion in writeCharacteristic; it dereferences lockConnection
     * without a check.
     */
    public final void refreshLockConnection() {
        lockConnection.onOpen();
    }

    /**
     * Returns to idle first, then reports. A serial-number scan gets a null result; a targeted
     * scan fails with a reason chosen by the state after the reset, for example AndroidSdk when
     * the bridge reports connected and the state is Idle_BluetoothEnabled.
     */
    public final synchronized void onScanFailed() {
        getLogger().warn("Scan failed with option {}", scanOptions);
        updateIdleState();

        if (scanOptions instanceof ScanOptions.SerialNumbersScan) {
            MainThreadHandler.postNow(createScanCallback(((ScanOptions.SerialNumbersScan) scanOptions).callback, null));
        } else if (scanOptions instanceof ScanOptions.BluetoothAddressScan || scanOptions instanceof ScanOptions.KeypadSerialScan || scanOptions instanceof ScanOptions.LockIdScan) {
            switch (state) {
                case Idle_BluetoothEnabled:
                    failConnection(DisconnectReason.AndroidSdk);
                    break;
                case BluetoothDisabled:
                    failConnection(DisconnectReason.BluetoothManagerState);
                    break;
                default:
                    getLogger().warn("Unexpected state {} inside onScanFailed", state);
                    failConnection(DisconnectReason.BluetoothManagerState);
                    break;
            }
        } else {
            getLogger().error("Unrecognized scanOptions {} inside onScanFailed", scanOptions);
        }
    }

    /**
     * Results are used only in scanning states and handled according to the type of scanOptions.
     */
    public final synchronized void onScanFound(final LockScanResult result) {
        getLogger().debug(result.toString());

        switch (state) {
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:

                if (scanOptions instanceof ScanOptions.SerialNumbersScan) {
                    // Results that are equal under HashSet rules are stored once.
                    scanResults.add(result);
                } else if (scanOptions instanceof ScanOptions.LockIdScan) {
                    ScanOptions.LockIdScan lockIdScan = (ScanOptions.LockIdScan) scanOptions;

                    // The address is upper-cased with Locale.ROOT so that, for example, "aa:bb"
                    // always becomes "AA:BB" whatever the device locale.
                    if (lockIdScan.lockId.equals(result.getLockId())) {
                        String address = result.device.getAddress();
                        String uppercaseAddress = address.toUpperCase(Locale.ROOT);

                        getLogger().info("Scanning found the desired lockId {} at address {}", lockIdScan.lockId, uppercaseAddress);

                        // A LockInfo is created when the cache has none, so connecting can rely on
                        // a cache entry with the address.
                        LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(lockIdScan.lockId);
                        if (lockInfo == null) {
                            lockInfo = new LockInfo(lockIdScan.lockId);
                        }
                        lockInfo.setBluetoothAddress(uppercaseAddress);
                        PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);

                        // This stops scanning and starts the connection sequence immediately.
                        stopScan();
                        // The same scanOptions supply the connect parameters.
                        connect(result.device.getAddress().toUpperCase(Locale.ROOT), scanOptions);
                    }
                } else if (scanOptions instanceof ScanOptions.KeypadSerialScan) {
                    ScanOptions.KeypadSerialScan keypadSerialScan = (ScanOptions.KeypadSerialScan) scanOptions;

                    if (keypadSerialScan.serialNumber.equals(result.getSerialNumber())) {
                        String address = result.device.getAddress();
                        String uppercaseAddress = address.toUpperCase(Locale.ROOT);

                        getLogger().info("Scanning found the desired keypad {} at address {}", keypadSerialScan.serialNumber, uppercaseAddress);

                        KeypadInfo keypadInfo = PeripheralInfoCache.getInstance().getKeypadInfo(keypadSerialScan.serialNumber);
                        if (keypadInfo == null) {
                            keypadInfo = new KeypadInfo(keypadSerialScan.serialNumber);
                        }
                        keypadInfo.setBluetoothAddress(uppercaseAddress);
                        PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);

                        // This stops scanning and starts the connection sequence immediately.
                        stopScan();
                        connect(result.device.getAddress().toUpperCase(Locale.ROOT), scanOptions);
                    }
                } else if (scanOptions instanceof ScanOptions.BluetoothAddressScan) {
                    // A pending delayed rescan means a busy result was already handled for this
                    // scan.
                    if (scanLaterRunnable != null) {
                        getLogger().debug("Since we already have a scanLaterRunnable, it appears that this was just a late scan result. Ignoring it");
                        return;
                    }

                    ScanOptions.BluetoothAddressScan bluetoothAddressScan = (ScanOptions.BluetoothAddressScan) scanOptions;
                    String address = result.device.getAddress();
                    String uppercaseAddress = address.toUpperCase(Locale.ROOT);
                    // The target address is compared with the upper-cased scan address, so it must
                    // itself be upper case to match.
                    if (bluetoothAddressScan.bluetoothAddress.equals(uppercaseAddress)) {
                        getLogger().info("Scanning found the desired bluetooth address {}", bluetoothAddressScan.bluetoothAddress);

                        stopScan();

                        // A true value is treated as connectable and a false value as in use by
                        // another phone.
                        if (result.isPaddingZero()) {
                            String lockId = result.getLockId();

                            // A mismatch means the cache entry was wrong: it is removed, the state
                            // returns to idle and the request fails with OutOfRange.
                            if (!peripheralId.equals(lockId)) {
                                getLogger().error("The scan shows that Bluetooth address {} corresponds to lockId = {}, but currentPeripheralId = {}. This means that PeripheralInfoCache was incorrect when kicking off the scan", bluetoothAddressScan.bluetoothAddress, lockId, peripheralId);

                                PeripheralInfoCache.getInstance().removePeripheralInfo(peripheralId);
                                updateIdleState();

                                failConnection(DisconnectReason.OutOfRange);
                            } else {
                                getLogger().info("Peripheral with lockId = {} address = {} is now connectable.", lockId, uppercaseAddress);
                                connect(result.device.getAddress().toUpperCase(Locale.ROOT), scanOptions);
                            }
                        } else {
                            // The peripheral is in use; scan again after a short delay
                            getLogger().info("The scan record shows that Bluetooth address {} is not connectable (in use by another phone). Waiting a little and then starting another scan.", uppercaseAddress);

                            // This state keeps accepting results and timeouts and is what
                            // startScanAfterDelay checks before rescanning.
                            setState(ConnectionState.Scanning_LockInUse);

                            scanLaterRunnable = () -> {
                                startScanAfterDelay(bluetoothAddressScan);
                            };
                            // The rescan starts 500 ms later unless stopScan or onDisconnected
                            // cancels it first.
                            MainThreadHandler.postDelayed(scanLaterRunnable, 500);
                        }
                    }
                } else {
                    getLogger().warn("Unrecognized scanOptions {} inside onScanFoundAugustDevice", scanOptions);
                }

                break;
            default:
                getLogger().debug("onScanFoundAugustDevice called in state {}. This typically occurs when we have a bunch of scan results queued up to be processed or if Android fails to honor our request to cancel the scan. The scan result will be ignored", state);
                break;
        }
    }

    /**
     * In scanning states it returns to idle and then reports. A serial-number scan gets its sorted
     * results; the three targeted scans fail with OutOfRange.
     */
    public final synchronized void onScanTimeout() {
        switch (getState()) {
            case Scanning_LockInUse:
            case Scanning_ForBluetoothAddress:
            case Scanning_ForKeypadSerial:
            case Scanning_ForLockId:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                getLogger().info("Finished Bluetooth scan after timeout = {}ms", 10000);
                updateIdleState();

                if (scanOptions instanceof ScanOptions.SerialNumbersScan) {
                    ScanOptions.SerialNumbersScan serialNumbersScan = (ScanOptions.SerialNumbersScan) scanOptions;
                    // TreeSet orders results by LockScanResult's natural ordering, and results
                    // that compare equal collapse into one.
                    TreeSet<LockScanResult> sortedResults = new TreeSet<>(scanResults);
                    MainThreadHandler.postNow(createScanCallback(serialNumbersScan.callback, sortedResults));
                } else if (scanOptions instanceof ScanOptions.LockIdScan) {
                    ScanOptions.LockIdScan lockIdScan = (ScanOptions.LockIdScan) scanOptions;
                    getLogger().info("Could not find lockId {} when scanning.  It may be out of range, or it might be in use.", lockIdScan.lockId);

                    failConnection(DisconnectReason.OutOfRange);
                } else if (scanOptions instanceof ScanOptions.BluetoothAddressScan) {
                    ScanOptions.BluetoothAddressScan bluetoothAddressScan = (ScanOptions.BluetoothAddressScan) scanOptions;
                    getLogger().info("Could not find bluetoothAddress {} when scanning. LockId {} is out of range", bluetoothAddressScan.bluetoothAddress, peripheralId);

                    failConnection(DisconnectReason.OutOfRange);
                } else if (scanOptions instanceof ScanOptions.KeypadSerialScan) {
                    ScanOptions.KeypadSerialScan keypadSerialScan = (ScanOptions.KeypadSerialScan) scanOptions;
                    getLogger().info("Could not find keypad with serial {} when scanning. Keypad is out of range", keypadSerialScan.serialNumber);

                    failConnection(DisconnectReason.OutOfRange);
                } else {
                    getLogger().warn("Unrecognized scanOptions {} inside onScanTimeout", scanOptions);
                }

                break;
            default:
                getLogger().warn("Ignoring Bluetooth scan timeout because state = {}", getState());
        }
    }

    /**
     * Not synchronized; it reads connectionOptions and the connection fields as they are when the
     * data arrives.
     */
    public final void onCharacteristicChanged(final ServiceUUID.ServicePair characteristic, final byte[] value) {
        getLogger().trace("onCharacteristicChanged - main thread");

        switch (PeripheralType.getPeripheralType(connectionOptions.peripheralType)) {
            case Keypad:
                if (keypadConnection != null) {
                    keypadConnection.onCharacteristicChanged(characteristic, value);
                } else {
                    getLogger().warn("Got onCharacteristicChanged for characteristic {} while in state {} " +
                        "(keypadConnection = null). This event will be ignored",
                        characteristic, getState());
                }
                break;


            case Lock:
                if (lockConnection != null) {
                    lockConnection.onCharacteristicChanged(characteristic, value);
                } else {
                    getLogger().warn("Got onCharacteristicChanged for characteristic {} while in state {} " +
                        "(augustConnection = null). This event will be ignored",
                        characteristic, getState());
                }
                break;

            default:
                getLogger().warn("Unrecognized peripheralType {} inside onCharacteristicChanged", PeripheralType.getPeripheralType(connectionOptions.peripheralType));
                break;
        }
    }

    /**
     * The parameter shadows the field, so this.state is the manager's state. A DISCONNECTED event
     * records the prior state, except in Disconnecting where dropConnection already recorded it,
     * and in Connecting it also sets AndroidSdk. A CONNECTED event is expected only in Connecting.
     */
    public final synchronized void onConnectionStateChanged(final BleClient.ConnectionState state) {
        switch (state) {
            case DISCONNECTED:
                switch (this.state) {
                    case BluetoothDisabled:
                    case Idle_BluetoothEnabled:
                        break;
                    case Connecting:
                        disconnectReason = DisconnectReason.AndroidSdk;
                        stateBeforeDisconnect = this.state;
                        onDisconnected();

                        break;
                    case Disconnecting:
                        onDisconnected();
                        break;
                    default:
                        stateBeforeDisconnect = this.state;

                        onDisconnected();
                        break;

                }
                break;

            case CONNECTED:
                switch (this.state) {
                    case Scanning_ForBluetoothAddress:
                    case Scanning_LockInUse:
                    case Scanning_ForLockId:
                    case Scanning_ForKeypadSerial:
                    case Scanning_AllLocks:
                    case Scanning_AllKeypads:
                    case Idle_BluetoothEnabled:
                    case Connected_StartingInitializationTask:
                    case Connected_ReadingDeviceInfo:
                    case Connected_Subscribing:
                    case Connected_Authorizing:
                    case Connected_Authorized:
                        getLogger().warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}. Assuming that this is a spurious announcement from Android.  Ignoring it.", this.state);
                        break;
                    case Connecting:
                        MainThreadHandler.cancel(connectionAttemptRunnable);
                        // Clears the record so a later onDisconnected derives its reason from the
                        // state it finds then.
                        stateBeforeDisconnect = null;
                        break;
                    default:
                        getLogger().warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}.  Something is wrong with state machine.  Disconnecting", this.state);
                        // A null reason is recorded as-is, so onDisconnected later derives one
                        // from the state before disconnecting.
                        disconnect(null);
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Cancels the runnables for the current state, resets the bridge, drops all handles, settles
     * the reason, then notifies or cleans up according to stateBeforeDisconnect.
     */
    public final synchronized void onDisconnected() {
        getLogger().debug("onDisconnected - cleaning up member variables with state={}, stateBeforeDisconnecting={}", state, stateBeforeDisconnect);

        switch (state) {
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_ForKeypadSerial:
            case Scanning_ForLockId:
                MainThreadHandler.cancel(scanLaterRunnable);
                scanLaterRunnable = null;
                break;
            case Connecting:
                MainThreadHandler.cancel(connectTimeoutRunnable);
                MainThreadHandler.cancel(connectionAttemptRunnable);
                break;
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                MainThreadHandler.cancel(initializationTask);
                break;
            case Connected_Authorized:
                MainThreadHandler.cancel(disconnectTimeoutRunnable);
                break;
            case Disconnecting:
                MainThreadHandler.cancel(commandDisconnectRunnable);
                MainThreadHandler.cancel(gattDisconnectRunnable);
                break;
        }

        resetBridge();

        lockConnection = null;
        augustConnection = null;
        keypadConnection = null;

        // Falls back to the current state when nothing recorded a prior state.
        if (stateBeforeDisconnect == null) {
            stateBeforeDisconnect = state;
        }

        // For example, with stateBeforeDisconnect Connected_Authorizing and no reason yet, the
        // result is AuthorizationFailed; Connecting falls to the default OutOfRange.
        if (disconnectReason == null) {
            switch (stateBeforeDisconnect) {
                case Connected_Authorizing:
                    disconnectReason = DisconnectReason.AuthorizationFailed;
                    break;
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                    disconnectReason = DisconnectReason.BluetoothGattService;
                    break;
                default:
                    disconnectReason = DisconnectReason.OutOfRange;
                    break;
            }
        }

        // The ProhibitingConnections branch is the only one here that does not call
        // updateIdleState.
        switch (stateBeforeDisconnect) {
            case ProhibitingConnections:
                peripheralId = null;
                connectionCallbacks.clear();
                break;
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForBluetoothAddress:
            case Scanning_ForKeypadSerial:
            case Scanning_ForLockId:
            case Scanning_LockInUse:
                // onScanFailed reports to whoever started the scan that was interrupted.
                onScanFailed();
                break;
            case Connecting:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                getLogger().info("State {} is part of the getConnection process.  getConnection has failed", stateBeforeDisconnect);
                // Idle is set before failConnection notifies; the cleanup that follows clears the
                // id and callbacks again.
                updateIdleState();
                failConnection(disconnectReason);
                // falls through to the cleanup below

            case Connected_Authorized:
                updateIdleState();
                peripheralId = null;
                connectionCallbacks.clear();
                break;
            case Disconnecting:
                updateIdleState();
                peripheralId = null;
                connectionCallbacks.clear();
                break;
            default:
                getLogger().warn("Unexpected stateBeforeDisconnecting {} inside onDisconnected", stateBeforeDisconnect);
                updateIdleState();
                peripheralId = null;
                getLogger().info("onDisconnected, default but it is {}, connectionCallbacks size is {}", stateBeforeDisconnect, connectionCallbacks.size());
                connectionCallbacks.clear();
                break;
        }
    }

    /**
     * Uses whatever peripheralId is current at the moment of the call.
     */
    public final synchronized void failConnection(final DisconnectReason disconnectReason) {
        notifyConnectionFailed(peripheralId, disconnectReason);
    }

    /**
     * A non-null reason replaces the stored one and a null keeps it. The id picks the current or
     * the pending registry; an unknown id is only logged and nobody is notified. The callbacks are
     * copied before the registry is cleared, so the posted calls work on a fixed set.
     */
    public final synchronized void notifyConnectionFailed(final String peripheralId, DisconnectReason disconnectReason) {
        final DisconnectReason finalDisconnectReason;

        if (disconnectReason != null) {
            this.disconnectReason = disconnectReason;
        }
        finalDisconnectReason = this.disconnectReason;

        final ConnectionRegistry callbackRegistry;
        if (peripheralId != null && peripheralId.equals(this.peripheralId)) {
            this.peripheralId = null;
            getLogger().info("onGetConnectionFailed, assign connectionCallbacks to something else which also might be cleared");
            callbackRegistry = connectionCallbacks;
        } else if (peripheralId != null && peripheralId.equals(pendingPeripheralId)) {
            pendingPeripheralId = null;
            pendingConnectionOptions = null;

            removeStateListener(pendingStateListener);
            pendingStateListener = null;

            callbackRegistry = pendingConnectionCallbacks;
        } else {
            getLogger().warn("GetConnection finished with error {} for peripheral {}. But we have no callbacks for this lockId.", disconnectReason, peripheralId);
            return;
        }

        this.peripheralId = null;

        getLogger().warn("GetConnection finished with error {} for peripheral {}.  The {} GetConnectionCallbacks will be called", finalDisconnectReason, peripheralId, callbackRegistry.size());

        final Set<GetConnectionCallback> callbacks = new HashSet<>(callbackRegistry.getConnections());
        callbackRegistry.clear();

        for (final GetConnectionCallback callback : callbacks) {
            MainThreadHandler.postNow(() -> {
                getLogger().debug("Calling back {}.onGetConnectionFinished(null, {})", callback, finalDisconnectReason);
                callback.onGetConnectionFinished2(null, finalDisconnectReason);

            });
        }
    }

    /**
     * Chooses the cleanup from the current state; an InterruptedException is logged at warn level
     * and anything else at error level.
     */
    public final synchronized void onInitializationFailed(final Exception e) {
        final ConnectionState curState = getState();

        if (!(e instanceof InterruptedException)) {
            getLogger().error("Failed to initialize/secure AugustBluetoothConnection.  state = {}", curState, e);
        } else {
            getLogger().warn("InitializationTask was interrupted. This typically occurs when canceling a getConnection attempt or if we had to stop initialization and re-run discovery");
        }

        switch (curState) {
            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
                break;
            // Nothing has been read yet, so no reason is set here.
            case Connected_StartingInitializationTask:
                dropConnection();
                break;
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
                // BluetoothGattService is set only when no earlier reason was recorded.
                if (disconnectReason == null) {
                    disconnectReason = DisconnectReason.BluetoothGattService;
                }
                dropConnection();
                break;
            case Connected_Authorizing:
                if (disconnectReason == null) {
                    // For example, the handshake's BluetoothConnectionException gives OutOfRange
                    // and any other exception gives AuthorizationFailed.
                    if (e instanceof BluetoothConnectionException) {
                        disconnectReason = DisconnectReason.OutOfRange;
                    } else {
                        disconnectReason = DisconnectReason.AuthorizationFailed;
                    }
                }
                // The task cleared initializationTask before calling here, so disconnect's
                // Connected_Authorizing case drops the link.
                disconnect(disconnectReason);
                break;
            default:
                getLogger().warn("Unhandled state {} inside InitializationTask exception handler", curState);
                disconnect(disconnectReason);
        }
    }

    public synchronized void removeStateListener(final StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * ProhibitingConnections is never left from here; otherwise the bridge's isConnected chooses
     * between Idle_BluetoothEnabled and BluetoothDisabled.
     */
    @VisibleForTesting
    public synchronized void updateIdleState() {
        if (state != ConnectionState.ProhibitingConnections) {
            if (bluetoothBridge.isConnected()) {
                setState(ConnectionState.Idle_BluetoothEnabled);
            } else {
                setState(ConnectionState.BluetoothDisabled);
            }
        }
    }

    /**
     * Accepts only a SerialNumbersScan and throws for null or other types. Refusals are reported
     * by posting a null result; busy states either refuse or disconnect first and scan afterwards.
     */
    public synchronized void scanForDevices(ScanOptions scanOptions) {
        if (scanOptions == null) {
            throw new IllegalArgumentException("scanForDevices requires that scanOptions != null");
        }

        if (!(scanOptions instanceof ScanOptions.SerialNumbersScan)) {
            throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed", scanOptions.getClass()));
        }

        final SerialNumbersCallback callback = ((ScanOptions.SerialNumbersScan) scanOptions).callback;

        getLogger().info("scanForDevices:state is {}", state);

        switch (state) {
            case BluetoothDisabled:
                getLogger().error("Can't scan because Bluetooth is Disabled.");
                MainThreadHandler.post(createScanCallback(callback, null));

                break;
            case ProhibitingConnections:
                getLogger().error("Can't scan because prohibitConnections is currently blocking all Bluetooth connections.");
                MainThreadHandler.post(createScanCallback(callback, null));
                break;
            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // Active callback references block the scan because disconnecting would break
                // their connection.
                if (connectionCallbacks.size() > 0) {
                    getLogger().error("Can't scan because Bluetooth is in state {} for peripheralId {} with {} references. You need to call releaseConnection() first.", state, peripheralId, connectionCallbacks.size());
                    MainThreadHandler.post(createScanCallback(callback, null));
                } else {
                    getLogger().info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {} with {} references. We'll disconnect and then start the scan", state, peripheralId, connectionCallbacks.size());
                    MainThreadHandler.cancel(disconnectTimeoutRunnable);
                    addScanAfterDisconnect(scanOptions);
                    disconnect(DisconnectReason.Canceled);
                    // A cancelled scan goes straight to idle, so the scan is started here instead.
                    if (state == ConnectionState.Idle_BluetoothEnabled || state == ConnectionState.BluetoothDisabled) {
                        removeStateListener(nextScanListener);
                        nextScanListener = null;
                        scanForDevices(scanOptions);
                    }
                }

                break;
            case Disconnecting:
                // Only one after-disconnect scan can wait at a time.
                if (nextScanListener == null) {
                    getLogger().info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {}. We'll start the scan once the disconnect is complete", state, peripheralId);
                    addScanAfterDisconnect(scanOptions);
                } else {
                    getLogger().error("Can't start another scan because there's already a scan scheduled to start after we finish Disconnecting from peripheralId {}. ", peripheralId);
                    MainThreadHandler.post(createScanCallback(callback, null));
                }

                break;

            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                getLogger().error("Can't scan because Bluetooth is already in state {}. You need to call cancelScan() first. Or just wait for the previous scan to finish", state);
                MainThreadHandler.post(createScanCallback(callback, null));

                break;
            case Idle_BluetoothEnabled:
                // An idle scan must also be an AllLocksScan and always runs as Scanning_AllLocks.
                if (!(scanOptions instanceof ScanOptions.AllLocksScan)) {
                    throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed", scanOptions.getClass()));
                }
                setState(ConnectionState.Scanning_AllLocks);

                scanUnchecked(scanOptions);
                break;

            default:
                getLogger().error("Unhandled state {} inside scanForDevices", state);
                MainThreadHandler.post(createScanCallback(callback, null));
        }
    }

    /**
     * This should be called after setting the state
     */
    public final synchronized void scanUnchecked(final ScanOptions scanOptions) {
        // Must be called in a scanning state, or it throws IllegalStateException. It stores the
        // options, starts a fresh result set, then starts the scanner, or calls onScanFailed at
        // once when no scanner is available.
        switch (state) {
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:

                getLogger().info("Starting scan with options {}", scanOptions);

                this.scanOptions = scanOptions;
                this.scanResults = new HashSet<>();

                getLogger().info("Android SDK version = {}.  Scanning with BluetoothLeScanner", Build.VERSION.SDK_INT);
                if (!getScanner().isAvailable()) {
                    getLogger().warn("scan failed to get BluetoothLeScanner");
                    onScanFailed();
                } else {
                    // Each callback forwards into the manager under its lock; timeout and failure
                    // first unregister this request so it reports no more results.
                    final ScanRequest scanRequest = new ScanRequest() {
                        @Override
                        public void onScanTimeout() {
                            AugustBluetoothManager.this.getScanner().removeCallback(this);

                            AugustBluetoothManager.this.onScanTimeout();
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            synchronized (AugustBluetoothManager.this) {
                                getLogger().warn("Scan failed with errorCode = {}", BleScanner.describeScanError(errorCode));

                                AugustBluetoothManager.this.getScanner().removeCallback(this);
                                AugustBluetoothManager.this.onScanFailed();
                            }
                        }

                        @Override
                        public void onScanFound(LockScanResult augustScanResult) {
                            synchronized (AugustBluetoothManager.this) {
                                AugustBluetoothManager.this.onScanFound(augustScanResult);
                            }
                        }
                    };

                    getScanner().startScan(scanOptions.getScanParameters(), scanRequest);
                }
                break;
            default:
                throw new IllegalStateException(String.format("scanUnchecked can't be called in state = %s", state));
        }
    }

    /**
     * Setting the same state again is a no-op and notifies nobody. Listeners run later through
     * post, so by then the manager may have moved on; they must rely on the states they are given.
     */
    public final synchronized void setState(final ConnectionState newState) {
        if (state.equals(newState)) {
            return;
        }

        final ConnectionState oldState = state;
        getLogger().info("Changing Bluetooth state from {} to {}", oldState, newState);
        state = newState;

        for (final StateListener listener : stateListeners) {
            MainThreadHandler.post(() -> {
                listener.onStateChanged(oldState, newState);
            });
        }
    }

    /**
     * For example, newState Connected_Subscribing with oldStates {Connected_ReadingDeviceInfo}
     * succeeds only from that state, and from Disconnecting it throws BluetoothException.
     */
    public final synchronized void transitionState(final ConnectionState newState, final ConnectionState oldStates[]) throws BluetoothException {
        for (final ConnectionState oldState : oldStates) {
            if (state.equals(oldState)) {
                setState(newState);
                return;
            }
        }

        throw new BluetoothException("Can't enter state %s when in state %s", newState, state);
    }

    /**
     * Writes are allowed only in these four states; other states throw, and a completed write runs
     * refreshLockConnection.
     */
    public synchronized void writeCharacteristic(ServiceUUID.ServicePair characteristic, byte[] value) throws BluetoothConnectionException {
        switch (state) {
            case Connected_Authorized:
            case ProhibitingConnections:
            case Connected_Authorizing:
            case Disconnecting:
                bluetoothBridge.write(characteristic, value, (AugustBluetoothManager.this::refreshLockConnection));
                break;
            default:
                throw new BluetoothConnectionException("Can't writeCharacteristic while in state %s", state);
        }
    }


    /**
     * Immutable pairing of peripheral type and optional lock device info; the keypad default
     * carries no device info.
     */
    public static class ConnectionOptions {
        public static final ConnectionOptions DEFAULT_KEYPAD_OPTIONS = new ConnectionOptions(PeripheralType.KEYPAD);

        public final PeripheralType peripheralType;

        @Nullable
        public final LockInfo.DeviceInfo deviceInfo;

        public ConnectionOptions(PeripheralType peripheralType) {
            this(peripheralType, null);

        }

        public ConnectionOptions(PeripheralType peripheralType,
                                 @Nullable LockInfo.DeviceInfo deviceInfo) {
            this.peripheralType = peripheralType;
            this.deviceInfo = deviceInfo;
            PeripheralType lockType = PeripheralType.LOCK;
        }
    }

    /**
     * Each constant stores the PeripheralKinds.Kind that the manager's switches branch on.
     */
    public enum PeripheralType {
        LOCK(20000, PeripheralKinds.Kind.Lock),
        KEYPAD(20000, PeripheralKinds.Kind.Keypad)
        ;

        private final int connectAttemptMs;
        private final PeripheralKinds.Kind peripheralType;

        PeripheralType(int connectAttemptMs, PeripheralKinds.Kind peripheralType) {
            this.connectAttemptMs = connectAttemptMs;
            this.peripheralType = peripheralType;
        }

        /**
         * Static lookup of the stored kind; a null argument throws NullPointerException.
         */
        public static PeripheralKinds.Kind getPeripheralType(PeripheralType e) {
            return e.peripheralType;
        }

    }
}
