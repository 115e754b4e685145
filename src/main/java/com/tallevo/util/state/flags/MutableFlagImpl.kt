/*
 * Mutable counterpart of FlagImpl. Its ULong can be reassigned through value, while equality,
 * hashing and parcelling stay keyed on whatever value it holds at the time.
 */
package com.tallevo.util.state.flags

import android.os.Parcel
import android.os.Parcelable

class MutableFlagImpl(private var flag : ULong) : AbsFlag(), MutableFlag {

    /**
     * Because hashCode follows value, changing it while the object sits in a HashSet or serves as
     * a HashMap key leaves it in the wrong bucket.
     */
    override var value : ULong
        get() = flag
        set(value) {
            flag = value
        }

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return "MutableFlagImpl(mFlag=$flag)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Uses the same single-long layout as FlagImpl: the value is reinterpreted as signed here
        // and restored by toULong in createFromParcel.
        dest.writeLong(value.toLong())
    }

    companion object CREATOR : Parcelable.Creator<MutableFlagImpl> {
        override fun createFromParcel(parcel: Parcel): MutableFlagImpl {
            return MutableFlagImpl(parcel.readLong().toULong())
        }

        override fun newArray(size: Int): Array<MutableFlagImpl?> {
            return arrayOfNulls(size)
        }
    }
}
