/*
 * Wraps the app's server routes in static RxJava helpers that share one LunaApiService, created by
 * getApiService on first use and reused afterwards. A typical helper builds a query map or JSON
 * body, calls one route, and reduces the reply. responseChecker turns a non-2xx raw Response into
 * an HttpException error. successChecker turns a {"message":"success"} reply into true. Gson,
 * through GsonProvider2, maps bodies onto the nested response classes at the end of the file. Some
 * helpers act when called rather than when subscribed, and beginSecureConnection,
 * finalizeSecureConnection and getLockBlocking block the calling thread.
 */
package com.bradalia.luna.network.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import biweekly.util.ListMultimap;

import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.tallevo.network.model.RemoteOperationRequestToken;
import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AddUserToLockBody;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.bridge.CreateBridgeResponse;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.credential.SyncRequestResult;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.network.http.response.LockInfoResponse;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.dto.DoorbellDto;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.premium.PremiumSubscription;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.NestCam;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity;
import com.bradalia.luna.utils.KtExtensionsKt;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.HttpException;

import unnamed.AccessLevel2;
import unnamed.ActionType;
import unnamed.AppComponent;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.Base64EncoderKt;
import unnamed.CipherAlgorithm;
import unnamed.DataEncrypter2;
import unnamed.DeviceCommand;
import unnamed.DoorState;
import unnamed.DvrVideoEvent;
import unnamed.EmailValidationRequest;
import unnamed.Encryption;
import unnamed.ScreenViewTracker;
import unnamed.LockCapabilitiesRepository;
import unnamed.GsonProvider2;
import unnamed.LifecycleBinder;
import unnamed.LockActionType;
import unnamed.LunaEvent;
import unnamed.PreferenceKeys;
import unnamed.SubmitMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.common.base.Optional;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import io.reactivex.Single;
import retrofit2.Response;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.Completable;
import com.google.gson.JsonArray;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import com.google.gson.internal.bind.JsonTreeWriter;
import io.reactivex.Maybe;
import com.google.gson.annotations.SerializedName;
import unnamed.LoggerProvider;
import io.reactivex.MaybeObserver;
import io.reactivex.functions.Function;
import okhttp3.RequestBody;
import org.reactivestreams.Subscription;
import io.reactivex.functions.Consumer;
import retrofit2.http.Body;
import io.reactivex.FlowableSubscriber;

@Deprecated
public class AugustAPIClient {

    /**
     * Shared by the static helpers, DefaultObserver and the parse methods of the nested response
     * classes, so every log line from this class goes through one logger.
     */
    public static final Logger4 logger = LoggerProvider.k(AugustAPIClient.class);
    public static String loadedStatus = "loaded";
    public static String deletedStatus = "deleted";
    /**
     * Cached service instance; getApiService fills it when it is null, and every helper here
     * reaches the server through that getter rather than this field.
     */
    public static LunaApiService apiService;
    /**
     * Counts fetchLockById calls that pass its id check. It rises when the method is called, even
     * if the returned Single is never subscribed, and nothing in this class lowers it.
     */
    public static long lockQueryCount;

    /**
     * True only when the reply has a "message" member whose text is exactly "success"
     * (case-sensitive). A missing member gives false, so a 2xx reply with another message maps to
     * false rather than to an error.
     */
    public static final Function<JsonObject, Boolean> successChecker =
        json -> json.has("message") && json.get("message").getAsString()
            .equals("success");

    public static final Consumer<Throwable> errorLogger = throwable ->
        logger.a("Error: ", throwable);

    /**
     * Used with flatMap on raw Response streams: a 2xx response passes through unchanged and
     * anything else, such as a 404, becomes an HttpException error, so later map steps can read
     * the body without checking the status again.
     */
    public static final Function<Response<ResponseBody>, Single<Response<ResponseBody>>>
            responseChecker =
            response -> response.isSuccessful() ? Single.just(response)
                    : Single.error(new HttpException(response));

    public static LunaApiService getApiService() {
        // The first call creates the service through AugustUtils.getAugustAPI; later calls return
        // that same instance.
        if (apiService == null) {
            apiService = AugustUtils.getAugustAPI();
        }
        return apiService;
    }

    public static boolean isQueryLimitExceeded() {
        // True once more than 1000 counted lock fetches have happened while this class is loaded;
        // exactly 1000 still gives false.
        return lockQueryCount > 1000;
    }

    public static Logger4 getLogger() {
        return logger;
    }

    /**
     * Each of these getters returns a new DefaultObserver, which ignores results and only logs
     * errors; getObserver's unchecked cast holds because DefaultObserver accepts any Object.
     */
    public static CompletableObserver getCompletableObserver() {
        return new DefaultObserver();
    }

    public static MaybeObserver<Object> getMaybeObserver() {
        return new DefaultObserver();
    }

    @SuppressWarnings("unchecked")
    public static <T> Observer<T> getObserver() {
        return (Observer<T>) new DefaultObserver();
    }

    public static SingleObserver<Object> getSingleObserver() {
        return new DefaultObserver();
    }

    public static Single<Response<ResponseBody>> uploadImageFile(final Context context,
                                                final String houseId,
                                                final Uri imageUri) {
        // The picked image is first copied into the cache, so the size check, compression and
        // upload all work on a local file rather than on the content Uri.
        return AugustUtils.copyUriToCache(context, imageUri)
            .flatMap(file -> {
                // Integer division makes the logged size round down, so a 1.5 MB file is logged as
                // 1mb and a 900 KB file as 0mb.
                logger.y("file is {}mb",
                    file.length() / (1024 * 1024));
                // Only files strictly larger than 1048576 bytes (1024 squared) are recompressed,
                // so a file of exactly that size uploads as is. compressImage starts again from
                // the original Uri, and getting the same File object back is logged as a failed
                // compression.
                if (file.length() > Math.pow(1024, 2)) {
                    return AugustUtils.compressImage(imageUri, context)
                        .doOnSuccess(file1 -> logger.b("image compression "
                            + (file1.equals(file) ? "failed"
                                : "successful")));
                } else {
                    return Single.just(file);
                }
            })
            .flatMap(finalFile -> uploadImageBody(houseId,
                RequestBody.create(
                    MediaType.parse("image/jpeg"),
                    finalFile))
                .doOnSuccess(responseBodyApiResponse -> finalFile.delete()));
    }

    public static Single<Response<ResponseBody>> uploadImageBody(
        final String houseId,
        RequestBody encryptedBody) {
        // responseChecker turns a non-2xx upload reply into an HttpException error, so callers
        // receive only successful responses.
        return getApiService().uploadUserImage(
            houseId,
            encryptedBody)
            .flatMap(responseChecker);
    }

    public static Single<JsonObject> getAppFeatures(String version) {
        // A null or empty version fails at once with IllegalArgumentException, without any
        // request.
        if (TextUtils.isEmpty(version)) {
            return Single.error(new IllegalArgumentException("Version must be specified to load app features"));
        }
        return getApiService().getAppFeatures(version);
    }

    public static Single<List<PartnerTagResponse>> getPartnerTags() {
        return getApiService().getPartnerTagsList();
    }

    /**
     * Records a successful Bluetooth lock operation with the server.
     */
    public static Single<Boolean> recordLockOperation(final Lock lock,
                                                   final LockActionType type) {
        // A null lock yields false with no request, and the analytics event below is also skipped
        // in that case.
        if (lock == null) {
            return Single.just(false);
        }

        // The report always states that both the mechanical and the crypto steps succeeded. action
        // is the enum name lower-cased, and dateTime is the current UTC time as Joda-Time's
        // ISO-8601 toString text.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("mechanical", "success");
        params.put("crypto", "success");
        params.put("action", type.toString().toLowerCase());
        String dateTime = DateTime.now(DateTimeZone.UTC).toString();
        params.put("dateTime", dateTime);

        // The analytics event goes out when this method is called, before the returned Single is
        // subscribed and whether or not the server report later succeeds.
        new LunaEvent("Lock Operation")
            .put("Protocol", "Bluetooth")
            .put("Action", type.toString())
            .send();
        logger.b("Answers Event Gathered");

        // Emits true only for a {"message":"success"} reply; any other body gives false, and
        // transport errors stay errors.
        return getApiService().postLockUsage(lock.getID(), params)
            .map(successChecker);
    }

    public static Single<LoginResponse> loginWithEmailCode(String email, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("code", code);

        return getApiService().validateEmail(map)
            .flatMap(responseChecker)
            .map(response -> {
                // The login fields come from the decoded JWT payload of the access-token response
                // header, not from the body.
                String accessToken = getAccessToken(response);
                String responseBody = AugustUtils.decodeJwtPayload(accessToken);
                LoginResponse loginResponse = GsonProvider2.getGson().fromJson(responseBody, LoginResponse.class);
                // The body is read only to copy hideInternationalPhoneList onto the result;
                // OkHttp's body.string() consumes the stream, so the body cannot be read a second
                // time.
                ResponseBody body = response.body();
                if (body != null && response.isSuccessful()) {
                    loginResponse.setHideInternationalPhoneList(GsonProvider2.getGson()
                        .fromJson(body.string(), LoginResponse.class).isHideInternationalPhoneList());
                }
                // The raw header token is stored next to the decoded fields, so the caller gets
                // both from one object.
                loginResponse.accessToken = accessToken;
                return loginResponse;
            });
    }

    public static Single<List<AugustAccessPartner>> getAugustAccessPartners() {
        return getApiService().getPartnersList();
    }

    /**
     * Uses the supplied email credentials to log in.
     *
     * @param email    The email of the user
     * @param password The password associated with the account
     * @return a Single for the login response
     */
    public static Single<LoginResponse> loginWithEmailPassword(String email, String password) {
        HashMap<String, String> map = new HashMap<>();
        // The identifier carries an "email:" prefix, the same prefix LoginResponse.getEmail strips
        // again; installId is the id stored by AppPreferences for this installation.
        map.put("identifier", "email:" + email);
        map.put("installId", AppPreferences.getInstallId());
        map.put("password", password);

        return getApiService().createSession(map)
            .flatMap(responseChecker)
            .map(response -> {
                // Unlike loginWithEmailCode, the fields here come from the response body; only
                // accessToken is taken from the header.
                String responseBody = AugustUtils.readResponseString(
                    response.body());
                LoginResponse loginResponse = GsonProvider2.getGson().fromJson(responseBody, LoginResponse.class);
                loginResponse.accessToken = getAccessToken(response);
                return loginResponse;
            });
    }

    public static Single<Bridge> getBridgeInfo(String bridgeID) {
        // Reuses getBridgeStatus and wraps its JSON in a Bridge, so an error from that request
        // reaches the caller unchanged.
        return getBridgeStatus(bridgeID)
            .map(json -> {
                logger.b("Got a response for bridge info");
                return new Bridge(json);
            });
    }

    public static Single<LoginResponse> loginWithPhoneCode(String phone, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);

