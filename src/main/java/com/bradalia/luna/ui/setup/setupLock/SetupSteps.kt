package com.bradalia.luna.ui.setup.setupLock

/**
 * One step of a device setup flow; a flow defines its steps as subtypes.
 */
interface SetupSteps
