/*
 * Keeps doorbell records in step between the server and a local DBFlow table of DoorbellData rows.
 * Reads go only to the local table through one lazily created Select. Writes go to the server
 * first, and the local row is touched only after the server accepts the change. The local save
 * either merges the server copy into the caller's Doorbell or stores a DoorbellData built from a
 * freshly fetched DoorbellDto. Older calls return Rx Singles from the static AugustAPIClient,
 * while suspend calls use mApi and turn Result or ApiSuccess/ApiEmpty/ApiFailure replies into
 * Booleans or Result values.
 */
package unnamed

import android.content.Context

import com.bradalia.luna.cameras.settings.dto.CameraFirmware
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.House
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.model.intermediary.DoorbellData
import com.bradalia.luna.model.intermediary.DoorbellData_Table
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.logWarning
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Single

/**
 * mHouseRepository is used only by getHouseDoorbells, and every other server call goes through
 * mApi or AugustAPIClient.
 */
class DoorbellRepository(
    private val mApi: AugustAPIClientWrapper,
    private val mHouseRepository: HouseRepository
) {

    companion object {
        private val logger = LoggerProvider.l(DoorbellRepository::class.java.simpleName)

        private fun createDatabaseSession(): Select {
            return SQLite.select()
        }
    }

    /**
     * The Select is built on the first getDatabase call, and that same object then backs every
     * later query in this class.
     */
    private val database = lazy { createDatabaseSession() }

    /**
     * The caller's instance is changed in place and returned. The save runs only after the fetch
     * and merge succeed, so a failed request leaves the stored row as it was.
     */
    fun refreshDoorbell(doorbell: Doorbell): Single<Doorbell> {
        return AugustAPIClient.getDoorbell(doorbell.id).map { d: Doorbell ->
            doorbell.update(d)
            doorbell
        }.doOnSuccess {
            saveDoorbell(doorbell)
        }
    }

    /**
     * doOnSuccess runs on any emitted Boolean, so the local name and row change whenever the
     * request completes without error.
     */
    fun renameDoorbell(doorbell: Doorbell, newName: String): Single<Boolean> {
        return AugustAPIClient.renameDoorbell(doorbell, newName).doOnSuccess {
            doorbell.name = newName
            saveDoorbell(doorbell)
        }
    }

    /**
     * Each doorbell is refreshed with retry(2L), which allows up to three attempts. The resulting
     * map is stored on the house before its values are copied into a new list.
     */
    fun getHouseDoorbells(house: House): Single<List<Doorbell>> {
        return mHouseRepository
            .observeDevices(house.houseDoorbells()) { doorbell -> refreshDoorbell(doorbell).retry(2L) }
            .map { map ->
                house.setDoorbellsMap(map)
                ArrayList(map.values)
            }
    }

    /**
     * The function returns true only if the location update succeeds, the doorbell is fetched
     * again and the fetched copy is saved. If the update fails, no fetch is made.
     */
    suspend fun updateEagleCameraLocation(
        doorbellId: String,
        locationId: String
    ): Boolean {
        val response = mApi.updateEagleCameraLocation(doorbellId, locationId)
        val gotNameUpdated = when (response) {
            is Result.Failure -> {
                logger.a("Failed to set camera location", response.error)
                false
            }
            is Result.Success -> true
        }

        if (gotNameUpdated) {
            val cameraResponse = mApi.getDoorbell(doorbellId)
            val mapper = DefaultApiResponseMapper<DoorbellDto>()
            // A success wraps the body directly, while empty and failure replies are converted by
            // DefaultApiResponseMapper.
            val apiCamera: SimpleOperationResult<DoorbellDto> = when (cameraResponse) {
                is ApiEmpty -> mapper(cameraResponse)
                is ApiSuccess -> SimpleOperationResult(cameraResponse.body)
                is ApiFailure -> mapper(cameraResponse)
            }
            var cameraSaved = false
            // The saved row is built from the server DTO alone rather than merged into the
            // existing local doorbell.
            apiCamera.data?.let { doorbellDto ->
                DoorbellData(Doorbell(doorbellDto)).save()
                cameraSaved = true
            }
            apiCamera.errorCode?.let { errorCode ->
                logger.a("Failed getting camera, code: $errorCode", apiCamera.error)
            }
            return cameraSaved
        } else {
            return false
        }
    }


    /**
     * Local settings are written only when the server accepts them and the doorbell already exists
     * locally. Otherwise the server result is still returned unchanged.
     */
    suspend fun updateEagleDoorbellSettings(
        doorbellId: String,
        newSettingRequest: EagleSettingsDto
    ): Result<MessageResponse> {
        val result = mApi.updateEagleDoorbellSettings(doorbellId, newSettingRequest)
        if (result is Result.Success) {
            val doorbell = getDoorbell(doorbellId)
            doorbell?.apply {
                // The request DTO is serialized to a JSON tree and stored with the doorbell row.
                val newSettingsJson = GsonProvider2.gson.toJsonTree(newSettingRequest) as JsonObject
                DoorbellData(this, newSettingsJson).save()
            }
        }
        return result
    }

    suspend fun updateEagleDoorbellUserSettings(
        doorbellId: String,
        settings: EagleSettingsDto
    ): Result<MessageResponse> {
        // Only the notification subset is sent to the server, but the full settings object is what
        // gets stored locally.
        val response = mApi.updateEagleCameraUserSettings(doorbellId, settings.toNotificationDto())
        if (response is Result.Success) {
            val doorbell = getDoorbell(doorbellId)
            doorbell?.apply {
                val newSettingsJson = GsonProvider2.gson.toJsonTree(settings) as JsonObject
                DoorbellData(this, newSettingsJson).save()
            }
        }

        return response
    }

    fun saveDoorbell(doorbell: Doorbell) {
        DoorbellData(doorbell).save()
    }

    suspend fun addOwners(
        fullName: String,
        userId: String,
        doorbellId: String
    ): ApiResponse<AddOwnersModel> {
        return mApi.addUserToDoorbell(fullName, userId, doorbellId)
    }

    fun getDatabase() = database.value

    /**
     * This returns every stored row without any filter.
     */
    fun getAllDoorbellData(): MutableList<DoorbellData> {
        return getDatabase().from(DoorbellData::class.java).queryList()
    }

    fun getAllDoorbells(): List<Doorbell> {
        return getAllDoorbellData().map { Doorbell(it) }
    }

    suspend fun coUpdateDoorbellInfo(doorbell: Doorbell): Boolean {
        // A null id throws here before any network call is made.
        val apiDoorbell = mApi.getDoorbell(doorbell.id!!)
        val mapper = DefaultApiResponseMapper<DoorbellDto>()
        val result: SimpleOperationResult<DoorbellDto> = when (apiDoorbell) {
            is ApiEmpty -> mapper(apiDoorbell)
            is ApiSuccess -> SimpleOperationResult(apiDoorbell.body)
            is ApiFailure -> mapper(apiDoorbell)
        }
        // Any error code makes the function return false before requireData, so requireData runs
        // only when no error code is set.
        result.errorCode?.let { errorCode ->
            val error = result.error
            logger.D("Could not update doorbell info")
            logger.logWarning(errorCode, error)
            return false
        }
        // The server copy is merged into the caller's object, so callers holding it see the new
        // values.
        doorbell.update(Doorbell(result.requireData()))
        saveDoorbell(doorbell)
        return true
    }

    fun getDoorbellData(doorbellID: String?): DoorbellData? =
        getDatabase().from(DoorbellData::class.java)
            .where(DoorbellData_Table.doorbellID.eq(doorbellID))
            .querySingle()

    /**
     * A null id returns null without querying the table.
     */
    fun getDoorbell(doorbellID: String?): Doorbell? {
        doorbellID ?: return null

        return getDoorbellData(doorbellID)?.let { Doorbell(it) }
    }

    /**
     * querySingle yields one matching row or null, and null is passed straight back.
     */
    fun getDoorbellBySerialNumber(serialNumber: String): Doorbell? {
        val doorbellData = getDatabase().from(DoorbellData::class.java)
            .where(DoorbellData_Table.serialNumber.eq(serialNumber))
            .querySingle() ?: return null

        return Doorbell(doorbellData)
    }

    suspend fun getFirmwareUpdates(cameraId: String): Result<CameraFirmware> {
        val response = mApi.checkForFirmwareUpdate(cameraId)
        // An empty reply counts as a failure here, because no firmware data can be returned from
        // it.
        return when (response) {
            is ApiEmpty -> Result.Failure(Exception("Empty check firmware response."))
            is ApiFailure -> Result.Failure(response.error)
            is ApiSuccess -> Result.Success(response.body)
        }
    }

    /**
     * The id is checked before the network call, so a doorbell with no id never reaches the
     * server.
     */
    suspend fun rebootDoorbell(doorbell: Doorbell): Boolean {
        val doorbellId = doorbell.id
        if (doorbellId == null) {
            logger.f("Could not reboot doorbell since id was null")
            return false
        }

        return when (val result = mApi.rebootDoorbell(doorbellId)) {
            is Result.Failure -> {
                logger.a("Failed to reboot doorbell", result.error)
                false
            }
            is Result.Success -> {
                logger.b("Doorbell successfully rebooted")
                true
            }
        }
    }

    /**
     * If the id is null, the return inside run exits the whole function with false, and no request
     * is sent.
     */
    suspend fun removeDoorbell(context: Context, doorbell: Doorbell): Boolean {
        val response = mApi.deleteDoorbell(
            doorbell.id ?: kotlin.run {
                logger.f("Could not reset doorbell since id was null")
                return false
            }
        )
        val mapper = DefaultApiResponseMapper<Unit>()
        // An empty reply counts as a successful delete here, so data is Unit and the local cleanup
        // runs.
        val apiResponse: SimpleOperationResult<Unit> = when (response) {
            is ApiEmpty -> SimpleOperationResult(Unit)
            is ApiSuccess -> SimpleOperationResult(response.body)
            is ApiFailure -> mapper(response)
        }
        // The local rows for this id are deleted and the house data is synced. The function
        // returns true even when deletedCount is 0.
        apiResponse.data?.let {
            val deletedCount =
                Delete().from(DoorbellData::class.java)
                    .where(DoorbellData_Table.doorbellID.eq(doorbell.id))
                    .executeUpdateDelete()
            logger.b("Deleted number of doorbells: $deletedCount")
            DatabaseSyncService.syncHouseData(context, doorbell.houseID)
            return true
        }
        // This is reached only when data is null, and the error is logged when an error code is
        // present.
        apiResponse.errorCode?.let { errorCode ->
            val error = apiResponse.error
            logger.p("Failed to delete doorbell (errorCode=$errorCode)", error)
        }
        return false
    }

    /**
     * A failure returns false without logging its error.
     */
    suspend fun requestTCPWakeUp(doorbellId: String): Boolean {
        val response = mApi.sendTcpWakeUp(doorbellId)
        return when (response) {
            is Result.Failure -> false
            is Result.Success -> true
        }
    }

    suspend fun getDoorbellEvent(doorbellId: String, eventId: String): Result<String> {
        return mApi.requestDVRVideo(doorbellId, eventId)
    }

    /**
     * This follows the same update, refetch and save steps as updateEagleCameraLocation, but
     * changes the name instead of the location.
     */
    suspend fun setEagleCameraName(
        doorbellId: String,
        newName: String
    ): Boolean {
        val response = mApi.updateEagleCameraName(doorbellId, newName)
        val gotNameUpdated = when (response) {
            is Result.Failure -> {
                logger.a("Failed to set camera name", response.error)
                false
            }
            is Result.Success -> true
        }

        if (gotNameUpdated) {
            val cameraResponse = mApi.getDoorbell(doorbellId)
            val mapper = DefaultApiResponseMapper<DoorbellDto>()
            val apiCamera: SimpleOperationResult<DoorbellDto> = when (cameraResponse) {
                is ApiEmpty -> mapper(cameraResponse)
                is ApiSuccess -> SimpleOperationResult(cameraResponse.body)
                is ApiFailure -> mapper(cameraResponse)
            }
            var cameraSaved = false
            apiCamera.data?.let { doorbellDto ->
                DoorbellData(Doorbell(doorbellDto)).save()
                cameraSaved = true
            }
            apiCamera.errorCode?.let { errorCode ->
                logger.a("Failed getting camera, code: $errorCode", apiCamera.error)
            }
            return cameraSaved
        } else {
            return false
        }
    }
    /**
     * Unlike getFirmwareUpdates, an empty reply counts as success here, because nothing needs to
     * be read from the body.
     */
    suspend fun startFirmwareUpdate(cameraId: String): Result<Unit> {
        return when (val response = mApi.startFirmwareUpdate(cameraId)) {
            is ApiFailure -> Result.Failure(response.error)
            is ApiEmpty,
            is ApiSuccess
            -> Result.Success(Unit)
        }
    }

}
