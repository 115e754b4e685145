/*
 * Contract for reading, storing and clearing one access token; reading may return null.
 */
package unnamed

interface AccessTokenHolder {

  fun getAccessToken(): String?

  fun setAccessToken(accessToken: String)

  fun clearAccessToken()
}
