/*
 * Builds an IllegalStateException subtype whose message describes how a value sits relative to a
 * min/max range under one of four bound rules. createException picks a message template from the
 * RangeBounds rule and from where actual falls, and it returns the exception for the caller to
 * throw. The templates use positional arguments, with min first, max second and actual third.
 */
package com.bradalia.luna.utils

import java.util.Locale

class ValueOutOfRangeException(message: String) : IllegalStateException(message) {
    companion object {
        /**
         * The method never checks that actual is really out of range. It always produces an
         * exception, and the message branch depends only on the comparisons.
         */
        fun <T: Comparable<T>> createException(
                min: T,
                max: T,
                actual: T,
                strategy: RangeBounds): ValueOutOfRangeException {

            // The when over the enum is exhaustive, so adding a RangeBounds constant requires a
            // new branch here.
            val message = when(strategy) {
                RangeBounds.INCLUSIVE_INCLUSIVE -> when {
                    // %1$s is min, %2$s is max and %3$s is actual. For example, min 1, max 10 and
                    // actual 0 give "The actual value is less than the expected range: 0 < 1,
                    // upper bound = 10".
                    actual < min -> String.format(Locale.US, "The actual value is less than the expected range: %3\$s < %1\$s, upper bound = %2\$s", min.toString(), max.toString(), actual.toString())
                    actual > max -> String.format(Locale.US, "The actual value is greater than the expected range: %3\$s > %2\$s, lower bound = %1\$s", min.toString(), max.toString(), actual.toString())
                    (actual > min) and (actual < max) -> String.format(Locale.US, "The actual value is neither less or equal to the lower bound nor greater or equal to the upper bound: %3\$s > %2\$s, %1\$s < %s", min.toString(),max.toString(),actual.toString())
                    else -> String.format("lower = ", min.toString(), max.toString(), actual.toString())
                }
                RangeBounds.INCLUSIVE_EXCLUSIVE -> when {
                    actual < min -> String.format(Locale.US, "The actual value is less than the expected range: %3\$s < %1\$s, upper bound = %2\$s", min.toString(),max.toString(),actual.toString())
                    // The upper bound is excluded, so actual equal to max lands here; with min 1,
                    // max 10 and actual 10, the text reads "10 > 10, lower bound = 1".
                    actual >= max -> String.format(Locale.US, "The actual value is greater than the expected range: %3\$s > %2\$s, lower bound = %1\$s", min.toString(), max.toString(), actual.toString())
                    (actual > min) and (actual <= max) -> String.format(Locale.US, "The actual value is neither less or equal to the lower bound nor greater than the upper bound: %3\$s > %2\$s, %3\$s <= %2\$s", min.toString(), max.toString(), actual.toString())
                    else -> String.format(Locale.US, "lower = ", min.toString(),max.toString(),actual.toString())
                }
                RangeBounds.EXCLUSIVE_INCLUSIVE -> when {
                    // The lower bound is excluded, so actual equal to min is reported here as at
                    // or below the range.
                    actual <= min -> String.format(Locale.US, "The actual value is less or equal to the expected range: %3\$s <= %1\$s, upper bound = %2\$s", min.toString(),max.toString(),actual.toString())
                    actual > max -> String.format(Locale.US, "The actual value is greater than the expected range: %3\$s > %2\$s, lower bound = %1\$s", min.toString(),max.toString(),actual.toString())
                    (actual >= min) and (actual < max) -> String.format(Locale.US, "The actual value is neither less than the lower bound nor greater or equal to the upper bound: %3\$s => %2\$s, %3\$s < %2\$s", min.toString(),max.toString(),actual.toString())
                    else -> String.format(Locale.US, "lower = ", min.toString(), max.toString(), actual.toString())
                }
                RangeBounds.EXLUSIVE_EXCLUSIVE -> when {
                    // Both bounds are excluded, so a value equal to either bound is caught by
                    // these first two branches.
                    actual <= min -> String.format(Locale.US, "The actual value is less or equal to the expected range: %3\$s <= %1\$s, upper bound = %2\$s", min.toString(),max.toString(),actual.toString())
                    actual >= max -> String.format(Locale.US, "The actual value is greater than the expected range: %3\$s > %2\$s, lower bound = %1\$s", min.toString(),max.toString(),actual.toString())
                    (actual >= min) and (actual <= max) -> String.format(Locale.US, "The actual value is neither less than to the lower bound nor greater than the upper bound: %3\$s => %1\$s, %3\$s <= %2\$s",min.toString(),max.toString(),actual.toString())
                    else -> String.format(Locale.US, "lower = ", min.toString(), max.toString(), actual.toString())
                }
            }

            // The exception is returned rather than thrown, so the call site decides when to throw
            // it.
            return ValueOutOfRangeException(message)
        }
    }

    /**
     * The first word names the lower bound's rule and the second the upper bound's; INCLUSIVE
     * means the bound value itself is allowed.
     */
    enum class RangeBounds {
        INCLUSIVE_INCLUSIVE,
        INCLUSIVE_EXCLUSIVE,
        EXCLUSIVE_INCLUSIVE,
        EXLUSIVE_EXCLUSIVE
    }
}
