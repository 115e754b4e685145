/*
 * Immutable Flag holding one ULong. It inherits value equality from AbsFlag, and its Parcelable
 * support writes the value as a single signed long.
 */
package com.tallevo.util.state.flags

import android.os.Parcel
import android.os.Parcelable

class FlagImpl(private val flag: ULong) : AbsFlag() {
    override val value : ULong
        get() = flag
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return "FlagImpl(mFlag=$flag)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // toLong reinterprets the 64 bits, so values above Long.MAX_VALUE are written as
        // negatives, and ULong.MAX_VALUE goes out as -1.
        dest.writeLong(value.toLong())
    }

    companion object CREATOR : Parcelable.Creator<FlagImpl> {
        override fun createFromParcel(parcel: Parcel): FlagImpl {
            // toULong reverses that reinterpretation, so -1 read back becomes ULong.MAX_VALUE and
            // every value round-trips unchanged.
            return FlagImpl(parcel.readLong().toULong())
        }

        override fun newArray(size: Int): Array<FlagImpl?> {
            return arrayOfNulls(size)
        }
    }
}
