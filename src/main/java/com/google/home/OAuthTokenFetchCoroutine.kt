package com.google.home

import kotlinx.coroutines.flow.first

/** Waits for the first non-null OAuth session trait object id. */
internal suspend fun Home.oAuthTokenFetchCoroutine(): String? {
  // first throws NoSuchElementException if the flow completes without a non-null value.
  return TokenMappedFlow(getHomeManager().getErrorInfoFlow()).first { isOAuthTokenPresent(it) }
}
