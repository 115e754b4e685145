package com.bradalia.luna.model.capability.response

import android.os.Parcelable

/**
 * The capabilities section of a setup-resources response, parsed into the class that matches the
 * device type (lock, keypad, bridge or doorbell). Each kind writes itself to a parcel.
 */
abstract class CapabilitiesResponse : Parcelable
