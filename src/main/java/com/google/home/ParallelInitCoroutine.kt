/*
 * Hands a possibly unfinished token Deferred to the initializer's initialize call.
 */
package com.google.home

import kotlinx.coroutines.Deferred
import unnamed.LightAccountStaticTokenInitializer

internal suspend fun LightAccountStaticTokenInitializer.parallelInitCoroutine(tokenAsync: Deferred<String>) {
  initialize(tokenAsync)
}
