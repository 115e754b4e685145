/*
 * Backs an alarm-hub screen: it loads the hub, its devices, security areas and banner messages
 * from AlarmHubService, sends arm and disarm requests, and follows OTA and arming events. Each
 * load is a coroutine on the injected dispatcher that posts a progress value, then a success or
 * failure, into its own MutableStateFlow, which the UI reads through the getters at the end.
 * Per-area ArmStateTracker objects live in stateTrackers and must exist before updateArmState can
 * move them through processing, success or failure. After a successful request, observeTracker
 * clears their progress once the exit delay has passed.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.getOrThrow
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AlarmArmState
import unnamed.AlarmHubService
import unnamed.ArmAction
import unnamed.ArmRequestStatus
import unnamed.ArmStateResponse
import unnamed.ArmStateTracker
import unnamed.DefaultErrorCodeMapper
import unnamed.DeviceOnlineHelper
import unnamed.DynamicBannerMessages
import unnamed.LoggerProvider
import unnamed.NotificationKind
import com.google.gson.JsonObject
import unnamed.UpdateAlarmStateRequest

/**
 * Uses the hub service for every network call, the dispatcher for every loading coroutine, and
 * DeviceOnlineHelper for the OTA and arming event streams.
 */
class AlarmArmDisarmViewModel(
    private val repository: AlarmHubService, // what AlarmModule provides and both factories inject
    private val dispatcher: CoroutineDispatcher,
    private val deviceOnlineHelper: DeviceOnlineHelper
) : ViewModel() {

    companion object {
        private val LOGGER = LoggerProvider.k(javaClass)
    }

    /**
     * Holds the last non-empty area list fetched by getListOfAlarmSecurityAreas, which
     * getSecurityAreaUpdate also patches one area at a time; getSingleAreaName reads it to derive
     * the shared arm state.
     */
    private val areasState: MutableStateFlow<List<SecurityArea>> =
        MutableStateFlow(emptyList())
    /**
     * Starts in progress so a collector sees loading before the first fetch completes;
     * getAlarmHubDetails, updateHubDetails and otaFinished write it.
     */
    private val alarmHubState: MutableStateFlow<OperationResult<AlarmHub>> =
        MutableStateFlow(OperationResult.Progress.newInitializationProgressStart())
    /**
     * Has no replay or buffer, so collectOtaEvents suspends on each emit until the current
     * subscribers take the event, and an event emitted while nobody subscribes is dropped.
     */
    private val otaEvents: MutableSharedFlow<JsonObject> = MutableSharedFlow()

    private val alarmHubFlow: StateFlow<OperationResult<AlarmHub>> =
        alarmHubState.asStateFlow()
    /**
     * Holds the latest OTA event from startOtaListening, or that stream's error; getAlarmHubState
     * exposes it.
     */
    private val otaState =
        MutableStateFlow<OperationResult<JsonObject>>(OperationResult.Progress.newInitializationProgressStart())

    private val otaFlow: SharedFlow<JsonObject> = otaEvents.asSharedFlow()


    /**
     * Set by otaFinished from the updateAvailable flag of the firmware check.
     */
    private val firmwareState =
        MutableStateFlow<OperationResult<Boolean>>(OperationResult.Progress.newInitializationProgressStart())
    /**
     * Owns the RxJava subscriptions made by startOtaListening; clearSubscriptions disposes them.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Null is both the initial value and what clearArmResult restores, which a collector can tell
     * apart from progress, success and failure.
     */
    private val armResultState: MutableStateFlow<OperationResult<ArmStateResponse>?> =
        MutableStateFlow(null)
    private val securityAreasFlow = areasState.asStateFlow()
    private val armResultFlow = armResultState.asStateFlow()
    private val bannerState =
        MutableStateFlow<OperationResult<DynamicBannerMessages>>(OperationResult.Progress.newInitializationProgressStart())
    private val bannerStateFlow = bannerState.asStateFlow()
    private val deviceListState = MutableStateFlow<OperationResult<List<AlarmDevice>>>(
        OperationResult.Progress.newInitializationProgressStart()
    )
    private val deviceListStateFlow = deviceListState.asStateFlow()
    /**
     * Carries the outcome of the area fetch, including an empty list turned into a failure, while
     * areasState carries only the list itself.
     */
    private val areaListFlow = MutableStateFlow<OperationResult<List<SecurityArea>>>(
        OperationResult.Progress.newInitializationProgressStart()
    )
    private val areaListStateFlow = areaListFlow.asStateFlow()

    /**
     * Plain flags with no logic in this class; they are set and read only through setTriggered,
     * getTriggered, setShown and getShown.
     */
    private var triggered = false
    private var shown = false

    /**
     * updateArmState checks failure messages for this text: a message that contains it sets the
     * tracker to IDLE instead of FAILURE.
     */
    val testModeErrorCode: String = "409"

    /**
     * True only when the local list has exactly one area and the current one has more: (1, 3)
     * gives true, while (2, 3) and (1, 1) give false.
     */
    fun isAddingToMultiArea(localAreaSize: Int, currentAreaSize: Int): Boolean {
        return localAreaSize == 1 && currentAreaSize > 1
    }

    /**
     * Keyed by area id, plus one entry under "ALL_AREAS" from getAllAreasTracker. Entries are
     * created on first request and never removed, so each tracker keeps its flows for the life of
     * the ViewModel.
     */
    private val stateTrackers = mutableMapOf<String, ArmStateTracker>()

    /**
     * Replaces every element that matches the predicate and keeps the order and size. If nothing
     * matches, the list comes back unchanged, so a new element is never appended.
     */
    private fun <T> List<T>.replaceWhere(newValue: T, predicate: (T) -> Boolean): List<T> {
        return map { if (predicate(it)) newValue else it }
    }

    /**
     * Writes a successful arm response into the trackers. When all areas were updated, every
     * tracker is written; otherwise only the requested area's tracker and the all-areas tracker
     * are. Each tracker written gets the exit delay and is handed to observeTracker.
     */
    private fun applyArmStateToTrackers(
        result: ArmStateResponse,
        areAllAreasBeingUpdated: Boolean,
        stateTracker: ArmStateTracker,
        armState: AlarmArmState,
        mainControlStateTracker: ArmStateTracker
    ) {
        val currentTimeMillis = System.currentTimeMillis()
        // Remaining exit time is the response's exitTime minus now: an exitTime of 1_000_030_000
        // read at 1_000_000_000 gives 30000. A past exitTime gives a negative value, and
        // observeTracker's delay returns at once for it.
        val cooldownWaitMillis = result.exitTime - currentTimeMillis

        if (areAllAreasBeingUpdated) {
            // Also covers the ALL_AREAS tracker, since it lives in the same map, and starts one
            // observeTracker coroutine per tracker.
            for ((_, tracker) in stateTrackers) {
                tracker.getDisplayState().update { armState.value }
                tracker.getConfirmedState().update { armState.value }
                tracker.getArmed().update { armState != AlarmArmState.ARM_STATE_UNSET }
                tracker.getStatus().update { ArmRequestStatus.SUCCESS }
                tracker.getExitDelayMillis().update { cooldownWaitMillis }
                observeTracker(tracker)
            }
        } else {
            // Only the tracker of the first requested area is written here; other ids in the
            // request's area list are not touched.
            stateTracker.getStatus().update { ArmRequestStatus.SUCCESS }
            stateTracker.getConfirmedState().update { armState.value }
            stateTracker.getDisplayState().update { armState.value }
            stateTracker.getArmed().update { armState != AlarmArmState.ARM_STATE_UNSET }
            stateTracker.getExitDelayMillis().update { cooldownWaitMillis }

            // Once disarmed, the main control falls back to the shared state of all areas
            val updatedArmState = if (armState != AlarmArmState.ARM_STATE_UNSET) {
                armState.value
            } else {
                // Reads areasState as last fetched, not refreshed after this request: areas
                // [ARMED, UNSET] give "", while all UNSET give the unset value.
                getSingleAreaName(areasState.value)
            }
            // The main control's confirmed state is left as it was; only its display, armed flag,
            // status and exit delay change.
            mainControlStateTracker.getDisplayState().update { updatedArmState }
            mainControlStateTracker.getArmed().update { armState != AlarmArmState.ARM_STATE_UNSET }
            mainControlStateTracker.getStatus().update { ArmRequestStatus.SUCCESS }
            mainControlStateTracker.getExitDelayMillis().update { cooldownWaitMillis }

            observeTracker(stateTracker)
            observeTracker(mainControlStateTracker)
        }
    }

    /**
     * True only when the list holds an AlarmHub and also a device whose first area id equals
     * areaId; a device with null or empty areaIds never matches.
     */
    fun isAreaOnlyGroup(devices: List<AlarmDevice>, areaId: String): Boolean {
        val hasWifiDevice = devices.any { it is AlarmHub }
        val hasDeviceInArea = devices.any {
            !it.areaIds.isNullOrEmpty() && it.areaIds?.first() == areaId
        }
        return hasWifiDevice and hasDeviceInArea
    }

    /**
     * Created once from the shared arm state of the current areas, or an empty string when they
     * differ. Later calls return that same tracker even if the areas have changed since.
     */
    fun getAllAreasTracker(): ArmStateTracker {
        return stateTrackers.getOrPut("ALL_AREAS") {
            ArmStateTracker(
                MutableStateFlow(getSingleAreaName(areasState.value)),
                MutableStateFlow(getSingleAreaName(areasState.value))
            )
        }
    }

    /**
     * Seeds both flows from the area's arm state on the first call only; a later call with the
     * same areaId and a newer state returns the existing tracker unchanged.
     */
    fun getOrCreateStateTracker(area: SecurityArea): ArmStateTracker {
        return stateTrackers.getOrPut(area.areaId) {
            ArmStateTracker(
                MutableStateFlow(area.armState.value),
                MutableStateFlow(area.armState.value)
            )
        }
    }

    /**
     * Gives the ids of the areas that the hub status marks as in alarm, in status order; the list
     * is empty when none is.
     */
    fun getActiveAreaNames(alarm: AlarmHub): List<String> {
        return alarm.status.areaAlarmState.filter { it.inAlarm }.map { it.areaId }
    }

    // Returns the arm state shared by all areas, or an empty string when they differ
    fun getSingleAreaName(areas: List<SecurityArea>): String {
        // [ARMED, ARMED] leaves one distinct entry and returns ARMED's value; an empty list leaves
        // zero entries and also returns the empty string.
        val distinctAreas = areas.distinctBy { it.armState }
        return if (distinctAreas.size == 1) distinctAreas.first().armState.value else ""
    }

    /**
     * Posts progress first, then either the banner messages returned by getAlarmSettings or a
     * failure whose text comes from a ViewModelException built with DefaultErrorCodeMapper.
     */
    fun getDynamicBannerMessages(alarmId: String): Job {
        return viewModelScope.launch(dispatcher) {
            bannerState.update { OperationResult.Progress.newInitializationProgressStart() }
            val result = repository.getAlarmSettings(alarmId)
            try {
                when (result) {
                    is Result.Success -> {
                        val banners = result.value
                        bannerState.update { OperationResult.Success.newEventSuccess(banners) }
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            DefaultErrorCodeMapper(result.error)
                        )
                        bannerState.update { OperationResult.Failure.newEventFailure(exception.message) }
                        LOGGER.f("Error getting dynamic banner messages for alarmId: $alarmId")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                bannerState.update { OperationResult.Failure.newEventFailure(exception.message) }
                LOGGER.f("Error getting dynamic banner messages for alarmId: $alarmId")
            }
        }
    }

    /**
     * force is passed straight to the repository; disableTestMode calls this with the default
     * false after a successful disable.
     */
    fun getAlarmHubDetails(alarmId: String, force: Boolean = false): Job {
        return viewModelScope.launch(dispatcher) {
            alarmHubState.update { OperationResult.Progress.newInitializationProgressStart() }
            LOGGER.C("Getting details for alarm: $alarmId")
            val result = repository.getAlarmHubDetails(alarmId, force)
            try {
                when (result) {
                    is Result.Success -> {
                        // A null hub makes !! throw inside the try, so it lands in the catch
                        // branch as a failure instead of a success.
                        val alarmHub = result.value!!
                        alarmHubState.update { OperationResult.Success.newEventSuccess(alarmHub) }
                        LOGGER.C("Successfully got details for alarm: $alarmHub")
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            DefaultErrorCodeMapper(result.error)
                        )
                        alarmHubState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        LOGGER.f("Error getting details for alarm: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                alarmHubState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                LOGGER.f("Error getting details for alarm: ${exception.localizedMessage}")
            }
        }
    }

    /**
     * Follows the same progress, success and failure pattern as getAlarmHubDetails but writes
     * deviceListState; the device list is posted as returned, even when empty.
     */
    fun getAllAlarmDevices(alarmId: String): Job {
        return viewModelScope.launch(dispatcher) {
            deviceListState.update { OperationResult.Progress.newInitializationProgressStart() }
            LOGGER.C("Getting list of Alarm devices")
            val result = repository.getAlarmDevices(alarmId)
            try {
                when (result) {
                    is Result.Success -> {
                        val alarmDeviceList = result.value
                        deviceListState.update { OperationResult.Success.newEventSuccess(alarmDeviceList) }
                        LOGGER.C("Successfully fetched devices: $alarmDeviceList")
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            DefaultErrorCodeMapper(result.error)
                        )
                        deviceListState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        LOGGER.C("Failed to fetch devices: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                deviceListState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                LOGGER.C("Failed to fetch devices: ${exception.localizedMessage}")
            }
        }
    }

    /**
     * areaListFlow gets progress first and then the outcome, while areasState changes only when
     * the fetch succeeds with a non-empty list.
     */
    fun getListOfAlarmSecurityAreas(alarmHub: AlarmHub): Job {
        return viewModelScope.launch(dispatcher) {
            LOGGER.C("Getting alarm security areas")
            areaListFlow.update { OperationResult.Progress.newInitializationProgressStart() }
            val result = repository.getSecurityAreas(alarmHub.getID())
            try {
                when (result) {
                    is Result.Success -> {
                        val list = result.value
                        areaListFlow.update { OperationResult.Success.newEventSuccess(list) }
                        // An empty list first posts success and then a failure right after, so a
                        // slower collector may see only the failure; areasState keeps its previous
                        // list.
                        if (list.isEmpty()) {
                            areaListFlow.update {
                                OperationResult.Failure.newEventFailure(
                                    "Empty area response, alarm should always have at least one area"
                                )
                            }
                            LOGGER.f("Error fetching areas, returned empty list.")
                        } else if (areasState.value != list) {
                            areasState.update { list }
                        }
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            DefaultErrorCodeMapper(result.error)
                        )
                        areaListFlow.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        LOGGER.f("Result Fail: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                areaListFlow.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                LOGGER.f("Result Fail: ${exception.localizedMessage}")
            }
        }
    }

    /**
     * Refreshes without posting progress: the unforced fetch replaces the hub only when it differs
     * from the given one, and a failure leaves alarmHubState as it was.
     */
    fun updateHubDetails(alarmHub: AlarmHub): Job {
        return viewModelScope.launch(dispatcher) {
            val result = repository.getAlarmHubDetails(alarmHub.getID(), false)
            try {
                when (result) {
                    is Result.Success -> {
                        val updatedHub = result.value!!
                        if (updatedHub != alarmHub) {
                            alarmHubState.update { OperationResult.Success.newEventSuccess(updatedHub) }
                        }
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            DefaultErrorCodeMapper(result.error)
                        )
                        LOGGER.f("Error updating hub details: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                LOGGER.f("Error updating hub details: ${exception.localizedMessage}")
            }
        }
    }

    /**
     * Preconditions: areas must not be empty, since first() throws otherwise, and a tracker must
     * already exist for areas[0], either "ALL_AREAS" or an id passed to getOrCreateStateTracker.
     * The tracker shows the requested state at once while its status is PROCESSING. On success,
     * applyArmStateToTrackers takes over; on failure, the display goes back to the confirmed
     * state.
     */
    fun updateArmState(
        alarmId: String,
        areas: List<String>,
        inhibitDevices: List<String>?,
        armState: AlarmArmState
    ): Job {
        return viewModelScope.launch(dispatcher) {
            armResultState.update { OperationResult.Progress.newInitializationProgressStart() }

            // Sets every tracker's progress to 1 for the request; only observeTracker, reached on
            // success, sets it back to 0.
            stateTrackers.forEach { (_, tracker) -> tracker.getProgress().update { 1.0f } }

            val areAllAreasBeingUpdated = areas.first() == "ALL_AREAS"
            // Runs before the lookup, so for an "ALL_AREAS" request the tracker always exists and
            // the lookup below finds it.
            val allAreasTracker = getAllAreasTracker()

            // For a single-area request with no tracker yet, the coroutine ends here before any
            // repository call, and armResultState stays at progress.
            val tracker = stateTrackers[areas[0]] ?: return@launch
            tracker.getStatus().update { ArmRequestStatus.PROCESSING }
            tracker.getDisplayState().update { armState.value }
            tracker.getRequestedState().update { armState.value }

            // Only ARMED, PART_ARM and UNSET map to an action; any other state goes to getOrThrow
            // on an "Invalid armState" failure.
            val updateAlarmArmStateAction = when (armState) {
                AlarmArmState.ARM_STATE_ARMED -> ArmAction.FULL_ARM
                AlarmArmState.ARM_STATE_PART_ARM -> ArmAction.PARTIAL_ARM
                AlarmArmState.ARM_STATE_UNSET -> ArmAction.DISARM
                else -> {
                    OperationResult.Failure.newEventFailure("Invalid armState").getOrThrow()
                }
            }

            val arm = repository.updateArmState(
                alarmId,
                updateAlarmArmStateAction,
                UpdateAlarmStateRequest(areas, inhibitDevices)
            )

            try {
                when (arm) {
                    is Result.Success -> {
                        val response = arm.value
                        armResultState.update { OperationResult.Success.newEventSuccess(response) }
                        applyArmStateToTrackers(
                            response,
                            areAllAreasBeingUpdated,
                            tracker,
                            armState,
                            allAreasTracker
                        )
                        LOGGER.C("Successfully called updateAlarmArmState for alarmID: $alarmId")
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            arm.error,
                            DefaultErrorCodeMapper(arm.error)
                        )
                        armResultState.update { OperationResult.Failure.newEventFailure(exception.message) }
                        // Rolls the optimistic display back to the last confirmed state and clears
                        // the armed flag, whatever that confirmed state was.
                        tracker.getDisplayState().update { tracker.getConfirmedState().value }
                        tracker.getArmed().update { false }
                        // A test-mode conflict is not shown as a failure
                        tracker.getStatus().update {
                            // A failure message containing "409" sets IDLE; any other message, or
                            // a null one, sets FAILURE.
                            if (exception.message?.contains(testModeErrorCode) == true)
                                ArmRequestStatus.IDLE
                            else
                                ArmRequestStatus.FAILURE
                        }
                        LOGGER.f("Error calling updateAlarmArmState for alarmID: $alarmId")
                    }
                }
            } catch (e: Exception) {
                // An exception thrown while the result is handled gets the same rollback and the
                // same choice between IDLE and FAILURE as a failed result.
                val exception = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                armResultState.update { OperationResult.Failure.newEventFailure(exception.message) }
                tracker.getDisplayState().update { tracker.getConfirmedState().value }
                tracker.getArmed().update { false }
                tracker.getStatus().update {
                    if (exception.message?.contains(testModeErrorCode) == true)
                        ArmRequestStatus.IDLE
                    else
                        ArmRequestStatus.FAILURE
                }
                LOGGER.f("Error calling updateAlarmArmState for alarmID: $alarmId")
            }
        }
    }

    /**
     * Turns the hub off through setAlarmEnabled(false). On success it starts a separate
     * getAlarmHubDetails job to refresh the hub, which is not awaited. A failure builds a
     * ViewModelException that is discarded and changes no state flow.
     */
    fun disableTestMode(alarmId: String): Job {
        return viewModelScope.launch(dispatcher) {
            val result = repository.setAlarmEnabled(alarmId, false)
            try {
                when (result) {
                    is Result.Success -> {
                        LOGGER.C("Successfully disabled testMode for alarm: $alarmId, calling for updated alarm details...")
                        getAlarmHubDetails(alarmId)
                    }

                    is Result.Failure -> {
                        ViewModelException(NotificationKind.EVENT, result.error, DefaultErrorCodeMapper(result.error))
                        LOGGER.f("Error disabling testMode for alarm: $alarmId")
                    }
                }
            } catch (e: Exception) {
                ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                LOGGER.f("Error disabling testMode for alarm: $alarmId")
            }
        }
    }

    /**
     * Runs on viewModelScope without the injected dispatcher and reads the exit delay once, when
     * it starts, so a later change to that value neither shortens nor extends the wait. A zero or
     * negative delay clears progress at once.
     */
    fun observeTracker(stateTracker: ArmStateTracker): Job {
        return viewModelScope.launch {
            // Waits out the exit delay, then clears the progress indicator
            delay(stateTracker.getExitDelayMillis().value)
            stateTracker.getProgress().update { 0f }
        }
    }

    /**
     * Suspends for as long as the arming-event flow keeps running and forwards each event to
     * otaEvents, which getOtaFlow exposes; the caller's coroutine decides when it stops.
     */
    suspend fun collectOtaEvents(alarmHub: AlarmHub) {
        // The hub's pubnub JSON events that DeviceOnlineHelper.listenForArmingEvents passes (its flow
        // of the arm states, alarms and failures that handlePubnubArmingEvent reads).
        deviceOnlineHelper.listenForArmingEvents(alarmHub).collect { event ->
            otaEvents.emit(event)
        }
    }

    /**
     * Each call adds another subscription without removing earlier ones, and clearSubscriptions
     * ends them all. doOnError posts the failure to otaState, and the empty error handler in
     * subscribe keeps the error from being unhandled.
     */
    fun startOtaListening(alarmHub: AlarmHub) {
        otaState.update { OperationResult.Progress.newInitializationProgressStart() }

        subscriptions.add(
            deviceOnlineHelper.listenOtaEvents(alarmHub)
                .doOnError { error ->
                    LOGGER.f("Error listening for OTA events")
                    otaState.update { OperationResult.Failure.newEventFailure(error.message) }
                }
                .subscribe({ event ->
                    LOGGER.C("New OTA pubnub event: $event")
                    otaState.update { OperationResult.Success.newEventSuccess(event) }
                }, { })
        )
    }

    /**
     * clear disposes every held subscription but leaves the container usable, so startOtaListening
     * can add new ones afterwards.
     */
    fun clearSubscriptions() {
        subscriptions.clear()
    }

    /**
     * Runs three steps in order: it disables the hub and ignores the result, force-refreshes the
     * hub details into alarmHubState, then checks firmware into firmwareState. The firmware check
     * runs whether or not the refresh succeeded, and no progress value is posted first.
     */
    fun otaFinished(alarmId: String): Job {
        return viewModelScope.launch(dispatcher) {
            repository.setAlarmEnabled(alarmId, false)

            val result = repository.getAlarmHubDetails(alarmId, true)
            try {
                when (result) {
                    is Result.Success -> {
                        val alarmHub = result.value!!
                        alarmHubState.update { OperationResult.Success.newEventSuccess(alarmHub) }
                    }

                    is Result.Failure -> {
                        val vmException = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            DefaultErrorCodeMapper(result.error)
                        )
                        alarmHubState.update { OperationResult.Failure.newEventFailure(vmException.localizedMessage) }
                        LOGGER.f("Error getting details for alarm: ${vmException.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val vmException = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                alarmHubState.update { OperationResult.Failure.newEventFailure(vmException.localizedMessage) }
                LOGGER.f("Error getting details for alarm: ${vmException.localizedMessage}")
            }

            val firmwareResult = repository.checkFirmwareUpdate(alarmId)
            try {
                when (firmwareResult) {
                    is Result.Success -> {
                        val needsUpdating = firmwareResult.value.updateAvailable
                        firmwareState.update { OperationResult.Success.newEventSuccess(needsUpdating) }
                    }

                    is Result.Failure -> {
                        val vmException = ViewModelException(
                            NotificationKind.EVENT,
                            firmwareResult.error,
                            DefaultErrorCodeMapper(firmwareResult.error)
                        )
                        firmwareState.update { OperationResult.Failure.newEventFailure(vmException.localizedMessage) }
                        LOGGER.f("Error checking firmware for alarm: $alarmId, ${vmException.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val vmException = ViewModelException(NotificationKind.EVENT, e, DefaultErrorCodeMapper(e))
                firmwareState.update { OperationResult.Failure.newEventFailure(vmException.localizedMessage) }
                LOGGER.f("Error checking firmware for alarm: $alarmId, ${vmException.localizedMessage}")
            }
        }
    }

    /**
     * Whether or not the fetch succeeds, the area's tracker, if one exists, has its display reset
     * to its confirmed state, which drops any optimistic display left by updateArmState.
     */
    fun getSecurityAreaUpdate(alarmId: String, areaId: String): Job {
        return viewModelScope.launch(dispatcher) {
            // The area's new state is fetched and swapped into the page's list (as
            // GetSingleSecurityAreaAction does); a failure leaves the list as it was.
            val area = repository.getSecurityArea(alarmId, areaId)
            // Only an area already in the list is replaced; an unknown areaId leaves the list as
            // it was.
            if (area is Result.Success) areasState.update { it.replaceWhere(area.value) { a -> a.areaId == areaId } }
            val tracker = stateTrackers[areaId] ?: return@launch
            tracker.getDisplayState().update { tracker.getConfirmedState().value }
        }
    }

    fun setTriggered(triggered: Boolean) {
        this.triggered = triggered
    }

    fun getTriggered(): Boolean {
        return triggered
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun getShown(): Boolean {
        return shown
    }

    /**
     * Returns a read-only view of otaState, the OTA event status, and not the hub state, which
     * comes from getAlarmHubStateFlow.
     */
    fun getAlarmHubState(): StateFlow<OperationResult<JsonObject>> {
        return otaState.asStateFlow()
    }

    /**
     * Emits the events forwarded by collectOtaEvents; because there is no replay, a collector gets
     * only the events emitted after it subscribes.
     */
    fun getOtaFlow(): SharedFlow<JsonObject> {
        return otaFlow
    }

    /**
     * Posts a fixed failure without making any request, so collectors of the arm result see the
     * same failure shape as a failed request.
     */
    fun setArmFailed() {
        armResultState.update {
            OperationResult.Failure.newEventFailure("Failed to arm the alarm")
        }
    }

    fun clearArmResult() {
        armResultState.update { null }
    }

    fun getAlarmHubStateFlow(): StateFlow<OperationResult<AlarmHub>> {
        return alarmHubFlow
    }

    fun getDeviceListFlow(): StateFlow<OperationResult<List<AlarmDevice>>> {
        return deviceListStateFlow
    }

    fun getAreasFlow(): StateFlow<List<SecurityArea>> {
        return securityAreasFlow
    }

    fun getArmResultFlow(): StateFlow<OperationResult<ArmStateResponse>?> {
        return armResultFlow
    }

    fun getBannerFlow(): StateFlow<OperationResult<DynamicBannerMessages>> {
        return bannerStateFlow
    }

    fun getAreaListFlow(): StateFlow<OperationResult<List<SecurityArea>>> {
        return areaListStateFlow
    }
}
