package com.tallevo.device.communication.model

import unnamed.wf9

/**
 * The receiver is never read; every call builds the same eight-status set.
 */
fun wf9<ErrorStatus>.retryableErrorStatuses(): Set<ErrorStatus> =
  setOf(
    ErrorStatus.BridgeInUse,
    ErrorStatus.BridgeOffline,
    ErrorStatus.Busy,
    ErrorStatus.Disconnected,
    ErrorStatus.LockCommandTimeout,
    ErrorStatus.Unknown,
    ErrorStatus.UnknownMechanicalPosition,
    ErrorStatus.WrongKey
  )
