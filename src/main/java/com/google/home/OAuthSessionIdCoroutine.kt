/*
 * Suspends until the deferred session ID completes, then returns it.
 */
package com.google.home

import kotlinx.coroutines.Deferred

internal suspend fun oAuthSessionIdCoroutine(deferred: Deferred<String>): String {
  return deferred.await()
}
