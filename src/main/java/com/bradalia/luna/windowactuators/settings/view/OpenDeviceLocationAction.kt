/*
 * Zero-argument action that unwinds navigation to whatever destination lies below the device
 * location entry.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.navigation.NavController
import com.bradalia.luna.windowactuators.settings.WADeviceSettingsActivity
import kotlin.jvm.internal.Lambda
import unnamed.routeFor
import unnamed.DeviceRoute

/**
 * Pops the back stack up to and including the device location route.
 */
public class OpenDeviceLocationAction public constructor(
  private val navController: NavController,
) : Lambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit {
    // saveState = false keeps no saved state for the popped entries, so they cannot be restored
    // later.
    navController.popBackStack(WADeviceSettingsActivity.route.routeFor(DeviceRoute.DEVICE_LOCATION),
      inclusive = true, saveState = false)
  }
}
