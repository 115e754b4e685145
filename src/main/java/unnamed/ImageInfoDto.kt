package unnamed

/**
 * A house image as the server sends it inside a user's house info; the keys are those of the
 * app's other image info (ImageInfo), and toUserHouse parses createdAt.
 */
data class ImageInfoDto(
    @rlf("height") val height: Int,
    @rlf("width") val width: Int,
    @rlf("format") val format: String,
    @rlf("created_at") val createdAt: String,
    @rlf("secure_url") val secureUrl: String,
    @rlf("url") val url: String,
    @rlf("etag") val etag: String,
)
