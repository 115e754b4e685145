package unnamed

import com.bradalia.luna.network.http.AugustAPIClient

/**
 * The answer to "is this email verified yet": the flag, and the login that the access token in the
 * response carries.
 */
data class AutoVerificationEmailResult(
    val isVerified: Boolean,
    val loginResponse: AugustAPIClient.LoginResponse?,
    val accessToken: String,
)
