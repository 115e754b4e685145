/*
 * Gives flags value equality. A flag equals another Flag, a ULong or a Number when the underlying
 * ULong values match, and it hashes by that value.
 */
package com.tallevo.util.state.flags

import unnamed.toEpochSeconds

abstract class AbsFlag : Flag {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null -> false
            other is Flag -> value == other.value
            other is ULong -> value == other
            // Other numbers are compared only after toEpochSeconds and conversion to ULong, not by
            // their direct numeric value.
            other is Number -> value == other.toEpochSeconds().toULong()
            else -> false
        }
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
