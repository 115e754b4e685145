package com.tallevo.util.state.flags

import android.os.Parcelable

/** A set of bit flags held as one unsigned value; equal when the values are (AbsFlag). */
interface Flag : Parcelable {
    val value: ULong
}
