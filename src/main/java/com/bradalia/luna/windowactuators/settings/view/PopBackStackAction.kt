/*
 * Zero-argument action that pops the top entry of the navigation back stack.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.navigation.NavController
import kotlin.jvm.internal.Lambda

public class PopBackStackAction public constructor(
  private val navController: NavController,
) : Lambda<Unit>(0), () -> Unit {
  public override operator fun invoke(): Unit {
    // The Boolean result is discarded.
    navController.popBackStack()
  }
}
