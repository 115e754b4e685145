/*
 * Keeps editable lists of devices, user strings and security areas for a Compose UI, answers
 * doorbell and alarm hub questions for the current user, and loads an alarm hub's security areas.
 * The lists are snapshot state lists exposed as read-only views, so callers change them only
 * through the add, remove and clear methods, and Compose redraws on each change. Security-area
 * loading runs as a coroutine on the injected dispatcher and publishes progress, then success or
 * failure, to a state flow; it does not fill the security area list. Doorbell lookups go from
 * camera id to doorbell, to the current user's house, to that house's owned hubs.
 */
package com.bradalia.luna.shared_use_cases

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import unnamed.AlarmHubService
import unnamed.DoorbellRepository
import unnamed.ErrorCodeMapper
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.NotificationKind

class SharedUseCasesViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val alarmRepository: AlarmHubService,
    private val doorbellRepository: DoorbellRepository
): ViewModel() {

    private val devices = mutableStateListOf<AugDevice>()
    /**
     * The same list object typed as a read-only List, so reads still track snapshot state while
     * writes must go through the methods below.
     */
    val deviceList: List<AugDevice> = devices

    private val users = mutableStateListOf<String>()
    val userList: List<String> = users

    private val securityAreas = mutableStateListOf<SecurityArea>()
    val securityAreaList: List<SecurityArea> = securityAreas
    /**
     * Starts in initialization progress, so collectors see loading before any request has run.
     */
    private val securityAreasState = MutableStateFlow<OperationResult<List<SecurityArea>>>(
        OperationResult.Progress.newInitializationProgressStart()
    )
    val securityAreasFlow: StateFlow<OperationResult<List<SecurityArea>>> =
        securityAreasState.asStateFlow()

    var isBusy = false

    /**
     * Maps an instructions string resource to the resource that is shown for it.
     */
    fun mapInstructionsResource(instructionsResourceId: Int): Int = when (instructionsResourceId) {
        // The first two ids map to themselves, and the next three map to a paired resource; for
        // example, activate_oa_optimizer_instructions_url yields oa_optimizer_instructions_url.
        R.string.started_instructions_oa_url -> R.string.started_instructions_oa_url
        R.string.bridge_install_instructions_url -> R.string.bridge_install_instructions_url
        R.string.activate_oa_optimizer_instructions_url -> R.string.oa_optimizer_instructions_url
        R.string.summer_only_installation_instructions_url -> R.string.summer_only_installation_oa_instructions_url
        R.string.doorbell_patio_install_instructions_url -> R.string.doorbell_patio_oa_install_instructions_url
        // Two ids are matched by raw value rather than by an R field, and any id not listed falls
        // back to one fixed raw id.
        2132020853 -> 2132018319
        2132020854 -> R.string.replace_the_battery_of_your_lock_url
        else -> 2132018838
    }

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(javaClass)
    }

    fun getDoorbells(): List<Doorbell> = doorbellRepository.getAllDoorbells()

    /**
     * Gives true only when the doorbell's house is found and owns at least one alarm hub; a
     * missing house, or a null or empty hub list, gives false.
     */
    fun hasAlarmHubs(cameraId: String?): Boolean {
        val doorbell = doorbellRepository.getDoorbell(cameraId)
        val house = User.currentUser().getHouse(doorbell?.houseID)
        return house?.let { !it.ownedAlarmHubs().isNullOrEmpty() } ?: false
    }

    fun clearDevices() {
        devices.clear()
    }

    fun clearSecurityAreas() {
        securityAreas.clear()
    }

    fun clearUsers() {
        users.clear()
    }

    fun addDevice(device: AugDevice) {
        devices.add(device)
    }

    fun addSecurityArea(securityArea: SecurityArea) {
        securityAreas.add(securityArea)
    }

    fun addUser(user: String) {
        users.add(user)
    }

    /**
     * Removes only the first equal element, and the add methods do not check for duplicates, so a
     * value added twice needs two removals.
     */
    fun removeDevice(device: AugDevice) {
        devices.remove(device)
    }

    fun removeSecurityArea(securityArea: SecurityArea) {
        securityAreas.remove(securityArea)
    }

    fun removeUser(user: String) {
        users.remove(user)
    }

    /**
     * Follows the same doorbell-to-house path as hasAlarmHubs and picks the first owned hub; if
     * any step yields null, the result is an empty string instead of null.
     */
    fun getAlarmHubId(cameraId: String?): String {
        val doorbell = doorbellRepository.getDoorbell(cameraId)
        val house = User.currentUser().getHouse(doorbell?.houseID)
        return house?.ownedAlarmHubs()?.firstOrNull()?.id ?: ""
    }

    /**
     * Attempts to get the security areas available for the alarm hub.
     *
     * @param alarmId the Id of the alarm hub
     */
    fun getAlarmHubSecurityAreas(alarmId: String): Job = viewModelScope.launch(dispatcher) {
        logger.info("Getting alarm hub security areas")
        // Resetting to progress on each call replaces any earlier success or failure, so
        // collectors see loading again.
        securityAreasState.update { OperationResult.Progress.newInitializationProgressStart() }

        val result = alarmRepository.getSecurityAreas(alarmId)
        val kind = NotificationKind.EVENT
        // Failures of the request and of handling its result both end in a failure state
        try {
            when (result) {
                is Result.Success -> {
                    val areas = result.value
                    // An empty list is reported as a failure with a fixed message, not as a
                    // success carrying no areas.
                    if (areas.isEmpty()) {
                        securityAreasState.update {
                            OperationResult.Failure.newEventFailure("Alarm Hub has no security area!")
                        }
                    } else {
                        securityAreasState.update {
                            OperationResult.Success.newEventSuccess(areas)
                        }
                    }
                    OperationResult.Success(kind, Unit, null)
                }
                is Result.Failure -> {
                    // The error is wrapped with the event kind and the code that ErrorCodeMapper
                    // derives from it, and the wrapper's localized message becomes both the
                    // failure state's text and the log line.
                    val exception = ViewModelException(
                        kind,
                        result.error,
                        ErrorCodeMapper.invoke(result.error),
                        null
                    )
                    securityAreasState.update {
                        OperationResult.Failure.newEventFailure(exception.localizedMessage)
                    }
                    logger.error("Error getting alarm hub security areas: ${exception.localizedMessage}")
                    OperationResult.Failure(exception)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while handling the result get the same treatment as a Failure
            // result, so the flow ends in a failure state instead of staying in progress.
            val exception = ViewModelException(kind, e, ErrorCodeMapper.invoke(e), null)
            securityAreasState.update {
                OperationResult.Failure.newEventFailure(exception.localizedMessage)
            }
            logger.error("Error getting alarm hub security areas: ${exception.localizedMessage}")
            OperationResult.Failure(exception)
        }
    }
}
