/*
 * Models one keypad device: its server-side record, a Bluetooth session with it, parameter and
 * fingerprint commands, pairing with a lock, and firmware updates. openBLConnection reuses the
 * cached peripheral info, fetches a handshake key from the server when the cache lacks one, and
 * asks the shared Bluetooth manager for a connection. The callback stores the connection in
 * bluetoothConnection and registers this object as its listener. Command methods wrap one request
 * each in an Rx Single. They need that connection to be open first, because they call
 * bluetoothConnection directly. Lock setup, fingerprint registration and firmware installs keep
 * their emitters in fields, which the listener callbacks (state changes, OTA progress, OTA state)
 * later resolve, so the same object links a request to its asynchronous result. A firmware update
 * runs in one of two ways: over the main connection, or over a second OTA connection when the
 * server's capability data reports OTA version 2.
 */
package com.bradalia.luna.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustBluetoothManager2;
import com.bradalia.ble2.KeypadConnection;
import com.bradalia.ble2.KeypadFirmwareUpdateTask;
import com.bradalia.ble2.KeypadInfo;
import com.bradalia.ble2.KeypadOtaClient;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.luna.Luna;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.settings.MercurySetupActivity;
import com.bradalia.luna.utils.errors.FirmwareUpdateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;

import retrofit2.HttpException;

import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import io.reactivex.BackpressureStrategy;
import okio.BufferedSink;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.ConnectionState4;
import io.reactivex.disposables.Disposable;
import unnamed.BatteryLevel;
import io.reactivex.FlowableEmitter;
import unnamed.FirmwareUpdateErrorListener;
import unnamed.AppPreferences;
import com.tallevo.device.core.model.FirmwareVersion;
import io.reactivex.Flowable;
import com.google.gson.JsonObject;
import unnamed.KeypadPendingCommand;
import unnamed.DeviceType2;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import unnamed.OtaConnectionProvider;
import unnamed.OtaProgressCallback;
import unnamed.ProgressEvent;
import org.reactivestreams.Publisher;
import okhttp3.ResponseBody;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import okio.Okio;
import unnamed.TaskScheduler;

/**
 * Serves as the connection's KeypadListener, so keypad state and OTA events reach the on...
 * callbacks below. It is also passed as the FirmwareUpdateErrorListener to the version-2 firmware
 * installer.
 */
public class Keypad extends AugDevice implements KeypadConnection.KeypadListener, FirmwareUpdateErrorListener
{
    private static Logger4 LOG = LoggerProvider.getLogger(Keypad.class);

    public static final byte OFFLINE_KEY_SLOT = (byte)-1;
    public static final String EXTRAS_KEY = "com.bradalia.luna.keypad_extras_key";
    public static final String KEYPAD_DEVICE_TYPE = "keypad";
    public static final int OTA_VERSION_TWO = 2;

    /**
     * A non-null value means a connection was handed over by the manager. It is set only in the
     * openBLConnection callback and cleared by both close methods. Because it is transient,
     * serializers that honour the modifier skip it.
     */
    private transient KeypadConnection bluetoothConnection;

    /**
     * Pending fingerprint registration. It is kept here so onKeypadStateChanged can fail it when
     * the keypad reports AK_STATE_ERROR, and it is cleared whenever that registration ends.
     */
    private transient SingleEmitter<String> pandoraFingerprintSubscriber;
    /**
     * Receives firmware install progress as fractions from 0 to 1. It is set by installFirmware
     * and fed by onKeypadOtaProgress (version 1) and ProgressListener (version 2). It is cleared
     * once completion has been emitted.
     */
    private transient FlowableEmitter<Float> otaProgressSubscriber;
    private transient KeypadConstants.AkState keypadState;
    private transient KeypadConstants.AkOtaState otaState;

    /**
     * Last reported install fraction. Both the version-1 callback and the version-2 listener write
     * it, and the delayed version-2 emission reads it back.
     */
    private transient float otaProgress;
    /**
     * Its non-null value marks a requested main connection. The same object is handed back to the
     * manager when releasing, so the manager can match the release to the request.
     */
    private transient AugustBluetoothManager.GetConnectionCallback getConnectionCallback;
    /**
     * Connection used for version-2 OTA transfers. It is set only by the openOtaConnection
     * callback and cleared by closeOtaV2Connection.
     */
    private transient KeypadOtaClient bluetoothOtaV2agent;

    private transient AugustBluetoothManager.GetConnectionCallback getOtaConnectionCallback;
    /**
     * Error from the last failed OTA connection attempt. It stays here until
     * clearOtaV2ConnectionErrorError is called, so the UI can read it after the Flowable has
     * failed.
     */
    private transient AugustBluetoothManager.ConnectionError otaV2ConnectionError;

    /**
     * Handle for the periodic no-op timer. scheduleKeepConnection replaces it, and
     * cancelKeepConnection disposes it.
     */
    private Disposable noOpIntervalsDisposable;
    /**
     * Pending lock setup. onKeypadStateChanged resolves it with true on AK_STATE_SETUP_COMPLETE or
     * false on AK_STATE_ERROR, then clears it.
     */
    private transient SingleEmitter<Boolean> lockSetupSubscriber;

    private static final String KEYPAD_PARSE_PACKET_COMMAND = "command";
    private static final String KEYPAD_PARSE_PACKET_FIRMWARE_VERSION = "firmware_version";
    private static final String KEYPAD_PARSE_PACKET_SLOT = "slot";

    /**
     * Creation time in epoch milliseconds. It stays 0 when neither the JSON nor the stored data
     * supplied one.
     */
    private long createdAt = 0;

    private final int OTA_VERSION_ONE = 1;
    /**
     * Starts at version one and changes only when getOtaVersion reads a version from the server's
     * capability response.
     */
    private int otaVersion = OTA_VERSION_ONE;
    private final int PROGRESS_DELAY = 100;  // OTA progress interval in milliseconds

