/*
 * True only when a SupportedModules capability lists at least one module.
 */
package com.tallevo.device.core.model

import unnamed.CapabilitySet

val CapabilitySet.isSeries400Lock: Boolean
    get() =
        findCapability(Capability.SupportedModules::class.java)?.modules?.isNotEmpty() ?: false
