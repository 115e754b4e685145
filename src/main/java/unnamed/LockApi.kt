/*
 * Declares the HTTP endpoints for locks, keypads, houses, users, credentials, device capabilities
 * and remote operation as suspend functions, and Retrofit builds the implementation at runtime
 * from the annotations. All methods except initiateComm and getLockRands return Response, so
 * callers check the status and read a possibly null body themselves, while those two return the
 * parsed body directly. Path, query and header values come from the arguments, and request bodies
 * are converted by whatever converter the Retrofit instance is built with.
 */
package unnamed

import androidx.annotation.Keep
import com.bradalia.luna.model.credential.SyncRequestResult
import com.google.gson.JsonObject
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.connection.synchronizers.LockFirmwareUpdateInfoResponse
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.model.credentials.Credential
import com.tallevo.model.credentials.MasterCodeDTO
import com.tallevo.model.data.HouseData
import com.tallevo.model.data.UserData
import com.bradalia.luna.network.http.AugustAPIClient.BeginSecureConnectionResponse
import com.bradalia.luna.network.http.AugustAPIClient.FinalizeSecureConnectionResponse
import com.tallevo.network.model.RemoteCommandTransportType
import com.tallevo.network.model.RemoteConnectionType
import com.tallevo.network.model.RemoteOperationRequestToken
import com.tallevo.network.model.RemoteStatusQueryIntent
import com.tallevo.network.model.credential.GetOrGenerateCredentialAndSlotForUserResponse
import com.tallevo.network.model.keypad.KeypadKeysResponse
import com.tallevo.network.model.lock.GetLockResponseBody

import unnamed.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

/**
 * Keeps the interface from being removed or renamed by code shrinking, because Retrofit reads its
 * methods and annotations by reflection.
 */
@Keep
interface LockApi {

    /**
     * Sends a fixed accept-version header of 2.0.0 with every call of this method.
     */
    @GET("locks/{lockID}")
    @Headers("accept-version:2.0.0")
    suspend fun getLock(@Path("lockID") lockID: String): Response<GetLockResponseBody?>

    @Streaming
    @GET("locks/{lockID}/firmware/{chip}/{version}")
    suspend fun getFirmwareDownload(
        @Path("lockID") lockId: String,
        @Path("chip") chipset: String,
        @Path("version") updateVersion: String
    ): Response<ResponseBody?>

    /**
     * Each map entry is appended as its own query parameter, and the trailing slash stays part of
     * the path.
     */
    @GET("locks/{lockID}/firmware/")
    suspend fun getLockFirmwareUpdateInfo(
        @Path("lockID") lockID: String,
        @QueryMap chipsetAndVersion: Map<String, String>
    ): Response<LockFirmwareUpdateInfoResponse?>