    private static final boolean FORCE_FIRMWARE_UPDATE = false;

    /**
     * Boolean keypad parameters are sent as integers: 1 for on and 0 for off.
     */
    private final int ENABLED_INT = 1;
    private final int DISABLED_INT = 0;

    /**
     * One random id per instance. Both connection callbacks return it from onGetConnectionId, so
     * the main and OTA requests identify themselves to the manager with the same id.
     */
    private final String connectUuid = UUID.randomUUID().toString();

    private String id;

    public String lockID;

    private String macAddress;

    private String currentFirmwareVersion;
    private String pendingFirmwareVersion;

    private String serialNumber;

    private String batteryLevel;

    /**
     * Starts as an empty composite so ProgressListener.onDone can dispose it even if
     * startFirmwareInstall never replaced it.
     */
    private Disposable firmwareUpdateDisposable = new CompositeDisposable();
    private Disposable otaConnectionDisposable = new CompositeDisposable();

    /**
     * One listener per instance, attached to every version-2 installer task this object creates.
     */
    private final ProgressListener otaV2ProgressListener = new ProgressListener();

    public Keypad()
    {

    }

    public Keypad(String id)
    {
        this.id = id;
    }

    /**
     * Each key is optional. A missing key leaves the field's default, and macAddress is never set
     * from JSON. createdAt is parsed as an ISO 8601 timestamp into epoch milliseconds, for example
     * "1970-01-01T00:00:01Z" becomes 1000.
     */
    public Keypad(JsonObject json)
    {
        if (json.has("_id")) {
            id = json.get("_id").getAsString();
        }
        if (json.has("serialNumber")) {
            serialNumber = json.get("serialNumber").getAsString();
        }
        if (json.has("lockID")) {
            lockID = json.get("lockID").getAsString();
        }
        if (json.has("currentFirmwareVersion")) {
            currentFirmwareVersion = json.get("currentFirmwareVersion").getAsString();
        }
        if (json.has("batteryLevel")) {
            batteryLevel = json.get("batteryLevel").getAsString();
        }
        if (json.has("createdAt")) {
            createdAt = ISODateTimeFormat.dateTimeParser().parseMillis(json.get("createdAt").getAsString());
        }
    }

    /**
     * Copies every stored field, including the MAC address that the JSON constructor does not
     * read.
     */
    public Keypad(KeypadData keypadData)
    {
        this.id = keypadData.getKeypadID();
        this.lockID = keypadData.getLockID();
        this.currentFirmwareVersion = keypadData.getFirmwareVersion();
        this.serialNumber = keypadData.getSerialNumber();
        this.macAddress = keypadData.getMacAddress();
        this.batteryLevel = keypadData.getBatteryLevel();
        this.createdAt = keypadData.getCreatedAt();
    }

    /**
     * Only checks that a connection object was received. It does not query the link's live state.
     */
    public boolean hasOpenBLConnection()
    {
        return bluetoothConnection != null;
    }

    public boolean hasOpenOtaV2Connection() {
        return bluetoothOtaV2agent != null;
    }

    /**
     * True only when an OTA agent exists and its connection has reached Authorized_ReadyToSend. An
     * agent that is merely present is not enough.
     */
    public boolean hasAuthorizedOtaConnection() {
        KeypadOtaClient otaClient = this.bluetoothOtaV2agent;
        return otaClient != null && otaClient.getConnection().getState() == ConnectionState4.Authorized_ReadyToSend;
    }

    /**
     * Returns null when no stored record exists for the id, so callers must handle the absent
     * case.
     */
    @Nullable
    public static Keypad getFromDB(String keypadId) {
        KeypadData keypadData = KeypadData.fromDB(keypadId);
        return keypadData != null ? new Keypad(keypadData) : null;
    }

