/*
 * Runs a bridge setup wizard as a step machine and loads the artwork and texts its screens show.
 * The UI reports each finished BridgeSetupStep to onStepCompleted, which picks the next step from
 * the step's kind, its recorded action or error, and the setup type, then sets it on stepLiveData
 * wrapped as a success event. At construction a coroutine on the injected dispatcher fetches
 * device resources, choosing the lookup by setup type, and posts one ImageResource: remote
 * content, a VenusResource, or bundled ids on failure. Step changes assign value, so they must run
 * on the main thread, while the background load uses postValue.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import android.app.Application
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeErrorType
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory.newEventSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BridgeCapabilitiesRepository
import unnamed.ConsentResult
import unnamed.DeviceResourceRepository
import unnamed.ErrorRecoveryAction
import unnamed.LinkAction
import unnamed.Logger4
import unnamed.LoggerProvider

class BridgeSetupActivityViewModel(
    application: Application,
    val bridgeSetupType: BridgeSetupType,
    val deviceResourceRepository: DeviceResourceRepository,
    private val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository,
    private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(application) {
    companion object {
        /**
         * Named after the class's simple name; the only log call in this class is on the
         * resource-load failure path.
         */
        val LOGGER: Logger4 = LoggerProvider.getLogger(BridgeSetupActivityViewModel::class.simpleName)
    }

    /**
     * Starts as an initialization progress at 0f, so observers get a progress state before any
     * step event is set.
     */
    private var stepLiveData: MutableLiveData<OperationResult<BridgeSetupStep>>
    private val imageLiveData: MutableLiveData<OperationResult<ImageResource>>

    /**
     * Set to true only on the existing-bridge branch of the background load, and read later in
     * that same coroutine, so for SetupNewBridge it stays false and picks the VenusResource or the
     * non-Coronado local ids.
     */
    private var resourceLoading = false
    private val resourceLoadingLiveData = MutableLiveData(false)

    /**
     * imageLiveData must be assigned before loadImageResource runs, because the launched coroutine
     * posts to it.
     */
    init {
        stepLiveData = MutableLiveData(OperationResult.Progress.ProgressFactory.newInitializationProgressPercentage(0f))
        imageLiveData = MutableLiveData()

        loadImageResource()
    }

    /**
     * Receives exactly one posted ImageResource per view model, from loadImageResource.
     */
    fun observeImageResource(): LiveData<OperationResult<ImageResource>> {
        return imageLiveData
    }

    @UiThread
    fun observeResourceLoading(): LiveData<Boolean> {
        // Follows resourceLoading; changes made by the background load are posted to it.
        return resourceLoadingLiveData
    }

    fun observeSetupStep(): LiveData<OperationResult<BridgeSetupStep>> {
        return stepLiveData
    }

    /**
     * The error step is built with a null recovery action; the error screen fills one in and
     * returns the step through onStepCompleted, which then reaches handleErrorState.
     */
    private fun postErrorState(bridgeSetupType: BridgeSetupType, bridgeErrorType: BridgeErrorType) {
        stepLiveData.value = newEventSuccess(
            BridgeSetupStep.ErrorState(bridgeSetupType, bridgeErrorType, null)
        )
    }

    private fun handleErrorState(state: BridgeSetupStep.ErrorState) {
        // A null action means the user has not chosen yet, so the current step is left unchanged.
        val errorRecoveryAction = state.action ?: return
        when(errorRecoveryAction) {
            // RETRY restarts at the permission check, using the setup type carried by the error
            // state.
            ErrorRecoveryAction.RETRY -> requestPermissionCheck(state.bridgeSetupType)
            ErrorRecoveryAction.QUIT -> stepLiveData.value = newEventSuccess(BridgeSetupStep.Canceled)
            ErrorRecoveryAction.GET_HELP -> Unit // no bridge error screen sends it
            ErrorRecoveryAction.NO_DEVICE_CORONADO_GET_HELP -> stepLiveData.value = newEventSuccess(
                BridgeSetupStep.NoDeviceCoronadoGetHelp(state.bridgeSetupType))
        }
    }

    /**
     * Emits nothing while the action is null, and also for OPEN_LINK when the step has no url.
     */
    private fun handleInstallInstruction(step: BridgeSetupStep.BridgeSetupInstallInstruction) {
        val action = step.action?: return
        when(action) {
            LinkAction.OPEN_LINK -> step.url?.let { stepLiveData.value = newEventSuccess(BridgeSetupStep.OpenLink(it)) }
            LinkAction.NEXT_STEP -> {
                // The provision step takes the view model's own bridgeSetupType, not the one on
                // the finished step.
                stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeSetupProvision(bridgeSetupType))
            }
        }
    }

    /**
     * A null consent result leaves the step in place; APPROVED branches on setup type and QUIT
     * ends the flow as Canceled.
     */
    private fun handleCheckPermission(step: BridgeSetupStep.CheckPermission) {
        val action = step.action ?: return
        when(action) {
            ConsentResult.APPROVED -> {
                handlePermissionResult(step)
            }
            ConsentResult.QUIT -> stepLiveData.value = newEventSuccess(BridgeSetupStep.Canceled)
        }
    }

    /**
     * Branches on the finished step's setup type, but the new Intro or Register step is built with
     * the view model's bridgeSetupType.
     */
    private fun handlePermissionResult(step: BridgeSetupStep.CheckPermission) {
        when(step.bridgeSetupType) {
            is BridgeSetupType.SetupNewBridge -> {
                stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeSetupIntro(bridgeSetupType))
                return
            }
            is BridgeSetupType.SetupExistBridge -> {
                stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeSetupRegister(bridgeSetupType, null))
                return
            }
        }
    }

    /**
     * The serial number wins whenever it is not blank; the universal device id is tried only after
     * that, so a blank serial with id "X" looks up by "X". With both blank no request is made and
     * the Failure sends loadImageResource to the local fallback.
     */
    private suspend fun loadNewBridgeResources(setupNewBridge: BridgeSetupType.SetupNewBridge): Result<DeviceResourcesResponse> {
        return if (!setupNewBridge.serialNumber.isNullOrBlank()) {
            deviceResourceRepository.getDeviceResourcesCoroutine(
                universalDeviceId = null,
                serialNumber = setupNewBridge.serialNumber,
                hostHardwareId = null,
                withRegistrationSteps = true)
        } else if (!setupNewBridge.universalDeviceID.isNullOrBlank()) {
            deviceResourceRepository.getDeviceResourcesCoroutine(
                universalDeviceId = setupNewBridge.universalDeviceID,
                serialNumber = null,
                hostHardwareId = null,
                withRegistrationSteps = true)
        } else {
            Result.Failure(Error("serial number or universal device id is null"))
        }
    }

    private fun loadImageResource() {
        viewModelScope.launch(dispatcher) {
            // Chooses the lookup by setup type: new bridges go through loadNewBridgeResources with
            // registration steps requested, existing bridges look up by serial number only.
            val result = when(val type = bridgeSetupType) {
                is BridgeSetupType.SetupNewBridge -> {
                    // Evaluated without using the result
                    type.serialNumber.isNullOrEmpty() && type.universalDeviceID.isNullOrEmpty()

                    loadNewBridgeResources(type)
                }
                is BridgeSetupType.SetupExistBridge -> {
                    // The flag is set before the request and published with postValue, since this
                    // code runs on the injected dispatcher, not the main thread.
                    resourceLoading = true
                    resourceLoadingLiveData.postValue(true)
                    // Lookup by serial number only, with withRegistrationSteps left at its
                    // default.
                    deviceResourceRepository.getDeviceResourcesCoroutine(
                        universalDeviceId = null,
                        serialNumber = type.serialNumber,
                        hostHardwareId = null)
                }
            }

            when(result) {
                is Result.Success -> {
                    // The first registration step's description becomes the install text and the
                    // second becomes the get-help text; later entries are ignored. A one-entry
                    // list gives install text and a null get-help text, and a null or empty list
                    // leaves both null.
                    val instructions = result.value.registrationSteps
                    var installInstructionsContent: String? = null
                    var coronadoPairInstructionContent: String? = null
                    if (!instructions.isNullOrEmpty()) {
                        installInstructionsContent = instructions[0].contents?.description
                        if (instructions.size > 1) {
                            coronadoPairInstructionContent = instructions[1].contents?.description
                        }
                    }
                    // Only the existing-bridge path builds a RemoteResource; instructionUrl is
                    // always null here, and exitMaterialDialogContent and isCoronado take their
                    // defaults.
                    if (resourceLoading) {
                        imageLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(ImageResource.RemoteResource(
                            backgroundImage = result.value.backgroundImage,
                            productImage = result.value.mainImageUrls.productImage,
                            instructionUrl = null,
                            installInstructionContent = installInstructionsContent,
                            getHelpContent = coronadoPairInstructionContent
                        )))
                    } else {
                        // On the new-bridge path none of the fetched fields are passed on; the
                        // resource carries only its default isCoronado of false.
                        imageLiveData.postValue(newEventSuccess(ImageResource.VenusResource()))
                    }
                }
                is Result.Failure -> {
                    // Fall back to bundled resources
                    LOGGER.log("default image resource")

                    // The literals are resource ids for the annotated LocalResource fields;
                    // resourceLoading selects which of two ids is used for the continue and
                    // exit-dialog texts and sets isCoronado.
                    imageLiveData.postValue(newEventSuccess(ImageResource.LocalResource(
                        backgroundImage = 2131230868,
                        installInstructionContent = 2132018023,
                        bridgeSetupInstructionsContinue = if (resourceLoading) 2132017527 else 2132018016,
                        exitMaterialDialogContent = if (resourceLoading) 2132021745 else 2132021744,
                        isCoronado = resourceLoading
                    )))
                }
            }
        }
    }

    /**
     * The new check step starts with a null consent result, so handleCheckPermission does nothing
     * until the screen records one.
     */
    private fun requestPermissionCheck(bridgeSetupType: BridgeSetupType) {
        stepLiveData.value = newEventSuccess(BridgeSetupStep.CheckPermission(bridgeSetupType, null, true))
    }

    /**
     * Each branch sets at most one new step and returns. The return inside each let is a non-local
     * return from this method, so an error step is the only transition. An unconfirmed
     * CancellationRequested, and any kind matched by else, set nothing and leave the current step
     * in place.
     */
    fun onStepCompleted(currentStep: BridgeSetupStep) {
        when(currentStep) {
            is BridgeSetupStep.CheckPermission -> {
                handleCheckPermission(currentStep)
                return
            }
            is BridgeSetupStep.BridgeSetupIntro -> {
                stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeSetupInstallInstruction(
                    currentStep.bridgeSetupType, null, null
                ))
                return
            }
            is BridgeSetupStep.BridgeSetupInstallInstruction -> {
                handleInstallInstruction(currentStep)
                return
            }
            is BridgeSetupStep.Cancel -> {
                // A cancel first asks for confirmation; the request starts unconfirmed and moves
                // on to Canceled only once it comes back confirmed.
                stepLiveData.value = newEventSuccess(BridgeSetupStep.CancellationRequested(currentStep, false))
                return
            }

            is BridgeSetupStep.CancellationRequested -> {
                if (currentStep.isConfirmed) {
                    stepLiveData.value = newEventSuccess(BridgeSetupStep.Canceled)
                    return
                }
            }
            is BridgeSetupStep.BridgeSetupProvision -> {
                stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeSetupScanDevices(
                    currentStep.bridgeSetupType, null
                ))
                return
            }
            is BridgeSetupStep.BridgeSetupScanDevices -> {
                // The error state is built with the view model's bridgeSetupType, not the one on
                // the scanned step.
                currentStep.errorType?.let {
                    postErrorState(bridgeSetupType, it)
                    return
                }
                // This local shadows the constructor property; a null or empty lockId sends the
                // user to choose a lock, otherwise the flow finishes.
                val bridgeSetupType = currentStep.bridgeSetupType
                if(bridgeSetupType.lockId.isNullOrEmpty()) {
                    stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeSetupChooseLock(
                        currentStep.bridgeSetupType, null
                    ))
                } else {
                    stepLiveData.value = newEventSuccess(BridgeSetupStep.Finish(
                        bridgeSetupType = currentStep.bridgeSetupType
                    ))
                }
                return
            }
            is BridgeSetupStep.BridgeSetupChooseLock -> {
                currentStep.errorType?.let {
                    postErrorState(bridgeSetupType, it)
                    return
                }
                stepLiveData.value = newEventSuccess(BridgeSetupStep.Finish(currentStep.bridgeSetupType))
                return
            }
            is BridgeSetupStep.BridgeSetupRegister -> {
                currentStep.errorType?.let {
                    postErrorState(bridgeSetupType, it)
                    return
                }
                // A registered new bridge finishes at once, while an existing bridge goes on to
                // the Bluetooth test signal step.
                when(val type = currentStep.bridgeSetupType) {
                    is BridgeSetupType.SetupNewBridge -> {
                        stepLiveData.value = newEventSuccess(BridgeSetupStep.Finish(
                            bridgeSetupType = currentStep.bridgeSetupType
                        ))
                        return
                    }
                    is BridgeSetupType.SetupExistBridge -> {
                        stepLiveData.value = newEventSuccess(BridgeSetupStep.BridgeBluetoothTestSignal(
                            bridgeSetupType = type
                        ))
                        return
                    }
                }
            }
            is BridgeSetupStep.ErrorState -> {
                handleErrorState(currentStep)
            }
            else -> null
        }
    }

    /**
     * Three forms of screen content sent through imageLiveData: bundled resource ids, fetched
     * strings, or a flag alone.
     */
    sealed class ImageResource {
        data class LocalResource(
            @DrawableRes
            val backgroundImage: Int,

            @StringRes
            val installInstructionContent: Int,

            @StringRes
            val bridgeSetupInstructionsContinue: Int,

            @StringRes
            val exitMaterialDialogContent: Int,

            val isCoronado: Boolean
        ): ImageResource()

        /**
         * exitMaterialDialogContent defaults to the same id the local fallback uses when
         * resourceLoading is true, and isCoronado defaults to true, so remote content is treated
         * as the Coronado case.
         */
        data class RemoteResource(
            val backgroundImage: String,

            val productImage: String,

            val instructionUrl: String?,

            val installInstructionContent: String?,

            val getHelpContent: String?,

            @StringRes
            val exitMaterialDialogContent: Int = 2132021745,

            val isCoronado: Boolean = true
        ): ImageResource()

        /**
         * Carries only the flag, false by default, so screens receiving it get no fetched images
         * or texts from this view model.
         */
        data class VenusResource(val isCoronado: Boolean = false): ImageResource()
    }
}
