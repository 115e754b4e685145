/*
 * Holds a shared string key constant that the compiler inlines wherever it is referenced.
 */
package com.bradalia.luna.windowactuators.model.setup

object WASetupKeys {
    const val DEVICE_LOCATION_KEY = "device_location"
}
