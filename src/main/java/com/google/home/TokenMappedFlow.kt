package com.google.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ErrorInfo

/**
 * Flow that maps each [ErrorInfo] of [source] to its string value and emits it.
 */
internal class TokenMappedFlow(
  private val source: Flow<ErrorInfo>,
) : Flow<String?> {
  /**
   * Nothing is buffered; each collect starts a fresh collection of source.
   */
  override suspend fun collect(collectorStub: FlowCollector<String?>) {
    return source.collect(TokenMapCollector(collectorStub))
  }
}
