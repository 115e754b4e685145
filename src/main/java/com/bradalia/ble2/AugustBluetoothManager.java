/*
 * Runs one Bluetooth LE link at a time to a lock, alarm hub or keypad, as a state machine kept in
 * the state field and guarded by the instance monitor. getConnection2 registers a callback as a
 * reference, then connects to a cached address or scans for the peripheral. After connecting it
 * discovers services and runs a background initialization task that reads device information,
 * subscribes and authorizes before the registered callbacks receive the connection.
 * releaseConnection2 drops references and disconnects after a delay, and onDisconnected does the
 * shared cleanup once a link ends. GATT calls run blocking on the BLE executor, while callbacks
 * and state listeners are posted to the main thread.
 */
package com.bradalia.ble2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.GetConnectionException;
import com.bradalia.ble2.proto.keypad.KeypadConstants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AugustServiceVersion;
import unnamed.LockScanResult;
import unnamed.BleUuids;
import unnamed.HandshakeSlot;
import unnamed.HexUtils;
import unnamed.JupiterOtaResponseParser;
import unnamed.BluetoothCapabilities;
import unnamed.LockProvider;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.ScanCallback;
import unnamed.TaskScheduler;

/**
 * Singleton that manages the Bluetooth LE connection to locks, alarm hubs and keypads.
 */
public class AugustBluetoothManager extends BluetoothGattCallback implements AugustBluetoothManager2 {

    /**
     * The current state of the AugustBluetoothManager.
     */
    public enum ConnectionState {

        /**
         * The state of the BluetoothAdapter has not been determined yet
         */
        Uninitialized,

        /**
         * The phone has no Bluetooth chip or Bluetooth is currently turned off
         */
        BluetoothDisabled,

        /**
         * The manager is idle and is ready to scan or connect
         */
        Idle_BluetoothEnabled,

        // Scanning states
        /**
         * Scanning for all locks using scanForDevices
         */
        Scanning_AllLocks,
        /**
         * Scanning for all keypads using scanForDevices
         */
        Scanning_AllKeypads,
        /**
         * Scanning for a specific lockId (or alarm hub) in order to connect to it
         */
        Scanning_ForLockId,
        /**
         * Scanning for a specific keypad serial number in order to connect to it
         */
        Scanning_ForKeypadSerial,
        /**
         * Scanning for a known Bluetooth address; Scanning_LockInUse means that the peripheral was found but is not
         * connectable, so another scan will start shortly
         */
        Scanning_ForBluetoothAddress, Scanning_LockInUse,

        // Connection states
        /**
         * connectGatt has been called and we are waiting for a response
         */
        Connecting,
        /**
         * Discovering the GATT services and characteristics of the peripheral
         */
        Connected_Discovering,
        /**
         * Discovery finished; waiting for the InitializationTask to start
         */
        Connected_StartingInitializationTask,
        /**
         * Reading the firmware version and serial number from the Device Information Service
         */
        Connected_ReadingDeviceInfo,

        /**
         * Subscribing to the read characteristics of the peripheral
         */
        Connected_Subscribing,

        /**
         * Performing the authorization handshake with the peripheral
         */
        Connected_Authorizing,
        /**
         * The connection is authorized and can be used to operate the peripheral
         */
        Connected_Authorized,

        /**
         * We're now dropping the connection to the peripheral
         */
        Disconnecting,

        /**
         * prohibitConnections blocks all Bluetooth activity until endProhibition is called
         */
        ProhibitingConnections
    }

    /**
     * Callback for the result of getConnection
     */
    public interface GetConnectionCallback {

        /*
         * Called when the getConnection process is finished.
         * connection is the connection if successful or null otherwise,
         * reason is the reason for failure or null otherwise
         */
        void onGetConnectionFinished(BluetoothConnection connection, ConnectionError reason);

        /**
         * Implementations return an identifier for the caller; BlockingConnectionRequest answers
         * with a random UUID string fixed when the request object is created.
         */
        String onGetConnectionId();
    }

    /**
     * Callback for scanForDevices
     */
    public interface ScanFinishedCallback {

        /*
         * Called when the scan finishes with the set of discovered peripherals, or null if the scan failed
         */
        void onScanFinished(@Nullable SortedSet<LockScanResult> discoveredDevices);
    }

    /**
     * Observer for classes who want to be notified every time the AugustBluetoothManager changes its state
     */
    public interface StateChangeListener {
        /**
         * Each call arrives through a main-thread post made by changeState, one post per listener
         * per real change, so by the time it runs the manager may already have moved on to a later
         * state; listeners should read getState() rather than trust toState as current.
         */
        void onBluetoothManagerStateChanged(ConnectionState fromState, ConnectionState toState);
    }

    /*
     * Errors that can occur while attempting to getConnection to a peripheral
     */
    public enum ConnectionError {

        /*
         * The AugustBluetoothManager was not in a state that allows the requested operation
         */
        BluetoothManagerState,

        /*
         * We're already connected (or connecting) to a different peripheral
         */
        ConnectedToOtherPeripheral,

        /**
         * Reported when a switch over PeripheralType meets a value it has no branch for, in
         * connectToPeripheral and onServicesDiscovered.
         */
        LogicError,
        /**
         * OutOfRange comes from connect and scan timeouts, a scan that finds the cached address
         * used by another id, and most links that drop before authorization; BluetoothGattService
         * comes from failed discovery, reading or subscribing.
         */
        OutOfRange, BluetoothGattService,
        /**
         * Set when the handshake fails with anything other than a BluetoothConnectionException, or
         * when the link drops while in Connected_Authorizing with no reason yet recorded.
         */
        AuthorizationFailed,
        /**
         * Used by resetConnection after a failed connect attempt, and by onScanFailed when a
         * targeted scan fails while the adapter is still on.
         */
        AndroidSdk,
        /**
         * Used for stop(), the release timer, a switch to another peripheral or a scan that needs
         * the link closed, and an interrupted BlockingConnectionRequest.
         */
        Canceled
    }

    /*
     * The type of connection that is being requested.
     * Governs the connect timeout and the kind of peripheral
     */
    public enum ConnectionType {
        /**
         * Every type shown waits 20 * 1000 = 20000 ms for connectGatt to report a connection;
         * KEYPAD and KEYPAD_OTA_V2 share the Keypad peripheral type and differ only in which
         * object getConnection2 hands back.
         */
        LOCK(20 * 1000, PeripheralInfo.PeripheralType.Lock), KEYPAD(20 * 1000, PeripheralInfo.PeripheralType.Keypad), KEYPAD_OTA_V2(20 * 1000, PeripheralInfo.PeripheralType.Keypad), ALARM_HUB(20 * 1000, PeripheralInfo.PeripheralType.AlarmHub);

        /*
         * The timeout when attempting to connect to the peripheral
         */
        private final int connectAttemptMs;

        /*
         * The category of peripheral for this ConnectionType
         */
        final PeripheralInfo.PeripheralType peripheralType;

        /**
         * Both fields are final, so a type's timeout and peripheral category are fixed for the
         * life of the enum constant.
         */
        ConnectionType(int connectAttemptMs, PeripheralInfo.PeripheralType peripheralType) {
            this.connectAttemptMs = connectAttemptMs;
            this.peripheralType = peripheralType;
        }

        /**
         * The timeout for this type of connection when calling getConnection
         *
         * @return The timeout in milliseconds
         */
        public static int getConnectAttemptMs(ConnectionType connectionType) {
            // connectToAddress reads this value to schedule onConnectTimeout, so changing a
            // constant's millisecond value changes how long a silent connect attempt lasts.
            return connectionType.connectAttemptMs;
        }
    }

    /**
     * Options that must be passed when calling getConnection
     */
    public static class GetConnectionOptions {
        /**
         * getGenericConnection, onCharacteristicWrite and handleCharacteristicChangedOnMainThread
         * compare options with equals, which this class does not override, so only these exact
         * instances select the keypad objects; a fresh new
         * GetConnectionOptions(ConnectionType.KEYPAD) falls through to the lock agent.
         */
        public static final GetConnectionOptions keypadOptions = new GetConnectionOptions(ConnectionType.KEYPAD);
        /**
         * Passing this exact instance makes getConnection2 return the KeypadOtaClient and routes
         * keypad notifications and write results to keypadOtaConnection.
         */
        public static final GetConnectionOptions keypadOtaOptions = new GetConnectionOptions(ConnectionType.KEYPAD_OTA_V2);

        /**
         * The type of connection that we're requesting
         */
        public final ConnectionType connectionType;

        /**
         * Only a LOCK connection uses these keys: onServicesDiscovered passes them into
         * LockInitializationTask, which hands them to the LockBleAgent; they are null when the
         * one-argument constructor is used.
         */
        public final LockPeripheralInfo.LockKeys peripheralKeys;

        /**
         * Passed alongside peripheralKeys into LockInitializationTask and then into LockBleAgent;
         * null for the keypad presets and any options built with the one-argument constructor.
         */
        public final BluetoothCapabilities keyProvider;

        /**
         * Leaves both key fields null, which suits keypad and alarm hub connections because their
         * initialization tasks do not read them.
         */
        public GetConnectionOptions(ConnectionType connectionType) {
            this(connectionType, null, null);
        }

        /**
         * No argument is checked; a null connectionType would fail later where getConnection2
         * reads connectionType.peripheralType.
         */
        public GetConnectionOptions(ConnectionType connectionType, LockPeripheralInfo.LockKeys peripheralKeys, BluetoothCapabilities keyProvider) {
            this.connectionType = connectionType;
            this.peripheralKeys = peripheralKeys;
            this.keyProvider = keyProvider;
        }
    }

    /**
     * Marker type for whatever getConnection2 hands to callbacks: a LockBleAgent for locks and
     * alarm hubs, a KeypadConnection or KeypadOtaClient for keypads.
     */
    public interface BluetoothConnection {

    }

    /**
     * The options that tell a scan what it is looking for
     */
    public static class ScanOptions {

        /**
         * Has no constructor, so the address is assigned directly; onScanFoundDevice compares it
         * with equals against the upper-cased address of each result, so it must be stored in
         * upper case to match.
         */
        public static class ScanByBluetoothAddress extends ScanOptions {
            public String bluetoothAddress;
        }

        /**
         * Matched against LockScanResult.getLockId() of each scan result, the same field that lock
         * scans use.
         */
        public static class ScanByAlarmHubId extends ScanOptions {
            public String alarmHubId;

            /**
             * getConnection2 upper-cases the id before it reaches connectToPeripheral, so the
             * stored id is upper case.
             */
            public ScanByAlarmHubId(String alarmHubId) {
                this.alarmHubId = alarmHubId;
            }

            /**
             * Used only for the "Starting scan with options" log line.
             */
            @Override
            public String toString() {
                return String.format("ConnectToAlarmHubSerial-%s", alarmHubId);
            }
        }

        /**
         * Matched with equals against each result's getSerialNumber(); the serial arrives
         * upper-cased from getConnection2.
         */
        public static class ScanByKeypadSerial extends ScanOptions {
            public String keypadSerial;

            public ScanByKeypadSerial(String keypadSerial) {
                this.keypadSerial = keypadSerial;
            }

            @Override
            public String toString() {
                return String.format("ConnectToKeypadSerial-%s", keypadSerial);
            }
        }

        /**
         * Matched with equals against each result's getLockId(); a hit caches the address and
         * starts connectToAddress.
         */
        public static class ScanByLockId extends ScanOptions {
            public String lockId;

            public ScanByLockId(String lockId) {
                this.lockId = lockId;
            }

            @Override
            public String toString() {
                return String.format("ConnectToLockId-%s", lockId);
            }
        }

        /**
         * Puts the manager in Scanning_AllKeypads; results are gathered in discoveredDevices until
         * the scan times out.
         */
        public static class ScanAllKeypads extends ScanWithCallback {
            public ScanAllKeypads(ScanFinishedCallback scanFinishedCallback) {
                super(scanFinishedCallback);
            }

            @Override
            public String toString() {
                return "AllKeypads";
            }
        }

        /**
         * Puts the manager in Scanning_AllLocks; scanForDevices2 accepts this type and
         * ScanAllKeypads when starting from idle.
         */
        public static class ScanAllLocks extends ScanWithCallback {
            public ScanAllLocks(ScanFinishedCallback scanFinishedCallback) {
                super(scanFinishedCallback);
            }

            @Override
            public String toString() {
                return "AllLocks";
            }
        }

        /**
         * Base for scans that report a result set; onScanTimeout, onScanFailed and scanForDevices2
         * detect it with instanceof and call the stored callback with the sorted results or null.
         */
        public static class ScanWithCallback extends ScanOptions {
            public ScanFinishedCallback scanFinishedCallback;

            /**
             * The null check here lets later code call scanFinishedCallback without checking it.
             */
            public ScanWithCallback(ScanFinishedCallback scanFinishedCallback) {
                if (scanFinishedCallback == null) {
                    throw new IllegalArgumentException("scanFinishedCallback is null");
                }
                this.scanFinishedCallback = scanFinishedCallback;
            }
        }
    }

    /**
     * Calls getConnection and blocks the calling thread until the connection attempt finishes
     */
    public static class BlockingConnectionRequest implements GetConnectionCallback {
        /**
         * A new latch is made for every getConnection call, so one request object can be reused
         * for sequential calls but not for overlapping ones.
         */
        public CountDownLatch latch;
        /**
         * Written by onGetConnectionFinished before the latch is released; null means the attempt
         * failed and error holds why.
         */
        public BluetoothConnection connection;
        public ConnectionError error;
        /**
         * Returned by onGetConnectionId; fixed for the life of the request object.
         */
        public String id = UUID.randomUUID().toString();

        /**
         * Wraps the asynchronous getConnection2 in a blocking call; the calling thread waits on
         * the latch until onGetConnectionFinished runs, so it must be a different thread from the
         * one that delivers that callback.
         */
        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
        public BluetoothConnection getConnection(String peripheralId, GetConnectionOptions getConnectionOptions) throws GetConnectionException {
            try {
                // Created before getConnection2 so that a callback arriving immediately has a
                // latch to count down.
                latch = new CountDownLatch(1);
                // Requires createInstance to have run, since getInstance2 throws otherwise; this
                // request registers itself as the callback and reference holder.
                getInstance2().getConnection2(peripheralId, getConnectionOptions, this);
                // Waits with no timeout; the manager's own timeouts (20000 ms connect, scan
                // timeout) are what end a stalled attempt.
                latch.await();
                BluetoothConnection result = connection;
                // A null connection means failure; the reference registered by getConnection2 is
                // released before throwing so it does not keep the link alive.
                if (result == null) {
                    getInstance2().releaseConnectionDefaultDelay(peripheralId, this);
                    throw new GetConnectionException(error);
                }
                return result;
            } catch (InterruptedException e) {
                getInstance2().releaseConnectionDefaultDelay(peripheralId, this);
                throw new GetConnectionException(ConnectionError.Canceled);
            }
        }

        /**
         * Stores both results before countDown, so the latch's happens-before guarantee lets the
         * waiting thread read them without further synchronization.
         */
        @Override
        public void onGetConnectionFinished(BluetoothConnection connection, ConnectionError reason) {
            this.connection = connection;
            this.error = reason;
            latch.countDown();
        }

        @Override
        public String onGetConnectionId() {
            return id;
        }
    }


    /**
     * Shared by all instances; every log line below is written through it.
     */
    private static final Logger4 LOGGER = LoggerProvider.getLogger(AugustBluetoothManager.class);
    /*
     * We need the ApplicationContext in order to get a reference to the BluetoothManager
     */
    private static Context appContext;

    /*
     * AugustBluetoothManager is a singleton.
     */
    private static AugustBluetoothManager instance;

    /**
     * Holds the separate CompatAugustBluetoothManager made by createDefaultManager; it is distinct
     * from the instance singleton.
     */
    private static AugustBluetoothManager2 compatInstance;

    /**
     * One-time factory: a second call throws, so later callers must go through getOrCreateManager
     * or getManager, which return the stored object.
     */
    public static AugustBluetoothManager2 createDefaultManager(Context context) {
        synchronized (AugustBluetoothManager.class) {
            if (compatInstance != null) {
                throw new RuntimeException("Second attempt");
            }
            // The application context is kept so that no shorter-lived context is retained by the
            // singleton.
            Context applicationContext = context.getApplicationContext();
            compatInstance = new CompatAugustBluetoothManager(applicationContext);
            return compatInstance;
        }
    }

    /**
     * The Android api for using Bluetooth
     */
    private BluetoothManager bluetoothManager;

    /**
     * The adapter for bluetoothManager.  If this is null, then the phone doesn't have a Bluetooth chip
     */
    private BluetoothAdapter bluetoothAdapter;

    /*
     * Provides the offline key for a lockId
     */
    private final LockProvider lockProvider;

    /**
     * scans for Bluetooth peripherals
     */
    private BleScanner bleScanner;

    /*
     * Runnable that cancels the connection attempt if it takes too long
     */
    private Runnable connectTimeoutRunnable;

    /*
     * Disconnects once the last connection reference has been released for a while
     */
    private Runnable disconnectTimeoutRunnable;

    /*
     * Completes the disconnect a little while after the BluetoothGatt has been closed
     */
    private Runnable disconnectingRunnable;

    /*
     * Drops the connection if the peripheral hasn't disconnected after the disconnect command was sent
     */
    private Runnable disconnectCommandFailedRunnable;

    /*
     * Reports the current scan as failed if we get disconnected while scanning
     */
    @Nullable
    private Runnable pendingScan;

    /*
     * Runnable to start a scan after a short delay, if we believe that a lock is busy with another phone
     */
    private Runnable scanLaterRunnable;

    /*
     * We're counting down to when we have characteristic values back for the Device Information Service
     * either Firmware Version or Serial Number
     */
    private CountDownLatch firmwareVersionLatch;
    /**
     * Counted down from onCharacteristicRead for the serial number read; readSerialNumber waits on
     * it for up to 4000 ms.
     */
    private CountDownLatch serialNumberLatch;
    /**
     * Counts consecutive firmware readings that failed the version pattern; readFirmwareVersion
     * refreshes the GATT cache for the first three and resets the count on the fourth.
     */
    private int firmwareReadAttempts;

    /**
     * Upper-cased id of the peripheral being scanned for, connected or held; null when no
     * getConnection is active, and used to route callbacks in finishConnectionWithError.
     */
    private String currentPeripheralId;

    /**
     * Collection of all of the callbacks that are waiting on this connection
     */
    private final ConnectionCallbackRegistry connectionCallbacks = new ConnectionCallbackRegistry();

    /**
     * If getConnection is called for another peripheral while we're still connected,
     * this keeps track of the peripheral to connect to once the disconnect finishes
     */
    private String nextPeripheralId;

    /*
     * This stores the GetConnectionOptions for the connection to be established after the next disconnect
     * finishes
     */
    private GetConnectionOptions nextConnectOptions;

    /**
     * Listener that starts the connection to nextPeripheralId once the disconnect finishes
     */
    private StateChangeListener nextConnectListener;

