package unnamed

import android.graphics.Bitmap

/** Transforms a [Bitmap]. */
interface cbh {

    /** Cache key for this transformation. */
    val cacheKey: String

    /** Returns a transformed version of [input] for the given [size]. */
    suspend fun a(input: Bitmap, size: hbg): Bitmap
}
