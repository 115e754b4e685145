/*
 * Declares an extension on the ErrorStatus class object that returns a fixed set of eight
 * ErrorStatus values, and its receiver is never read.
 */
package com.tallevo.device.communication.model

import kotlin.reflect.KClass

fun KClass<ErrorStatus>.retryableErrorStatuses(): Set<ErrorStatus> =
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
