package unnamed

/** Which banner a screen shows after an update: none, success or failure. */
enum class BannerState2 {
    NO_BANNER,
    BANNER_SUCCESS,
    BANNER_FAILURE
}
