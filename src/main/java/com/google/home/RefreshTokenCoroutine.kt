/*
 * Refreshes the OAuth access token for an account by asking the client's permissions UI manager to
 * authorize it, and logs each authorization and cache-clear latency through the metrics logger.
 * The cached token in the Home client is read and written only while holding its token mutex. Each
 * return path also sets the fetch state flow to successful or unsuccessful. When authorization
 * hands back the same token that was already cached, that token is cleared from the authorization
 * client and authorization runs once more. On success the new access token is returned and cached;
 * otherwise the initial value of oAuthToken is returned.
 */
package com.google.home

import android.accounts.Account
import com.google.android.gms.auth.api.identity.AuthorizationResult
import kotlin.time.measureTimedValue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock

internal suspend fun refreshTokenCoroutine(
  metricsLogger: MetricsLogger,
  homeClient: Home, account: Account): String = coroutineScope {
  var authorizationResult: AuthorizationResult?
  var oAuthToken: String = ""
  var measuredFetchTime = measureTimedValue {
    homeClient.permissionsUiManager.authorize(account)
  }
  metricsLogger.logOperationLatency("Home.RefreshTokenAccountAuthorization", measuredFetchTime.duration)
  // A failed authorization Result becomes null here and leads to the first failure branch below.
  authorizationResult = measuredFetchTime.value.getOrNull()

  // This snapshot is taken before any change and is used to detect an unchanged token and to
  // reject it in the second branch.
  val oAuthTokenBeforeRefresh = homeClient.tokenMutex.withLock { homeClient.oAuthToken }

  // Only clear the cached token if we successfully fetched a new value that matches the old one.
  if (
    !authorizationResult?.accessToken.isNullOrBlank() &&
    oAuthTokenBeforeRefresh != null &&
    oAuthTokenBeforeRefresh == authorizationResult?.accessToken
  ) {
    homeClient.logger
      .atDebug()
      .log(
        "[%s] Refresh OAuth token unchanged, clearing cache and re-fetching",
        homeClient.logTag,
      )

    // The stale token is removed from the authorization client before the single retry below.
    val clearTokenTime = measureTimedValue {
      homeClient.getAuthorizationClient().clearToken(oAuthTokenBeforeRefresh)
    }
    metricsLogger.logOperationLatency(
      "Home.ClearTokenCacheDuringRefresh",
      clearTokenTime.duration,
    )
    measuredFetchTime =
      measureTimedValue {
        homeClient.permissionsUiManager.authorize(account)
      }
    metricsLogger.logOperationLatency(
      "Home.RefreshTokenAccountAuthorizationAfterClearTokenCache",
      measuredFetchTime.duration
    )
    // The retry result replaces the first one, so the checks below see only the retried result.
    authorizationResult = measuredFetchTime.value.getOrNull()
  }
  if (authorizationResult == null) {
    // We failed to fetched the OAuth token and so HasPermissions should return NOT_GRANTED.
    homeClient.logger
      .atWarning()
      .log(
        "[%s] OAuth token was not fetched successfully due to authorization failure" +
          " and HasPermissions will now return NOT_GRANTED.",
        homeClient.logTag,
      )
    homeClient.tokenFetchState.value = TokenFetchState.TOKEN_FETCH_UNSUCCESSFUL
    return@coroutineScope oAuthToken
  }
  else if (
    authorizationResult?.accessToken.isNullOrBlank() ||
    authorizationResult?.accessToken.equals(oAuthTokenBeforeRefresh) ||
    (authorizationResult?.pendingIntent != null &&
      homeClient.tokenMutex.withLock { homeClient.oAuthToken } != null)
  ) {
    // We failed to fetched the OAuth token and so HasPermissions should return NOT_GRANTED.
    homeClient.logger
      .atWarning()
      .log(
        "[%s] OAuth token was not fetched successfully" +
          " and HasPermissions will now return NOT_GRANTED.",
        homeClient.logTag,
      )
    homeClient.tokenFetchState.value = TokenFetchState.TOKEN_FETCH_UNSUCCESSFUL
    // An unchanged retry leaves no cached token: with "a" cached and the retry returning "a"
    // again, the cache becomes null.
    homeClient.tokenMutex.withLock { homeClient.oAuthToken = null }
    return@coroutineScope oAuthToken
  } else {
    homeClient.logger.atInfo().log("[%s] Refresh OAuth token successfully fetched.", homeClient.logTag)
  }
  // The token is cached before the state turns successful, so a reader seeing success finds it
  // stored.
  homeClient.tokenMutex.withLock { homeClient.oAuthToken = authorizationResult.accessToken }
  homeClient.tokenFetchState.value = TokenFetchState.TOKEN_FETCH_SUCCESSFUL
  // accessToken is not null here, since a blank or null token returned early above.
  return@coroutineScope authorizationResult.accessToken ?: oAuthToken

}
