/*
 * Holds and changes the settings of one camera for the settings screens, and exposes each part of
 * the screen state as a read-only StateFlow. setCameraId must run first: it stores the id, loads
 * the doorbell, publishes it with its Eagle settings as cameraViewState, and only then subscribes
 * to database saves so later saves refresh that state. Each setting change reads the current
 * settings back from cameraViewState, converts them to a DTO, applies one of the companion's
 * copy-based transforms and sends the result through the doorbell repository. Integer settings
 * update their shown value at once and roll back if the save fails. Remove, restart and rename
 * keep their progress flag set for at least 500 ms. Firmware updates move FirmwareViewState from
 * Updating to Rebooting while a listener job runs.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.model.doorbell.settings.toDto
import com.bradalia.luna.model.intermediary.DoorbellData
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier
import unnamed.DeviceResourceRepository
import unnamed.DoorbellRepository
import unnamed.EagleSettingsDto
import com.raizlabs.android.dbflow.structure.BaseModel
import unnamed.LoggerProvider
import unnamed.priority

/**
 * [ViewModel] for all camera settings
 */
class CameraSettingsViewModel constructor(
    private val doorbellRepository: DoorbellRepository,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val directModelNotifier: DirectModelNotifier,
    private val coroutineDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Starts as initialization progress and only becomes Success or Failure through
     * updateCameraState. Every save path reads the camera and settings back from here, so no
     * setting can be written until a Success has been published.
     */
    private val cameraViewStateFlow: MutableStateFlow<OperationResult<CameraViewState>> =
        MutableStateFlow(OperationResult.Progress.newInitializationProgressStart())
    val cameraViewState: StateFlow<OperationResult<CameraViewState>> = cameraViewStateFlow.asStateFlow()

    /**
     * Besides the shared progress and saved flags, this state carries optional success and failure
     * string resource ids, which clearChangeSaved resets together.
     */
    private val changeSettingStateFlow = MutableStateFlow(ViewState.ChangeSettingViewState())
    val changeSettingState: StateFlow<ViewState.ChangeSettingViewState> = changeSettingStateFlow.asStateFlow()
    /**
     * One state shared by every integer setting (speaker volume, brightness, motion sensitivity,
     * retrigger time, clip length), so it describes whichever setting the current screen observes
     * or edits.
     */
    private val changeIntSettingStateFlow = MutableStateFlow(ViewState.ChangeIntSettingViewState())
    val changeIntSettingState: StateFlow<ViewState.ChangeIntSettingViewState> =
        changeIntSettingStateFlow.asStateFlow()
    /**
     * Name-editing state: verifyEditedName fills it while the user types, and editNameSave reads
     * newName from it.
     */
    private val changeNameStateFlow = MutableStateFlow(ViewState.ChangeNameSettingViewState())
    val changeNameState: StateFlow<ViewState.ChangeNameSettingViewState> = changeNameStateFlow.asStateFlow()
    /**
     * Also carries the product image URL that getDeviceResources loads, next to the removal
     * progress flags.
     */
    private val removeDeviceStateFlow = MutableStateFlow(ViewState.RemoveDeviceViewState())
    val removeDeviceState: StateFlow<ViewState.RemoveDeviceViewState> = removeDeviceStateFlow.asStateFlow()
    /**
     * Stays empty until getDeviceResources succeeds; a null URL from the resource is published as
     * an empty string.
     */
    private val productImageUrlFlow = MutableStateFlow("")
    val productImageUrl: StateFlow<String> = productImageUrlFlow.asStateFlow()

    /**
     * Declared internal instead of private, so other code in the module can write it. It starts
     * with no update available and the Initial status.
     */
    internal val firmwareStateFlow = MutableStateFlow(FirmwareViewState(false))
    val firmwareState: StateFlow<FirmwareViewState> = firmwareStateFlow.asStateFlow()

    /**
     * Reports the outcome of a restart and of privacy-zone and detection-zone saves, the only
     * callers that pass this flow along.
     */
    private val customSettingFlowStateFlow = MutableStateFlow(ViewState.CustomSettingFlowViewState())
    val customSettingFlowState: StateFlow<ViewState.CustomSettingFlowViewState> =
        customSettingFlowStateFlow.asStateFlow()

    /**
     * Reading it before setCameraId throws UninitializedPropertyAccessException, so every method
     * that touches the repository depends on setCameraId having run.
     */
    private lateinit var cameraId: String

    /**
     * Kept as a field so that onCleared can unregister the same instance that
     * getCameraAndSubscribeToChanges registered; a new lambda would not match.
     */
    private val doorbellDataListener = DirectModelNotifier.ModelChangedListener<DoorbellData> { doorbellData, action ->
        onDoorbellDataChanged(doorbellData, action)
    }

    /**
     * Only a SAVE of this camera's row republishes the camera state. For example, a save for
     * another doorbell id is dropped without logging, and a delete of this camera is logged and
     * ignored, so the last known state stays on screen.
     */
    private fun onDoorbellDataChanged(doorbellData: DoorbellData, action: BaseModel.Action) {
        when (action) {
            BaseModel.Action.SAVE -> {
                if (doorbellData.doorbellID == cameraId) {
                    updateCameraState(Doorbell(doorbellData))
                }
            }

            else -> LOGGER.b("$action ignored")
        }
    }

    /**
     * Holds the running OTA progress listener so that listenForOtaProgress does not start a second
     * one while the first is still active.
     */
    internal var otaJob: Job? = null

    /**
     * Mirrors the speaker volume into the shared integer state for as long as the returned Job
     * runs. All observeInt functions write the same intValue, so two of them running at once
     * overwrite each other.
     */
    fun observeIntSpeakerVolume() =
        viewModelScope.launch(coroutineDispatcher) {
            // collectLatest reruns the block for every new camera state, including the ones pushed
            // by database saves, and cancels a block that is still running when a newer state
            // arrives.
            cameraViewStateFlow.collectLatest { operation ->
                val speakerVolume = getEagleSettingsOf(operation)?.device?.speakerVolume

                // A missing value, or a state that is not Success, resets the whole integer state,
                // including its progress and saved flags, not just intValue.
                if (speakerVolume != null) {
                    changeIntSettingStateFlow.update { it.copy(intValue = speakerVolume) }
                } else {
                    clearChangeIntSettingState()
                }
            }
        }

    /**
     * The brightness level is turned into an int with priority(), the same conversion
     * setImageBrightness uses, so the observed value and the optimistic value match.
     */
    fun observeIntImageBrightness() =
        viewModelScope.launch(coroutineDispatcher) {
            cameraViewStateFlow.collectLatest { operation ->
                val brightness = getEagleSettingsOf(operation)?.device?.brightness?.priority()

                if (brightness != null) {
                    changeIntSettingStateFlow.update { it.copy(intValue = brightness) }
                } else {
                    clearChangeIntSettingState()
                }
            }
        }

    /**
     * Uses the same priority() conversion as setMotionDetectionSensitivity, so a rollback and a
     * reobserved value land on the same scale.
     */
    fun observeIntMotionDetectionSensitivity() =
        viewModelScope.launch(coroutineDispatcher) {
            cameraViewStateFlow.collectLatest { operation ->
                val sensitivity = getEagleSettingsOf(operation)?.motionDetection?.sensitivity?.priority()

                if (sensitivity != null) {
                    changeIntSettingStateFlow.update { it.copy(intValue = sensitivity) }
                } else {
                    clearChangeIntSettingState()
                }
            }
        }

    /**
     * Mirrors the stored retrigger time as it is, with no conversion.
     */
    fun observeIntMotionRetriggerTime() =
        viewModelScope.launch(coroutineDispatcher) {
            cameraViewStateFlow.collectLatest { operation ->
                val motionRetriggerTime = getEagleSettingsOf(operation)?.video?.motionRetriggerTime

                if (motionRetriggerTime != null) {
                    changeIntSettingStateFlow.update { it.copy(intValue = motionRetriggerTime) }
                } else {
                    clearChangeIntSettingState()
                }
            }
        }

    /**
     * Mirrors the stored clip length as it is, with no conversion.
     */
    fun observeIntClipLength() =
        viewModelScope.launch(coroutineDispatcher) {
            cameraViewStateFlow.collectLatest { operation ->
                val clipLength = getEagleSettingsOf(operation)?.video?.clipLength

                if (clipLength != null) {
                    changeIntSettingStateFlow.update { it.copy(intValue = clipLength) }
                } else {
                    clearChangeIntSettingState()
                }
            }
        }

    /**
     * Replaces the state with a new default rather than copying it, so intValue goes back to null
     * and both flags are cleared.
     */
    fun clearChangeIntSettingState() {
        LOGGER.b("clearChangeIntSettingViewState")
        changeIntSettingStateFlow.update { ViewState.ChangeIntSettingViewState() }
    }

    /**
     * Passes hdrTypeNone = false, so the packages and vehicle flags are computed from
     * motionEnabled instead of being nulled; turning motion off forces every detection flag to
     * false.
     */
    fun setMotionDetection(isEnabled: Boolean) {
        LOGGER.b("setMotionDetection: $isEnabled")
        doorbellRepository.getDoorbell(cameraId)
        updateCustomSettings {
            it.withDetectionFlags(
                hdrTypeNone = false,
                motionEnabled = isEnabled
            )
        }
    }

    /**
     * Uses copy instead of copyState because copyState treats a null argument as "keep the current
     * value" and so cannot clear isSavedSuccessfully.
     */
    fun clearChangeSaved() {
        LOGGER.b("clearChangeSaved")
        changeIntSettingStateFlow.update { it.copy(isSavedSuccessfully = null) }
        changeSettingStateFlow.update {
            it.copy(isSavedSuccessfully = null, successResId = null, failureResId = null)
        }
        changeNameStateFlow.update { it.copy(isSavedSuccessfully = null) }
        removeDeviceStateFlow.update { it.copy(isSavedSuccessfully = null) }
        customSettingFlowStateFlow.update { it.copy(isSavedSuccessfully = null) }
    }

    /**
     * Replaces the whole firmware state, so the status also returns to Initial and the progress to
     * its default.
     */
    fun resetFirmwareState() {
        firmwareStateFlow.value = FirmwareViewState(false)
    }

    /**
     * Goes through setNewTrackedIntValue, so the new level shows at once and the old int is
     * restored if the repository reports a failure.
     */
    fun setMotionDetectionSensitivity(level: EagleSettings.Level) {
        LOGGER.b("setMotionDetectionSensitivity: ${level.priority()}, $level")
        // The tracked int comes from priority, while the stored setting uses toDto. Both derive
        // from the same level.
        setNewTrackedIntValue(level.priority()) { settings -> settings.withEagleLevel(level) }
    }

    /**
     * Publishes in-progress, then the removal result, then clears in-progress. An exception,
     * including the one from currentCameraAndSettings when no camera has been loaded, is published
     * as a failed removal.
     */
    fun doRemoveDevice(context: Context) {
        LOGGER.b("doResetDevice")
        viewModelScope.launch(coroutineDispatcher) {
            val start = System.currentTimeMillis()
            try {
                // Passing null as the second argument keeps whatever isSavedSuccessfully held
                // before; it is not cleared here.
                removeDeviceStateFlow.update { it.copyState(true, null) }
                val isRemoved = doorbellRepository.removeDoorbell(context, currentCameraAndSettings().first)
                removeDeviceStateFlow.update { it.copyState(null, isRemoved) }
            } catch (ex: Exception) {
                LOGGER.a("doOperation failed", ex)
                removeDeviceStateFlow.update { it.copyState(null, false) }
            } finally {
                // Keeps the progress visible for at least 500 ms. For example, if the call returns
                // after 120 ms, the code waits another 380 ms before clearing in-progress; a 700
                // ms call gets no extra wait.
                val responseTime = System.currentTimeMillis() - start
                if (responseTime < 500) {
                    delay(500 - responseTime)
                }
                removeDeviceStateFlow.update { it.copyState(false, null) }
            }
        }
    }

    /**
     * Follows the same progress, result and minimum-duration sequence as doRemoveDevice, but on
     * customSettingFlowStateFlow.
     */
    fun doRestartDevice() {
        LOGGER.b("doRestartDevice")
        viewModelScope.launch(coroutineDispatcher) {
            val start = System.currentTimeMillis()
            try {
                // The cast is needed because CustomSettingFlowViewState.copyState declares
                // ViewState as its return type.
                customSettingFlowStateFlow.update {
                    it.copyState(true, null) as ViewState.CustomSettingFlowViewState
                }
                val isRestarted = doorbellRepository.rebootDoorbell(currentCameraAndSettings().first)
                customSettingFlowStateFlow.update {
                    it.copyState(null, isRestarted) as ViewState.CustomSettingFlowViewState
                }
            } catch (ex: Exception) {
                LOGGER.a("doOperation failed", ex)
                customSettingFlowStateFlow.update {
                    it.copyState(null, false) as ViewState.CustomSettingFlowViewState
                }
            } finally {
                val responseTime = System.currentTimeMillis() - start
                if (responseTime < 500) {
                    delay(500 - responseTime)
                }
                customSettingFlowStateFlow.update {
                    it.copyState(false, null) as ViewState.CustomSettingFlowViewState
                }
            }
        }
    }

    /**
     * Tracked integer setting: the UI value changes at once and is restored if the save fails.
     */
    fun setMotionRetriggerTime(newMotionRetriggerTime: Int) {
        LOGGER.b("setMotionRetriggerTime: $newMotionRetriggerTime")
        setNewTrackedIntValue(
            newIntValue = newMotionRetriggerTime,
            onCreateUpdatedLocalSettings = { it.withMotionRetriggerTime(newMotionRetriggerTime) }
        )
    }

    /**
     * Saves the trimmed name taken from state, not from an argument, so verifyEditedName must have
     * stored the candidate first.
     */
    fun editNameSave() {
        viewModelScope.launch(coroutineDispatcher) {
            val newName = changeNameStateFlow.value.newName.trim()
            LOGGER.b("setDeviceName: $newName")
            val start = System.currentTimeMillis()
            try {
                changeNameStateFlow.update { it.copyState(true, null) }

                // Called only for its check: it throws when no camera state has loaded, which
                // sends the save down the failure path before the repository is reached.
                currentCameraAndSettings()

                val saveName = doorbellRepository.setEagleCameraName(cameraId, newName)

                // On success the saved name becomes both oldName and newName, so a later
                // verifyEditedName with the same text counts as unchanged and keeps Save disabled.
                if (saveName) {
                    changeNameStateFlow.update {
                        it.copy(
                            oldName = newName,
                            newName = newName,
                            isSaveButtonEnabled = false // disable save button
                        )
                    }
                }

                changeNameStateFlow.update { it.copyState(null, saveName) }
            } catch (ex: Exception) {
                LOGGER.a("doOperation failed", ex)
                changeNameStateFlow.update { it.copyState(null, false) }
            } finally {
                val responseTime = System.currentTimeMillis() - start
                if (responseTime < 500) {
                    delay(500 - responseTime)
                }
                changeNameStateFlow.update { it.copyState(false, null) }
            }
        }
    }

    /**
     * Builds a new state instead of copying, which drops any earlier hint, error and progress or
     * result flags.
     */
    fun setEditNameInitial(name: String) {
        LOGGER.b("editNameSetInitial: $name")
        changeNameStateFlow.update {
            ViewState.ChangeNameSettingViewState(oldName = name, newName = name)
        }
    }

    /**
     * Optimistic update shared by the integer setters. The new value is shown before the request,
     * then the settings DTO is changed by the given transform and sent. On Result.Failure the
     * previous value comes back; for example, moving volume from 40 to 70 and failing shows 40
     * again with isSavedSuccessfully false. The 500 ms minimum progress rule from doRemoveDevice
     * applies here as well.
     */
    private fun setNewTrackedIntValue(
        newIntValue: Int,
        onCreateUpdatedLocalSettings: (settings: EagleSettingsDto) -> EagleSettingsDto
    ) {
        // Read before the update below, so the rollback target is the value before this change; it
        // may be null if no observer has filled it.
        val lastIntValue = changeIntSettingState.value.intValue

        // Done outside the coroutine, so the new value is in the state by the time the call
        // returns.
        changeIntSettingStateFlow.update { it.copy(intValue = newIntValue) }

        viewModelScope.launch(coroutineDispatcher) {
            val start = System.currentTimeMillis()
            try {
                changeIntSettingStateFlow.update { it.copyState(true, null) }

                // The settings come from the published view state, so the DTO starts from the last
                // loaded or saved values and then gets only this one change.
                val (_, settings) = currentCameraAndSettings()

                val updatedSettings = onCreateUpdatedLocalSettings(settings)

                val sendSpeakerVolumeResult = doorbellRepository.updateEagleDoorbellSettings(
                    cameraId,
                    updatedSettings
                )

                // Result has two cases here, Success and Failure; only Failure restores the old
                // value.
                val isSaved = when (sendSpeakerVolumeResult) {
                    is Result.Success -> true
                    is Result.Failure -> {
                        LOGGER.p(
                            "Failed to set new Int value - restore to $lastIntValue",
                            sendSpeakerVolumeResult.error
                        )
                        changeIntSettingStateFlow.update { it.copy(intValue = lastIntValue) }
                        false
                    }
                }

                changeIntSettingStateFlow.update { it.copyState(null, isSaved) }
            } catch (ex: Exception) {
                LOGGER.a("doOperation failed", ex)
                changeIntSettingStateFlow.update { it.copyState(null, false) }
            } finally {
                val responseTime = System.currentTimeMillis() - start
                if (responseTime < 500) {
                    delay(500 - responseTime)
                }
                changeIntSettingStateFlow.update { it.copyState(false, null) }
            }
        }
    }

    /**
     * Recomputes hint, error and Save state for each keystroke, and ignores input while a save is
     * running. Examples: "  " trims to empty and gets the must-not-be-empty hint with an error; "
     * Porch " when oldName is "Porch" gets no hint and Save disabled; any other text gets the
     * sanitize hint and Save enabled. newName keeps the untrimmed candidate, and trimming happens
     * at save.
     */
    fun verifyEditedName(candidate: String) {
        val currentState = changeNameStateFlow.value

        if (currentState.isInProgress) {
            LOGGER.D("editNameVerifyCandidate processing")
            return
        }

        val editedName = candidate.trim()

        var nameHintResId: Int?
        var isSaveButtonEnabled: Boolean
        var hasError: Boolean

        if (editedName.isEmpty()) {
            nameHintResId = R.string.camera_name_must_not_be_empty
            isSaveButtonEnabled = false
            hasError = true
        } else if (currentState.oldName == editedName) {
            nameHintResId = null
            isSaveButtonEnabled = false
            hasError = false
        } else {
            nameHintResId = R.string.camera_name_will_be_sanitized
            isSaveButtonEnabled = true
            hasError = false
        }

        changeNameStateFlow.update {
            it.copy(
                newName = candidate,
                hintResId = nameHintResId,
                isSaveButtonEnabled = isSaveButtonEnabled,
                hasError = hasError
            )
        }
        LOGGER.b("editNameVerifyCandidate: '$candidate', updatedState: ${changeNameStateFlow.value}")
    }

    /**
     * Fire-and-forget save for the other settings: there is no optimistic value and no progress
     * flag. A result is published only when a state flow is passed in. Exceptions are caught and
     * logged without any state change, and isUserSetting only decides whether an extra log line is
     * written.
     */
    fun updateCustomSettings(
        isUserSetting: Boolean = false,
        customSettingsViewState: MutableStateFlow<ViewState.CustomSettingFlowViewState>? = null,
        onCreateUpdatedLocalSettings: (settings: EagleSettingsDto) -> EagleSettingsDto
    ) {
        // Counts as success only when the repository returns Result.Success; it throws if no
        // camera state has been published yet.
        val saveSettings: suspend () -> Boolean = {
            val (_, settings) = currentCameraAndSettings()

            val updatedSettings = onCreateUpdatedLocalSettings(settings)

            doorbellRepository.updateEagleDoorbellSettings(
                cameraId,
                updatedSettings
            ) is Result.Success
        }

        if (isUserSetting) LOGGER.b("Updating camera user setting")

        viewModelScope.launch(coroutineDispatcher) {
            try {
                val success = saveSettings()

                customSettingsViewState?.update {
                    it.copyState(null, success) as ViewState.CustomSettingFlowViewState
                }
            } catch (e: Exception) {
                LOGGER.p("Config Failure: ${e.message}", e)
            }
        }
    }

    /**
     * Registers the database listener only after the camera loads with valid Eagle settings. On a
     * null camera or other settings, the Failure state is published and no subscription is made.
     */
    fun getCameraAndSubscribeToChanges(): Job {
        return viewModelScope.launch(coroutineDispatcher) {
            val camera = doorbellRepository.getDoorbell(cameraId)
            if (!updateCameraState(camera)) return@launch
            directModelNotifier.registerForModelChanges(DoorbellData::class.java, doorbellDataListener)
        }
    }

    /**
     * A failed lookup is shown as "no update available" rather than as an error.
     */
    fun getCameraFirmwareAvailable(): Job {
        return viewModelScope.launch(coroutineDispatcher) {
            when (val result = doorbellRepository.getFirmwareUpdates(cameraId)) {
                is Result.Failure -> firmwareStateFlow.update { it.copy(updateAvailable = false) }

                is Result.Success -> firmwareStateFlow.update {
                    it.copy(updateAvailable = result.value.updateAvailable)
                }
            }
        }
    }

    /**
     * The mode is stored as its enum constant name in lowercase.
     */
    fun setNotificationMode(mode: EagleSettings.NotificationMode) {
        LOGGER.b("setNotificationMode: $mode")
        updateCustomSettings(isUserSetting = true) {
            it.withNotificationMode(mode)
        }
    }

    fun setNotifyWhenCameraOffline(enabled: Boolean) {
        LOGGER.b("setNotifyWhenCameraOffline: $enabled")
        updateCustomSettings(isUserSetting = true) {
            it.withNotifyWhenCameraOffline(enabled)
        }
    }

    fun setOtherDetection(isEnabled: Boolean) {
        LOGGER.b("setOtherDetection: $isEnabled")
        updateCustomSettings {
            it.withOtherDetection(isEnabled)
        }
    }

    /**
     * Requests the resources by serial number alone, passing null and false for the other
     * arguments. On success the product image URL is written into both the remove-device state and
     * productImageUrl; a failure is only logged.
     */
    fun getDeviceResources(serialNumber: String) {
        LOGGER.b("getDeviceResources")

        viewModelScope.launch(coroutineDispatcher) {

            when (val result = deviceResourceRepository.getDeviceResourcesCoroutine(null, serialNumber, null, false)) {
                is Result.Failure -> LOGGER.D("Failed loading camera resources: ${result.error.message}")
                is Result.Success -> {
                    val deviceResource = result.value
                    val productImageUrl = deviceResource.mainImageUrls.productImage

                    removeDeviceStateFlow.update { it.copy(productImageUrl = productImageUrl) }
                    productImageUrlFlow.update { productImageUrl.orEmpty() }
                    LOGGER.C("Successfully loaded resources for Camera. $deviceResource")
                }
            }
        }
    }

    /**
     * Returns null when the doorbell carries settings of another type, which updateCameraState
     * reports as a Failure.
     */
    private fun getEagleSettings(camera: Doorbell) = camera.doorbellSettings as? EagleSettings

    /**
     * Shared source for every save: it throws IllegalArgumentException unless cameraViewState is a
     * Success, and callers turn that into a failed result through their catch blocks. The cast
     * throws ClassCastException if asDto returns another DTO type for this doorbell type.
     */
    private fun currentCameraAndSettings(): Pair<Doorbell, EagleSettingsDto> {

        val viewState = (cameraViewState.value as? OperationResult.Success<CameraViewState>)?.value
            ?: throw IllegalArgumentException("current view state cannot be null")

        return Pair(
            viewState.camera,
            viewState.settings.asDto(viewState.camera.doorbellType) as EagleSettingsDto
        )
    }

    fun setPackageDetection(isEnabled: Boolean) {
        LOGGER.b("setPackageDetection: $isEnabled")
        updateCustomSettings {
            it.withPackageDetection(isEnabled)
        }
    }

    fun setPetDetection(isEnabled: Boolean) {
        LOGGER.b("setPetDetection: $isEnabled")
        updateCustomSettings {
            it.withPetDetection(isEnabled)
        }
    }

    /**
     * Passes customSettingFlowStateFlow so the outcome is published; only the saved flag is set,
     * not a progress flag.
     */
    fun setPrivacyZones(cameraZone: EagleSettings.CameraZone) {
        LOGGER.b("setPrivacyZones")
        updateCustomSettings(customSettingsViewState = customSettingFlowStateFlow) {
            it.withPrivacyZones(cameraZone)
        }
    }

    /**
     * Returns null, and logs, both for a non-Success state and for a Success whose settings are
     * null.
     */
    private fun getEagleSettingsOf(operation: OperationResult<CameraViewState>): EagleSettings? {
        return (operation as? OperationResult.Success<CameraViewState>)?.value?.settings.also {
            if (it == null) {
                LOGGER.f("Could not get settings from CameraViewState")
            }
        }
    }

    /**
     * Suspends its caller until the OTA listener job finishes, then marks the state Rebooting and
     * starts the alive check without waiting for it. Because startOTAUpdate calls it, that
     * coroutine stays alive for the whole update.
     */
    private suspend fun listenForOtaProgress(camera: Doorbell) {
        if (otaJob?.isActive == true) {
            LOGGER.D("OTA job is already active - not triggering it again")
            return
        }
        otaJob = viewModelScope.launch(coroutineDispatcher) {
            OtaProgressListener(camera, this@CameraSettingsViewModel)
                .listen(this)
        }
        // join returns when the listener job completes or is cancelled, and the Rebooting status
        // is set in both cases.
        otaJob?.join()
        LOGGER.C("OTA progress joined()")
        firmwareStateFlow.update {
            it.copy(
                updateAvailable = false,
                updateStatus = FirmwareViewState.UpdateStatus.Rebooting
            )
        }
        LOGGER.C("OTA progress wait for reboot")

        viewModelScope.launch(coroutineDispatcher) {
            CameraAliveCheck(camera, this@CameraSettingsViewModel)
                .run(this)
        }
    }

    fun setRecordSound(enabled: Boolean) {
        LOGGER.b("setRecordSound: $enabled")
        updateCustomSettings {
            it.withRecordSound(enabled)
        }
    }

    fun setRotateImage180(enabled: Boolean) {
        LOGGER.b("setRotateImage180: $enabled")
        updateCustomSettings {
            it.withRotateImage180(enabled)
        }
    }

    /**
     * Tracked integer setting that writes the speaker volume into the device part of the DTO.
     */
    fun setSpeakerVolume(newSpeakerVolume: Int) {
        LOGGER.b("setSpeakerVolume: $newSpeakerVolume")
        setNewTrackedIntValue(
            newIntValue = newSpeakerVolume,
            onCreateUpdatedLocalSettings = { it.withSpeakerVolume(newSpeakerVolume) }
        )
    }

    /**
     * Writes the automaticUpdates flag of the device DTO; the result is not published.
     */
    fun setAutoOtaUpdates(enabled: Boolean) {
        LOGGER.b("setAutoOTAUpdates: $enabled")
        updateCustomSettings {
            it.withAutoOtaUpdates(enabled)
        }
    }

    fun setStatusLed(statusLed: EagleSettings.StatusLed) {
        LOGGER.b("setStatusLed: $statusLed")
        updateCustomSettings {
            it.withStatusLed(statusLed)
        }
    }

    fun setAutomaticNightVision(enabled: Boolean) {
        LOGGER.b("setAutomaticNightVision: $enabled")
        updateCustomSettings {
            it.withAutomaticNightVision(enabled)
        }
    }

    fun setVehicleDetection(isEnabled: Boolean) {
        LOGGER.b("setVehicleDetection: $isEnabled")
        updateCustomSettings {
            it.withVehicleDetection(isEnabled)
        }
    }

    /**
     * Entry point for the screen: the id must be stored before the load starts, since the load and
     * the listener both read it. The returned Job is discarded.
     */
    fun setCameraId(cameraId: String) {
        this.cameraId = cameraId
        getCameraAndSubscribeToChanges()
    }

    fun setVideoRecordingQuality(quality: EagleSettings.Level) {
        LOGGER.b("setVideoRecordingQuality: $quality")
        updateCustomSettings {
            it.withVideoRecordingQuality(quality)
        }
    }

    /**
     * Tracked integer setting, in the same integer units that observeIntClipLength shows.
     */
    fun setClipLength(newClipLength: Int) {
        LOGGER.b("setClipLength: $newClipLength")

        setNewTrackedIntValue(
            newIntValue = newClipLength,
            onCreateUpdatedLocalSettings = { it.withClipLength(newClipLength) }
        )
    }

    /**
     * Streaming quality goes into videoStreamingQuality, separate from the recording quality that
     * setVideoRecordingQuality writes.
     */
    fun setVideoStreamingQuality(quality: EagleSettings.Level) {
        LOGGER.b("setVideoStreamingQuality: $quality")
        updateCustomSettings {
            it.withVideoStreamingQuality(quality)
        }
    }

    /**
     * Writes the nightVisionColored field, which is separate from the nightVisionEnabled field
     * written by setAutomaticNightVision.
     */
    fun setNightVisionSwitch(enabled: Boolean) {
        LOGGER.b("setAutomaticNightVision: $enabled")
        updateCustomSettings {
            it.withNightVisionSwitch(enabled)
        }
    }

    fun setWatermark(watermark: EagleSettings.Watermark) {
        LOGGER.b("setWatermark: $watermark")
        updateCustomSettings {
            it.withWatermark(watermark)
        }
    }

    /**
     * Like setPrivacyZones, passes customSettingFlowStateFlow so the saved flag reports the
     * outcome.
     */
    fun setDetectionZones(cameraZone: EagleSettings.CameraZone) {
        LOGGER.b("setDetectionZones")
        updateCustomSettings(customSettingsViewState = customSettingFlowStateFlow) {
            it.withDetectionZones(cameraZone)
        }
    }

    fun setWhiteLedEnabled(enabled: Boolean) {
        LOGGER.b("setWhiteLEDEnabled: $enabled")
        updateCustomSettings {
            it.withWhiteLed(enabled)
        }
    }

    /**
     * Writes the enabled flag of the device DTO.
     */
    fun setEnableCamera(isEnabled: Boolean) {
        LOGGER.b("setEnableCamera: $isEnabled")
        updateCustomSettings {
            it.withCameraEnabled(isEnabled)
        }
    }

    /**
     * Does nothing unless an update was reported as available. The flag is cleared before the
     * request, so a second call made while this one runs returns at once. A null camera id is sent
     * as an empty string, and any result other than Failure starts listening for progress.
     */
    fun startOTAUpdate(camera: Doorbell): Job = viewModelScope.launch(coroutineDispatcher) {
        if (!firmwareStateFlow.value.updateAvailable) return@launch
        firmwareStateFlow.update {
            it.copy(
                updateAvailable = false,
                updateStatus = FirmwareViewState.UpdateStatus.Updating
            )
        }
        LOGGER.C("Triggering firmware update for camera ${camera.id}")
        when (doorbellRepository.startFirmwareUpdate(camera.id ?: "")) {
            is Result.Failure -> firmwareStateFlow.update {
                it.copy(updateStatus = FirmwareViewState.UpdateStatus.Failed)
            }

            else -> listenForOtaProgress(camera)
        }
    }

    /**
     * Unregisters the same listener instance that getCameraAndSubscribeToChanges registered, so
     * database saves stop reaching a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        directModelNotifier.unregisterForModelChanges(DoorbellData::class.java, doorbellDataListener)
    }

    /**
     * A single switch sets both motionNotifications and notifyWhenOffline to the same value.
     */
    fun setEnableNotifications(enabled: Boolean) {
        LOGGER.b("setEnableNotifications: $enabled")
        updateCustomSettings(isUserSetting = true) {
            it.withNotificationsEnabled(enabled)
        }
    }

    /**
     * Publishes a Success only when the doorbell exists and carries Eagle settings. The two
     * failure cases publish a Failure with a message, and the return value tells
     * getCameraAndSubscribeToChanges whether to subscribe.
     */
    fun updateCameraState(doorbell: Doorbell?): Boolean {
        return if (doorbell != null) {
            val eagleSettings = getEagleSettings(doorbell)
            if (eagleSettings != null) {
                cameraViewStateFlow.update {
                    OperationResult.Success.newEventSuccess(CameraViewState(doorbell, eagleSettings))
                }
                true
            } else {
                LOGGER.f("Camera has no valid Eagle Settings")
                cameraViewStateFlow.update {
                    OperationResult.Failure.newEventFailure("Camera has no valid Eagle Settings")
                }
                false
            }
        } else {
            LOGGER.f("Camera was null")
            cameraViewStateFlow.update { OperationResult.Failure.newEventFailure("Camera was null") }
            false
        }
    }

    fun setEndRecordingWhenMotionStops(enabled: Boolean) {
        LOGGER.b("setEndRecordingWhenMotionStops: $enabled")
        updateCustomSettings {
            it.withEndRecordingWhenMotionStops(enabled)
        }
    }

    fun setHumanDetection(isEnabled: Boolean) {
        LOGGER.b("setHumanDetection: $isEnabled")
        updateCustomSettings {
            it.withHumanDetection(isEnabled)
        }
    }

    /**
     * Uses priority() for the shown int and toDto for the stored value, both taken from the same
     * level.
     */
    fun setImageBrightness(level: EagleSettings.Level) {
        LOGGER.b("setImageBrightness: ${level.priority()}, $level")
        setNewTrackedIntValue(level.priority()) { settings -> settings.withImageBrightness(level) }
    }

    fun setInfraredForNightVision(enabled: Boolean) {
        LOGGER.b("setInfraredForNightVision: $enabled")
        updateCustomSettings {
            it.withInfraredForNightVision(enabled)
        }
    }

    /**
     * Runs in the caller's coroutine rather than viewModelScope. A null location or location id
     * throws IllegalStateException instead of returning a Failure, and the repository's Boolean is
     * mapped to Success or Failure.
     */
    suspend fun setLocation(location: UniversalDeviceLocation?): Result<SuccessResponse> {
        LOGGER.b("setLocation: $location")
        val camId = cameraId
        val newId = location?.locationId
            ?: throw IllegalStateException("Location ID cannot be null")

        val updated = doorbellRepository.updateEagleCameraLocation(camId, newId)

        return if (updated) Result.Success(SuccessResponse("success"))
        else Result.Failure(Exception("Error updating camera location"))
    }

    /**
     * The loaded doorbell together with its settings already narrowed to EagleSettings; save paths
     * and observers both read from this pair.
     */
    data class CameraViewState(
        val camera: Doorbell,
        val settings: EagleSettings
    )

    /**
     * Firmware screen state. updateAvailable gates startOTAUpdate and is cleared as soon as an
     * update starts.
     */
    data class FirmwareViewState(
        val updateAvailable: Boolean,
        val updateStatus: UpdateStatus = UpdateStatus.Initial,
        val updateProgress: Float = 0.0001f,
        val listeningToBatteryState: Boolean = false
    ) {
        /**
         * Initial is the default; this class sets Updating, Rebooting and Failed itself.
         */
        enum class UpdateStatus {
            Initial,
            Updating,
            Rebooting,
            Updated,
            Failed,
            NotAlive
        }
    }

    /**
     * Common base for the progress and result states. In copyState a null argument keeps the
     * current value, so it can set flags but never clear them.
     */
    sealed class ViewState {
        data class RemoveDeviceViewState(
            val isInProgress: Boolean = false,
            val isSavedSuccessfully: Boolean? = null,
            val productImageUrl: String? = null
        ) : ViewState() {
            /**
             * Keeps productImageUrl and replaces only the two flags whose arguments are non-null.
             */
            override fun copyState(
                isInProgress: Boolean?,
                isSavedSuccessfully: Boolean?
            ): RemoveDeviceViewState {
                return copy(
                    isInProgress ?: this.isInProgress,
                    isSavedSuccessfully ?: this.isSavedSuccessfully,
                    productImageUrl
                )
            }
        }

        data class CustomSettingFlowViewState(
            val isInProgress: Boolean = false,
            val isSavedSuccessfully: Boolean? = null,
            val productImageUrl: String? = null
        ) : ViewState() {
            /**
             * Its return type is ViewState rather than its own class, which is why callers cast
             * the result.
             */
            override fun copyState(
                isInProgress: Boolean?,
                isSavedSuccessfully: Boolean?
            ): ViewState {
                return copy(
                    isInProgress ?: this.isInProgress,
                    isSavedSuccessfully ?: this.isSavedSuccessfully,
                    productImageUrl
                )
            }
        }

        /**
         * oldName is the last saved or initial name and newName is the raw, untrimmed input; the
         * hint, error and Save flags come from verifyEditedName.
         */
        data class ChangeNameSettingViewState(
            val isInProgress: Boolean = false,
            val isSavedSuccessfully: Boolean? = null,
            val oldName: String? = null,
            val newName: String = "",
            val hintResId: Int? = null,
            val isSaveButtonEnabled: Boolean = false,
            val hasError: Boolean = false
        ) : ViewState() {
            /**
             * Carries every name-editing field over unchanged and touches only the two flags.
             */
            override fun copyState(
                isInProgress: Boolean?,
                isSavedSuccessfully: Boolean?
            ): ChangeNameSettingViewState {
                return copy(
                    isInProgress ?: this.isInProgress,
                    isSavedSuccessfully ?: this.isSavedSuccessfully,
                    oldName,
                    newName,
                    hintResId,
                    isSaveButtonEnabled,
                    hasError
                )
            }
        }

        /**
         * intValue is null until an observer or a tracked setter writes it.
         */
        data class ChangeIntSettingViewState(
            val isInProgress: Boolean = false,
            val isSavedSuccessfully: Boolean? = null,
            val intValue: Int? = null
        ) : ViewState() {
            override fun copyState(
                isInProgress: Boolean?,
                isSavedSuccessfully: Boolean?
            ): ChangeIntSettingViewState {
                return copy(
                    isInProgress ?: this.isInProgress,
                    isSavedSuccessfully ?: this.isSavedSuccessfully,
                    intValue
                )
            }
        }

        /**
         * The resource ids are carried over unchanged by copyState and cleared only by
         * clearChangeSaved.
         */
        data class ChangeSettingViewState(
            val isInProgress: Boolean = false,
            val isSavedSuccessfully: Boolean? = null,
            val successResId: Int? = null,
            val failureResId: Int? = null
        ) : ViewState() {
            override fun copyState(
                isInProgress: Boolean?,
                isSavedSuccessfully: Boolean?
            ): ChangeSettingViewState {
                return copy(
                    isInProgress ?: this.isInProgress,
                    isSavedSuccessfully ?: this.isSavedSuccessfully,
                    successResId,
                    failureResId
                )
            }
        }


        /**
         * Both arguments default to null, so copyState() with no arguments returns an equal copy.
         */
        abstract fun copyState(
            isInProgress: Boolean? = null,
            isSavedSuccessfully: Boolean? = null
        ): ViewState
    }

    companion object {
        internal val LOGGER = LoggerProvider.k(javaClass)

        /**
         * A false receiver forces false; a true receiver passes the value through, null included.
         * For example, false.valueIfEnabled(true) is false and true.valueIfEnabled(null) is null.
         */
        private inline fun Boolean.valueIfEnabled(value: Boolean?): Boolean? {
            return if (!this) false else value
        }

        /**
         * Writes the motion sensitivity in its DTO form; the tracked int for the same level comes
         * from priority().
         */
        private inline fun EagleSettingsDto.withEagleLevel(level: EagleSettings.Level): EagleSettingsDto =
            copy(motionDetectionDto = motionDetectionDto.copy(sensitivity = level.toDto()))

        private inline fun EagleSettingsDto.withMotionRetriggerTime(newMotionRetriggerTime: Int): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(motionRetriggerTime = newMotionRetriggerTime))

        private inline fun EagleSettingsDto.withPackageDetection(isEnabled: Boolean): EagleSettingsDto {
            return copy(motionDetectionDto = this.motionDetectionDto.copy(packages = isEnabled))
        }

        private inline fun EagleSettingsDto.withOtherDetection(isEnabled: Boolean): EagleSettingsDto {
            return copy(motionDetectionDto = this.motionDetectionDto.copy(other = isEnabled))
        }

        private inline fun EagleSettingsDto.withPetDetection(isEnabled: Boolean): EagleSettingsDto {
            return copy(motionDetectionDto = this.motionDetectionDto.copy(pet = isEnabled))
        }

        private inline fun EagleSettingsDto.withRecordSound(isEnabled: Boolean): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(recordSound = isEnabled))

        /**
         * Replaces the privacy zones as a whole with the given resolution and zones, with no merge
         * with earlier zones.
         */
        private inline fun EagleSettingsDto.withPrivacyZones(cameraZone: EagleSettings.CameraZone): EagleSettingsDto =
            copy(
                privacyZones = EagleSettingsDto.CameraZoneDto(cameraZone.resolution, cameraZone.zones)
            )

        private inline fun EagleSettingsDto.withRotateImage180(isEnabled: Boolean): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(rotate180 = isEnabled))

        private inline fun EagleSettingsDto.withSpeakerVolume(newSpeakerVolume: Int): EagleSettingsDto =
            copy(deviceDto = this.deviceDto.copy(speakerVolume = newSpeakerVolume))

        private inline fun EagleSettingsDto.withAutoOtaUpdates(isEnabled: Boolean): EagleSettingsDto =
            copy(deviceDto = this.deviceDto.copy(automaticUpdates = isEnabled))

        private inline fun EagleSettingsDto.withStatusLed(statusLed: EagleSettings.StatusLed): EagleSettingsDto =
            copy(deviceDto = this.deviceDto.copy(statusLEDEnabled = statusLed.toDto()))

        private inline fun EagleSettingsDto.withAutomaticNightVision(isEnabled: Boolean): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(nightVisionEnabled = isEnabled))

        private inline fun EagleSettingsDto.withVehicleDetection(isEnabled: Boolean): EagleSettingsDto =
            copy(motionDetectionDto = this.motionDetectionDto.copy(vehicle = isEnabled))

        private inline fun EagleSettingsDto.withClipLength(newClipLength: Int): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(clipLength = newClipLength))

        private inline fun EagleSettingsDto.withVideoRecordingQuality(level: EagleSettings.Level): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(recordingQuality = level.toDto()))

        private inline fun EagleSettingsDto.withVideoStreamingQuality(level: EagleSettings.Level): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(videoStreamingQuality = level.toDto()))

        private inline fun EagleSettingsDto.withNightVisionSwitch(isEnabled: Boolean): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(nightVisionColored = isEnabled))

        private inline fun EagleSettingsDto.withWatermark(watermark: EagleSettings.Watermark): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(watermarkDto = watermark.toDto()))

        private inline fun EagleSettingsDto.withDetectionZones(cameraZone: EagleSettings.CameraZone): EagleSettingsDto =
            copy(
                detectionZones = EagleSettingsDto.CameraZoneDto(cameraZone.resolution, cameraZone.zones)
            )

        private inline fun EagleSettingsDto.withWhiteLed(isEnabled: Boolean): EagleSettingsDto =
            copy(videoDto = this.videoDto.copy(whiteLEDEnabled = isEnabled))

        private inline fun EagleSettingsDto.withCameraEnabled(isEnabled: Boolean): EagleSettingsDto =
            copy(deviceDto = this.deviceDto.copy(enabled = isEnabled))

        /**
         * Example: a constant named Smart would be stored as "smart".
         */
        private inline fun EagleSettingsDto.withNotificationMode(mode: EagleSettings.NotificationMode): EagleSettingsDto =
            copy(notificationMode = mode.name.lowercase())

        /**
         * Unlike withNotifyWhenCameraOffline, this also sets motionNotifications.
         */
        private inline fun EagleSettingsDto.withNotificationsEnabled(enabled: Boolean): EagleSettingsDto =
            copy(motionNotifications = enabled, notifyWhenOffline = enabled)

        private inline fun EagleSettingsDto.withNotifyWhenCameraOffline(enabled: Boolean): EagleSettingsDto =
            copy(notifyWhenOffline = enabled)

        private inline fun EagleSettingsDto.withEndRecordingWhenMotionStops(isEnabled: Boolean): EagleSettingsDto =
            copy(motionDetectionDto = this.motionDetectionDto.copy(endRecordingOnNoMotion = isEnabled))

        private inline fun EagleSettingsDto.withHumanDetection(isEnabled: Boolean): EagleSettingsDto =
            copy(motionDetectionDto = this.motionDetectionDto.copy(human = isEnabled))

        private inline fun EagleSettingsDto.withImageBrightness(level: EagleSettings.Level): EagleSettingsDto =
            copy(deviceDto = this.deviceDto.copy(brightness = level.toDto()))

        private inline fun EagleSettingsDto.withInfraredForNightVision(isEnabled: Boolean): EagleSettingsDto =
            copy(videoDto = videoDto.copy(nightVisionInfraredLED = isEnabled))

        /**
         * Turning motion off sets pet, human and other to false, and packages and vehicle to false
         * when hdrTypeNone is false or to null when it is true. Turning motion on keeps each
         * stored value, except that packages and vehicle become null when hdrTypeNone is true. The
         * enabled flag always follows motionEnabled.
         */
        private inline fun EagleSettingsDto.withDetectionFlags(
            hdrTypeNone: Boolean,
            motionEnabled: Boolean
        ): EagleSettingsDto {

            val motionDetection = this.motionDetectionDto

            // Compute each new Boolean
            val newPet = motionEnabled.valueIfEnabled(motionDetection.pet)
            val newHuman = motionEnabled.valueIfEnabled(motionDetection.human)
            // When hdrTypeNone is true, packages is sent as null whatever motionEnabled is.
            val newPackages: Boolean? =
                if (hdrTypeNone) null else motionEnabled.valueIfEnabled(motionDetection.packages)
            val newOther = motionEnabled.valueIfEnabled(motionDetection.other)
            // Same rule as packages: vehicle is null whenever hdrTypeNone is true.
            val newVehicle: Boolean? =
                if (!hdrTypeNone) motionEnabled.valueIfEnabled(motionDetection.vehicle) else null

            // Return copy of the top-level DTO
            // with an updated sub-DTO for motionDetection
            return this.copy(
                motionDetectionDto = motionDetection.copy(
                    pet = newPet,
                    human = newHuman,
                    packages = newPackages,
                    other = newOther,
                    vehicle = newVehicle,
                    enabled = motionEnabled
                )
            )
        }

    }

}
