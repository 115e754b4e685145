/*
 * Wraps an integer pixel count in an ImageSizeSpec.Pixels size value.
 */
package unnamed

import androidx.annotation.Px

fun toDimension(@Px px: Int): ImageSizeSpec.Pixels = ImageSizeSpec.Pixels(px)
