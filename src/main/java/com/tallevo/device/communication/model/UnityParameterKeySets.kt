/*
 * Gathers the Key of eight UnityParameter subtypes into a new set on each call. It is exposed as
 * an extension on the UnityParameter.ParameterKey class object, whose receiver goes unused.
 */
package com.tallevo.device.communication.model

import kotlin.reflect.KClass

fun KClass<UnityParameter.ParameterKey<*>>.unityParameterKeys(): Set<UnityParameter.ParameterKey<out UnityParameter>> =
  setOf(
    UnityParameter.HandingLock.Key,
    UnityParameter.InsideIndicatorLight.Key,
    UnityParameter.Language.Key,
    UnityParameter.OneTouchLocking.Key,
    UnityParameter.OperatingMode.Key,
    UnityParameter.ShutdownTime.Key,
    UnityParameter.SoundVolume.Key,
    UnityParameter.WrongCodeLimit.Key
  )
