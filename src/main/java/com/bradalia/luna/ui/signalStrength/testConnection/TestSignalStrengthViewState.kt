/*
 * Holds what the signal strength test screen shows: the links being measured, the test's progress
 * and an optional product image URL. SignalStrength takes one of two shapes, each built from Link
 * values that pair a source with a PelneTroSignalState, while TestStatus moves among Loading,
 * Ready, Testing and a Failure that carries a SignalStrengthError.
 */
package com.bradalia.luna.ui.signalStrength.testConnection

import unnamed.PelneTroSignalState

data class TestSignalStrengthViewState(
    val signalStrength: SignalStrength,
    val status: TestStatus,
    val productImageUrl: String? = null
) {
    /**
     * Every link starts Hidden (not measured yet) unless a state is passed.
     */
    data class Link(val source: LinkSource, val state: PelneTroSignalState = PelneTroSignalState.Hidden) {
        enum class LinkSource {
            WIFI,
            BLE
        }
    }

    sealed interface SignalStrength {
        data class IntegratedWifi(
            val wifi: Link = Link(
                source = Link.LinkSource.WIFI,
            ),
        ) : SignalStrength
        /**
         * Two hops here: the router reaches the bridge over Wi-Fi and the bridge reaches the lock
         * over BLE, each link holding its own state.
         */
        data class StandaloneBridge(
            val routerToBridge: Link = Link(
                source = Link.LinkSource.WIFI,
            ),
            val bridgeToLock: Link = Link(
                source = Link.LinkSource.BLE,
            ),
        ) : SignalStrength
    }

    sealed class TestStatus {
        data class Failure(val error: SignalStrengthError): TestStatus()
        data object Loading : TestStatus()
        data object Ready : TestStatus()
        data object Testing : TestStatus()
    }

    enum class SignalStrengthError {
        FailedToFetchSignalStrength,
    }
}
