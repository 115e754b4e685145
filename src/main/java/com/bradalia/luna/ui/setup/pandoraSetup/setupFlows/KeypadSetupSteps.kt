package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import com.bradalia.luna.ui.setup.setupLock.SetupSteps

/**
 * The steps of the keypad setup flow, in the order KeypadStepBuilder puts them, plus the two
 * actions that leave the flow (back on the first step, restart).
 */
sealed class KeypadSetupSteps : SetupSteps {

    /** A step whose screen reads and returns the keypad setup data. */
    abstract class DataStep(provider: KeypadSetupDataProvider) : KeypadSetupSteps(), KeypadStepValue {
        override var value: KeypadSetupDataProvider = provider

        val provider: KeypadSetupDataProvider
            get() = value

        /** Keeps the data that the step's screen returned. */
        fun applySetupData(provider: KeypadSetupDataProvider) {
            value = provider
        }
    }

    data object LocationPermissionsStep : KeypadSetupSteps()

    class KeypadScanningStep(provider: KeypadSetupDataProvider) : DataStep(provider)

    class ConnectToLockStep(provider: KeypadSetupDataProvider) : DataStep(provider)

    class KeypadOTAStep(provider: KeypadSetupDataProvider) : DataStep(provider)

    class FingerPrintScannerStep(provider: KeypadSetupDataProvider) : DataStep(provider)

    class EntryCodeSetupStep(provider: KeypadSetupDataProvider) : DataStep(provider)

    class InstallInstructionsStep(provider: KeypadSetupDataProvider) : DataStep(provider)

    class KeypadSetupCompleted(provider: KeypadSetupDataProvider) : DataStep(provider)

    data object InitialStepBackButtonAction : KeypadSetupSteps()

    data object RestartSetup : KeypadSetupSteps()
}
