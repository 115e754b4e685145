/*
 * Works out which Wi-Fi setup choice to show for one lock, and reports that choice and the user's
 * picks as one-shot OperationResult events. On creation, loadCoronadoList loads the lock on the
 * given dispatcher and walks the houses the current user owns. It asks the capabilities repository
 * about the bridge of each owned lock and keeps every bridge that supports more than one device.
 * The kept bridges and the lock's integrated Wi-Fi flag then select one of four ChooseWifiOption
 * values. Bridge selection and next-step calls use the same event stream, while pre-selection has
 * a stream of its own.
 */
package com.bradalia.luna.ui.setup.chooseWifi.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BridgeCapabilitiesRepository
import unnamed.BridgeRepository
import unnamed.CapabilitiesDao
import unnamed.ChooseWifiOption
import unnamed.DeviceType
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.SetupStep

class ChooseWifiOptionViewModel(
    val lockId: String,
    var lockRepository: LockRepository,
    private val bridgeRepository: BridgeRepository,
    private val bridgeCapabilitiesDao: CapabilitiesDao,
    private val augustAPIClientWrapper: AugustAPIClientWrapper,
    private val dispatcher: CoroutineDispatcher,
    private val launchedFromSettings: Boolean,
) : ViewModel() {

    /**
     * Filled by loadCoronadoList and not cleared between loads; the contains check there keeps
     * each bridge only once.
     */
    private var bridges = ArrayList<Bridge>()

    /**
     * Kept apart from eventState, so a pre-selection does not replace the last event the screen
     * reads from eventLiveData.
     */
    private var preSelectBridgeState = MutableLiveData<OperationResult<ChooseWifiEvent.PreSelectBridge>>()
    val preSelectBridgeLiveData: LiveData<OperationResult<ChooseWifiEvent.PreSelectBridge>>
        get() = preSelectBridgeState

    private var eventState = MutableLiveData<OperationResult<ChooseWifiEvent>>()
    val eventLiveData: LiveData<OperationResult<ChooseWifiEvent>>
        get() = eventState

    /**
     * Built here from the DAO and API wrapper; loadCoronadoList uses it to read how many devices
     * each bridge supports.
     */
    private val capabilitiesFetcher = BridgeCapabilitiesRepository(bridgeCapabilitiesDao, augustAPIClientWrapper)

    init {
        loadCoronadoList()
    }

    /**
     * True only outside the settings flow and only when the stored lock's serial maps to SAHARA; a
     * missing lock passes a null serial to fromSerialNumber.
     */
    fun isSaharaLock() = !launchedFromSettings &&
            DeviceType.fromSerialNumber(lockRepository.loadLockById(lockId)?.serial) == DeviceType.SAHARA

    fun selectBridge(coronado: Bridge) =
        eventState.setValue(OperationResult.Success.newEventSuccess(ChooseWifiEvent.SelectedCoronadoResult(coronado)))

    fun preSelectBridge(coronado: Bridge?) =
        preSelectBridgeState.setValue(OperationResult.Success.newEventSuccess(ChooseWifiEvent.PreSelectBridge(coronado)))

    fun postNextAction(action: SetupStep) =
        eventState.setValue(OperationResult.Success.newEventSuccess(ChooseWifiEvent.ChooseWifiNextAction(action)))

    sealed class ChooseWifiEvent {
        data class SelectedCoronadoResult(val coronado: Bridge) : ChooseWifiEvent()

        data class PreSelectBridge(val coronado: Bridge?) : ChooseWifiEvent()

        data class ChooseWifiNextAction(val action: SetupStep) : ChooseWifiEvent()

        data class ChooseWifiProperty(val chooseWifiOption: ChooseWifiOption, val coronadoList: List<Bridge>) : ChooseWifiEvent()
    }

    fun loadCoronadoList() {
        // LiveData.setValue must run on the main thread, so this first progress event is set at
        // once, before the background work; later updates come from the dispatcher and use
        // postValue.
        eventState.setValue(OperationResult.Progress.newEventProgressPercentage(0f))

        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            if (lock == null) {
                // A missing lock counts as an initialization failure and ends the load before any
                // bridge lookup.
                eventState.postValue(OperationResult.Failure.newInitializationFailure("lock null from db"))
                return@launch
            }
            val user = User.currentUser()
            try {
                // Only houses that have locks and that the user is calculated to own are scanned.
                val ownedHouses = user.houses
                    .filter { it.hasLocks() }
                    .filter { user.isCalculatedOwnerOf(it) }

                for (house in ownedHouses) {
                    // Within each house, only locks that list the current user as an owner and
                    // that have a bridge are looked up.
                    val locksUserOwns = house.houseLocks().filter { it.owners.contains(user) }
                    val locksWithCoronadoToSearch = locksUserOwns
                        .filter { it.hasBridge() }
                    for (houseLock in locksWithCoronadoToSearch) {
                        val result = capabilitiesFetcher.getBridgeCapabilities(houseLock.bridge.serial)
                        when (result) {
                            is Result.Failure -> {
                                // A failed lookup for one bridge is only logged, and the loop goes
                                // on to the next lock.
                                LOG.error("get bridge capability error ${result.error}")
                            }
                            // a Bridge that has more than one slots ( e.g. a Coronado) is displayed on this page
                            is Result.Success -> if (result.value.numberOfDevicesSupported > 1) {
                                // Keeps each bridge once, even when several locks report the same
                                // bridge or the list is loaded again.
                                if (!bridges.contains(houseLock.bridge)) {
                                    bridges.add(houseLock.bridge)
                                }
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any exception while walking houses or fetching capabilities ends the load with
                // this single failure, and no ChooseWifiProperty event is posted.
                eventState.postValue(OperationResult.Failure.newEventFailure(exception.message))
                return@launch
            }

            // if lock doesn't have capabilities and if there is at least 1 coronado
            // default to external wifi
            val capabilities = lock.capabilities

            // Bridges plus integrated Wi-Fi give INTEGRATED_WIFI_AND_EXIST_EXTERNAL_CORONADO, and
            // bridges alone give EXIST_EXTERNAL_CORONADO. With no bridges, integrated Wi-Fi gives
            // INTEGRATED_WIFI, and otherwise the result is ONLY_NEW_BRIDGE. Null capabilities
            // count as no integrated Wi-Fi. For example, a lock with null capabilities and one
            // two-slot bridge gets EXIST_EXTERNAL_CORONADO.
            if (bridges.isNotEmpty()) {
                // has integrated wifi and exists external coronado
                if (capabilities != null && capabilities.hasIntegratedWiFi) {
                    eventState.postValue(
                        OperationResult.Success.newEventSuccess(
                            ChooseWifiEvent.ChooseWifiProperty(
                                ChooseWifiOption.INTEGRATED_WIFI_AND_EXIST_EXTERNAL_CORONADO,
                                bridges,
                            )
                        )
                    )
                } else {
                    // auto select wifi and exist external coronado
                    eventState.postValue(
                        OperationResult.Success.newEventSuccess(
                            ChooseWifiEvent.ChooseWifiProperty(
                                ChooseWifiOption.EXIST_EXTERNAL_CORONADO,
                                bridges,
                            )
                        )
                    )
                }
            } else {
                if (capabilities != null && capabilities.hasIntegratedWiFi) {
                    // auto select integrated wifi
                    eventState.postValue(
                        OperationResult.Success.newEventSuccess(
                            ChooseWifiEvent.ChooseWifiProperty(
                                ChooseWifiOption.INTEGRATED_WIFI,
                                listOf(),
                            )
                        )
                    )
                } else {
                    // create new coronado for wifi
                    eventState.postValue(
                        OperationResult.Success.newEventSuccess(
                            ChooseWifiEvent.ChooseWifiProperty(
                                ChooseWifiOption.ONLY_NEW_BRIDGE,
                                listOf(),
                            )
                        )
                    )
                }
            }
        }
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(ChooseWifiOptionViewModel::class.java.simpleName)
    }
}
