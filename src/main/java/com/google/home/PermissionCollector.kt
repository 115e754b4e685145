/*
 * Relays each PermissionState unchanged and in order to a wrapped downstream collector.
 */
package com.google.home

import kotlinx.coroutines.flow.FlowCollector
import unnamed.PermissionState

/** Collector that forwards [PermissionState] values to [collector]. */
internal class PermissionCollector(
  private val collector: FlowCollector<PermissionState>
) : FlowCollector<PermissionState> {
  /**
   * Suspends until the downstream collector accepts the value.
   */
  override suspend fun emit(value: PermissionState) {
    collector.emit(value)
  }
}
