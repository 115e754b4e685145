/*
 * Builds the navigation route for a signal strength error by filling the errorType placeholder of
 * the error/{errorType} template with the error's name.
 */
package com.bradalia.luna.ui.signalStrength.testConnection

import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewState.SignalStrengthError
import unnamed.replaceStringPlaceholder

object ErrorRouteProvider {
    fun errorRoute(errorType: SignalStrengthError): String {
        return "error/{errorType}".replaceStringPlaceholder(
            "errorType",
            errorType.name,
        )
    }
}
