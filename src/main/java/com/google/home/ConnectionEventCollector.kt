package com.google.home

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class ConnectionEventCollector(val homeClient: Home) : FlowCollector<Unit> {
  override suspend fun emit(value: Unit) {
    onConnectionEvent(value)
  }

  /**
   * Every emission is treated as a reconnection; the Unit payload carries nothing and is ignored.
   */
  private suspend fun onConnectionEvent(connectionEvent: Unit) {
    homeClient.getLogger().atInfo().log(
      "[%s] Connection event received, refreshing token if account is available.",
      homeClient.getLogTag(),
    )

    // Only refresh the token when an account is available.
    val account = homeClient.getStateMutex().withLock { homeClient.getAccount() }
    // Without an account there is nothing to fetch a token for, so no session update happens.
    if (account == null) {
      homeClient.getLogger().atInfo().log(
        "[%s] Account is null, skipping fetching a token on service reconnection.",
        homeClient.getLogTag(),
      )
      return
    }

    // Account and token are read under separate mutexes, so the token may change between the two
    // reads.
    val cachedToken = homeClient.getTokenMutex().withLock { homeClient.getOAuthToken() }

    if (cachedToken != null) {
      // If existing cached token is not null, update the cached session with
      // existing token after reconnection.
      homeClient.getLogger().atInfo().log(
        "[%s] Cached OAuth token is available, updating the session with the cached token after service reconnection.",
        homeClient.getLogTag(),
      )
      // Passing true here and omitting it below is the only difference between the branches.
      homeClient.fetchAndUpdateTokenForAccount(account, true)
    } else {
      // If the existing cached token is null, fetch a new token from server
      // to refresh the cached session.
      homeClient.getLogger().atInfo().log(
        "[%s] Cached OAuth token is null, fetching a token from server after service reconnection.",
        homeClient.getLogTag(),
      )
      homeClient.fetchAndUpdateTokenForAccount(account)
    }
  }

}
