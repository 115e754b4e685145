package com.google.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ErrorInfo

/**
 * Flow that maps each [ErrorInfo] of [source] to its permission grant state.
 */
internal class GrantStateFlow(private val source: Flow<ErrorInfo>) : Flow<Boolean> {
  /**
   * Suspends until source completes; each ErrorInfo yields exactly one Boolean, in order.
   */
  override suspend fun collect(collectorStub: FlowCollector<Boolean>) {
    source.collect(GrantStateCollector(collectorStub))
  }
}
