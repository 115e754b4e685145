/*
 * Wraps a REST client in suspend calls that read and update locks, houses, device capabilities,
 * firmware and secure-connection data, and returns each result as a Result3, an Outcome or a
 * Result. Lock reads go through getLock, which runs the server model through
 * permissionsMutator.mutate, then fetches credentials from credentialsRepo and attaches them.
 * updateCapabilitiesWithHostLockInfo and getLockCapabilitiesFromLockId call getLock, getLocks and
 * mapLocksToHouse call it for each lock, getHouse calls mapLocksToHouse, and getHouses calls
 * getHouse. Fan-out uses pmap, which starts one coroutine per element, so the lists those
 * coroutines fill are guarded with synchronized. The handshake overrides delegate to helpers that
 * block their thread with runBlocking on Dispatchers.IO.
 */
package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.connection.synchronizers.LockFirmwareUpdateInfoResponse
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.credentials.MasterCodeDTO
import com.tallevo.model.data.capabilities.LockCapabilitiesResponse
import com.tallevo.network.model.keypad.KeypadKeysResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Implements DeviceHandshake. permissionsMutator and credentialsRepo fill in each lock model that
 * getLock and updateLock return.
 */
class HouseLockRepo(
    val pelneTroApiClient: PelneTroApiClient,
    val permissionsMutator: ClientInfoProvider,
    val credentialsRepo: CredentialsRepo,
) : DeviceHandshake {
    /**
     * This is read once at construction. A later change to pelneTroApiClient.tokenState is not
     * picked up by this instance.
     */
    val remoteDataApi: AugustRESTClient = pelneTroApiClient.tokenState

    companion object {
        /**
         * Log tag passed to every AppLogger2 call in this class.
         */
        val TAG: String = HouseLockRepo::class.java.simpleName
    }

    /**
     * Passes the lock payload back to server
     *
     * @param payload Data payload to send to server
     */
    suspend fun putLockPayload(id: String, payload: JsonObject): Result3<Boolean> {
        // Returns the client's result unchanged and, unlike updateOfflineKey, does not switch
        // dispatcher here.
        return remoteDataApi.postLockEventData(id, payload)
    }

    suspend fun updateLockTimestamps(
        deviceId: DeviceId,
        oldTimestampSecs: Long,
        newTimestampSecs: Long,
    ): Result3<Unit> {
        // The type check runs before the request, and only the raw deviceId.id string is sent to
        // the server.
        requireDeviceType(deviceId, DeviceType.LOCK)
        return remoteDataApi.putDidUpdateLockTime(deviceId.id, oldTimestampSecs, newTimestampSecs)
    }

    suspend fun updateOfflineKey(
        lockId: String?,
        keyId: String?,
        offlineKey: OfflineKey,
    ): Result3<Boolean> {
        // The client call runs on Dispatchers.IO, so its wait does not tie up the caller's
        // dispatcher.
        return withContext(Dispatchers.IO) {
            remoteDataApi.putDidUpdateOfflineKeyAndWait(lockId, keyId, offlineKey)
        }
    }

    suspend fun updateCapabilitiesWithHostLockInfo(lock: LockModel): Result3<LockCapabilitiesResponse> {
        // A lock with no id fails at once with SETTING_VALUE_IS_NULL, before any network call.
        val lockId = lock.lockId
            ?: return Result3.Failure(
                AugustInternalOperationException(
                    errorCode = AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                    message = "Lock Id is null"
                )
            )
        // This goes through getLock, so a failed credentials fetch also lands in the final else
        // branch and fails this method.
        val lockResponse = getLock(lockId)
        if (lockResponse is Result3.Success) {
            val lockAttributes = lockResponse.value.lockSettings
            if (lockAttributes != null) {
                // productId and productTypeId are turned into strings and sent as the productId
                // and productType arguments of the registration call.
                val hardwareRevision = lockAttributes.productId.toString()
                val hardwareVariant = lockAttributes.productTypeId.toString()
                // The two parameters between the lock id and the hardware info keep their defaults
                val hardwareInfoResponse = remoteDataApi.registerHostDevice(
                    "lock",
                    lockId,
                    productId = hardwareRevision,
                    productType = hardwareVariant
                )
                // Success needs both isSuccess and a non-null value. A successful response whose
                // lock field is null still becomes an API_FAILURE.
                if (hardwareInfoResponse.isSuccess && hardwareInfoResponse.value != null) {
                    hardwareInfoResponse.value!!.lock?.let { lockCapability ->
                        return Result3.Success(lockCapability)
                    }?: return Result3.Failure(
                        AugustInternalOperationException(
                            errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                            message = "lockCapabilitiesResponse is null for Lock ${lock.lockId}",
                            cause = Throwable("LockCapabilitiesResponse is null for Lock ${lock.lockId}")
                        )
                    )
                } else {
                    // The error text comes from a safe cast to ApiFailure, so a response of any
                    // other type puts "null" in the message.
                    return Result3.Failure(
                        AugustInternalOperationException(
                            errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                            message = "Unable to retrieve capabilities due to ${(hardwareInfoResponse as? ApiFailure)?.error}"
                        )
                    )
                }
            } else {
                // Reached when the fetched lock has no lockSettings, so no hardware info can be
                // sent.
                return Result3.Failure(
                    AugustInternalOperationException(
                        errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                        message = "Unable to retrieve capabilities lock hostLockInfo is false"
                    )
                )
            }
        } else {
            // The cast treats every non-Success Result3 as a Failure, and the original error is
            // kept as the cause.
            return Result3.Failure(
                AugustInternalOperationException(
                    errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                    message = "Unable to retrieve Lock due to ${(lockResponse as Result3.Failure<*>).error}",
                    cause = lockResponse.error
                )
            )
        }
    }

    /**
     * Update the lock and set the credential data to what is returned from the network.
     *
     * @param lockId       The ID of the lock
     * @param payload The updated data to update on server
     */
    suspend fun updateLock(lockId: String, payload: JsonObject): Result3<LockModel> {
        return withContext(Dispatchers.IO) {
            val lockResponse = remoteDataApi.updateLock(lockId, payload)
            if (lockResponse is Result3.Success) {
                // Mutation runs first and credentials are attached to the mutated model. Unlike
                // getLock, no credentials fetch happens here.
                var populatedLock = permissionsMutator.mutate(lockResponse.value)
                populatedLock = credentialsRepo.attachCredentials(populatedLock)
                return@withContext Result3.Success(populatedLock)
            } else {
                AppLogger2.debug(TAG, "Failed to update lock on server with ID: $lockId")
                // The server failure is returned as it is, after a debug log.
                return@withContext lockResponse
            }
        }
    }

    /**
     * Update the time zone information of the lock in the cloud
     *
     * @param lockId ID of the lock
     * @param timeZoneId timezone offset which has identifier which defines the timezone id detail
     */
    suspend fun updateTimeZone(lockId: String, timeZoneId: String): Result3<TimeZoneOffsets> {
        return withContext(Dispatchers.IO) {
            // Both failure paths below, a failed response and a successful one with a null value,
            // collapse into the same generic Error, so the server's own error is not passed on.
            val response = remoteDataApi.getLockTimeZoneOffsets(lockId, timeZoneId)
            if (response.isSuccess) {
                response.value?.let {
                    return@withContext Result3.Success(value = it)
                }?: return@withContext Result3.Failure(error = Error("Unable to update timezone"))
            } else {
                return@withContext Result3.Failure(error = Error("Unable to update timezone"))
            }
        }
    }

    fun beginSecureConnection(
        lockID: String,
        localRandom: Int,
        remoteRandom: Int,
        randomPayload: String?,
    ): ByteArray {
        // runBlocking blocks the calling thread until the server answers. Exceptions from the call
        // are thrown to the caller rather than wrapped in an Result3.
        return runBlocking(Dispatchers.IO) {
            val response = remoteDataApi.beginSecureConnection(
                lockID,
                localRandom,
                remoteRandom,
                randomPayload
            )
            // The server sends the packet as a hex string, and it is decoded to raw bytes for the
            // device.
            HexUtils.fromHex(response.packet)
        }
    }

    /**
     * This suspend override calls the blocking helper directly, so the coroutine's thread is held
     * until the server answers. The intent is sent as randomPayload.
     */
    override suspend fun buildHandshake(deviceId: DeviceId, rand1: Int, rand2: Int, intent: String?): ByteArray =
        beginSecureConnection(deviceId.id, rand1, rand2, intent)

    /**
     * The three ints are read by position as lRand1, lRand2 and slot, which matches the order
     * finalizeSecureConnectionAndWait writes them in.
     */
    override suspend fun finalizeHandshake(deviceId: DeviceId, deviceResponse: ByteArray): DeviceHandshake.HandshakeFinalData =
        finalizeSecureConnectionAndWait(deviceId.id, deviceResponse).let { DeviceHandshake.HandshakeFinalData(it[0], it[1], it[2]) }

    suspend fun getLockFirmwareUpdateInfo(
        lockID: String,
        chipsetAndVersion: Map<String, String>,
    ): Result3<LockFirmwareUpdateInfoResponse> {
        return remoteDataApi.getFirmwareUpdates(lockID, chipsetAndVersion)
    }

    suspend fun getCurrentUser(): Result3<User> {
        return withContext(Dispatchers.IO) {
            remoteDataApi.getCurrentUser()
        }
    }

    fun finalizeSecureConnectionAndWait(
        lockID: String,
        bluetoothResponse: ByteArray,
    ): IntArray {
        // This also blocks the calling thread while the request runs on an IO thread.
        return runBlocking(Dispatchers.IO) {
            // Fixed layout: index 0 is lRand1, index 1 is lRand2 and index 2 is slot.
            // finalizeHandshake depends on this order.
            val finalResponse = IntArray(3)
            val response = remoteDataApi.finalizeSecureConnection(lockID, bluetoothResponse)
            finalResponse[0] = response.lRand1.toInt()
            finalResponse[1] = response.lRand2.toInt()
            finalResponse[2] = response.slot.toInt()
            finalResponse
        }
    }

    /**
     * An id that is not given defaults to the four-letter text "null", not a Kotlin null, and that
     * text is what registerDevice receives.
     */
    suspend fun getDeviceCapabilities(
        deviceType: String,
        lockId: String = "null",
        serialNumber: String = "null",
        keypadId: String = "null",
    ): Result3<DeviceCapabilitiesResponse> {
        return withContext(Dispatchers.IO) {
            val response = remoteDataApi.registerDevice(
                deviceType,
                lockId,
                serialNumber,
                keypadId
            )
            // As in updateTimeZone, a failed response and a null value give the same generic
            // Error, and the server's error is dropped.
            if (response.isSuccess) {
                response.value?.let {
                    return@withContext Result3.Success(value = it)
                }?: return@withContext Result3.Failure(error = Error("Unable to retrieve capabilities"))
            } else {
                return@withContext Result3.Failure(error = Error("Unable to retrieve capabilities"))
            }
        }
    }

    suspend fun getKeypadFirmwareUpdate(
        keypadId: String,
        currentVersion: String,
    ): Result3<ResponseBody> {
        // The raw response body is returned, and the caller reads the firmware bytes from it.
        return remoteDataApi.getKeypadFirmwareBinary(keypadId, currentVersion)
    }

    suspend fun  getKeypadKeys(
        keypadId: String,
        lockId: String,
    ): Outcome<KeypadKeysResponse, Throwable> {
        // A success always carries the body (an empty answer is already a failure), so the value
        // is never null.
        return remoteDataApi.getKeypadKeys(keypadId, lockId).map { it!! }
    }

    suspend fun getLockCapabilitiesForSerialNumber(lockSerialNumber: String): Result3<LockCapabilitiesResponse> {
        // Only the serial number is given, so lockId and keypadId are sent as the text "null".
        val deviceCapabilities =
            getDeviceCapabilities(
                deviceType = "lock",
                serialNumber = lockSerialNumber,
            )
        if (deviceCapabilities is Result3.Success) {
            deviceCapabilities.value.lock?.let { lockCapabilitiesResponse ->
                return Result3.Success(lockCapabilitiesResponse)
            }?: return Result3.Failure(error = Error("EmptyResponse for Device Capabilities"))
        } else {
            // The underlying error is passed through without being wrapped, unlike in
            // getLockCapabilitiesFromLockId.
            return Result3.Failure(error = (deviceCapabilities as Result3.Failure<*>).error)
        }
    }

    suspend fun getLockCapabilitiesFromLockId(lockID: String): Result3<LockWithCapabilities> {
        val lockResponse = getLock(lockID)
        if (lockResponse is Result3.Success) {
            val lock = lockResponse.value
            // The lock's accessToken is what gets passed on as the serial number. If it is null,
            // the code returns SETTING_VALUE_IS_NULL instead of making the capabilities call.
            lock.accessToken?.let { lockSerialNumber ->
                val lockCapabilities = getLockCapabilitiesForSerialNumber(lockSerialNumber)
                if (lockCapabilities is Result3.Success) {
                    return Result3.Success(
                        value = LockWithCapabilities(
                            lock = lock,
                            features = lockCapabilities.value
                        )
                    )
                } else {
                    // The capabilities error is wrapped as an API_FAILURE, with the lock id added
                    // to the message and the original error kept as the cause.
                    return Result3.Failure(
                        error = AugustInternalOperationException(
                            errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                            message = "${(lockCapabilities as Result3.Failure<*>).error}for Lock ${lock.lockId}",
                            cause = lockCapabilities.error
                        )
                    )
                }
            }?: return Result3.Failure(
                error = AugustInternalOperationException(
                    errorCode = AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                    message = "Lock Serial number is null" + "for Lock ${lock!!.lockId}"
                )
            )
        } else {
            return Result3.Failure(
                error = AugustInternalOperationException(
                    errorCode = AugustInternalOperationException.ErrorCode.API_FAILURE,
                    message = "${(lockResponse as Result3.Failure<*>).error}",
                    cause = lockResponse.error
                )
            )
        }
    }

    suspend fun getLockFirmwareUpdate(
        lockId: String,
        chipset: String,
        updateVersion: String,
    ): Result3<ResponseBody> {
        return remoteDataApi.getLockFirmwareBinary(lockId, chipset, updateVersion)
    }

    suspend fun getLockCredentials(lockID: String): Result<MasterCodeDTO, Throwable> {
        // The result type MasterCodeManager reads; a success always carries the body.
        return when (val outcome = remoteDataApi.getMasterPinFromServer(lockID = lockID)) {
            is Outcome.Success -> Success(outcome.value!!)
            is Outcome.Failure -> Failure(outcome.error)
        }
    }

    /**
     * Retrieve the house info from API
     * Also retrieve information related to the locks
     *
     * @param houseId ID of the house
     */
    suspend fun getHouse(houseId: String): Result3<House> {
        return withContext(Dispatchers.IO) {
            val houseResponse = remoteDataApi.getHouse(houseId)

            // A failed house fetch is returned as it is, before any lock requests are made.
            if (houseResponse !is Result3.Success) {
                AppLogger2.debug(TAG, "Failed to retrieve house with ID: $houseId from the server.")
                return@withContext houseResponse
            }

            val finalHouse = houseResponse.value

            AppLogger2.info(TAG, "Successfully retrieved $finalHouse from server. Gathering more information from server for each lock.")

            // mapLocksToHouse always returns Success, so whenever locks is non-null it is
            // replaced. Locks with no id, or whose getLock fails, drop out, and the new list is in
            // completion order rather than input order.
            houseResponse.value.locks?.let { locks ->
                // Get more information for each lock
                val lockInfoResponse = mapLocksToHouse(locks.filterNotNull())
                if (lockInfoResponse is Result3.Success) {
                    AppLogger2.info(TAG, "Successfully gathered more information for each lock for $finalHouse.")
                    houseResponse.value.locks = lockInfoResponse.value
                }
            }

            // This runs after the lock list is replaced, so the merge reads the users of the
            // freshly fetched lock models. houseResponse.value and finalHouse are the same object.
            finalHouse.locks?.let { locks ->
                AppLogger2.info(TAG, "Mapping lock user information to house users.")
                val allUsers = mergeLockUsers(locks.filterNotNull(), finalHouse.users)
                finalHouse.users = allUsers
            }

            return@withContext Result3.Success(value = finalHouse)
        }
    }

    /**
     * Retrieve the houses info from API
     * Also retrieve information related to the locks
     *
     */
    suspend fun getHouses(): Result3<List<House>> {
        return withContext(Dispatchers.IO) {
            val houseListResponse = remoteDataApi.getHouses()

            if (houseListResponse !is Result3.Success) {
                AppLogger2.debug(TAG, "Failed to retrieve houses from server.")
                return@withContext houseListResponse
            }

            // Each house below is expanded through getHouse, which itself fans out over that
            // house's locks, so all lock requests across all houses can run at once.
            AppLogger2.info(TAG, "Successfully retrieved ${houseListResponse.value.size} houses from server." + " Gathering more information from server for each house.")

            val houses = ArrayList<House>()

            // A house with no houseId, or whose getHouse fails, is skipped without an error, so
            // the method returns Success even when every house fails. The pmap return value is not
            // read, and the houses list is filled as a side effect.
            houseListResponse.value.pmap { house ->
                house.houseId?.let { houseId ->
                    AppLogger2.info(TAG, "Retrieving more information for $house from server")
                    val houseResponse = getHouse(houseId)
                    if (houseResponse is Result3.Success) {
                        AppLogger2.info(TAG, "Successfully retrieved more information for $house from server")
                        // Houses are fetched concurrently
                        synchronized(houses) {
                            // Entries land in completion order, so the order of houses can differ
                            // from the server's list.
                            houses.add(houseResponse.value)
                        }
                    }
                }
                Ok(houses)
            }
            return@withContext Result3.Success(value = houses)
        }
    }

    /**
     * Retrieve the lock info from API
     *
     * @param lockId ID of the lock
     */
    suspend fun getLock(lockId: String): Result3<LockModel> {
        return withContext(Dispatchers.IO) {
            val lockResponse = remoteDataApi.getLock(lockId)

            if (lockResponse !is Result3.Success) {
                AppLogger2.debug(TAG, "Failed to retrieve lock from server with ID: $lockId.")
                return@withContext lockResponse
            }

            // The permissions mutation comes before the credentials step, which then works on the
            // mutated model.
            var populatedLock = permissionsMutator.mutate(lockResponse.value)

            val credentialsResponse = credentialsRepo.getCredentials(lockId)
            if (credentialsResponse is Result3.Success) {
                // credentialsByType is set before attachCredentials runs, so attachCredentials
                // sees the freshly fetched credentials.
                populatedLock.credentialsByType = credentialsResponse.value
                populatedLock = credentialsRepo.attachCredentials(populatedLock)
            } else {
                // A credentials failure fails the whole lock read, even though the lock itself was
                // fetched.
                return@withContext credentialsResponse as Result3.Failure<*>
            }

            return@withContext Result3.Success(value = populatedLock)
        }
    }

    /**
     * Retrieve the locks info from API
     *
     */
    suspend fun getLocks(): Result3<List<LockModel>> {
        return withContext(Dispatchers.IO) {
            val locks = ArrayList<LockModel>()
            val locksResponse = remoteDataApi.getLocks()
            if (locksResponse !is Result3.Success) {
                AppLogger2.debug(TAG, "Failed to retrieve locks from server for current user.")
                return@withContext locksResponse
            }
            // Unlike mapLocksToHouse, the locks are fetched one after another. Locks with no id or
            // a failed getLock are skipped, and the result keeps the server's order.
            locksResponse.value.forEach { lock ->
                lock.lockId?.let { lockId ->
                    val lockResponse = getLock(lockId)
                    if (lockResponse is Result3.Success) {
                        locks.add(lockResponse.value)
                    }
                }
            }
            return@withContext Result3.Success(value = locks)
        }
    }

    /**
     * Merges users by userId. Users with no id are dropped, and a lock user replaces a house user
     * with the same id, with later locks winning over earlier ones. Example: house user u1 plus
     * lock A user u1 gives one entry, lock A's object. The order of the result follows the HashMap
     * and is not defined.
     */
    fun mergeLockUsers(locks: List<LockModel>, users: List<User>?): List<User> {
        val map: MutableMap<String, User> = HashMap()
        if (users != null) {
            for (user in users) {
                user.userId?.let { map.put(key = it, value = user) }
            }
        }

        for (lock in locks) {
            // Each users list is null-checked before it is read, and a null one adds nothing.
            if (lock.users != null) {
                for (user in lock.users!!) {
                    user.userId?.let { userId ->
                        map.put(key = userId, value = user)
                    }
                }
            }
        }
        // Copies the values into a new list.
        return map.values.toList()
    }

    suspend fun mapLocksToHouse(locks: List<LockModel>): Result3<List<LockModel>> {
        return withContext(Dispatchers.IO) {
            // Several coroutines add to this list at the same time, which is why each add below
            // holds its lock.
            val lockArrayList = ArrayList<LockModel>()

            locks.pmap { lock ->
                lock.lockId?.let { lockId ->
                    val lockResponse = getLock(lockId)
                    if (lockResponse is Result3.Success) {
                        // Locks are fetched concurrently
                        synchronized(lockArrayList) {
                            lockArrayList.add(lockResponse.value)
                        }
                    }
                }
            }
            // Always Success, even when every getLock fails or every lock lacks an id. In that
            // case the list is empty.
            return@withContext Result3.Success(value = lockArrayList)
        }
    }


    /**
     * Runs f for each element in its own async child and returns the results in input order.
     * Because of coroutineScope, an exception from any child cancels the rest and is rethrown to
     * the caller. Declared as a member extension, so it can only be called inside this class.
     */
    suspend fun <A, B> Iterable<A>.pmap(f: suspend (A) -> B): List<B> = coroutineScope { map { async { f(it) } }.awaitAll() }
}
