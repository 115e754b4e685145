package com.bradalia.luna.framework

import android.os.Parcelable

/**
 * What a device reports it can do. Capabilities travel between screens and inside each other
 * (see LockCapabilities.relatedCapabilities), so every kind is Parcelable.
 */
interface Capabilities : Parcelable {

    override fun describeContents(): Int = 0
}