    @PUT("locks/{lockID}")
    suspend fun updateLock(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Response<GetLockResponseBody?>

    @GET("users/locks/mine")
    suspend fun getUserLocks(): Response<JsonObject?>

    @GET("locks/{lockID}/status")
    suspend fun getLockStatus(@Path("lockID") lockID: String): Response<ResponseBody?>

    @PUT("locks/{lockID}/timezone")
    suspend fun updateTimeZone(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Response<TimeZoneOffsets?>

    @PUT("locks/acknowledgeparamupdate/{lockID}")
    suspend fun acknowledgeParamUpdate(
        @Path("lockID") lockID: String,
        @Body paramMap: Map<String, Long>
    ): Response<ResponseBody?>

    @GET("locks/{lockID}/masterpin")
    suspend fun getMasterPin(@Path("lockID") lockID: String): Response<MasterCodeDTO?>

    /**
     * Returns the body type directly, so a non-2xx response raises an exception instead of
     * yielding a Response to inspect. A null intent leaves that query parameter out.
     */
    @PUT("locks/initiatecomm/{lockID}")
    suspend fun initiateComm(
        @Path("lockID") lockID: String,
        @Query("intent") intent: String?,
        @Body body: Map<String, String>
    ): BeginSecureConnectionResponse

    /**
     * Also returns the parsed body directly and raises the same exception on an error status.
     */
    @PUT("locks/getlockrands/{lockID}")
    suspend fun getLockRands(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): FinalizeSecureConnectionResponse

    @PUT("locks/{lockID}/credentials/sync")
    suspend fun syncCredentials(@Path("lockID") lockID: String): Response<SyncRequestResult?>

    @PUT("locks/{lockID}/offlinekeys/{action}")
    suspend fun updateOfflineKey(
        @Path("lockID") lockID: String?,
        @Path("action") action: String?,
        @Body key: OfflineKey?
    ): Response<JsonObject?>

    /**
     * The body type is Void, so only the status of the Response carries meaning.
     */
    @POST("locks/log/{lockID}/lockdata")
    suspend fun postLockLog(
        @Path("lockID") lockID: String,
        @Body json: JsonObject
    ): Response<Void?>

    /**
     * Both Long values are written into the URL as path segments, old first and then new.
     */
    @PUT("locks/timeadjustment/{lockID}/{oldTimestamp}/{newTimestamp}")
    suspend fun adjustTime(
        @Path("lockID") lockID: String,
        @Path("oldTimestamp") oldTimestampSecs: Long,
        @Path("newTimestamp") newTimestampSecs: Long
    ): Response<JsonObject?>

    @GET("keypads/{keypadID}/{lockID}/offlinekey")
    suspend fun getKeypadOfflineKey(
        @Path("keypadID") keypadId: String,
        @Path("lockID") lockId: String
    ): Response<KeypadKeysResponse?>

    @GET("keypads/firmware/{keypadID}/{version}")
    suspend fun getKeypadFirmware(
        @Path("keypadID") keypadID: String,
        @Path("version") currentVersion: String
    ): Response<ResponseBody?>

    @GET("users/houses/mine")
    suspend fun getMyHouses(): Response<MutableList<HouseData?>?>

    @GET("houses/{houseID}")
    suspend fun getHouse(@Path("houseID") houseID: String): Response<HouseData?>

    /**
     * The accept-version header is chosen per call here rather than fixed. A null end omits that
     * query parameter.
     */
    @GET("houses/{houseID}/activities")
    suspend fun getHouseActivities(
        @Header("accept-version") version: String,
        @Path("houseID") houseID: String,
        @Query("end") end: String?
    ): Response<JsonObject?>

    @GET("houses/{houseId}/manageduser/{userId}")
    suspend fun getManagedUser(
        @Path("houseId") houseId: String,
        @Path("userId") userId: String
    ): Response<ManagedUserData?>

    /**
     * The leading slash resolves this path from the host root and ignores any path in the base
     * URL. mergeDuplicates=true is always sent, and the map adds further parameters.
     */
    @GET("/houses/{houseID}/guestlist?mergeDuplicates=true")
    suspend fun getGuestList(
        @Path("houseID") houseID: String,
        @QueryMap additionalIconTypes: Map<String, String>?
    ): Response<Map<String?, MutableList<HouseUserData?>?>?>

    /**
     * Path values bind by name, not by position, so userID fills the second segment even though it
     * is the first argument.
     */
    @DELETE("houses/{houseID}/{userID}")
    suspend fun removeHouseUser(
        @Path("userID") userID: String,
        @Path("houseID") houseID: String
    ): Response<RemoveUserResponse?>

    @GET("users/me")
    suspend fun getCurrentUser(): Response<UserData?>

    /**
     * The leading slash roots this path at the host as well. The type value is sent as a query
     * string using Retrofit's string conversion, which is toString by default.
     */
    @GET("/locks/{lockID}/users/{otherUserID}/credential")
    suspend fun getUserCredential(
        @Path("lockID") lockId: String,
        @Path("otherUserID") otherUserId: String,
        @Query("type") type: Credential.Type
    ): Response<GetOrGenerateCredentialAndSlotForUserResponse?>

    /**
     * A null type drops the query parameter; the response body is typed as lists keyed by
     * CredentialState.
     */
    @GET("/locks/{lockID}/credentials")
    suspend fun getLockCredentials(
        @Path("lockID") lockId: String,
        @Query("type") type: Credential.Type?
    ): Response<MutableMap<Credential.CredentialState?, MutableList<PinData?>?>?>

    @PUT("/locks/{lockID}/users/{otherUserID}/credentials")
    suspend fun updateUserCredentials(
        @Path("lockID") lockId: String,
        @Path("otherUserID") otherUserId: String,
        @Body update: UpdateCredentialRequestBody
    ): Response<MutableMap<Credential.CredentialState?, MutableList<PinData?>?>?>

    /**
     * The map supplies the device identifier as extra query parameters next to deviceType.
     */
    @GET("devices/capabilities")
    suspend fun getDeviceCapabilities(
        @Query("deviceType") deviceType: String,
        @QueryMap deviceIdentifierQuery: Map<String, String>
    ): Response<DeviceCapabilitiesResponse?>

    /**
     * Sends Accept-Version 2.0.0. connection and intent are omitted when null, type is always
     * sent, and the token travels in the request body.
     */
    @PUT("remoteoperate/{lockID}/{command}")
    @Headers("Accept-Version:2.0.0")
    suspend fun remoteOperate(
        @Path("lockID") lockId: String,
        @Path("command") command: String,
        @Query("type") transportType: RemoteCommandTransportType,
        @Query("connection") connectionType: RemoteConnectionType?,
        @Query("intent") intent: RemoteStatusQueryIntent?,
        @QueryMap queryMap: Map<String, String>,
        @Body requestToken: RemoteOperationRequestToken
    ): Response<ResponseBody?>
}
