/*
 * Pairs a width and height spec; DEFAULT leaves both dimensions Unspecified, and toString prints
 * as "Size".
 */
package unnamed

data class Size2(
    val width: ImageSizeSpec,
    val height: ImageSizeSpec,
) {
    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        val DEFAULT: Size2 = Size2(
            width = ImageSizeSpec.Unspecified,
            height = ImageSizeSpec.Unspecified
        )
    }
}
