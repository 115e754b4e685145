/*
 * Fetches device resources from a repository on the injected dispatcher and hands the outcomes to
 * the UI as LiveData. On creation it loads resources for the ids given to the constructor and
 * turns the returned guide URLs and registration steps into the flags of an
 * InstallInstructionsModel. Each public fetch method starts its own coroutine in viewModelScope
 * and returns a new LiveData that gets at most one posted value when that coroutine finishes.
 * Values are set with postValue, so observers receive them on the main thread after the background
 * work ends.
 */
package com.bradalia.luna.model.deviceResourceModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.AugustUtils
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.NotificationKind

/**
 * All three ids may be null and are passed to the repository unchanged.
 */
class DeviceResourceViewModel(
    private val udId: String?,
    private val serialNumber: String?,
    private val hostHardwareId: String?,
    val deviceResourceRepository: DeviceResourceRepository,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    private val LOG: Logger4 = LoggerProvider.getLogger(DeviceResourceViewModel::class.java)
    /**
     * Set only when the init fetch succeeds, so it stays null until then and remains null after a
     * failure.
     */
    private var deviceResourceResponse : DeviceResourcesResponse? = null
    private val _installInstrModel = MutableLiveData<InstallInstructionsModel>()
    val installInstrModel: LiveData<InstallInstructionsModel> = _installInstrModel
    private val shouldShowDoorsenseInstallInstr = MutableLiveData<Boolean>()

    /**
     * Passes null for udId, serial number and host hardware id, so the init fetch runs with no
     * identifiers.
     */
    constructor(
        deviceResourceRepository: DeviceResourceRepository,
        lockRepository: LockRepository,
        dispatcher: CoroutineDispatcher,
    ) : this(
        null,
        null,
        null,
        deviceResourceRepository,
        lockRepository,
        dispatcher
    )

    /**
     * Declared after LOG and _installInstrModel, so both are already initialised when the fetch is
     * launched, since property initialisers and init blocks run in declaration order.
     */
    init {
        initDeviceResourcesResponse()
    }

    private fun initDeviceResourcesResponse() {
        viewModelScope.launch(dispatcher) {
            val result = deviceResourceRepository.getDeviceResourcesCoroutine(
                universalDeviceId = udId,
                serialNumber = serialNumber,
                hostHardwareId = hostHardwareId,
                withRegistrationSteps = true,
            )

            if (result is Result.Success) {
                deviceResourceResponse = result.value
                val webUrls = result.value.webUrlsModel
                val lockInstruction = webUrls?.lockInstallationGuideUrl
                // Uses isNullOrBlank, so a whitespace-only URL such as " " counts as missing here,
                // while the isNullOrEmpty checks below treat " " as present.
                val doorSenseAvailable = !webUrls?.doorSenseInstallationGuideUrl.isNullOrBlank()
                val hostLockInstruction = webUrls?.hostLockInstallationGuideUrl
                val dpsInstructionTilt = webUrls?.dpsInstallationGuideUrlTilt
                val dpsInstructionMagnet = webUrls?.dpsInstallationGuideUrlMagnet
                var moduleInstallation =
                    !(webUrls?.lockModuleInstallationGuideUrl.isNullOrEmpty())
                var moduleRegistration =
                    !(webUrls?.lockModuleRegistrationGuideUrl.isNullOrEmpty())
                // True when any one of the four URLs is non-empty, for example when only the tilt
                // URL is set.
                val showSensorOfferingView =
                    !lockInstruction.isNullOrEmpty() || !hostLockInstruction.isNullOrEmpty() || !dpsInstructionTilt.isNullOrEmpty() || !dpsInstructionMagnet.isNullOrEmpty()
                // Needs both the legacy-flow flag and at least one registration step; null steps
                // give null == true, which is false.
                val shouldShowRegistrationFlow =
                    AugustUtils.isLegacyFlowEnabled() && result.value.registrationSteps?.isNotEmpty() == true
                _installInstrModel.postValue(
                    InstallInstructionsModel(
                        showSensorRelatedData = showSensorOfferingView,
                        showDoorSenseRelatedData = doorSenseAvailable,
                        showModuleInstallation = moduleInstallation,
                        showModuleRegistration = moduleRegistration,
                        showModuleRegistrationOfferingView = shouldShowRegistrationFlow
                    )
                )
            }

            // Defaults to showing sensor, DoorSense and module installation data while hiding both
            // registration views.
            if (result is Result.Failure) {
                val e = result.error
                // Fall back to a default set of install instructions when resources can't be fetched
                _installInstrModel.postValue(
                    InstallInstructionsModel(
                        showSensorRelatedData = true,
                        showDoorSenseRelatedData = true,
                        showModuleInstallation = true,
                        showModuleRegistration = false,
                        showModuleRegistrationOfferingView = false,
                    )
                )
                LOG.error("Error Fetching the Device Resource due to $e")
            }
        }
    }

    /**
     * Posts only the first registration step, or a Failure when the fetch fails or returns no
     * steps; the positional true asks for registration steps.
     */
    fun getModuleRegistrationResource(
        udid: String?,
        serialNumber: String?,
        hostHardwareId: String?,
    ): LiveData<OperationResult<ModuleRegisterInstructionsInfo>> {
        val responseLiveData = MutableLiveData<OperationResult<ModuleRegisterInstructionsInfo>>()
        viewModelScope.launch(dispatcher) {
            when (val result = deviceResourceRepository.getDeviceResourcesCoroutine(udid, serialNumber, hostHardwareId, true)) {
                is Result.Success -> {
                    // The null-safe check makes a null list count as empty, so index 0 below
                    // always exists.
                    if (result.value.registrationSteps?.isNotEmpty() == true) {
                        responseLiveData.postValue(
                            OperationResult.Success(
                                NotificationKind.EVENT,
                                result.value.registrationSteps[0],
                                null
                            )
                        )
                    } else {
                        responseLiveData.postValue(OperationResult.Failure(ViewModelException(NotificationKind.EVENT, Error("get device resource empty or null"))))
                    }
                }
                is Result.Failure -> {
                    responseLiveData.postValue(OperationResult.Failure(ViewModelException(NotificationKind.EVENT, result.error)))
                }
            }
        }
        return responseLiveData
    }

    /**
     * loadLockById runs on the caller's thread, not on the dispatcher. A found lock is looked up
     * by its serial with a null udid; otherwise the returned LiveData already holds a Failure of
     * kind INITIALIZATION.
     */
    fun getResourceByLockId(lockId: String): LiveData<OperationResult<DeviceResourcesResponse>> {
        val lock = lockRepository.loadLockById(lockId)
        if (lock != null) {
            return getResourceByUDIDorSerialNumber(null, lock.serial)
        }
        return MutableLiveData<OperationResult<DeviceResourcesResponse>>(
            OperationResult.Failure(ViewModelException(NotificationKind.INITIALIZATION, IllegalAccessException("Cannot load resource")))
        )
    }

    /**
     * The device's public name from its resources, looked up by serial number. Nothing is posted
     * when the resources can't be fetched or carry no name.
     */
    fun getDeviceName(serialNumber: String): LiveData<String> {
        val nameLiveData = MutableLiveData<String>()
        viewModelScope.launch(dispatcher) {
            // Registration steps are not requested here because only the public name is used; a
            // failed fetch or a null name leaves the LiveData empty.
            val result = deviceResourceRepository.getDeviceResourcesCoroutine(null, serialNumber, null, false)
            if (result is Result.Success) {
                result.value.publicName?.let { nameLiveData.postValue(it) }
            }
        }
        return nameLiveData
    }

    /**
     * Looks up by serial alone, with null udid and null host hardware id.
     */
    fun getResourceBySerial(serialNumber: String): LiveData<OperationResult<DeviceResourcesResponse>> {
        return getResourceByUDIDorSerialNumberorHHID(null, serialNumber, null)
    }

    /**
     * Passes null as host hardware id, so only the udid and serial number reach the repository.
     */
    fun getResourceByUDIDorSerialNumber(udid: String?, serialNumber: String?): LiveData<OperationResult<DeviceResourcesResponse>> {
        return getResourceByUDIDorSerialNumberorHHID(udid, serialNumber, null)
    }

    /**
     * Always requests registration steps. Success wraps the whole response with kind EVENT;
     * failure posts the error with kind EVENT and also logs it.
     */
    fun getResourceByUDIDorSerialNumberorHHID(udid: String?, serialNumber: String?, hostHardwareId: String?, ): LiveData<OperationResult<DeviceResourcesResponse>> {
        val responseLiveData = MutableLiveData<OperationResult<DeviceResourcesResponse>>()
        viewModelScope.launch(dispatcher) {
            when (val result =
                deviceResourceRepository.getDeviceResourcesCoroutine(udid, serialNumber, hostHardwareId, true)) {
                is Result.Success -> {
                    responseLiveData.postValue(
                        OperationResult.Success(
                            NotificationKind.EVENT,
                            result.value,
                            null
                        )
                    )
                }
                is Result.Failure -> {
                    responseLiveData.postValue(OperationResult.Failure(ViewModelException(NotificationKind.EVENT,
                        result.error)))
                    LOG.error("Error Fetching the Device Resource due to ${result.error}")
                }
            }
        }
        return responseLiveData
    }

    /**
     * Uses a separate repository call and returns its Result as it is rather than wrapping it in
     * an OperationResult. Any exception thrown by that call is caught and posted as
     * Result.Failure, so observers always receive exactly one value.
     */
    fun getResourceWithCalibrationSteps(serialNumber: String): LiveData<Result<DeviceResourcesResponse>> {
        val responseLiveData = MutableLiveData<Result<DeviceResourcesResponse>>()
        viewModelScope.launch(dispatcher) {
            try {
                val result = deviceResourceRepository.getDeviceResourcesForSerial(serialNumber)
                responseLiveData.postValue(result)
            } catch (e: Exception) {
                responseLiveData.postValue(Result.Failure(e))
            }
        }
        return responseLiveData
    }
}
