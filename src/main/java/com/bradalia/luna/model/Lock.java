/*
 * Models one lock, filled from server JSON, a stored LockData row, an id alone or a capabilities
 * object. It holds the lock's users, access rules, offline keys, messaging settings and
 * LockCapabilities, and most feature checks treat missing capabilities as unsupported. Command
 * methods use the LockBleAgent in bleAgent: they fail with newNotConnectedException when it is
 * null and otherwise wrap the agent's callback in an RxJava Single, Completable or Callback.
 * openBLConnection requests a connection, and the result arrives in onGetConnectionFinished, which
 * stores the agent; onDisconnected and closeBLConnection clear it. updateLockStateSubscribers
 * pushes this object to the processors behind openBLConnection and lockStateUpdates.
 */
package com.bradalia.luna.model;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import biweekly.util.DayOfWeek;
import biweekly.util.ListMultimap;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustBluetoothManager2;
import com.bradalia.ble2.AugustEncryption;
import com.bradalia.ble2.LockBleAgent;
import com.bradalia.ble2.LockPeripheralInfo;
import com.bradalia.ble2.OperateResult;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.calibration.util.LockError;
import com.bradalia.luna.model.capability.AutoCloseCapability;
import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.capability.SupportedHostLockProtocol;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialException;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.OfflineKey;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.Result;
import com.tallevo.device.core.model.DeviceId;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTimeZone;
import org.json.JSONException;

import unnamed.AccessLevel2;
import unnamed.AppFeatureRepository;
import unnamed.Injector;
import unnamed.AutoUnlockNotifications;
import unnamed.BluetoothCapabilities;
import unnamed.BridgeRepository;
import unnamed.ChannelConfig;
import unnamed.ConnectionState4;
import unnamed.CredentialRepository;
import unnamed.DeviceParameter;
import unnamed.DeviceVersionInfo;
import unnamed.DoorState;
import unnamed.EnrollmentUpdater;
import unnamed.FeatureFlags;
import unnamed.ScreenViewTracker;
import unnamed.GsonProvider2;
import unnamed.AugustUtils;
import unnamed.KeypadCapabilitiesEntity;
import unnamed.KeypadCapabilitiesRepository;
import unnamed.LockActionType;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;
import unnamed.LunaEvent;
import unnamed.ModelDatabaseMigrations;
import unnamed.ParcelableCodecKt;
import unnamed.ProtoLockState;
import unnamed.RetryConfig;
import unnamed.HtmlUtil;
import unnamed.TaskScheduler;
import unnamed.UnitySettings;
import unnamed.ZWaveCommandResponse;
import io.reactivex.schedulers.Schedulers;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.common.base.Optional;
import org.json.JSONObject;
import unnamed.HexUtils;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.BackpressureStrategy;
import com.google.gson.annotations.SerializedName;
import unnamed.LoggerProvider;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

/**
 * The lock implements the manager's state and connection callbacks and the agent's listener
 * itself. Manager state changes, connection results and door or lock events therefore reach the
 * same object that callers subscribe to. ChannelConfig exposes the messaging protocol, URL and
 * channel read from the server.
 */
