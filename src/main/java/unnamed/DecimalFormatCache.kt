/*
 * Holds four empty per-thread DecimalFormat slots, created once when the object initializes.
 */
package unnamed

import java.text.DecimalFormat

object DecimalFormatCache {
	val DEBUG = false
	val decimalFormatPool: Array<ThreadLocal<DecimalFormat>?>

	init {
		// Per-thread DecimalFormat slots
		decimalFormatPool = arrayOfNulls(4)
		var i = 0
		while (i < decimalFormatPool.size) {
			decimalFormatPool[i] = ThreadLocal<DecimalFormat>()
			++i
		}
	}
}
