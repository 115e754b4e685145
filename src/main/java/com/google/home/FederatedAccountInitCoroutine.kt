/*
 * Delegates federated-user JWT refresh on a Home, returning the resulting string.
 */
package com.google.home

import com.google.home.AuthTokenSource.KeyedTokenFetcher

internal suspend fun Home.federatedAccountInitCoroutine(keyedTokenFetcher: KeyedTokenFetcher): String {
  return this.callRefreshJwtForFederatedUser(keyedTokenFetcher)
}
