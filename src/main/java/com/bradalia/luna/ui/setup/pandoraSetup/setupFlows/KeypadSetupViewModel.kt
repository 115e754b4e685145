/*
 * Drives the keypad setup flow as a chain of step nodes that observers read through LiveData. On
 * creation it loads keypad capabilities for the provider's capabilities input and builds the chain
 * from them. Later calls from the screen copy data into the current step, advance, go back,
 * restart or publish the current node again. Loading and advancing run on the injected dispatcher,
 * which is why every step is published with postValue, and currentStep is the shared state each
 * action reads.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.setup.setupLock.SetupStepContainerImpl
import com.bradalia.luna.ui.setup.setupLock.StepNode
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.KeypadCapabilitiesRepository
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupCommandHandler

class KeypadSetupViewModel constructor(
    private val keypadCapabilitiesRepository: KeypadCapabilitiesRepository,
    private val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
    keypadSetupDataProvider: KeypadSetupDataProvider?
) : ViewModel(), SetupCommandHandler {
    /**
     * Holds the published step and is written only through postStep, so coroutines off the main
     * thread can update it.
     */
    private val stepLiveData = MutableLiveData<StepNode>()
    /**
     * Starts as an empty container, so actions called before capabilities load still have a node
     * to work on. It is replaced only in init, after a successful capabilities fetch.
     */
    private var currentStep: StepNode = SetupStepContainerImpl(ArrayList())
    /**
     * Set only in the OTA branch of continueButtonAction, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLock: Lock

    init {
        viewModelScope.launch(dispatcher) {
            keypadSetupDataProvider?.let { provider ->
                val keypadSerialNumber = provider.capabilitiesInput
                // A missing capabilities input stops loading without posting, so observers get no
                // step.
                if (keypadSerialNumber == null) {
                    logger.error("Keypad serial Number is Null")
                    return@launch
                }

                val result = keypadCapabilitiesRepository.getKeypadCapabilitiesAndUpdate(keypadSerialNumber)
                when (result) {
                    is Result.Success -> {
                        currentStep = KeypadStepBuilder.buildSteps(result.value, provider)
                        postStep(currentStep)
                    }
                    is Result.Failure -> {
                        // On failure only the message is logged, and currentStep stays the empty
                        // container.
                        logger.error(result.exception.message)
                    }
                }

            } ?: logger.error("Keypad serial Number is Null")
        }
    }

    fun continueSetup() {
        // Posts whatever handleBack returns without reassigning currentStep, so a later
        // refreshStep publishes the earlier node again.
        postStep(KeypadStepBuilder.handleBack(currentStep))
    }

    /**
     * A null provider skips copying data but still reaches the final post. An OTA step with a
     * blank lockId or an unloadable lock returns early and posts nothing.
     */
    fun continueButtonAction(keypadSetupDataProvider: KeypadSetupDataProvider?) {
        viewModelScope.launch(dispatcher) {
            keypadSetupDataProvider?.let { provider ->
                when (val current = currentStep.current) {
                    is KeypadSetupSteps.KeypadScanningStep -> {
                        current.applySetupData(provider)
                    }
                    is KeypadSetupSteps.ConnectToLockStep -> {
                        current.applySetupData(provider)
                    }
                    is KeypadSetupSteps.KeypadOTAStep -> {
                        current.applySetupData(provider)

                        val lockId = provider.lockId
                        if (lockId.isNullOrBlank()) {
                            logger.error("The lockId is null or blank, must set lockId")
                            return@launch
                        }
                        // A null lock from the repository ends the coroutine before the final
                        // post.
                        mLock = lockRepository.loadLockById(lockId) ?: return@launch
                        // Skip the fingerprint step unless both the lock and its keypad support fingerprints
                        if (AppFeaturesModel.isPandoraFingerprintEnabled()) {
                            if (mLock.supportsExternalFingerprintCredential() && mLock.hasKeypad() && mLock.keypadSupportsFingerprintCredential()) {
                                logger.debug("Perform next fingerprint scanner step")
                            } else {
                                logger.debug("Don't support fingerprint scanner, skip fingerprint scanner step")
                                // The node returned here is discarded, and the post at the end
                                // applies linkStepNode to the same currentStep again.
                                KeypadStepBuilder.linkStepNode(currentStep)
                            }
                        } else {
                            logger.debug("Don't support fingerprint scanner, skip fingerprint scanner step")
                            KeypadStepBuilder.linkStepNode(currentStep)
                        }
                    }
                    is KeypadSetupSteps.FingerPrintScannerStep -> {
                        (currentStep.current as KeypadSetupSteps.FingerPrintScannerStep)
                        current.applySetupData(provider)
                    }
                    is KeypadSetupSteps.EntryCodeSetupStep -> {
                        current.applySetupData(provider)
                    }
                    is KeypadSetupSteps.InstallInstructionsStep -> {
                        current.applySetupData(provider)
                    }
                    else -> {
                        logger.debug("Don't need to handle this current step.")
                    }
                }
            }

            postStep(KeypadStepBuilder.linkStepNode(currentStep))
        }
    }

    /**
     * Read-only view of stepLiveData for observers.
     */
    val stepLiveData2: LiveData<StepNode>
        get() = stepLiveData

    // -1 and 0 are the activity result codes for OK and cancelled
    fun onSetupResult(resultCode: Int, keypadSetupDataProvider: KeypadSetupDataProvider?) {
        // Any other result code is ignored.
        when (resultCode) {
            -1 -> continueButtonAction(keypadSetupDataProvider)
            0 -> continueSetup()
        }
    }

    /**
     * Publishes a container that holds only RestartSetup, and leaves currentStep unchanged.
     */
    fun restartSetup() {
        postStep(
            SetupStepContainerImpl(
                arrayListOf(KeypadSetupSteps.RestartSetup)
            )
        )
    }

    fun refreshStep() {
        postStep(currentStep)
    }

    private fun postStep(setupStep: StepNode) {
        // If several values are posted before the main thread runs, observers see only the last
        // one.
        stepLiveData.postValue(setupStep)
    }

    companion object {
        val logger: Logger4 = LoggerProvider.getLogger(KeypadSetupViewModel::class.java)
    }
}
