/*
 * Keeps one access token string in memory for the whole process, readable, replaceable and
 * clearable through AccessTokenHolder.
 */
package unnamed

object AccessTokenStore : AccessTokenHolder {
    /**
     * Volatile makes a token written on one thread visible to readers on other threads.
     */
    @Volatile
    private var accessToken: String? = null

    override fun getAccessToken(): String? {
        return accessToken
    }

    override fun setAccessToken(accessToken: String) {
        this.accessToken = accessToken
    }

    override fun clearAccessToken() {
        this.accessToken = null
    }
}
