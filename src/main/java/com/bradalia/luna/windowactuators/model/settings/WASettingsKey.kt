/*
 * Holds one compile-time key string, inlined wherever DEVICE_LOCATION_KEY is read.
 */
package com.bradalia.luna.windowactuators.model.settings

object WASettingsKey {
    const val DEVICE_LOCATION_KEY: String = "device_location"
}
