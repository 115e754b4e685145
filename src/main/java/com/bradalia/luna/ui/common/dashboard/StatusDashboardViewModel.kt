/*
 * Loads alarm hub details, security areas, devices and dashboard issues from AlarmHubService, and
 * publishes each one as a StateFlow of OperationResult that moves from Progress to Success or
 * Failure. It also keeps an ordered favorites list that is stored through FavoritesRepository and
 * held in Compose state. The UI fills the Compose lists of devices, security areas and locks with
 * the add and remove methods. syncFavorites then matches the stored favorites against the IDs in
 * those lists: it deletes stale favorites, appends new ones at the end and raises shouldFetch.
 * moveFavorite reorders favorites in memory only, and saveReorderedFavoriteItems writes that order
 * back as positions.
 */
package com.bradalia.luna.ui.common.dashboard

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AlarmHubService
import unnamed.DashboardIssue
import unnamed.ErrorCodeMapper
import unnamed.Favorite
import unnamed.FavoritesRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.NotificationKind
import unnamed.SensorEventType
import unnamed.ItemPosition

/**
 * Every launch uses the injected dispatcher except getAllAlarmDevices, which runs on
 * viewModelScope's default dispatcher.
 */
class StatusDashboardViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val alarmRepository: AlarmHubService,
    private val favoriteRepository: FavoritesRepository
) : ViewModel() {

    /**
     * Starts as initialization progress; getAlarmHubDetails replaces it with Success or Failure.
     * The hub is published through its AlarmDevice supertype.
     */
    private val hubState = MutableStateFlow<OperationResult<AlarmDevice>>(
        OperationResult.Progress.newInitializationProgress()
    )
    fun getHubFlow(): StateFlow<OperationResult<AlarmDevice>> = hubState.asStateFlow()

    private val securityAreasState = MutableStateFlow<OperationResult<List<SecurityArea>>>(
        OperationResult.Progress.newInitializationProgress()
    )

    fun getSecurityAreasFlow(): StateFlow<OperationResult<List<SecurityArea>>> =
        securityAreasState.asStateFlow()

    /**
     * Compose snapshot lists, exposed as read-only views of the same instances, so add and remove
     * calls trigger recomposition. Their IDs are what syncFavorites reconciles favorites against.
     */
    private val _securityAreas = mutableStateListOf<SecurityArea>()
    val securityAreas: List<SecurityArea> = _securityAreas
    private val _devices = mutableStateListOf<AlarmDevice>()
    val devices: List<AlarmDevice> = _devices
    private val _locks = mutableStateListOf<Lock>()
    val locks: List<Lock> = _locks

    private val allDevicesState = MutableStateFlow<OperationResult<List<AlarmDevice>>>(
        OperationResult.Progress.newInitializationProgress()
    )
    fun getAllDevicesFlow(): StateFlow<OperationResult<List<AlarmDevice>>> =
        allDevicesState.asStateFlow()

    /**
     * When in Success, the size of this map also sets how far favorites are offset in
     * moveFavorite.
     */
    private val issuesDevicesState = MutableStateFlow<OperationResult<Map<DashboardIssue, AlarmDevice>>>(
        OperationResult.Progress.newInitializationProgress()
    )

    fun getIssuesDevicesFlow(): StateFlow<OperationResult<Map<DashboardIssue, AlarmDevice>>> =
        issuesDevicesState.asStateFlow()

    /**
     * Written by both setEnabled and updateEnabled; read through isEnabled.
     */
    private val enabledState = mutableStateOf(false)

    /**
     * Replaced as a whole list through setFavoriteItems, never mutated in place, so Compose sees
     * each change as a new value.
     */
    private val favoritesState = mutableStateOf(listOf<Favorite>())

    /**
     * Kept apart from the _locks state list; syncFavorites does not read it.
     */
    var lockList: List<Lock> = emptyList()
        private set

    /**
     * Starts true; syncFavorites sets it back to true only after all of its deletes and inserts
     * have finished.
     */
    private val shouldFetchState = MutableStateFlow(true)
    fun getShouldFetchFlow(): StateFlow<Boolean> = shouldFetchState.asStateFlow()


    fun setShouldFetch(fetch: Boolean) {
        shouldFetchState.value = fetch
    }

    /**
     * Leaves favorites and lockList untouched. getFavorites calls this before loading.
     */
    fun clearAllLists() {
        _devices.clear()
        _securityAreas.clear()
        _locks.clear()
    }

    val favoriteItems: List<Favorite>
        get() = favoritesState.value

    /**
     * Returns -1 when there are no favorites, so adding 1 yields 0 as the first free position. For
     * example, positions 0, 2 and 5 give 5.
     */
    fun getMaxFavoritePosition(): Int {
        return this.favoriteItems.maxByOrNull { it.position }?.position ?: -1
    }

    /**
     * Indices come from a combined list in which favorites follow 3 leading rows plus one row per
     * issue. With 2 issues loaded the offset is 5, so from.index 6 and to.index 5 become 1 and 0,
     * which moves the second favorite to the front. If either index falls before the favorites,
     * nothing changes. The change stays in memory until saveReorderedFavoriteItems runs.
     */
    fun moveFavorite(from: ItemPosition, to: ItemPosition) {
        // Determine the number of items in front of favorites
        val is_single_pane = issuesDevicesState.value is OperationResult.Success
        val n = 3
        val m = if (is_single_pane) {
            val x: Map<DashboardIssue, AlarmDevice> =
                (issuesDevicesState.value as (OperationResult.Success<Map<DashboardIssue, AlarmDevice>>)).value
            x.size
        } else 0
        val total_n = n + m

        val new_index = to.index - total_n
        val old_index = from.index - total_n
        // A negative index means the drag started or ended on a non-favorite row.
        if (new_index > -1 && old_index > -1) {
            val myFavorites = favoriteItems.toMutableList()
            val item = myFavorites.removeAt(old_index)
            myFavorites.add(new_index, item)
            setFavoriteItems(myFavorites)
        }
    }


    fun isEnabled(): Boolean {
        return enabledState.value
    }

    fun updateEnabled(enabled: Boolean) {
        setEnabled(enabled)
    }

    fun addDevice(device: AlarmDevice) {
        _devices.add(device)
    }

    fun addSecurityArea(securityArea: SecurityArea) {
        _securityAreas.add(securityArea)
    }

    fun addLock(lock: Lock) {
        _locks.add(lock)
    }

    fun removeDevice(device: AlarmDevice) {
        _devices.remove(device)
    }

    fun removeLock(lock: Lock) {
        _locks.remove(lock)
    }

    fun removeSecurityArea(securityArea: SecurityArea) {
        _securityAreas.remove(securityArea)
    }

    private fun setFavoriteItems(favoriteItems: List<Favorite>) {
        favoritesState.value = favoriteItems
    }

    fun setEnabled(enabled: Boolean) {
        enabledState.value = enabled
    }

    fun setLockList(locks: List<Lock>) {
        this.lockList = locks
    }

    /**
     * Returns the Job so that syncFavorites can wait for the delete to finish.
     */
    fun deleteFavorite(favoritesId: String): Job {
        return viewModelScope.launch(dispatcher) {
            favoriteRepository.deleteFavoriteById(favoritesId)
        }
    }

    /**
     * Inserts a new favorite at the given position; returns the Job so callers can join it.
     */
    private fun saveFavorite(id: String, position: Int): Job {
        return viewModelScope.launch(dispatcher) {
            val favorite = Favorite(
                id = id,
                position = position
            )
            favoriteRepository.insertFavorite(favorite)
        }
    }

    /**
     * Empties the three Compose lists first, then loads stored favorites and sorts them by
     * ascending position. sortedWith is stable, so equal positions keep the repository's order.
     */
    fun getFavorites(): Job {
        return viewModelScope.launch(dispatcher) {
            clearAllLists()
            val items = favoriteRepository.getFavorites()
            setFavoriteItems(items.sortedWith(FavoriteOrderComparator()))
        }
    }

    /**
     * Writes each favorite's current list index as its position, which makes the stored positions
     * 0..n-1 with no gaps. For example, in-memory [B(pos 1), A(pos 0)] is saved as B=0, A=1. It
     * reads favoriteItems at the moment the coroutine runs.
     */
    fun saveReorderedFavoriteItems(): Job {
        return viewModelScope.launch(dispatcher) {
            favoriteItems.forEachIndexed { index, favorite ->
                val item = favorite.copy(position = index)
                favoriteRepository.updateFavorite(item)
            }
        }
    }

    fun syncFavorites() {
        // The ID list is built on the calling thread before the launch, so the clearAllLists that
        // getFavorites runs below does not empty it.
        val device_ids = _devices
            .map { it.id }
            .plus(_securityAreas.map { it.areaId })
            .plus(_locks.map { it.id })

        viewModelScope.launch(dispatcher) {
            val deletions = mutableListOf<Job>()
            favoriteItems.forEach { favorite ->
                if (!device_ids.contains(favorite.id)) {
                    deletions.add(deleteFavorite(favorite.id))
                }
            }
            // Deletes must finish before the reload, or the reloaded list could still hold the
            // removed favorites.
            deletions.joinAll()
            // Joining makes favoriteItems reflect the repository before the next free position and
            // the missing IDs are computed.
            getFavorites().join()
            // New favorites go after the highest remaining position. With remaining positions 0
            // and 3 and two new IDs, the new IDs get 4 and 5.
            var max_position = getMaxFavoritePosition() + 1
            val insertions = mutableListOf<Job>()
            device_ids.forEach { device_id ->
                if (!favoriteItems.map { it.id }.contains(device_id)) {
                    insertions.add(saveFavorite(device_id!!, max_position))
                    max_position += 1
                }
            }
            insertions.joinAll()
            // Raised only after every insert has completed.
            setShouldFetch(true)
        }
    }

    /**
     * Orders favorites by ascending position.
     */
    class FavoriteOrderComparator : Comparator<Favorite> {
        override fun compare(o1: Favorite, o2: Favorite): Int {
            return compareValues(o1.position, o2.position)
        }
    }

    /**
     * Separate Alarm Devices that are issue reporting from ones that are merely disclosing open/closed
     *
     * @return Map where every key is an Issue Mentioning a Device associated with it
     */

    private fun buildIssueDeviceMap(
        dashboardIssues: List<DashboardIssue>,
        allDevices: List<AlarmDevice>
    ): Map<DashboardIssue, AlarmDevice> {
        // Drops contact open and closed events. Each remaining issue is paired with the device
        // whose id equals its resourceId; the last matching device wins, and an issue with no
        // matching device is left out of the map.
        val issueDevices = mutableMapOf<DashboardIssue, AlarmDevice>()
        dashboardIssues.filterNot {
            (it.event == SensorEventType.CONTACT_OPEN) || (it.event == SensorEventType.CONTACT_CLOSED)
        }.forEach { issue ->
            allDevices.forEach { device ->
                if (device.id == issue.resourceId) {
                    issueDevices[issue] = device
                }
            }
        }
        return issueDevices
    }

    /**
     * Makes three sequential calls for devices, the hub and the settings. A failure in one step
     * sets Failure but does not stop the later steps, so the last failure message wins. The hub is
     * added to the device list, so issues that reference the hub itself can be matched.
     */
    fun getDashboardIssues(alarmId: String) = viewModelScope.launch(dispatcher) {
        val alarmIssues: MutableList<DashboardIssue> = mutableListOf()
        val alarmDevices: MutableList<AlarmDevice> = mutableListOf()
        // Resetting to Progress first keeps a Failure from an earlier call from triggering the
        // early return below.
        issuesDevicesState.update { OperationResult.Progress.newInitializationProgress() }
        val devicesResult = alarmRepository.getAlarmDevices(alarmId)
        try {
            when (devicesResult) {
                is Result.Success -> alarmDevices.addAll(devicesResult.value)
                is Result.Failure -> {
                    val ex = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = devicesResult.error,
                        suplErrCode = ErrorCodeMapper(devicesResult.error)
                    )
                    issuesDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
                    LOGGER.error("Failed to fetch devices: ${ex.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            issuesDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
            LOGGER.error("Failed to fetch devices: ${ex.localizedMessage}")
        }
        val hubResult = alarmRepository.getAlarmHubDetails(alarmId)
        try {
            when (hubResult) {
                is Result.Success -> alarmDevices.add(hubResult.value)
                is Result.Failure -> {
                    val ex = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = hubResult.error,
                        suplErrCode = ErrorCodeMapper(hubResult.error)
                    )
                    issuesDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
                    LOGGER.error("Failed to fetch alarm hub: ${ex.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            issuesDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
            LOGGER.error("Failed to fetch alarm hub: ${ex.localizedMessage}")
        }
        val issuesResult = alarmRepository.getAlarmSettings(alarmId)
        // SensorEventType.valueOf throws IllegalArgumentException for an event name that matches
        // no constant. The catch below then turns the whole result into a Failure.
        try {
            when (issuesResult) {
                is Result.Success -> {
                    issuesResult.value.messages.forEach {
                        val issue = DashboardIssue(it.resourceId, SensorEventType.valueOf(it.event))
                        alarmIssues.add(issue)
                    }
                }
                is Result.Failure -> {
                    val ex = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = issuesResult.error,
                        suplErrCode = ErrorCodeMapper(issuesResult.error)
                    )
                    issuesDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.message) }
                    LOGGER.error("Failed to fetch issues: ${ex.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            issuesDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.message) }
            LOGGER.error("Failed to fetch issues: ${ex.localizedMessage}")
        }
        // Any failed step above leaves the state as Failure, so no partial map is published.
        if (issuesDevicesState.value is OperationResult.Failure) {
            return@launch
        }

        val issueDevices = buildIssueDeviceMap(
            alarmIssues.toList(),
            alarmDevices.toList()
        )
        issuesDevicesState.update {
            OperationResult.Success.newInitializationSuccess(issueDevices)
        }
    }

    /**
     * Passes forceSync straight to the repository. Sets Progress first, then Success with the hub
     * or Failure with the exception's localized message.
     */
    fun getAlarmHubDetails(alarmId: String, forceSync: Boolean = false) = viewModelScope.launch(dispatcher) {
        hubState.update { OperationResult.Progress.newInitializationProgress() }
        LOGGER.C("Getting details for alarm hub: $alarmId")

        val result = alarmRepository.getAlarmHubDetails(
            alarmId,
            forceSync
        )
        try {
            when (result) {
                is Result.Success -> {
                    val hub: AlarmHub = result.value
                    hubState.update { OperationResult.Success.newInitializationSuccess(hub) }
                    LOGGER.C("Result Success: $hub")
                }
                is Result.Failure -> {
                    val ex = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    hubState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
                    LOGGER.error("Result Fail: ${ex.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            hubState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
            LOGGER.error("Result Fail: ${ex.localizedMessage}")
        }
    }

    /**
     * Does not reset to Progress before loading, so the previous value stays visible until the
     * call completes.
     */
    fun getAlarmHubSecurityAreas(alarmId: String) = viewModelScope.launch(dispatcher) {
        LOGGER.C("Getting alarm hub security areas")
        val result = alarmRepository.getSecurityAreas(
            alarmId
        )
        try {
            when (result) {
                is Result.Success -> {
                    val hubSecurityAreas: List<SecurityArea> = result.value
                    securityAreasState.update { OperationResult.Success.newInitializationSuccess(hubSecurityAreas) }
                    LOGGER.C("Result Success: $hubSecurityAreas")
                }
                is Result.Failure -> {
                    val ex = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    securityAreasState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
                    LOGGER.error("Error getting alarm hub security areas: ${ex.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            securityAreasState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
            LOGGER.error("Error getting alarm hub security areas: ${ex.localizedMessage}")
        }
    }

    /**
     * Launched without the injected dispatcher, so it runs on viewModelScope's default dispatcher,
     * Dispatchers.Main.immediate.
     */
    fun getAllAlarmDevices(alarmId: String) = viewModelScope.launch {
        allDevicesState.update { OperationResult.Progress.newInitializationProgress() }
        LOGGER.C("Getting list of Alarm devices")
        val result = alarmRepository.getAlarmDevices(
            alarmId
        )
        try {
            when (result) {
                is Result.Success -> {
                    val devices: List<AlarmDevice> = result.value
                    allDevicesState.update { OperationResult.Success.newInitializationSuccess(devices) }
                    LOGGER.C("Successfully fetched devices: $devices")
                }
                is Result.Failure -> {
                    val ex = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    allDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
                    LOGGER.error("Failed to fetch devices: ${ex.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            allDevicesState.update { OperationResult.Failure.newInitializationFailure(ex.localizedMessage) }
            LOGGER.error("Failed to fetch devices: ${ex.localizedMessage}")
        }
    }

    /**
     * Returns true for every listed FAILED_ status and also for NO_MASTER_CODE and NOT_HANDED; any
     * other status gives false.
     */
    fun isFailedStatus(lockStatus: Lock.LockStatus): Boolean {
        return lockStatus == Lock.LockStatus.FAILED_GENERIC ||
            lockStatus == Lock.LockStatus.FAILED_NOT_AUTHORIZED ||
            lockStatus == Lock.LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE ||
            lockStatus == Lock.LockStatus.FAILED_BLUETOOTH_DISABLED ||
            lockStatus == Lock.LockStatus.FAILED_BLUETOOTH_ERROR ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE ||
            lockStatus == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE ||
            lockStatus == Lock.LockStatus.NO_MASTER_CODE ||
            lockStatus == Lock.LockStatus.NOT_HANDED
    }

    companion object {
        /**
         * Because javaClass is evaluated inside the companion object, the logger is obtained for
         * the companion's class.
         */
        private val LOGGER: Logger4 = LoggerProvider.getLogger(javaClass)
    }
}
