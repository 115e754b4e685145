package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A house image as the server sends it inside a user's house info; the keys are those of the
 * app's other image info (ImageInfo), and toUserHouse parses createdAt.
 */
data class ImageInfoDto(
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("format") val format: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("secure_url") val secureUrl: String,
    @SerializedName("url") val url: String,
    @SerializedName("etag") val etag: String,
)
