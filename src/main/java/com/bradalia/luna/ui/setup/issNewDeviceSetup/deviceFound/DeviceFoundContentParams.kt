/*
 * Decides how the device-found screen presents a device: by default it allows both the complex
 * introduction and the pre-setup warning, and shows the serial number at the bottom. forDevice
 * starts from the shared default instance and overrides fields only for GLENCOE, so every other
 * device type gets the default unchanged.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound

import unnamed.AppFeatureRepository
import unnamed.FeatureFlags
import unnamed.DeviceType

internal data class DeviceFoundContentParams(
    val allowComplexIntroduction: Boolean = true,
    val allowPreSetupWarning: Boolean = true,
    val serialNumberPosition: SerialNumberPosition = SerialNumberPosition.Bottom,
) {
    enum class SerialNumberPosition {
        Top,
        Bottom,
    }

    companion object {

        fun forDevice(
            deviceType: DeviceType,
            appFeatures: AppFeatureRepository,
        ): DeviceFoundContentParams {
            return when (deviceType) {
                DeviceType.GLENCOE -> {
                    // With the Matter setup flag on, GLENCOE drops both the introduction and the
                    // warning; with it off, GLENCOE keeps them and only moves the serial number to
                    // the top.
                    if (appFeatures[FeatureFlags.enableGlencoeMatterSetup]) {
                        default.copy(
                            allowComplexIntroduction = false,
                            allowPreSetupWarning = false,
                            serialNumberPosition = SerialNumberPosition.Top,
                        )
                    } else {
                        default.copy(
                            serialNumberPosition = SerialNumberPosition.Top,
                        )
                    }
                }

                else -> default
            }
        }

        val default: DeviceFoundContentParams = DeviceFoundContentParams()
    }
}
