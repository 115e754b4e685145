/*
 * Holds a logger and the routes a device setup flow can land on: two entry routes (barcode scanner
 * and manual entry) and error outcomes for serial number validation, network, deactivated devices
 * and wrong device type.
 */
package com.bradalia.luna.ui.setup.reskin

import unnamed.Logger4
import unnamed.LoggerProvider

object ActivityRedirectRoutes {
    val logger: Logger4 = LoggerProvider.getLogger(ActivityRedirectRoutes::class.java)

    /**
     * SerialNumberValidator.resolveEventType compares these names as strings, so renaming the two
     * entry routes changes which analytics event gets reported.
     */
    enum class RedirectRoute {
        BARCODE_SCANNER_ROUTE,
        MANUAL_ENTRY_ROUTE,
        ERROR_VALIDATING_SERIAL_NUMBER_REGISTERED_TO_CURRENT_USER,
        ERROR_VALIDATING_SERIAL_NUMBER_REGISTERED_TO_OTHER_USER_LOCK,
        ERROR_VALIDATING_SERIAL_NUMBER_REGISTERED_TO_OTHER_USER_LOCK_WITH_RESET,
        ERROR_VALIDATING_SERIAL_NUMBER_REGISTERED_TO_OTHER_USER_NON_LOCK,
        ERROR_VALIDATING_SERIAL_NUMBER_GENERIC,
        ERROR_NO_NETWORK,
        ERROR_DEACTIVATED_DEVICE,
        ERROR_WRONG_DEVICE_TYPE,
    }
}
