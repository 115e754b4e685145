/*
 * Supplies a single fixed set that holds the Key of each of twenty-two LockParameter subtypes. It
 * is reached through an extension on the LockParameter.ParameterKey class object, and that
 * receiver is only a scope for the call.
 */
package com.tallevo.device.communication.model

import kotlin.reflect.KClass

/**
 * setOf builds a new set on each call, so a LockParameter subtype whose Key is not listed here is
 * simply absent from it. The out projection lets keys of different parameter types share one set.
 */
fun KClass<LockParameter.ParameterKey<*>>.lockParameterKeys(): Set<LockParameter.ParameterKey<out LockParameter>> =
  setOf(
    LockParameter.AutoLockSettings.Key,
    LockParameter.BleInactivityTimeout.Key,
    LockParameter.ClockwiseExtentAngle.Key,
    LockParameter.ClockwiseStallAngle.Key,
    LockParameter.CounterclockwiseExtentAngle.Key,
    LockParameter.CounterclockwiseStallAngle.Key,
    LockParameter.DoorPositionSensor.Key,
    LockParameter.HomeKitAdvertising.Key,
    LockParameter.HomeKitPairingState.Key,
    LockParameter.KeyBacklightEnabled.Key,
    LockParameter.KeyOneTouchLockEnabled.Key,
    LockParameter.KeyUnlockEnabled.Key,
    LockParameter.LatchPullTime.Key,
    LockParameter.LatchSupport.Key,
    LockParameter.LockedAngle.Key,
    LockParameter.Orientation.Key,
    LockParameter.ShabbatModeEnabled.Key,
    LockParameter.SoundEnabled.Key,
    LockParameter.UnlatchedAngle.Key,
    LockParameter.UnlockedAngle.Key,
    LockParameter.ZWaveEnabled.Key,
    LockParameter.ZeroReferenceAngle.Key
  )
