package com.google.home

import com.google.home.Home.Auth.TokenFetchState
import unnamed.PermissionState

/**
 * Stateless resolver that combines the latest [TokenFetchState] and the permission
 * grant state to resolve to a [PermissionState].
 */
internal fun resolvePermission(
  tokenFetchState: TokenFetchState,
  isPermissionGranted: Boolean,
): PermissionState =
  if (tokenFetchState == TokenFetchState.TOKEN_FETCH_SUCCESSFUL && isPermissionGranted) {
    // Both conditions are required; any other token fetch state yields NOT_GRANTED even when
    // permission is granted.
    PermissionState.GRANTED
  } else {
    PermissionState.NOT_GRANTED
  }