public class Lock extends AugDevice implements AugustBluetoothManager.StateChangeListener, AugustBluetoothManager.GetConnectionCallback,
        LockBleAgent.AgentListener, ChannelConfig {
    /**
     * Server JSON key that the JSON constructor reads into accessScheduleAllowed.
     */
    public static final String JSON_FIELD_ACCESS_SCHEDULE_ALLOWED = "accessSchedulesAllowed";

    /**
     * Server JSON key whose object Gson maps onto BatteryWarningPopup.
     */
    public static final String JSON_FIELD_BATTERY_WARNING_POPUP = "batteryWarningPopup";
    private static final Logger4 LOG = LoggerProvider.k(Lock.class);
    /**
     * Keys for the messaging protocol and URL that the JSON constructor reads into pubsubProtocol
     * and pubsubURL. The protocol string goes through ChannelConfig.Protocol.fromString.
     */
    private static final String KEY_MESSAGING_PROTOCOL = "messagingProtocol";
    private static final String KEY_MESSAGING_URL = "messagingURL";
    /**
     * Key that the JSON constructor reads into moduleSerialNumber.
     */
    private static final String KEY_MODULE_SERIAL_NUMBER = "moduleSerialNumber";
    public static final String EXTRAS_KEY = "com.bradalia.lock_extras_key";
    public static final String EXTRAS_COMMAND_KEY = "com.bradalia.lock.extras_command_key";
    public static final String AUTO_OPEN_KEY = "auto_open_key";
    /**
     * setPinHighAndPinLowParams looks up these keys in parametersToSet. It writes the values to
     * the lock under the same names without the AUG_PARAM_ prefix, and removes the keys once both
     * writes succeed.
     */
    private static final String AUG_PARAM_KPD_PINH = "AUG_PARAM_KPD_PINH";
    private static final String AUG_PARAM_KPD_PINL = "AUG_PARAM_KPD_PINL";
    /**
     * Shared (0, 0) start and end that computeEntryCodeTimes returns for ALWAYS and UNKNOWN
     * schedules, which carry no time window.
     */
    private static final Pair<Integer, Integer> NO_ENTRY_CODE_TIMES = Pair.create(0, 0);
    /**
     * Parameter values written with setParameterOverBLE: 1 turns the feature on and 0 turns it
     * off.
     */
    public static final int AUG_PARAM_ENABLE_KEY_UNLOCK_ENABLE = 1;
    public static final int AUG_PARAM_ENABLE_KEY_UNLOCK_DISABLE = 0;


    public static final int AUG_PARAM_ENABLE_KEY_BACKLIGHT_ENABLE = 1;
    public static final int AUG_PARAM_ENABLE_KEY_BACKLIGHT_DISABLE = 0;

    public static final int AUG_PARAM_ENABLE_HANDING_LOCK_ENABLE = 1;
    public static final int AUG_PARAM_ENABLE_HANDING_LOCK_DISABLE = 0;


    public static final int AUG_PARAM_ENABLE_KEY_ONE_TOUCH_LOCK_ENABLE = 1;
    public static final int AUG_PARAM_ENABLE_KEY_ONE_TOUCH_LOCK_DISABLE = 0;
    /**
     * setHanding, setKeypadBackLightEnabled and setKeypadEnabled report success when the reply's
     * "value" field equals this.
     */
    public static final int AUG_PARAM_ENABLE_SUCCESS = 1;

    /**
     * Tolerance used by updateClock: the lock clock is rewritten only when it differs from the
     * phone by more than this many seconds. A drift of 61 seconds triggers setRtc, while a drift
     * of exactly 60 does not.
     */
    private static int ALLOWABLE_RTC_ERROR_SECS = 60;
    /**
     * Injector fills these repositories in the private constructor. Every public constructor
     * calls this() first, so they exist before setCapabilitiesFromTheDb and the repository write
     * in the JSON constructor run.
     */
    AppFeatureRepository appFeatures;
    BridgeRepository bridgeRepository;
    KeypadCapabilitiesRepository keypadCapabilitiesRepository;
    LockCapabilitiesRepository lockCapabilitiesRepository;
    LockRepository lockRepository;
    CredentialRepository credentialRepository;
    /**
     * Display name. The JSON and LockData constructors and update pass it through
     * HtmlUtil.unescapeHtml, while setName stores the value exactly as given.
     */
    private String LockName;
    private String serialNumber;
    private DeviceVersionInfo unityHostInfo;
    /**
     * Lock model code, Unknown until a constructor sets it. It is passed in every
     * GetConnectionOptions built in this class, both for new connections and for reconnects after
     * Bluetooth returns.
     */
    private LockPeripheralInfo.LockKeys type;
    private String identifier;

    /**
     * Owners, guests and managed users are kept as UserInfo records. getOwners, getGuests and
     * getManagedUsers rebuild User objects from them on each call, looking each id up in the
     * database.
     */
    private Set<User.UserInfo> owners;
    private String HouseID;
    private String HouseName;
    private Set<User.UserInfo> guests;
    private Set<User.UserInfo> managed;
    private String macAddress;
    /**
     * Selects the source used by getLatestRulesForUser. When true, rule ids are read from the
     * guest's UserInfo; when false, the method falls back to getRulesForUser.
     */
    private boolean hasUpdatedFromServer;
    private String sku;
    private String currentFirmwareVersion;
    /**
     * Pending invitations. getInvitedGuests turns them into User objects, and getInvitation
     * matches them against a recipient by phone number.
     */
    private List<Invitation> invitations;
    /**
     * Reconnect task that onGetConnectionFinished builds after a failed connection and hands to
     * TaskScheduler. A non-null value means a retry may still be scheduled; cancelRetryRunnable
     * cancels it and clears the field.
     */
    private Runnable bluetoothRetryRunnable = null;
    /**
     * Error from the last connection attempt. onGetConnectionFinished sets it (null on success)
     * and clearBluetoothConnectionError resets it. getLockStatus maps it to a failure status while
     * no agent is attached.
     */
    private transient AugustBluetoothManager.ConnectionError bluetoothConnectionError;

    /**
     * Feeds lockStateUpdates and is created on the first call there. While it is null,
     * updateLockStateSubscribers skips it.
     */
    private BehaviorProcessor<Lock> lockUpdatesSubject;
    /**
     * Feeds the streams returned by openBLConnection and is created on the first call there.
     * hasBleSubscribers checks it before the retry and reconnect paths act.
     */
    private transient BehaviorProcessor<Lock> bluetoothUpdatesSubject;
    /**
     * Random id, fixed for this object's life and returned from onGetConnectionId for every
     * connection request this lock makes.
     */
    private final String connectUuid = UUID.randomUUID().toString();

    /**
     * Rules of this lock, keyed by rule id. The guest, rule and invitation lookups resolve rule
     * ids against this map and skip ids it does not contain.
     */
    private transient Map<String, Rule> accessRules;
    /**
     * Offline handshake keys: loadedKeys are on the lock, createdKeys wait to be loaded, and
     * deletedKeys wait to be removed. updateOfflineKeys moves keys between the sets. Key does not
     * override equals or hashCode, so each set matches and removes keys by object identity only.
     */
    private Set<Key> loadedKeys;
    /**
     * Time of the last successful connection in milliseconds; 0 means no first status is awaited.
     * trackConnected sets it, and trackStatusReceived and trackIfStatusReceived reset it.
     */
    private long connectedTimeMills;

    private transient Set<Key> createdKeys;
    private transient Set<Key> deletedKeys;

    /**
     * Parameter names and values from the server that are still to be written to the lock. In this
     * class, only setPinHighAndPinLowParams consumes and removes entries.
     */
    private Map<String, Long> parametersToSet = new HashMap<>();
    /**
     * Battery level, -1 when unknown. It is boxed, so getBattery replaces a null with -1.
     */
    private Float battery = -1.0f;
    private BatteryWarningPopup batteryWarningPopup;
    /**
     * Number of stable lock-state notifications that onLockStateChanged absorbs before it posts
     * states to the server again. It is 1 after connecting, 2 when a lock action starts, and 0
     * after a disconnect, a close or a failed send.
     */
    private transient AtomicInteger pendingCommandCounter = new AtomicInteger(0);
    /**
     * PUBNUB unless the server JSON or the stored row names another protocol; update copies the
     * other lock's value unconditionally.
     */
    private ChannelConfig.Protocol pubsubProtocol;
    private String pubsubChannel;
    @Nullable
    private String pubsubURL;
    /**
     * The lock's time zone, taken from the server's timeZone or the device default.
     * computeEntryCodeTimes uses it to turn recurring schedules into seconds of the day.
     */
    private DateTimeZone timezone;
    private Keypad keypad;

    /**
     * Set from the server's isGalileo flag; false when the key is absent.
     */
    private boolean isGalileoBundle = false;
    /**
     * Door-open timeout from the server. getDoorAjarTiming returns it only when the capabilities
     * report door sense.
     */
    private int doorAjarTiming = 0;
    private boolean zwaveEnabled;
    private boolean isHomekitEnabled;
    /**
     * "unknown" when the server sends no DSK.
     */
    private String zwaveDSK;
    private String hostHardwareID;

    @Nullable
    private String remoteOperateSecret;

    /**
     * Serial number of the external module; setModuleSerialNumber replaces it and update copies
     * it.
     */
    private String moduleSerialNumber;
    @Nullable
    private LockCapabilities capabilities;
    /**
     * Active Bluetooth agent, or null when not connected. Command methods copy it into a local
     * once, so the null check and the later use see the same agent even if onDisconnected or
     * closeBLConnection clears the field in between.
     */
    private transient LockBleAgent bleAgent;
    /**
     * From the server's accessSchedulesAllowed; false when the key is absent.
     */
    private boolean accessScheduleAllowed;
    /**
     * Raw enrollment status string. getModuleEnrollmentStatus maps it case-insensitively to the
     * enum, and setModuleEnrollmentStatus writes the lower-case enum name.
     */
    private String moduleEnrollmentStatus;

    @Nullable
    private MatterDeviceInfo matterDeviceInfo;
    @Nullable
    private MatterEnrollmentInfo matterEnrollmentInfo;
    /**
     * Lock action sent by sendLockActionRx and its start time in milliseconds. For 7 seconds after
     * it, getLockStatus shows a transitional status. setPendingLockAction(null) clears the action
     * when the lock answers.
     */
    private transient LockActionType pendingLockAction;
    private transient Long pendingLockActionTimestamp;
    @Nullable
    private Instant createdAt;
    private final int SIZE_ONE = 1;
    /**
     * Stable states that onLockStateChanged may post to the server. Transitional states such as
     * Locking or Unlocking only refresh subscribers.
     */
    Set<ProtoLockState> acceptableLockStates =
            Collections.unmodifiableSet(
                    new HashSet<>(
                            Arrays.asList(ProtoLockState.Locked,
                                    ProtoLockState.Unlocked, ProtoLockState.Secure,
                                    ProtoLockState.ShabbatMode)
                    ));
    /**
     * Cached feature flag, null until isEnhancedLockCircleLogicEnabled first reads it. It is
     * volatile, so a value cached on one thread is seen by the others.
     */
    private volatile Boolean enhancedLockCircleLogic;
    /**
     * Last audio setting sent to or read from the lock over Bluetooth.
     */
    private boolean audioEnabled;

    /**
     * Auto-lock setting as (instant or door-sense aware, seconds after unlock).
     * getAutoLockDurationRx caches it from the lock, and setAutoLockDurationRx sets it before
     * sending. It is null until either runs.
     */
    private Pair<Boolean, Integer> autoLockDurationSeconds;


    /**
     * Base of every public constructor. It gives each collection an empty instance so the parsers
     * can add to them, sets the defaults for type and protocol, and injects the repositories.
     */
    private Lock() {
        this.owners = new HashSet<>();
        this.guests = new HashSet<>();
        this.managed = new HashSet<>();
        this.invitations = new ArrayList<>();

        this.accessRules = new HashMap<>();
        this.loadedKeys = new HashSet<>();
        this.createdKeys = new HashSet<>();
        this.deletedKeys = new HashSet<>();

        this.unityHostInfo = null;
        this.type = LockPeripheralInfo.LockKeys.Unknown;
        this.pubsubProtocol = ChannelConfig.Protocol.PUBNUB;
        this.pubsubURL = null;
        this.enhancedLockCircleLogic = null;

        Injector.get().inject(this);
    }

    /**
     * Builds the lock from a server JSON object. Each field is read only when its key is present,
     * so missing keys leave the defaults from this(). Values of the wrong JSON type throw from
     * Gson's getAs methods. Capabilities are not taken from the JSON; the database copy is loaded
     * at the end.
     */
    public Lock(JsonObject ib) {
        this();
        Gson gson = GsonProvider2.getGson();

        if (ib.has("LockName")) {
            // Server strings may carry HTML entities, so the name is unescaped before it is
            // stored. HouseName and timeZone get the same treatment.
            LockName = HtmlUtil.unescapeHtml(ib.get("LockName").getAsString());
        }

        if (ib.has("Type")) {
            // The integer code maps through LockKeys.valueOf. An unrecognized code is only logged,
            // and the lock keeps Unknown.
            type = LockPeripheralInfo.LockKeys.valueOf(ib.get("Type").getAsInt());
            if (type == LockPeripheralInfo.LockKeys.Unknown) {
                LOG.D("Unknown Lock Type from JsonObject");
            }
        }

        // Without LockID the identifier stays null. equals then never matches, hashCode is 0, and
        // both the googleHomeInfo repository write below and the capability lookup at the end use
        // a null id.
        if (ib.has("LockID")) {
            identifier = ib.get("LockID").getAsString();
        } else {
            LOG.D("Lock created without a lock ID. This will probably cause a problem.");
        }

        if (ib.has("HouseID")) {
            HouseID = ib.get("HouseID").getAsString();
        }
        if (ib.has("HouseName")) {
            HouseName = HtmlUtil.unescapeHtml(ib.get("HouseName").getAsString());
        }

        if (ib.has("SerialNumber")) {
            serialNumber = ib.get("SerialNumber").getAsString();
        }

        if (ib.has("skuNumber")) {
            sku = ib.get("skuNumber").getAsString();
        }

        if (ib.has("currentFirmwareVersion")) {
            // The firmware string passes through stripUndefinedPrefix before it is stored.
            currentFirmwareVersion = ParcelableCodecKt.stripUndefinedPrefix(ib.get("currentFirmwareVersion").getAsString());
        }

        // A nested keypad object becomes a Keypad. Without the key, keypad stays null and
        // hasKeypad returns false.
        if (ib.has("keypad")) {
            JsonObject ib1 = ib.get("keypad").getAsJsonObject();
            keypad = new Keypad(ib1);
        }
        if (ib.has("battery")) {
            battery = ib.get("battery").getAsFloat();
        }
        if (ib.has(JSON_FIELD_BATTERY_WARNING_POPUP)) {
            batteryWarningPopup = gson.fromJson(ib.get(JSON_FIELD_BATTERY_WARNING_POPUP), BatteryWarningPopup.class);
        }

        // OfflineKeys holds arrays named created, loaded, deleted and deletedhk, and non-object
        // elements are skipped. Both deleted and deletedhk feed deletedKeys. Because Key keeps
        // identity equality, a key listed in both arrays is stored twice as two objects.
        if (ib.has("OfflineKeys")) {
            JsonObject ib1 = ib.get("OfflineKeys").getAsJsonObject();

            if (ib1.has("created")) {
                for (JsonElement ca : ib1.get("created").getAsJsonArray()) {
                    if (ca.isJsonObject()) {
                        createdKeys.add(new Key((JsonObject) ca));
                    }
                }
            }

            if (ib1.has("loaded")) {
                for (JsonElement ca : ib1.get("loaded").getAsJsonArray()) {
                    if (ca.isJsonObject()) {
                        loadedKeys.add(new Key((JsonObject) ca));
                    }
                }
            }

            if (ib1.has("deleted")) {
                for (JsonElement ca : ib1.get("deleted").getAsJsonArray()) {
                    if (ca.isJsonObject()) {
                        deletedKeys.add(new Key((JsonObject) ca));
                    }
                }
            }

            if (ib1.has("deletedhk")) {
                for (JsonElement ca : ib1.get("deletedhk").getAsJsonArray()) {
                    if (ca.isJsonObject()) {
                        deletedKeys.add(new Key((JsonObject) ca));
                    }
                }
            }
        }

        // The users map goes from user id to user object. UserType superuser goes to owners, user
        // and limited go to guests, and any other type goes to managed.
        if (ib.has("users")) {
            for (Map.Entry<String, JsonElement> entry : ib.get("users").getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    User.UserInfo info = new User.UserInfo((JsonObject) entry.getValue());

                    // The map key, not a field inside the object, becomes the UserID.
                    info.UserID = entry.getKey();
                    switch (info.UserType) {
                        case "superuser": {
                            owners.add(info);
                            break;
                        }
                        case "user":
                        case "limited": {
                            guests.add(info);
                            break;
                        }
                        default: {
                            managed.add(info);
                            break;
                        }
                    }
                }
            }
        }

        if (ib.has("pubsubChannel")) {
            pubsubChannel = ib.get("pubsubChannel").getAsString();
        }

        // fromString picks the protocol; without the key, the PUBNUB default from this() stays.
        if (ib.has(KEY_MESSAGING_PROTOCOL)) {
            pubsubProtocol = ChannelConfig.Protocol.fromString(ib.get(KEY_MESSAGING_PROTOCOL).getAsString());
        }

        if (ib.has(KEY_MESSAGING_URL)) {
            pubsubURL = ib.get(KEY_MESSAGING_URL).getAsString();
        }

        // The time zone is read before ruleHash because Rule.parse needs it. DateTimeZone.forID
        // throws IllegalArgumentException for an id that Joda does not know.
        if (ib.has("timeZone")) {
            timezone = DateTimeZone.forID(HtmlUtil.unescapeHtml(ib.get("timeZone").getAsString()));
        } else {
            timezone = DateTimeZone.getDefault();
        }

        // Each ruleHash entry is parsed with the lock's zone and stored under its key, which
        // Rule.parse also receives as the rule id.
        if (ib.has("ruleHash")) {
            for (Map.Entry<String, JsonElement> entry : ib.get("ruleHash").getAsJsonObject().entrySet()) {
                Rule rule = Rule.parse(entry.getValue().getAsJsonObject(), timezone, entry.getKey());
                accessRules.put(entry.getKey(), rule);
            }
        }

        // Only primitive values are kept, read as long; nested objects and arrays are dropped. For
        // example, {"AUG_PARAM_KPD_PINH": 7} stores 7L under that name.
        if (ib.has("parametersToSet")) {
            for (Map.Entry<String, JsonElement> entry : ib.get("parametersToSet").getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    parametersToSet.put(entry.getKey(), entry.getValue().getAsLong());
                }
            }
        }

        // Gson builds the invitation list, replacing the empty list from this().
        if (ib.has("invitations")) {
            invitations = (List) gson.fromJson(ib.get("invitations").getAsJsonArray(),
                            new TypeToken<List<Invitation>>() {}.getType());
        }

        // These boolean flags read as false when their key is missing.
        isGalileoBundle = ib.has("isGalileo") && ib.get("isGalileo").getAsBoolean();
        if (ib.has("doorStateOpenTimeout")) {
            doorAjarTiming = ib.get("doorStateOpenTimeout").getAsInt();
        }
        zwaveEnabled = ib.has("zWaveEnabled") && ib.get("zWaveEnabled").getAsBoolean();
        isHomekitEnabled = ib.has("homeKitEnabled") && ib.get("homeKitEnabled").getAsBoolean();
        zwaveDSK = ib.has("zWaveDSK") ? ib.get("zWaveDSK").getAsString() : "unknown";
        // hostLockInfo becomes a DeviceVersionInfo. Missing inner fields fall back to "unknown", 0
        // and a fixed manufacturer name.
        if (ib.has("hostLockInfo")) {
            JsonObject ib1 = ib.getAsJsonObject("hostLockInfo");
            String serialNumber = ib1.has("serialNumber") ? ib1.get("serialNumber").getAsString() : "unknown";
            int productID = ib1.has("productID") ? ib1.get("productID").getAsInt() : 0;
            int productTypeId = ib1.has("productTypeID") ? ib1.get("productTypeID").getAsInt() : 0;
            String manufacturer = ib1.has("manufacturer") ? ib1.get("manufacturer").getAsString() : "yale";
            unityHostInfo = new DeviceVersionInfo(productTypeId, productID, serialNumber, manufacturer);
        } else {
            // Without hostLockInfo, a placeholder with zero ids, an "unknown" serial and a null
            // manufacturer is stored, so this constructor never leaves unityHostInfo null.
            unityHostInfo = new DeviceVersionInfo(0, 0, "unknown", null);
        }

        if (ib.has("hostHardwareID")) {
            hostHardwareID = ib.get("hostHardwareID").getAsString();
        }

        if (ib.has("remoteOperateSecret")) {
            remoteOperateSecret = ib.get("remoteOperateSecret").getAsString();
        }

        if (ib.has(KEY_MODULE_SERIAL_NUMBER)) {
            moduleSerialNumber = ib.get(KEY_MODULE_SERIAL_NUMBER).getAsString();
        }
        if (ib.has(JSON_FIELD_ACCESS_SCHEDULE_ALLOWED)) {
            accessScheduleAllowed = ib.get(JSON_FIELD_ACCESS_SCHEDULE_ALLOWED).getAsBoolean();
        }

        // Only module.status is kept, stored as the raw string in moduleEnrollmentStatus.
        if (ib.has("module")) {
            JsonObject ib1 = ib.getAsJsonObject("module");
            if (ib1.has("status")) {
                moduleEnrollmentStatus = ib1.get("status").getAsString();
            }


        }

        // googleHomeInfo is not kept on the Lock; it goes straight to lockRepository, keyed by
        // this lock's DeviceId, which is why LockID must be read first. A JSON null makes Gson
        // return null, so "googleHomeInfo": null removes the stored entry, while an absent key
        // leaves the entry untouched.
        final JsonElement googleHomeInfo = ib.get("googleHomeInfo");
        if (googleHomeInfo != null) {
            final GoogleHomeDeviceInfo info = gson.fromJson(googleHomeInfo, GoogleHomeDeviceInfo.class);
            if (info != null) {
                lockRepository.setGoogleHomeDeviceInfoAsync(DeviceId.forLock(identifier), info, true);
            }
            else {
                lockRepository.removeGoogleHomeDeviceInfoAsync(DeviceId.forLock(identifier), true);
            }
        }

        // matterDeviceInfo and matterEnrollmentInfo are mapped by Gson when their keys are
        // present; a JSON null stores null.
        final JsonElement matterDeviceInfo2 = ib.get("matterDeviceInfo");
        if (matterDeviceInfo2 != null) {
            matterDeviceInfo = gson.fromJson(matterDeviceInfo2, MatterDeviceInfo.class);
        }

        final JsonElement matterEnrollmentInfo2 = ib.get("matterEnrollmentInfo");
        if (matterEnrollmentInfo2 != null) {
            matterEnrollmentInfo = gson.fromJson(matterEnrollmentInfo2, MatterEnrollmentInfo.class);
        }

        // Created must be an ISO-8601 instant for Instant.parse. Any other text throws
        // DateTimeParseException out of the constructor.
        final JsonElement createdAtJson = ib.get("Created");
        if (createdAtJson != null) {
            createdAt = Instant.parse(createdAtJson.getAsString());
        }

        // Lock Capabilities is passed down from the server but we should always prefer the one in
        // the database.
        setCapabilitiesFromTheDb();
        LOG.s("Created Lock with id {}", AugustUtils.asIdentity(getID()));
    }

    /**
     * Rebuilds a lock from its stored LockData row. Scalar fields are copied. The keypad, users,
     * invitations and rules are looked up in the database by the ids the row keeps, and ids
     * without a matching record are dropped.
     */
    public Lock(LockData lockData) {
        this();
        LockName = HtmlUtil.unescapeHtml(lockData.getLockName());
        serialNumber = lockData.getSerialNumber();
        this.type = LockPeripheralInfo.LockKeys.valueOf(lockData.getType());
        identifier = lockData.getLockID();
        createdAt = lockData.getCreatedAt();
        HouseID = lockData.getHouseID();
        HouseName = lockData.getHouseName();
        sku = lockData.getSku();
        currentFirmwareVersion = lockData.getFirmwareVersion();
        // The keypad is reloaded from the database only when the row names one; otherwise keypad
        // stays null.
        if (lockData.getKeypadID() != null) {
            keypad = Keypad.getFromDB(lockData.getKeypadID());
        }
        macAddress = lockData.getMacAddress();
        pubsubChannel = lockData.getPubsubChannel();
        pubsubProtocol = ChannelConfig.Protocol.fromString(lockData.getPubsubProtocol());
        pubsubURL = lockData.getPubsubURL();

        // The owner and guest UserInfo records are rebuilt from the User rows stored in the
        // database.
        Collection<User> owners = User.getFromDB(lockData.getOwnerIDs());
        for (User owner : owners) {
            this.owners.add(owner.toUserInfo());
        }

        Collection<User> guests = User.getFromDB(lockData.getGuestIDs());
        for (User guest : guests) {
            this.guests.add(guest.toUserInfo());
        }

        // Invitations are not stored as such. Each invited owner or guest id that resolves to a
        // database user becomes an Invitation carrying that user's name, best identifier and
        // access level. Ids without a user are skipped.
        List<String> invitedOwnerIDs = lockData.getInvitedOwnerIDs();
        for (String ownerID : invitedOwnerIDs) {
                User user = User.getFromDB(ownerID);
                if (user != null) {
                    Invitation invitation = new Invitation();
                    invitation.deviceID = identifier;
                    invitation.Name = user.fullName();
                    invitation.identifier = user.getBestIdentifier();
                    invitation.type = AccessLevel2.OWNER.getLevel();
                    invitations.add(invitation);
                }
        }

        List<String> invitedGuestIDs = lockData.getInvitedGuestIDs();
        for (String guestID : invitedGuestIDs) {

                User user2 = User.getFromDB(guestID);
                if (user2 != null) {
                    Invitation invitation = new Invitation();
                    invitation.deviceID = identifier;
                    List<Rule> rulesForUser2 = getRulesForUser(user2);
                    if (!rulesForUser2.isEmpty()) {
                        invitation.rule = rulesForUser2.get(0).getIdentifier();
                    }
                    invitation.Name = user2.fullName();
                    invitation.identifier = user2.getBestIdentifier();
                    invitation.type = AccessLevel2.GUEST.getLevel();
                    invitations.add(invitation);
                }
        }

        this.loadedKeys = new HashSet<>();
        this.createdKeys = new HashSet<>();
        this.deletedKeys = new HashSet<>();

        // Offline keys are sorted into sets by their type string. A type other than created,
        // loaded or deleted is logged and dropped.
        List<OfflineKey> offlineKeyJoins = lockData.getOfflineKeys();
        for (OfflineKey key: offlineKeyJoins) {
            switch (key.getType()) {
                case "created":
                    createdKeys.add(new Key(key));
                    break;
                case "loaded":
                    loadedKeys.add(new Key(key));
                    break;
                case "deleted":
                    deletedKeys.add(new Key(key));
                    break;
                default:
                    LOG.u("Unknown offline key type {}", key.getType());
            }
        }

        // Rules are loaded one by one from the database. Ids with no stored rule are left out of
        // accessRules.
        this.accessRules = new HashMap<>(lockData.getRuleIDs().size());
        for (String ruleId : lockData.getRuleIDs()) {
                Rule rule = Rule.getFromDB(ruleId);
                if (rule != null) {
                    accessRules.put(ruleId, rule);
                }
        }

        // The map is taken as the row returns it; getParametersToSet and clearParameterToSet both
        // handle a null map.
        this.parametersToSet = lockData.getParametersToSet();
        this.timezone = lockData.getTimezone();
        this.isGalileoBundle = lockData.isGalileoBundle();
        this.zwaveEnabled = lockData.isZwaveEnabled();
        this.isHomekitEnabled = lockData.isHomeKitEnabled();
        this.zwaveDSK = lockData.getZwaveDSK();
        this.unityHostInfo = lockData.getUnityHostLockInfo();
        this.hostHardwareID = lockData.getHostHardwareID();
        this.remoteOperateSecret = lockData.getRemoteOperateSecret();
        this.moduleSerialNumber = lockData.getModuleSerialNumber();
        this.accessScheduleAllowed = lockData.isAccessScheduleAllowed();
        this.moduleEnrollmentStatus = lockData.getModuleEnrollmentStatus();
        this.matterDeviceInfo = lockData.getMatterDeviceInfo();
        this.matterEnrollmentInfo = lockData.getMatterEnrollmentInfo();

        // As in the JSON constructor, capabilities come from the capabilities repository rather
        // than from the source data.
        setCapabilitiesFromTheDb();
    }

    /**
     * Lock known only by its id. owners and guests start empty, and capabilities are loaded from
     * the database for that id.
     */
    public Lock(String id) {
        this();
        this.identifier = id;
        owners = new HashSet<>();
        guests = new HashSet<>();
        setCapabilitiesFromTheDb();
    }

    /**
     * Lock that carries only capabilities. No id is set and no database lookup runs, so callers
     * get capability checks without users or keys.
     */
    public Lock(LockCapabilities caps) {
        this();

        capabilities = caps;
    }

    /**
     * Encodes a schedule's access type for the lock. ALWAYS is 128, TEMPORARY is 129, and
     * RECURRING sets one bit per day at its ordinal position; UNKNOWN and a recurring schedule
     * without days give 0. For example, days with ordinals 1 and 3 give 2 + 8 = 10, and a repeated
     * day sets the same bit only once. With seven days, the mask stays at or below 127, below both
     * fixed codes.
     */
    public static int computeEntryCodeAccessType(EntryCodeSchedule schedule) {
        int accessType = 0;
        switch (schedule.getType()) {
            case ALWAYS:
                accessType = 128;
                break;
            case TEMPORARY:
                accessType = 129;
                break;
            case RECURRING:
                // one bit per day of the week
                for (DayOfWeek day : schedule.getRecurrenceDays()) {
                    accessType |= (1 << day.ordinal());
                }
                break;
        }

        return accessType;
    }

    /**
     * Returns the (start, end) seconds the lock needs for a schedule. TEMPORARY gives absolute
     * Unix seconds: a start of 1,700,000,000,000 ms becomes 1,700,000,000, and the int cast holds
     * values up to 2,147,483,647. RECURRING gives seconds since midnight in the lock's zone, or in
     * the device zone when none is given, so 09:30 becomes 34,200. ALWAYS and UNKNOWN return (0,
     * 0).
     */
    @NonNull
    public static Pair<Integer, Integer> computeEntryCodeTimes(EntryCodeSchedule schedule, DateTimeZone lockTimeZone) {
        final int startSeconds;
        final int endSeconds;
        switch (schedule.getType()) {
            case ALWAYS:
                // fall through
            case UNKNOWN:
                return NO_ENTRY_CODE_TIMES;
            case TEMPORARY:
                // withZone(UTC) keeps the same instant, so the milliseconds, and therefore the
                // seconds, do not depend on any zone.
                startSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(schedule.getStartTime()
                                                               .withZone(DateTimeZone.UTC).getMillis());
                endSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(schedule.getEndTime()
                                                               .withZone(DateTimeZone.UTC).getMillis());
                break;
            case RECURRING:
                DateTimeZone localzone = lockTimeZone != null ? lockTimeZone : DateTimeZone.getDefault();
                startSeconds = schedule.getStartTime().withZone(localzone).getSecondOfDay();
                endSeconds = schedule.getEndTime().withZone(localzone).getSecondOfDay();
                break;
            default:
                throw new IncompatibleClassChangeError();
        }

        return Pair.create(startSeconds, endSeconds);
    }

    /**
     * These static readers are used from the anonymous observer in resetWifi.
     */
    public static LockBleAgent bleAgentOf(Lock l) {
        return l.bleAgent;
    }

    public static Throwable notConnectedExceptionOf(Lock lock) {
        return lock.newNotConnectedException();
    }


    /**
     * Merges another Lock into this one. Identity, name, address, house, users, rules, keys,
     * parameters, serial, invitations, channel and host info keep this lock's value when the
     * other's is null. The other listed fields, including protocol, keypad, capabilities and the
     * matter info, are copied even when null. sku, timezone, createdAt and transient connection
     * state such as bleAgent are not touched. Collections are taken by reference, not copied.
     */
    public void update(Lock otherLock) {

        this.identifier = (otherLock.identifier != null) ? otherLock.identifier : this.identifier;
        this.owners = (otherLock.owners != null) ? otherLock.owners : this.owners;
        this.guests = (otherLock.guests != null) ? otherLock.guests : this.guests;
        this.managed = (otherLock.managed != null) ? otherLock.managed : this.managed;
        this.LockName = HtmlUtil.unescapeHtml((otherLock.LockName != null) ? otherLock.LockName : this.LockName);
        this.macAddress = (otherLock.macAddress != null) ? otherLock.macAddress : this.macAddress;
        this.HouseID = (otherLock.HouseID != null) ? otherLock.HouseID : this.HouseID;
        this.HouseName = (otherLock.HouseName != null) ? otherLock.HouseName : this.HouseName;
        this.accessRules = (otherLock.accessRules != null) ? otherLock.accessRules : this.accessRules;
        this.loadedKeys = (otherLock.loadedKeys != null) ? otherLock.loadedKeys : this.loadedKeys;
        this.createdKeys = (otherLock.createdKeys != null) ? otherLock.createdKeys : this.createdKeys;
        this.deletedKeys = (otherLock.deletedKeys != null) ? otherLock.deletedKeys : this.deletedKeys;
        this.parametersToSet = (otherLock.parametersToSet != null) ? otherLock.parametersToSet : this.parametersToSet;
        this.serialNumber = (otherLock.serialNumber != null) ? otherLock.serialNumber : this.serialNumber;
        this.invitations = ((otherLock.invitations != null)) ? otherLock.invitations : this.invitations;
        this.pubsubChannel = (otherLock.pubsubChannel != null) ? otherLock.pubsubChannel : this.pubsubChannel;
        this.pubsubProtocol = otherLock.pubsubProtocol;
        this.pubsubURL = otherLock.pubsubURL;
        this.keypad = otherLock.keypad;
        this.type = otherLock.type;
        this.currentFirmwareVersion = otherLock.currentFirmwareVersion;
        this.battery = otherLock.battery;
        this.batteryWarningPopup = otherLock.batteryWarningPopup;
        this.isGalileoBundle = otherLock.isGalileoBundle;
        this.doorAjarTiming = otherLock.doorAjarTiming;
        this.zwaveEnabled = otherLock.zwaveEnabled;
        this.zwaveDSK = otherLock.zwaveDSK;
        this.isHomekitEnabled = otherLock.isHomekitEnabled;
        this.unityHostInfo = (otherLock.unityHostInfo != null) ? otherLock.unityHostInfo : this.unityHostInfo;
        this.hostHardwareID = otherLock.hostHardwareID;
        this.remoteOperateSecret = otherLock.remoteOperateSecret;
        this.moduleSerialNumber = otherLock.moduleSerialNumber;
        this.capabilities = otherLock.capabilities;
        this.accessScheduleAllowed = otherLock.accessScheduleAllowed;
        this.moduleEnrollmentStatus = otherLock.moduleEnrollmentStatus;
        this.matterDeviceInfo = otherLock.matterDeviceInfo;
        this.matterEnrollmentInfo = otherLock.matterEnrollmentInfo;

        // Collects every UserInfo from managed, guests and owners and keeps only those whose user
        // id has no database row, so existing rows are not rewritten.
        List<User.UserInfo> targetUserInfos = new ArrayList<>(managed.size() + guests.size() + owners.size());

        targetUserInfos.addAll(managed);
        targetUserInfos.addAll(guests);
        targetUserInfos.addAll(owners);
        List<UserData> targetUsers = new ArrayList<>(targetUserInfos.size());

        for (int i = 0; i < targetUserInfos.size(); i++) {
            User.UserInfo info = targetUserInfos.get(i);
            UserData userData = new UserData(info);
            User user = User.getFromDB(userData.getUserID());
            if (user == null) {
                // If the user isn't in the DB, add them.
                targetUsers.add(userData);
            }
        }
        // All new users are saved in one batch transaction run through DatabaseSyncService.
        FastStoreModelTransaction acb = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData.class))
                .addAll(targetUsers)
                .build();
        DatabaseSyncService.executeTransaction(FlowManager.getDatabase(ModelDatabaseMigrations.class), acb);

        LOG.b("Finished updating all lock users");

        // Subscribers are notified after the fields and the database are updated, so they read the
        // merged state.
        updateLockStateSubscribers();
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.LOCK;
    }

    /**
     * Peripheral info holding only the id and the MAC address. openBLConnection puts it into
     * PeripheralInfoCache when the cache has no entry for this lock.
     */
    public LockPeripheralInfo createLockInfo() {
        LockPeripheralInfo temp = new LockPeripheralInfo(this.identifier);
        temp.setBluetoothAddress(this.macAddress);
        return temp;
    }

    @Override
    public String getName() {
        return LockName;
    }

    @Override
    public String getSerial() {
        return serialNumber;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String getID() {
        return identifier;
    }

    /**
     * Returns -1 when the level is unknown. A null left by update or by deserialization is
     * replaced with -1 and stored.
     */
    public float getBattery() {
        if (battery == null) {
            battery = -1.0f;
        }
        return battery;
    }

    /**
     * Returns -1 when capabilities are not loaded.
     */
    public int getBatteryVersion() {
        LockCapabilities caps = this.capabilities;
        if (caps != null) {
            return caps.getBatteryVersion();
        }
        return -1;
    }

    public BatteryWarningPopup getBatteryWarningPopup() {
        return batteryWarningPopup;
    }

    @Override
    @NonNull
    public ChannelConfig.Protocol getProtocol() {
        return pubsubProtocol;
    }

    @Override
    @Nullable
    public String getProtocolURL() {
        return pubsubURL;
    }

    @Override
    public String getChannel() {
        return pubsubChannel;
    }

    @Nullable
    public Instant getCreatedAt() {
        return createdAt;
    }

    public DateTimeZone getLockTimezone() {
        return timezone;
    }

    /**
     * Returns the live set, so changes made by the caller change the lock; updateOfflineKeys
     * copies it before iterating. A null set yields an immutable empty set.
     */
    public Set<Key> getCreatedKeys() {
        if (createdKeys != null) {
            return createdKeys;
        } else {
            return Collections.emptySet();
        }
    }

    public Set<Key> getLoadedKeys() {
        if (loadedKeys != null) {
            return loadedKeys;
        } else {
            return Collections.emptySet();
        }
    }

    public Set<Key> getDeletedKeys() {
        if (deletedKeys != null) {
            return deletedKeys;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Returns an empty string rather than null when no version is known.
     */
    public String getFirmwareVersion() {
        return currentFirmwareVersion == null ? "" : currentFirmwareVersion;
    }

    /**
     * With hasUpdatedFromServer set, collects the lock rules named in the guest's UserInfo. For a
     * guest with rule ids r1 and r9 where only r1 exists in accessRules, the result is [r1].
     * Non-guests and missing collections give an empty list, and the set removes duplicates.
     * Otherwise the result of getRulesForUser is returned.
     */
    public List<Rule> getLatestRulesForUser(User user) {
        if (hasUpdatedFromServer) {
            if (guests == null) {
                return new ArrayList<>();
            }
            if (accessRules == null) {
                return new ArrayList<>();
            }
            List<Rule> returnList = new ArrayList<>();
            Set<Rule> rulesSet = new HashSet<>();
            if (isGuest(user)) {
                for (User.UserInfo userInfo : guests) {
                    if (user.getUserID().equals(userInfo.UserID)) {
                        if (userInfo != null) {
                            if (userInfo.rules != null) {
                                for (int ndx = 0; ndx < userInfo.rules.length; ++ndx) {
                                    if (accessRules.containsKey(userInfo.rules[ndx])) {
                                        rulesSet.add(accessRules.get(userInfo.rules[ndx]));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            returnList = new ArrayList<>(rulesSet);
            return returnList;
        } else {
            return getRulesForUser(user);
        }
    }

    /**
     * Intersects the user's own rules with the lock's rules by rule id, returning the user's Rule
     * objects in accessRules order. User rules with a null id are ignored. The result is empty
     * when guests or accessRules is null.
     */
    public List<Rule> getRulesForUser(@NonNull User user) {
        if (guests == null) {
            return new ArrayList<Rule>();
        }
        if (accessRules == null) {
            return new ArrayList<Rule>();
        }
        Map<String, Rule> userRules = new HashMap<>();
        for (Rule rule : user.getRules().values()) {
            if (rule.getIdentifier() != null) {
                userRules.put(rule.getIdentifier(), rule);
            }
        }

        List<Rule> userRulesWithSchedules = new ArrayList<>(userRules.size());
        for (Rule lockRule : accessRules.values()) {
            Rule userRule = userRules.get(lockRule.getIdentifier());
            if (userRule != null) {
                userRulesWithSchedules.add(userRule);
            }
        }

        return userRulesWithSchedules;
    }

    /**
     * Live key view of accessRules, or an immutable empty set when the map is null.
     */
    public Set<String> getRuleIDs() {
        return accessRules == null ? Collections.emptySet() : accessRules.keySet();
    }

    /**
     * Picks the rule whose next access date comes first; rules without a next date are skipped,
     * and null means none has one. With next dates of Tuesday 08:00 and Monday 18:00, the Monday
     * rule wins. On a tie, the rule earlier in the list stays.
     */
    public Rule getNextRuleForUser(User user) {
        List<Rule> rules = getLatestRulesForUser(user);
        Rule currentRule = null;

        for (Rule newRule : rules) {
            // Get the earliest access time for the rules
            if (newRule.getNextAccessDate() != null) {
                if (currentRule == null || newRule.getNextAccessDate().isBefore(currentRule.getNextAccessDate())) {
                    currentRule = newRule;
                }
            }
        }
        return currentRule;
    }

    /**
     * Credentials of type ASSOCIATED_PIN stored for this lock id.
     */
    public List<Credential> getAllAssociatedEntryCodes() {
        return credentialRepository.getCredentialsByType(identifier, CredentialType.ASSOCIATED_PIN);
    }

    /**
     * Returns the first associated entry code that belongs to the user. For a user who has not
     * created an account, a credential with the same non-empty phone number matches; any user also
     * matches on an equal user id. Scanning stops at the first match, so the repository order
     * decides between several matching credentials.
     */
    @Nullable
    public Credential getAssociatedEntryCode(User user) {
        Credential entryCode = null;
        List<Credential> accessCodes = getAllAssociatedEntryCodes();
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        for (Credential accessCode : accessCodes) {
            EntryCodeUser entryCodeUser = accessCode.getUser();
            String accessCodePhone = entryCodeUser.getPhone();
            if (acceptGenericUser && !TextUtils.isEmpty(accessCodePhone) &&
                    TextUtils.equals(accessCodePhone, user.getPhoneNumber())) {
                entryCode = accessCode;
                break;
            } else if (TextUtils.equals(entryCodeUser.getUserId(), user.getUserID())) {
                entryCode = accessCode;
                break;
            }
        }
        return entryCode;
    }

    /**
     * Collects every RFID credential and then every fingerprint that belongs to the user, using
     * the same phone-or-user-id rule as getAssociatedEntryCode. It returns an empty list when
     * nothing matches.
     */
    @Nullable
    public ArrayList<Credential> getAllCredentialExceptPinByUser(User user) {
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        ArrayList<Credential> credentials = new ArrayList<>();
        for (Credential rfid : getAllRFIDs()) {
            String phone = rfid.getUser().getPhone();
            if (acceptGenericUser && !TextUtils.isEmpty(phone) && TextUtils.equals(phone, user.getPhoneNumber())) {
                credentials.add(rfid);
            } else if (TextUtils.equals(rfid.getUser().getUserId(), user.getUserID())) {
                credentials.add(rfid);
            }
        }
        for (Credential fingerPrint : getAllFingerprints()) {
            String phone = fingerPrint.getUser().getPhone();
            if (acceptGenericUser && !TextUtils.isEmpty(phone) && TextUtils.equals(phone, user.getPhoneNumber())) {
                credentials.add(fingerPrint);
            } else if (TextUtils.equals(fingerPrint.getUser().getUserId(), user.getUserID())) {
                credentials.add(fingerPrint);
            }
        }
        return credentials;
    }

    public List<Credential> getAllEntryCodes() {
        return credentialRepository.getCredentialsByType(identifier, CredentialType.PIN);
    }

    /**
     * Asks the repository for this lock's PIN credentials, grouped by EntryCodeState.
     */
    public Single<ListMultimap<EntryCodeState, Credential>> getAllEntryCodesRx() {
        return credentialRepository.getAllEntryCodesToSyncRx(this, CredentialType.PIN);
    }


    public List<Credential> getAllFaces() {
        return credentialRepository.getCredentialsByType(identifier, CredentialType.FACE);
    }

    public List<Credential> getAllFingerprints() {
        return credentialRepository.getCredentialsByType(identifier, CredentialType.FINGER);
    }

    /**
     * Runs the same ASSOCIATED_PIN query as getAllAssociatedEntryCodes.
     */
    public List<Credential> getAllExternalFingerprints() {
        return credentialRepository.getCredentialsByType(identifier, CredentialType.ASSOCIATED_PIN);
    }

    private List<Credential> getAllRFIDs() {
        return credentialRepository.getCredentialsByType(identifier, CredentialType.RF);
    }

    /**
     * Schedule stored for the user's id on this lock.
     */
    public EntryCodeSchedule getCredentialScheduleByUser(User user) {
        return credentialRepository.getSchedule(identifier, user.getUserID());
    }

    /**
     * Same matching as getAssociatedEntryCode, applied to this lock's PIN credentials.
     */
    @Nullable
    public Credential getEntryCode(User user) {
        Credential entryCode = null;
        List<Credential> accessCodes = getAllEntryCodes();
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        for (Credential accessCode : accessCodes) {
            EntryCodeUser entryCodeUser = accessCode.getUser();
            String accessCodePhone = entryCodeUser.getPhone();
            if (acceptGenericUser && !TextUtils.isEmpty(accessCodePhone) &&
                    TextUtils.equals(accessCodePhone, user.getPhoneNumber())) {
                entryCode = accessCode;
                break;
            } else if (TextUtils.equals(entryCodeUser.getUserId(), user.getUserID())) {
                entryCode = accessCode;
                break;
            }
        }
        return entryCode;
    }

    /**
     * The door-open timeout counts only when the capabilities report door sense. Otherwise, or
     * when capabilities are missing, the result is 0.
     */
    public int getDoorAjarTiming() {
        final LockCapabilities cap = getCapabilities();
        if (cap != null && cap.getDoorSense()) {
            return doorAjarTiming;
        }
        return 0;
    }

    public boolean isGalileoBundle() {
        return isGalileoBundle;
    }

    /**
     * Rebuilds the guest Users from the database on each call and tests membership with User
     * equality.
     */
    public boolean isGuest(User user) {
        return getGuests().contains(user);
    }


    /**
     * Same phone-or-user-id matching, applied to getAllExternalFingerprints; the first match wins.
     */
    @Nullable
    public Credential getExternalFingerPrintByUser(User user) {
        Credential externalFingerPrint = null;
        List<Credential> accessCodes = getAllExternalFingerprints();
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        for (Credential accessCode : accessCodes) {
            EntryCodeUser entryCodeUser = accessCode.getUser();
            String accessCodePhone = entryCodeUser.getPhone();
            if (acceptGenericUser && !TextUtils.isEmpty(accessCodePhone) &&
                    TextUtils.equals(accessCodePhone, user.getPhoneNumber())) {
                externalFingerPrint = accessCode;
                break;
            } else if (TextUtils.equals(entryCodeUser.getUserId(), user.getUserID())) {
                externalFingerPrint = accessCode;
                break;
            }
        }
        return externalFingerPrint;
    }

    /**
     * Same phone-or-user-id matching, applied to face credentials; the first match wins.
     */
    @Nullable
    public Credential getFaceByUser(User user) {
        Credential faceCredentialByUser = null;
        List<Credential> allFaces = getAllFaces();
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        for (Credential faceCredential : allFaces) {
            final String fpofUser = faceCredential.getUser().getPhone();
            if (acceptGenericUser &&
                    !TextUtils.isEmpty(fpofUser) &&
                    TextUtils.equals(fpofUser, user.getPhoneNumber())) {
                faceCredentialByUser = faceCredential;
                break;
            } else if (TextUtils.equals(
                    faceCredential.getUser().getUserId(), user.getUserID())) {
                faceCredentialByUser = faceCredential;
                break;
            }
        }
        return faceCredentialByUser;
    }

    /**
     * Same matching, applied to fingerprint credentials; null when none matches.
     */
    @Nullable
    public Credential getFingerPrintByUser(User user) {
        Credential fingerPrintByUser = null;
        List<Credential> allFingerPrints = getAllFingerprints();
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        for (Credential fingerPrint : allFingerPrints) {
            final String fpofUser = fingerPrint.getUser().getPhone();
            if (acceptGenericUser &&
                    !TextUtils.isEmpty(fpofUser) &&
                    TextUtils.equals(fpofUser, user.getPhoneNumber())) {
                fingerPrintByUser = fingerPrint;
                break;
            } else if (TextUtils.equals(fingerPrint.getUser().getUserId(), user.getUserID())) {
                fingerPrintByUser = fingerPrint;
                break;
            }
        }
        return fingerPrintByUser;
    }

    /**
     * The RFID twin of getFingerPrintByUser: a user who has not created an account matches by phone
     * number, otherwise by user id.
     */
    public Credential getRFIDByUser(User user) {
        Credential rfidByUser = null;
        boolean acceptGenericUser = user.hasNotCreatedAccount();
        for (Credential rfid : getAllRFIDs()) {
            final String rfidOfUser = rfid.getUser().getPhone();
            if (acceptGenericUser &&
                    !TextUtils.isEmpty(rfidOfUser) &&
                    TextUtils.equals(rfidOfUser, user.getPhoneNumber())) {
                rfidByUser = rfid;
                break;
            } else if (TextUtils.equals(rfid.getUser().getUserId(), user.getUserID())) {
                rfidByUser = rfid;
                break;
            }
        }
        return rfidByUser;
    }

    /**
     * Creates one new User per fingerprint-only credential, built from its EntryCodeUser.
     */
    public List<User> getFingerPrintOnlyUsers() {
        Collection<Credential> entries = getFingerPrintOnlyCollection();
        List<User> userList = new ArrayList<>(entries.size());
        for (Credential entryCode : entries) {
            User user = new User(entryCode.getUser());
            userList.add(user);
        }
        return userList;
    }

    // fingerprints whose users are neither lock users nor invited guests
    private Collection<Credential> getFingerPrintOnlyCollection() {
        List<Credential> fingerPrints = getAllFingerprints();

        Set<Credential> fpEntries = new HashSet<>(fingerPrints);
        Map<String, Credential> fpIds = new HashMap<>(fpEntries.size());
        Map<String, Credential> unverifiedFpIds = new ArrayMap<>(fpEntries.size());


        // Only credentials in CREATED, LOADED or DELETING state count. The map is keyed by user
        // id, so when one user has two such fingerprints, only the one seen last in the HashSet's
        // iteration order is returned.
        for (Credential entry : fpEntries) {
            if (entry.getState() == EntryCodeState.CREATED ||
                    entry.getState() == EntryCodeState.LOADED ||
                    entry.getState() == EntryCodeState.DELETING) {
                EntryCodeUser user = entry.getUser();
                fpIds.put(user.getUserId(), entry);
                if (user.isUnverifiedUser()) {
                    unverifiedFpIds.put(user.getUserId(), entry);
                }
            }
        }
        // Drops credentials belonging to owners, guests and invited guests that have a user id.
        List<User> users = new ArrayList<>(getAllUsers());
        for (User user : users) {
            fpIds.remove(user.getUserID());
        }

        // Invited guests without an account are matched against unverified credentials by
        // getBestIdentifier(false), and any matching credential is dropped by its user id.
        List<User> invitedUsers = new ArrayList<>(getInvitedGuests());
        for (User invitedUser : invitedUsers) {
            Credential fp = unverifiedFpIds.get(invitedUser.getBestIdentifier(/*usePhone*/false));
            if (fp != null) {
                fpIds.remove(fp.getUser().getUserId());
            }

        }


        return fpIds.values();
    }

    /**
     * The EntryCodeUser of each fingerprint-only credential.
     */
    public List<EntryCodeUser> getFingerPrintOnlyEntryCodeUsers() {
        Collection<Credential> fingerCodes = getFingerPrintOnlyCollection();
        List<EntryCodeUser> entryCodeUsersList = new ArrayList<>(fingerCodes.size());
        for (Credential entryCode : fingerCodes) {
            EntryCodeUser entryCodeUser = entryCode.getUser();
            entryCodeUsersList.add(entryCodeUser);
        }
        return entryCodeUsersList;
    }

    /**
     * Gives the same result as getFingerPrintOnlyEntryCodeUsers.
     */
    public List<EntryCodeUser> getFingerprintOnlyEntryCodeUsers() {
        Collection<Credential> fingerCodes = getFingerPrintOnlyCollection();
        List<EntryCodeUser> entryCodeUsersList = new ArrayList<>(fingerCodes.size());
        for (Credential entryCode : fingerCodes) {
            entryCodeUsersList.add(entryCode.getUser());
        }
        return entryCodeUsersList;
    }

    /**
     * The EntryCodeUser of each RFID-only credential.
     */
    public List<EntryCodeUser> getRFIDOnlyEntryCodeUsers() {
        Collection<Credential> rfIds = getRFIDOnlyCollection();
        List<EntryCodeUser> entryCodeUsersList = new ArrayList<>(rfIds.size());
        for (Credential entryCode : rfIds) {
            EntryCodeUser entryCodeUser = entryCode.getUser();
            entryCodeUsersList.add(entryCodeUser);
        }
        return entryCodeUsersList;
    }

    /**
     * Creates one new User per RFID-only credential, built from its EntryCodeUser.
     */
    public List<User> getRfIDOnlyUsers() {
        Collection<Credential> entries = getRFIDOnlyCollection();
        List<User> userList = new ArrayList<>(entries.size());
        for (Credential entryCode : entries) {
            User user = new User(entryCode.getUser());
            userList.add(user);
        }
        return userList;
    }

    /**
     * RFID version of getFingerPrintOnlyCollection, with the same state filter and the same
     * removal of known and invited users.
     */
    private Collection<Credential> getRFIDOnlyCollection() {
        List<Credential> rfIds = getAllRFIDs();

        Set<Credential> rfIdEntries = new HashSet<>(rfIds);
        Map<String, Credential> rfIdUsers = new HashMap<>(rfIdEntries.size());
        Map<String, Credential> unverifiedRfIdUsers = new ArrayMap<>(rfIdEntries.size());


        for (Credential entry : rfIdEntries) {
            if (entry.getState() == EntryCodeState.CREATED ||
                    entry.getState() == EntryCodeState.LOADED ||
                    entry.getState() == EntryCodeState.DELETING) {
                EntryCodeUser user = entry.getUser();
                rfIdUsers.put(user.getUserId(), entry);
                if (user.isUnverifiedUser()) {
                    unverifiedRfIdUsers.put(user.getUserId(), entry);
                }
            }
        }
        List<User> users = new ArrayList<>(getAllUsers());
        for (User user : users) {
            rfIdUsers.remove(user.getUserID());
        }

        List<User> invitedUsers = new ArrayList<>(getInvitedGuests());
        for (User invitedUser : invitedUsers) {
            Credential remove = unverifiedRfIdUsers.get(invitedUser.getBestIdentifier(/*usePhone*/false));
            if (remove != null) {
                rfIdUsers.remove(remove.getUser().getUserId());
            }
        }


        return rfIdUsers.values();
    }

    /**
     * Returns a new list of the rule values, so changes to the list do not reach accessRules.
     */
    public List<Rule> getAllRules() {
        return new ArrayList<>(accessRules.values());
    }

    /**
     * Union of owners, guests and invited guests, each rebuilt from the database; duplicates
     * collapse according to User equality.
     */
    public Set<User> getAllUsers() {
        Set<User> allUsers = new HashSet<>(getOwners());
        allUsers.addAll(getGuests());
        allUsers.addAll(getInvitedGuests());
        return allUsers;
    }

    /**
     * Builds a User per guest record. A guest found in the database whose record carries rule ids
     * gets those lock rules added to its own rule map, and its email and phone overridden by
     * non-empty values from the record. Rule ids unknown to accessRules are skipped. A guest not
     * in the database is built from the record alone.
     */
    public Set<User> getGuests() {
        if (guests == null) {
            guests = new HashSet<>();
        }
        Set<User> userSet = new HashSet<>();

        for (User.UserInfo guestInfo : guests) {
            User user = User.getFromDB((guestInfo.UserID));
            if (user != null) {
                if (guestInfo.rules != null && guestInfo.rules.length > 0) {
                    Map<String, Rule> guestRules = user.getRules();
                    for (String ruleId : guestInfo.rules) {
                        if (accessRules.get(ruleId) != null) {
                            guestRules.put(ruleId, accessRules.get(ruleId));
                        }
                    }
                    user.setRules(guestRules);
                    if (!TextUtils.isEmpty(guestInfo.getEmail())) {
                        user.setEmail(guestInfo.getEmail());
                    }

                    if (!TextUtils.isEmpty(guestInfo.getPhoneNo())) {
                        user.setPhoneNumber(guestInfo.getPhoneNo());
                    }
                }
                userSet.add(user);
            } else {
                userSet.add(new User(guestInfo));
            }
        }
        return userSet;
    }

    public String getHostHardwareID() {
        return hostHardwareID;
    }

    /**
     * Works like getOwners for the managed records: database users get non-empty email and phone
     * from the record, and the others are built from the record.
     */
    public Set<User> getManagedUsers() {
        if (managed == null) {
            managed = new HashSet<>();
        }
        Set<User> userSet = new HashSet<>();
        for (User.UserInfo managedInfo : managed) {
            User user = User.getFromDB(managedInfo.UserID);
            if (user != null) {
                if (!TextUtils.isEmpty(managedInfo.getEmail())) {
                    user.setEmail(managedInfo.getEmail());
                }

                if (!TextUtils.isEmpty(managedInfo.getPhoneNo())) {
                    user.setPhoneNumber(managedInfo.getPhoneNo());
                }
                userSet.add(user);
            } else {
                userSet.add(new User(managedInfo));
            }
        }
        return userSet;
    }

    public String getHouseID() {
        return HouseID;
    }

    /**
     * The name is unescaped on read as well. If unescaping throws, the error is logged and the
     * stored name is returned as is.
     */
    public String getHouseName() {
        try {
            return HtmlUtil.unescapeHtml(HouseName);
        } catch (Exception e) {
            LOG.x("Error getting house name for {}", AugustUtils.asIdentity(getID()), e);
        }
        return HouseName;
    }

    /**
     * Returns the first invitation whose phone number equals the recipient's, or null when none
     * matches.
     */
    public Invitation getInvitation(User recipient) {
        for (Invitation i : invitations) {
            if (i.getPhoneNumber().equals(recipient.getPhoneNumber())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Builds a User per invitation. When the invitation's id resolves, the database user is used.
     * Otherwise a placeholder is built with the invitation's phone, its Name as first name, and
     * its rule loaded from the database when one is named; an unknown rule leaves the rule map
     * empty.
     */
    public Set<User> getInvitedGuests() {
        if (invitations == null) {
            invitations = new ArrayList<>();
        }
        Set<User> userSet = new HashSet<>();
        for (Invitation invite : invitations) {
            User user = User.getFromDB(invite.getDatabaseIdentifier());
            if (user == null) {
                user = new User();
                user.setPhoneNumber(invite.getPhoneNumber());
                if (invite.Name != null) {
                    user.setFirstName(invite.Name);
                    user.setLastName("");
                }
                if (invite.rule != null) {
                    Map<String, Rule> accessRulesList = new HashMap<>(1);
                    Rule rule = Rule.getFromDB(invite.rule);
                    if (rule != null) {
                        LOG.d("Rule found (id={}, rule={}", invite.rule, rule);
                        accessRulesList.put(invite.rule, rule);
                    } else {
                        LOG.u("Rule for id {} is null", invite.rule);
                    }
                    user.setRules(accessRulesList);
                }
            }
            userSet.add(user);
        }
        return userSet;
    }

    public boolean getIsHomekitEnabled() {
        return isHomekitEnabled;
    }

    public Keypad getKeypad() {
        return keypad;
    }

    /**
     * Builds a User per owner record. Database users get non-empty email and phone from the
     * record, and ids without a row become Users built from the record.
     */
    public Set<User> getOwners() {
        if (owners == null) {
            owners = new HashSet<>();
        }
        Set<User> userSet = new HashSet<>();
        for (User.UserInfo ownerInfo : owners) {
            User user = User.getFromDB(ownerInfo.UserID);
            if (user != null) {
                if (!TextUtils.isEmpty(ownerInfo.getEmail())) {
                    user.setEmail(ownerInfo.getEmail());
                }

                if (!TextUtils.isEmpty(ownerInfo.getPhoneNo())) {
                    user.setPhoneNumber(ownerInfo.getPhoneNo());
                }
                userSet.add(user);
            } else {
                userSet.add(new User(ownerInfo));
            }
        }
        return userSet;
    }

    /**
     * The PIN length limits come from the capabilities; each getter returns null when capabilities
     * are not loaded.
     */
    @Nullable
    public Integer getPinLength() {
        final LockCapabilities caps = getCapabilities();
        if (caps == null) {
            return null;
        }
        return caps.getPinLength();
    }

    @Nullable
    public Integer getPinLengthMin() {
        final LockCapabilities caps = getCapabilities();
        if (caps == null) {
            return null;
        }
        return caps.getPinLengthMin();
    }

    @Nullable
    public Integer getPinLengthMax() {
        final LockCapabilities caps = getCapabilities();
        if (caps == null) {
            return null;
        }
        return caps.getPinLengthMax();
    }

    /**
     * The EntryCodeUser of each PIN-only code.
     */
    public List<EntryCodeUser> getPinOnlyEntryCodeUsers() {
        Collection<Credential> entryCodes = getPinOnlyEntryCodes();
        List<EntryCodeUser> entryCodeUsersList = new ArrayList<>(entryCodes.size());
        for (Credential entryCode : entryCodes) {
            EntryCodeUser entryCodeUser = entryCode.getUser();
            entryCodeUsersList.add(entryCodeUser);
        }
        return entryCodeUsersList;
    }

    public List<User> getPinOnlyUsers() {
        Collection<Credential> entries = getPinOnlyEntryCodes();
        List<User> userList = new ArrayList<>(entries.size());
        for (Credential entryCode : entries) {
            User user = new User(entryCode.getUser());
            userList.add(user);
        }
        return userList;
    }

    /**
     * PIN version of getFingerPrintOnlyCollection, except that credentials in every state are
     * counted, not only CREATED, LOADED and DELETING.
     */
    private Collection<Credential> getPinOnlyEntryCodes() {
        List<Credential> entryCodes = getAllEntryCodes();

        Set<Credential> entryCodeEntries = new HashSet<>(entryCodes);
        Map<String, Credential> entryCodeUsers = new HashMap<>(entryCodeEntries.size());
        Map<String, Credential> unverifiedEntryCodeUsers = new ArrayMap<>(entryCodeEntries.size());

        for (Credential entry : entryCodeEntries) {
            EntryCodeUser user = entry.getUser();
            entryCodeUsers.put(user.getUserId(), entry);
            if (user.isUnverifiedUser()) {
                unverifiedEntryCodeUsers.put(user.getUserId(), entry);
            }
        }

        List<User> users = new ArrayList<>(getAllUsers());

        for (User user : users) {
            entryCodeUsers.remove(user.getUserID());
        }

        List<User> invitedUsers = new ArrayList<>(getInvitedGuests());
        for (User invitedUser : invitedUsers) {
            Credential remove = unverifiedEntryCodeUsers.get(invitedUser.getBestIdentifier(/*usePhone*/false));
            if (remove != null) {
                entryCodeUsers.remove(remove.getUser().getUserId());
            }
        }

        return entryCodeUsers.values();
    }

    /**
     * A null map yields a fresh empty map that is not stored, so entries put into it are lost.
     */
    @NonNull
    public Map<String, Long> getParametersToSet() {
        return parametersToSet != null ? parametersToSet : new HashMap<String, Long>();
    }

    /**
     * Removes one parameter once it has been written; a null map is only logged.
     */
    public void clearParameterToSet(String key) {
        if (parametersToSet != null) {
            parametersToSet.remove(key);
        } else {
            LOG.D("No parameterToSet(null) to clear");
        }
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Deprecated
    public LockPeripheralInfo.LockKeys getType() {
        return type;
    }

    /**
     * Looks the bridge up in the repository by lock id on each call; null when none is found.
     */
    public Bridge getBridge() {
        return bridgeRepository.getBridgeByLockId(getID());
    }

    public boolean hasBridge() {
        return bridgeRepository.getBridgeByLockId(getID()) != null;
    }

    /**
     * Each of these three checks queries the repository up to twice, once in hasBridge and once in
     * getBridge.
     */
    public boolean isCoronadoBridgeInUse() {
        return hasBridge() && getBridge().getModel() == Bridge.Model.CORONADO;
    }


    public boolean isIntegratedBridgeInUse() {
        return hasBridge() && getBridge().getModel() == Bridge.Model.LOCK;
    }

    /**
     * True for any bridge whose model is not LOCK, including CORONADO.
     */
    public boolean hasIntegratedBridgeButOtherIsUsed() {
        return hasBridge() && getBridge().getModel() != Bridge.Model.LOCK;
    }

    public boolean hasOwner(User user) {
        return getOwners().contains(user);
    }

    /**
     * Derived from getDoorState, which reports UNKNOWN without a connection or without door sense,
     * so this is also true while disconnected.
     */
    public boolean isDoorSenseDisabled() {
        DoorState doorState = getDoorState();
        return (doorState == DoorState.INIT || doorState == DoorState.UNKNOWN);
    }

    /**
     * Replaces capabilities without touching the database or notifying subscribers.
     */
    public void setCapabilities(LockCapabilities cap) {
        this.capabilities = cap;
    }

    public void setBridge(Bridge bridge) {

        updateLockStateSubscribers();
    }

    @Nullable
    public String getModuleSerialNumber() {
        return moduleSerialNumber;
    }

    public void setModuleSerialNumber(String sn) {
        moduleSerialNumber = sn;
    }

    /**
     * This and the capability checks that follow return false when capabilities are not loaded.
     */
    public boolean isNoEntryCodeSchedule() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getNoEntryCodeSchedule());
    }

    /**
     * Return true to show the "Get Help" Button on the AddEntryCode/FingerPrint activity,
     * false to hide it
     */
    public boolean isShowHelpButton() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getShowGetHelpButton());
    }

    public boolean isSupportsAutoOpen() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getAutoOpen());
    }

    /**
     * True when the supported host lock protocols include GNP.
     */
    public boolean isSupportsGnp() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.getSupportedProtocols().contains(SupportedHostLockProtocol.GNP);
    }


    /**
     * Dereferences keypad, so a keypad must be set; supportsPandoraExternalFingerprintCredential
     * checks hasKeypad before calling this. A failed repository lookup is logged and counts as
     * unsupported.
     */
    public boolean keypadSupportsFingerprintCredential() {
        Result<KeypadCapabilitiesEntity> res = keypadCapabilitiesRepository.getKeypadCapabilities(keypad.getSerial());
        if (res instanceof Result.Success) {
            KeypadCapabilitiesEntity capabilities = (KeypadCapabilitiesEntity) ((Result.Success) res).getValue();
            return capabilities.getSupportsFingerprintCredential();
        } else {
            LOG.a("get keypad capabilities failed, the error info is ", ((Result.Failure) res).getError());
            return false;
        }
    }

    /**
     * True only when the keypad capabilities report OTA version 2. A failed lookup, or any
     * exception while reading the value, gives false.
     */
    public boolean keypadSupportsOtaV2() {
        Result<KeypadCapabilitiesEntity> res = keypadCapabilitiesRepository.getKeypadCapabilities(keypad.getSerial());
        if (res instanceof Result.Failure) {
            LOG.x("get keypad capabilities failed, the error info is {}, {}", res,
                    ((Result.Failure) res).getError());
            return false;
        }
        int otaVersion;
        try {
            otaVersion = ((KeypadCapabilitiesEntity) ((Result.Success) res).getValue()).getOtaVersion();
        } catch (Exception e) {
            LOG.a("get keypad capabilities failed", e);
            return false;
        }
        return otaVersion == 2;
    }

    /**
     * The && order matters: hasKeypad runs before keypadSupportsFingerprintCredential, which needs
     * a non-null keypad.
     */
    public boolean supportsPandoraExternalFingerprintCredential() {
        // must be on feature flag, must support pandora fingerprint, must have keypad, keypad must support fingerprint
        return AppFeaturesModel.isPandoraFingerprintEnabled() && supportsExternalFingerprintCredential() && hasKeypad() && keypadSupportsFingerprintCredential();
    }

    /**
     * Only says that an agent is attached; the agent may not be authorized yet (see
     * hasAuthorizedConnection).
     */
    public boolean hasOpenBLConnection() {
        return bleAgent != null;
    }

    /**
     * Ready for commands: an agent whose session is in Authorized_ReadyToSend.
     */
    public boolean hasAuthorizedConnection() {
        final LockBleAgent agent = bleAgent;
        return agent != null && agent.getSession() != null
                && agent.getSession().getState() ==
                ConnectionState4.Authorized_ReadyToSend;
    }

    /**
     * onGetConnectionFinished sets both parts together when authorization fails while the current
     * user holds an offline key. clearBluetoothConnectionError resets both.
     */
    public boolean hadOfflineKeyFailure() {
        return this.bluetoothConnectionError == AugustBluetoothManager.ConnectionError.AuthorizationFailed
                && isBluetoothErrorOfflineKeyFailure;
    }

    /**
     * Set together with an AuthorizationFailed error when the failing connection used an offline
     * key.
     */
    private boolean isBluetoothErrorOfflineKeyFailure;

    /**
     * True with an external keypad, or with an integrated one reported by the capabilities.
     * Without capabilities, only the external keypad counts, and the gap is logged.
     */
    public boolean hasKeypadAssociation() {
        boolean hasLockIntegratedKeypad = capabilities != null && capabilities.getIntegratedKeypad();
        if (capabilities == null) {
            LOG.z("Lock Capabilities is null, integrated keypad cannot be confirmed. (lock=" +
                    "{})", AugustUtils.asIdentity(getID()));
        }
        return keypad != null || hasLockIntegratedKeypad;
    }

    public boolean hasKeypad() {
        return keypad != null;
    }

    /**
     * True when any loaded key carries the user's id. The result is false for a null user, a null
     * id, or no loaded keys.
     */
    public boolean hasHandshakeKeyFor(User user) {
        if (loadedKeys != null && user != null && user.getUserID() != null) {
            for (Key key : loadedKeys) {
                if (key.UserID.equals(user.getUserID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first loaded key for the user, or null. onGetConnectionFinished calls it only
     * after hasHandshakeKeyFor has returned true.
     */
    private Key handshakeKey(User user) {
        for (Key key : loadedKeys) {
            if (key.UserID.equals(user.getUserID())) {
                return key;
            }
        }
        return null;
    }

    /**
     * Cancels the scheduled retry and forgets it; the method is synchronized on this lock.
     */
    public synchronized void cancelRetryRunnable() {
        LOG.y("We will close to lock of {} so cancel bluetoothRetryRunnable", identifier);
        TaskScheduler.cancel(bluetoothRetryRunnable);
        bluetoothRetryRunnable = null;
    }

    public boolean shouldCancelRetryRunnable() {
        return bluetoothRetryRunnable != null;
    }


    /**
     * Adds the user's UserInfo to owners or guests, creating the set if it is null. MANAGED and
     * UNKNOWN add nothing but still notify subscribers.
     */
    public void addUser(User user, Role role) {
        switch (role) {
            case OWNER: {
                ownersSet().add(user.toUserInfo());
                break;
            }
            case GUEST: {
                guestsSet().add(user.toUserInfo());
                break;
            }
        }
        updateLockStateSubscribers();
    }

    /**
     * Does nothing while auto-unlock runs; otherwise releases the connection after 1000 ms.
     */
    public void closeBLConnection() {
        if (AutoUnlockNotifications.isAutoUnlockRunning()) {
            return;
        }
        closeBLConnection(1000);
    }

    /**
     * Sends the PIN stored for the user to the given slot. The Single succeeds only when the
     * reply's payload error is COMM_SUCCESS; any other value becomes a
     * BluetoothMessagingException.
     */
    public Single<Boolean> commitEntryCode(String userId, int slot) {

        final LockBleAgent agent = bleAgent;
        Credential entry = getEntryCode(User.getFromDB(userId));
        final String code = entry.getPin();

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.commitKeyCode(code, slot, (resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending CMD_KEYCODE_COMMIT", error);
                        emitter.onError(error);
                        return;

                    }

                    try {
                        String err = resp.getJSONObject("payload").getString("error");
                        if (TextUtils.equals(err, "COMM_SUCCESS")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new BluetoothMessagingException(
                                    "Error - unable to parse payload"));
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Callback version of the commit, for a master code, using the agent's two-byte slot command.
     * onSuccess requires COMM_SUCCESS in the reply.
     */
    public void commitMasterCode(final String code, final int slot, final Callback cb) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            cb.onFail(newNotConnectedException());
            return;
        }

        try {
            agent.commitKeyCodeTwoByteSlot(code, slot, (resp, error) -> {
                if (error != null) {
                    LOG.a("Error sending CMD_KEYCODE_COMMIT", error);
                    cb.onFail(error);
                    return;
                }
                try {
                    String err = resp.getJSONObject("payload").getString("error");
                    if (TextUtils.equals(err, "COMM_SUCCESS")) {
                        cb.onSuccess();
                    } else {
                        cb.onFail(
                                new BluetoothMessagingException("Error - unable to parse payload"));
                    }
                } catch (JSONException e) {
                    cb.onFail(e);
                }
            });
        } catch (BluetoothException e) {
            cb.onFail(e);
        }
    }

    /**
     * Removes the offline key in a slot. Slot 0 is refused before the agent is checked.
     */
    public Single<Boolean> deleteOfflineKey(int slot) {
        if (slot == 0) {
            return Single.error(new AssertionError("Cannot delete key 0! What are you doing?"));
        }
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.deleteHandshakeKey(slot);
                emitter.onSuccess(true);
            } catch (Exception e) {
                LOG.a("Error deleting handshake key", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Calls the agent's disableHomeKitAdvertisingIfUnpaired; the Single succeeds once the call
     * returns.
     */
    public Single<Boolean> disableHomeKitAdvertising() {
        LockBleAgent bleAgent = this.bleAgent;
        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                bleAgent.disableHomeKitAdvertisingIfUnpaired();
                emitter.onSuccess(true);
            } catch (Exception e) {
                LOG.f("Error in Disabling Home Kit Advertising");
                emitter.onError(e);
            }
        });
    }

    /**
     * Reads HOMEKIT_PAIRING_STATE and sets HOMEKIT_ADVT_ENABLED to 1, with verification, only when
     * the state reads 1. Any other value still succeeds with true and writes nothing.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    public Single<Boolean> enableHomeKitAdvertising() throws
            BluetoothException,
            InterruptedException {
        LockBleAgent bleAgent = this.bleAgent;

        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                int pairingState = bleAgent.getParameterValue("HOMEKIT_PAIRING_STATE");
                if (pairingState == 1) {
                    bleAgent.setParameterAndVerify("HOMEKIT_ADVT_ENABLED", 1);
                }
                emitter.onSuccess(true);
            } catch (Exception e) {
                LOG.f("Error in Disabling Home Kit Advertising");
                emitter.onError(e);
            }
        });
    }

    /**
     * IllegalStateException naming the lock, with a NullPointerException as its cause. Every
     * command method that finds bleAgent null returns this error.
     */
    private Throwable newNotConnectedException() {
        return new IllegalStateException(
                String.format(
                        Locale.US, "No bluetooth connection to lock(%s) available, call " +
                                "openBLConnection() first.",
                        AugustUtils.asIdentity(getID())
                ),
                new NullPointerException("bleAgent is null"));
    }

    /**
     * Two locks are equal when both have non-null, equal ids; hashCode uses the same id.
     */
    @Override
    public boolean equals(Object other) {
        String myId = identifier;
        if (other instanceof Lock) {
            String otherId = ((Lock) other).identifier;
            return myId != null && otherId != null && myId.equals(otherId);
        }
        return false;
    }

    /**
     * Sends a factory reset that clears the given slot; the Single succeeds once the agent answers
     * without error.
     */
    public Single<Boolean> factoryReset(int slotToClear) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.factoryReset(slotToClear, (response, error) -> {
                    if (error != null) {
                        LOG.a("Error factory resetting Unity host lock over bluetooth", error);
                        emitter.onError(error);
                        return;
                    }
                    emitter.onSuccess(true);
                });
            } catch (Exception e) {
                LOG.a("Error factory resetting lock over bluetooth", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Prefers the connected agent's transport, then the cached peripheral info for this id.
     * Returns null when there is neither an agent nor an id.
     */
    public LockPeripheralInfo getLockInfo() {
        LockBleAgent bleAgent = this.bleAgent;
        String id = this.identifier;

        if (bleAgent != null) {
            return bleAgent.getTransport();
        } else {
            if (id != null) {
                return PeripheralInfoCache.getInstance3().getLock(id);
            } else {
                return null;
            }
        }
    }

    /**
     * A null user has no access. A user with no rules is unrestricted. Otherwise any rule that
     * grants access now is enough.
     */
    public boolean hasAccess(User user) {
        if (user == null) {
            return false;
        }

        List<Rule> userRules = getLatestRulesForUser(user);
        if (userRules.isEmpty()) {
            return true;
        }

        LOG.b("User is restricted to lock access by rules");
        final int numRules = userRules.size();
        for (int ndx = 0; ndx < numRules; ++ndx) {
            Rule lockRule = userRules.get(ndx);
            if (lockRule.hasAccessNow()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportsDualLock() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.isSupportsDualLock();
    }

    public boolean isSupportsDualLockPrimary() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.isSupportsDualLockPrimary();
    }

    public boolean isSupportsDualLockSecondary() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.isSupportsDualLockSecondary();
    }

    public Optional<DeviceVersionInfo> getUnityHostInfo() {
        return Optional.fromNullable(unityHostInfo);
    }

    /**
     * Enters module enrollment mode. The reply never fails the Single; instead it emits whether
     * the reply came back without error. A thrown BluetoothException does fail the Single.
     */
    public Single<Boolean> putLockIntoEnrollmentMode() {
        LockBleAgent bleAgent = this.bleAgent;

        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                bleAgent.enterModuleEnrollmentMode((response, error) -> {
                    emitter.onSuccess(error == null);
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Leaves module enrollment mode; the Single succeeds once the call returns.
     */
    public Single<Boolean> putLockIntoUnenrollmentMode() {

        LockBleAgent bleAgent = this.bleAgent;

        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                bleAgent.exitModuleEnrollmentMode();
                emitter.onSuccess(true);
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Clears a PIN from its slot using the credential's pin and slot; completes when the agent
     * replies without error.
     */
    public Completable removeEntryCode(final Credential oldCode) {

        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Completable.error(newNotConnectedException());
        }

        return Completable.create(emitter -> agent.clearKeyCode(oldCode.getPin(), oldCode.getSlot(),
                (resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending KEYCODE_CLEAR", error);
                        emitter.onError(error);
                        return;
                    }

                    emitter.onComplete();
                }));
    }

    /**
     * Removes a key from the set named by a Key constant. Key uses identity equality, so only the
     * same object is found. An unknown constant throws IllegalArgumentException.
     */
    public boolean removeKey(Key key, int keyset) {
        switch (keyset) {
            case Key.CREATED_KEYS:
                return createdKeys.remove(key);

            case Key.LOADED_KEYS:
                return loadedKeys.remove(key);

            case Key.DELETED_KEYS:
                return deletedKeys.remove(key);

            default:
                throw new IllegalArgumentException("Unknown Key Set " + keyset);
        }
    }

    /**
     * Adds a key to the set named by a Key constant; an unknown constant throws
     * IllegalArgumentException.
     */
    public void addKey(Key key, int keyset) {
        switch (keyset) {
            case Key.CREATED_KEYS:
                createdKeys.add(key);
                break;

            case Key.LOADED_KEYS:
                loadedKeys.add(key);
                break;

            case Key.DELETED_KEYS:
                deletedKeys.add(key);
                break;

            default:
                throw new IllegalArgumentException("Unknown Key Set " + keyset);
        }
    }

    /**
     * After the repository call succeeds, removes the user's UserInfo from each set the user
     * belongs to and emits this lock. A failed call leaves the sets unchanged.
     */
    public Single<Lock> removeUserFromLock(User user) {
        return lockRepository.requestUserAccess(user, this)
                             .map(resBody -> {

                if (getOwners().contains(user)){
                    owners.remove(user.toUserInfo());
                }
                if (getGuests().contains(user)){
                    guests.remove(user.toUserInfo());
                }
                if (getManagedUsers().contains(user)){
                    managed.remove(user.toUserInfo());
                }
                return this;
                             });
    }

    /**
     * Calibration is required when the capabilities say so, or when door calibration is not
     * automatic. The result is false without capabilities.
     */
    public boolean requiresCalibration() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && (cap.isCalibrationNeeded() || !cap.isDoorCalibrationAutomatic()));
    }

    public boolean requiresHanding() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && (cap.getSupportsAutoHandingLock()));
    }

    /**
     * Opens a connection, waits for an authorized agent, then sends a wifi reset. takeUntil passes
     * on the deciding emission, so a connection error reaches the switchMap, is cleared, and fails
     * the Single with the error's name as its message. A stream that ends without an authorized
     * lock fails through firstOrError. A null reset packet fails with BluetoothMessagingException.
     */
    public Single<Boolean> resetWifi() {
        return Single.create(subscriber ->
                openBLConnection(User.currentUser())
                        .takeUntil(lock -> lock.hasAuthorizedConnection() ||
                        lock.getBluetoothConnectionError() != null)
                        .switchMap(lock -> {
                            if (getBluetoothConnectionError() != null) {
                                String errString = getBluetoothConnectionError().toString();
                                LOG.u("Failed to establish a bluetooth connection due to error." +
                                        " Throwing error {} for getBluetoothConnectionOnce",
                                        errString);
                                clearBluetoothConnectionError();
                                return Flowable.error(
                                        new IllegalStateException(errString)
                                );
                            }
                            return Flowable.just(lock);
                        })
                        .filter(Lock::hasAuthorizedConnection)
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .firstOrError()
                        .subscribe(new SingleObserver<Lock>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onSuccess(Lock bleLock) {
                                // The agent is read again here, since the emitted Lock is this
                                // object and its agent may have been cleared in the meantime.
                                LockBleAgent agent = bleAgentOf(Lock.this);

                                if (agent == null) {
                                    subscriber.onError(notConnectedExceptionOf(Lock.this));
                                    return;
                                }
                                try {
                                    if (agent.sendWifiReset() != null) {
                                        subscriber.onSuccess(true);
                                    } else {
                                        subscriber.onError(new BluetoothMessagingException(
                                                "Failed to create wifi reset command packet"));
                                    }
                                } catch (Exception e) {
                                    subscriber.onError(e);
                                }
                            }
                        }));
    }

    /**
     * Clears all PINs and informs the server, then hard-resets ZWave when the capabilities support
     * it. Errors at either step become false, so the Completable completes whether or not both
     * steps succeeded.
     */
    public Completable sendCompleteFactoryResetToLockStepTwo() {

        return clearPinCodesRx(true)
                .flatMap(success -> {
                    final LockCapabilities cap = getCapabilities();
                    if (cap != null && cap.getZwave()) {
                        return sendSetZWaveHardReset();
                    }
                    return Single.just(true);
                })
                .onErrorReturnItem(false)
                .ignoreElement();
    }

    /**
     * Sends ZWave command 9 through sendZWaveCommand.
     */
    public Single<ZWaveCommandResponse> sendGetCurrentZWaveState() {
        return sendZWaveCommand(9);
    }

    /**
     * Fire-and-forget request; the reply is not read here. A timeout re-sends the request, and
     * each retry re-reads bleAgent, so retries end once the agent is gone. Other errors are
     * dropped.
     */
    public void sendGetDoorAndLockState() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            LOG.a("sendGetDoorAndLockState() failed", newNotConnectedException());
            return;
        }

        try {
            agent.requestDoorLockState((response, error) -> {
                if (error != null && error instanceof BluetoothTimeoutException) {
                    LOG.D("Retrying getDoorState+LockState");
                    sendGetDoorAndLockState();
                }
            });
        } catch (BluetoothException e) {
            LOG.a("Error while obtaining lock+door state", e);
        }
    }

    /**
     * Same retry-on-timeout pattern as sendGetDoorAndLockState, for the door state alone.
     */
    public void sendGetDoorState() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            LOG.a("sendGetDoorState() failed", newNotConnectedException());
            return;
        }
        try {
            agent.requestDoorState((response, error) -> {
                if (error != null && error instanceof BluetoothTimeoutException) {
                    LOG.D("We need to be able to display the door state. Retrying getDoorState");
                    sendGetDoorState();
                }
            });
        } catch (BluetoothException e) {
            LOG.a("Error while obtaining door state", e);
        }
    }

    /**
     * Single form of the door-state request. The reply is parsed with DoorState.fromJson, and any
     * error, timeouts included, fails the Single without a retry.
     */
    public Single<DoorState> sendGetDoorStatusRx() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.requestDoorState((response, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                        return;
                    }
                    emitter.onSuccess(DoorState.fromJson(response));
                });
            } catch (Throwable t) {
                emitter.onError(t);
            }
        });
    }

    /**
     * Emits true when the lock reports value 1.
     */
    public Single<Boolean> sendGetIsZWaveEnabled() {

        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {

            try {
                agent.getZWaveEnabled((resp, error) -> {
                    if (error != null) {
                        LOG.a("Error getting ZWave status", error);
                        emitter.onError(error);
                        return;
                    }

                    try {
                        int value = resp.getJSONObject("payload").getInt("value");
                        emitter.onSuccess(value == 1);
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * getLog blocks, so the work runs on the io scheduler. A JSONException or a null reply ends as
     * onError, because Single.create routes exceptions thrown by the lambda there.
     */
    public Single<JSONObject> sendGetLockLog() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.<JSONObject>create(emitter -> {
                    JSONObject resp = agent.getLog();
                    emitter.onSuccess(resp.getJSONObject("payload"));
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same retry-on-timeout pattern as sendGetDoorAndLockState, for the lock state.
     */
    public void sendGetLockStatus() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            LOG.a("sendGetLockStatus() Failed", newNotConnectedException());
            return;
        }

        try {
            agent.requestLockState((response, error) -> {
                if (error != null && error instanceof BluetoothTimeoutException) {
                    LOG.D("We need to be able to display the lock state. Retrying GetLockState");
                    sendGetLockStatus();
                }
            });
        } catch (Exception e) {
            LOG.a("Error while obtaining Lock status", e);
        }
    }

    /**
     * Single form of the lock-state request. It emits ProtoLockState.fromJson of the reply and
     * passes errors on without a retry.
     */
    public Single<ProtoLockState> sendGetLockStatusRx() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.requestLockState((response, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                        return;
                    }
                    emitter.onSuccess(ProtoLockState.fromJson(response));
                });
            } catch (Throwable t) {
                emitter.onError(t);
            }
        });
    }

    /**
     * Reads status LOCK_EVENTS_UNREAD on the io scheduler.
     */
    public Single<Integer> sendGetNumUnreadLockEvents() {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.<Integer>create(emitter -> agent.requestStatus("LOCK_EVENTS_UNREAD", (resp, error) -> {
            if (error != null) {
                emitter.onError(error);
                return;
            }

            try {
                int numUnreadEvents = resp.getJSONObject("payload").getInt("value");
                emitter.onSuccess(numUnreadEvents);
            } catch (JSONException e) {
                emitter.onError(e);
            }

        })).subscribeOn(Schedulers.io());
    }

    /**
     * Returns UNKNOWN without an agent, without capabilities or without door sense. Otherwise it
     * returns the agent's cached door state, reporting null as UNKNOWN too.
     */
    @NonNull
    public DoorState getDoorState() {
        final LockCapabilities cap = getCapabilities();
        final LockBleAgent agent = bleAgent;
        final DoorState doorState;
        if (agent == null || cap == null || !cap.getDoorSense()) {
            doorState = DoorState.UNKNOWN;
        } else {
            doorState = agent.getDoorState();
            if (doorState != null) {
                return doorState;
            }
            return DoorState.UNKNOWN;
        }
        return doorState;
    }

    public DeviceVersionInfo getUnityHostLockInfo() {
        return unityHostInfo;
    }

    /**
     * Reads payload.unityHostInfo into a DeviceVersionInfo. The unityHostInfo field is not updated
     * here; updateHostLockInfo does that after the server accepts the value.
     */
    public Single<DeviceVersionInfo> sendGetUnityHostLockInfo() {

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> agent.getUnityHostLockInfo((response, error) -> {
            if (error != null) {
                LOG.f("Error getting Unity host lock information");
                emitter.onError(error);
                return;
            }
            try {
                JSONObject payload = response.getJSONObject("payload");
                JSONObject hostLockInfo = payload.getJSONObject("unityHostInfo");
                emitter.onSuccess(new DeviceVersionInfo(hostLockInfo));
            } catch (JSONException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }));
    }

    /**
     * Uses the fixed default slot 65518.
     */
    public Single<Pair<String, Integer>> sendGetUnityMasterKeyCode() {
        return sendGetUnityMasterKeyCode(65518);
    }

    /**
     * On COMM_SUCCESS, emits the code together with the requested slot. Otherwise the Single
     * fails, naming the slot the reply carries.
     */
    public Single<Pair<String, Integer>> sendGetUnityMasterKeyCode(int slot) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> agent.getUnityKeyCode(slot, (resp, error) -> {
            if (error != null) {
                emitter.onError(error);
                return;
            }
            try {
                JSONObject payload = resp.getJSONObject("payload");
                String keyCode = payload.getString("keyCode");
                String err = payload.getString("error");
                if (Objects.equals(err, "COMM_SUCCESS")) {
                    emitter.onSuccess(Pair.create(keyCode, slot));
                    return;
                }
                int errorSlot = payload.getInt("slot");
                LOG.x("Error requesting code for slot {}: {}", errorSlot, err);
                emitter.onError(new BluetoothMessagingException("Error requesting code for slot " + errorSlot));
            } catch (JSONException e) {
                emitter.onError(e);
            }
        }));
    }

    /**
     * Sends a lock action. The pending action is set and subscribers are notified before the agent
     * is checked. With a connection, the counter is set to 2. The reply clears the pending action
     * and drops the counter to 1. The next stable state notification takes it to 0 without
     * posting, and later states are posted again. A successful LOCK on a lock with secure mode
     * also asks for the state and records SECURE when the lock reports Secure.
     */
    public Single<OperateResult> sendLockActionRx(LockActionType actionType) {
        setPendingLockAction(actionType);
        updateLockStateSubscribers();

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                pendingCommandCounter.set(2);
                // perform the lock action
                agent.sendLockAction(actionType, (action, result) -> {
                    LOG.d("Got a response for {} command: {}", action, result);
                    // The pending action is cleared before subscribers hear of the result, so
                    // getLockStatus falls back to the state the lock reports.
                    setPendingLockAction(null);
                    pendingCommandCounter.decrementAndGet();
                    emitter.onSuccess(result);
                    updateLockStateSubscribers();

                    // if we locked the lock then determine if the lock went to secure.
                    // if it did, then log the secure action
                    if (isSendLockActionSuccess(result)) {
                        // Operations are recorded on the server in the background with
                        // RetryConfig(5, 10 s); a final failure is only logged.
                        AugustAPIClient.recordLockOperation(this, actionType).retryWhen(new RetryConfig(5, 10L, TimeUnit.SECONDS)).subscribe(
                                r -> LOG.d("Logged {} operation for {}", actionType,
                                        AugustUtils.asIdentity(getID())),
                                e -> LOG.j("Unable to log {} operation for {}", actionType,
                                        AugustUtils.asIdentity(getID())));
                        final LockCapabilities cap = getCapabilities();
                        if (actionType == LockActionType.LOCK && cap != null && cap.getSupportsSecureMode()) {
                            try {
                                agent.requestLockState((resp, error) -> {
                                    LOG.b("Got a json response");
                                    try {
                                        String payload = resp.getJSONObject("payload").getString("value");
                                        ProtoLockState lockState = ProtoLockState.fromString(payload);
                                        if (lockState == ProtoLockState.Secure) {
                                            AugustAPIClient.recordLockOperation(this, LockActionType.SECURE)
                                                           .retryWhen(new RetryConfig(5, 10L, TimeUnit.SECONDS))
                                                    .subscribe(r -> LOG.y("Logged secure operation for {}",
                                                                    AugustUtils.asIdentity(getID())),
                                                            e -> LOG.u(
                                                                    "Unable to log secure " + "operation " + "for {}",
                                                                    AugustUtils.asIdentity(getID())));
                                        }
                                    } catch (JSONException e) {
                                        LOG.a("Error get sendGetLockState response", e);
                                    }
                                });
                            } catch (BluetoothException e) {
                                LOG.a("Error sending AUG_CMD_GetStatus", e);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // If the send throws, the pending action is cleared and the counter is reset
                // before the Single fails.
                setPendingLockAction(null);
                pendingCommandCounter.set(0);
                emitter.onError(e);
            }
        });
    }

    /**
     * Validates the magnetometer calibration. COMM_SUCCESS succeeds, MAG_BAD_DATA and MAG_READ
     * fail with their LockError types, and any other code fails with a BluetoothException.
     */
    public Single<Boolean> sendMagnetometerCalibrationComplete() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.validateMagCal((resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending magCal reset - ", error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        String errorResponse = payload.getString("error");
                        switch (errorResponse) {
                            case "COMM_SUCCESS":
                                emitter.onSuccess(true);
                                break;
                            case "MAG_BAD_DATA":
                                emitter.onError(new LockError.MagBadDataException());
                                break;
                            case "MAG_READ":
                                emitter.onError(new LockError.MagReadException());
                                break;
                            default:
                                emitter.onError(
                                        new BluetoothException("Error - bad magnetometer calibration" +
                                                " data"));
                                break;

                        }

                    } catch (JSONException e) {
                        LOG.a("Error parsing magCal reset - ", e);
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Resets the magnetometer calibration; the Single succeeds only for COMM_SUCCESS.
     */
    public Single<Boolean> sendMagnetometerCalibrationReset() {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.resetMagCal((resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending magCal reset - ", error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        if (payload.getString("error").equals("COMM_SUCCESS")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new BluetoothException("Error - magnetometer calibration reset failed"));
                        }
                    } catch (JSONException e) {
                        LOG.a("Error parsing magCal reset - ", e);
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Commits the calibration for the given door state, lock state and handing flag; the Single
     * succeeds only for COMM_SUCCESS.
     */
    public Single<Boolean> sendMagnetometerCalibrationUpdate(final @NonNull DoorState doorState2,
                                                             final @NonNull ProtoLockState lockState2,
                                                             final boolean isHandingLockProduct) {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.commitMagCal(doorState2, lockState2, isHandingLockProduct, (resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending magCal reset - ", error);
                        emitter.onError(error);
                        return;
                    }

                    try {
                        if (resp.getJSONObject("payload").getString("error")
                                .equals("COMM_SUCCESS")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new BluetoothException("Error - magnetometer calibration update failed"));
                        }
                    } catch (JSONException e) {
                        LOG.a("Error parsing magCal reset - ", e);
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Emits whatever string setupWifiWithoutResponse returns, without checking it.
     */
    public Single<String> sendNetworkCredentialTo400SeriesLock(String networkCredential,
                                                               String networkName) {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                String result = agent.setupWifiWithoutResponse(networkCredential, networkName);
                emitter.onSuccess(result);
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * defer builds the work on each subscription and runs setupWifi synchronously there. A null
     * reply fails as a RuntimeException. A reply error other than COMM_SUCCESS fails with that
     * code as the message. Success emits the credential that was sent.
     */
    public Single<String> sendNetworkCredentialToLock(final String networkCredential,
                                                      final String networkName) {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.defer(() -> {
            try {
                JSONObject resp = agent.setupWifi(networkCredential, networkName);
                if (resp != null) {
                    String err = resp.getJSONObject("payload").getString("error");
                    if (!err.equals("COMM_SUCCESS")) {
                        return Single.error(new Exception(err));
                    } else {
                        return Single.just(networkCredential);
                    }
                }
                return Single.error(
                        new RuntimeException("Failed to create wifi setup command packet"));

            } catch (BluetoothException | InterruptedException e) {
                return Single.error(e);
            }
        });
    }

    /**
     * Sends a no-op to the lock; a missing agent or an error is only logged.
     */
    public void sendNop() {
        LockBleAgent bleAgent = this.bleAgent;
        if (bleAgent == null) {
            LOG.a("sendNop() failed", newNotConnectedException());
            return;
        }

        try {
            bleAgent.sendNop();
        } catch (Exception e) {
            LOG.a("Error sending NOP to lock", e);
        }
    }

    /**
     * Unlocks with a key code. The Single succeeds whenever the agent answers without error,
     * without reading the reply.
     */
    public Single<Boolean> sendPinCodeRx(final String code) {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.unlockWithKeyCode(code, (resp, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                        return;
                    }

                    emitter.onSuccess(true);
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }


    /**
     * Puts the lock into learn mode for a credential. Timeouts from any source become
     * CredentialException.Timeout: a thrown or reported BluetoothTimeoutException, or a reply of
     * KEYCODE_TIMEOUT or MECH_TIMEOUT. RFID_EXISTING_ID becomes DuplicateRFID, and any other reply
     * code becomes Failed.
     */
    public Single<Boolean> sendRegisterCredential(final int type, final int index, final int userId, final String credential) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.enterCredentialLearnMode(type, index, userId, credential, (response, error) -> {
                    if (error != null) {
                        LOG.a("Error when sending sendRegisterCredentialCommand - ", error);
                        if (error instanceof BluetoothTimeoutException) {
                            emitter.onError(new CredentialException.Timeout("wait response time out "));
                        } else {
                            emitter.onError(error);
                        }
                        return;

                    }
                    try {
                        JSONObject payload = response.getJSONObject("payload");
                        String err = payload.getString("error");
                        switch (err) {
                            case "COMM_SUCCESS": {
                                emitter.onSuccess(true);
                                break;
                            }
                            case "KEYCODE_TIMEOUT":
                            case "MECH_TIMEOUT": {
                                emitter.onError(new CredentialException.Timeout("wait response time out "));
                                break;
                            }
                            case "RFID_EXISTING_ID": {
                                emitter.onError(new CredentialException.DuplicateRFID("duplicate RFID error"));
                                break;
                            }
                            default: {
                                emitter.onError(new CredentialException.Failed("send ble command got error "));
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        LOG.a("Error parsing 'sendRegisterCredentialCommand' response data - ", e);
                        emitter.onError(e);
                    }
                });

            } catch (BluetoothException e) {
                if (e instanceof BluetoothTimeoutException) {
                    emitter.onError(new CredentialException.Timeout("wait response time out "));
                } else {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Sends the access type and times for a credential slot. The reply must echo type, start and
     * end to count as success.
     */
    public Single<Boolean> sendSchedule(int slot, EntryCodeSchedule schedule) {
        final LockBleAgent bleAgent = this.bleAgent;

        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                Pair<Integer, Integer> times = computeEntryCodeTimes(schedule, getLockTimezone());
                bleAgent.setCredentialSchedule(slot, computeEntryCodeAccessType(schedule), times.first, times.second, (resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending schedule", error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        if (payload.has("type") && payload.has("start") && payload.has("end")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new BluetoothMessagingException(
                                    "Error - unable to parse %s", payload));
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Installs a new PIN in three steps chained with andThen; each starts only after the previous
     * one completes. First the code is set, and the echoed keyCode must equal the PIN. Then the
     * schedule is set, and the reply must echo type, start and end. Finally the PIN is committed
     * to its slot, which must answer COMM_SUCCESS. Any failure stops the chain.
     */
    public Completable sendSetNewEntryCode(final Credential newCode) {
        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Completable.error(newNotConnectedException());
        }

        return Completable.create(emitter -> {
            agent.setKeyCode(newCode.getPin(), (resp, error) -> {
                if (error != null) {
                    LOG.a("Error sending KEYCODE_SET", error);
                    emitter.onError(error);
                    return;
                }

                try {
                    JSONObject payload = resp.getJSONObject("payload");
                    if (TextUtils.equals(newCode.getPin(), payload.getString("keyCode"))) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(new BluetoothMessagingException("Error - %s and %s " +
                                        "don't " + "match!",
                                payload.getString("keyCode"), newCode.getPin()));
                    }
                } catch (JSONException e) {
                    emitter.onError(e);
                }
            });
        }).andThen(Completable.create(emitter -> {
            EntryCodeSchedule schedule = newCode.getSchedule();
            Pair<Integer, Integer> times = computeEntryCodeTimes(schedule, getLockTimezone());
            // CMD_KEYCODE_ACCESS: the keypad schedule command (its reply echoes type, start and end).
            agent.setKeyCodeSchedule(computeEntryCodeAccessType(schedule),
                    times.first, times.second, (response, error) -> {
                        if (error != null) {
                            LOG.a("Error sending CMD_KEYCODE_ACCESS", error);
                            emitter.onError(error);
                            return;

                        }
                        try {
                            JSONObject payload = response.getJSONObject("payload");
                            if (payload.has("type") && payload.has("start") && payload.has("end")) {
                                emitter.onComplete();

                            } else {
                                emitter.onError(new BluetoothMessagingException(
                                        "Error - unable to parse %s", payload));
                            }
                        } catch (JSONException e) {
                            emitter.onError(e);
                        }

                    });
        })).andThen(Completable.create(emitter -> agent.commitKeyCode(newCode.getPin(),
                newCode.getSlot(),
                (resp, error) -> {
                    if (error != null) {
                        LOG.a("Error sending CMD_KEYCODE_COMMIT",
                                error);
                        emitter.onError(error);
                        return;
                    }

                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        if (TextUtils.equals(payload.getString("error"), "COMM_SUCCESS")) {
                            emitter.onComplete();
                        } else {
                            emitter.onError(
                                    new BluetoothMessagingException("Error - unable to parse" +
                                            " %s",
                                            payload));
                        }
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }

                })));
    }

    /**
     * Blocks on the agent, hence the worker-thread annotation. A missing connection and any errors
     * are only logged.
     */
    @WorkerThread
    public void sendSetTimeZoneOffsetAndWait(AugustAPIClient.TimezoneOffsets offsets) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            LOG.a("Need a bluetooth connection to set timezone", newNotConnectedException());
            return;
        }

        try {
            agent.setTimeZoneOffsets(offsets.timeZoneOffsetInitial, offsets.timeZoneOffsetTransition1,
                    offsets.timeZoneOffsetTransition2, offsets.transitionTime1,
                    offsets.transitionTime2);
        } catch (BluetoothException | InterruptedException e) {
            LOG.a("Error set timezone over bluetooth", e);
        }
    }

    /**
     * Turns a getUnityParams or setUnityParams object into an EnumMap. Keys that map to no
     * DeviceParameter or to UNDEFINED are skipped, as are entries whose error is above 0. Values
     * are cast to short, so 40000 would be stored as -25536.
     */
    private static Map<DeviceParameter, Short> parseUnityJson(JSONObject jsonObj)
            throws JSONException {
        Map<DeviceParameter, Short> settings = new EnumMap<>(DeviceParameter.class);
        Iterator<String> it = jsonObj.keys();
        while (it.hasNext()) {
            String entry = it.next();
            DeviceParameter setting = DeviceParameter.fromString(entry);
            if (setting == null || setting == DeviceParameter.UNDEFINED) {
                LOG.f("Error - got an undefined key ");
                continue;
            }
            JSONObject value = jsonObj.getJSONObject(entry);
            if (value.optInt("error", 0) > 0) {
                LOG.f("Unity Key had error value!");
                continue;
            }

            settings.put(setting, (short) value.getInt("value"));
        }
        return settings;
    }

    /**
     * ZWave command 1 enables and 0 disables; the Single emits the response's success flag.
     */
    public Single<Boolean> sendSetZWaveEnabled(boolean enabled) {
        return sendZWaveCommand(enabled ? 1 : 0)
                .map(ZWaveCommandResponse::isSuccess);
    }

    /**
     * Sends ZWave command 5 and emits the response's success flag.
     */
    public Single<Boolean> sendSetZWaveHardReset() {
        return sendZWaveCommand(5)
                .map(ZWaveCommandResponse::isSuccess);
    }

    /**
     * Sends ZWave command 3 and emits the response's success flag.
     */
    public Single<Boolean> sendSetZWaveLearnMode() {
        return sendZWaveCommand(3)
                .map(ZWaveCommandResponse::isSuccess);
    }

    /**
     * Factory-resets the host lock; the Single succeeds once the agent answers without error.
     */
    public Single<Boolean> sendUnityHostFactoryReset() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.unityHostFactoryReset((response, error) -> {
                    if (error != null) {
                        LOG.a("Error factory resetting Unity host lock over bluetooth", error);
                        emitter.onError(error);
                        return;
                    }
                    emitter.onSuccess(true);
                });
            } catch (BluetoothException e) {
                LOG.a("Error factory resetting host lock over bluetooth", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Deletes a credential by type and index. The Single succeeds only for COMM_SUCCESS; other
     * codes become CredentialException.Failed.
     */
    public Single<Boolean> sendUnregisterCredential(final int type, final int index) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.deleteCredential(type, index, (response, error) -> {
                    if (error != null) {
                        LOG.a("Error when sending send unregister CredentialCommand - ", error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = response.getJSONObject("payload");
                        if (payload.getString("error").equals("COMM_SUCCESS")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new CredentialException.Failed("send ble command got error "));
                        }
                    } catch (JSONException e) {
                        LOG.a("Error parsing 'UnregisterCredentialCommand' response data - ", e);
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Null clears the action and zeroes the timestamp. Otherwise the action is stored with the
     * current time, which starts the 7-second window in getLockStatus.
     */
    private void setPendingLockAction(@Nullable LockActionType actionType) {
        if (actionType == null) {
            pendingLockAction = null;
            pendingLockActionTimestamp = 0L;
        } else {
            pendingLockAction = actionType;
            pendingLockActionTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Plain assignment; callers add or remove this lock as the agent's listener themselves.
     */
    public void setBleAgent(LockBleAgent givenBleAgent) {
        LOG.g("setBleAgent({}) {}", givenBleAgent, identifier);
        bleAgent = givenBleAgent;
    }

    /**
     * Lazy non-null accessors that addUser uses.
     */
    @NonNull
    private Set<User.UserInfo> ownersSet() {
        if (owners == null) {
            owners = new HashSet<>();
        }

        return owners;
    }

    @NonNull
    private Set<User.UserInfo> guestsSet() {
        if (guests == null) {
            guests = new HashSet<>();
        }

        return guests;
    }

    @NonNull
    private Set<User.UserInfo> managedSet() {
        if (managed == null) {
            managed = new HashSet<>();
        }

        return managed;
    }

    /**
     * Writes KPD_PINH and then KPD_PINL from parametersToSet, one after the other. Once both
     * succeed, their keys are removed, the remaining parameters are sent to the server, and the
     * lock is saved. Missing values fail the Completable, and a null map throws inside the try,
     * which also fails it.
     */
    @Deprecated
    public Completable setPinHighAndPinLowParams() {

        return Completable.create(emitter -> {
            try {
                Long pinh = parametersToSet.get(AUG_PARAM_KPD_PINH);
                Long pinl = parametersToSet.get(AUG_PARAM_KPD_PINL);

                if (pinh != null && pinl != null) {
                    emitter.setDisposable(setParameterOverBLE("KPD_PINH", pinh.intValue())
                            .flatMap(r -> setParameterOverBLE("KPD_PINL", pinl.intValue()))
                            .doOnSuccess(r -> {
                                clearParameterToSet(AUG_PARAM_KPD_PINH);
                                clearParameterToSet(AUG_PARAM_KPD_PINL);
                                AugustAPIClient.updateDoorbellTimes(getID(), parametersToSet);
                                lockRepository.writeLockToDB(this);
                            })
                            .subscribe(r -> emitter.onComplete(), emitter::onError));
                } else {
                    emitter.onError(
                            new Exception("pinh or pinl params where not provided by server"));
                }
            } catch (Throwable t) {
                emitter.onError(t);
            }
        });
    }

    /**
     * Reads the auto-lock setting and caches it in autoLockDurationSeconds. The Single fails when
     * the reply is null or cannot be parsed. An error that arrives together with a reply is
     * ignored, and the reply is parsed.
     */
    public Single<Pair<Boolean, Integer>> getAutoLockDurationRx() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.getAutoLockSettings((response, error) -> {
                    if (response == null) {
                        emitter.onError(error);
                        return;
                    }
                    Pair<Boolean, Integer> duration;
                    try {
                        JSONObject payload = response.getJSONObject("payload");
                        int secondsAfterUnlock = payload.getInt("secondsAfterUnlock");
                        duration = autoLockDurationSeconds = Pair.create(payload.getBoolean("instantEnabled"), secondsAfterUnlock);
                    } catch (JSONException e) {
                        emitter.onError(e);
                        return;
                    }
                    emitter.onSuccess(duration);
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    @Nullable
    public Pair<Boolean, Integer> getAutoLockSetting() {
        return autoLockDurationSeconds;
    }

    /**
     * Caches the requested setting and notifies subscribers before sending, even when there is no
     * agent. Door-sense awareness is sent only when the capabilities report door sense. On success
     * the Single emits autoLockDurationSeconds as it stands when the reply arrives.
     */
    public Single<Pair<Boolean, Integer>> setAutoLockDurationRx(final int lockDelaySeconds, final boolean isOpenSenseAware) {
        autoLockDurationSeconds = Pair.create(isOpenSenseAware, lockDelaySeconds);
        updateLockStateSubscribers();
        LockCapabilities cap = getCapabilities();
        boolean doorSenseEnabled = cap != null && cap.getDoorSense() && isOpenSenseAware;

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.setAutoLockDuration(lockDelaySeconds, doorSenseEnabled, (response, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                    } else {
                        emitter.onSuccess(autoLockDurationSeconds);
                    }
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Writes UNITY_PARAM_HAND_LOCK as 1 or 0.
     */
    public Single<Boolean> setHanding(boolean enableHand) {
        return setParameterOverBLE(
                "UNITY_PARAM_HAND_LOCK",
                enableHand ? Lock.AUG_PARAM_ENABLE_HANDING_LOCK_ENABLE :
                        Lock.AUG_PARAM_ENABLE_HANDING_LOCK_DISABLE)
                .map(r -> r.getInt("value") == Lock.AUG_PARAM_ENABLE_SUCCESS);
    }

    public void setHostHardwareID(String hostHardwareID) {
        this.hostHardwareID = hostHardwareID;
    }

    @Override
    public void setID(String id) {
        this.identifier = id;
    }

    /**
     * A non-null keypad replaces the field. A null keypad deletes the keypad capabilities stored
     * under the given serial and leaves the field as it was.
     */
    public void setKeypad(@Nullable Keypad keypad, String lockSerialNumber) {

        if (keypad == null) {
            keypadCapabilitiesRepository.deleteKeypadCapabilities(lockSerialNumber);
        } else {
            this.keypad = keypad;
        }
    }

    public Single<Boolean> setKeypadBackLightEnabled(boolean keypadBacklightEnabled) {
        audioEnabled = keypadBacklightEnabled;
        return setParameterOverBLE(
                "ENABLE_KEY_BACKLIGHT",
                keypadBacklightEnabled ? Lock.AUG_PARAM_ENABLE_KEY_BACKLIGHT_ENABLE :
                        Lock.AUG_PARAM_ENABLE_KEY_BACKLIGHT_DISABLE)
                .map(r -> r.getInt("value") == Lock.AUG_PARAM_ENABLE_SUCCESS);
    }

    /**
     * Writes ENABLE_KEY_UNLOCK as 1 or 0.
     */
    public Single<Boolean> setKeypadEnabled(boolean keypadBacklightEnabled) {
        audioEnabled = keypadBacklightEnabled;
        return setParameterOverBLE(
                "ENABLE_KEY_UNLOCK",
                keypadBacklightEnabled ? Lock.AUG_PARAM_ENABLE_KEY_UNLOCK_ENABLE :
                        Lock.AUG_PARAM_ENABLE_KEY_UNLOCK_DISABLE)
                .map(r -> r.getInt("value") == Lock.AUG_PARAM_ENABLE_SUCCESS);
    }

    /**
     * Stores the address upper-cased, then notifies subscribers; the address must not be null.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress.toUpperCase();
        updateLockStateSubscribers();
    }

    /**
     * Sets a master code in a two-byte slot. onSuccess is called only when the echoed keyCode
     * equals the code that was sent.
     */
    public void setMasterCode(final String code, final int slot, final Callback cb) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            cb.onFail(newNotConnectedException());
            return;
        }

        try {
            agent.setKeyCodeTwoByteSlot(code, slot, (resp, error) -> {
                if (error != null) {
                    LOG.a("Error sending KEYCODE_SET", error);
                    cb.onFail(error);
                    return;
                }
                try {
                    JSONObject payload = resp.getJSONObject("payload");
                    if (TextUtils.equals(code, payload.getString("keyCode"))) {
                        cb.onSuccess();
                    } else {
                        cb.onFail(new BluetoothMessagingException("Error - the input and " +
                                "output of the master code don't match!"));
                    }
                } catch (JSONException e) {
                    cb.onFail(e);
                }
            });
        } catch (BluetoothException e) {
            cb.onFail(e);
        }
    }

    /**
     * Sends a schedule for the master code slot, taking both the access type and the times from a
     * freshly built EntryCodeSchedule. Success requires the reply to echo type, start and end.
     */
    public void setMasterCodeSchedule(int slot, final Callback cb) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            cb.onFail(newNotConnectedException());
            return;
        }
        int accessType = computeEntryCodeAccessType(new EntryCodeSchedule());

        try {
            Pair<Integer, Integer> times = computeEntryCodeTimes(new EntryCodeSchedule(), getLockTimezone());

            agent.setMasterCodeSchedule(slot, accessType, times.first, times.second, (response, error) -> {
                if (error != null) {
                    LOG.a("Error sending CMD_KEYCODE_ACCESS", error);
                    cb.onFail(error);
                    return;
                }

                try {
                    JSONObject payload = response.getJSONObject("payload");
                    if (payload.has("type") && payload.has("start") && payload.has("end")) {
                        cb.onSuccess();
                    } else {
                        cb.onFail(new BluetoothMessagingException("Error - unable to parse payload"));
                    }
                } catch (JSONException e) {
                    cb.onFail(e);
                }
            });
        } catch (BluetoothException e) {
            cb.onFail(e);
        }
    }


    @Override
    public void setName(String name) {
        LockName = name;
        updateLockStateSubscribers();
    }

    /**
     * Sends the output configuration synchronously; the Single succeeds once the call returns.
     */
    @WorkerThread
    public Single<Boolean> setOutputConfig(int line, int on_invert, int off_invert) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.setOutputConfig(line, on_invert, off_invert);
                emitter.onSuccess(true);
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Clears an I/O configuration; the Single succeeds once the call returns.
     */
    public Single<Boolean> clearIoConfig(int line, int config) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                agent.clearIoConfig(line, config);
                emitter.onSuccess(true);
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Writes one named parameter and emits the reply's payload object; callers read its "value"
     * field.
     */
    public Single<JSONObject> setParameterOverBLE(String parameterName, int parameterValue) {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.setParameter(parameterName, parameterValue, (resp, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                        return;
                    }

                    try {
                        emitter.onSuccess(resp.getJSONObject("payload"));
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    @Override
    public void setSerial(String serialNumber) {
        this.serialNumber = serialNumber;
        updateLockStateSubscribers();
    }

    @Override
    public String toString() {
        return "(" + identifier + ")";
    }

    /**
     * Blocking clock check. For example, a phone time of 1,700,000,000 s and a lock RTC of
     * 1,700,000,090 s give a diff of 90, above 60, so the lock is set to phone time and both
     * values are sent to the server. If the RTC read fails, lockClock stays 0, the diff equals
     * minus the epoch, and the clock is rewritten.
     */
    @WorkerThread
    public void updateClock() {
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            LOG.a("Need a bluetooth connection to update lock", newNotConnectedException());
            return;
        }

        long lockClock = 0;

        try {
            lockClock = ((Integer) agent.getStatusValue("RTC")).intValue();
        } catch (BluetoothException | InterruptedException e) {
            e.printStackTrace();
        }

        LOG.s("Clock on peripheral is {}", new Date(lockClock * 1000));

        long epoch = (System.currentTimeMillis() / 1000L);
        long diff = lockClock - epoch;

        LOG.s("RTC clock on the peripheral is off by {} seconds relative to this phone", diff);

        if (Math.abs(diff) > ALLOWABLE_RTC_ERROR_SECS) {
            try {
                agent.setRtc(epoch);
                AugustAPIClient.updateTimes(agent.getTransport().getLockId(), lockClock,
                        epoch);
            } catch (BluetoothException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends productID and productTypeID (taken from productGroup) to the server. hostLockInfo is
     * stored locally only when the server reports success.
     */
    public Single<Boolean> updateHostLockInfo(DeviceVersionInfo hostLockInfo) {

        return Single.fromCallable(() -> {
            JsonObject newLockFields = new JsonObject();
            newLockFields.addProperty("productID", hostLockInfo.productId);
            newLockFields.addProperty("productTypeID", hostLockInfo.productGroup);
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("hostLockInfo", newLockFields);
            return jsonObject;
        })
                .flatMap(jsonObject -> AugustAPIClient.updateLockSettings(this, jsonObject))
                .map(success -> {
                    if (success) {
                        this.unityHostInfo = hostLockInfo;
                    }
                    return success;
                });
    }

    /**
     * Bluetooth subscribers are fed first, then lockStateUpdates subscribers. Each side is skipped
     * when its processor does not exist.
     */
    public void updateLockStateSubscribers() {
        LOG.d("Updating subscribers for {}. Subject={}", this.serialNumber, this.lockUpdatesSubject);
        updateBleSubscribers();
        BehaviorProcessor<Lock> lockUpdatesSubject = this.lockUpdatesSubject;
        if (lockUpdatesSubject == null) {
            return;
        }

        lockUpdatesSubject.onNext(this);
    }

    /**
     * Syncs offline keys using the manager's current connection rather than bleAgent. It refreshes
     * the peripheral info and merges the lock fetched from the server. With an Admin session, it
     * deletes the keys in deletedKeys and loads the keys in createdKeys, telling the server each
     * time. After the first onError, the emitter ignores later onError and onComplete calls. A
     * non-Admin session fails with a RuntimeException.
     */
    @Deprecated
    public Completable updateOfflineKeys() {
        return Completable.create(emitter -> {
            try {
                LockBleAgent bleAgent = AugustBluetoothManager.getManager().getCurrentConnection();
                bleAgent.getLockInfo().updateFromConnection(bleAgent, getType(), getBluetoothCapabilities());
                update(AugustAPIClient.getLockBlocking(getID()));

                // The sets are copied, so removeKey and moveKey inside the loops do not change the
                // sets being iterated.
                Set<Key> createdKeys = new HashSet<>(getCreatedKeys());
                Set<Key> deletedKeys = new HashSet<>(getDeletedKeys());

                if (createdKeys.isEmpty() && deletedKeys.isEmpty()) {
                    LOG.s(
                            "There are no handshake keys that need to be updated on lock {}",
                            AugustUtils.asIdentity(getID())
                    );
                } else {
                    LOG.G(
                            "There are {} created keys and {} deleted keys that need to be " +
                                    "updated on lock {}",
                            createdKeys.size(),
                            deletedKeys.size(),
                            AugustUtils.asIdentity(getID())
                    );

                    AugustEncryption.PermissionLevel permissionLevel =
                            bleAgent.getSession().getConnectionStatus();

                    if (permissionLevel.equals(
                            AugustEncryption.PermissionLevel.Admin)) {
                        for (Key key : deletedKeys) {
                            bleAgent.deleteHandshakeKey(key.slot);
                            try {
                                AugustAPIClient.informOfflineKey(
                                        getID(), AugustAPIClient.deletedStatus, key);
                                removeKey(key, Key.DELETED_KEYS);
                            } catch (Exception e) {
                                LOG.p("Updating Offline keys failed with error", e);
                                emitter.onError(e);
                            }
                        }
                        for (Key key : new HashSet<>(createdKeys)) {
                            bleAgent.updateHandshakeKey(
                                    HexUtils.fromHex(key.key),
                                    key.slot);
                            try {
                                AugustAPIClient.informOfflineKey(
                                        getID(), AugustAPIClient.loadedStatus, key);

                                // Keys in slots 1 through 253 move to loadedKeys; keys in any
                                // other slot are dropped from createdKeys instead. So slot 5
                                // moves, while slot 254 is discarded.
                                if (key.slot > 0 && key.slot < 254) {
                                    moveKey(key, Key.CREATED_KEYS, Key.LOADED_KEYS);
                                } else {
                                    removeKey(key, Key.CREATED_KEYS);
                                }
                            } catch (Exception e) {
                                LOG.p("Updating Offline key failed with error. This could occur " +
                                        "if the key has already been loaded.", e);
                                emitter.onError(e);
                            }
                        }
                        // The key sets are saved once, after both loops have run.
                        lockRepository.writeLockToDB(this);
                    } else {
                        String errMessage = String.format(
                                "Could not update the offline keys because the " + "Bluetooth " +
                                        "connection has permission level %s" +
                                        "You'll" +
                                        " need to reconnect with an online key in order to update the offline keys.",
                                permissionLevel);
                        LOG.D(errMessage);
                        emitter.onError(new RuntimeException(errMessage));
                    }
                }
                emitter.onComplete();
            } catch (Throwable e) {
                LOG.a("Failed to update offline keys", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Pushes this lock to the openBLConnection streams, but only while someone is subscribed.
     */
    private void updateBleSubscribers() {
        LOG.y("Updating Bluetooth Subscribers. Subject={}", bluetoothUpdatesSubject);
        if (!hasBleSubscribers()) {
            return;
        }
        bluetoothUpdatesSubject.onNext(this);

    }

    /**
     * Reads one to four Unity parameters; any other count fails at once. The reply is parsed by
     * parseUnityJson and wrapped in UnitySettings. An error counts only when no reply came with
     * it.
     */
    public Single<UnitySettings> getUnitySettings(@NonNull @Size(max = 4,
                                                                                         min =
                                                                                                 1) Set<DeviceParameter> paramsToGet) {

        if (paramsToGet.size() < 1 || paramsToGet.size() > 4) {
            return Single.error(new IllegalArgumentException(
                    "Error - the array must contain [1,4] elements"));
        }

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        LOG.y("Requesting to load {} from the Unity module!", paramsToGet);

        return Single.<Map<DeviceParameter, Short>>create(emitter -> {
            try {
                agent.getUnityParameters(paramsToGet, (resp, error) -> {
                    if (error != null && resp == null) {
                        LOG.x("Error sending GetUnity command: {}", paramsToGet, error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        JSONObject jsonObj = payload.getJSONObject("getUnityParams");
                        emitter.onSuccess(parseUnityJson(jsonObj));
                    } catch (JSONException e) {
                        emitter.onError(new BluetoothMessagingException(
                                "error while parsing JSON: %s - %s",
                                paramsToGet, resp));
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        }).map(UnitySettings::new);
    }

    /**
     * Writes the selected parameters taken from settings, under the same one-to-four size rule. It
     * returns the values the lock echoes in setUnityParams.
     */
    public Single<UnitySettings> sendSetUnitySettings(@NonNull @Size(max = 4, min = 1) Set<DeviceParameter> paramsToSet,
                                                   UnitySettings settings) {

        if (paramsToSet.size() < 1 || paramsToSet.size() > 4) {
            return Single.error(new IllegalArgumentException(
                    "Error - the array must contain [1,4] elements"));
        }

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.<Map<DeviceParameter, Short>>create(emitter -> {
            Map<DeviceParameter, Short> values = settings.toParameterMap(paramsToSet);
            try {
                agent.setUnityParameters(values, (resp, error) -> {
                    if (error != null && resp == null) {
                        LOG.x("Error sending SetUnity command: {}", values, error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        JSONObject jsonObj = payload.getJSONObject("setUnityParams");
                        emitter.onSuccess(parseUnityJson(jsonObj));
                    } catch (JSONException e) {
                        emitter.onError(new BluetoothMessagingException(
                                "error while parsing JSON: %s - %s",
                                values, resp));
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        }).map(UnitySettings::new);
    }

    /**
     * Sends a numeric ZWave command. A missing payload fails with BluetoothMessagingException. A
     * payload result above 0 fails the Single unless ZWaveCommandResponse.isFlag16Set() is true,
     * in which case the response is still emitted.
     */
    private Single<ZWaveCommandResponse> sendZWaveCommand(int command) {

        @Nullable final String commandStr = Integer.toString(command);
        if (commandStr == null) {
            return Single.error(
                    new IllegalArgumentException(String.format(Locale.US,
                            "command (%s) is not a valid option")));
        }

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                LOG.y("Sending ZWave Command {}", commandStr);
                agent.sendZWaveCommand(command, (resp, error) -> {
                    if (error != null || resp == null) {
                        LOG.a("Error sending ZWave command", error);
                        emitter.onError(error);
                        return;
                    }

                    final JSONObject payload;
                    try {
                        payload = resp.getJSONObject("payload");
                    } catch (JSONException e) {
                        emitter.onError(
                                new BluetoothMessagingException("no payload in zwave cmd " +
                                        "response " +
                                        "%s - %s",
                                        command, resp));
                        return;
                    }

                    Exception zwaveErr = null;
                    if (payload.optInt("result") > 0) {
                        zwaveErr =
                                new BluetoothMessagingException("ZWave Command returned non-zero!");
                    }

                    ZWaveCommandResponse commandResponse = new ZWaveCommandResponse(payload);

                    if (zwaveErr != null && !commandResponse.isFlag16Set()) {
                        emitter.onError(zwaveErr);
                    } else {
                        emitter.onSuccess(commandResponse);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });


    }

    /**
     * Matches equals: the id decides, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return (identifier != null) ? identifier.hashCode() : 0;
    }

    /**
     * Reports a missing status time if no status arrived. The lock detaches only when the
     * disconnected agent is its current one, but subscribers are notified in both cases.
     */
    @Override
    public void onDisconnected(LockBleAgent lockBleAgent) {
        LOG.m("Bluetooth disconnected for {} Agent:{} Error:{}",
                AugustUtils.asIdentity(getID()), lockBleAgent, bluetoothConnectionError);
        trackIfStatusReceived();
        if (bleAgent == lockBleAgent) {
            lockBleAgent.removeListener(this);
            setBleAgent(null);
            pendingCommandCounter.set(0);
        }
        updateLockStateSubscribers();
    }

    /**
     * Processes the lock state before the door state. Each handler also notifies subscribers, so
     * one event produces three notifications.
     */
    @Override
    public void onDoorAndLockStateChanged(DoorState doorState2, ProtoLockState lockState2) {
        trackStatusReceived();
        updateLockStateSubscribers();
        LOG.m("{} updated door+lock state to {}|{}", AugustUtils.asIdentity(getID()), doorState2,
                lockState2);
        onLockStateChanged(lockState2);
        onDoorStateChanged(doorState2);
    }

    /**
     * Posts the door state to the server unless it is INIT.
     */
    @Override
    public void onDoorStateChanged(DoorState doorState2) {
        trackStatusReceived();
        updateLockStateSubscribers();
        LOG.d("{} updated door state to {}", AugustUtils.asIdentity(getID()), doorState2);
        if (doorState2 != DoorState.INIT) {
            AugustAPIClient.updateLockStatus(this)
                    .subscribe(() -> LOG.b("Updated door state on the server"),
                            e -> LOG.p("Failed to update door state", e));
        }
    }

    /**
     * Handles the result of a connection request. On success, it stores the agent, listens to it,
     * absorbs the first state, and asks for the door and lock state or the lock state alone. On
     * failure, it builds a retry that reconnects only while Bluetooth subscribers remain. The
     * retry is scheduled after 2 s on the main thread when another peripheral holds the
     * connection, after 1 s once a failing offline key is dropped, and not at all otherwise.
     */
    @Override
    public void onGetConnectionFinished(AugustBluetoothManager.BluetoothConnection conn, AugustBluetoothManager.ConnectionError error) {
        setBleAgent((conn instanceof LockBleAgent) ? (LockBleAgent) conn : null);
        this.bluetoothConnectionError = error;
        LOG.d("GetConnectionFinished. BleAgent:{}, Error:{}", bleAgent, error);

        LunaEvent event = new LunaEvent("Bluetooth Connection");

        if (bleAgent != null) {
            trackConnected();
            bleAgent.addListener(this);
            // A counter of 1 makes onLockStateChanged absorb the first stable state after
            // connecting instead of posting it to the server.
            pendingCommandCounter.set(1);
            final LockCapabilities cap = getCapabilities();
            if (cap != null && cap.getDoorSense()) {
                sendGetDoorAndLockState();
            } else {
                sendGetLockStatus();
            }
            event.put("Success", "Yes");
        } else {
            // Any previous retry is cancelled before a new runnable replaces it.
            if (shouldCancelRetryRunnable()) {
                cancelRetryRunnable();
            }
            bluetoothRetryRunnable = () -> {
                if (hasBleSubscribers()) {
                    LOG.b("We want ro start retry runnable");
                    // Fire and forget: the result reaches the lock's Bluetooth subscribers; a
                    // failure is only logged.
                    openBLConnection((User) null).subscribe(retried -> { }, retryError -> LOG.warn("Bluetooth retry failed", retryError));
                }
            };
            switch (error) {
                case BluetoothManagerState: {
                    LOG.b("Bluetooth is disabled. Not Retrying");
                    break;
                }
                case ConnectedToOtherPeripheral: {
                    TaskScheduler.postToMainThreadDelayed(bluetoothRetryRunnable, 2000L);
                    break;
                }
                // When the current user has an offline key, the failing key is removed from
                // loadedKeys, the lock is saved, and the connection is retried; the failure is
                // flagged for hadOfflineKeyFailure. Without an offline key, the error is only
                // logged.
                case AuthorizationFailed: {
                    if (hasHandshakeKeyFor(User.currentUser())) {
                        isBluetoothErrorOfflineKeyFailure = true;
                        LOG.b("Authorization failed, but the user was using an offline key. Removing the bad offline key and retrying.");
                        Key keyToRemove = handshakeKey(User.currentUser());
                        removeKey(keyToRemove, Key.LOADED_KEYS);
                        lockRepository.writeLockToDB(this);
                        LOG.y("Removing key {}, which failed to authorize", keyToRemove);
                        TaskScheduler.scheduleDelayed(bluetoothRetryRunnable, 1000L);
                        LunaEvent offlineKeyFailureEvent =
                                new LunaEvent("Offline Key Fail")
                                        .put("App Version", "26.12.0")
                                        .put("Key Slot", "" + keyToRemove.slot);
                        offlineKeyFailureEvent.send();
                        LOG.y("Offline Key Event: {}", offlineKeyFailureEvent);
                    } else {
                        LOG.y("Authorization failed with the server. User does not have access to {}",
                                AugustUtils.asIdentity(getID()));
                    }
                    break;
                }
                default: {
                    break;
                }
                case AndroidSdk:
                case BluetoothGattService:
                case Canceled: {
                    LOG.z("Reached a bluetooth error: {}, killing retry loop.", error);
                    break;
                }
            }
            event.put("Success", "No");
            event.put("Error", error.toString());
        }
        event.send();
        LOG.y("Answers Event Gathered: {}", event);
        updateLockStateSubscribers();
    }

    @Override
    public String onGetConnectionId() {
        return connectUuid;
    }

    /**
     * Notifies subscribers for every state. Only the stable states in acceptableLockStates are
     * posted to the server, and only when pendingCommandCounter is 0; otherwise the counter is
     * decremented.
     */
    @Override
    public void onLockStateChanged(ProtoLockState lockState2) {
        trackStatusReceived();
        updateLockStateSubscribers();
        LOG.d("{} updated lock state to {}", AugustUtils.asIdentity(getID()), lockState2);
        if (!acceptableLockStates.contains(lockState2)) {
            return;
        }
        if (pendingCommandCounter.get() == 0) {
            AugustAPIClient.updateLockStatus(this)
                    .subscribe(() -> LOG.b("Updated lock state on the server"),
                            e -> LOG.p("Failed to update lock state", e));
        } else {
            pendingCommandCounter.decrementAndGet();
        }
    }

    /**
     * The processor is created on the first call and seeded with this lock, so a new subscriber
     * receives the current lock at once.
     */
    public Flowable<Lock> lockStateUpdates() {
        if (lockUpdatesSubject == null) {
            lockUpdatesSubject = BehaviorProcessor.create();
            lockUpdatesSubject.onNext(this);
        }

        // Decompiled U0(1, SECONDS): at most one state per second; the first goes out at once and
        // the newest of a burst follows (a state stream must end on the latest state).
        return lockUpdatesSubject.throttleLatest(1L, TimeUnit.SECONDS);
    }

    /**
     * Removes the key, then adds it; the add happens even if the key was not in the source set.
     */
    public void moveKey(Key key, int fromKeySet, int toKeySet) {
        removeKey(key, fromKeySet);
        addKey(key, toKeySet);
    }

    /**
     * The local flag changes only after the server accepts the change.
     */
    public Single<Boolean> notifyServerOfZWaveEnabled(boolean enabled) {
        return lockRepository.setZWaveEnabled(this, enabled).doOnSuccess(b1 -> {
            zwaveEnabled = enabled;
        });
    }


    /**
     * Notifies subscribers for every manager state change. After Bluetooth was disabled or
     * connections were prohibited, reaching Idle_BluetoothEnabled requests a new connection, but
     * only while openBLConnection has subscribers.
     */
    @Override
    public void onBluetoothManagerStateChanged(AugustBluetoothManager.ConnectionState lastState,
                                               AugustBluetoothManager.ConnectionState newState) {
        LOG.d("Bluetooth Manager State Changed from {} to {}", lastState, newState);

        updateLockStateSubscribers();

        AugustBluetoothManager2 manager = AugustBluetoothManager.getManager();
        // reconnect once Bluetooth becomes usable again
        if (lastState == AugustBluetoothManager.ConnectionState.BluetoothDisabled ||
                lastState == AugustBluetoothManager.ConnectionState.ProhibitingConnections ||
                manager.getLastState() == AugustBluetoothManager.ConnectionState.ProhibitingConnections) {
            if (newState == AugustBluetoothManager.ConnectionState.Idle_BluetoothEnabled) {
                if (hasBleSubscribers()) {
                    LOG.C("Reconnecting to the lock now that Bluetooth has been re-enabled");
                    manager.getConnection2(identifier, new AugustBluetoothManager.GetConnectionOptions(
                            AugustBluetoothManager.ConnectionType.LOCK, getType(),
                            getBluetoothCapabilities()
                    ), this);
                }
            }
        }
    }

    /**
     * Connects as a lock, passing this lock's type and Bluetooth capabilities.
     */
    public Flowable<Lock> openBLConnection(@Nullable User user) {
        return openBLConnection(user, new AugustBluetoothManager.GetConnectionOptions(
                AugustBluetoothManager.ConnectionType.LOCK, getType(), getBluetoothCapabilities()));
    }

    /**
     * Nothing happens until subscription. Then the peripheral cache gets an entry for this lock if
     * needed, and the stream subscribes to the Bluetooth processor, which replays the latest lock.
     * Next, this lock registers with the manager and a connection is requested; results arrive via
     * onGetConnectionFinished and updateLockStateSubscribers. Disposing drops only the processor
     * subscription; the connection stays open until closeBLConnection. LATEST keeps only the
     * newest lock for slow consumers.
     */
    private Flowable<Lock> openBLConnection(@Nullable User user, final AugustBluetoothManager.GetConnectionOptions options) {
        LOG.y("openBLConnection for lock {}", identifier);
        if (user == null) {
            User.currentUser();
        }

        // Created and seeded here, so the first subscriber sees the lock before any connection
        // result arrives.
        if (bluetoothUpdatesSubject == null) {
            bluetoothUpdatesSubject = BehaviorProcessor.create();
            bluetoothUpdatesSubject.onNext(this);
        }

        return Flowable.create(emitter -> {
            if (PeripheralInfoCache.getInstance3().getLock(identifier) == null) {
                LockPeripheralInfo lockInfo = createLockInfo();
                PeripheralInfoCache.getInstance3().putPeripheralInfo(lockInfo);
            }

            try {
                emitter.setDisposable(bluetoothUpdatesSubject.subscribe(emitter::onNext));
            } catch (Exception e) {
                bluetoothUpdatesSubject.onError(e);
            }

            AugustBluetoothManager.getManager().addListener(this);
            LOG.s("Getting Bluetooth connection from openBLConnection Observable for lock {}",
                    AugustUtils.asIdentity(getID()));
            AugustBluetoothManager.getManager().getConnection2(identifier, options, this);
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Skipped while auto-unlock runs. Otherwise it resets the counter. With an agent, it releases
     * the connection after delay ms and detaches from the agent. Without one, it releases with the
     * manager's default delay and cancels any pending retry. In both cases, manager state
     * callbacks stop.
     */
    public void closeBLConnection(@IntRange(from = 0, to = 60000) int delay) {
        if (AutoUnlockNotifications.isAutoUnlockRunning()) {
            return;
        }
        LOG.y("closeBLConnection for lock {}", identifier);
        pendingCommandCounter.set(0);
        final LockBleAgent agent = bleAgent;
        if (agent != null) {
            AugustBluetoothManager.getManager().releaseConnection2(identifier, this,
                    delay);
            agent.removeListener(this);
            setBleAgent(null);

        } else {
            AugustBluetoothManager.getManager()
                    .releaseConnectionDefaultDelay(identifier, this);
            if (shouldCancelRetryRunnable()) {
                cancelRetryRunnable();
            }
        }
        AugustBluetoothManager.getManager().removeListener(this);
    }

    /**
     * Marks the connection time for the connect-to-status measurement.
     */
    private void trackConnected() {
        connectedTimeMills = System.currentTimeMillis();
    }

    /**
     * Reports the connect-to-first-status time once per connection. The first status after
     * trackConnected sends the elapsed milliseconds and resets the mark, so later statuses send
     * nothing.
     */
    private void trackStatusReceived() {
        if (connectedTimeMills > 0) {
            long spanFromPublishToReceipt = (System.currentTimeMillis() - connectedTimeMills);
            connectedTimeMills = 0;
            ScreenViewTracker.trackConnectToStatusTime(spanFromPublishToReceipt);
        }
    }

    /**
     * A disconnect before any status arrives is reported as -1.
     */
    private void trackIfStatusReceived() {
        if (connectedTimeMills > 0) {
            connectedTimeMills = 0;
            ScreenViewTracker.trackConnectToStatusTime(-1L);
        }
    }

    private boolean hasBleSubscribers() {
        return (bluetoothUpdatesSubject != null) && bluetoothUpdatesSubject.hasSubscribers();
    }


    /**
     * Battery warning mapped by Gson; the getters return "" and NONE instead of null.
     */
    public static class BatteryWarningPopup {

        @SerializedName("message")
        @Nullable
        public String message;

        @SerializedName("title")
        @Nullable
        public String title;

        @SerializedName("state")
        @Nullable
        private String state;

        @NonNull
        public String getMessage() {
            return this.message == null ? "" : this.message;
        }

        @NonNull
        public BatteryUserState getState() {
            return this.state != null ? BatteryUserState.getState(this.state) : BatteryUserState.NONE;
        }

        @NonNull
        public String getTitle() {
            return this.title == null ? "" : this.title;
        }

    }

    /**
     * Matching is case-insensitive: "low" and "LOW" both map to LOW, and every other string maps
     * to NONE.
     */
    public enum BatteryUserState {
        LOW,
        NONE;

        @SerializedName("state")
        String state;

        public BatteryUserState getState() {
            return getState(state);
        }

        public static BatteryUserState getState(String state) {
            if (state.equalsIgnoreCase("low")) {
                return LOW;
            } else {
                return NONE;
            }
        }
    }

    /**
     * Offline handshake key holding the owner's id, the key as hex text, and its lock slot. The
     * three constants select the set in addKey, removeKey and moveKey. There is no equals or
     * hashCode override, so sets treat each object as distinct.
     */
    public static class Key {
        public static final int CREATED_KEYS = 0;
        public static final int LOADED_KEYS = 1;
        public static final int DELETED_KEYS = 2;

        public String UserID;
        public String key;
        public int slot;

        public Key(String key) {
            this.key = key;
        }

        public Key() {
        }

        public Key(JsonObject jsonObj) {
            if (jsonObj.has("UserID")) {
                UserID = jsonObj.get("UserID").getAsString();
            }
            if (jsonObj.has("key")) {
                key = jsonObj.get("key").getAsString();
            }
            if (jsonObj.has("slot")) {
                slot = jsonObj.get("slot").getAsInt();
            }
        }

        public Key(OfflineKey key) {
            UserID = key.getUserID();
            this.key = key.getKey();
            this.slot = key.getSlot();
        }


        /**
         * Decodes this key's hex text with the static method below.
         */
        public byte[] handshakeKey() {
            return handshakeKey(key);
        }

        // converts a 32 character hex string into 16 bytes
        @NonNull
        public static byte[] handshakeKey(String keyHex) {
            // Any length other than 32 throws AssertionError. Each pair of characters forms one
            // byte, high nibble first: "0f" gives 15, and "ff" gives 255, which is stored as -1.
            final int len = keyHex.length();

            if (len != 32) {
                throw new AssertionError("Key is not 16 bit!");
            }

            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(keyHex.charAt(i), 16) << 4)
                        + Character.digit(keyHex.charAt(i + 1), 16));
            }
            return data;
        }

        /**
         * Sixteen bytes, the same length as a decoded handshake key, all set to zero.
         */
        public static byte[] zeroKey() {
            return new byte[16];
        }
    }

    /**
     * Result callback for the master-code commands; errors, including a missing connection, arrive
     * through onFail.
     */
    public interface Callback {
        void onSuccess();

        void onFail(Throwable error);
    }

    /**
     * toString gives the lower-case name. getState(String) matches case-insensitively, and null or
     * an unknown string becomes UNENROLLED. setModuleEnrollmentStatus stores the lower-case name,
     * so the value reads back unchanged.
     */
    public enum ModuleEnrollmentStatus {
        ENROLLED,
        UNENROLLED,
        PENDING;

        String state;

        @Override
        public String toString() {
            switch (this) {
                case ENROLLED:
                    return "enrolled";
                case UNENROLLED:
                    return "unenrolled";
                case PENDING:
                    return "pending";
                default:
                    throw new IllegalArgumentException();
            }
        }

        public ModuleEnrollmentStatus getState() {
            return getState(state);
        }

        public static ModuleEnrollmentStatus getState(String state) {
            if (state == null || state.equalsIgnoreCase("unenrolled")) {
                return UNENROLLED;
            } else if (state.equalsIgnoreCase("enrolled")) {
                return ENROLLED;
            } else if (state.equalsIgnoreCase("pending")) {
                return PENDING;
            } else {
                return UNENROLLED;
            }
        }
    }

    /**
     * Describe the role of the {@link User} for a specific {@link Lock}'s
     */
    public enum Role {
        OWNER,
        GUEST,
        MANAGED,
        UNKNOWN
    }
    @Nullable
    public MatterDeviceInfo getMatterDeviceInfo() {
        return matterDeviceInfo;
    }

    @Nullable
    public MatterEnrollmentInfo getMatterEnrollmentInfo() {
        return matterEnrollmentInfo;
    }

    /**
     * Reads the external module status. The Single carries the module type, this lock's id, and
     * whether the status is MODULE_STATUS_JOINED.
     */
    public Single<EnrollmentUpdater.EnrollmentUpdate> getModuleAndModuleState() {
        final LockBleAgent bleAgent = this.bleAgent;
        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                bleAgent.getExtModuleStatus((response, error) -> {
                    if (error != null) {
                        LOG.a("Error sending ExtModuleStatus command - ", error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        JSONObject payload = response.getJSONObject("payload");
                        String moduleType = payload.getString("moduleType");
                        String status = payload.getString("moduleStatus");
                        boolean enrolled = status.equals("MODULE_STATUS_JOINED");
                        EnrollmentUpdater.EnrollmentUpdate enrollmentUpdate = new EnrollmentUpdater.EnrollmentUpdate(moduleType,
                                getID(),
                                null, enrolled);
                        emitter.onSuccess(enrollmentUpdate);
                    } catch (JSONException e) {
                        LOG.a("Error parsing ModuleType  - ", e);
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Reads the external module serial from the reply payload.
     */
    public Single<String> getExternalModuleSerialNumber() {
        final LockBleAgent bleAgent = this.bleAgent;
        if (bleAgent == null) {
            return Single.error(newNotConnectedException());
        }
        return Single.create(emitter -> {
            try {
                bleAgent.getExtModuleSerial((response, error) -> {
                    if (error != null) {
                        LOG.a("Error sending ExtModuleSerial command - ", error);
                        emitter.onError(error);
                        return;
                    }
                    try {
                        emitter.onSuccess(response.getJSONObject("payload").getString("serial"));
                    } catch (JSONException e) {
                        LOG.a("Error parsing ModuleType  - ", e);
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Maps the stored string; null or unknown text reads as UNENROLLED.
     */
    @Nullable
    public ModuleEnrollmentStatus getModuleEnrollmentStatus() {
        return ModuleEnrollmentStatus.getState(moduleEnrollmentStatus);
    }

    /**
     * Stores the lower-case enum name, for example "pending".
     */
    public void setModuleEnrollmentStatus(ModuleEnrollmentStatus status) {
        moduleEnrollmentStatus = status.name().toLowerCase(java.util.Locale.ROOT);
    }

    @Nullable
    public String getModuleEnrollmentStatusString() {
        return moduleEnrollmentStatus;
    }

    @Nullable
    public String getRemoteOperateSecret() {
        return remoteOperateSecret;
    }

    @Nullable
    public boolean isAccessScheduleAllowed() {
        return accessScheduleAllowed;
    }

    public String getZwaveDSK() {
        return zwaveDSK;
    }

    public boolean getZwaveEnabled() {
        return zwaveEnabled;
    }

    /**
     * Requires the feature flag, the external fingerprint capability and an external keypad.
     */
    public boolean supportsAssociatedEntryCode() {
        return AppFeaturesModel.isPandoraFingerprintEnabled() && supportsExternalFingerprintCredential() && keypad != null;
    }

    /**
     * True with an external keypad or an integrated one.
     */
    public boolean supportsEntryCodes() {
        final LockCapabilities cap = getCapabilities();
        return keypad != null || (cap != null && cap.getIntegratedKeypad());
    }

    /**
     * The expression reduces to: the rtc capability, or a 400-series lock with a bridge. For
     * example, with rtc false, a 400-series lock and a bridge, the result is true.
     */
    public boolean supportsRTC() {
        final LockCapabilities caps = getCapabilities();
        return caps != null &&
                ((is400SeriesLock() && hasBridge()) && !caps.getRtc()
                        || caps.getRtc());
    }

    /**
     * Requires the external-modules flag and a non-empty supported module list. It reads the field
     * directly, so null capabilities are not logged here.
     */
    public boolean is400SeriesLock() {
        boolean supportExternalModules = AppFeaturesModel.isSupportsExternalModules();
        LockCapabilities capabilities = this.capabilities;
        return supportExternalModules && capabilities != null && !capabilities.getSupportedModules().isEmpty();
    }

    public boolean supportsRFIDOnlyAccess() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.getSupportsRFIDOnlyAccess();
    }

    public boolean supportsSchedulePerUser() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.getSupportsSchedulePerUser();
    }

    /**
     * True only when auto-close offers exactly one option and that option is INSTANT.
     */
    public boolean autoCloseIsInstantOnly() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getAutoClose() != null) && (cap.getAutoClose().size() == 1) && (cap
                .getAutoClose().contains(AutoCloseCapability.INSTANT));
    }

    /**
     * True only when auto-close offers a single option, TIMED.
     */
    public boolean autoCloseIsTimedOnly() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getAutoClose() != null) && (cap.getAutoClose().size() == 1) && (cap
                .getAutoClose().contains(AutoCloseCapability.TIMED));
    }

    public boolean supportsFingerPrint() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.getSupportsFingerprintCredential();
    }

    /**
     * Requires the capability, a 400-series lock and the invite flag.
     */
    public boolean supportsFingerprintOnlyAccess() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getSupportsFingerprintOnlyAccess()) && is400SeriesLock() &&
                AppFeaturesModel.isEnableInviteFingerprintOnly();
    }

    public boolean supportsPandoraFingerprintOnlyAccess() {
        return supportsPandoraExternalFingerprintCredential() && AppFeaturesModel.isEnableInvitePandoraFingerprintOnly();
    }

    public boolean supportsExternalFingerprintCredential() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.getSupportsExternalFingerprintCredential();
    }

    public boolean supportsFaceOnlyAccess() {
        LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getSupportsFaceOnlyAccess());
    }

    /**
     * Requires both the capability and the feature flag.
     */
    public boolean supportsFace() {
        LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getSupportsFaceCredential()) && AppFeaturesModel
                .isFaceCredentialEnabled();
    }

    public boolean supportsRFID() {
        final LockCapabilities cap = getCapabilities();
        return cap != null && cap.getSupportsRFIDCredential();
    }

    /**
     * Requires an integrated keypad as well as the capability.
     */
    public boolean supportsRFIDWithCode() {
        final LockCapabilities cap = getCapabilities();
        return (cap != null && cap.getIntegratedKeypad()) && cap.getSupportsRFIDWithCode();
    }

    /**
     * Logs a stack trace on every call while capabilities are null, then returns null.
     */
    @Nullable
    public LockCapabilities getCapabilities() {
        if (capabilities == null) {
            IllegalStateException illegalStateException =
                    new IllegalStateException("Silenced Capabilities Error; StackTrace Follows");
            LOG.x("Capabilities is null for this lock {}", AugustUtils.asIdentity(getID()),
                    illegalStateException);
        }
        return capabilities;
    }

    /**
     * Replaces capabilities with the repository's copy for this id, even when that copy is null. A
     * null result, or a missing repository, is reported to Crashlytics. The changed flag tells
     * whether a non-null value was lost.
     */
    private void setCapabilitiesFromTheDb() {
        if (lockCapabilitiesRepository != null) {
            boolean wasNull = capabilities == null;
            capabilities = lockCapabilitiesRepository.local().get(identifier);
            if (capabilities == null) {
                logError(String.format(Locale.US, "Lock capabilities inexplicably set to null" +
                        " (changed=%s)", !wasNull), true);
            }
        } else {
            logError(String.format("The lockCapabilitiesRepository is null. Are the " +
                    "capabilities also null? %s", capabilities != null), true);
        }
    }

    /**
     * Logs the message with an IllegalStateException and, when asked, also records the exception
     * in Crashlytics.
     */
    private void logError(String message, boolean reportToCrashlytics) {
        IllegalStateException exception = new IllegalStateException(message);
        LOG.a(message, exception);
        if (reportToCrashlytics) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * True only for a single INSTANT auto-lock option; getAutoLock is expected to be non-null.
     */
    public boolean autoLockIsInstantOnly() {
        LockCapabilities cap = getCapabilities();
        return (cap != null) && (cap.getAutoLock().size() == 1) && cap.getAutoLock()
                .contains(AutoLockCapability.INSTANT);
    }

    public boolean autoLockIsTimedOnly() {
        LockCapabilities cap = getCapabilities();
        return (cap != null) && (cap.getAutoLock().size() == 1) && cap.getAutoLock()
                .contains(AutoLockCapability.TIMED);
    }


    @Nullable
    public AugustBluetoothManager.ConnectionError getBluetoothConnectionError() {
        return bluetoothConnectionError;
    }

    /**
     * Packs the capability flags for the Bluetooth manager, sending non-standalone as the first
     * flag. Returns null when capabilities are not loaded.
     */
    public BluetoothCapabilities getBluetoothCapabilities() {

        final LockCapabilities cap = this.capabilities;
        if (cap != null && cap != null) {
            LockCapabilities caps = this.capabilities;
            return new BluetoothCapabilities(!caps.getStandalone(), caps.getDoorSense(),
                    caps.isFirstAugustLock(),
                    caps.getZwave(),
                    caps.getConcurrentBLE(),
                    caps.getSupportedProtocols().contains(SupportedHostLockProtocol.GNP),
                    caps.getChipPrimary(),
                    caps.getChipSecondary(),
                    caps.getChipTertiary(),
                    caps.getSupportsBluetoothMTUExchange(),
                    caps.getAutoLock()
            );
        } else {
            return null;
        }
    }

    /**
     * Returns this lock at once when an agent is attached. Otherwise it clears any old error and
     * opens a connection. A connection error becomes an IllegalStateException carrying the error's
     * name. The Single emits the first lock that has an agent, authorized or not.
     */
    public Single<Lock> getBluetoothConnectionOnce(final User user) {
        if (hasOpenBLConnection()) {
            return Single.just(this);
        }
        clearBluetoothConnectionError();
        return openBLConnection(user)
                .switchMap(lock -> {
                            if (getBluetoothConnectionError() != null) {
                                String errString =
                                        getBluetoothConnectionError().toString();
                                LOG.u("Failed to establish a bluetooth connection " +
                                        "due to error. Throwing error {} for " +
                                        "getBluetoothConnectionOnce", errString);
                                clearBluetoothConnectionError();
                                return Flowable.error(
                                        new IllegalStateException(errString));
                            }
                            return Flowable.just(lock);
                        }
                )
                // The first emission with an open agent (decompiled: Z0(predicate wrapper)).
                .filter(Lock::hasOpenBLConnection)
                .firstOrError();
    }

    /**
     * Resets the error and the offline-key flag together.
     */
    public void clearBluetoothConnectionError() {
        bluetoothConnectionError = null;
        isBluetoothErrorOfflineKeyFailure = false;
    }

    /**
     * Writes AUDIO_ENABLED and reports whether the lock echoes 1.
     */
    public Single<Boolean> setAudioEnabled(boolean enable) {
        audioEnabled = enable;
        return setParameterOverBLE("AUDIO_ENABLED", enable ? 1 : 0)
                .map(r -> r.getInt("value") == 1);
    }

    /**
     * Reads AUDIO_ENABLED and caches it. Any error is passed to errorLogger and reported as false,
     * so a failed read looks like disabled audio.
     */
    public Single<Boolean> getAudioEnabled() {
        return getParameterOverBLE("AUDIO_ENABLED")
                .map(resp -> {
                    int value = resp.getInt("value");
                    audioEnabled = value == 1;
                    return value == 1;
                })
                .doOnError(AugustAPIClient.errorLogger)
                .onErrorReturnItem(false);
    }


    /**
     * Clears the pin codes from the lock.
     *
     * @param switchKeys whether the server is informed after the pins were cleared.
     */
    public Single<Boolean> clearPinCodesRx(boolean switchKeys) {

        // flatMapCompletable runs the server step only after the Bluetooth clear succeeds, and
        // toSingle then emits true. An error in either step fails the Single.
        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
                    try {
                        agent.clearAllKeyCodes((resp, error) -> {

                            if (error != null) {
                                emitter.onError(error);
                                return;
                            }

                            emitter.onSuccess(true);
                        });

                    } catch (BluetoothException e) {
                        emitter.onError(e);
                    }
                }
        ).flatMapCompletable(aBoolean -> {

            LOG.y("PINs cleared from {}, informing server",
                    AugustUtils.asIdentity(getID()));

            if (switchKeys) {
                return AugustAPIClient.clearLockPin(this);
            } else {
                return Completable.complete();
            }
        }).toSingle(() -> {
            LOG.b("Cleared all pins!");
            return true;
        });
    }


    /**
     * Returns the timeout the lock echoes, or -1 on any error.
     */
    public Single<Integer> setBleInactivityTimeout(int timeoutInMinutes) {
        return setParameterOverBLE("BLE_INACTIVITY_TIMEOUT", timeoutInMinutes)
                .map(r -> r.getInt("value"))
                .onErrorReturn(e -> -1);
    }

    /**
     * SHABBAT_MODE_ENABLED reads as true only for value 1.
     */
    public Single<Boolean> getShabbatModeEnabled() {
        return getParameterOverBLE("SHABBAT_MODE_ENABLED")
                .map(r -> r.getInt("value") == 1);
    }

    public Single<Boolean> setShabbatModeEnabled(boolean enable) {
        return setParameterOverBLE("SHABBAT_MODE_ENABLED", enable ? 1 : 0)
                .map(r -> r.getInt("value") == 1);
    }

    /**
     * Reads CURRENT_ANGLE; returns -1 when the value is missing.
     */
    public Single<Integer> getCurrentAngleRx() {
        return sendGetBLEStatus("CURRENT_ANGLE")
                .map(r -> {
                    try {
                        return r.getInt("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return -1;
                });
    }

    /**
     * Generic status read that emits the reply payload.
     */
    private Single<JSONObject> sendGetBLEStatus(String procedure) {

        final LockBleAgent agent = bleAgent;

        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.requestStatus(procedure, (resp, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                        return;
                    }

                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        emitter.onSuccess(payload);
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Generic parameter read that emits the reply payload.
     */
    public Single<JSONObject> getParameterOverBLE(String parameterName) {

        final LockBleAgent agent = bleAgent;
        if (agent == null) {
            return Single.error(newNotConnectedException());
        }

        return Single.create(emitter -> {
            try {
                agent.getParameter(parameterName, (resp, error) -> {
                    if (error != null) {
                        emitter.onError(error);
                        return;
                    }
                    try {
                        emitter.onSuccess(resp.getJSONObject("payload"));
                    } catch (JSONException e) {
                        emitter.onError(e);
                    }
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }


    /**
     * Turns the connection and lock state into one UI status. Without a stored agent, a manager
     * connection for this id is adopted and listened to, unless it is Disabled or, with the
     * enhanced flag on, still connecting. With an agent, a pending action younger than 7 seconds
     * wins; otherwise the reported lock state maps to a status, and no reported state means
     * CONNECTED. Without any agent, the manager state and the last connection error decide.
     */
    public LockStatus getLockStatus() {
        LockBleAgent agent = bleAgent;
        LockStatus lockStatus = null;
        if (agent == null) {
            agent =
                    AugustBluetoothManager.getManager().getConnectionById(identifier);
            if (agent != null) {
                ConnectionState4 agentState = agent.getSession().getState();
                // For example, an agent in Connecting is adopted when the flag is off but ignored
                // when the flag is on.
                if (agentState == ConnectionState4.Disabled ||
                        (!isNotConnecting(agentState) &&
                                isEnhancedLockCircleLogicEnabled())) {
                    agent = null;
                } else {
                    agent.addListener(this);
                    setBleAgent(agent);
                }
            }
        }

        if (agent != null) {
            ProtoLockState protoLockState = agent.getLockState();
            // For example, a LOCK sent 3,000 ms ago shows LOCKING; after 8,000 ms, the lock's own
            // state is used instead.
            if (pendingLockAction != null &&
                    ((System.currentTimeMillis() - pendingLockActionTimestamp) < 7000)) {
                switch (pendingLockAction) {
                    case SECURE:
                        lockStatus = LockStatus.SECUREING;
                        break;
                    case LOCK:
                        lockStatus = LockStatus.LOCKING;
                        break;
                    case UNLOCK:
                        if (ProtoLockState.Passageing.equals(protoLockState)) {
                            lockStatus = LockStatus.PASSAGEING;
                        } else {
                            lockStatus = LockStatus.UNLOCKING;
                        }
                        break;
                    default:
                        LOG.u("Unrecognized lock action {} inside getLockStatus", pendingLockAction);
                        break;
                }
            }

            if (lockStatus == null && protoLockState != null) {
                switch (protoLockState) {
                    case Calibrating:
                        lockStatus = LockStatus.CONNECTED;
                        break;

                    // Init means calibration is needed on standalone locks and a key exchange on
                    // all others.
                    case Init:
                        LockCapabilities cap = getCapabilities();
                        if (cap != null && cap.getStandalone()) {
                            lockStatus = LockStatus.NEEDS_CALIBRATION;
                        } else {
                            lockStatus = LockStatus.NEEDS_KEY_EXCHANGE;
                        }
                        break;

                    case Locking:
                        lockStatus = LockStatus.LOCKING;
                        break;

                    case Locked:
                        lockStatus = LockStatus.LOCKED;
                        break;

                    case Unlocking:
                        lockStatus = LockStatus.UNLOCKING;
                        break;

                    case Unlocked:
                        lockStatus = LockStatus.UNLOCKED;
                        break;
                    case Secure:
                        lockStatus = LockStatus.SECURE;
                        break;
                    case Secureing:
                        lockStatus = LockStatus.SECUREING;
                        break;
                    case Passageing:
                        lockStatus = LockStatus.PASSAGEING;
                        break;
                    case UnknownStaticPosition:
                        lockStatus = LockStatus.AMBIGUOUS_POSITION;
                        break;
                    case Unrecognized:
                        lockStatus = LockStatus.UNKNOWN;
                        break;
                    case NoMasterCode:
                        lockStatus = LockStatus.NO_MASTER_CODE;
                        break;
                    case NotHanded:
                        lockStatus = LockStatus.NOT_HANDED;
                        break;
                    case ShabbatMode:
                        lockStatus = LockStatus.SHABBAT_MODE;
                        break;
                    default:
                        LOG.u("Unrecognized LockState {} inside Lock.getLockStatus", protoLockState);
                        lockStatus = LockStatus.UNKNOWN;
                        break;
                }
            }

            // When no state has been reported, CONNECTED overrides any pending-action status.
            if (protoLockState == null) {
                lockStatus = LockStatus.CONNECTED;
            }
        } else {
            // No agent: the manager state decides, and in Idle_BluetoothEnabled the last
            // connection error, if any, selects the failure status.
            AugustBluetoothManager.ConnectionState state = AugustBluetoothManager.getManager().getState();
            switch (state) {
                case BluetoothDisabled:
                    lockStatus = LockStatus.FAILED_BLUETOOTH_DISABLED;
                    break;
                case ProhibitingConnections:
                    lockStatus = LockStatus.LOCK_IN_USE;
                    break;
                case Idle_BluetoothEnabled:
                    if (bluetoothConnectionError != null) {
                        LOG.d("Lock {} has error {}", AugustUtils.asIdentity(getID()),
                                bluetoothConnectionError);
                        switch (bluetoothConnectionError) {
                            case BluetoothManagerState:
                                switch (AugustBluetoothManager.getManager().getState()) {
                                    case BluetoothDisabled:
                                        lockStatus = LockStatus.FAILED_BLUETOOTH_DISABLED;
                                        break;
                                    case ProhibitingConnections:
                                        lockStatus = LockStatus.LOCK_IN_USE;
                                        break;
                                    default:
                                        lockStatus = LockStatus.FAILED_BLUETOOTH_ERROR;
                                        break;
                                }
                                break;
                            case ConnectedToOtherPeripheral:
                                lockStatus = LockStatus.LOCK_IN_USE;
                                break;
                            case OutOfRange:
                                lockStatus = LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE;
                                break;
                            case AuthorizationFailed:
                                lockStatus = LockStatus.FAILED_NOT_AUTHORIZED;
                                break;
                            case AndroidSdk:
                                // fall through
                            case BluetoothGattService:
                                lockStatus = LockStatus.FAILED_BLUETOOTH_ERROR;
                                break;
                            case Canceled:
                                lockStatus = LockStatus.CANCELED;
                                break;
                             default:
                                 LOG.u("Unrecognized GetConnectionError {} inside Lock.getLockStatus", bluetoothConnectionError);
                                lockStatus = LockStatus.FAILED_GENERIC;
                                break;
                        }
                    } else {
                        lockStatus = LockStatus.IDLE_BLUETOOTH_ENABLE;
                    }
                    break;
                // The cases below name the SDK connection phases this switch was written against;
                // they are AugustBluetoothManager.ConnectionState's phases of the same meaning
                // (the failure phases it lacks fall to the default, FAILED_BLUETOOTH_ERROR).
                case Uninitialized:
                    lockStatus = LockStatus.UNKNOWN;
                    break;
                case Scanning_AllLocks:
                case Scanning_AllKeypads:
                case Scanning_ForLockId:
                case Scanning_ForKeypadSerial:
                case Connecting:
                case Connected_Discovering:
                case Connected_StartingInitializationTask:
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                    lockStatus = LockStatus.CONNECTING;
                    break;
                case Connected_Authorizing:
                    lockStatus = LockStatus.AUTHORIZING;
                    break;
                case Connected_Authorized:
                    lockStatus = LockStatus.CONNECTED;
                    break;
                case Disconnecting:
                    lockStatus = LockStatus.LOCK_IN_USE;
                    break;
                 default:
                     LOG.u("Unrecognized BluetoothManager.State {} inside Lock.getLockStatus", state);
                    lockStatus = LockStatus.FAILED_BLUETOOTH_ERROR;
                    break;
            }
        }

        return lockStatus;
    }


    /**
     * Two result codes count as success.
     */
    private boolean isSendLockActionSuccess(OperateResult operateResult) {
        return operateResult.result.equals("SUCCESS_NO_ISSUES")
                || operateResult.result.equals("SUCCESS_NEEDS_CALIBRATION");
    }

    /**
     * False while Connecting or Initializing.
     */
    private boolean isNotConnecting(ConnectionState4 agentState) {
        return agentState != ConnectionState4.Connecting && agentState != ConnectionState4.Initializing;
    }

    // the feature flag is read once and cached
    private boolean isEnhancedLockCircleLogicEnabled() {
        if (enhancedLockCircleLogic == null) {
            enhancedLockCircleLogic = appFeatures.get(FeatureFlags.INSTANCE.getEnhancedLockCircleLogic());
        }
        return enhancedLockCircleLogic;
    }


    /**
     * Describes the logical state of the lock.
     */
    public enum LockStatus {

        UNKNOWN,
        IDLE_BLUETOOTH_ENABLE,

        FETCHING_STATUS,
        CONNECTING,
        LOCK_IN_USE,
        AUTHORIZING,
        CONNECTED,

        LOCKED,

        PENDING_LOCKED,

        LOCKING,
        UNLOCKED,

        PENDING_UNLOCKED,
        UNLOCKING,

        NEEDS_CALIBRATION,
        NEEDS_KEY_EXCHANGE,

        AMBIGUOUS_POSITION,

        CANCELED,

        FAILED_GENERIC,

        FAILED_NOT_AUTHORIZED,


        FAILED_BLUETOOTH_OUT_OF_RANGE,

        FAILED_BLUETOOTH_DISABLED,

        FAILED_BLUETOOTH_ERROR,

        FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE,

        FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE,

        FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY,

        FAILED_BRIDGE_ERROR_LOCK_OVERHEATED,

        FAILED_BRIDGE_ERROR_LOCK_JAMMED,

        FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS,

        FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED,

        FAILED_BRIDGE_ERROR_LOCK_FAILURE,

        FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE,

        PENDING_SECURE,

        SECUREING,

        SECURE,

        PASSAGEING,

        NO_MASTER_CODE,

        NOT_HANDED,

        SHABBAT_MODE

    }

}
