/*
 * Keeps keypad capability records in a local DAO and an in-memory map, and refreshes them from the
 * device capabilities API. The map is filled once from the database on first use, and reads after
 * that come only from the map. Updates and deletes write the DAO first and then the map, both
 * under one mutex. The fetch methods turn API outcomes into Result values, and the "AndUpdate"
 * methods store successful results. Every write launches a timestamp emission on an internal
 * shared flow.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class KeypadCapabilitiesRepository(
    private val keypadCapabilitiesDao: KeypadCapabilitiesDao,
    private val augustAPIClientWrapper: AugustAPIClientWrapper,
) {
    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(KeypadCapabilitiesRepository::class.java.simpleName)
    }
    /**
     * Scope on the default dispatcher, used only to launch update emissions so that callers never
     * wait on emit.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Keeps each DAO write together with its matching map change. The mutex is not reentrant, so
     * no code may call the other write path while it holds the lock.
     */
    private val mutex = Mutex()

    // cache of all keypad capabilities, filled from the db on first access
    private val cache: MutableMap<String, KeypadCapabilitiesEntity> by lazy {
        loadCache()
    }
    /**
     * The flow has no replay and no extra buffer, so emit waits for current subscribers, and an
     * event emitted while nobody is subscribed is dropped.
     */
    private val updateFlow = MutableSharedFlow<Long>(extraBufferCapacity = 0)
    /**
     * Blocks whichever thread first touches the cache until the DAO returns on the IO dispatcher.
     * If the list repeats a serial number, the last entity for it wins.
     */
    private fun loadCache(): MutableMap<String, KeypadCapabilitiesEntity> {
        val list =
            runBlocking(Dispatchers.IO) {
                keypadCapabilitiesDao.getAllKeypadCapabilities()
            }
        val map: MutableMap<String, KeypadCapabilitiesEntity> = ConcurrentHashMap()
        for (entity in list) {
            map[entity.keypadSerialNumber] = entity
        }
        return map
    }

    fun deleteKeypadCapabilities(keypadSerialNumber: String) {
        LOG.info("start deleting keypad capabilities for: {}", keypadSerialNumber)
        // Blocks the caller until the DAO delete has finished.
        runBlocking(Dispatchers.IO) {
            mutex.withLock {
                val serialNumberList = mutableListOf("")
                // Matching keys are collected first and removed after the loop, so the map is not
                // changed while its entries are being walked.
                cache.entries.forEach {
                    if (it.key == keypadSerialNumber) {
                        LOG.debug("deleting keypad capability serial: {}, capability: {}", it.key, it.value)
                        serialNumberList.add(it.key)
                        keypadCapabilitiesDao.delete(it.value)
                    }
                }
                serialNumberList.forEach { serialNumber -> cache.remove(serialNumber) }
                LOG.info("After deletion, updated cache: {}", cache)
            }
        }
        // Fires after the lock is released, even when no entry matched.
        fireUpdateEvent()
    }

    fun fireUpdateEvent() {
        // Launching returns at once, and the millisecond timestamp marks when the change happened.
        scope.launch { updateFlow.emit(System.currentTimeMillis()) }
    }

    fun getKeypadCapabilities(keypadSerialNumber: String?): Result<KeypadCapabilitiesEntity> {
        // Reads only the cache and never the DAO or the network. Null and empty serials fail
        // before the lookup, and the first call may block while the cache loads.
        return if (keypadSerialNumber.isNullOrEmpty()) { Result.Failure(IllegalStateException("Keypad Serial Number is null ")) } else {
            return cache[keypadSerialNumber]?.let {
                Result.Success(it)
            } ?: kotlin.run {
                Result.Failure(Throwable("Keypad Capabilities is null in the database"))
            }
        }
    }

    suspend fun getKeypadCapabilitiesAndUpdate(capabilitiesInput: CapabilitiesInput): Result<KeypadCapabilitiesEntity> {
        return when (val result = fetchKeypadCapabilitiesFromApi(capabilitiesInput)) {
            is Result.Success -> {
                // If the serial is null, the entity gets an empty key and is still returned as a
                // success, but it is neither stored nor cached.
                val keypadEntityObj = KeypadCapabilitiesEntity(capabilitiesInput.serialNumber ?: "", result.value)
                capabilitiesInput.serialNumber?.let { updateKeypadCapabilities(keypadEntityObj, it) }
                Result.Success(keypadEntityObj)
            }

            is Result.Failure -> {
                // Only the error's message is kept; the original throwable is not attached as the
                // cause.
                Result.Failure(Throwable("Keypad Capabilities is null due to ${result.error.localizedMessage}"))
            }
        }
    }

    suspend fun getKeypadCapabilitiesAndUpdate(keypadSerialNumber: String): Result<KeypadCapabilitiesEntity> {
        // Works like the CapabilitiesInput overload, but builds the request through
        // fetchKeypadCapabilities.
        return when (val result = fetchKeypadCapabilities(keypadSerialNumber)) {
            is Result.Success -> {
                val keypadEntityObj = KeypadCapabilitiesEntity(keypadSerialNumber, result.value)
                updateKeypadCapabilities(keypadEntityObj, keypadSerialNumber)
                Result.Success(keypadEntityObj)
            }

            is Result.Failure -> {
                Result.Failure(Throwable("Keypad Capabilities is null due to ${result.error.localizedMessage}"))
            }
        }
    }

    fun getKeypadCapabilitiesAndUpdateRx(keypadSerialNumber: String): Single<Result<KeypadCapabilitiesEntity>> {
        // The coroutine runs when the Single is subscribed. An API failure arrives as a
        // Result.Failure value, not as onError.
        return rxSingle {
            getKeypadCapabilitiesAndUpdate(keypadSerialNumber)
        }
    }

    suspend fun fetchKeypadCapabilitiesFromApi(capabilitiesInput: CapabilitiesInput): Result<KeypadCapabilitiesResponse> {
        return when (val apiResult = augustAPIClientWrapper.getDeviceCapabilities(capabilitiesInput)) {
            is ApiSuccess -> {
                // Only the keypad section of the device capabilities body is used, and a missing
                // keypad section counts as a failure.
                val keypadResponse = (apiResult.body as DeviceCapabilitiesResponse).keypad
                if (keypadResponse != null) {
                    Result.Success(keypadResponse)
                } else {
                    Result.Failure(Error("KeypadCapabilitiesResponse is null from Server "))
                }
            }

            is ApiFailure -> Result.Failure(Throwable(apiResult.error.localizedMessage))
            is ApiEmpty -> Result.Failure(Throwable("apiResult is Empty "))
        }
    }

    suspend fun fetchKeypadCapabilities(keypadSerialNumber: String?): Result<KeypadCapabilitiesResponse> {
        // Marks the request with the keypad device type and passes the serial through unchanged,
        // even when it is null.
        val capabilitiesInput = CapabilitiesInput(
            deviceType = "keypad",
            serialNumber = keypadSerialNumber
        )
        return fetchKeypadCapabilitiesFromApi(capabilitiesInput)
    }

    fun updateKeypadCapabilities(keypadCapabilitiesEntity: KeypadCapabilitiesEntity?, keypadSerialNumber: String) {
        if (keypadCapabilitiesEntity == null) {
            // A null entity means removal. deleteKeypadCapabilities takes the mutex itself, so it
            // is called here outside any lock.
            deleteKeypadCapabilities(keypadSerialNumber)
        } else {
            runBlocking(Dispatchers.IO) {
                mutex.withLock {
                    keypadCapabilitiesDao.insert(keypadCapabilitiesEntity)
                    // Re-reads the stored row so the cache holds what the DAO returns after the
                    // insert, not the object that was passed in.
                    cache[keypadSerialNumber] = keypadCapabilitiesDao.findKeypadCapabilities(keypadSerialNumber)
                }
            }
        }
        fireUpdateEvent()
    }
}
