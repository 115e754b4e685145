package com.google.home

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ErrorInfo

/** Collector that extracts grant state from error info. */
internal class GrantStateCollector(
  private val collector: FlowCollector<Boolean>
) : FlowCollector<ErrorInfo> {
  override suspend fun emit(value: ErrorInfo) {
    // Each ErrorInfo yields isError directly, with no inversion or filtering.
    collector.emit(value.isError)
  }
}
