/*
 * Exposes HomeManager.devices as a singleton two-argument function value that carries the name and
 * signature metadata.
 */
package com.google.home

import kotlin.jvm.internal.FunctionReferenceImpl
import unnamed.Device
import unnamed.HomeManager
import unnamed.HomeObjectsFlow

/** A reference to HomeManager.devices. */
internal object DevicesReference :
  FunctionReferenceImpl(
    2,
    HomeManager::class.java,
    "devices",
    "devices(Z)Lcom/google/home/HomeObjectsFlow;",
    0
  ),
  (HomeManager, Boolean) -> HomeObjectsFlow<Device> {

  /**
   * Forwards the Boolean flag unchanged to devices on the given manager.
   */
  override fun invoke(p1: HomeManager, p2: Boolean): HomeObjectsFlow<Device> = p1.devices(p2)
}