    private AugustBluetoothManager2 augustBluetoothManager() {
        return AugustBluetoothManager.getInstance2();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public DateTime getCreatedAtDateTime() {
        return new DateTime(createdAt);
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.KEYPAD;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    /**
     * The keypad keeps no name of its own: getName always returns an empty string and setName
     * discards its argument.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void setName(String name) {}

    @Override
    public String getSerial() {
        return serialNumber;
    }

    @Override
    public void setSerial(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMAC() {
        return macAddress;
    }

    public String getFirmwareVersion() {
        return currentFirmwareVersion;
    }

    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        this.currentFirmwareVersion = currentFirmwareVersion;
    }

    public String getPendingFirmwareVersion() {
        return pendingFirmwareVersion;
    }

    /**
     * Uses the stored level string when one was loaded. Otherwise it builds a BatteryLevel from a
     * fixed integer constant.
     */
    public BatteryLevel getBattery() {
        if (batteryLevel != null) {
            return new BatteryLevel(batteryLevel);
        }
        return new BatteryLevel(2132021524);
    }

    public KeypadConstants.AkState getKeypadState() {
        return keypadState;
    }

    public float getOtaProgress() {
        return otaProgress;
    }

    public KeypadConstants.AkOtaState getOtaState() {
        return otaState;
    }

    @Nullable
    public AugustBluetoothManager.ConnectionError getOtaV2ConnectionErrorError() {
        return otaV2ConnectionError;
    }

    public void clearOtaV2ConnectionErrorError() {
        otaV2ConnectionError = null;
    }

    /**
     * Reflects only the last version stored by getOtaVersion. It is false until a capability
     * response reports version 2.
     */
    public boolean isOtaV2() {
        return otaVersion == OTA_VERSION_TWO;
    }

    /**
     * Compares the serial's prefix with two device-type values, so serialNumber must be non-null
     * here.
     */
    public Boolean isPandoraKeypad() {
        return serialNumber.startsWith(DeviceType2.PANDORA.getValue()) || serialNumber.startsWith(DeviceType2.PANDORA_BIO.getValue());
    }

    /**
     * Returns the OTA version from the device capabilities, or version one when it is not reported.
     */
    private int getOtaVersion(DeviceCapabilitiesResponse deviceCapabilities) {
        // When the response, its keypad entry or its OTA version is missing, this returns version
        // one and leaves the field unchanged. Otherwise it stores and returns the reported value.
        // For example, a reported 2 makes isOtaV2 true from then on.
        if (deviceCapabilities == null || deviceCapabilities.getKeypad() == null || deviceCapabilities.getKeypad().getOtaVersion() == null)
            return OTA_VERSION_ONE;
        else
            return otaVersion = deviceCapabilities.getKeypad().getOtaVersion();
    }

    /**
     * Sends one no-op over an already open connection on the main thread. If sending fails, the
     * connection is released with zero delay, so the next keep-alive tick opens a fresh one
     * through openBLConnection.
     */
    private Completable keepConnection(Keypad k) {
        return Completable.fromAction(() -> {
            try {
                if (hasOpenBLConnection()) {
                    bluetoothConnection.sendNop();
                }
            } catch (BluetoothMessagingException e1) {
                LOG.error("Error sending no-op command");
                closeBLConnectionForNow();
            }
        }).subscribeOn(MainScheduler.mainThread());
    }

    /**
     * Disposes any earlier timer first, so at most one keep-alive loop runs per keypad. Ticks
     * start 15 seconds after scheduling, not immediately, and repeat every 15 seconds until
     * cancelled.
     */
    public void scheduleKeepConnection() {
        if (noOpIntervalsDisposable != null && !noOpIntervalsDisposable.isDisposed()) {
            noOpIntervalsDisposable.dispose();
        }
        noOpIntervalsDisposable = Observable.interval(15L, TimeUnit.SECONDS)
                .observeOn(MainScheduler.mainThread())
                .flatMapCompletable(tick -> keepConnectionOnce())
                .subscribe(() -> LOG.info("Keep connection successful"), e -> LOG.error("Error during keep connection {}", e));
    }

    /**
     * Reuses or opens the connection and sends one no-op. Errors are logged and turned into
     * completion, because an error reaching flatMapCompletable would end the interval and stop
     * every later tick.
     */
    private CompletableSource keepConnectionOnce() {
        return openBLConnection()
                .firstOrError()
                .flatMapCompletable(keypad -> keepConnection(keypad))
                .doOnError(e -> LOG.error("Error on keep connection: {}", e))
                .onErrorComplete();
    }

    public void cancelKeepConnection() {
        if (noOpIntervalsDisposable != null) {
            noOpIntervalsDisposable.dispose();
        }
    }

    /**
     * The emitted value is the named property from the response packet. The packet must echo this
     * parameter's ordinal in its "command" field, otherwise the Single fails. For example, for
     * AK_GET_FW_VERSION a packet whose command equals that ordinal yields its "firmware_version"
     * string. A null packet, an error or a JSON parse failure also fails the Single.
     */
    private Single<String> getDeviceParameter(KeypadConstants.AkParam param, String property) {
        LOG.debug("Keypad getDeviceParameter: {}, property: {}", param, property);

        return Single.create(e -> {
            try {
                KeypadPendingCommand keypadPendingCommand = new KeypadPendingCommand(param, (keypadParams, error) -> {
                    if (error != null) {
                        LOG.warn("Error get keypad parameters: {}", error.getMessage());
                        e.onError(error);
                    } else {
                        if (keypadParams == null) {
                            LOG.warn("Get keypad {} parameters json is null", param);
                            e.onError(new Exception("get keypad parameter response packet error." + "json is null"));
                        } else {
                            try {
                                LOG.info("Get keypad {} parameters success", param);
                                if (keypadParams.getLong(KEYPAD_PARSE_PACKET_COMMAND)
                                        == param.ordinal()) {
                                    String value = keypadParams.getString(property);
                                    LOG.debug("property: {} value: {}", property, value);
                                    e.onSuccess(value);
                                } else {
                                    e.onError(new Exception("get keypad parameter response packet error."));
                                }
                            } catch (JSONException jsonException) {
                                LOG.warn("getDeviceParameter: parse packet error {}", jsonException.getMessage());
                                e.onError(jsonException);
                            }
                        }
                    }
                });
                bluetoothConnection.setParams(keypadPendingCommand, 1);
            } catch (BluetoothException be) {
                LOG.error("Error during keypad processParameters", be);
                e.onError(be);
            }
        });
    }

    /**
     * Succeeds on any response without an error. The response contents are not checked, unlike the
     * getter and the fingerprint commands.
     */
    private Single<Boolean> setParams(KeypadConstants.AkParam param, int value) {
        LOG.debug("Keypad setParams: {}, value: {}", param, value);

        return Single.create(subscriber -> {
            try {
                bluetoothConnection.setParams(new KeypadPendingCommand(param, (response, error) -> {
                    if (error != null) {
                        LOG.warn("Error set Pandora parameters: {}", error.getMessage());
                        subscriber.onError(error);
                        return;
                    }
                    LOG.info("Set Pandora {} parameters success", param);
                    subscriber.onSuccess(Boolean.TRUE);
                }), value);
            } catch (BluetoothException e) {
                LOG.error("Error during Keypad settings.", e);
                subscriber.onError(e);
            }
        });
    }

    /**
     * The reset is requested by setting the reset parameter to the enabled value 1.
     */
    public Single<Boolean> factoryReset() {
        return setParams(KeypadConstants.AkParam.AK_FACTORY_RESET, ENABLED_INT);
    }

    /**
     * A null Boolean argument would fail when unboxed, so callers must pass true or false.
     */
    public Single<Boolean> setAdaptiveBrightnessEnabled(Boolean enabled) {
        return setParams(KeypadConstants.AkParam.AK_ALS_ENABLE, enabled.booleanValue() ? ENABLED_INT : DISABLED_INT);
    }

    /**
     * The volume is passed through unchanged. This method does not check its range.
     */
    public Single<Boolean> setAudioVolume(int volume) {
        return setParams(KeypadConstants.AkParam.AK_AUDIO_VOLUME, volume);
    }

    public Single<Boolean> setDoorbellEnabled(Boolean enabled) {
        return setParams(KeypadConstants.AkParam.AK_DOORBELL_ENABLE, enabled.booleanValue() ? ENABLED_INT : DISABLED_INT);
    }

    /**
     * The brightness is sent as given. This method does not clamp or validate it.
     */
    public Single<Boolean> setLedBrightness(int brightness) {
        return setParams(KeypadConstants.AkParam.AK_LED_BRIGHTNESS, brightness);
    }

    public Single<String> getFirmwareVersionFromDevice() {
        return getDeviceParameter(KeypadConstants.AkParam.AK_GET_FW_VERSION, KEYPAD_PARSE_PACKET_FIRMWARE_VERSION);
    }

    /**
     * Registration can take several packets. Every packet that is not the final one restarts the
     * keep-alive timer so the link stays up while the user scans. The final packet is the one
     * whose command matches AK_FINGERPRINT_REGISTER. If its slot equals the requested one (slot 3
     * answered with slot 3), the Single emits the packet's "keyCode". A mismatched slot fails it.
     */
    public Single<String> registerPandoraFingerprint(int slot, long timeStamp) {
        LOG.debug("Keypad setPandoraFingerprint with slot: {}, timeStamp: {}", slot, timeStamp);

        return Single.<String>create(subscriber -> {
            // Published before the command is sent, so a keypad error state arriving at any point
            // can fail this registration through onKeypadStateChanged.
            pandoraFingerprintSubscriber = subscriber;
            try {
                bluetoothConnection.setFingerprint(new KeypadPendingCommand(KeypadConstants.AkParam.AK_FINGERPRINT_REGISTER, (response, error) -> {
                    if (error != null) {
                        LOG.warn("Error set Pandora fingerprint: {}", error.getMessage());
                        subscriber.onError(error);
                        pandoraFingerprintSubscriber = null;
                        return;
                    }
                    try {
                        // Packets without a "command" key, or with a different command, skip the
                        // result branch and fall through to the keep-alive scheduling below.
                        if (response.has(KEYPAD_PARSE_PACKET_COMMAND)) {
                            long command = response.getLong(KEYPAD_PARSE_PACKET_COMMAND);
                            KeypadConstants.AkParam param = KeypadConstants.AkParam.AK_FINGERPRINT_REGISTER;
                            if (command == param.ordinal()) {
                                long responseCommand = response.getLong(KEYPAD_PARSE_PACKET_COMMAND);
                                long responseSlot = response.getLong(KEYPAD_PARSE_PACKET_SLOT);
                                if (responseCommand == param.ordinal() && responseSlot == slot) {
                                    subscriber.onSuccess(response.getString("keyCode"));
                                } else {
                                    subscriber.onError(new Exception("register pandora fingerprint response packet error"));
                                }
                                pandoraFingerprintSubscriber = null;
                                cancelKeepConnection();
                                return;
                            }
                        }
                        // Registration still in progress: keep the connection alive until the final packet arrives
                        scheduleKeepConnection();
                    } catch (JSONException jsonException) {
                        LOG.warn("setPandoraFingerprintParams: parse packet error {}", jsonException.getMessage());
                        cancelKeepConnection();
                        pandoraFingerprintSubscriber = null;
                        subscriber.onError(jsonException);
                    }
                }), slot, timeStamp);
            } catch (BluetoothException e) {
                LOG.error("Error during register fingerprint.", e);
                subscriber.onError(e);
                cancelKeepConnection();
                pandoraFingerprintSubscriber = null;
            }
        }).doFinally(() -> {
            cancelKeepConnection();
            pandoraFingerprintSubscriber = null;
        });
    }

    /**
     * Drops the stored emitter without signalling it. After this, a keypad error no longer fails
     * that registration.
     */
    public void resetPandoraFingerprintSubscriber() {
        pandoraFingerprintSubscriber = null;
    }

    /**
     * The response must echo the cancel command and the same slot to count as success. Responses
     * that arrive after the subscriber was disposed are ignored, so a late packet is not delivered
     * into a finished Single.
     */
    public Single<Boolean> cancelPandoraFingerprintRegistration(int slot) {
        LOG.info("cancelPandoraFingerprintRegistration with slot: {}", slot);

        return Single.create(subscriber -> {
            try {
                bluetoothConnection.setParams(new KeypadPendingCommand(KeypadConstants.AkParam.AK_REGISTER_FINGERPRINT_CANCEL, (response, error) -> {
                    if (subscriber.isDisposed()) {
                        return;
                    }
                    if (error != null) {
                        LOG.warn("cancelPandoraFingerprintRegistration: Error cancelling Pandora fingerprint registration: {}",
                                error.getMessage());
                        subscriber.onError(error);
                        return;
                    }
                    try {
                        long command = response.getLong(KEYPAD_PARSE_PACKET_COMMAND);
                        long responseSlot = response.getLong(KEYPAD_PARSE_PACKET_SLOT);
                        if (command == KeypadConstants.AkParam.AK_REGISTER_FINGERPRINT_CANCEL.ordinal() && responseSlot == slot) {
                            subscriber.onSuccess(Boolean.TRUE);
                            return;
                        }
                        subscriber.onError(new Exception("cancelPandoraFingerprintRegistration: cancel pandora fingerprint response packet error"));
                    } catch (JSONException jsonException) {
                        LOG.warn("cancelPandoraFingerprintRegistration: cancelPandoraFingerprintRegistrationParams: parse packet error {}",
                                jsonException.getMessage());
                        subscriber.onError(jsonException);
                    }
                }), slot);
            } catch (BluetoothException e) {
                LOG.error("cancelPandoraFingerprintRegistration: Error during cancel fingerprint registration.", e);
                subscriber.onError(e);
            }
        });
    }

    /**
     * Sent through setParameter rather than setParams. Success requires the reply to echo
     * AK_FINGERPRINT_REMOVE and the requested slot, otherwise the Single fails with a packet
     * error.
     */
    public Single<Boolean> unregisterPandoraFingerprint(int slot) {
        LOG.info("Keypad unregisterPandoraFingerprint with slot: {}", slot);

        return Single.create(subscriber -> {
            try {
                bluetoothConnection.setParameter(new KeypadPendingCommand(KeypadConstants.AkParam.AK_FINGERPRINT_REMOVE, (response, error) -> {
                    if (error != null) {
                        LOG.warn("Error unregister Pandora fingerprint: {}", error.getMessage());
                        subscriber.onError(error);
                        return;
                    }
                    try {
                        long command = response.getLong(KEYPAD_PARSE_PACKET_COMMAND);
                        long responseSlot = response.getLong(KEYPAD_PARSE_PACKET_SLOT);
                        if (command == KeypadConstants.AkParam.AK_FINGERPRINT_REMOVE.ordinal() && responseSlot == slot) {
                            subscriber.onSuccess(Boolean.TRUE);
                            return;
                        }
                        subscriber.onError(new Exception("unregister pandora fingerprint response packet error"));
                    } catch (JSONException jsonException) {
                        LOG.warn("unregisterPandoraFingerprintParams: parse packet error {}", jsonException.getMessage());
                        subscriber.onError(jsonException);
                    }
                }), slot);
            } catch (BluetoothException e) {
                LOG.error("Error during unregister fingerprint.", e);
                subscriber.onError(e);
            }
        });
    }

    private Single<ResponseBody> getFirmwareBinary() {
        return AugustAPIClient.getKeypadFirmware(this);
    }

    /**
     * Stores the server's latest version in pendingFirmwareVersion even when the debug preference
     * disables updates, because the version-2 installer names its file from that field. Any string
     * difference counts as an update, with no ordering: "1.9.0" against a running "1.10.0" still
     * yields true. Server errors and an empty result both yield false.
     */
    public Single<Boolean> checkForFirmwareUpdates() {
        Maybe<Boolean> updateAvailable = AugustAPIClient.getKeypadUpdateVersion(this).map(latestVersion -> {
            LOG.debug("Server indicates the latest version is {}. {} is running version {}", latestVersion, this, currentFirmwareVersion);
            pendingFirmwareVersion = latestVersion;
            if (AppPreferences.isDebugDisableFirmwareUpdates()) {
                return Boolean.FALSE;
            }
            return !latestVersion.equals(currentFirmwareVersion);
        });
        Boolean noUpdate = Boolean.FALSE;
        return updateAvailable.onErrorReturnItem(noUpdate).toSingle(noUpdate);
    }

    /**
     * Fails at once unless a main connection is already open. Otherwise it stores the emitter,
     * downloads the binary and then handles it on the main thread. An empty binary fails with code
     * 1001. With the feature flag off, the firmware goes straight to the open connection (version
     * 1). With it on, the capability lookup in startFirmwareInstall chooses the path.
     */
    public Flowable<Float> installFirmware(OtaConnectionProvider otaConnectionProvider) {
        if (!hasOpenBLConnection()) {
            return Flowable.error(new IllegalStateException("A bluetooth connection is required to install a firmware update."));
        }
        return Flowable.create(subscriber -> {
            otaProgressSubscriber = subscriber;
            getFirmwareBinary().observeOn(MainScheduler.mainThread())
                    .subscribe(firmwareBody -> {
                        // If reading the body throws, the array stays empty and the check below
                        // reports it as an empty asset.
                        byte[] firmware = new byte[0];
                        if (firmwareBody != null) {
                            try {
                                firmware = firmwareBody.bytes();
                            } catch (IOException e) {
                                LOG.error("Error with firmware binary: ", e);
                            }
                        }
                        LOG.info("Download firmware for keypad. Size = {} bytes", firmwareBody.contentLength());
                        if (firmware.length == 0) {
                            LOG.warn("Firmware update file is empty. Throwing an error");
                            subscriber.onError(new FirmwareUpdateException("Empty asset", 1001));
                            return;
                        }
                        // Only when this feature flag is on does the server's capability data
                        // decide between the version-1 and version-2 paths.
                        if (!AppFeaturesModel.isPandoraOtaEnabled()) {
                            try {
                                LOG.info("Initializing firmware install");
                                bluetoothConnection.startFirmwareInstall(firmware);
                            } catch (BluetoothMessagingException e) {
                                LOG.error("An error occurred while installing the new firmware on {}", AugustUtils.asIdentity(id), e);
                                subscriber.onError(e);
                            }
                        } else {
                            startFirmwareInstall(firmware, otaConnectionProvider);
                        }
                    }, error -> {
                        LOG.error("An error occurred while downloading or installing the new firmware on {}.", AugustUtils.asIdentity(id), error);
                        subscriber.onError(error);
                    });
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Looks up capabilities by serial number on the io scheduler, turns the response into an OTA
     * version, and starts the install on the main thread. The subscription is kept so
     * ProgressListener.onDone can dispose it. Lookup errors go to the install's progress emitter.
     */
    private void startFirmwareInstall(byte[] firmware, OtaConnectionProvider otaConnectionProvider) throws HttpException {
        LOG.info("Initializing firmware install");
        firmwareUpdateDisposable = AugustAPIClient.getCapabilities(new CapabilitiesInput("keypad", null, serialNumber, null, null,
                null, null, null))
                .observeOn(AppSchedulers.io())
                .subscribeOn(AppSchedulers.io())
                .map(response -> getOtaVersion(response))
                .observeOn(MainScheduler.mainThread())
                .subscribe(version -> startOta(version, firmware, otaConnectionProvider), error -> {
                    LOG.error("An error occurred while installing the new firmware on {}", AugustUtils.asIdentity(id), error);
                    otaProgressSubscriber.onError(error);
                });
    }

    /**
     * Any version other than 2 hands the bytes to the main connection's installer and returns.
     * Version 2 first opens the OTA connection through the provider. It then writes the image to a
     * private app file, builds an installer task from the main connection that uses the OTA
     * callback and reports errors back here, and schedules that task.
     */
    private void startOta(int version, byte[] firmware, OtaConnectionProvider otaConnectionProvider) {
        LOG.info("Start firmware update for version: {}", version);
        try {
            if (version != OTA_VERSION_TWO) {
                bluetoothConnection.startFirmwareInstall(firmware);
                return;
            }
            otaConnectionDisposable = otaConnectionProvider.openOtaConnection(this).subscribe(keypad -> {
                // The file name carries the pending version, for example "Keypad-Firmware-2.1.0"
                // for pending version "2.1.0".
                String fileName = String.format("Keypad-Firmware-%s", pendingFirmwareVersion);
                File firmwareFile = Luna.getInstance().getFileStreamPath(fileName);
                // Mode 0 is Android's MODE_PRIVATE, so any earlier file with the same name is
                // overwritten.
                FileOutputStream stream = Luna.getInstance().openFileOutput(fileName, 0);
                BufferedSink sink = Okio.buffer(Okio.sink(stream));
                // Both streams are closed on success and on failure. Rethrowing inside the
                // subscriber's consumer routes the write error to the error consumer below, which
                // fails the progress emitter.
                try {
                    sink.write(firmware);
                    LOG.info("After writing firmware file. size: {}", firmwareFile.length());
                    sink.close();
                    stream.close();
                } catch (Exception e) {
                    sink.close();
                    stream.close();
                    throw e;
                }
                KeypadFirmwareUpdateTask task = bluetoothConnection.createFirmwareInstaller(firmwareFile, pendingFirmwareVersion, version,
                        getOtaConnectionCallback, this);
                task.addUpdateListener(otaV2ProgressListener);
                // Runs on the scheduler's pool at once (as the lock's firmware task is started).
                TaskScheduler.scheduleDelayed(task, 0);
            }, error -> {
                LOG.error("An error occurred while installing the new firmware on {}", AugustUtils.asIdentity(id), error);
                otaProgressSubscriber.onError(error);
            });
        } catch (Exception e) {
            LOG.error("An error occurred while installing the new firmware on {}", AugustUtils.asIdentity(id), e);
            otaProgressSubscriber.onError(e);
        }
    }

    /**
     * Only the serial number and firmware version are copied from the server record. On any error
     * the current object is returned unchanged, so callers always get a Keypad.
     */
    public Single<Keypad> getKeypadInfo() {
        return AugustAPIClient.getKeypad(this).map(keypad -> {
            serialNumber = keypad.serialNumber;
            currentFirmwareVersion = keypad.currentFirmwareVersion;
            return this;
        }).onErrorReturn(e -> {
            LOG.warn("Failed to update keypad info, returning cached data.", e);
            return this;
        });
    }

    /**
     * Returns this object at once when a connection exists. Otherwise it makes sure a KeypadInfo
     * with a handshake key exists, fetching the key from the server when the cache lacks one. It
     * puts that info in the cache and asks the manager for a connection, emitting this object once
     * the callback succeeds.
     */
    public Flowable<Keypad> openBLConnection() {
        if (hasOpenBLConnection()) {
            return Flowable.just(this);
        }
        // Creates a bare KeypadInfo when the cache has none for this serial. It then takes the
        // path below that fetches the missing handshake key.
        KeypadInfo keypadInfo = PeripheralInfoCache.getInstance3().getKeypad(serialNumber);
        if (keypadInfo == null) {
            LOG.info("KeypadInfo is null, creating it.");
            keypadInfo = new KeypadInfo(serialNumber);
        }
        Flowable<KeypadInfo> keypadInfoFlowable;
        if (keypadInfo.getHandshakeKey() == null) {
            LOG.info("Keypad Info is missing the handshake key, retrieving it.");
            KeypadInfo incompleteInfo = keypadInfo;
            keypadInfoFlowable = AugustAPIClient.getKeypadHandshakeKeys(this).map(response -> {
                // The key comes from the client handshake key in the server response, converted
                // through Lock.Key.
                incompleteInfo.setHandshakeKey(new Lock.Key(response.clientHandshakeKey).handshakeKey());
                return incompleteInfo;
            }).toFlowable();
        } else {
            LOG.info("KeypadInfo in PeripheralInfoCache has complete information.");
            keypadInfoFlowable = Flowable.just(keypadInfo);
        }
        return keypadInfoFlowable.flatMap(info -> {
            // Caching the completed info lets later opens skip the server call for the handshake
            // key.
            PeripheralInfoCache.getInstance3().putPeripheralInfo(info);
            return Flowable.<Keypad>create(subscriber -> {
                // A callback is built only when none exists. An existing one is reused for the new
                // request and keeps the emitter it captured when it was created.
                if (getConnectionCallback == null) {
                    getConnectionCallback = new AugustBluetoothManager.GetConnectionCallback() {
                        @Override
                        public void onGetConnectionFinished(AugustBluetoothManager.BluetoothConnection connection, AugustBluetoothManager.ConnectionError error) {
                            LOG.debug("Get Connection for {} finished. Connection = {}, error = {}", Keypad.this, connection, error);
                            if (error != null) {
                                // Clears the field only if it still holds this callback, so a
                                // newer callback created in the meantime is not lost.
                                if (getConnectionCallback == this) {
                                    getConnectionCallback = null;
                                }
                                subscriber.onError(new BluetoothException(error.toString()));
                                return;
                            }
                            // Registers this object as listener before emitting, so state changes
                            // sent right after connecting are already handled. The firmware
                            // version is refreshed from the device because it may differ from the
                            // server record.
                            bluetoothConnection = (KeypadConnection) connection;
                            bluetoothConnection.addListener(Keypad.this);
                            currentFirmwareVersion = bluetoothConnection.getKeypadInfo().getFirmwareVersion();
                            subscriber.onNext(Keypad.this);
                            subscriber.onComplete();
                        }

                        @Override
                        public String onGetConnectionId() {
                            return connectUuid;
                        }
                    };
                }
                augustBluetoothManager().getConnection2(serialNumber, AugustBluetoothManager.GetConnectionOptions.keypadOptions, getConnectionCallback);
            }, BackpressureStrategy.BUFFER);
        });
    }

    /**
     * Follows the same pattern as openBLConnection but uses OTA connection options and a separate
     * callback. A failure is also kept in otaV2ConnectionError for later reading. The handshake
     * key is not fetched here.
     */
    public Flowable<Keypad> openOtaConnection() {
        if (hasOpenOtaV2Connection()) {
            return Flowable.just(this);
        }
        return Flowable.create(subscriber -> {
            if (getOtaConnectionCallback == null) {
                getOtaConnectionCallback = new AugustBluetoothManager.GetConnectionCallback() {
                    @Override
                    public void onGetConnectionFinished(AugustBluetoothManager.BluetoothConnection connection, AugustBluetoothManager.ConnectionError error) {
                        LOG.debug("Get Connection for {} finished. Connection = {}, error = {}", Keypad.this, connection, error);
                        if (error != null) {
                            otaV2ConnectionError = error;
                            if (getOtaConnectionCallback == this) {
                                getOtaConnectionCallback = null;
                            }
                            subscriber.onError(new BluetoothException(error.toString()));
                            return;
                        }
                        bluetoothOtaV2agent = (KeypadOtaClient) connection;
                        subscriber.onNext(Keypad.this);
                        subscriber.onComplete();
                    }

                    @Override
                    public String onGetConnectionId() {
                        return connectUuid;
                    }
                };
            }
            augustBluetoothManager().getConnection2(serialNumber, AugustBluetoothManager.GetConnectionOptions.keypadOtaOptions, getOtaConnectionCallback);
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Does nothing when no connection was requested. Otherwise it releases with the manager's
     * default delay and forgets both the connection and its callback, so the next open starts a
     * new request.
     */
    public void closeBLConnection() {
        if (getConnectionCallback != null) {
            augustBluetoothManager().releaseConnectionDefaultDelay(serialNumber, getConnectionCallback);
            bluetoothConnection = null;
            getConnectionCallback = null;
        }
    }

    /**
     * Same as closeBLConnection but with a release delay of zero. The no-op failure path and the
     * keypad error state use it.
     */
    public void closeBLConnectionForNow() {
        if (getConnectionCallback != null) {
            augustBluetoothManager().releaseConnection2(serialNumber, getConnectionCallback, 0);
            bluetoothConnection = null;
            getConnectionCallback = null;
        }
    }

    /**
     * Releases the OTA connection with the default delay and clears the agent, so
     * hasOpenOtaV2Connection becomes false.
     */
    public void closeOtaV2Connection() {
        if (getOtaConnectionCallback != null) {
            augustBluetoothManager().releaseConnectionDefaultDelay(serialNumber, getOtaConnectionCallback);
            bluetoothOtaV2agent = null;
            getOtaConnectionCallback = null;
        }
    }

    /**
     * Requires an open main connection. It sends the lock id, both handshake keys and the
     * parameter map, and the Single resolves later in onKeypadStateChanged. The keypad's error
     * state yields false rather than an error, while a messaging failure while sending fails the
     * Single.
     */
    public Single<Boolean> setupWithLock(Lock lock, AugustAPIClient.KeypadHandshakeKeysResponse response) {
        if (!hasOpenBLConnection()) {
            return Single.error(new IllegalStateException("A bluetooth connection is required to setup a Keypad."));
        }
        return Single.create(subscriber -> {
            lockSetupSubscriber = subscriber;
            Lock.Key lockKey = new Lock.Key(response.lockHandshakeKey);
            Lock.Key clientKey = new Lock.Key(response.clientHandshakeKey);
            Map<KeypadConstants.AkParam, Integer> parameterMap = response.getParameterMap();
            String firmwareVersion = bluetoothConnection.getKeypadInfo().getFirmwareVersion();
            // Firmware older than 1.82.0 cannot take parameter updates, so the map is emptied and
            // only the keys are sent. For example, "1.80.3" compares below "1.82.0" and is sent an
            // empty map.
            FirmwareVersion currentVersion = FirmwareVersion.Companion.parse(firmwareVersion);
            FirmwareVersion minimumVersion = FirmwareVersion.Companion.parse("1.82.0");
            if (currentVersion.compareTo(minimumVersion) < 0) {
                LOG.warn("Keypad firmware version {} does not support parameter updates. You need firmware version {} in order to update keypad parameters",
                        firmwareVersion, minimumVersion);
                parameterMap.clear();
            }
            try {
                bluetoothConnection.startSetup(lock.getID(), lockKey.handshakeKey(), clientKey.handshakeKey(), parameterMap);
            } catch (BluetoothMessagingException e) {
                LOG.error("Error during Keypad Setup with Lock.", e);
                lockSetupSubscriber.onError(e);
            }
        });
    }

    /**
     * Same flow as setupWithLock but takes the other response type and skips the firmware version
     * check, so the parameter map is always sent.
     */
    public Single<Boolean> setupWithLockForPandora(Lock lock, KeypadHandshakeKeysResponse response) {
        if (!hasOpenBLConnection()) {
            return Single.error(new IllegalStateException("A bluetooth connection is required to setup a Keypad."));
        }
        return Single.create(subscriber -> {
            lockSetupSubscriber = subscriber;
            Lock.Key lockKey = new Lock.Key(response.getLockHandshakeKey());
            Lock.Key clientKey = new Lock.Key(response.getClientHandshakeKey());
            Map<KeypadConstants.AkParam, Integer> parameterMap = response.getParameterMap();
            try {
                bluetoothConnection.startSetup(lock.getID(), lockKey.handshakeKey(), clientKey.handshakeKey(), parameterMap);
            } catch (BluetoothMessagingException e) {
                LOG.error("Error during Keypad Setup with Lock.", e);
                lockSetupSubscriber.onError(e);
            }
        });
    }

    /**
     * Called by the version-2 installer task. It assumes an install is in progress, so that
     * otaProgressSubscriber is set.
     */
    @Override
    public void onFirmwareUpdateError(@NonNull Throwable e) {
        otaProgressSubscriber.onError(e);
    }

    /**
     * Forwards only values below 1.0. A value of 1.0 is stored but held back, so completion is
     * emitted once, from onKeypadOtaStateChanged. For example, 0.5 is forwarded and 1.0 is not.
     */
    @Override
    public void onKeypadOtaProgress(float otaProgress) {
        LOG.info("Keypad OTA Progress:{}", otaProgress);
        this.otaProgress = otaProgress;
        FlowableEmitter<Float> subscriber = this.otaProgressSubscriber;
        if (subscriber != null && otaProgress < 1.0F) {
            subscriber.onNext(otaProgress);
        }
    }

    /**
     * AK_OTA_STATE_COMPLETED emits a final 1.0, completes the stream and clears the emitter.
     * AK_OTA_STATE_ABORT fails it with a setup exception carrying code 5. Other states only update
     * otaState.
     */
    @Override
    public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState oldState, KeypadConstants.AkOtaState otaState) {
        LOG.debug("Keypad OTA State Changed. OldState={} NewState={}", oldState, otaState);
        this.otaState = otaState;
        if (otaProgressSubscriber != null) {
            switch (otaState) {
                case AK_OTA_STATE_COMPLETED:
                    otaProgressSubscriber.onNext(1.0F);
                    otaProgressSubscriber.onComplete();
                    otaProgressSubscriber = null;
                    break;
                case AK_OTA_STATE_ABORT: {
                    String message = String.format("Keypad OTA state machine entered state %s", otaState);
                    otaProgressSubscriber.onError(new MercurySetupActivity.KeypadSetupException(message, 5));
                    return;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The connection is closed before any subscriber is notified. A setup or registration caller
     * reacting to the error therefore already sees hasOpenBLConnection as false. Setup resolves to
     * false, while a fingerprint registration fails with KeypadStateError.
     */
    @Override
    public void onKeypadStateChanged(KeypadConstants.AkState oldState, KeypadConstants.AkState keypadState) {
        LOG.debug("Keypad State Changed. OldState={} NewState={}", oldState, keypadState);
        this.keypadState = keypadState;
        if (keypadState == KeypadConstants.AkState.AK_STATE_ERROR) {
            closeBLConnectionForNow();
        }
        if (lockSetupSubscriber != null) {
            switch (keypadState) {
                case AK_STATE_SETUP_COMPLETE:
                    lockSetupSubscriber.onSuccess(Boolean.TRUE);
                    lockSetupSubscriber = null;
                    break;
                case AK_STATE_ERROR:
                    lockSetupSubscriber.onSuccess(Boolean.FALSE);
                    lockSetupSubscriber = null;
                    break;
                default:
                    break;
            }
        }
        if (pandoraFingerprintSubscriber != null) {
            switch (keypadState) {
                case AK_STATE_ERROR:
                    pandoraFingerprintSubscriber.onError(new KeypadStateError("keypad state error"));
                    pandoraFingerprintSubscriber = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Produces "id (serial)", which the log messages in this class use to identify the keypad.
     */
    @Override
    public String toString() {
        return id + " (" + serialNumber + ")";
    }

    /**
     * Inner, non-static class that reports version-2 installer progress into the enclosing
     * keypad's emitter and fields.
     */
    public class ProgressListener implements OtaProgressCallback
    {
        private ProgressListener()
        {

        }

        /**
         * Emits a final 1.0, completes the stream, then disposes the capability lookup and the OTA
         * connection subscriptions. It assumes the emitter is still set when the task finishes.
         */
        @Override
        public void onDone() {
            LOG.info("Keypad OTA V2 Completed!");
            otaProgressSubscriber.onNext(1.0F);
            otaProgressSubscriber.onComplete();
            otaProgressSubscriber = null;
            firmwareUpdateDisposable.dispose();
            otaConnectionDisposable.dispose();
        }

        /**
         * Stores the fraction at once, then checks it 100 ms later on the main thread. The check
         * reads the field at that moment, so a burst of events reports the newest value. For
         * example, 0.3 followed by 0.4 within 100 ms emits 0.4 twice. Values of 1.0 or more are
         * skipped, leaving completion to onDone.
         */
        @Override
        public void onProgressEvent(ProgressEvent event) {
            otaProgress = event.getProgress();
            TaskScheduler.postToMainThreadDelayed(() -> {
                if (!(otaProgress >= 1.0F) && otaProgressSubscriber != null) {
                    LOG.info("Keypad OTA V2 progress: {}", otaProgress);
                    otaProgressSubscriber.onNext(otaProgress);
                    return;
                }
                LOG.debug("Keypad OTA V2 onProgressEvent skipped. progress {}, subscriber: {}", otaProgress,
                        otaProgressSubscriber);
            }, 100L);
        }
    }
}
