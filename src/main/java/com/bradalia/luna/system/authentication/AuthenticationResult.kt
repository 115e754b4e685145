package com.bradalia.luna.system.authentication

/**
 * Why a user authentication did not simply succeed: SuccessResult when the device offers no
 * authentication, so the operation may go on; FailedResult when the user failed or cancelled it.
 */
sealed class AuthenticationResult {

    object SuccessResult : AuthenticationResult()

    object FailedResult : AuthenticationResult()
}
