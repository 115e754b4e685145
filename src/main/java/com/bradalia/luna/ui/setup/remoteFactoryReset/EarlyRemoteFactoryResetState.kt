package com.bradalia.luna.ui.setup.remoteFactoryReset

/**
 * State of the early remote factory reset screen: the status of the lock's reset request.
 */
data class EarlyRemoteFactoryResetState(
    val status: RemoteFactoryResetStatus = RemoteFactoryResetStatus.Loading(isVerifying = false)
)

sealed class RemoteFactoryResetStatus {
    /** isVerifying is true while a reset request is being created after the serial-number scan. */
    data class Loading(val isVerifying: Boolean) : RemoteFactoryResetStatus()

    /** The lock can be reset once its owner is found by the scan. */
    data object ReadyToReset : RemoteFactoryResetStatus()

    data class ResetPending(val updatedAt: String) : RemoteFactoryResetStatus()

    data object Denied : RemoteFactoryResetStatus()

    data object Approved : RemoteFactoryResetStatus()

    /** The status could not be read. */
    data object Unknown : RemoteFactoryResetStatus()
}
