/*
 * Four Wi-Fi setup failures declared as classes, not objects, so each instance captures its own
 * stack trace.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class SetupWifiException : Throwable() {
    class PairingModeError : SetupWifiException()

    class ConnectHubError : SetupWifiException()

    class ConnectNetworkNameError : SetupWifiException()

    class Connect5GBWifiNotSupportedError : SetupWifiException()
}
