/*
 * Adapts a nullable-string collector to ErrorInfo values, emitting each value's error message
 * downstream.
 */
package com.google.home

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ErrorInfo

internal class TokenMapCollector(private val collector: FlowCollector<String?>) : FlowCollector<ErrorInfo> {
  override suspend fun emit(value: ErrorInfo) {
    collector.emit(value.getErrorMessage())
  }

}
