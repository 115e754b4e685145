/*
 * Loads device resource responses through an API client and keeps them in one in-memory map, which
 * three lookup paths read before going to the network. The device-id path first resolves a serial
 * number and runs inside a lock keyed by that id. The identifier path keys by host hardware id,
 * universal id or serial. The LiveData path makes an Rx request and posts the result. A cached
 * entry is reused unless registration steps are requested and the entry has none.
 */
package unnamed

import androidx.annotation.GuardedBy
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeviceResourceRepository {

    private val augustApiClient = AppComponent.get().augustAPIClientWrapper()
    private val deviceDataProvider = AppComponent.get().augustDeviceDataProvider()
    private val disposables = CompositeDisposable()
    private val deviceIdRequestGate = KeyedMutex<DeviceId>()

    /**
     * Keys from serials, device ids, host hardware ids and universal ids share this map, so an
     * entry written by one path can be served to another.
     */
    @GuardedBy("itself")
    private var resourceCache: MutableMap<String, DeviceResourcesResponse> = LinkedHashMap()

    suspend fun getDeviceResources(
            deviceId: DeviceId,
            withRegistrationSteps: Boolean = false): Outcome<DeviceResourcesResponse, Throwable> {
        return deviceIdRequestGate.lock(deviceId) {
            val serialNumber = deviceDataProvider.getDeviceSerialNumberOrNull(deviceId)
                ?: return@lock Outcome.Failure(Exception("Device not found"))
            // The serial key is checked before the raw device id, but writes below go only under
            // the serial.
            val cachedResponse = synchronized(resourceCache) { resourceCache[serialNumber] ?: resourceCache[deviceId.id] }
            // For example, with withRegistrationSteps true and cached registrationSteps empty,
            // this falls through to a fresh fetch.
            if (cachedResponse != null && (!withRegistrationSteps || !cachedResponse.registrationSteps.isNullOrEmpty())) {
                return@lock Outcome.Success(value = cachedResponse)
            }

            val deviceResources = augustApiClient.getDeviceResources(serialNumber, withRegistrationSteps)
            // Failures are returned without caching, so the next call retries the request.
            if (deviceResources.isSuccess) {
                synchronized(resourceCache) { resourceCache[serialNumber] = deviceResources.value }
            }
            return@lock deviceResources
        }
    }

    /**
     * @param [serialNumber] - nullable
     */
    suspend fun getDeviceResourcesCoroutine(
            universalDeviceId: String?,
            serialNumber: String?,
            hostHardwareId: String?,
            withRegistrationSteps: Boolean = false): Result<DeviceResourcesResponse> {
        // Fails only when all three identifiers are null or empty. One non-empty identifier is
        // enough to proceed.
        if (universalDeviceId.isNullOrEmpty() && serialNumber.isNullOrEmpty() && hostHardwareId.isNullOrEmpty()) {
            return Result.Failure(IllegalArgumentException("UD_ID and SerialNumber are both null"))
        }

        // PRIORITY: HOST_HARDWARE_ID -> UD_ID -> SerialNumber == KEY
        val key = hostHardwareId ?: universalDeviceId ?: serialNumber
        // With all three null the key is null, so there is no cache read and nothing is written
        // afterwards.
        val cachedResponse = synchronized(resourceCache) { key?.let { resourceCache[key] } }
        if (cachedResponse != null && (!withRegistrationSteps || !cachedResponse.registrationSteps.isNullOrEmpty())) {
            return Result.Success(value = cachedResponse)
        } else {
            return try {
                // Any exception from the client lands in the catch below. The cache write runs
                // only after a successful return.
                val deviceResources = augustApiClient.getDeviceResources(
                        udID = universalDeviceId,
                        serialID = serialNumber,
                        hostHardwareID = hostHardwareId,
                        withRegistrationSteps = withRegistrationSteps)
                key?.let { synchronized(resourceCache) { resourceCache.put(key, deviceResources) } }
                return Result.Success(value = deviceResources)
            } catch (exception: Exception) {
                Result.Failure(error = exception)
            }
        }
    }

    /**
     * Skips the cache and the lock entirely, and returns the client's result unchanged.
     */
    @Throws(Exception::class)
    suspend fun getDeviceResourcesForSerial(serialNumber: String): Result<DeviceResourcesResponse> {
        val deviceResources = augustApiClient.getDeviceResourcesAuResult(serialNumber, true)
        return deviceResources
    }

    fun getDeviceResourcesLiveData(udId: String?, serialNumber: String?): LiveData<Result<DeviceResourcesResponse>> {
        val resources = MutableLiveData<Result<DeviceResourcesResponse>>()
        if (udId.isNullOrEmpty() && serialNumber.isNullOrEmpty()) {
            resources.value = Result.Failure(IllegalArgumentException("udID and serialNumber are both null "))
            return resources
        }

        // Unlike the suspend paths, this one ignores registration steps, so any cached entry
        // counts as a hit.
        val key = udId ?: serialNumber
        val cachedResponse = key?.let { synchronized(resourceCache) { resourceCache[key] } }
        if (cachedResponse != null) {
            // Hits and the early failure set the value synchronously through setValue, which
            // LiveData allows only on the main thread.
            resources.value = Result.Success(cachedResponse)
        } else {
            // The request runs on the io scheduler. Both callbacks run on the main thread, so
            // setting the LiveData value there is permitted.
            val callback = AugustAPIClient.getDeviceResources(udId, serialNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { response ->
                                resources.value = Result.Success(response)
                                if (key != null) {
                                    synchronized(resourceCache) { resourceCache[key] = response }
                                }
                            },
                            { error ->
                                resources.value = Result.Failure(error)
                            })
            // Adds the subscription to the shared composite.
            disposables.add(callback)
        }
        return resources
    }
}
