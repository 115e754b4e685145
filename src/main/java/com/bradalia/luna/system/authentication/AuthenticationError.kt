package com.bradalia.luna.system.authentication

/**
 * Why it could not be decided whether a lock operation needs the user to authenticate.
 */
sealed class AuthenticationError {

    object NoInternetError : AuthenticationError()

    object PolicyApiError : AuthenticationError()

    object LockOperationError : AuthenticationError()

    object UnsupportedOperation : AuthenticationError()

    object RemoteFallbackRequired : AuthenticationError()
}