    /*
     * Record of the callbacks for calls like getConnection for nextPeripheralId
     */
    private ConnectionCallbackRegistry nextConnectionCallbacks = new ConnectionCallbackRegistry();

    /**
     * The list of current listeners for the manager to watch for all state changes
     */
    private Set<StateChangeListener> stateChangeListeners = new LinkedHashSet<>();

    /**
     * Type of peripheral we're currently connected to
     */
    private GetConnectionOptions connectionOptions;

    /**
     * The state we were in before we started to disconnect
     */
    private ConnectionState stateBeforeDisconnecting;

    /**
     * Reason for the last disconnection attempt, if any
     */
    private ConnectionError disconnectReason;

    /**
     * volatile because it is assigned on the BLE executor in connectGattWithAutoConnect and
     * cleared in closeGattQuietly, while state handlers on other threads test it for null.
     */
    private volatile BluetoothGatt gatt;

    /**
     * The Bluetooth device that we're connected (or trying to connect) to
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Changed only through changeState, which also notifies listeners; it starts as Uninitialized
     * until the constructor syncs with the adapter.
     */
    private ConnectionState state = ConnectionState.Uninitialized;
    /**
     * Recreated for each subscribeToCharacteristic call and released by onDescriptorWrite;
     * descriptorWritten carries that callback's success flag back to the waiting thread.
     */
    private CountDownLatch descriptorLatch;
    private boolean descriptorWritten;


    /**
     * Cancels classic discovery first, then opens an LE-only GATT connection on the 1M PHY, so the
     * link is never attempted over BR/EDR.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    public static BluetoothGatt connectGatt(Context context, BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice, BluetoothGattCallback bluetoothGattCallback, boolean autoConnect) {
        bluetoothAdapter.cancelDiscovery();
        return bluetoothDevice.connectGatt(context, autoConnect, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
    }

    /**
     * Non-null while requestMtu waits; onMtuChanged counts it down, and requestMtu returns early
     * without a new request while it is set.
     */
    private CountDownLatch mtuLatch;
    /**
     * Created at the end of subscribeToKeypadCharacteristics and cleared in onDisconnected;
     * non-OTA keypad notifications go to it.
     */
    private KeypadConnection keypadConnection;

    /**
     * Synchronized on the class, like createDefaultManager, so two threads cannot both create the
     * compat manager; it relies on appContext set by an earlier constructor call.
     */
    @NonNull
    public static synchronized AugustBluetoothManager2 getOrCreateManager() {
        if (compatInstance == null) {
            return createDefaultManager(appContext);
        } else {
            return compatInstance;
        }
    }

    /*
     * Controls whether we'll abort connection or scan operations
     */
    private Object prohibitHandle;
    /**
     * The lock or alarm hub agent built after authorization; connectToAddress and onDisconnected
     * clear it, and getCurrentConnection exposes it only in Connected_Authorized.
     */
    private LockBleAgent connection;

    /**
     * Wraps the chosen service and its characteristics; built last in subscribeToCharacteristics,
     * so write results and notifications are logged and dropped while it is still null.
     */
    private AugustBluetoothConnection lockConnection;
    /**
     * Built from keypadInfo and keypadOtaConnection once a keypad authorizes; getConnection2
     * returns it for keypadOtaOptions, and getWeakConnection matches it by serial number.
     */
    private KeypadOtaClient keypadBluetoothAgent;
    /**
     * Receives notifications and write results when connectionOptions is the keypadOtaOptions
     * instance.
     */
    private KeypadOtaConnection keypadOtaConnection;
    /**
     * Last MTU reported by onMtuChanged, including the 3-byte ATT header that requestMtu
     * subtracts.
     */
    private AtomicInteger mtuValue = new AtomicInteger();

    /**
     * Counts reconnects after GATT status 133; reset to 0 on STATE_CONNECTED and in
     * onDisconnected, and reconnectAfterError stops once it reaches 3.
     */
    private int reconnectAttempts = 0;

    /**
     * Turns adapter and profile state integers into names for log lines; for example 12 gives
     * "STATE_ON", and an unlisted value such as 99 comes back as "99".
     */
    public static String bluetoothStateName(int state) {
        switch (state) {
            case 10:
                return "STATE_OFF";
            case 13:
                return "STATE_TURNING_OFF";
            case 11:
                return "STATE_TURNING_ON";
            case 12:
                return "STATE_ON";
            case 2:
                return "STATE_CONNECTED";
            case 3:
                return "STATE_DISCONNECTING";
            case 1:
                return "STATE_CONNECTING";
            case 0:
                return "STATE_DISCONNECTED";
            default:
                return Integer.toString(state);
        }
    }

    /**
     * Only the first call builds the singleton; later calls log a warning and return the existing
     * instance, ignoring their context and lockProvider.
     */
    public static AugustBluetoothManager createInstance(Context context, LockProvider lockProvider) {
        synchronized (AugustBluetoothManager.class) {
            if (instance == null) {
                // The constructor also registers the adapter broadcast receiver and loads
                // PeripheralInfoCache, so this must run before any getInstance2 caller.
                instance = new AugustBluetoothManager(context.getApplicationContext(), lockProvider);
            } else {
                LOGGER.warn("Duplicate call to AugustBluetoothManager.createInstance().  You only need to call this" +
                        " " +
                        "function once.  Afterwards, use getInstance()");
            }
            return instance;
        }
    }

    /**
     * Returns the compat manager from getOrCreateManager, not the instance singleton that
     * createInstance builds.
     */
    @NonNull
    public static AugustBluetoothManager2 getManager() {
        return getOrCreateManager();
    }

    /**
     * Return the singleton.  This will throw an exception if called before createInstance.
     *
     * @return The AugustBluetoothManager singleton
     */
    @NonNull
    public static AugustBluetoothManager getInstance2() {
        if (instance == null) {
            throw new IllegalStateException("Can't getInstance for AugustBluetoothManager because singleton has not " +
                    "yet been created." +
                    "You need to call createInstance first");
        } else {
            return instance;
        }
    }

    /**
     * Maps GATT status codes to names for logs; 133 gives "GATT_ERROR", codes 4 and 8 give
     * combined names because they are shared, and an unlisted code such as 147 prints as "0x93".
     */
    public static String gattStatusName(int status) {
        switch (status) {
            case 0:
                return "GATT_SUCCESS";
            case 1:
                return "GATT_INVALID_HANDLE";
            case 2:
                return "GATT_READ_NOT_PERMITTED";
            case 3:
                return "GATT_WRITE_NOT_PERMITTED";
            case 4:
                return "GATT_INVALID_PDU/GATT_CONN_NO_RESOURCES(0x04)";
            case 5:
                return "GATT_INSUFFICIENT_AUTHENTICATION";
            case 6:
                return "GATT_REQUEST_NOT_SUPPORTED";
            case 7:
                return "GATT_INVALID_OFFSET";
            case 8:
                return "GATT_CONN_TIMEOUT/GATT_INSUF_AUTHORIZATION(0x08)";
            case 9:
                return "GATT_PREPARE_Q_FULL";
            case 10:
                return "GATT_NOT_FOUND";
            case 11:
                return "GATT_NOT_LONG";
            case 12:
                return "GATT_INSUF_KEY_SIZE";
            case 13:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case 14:
                return "GATT_ERR_UNLIKELY";
            case 15:
                return "GATT_INSUFFICIENT_ENCRYPTION";
            case 16:
                return "GATT_UNSUPPORT_GRP_TYPE";
            case 17:
                return "GATT_INSUF_RESOURCE";
            case 19:
                return "GATT_CONN_TERMINATE_PEER_USER";
            case 22:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 34:
                return "GATT_CONN_LMP_TIMEOUT";
            case 62:
                return "GATT_CONN_FAIL_ESTABLISH";
            case 128:
                return "GATT_NO_RESOURCES";
            case 129:
                return "GATT_INTERNAL_ERROR";
            case 130:
                return "GATT_WRONG_STATE";
            case 131:
                return "GATT_DB_FULL";
            case 132:
                return "GATT_BUSY";
            case 133:
                return "GATT_ERROR";
            case 134:
                return "GATT_CMD_STARTED";
            case 135:
                return "GATT_ILLEGAL_PARAMETER";
            case 136:
                return "GATT_PENDING";
            case 137:
                return "GATT_AUTH_FAIL";
            case 138:
                return "GATT_MORE";
            case 139:
                return "GATT_INVALID_CFG";
            case 140:
                return "GATT_SERVICE_STARTED";
            case 141:
                return "GATT_ENCRYPED_NO_MITM";
            case 142:
                return "GATT_NOT_ENCRYPTED";
            case 143:
                return "GATT_CONNECTION_CONGESTED";
            case 256:
                return "GATT_CONN_CANCEL";
            case 257:
                return "GATT_FAILURE";
            default: // Various other status codes that aren't documented
                return "0x" + Integer.toHexString(status);
        }
    }

