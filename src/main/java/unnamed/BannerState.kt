/*
 * Three banner states: no banner, failure and success.
 */
package unnamed

enum class BannerState {
    NO_BANNER,
    BANNER_FAILURE,
    BANNER_SUCCESS;
}
