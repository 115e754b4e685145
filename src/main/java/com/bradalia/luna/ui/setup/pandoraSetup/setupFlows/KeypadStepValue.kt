package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

/**
 * A keypad setup step that carries the setup data; moving on hands it to the next such step.
 */
interface KeypadStepValue {
    var value: KeypadSetupDataProvider
}
