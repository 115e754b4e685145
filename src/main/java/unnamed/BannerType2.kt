/*
 * Lists the three banner states: none, success and failure.
 */
package unnamed

public enum class BannerType2 {
    NO_BANNER, BANNER_SUCCESS, BANNER_FAILURE
}
