/*
 * Holds one house's state for the UI. The first read of houseLiveData loads the local copy and
 * publishes it, then syncs with the server and republishes only if the house changed. Sync
 * failures publish an error or denied resource that carries the local copy. The class also holds
 * an alarm flag and a received content string, and exposes firmware-update cancelling and a
 * feature-flag check.
 */
package com.bradalia.luna.ui.main.house

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.House
import com.bradalia.luna.model.livedata.Resource
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.AppComponent
import unnamed.AppFeatureRepository
import unnamed.ContentReceiver
import unnamed.FeatureFlags
import unnamed.FirmwareUpdateLock
import unnamed.HouseRepository
import unnamed.LoggerProvider
import unnamed.awaitSingle

class HouseViewModel(
    private val houseId: String
) : ViewModel(), ContentReceiver {

    init {
        // Injection runs during construction, so the lateinit fields are set before any load can
        // start.
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var firmwareUpdateLock: FirmwareUpdateLock

    @Inject
    lateinit var appFeatureRepository: AppFeatureRepository

    var isHandled = false

    private var alarmTriggered = false

    private val mutableContent = MutableLiveData<String>()
    val contentLiveData: LiveData<String> = mutableContent

    /**
     * Created on first access, which also starts the first online load.
     */
    private val houseMutableLiveData: MutableLiveData<Resource<House>> by lazy {
        createHouseLiveData()
    }
    val houseLiveData: LiveData<Resource<House>> get() = houseMutableLiveData

    private val alarmTriggeredMutableLiveData = MutableLiveData<Boolean>()
    val alarmTriggeredLiveData: LiveData<Boolean> get() = alarmTriggeredMutableLiveData

    private fun createHouseLiveData(): MutableLiveData<Resource<House>> {
        // The initial loading(null, null) value is what refresh and loadHouse compare against to
        // skip a second load.
        val liveData = MutableLiveData<Resource<House>>(Resource.loading(null, null))

        viewModelScope.launch(Dispatchers.IO) {
            loadHouseAsync(offline = false)
        }

        return liveData
    }

    private fun publishHouseResource(resource: Resource<House>) {
        // postValue is used off the main thread and setValue on it, because setValue may only be
        // called from the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            houseMutableLiveData.postValue(resource)
        } else {
            houseMutableLiveData.value = resource
        }
    }

    /**
     * Syncs the house, reads it back from the repository and compares it with the earlier copy
     * using deepEquals, so observers are only notified when something really changed.
     */
    private suspend fun loadHouseApiAsync(dbHouse: House) {
        try {
            DatabaseSyncService.syncHouse(dbHouse.houseID).awaitSingle()
            val updatedHouse = houseRepository.findHouse(dbHouse.houseID)

            if (updatedHouse != null) {
                if (!dbHouse.deepEquals(updatedHouse)) {
                    LOG.info("House changes made.  Updating observers.")
                    publishHouseResource(Resource.success(updatedHouse))
                } else {
                    LOG.info("Nothing has changed to the house.  Not need to update observers.")
                }
            } else {
                LOG.info("Could not find house")
                publishHouseResource(Resource.error("Could not find house", dbHouse))
            }
        } catch (e: Exception) {
            LOG.error("Failed to update the house", e)

            // An HttpException with a code other than 401 or 403 is logged but publishes nothing,
            // and the local copy stays shown.
            if (e is HttpException) {
                // 403 Forbidden, 401 Unauthorized
                when (e.code()) {
                    403, 401 -> {
                        publishHouseResource(Resource.denied("House access denied", dbHouse))
                    }
                }
            } else {
                publishHouseResource(Resource.error("Failed to update House", dbHouse))
            }
        } catch (e: Throwable) {
            LOG.error("Uncaught", e)
        }
    }

    // When offline, only the local copy is published and no sync with the server is started.
    private fun loadHouseAsync(offline: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val dbHouse = houseRepository.findHouse(houseId)
            if (dbHouse == null) {
                publishHouseResource(Resource.error("Failed to load House", null))
                return@launch
            }

            if (!offline) {
                // The sync runs as a child coroutine, so the local copy is published without
                // waiting for the network.
                launch {
                    loadHouseApiAsync(dbHouse)
                }
            }

            publishHouseResource(Resource.success(dbHouse))
        }
    }

    fun setAlarmTriggered(triggered: Boolean) {
        alarmTriggered = triggered
        // postValue lets this be called from any thread.
        alarmTriggeredMutableLiveData.postValue(triggered)
    }

    fun refresh() {
        // Returns while the initial load is still pending. That load starts online anyway.
        if (houseMutableLiveData.value == Resource.loading(null, null)) {
            return
        }

        // Only republishes the stored house and does not contact the server.
        loadHouseAsync(offline = true)
    }

    fun clearContent() {
        // setValue, so this must run on the main thread.
        mutableContent.value = null
    }

    fun cancelFirmwareUpdate() {
        firmwareUpdateLock.cancel()
    }

    fun loadHouse() {
        if (houseMutableLiveData.value == Resource.loading(null, null)) {
            return
        }

        loadHouseAsync(offline = false)
    }

    fun isFeatureEnabled(): Boolean {
        // The cast throws if the stored flag value is not a Boolean.
        return appFeatureRepository.get(
            FeatureFlags.enableUpdatedMainScreenUI
        ) as Boolean
    }

    override fun onContentReceived(content: String) {
        // Must be called on the main thread, because it uses setValue.
        mutableContent.value = content
    }


    class HouseFactory(private val houseId: String) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always builds a HouseViewModel for the given
            // houseId.
            return HouseViewModel(houseId) as T
        }
    }

    companion object {

        /**
         * Logs are tagged with the simple class name.
         */
        private val LOG = LoggerProvider.getLogger(HouseViewModel::class.java.simpleName)
    }
}