    /**
     * Names the BluetoothProfile connection states for log lines; any other value prints as its
     * decimal number.
     */
    public static String gattConnectionStateName(int newState) {
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return Integer.toString(newState);
        }
    }

    /**
     * We will start a scan after Disconnect completes.  This routine will add the StateChangeListener
     * that performs this action.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    private void addListenerToScanAfterDisconnect(final ScanOptions scanOptions) {
        // At most one deferred scan is tracked; a second one replaces the field while the earlier
        // listener stays registered, which is why this warns.
        if (nextScanListener != null) {
            LOGGER.warn("nextScanListener should be null at start of " +
                    "addListenerToScanAfterDisconnect. This will likely result in one or both of the scans failing");
        }
        // The cast requires scanOptions to be a ScanWithCallback; scanForDevices2 has checked that
        // before calling here.
        final ScanFinishedCallback finishedCallback = ((ScanOptions.ScanWithCallback) scanOptions).scanFinishedCallback;
        nextScanListener = new StateChangeListener() {
            @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
            @Override
            public void onBluetoothManagerStateChanged(ConnectionState fromState, ConnectionState toState) {
                // Runs later on the main thread from a changeState post, so it locks the manager
                // again before reading nextScanListener.
                synchronized (AugustBluetoothManager.this) {
                    // A null field means cancelScan2 has already dropped this deferred scan, so
                    // the listener only removes itself.
                    if (nextScanListener != null) {
                        switch (fromState) {
                            // Any change that leaves Disconnecting settles this scan: the listener
                            // is removed and the field cleared before scanning, so re-entry
                            // through scanForDevices2 cannot see a stale listener.
                            case Disconnecting:
                                removeListener(this);
                                nextScanListener = null;

                                switch (toState) {
                                    case Idle_BluetoothEnabled:
                                        // scanForDevices2 reads the current state again; if the
                                        // manager has moved past idle since the post, it reports
                                        // the scan as failed instead of starting it.
                                        scanForDevices2(scanOptions);
                                        return;
                                    default:
                                        LOGGER.error("Unexpected state change from {} to {} inside " +
                                                "addListenerToScanAfterDisconnect." +
                                                " The scan has failed", fromState, toState);
                                        finishedCallback.onScanFinished(null);
                                        return;
                                }
                            default:
                                // Changes that do not start from Disconnecting are mostly ignored,
                                // such as Connecting to Disconnecting; only these five targets
                                // mean the disconnect will not lead to idle, so the scan is
                                // reported as failed.
                                switch (toState) {
                                    case ProhibitingConnections:
                                    case BluetoothDisabled:
                                    case Scanning_AllLocks:
                                    case Scanning_AllKeypads:
                                    case Uninitialized:
                                        LOGGER.error("Unexpected state change from {} to {} inside " +
                                                "addListenerToScanAfterDisconnect." +
                                                " The scan has failed", fromState, toState);
                                        removeListener(this);
                                        nextScanListener = null;
                                        finishedCallback.onScanFinished(null);
                                        return;
                                    default:
                                        return;
                                }
                        }
                    }
                    LOGGER.warn("nextScanListener = null, which means that the scan was cancelled before we could start it");
                    removeListener(this);
                }
            }
        };

        // Registered after nextScanListener is assigned, so the field is already set when the
        // first state change is posted.
        addListener(nextScanListener);
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) throws BluetoothConnectionException {
        switch (state) {
            case ProhibitingConnections:
            case Disconnecting:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                break;
            default:
                throw new BluetoothConnectionException(String.format("Can't readCharacteristic while in state %s", state));
        }
        final AtomicBoolean result = new AtomicBoolean();
        LOGGER.debug("gatt readCharacteristic before");
        // Runs gatt.readCharacteristic on the BLE executor and waits for it, so the AtomicBoolean
        // is filled before it is read below.
        TaskScheduler.runBlockingOnBleExecutor(() -> readCharacteristicInternal(result, characteristic), "writeCharacteristic");
        LOGGER.debug("gatt readCharacteristic after");
        return result.get();
    }

    /*
     * Stops the BleScanner and any scan that was scheduled for later
     */
    private synchronized void cancelPendingScan() {
        bleScanner.stopScan();
        TaskScheduler.cancel(scanLaterRunnable);
        scanLaterRunnable = null;
        pendingScan = null;
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private String readFirmwareVersion(BluetoothGattService service) throws BluetoothConnectionException,
            InterruptedException {
        String firmwareString;

        LOGGER.debug("Reading the firmware version from the Device Information Service");

        BluetoothGattCharacteristic firmwareCharacteristic = service.getCharacteristic(BleUuids.FIRMWARE_VERSION);
        if (firmwareCharacteristic == null) {
            LOGGER.warn("Could not find the Firmware Version Characteristic on the peripheral");
            firmwareString = null;
        } else {
            // Read the Firmware Version String and wait for onCharacteristicRead to come in
            firmwareVersionLatch = new CountDownLatch(1);
            // A false result means Android did not start the read, so no callback will come and
            // the task fails now instead of waiting.
            boolean readResult = readCharacteristic(firmwareCharacteristic);
            if (!readResult) {
                throw new BluetoothConnectionException(String.format("Can't readCharacteristic while in state %s", state));
            }

            // The return value of await is ignored: after 4000 ms without a callback the cached
            // characteristic value is used if present, otherwise the version becomes "unknown".
            firmwareVersionLatch.await(4000, TimeUnit.MILLISECONDS);
            if (firmwareCharacteristic.getValue() != null) {
                String fullString = firmwareCharacteristic.getStringValue(0);
                // Trimmed because the peripheral may pad the string; "1.2.3 " becomes "1.2.3"
                // before the pattern check.
                firmwareString = fullString.trim();
            } else {
                firmwareString = null;
            }
        }

        if (firmwareString == null) {
            LOGGER.warn("Could not determine the firmware version for peripheral {}", currentPeripheralId);
            firmwareString = "unknown";
        } else {
            // Expects three numeric fields without leading zeros, an optional "-" suffix and an
            // optional "+" suffix; "1.2.3" and "2.0.10-rc1" pass, while "01.2.3" fails.
            if (!firmwareString.matches("(0|[1-9][0-9]*).(0|[1-9][0-9]*).(0|[1-9][0-9]*)(?:-([0-9A-Za-z-]+(?:[.][0-9A-Za-z-]+)*))?(?:\\+([0-9A-Za-z-]+(?:[.][0-9A-Za-z-]+)*))?")) {
                LOGGER.warn("The firmware version number '{}' appears to be invalid", firmwareString);

                // An invalid version usually means stale cached characteristics, so refresh the cache and rediscover
                if (firmwareReadAttempts++ < 3) {
                    // When the refresh fails the bad string is returned as is, because
                    // rediscovering against the same cache would give the same value.
                    boolean requireRefresh = refreshAndroidBluetoothCache();
                    if (requireRefresh) {
                        LOGGER.warn("Since the Bluetooth cache has been cleared, we need to re-run service discovery");
                        // discoverServices moves the state to Connected_Discovering, so the
                        // exception thrown next reaches handleInitializationException in that
                        // state, which keeps the link, and onServicesDiscovered then starts a new
                        // task.
                        discoverServices();
                        throw new InterruptedException("Stopping the InitializationTask because the Bluetooth " +
                                "firmware version was bad");
                    }
                } else {
                    firmwareReadAttempts = 0;
                }
            }
        }

        return firmwareString;
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void closeGatt() {
        if (gatt == null) {
            return;
        }

        LOGGER.debug("gatt close before");
        TaskScheduler.runBlockingOnBleExecutor(this::closeGattQuietly, "close");
        LOGGER.debug("gatt close after");
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private String readSerialNumber(BluetoothGattService service) throws BluetoothConnectionException,
            InterruptedException {
        String deviceSerial;

        LOGGER.debug("Reading the device serial number from the Device Information Service");

        BluetoothGattCharacteristic serialNumberCharacteristic = service.getCharacteristic(BleUuids.SERIAL_NUMBER);
        if (serialNumberCharacteristic == null) {
            LOGGER.warn("Could not find the Serial Number Characteristic on the peripheral");
            deviceSerial = null;
        } else {
            // Read the Serial Number String and wait for onCharacteristicRead to come in
            serialNumberLatch = new CountDownLatch(1);
            readCharacteristic(serialNumberCharacteristic);

            // After 4000 ms without a callback the cached value is used if one exists.
            serialNumberLatch.await(4000, TimeUnit.MILLISECONDS);
            // An empty value is treated like a missing one and leads to "unknown".
            if (serialNumberCharacteristic.getValue() != null && serialNumberCharacteristic.getValue().length > 0) {
                deviceSerial = serialNumberCharacteristic.getStringValue(0);
            } else {
                deviceSerial = null;
            }
        }

        if (deviceSerial == null) {
            LOGGER.warn("Could not determine the serial number for peripheral {}", currentPeripheralId);
            deviceSerial = "unknown";
        } else {
            String originalSerial = deviceSerial;
            // Everything except ASCII letters and digits is removed; "AB-12 34\n" becomes
            // "AB1234", and the change is logged.
            deviceSerial = deviceSerial.replaceAll("[^a-zA-Z0-9]", "");

            if (deviceSerial.length() != originalSerial.length()) {
                LOGGER.debug("Serial number '{}' was scrubbed to '{}'", originalSerial, deviceSerial);
            }
        }

        return deviceSerial;
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    synchronized private void reconnectWithCachedAddress(@NonNull String bluetoothAddress) {
        // Incremented before trying so that reconnectAfterError sees how many attempts have been
        // made since the last connect or cleanup.
        reconnectAttempts++;
        LOGGER.info("Reconnecting for the {} times", reconnectAttempts);
        closeGatt();

        LOGGER.info("Found cached Bluetooth address {} for peripheralId {}",
                bluetoothAddress, currentPeripheralId);
        connectToAddress(bluetoothAddress);

    }


    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    private BluetoothGatt openGatt(Context context, boolean autoConnect) {
        return connectGatt(context, bluetoothAdapter, bluetoothDevice, this, autoConnect);
    }

    /**
     * Builds the manager against the application context; with no adapter it parks in
     * BluetoothDisabled, otherwise it matches the adapter's on/off state.
     */
    public AugustBluetoothManager(Context context, LockProvider lockProvider) {
        if (context == null) {
            throw new IllegalArgumentException("Can't initialize AugustBluetoothManager because application is null.");
        }

        // Stored in a static field, so a second constructor call replaces the context used by
        // getOrCreateManager.
        appContext = context.getApplicationContext();

        this.lockProvider = lockProvider;

        bluetoothManager = (BluetoothManager) appContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            LOGGER.error("BluetoothAdapter is null. This phone does not have a Bluetooth chip (or the existing " +
                    "chip is malfunctioning). AugustBluetoothManager has been created, but will be unable to " +
                    "operate");

            // No listeners exist yet, so this change is logged but not reported.
            changeState(ConnectionState.BluetoothDisabled);
        } else {
            LOGGER.info("Creating AugustBluetoothManager with BluetoothAdapter.state = {}",
                    bluetoothStateName(bluetoothAdapter.getState()));
            // Sets Idle_BluetoothEnabled or BluetoothDisabled from the adapter's current state.
            syncStateWithAdapter();
        }

        bleScanner = BleScanner.getInstance(appContext);

        // Register for broadcasts on BluetoothAdapter state change
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Only ACTION_STATE_CHANGED is handled by stateReceiver; the receiver stays registered for
        // the life of the process since nothing here unregisters it.
        appContext.registerReceiver(stateReceiver, filter);
        // The cache must be loaded before getConnection2 looks up cached addresses.
        PeripheralInfoCache.createInstance(appContext).load();
    }

    @VisibleForTesting
    public synchronized void syncStateWithAdapter() {
        switch (state) {
            // Leave the state alone while connections are prohibited
            case ProhibitingConnections:
                break;
            default:
                if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    changeState(ConnectionState.BluetoothDisabled);
                } else {
                    changeState(ConnectionState.Idle_BluetoothEnabled);
                }
                break;
        }
    }

    /**
     * Set the peripheral we want to connect to and start a scan.  We will connect when the scan finds it
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    synchronized private void connectToPeripheral(PeripheralInfo.PeripheralType peripheralType, String peripheralId) {

        switch (peripheralType) {
            case Lock:
                changeState(ConnectionState.Scanning_ForLockId);

                ScanOptions.ScanByLockId scanByLockIdOptions = new ScanOptions.ScanByLockId(peripheralId);
                startScan(scanByLockIdOptions);
                break;

            case AlarmHub:
                // Alarm hubs reuse the Scanning_ForLockId state because they are found through the
                // same lock id field of scan results.
                changeState(ConnectionState.Scanning_ForLockId);

                ScanOptions.ScanByAlarmHubId scanByAlarmIdHubOptions = new ScanOptions.ScanByAlarmHubId(peripheralId);
                startScan(scanByAlarmIdHubOptions);
                break;

            case Keypad:
                changeState(ConnectionState.Scanning_ForKeypadSerial);

                ScanOptions.ScanByKeypadSerial scanByKeypadSerialOption = new ScanOptions.ScanByKeypadSerial(peripheralId);
                startScan(scanByKeypadSerialOption);
                break;

            default:
                LOGGER.error("Unrecognized peripheralType {} inside connectToPeripheral", peripheralType);
                // Reports LogicError to the registered callbacks and clears currentPeripheralId.
                failConnection(ConnectionError.LogicError);
                break;
        }
    }

    /**
     * Starts a scan with the given options.  Only allowed while in one of the Scanning states
     *
     * @param scanOptions
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    synchronized private void startScan(ScanOptions scanOptions) {
        switch (state) {
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                break;
            default:
                throw new IllegalStateException(String.format("scanUnchecked can't be called in state = %s", state));
        }

        LOGGER.info("Starting scan with options {}", scanOptions);

        // Kept so that onDisconnected can report this scan as failed if the adapter turns off
        // mid-scan; cancelPendingScan and the callbacks clear it.
        pendingScan = () -> onScanFailed(scanOptions);
        // Results from earlier scans are discarded so each scan reports only what it found.
        discoveredDevices = new HashSet<>();

        LOGGER.info("Android SDK version = {}.  Scanning with BluetoothLeScanner", Build.VERSION.SDK_INT);

        // If the scanner reports false here the scan is failed at once without calling startScan,
        // and the callbacks learn through onScanFailed.
        if (!bleScanner.isScanning()) {
            LOGGER.warn("scan failed to get BluetoothLeScanner");
            onScanFailed(scanOptions);
            return;
        }

        // The callback keeps its own reference to these options, which decides how each result and
        // the timeout are handled.
        final ScanOptions scanOptions2 = scanOptions;
        ScanCallback scanCallback = new ScanCallback() {

            @Override
            @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
            public void onDeviceFound(LockScanResult bleDevice) {
                // Results come from the scanner's thread, so they are handled under the manager
                // lock like every other state change.
                synchronized (AugustBluetoothManager.this) {
                    onScanFoundDevice(bleDevice, scanOptions2);
                }
            }

            @Override
            public void onTimeout() {
                // onScanTimeout locks the manager itself; pendingScan is cleared afterwards so a
                // later disconnect does not report this scan a second time.
                onScanTimeout(scanOptions2);
                pendingScan = null;
            }

            @Override
            public void onFailed(int errorCode) {
                synchronized (AugustBluetoothManager.this) {
                    LOGGER.warn("Scan failed with errorCode = {}", BleScanner.scanErrorName(errorCode));

                    onScanFailed(scanOptions2);
                    pendingScan = null;
                }
            }
        };

        // Results, failure and timeout all come back through scanCallback.
        bleScanner.startScan(scanOptions, scanCallback);
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    synchronized private void connectToAddress(String bluetoothAddress) {
        LOGGER.info("Connecting to Bluetooth device address = {}", bluetoothAddress);
        changeState(ConnectionState.Connecting);

        // Cleared so that notifications or writes arriving for an earlier link are dropped rather
        // than sent to stale objects.
        lockConnection = null;
        connection = null;

        // An invalid address means that our cache is wrong, so fall back to scanning for the peripheral
        try {
            // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
            // address, which is what the catch below handles.
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
        } catch (IllegalArgumentException ex) {
            LOGGER.warn("Bluetooth address '{}' is invalid. Removing it from our cache. We'll try to connect using " +
                    "peripheralId {} instead.", bluetoothAddress, currentPeripheralId);
            PeripheralInfo info = PeripheralInfoCache.getInstance3().getPeripheral(currentPeripheralId);
            // Clearing the address and storing the info again means the next getConnection scans
            // instead of repeating this failure.
            info.setBluetoothAddress(null);

            PeripheralInfoCache.getInstance3().putPeripheralInfo(info);

            connectToPeripheral(connectionOptions.connectionType.peripheralType, currentPeripheralId);
            return;
        }


        // Open the connection on the main thread, and give up if it takes too long
        connectRunnable = () -> connectGattInternal(bluetoothAddress);
        // connectGatt is started from the main thread; connectGattInternal checks the state again,
        // so a cancel that happens before it runs does nothing harmful.
        TaskScheduler.runOnMainThread(connectRunnable);

        // 20000 ms for every type shown; onConnectTimeout fires then unless a STATE_CONNECTED
        // event cancels it first.
        final int connectAttemptMs = ConnectionType.getConnectAttemptMs(connectionOptions.connectionType);
        connectTimeoutRunnable = () -> onConnectTimeout();
        TaskScheduler.postToMainThreadDelayed(connectTimeoutRunnable, connectAttemptMs);
    }

    /**
     * Ends the one connection (or scan) this manager runs: the disconnect of the current
     * peripheral, with Canceled as its reason.
     */
    @Override
    synchronized public void stop() {
        disconnect(ConnectionError.Canceled);
    }

    /**
     * Stops scanning for devices
     */
    @Override
    synchronized public void cancelScan2() {
        // The scanner and any rescan timer stop first, so no late result can drive a connection
        // after the state is reset below.
        cancelPendingScan();
        // Targeted and all-device scans both go back to the resting state; no scan callback is
        // called from here.
        switch (state) {
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
                syncStateWithAdapter();
                break;

            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                syncStateWithAdapter();
                break;

            // A scan may be waiting for the disconnect to finish
            case Disconnecting:
                // While disconnecting, a scan may be queued in nextScanListener; removing it
                // cancels that scan before it starts.
                if (nextScanListener != null) {
                    LOGGER.info("cancelScan called before we even started scanning. The nextScanListener will be " +
                            "removed");
                    removeListener(nextScanListener);
                    nextScanListener = null;
                } else {
                    LOGGER.warn("cancelScan called when AugustBluetoothManager is in state {} and no scan is pending." +
                            " This call is ignored", state);
                }
                break;
            default:
                LOGGER.warn("cancelScan called when AugustBluetoothManager is in state {}.  This call is ignored", state);
        }
    }

    /**
     * Called by the connectTimeout runnable.
     * This is a sign that we can't get to the peripheral at the moment
     */
    private void onConnectTimeout() {
        synchronized (AugustBluetoothManager.this) {
            switch (state) {
                case Connecting:
                    LOGGER.info("Timeout after {}ms while attempting to connect.  Usually means that the peripheral is " +
                            "out of range" + " or in use by another phone", 20000);

                    // Stop the current connection, if any
                    TaskScheduler.cancel(connectRunnable);
                    closeGatt();

                    switch (connectionOptions.connectionType.peripheralType) {
                        case Lock:
                        case AlarmHub:
                        case Keypad:
                            // The state is reset before callbacks are told, so a callback that
                            // retries getConnection finds the manager idle.
                            syncStateWithAdapter();
                            failConnection(ConnectionError.OutOfRange);
                            break;
                        default:
                            LOGGER.warn("Unrecognized getConnectionOptions {} inside connectTimeout", connectionOptions);
                            break;
                    }
                    break;

                default:
                    LOGGER.warn("ConnectTimeout runnable was executed in state {}. This has no effect. It appears that the " +
                            "runnable was not cancelled correctly", getState());
                    break;
            }
        }
    }

    /*
     * Releases a reference to the connection.  Once the last reference is released, we disconnect after the given
     * delay
     */
    @Override
    synchronized public void releaseConnection2(String lockId, GetConnectionCallback getConnectionCallback, @IntRange(from =
            0, to = 60 * 1000) int millisecondsUntilDisconnect) {
        if (lockId == null) {
            throw new IllegalArgumentException("releaseConnection requires that peripheralId != null");
        }

        if (getConnectionCallback == null) {
            throw new IllegalArgumentException("releaseConnection requires that getConnectionCallback != null. " +
                    "Perhaps you forgot to save your GetConnectionCallback?");
        }

        // Upper-cased to match the form getConnection2 stores, so "ab12" releases a connection
        // opened as "AB12".
        lockId = lockId.toUpperCase();
        LOGGER.info("releaseConnection called for peripheral {}", lockId);
        LOGGER.info("state:{}", state);

        switch (state) {
            case Disconnecting:
                // While disconnecting, the only references that can exist are those queued for the
                // next peripheral.
                if (lockId.equals(nextPeripheralId)) {
                    if (!nextConnectionCallbacks.removeCallback(getConnectionCallback)) {
                        LOGGER.warn("releaseConnection for peripheral {} called with a GetConnectionCallback is not " +
                                "currently registered. This" +
                                " is probably a sign that you're calling releaseConnection multiple times, which is " +
                                "unnecessary.", lockId);
                        return;
                    }
                    // With no queued references left, the pending switch is abandoned and its
                    // listener removed, so the manager rests once the disconnect completes.
                    if (nextConnectionCallbacks.size() == 0) {
                        LOGGER.info("This was the last reference to this connection. We no longer need to " +
                                "connect to {} when the disconnect from {} finishes.", nextPeripheralId, currentPeripheralId);
                        nextPeripheralId = null;
                        nextConnectOptions = null;
                        removeListener(nextConnectListener);
                        nextConnectListener = null;
                    }
                    break;
                }
                LOGGER.warn("releaseConnection for peripheral {} called when there is no connection in progress for " +
                        "this" +
                        " peripheral. This" +
                        " is probably a sign that you're calling releaseConnection multiple times, which is " +
                        "unnecessary." +
                        "", lockId);
                break;

            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // A release for another peripheral does not touch this link's reference count.
                if (!lockId.equals(currentPeripheralId)) {
                    LOGGER.warn("releaseConnection for peripheral {} called while we're in state {} for peripheral {}. " +
                            "This call will be ignored because it's not the right peripheralId", lockId, state, currentPeripheralId);
                    return;
                }
                // removeCallback reports whether the callback was registered, so a repeated
                // release cannot push the count below the real number of holders.
                if (!connectionCallbacks.removeCallback(getConnectionCallback)) {
                    LOGGER.warn("releaseConnection called with a GetConnectionCallback is not currently registered. This" +
                            " is probably a sign that you're calling releaseConnection multiple times, which is " +
                            "" +
                            "unnecessary.");
                    return;
                }
                if (connectionCallbacks.size() == 0) {
                    LOGGER.info("This was the last reference to this connection. Disconnect will occur in {}ms " +
                            "if getConnection is not called before then.", millisecondsUntilDisconnect);

                    LOGGER.info("create disconnectTimeout, current value is {}", disconnectTimeoutRunnable);

                    // Delay the disconnect so that a new getConnection can reuse the connection
                    final int delayMs = millisecondsUntilDisconnect;
                    disconnectTimeoutRunnable = new Runnable() {
                        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
                        @Override
                        public void run() {
                            // Runs on the main thread after the delay and locks the manager before
                            // checking, because references may have been added meanwhile.
                            synchronized (AugustBluetoothManager.this) {
                                LOGGER.info("inside disconnectTimeout, the object is {} an delay was {}", this,
                                        delayMs);

                                disconnectTimeoutRunnable = null;
                                LOGGER.info("inside disconnectTimeout, connectionCallbacks size is " + connectionCallbacks.size());
                                // Disconnects only if nobody has taken a reference since the timer
                                // was set; otherwise the link stays up.
                                if (connectionCallbacks.isEmpty()) {
                                    LOGGER.info("It's been {} ms since the last connection was released. " +
                                            "Disconnecting the BluetoothDevice", delayMs);
                                    LOGGER.info("inside disconnectTimeout, state is {}", state);
                                    disconnect(ConnectionError.Canceled);
                                } else {
                                    LOGGER.debug("Connection reference count = {} inside disconnectTimeout.  No " +
                                            "need to disconnect anymore", connectionCallbacks.size());
                                }
                            }
                        }
                    };
                    LOGGER.info("runLaterOnMainThread  disconnectTimeout({}) with {} delay", disconnectTimeoutRunnable, delayMs);

                    TaskScheduler.postToMainThreadDelayed(disconnectTimeoutRunnable, millisecondsUntilDisconnect);
                }
                return;
            default:
                LOGGER.warn("releaseConnection called when AugustBluetoothManager is in state {}.  This call is " +
                        "ignored", state);
                return;
        }
    }

    /**
     * The single place where state changes; a change to the current state is ignored, so listeners
     * never see from equal to to.
     */
    private synchronized void changeState(ConnectionState newState) {
        if (state.equals(newState)) {
            return;
        }

        final ConnectionState previousState = state;
        LOGGER.info("Changing Bluetooth state from {} to {}", previousState, newState);
        // The field is updated before any listener is posted, so a listener that reads getState()
        // sees at least this state.
        state = newState;

        // Listeners are posted while the lock is held and run later, so one that adds or removes
        // listeners does not disturb this iteration.
        for (final StateChangeListener listener : stateChangeListeners) {
            TaskScheduler.postToMainThread(() -> listener.onBluetoothManagerStateChanged(previousState, newState));
        }
    }

    /*
     * Closes the BluetoothGatt without sending any command to the peripheral, and completes the disconnect after a
     * short delay
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized private void dropConnection() {
        // Keeps the state from before the first disconnect step, which onDisconnected uses to
        // decide what to report and how.
        if (state != ConnectionState.Disconnecting) {
            stateBeforeDisconnecting = state;
        }

        changeState(ConnectionState.Disconnecting);

        LOGGER.info("Dropping the connection to lockId '{}'", currentPeripheralId);

        // Closing here means Android may not deliver a STATE_DISCONNECTED event, which is why the
        // delayed runnable finishes the cleanup.
        closeGatt();

        disconnectingRunnable = () -> onDisconnectingTimeout();
        TaskScheduler.postToMainThreadDelayed(disconnectingRunnable, 500);
    }

    /**
     * Used by the initialization tasks to move forward only from the expected state; if a
     * disconnect has moved the state, the BluetoothException ends the task through
     * handleInitializationException.
     */
    private synchronized void transitionState(ConnectionState newState, ConnectionState[] previousStates) throws BluetoothException {
        for (final ConnectionState previousState : previousStates) {
            if (state.equals(previousState)) {
                changeState(newState);
                return;
            }
        }
        throw new BluetoothException("Can't enter state %s when in state %s", newState, state);
    }

    /*
     * Sends the disconnect command to the peripheral and drops the connection if the peripheral hasn't disconnected
     * after a second
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private synchronized void disconnectBySendingCommand() {
        // If we try to disconnect again while the disconnect is in progress, don't overwrite stateBeforeDisconnect
        if (state != ConnectionState.Disconnecting) {
            stateBeforeDisconnecting = state;
        }
        changeState(ConnectionState.Disconnecting);
        LOGGER.debug("Sending disconnect command to peripheral '{}'", currentPeripheralId);

        try {
            switch (connectionOptions.connectionType.peripheralType) {

                case Lock:
                    LOGGER.info("disconnectBySendingCommand, sendDisconnect");
                    lockConnection.sendDisconnect();

                    // The id is captured so that a watchdog left over from an earlier link ignores
                    // itself once currentPeripheralId has changed.
                    final String safePeripheralId = currentPeripheralId;
                    disconnectCommandFailedRunnable = () -> onDisconnectCommandFailed(safePeripheralId);
                    TaskScheduler.postToMainThreadDelayed(disconnectCommandFailedRunnable, 1000);
                    break;

                default:
                    LOGGER.warn("Unrecognized peripheralType {} inside disconnectBySendingCommand. Falling back to " +
                            "dropping the connection", connectionOptions.connectionType.peripheralType);
                    dropConnection();
                    return;
            }
        } catch (Exception ex) {
            LOGGER.warn("Failed to send disconnect command.  Falling back to BluetoothGatt.disconnect()", ex);

            // Cancelling first keeps the watchdog from calling dropConnection a second time after
            // the fallback below.
            TaskScheduler.cancel(disconnectCommandFailedRunnable);
            dropConnection();
        }
    }

    /**
     * Configures Android to forward changes in the given characteristic to the BluetoothGattCallback
     *
     * @param characteristic The GATT characteristic to watch
     *
     * @throws BluetoothConnectionException
     * @throws InterruptedException
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void subscribeToCharacteristic(BluetoothGattCharacteristic characteristic) throws BluetoothConnectionException, InterruptedException {
        boolean isIndicateSupported = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        boolean isNotifySupported = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        LOGGER.debug("subscribeToCharacteristic:" + characteristic + ",isIndicateSupported:" + isIndicateSupported + ", " +
                "isNotifySupported:" + isNotifySupported);
        // Characteristics offering neither property cannot push values, so subscribing stops here
        // with an error.
        if (!(isIndicateSupported || isNotifySupported)) {
            throw new BluetoothConnectionException("Characteristic %s with properties %s does not support Indication " +
                    "or Notification", characteristic.getUuid(), Integer.toHexString(characteristic.getProperties()));
        }

        // Turn on indication (or notification) for the read characteristic
        boolean success = setCharacteristicNotification(characteristic, true);
        if (!success) {
            throw new BluetoothConnectionException("Failed to subscribe to notifications for characteristic %s",
                    characteristic.getUuid());
        }
        // Write the client configuration descriptor.  onDescriptorWrite releases descriptorLatch.
        descriptorWritten = false;
        descriptorLatch = new CountDownLatch(1);
        // The standard Client Characteristic Configuration Descriptor UUID, which every notifying
        // characteristic carries.
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor == null) {
            throw new BluetoothConnectionException("Could not find client configuration descriptor %s for " +
                    "characteristic %s", "00002902-0000-1000-8000-00805f9b34fb", characteristic.getUuid());
        }
        final int descriptorPermissions = descriptor.getPermissions();
        if ((descriptor.getPermissions() & BluetoothGattDescriptor.PERMISSION_WRITE) == 0) {
            LOGGER.debug("Characteristic {} Descriptor {} with permissions 0x{} does not support writing. But we can " +
                            "usually write to it anyway.", characteristic.getUuid(), descriptor.getUuid(),
                    Integer.toHexString(descriptorPermissions));
        }

        LOGGER.debug("Writing descriptor to enable indications");
        // Notification is preferred when supported; a characteristic with only the indicate
        // property gets the indication value instead.
        if (!descriptor.setValue(isNotifySupported ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            throw new BluetoothConnectionException("Failed to setValue of descriptor for characteristic %s",
                    characteristic.getUuid());
        } else if (!writeDescriptor(descriptor)) {
            throw new BluetoothConnectionException("Failed to write descriptor for characteristic %s", characteristic
                    .getUuid());
        }
        // The await result is ignored; descriptorWritten alone decides success, so a timeout and a
        // failed write both throw below.
        descriptorLatch.await(4000, TimeUnit.MILLISECONDS);
        if (!descriptorWritten) {
            throw new BluetoothConnectionException("Failed to write descriptor for characteristic %s", characteristic
                    .getUuid());
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void resetConnection() {
        disconnectReason = ConnectionError.AndroidSdk;
        stateBeforeDisconnecting = state;
        onDisconnected();
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    private void reconnectAfterError() {
        // reconnectWithCachedAddress increments the count, so reconnects happen with counts 0, 1
        // and 2, and the fourth failure in a row goes to resetConnection.
        if (reconnectAttempts < 3) {
            if (TextUtils.isEmpty(currentPeripheralId)) {
                LOGGER.info("currentPeripheralId is null, should not reconnect");
                resetConnection();
            } else {
                PeripheralInfo info = PeripheralInfoCache.getInstance3().getPeripheral(currentPeripheralId);
                final String cachedBluetoothAddress = (info != null) ? info.getBluetoothAddress() : null;
                // A blank address or the literal text "null" counts as no address, matching the
                // test in getConnection2.
                if (cachedBluetoothAddress != null && !cachedBluetoothAddress.isEmpty() && !cachedBluetoothAddress.equalsIgnoreCase("null")) {
                    reconnectWithCachedAddress(cachedBluetoothAddress);
                } else {
                    resetConnection();
                }
            }
        } else {
            LOGGER.info("Reconnect more than {} times, should not reconnect", 3);
            resetConnection();
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized private void discoverServices() {
        LOGGER.info("Discovering Bluetooth services and characteristics");
        changeState(ConnectionState.Connected_Discovering);
        final AtomicBoolean result = new AtomicBoolean();

        LOGGER.error("gatt discoverServices before");
        // Only starts discovery on the BLE executor; the result arrives later through
        // onServicesDiscovered.
        TaskScheduler.runBlockingOnBleExecutor(() -> runDiscoverServices(result), "discoverServices");
        LOGGER.error("gatt discoverServices after");

        if (!result.get()) {
            LOGGER.error("Failed to start BluetoothGatt.discoverServices");
            disconnect(ConnectionError.BluetoothGattService);
            return;
        }

        // onServicesDiscovered will be called once discovery finishes
    }

    /**
     * Uses the BluetoothGatt to write a value to a characteristic of the current connection.
     *
     * @param characteristic
     *
     * @throws BluetoothConnectionException
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) throws BluetoothConnectionException {
        switch (state) {
            case ProhibitingConnections:
            case Connected_Authorizing:
            case Connected_Authorized:
            case Disconnecting:
                break;
            default:
                throw new BluetoothConnectionException("Can't writeCharacteristic while in state %s", state);
        }

        if (!characteristic.setValue(value)) {
            throw new BluetoothConnectionException("Failed to set value for characteristic to be %s", HexUtils
                    .toHexString(value));
        }

        final AtomicBoolean result = new AtomicBoolean();
        // writeCharacteristicWithRetries fills result on the BLE executor; this thread waits for
        // it and then reads it.
        TaskScheduler.runBlockingOnBleExecutor(() -> writeCharacteristicWithRetries(characteristic, result), "writeCharacteristic");
        if (!result.get()) {
            throw new BluetoothConnectionException("Failed to start transmit for characteristic %s", characteristic.getUuid());
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        final AtomicBoolean result = new AtomicBoolean();

        LOGGER.debug("gatt writeDescriptor before");
        TaskScheduler.runBlockingOnBleExecutor(() -> writeDescriptorInternal(descriptor, result), "writeDescriptor");
        LOGGER.debug("gatt writeDescriptor after: {}", result.get());

        return result.get();
    }

    /**
     * Chooses which object a new caller gets while already authorized: KeypadOtaClient for
     * keypadOtaOptions, KeypadConnection for keypadOptions, and the lock agent for any other
     * options instance.
     */
    private BluetoothConnection getGenericConnection(GetConnectionOptions getConnectionOptions) {
        if (getConnectionOptions.equals(GetConnectionOptions.keypadOtaOptions)) {
            LOGGER.debug("getGenericConnection: keypad OTA v2 - keypadBluetoothAgent");
            return keypadBluetoothAgent;
        }

        if (getConnectionOptions.equals(GetConnectionOptions.keypadOptions)) {
            LOGGER.debug("getGenericConnection: keypad - keypadConnection");
            return keypadConnection;
        }

        return connection;

    }

    /**
     * Recreated by each startScan; the HashSet keeps one entry per result that LockScanResult
     * treats as equal.
     */
    private Set<LockScanResult> discoveredDevices;

    /*
     * Returns a Runnable that will call onScanFinished()
     */
    private Runnable createScanFinishedRunnable(final ScanFinishedCallback callback, final SortedSet<LockScanResult> discoveredDevices) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(discoveredDevices);
            }
        };
    }

    /**
     * Looks up a discovered service on the BLE executor and waits; returns null if the peripheral
     * does not offer that UUID.
     */
    private BluetoothGattService getBluetoothService(UUID uuid) {
        final AtomicReference<BluetoothGattService> result = new AtomicReference<>();
        LOGGER.debug("gatt getService before");
        TaskScheduler.runBlockingOnBleExecutor(() -> fetchService(result, uuid), "getService");
        LOGGER.debug("gatt getService after");
        return result.get();
    }

    /**
     * Returns the current connection without taking a reference, so the caller must not call
     * releaseConnection for it; it returns null for KEYPAD and ALARM_HUB types.
     */
    synchronized public BluetoothConnection getWeakConnection(String lockId, ConnectionType getConnectionOptions) {
        // return the current connection if we're connected to the indicated peripheral
        LOGGER.debug("getWeakConnection: {}, options: {}", lockId, getConnectionOptions);
        BluetoothConnection result;
        // For locks this defers to getConnectionById, which also requires the Connected_Authorized
        // state.
        if (getConnectionOptions.equals(ConnectionType.LOCK)) {
            result = getConnectionById(lockId);
        } else if (getConnectionOptions.equals(ConnectionType.KEYPAD_OTA_V2)) {
            String keypadSerial = keypadBluetoothAgent.getKeypadInfo().getSerialNumber();
            // Keypad serials are compared without case, so "abc1" matches a keypad reporting
            // "ABC1".
            if (!lockId.equalsIgnoreCase(keypadSerial)) {
                LOGGER.debug("getWeakConnection for serial number '{}' failed because we're connected to keypad '{}'", lockId, keypadSerial);

                return null;
            }
            LOGGER.debug("getWeakConnection return keypadBluetoothAgent");
            return keypadBluetoothAgent;
        } else {
            LOGGER.debug("getWeakConnection for '{}' failed because unknown GetConnectionOptions `{}`", lockId, getConnectionOptions);

            return null;
        }

        return result;
    }

    /*
     * Disconnects and closes the BluetoothGatt.  Exceptions are caught since this can fail while the app is
     * shutting down
     */
    private void closeGattQuietly() {
        if (gatt == null) {
            return;
        }

        try {
            gatt.disconnect();
            gatt.close();
        } catch (Throwable throwable) {
            LOGGER.warn("BluetoothGatt.close threw an exception. This happens sometimes when the app is shutting down.",
                    throwable);
        } finally {
            // Cleared in finally so later closeGatt calls return early even after an exception.
            gatt = null;
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void connectGattInternal(final String bluetoothAddress) {
        synchronized (AugustBluetoothManager.this) {
            /*
             * The connection attempt might have been cancelled before this runnable was started,
             * so verify that we're still trying to connect
             */
            switch (getState()) {
                case Connecting:
                    LOGGER.debug("Calling BluetoothGatt.connectGatt (on main UI thread) with autoConnect = {}", false);
                    // A GATT object left from an earlier attempt is closed first, so two links are
                    // never open to the manager at once.
                    if (gatt != null) {
                        final BluetoothDevice device = gatt.getDevice();
                        if (device != null) {
                            final String otherBluetoothAddress = device.getAddress();
                            LOGGER.debug("While connecting to {}, GATT object exists with mac {} and " +
                                    "current internal state " +
                                    "{}" + bluetoothAddress, otherBluetoothAddress, getState());
                        } else {
                            LOGGER.debug("While connecting to {}, GATT object exists without " +
                                    "BluetoothDevice", bluetoothAddress);
                        }

                        closeGatt();
                    }

                    // autoConnect is false, so Android tries a direct connection and reports
                    // failure instead of waiting in the background for the device.
                    TaskScheduler.runBlockingOnBleExecutor(() -> this.connectGattWithAutoConnect(false), "connectGatt");

                    break;
                default:
                    LOGGER.debug("Connect runnable was executed in state {}.  This has no effect.  This could occur if " +
                            "the connection attempt was cancelled immediately " +
                            "after it was requested", getState());
                    break;
            }
        }
    }

    private void connectGattWithAutoConnect(boolean autoConnect) {
        // Assigned on the BLE executor; the volatile field makes it visible to callback threads.
        gatt = openGatt(appContext, autoConnect);
    }

    /**
     * Thin hop so that the main-thread routing logic lives in one method.
     */
    private void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        handleCharacteristicChangedOnMainThread(gatt, characteristic, value);
    }


    /*
     * Called on a Bluetooth thread.  The value is handled on the main thread
     */
    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        final byte[] value = characteristic.getValue();
        TaskScheduler.runOnMainThread(() -> handleCharacteristicChanged(gatt, characteristic, value));
    }

    @Override
    synchronized public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LOGGER.debug("onCharacteristicRead - {} with value 0x{}", characteristic.getUuid(), HexUtils.toHexString(characteristic.getValue()));

        switch (state) {
            case Connected_ReadingDeviceInfo:
                // Ignore reads that come in outside of the InitializationTask
                if (initializationTask == null) {
                    LOGGER.warn("Got onCharacteristicRead when there is no InitializationTask in progress. Perhaps this " +
                            "was a very slow response after a timeout?");
                    return;
                }

                if (characteristic.getUuid().equals(BleUuids.FIRMWARE_VERSION)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        LOGGER.info("Unblock the initializationTask, which was reading the Bluetooth firmware version. " +
                                        "No need to save the characteristic value - it's cached value should " +
                                        "be readable inside the InitializationTask",
                                gattStatusName(status));
                    } else {
                        LOGGER.error("BluetoothGatt status {} means that read failed for Bluetooth firmware version.", gattStatusName(status));

                    }
                    // The latch is released for failed reads as well, so the task does not sit out
                    // the full 4000 ms; submit2 moves the countDown off the callback thread.
                    TaskScheduler.submit2(firmwareVersionLatch::countDown);
                } else if (characteristic.getUuid().equals(BleUuids.SERIAL_NUMBER)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        LOGGER.info("Unblock the initializationTask, which was reading the serial number. No need to " +
                                        "save the characteristic value - it's cached value should be readable " +
                                        "inside the InitializationTask",
                                gattStatusName(status));
                    } else {
                        LOGGER.error("BluetoothGatt status {} means that read failed for serial number characteristic.",
                                gattStatusName(status));

                    }
                    TaskScheduler.submit2(serialNumberLatch::countDown);
                } else {
                    LOGGER.error("onCharacteristicRead called while in state {}, but UUID {} doesn't match expected value",
                            state, characteristic.getUuid());
                }
                break;
            default:
                LOGGER.warn("onCharacteristicRead called while in state {}.  This call will be ignored", state);
                break;
        }
    }

    @Override
    synchronized public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LOGGER.warn("BluetoothGatt status {} means that write failed for characteristic {}", gattStatusName(status), characteristic
                    .getUuid());
        } else {
            LOGGER.trace("Wrote characteristic {} successfully", characteristic.getUuid());
        }
        switch (connectionOptions.connectionType.peripheralType) {
            case Keypad:
                // Only the keypadOtaOptions instance sends results to keypadOtaConnection; any
                // other keypad options fall through to the lock branch below.
                if (connectionOptions.equals(GetConnectionOptions.keypadOtaOptions)) {
                    if (keypadOtaConnection != null) {
                        // Copied into a local so that the posted task uses this object even if
                        // onDisconnected clears the field first.
                        final KeypadOtaConnection theKeypadOtaConnection = keypadOtaConnection;
                        TaskScheduler.runOnMainThread(() -> theKeypadOtaConnection.onCharacteristicWrite2(characteristic, status));
                    } else {

                        LOGGER.error("Got onCharacteristicWrite for characteristic {} while in state {} " +
                                "(augustConnection = null). This event will be ignored", characteristic.getUuid(),
                                getState());
                    }
                    break;
                }
                // Other keypad connections are handled like a lock connection
            case Lock:
            case AlarmHub:
                if (lockConnection != null) {
                    TaskScheduler.runOnMainThread(new Runnable() {
                        // Captured when the Runnable is created, for the same reason as the keypad
                        // copy above.
                        final AugustBluetoothConnection lockAgent = lockConnection;

                        @Override
                        public void run() {
                            lockAgent.onCharacteristicWrite2(characteristic, status);
                        }
                    });
                } else {

                    LOGGER.error("Got onCharacteristicWrite for characteristic {} while in state {} " +
                            "(augustConnection = null). This event will be ignored", characteristic.getUuid(),
                            getState());
                }

                break;
            default:
                break;
        }
    }

    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        TaskScheduler.runOnMainThread(() -> handleConnectionStateChangeOnMainThread(gatt, status, newState));
    }

    @Override
    synchronized public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (state) {
            case Connected_Subscribing:
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    LOGGER.warn("BluetoothGatt status {} means that write failed for Descriptor {}.  We probably won't be" +
                            " able to get notifications", gattStatusName(status), descriptor);
                    descriptorWritten = false;
                } else {
                    LOGGER.debug("Wrote descriptor successfully");
                    descriptorWritten = true;
                }
                TaskScheduler.submit2(descriptorLatch::countDown);
                break;

            default:
                LOGGER.warn("onDescriptorWrite called while in state {}.  This call will be ignored", state);
                break;
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        mtuValue.set(mtu);

        LOGGER.debug("We negotiated an MTU size of {}", mtu);

        CountDownLatch latch = mtuLatch;
        if (latch != null) {
            latch.countDown();
            if (Build.VERSION.SDK_INT >= 34) {
                LOGGER.warn("Android 14+ only: not setting mtuLatch to null");
            } else {
                mtuLatch = null;
            }
        }
    }

    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        synchronized (AugustBluetoothManager.this) {
            switch (state) {
                // Happens if we disconnect before discovery finishes
                case BluetoothDisabled:
                case Disconnecting:
                case Idle_BluetoothEnabled:
                    LOGGER.warn("onServicesDiscovered called in state {}.  This call will be ignored.", state);
                    break;

                case Connected_Discovering:

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        LOGGER.debug("BluetoothGatt.status = GATT_SUCCESS means that Discovery was successful");
                        LOGGER.info("Kicking off background task to initialize the connection.");

                        // Entering this state lets disconnect cancel the task before it runs and
                        // lets the task confirm nothing changed when it starts.
                        changeState(ConnectionState.Connected_StartingInitializationTask);

                        switch (connectionOptions.connectionType.peripheralType) {
                            case Lock:
                                initializationTask = new LockInitializationTask(connectionOptions.peripheralKeys, connectionOptions.keyProvider);
                                break;

                            case AlarmHub:
                                initializationTask = new AlarmHubInitializationTask();
                                break;

                            case Keypad:
                                initializationTask = new KeypadInitializationTask();
                                break;

                            default:
                                LOGGER.error("Unrecognized peripheralType {} inside onServicesDiscovered", connectionOptions.connectionType.peripheralType);
                                failConnection(ConnectionError.LogicError);
                                return;
                        }

                        // The InitializationTask waits for callbacks, so it runs in the background
                        TaskScheduler.submit2(initializationTask);
                    } else {
                        LOGGER.debug("BluetoothGatt.status = {} means that Discovery failed.  Disconnecting", gattStatusName(status));
                        disconnect(ConnectionError.BluetoothGattService);
                        return;
                    }

                    break;

                default:
                    LOGGER.error("Unhandled state {} inside onServicesDiscovered", state);
                    break;
            }
        }
    }

    /*
     * Handles an exception thrown by one of the InitializationTasks
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private synchronized void handleInitializationException(Exception ex) {
        final ConnectionState stateWhenExceptionOccurred = getState();

        if (ex instanceof InterruptedException) {
            LOGGER.warn("InitializationTask was interrupted. This typically occurs when canceling a getConnection attempt or if we had to stop initialization and re-run discovery");
        } else {
            LOGGER.warn("Failed to initialize/secure AugustBluetoothConnection.  state = {}", stateWhenExceptionOccurred, ex);
        }

        switch (stateWhenExceptionOccurred) {
            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
                break;

            // This is the state after readFirmwareVersion restarts discovery, so the link is kept
            // and onServicesDiscovered starts a new task.
            case Connected_Discovering:
                break;

            case Connected_StartingInitializationTask:
                dropConnection();
                break;

            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
                // Failing while reading or subscribing counts as a GATT service problem, unless a
                // reason such as Canceled was already recorded by disconnect.
                if (disconnectReason == null) {
                    disconnectReason = ConnectionError.BluetoothGattService;
                }
                dropConnection();
                break;

            case Connected_Authorizing:
                // A BluetoothConnectionException during authorization means the connection was lost,
                // anything else means that authorization failed
                if (disconnectReason == null) {
                    // A BluetoothConnectionException during the handshake is treated as losing the
                    // link (OutOfRange); any other exception means the peripheral rejected
                    // authorization.
                    if (ex instanceof BluetoothConnectionException) {
                        disconnectReason = ConnectionError.OutOfRange;
                    } else {
                        disconnectReason = ConnectionError.AuthorizationFailed;
                    }
                }
                disconnect(disconnectReason);
                break;

            // Covers a task that fails after a state change it did not expect, such as
            // Disconnecting; disconnect returns at once in that state, so the cleanup already in
            // progress continues.
            default:
                LOGGER.warn("Unhandled state {} inside InitializationTask exception handler", stateWhenExceptionOccurred);
                disconnect(disconnectReason);
                break;

        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized public void disconnect(ConnectionError disconnectReason) {
        LOGGER.info("inside disconnect, state is {}",state);
        switch (state) {
            case ProhibitingConnections:
            case BluetoothDisabled:
            case Disconnecting:
            case Idle_BluetoothEnabled:
            case Uninitialized:
                LOGGER.warn("Disconnect called while AugustBluetoothManager is already in state {}. " +
                        "This duplicate call will be ignored", state);
                return;

            default:
                break;
        }

        // May be null, as from an unexpected connect event; onDisconnected then derives a reason
        // from the earlier state.
        this.disconnectReason = disconnectReason;

        LOGGER.info("Disconnect called while in state {} with reason = {}", state, disconnectReason);

        LOGGER.info("inside disconnect, cancel disconnectTimeout fror object: {}", disconnectTimeoutRunnable);
        // A pending release timer would call disconnect again later, so it is cancelled here.
        TaskScheduler.cancel(disconnectTimeoutRunnable);
        disconnectTimeoutRunnable = null;

        switch (state) {
            case Connecting:
                LOGGER.debug("The connection attempt to lockId '{}' will be cancelled", currentPeripheralId);
                // Both the pending connect post and its timeout are cancelled, so neither runs
                // against the torn-down attempt.
                TaskScheduler.cancel(connectRunnable);
                TaskScheduler.cancel(connectTimeoutRunnable);

                dropConnection();
                break;

            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
                // During a targeted scan there is no GATT link; cancelScan2 stops the scanner and
                // returns to the resting state.
                cancelScan2();
                break;

            case Connected_Discovering:
                dropConnection();
                break;

            case Connected_StartingInitializationTask:
                dropConnection();

                LOGGER.debug("The initializationTask for lockId '{}' will be cancelled before it starts", currentPeripheralId);
                // Cancelled after dropConnection so the task, if it starts anyway, fails its first
                // transitionState check because the state is Disconnecting.
                TaskScheduler.cancel(initializationTask);
                break;

            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                // Stop the InitializationTask
                if (initializationTask != null) {
                    LOGGER.debug("The initializationTask for lockId '{}' will be interrupted", currentPeripheralId);
                    // Cancelling the running task relies on its own exception handler to drop the
                    // link; without a task, the link is dropped here.
                    TaskScheduler.cancel(initializationTask);
                } else {
                    dropConnection();
                }
                break;

            case Connected_Authorized:
                LOGGER.info("inside disconnect, getConnectionOptions.peripheralType: {}", connectionOptions.connectionType.peripheralType);
                switch (connectionOptions.connectionType.peripheralType) {
                    case Lock:
                    case AlarmHub:
                        // Locks and alarm hubs get the disconnect command first; dropConnection
                        // then closes the GATT link, and disconnectBySendingCommand has already
                        // saved the earlier state for onDisconnected.
                        disconnectBySendingCommand();
                        dropConnection();
                        return;

                    case Keypad:
                        dropConnection();
                        return;

                    default:
                        LOGGER.warn("Unrecognized peripheralType {} inside onCharacteristicChanged", connectionOptions.connectionType.peripheralType);
                        dropConnection();
                        return;
                }
            default:
                LOGGER.error("Unhandled state {} inside disconnect", state);
                break;
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    private synchronized void handleConnectionStateChangeOnMainThread(BluetoothGatt gatt,
                                                                      final int status, final int newState) {
        LOGGER.info("BluetoothGatt connection state changed. Bluetooth address={} status={} newState={}",
                gatt.getDevice().getAddress().toUpperCase(), gattStatusName(status), gattConnectionStateName(newState));
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A successful connect restarts the count of 133 retries for the next failure.
            reconnectAttempts = 0;
        }
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                switch (state) {
                    case Connecting:
                        TaskScheduler.cancel(connectTimeoutRunnable);
                        // Cleared so that a later link loss records its own earlier state instead
                        // of one from a previous link.
                        stateBeforeDisconnecting = null;

                        discoverServices();
                        break;

                    // BluetoothGatt can report a connection when we're not trying to connect
                    case Scanning_ForLockId:
                    case Scanning_ForKeypadSerial:
                    case Scanning_ForBluetoothAddress:
                    case Scanning_LockInUse:
                    case Connected_Discovering:
                    case Connected_StartingInitializationTask:
                    case Connected_ReadingDeviceInfo:
                    case Connected_Subscribing:
                    case Connected_Authorizing:
                    case Connected_Authorized:
                    case Scanning_AllLocks:
                    case Scanning_AllKeypads:
                    case Idle_BluetoothEnabled:
                        LOGGER.warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}. Assuming that " +
                                "this is a spurious announcement from Android.  " +
                                "Ignoring it.", state);
                        break;

                    default:
                        LOGGER.warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}.  Something is " +
                                "wrong with state machine.  Disconnecting", state);
                        disconnect(null);
                        break;
                }
                break;

            case BluetoothProfile.STATE_DISCONNECTED:
                switch (state) {
                    case BluetoothDisabled:
                    case Idle_BluetoothEnabled:
                        break;

                    case Connecting:
                        LOGGER.warn("Connection attempt failed with status {} before it could timeout.  " +
                                "This could be a sign that the device is at the edge of Bluetooth range, " +
                                "or that the Android Bluetooth stack is overloaded." +
                                " Either way, the best approach is to wait a little for the situation to clear up", gattStatusName(status));

                        // 133 is GATT_ERROR
                        if (status == 133) {
                            reconnectAfterError();
                        } else {
                            resetConnection();
                        }
                        break;

                    case Disconnecting:
                        // The expected end of dropConnection or the disconnect command;
                        // stateBeforeDisconnecting was saved when the disconnect started.
                        onDisconnected();
                        break;

                    default:
                        // An unplanned drop, such as the peripheral going out of range, records
                        // the current state so onDisconnected can choose the reason.
                        stateBeforeDisconnecting = state;
                        onDisconnected();
                        break;
                }
                break;
            default:
                LOGGER.warn("Unhandled BluetoothGatt state {} inside onConnectionStateChange", gattConnectionStateName(newState));
                break;
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private synchronized void onDisconnected() {
        LOGGER.debug("onDisconnected - cleaning up member variables with state={}, stateBeforeDisconnecting={}", state, stateBeforeDisconnecting);
        // Resetting here means a new getConnection starts with the full three 133 retries.
        reconnectAttempts = 0;

        switch (state) {
            case Connecting:
                TaskScheduler.cancel(connectRunnable);
                TaskScheduler.cancel(connectTimeoutRunnable);
                break;

            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                TaskScheduler.cancel(scanLaterRunnable);
                scanLaterRunnable = null;
                break;

            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                TaskScheduler.cancel(initializationTask);
                break;

            case Connected_Authorized:
                // A pending release timer has nothing left to disconnect once the link is gone.
                TaskScheduler.cancel(disconnectTimeoutRunnable);
                break;

            case Disconnecting:
                // A disconnect event that arrives before the 1000 ms watchdog or the 500 ms
                // completion timer makes both unnecessary.
                TaskScheduler.cancel(disconnectCommandFailedRunnable);
                TaskScheduler.cancel(disconnectingRunnable);
                break;

            default:
                break;
        }

        // GATT is closed in every case, so the next connectGatt starts from a clean object.
        closeGatt();

        bluetoothDevice = null;

        lockConnection = null;
        connection = null;
        keypadConnection = null;
        keypadOtaConnection = null;

        /*
         * We may not have been trying to disconnect when Android called this,
         * for example if Bluetooth was turned off
         */
        if (stateBeforeDisconnecting == null) {
            stateBeforeDisconnecting = state;
        }
        // Example: a peripheral that drops during authorization with no reason recorded yields
        // AuthorizationFailed, and a drop while scanning or connecting yields OutOfRange.
        if (disconnectReason == null) {
            switch (stateBeforeDisconnecting) {
                case Connecting:
                case Scanning_ForLockId:
                case Scanning_ForKeypadSerial:
                case Scanning_ForBluetoothAddress:
                case Scanning_LockInUse:
                case Connected_StartingInitializationTask:
                    disconnectReason = ConnectionError.OutOfRange;
                    break;

                case Connected_Discovering:
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                    disconnectReason = ConnectionError.BluetoothGattService;
                    break;

                case Connected_Authorizing:
                    disconnectReason = ConnectionError.AuthorizationFailed;
                    break;

                default:
                    disconnectReason = ConnectionError.OutOfRange;
                    break;
            }
        }

        switch (stateBeforeDisconnecting) {
            case ProhibitingConnections:
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;

            case Connecting:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                LOGGER.info("State {} is part of the getConnection process.  getConnection has failed", stateBeforeDisconnecting);
                // Reset before failConnection so a callback that retries getConnection finds the
                // manager idle; the case then falls through to clear the id and references.
                syncStateWithAdapter();
                failConnection(disconnectReason);
                // fall through

            case Connected_Authorized:
                syncStateWithAdapter();
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;

            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                // Report the interrupted scan as failed
                if (pendingScan != null) {
                    pendingScan.run();
                }
                break;

            case Disconnecting:
                syncStateWithAdapter();
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;

            default:
                LOGGER.warn("Unexpected stateBeforeDisconnecting {} inside onDisconnected", stateBeforeDisconnecting);
                syncStateWithAdapter();
                currentPeripheralId = null;
                LOGGER.info("onDisconnected, default but it is {}, connectionCallbacks size is {}", stateBeforeDisconnecting, connectionCallbacks.size());
                connectionCallbacks.clear();
                break;
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void handleCharacteristicChangedOnMainThread(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic, byte[] value) {
        LOGGER.trace("onCharacteristicChanged - main thread");

        switch (connectionOptions.connectionType.peripheralType) {
            case Lock:
            case AlarmHub:
                if (lockConnection != null) {
                    lockConnection.onCharacteristicChanged3(characteristic, value);
                } else {
                    LOGGER.error("Got onCharacteristicChanged for characteristic {} while in state {} (augustConnection" +
                                    " = null). This event will be ignored", characteristic.getUuid(),
                            getState());
                }

                break;

            case Keypad:
                // Only the keypadOtaOptions instance sends notifications to keypadOtaConnection;
                // getConnection2 can switch connectionOptions between keypad options while
                // authorized, which redirects later notifications.
                if (connectionOptions.equals(GetConnectionOptions.keypadOtaOptions)) {
                    if (keypadOtaConnection != null) {
                        keypadOtaConnection.onCharacteristicChanged3(characteristic, value);
                    } else {
                        LOGGER.error("Got onCharacteristicChanged for characteristic {} while in state {} " +
                                        "(augustConnection = null). This event will be ignored",
                                characteristic.getUuid(), getState());
                    }
                } else {
                    if (keypadConnection != null) {
                        keypadConnection.onCharacteristicChanged2(characteristic, value);
                    } else {
                        LOGGER.error("Got onCharacteristicChanged for characteristic {} while in state {} " +
                                        "(keypadConnection = null). This event will be ignored",
                                characteristic.getUuid(), getState());
                    }
                }
                break;

            default:
                LOGGER.warn("Unrecognized peripheralType {} inside onCharacteristicChanged", connectionOptions.connectionType.peripheralType);
                break;
        }
    }

    /**
     * Broadcast receiver to notify AugustBluetoothManager when the BluetoothAdapter state changes
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // EXTRA_PREVIOUS_STATE and EXTRA_STATE carry the BluetoothAdapter state
                    // integers that bluetoothStateName prints.
                    final int previousState = intent.getExtras().getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
                    final int newState = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                    onBluetoothAdapterStateChanged(previousState, newState);
                    break;
            }
        }
    };

    /**
     * Listener that starts a scan once the current disconnect finishes
     */
    private StateChangeListener nextScanListener;

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private synchronized void onBluetoothAdapterStateChanged(int previousState, int newState) {
        LOGGER.info("BluetoothAdapter state changed from {} to {}", bluetoothStateName(previousState), bluetoothStateName(newState));

        switch (newState) {
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_OFF:

                switch (state) {
                    case Idle_BluetoothEnabled:
                        changeState(ConnectionState.BluetoothDisabled);
                        break;
                    case BluetoothDisabled:
                    case ProhibitingConnections:
                        break;

                    default:
                        // Any connection in progress is lost
                        disconnectReason = ConnectionError.BluetoothManagerState;
                        onDisconnected();
                        break;
                }
                break;

            case BluetoothAdapter.STATE_ON:
                // This assignment happens whatever the current state is, so it relies on a link
                // having been ended when the adapter turned off.
                changeState(ConnectionState.Idle_BluetoothEnabled);
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                break;

            default:
                LOGGER.warn("Unhandled BluetoothAdapater state {} inside onBluetoothAdapterStateChanged", bluetoothStateName(newState));
                break;
        }

    }

    /**
     * The posted connectGattInternal call; kept so that disconnect, onConnectTimeout and
     * onDisconnected can cancel it before it runs.
     */
    private Runnable connectRunnable;

    /**
     * The running or pending initialization task; cleared by a task that fails, so that disconnect
     * then drops the link directly.
     */
    private Runnable initializationTask;

    /**
     * Background steps for a lock: read firmware and serial, subscribe, authorize, then hand a
     * LockBleAgent to every registered callback.
     */
    class LockInitializationTask implements Runnable {

        private LockPeripheralInfo.LockKeys peripheralInfo;

        private BluetoothCapabilities keyProvider;

        public LockInitializationTask(LockPeripheralInfo.LockKeys peripheralInfo, BluetoothCapabilities keyProvider) {
            this.peripheralInfo = peripheralInfo;
            this.keyProvider = keyProvider;
        }

        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        @Override
        public void run() {
            try {
                LOGGER.debug("The LockInitializationTask is running");

                // Ensure we are in the appropriate state before doing state dependent work
                final ConnectionState previousState = ConnectionState.Connected_StartingInitializationTask;
                final ConnectionState nextState = ConnectionState.Connected_ReadingDeviceInfo;
                // Fails if a disconnect or a new discovery moved the state between submission and
                // start, so a stale task cannot continue.
                transitionState(nextState, new ConnectionState[]{previousState});

                final BluetoothGattService deviceInformationService = getBluetoothService(BleUuids.DEVICE_INFO_SERVICE);
                if (deviceInformationService == null) {
                    LOGGER.debug("Information service is unexpectedly missing.");
                    throw new BluetoothException("Could not find the Device Information Service on the peripheral");
                }
                String firmwareVersion = readFirmwareVersion(deviceInformationService);
                // Requires the lock to be in PeripheralInfoCache, which holds once getConnection2
                // found a cached entry or onScanFoundDevice stored the scanned address.
                LockPeripheralInfo lockInfo = PeripheralInfoCache.getInstance3().getLock(currentPeripheralId);
                lockInfo.updateFirmwareVersion(firmwareVersion);

                // The serial is read after the firmware version; each read waits up to 4000 ms for
                // its reply.
                final String deviceSerial = readSerialNumber(deviceInformationService);

                lockInfo.setSerialNumber(deviceSerial);

                ConnectionState expectedState = nextState;
                transitionState(ConnectionState.Connected_Subscribing, new ConnectionState[]{expectedState});
                // Builds lockConnection only after all subscriptions succeed, so the handshake
                // below has its characteristics ready.
                subscribeToCharacteristics();
                transitionState(ConnectionState.Connected_Authorizing, new ConnectionState[]{ConnectionState.Connected_Subscribing});
                // Runs the authorization handshake on this background thread; the state is checked
                // again afterwards under the lock.
                lockConnection.crypto.authorizeConnection(lockConnection, currentPeripheralId);

                // Now that we're authorized, we can broadcast this connection to everyone who's listening

                synchronized (AugustBluetoothManager.this) {
                    // A disconnect during the handshake leaves another state, and the throw below
                    // sends the task into handleInitializationException.
                    switch (getState()) {
                        case Connected_Authorizing:
                            LOGGER.info("GetConnection finished successfully for device Id {}. " +
                                    "The connection is authorized. Clients can now use the BluetoothAgent to operate the peripheral. Other tasks like LockInfo.RefreshTask will continue to run in the background", currentPeripheralId);
                            changeState(ConnectionState.Connected_Authorized);
                            PeripheralInfoCache.getInstance3().putPeripheralInfo(lockInfo);

                            // Built from the cached info, the transport and the caller's keys;
                            // getCurrentConnection exposes it from now on.
                            connection = new LockBleAgent(lockInfo, lockConnection, this.peripheralInfo, this.keyProvider);

                            for (final GetConnectionCallback connectionCallback : connectionCallbacks.getConnections()) {
                                // Copied into a local so each posted callback receives this agent
                                // even if the field changes before the post runs.
                                LockBleAgent connection = AugustBluetoothManager.this.connection;

                                TaskScheduler.postToMainThread(() -> {
                                    connectionCallback.onGetConnectionFinished(connection, null);
                                });
                            }
                            break;

                        default:
                            throw new BluetoothConnectionException("Bluetooth state is %s after the Acme Security " +
                                    "Handshake", getState());
                    }
                }
            } catch (Exception e) {
                // Cleared before handling so that disconnect, seeing no task, closes the link with
                // dropConnection instead of cancelling a task that has already ended.
                initializationTask = null;

                handleInitializationException(e);
            }
        }

        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        private void subscribeToCharacteristics() throws BluetoothException, InterruptedException {
            LOGGER.debug("Subscribing to the characteristics of the Acme Bluetooth Service");

            // Use the newest service version that the peripheral offers
            AugustServiceVersion augustServiceVersion = AugustServiceVersion.V1_SUMMER_2014;
            BluetoothGattService augustService = getBluetoothService(augustServiceVersion.service);
            BluetoothGattService serviceV2 = getBluetoothService(AugustServiceVersion.V2_FALL_2014.service);
            BluetoothGattService serviceV3 = getBluetoothService(AugustServiceVersion.V3_SUMMER_2017.service);
            if (serviceV3 != null) {
                LOGGER.debug("This peripheral uses the V3 Acme Bluetooth Service (Summer 2017)");
                augustService = serviceV3;
                augustServiceVersion = AugustServiceVersion.V3_SUMMER_2017;
            } else if (serviceV2 != null) {
                LOGGER.debug("This peripheral uses the V2 Acme Bluetooth Service (Fall 2014)");
                augustService = serviceV2;
                augustServiceVersion = AugustServiceVersion.V2_FALL_2014;
            } else if (augustService != null) {
                LOGGER.debug("This peripheral uses the V1 Acme Bluetooth Service (Summer 2014)");
            } else {
                throw new BluetoothMessagingException("Discovery failed, or the Acme Service was missing from the " +
                        "connected Bluetooth device");
            }

            // Find the read and write characteristics so that we know where to read from and write to later
            BluetoothGattCharacteristic readCharacteristic = augustService.getCharacteristic(augustServiceVersion.readCharacteristic);
            BluetoothGattCharacteristic securityReadCharacteristic = augustService.getCharacteristic(augustServiceVersion.securityReadCharacteristic);
            // Both read characteristics are required; each one is subscribed, and each
            // subscription waits for its own descriptor write.
            if (securityReadCharacteristic == null || readCharacteristic == null) {
                throw new BluetoothMessagingException("Unexpectedly missing characteristic.");
            }

            subscribeToCharacteristic(readCharacteristic);
            subscribeToCharacteristic(securityReadCharacteristic);

            // OTA characteristics
            BluetoothGattCharacteristic otaDataCharacteristic = augustService.getCharacteristic(JupiterOtaResponseParser.OtaUuids.dataUuid);
            // OTA characteristics are optional; when present they are subscribed and use write
            // without response.
            if (otaDataCharacteristic != null) {
                subscribeToCharacteristic(otaDataCharacteristic);
                otaDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            BluetoothGattCharacteristic otaControlCharacteristic = augustService.getCharacteristic(JupiterOtaResponseParser.OtaUuids
                    .controlUuid);
            if (otaControlCharacteristic != null) {
                subscribeToCharacteristic(otaControlCharacteristic);
                otaControlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            BluetoothGattCharacteristic writeCharacteristic = augustService.getCharacteristic(augustServiceVersion.writeCharacteristic);
            BluetoothGattCharacteristic securityWriteCharacteristic = augustService.getCharacteristic(augustServiceVersion.securityWriteCharacteristic);
            // Commands go without response while security messages are acknowledged; the
            // acknowledged writes arrive through onCharacteristicWrite.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            securityWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            // Created last, so until every subscription has succeeded notifications and write
            // results find no lock connection and are dropped.
            lockConnection = new AugustBluetoothConnection(augustService, augustServiceVersion);
        }

    }

    /**
     * Background steps for a keypad: read firmware, subscribe, run the keypad authorization and
     * wait for it through its listener role, then hand the KeypadConnection to the callbacks.
     */
    class KeypadInitializationTask implements Runnable, KeypadConnection.KeypadListener {

        /**
         * Released on AUTHENTICATED, ERROR or INIT, or when starting authorization throws; run()
         * then checks getAkState to tell success from failure.
         */
        private CountDownLatch authorizedLatch = new CountDownLatch(1);

        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        @Override
        public void run() {
            try {
                LOGGER.debug("The KeypadInitializationTask is running");

                // Ensure we are in the appropriate state before doing state dependent work
                final ConnectionState previousState = ConnectionState.Connected_StartingInitializationTask;
                final ConnectionState nextState = ConnectionState.Connected_ReadingDeviceInfo;
                // Confirms that nothing moved the state after the task was submitted.
                transitionState(nextState, new ConnectionState[]{previousState});


                BluetoothGattService deviceInformationService = getBluetoothService(BleUuids.DEVICE_INFO_SERVICE);
                if (deviceInformationService == null) {
                    throw new BluetoothException("Could not find the Device Information Service on the peripheral");
                }

                String firmwareVersion = readFirmwareVersion(deviceInformationService);
                // Requires the keypad's entry in PeripheralInfoCache, stored by the scan or kept
                // from an earlier connection.
                KeypadInfo keypadInfo = PeripheralInfoCache.getInstance3().getKeypad(currentPeripheralId);
                keypadInfo.updateFirmwareVersion(firmwareVersion);

                ConnectionState expectedState = nextState;
                transitionState(ConnectionState.Connected_Subscribing, new ConnectionState[]{expectedState});

                // Creates keypadConnection and keypadOtaConnection, so it must finish before the
                // listener is added below.
                subscribeToKeypadCharacteristics(keypadInfo);

                // Wait for the authorization handshake to complete

                keypadConnection.addListener(this);
                transitionState(ConnectionState.Connected_Authorizing, new ConnectionState[]{ConnectionState
                        .Connected_Subscribing});

                // startAuthorization runs on the main thread; its failure is logged and releases
                // the latch so this thread does not wait forever.
                TaskScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            keypadConnection.startAuthorization();
                        } catch (BluetoothMessagingException e) {
                            LOGGER.error("Failed to start keypad authorization", e);
                            authorizedLatch.countDown();
                        }
                    }
                });
                // Waits without a timeout; only a keypad state change, a start failure or an
                // interruption from cancelling the task ends the wait.
                authorizedLatch.await();
                keypadConnection.removeListener(this);

                // Verify that authorization was successful
                if (keypadConnection.getAkState() != KeypadConstants.AkState.AK_STATE_AUTHENTICATED) {
                    throw new BluetoothMessagingException("AkState %s after authorization means that authorization " +
                            "failed", keypadConnection.getAkState());
                }

                // Now that we're authorized, we can broadcast this connection to everyone who's listening
                synchronized (AugustBluetoothManager.this) {
                    switch (getState()) {
                        case Connected_Authorizing:
                            LOGGER.info("GetConnection finished successfully for keypad {}. " +
                                    "The connection is authorized. Clients can now use the " +
                                    "KeypadConnection to operate the peripheral. ", currentPeripheralId);
                            changeState(ConnectionState.Connected_Authorized);

                            PeripheralInfoCache.getInstance3().putPeripheralInfo(keypadInfo);

                            // Initial callbacks receive keypadConnection whatever options they
                            // used; getConnection2 later uses getGenericConnection to return this
                            // OTA client for keypadOtaOptions.
                            keypadBluetoothAgent = new KeypadOtaClient(keypadInfo, keypadOtaConnection);
                            for (final GetConnectionCallback connectionCallback : connectionCallbacks.getConnections()) {
                                final KeypadConnection connection = keypadConnection;
                                TaskScheduler.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectionCallback.onGetConnectionFinished(connection, null);
                                    }
                                });
                            }
                            break;

                        default:
                            throw new BluetoothConnectionException("Bluetooth state is %s after authorization",
                                    getState());
                    }
                }
            } catch (Exception e) {
                initializationTask = null;
                handleInitializationException(e);
            }
        }

        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        private void subscribeToKeypadCharacteristics(KeypadInfo peripheralInfo) throws BluetoothException,
                InterruptedException {
            LOGGER.debug("Subscribing to the characteristics of the Acme Keypad Service");

            BluetoothGattService augustService = getBluetoothService(KeypadConstants.Uuids.KEYPAD_SERVICE);

            if (augustService == null) {
                throw new BluetoothMessagingException("The Acme Keypad Service was missing from the connected " +
                        "Bluetooth device. This could occur if discovery failed");
            }

            // Find the read and write characteristics so that we know where to read from and write to later
            BluetoothGattCharacteristic readCharacteristic = augustService.getCharacteristic(KeypadConstants.Uuids
                    .READ_CHARACTERISTIC);
            subscribeToCharacteristic(readCharacteristic);

            BluetoothGattCharacteristic writeCharacteristic = augustService.getCharacteristic(KeypadConstants.Uuids
                    .WRITE_CHARACTERISTIC);
            // Keypad commands are written without response, while the OTA data and control writes
            // below use acknowledged writes.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            BluetoothGattService keypadOtaService = getBluetoothService(KeypadConstants.Uuids.OTA_SERVICE);

            if (keypadOtaService == null) {
                throw new BluetoothMessagingException("The Acme Keypad OTA Service was missing from the connected" +
                        " Bluetooth device This could occur if discovery failed");
            }
            BluetoothGattCharacteristic otaDataCharacteristic = keypadOtaService.getCharacteristic
                    (KeypadConstants.Uuids.OTA_DATA_CHARACTERISTIC);
            BluetoothGattCharacteristic otaControlCharacteristic = keypadOtaService.getCharacteristic
                    (KeypadConstants.Uuids.OTA_CONTROL_CHARACTERISTIC);
            augustService.getCharacteristic(KeypadConstants.Uuids.OTA_WRITE_CHARACTERISTIC);
            otaDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            otaControlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            subscribeToCharacteristic(otaDataCharacteristic);
            subscribeToCharacteristic(otaControlCharacteristic);

            // Both objects share the keypad service and the OTA service, and are created only
            // after every subscription has succeeded.
            keypadConnection = new KeypadConnection(augustService, keypadOtaService, peripheralInfo);
            keypadOtaConnection = new KeypadOtaConnection(augustService, keypadOtaService);
        }

        /**
         * OTA progress and OTA state changes do not affect initialization and are ignored here.
         */
        @Override
        public void onKeypadOtaProgress(float progress) {
        }

        @Override
        public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState fromState, KeypadConstants.AkOtaState toState) {
        }

        /**
         * Authenticated, error and init all end the wait; run() reads getAkState afterwards to see
         * which one happened.
         */
        @Override
        public void onKeypadStateChanged(KeypadConstants.AkState fromState, KeypadConstants.AkState toState) {
            switch (toState) {
                case AK_STATE_AUTHENTICATED:
                    authorizedLatch.countDown();
                    break;
                case AK_STATE_ERROR:
                case AK_STATE_INIT:
                    authorizedLatch.countDown();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Background steps for an alarm hub: read firmware and serial, subscribe as a lock does, run
     * the online handshake with the serial number, then hand a LockBleAgent without keys to the
     * callbacks.
     */
    protected class AlarmHubInitializationTask implements Runnable {
        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        @Override
        public void run() {
            try {
                LOGGER.debug("The AlarmHubAndDoorPositionSensorInitializationTask is running");

                // Ensure we are in the appropriate state before doing state dependent work
                final ConnectionState previousState = ConnectionState.Connected_StartingInitializationTask;
                final ConnectionState nextState = ConnectionState.Connected_ReadingDeviceInfo;
                // Confirms the state before any work, as the lock and keypad tasks do.
                transitionState(nextState, new ConnectionState[]{previousState});

                final BluetoothGattService deviceInformationService = getBluetoothService(BleUuids.DEVICE_INFO_SERVICE);
                if (deviceInformationService == null) {
                    LOGGER.debug("Information service is unexpectedly missing.");
                    throw new BluetoothException("Could not find the Device Information Service on the peripheral");
                }

                String firmwareVersion = readFirmwareVersion(deviceInformationService);
                LOGGER.info("inside AlarmHubAndDoorPositionSensorInitializationTask, getConnectionOptions.peripheralType: {}", connectionOptions.connectionType.peripheralType);

                switch (connectionOptions.connectionType.peripheralType) {

                    case AlarmHub:
                        final LockPeripheralInfo lockInfo = PeripheralInfoCache.getInstance3().getAlarmHub(currentPeripheralId);
                        LockPeripheralInfo lockInfo2 = PeripheralInfoCache.getInstance3().getAlarmHub(currentPeripheralId);
                        lockInfo2.updateFirmwareVersion(firmwareVersion);

                        final String deviceSerial = readSerialNumber(deviceInformationService);

                        lockInfo.setSerialNumber(deviceSerial);

                        ConnectionState expectedState = nextState;
                        transitionState(ConnectionState.Connected_Subscribing, new ConnectionState[]{expectedState});

                        subscribeToCharacteristics();
                        transitionState(ConnectionState.Connected_Authorizing, new ConnectionState[]{ConnectionState.Connected_Subscribing});
                        // The handshake takes the scrubbed serial read above as its input, so the
                        // serial read must come first.
                        lockConnection.crypto.handshakeOnlineV2(lockConnection, deviceSerial);

                        // Now that we're authorized, we can broadcast this connection to everyone who's listening
                        synchronized (AugustBluetoothManager.this) {
                            switch (getState()) {
                                case Connected_Authorizing:
                                    LOGGER.info("GetConnection finished successfully for device Id {}. " +
                                            "The connection is authorized. Clients can now use the BluetoothAgent to operate the peripheral. Other tasks like LockInfo.RefreshTask will continue to run in the background", currentPeripheralId);
                                    changeState(ConnectionState.Connected_Authorized);
                                    PeripheralInfoCache.getInstance3().putPeripheralInfo(lockInfo);

                                    // The two-argument agent carries no caller keys, unlike the
                                    // lock path.
                                    connection = new LockBleAgent(lockInfo, lockConnection);

                                    for (final GetConnectionCallback connectionCallback : connectionCallbacks.getConnections()) {
                                        // Copied into a local so every posted callback receives
                                        // this agent.
                                        LockBleAgent connection = AugustBluetoothManager.this.connection;

                                        TaskScheduler.postToMainThread(() -> {
                                            connectionCallback.onGetConnectionFinished(connection, null);
                                        });
                                    }
                                    break;

                                default:
                                    throw new BluetoothConnectionException("Bluetooth state is %s after the Acme " +
                                            "Security Handshake", getState());
                            }
                        }
                        break;
                    default:
                        LOGGER.warn("Unrecognized peripheralType inside AlarmHubAndDoorPositionSensorInitializationTask");
                        break;
                }
            } catch (Exception e) {
                // Cleared so that disconnect falls back to dropConnection for this failed task.
                initializationTask = null;

                handleInitializationException(e);
            }
        }

        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
        private void subscribeToCharacteristics() throws BluetoothException, InterruptedException {
            LOGGER.debug("Subscribing to the characteristics of the Acme Bluetooth Service");

            // Use the newest service version that the peripheral offers
            AugustServiceVersion augustServiceVersion = AugustServiceVersion.V1_SUMMER_2014;
            BluetoothGattService augustService = getBluetoothService(augustServiceVersion.service);
            BluetoothGattService serviceV2 = getBluetoothService(AugustServiceVersion.V2_FALL_2014.service);
            BluetoothGattService serviceV3 = getBluetoothService(AugustServiceVersion.V3_SUMMER_2017.service);
            if (serviceV3 != null) {
                LOGGER.debug("This peripheral uses the V3 Acme Bluetooth Service (Summer 2017)");
                augustService = serviceV3;
                augustServiceVersion = AugustServiceVersion.V3_SUMMER_2017;
            } else if (serviceV2 != null) {
                LOGGER.debug("This peripheral uses the V2 Acme Bluetooth Service (Fall 2014)");
                augustService = serviceV2;
                augustServiceVersion = AugustServiceVersion.V2_FALL_2014;
            } else if (augustService != null) {
                LOGGER.debug("This peripheral uses the V1 Acme Bluetooth Service (Summer 2014)");
            } else {
                throw new BluetoothMessagingException("Discovery failed, or the Acme Service was missing from the " +
                        "connected Bluetooth device");
            }

            // Find the read and write characteristics so that we know where to read from and write to later
            BluetoothGattCharacteristic readCharacteristic = augustService.getCharacteristic(augustServiceVersion.readCharacteristic);
            BluetoothGattCharacteristic securityReadCharacteristic = augustService.getCharacteristic(augustServiceVersion.securityReadCharacteristic);
            if (securityReadCharacteristic == null || readCharacteristic == null) {
                throw new BluetoothMessagingException("Unexpectedly missing characteristic.");
            }

            subscribeToCharacteristic(readCharacteristic);
            subscribeToCharacteristic(securityReadCharacteristic);

            // OTA characteristics
            BluetoothGattCharacteristic otaDataCharacteristic = augustService.getCharacteristic(JupiterOtaResponseParser.OtaUuids.dataUuid);
            if (otaDataCharacteristic != null) {
                subscribeToCharacteristic(otaDataCharacteristic);
                otaDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            BluetoothGattCharacteristic otaControlCharacteristic = augustService.getCharacteristic(JupiterOtaResponseParser.OtaUuids
                    .controlUuid);
            if (otaControlCharacteristic != null) {
                subscribeToCharacteristic(otaControlCharacteristic);
                otaControlCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            BluetoothGattCharacteristic writeCharacteristic = augustService.getCharacteristic(augustServiceVersion.writeCharacteristic);
            BluetoothGattCharacteristic securityWriteCharacteristic = augustService.getCharacteristic(augustServiceVersion.securityWriteCharacteristic);
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            securityWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            lockConnection = new AugustBluetoothConnection(augustService, augustServiceVersion);
        }
    }

    /**
     * Enables delivery on Android's side only; the descriptor write in subscribeToCharacteristic
     * tells the peripheral to start sending.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private boolean setCharacteristicNotification(BluetoothGattCharacteristic charact, boolean enabled) {
        LOGGER.debug("gatt setCharacteristicNotification before");

        final AtomicBoolean result = new AtomicBoolean();

        TaskScheduler.runBlockingOnBleExecutor(
                () -> setCharacteristicNotificationInternal(result, charact, enabled),
                "setCharacteristicNotification"
        );

        LOGGER.debug("gatt setCharacteristicNotification after: {}", result.get());

        return result.get();
    }

    /**
     * Runs on the BLE executor; the caller reads result after the blocking call returns.
     */
    private void setCharacteristicNotificationInternal(AtomicBoolean result, BluetoothGattCharacteristic charact,
                                                       boolean enabled) {
        final boolean localResult = gatt.setCharacteristicNotification(charact, enabled);
        result.set(localResult);
    }

    /**
     * Runs on the BLE executor for requestMtu; the value passed already includes the 3-byte
     * header.
     */
    private void requestMtuInternal(AtomicBoolean result, int mtu) {
        final boolean localResult = gatt.requestMtu(mtu);
        result.set(localResult);
    }

    /**
     * Tries the write up to three times, sleeping 150 ms after each rejection; three rejections
     * cost 450 ms before false is reported, and an interruption stops the retries early.
     */
    private void writeCharacteristicWithRetries(BluetoothGattCharacteristic charact, AtomicBoolean result) {
        boolean writeResult;
        int remainingRetries = 3;

        do {
            writeResult = gatt.writeCharacteristic(charact);
            if (!writeResult) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    LOGGER.error("writeCharacteristic was interrupted", e);

                    break;
                }
            }
            remainingRetries--;
        } while (!writeResult && remainingRetries > 0);

        result.set(writeResult);
    }

    /**
     * Requests an MTU large enough for appDataSize payload bytes and returns the usable payload
     * size; it throws IllegalStateException if the request is refused or no reply arrives within 5
     * seconds.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized public int requestMtu(@IntRange(from = 20L, to = 514L) int appDataSize) throws InterruptedException, IllegalStateException {
        // the requested MTU includes the 3-byte ATT header
        int actualMtuSize = appDataSize + 3;
        // While another request waits, the last known payload size is returned at once without
        // sending a new request.
        if(mtuLatch != null){
            return mtuValue.get()-3;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // Published before the request so that onMtuChanged finds the latch even if it answers
        // immediately.
        mtuLatch = latch;
        LOGGER.debug("Requesting an MTU size of {}", appDataSize);
        final AtomicBoolean result = new AtomicBoolean();

        LOGGER.error("gatt setMTUAndWait before");
        TaskScheduler.runBlockingOnBleExecutor(() -> requestMtuInternal(result, actualMtuSize), "refreshAndroidBluetoothCache");
        LOGGER.error("gatt setMTUAndWait after");
        boolean localResult = result.get();
        if (!localResult) {
            throw new IllegalStateException("mtu negotiation failed");
        }
        LOGGER.debug("Requesting an MTU size of {} with response {}, {}", appDataSize,localResult,this.toString());

        // Waits up to 5 seconds for onMtuChanged; the field is cleared whether or not the reply
        // came.
        boolean ifSuccess = latch.await(5, TimeUnit.SECONDS);
        mtuLatch = null;
        if (!ifSuccess) {
            throw new IllegalStateException("mtu negotiation failed");
        } else {
            // On API 34 and above the requested payload size is returned, not the reported MTU
            // minus 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                LOGGER.warn("Android 14 only: finish waiting and assume requestMtu successful. return {}", appDataSize);
                return appDataSize;
            }
            return  mtuValue.get()-3;
        }
    }

    /**
     * Runs on the BLE executor; result says whether Android accepted the write, and
     * onDescriptorWrite gives the outcome.
     */
    private void writeDescriptorInternal(BluetoothGattDescriptor descriptor, AtomicBoolean result) {
        LOGGER.debug("gatt writeDescriptor :"+descriptor);
        final boolean localResult = gatt.writeDescriptor(descriptor);
        result.set(localResult);

        LOGGER.debug("gatt writeDescriptor :"+descriptor+", "+result.get());
    }

    /**
     * Runs on the BLE executor; the result only says whether discovery started.
     */
    private void runDiscoverServices(AtomicBoolean result) {
        boolean localResult = gatt.discoverServices();
        result.set(localResult);
    }

    /**
     * Runs on the BLE executor; holder receives null when the service was not discovered.
     */
    private void fetchService(AtomicReference<BluetoothGattService> holder, UUID uuid) {
        BluetoothGattService service = gatt.getService(uuid);
        holder.set(service);
    }

    /**
     * Runs on the BLE executor; the value arrives later in onCharacteristicRead.
     */
    private void readCharacteristicInternal(AtomicBoolean result, BluetoothGattCharacteristic characteristic) {
        boolean localResult = gatt.readCharacteristic(characteristic);
        result.set(localResult);
    }

    /**
     * Clears Android's cached GATT database through the hidden refresh method by reflection; a
     * missing method, an invoke error or a false return all give false.
     */
    private void refreshCacheInternal(AtomicBoolean result) {
        if (gatt == null) {
            throw new IllegalStateException(String.format("Can't refresh Android Bluetooth cache when we're in state %s with bluetoothGate = null", getState()));
        }

        LOGGER.warn("Forcing a refresh of the BluetoothGatt cache of characteristics");
        try {
            // BluetoothGatt.refresh() is hidden, so it's called using reflection
            Method localMethod = gatt.getClass().getMethod("refresh");
            boolean refreshSuccessful = (boolean) localMethod.invoke(gatt);
            if (!refreshSuccessful) {
                throw new BluetoothException("BluetoothGatt.refresh() returned false");
            }

            LOGGER.info("The BluetoothGatt cache has been refreshed.");
            result.set(true);
        } catch (Exception e) {
            LOGGER.error("Could not invoke method BluetoothGatt.refresh() using reflection.  We are unable to force a " +
                    "refresh of Android's Bluetooth cache.", e);
            result.set(false);
        }
    }

    /**
     * Used by readFirmwareVersion; a true result means services must be discovered again before
     * characteristics can be trusted.
     */
    private synchronized boolean refreshAndroidBluetoothCache() {
        final AtomicBoolean result = new AtomicBoolean();
        LOGGER.error("gatt refreshAndroidBluetoothCache before");
        TaskScheduler.runBlockingOnBleExecutor(() -> refreshCacheInternal(result), "refreshAndroidBluetoothCache");
        LOGGER.error("gatt refreshAndroidBluetoothCache after");
        return result.get();
    }


    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    synchronized public void getConnection2(String peripheralId, GetConnectionOptions getConnectionOptions, GetConnectionCallback getConnectionCallback) {
        if (getConnectionCallback == null) {
            throw new IllegalArgumentException("getConnection requires that getConnectionCallback != null");
        }

        if (peripheralId == null) {
            throw new IllegalArgumentException("getConnection requires a peripheralId.  If you don't know what lock " +
                    "you're looking for, then use scanForDevices instead");
        }
        // Ids are upper-cased here and in releaseConnection2, so "ab12" and "AB12" refer to the
        // same connection.
        peripheralId = peripheralId.toUpperCase();
        LOGGER.info("Starting GetConnection to peripheralId {} with options = {}", peripheralId, getConnectionOptions);
        LOGGER.info("getConnection in state:{}", state);
        switch (state) {
            case ProhibitingConnections:
                LOGGER.warn("Can't getConnection because prohibitConnections is currently blocking all Bluetooth activity.");
                TaskScheduler.postToMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, ConnectionError.BluetoothManagerState));
                break;

            case BluetoothDisabled:
                LOGGER.warn("Can't getConnection because Bluetooth is Disabled.");
                TaskScheduler.postToMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, ConnectionError.BluetoothManagerState));
                break;

            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // A request for the peripheral already in progress joins it as another reference;
                // callbacks added before authorization are answered when the task finishes.
                if (peripheralId.equals(currentPeripheralId)) {
                    connectionCallbacks.addCallback(getConnectionCallback);

                    LOGGER.info("getConnection to peripheralId {} called while we're already in state {} for " +
                                    "peripheralId {}. Adding callback to list (There are now {} references to this " +
                                    "connection)",
                            peripheralId, state, currentPeripheralId, connectionCallbacks.size());

                    // A new reference cancels any pending release timer, keeping the link alive.
                    TaskScheduler.cancel(disconnectTimeoutRunnable);

                    if (state.equals(ConnectionState.Connected_Authorized)) {
                        // A keypad caller's options replace the stored ones, so switching between
                        // keypadOptions and keypadOtaOptions also redirects notifications and
                        // write results.
                        if (getConnectionOptions.connectionType.peripheralType == PeripheralInfo.PeripheralType.Keypad) {
                            connectionOptions = getConnectionOptions;
                        }
                        BluetoothConnection connection0 = getGenericConnection(getConnectionOptions);
                        LOGGER.debug("getConnection onGetConnectionFinished: {}", connection0);
                        final BluetoothConnection connection = connection0;
                        TaskScheduler.postToMainThread(() -> {
                            getConnectionCallback.onGetConnectionFinished(connection, null);
                        });

                    }
                } else if (connectionCallbacks.size() > 0) {
                    TaskScheduler.postToMainThread(() -> {
                        getConnectionCallback.onGetConnectionFinished(null, ConnectionError.ConnectedToOtherPeripheral);
                    });

                    LOGGER.error("getConnection to peripheralId {} called while we're already in state {} for " +
                                    "peripheralId {} with {} references. Can't break the existing connection.  Maybe " +
                                    "you" +
                                    " forgot to call releaseConnection?",
                            peripheralId, state, currentPeripheralId, connectionCallbacks.size());
                } else {
                    // Nobody uses the current connection, so switch to the new peripheral
                    if (nextPeripheralId == null) {
                        LOGGER.warn("getConnection for peripheralId {}, but we're in state {} for peripheralId {} with" +
                                        " {} references. Disconnecting from old peripheral and connecting to new one",
                                peripheralId, state, currentPeripheralId, connectionCallbacks.size());
                        TaskScheduler.cancel(disconnectTimeoutRunnable);

                        LOGGER.info("We'll try to connect to peripheralId {} once the disconnect is complete",
                                peripheralId);
                        scheduleConnectAfterDisconnect(peripheralId, getConnectionOptions, getConnectionCallback);
                        disconnect(ConnectionError.Canceled);
                    } else {
                        LOGGER.warn("getConnection for peripheralId {} while we're in state {} for peripheralId {} and " +
                                "nextPeripheralId = {}. It's unclear how we ended up in this state, but it's " +
                                "not supported");

                        TaskScheduler.postToMainThread(() -> {
                            getConnectionCallback.onGetConnectionFinished(null, ConnectionError.ConnectedToOtherPeripheral);
                        });
                    }
                }
                break;

            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                LOGGER.warn("Can't getConnection because scanForDevices is already in progress. Wait for the previous " +
                        "scan to finish or call cancelScan");

                TaskScheduler.postToMainThread(() -> {
                    getConnectionCallback.onGetConnectionFinished(null, ConnectionError.BluetoothManagerState);
                });
                break;

            case Disconnecting:
                LOGGER.info("getConnection for peripheralId {} while disconnect is in progress from peripheralId {}.",
                        peripheralId, currentPeripheralId);

                if (nextPeripheralId == null) {
                    LOGGER.info("We'll try to connect to peripheralId {} once the disconnect is complete",
                            peripheralId);
                    // The callback becomes the first queued reference for the peripheral to
                    // connect after the disconnect.
                    scheduleConnectAfterDisconnect(peripheralId, getConnectionOptions, getConnectionCallback);
                } else {
                    LOGGER.info("We are already planning to connect to {} once the disconnect is complete", nextPeripheralId);

                    // A second request for the queued peripheral joins the queue; a request for a
                    // third one is refused.
                    if (peripheralId.equals(nextPeripheralId)) {
                        LOGGER.info("getConnection is for the same nextPeripheralId. Adding it to the list of " +
                                "callbacks");
                        nextConnectionCallbacks.addCallback(getConnectionCallback);
                    } else {
                        String failureReason = String.format("Can't getConnection to %1$s because we're already " +
                                "disconnecting " +
                                "from %2$s and scheduled to getConnection to %3$s. In order to getConnection to " +
                                "%1$s, you first need to cancel the getConnection to %3$s", peripheralId, currentPeripheralId, nextPeripheralId);
                        LOGGER.error(failureReason);
                        TaskScheduler.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getConnectionCallback.onGetConnectionFinished(null, ConnectionError.ConnectedToOtherPeripheral);
                            }
                        });
                    }
                }
                break;

            case Idle_BluetoothEnabled: {
                // References and the earlier reason are reset, since any callbacks left from a
                // finished link no longer apply.
                connectionCallbacks.clear();

                String bluetoothAddress = null;
                disconnectReason = null;

                connectionOptions = getConnectionOptions;

                connectionCallbacks.addCallback(getConnectionCallback);
                currentPeripheralId = peripheralId;

                // Connect using a cached Bluetooth address if there is one, otherwise scan for the peripheral
                PeripheralInfo info = PeripheralInfoCache.getInstance3().getPeripheral(peripheralId);

                if (info != null) {
                    bluetoothAddress = info.getBluetoothAddress();

                    if (info instanceof LockPeripheralInfo) {
                        // For locks, the offline handshake key from lockProvider is copied into
                        // the cached info, or cleared with slot 0 when there is none, before the
                        // link starts.
                        HandshakeSlot offlineKey = lockProvider.getLock(peripheralId);
                        LockPeripheralInfo lockPeripheralInfo = (LockPeripheralInfo) info;
                        if (offlineKey != null) {
                            LOGGER.info("Using offline key");
                            lockPeripheralInfo.updateHandshakeKey(offlineKey.getHandshakeKey(), offlineKey.getSlot());
                        } else {
                            LOGGER.info("There is no offline key");
                            lockPeripheralInfo.updateHandshakeKey(null, 0);
                        }
                    }
                }

                // A missing address, an empty one or the literal text "null" sends the request
                // through scanning instead.
                if (bluetoothAddress == null || bluetoothAddress.isEmpty() || bluetoothAddress.equalsIgnoreCase("null")) {
                    LOGGER.warn("This phone does not know the Bluetooth address for peripheral {}.  We'll need to " +
                            "scan for it.", peripheralId);
                    connectToPeripheral(getConnectionOptions.connectionType.peripheralType, peripheralId);
                } else {
                    LOGGER.info("Found cached Bluetooth address {} for peripheralId {}",
                            bluetoothAddress, peripheralId);
                    connectToAddress(bluetoothAddress);
                }
                break;
            }

            default:
                LOGGER.error("Unhandled state {} inside getConnection", state);

                TaskScheduler.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getConnectionCallback.onGetConnectionFinished(null, ConnectionError.BluetoothManagerState);
                    }
                });
                break;
        }
    }

    /**
     * We will connect after Disconnect completes.  This routine will add the StateChangeListener
     * that performs this action.
     */
    private void scheduleConnectAfterDisconnect(String peripheralId, GetConnectionOptions getConnectionOptions,
                                                GetConnectionCallback getConnectionCallback) {
        if (nextPeripheralId != null) {
            LOGGER.error("Changing nextPeripheralId from {} to {}. There's probably a logic error in getConnection.", nextPeripheralId, peripheralId);

        }
        nextPeripheralId = peripheralId;
        nextConnectOptions = getConnectionOptions;

        // The queue is reset so that only callbacks for this peripheral are replayed.
        nextConnectionCallbacks.clear();
        nextConnectionCallbacks.addCallback(getConnectionCallback);

        nextConnectListener = new StateChangeListener() {
            @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
            @Override
            public void onBluetoothManagerStateChanged(ConnectionState fromState, ConnectionState toState) {
                synchronized (AugustBluetoothManager.this) {
                    switch (fromState) {
                        case Disconnecting:
                            removeListener(this);
                            switch (toState) {
                                case Idle_BluetoothEnabled:
                                    // The id check shows whether the switch is still wanted;
                                    // releaseConnection2 or finishConnectionWithError clear
                                    // nextPeripheralId to cancel it.
                                    if (peripheralId.equals(nextPeripheralId)) {
                                        LOGGER.info("Disconnect is complete. Now attempting to connect to peripheral {}." +
                                                        " There are {} callbacks; " +
                                                        "we'll call getConnection for each of them", nextPeripheralId,
                                                nextConnectionCallbacks.size());

                                        // The first replayed call starts from idle and moves the
                                        // state to scanning or connecting at once, so the
                                        // remaining calls join it as references for the same
                                        // peripheral.
                                        for (final GetConnectionCallback connectionCallback : nextConnectionCallbacks.getConnections()) {
                                            getConnection2(nextPeripheralId, nextConnectOptions, connectionCallback);
                                        }

                                        nextPeripheralId = null;
                                        nextConnectOptions = null;
                                        nextConnectListener = null;
                                        nextConnectionCallbacks.clear();
                                    } else {
                                        LOGGER.warn("There's no longer a need to connect to peripheral {} because " +
                                                "nextPeripheralId = {} with {} references", peripheralId, nextPeripheralId, nextConnectionCallbacks.size());
                                    }

                                    break;

                                default:
                                    LOGGER.error("Unexpected state change from {} to {} inside " +
                                                    "addListenerToConnectAfterDisconnect when switching from one " +
                                                    "peripheral to another." +
                                                    " getConnection has failed",
                                            fromState, toState);
                                    // Leaving Disconnecting for any state other than idle means
                                    // the queued connection cannot start, so its callbacks fail.
                                    finishConnectionWithError(peripheralId, ConnectionError.ConnectedToOtherPeripheral);
                                    break;
                            }
                            break;

                        default:
                            // Before the disconnect completes, only these target states mean it
                            // will never reach idle; other changes are ignored.
                            switch (toState) {
                                case ProhibitingConnections:
                                case BluetoothDisabled:
                                case Scanning_AllLocks:
                                case Scanning_AllKeypads:
                                case Uninitialized:
                                    LOGGER.error("Unexpected state change from {} to {} inside " +
                                                    "addListenerToConnectAfterDisconnect when switching from one peripheral " +
                                                    "to another." +
                                                    " getConnection has failed",
                                            fromState, toState);
                                    removeListener(this);

                                    finishConnectionWithError(peripheralId, ConnectionError.ConnectedToOtherPeripheral);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            }
        };
        addListener(nextConnectListener);
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void onDisconnectingTimeout() {
        synchronized (AugustBluetoothManager.this) {
            switch (getState()) {
                case Disconnecting:
                    LOGGER.info("It's been {}ms since we tried to disconnect using BluetoothGatt. " +
                            "Now completing the disconnect", 500);
                    onDisconnected();
                    break;
                default:
                    LOGGER.warn("Unexpected state {} inside disconnectingRunnable. This call will be ignored", getState());
                    break;
            }
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    private void onDisconnectCommandFailed(String peripheralId) {
        synchronized (AugustBluetoothManager.this) {
            switch (getState()) {
                case Disconnecting:
                    if (peripheralId.equals(currentPeripheralId)) {
                        LOGGER.warn("{}ms have elapsed since we sent the disconnect command to the peripheral and it " +
                                "has not yet dropped the connection.", 1000);
                        dropConnection();
                    } else {
                        LOGGER.warn("disconnectCommandFailedRunnable was watching the disconnect from lockId {}, " +
                                        "but we're currently in state {} for lockId {}. Ignoring this call. This " +
                                        "probably means that the the disconnectCommandFailedRunnable was not " +
                                        "canceled correctly",
                                peripheralId, getState(), currentPeripheralId);
                    }
                    break;

                default:
                    LOGGER.warn("disconnectCommandFailedRunnable executed in state {}. " +
                            "This call will be ignored. This probably means that the the disconnectCommandFailedRunnable was not canceled correctly", getState());
                    break;
            }
        }
    }

    /**
     * Ends a scan when the scanner times out: all-device scans report the sorted results, and
     * targeted scans fail their callbacks with OutOfRange.
     */
    private void onScanTimeout(ScanOptions scanOptions) {
        synchronized (AugustBluetoothManager.this) {
            switch (getState()) {
                case Scanning_ForLockId:
                case Scanning_ForKeypadSerial:
                case Scanning_ForBluetoothAddress:
                case Scanning_LockInUse:
                case Scanning_AllLocks:
                case Scanning_AllKeypads:
                    LOGGER.info("Finished Bluetooth scan after timeout = {}ms", 10000);

                    // This is the state when we aren't scanning
                    syncStateWithAdapter();

                    if (scanOptions instanceof ScanOptions.ScanWithCallback) {
                        final ScanOptions.ScanWithCallback scanWithCallback = (ScanOptions.ScanWithCallback) scanOptions;
                        // The TreeSet sorts results by LockScanResult's natural ordering, and the
                        // copy keeps the callback's set apart from the next scan's collection.
                        TreeSet<LockScanResult> result = new TreeSet<LockScanResult>(discoveredDevices);
                        TaskScheduler.runOnMainThread(createScanFinishedRunnable(scanWithCallback
                                .scanFinishedCallback, result));
                    } else if (scanOptions instanceof ScanOptions.ScanByLockId) {
                        final String targetLockId = ((ScanOptions.ScanByLockId) scanOptions).lockId;
                        LOGGER.info("Could not find lockId {} when scanning.  It may be out of range, " +
                                "or it might be in use.", targetLockId);
                        failConnection(ConnectionError.OutOfRange);
                    } else if (scanOptions instanceof ScanOptions.ScanByAlarmHubId) {
                        final String targetAlarmHubId = ((ScanOptions.ScanByAlarmHubId) scanOptions).alarmHubId;
                        LOGGER.info("Could not find alarmHubId {} when scanning.  It may be out of range, " +
                                "or it might be in use.", targetAlarmHubId);
                        failConnection(ConnectionError.OutOfRange);
                    } else if (scanOptions instanceof ScanOptions.ScanByBluetoothAddress) {
                        final String targetAddress = ((ScanOptions.ScanByBluetoothAddress) scanOptions).bluetoothAddress;
                        LOGGER.info("Could not find bluetoothAddress {} when scanning. " +
                                        "LockId {} is out of range",
                                targetAddress, currentPeripheralId);
                        failConnection(ConnectionError.OutOfRange);
                    } else if (scanOptions instanceof ScanOptions.ScanByKeypadSerial) {
                        final String targetKeypadSerialNumber = ((ScanOptions.ScanByKeypadSerial) scanOptions).keypadSerial;
                        LOGGER.info("Could not find keypad with serial {} when scanning. " +
                                "Keypad is out of range", targetKeypadSerialNumber);
                        failConnection(ConnectionError.OutOfRange);
                    } else {
                        LOGGER.warn("Unrecognized scanOptions {} inside onScanTimeout", scanOptions);
                    }
                    break;
                default:
                    LOGGER.warn("Ignoring Bluetooth scan timeout because state = {}", getState());
                    break;
            }
        }
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    private synchronized void onScanFoundDevice(LockScanResult bleDevice, ScanOptions scanOptions) {
        LOGGER.debug(bleDevice.toString());

        // Results can still arrive after a scan was stopped, so anything outside the scanning
        // states is dropped.
        switch (state) {
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                break;
            default:
                LOGGER.debug("onScanFoundAugustDevice called in state {}. " +
                        "This typically occurs when we have a bunch of scan results queued up to be processed or if " +
                        "Android fails to honor our request to cancel the scan. " +
                        "The scan result will be ignored", state);
                return;
        }

        if (scanOptions instanceof ScanOptions.ScanWithCallback) {
            // The HashSet drops repeated reports of a device that LockScanResult considers equal.
            discoveredDevices.add(bleDevice);

        } else if (scanOptions instanceof ScanOptions.ScanByLockId) {
            ScanOptions.ScanByLockId scanByLockId = (ScanOptions.ScanByLockId) scanOptions;
            String foundLockId = bleDevice.getLockId();
            if (scanByLockId.lockId.equals(foundLockId)) {
                String foundAddress = bleDevice.device.getAddress().toUpperCase();
                LOGGER.info("Scanning found the desired lockId {} at address {}", scanByLockId.lockId, foundAddress);

                // The address is cached so that the next getConnection for this lock can skip
                // scanning.
                LockPeripheralInfo info = PeripheralInfoCache.getInstance3().getLock(scanByLockId.lockId);
                if (info == null) {
                    info = new LockPeripheralInfo(scanByLockId.lockId);
                }
                info.setBluetoothAddress(foundAddress);
                PeripheralInfoCache.getInstance3().putPeripheralInfo(info);

                // Stop scan before connecting
                cancelPendingScan();
                connectToAddress(bleDevice.device.getAddress().toUpperCase());
            }
        } else if (scanOptions instanceof ScanOptions.ScanByAlarmHubId) {
            ScanOptions.ScanByAlarmHubId scanByAlarmHubId = (ScanOptions.ScanByAlarmHubId) scanOptions;
            String foundAlarmHubId = bleDevice.getLockId();
            if (scanByAlarmHubId.alarmHubId.equals(foundAlarmHubId)) {
                String foundAddress = bleDevice.device.getAddress().toUpperCase();
                LOGGER.info("Scanning found the desired alarmHubId {} at address {}", scanByAlarmHubId.alarmHubId, foundAddress);

                LockPeripheralInfo info = PeripheralInfoCache.getInstance3().getAlarmHub(scanByAlarmHubId.alarmHubId);
                if (info == null) {
                    info = new AlarmHub(scanByAlarmHubId.alarmHubId);
                }
                info.setBluetoothAddress(foundAddress);
                PeripheralInfoCache.getInstance3().putPeripheralInfo(info);


                // Stop scan before connecting
                cancelPendingScan();
                connectToAddress(bleDevice.device.getAddress().toUpperCase());
            }
        } else if (scanOptions instanceof ScanOptions.ScanByKeypadSerial) {
            ScanOptions.ScanByKeypadSerial scanByKeypadSerial = (ScanOptions.ScanByKeypadSerial) scanOptions;
            String foundKeypadSerial = bleDevice.getSerialNumber();
            if (scanByKeypadSerial.keypadSerial.equals(foundKeypadSerial)) {
                String foundAddress = bleDevice.device.getAddress().toUpperCase();
                LOGGER.info("Scanning found the desired keypad {} at address {}", scanByKeypadSerial.keypadSerial, foundAddress);

                KeypadInfo info = PeripheralInfoCache.getInstance3().getKeypad(scanByKeypadSerial.keypadSerial);
                if (info == null) {
                    info = new KeypadInfo(scanByKeypadSerial.keypadSerial);
                }
                info.setBluetoothAddress(foundAddress);
                PeripheralInfoCache.getInstance3().putPeripheralInfo(info);


                // Stop scan before connecting
                cancelPendingScan();
                connectToAddress(bleDevice.device.getAddress().toUpperCase());
            }
        } else if (scanOptions instanceof ScanOptions.ScanByBluetoothAddress) {
            // A rescan is already scheduled after an in-use result, so later results from the same
            // scan are ignored.
            if (scanLaterRunnable != null) {
                LOGGER.debug("Since we already have a scanLaterRunnable, it appears that this was just a late scan " +
                        "result. Ignoring it");
                return;
            }

            ScanOptions.ScanByBluetoothAddress scanByBluetoothAddress = (ScanOptions.ScanByBluetoothAddress) scanOptions;
            String foundAddress = bleDevice.device.getAddress().toUpperCase();
            if (scanByBluetoothAddress.bluetoothAddress.equals(foundAddress)) {
                LOGGER.info("Scanning found the desired bluetooth address {}", scanByBluetoothAddress.bluetoothAddress);

                // Stop scan before connecting
                cancelPendingScan();

                // A result whose isPaddingZero() is true is treated as connectable; any other is
                // taken as in use by another phone.
                if (bleDevice.isPaddingZero()) {
                    String peripheralId = bleDevice.getLockId();

                    // The address belongs to a different peripheral, so our cache was wrong
                    if (!currentPeripheralId.equals(peripheralId)) {
                        LOGGER.error("The scan shows that Bluetooth address {} corresponds to lockId = {}, but " +
                                        "currentPeripheralId = {}. " +
                                        "This means that PeripheralInfoCache was incorrect when kicking off the scan",
                                scanByBluetoothAddress.bluetoothAddress, peripheralId, currentPeripheralId);

                        PeripheralInfoCache.getInstance3().removePeripheralId(currentPeripheralId);
                        syncStateWithAdapter();
                        failConnection(ConnectionError.OutOfRange);
                    } else {
                        LOGGER.info("Peripheral with lockId = {} address = {} is now connectable.",
                                peripheralId, foundAddress);
                        connectToAddress(bleDevice.device.getAddress().toUpperCase());
                    }
                } else {
                    LOGGER.info("The scan record shows that Bluetooth address {} is not connectable (in use by another " +
                            "phone). " +
                            "Waiting a little and then starting another scan.", foundAddress);

                    // The state change keeps the request alive; onScanLaterElapsed starts a new
                    // scan after 500 ms only if the state is still Scanning_LockInUse.
                    changeState(ConnectionState.Scanning_LockInUse);

                    scanLaterRunnable = () -> onScanLaterElapsed(scanByBluetoothAddress);
                    TaskScheduler.postToMainThreadDelayed(scanLaterRunnable, 500);
                }
            }
        } else {
            LOGGER.warn("Unrecognized scanOptions {} inside onScanFoundAugustDevice", scanOptions);
        }
    }

    /*
     * Called when a scan fails
     */
    private synchronized void onScanFailed(ScanOptions scanOptions) {
        LOGGER.warn("Scan failed with option {}", scanOptions);

        syncStateWithAdapter();

        if (scanOptions instanceof ScanOptions.ScanWithCallback) {
            ScanOptions.ScanWithCallback scanWithCallback = (ScanOptions.ScanWithCallback) scanOptions;
            TaskScheduler.runOnMainThread(createScanFinishedRunnable(scanWithCallback.scanFinishedCallback, null));
        } else
        if (scanOptions instanceof ScanOptions.ScanByBluetoothAddress
                || scanOptions instanceof ScanOptions.ScanByLockId
                || scanOptions instanceof ScanOptions.ScanByKeypadSerial
                || scanOptions instanceof ScanOptions.ScanByAlarmHubId) {

            // The state was just reset from the adapter, so Idle means the scan itself failed
            // (AndroidSdk) and BluetoothDisabled means the adapter is off.
            switch (state) {
                case Idle_BluetoothEnabled:
                    failConnection(ConnectionError.AndroidSdk);
                    break;

                case BluetoothDisabled:
                    failConnection(ConnectionError.BluetoothManagerState);
                    break;

                default:
                    LOGGER.warn("Unexpected state {} inside onScanFailed", state);
                    failConnection(ConnectionError.BluetoothManagerState);
                    break;
            }
        } else {
            LOGGER.error("Unrecognized scanOptions {} inside onScanFailed", scanOptions);
        }
    }

    /*
     * Starts another scan after the peripheral was found to be in use
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    private void onScanLaterElapsed(ScanOptions.ScanByBluetoothAddress scanOptions) {
        synchronized (AugustBluetoothManager.this) {
            scanLaterRunnable = null;

            switch (getState()) {
                case Scanning_LockInUse:
                    LOGGER.info("Starting scan after short delay");
                    startScan(scanOptions);
                    break;
                default:
                    LOGGER.warn("ScanLaterRunnable was executed in state {}. This has no effect. It appears that the " +
                            "runnable was not cancelled correctly", getState());
                    break;
            }
        }
    }

    @Override
    public synchronized ConnectionState getState() {
        return state;
    }

    @Override
    @Nullable
    public ConnectionState getLastState() {
        return stateBeforeDisconnecting;
    }

    /**
     * Registers a listener that will be notified when the AugustBluetoothManager changes state
     *
     * @param stateChangeListener An arbitrary implementation of StateChangeListener
     */
    @Override
    synchronized public void addListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.add(stateChangeListener);
    }

    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    public synchronized void scanForDevices2(ScanOptions scanOptions) {
        if (scanOptions == null) {
            throw new IllegalArgumentException("scanForDevices requires that scanOptions != null");
        }
        if (!(scanOptions instanceof ScanOptions.ScanWithCallback)) {
            throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed", scanOptions.getClass()));
        }
        final ScanFinishedCallback finishedCallback = ((ScanOptions.ScanWithCallback) scanOptions).scanFinishedCallback;
        LOGGER.info("scanForDevices:state is {}", state);
        switch (state) {
            case ProhibitingConnections:
                LOGGER.error("Can't scan because prohibitConnections is currently blocking all Bluetooth connections.");
                TaskScheduler.postToMainThread(createScanFinishedRunnable(finishedCallback, null));
                break;

            case BluetoothDisabled:
                LOGGER.error("Can't scan because Bluetooth is Disabled.");
                TaskScheduler.postToMainThread(createScanFinishedRunnable(finishedCallback, null));
                break;

            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // A link that any caller still holds is never closed for a scan.
                if (connectionCallbacks.size() > 0) {
                    LOGGER.error("Can't scan because Bluetooth is in state {} for peripheralId {} with {} references. " +
                            "You need to call releaseConnection() first.", state, currentPeripheralId, connectionCallbacks.size());
                    TaskScheduler.postToMainThread(createScanFinishedRunnable(finishedCallback, null));
                    break;
                }
                LOGGER.info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {} with {} " +
                        "references. We'll disconnect and then start the scan", state, currentPeripheralId, connectionCallbacks.size());
                // The pending release timer is cancelled because this path disconnects at once.
                TaskScheduler.cancel(disconnectTimeoutRunnable);
                addListenerToScanAfterDisconnect(scanOptions);
                disconnect(ConnectionError.Canceled);
                break;

            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                LOGGER.error("Can't scan because Bluetooth is already in state {}. You need to call cancelScan() " +
                        "first. Or just wait for the previous scan to finish", state);
                TaskScheduler.postToMainThread(createScanFinishedRunnable(finishedCallback, null));
                break;

            case Disconnecting:
                // Only one scan can wait for a disconnect; a second one is refused with null.
                if (nextScanListener == null) {
                    LOGGER.info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {}. We'll " +
                            "start the scan once the disconnect is complete", state, currentPeripheralId);
                    addListenerToScanAfterDisconnect(scanOptions);
                    break;
                }
                LOGGER.error("Can't start another scan because there's already a scan scheduled to start after we " +
                        "finish Disconnecting from peripheralId {}. ", currentPeripheralId);
                TaskScheduler.postToMainThread(createScanFinishedRunnable(finishedCallback, null));
                break;

            case Idle_BluetoothEnabled:
                if (scanOptions instanceof ScanOptions.ScanAllLocks) {
                    changeState(ConnectionState.Scanning_AllLocks);
                    startScan(scanOptions);
                    break;
                }
                if (!(scanOptions instanceof ScanOptions.ScanAllKeypads)) {
                    throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed",
                            scanOptions.getClass()));
                }
                changeState(ConnectionState.Scanning_AllKeypads);
                startScan(scanOptions);
                break;

            default:
                LOGGER.error("Unhandled state {} inside scanForDevices", state);
                TaskScheduler.postToMainThread(createScanFinishedRunnable(finishedCallback, null));
                break;
        }
    }

    /**
     * Fails the callbacks of the peripheral in progress, whose id is currentPeripheralId.
     */
    private synchronized void failConnection(ConnectionError disconnectReason) {
       finishConnectionWithError(currentPeripheralId, disconnectReason);
    }

    /**
     * Called if a getConnection attempt can't finish and we must notify the callbacks
     */
    private synchronized void finishConnectionWithError(String peripheralId, ConnectionError disconnectReason) {
        if (disconnectReason != null) {
            this.disconnectReason = disconnectReason;
        }

        final ConnectionError reason = this.disconnectReason;
        ConnectionCallbackRegistry connectionCallbackRegistry = null;
        // The current peripheral's references are failed and its id cleared, so a later release
        // for it is ignored.
        if (peripheralId != null && peripheralId.equals(currentPeripheralId)) {
            currentPeripheralId = null;
            LOGGER.info("onGetConnectionFailed, assign connectionCallbacks to something else which also might be cleared");
            connectionCallbackRegistry = connectionCallbacks;
        } else if (peripheralId != null && peripheralId.equals(nextPeripheralId)) {
            nextPeripheralId = null;
            nextConnectOptions = null;
            removeListener(nextConnectListener);
            nextConnectListener = null;
            connectionCallbackRegistry = nextConnectionCallbacks;
        } else {
            LOGGER.error("GetConnection finished with error {} for peripheral {}. But we have no callbacks for this lockId.", disconnectReason, peripheralId);
            return;
        }

        currentPeripheralId = null;

        LOGGER.warn("GetConnection finished with error {} for peripheral {}.  The {} GetConnectionCallbacks will be called", reason, peripheralId, connectionCallbackRegistry.size());

        // Copy the callbacks, since the registry is cleared before they are called
        final List<GetConnectionCallback> connections = new ArrayList<>(connectionCallbackRegistry.getConnections());

        connectionCallbackRegistry.clear();

        for (final GetConnectionCallback callback : connections) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LOGGER.debug("Calling back {}.onGetConnectionFinished(null, {})", callback, reason);
                    callback.onGetConnectionFinished(null, reason);
                }
            });
        }
    }

    @Override
    public synchronized void releaseConnectionDefaultDelay(String peripheralId, GetConnectionCallback getConnectionCallback) {
        releaseConnection2(
                peripheralId,
                getConnectionCallback,
                10 * 1000
        );
    }

    @Override
    public synchronized LockBleAgent getCurrentConnection() {
        switch (state) {
            case Connected_Authorized:
                return connection;

            default:
                return null;
        }
    }

    @Override
    public synchronized LockBleAgent getConnectionById(String lockId) {
        final LockBleAgent activeConnection = getCurrentConnection();
        if (activeConnection == null) {
            return null;
        }

        // return the current connection only if we're connected to the indicated lock
        final String connectedLockId = activeConnection.getTransport().getLockId();
        if (!lockId.equalsIgnoreCase(connectedLockId)) {


            LOGGER.debug("GetWeakConnection for lockId '{}' failed because we're connected to lockId '{}'", lockId, connectedLockId);
            return null;
        } else {
            return activeConnection;
        }
    }

    /**
     * Stops all Bluetooth operations until endProhibition is called with the returned handle
     */
    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    synchronized public Object prohibitConnections2() {
        LOGGER.warn("prohibitConnections - This will prevent any Bluetooth operations until endProhibition is called");

        switch (state) {
            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
            case Uninitialized:
            case Disconnecting:
                break;
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                cancelScan2();
                break;


            case Connecting:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
                disconnect(ConnectionError.Canceled);
                break;

            case Connected_Authorizing:
            case Connected_Authorized:
                // The task is cancelled before disconnect so an authorization in progress cannot
                // complete after prohibition begins.
                if (initializationTask != null) {
                    TaskScheduler.cancel(initializationTask);
                }
                disconnect(ConnectionError.BluetoothManagerState);
                break;

            case ProhibitingConnections:
                LOGGER.warn("Can't prohibitConnections because we're already in state {}", state);
                return null;

            default:
                LOGGER.error("Unhandled state %s inside prohibitConnections", state);
                return null;
        }

        // Set right after the disconnect has begun, so the disconnect finishes while the manager
        // is in ProhibitingConnections.
        changeState(ConnectionState.ProhibitingConnections);

        // A new token for each prohibition; only the caller holding it can end the prohibition.
        prohibitHandle = new Object();
        return prohibitHandle;
    }

    /**
     * Allows Bluetooth connections and scanning to occur again
     */
    @Override
    synchronized public void endProhibition2(Object prohibitConnectionsHandle) {
        switch (state) {
            case ProhibitingConnections:
                if (!prohibitHandle.equals(prohibitConnectionsHandle)) {
                    throw new IllegalArgumentException("endProhibition called with the wrong " +
                            "prohibitConnectionsHandle.  You need to use the same handle that was returned by " +
                            "prohibitConnections()");
                }

                LOGGER.info("endProhibition - Resuming normal Bluetooth operation");

                if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    changeState(ConnectionState.BluetoothDisabled);
                } else {
                    changeState(ConnectionState.Idle_BluetoothEnabled);
                }
                break;
            default:
                LOGGER.warn("endProhibition called when in state {}.  This call will be ignored", state);
                break;
        }
    }

    /**
     * Removes the given state listener from the current listeners
     */
    @Override
    synchronized public void removeListener(StateChangeListener listener) {
        // Removing a listener that is not registered has no effect.
        stateChangeListeners.remove(listener);
    }

    @Override
    @NonNull
    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }
}
