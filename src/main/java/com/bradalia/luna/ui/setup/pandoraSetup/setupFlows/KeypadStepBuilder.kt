/*
 * Builds and steps through the keypad setup flow, a chain of SetupSteps held in a
 * SetupStepContainerImpl. buildSteps fills a list with eight steps in a fixed order. linkStepNode
 * moves forward by carrying a KeypadStepValue to the next step and committing. handleBack either
 * pops a step or, on the first step, returns a new container holding only the back-button action.
 * Both navigation methods cast to SetupStepContainerImpl, so any other StepNode throws
 * ClassCastException.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import com.bradalia.luna.ui.setup.setupLock.SetupStepContainerImpl
import com.bradalia.luna.ui.setup.setupLock.SetupSteps
import com.bradalia.luna.ui.setup.setupLock.StepNode
import unnamed.KeypadCapabilitiesEntity

object KeypadStepBuilder {

    /**
     * Each add helper appends one step to the end of the receiver list, so the order of calls
     * fixes the order of the flow; every helper except the location-permission one binds the
     * shared kpData provider into its step.
     */
    fun MutableList<SetupSteps>.addKeypadScanningStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.KeypadScanningStep(kpData)) }

    fun MutableList<SetupSteps>.addLocationPermissionsStep() { this.add(KeypadSetupSteps.LocationPermissionsStep) }

    fun MutableList<SetupSteps>.addConnectToLockStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.ConnectToLockStep(kpData)) }

    fun MutableList<SetupSteps>.addInstallInstructionsStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.InstallInstructionsStep(kpData)) }

    fun MutableList<SetupSteps>.addEntryCodeSetupStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.EntryCodeSetupStep(kpData)) }

    fun MutableList<SetupSteps>.addFingerPrintScannerStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.FingerPrintScannerStep(kpData)) }

    fun MutableList<SetupSteps>.addKeypadSetupCompletedStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.KeypadSetupCompleted(kpData)) }

    fun MutableList<SetupSteps>.addKeypadOtaStep(kpData: KeypadSetupDataProvider) { this.add(KeypadSetupSteps.KeypadOTAStep(kpData)) }

    fun handleBack(stepNode: StepNode): StepNode {
        val currentNode = stepNode as SetupStepContainerImpl

        // Back on the very first step: hand a back-button action to the caller instead of popping
        if (currentNode.index == 0 && currentNode.previous == null) {
            return SetupStepContainerImpl(
                mutableListOf(
                    KeypadSetupSteps.InitialStepBackButtonAction,
                ),
                null,
            )
        } else {
            // At any other position the existing node pops its current step and is returned, so
            // the caller keeps the same container reference.
            currentNode.popStep()
        }
        return stepNode
    }

    fun linkStepNode(stepNode: StepNode): StepNode {
        val currentStep = stepNode.current
        val nextStep = stepNode.next
        // Carry the current step's value over to the next step
        if (currentStep is KeypadStepValue && nextStep is KeypadStepValue) {
            nextStep.value = currentStep.value
        }
        (stepNode as SetupStepContainerImpl).commit()
        return stepNode
    }

    fun buildSteps(
        capabilities: KeypadCapabilitiesEntity?,
        kpData: KeypadSetupDataProvider,
    ): StepNode =
        mutableListOf<SetupSteps>().let { steps ->
            SetupStepContainerImpl(steps).apply {
                // Resulting order: location permission, scan, connect to lock, KeypadOTAStep,
                // fingerprint, entry code, install instructions, completion; the steps are added
                // to the list after the container has been built from it.
                steps.addLocationPermissionsStep()
                steps.addKeypadScanningStep(kpData)
                steps.addConnectToLockStep(kpData)
                steps.addKeypadOtaStep(kpData)
                steps.addFingerPrintScannerStep(kpData)
                steps.addEntryCodeSetupStep(kpData)
                steps.addInstallInstructionsStep(kpData)
                steps.addKeypadSetupCompletedStep(kpData)
            }
        }
}