        return getApiService().validatePhone(map)
            .flatMap(responseChecker)
            .map(response -> {
                // The header is read twice, once to decode the JWT payload into the result and
                // once to keep the raw token; unlike the email-code login, the body is never read
                // here.
                String responseBody = AugustUtils.decodeJwtPayload(getAccessToken(response));
                LoginResponse loginResponse = GsonProvider2.getGson().fromJson(responseBody, LoginResponse.class);
                loginResponse.accessToken = getAccessToken(response);
                return loginResponse;
            });
    }

    /**
     * Uses the supplied phone number credentials to log in.
     *
     * @param phone    The phone number of the user
     * @param password The password associated with the account
     * @return a Single for the login response
     */
    public static Single<LoginResponse> loginWithPhonePassword(String phone, String password) {
        HashMap<String, String> map = new HashMap<>();
        // Same request as the email login except for the "phone:" prefix, which
        // LoginResponse.getPhoneNumber strips again.
        map.put("identifier", "phone:" + phone);
        map.put("installId", AppPreferences.getInstallId());
        map.put("password", password);

        return getApiService().createSession(map)
            .flatMap(responseChecker)
            .map(response -> {
                String responseBody = AugustUtils.readResponseString(
                    response.body());
                LoginResponse loginResponse = GsonProvider2.getGson().fromJson(responseBody, LoginResponse.class);
                loginResponse.accessToken = getAccessToken(response);
                return loginResponse;
            });
    }

    /**
     * Returns all data for the given lock identifier.
     *
     * @param lockID The ID of the lock
     * @return a Single that contains a JsonObject version of the lock data.
     */
    public static Single<JsonObject> fetchLockById(final String lockID) {
        // Null or empty ids fail before lockQueryCount is raised, so rejected calls never count
        // toward isQueryLimitExceeded.
        if (lockID == null || lockID.length() == 0) {
            return Single.error(new IllegalArgumentException("Lock ID cannot be empty or null"));
        }
        // Counted at call time, so a Single that is created but never subscribed still counts.
        lockQueryCount++;
        return getApiService().getLockStatus(lockID);
    }

    /**
     * Posts to the rebootDoorbell route with the given identifier and emits successChecker's
     * verdict on the reply.
     */
    public static Single<Boolean> checkAccountExists(final String identifier) {
        // Its callers reboot the doorbell (DoorbellSettingsFragment's reboot button, SyncLockAndDoorbellActivity).
        return getApiService().rebootDoorbell(identifier)
            .map(successChecker);
    }

    /**
     * Creates a bridge and links it to the lock
     *
     * @param uuid        The manufacturer ID of the bridge
     * @param lockID      the lockID to associate the bridge with
     * @param deviceModel The model of the bridge
     * @return a Single that contains the response containing information about the bridge
     */
    public static Single<CreateBridgeResponse> createBridge(String uuid, String lockID,
                                                         String deviceModel) {
        // requestingClient is always "luna"; the uuid argument travels as mfgBridgeID and the lock
        // id as LockID.
        HashMap<String, String> map = new HashMap<>(4);
        map.put("mfgBridgeID", uuid);
        map.put("LockID", lockID);
        map.put("deviceModel", deviceModel);
        map.put("requestingClient", "luna");

        return getApiService().createBridgeResponse(map);
    }

    public static Single<DeviceCapability> getDeviceCapability(final AugDevice device) {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("deviceType", device.getDeviceType().toQueryString());

        //Take the serial number if an ID is not available
        if (device.getID() != null) {
            queryMap.put("deviceID", device.getID());
        } else {
            queryMap.put("serialNumber", device.getSerial());
        }

        // doOnSuccess attaches the requesting device to the capability before it is emitted, so
        // the result carries the device it was fetched for.
        return getApiService().getDeviceCapabilities(queryMap)
            .doOnSuccess(deviceCapability -> deviceCapability.setDevice(device));
    }

    public static Single<DeviceCapabilitiesResponse> getCapabilities(final CapabilitiesInput capabilitiesInput) {
        // Empty strings and null numbers are left out, so the server sees only the fields this
        // input holds. For example, an input with only deviceType and serialNumber sends those two
        // keys plus topLevelHost, which is always "true".
        Map<String, String> queryMap = new HashMap<>();

        //Put every element into the query map
        if (!TextUtils.isEmpty(capabilitiesInput.getUniversalDeviceID())) {
            queryMap.put("udID", capabilitiesInput.getUniversalDeviceID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getHostID())) {
            queryMap.put("hID", capabilitiesInput.getHostID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getHostHardwareID())) {
            queryMap.put("hhID", capabilitiesInput.getHostHardwareID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getDeviceType())) {
            queryMap.put("deviceType", capabilitiesInput.getDeviceType());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getDeviceID())) {
            queryMap.put("deviceID", capabilitiesInput.getDeviceID());
        }
        if (!TextUtils.isEmpty(capabilitiesInput.getSerialNumber())) {
            queryMap.put("serialNumber", capabilitiesInput.getSerialNumber());
        }
        if (capabilitiesInput.getProductID() != null) {
            queryMap.put("productID", String.valueOf(capabilitiesInput.getProductID()));
        }
        if (capabilitiesInput.getProductTypeID() != null) {
            queryMap.put("productTypeID", String.valueOf(capabilitiesInput.getProductTypeID()));
        }
        queryMap.put("topLevelHost", String.valueOf(true));

        return getApiService().getDeviceCapabilitiesAsync(queryMap)
            .map(response -> {
                // A non-2xx response is thrown as HttpException inside map, which RxJava turns
                // into the Single's error.
                if (response.isSuccessful()) {
                    return response.body();
                } else {
                    throw new HttpException(response);
                }
            });
    }

    /**
     * Checks whether the server reports the lock as supported.
     */
    public static Single<Boolean> checkLockSupported(final Lock lock) {
        // Its one caller, MercurySetupActivity.checkFirmwareRequired, asks whether the lock's firmware takes the keypad.
        return getApiService().checkKeypadFirmware(lock.getID(),
            new JsonObject())
            .map(json -> json.has("supported") && json.get("supported")
                .getAsBoolean());
    }

    public static Completable sendDeviceCommand(String deviceID, DeviceCommand command) {
        return getApiService().sendDeviceCommand(deviceID, command);
    }

    public static void updateTimes(String id, long start, long end) {
        // Fire-and-forget: subscribe() gets no consumers, so the reply is dropped and an error
        // goes to RxJavaPlugins' global error handler.
        getApiService().adjustLockTime(id, start, end)
            .subscribe();
    }

    /**
     * Sends the current status of the lock to the server.
     *
     * @return a Completable to start the operation.
     */
    @SuppressWarnings("unused")
    public static Completable updateLockStatus(final Lock lock) {
        // The switch lets only LOCKED, UNLOCKED and SECURE through; any other LockStatus value
        // fails with IllegalStateException before a request is built.
        final Lock.LockStatus modifiedStatus;
        switch (lock.getLockStatus()) {
            case LOCKED:
                modifiedStatus = Lock.LockStatus.LOCKED;
                break;
            case UNLOCKED:
                modifiedStatus = Lock.LockStatus.UNLOCKED;
                break;
            case SECURE:
                modifiedStatus = Lock.LockStatus.SECURE;
                break;
            default:
                return Completable.error(
                    new IllegalStateException("Lock is not in locked or unlocked state"));
        }
        // A door state is reported only when the lock's capabilities exist and getDoorSense
        // returns true, and INIT is treated as having no state to report.
        DoorState doorState = null;
        if (lock.getCapabilities() != null && lock.getCapabilities().getDoorSense()) {
            doorState = lock.getDoorState();
        }

        String status = modifiedStatus.toString().toLowerCase();
        String doorStatus = null;
        if ((doorState != null) && (doorState != DoorState.INIT)) {
            doorStatus = doorState.toString().toLowerCase();
        }
        // A LOCKED lock with no usable door state sends {"status":"locked"}; with one, a second
        // key doorState holds the lower-cased DoorState name.
        final Map<String, String> map = new HashMap<>(doorStatus == null ? 1 : 2);
        map.put("status", status);
        if (doorStatus != null) {
            map.put("doorState", doorStatus);
        }

        // ignoreElement drops the reply, so the Completable completes on any successful reply.
        return getApiService().updateLockStatus(lock.getID(),
            map)
            .ignoreElement();
    }

    public static Single<Keypad> linkKeypadToLock(final Keypad keypad, final Lock linkedLock) {
        // supportsEncryption is sent as the number 1, next to the keypad serial and the lock id.
        JsonObject hashMap = new JsonObject();
        hashMap.addProperty("serialNumber", keypad.getSerial());
        hashMap.addProperty("lockID", linkedLock.getID());
        hashMap.addProperty("supportsEncryption", 1);
        return getApiService().createKeypadRequest(hashMap)
            .map(json -> {
                // The passed Keypad is changed in place with the server's keypadID and the lock's
                // id, then emitted. A reply without keypadID fails the Single with a
                // NullPointerException.
                keypad.setID(json.get("keypadID").getAsString());
                keypad.lockID = linkedLock.getID();
                return keypad;
            });
    }

    /**
     * Adds a user to a specific August Lock
     *
     * @param newUser  The user object with a determined email address or phone number
     * @param forLock  The lock that the user should be linked to
     * @param userType The access level of the user
     * @return a Single that emits whether the user was added
     */
    @Deprecated
    public static Single<Boolean> addUserToLock(final User newUser,
                                             final Lock forLock, final String userType) {
        final Map<String, String> params = new ArrayMap<>(1);
        params.put("Name", newUser.fullName());
        // The user is addressed by getBestIdentifier; the body carries the full name, and true is
        // emitted only for a success message.
        return getApiService().addUserToLockBody(newUser.getBestIdentifier(),
            forLock.getID(),
            userType,
            new AddUserToLockBody(newUser.fullName(), null))
            .map(successChecker);
    }

    public static Single<Boolean> removeUserFromLock(final User userToRemove, final Lock fromLock) {
        // Uses the getLockUser route with the user's best identifier and the lock id, and emits
        // successChecker's result.
        return getApiService().getLockUser(userToRemove.getBestIdentifier(),
            fromLock.getID())
            .map(successChecker);
    }

    /**
     * Updates a lock user to the given userType to the specified lock.
     *
     * @param forLock      The lock that the user's key is being updated
     * @param existingUser The user's account who that has a key to this lock
     * @param userType     The desired userType (Guest or Owner)
     * @return a Single that emits whether the update succeeded
     */
    public static Single<Boolean> updateLockUser(final Lock forLock, final User existingUser,
                                              final String userType) {
        // The access level travels as userType next to the ids, with an empty JSON object as the
        // body.
        return getApiService().updateLockUserAccess(forLock.getID(),
            existingUser.getBestIdentifier(),
            userType,
            new JsonObject())
            .map(successChecker);
    }

    public static Single<Boolean> addUserToHouse(@NonNull House house, @NonNull String userId,
                                              boolean owner) {
        // owner picks AccessLevel2.OWNER's level string, otherwise GUEST's.
        return getApiService().setHouseUserType(house.getHouseID(), userId,
            (owner ? AccessLevel2.OWNER : AccessLevel2.GUEST).getLevel())
            .map(successChecker);
    }

    public static Single<List<NestCam>> getNestCamsLegacy() {
        // A JSON array is mapped straight to NestCam objects by Gson; any other reply yields an
        // empty list. Links to locks, doorbells and houses are not resolved here, unlike in
        // getNestCams.
        return getApiService().getNestCameras()
            .map(element -> {
                if (element.isJsonArray()) {
                    Type listType = new TypeToken<List<NestCam>>() {
                    }.getType();
                    return GsonProvider2.getGson()
                        .fromJson(element.getAsJsonArray(),
                            listType);
                }
                return Collections.EMPTY_LIST;
            });
    }

    public static Single<List<NestCam>> getNestCams() {
        return getApiService().getNestCameras()
            .map(element -> {
                // A null or non-array reply gives an empty list, and so does an empty array.
                if (element != null && element.isJsonArray()) {
                    JsonArray json = element.getAsJsonArray();
                    if (json.size() == 0) {
                        return Collections.<NestCam>emptyList();
                    }

                    int nestCamTotal = json.size();
                    List<NestCam> nestCams = new ArrayList<>(nestCamTotal);
                    Gson gson = GsonProvider2.getGson();
                    Type listOfIDsType = new TypeToken<List<String>>() {
                    }.getType();
                    for (int i = 0; i < nestCamTotal; i++) {
                        JsonObject camJson = json.get(i)
                            .getAsJsonObject();
                        // Gson fills the plain fields; the blocks below turn ids in the reply into
                        // objects already held by the app's repositories.
                        final NestCam cam = gson.fromJson(camJson, NestCam.class);

                        // Register the August locks linked to the Nest cam.
                        if (camJson.has("locks")) {
                            // Ids with no match in the lock repository are dropped, so
                            // associatedLocks may be shorter than the id list. A null or empty
                            // list gives an empty map, and a missing "locks" key leaves the field
                            // as Gson set it.
                            List<String> sharedLockIDs = gson.fromJson(camJson.getAsJsonArray("locks"), listOfIDsType);

                            if (sharedLockIDs != null && !sharedLockIDs.isEmpty()) {
                                Map<String, Lock> lockMap = new ArrayMap<>(sharedLockIDs.size());
                                for (int j = 0, l = sharedLockIDs.size(); j < l; j++) {
                                    String id = sharedLockIDs.get(j);
                                    Lock lock = AppComponent.get().lockRepository().findLock(id);
                                    if (lock != null) {
                                        lockMap.put(id, lock);
                                    }
                                }
                                cam.associatedLocks = lockMap;
                            } else {
                                cam.associatedLocks = new ArrayMap<>(0);
                            }
                        }

                        // Register the doorbells linked to the Nest cam.
                        if (camJson.has("doorbells")) {
                            // Same rule as for locks: doorbell ids the doorbell repository doesn't
                            // hold are skipped, and an empty list gives an empty map.
                            List<String> sharedDoorbellIDs =
                                gson.fromJson(camJson.getAsJsonArray("doorbells"), listOfIDsType);

                            if (sharedDoorbellIDs != null && !sharedDoorbellIDs.isEmpty()) {
                                Map<String, Doorbell> doorbellMap = new ArrayMap<>(sharedDoorbellIDs.size());
                                for (int j = 0, l = sharedDoorbellIDs.size(); j < l; j++) {
                                    String id = sharedDoorbellIDs.get(j);
                                    AppComponent.get().lockRepository();
                                    Doorbell doorbell = AppComponent.get()
                                        .doorbellRepository().getDoorbell(id);
                                    if (doorbell != null) {
                                        doorbellMap.put(id, doorbell);
                                    }
                                }
                                cam.associatedDoorbells = doorbellMap;
                            } else {
                                cam.associatedDoorbells = new ArrayMap<>(0);
                            }
                        }

                        // Get the affiliated house object.
                        if (camJson.has("HouseID")) {
                            // The house is looked up by HouseID among the current user's houses.
                            String houseId =
                                camJson.get("HouseID").getAsString();
                            cam.associatedHouse =
                                User.currentUser()
                                    .getHouse(houseId);
                        }

                        if (camJson.has("manufacturerData")) {
                            // manufacturerData is parsed as a NestCamResponse and copied onto the
                            // cam by NestCam.copyToNestCam, after the links above are set.
                            NestCamResponse nestCamResponse = gson.fromJson(
                                camJson.get("manufacturerData"),
                                NestCamResponse.class);
                            NestCam.copyToNestCam(cam, nestCamResponse);
                        }

                        cam.escape();
                        nestCams.add(cam);
                    }

                    return nestCams;
                }
                return Collections.emptyList();
            });
    }

    /**
     * Allows a user to request the setup status of a smart lock
     *
     * @param myHouse the august house that contains this specific lock
     * @return a Single that contains the lock info
     */
    public static Single<LockInfoResponse> setupSmartLock(String deviceName,
                                                       final House myHouse,
                                                       final String serialNumber,
                                                       final List<String> lockIds,
                                                       final String hostHardwareId) {
        // The values mix strings with the lockIds list, so the map is typed ArrayMap<String,
        // Object>, and the list travels under LockIDs.
        ArrayMap<String, Object> myHouseMap = new ArrayMap<>();
        myHouseMap.put("houseID", myHouse.getHouseID());
        myHouseMap.put("serialNumber", serialNumber);
        myHouseMap.put("LockIDs", lockIds);
        myHouseMap.put("LockName", deviceName);
        myHouseMap.put("hostHardwareID", hostHardwareId);

        return getApiService().createLock(myHouseMap)
            .onErrorResumeNext(throwable -> {
                // HTTP 470, 409 and 403 become SmartLockSetupException with codes 3, 1 and 2. Any
                // other status, and any error that is not an HttpException, passes through
                // unchanged.
                if (throwable instanceof HttpException) {
                    int responseCode = ((HttpException) throwable).code();
                    switch (responseCode) {
                        case 470:
                            return Single.error(new SmartLockSetupException(3));
                        case 409:
                            return Single.error(new SmartLockSetupException(1));
                        case 403:
                            return Single.error(new SmartLockSetupException(2));
                        default:
                    }
                }
                return Single.error(throwable);
            });
    }

    public static Single<JsonObject> startDoorbellCall(Doorbell doorbell, String token) {
        // The action segment is "initiate" and the body carries only the token; respondToCall,
        // sendDoorbellHeartbeat and sendEmptyRequest use the same route with other actions.
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty("token", token);

        logger.b("initiating call");

        return getApiService().sendDoorbellAvSessionAction(doorbell.getID(), "initiate", bodyObj);
    }

    public static Single<JsonObject> respondToCall(Doorbell doorbell) {
        logger.b("responding to call");

        return getApiService().sendDoorbellAvSessionAction(doorbell.getID(), "respond", new JsonObject());
    }

    public static Completable sendCallStats(Doorbell doorbell, String action) {
        // The body is built inside fromCallable, so nothing runs until subscription. It holds
        // callStats as JSON null under the given action, and ignoreElement discards the reply.
        return Single.fromCallable(() -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("callStats", JsonNull.INSTANCE);
            return jsonObject;
        }).flatMap(doorbellCallCredentialsJson -> getApiService().sendDoorbellAvSessionAction(doorbell.getID(), action,
            doorbellCallCredentialsJson)).ignoreElement();
    }

    public static Single<JsonObject> getCurrentStatus() {
        return getApiService().getCurrentStatus();
    }

    public static Single<String> postJson(String id, String endpoint, JsonObject body) {
        // Same route as the call helpers, but the reply is emitted as its JSON text through
        // JsonElement.toString.
        return getApiService().sendDoorbellAvSessionAction(id, endpoint, body)
            .map(JsonElement::toString);
    }

    public static Single<JsonObject> sendEmptyRequest(String id, String action) {
        return getApiService().sendDoorbellAvSessionAction(id, action, new JsonObject());
    }

    public static Single<JsonObject> getChimeInfo(@NonNull final Chime chime) {
        return getApiService()
            .getDoorbellChimeSettings(chime.getDoorbellId(), chime.getID());
    }

    public static Single<Chime> updateChime(@NonNull final String doorbellId,
                                         @NonNull final Chime chime) {
        // The chime is serialized with the shared Gson and doorbellID is added, so the server
        // receives the chime's own fields plus the owning doorbell; the emitted Chime is the
        // server's reply, not the argument.
        return LifecycleBinder.fromCallable(() ->
            GsonProvider2.getGson().toJsonTree(chime).getAsJsonObject())
            .map(jChime -> {
                jChime.addProperty("doorbellID", doorbellId);
                return jChime;
            })
            .flatMap(jChime -> getApiService()
                .createDoorbellChime(doorbellId, jChime));
    }

    public static Completable updateChimeName(@NonNull final Chime chime) {
        // Only the name is sent; other chime fields are left as they are on the server.
        return LifecycleBinder.fromCallable(() -> {
            JsonObject json = new JsonObject();
            json.addProperty("name", chime.getName());
            return json;
        })
            .flatMapCompletable(json -> getApiService()
                .updateDoorbellChime(chime.getDoorbellId(), chime.getID(), json));
    }

    public static Single<JsonObject> updateChimeSettings(@NonNull final Chime chime, @NonNull JsonObject settings) {
        // Single.defer builds the follow-up fetch only after the update completes, so the emitted
        // settings come from after the change; if the update fails, no fetch is made.
        return getApiService().updateDoorbellChimeSettings(chime.getDoorbellId(), chime.getID(), settings)
            .andThen(Single.defer(() -> getChimeInfo(chime)));
    }

    public static Completable deleteChime(@NonNull final Chime chime) {
        return getApiService().deleteDoorbellChime(chime.getDoorbellId(), chime.getID());
    }

    public static Single<Object> disconnectBridge2(String bridgeID) {
        return getApiService().disconnectBridge(bridgeID);
    }

    public static Single<List<MyAppsResponse>> getMyApps() {
        return getApiService().getMyApps();
    }

    /**
     * Turns the bridge's "notify when offline" system notification on (POST) or off (DELETE).
     */
    public static Single<JsonObject> setNotifyWhenOffline(String bridgeID, boolean enabled) {
        return enabled ? getApiService().postBridgeSystemNotification(bridgeID)
            : getApiService().deleteBridgeSystemNotification(bridgeID);
    }

    /**
     * Enabled when the bridge's notification list is not empty, as BridgeSettingRepository reads it.
     */
    public static Single<Boolean> getNotifyWhenOffline(String bridgeID) {
        return getApiService().getBridgeNotificationsList(bridgeID).map(list -> list.size() > 0);
    }

    public static Single<JsonObject> getBridgeStatus(String bridgeID) {
        return getApiService().getBridge(bridgeID);
    }

    /**
     * Calls deleteNestAuthToken and maps its reply through successChecker.
     */
    public static Single<Boolean> checkBridgeStatus() {
        // Its caller, WorksWithIntegrationActivity.disconnectNest, breaks the Nest link.
        return getApiService().deleteNestAuthToken()
            .map(successChecker);
    }

    /**
     * Any message other than success gives false rather than an error; only transport and HTTP
     * failures become errors.
     */
    public static Single<Boolean> isAppVersionOk() {
        // The app's version as AppUpdateManagerImpl sends it, with the device's SDK level.
        return getApiService().checkAppVersionRx("26.12.0", android.os.Build.VERSION.SDK_INT)
            .map(successChecker);
    }

    public static Single<DeviceResourcesResponse> getDeviceResources(String serialNumber,
                                                                  String productId) {
        // The serial number wins when present; productId is used only when serialNumber is null,
        // not when it is empty.
        return serialNumber != null ? getApiService().getAppDeviceResourcesBySerial(serialNumber)
            : getApiService().getAppDeviceResources(productId);
    }

    public static Single<JsonObject> getDoorbellDetails(String doorbellID) {
        return getApiService().getDoorbellStatus(doorbellID);
    }

    public static Single<List<Doorbell>> getDoorbells2() {
        // The reply maps doorbell ids to DTOs; each map key becomes that Doorbell's ID, and the
        // list follows the map's iteration order.
        return getApiService().getDoorbellsMine()
            .map(stringDoorbellDtoHashMap -> {
                List<Doorbell> retval = new ArrayList<>(stringDoorbellDtoHashMap.size());

                for (Map.Entry<String, DoorbellDto> entry : stringDoorbellDtoHashMap.entrySet()) {
                    Doorbell doorbell = new Doorbell(entry.getValue(), false);
                    doorbell.setID(entry.getKey());
                    retval.add(doorbell);
                }
                return retval;
            });
    }

    public static Single<Doorbell> getDoorbell(String id) {
        return getApiService().getDoorbellDetails(id)
            .map(doorbellDto -> {
                // The users map is keyed by user id; each key is copied into its UserInfo.UserID
                // before the Doorbell is built, this time with true as the constructor flag.
                for (Map.Entry<String, User.UserInfo> next : doorbellDto.users
                    .entrySet()) {
                    next.getValue().UserID = next.getKey();
                }
                return new Doorbell(doorbellDto, true);
            });
    }

    /**
     * Subscribes at once with no consumers, so the reply is dropped and an error goes to
     * RxJavaPlugins' global handler.
     */
    public static void updateDoorbellTimes(String doorbellId,
                                           @Body Map<String, Long> timeInfo) {
        // Its caller, Lock.setPinHighAndPinLowParams, passes a lock id: acknowledges the parameters set over BLE.
        getApiService().acknowledgeLockParamUpdate(doorbellId,
            timeInfo)
            .subscribe();
    }

    public static Single<Doorbell> addDoorbellToHouse(Doorbell doorbell, House house) {
        String serialNumber = doorbell.getSerial();
        String name = doorbell.getName();
        Map<String, String> doorbellInfo = new HashMap<>();
        doorbellInfo.put("serialNumber", serialNumber);
        doorbellInfo.put("name", name);

        return getApiService()
            .createDoorbell(house.getHouseID(),
                doorbellInfo)
            .map(response -> {
                logger.b("Adding doorbell to house response");
                // The passed doorbell gets the server's doorbellID. Without one it is still
                // emitted, with only a debug log, so its ID stays whatever it was before.
                if (response.has("doorbellID")) {
                    String id = response.get("doorbellID").getAsString();
                    doorbell.setID(id);
                } else {
                    logger.D("No Doorbell ID in the addDoorbellToHouse response");
                }

                return doorbell;
            });
    }

    public static Single<Boolean> addUserToDoorbell(@NonNull Doorbell doorbell,
                                                 @NonNull User user) {
        // The body holds only the user's full name under Name; the user is addressed by
        // getBestIdentifier.
        ArrayMap<String, String> innerMap = new ArrayMap<>(1);
        innerMap.put("Name", user.fullName());
        return getApiService().addDoorbellUserAccess(doorbell.getID(),
            user.getBestIdentifier(),
            innerMap)
            .map(successChecker);
    }

    public static Single<Boolean> removeUserFromDoorbell(@NonNull Doorbell doorbell,
                                                      @NonNull User user) {
        return getApiService().deleteDoorbellUser(doorbell.getID(),
            user.getBestIdentifier())
            .map(successChecker);
    }

    public static Single<Boolean> renameDoorbell(@NonNull Doorbell doorbell, @NonNull String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return getApiService().updateDoorbell(doorbell.getID(), body)
            .map(successChecker);
    }

    public static Single<Boolean> updateSettings(String id, JsonObject settings) {
        return getApiService().updateDoorbellSettings(id, settings)
            .map(successChecker);
    }

    public static Single<Boolean> updateDoorbellSettings(final String doorbellId,
                                                      final DoorbellUserSettings doorbell) {
        return getApiService().putDoorbellUserSettings(doorbellId,
            doorbell)
            .map(successChecker);
    }

    public static Single<String> getAppUrl(@NonNull String id) {
        // The platform is always "android"; a reply without url fails the Single.
        return getApiService().getAppUrl(id, "android")
            .map(json -> json.get("url").getAsString());
    }

    public static Single<JsonObject> getLockSpecs(String lockID) {
        // Its caller, Mars2FloodlightModal, passes a doorbell id and reads the doorbell's "settings".
        return getApiService().getDoorbellStatus(lockID);
    }

    @SuppressWarnings("unused")
    public static Single<List<SmartAlert>> getSmartAlerts(String houseId) {
        // The reply array is streamed element by element into SmartAlert.fromJson and gathered
        // back into a list in the same order; an element that is not an object fails the whole
        // Single.
        return getApiService().getSmartAlertRulesForDevice(houseId)
            .flattenAsObservable(array -> array)
            .map(jsonElement -> SmartAlert.fromJson(jsonElement.getAsJsonObject()))
            .toList();
    }

    public static Single<String> createSmartAlert(SmartAlert alert) {
        JsonObject json = alert.toJson();
        logger.b("Updating smartalert");
        // Emits the new rule's id, or an empty string when the reply has no ruleID, so callers
        // must treat "" as no id.
        return getApiService().createSmartAlertRule(json)
            .map(response -> {
                if (response.has("ruleID")) {
                    return response.get("ruleID").getAsString();
                }
                return "";
            });
    }

    public static Single<String> updateSmartAlert(SmartAlert alert, String id) {
        JsonObject schedule = alert.getSchedule();
        // Only the alert's schedule is sent, with the id beside it; the same empty-string fallback
        // applies.
        return getApiService().updateSmartAlertRuleBody(schedule, id)
            .map(response -> {
                if (response.has("ruleID")) {
                    return response.get("ruleID").getAsString();
                }
                return "";
            });
    }

    /**
     * Creates a rule in the August Cloud for a specific lock and user and assigns it to the
     * rule.setRule object
     *
     * @param user    The user that the rule applies to
     * @param lock    The lock that the user can unlock
     * @param newRule The rule that defines how the lock can be unlocked during this rule
     * @return a Single that emits the rule parameter
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static Single<Rule> createRule(final User user, final Lock lock, final Rule newRule) {
        // toBody builds the schedule JSON from the rule and the user's full name before the
        // request; the passed Rule gets RuleID as its identifier when present and is then emitted.
        return newRule.toBody(user.fullName())
            .flatMap(scheduleJson -> {
                logger.b("Creating rule for user");
                return getApiService().updateRuleWithUser(lock.getID(),
                    user.getBestIdentifier(),
                    scheduleJson);
            })
            .map(responseMap -> {
                if (responseMap.has("RuleID")) {
                    newRule.setIdentifier(responseMap.get("RuleID").getAsString());
                }
                return newRule;
            });

    }

    public static Single<?> sendDoorbellHeartbeat(Doorbell doorbell) {
        return getApiService().sendDoorbellAvSessionAction(doorbell.getID(), "heartbeat",
            new JsonObject());
    }

    /**
     * Assigns the specified rule to the user that is specified.
     *
     * @param overRule The rule to be assigned to the specified user
     * @param toUser   The user to be assigned to have a specific rule
     * @return a Single that emits true on success
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static Single<Boolean> assignRuleToUser(final User toUser, final Rule overRule) {
        // Its one caller, AugustUtils.removeUserRules, takes the rule off the user: DELETE rules/{ruleID}/{userID}.
        return getApiService().deleteRuleForUser(overRule.getIdentifier(),
            toUser.getUserID())
            .map(ignored -> true);
    }

    /**
     * Gets the update information for the firmware of a lock.
     *
     * @param lockID         the lockID of the lock to check for updates
     * @param chipTypeString the chip type of the device that you would like to update
     * @param version        The current firmware version of that chip
     * @return A Single containing the firmware update information
     */
    public static Single<FirmwareUpdateInfoResponse> checkFirmwareUpdates(final String lockID,
                                                                       final String chipTypeString,
                                                                       final String version) {
        // The lock id is logged through AugustUtils.asIdentity rather than raw.
        logger.G("Checking for firmware updates for "
                + "lockId {}, chipsetType {}, version '{}'", AugustUtils.asIdentity(lockID),
            chipTypeString,
            version);
        // The query has one entry whose key is the chip type and whose value is the version, for
        // example {"<chip>":"1.0"}.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(chipTypeString, version);

        // retry(3) resubscribes after an error up to three times, so a failing check makes at most
        // four requests.
        return getApiService().getLockFirmwareUpdateInfo(lockID,
            paramsMap)
            .retry(3L);
    }

    /**
     * Downloads the binary file for the specified firmware.
     *
     * @param lockID         The lockID of the device
     * @param chipTypeString The chip type of the device
     * @param version        the version of firmware that you are trying to download
     * @return a Single that contains the response with the firmware file
     */
    public static Single<Response<ResponseBody>> downloadFirmware(final String lockID,
                                                 final String chipTypeString,
                                                 final String version) {
        logger.G("Downloading firmware binary for lockId {}, "
                + "chip '{}', version '{}'", AugustUtils.asIdentity(lockID),
            chipTypeString,
            version);
        return getApiService().getLockFirmwareDownload(lockID,
            chipTypeString,
            version)
            .flatMap(responseChecker);
    }

    public static Single<Boolean> registerPushToken(final String deviceToken, final String os) {
        // The token is sent with a "gcm:" prefix and paired with this install's id; os is passed
        // to the route as given.
        JsonObject postMap = new JsonObject();
        postMap.addProperty("apnstoken",
            "gcm:" + deviceToken);
        postMap.addProperty("deviceID", AppPreferences.getInstallId());

        return getApiService().registerApnsDeviceToken(os,
            postMap)
            .map(successChecker);
    }

    /**
     * Loads the linked apps, keeps those whose partnerId equals the argument, and deletes only the
     * first. If none match, firstOrError fails with NoSuchElementException and nothing is deleted.
     */
    public static Single<Boolean> unsubscribePush(final String userID) {
        // Its caller, WorksWithIntegrationFragment.disassociatePartner, removes the works-with app link; it
        // passes the partner's id, and the link (apps/mine) to delete is the one of that partner.
        return getApiService().getMyApps()
            .flattenAsObservable(apps -> apps)
            .filter(app -> userID.equals(app.partnerId))
            .firstOrError()
            .flatMap(app -> getApiService().deleteApp(app.id))
            .map(successChecker);
    }

    /**
     * Calls getSmartAlertRule with the id and maps the reply through successChecker.
     */
    public static Single<Boolean> deletePushToken(String id) {
        // Its caller, NewSmartAlertActivity.deleteAlert, deletes the smart alert rule (a DELETE route).
        return getApiService().getSmartAlertRule(id)
            .map(successChecker);
    }

    public static Single<JsonObject> getKeyStatus(final String lockID) {
        // Its caller, DoorbellPingService.checkOnline, passes a doorbell id and reads its "status".
        return getApiService().getDoorbellStatus(lockID);
    }

    public static Single<JsonObject> getLockActivity(final String lockID) {
        // Its caller, LockCapabilitiesRepository, passes a host hardware id and reads HostHardwareLockInfo.
        return getApiService().getHostCapabilities(lockID);
    }

    public static Single<JsonObject> setRemoteEnabled(final String bridgeId, boolean enable) {
        // Its callers turn the bridge's offline notification on or off (as setNotifyWhenOffline).
        if (enable) {
            return getApiService()
                .postBridgeSystemNotification(bridgeId);
        } else {
            return getApiService()
                .deleteBridgeSystemNotification(bridgeId);
        }
    }

    public static Single<User> getCurrentUser() {
        // The body is parsed into a generic JsonElement so User can read it itself; updateLocale
        // runs as a side effect on each successful fetch.
        return getApiService().getCurrentUser()
            .flatMap(responseChecker)
            .map(json -> {
                String responseBody = AugustUtils.readResponseString(
                    json.body());
                JsonElement token = GsonProvider2.getGson().fromJson(responseBody, JsonElement.class);
                User user = new User(token);
                user.updateLocale();
                return user;
            });
    }

    public static Single<Boolean> updateUserLocale(final String language, final String country) {
        JsonObject paramsMap = new JsonObject();
        paramsMap.addProperty("language", language);
        paramsMap.addProperty("country", country);

        return getApiService().updateUserLocale(paramsMap)
            .map(successChecker);
    }

    public static Single<Boolean> updateAccountInfo(
            @Nullable String firstName,
            @Nullable String lastName,
            @Nullable String password) {
        // Only non-null arguments are sent: (null, "B", null) sends {"LastName":"B"}. When all
        // three are null no request is made and false is emitted, while any successful reply gives
        // true.
        JsonObject paramsMap = new JsonObject();
        if (firstName != null) {
            paramsMap.addProperty("FirstName",
                firstName);
        }
        if (lastName != null) {
            paramsMap.addProperty("LastName", lastName);
        }
        if (password != null) {
            paramsMap.addProperty("password", password);
        }
        if (paramsMap.size() > 0) {
            // PUT users updates the signed-in account (POST users registers one).
            return getApiService().createUserAccount(paramsMap)
                .map(ignored -> true);
        }

        return Single.just(false);
    }

    public static Single<Eula> getEula() {
        return getApiService().getUserEula();
    }

    public static Single<Response<ResponseBody>> updateEula(boolean hasRead,
                                           boolean approvedMarketing) {
        // documents stays null; optional lists "marketing" only when approvedMarketing is true,
        // and is otherwise an empty array.
        Eula eula = new Eula();
        eula.approved = hasRead;
        eula.optional = approvedMarketing ?
                new String[] {"marketing"} : new String[] {};

        return getApiService().updateUserEula(eula)
            .flatMap(responseChecker);
    }

    /**
     * Short term auth token for use in retrieving information about a bridge.
     *
     * @return a Maybe containing the token
     */
    public static Maybe<String> getAuthToken() {
        // Its caller, AugustPremiumActivity.openManageUrl, opens the subscription management portal.
        return getApiService().getSubscriptionManagementTokens()
            .filter(json -> json.has("token"))
            .map(jsonObject -> jsonObject.get("token")
                .getAsString());
    }

    @Nullable
    public static String getSmsHashString() {
        // May return null; requestSmsVerification passes that on as is, while
        // submitVerificationCode replaces it with an empty string.
        return AppComponent.get().appSignatureHelper().getAppSignature();
    }

    public static String getAccessToken(Response<ResponseBody> response) {
        // Reads the access-token header; OkHttp's Headers.get returns null when it is absent.
        return response.headers().get("x-august-access-token");
    }

    public static Single<SendValResponse> requestSmsVerification(String phone) {
        // smsHashString may be null here; the phone number travels under value.
        HashMap<String, String> map = new HashMap<>();
        map.put("value", phone);
        map.put("smsHashString", getSmsHashString());

        // After responseChecker the body is parsed, and the token from the reply header is stored
        // on the resulting SendValResponse.
        return getApiService().submitPhoneValidation(map,
            2)
            .flatMap(responseChecker)
            .map(sendResponse -> {
                String responseBody = AugustUtils.readResponseString(sendResponse.body());
                SendValResponse sendValResponse = GsonProvider2
                    .getGson()
                    .fromJson(responseBody,
                        SendValResponse.class);
                sendValResponse.accessToken = getAccessToken(sendResponse);
                return sendValResponse;
            });
    }

    public static Single<SendValResponse> submitVerificationCode(String code) {
        String smsHashString = getSmsHashString();
        // The code, the sms hash (or "" when null) and AugustUtils.getClientInfo travel together
        // in one EmailValidationRequest.
        return getApiService().submitEmailValidation(new EmailValidationRequest(code,
            smsHashString == null ? "" : smsHashString,
            AugustUtils.getClientInfo()))
            .flatMap(responseChecker)
            .map(verificationCodeResponse -> {
                String responseBody = AugustUtils.readResponseString(verificationCodeResponse.body());
                SendValResponse sendValResponse = GsonProvider2.getGson().fromJson(responseBody, SendValResponse.class);
                sendValResponse.accessToken = getAccessToken(verificationCodeResponse);
                return sendValResponse;
            });
    }

    public static Single<Boolean> hasPendingInvites(String email) {
        // Its callers pass a bridge id: offline notifications are on when the list is not empty.
        return getApiService().getBridgeNotificationsList(email)
            .map(houseIds -> houseIds.size() > 0);
    }

    public static Single<CreateUserResponse> createAccount(String first, String last,
                                                        String password) {
        // language and country come from the default Locale, so en_US gives "en" and "US"; the new
        // account's token is read from the reply header afterwards.
        HashMap<String, String> map = new HashMap<>();
        map.put("FirstName", first);
        map.put("LastName", last);
        map.put("password", password);
        map.put("language", Locale.getDefault().getLanguage());
        map.put("country", Locale.getDefault().getCountry());

        return getApiService().registerUserAsync(map)
            .flatMap(responseChecker)
            .map(response -> {
                String responseBody = AugustUtils.readResponseString(
                    response.body());
                CreateUserResponse createUserResponse = GsonProvider2.getGson().fromJson(responseBody, CreateUserResponse.class);
                createUserResponse.accessToken = getAccessToken(response);
                return createUserResponse;
            });
    }

    public static Single<House> getHouse2(String houseId) {
        return getApiService().getHouseInfo(houseId)
            .map(House::new);
    }

    public static Single<List<House>> getHouses() {
        // The reply array is streamed; each object is mapped by Gson, then the nested
        // imageInfo.url is copied out by hand. Houses keep the array's order.
        Gson gson = GsonProvider2.getGson();
        return getApiService().getHousesMine()
            .flattenAsObservable(array -> array)
            .map(JsonElement::getAsJsonObject)
            .map(json -> {
                House house = gson.fromJson(json, House.class);
                JsonObject imageInfo;
                String imageUrl;
                // imageInfo is assigned inside the condition; a house without imageInfo, or whose
                // imageInfo lacks url, gets a null image url.
                if (json.has("imageInfo") && (imageInfo = json.getAsJsonObject("imageInfo")).has("url")) {
                    imageUrl = imageInfo.get("url").getAsString();
                } else {
                    imageUrl = null;
                }
                house.setImageUrl(imageUrl);
                return house;
            })
            .toList();
    }

    /**
     * Updates the name of a specific house.
     *
     * @param forHouse The house to change the information of
     * @param name     the new house name; must not be null
     * @return Single
     */
    public static Single<Boolean> updateHouseInfo(House forHouse, String name) {
        // A null name fails with IllegalArgumentException after an error log and no request is
        // sent. The reply body is not read, so any successful reply gives true.
        HashMap<String, String> paramsMap = new HashMap<>();
        if (name != null) {
            paramsMap.put("HouseName", name);
        }

        if (paramsMap.size() == 0) {
            logger.f("HouseName must be set for " +
                    "AugustAPIClient.updateHouseInfo()");
            return Single.error(
                new IllegalArgumentException("House name must be provided."));
        }
        return getApiService().updateHouse(forHouse.getHouseID(),
            paramsMap)
            .map(ignored -> true);
    }

    public static Single<House> registerLockWithHouse(Lock lockToAdd, House houseId) {
        // Sends the lock's id, name and hostHardwareID, and emits the same House it was given; the
        // reply is not read.
        ArrayMap<String, String> map = new ArrayMap<>(3);
        map.put("LockID", lockToAdd.getID());
        map.put("LockName", lockToAdd.getName());
        map.put("hostHardwareID", lockToAdd.getHostHardwareID());

        return getApiService().updateLockByHouse(houseId.getHouseID(),
            map)
            .map(ignored -> houseId);
    }

    /**
     * Saves one device's guest access for an Airbnb listing (AirbnbDialogFragment, one call per
     * device: PUT airbnb/listings/{listingID}/locks/{lockID} with the Access JSON).
     */
    public static Single<JsonObject> sendStringRequest(String listingId, String deviceId, JsonObject access) {
        return getApiService().updateAirbnbLock(listingId, deviceId, access);
    }

    /**
     * Breaks the account's Airbnb link (DELETE airbnb). Its one caller, WorksWithIntegrationActivity's
     * Airbnb disconnect, calls it by this name; true when the server answers success.
     */
    public static Single<Boolean> checkPushEnabled() {
        return getApiService().getAirbnb()
            .map(successChecker);
    }

    /**
     * The address where the user signs in to a partner to link it (partners/oauthurl, platform
     * "android", as AugustAPIClientWrapper.getPartnerOAuthUrl). Its one caller,
     * WorksWithIntegrationActivity.requestOAuthUrl, calls it by this name.
     */
    public static Single<String> getCameraStreamUrl(String partnerId) {
        // A reply without url fails the Single.
        return getApiService().getPartnerOAuthUrlBody(partnerId, "android")
            .map(json -> json.get("url").getAsString());
    }

    public static Single<List<AirBnbListing>> getAirBnbListings() {
        // The reply must be a JSON array of objects; each becomes an AirBnbListing through
        // toAirBnbListing on a new instance.
        return getApiService().getAirbnbListings()
            .map(jsonElements -> {
                List<AirBnbListing> retval = new ArrayList<>();
                for (JsonElement json : jsonElements.getAsJsonArray()) {
                    retval.add(new AirBnbListing().toAirBnbListing(json.getAsJsonObject()));
                }
                return retval;
            });
    }

    public static Single<JsonArray> getHouseEvents(
        final House house,
        final int limit, long earliestTimeMs) {
        // earliestTimeMs of zero or less becomes null, which Retrofit leaves out of the query, so
        // no start time is sent.
        return getApiService().getHouseActivities(house.getHouseID(),
            limit,
            (earliestTimeMs > 0) ? earliestTimeMs : null);
    }

    public static Single<NestCam> updateNestCam(NestCam cam) {
        return getApiService().createNestCam(cam);
    }

    public static Single<Boolean> linkNestCamToLock(@NonNull Lock lock, @NonNull NestCam cam) {
        return getApiService().registerLockCamera(lock.getID(),
            cam.cameraId)
            .map(successChecker);
    }

    /**
     * Get available nest structures.
     *
     * @return Single of available nest structures.
     */
    public static Single<List<NestStructure>> getNestStructures() {
        // The reply is a map of structures; only its values are kept, in the map's iteration
        // order.
        return getApiService().getNestStructures()
            .map(namedNestStructureMap ->
                new ArrayList<>(namedNestStructureMap.values()));
    }

    public static Single<String> getNestStatus(House house) {
        // Fails before any request when hasNestEnabled is false; a reply without "away" fails with
        // IllegalArgumentException.
        if (!house.hasNestEnabled()) {
            return Single.error(new IllegalStateException("House does not have an associated nest structure"));
        }
        return getApiService().getHouseNestAwayStatus(house.getHouseID())
            .map(json -> {
                if (!json.has("away")) {
                    throw new IllegalArgumentException("Unable to fetch Nest Status for " + house);
                }
                return json.get("away").getAsString();
            });
    }

    public static Single<Boolean> unlinkNestStructure(House house) {
        // Same precondition as getNestStatus, but reported as IllegalArgumentException; the
        // structure id comes from the house's getNestStructure().
        if (!house.hasNestEnabled()) {
            return Single.error(new IllegalArgumentException("House does not have an associated nest structure"));
        }
        return getApiService().getHouseNestStructure(house.getHouseID(),
            house.getNestStructure().StructureID)
            .map(successChecker);
    }

    public static Single<DvrVideoEvent> getVideoUrl(@NonNull String houseID,
                                                 @NonNull String startTime) {
        return getApiService().getDoorbellVideo(
            houseID,
            startTime)
            .map(outcomingJson -> {
                // 1 = pending, 2 = available, 4 = deleted, -1 = unknown
                int videoUploadProgress = 2;
                String videoUrl = null;
                DateTime expirationTime;

                // videoExpiresAt is read as epoch milliseconds and moved to the device's default
                // zone; the instant itself does not change.
                if (outcomingJson.has("videoExpiresAt")) {
                    expirationTime = new DateTime(
                        outcomingJson.get("videoExpiresAt").getAsLong(),
                        DateTimeZone.UTC).withZone(
                        DateTimeZone.getDefault());
                } else {
                    expirationTime = null;
                }

                // A url means the clip is ready and progress stays 2. Otherwise
                // videoUploadProgress decides: "in_progress" gives 1 and an unrecognised value
                // gives -1.
                if (outcomingJson.has("url")) {
                    videoUrl = outcomingJson.get("url").getAsString();
                } else {
                    // If the reply has neither url nor videoUploadProgress, get returns null and
                    // the resulting NullPointerException becomes a -1 event in onErrorReturn
                    // below.
                    String temp = outcomingJson.get("videoUploadProgress").getAsString();
                    switch (temp) {
                        case "not_started":
                        case "in_progress":
                            videoUploadProgress = 1;
                            break;
                        case "completed":
                            videoUploadProgress = 2;
                            break;
                        case "deleted":
                            videoUploadProgress = 4;
                            break;
                        default:
                            videoUploadProgress = -1;
                            break;
                    }
                }

                return new DvrVideoEvent(videoUploadProgress, videoUrl, expirationTime);
            })
            .onErrorReturn(throwable -> {
                // Errors never reach the caller: HTTP 403 becomes a code 3 event stamped with the
                // current time, and every other error becomes a -1 event without a time.
                if (throwable instanceof HttpException
                        && ((HttpException) throwable).code() == 403) {
                    return new DvrVideoEvent(3, null, DateTime.now());
                }
                return new DvrVideoEvent(-1, null);
            });
    }

    public static Single<Boolean> isNestCamActive(NestCam nestCam) {
        // Its caller, NestSettingsFragment.unpairNestCam, removes the camera's last association (a DELETE route).
        return getApiService().getCamera(nestCam.cameraId)
            .map(successChecker);
    }

    public static Single<Boolean> unlinkNestCamFromLock(NestCam nestCam, Lock lock) {
        return getApiService().deleteLockCamera(lock.getID(),
            nestCam.cameraId)
            .map(successChecker);
    }

    /**
     * Takes the lock off the doorbell on the server (DoorbellSettingsFragment's unlink step,
     * DELETE doorbells/{doorbellID}/lock/{lockID}).
     */
    public static Completable sendDeviceUpdate(String doorbellId, String lockId) {
        return getApiService().deleteDoorbellLock(doorbellId, lockId);
    }

    public static Single<Boolean> linkNestCamToDoorbell(NestCam nestCam, Doorbell doorbell) {
        // Its one caller, NestSettingsFragment.unpairNestCam, unlinks (linkDoorbellCamera links).
        return getApiService().deleteDoorbellCamera(doorbell.getID(),
            nestCam.cameraId)
            .map(successChecker);
    }

    public static Single<Boolean> linkNestStructure(House house, NestStructure structure) {
        // The structure id goes into the path and only its name into the body.
        HashMap<String, String> map = new HashMap<>();
        map.put("StructureName", structure.name);

        return getApiService().updateHouseNestStructure(house.getHouseID(),
            structure.structure_id,
            map)
            .map(successChecker);
    }

    public static Single<House.NestTemperature[]> getNestTemperatures(final House house) {
        return getApiService().getHouseTemperature(house.getHouseID())
            .map(thermostats -> {
                if (thermostats == null || thermostats.isEmpty()) {
                    // No thermostats gives a two-slot array of nulls, so callers always get an
                    // array of length 2.
                    return new House.NestTemperature[2];
                }
                int thermostatCount = thermostats.size();
                // A single thermostat has no range
                if (thermostatCount == 1) {
                    // A single reading is returned as the low value, with null as the high value.
                    return new House.NestTemperature[] {thermostats.get(0),
                        null};
                }

                // The MAX_VALUE and MIN_VALUE sentinels make the first reading replace both; the
                // winners are the list's own objects, not copies.
                House.NestTemperature coldest = new House.NestTemperature();
                coldest.farenheit = Integer.MAX_VALUE;
                House.NestTemperature hottest = new House.NestTemperature();
                hottest.farenheit = Integer.MIN_VALUE;

                // Readings 70, 66 and 74 give {66, 74}. On a tie the first reading found is kept,
                // since only strictly lower or higher values replace.
                for (int i = 0, l = thermostats.size(); i < l; i++) {
                    House.NestTemperature thermostat = thermostats.get(i);
                    if (thermostat.farenheit < coldest.farenheit) {
                        coldest = thermostat;
                    }
                    if (thermostat.farenheit > hottest.farenheit) {
                        hottest = thermostat;
                    }
                }
                // When every reading is equal the result is {coldest, null}, the same shape as the
                // single-thermostat case.
                if (coldest.farenheit != hottest.farenheit) {
                    return new House.NestTemperature[] {coldest, hottest};
                } else {
                    return new House.NestTemperature[] {coldest, null};
                }
            });
    }

    public static BeginSecureConnectionResponse beginSecureConnection(String house_id,
                                                                      int mRand1, int mRand2,
                                                                      @Nullable String noPadding) {
        // mRand1 and mRand2 go in the body. blockingGet runs the chain and waits on the calling
        // thread, rethrowing any error, including an HttpException from responseChecker.
        return Single.fromCallable(() -> {
            HashMap<String, Integer> map = new HashMap<>(2);
            map.put("mRand1", mRand1);
            map.put("mRand2",
                mRand2);
            return map;
        })
            .flatMap(map -> getApiService().initiateLockComm(house_id, noPadding,
                map))
            .flatMap(responseChecker)
            .map(BeginSecureConnectionResponse::parse)
            .blockingGet();
    }

    public static FinalizeSecureConnectionResponse finalizeSecureConnection(String house_id,
                                                                            byte[] lockResp) {
        try {
            // lockResp is Base64-encoded with the standard alphabet and sent as LockResponse.
            return Single.fromCallable(() -> {
                Map<String, String> body = Collections.singletonMap("LockResponse",
                    Base64EncoderKt.encode(lockResp, Base64EncoderKt.STANDARD_ALPHABET));
                return body;
            })
                .flatMap(mapBodyParams ->
                    getApiService().getLockRands(house_id,
                        mapBodyParams))
                .flatMap(responseChecker)
                .map(FinalizeSecureConnectionResponse::parse)
                .blockingGet();
        } catch (Exception e) {
            // Failures don't reach the caller: the error is logged, an HTTP error's body is logged
            // when it can be read, and null is returned, so callers must check for null.
            logger.x("Error getting lock rands: {}",
                e.getLocalizedMessage(),
                e);
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                String msg = null;
                try {
                    msg = AugustUtils.getErrorBodyString(httpException);
                } catch (Exception e1) {
                    logger.a(e1.getMessage(), e1);
                }
                logger.u("Response: {}", msg);
            }
            return null;
        }
    }

    /**
     * Gets the handshake keys of the keypad associated with the given lock.
     *
     * @param lockToCheck the lock whose keypad should be checked
     * @return the handshake keys of the keypad
     */
    public static Single<KeypadHandshakeKeysResponse> getLockKeypadHandshake(
        final Lock lockToCheck) {
        // Fails before any request when the lock has no keypad; otherwise it asks with the keypad
        // id first and the lock id second.
        if (!lockToCheck.hasKeypad()) {
            return Single.error(new IllegalStateException(
                "The given lock does not have an associated Keypad"));
        }
        return getApiService().getKeypadOfflineKey(lockToCheck.getKeypad()
            .getID(),
            lockToCheck.getID());
    }

    public static Single<KeypadHandshakeKeysResponse> getKeypadHandshakeKeys(Keypad keypad) {
        // Uses the keypad's own lockID field, which linkKeypadToLock fills in.
        return getApiService().getKeypadOfflineKey(keypad.getID(),
            keypad.lockID);
    }

    public static Single<Response<ResponseBody>> sendLockCommand(Lock lock,
                                                Bridge.BridgeOperation
                                                        operation,
                                                boolean repeatUntilSuccess,
                                                boolean keepWithinProximity,
                                                @Nullable
                                                        String
                                                        lockStatusOverride,
                                                boolean setupBridge) {
        // The cipher is AES in CBC mode with PKCS7 padding and a 16-byte IV, as the chosen
        // CipherAlgorithm names.
        DataEncrypter2 de = new DataEncrypter2(
            CipherAlgorithm.AES_CBC_PKCS7PADDING_IV16BYTES);

        // Encrypt the current timestamp with the lock's remote operate secret
        String remoteOperateSecret = lock.getRemoteOperateSecret();
        // The token encrypts the current time in milliseconds, as decimal text, with the secret's
        // bytes as the key. The time is fixed when this method is called, so resubscribing the
        // Single sends the same token.
        Encryption crypto = null;
        if (remoteOperateSecret != null) {
            byte[] secretBytes = remoteOperateSecret.getBytes();
            byte[] timestampMillis =
                Long.toString(System.currentTimeMillis()).getBytes();

            crypto = de.encrypt(secretBytes, timestampMillis);
        }

        // The token pairs the hex of the IV with the hex of the ciphertext. Without a secret there
        // is no token, and the Single fails with "no key" and sends nothing.
        RemoteOperationRequestToken params = null;
        if (crypto != null) {
            params = new RemoteOperationRequestToken(
                KtExtensionsKt.toHexString(crypto.getInputVector(),
                    false),
                KtExtensionsKt.toHexString(crypto.getEncryptedData(),
                    false));
        }

        // repeatUntilSuccess picks "async" or "sync", keepWithinProximity adds "persistent" or
        // nothing, and lockStatusOverride is sent only for STATUS. Each subscription logs the
        // command with the lock id masked by asIdentity.
        return (params != null ?
            getApiService().sendRemoteOperateCommandAsync(lock.getID(),
                operation.toString(),
                repeatUntilSuccess ? "async" : "sync",
                keepWithinProximity ? "persistent" : null,
                operation == Bridge.BridgeOperation.STATUS ? lockStatusOverride : null,
                buildBridgeParams(lock.getBridge(), setupBridge),
                params)
            : Single.<Response<ResponseBody>>error(new IllegalStateException("no key"))
        )
            .doOnSubscribe(disposable ->
                logger.m("Remote Command:\nLock:\t{}\nOp:\t{}\nAsync:\t{},"
                        + "\nKeepAlive:\t{}", AugustUtils.asIdentity(lock.getID()),
                    operation,
                    repeatUntilSuccess,
                    keepWithinProximity));
    }

    public static Map<String, String> buildBridgeParams(Bridge bridge, boolean setup) {
        // Empty serial or firmware values are left out. A null bridge gives only the setup entry,
        // or an empty map when setup is false. Serial "S1", empty firmware and setup true give
        // {"sn":"S1","state":"setup"}.
        Map<String, String> bridgeInfo = new HashMap<>(setup ? 3 : 2);
        if (bridge != null) {
            if (!TextUtils.isEmpty(bridge.getSerial())) {
                bridgeInfo.put("sn", bridge.getSerial());
            }
            if (!TextUtils.isEmpty(bridge.firmVer)) {
                bridgeInfo.put("v", bridge.firmVer);
            }
        }
        if (setup) {
            bridgeInfo.put("state", "setup");
        }
        return bridgeInfo;
    }

    public static Completable sendLockCommandAsync(Lock lock, Bridge.BridgeOperation operation,
                                           boolean keepWithinProximity,
                                           @Nullable String lockStatusOverride,
                                           boolean setupBridge) {
        // repeatUntilSuccess is fixed to true, so the command goes in "async" mode; a non-2xx
        // response becomes an HttpException and the body is otherwise ignored.
        return sendLockCommand(lock, operation, true, keepWithinProximity,
            lockStatusOverride, setupBridge)
            .flatMapCompletable(response -> {
                if (response.isSuccessful()) {
                    return Completable.complete();
                } else {
                    return Completable.error(new HttpException(response));
                }
            });
    }

    public static Single<JsonObject> sendLockCommandForResult(Lock lock,
                                                    Bridge.BridgeOperation operation,
                                                    boolean sync,
                                                    boolean persistentKeepAlive) {
        // repeatUntilSuccess is fixed to false, so the command goes in "sync" mode, and no status
        // override is sent.
        return sendLockCommand(lock, operation, false, sync, null,
            persistentKeepAlive)
            .flatMap(response -> {
                if (response.isSuccessful()) {
                    Gson gson = GsonProvider2.getGson();
                    // try-with-resources closes the body after the JSON is read from its character
                    // stream; a read failure becomes the Single's error.
                    try (ResponseBody responseBody = response.body()) {
                        return Single.just(gson.getAdapter(JsonObject.class)
                            .read(gson.newJsonReader(responseBody.charStream())));
                    } catch (IOException e) {
                        return Single.<JsonObject>error(e);
                    }
                } else {
                    return Single.<JsonObject>error(new HttpException(response));
                }
            });
    }

    public static Completable clearLockPin(Lock lock) {
        // Deletes the lock's credential of type "pin"; the Completable carries only success or
        // failure.
        return getApiService().deleteLockCredential(lock.getID(), "pin");
    }

    public static Single<Keypad> getKeypad(Keypad keypad) {
        // A keypad without an ID fails at once; otherwise the reply is wrapped in a new Keypad and
        // the argument is left unchanged.
        if (keypad.getID() == null) {
            return Single.error(new IllegalArgumentException("KeypadID must be specified"));
        }
        return getApiService().getKeypad(keypad.getID())
            .map(Keypad::new);
    }

    public static Single<Boolean> disconnectKeypad(Keypad keypad) {
        return getApiService().deleteKeypad(keypad.getID())
            .map(successChecker);
    }

    public static Single<Boolean> deleteKeypad(Keypad keypad) {
        return getApiService().deleteKeypad(keypad.getID())
            .map(successChecker);
    }

    public static Single<String> resetKeypadCode(Keypad keypad) {
        // The reset code is saved locally through KeypadData before it is emitted; a reply without
        // resetCode fails and nothing is saved.
        return getApiService().getKeypadCode(keypad.getID())
            .map(json -> json.get("resetCode")
                .getAsString())
            .doOnSuccess(resetCode -> {
                KeypadData holder = new KeypadData(keypad);
                holder.setResetCode(resetCode);
                holder.save();
            });
    }

    public static Single<ResponseBody> getKeypadFirmware(Keypad device) {
        return getFirmwareBinary(device.getID(),
            device.getFirmwareVersion());
    }

    public static Single<ResponseBody> getFirmwareBinary(String keypadId, String version) {
        return getApiService().getKeypadFirmwareDownload(keypadId, version)
            .map(Response::body);
    }

    public static Maybe<String> getKeypadUpdateVersion(Keypad device) {
        String version = device.getFirmwareVersion();
        // A keypad with no firmware version fails at once. Maybe.empty means the reply had no
        // updateInfo, that is, no update was offered.
        if (TextUtils.isEmpty(version)) {
            return Maybe.error(
                new IllegalArgumentException(
                    "Version must be specified to load app features"));
        }

        return getApiService().getKeypadFirmware(device.getID(),
            version)
            .flatMapMaybe(json -> {
                if (json.has("updateInfo")) {
                    JsonObject updateInfo = json.get("updateInfo")
                        .getAsJsonObject();
                    String newVersion = updateInfo.get("version").getAsString();
                    return Maybe.just(newVersion);
                }
                return Maybe.empty();
            });
    }

    public static Single<CreateHouseResponse> createHouse(String houseName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("HouseName", houseName);
        return getApiService().createHouse(map);
    }

    /**
     * The second argument is sent as the away status value for the house; true only for a success
     * message.
     */
    public static Single<Boolean> setHouseName(House house,
                                            String name) {
        // Its caller, HouseRepository.setHouseStatus, sets the house's Nest away status.
        return getApiService().updateHouseNestAwayStatus(house.getHouseID(),
            name)
            .map(successChecker);
    }

    public static Single<Boolean> linkDoorbellCamera(@NonNull Doorbell doorbell,
                                                  @NonNull NestCam cam) {
        // Emits true only when the reply's message is success.
        return getApiService().updateDoorbellCamera(doorbell.getID(),
            cam.cameraId,
            "{}") // empty JSON body
            .map(successChecker);
    }

    public static Single<Response<Object>> getDoorbellConfig(Doorbell device) {
        // Its callers (DoorbellPingService, DoorbellCall.subscribeTcpWakeup) send the TCP wake-up and read 200/202.
        return getApiService().sendDoorbellTcpWakeUpAsync(device.getID(),
            "{}");
    }

    public static Single<Pair<Lock, SmartLockSetupActivity.LockOwnership>> getLockOwnership(Lock lock) {
        // trackSpike runs at call time. A successful fetch pairs the freshly fetched Lock with
        // CURRENT_USER; 403 pairs the passed lock with OTHER_USER and 404 with NONE. Any other
        // failure stays an error.
        ScreenViewTracker.trackSpike("AugustAPIClient.isLockOwned");
        return getLock(lock.getID())
            .map(l -> Pair.create(l, SmartLockSetupActivity.LockOwnership.CURRENT_USER))
            .onErrorResumeNext(throwable -> {
                if (throwable instanceof HttpException) {
                    int responseCode = ((HttpException) throwable).code();
                    switch (responseCode) {
                        case 403:
                            return Single.just(
                                Pair.create(lock, SmartLockSetupActivity.LockOwnership.OTHER_USER));
                        case 404:
                            return Single.just(Pair.create(lock, SmartLockSetupActivity.LockOwnership.NONE));
                        default:
                            return Single.error(throwable);
                    }
                } else {
                    return Single.error(throwable);
                }
            });
    }

    /**
     * Gets the lock with the given ID.
     *
     * @return a Single with the lock.
     */
    public static Single<Lock> getLock(final String lockId) {
        // Goes through fetchLockById, so it rejects empty ids and counts toward
        // isQueryLimitExceeded before the JSON is wrapped in a Lock.
        return fetchLockById(lockId)
            .map(Lock::new);
    }

    @SuppressWarnings("NoTimeouts")
    public static Lock getLockBlocking(final String lockId) {
        // retry(3) allows up to four attempts; blockingGet then waits on the calling thread with
        // no timeout and rethrows the last error.
        return getLock(lockId)
            .retry(3L)
            .blockingGet();
    }

    public static Single<JsonObject> getLockStatus(@NonNull Lock lock) {
        // Same route as fetchLockById, but this call is not counted in lockQueryCount and does no
        // id check.
        return getApiService().getLockStatus(lock.getID());
    }

    public static Single<RemoteLockStatus> getRemoteLockStatus(@NonNull Lock lock) {
        // The bridge id is read inside map, so a lock without a bridge fails the Single with a
        // NullPointerException instead of throwing at call time.
        return getLockStatus(lock)
            .map(json -> new RemoteLockStatus(lock.getBridge().getID(), json));
    }

    public static Single<Boolean> updateLockSettings(Lock lock, JsonObject settings) {
        return getApiService().updateLockSettings(lock.getID(), settings)
            .map(successChecker);
    }

    public static Single<SyncRequestResult> requestCredentialSync(Lock lock) {
        return getApiService().syncLockPins(lock.getID());
    }

    @SuppressWarnings("unused")
    public static Single<JsonObject> addUserWithName(User user, String firstName, String lastName,
                                           Lock lock) {
        // Any null argument fails at once with IllegalArgumentException; no request is made.
        if (user == null || firstName == null || lastName == null || lock == null) {
            return Single.error(new IllegalArgumentException("null argument not supported"));
        }

        JsonObject map = new JsonObject();
        map.addProperty("firstName", firstName);
        map.addProperty("lastName", lastName);
        map.addProperty("lockID", lock.getID());

        return getApiService().updateUnverifiedUserAsync(user.getUserID(),
            map);
    }

    public static Single<CreateUnverifiedUsersResponse> createUnverifiedUsers(final
                                                                               UnverifiedEntryCodeUser newUnverifiedUserResponse,
                                                                           final Lock lock) {
        // The user is serialized with the shared Gson and lockID is added inside the callable;
        // createUnverifiedLockUsers builds the same body from a bare lock id.
        return LifecycleBinder.fromCallable(() -> {
            JsonObject jUnverifiedUser =
                GsonProvider2.getGson().toJsonTree(newUnverifiedUserResponse).getAsJsonObject();
            jUnverifiedUser.addProperty("lockID",
                lock.getID());
            return jUnverifiedUser;
        })
            .flatMap(json -> getApiService()
                .createUnverifiedUser(json));
    }

    public static Single<CreateUnverifiedUsersResponse> createUnverifiedLockUsers(
            final UnverifiedEntryCodeUser user,
            String lockID) {

        return LifecycleBinder.fromCallable(() -> {
            JsonObject json = GsonProvider2.getGson().toJsonTree(user).getAsJsonObject();
            json.addProperty("lockID", lockID);
            return json;
        })
            .flatMap(json -> getApiService()
                .createUnverifiedUser(json));
    }

    public static Single<List<PremiumSubscription>> getPremiumSubscriptions() {
        // A non-array reply gives an empty list; each array element must be an object, or the
        // Single fails.
        return getApiService().getSubscriptions()
            .map(json -> {
                if (json.isJsonArray()) {
                    JsonArray array = json.getAsJsonArray();
                    int length = array.size();
                    ArrayList<PremiumSubscription> retval = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        JsonObject sub = array.get(i).getAsJsonObject();
                        retval.add(new PremiumSubscription(sub));
                    }
                    return retval;
                }
                return Collections.EMPTY_LIST;
            });
    }

    public static Single<Boolean> uploadHouseImage(Uri file, String houseId, Context context) {
        // Same cache and compress steps as uploadImageFile (files over 1048576 bytes are
        // recompressed), but the body is typed content/jpeg and goes through uploadLockImage with
        // the house id; success maps to true.
        return AugustUtils.copyUriToCache(context, file)
            .flatMap(responseBodyFile -> {
                logger.y("file is {}mb", responseBodyFile.length() / (1024 * 1024));
                if (responseBodyFile.length() > Math.pow(1024, 2)) {
                    return AugustUtils.compressImage(file, context)
                        .doOnSuccess(finalBody -> logger.b("House image compression "
                            + (finalBody.equals(
                                responseBodyFile)
                                ? "failed" : "successful")));
                } else {
                    return Single.just(responseBodyFile);
                }
            })
            .flatMap(finalBody -> uploadLockImage(houseId, RequestBody.create(
                MediaType.parse(
                    "content/jpeg"),
                finalBody))
                .doOnSuccess(responseBodyApiResponse -> finalBody.delete()))
            .map(ignored -> true);
    }

    public static Single<List<Lock>> getLocks2() {
        // The reply maps lock ids to lock objects; each entry becomes one Lock emitted into the
        // stream, with the map key as its ID.
        return getApiService().getUserLocksMine()
            .flattenAsObservable(jsonObject -> {
                ArrayList<Lock> retval = new ArrayList<>();

                Gson gson = GsonProvider2.getGson();
                Pattern addrPattern = Pattern.compile("\\.");
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    String lockID = entry.getKey();
                    JsonObject lock =
                        entry.getValue().getAsJsonObject();

                    // For example "AA.BB.CC.DD.EE.FF" becomes "AA:BB:CC:DD:EE:FF"; an address that
                    // already uses colons is unchanged.
                    if (lock.has("macAddress")) {
                        // Normalize MAC address separators to colons
                        String addr = lock.get("macAddress")
                            .getAsString();
                        lock.addProperty("macAddress",
                            addrPattern.matcher(addr).replaceAll(":"));
                    }

                    // UserType is required; a lock entry without it fails the whole list with a
                    // NullPointerException.
                    String userType = lock.get("UserType")
                        .getAsString();

                    Lock cmLock = gson.fromJson(lock, Lock.class);
                    cmLock.setID(lockID);

                    // The owner level is matched case-insensitively; every other user type, known
                    // or not, adds the current user as a GUEST.
                    if (userType.equalsIgnoreCase(
                        AccessLevel2.OWNER.getLevel())) {
                        cmLock.addUser(User.currentUser(), Lock.Role.OWNER);
                    } else {
                        cmLock.addUser(User.currentUser(), Lock.Role.GUEST);
                    }
                    retval.add(cmLock);
                }

                return retval;
            })
            .flatMap(lock -> {

                // Capabilities are fetched per lock only while the isIssSynced preference is
                // false; a failed fetch fails the whole list.
                if (!AugustUtils.getAppSettings().isTrue(PreferenceKeys.isIssSynced())) {
                    final String hhID = lock.getHostHardwareID();
                    return new LockCapabilitiesRepository.CapabilitiesApi().observeCapabilities(
                        new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), lock.getID(),
                            lock.getSerial(), null, null, hhID, null, null))
                        .map(deviceCapability -> {
                            lock.setCapabilities(deviceCapability);
                            return lock;
                        })
                        .toObservable();
                }
                // flatMap merges the per-lock streams, so when capability fetches run, locks may
                // arrive in a different order than in the reply.
                return Observable.just(lock);
            })
            .toList()
            .flatMap(locks -> {
                // The flag is set only after every lock has been processed, so later calls skip
                // the capability fetches. If any step failed this is not reached, and the next
                // call fetches again.
                AugustUtils.getAppSettings().set(PreferenceKeys.isIssSynced(), true);
                return Single.just(locks);
            });
    }

    public static Single<Response<ResponseBody>> uploadLockImage(String lockId,
                                                RequestBody body) {
        // Posts the body to the uploadHouseImage route with the given id; non-2xx replies become
        // HttpException errors.
        return getApiService().uploadHouseImage(lockId,
            body)
            .flatMap(responseChecker);
    }

    public static Single<TimezoneOffsets> getTimezoneOffsetsById(String lockId, String timeZone) {
        // The body holds only the zone name, such as {"zone":"Europe/Paris"}, and the reply is
        // read as TimezoneOffsets.
        JsonObject millisecondsSinceEpochJSON = new JsonObject();
        millisecondsSinceEpochJSON.addProperty("zone",
            timeZone);

        return getApiService().setLockInfo(lockId,
            millisecondsSinceEpochJSON);
    }

    public static Single<TimezoneOffsets> getTimezoneOffsets(Lock lock, String timeZone) {
        return getTimezoneOffsetsById(lock.getID(),
            timeZone);
    }

    public static Completable updateDeviceUpdateTransaction(String lockId, String transactionId) {
        return getApiService().updateDeviceUpdateTransaction(lockId,
            transactionId);
    }

    /**
     * Looks for an entry code of the user on another lock of the same house to reuse its pin,
     * and combines it with the credential reserved by the server.
     */
    public static Single<Pair<String, Integer>> getPinForUser(Lock lock, @Nullable User user,
                                                          CredentialType type) {
        // zip runs both sources: the local search on the io scheduler, and the server request,
        // which defer builds only at subscription.
        return Single.zip(Single.fromCallable(() -> {
            if (user != null) {
                House house = User.currentUser().getHouse(lock.getHouseID());
                // A house missing from the current user fails the whole zip, even though the
                // server request may succeed.
                if (house == null) {
                    throw new IllegalStateException("House " + lock.getHouseID() + " not found.");
                }
                for (Lock otherLock : house.houseLocks()) {
                    // The lock itself is skipped; the first other lock that supports entry codes
                    // and holds a non-empty pin for this user supplies the pin.
                    if (otherLock.equals(lock)) {
                        continue;
                    }
                    Credential entryCode = otherLock.getEntryCode(user);
                    if (otherLock.supportsEntryCodes() && entryCode != null
                            && !TextUtils.isEmpty(entryCode.getPin())) {
                        return Optional.of(entryCode.getPin());
                    }
                }
            }
            return Optional.absent();
        }).subscribeOn(Schedulers.io()),
            Single.defer(() -> getApiService().getLockCredentialForUser(lock.getID(), user.getUserID(),
                type.toString().toLowerCase())),
            (existingPin, json) -> {
                // A reused pin wins over the server's pin, but the slot always comes from the
                // reply, or is -1 when absent. Reused "1234" with reply {"pin":"5678","slot":3}
                // gives ("1234", 3).
                String pin = json.get("pin").getAsString();
                return Pair.create(existingPin.isPresent() ? (String) existingPin.get() : pin,
                    json.has("slot") ? json.get("slot").getAsInt() : -1);
            });
    }

    public static Single<ListMultimap<EntryCodeState, Credential>> syncEntryCodes(
            final Lock lock,
            final Credential credential,
            ActionType state,
            SubmitMode action,
            Boolean isEntryCodeFromSetup) {
        // Reading the capabilities inside fromCallable makes a lock without capabilities fail the
        // Single rather than throw at call time. The built JSON is then posted for the
        // credential's user, and the reply is wrapped in a ListMultimap.
        return Single.fromCallable(() -> lock.getCapabilities().getStandalone())
            .map(standalone -> {
                // The writer builds the body as a JsonObject: pin, lower-cased type, slot, state,
                // action, isEntryCodeFromSetup as text, externalCredentialID when present, and the
                // schedule written by the shared Gson's EntryCodeSchedule adapter.
                try (JsonTreeWriter builder = new JsonTreeWriter()) {
                    builder.beginObject();
                    builder.name("pin")
                        .value(credential.getPin());
                    builder.name("type")
                        .value(credential.getType()
                            .toString()
                            .toLowerCase());
                    builder.name("slot").value(
                        credential.getSlot());
                    builder.name("state")
                        .value(state.toString());
                    builder.name("action")
                        .value(action.toString());
                    builder.name("isEntryCodeFromSetup")
                        .value(isEntryCodeFromSetup.toString());

                    if (credential.getExternalCredentialID() != null) {
                        builder.name("externalCredentialID")
                            .value(credential.getExternalCredentialID());
                    }

                    GsonProvider2.getGson().getAdapter(EntryCodeSchedule.class)
                        .write(builder,
                            credential.getSchedule());
                    builder.endObject();

                    // builder.get() hands back the finished tree before try-with-resources closes
                    // the writer.
                    return builder.get().getAsJsonObject();
                }
            })
            .doOnSuccess(ignored -> logger.b("Setting EntryCodeSequenceDriver"))
            .flatMap(json -> getApiService()
                .fetchUserCredentials(lock.getID(),
                    credential.getUser()
                        .getUserId(),
                    json))
            .map(ListMultimap::new);
    }

    public static void informOfflineKey(String slotId, String lockId, Lock.Key offlineKey) {
        // Fire-and-forget like updateTimes: the reply is dropped and errors go to RxJavaPlugins'
        // global handler.
        logger.C("Informing the server that offline key at specified slot");
        getApiService().updateLockOfflineKeys(slotId,
            lockId, offlineKey)
            .subscribe();
    }

    /**
     * Empty when the reply has no transactionID; other replies yield that id as text.
     */
    public static Maybe<String> startTransaction(@NonNull String deviceId,
                                               @NonNull String endpoint) {
        // The doorbell's videoevent route: given a recorded event (dvrID), it answers the
        // transactionID of the clip the server prepares.
        return getApiService().getDoorbellVideoEvent(deviceId,
            endpoint)
            .filter(json -> json.has("transactionID"))
            .map(json -> json.get("transactionID").getAsString());
    }

    /**
     * One no-op observer for every RxJava source type; only onError does anything, logging through
     * the class logger. onSubscribe keeps no Disposable, so a subscription made with it can't be
     * cancelled through it.
     */
    public static class DefaultObserver implements SingleObserver<Object>, FlowableSubscriber<Object>, Observer<Object>, MaybeObserver<Object>, CompletableObserver {

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            AugustAPIClient.getLogger().a("Error: ", e);
        }

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onSuccess(Object o) {
        }

        /**
         * Requests nothing, so under Reactive Streams rules a Flowable delivers no items to it,
         * only terminal signals.
         */
        @Override
        public void onSubscribe(Subscription subscription) {
        }
    }

    //Pseudo-model classes

    public static class CreateHouseResponse {

        public String HouseName;
        public String HouseID;
        public JsonObject users;
    }

    public static class Eula {

        /**
         * Sent by updateEula with documents left null; optional holds the extra consents, such as
         * "marketing".
         */
        public String[] documents;
        public String[] optional;
        public boolean approved;
    }

    /**
     * Filled by Gson either from a JWT payload or from a session body; accessToken is set
     * afterwards from the reply header.
     */
    public static class LoginResponse {

        /**
         * Both arrays hold prefixed identifiers such as "phone:..." and "email:...", which the
         * getters below strip.
         */
        public String[] phone;
        public String[] email;
        public boolean vPassword;
        public boolean vEmail;
        public boolean vPhone;
        public boolean hasPhone;
        public boolean hasEmail;
        public boolean hasInstallId;
        public boolean vInstallId;
        public boolean hasPassword;
        public String FirstName;
        public String LastName;
        public String userId;
        public String expiresAt;
        public String applicationId;
        public String installId;
        public String accessToken;
        public boolean isLockedOut;
        /**
         * Boxed so a missing value stays null and isHideInternationalPhoneList falls back to the
         * app feature flag.
         */
        private Boolean hideInternationalPhoneList;

        public String getEmail() {
            if (email.length >= 1) {
                String retval = email[0];
                if (retval.startsWith("email:")) {
                    retval = retval.substring(6);
                }

                return retval;
            }
            return null;
        }

        public String getPhoneNumber() {
            // Same rule as getEmail: "phone:+15550100" gives "+15550100", and an empty array gives
            // null.
            if (phone.length >= 1) {
                String retval = phone[0];
                if (retval.startsWith("phone:")) {
                    retval = retval.substring(6);
                }

                return retval;
            }
            return null;
        }

        public boolean isFullyValidated() {
            // Counts four verified flags and needs at least two: verified email and password alone
            // give 2, so true, while email alone gives false.
            int validatedCount = (vEmail ? 1 : 0) + (vPassword ? 1 : 0)
                    + (vPhone ? 1 : 0) + (vInstallId ? 1 : 0);
            return validatedCount >= 2;
        }

        public Boolean isHideInternationalPhoneList() {
            if (hideInternationalPhoneList == null) {
                // With no value from the server, the answer comes from
                // AppFeaturesModel.isEnableUSOnlyAccountCreation.
                return AppFeaturesModel.isEnableUSOnlyAccountCreation();
            } else {
                return hideInternationalPhoneList;
            }
        }

        public void setHideInternationalPhoneList(Boolean hideInternationalPhoneList) {
            this.hideInternationalPhoneList = hideInternationalPhoneList;
        }
    }

    public static class ValidateResponse {

        public String userId;
        public String accessToken;
        public String _value;
    }

    /**
     * Read by beginSecureConnection; packet is the only field taken from the reply.
     */
    public static class BeginSecureConnectionResponse {

        public String packet;

        public static BeginSecureConnectionResponse parse(Response<ResponseBody> response) {
            // A body read failure is logged and leaves the string null, for which Gson's fromJson
            // returns null.
            String responseString = null;
            try {
                responseString = AugustUtils.readResponseString(response.body());
            } catch (Exception e) {
                logger.a(e.getMessage(), e);
            }
            return GsonProvider2.getGson().fromJson(responseString,
                BeginSecureConnectionResponse.class);
        }
    }

    public static class FinalizeSecureConnectionResponse {

        /**
         * Filled by name from the finalize reply through parse, which reads the body the same way
         * as BeginSecureConnectionResponse.parse.
         */
        public long lRand1;
        public long lRand2;
        public long slot;

        public static FinalizeSecureConnectionResponse parse(Response<ResponseBody> response) {
            String responseString = null;
            try {
                responseString = AugustUtils.readResponseString(response.body());
            } catch (Exception e) {
                logger.a(e.getMessage(), e);
            }
            return GsonProvider2.getGson().fromJson(responseString,
                FinalizeSecureConnectionResponse.class);
        }
    }

    public static class AppVersionIsOk {

        public String message;
    }

    public static class FirmwareUpdateInfoResponse {

        /**
         * One entry per chip, each holding the chip name and the version offered for it.
         */
        public List<FirmwareUpdateInfo> updateInfo;

        public static class FirmwareUpdateInfo {

            public String chip;
            public String version;
            @SuppressWarnings("unused")
            public String githash;
        }
    }

    public static class KeypadHandshakeKeysResponse {

        @SerializedName("manufacturingHandshakeKey")
        public String manfHandshakeKey;
        @SerializedName("handshakeKey")
        public String lockHandshakeKey;
        public String serialNumber;
        @SerializedName("_id")
        public String keypadID;
        public String nextHandshakeKey;
        @SerializedName("currentHandshakeKey")
        public String clientHandshakeKey;
        List<KeypadParamUpdate> keypadParams;

        public Map<KeypadConstants.AkParam, Integer> getParameterMap() {
            // Only recognised keys are kept, and a repeated key keeps its last value;
            // [{"key":"30cmAvg","value":42}] gives {IR_30CM_AVG=42}, and an absent list gives an
            // empty map.
            Map<KeypadConstants.AkParam, Integer> map = new HashMap<>();
            if (keypadParams != null) {
                for (KeypadParamUpdate update : keypadParams) {
                    KeypadConstants.AkParam param = getParamForKey(update.key);
                    if (param == null) {
                        logger.D("Keypad parameter is not recognized by this Android app. It will not be updated");
                        continue;
                    }
                    map.put(param,
                        update.value);
                }
            }
            return map;
        }

        private KeypadConstants.AkParam getParamForKey(String key) {
            // Exactly five server keys are recognised; null or any other key gives null, which
            // getParameterMap skips with a debug log.
            if (key == null) {
                return null;
            }
            switch (key) {
                case "ALSValue":
                    return KeypadConstants.AkParam.ALS_AVG;
                case "30cmAvg":
                    return KeypadConstants.AkParam.IR_30CM_AVG;
                case "50cmAvg":
                    return KeypadConstants.AkParam.IR_50CM_AVG;
                case "30cmSD":
                    return KeypadConstants.AkParam.IR_30CM_STDDEV;
                case "50cmSD":
                    return KeypadConstants.AkParam.IR_50CM_STDDEV;
                default:
                    break;
            }

            // No matches
            return null;
        }

        @SuppressWarnings({"unused", "MemberName"})
        public static class KeypadParamUpdate {

            public int index;
            public String key;
            public int value;
        }
    }

    public static class NotificationInfo {

        public String OtherUserID;
        public String NotificationType;
        public String LockID;
        public String _id;
        public String NotifyUser;
    }

    /**
     * Filled by Gson from the setLockInfo reply; the offsets are stored as bytes and the
     * transition times as longs.
     */
    public static class TimezoneOffsets {

        public byte timeZoneOffsetInitial;
        public byte timeZoneOffsetTransition1;
        public byte timeZoneOffsetTransition2;
        public long transitionTime1;
        public long transitionTime2;
    }

    public static class AirBnbListingResponse {

        public String id;
        public String name;
        public List<String> locks;
    }

    public static class PartnerTagResponse {

        public String tag;
        /**
         * Keeps this shared empty list when the reply has no appItems, so readers never see null
         * from a missing key.
         */
        public List<String> appItems = Collections.EMPTY_LIST;
    }

    public static class MyAppsResponse {

        public String id;
        public String name;
        public String icon;

        @SerializedName("partnerID")
        public String partnerId;

        @Override
        public String toString() {
            return "MyAppsResponse{"
                    + "id='" + id + '\''
                    + ", name='" + name + '\''
                    + ", icon='" + icon + '\''
                    + ", partnerId='" + partnerId + '\''
                    + '}';
        }
    }

    public static class NestStructureResponse extends HashMap<String, NestStructure> {
    }

    public static class NestCamResponse {

        public String name;
        public String name_long;
        public String app_url;
        public String web_url;
        public String is_audio_input_enabled;
        public String software_version;
        public String structure_id;
        public String device_id;
    }

    @SuppressWarnings("unused")
    public static class HouseInfoResponse {

        public House.NestStruct nestEnabled;
        public String HouseID;
        public String HouseName;
        public AlarmObject alarm;
        public JsonObject imageInfo;
        public HashMap<String, User.UserInfo> users;
        public HashMap<String, Lock> locks = new HashMap<>();
        public HashMap<String, Doorbell> doorbells = new HashMap<>();


        public List<NestCam> cameras;

        @Nullable
        public String getImageUrl() {
            if (imageInfo == null) {
                return null;
            }
            return imageInfo.has("url") ?
                    imageInfo.get("url")
                            .getAsString() : null;
        }

        public HashMap<String, Lock> getLocks() {
            // Copies each map key into its Lock's ID. Re-putting an existing key replaces the
            // value without changing the map's structure, so the iterator stays valid, and the
            // same map is returned.
            for (Map.Entry<String, Lock> entry : locks.entrySet()) {
                Lock lock = entry.getValue();
                lock.setID(entry.getKey());
                locks.put(entry.getKey(), lock);
            }

            return locks;
        }

        public HashMap<String, Doorbell> getDoorbells() {
            for (Map.Entry<String, Doorbell> entry : doorbells.entrySet()) {
                Doorbell doorbell = entry.getValue();
                doorbell.setID(entry.getKey());
                doorbells.put(entry.getKey(), doorbell);
            }

            return doorbells;
        }

        public HashMap<String, AlarmHub> getAlarm() {
            // Builds a new map with at most one entry, keyed by alarmID; without an alarm or an
            // alarmID the map is empty.
            HashMap<String, AlarmHub> alarm1 = new HashMap<>();
            if (alarm != null && alarm.alarmID != null) {
                AlarmHub alarm2 = new AlarmHub(alarm.alarmID);
                alarm1.put(alarm.alarmID, alarm2);
            }
            return alarm1;
        }

        public static class AlarmObject {

            private String alarmID;

            private String userType;

            private AlarmObject() {
            }
        }

    }

    public static class CreateUserResponse {

        public JsonObject legal;

        @SuppressWarnings("unused")
        public String id;
        public String accessToken;
    }

    public static class SendValResponse {

        public String phone;

        @SuppressWarnings("unused")
        public String code;
        public String accessToken;
    }

    @SuppressWarnings("unused")
    public static class DoorbellCallCredentials {

        public DateTime expiresAt;
        public String customerID;
        public String sessionSecret;
        public String sessionKey;
        public String refreshToken;
        public String partnerID;
        public String localID;

        /**
         * Every field is optional, and keys missing from the JSON leave the field null. expiresAt
         * is in seconds and turned into milliseconds, so 90 becomes 90000 ms, then shown in the
         * default zone.
         */
        public DoorbellCallCredentials(JsonObject in) {
            if (in.has("customerID")) {
                this.customerID = in.get("customerID").getAsString();
            }
            if (in.has("expiresAt")) {
                this.expiresAt = new DateTime(
                        TimeUnit.SECONDS.toMillis(
                                in.get("expiresAt")
                                        .getAsLong()),
                        DateTimeZone.getDefault());
            }
            // The session keys use lower-case "Id" (partnerId, localId), unlike the field names
            // they fill.
            if (in.has("session")) {
                final JsonObject sesh =
                        in.get("session").getAsJsonObject();
                if (sesh.has("sessionSecret")) {
                    this.sessionSecret = sesh.get("sessionSecret").getAsString();
                }
                if (sesh.has("sessionKey")) {
                    this.sessionKey = sesh.get("sessionKey").getAsString();
                }
                if (sesh.has("refreshToken")) {
                    this.refreshToken = sesh.get("refreshToken").getAsString();
                }
                if (sesh.has("partnerId")) {
                    this.partnerID = sesh.get("partnerId").getAsString();
                }
                if (sesh.has("localId")) {
                    this.localID = sesh.get("localId").getAsString();
                }
            }
        }

        @Override
        public String toString() {
            return "DoorbellCallCredentials{"
                    + "expiresAt=" + expiresAt
                    + ", customerID='" + customerID + '\''
                    + ", sessionKey='" + sessionKey + '\''
                    + ", sessionSecret='" + sessionSecret + '\''
                    + ", refreshToken='" + refreshToken + '\''
                    + ", partnerID='" + partnerID + '\''
                    + ", localID='" + localID + '\''
                    + '}';
        }
    }

}
