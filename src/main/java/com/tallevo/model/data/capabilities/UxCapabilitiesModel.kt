/*
 * Holds six nullable Boolean capability flags and moves them across Android parcels. The
 * hand-written equals, hashCode and toString cover all six flags, including the four private ones
 * that nothing outside the class can read. writeToParcel writes the flags in constructor order.
 * CapabilitiesCreator, exposed through CREATOR, reads them back in that same order, so the two
 * must change together.
 */
package com.tallevo.model.data.capabilities

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName

/**
 * Every flag defaults to false but may be null, and the parcel format keeps null distinct from
 * false; only hasDoorPositionSensor and supportsAutoHandingLock are public.
 */
class UxCapabilitiesModel(
    val supportsAutoHandingLock: Boolean? = false,
    @SerializedName("supportsMasterCodeSetup") private val supportsMasterCodeSetup: Boolean? = false,
    @SerializedName("supportsMasterCodeLockSetting") private val supportsMasterCodeLockSetting: Boolean? = false,
    @SerializedName("noEntryCodeSchedule") private val noEntryCodeSchedule: Boolean? = false,
    @SerializedName("supportsMasterCodeOperatingMode") private val supportsMasterCodeOperatingMode : Boolean? = false,
    @SerializedName("hasDoorPositionSensor") val hasDoorPositionSensor: Boolean? = false
) : Parcelable{

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flags are compared pairwise, so null equals only null and never false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UxCapabilitiesModel) return false

        if (supportsAutoHandingLock != other.supportsAutoHandingLock) return false
        if (supportsMasterCodeSetup != other.supportsMasterCodeSetup) return false
        if (supportsMasterCodeLockSetting != other.supportsMasterCodeLockSetting) return false
        if (noEntryCodeSchedule != other.noEntryCodeSchedule) return false
        if (supportsMasterCodeOperatingMode != other.supportsMasterCodeOperatingMode) return false
        if (hasDoorPositionSensor != other.hasDoorPositionSensor) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the flags with multiplier 31, with a null flag adding 0. So all-null hashes to 0,
        // while all-false does not, since a false Boolean hashes to 1237.
        var result = supportsAutoHandingLock?.hashCode() ?: 0
        result = 31 * result + (supportsMasterCodeSetup?.hashCode() ?: 0)
        result = 31 * result + (supportsMasterCodeLockSetting?.hashCode() ?: 0)
        result = 31 * result + (noEntryCodeSchedule?.hashCode() ?: 0)
        result = 31 * result + (supportsMasterCodeOperatingMode?.hashCode() ?: 0)
        result = 31 * result + (hasDoorPositionSensor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UxCapabilitiesModel(supportsAutoHandingLock=$supportsAutoHandingLock, supportsMasterCodeSetup=$supportsMasterCodeSetup, supportsMasterCodeLockSetting=$supportsMasterCodeLockSetting, noEntryCodeSchedule=$noEntryCodeSchedule, supportsMasterCodeOperatingMode=$supportsMasterCodeOperatingMode, hasDoorPositionSensor=$hasDoorPositionSensor)"
    }

    /**
     * Each flag is written as a presence int and then, only when present, a value int. Null gives
     * 0, true gives 1,1 and false gives 1,0. For example, (true, null, false, null, null, true)
     * writes 1,1,0,1,0,0,0,1,1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (supportsAutoHandingLock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (supportsAutoHandingLock) 1 else 0)
        }
        if (supportsMasterCodeSetup == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (supportsMasterCodeSetup) 1 else 0)
        }
        if (supportsMasterCodeLockSetting == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (supportsMasterCodeLockSetting) 1 else 0)
        }
        if (noEntryCodeSchedule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (noEntryCodeSchedule) 1 else 0)
        }
        if (supportsMasterCodeOperatingMode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (supportsMasterCodeOperatingMode) 1 else 0)
        }
        if (hasDoorPositionSensor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasDoorPositionSensor) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UxCapabilitiesModel> = CapabilitiesCreator()
    }

    /**
     * Rebuilds a model from the layout that writeToParcel produces.
     */
    class CapabilitiesCreator : Parcelable.Creator<UxCapabilitiesModel> {
        override fun createFromParcel(parcel: Parcel): UxCapabilitiesModel {
            // Arguments are evaluated left to right, so the reads follow parcel order. Each flag
            // reads a presence int and reads its value only when that int is nonzero. A nonzero
            // value becomes true.
            return UxCapabilitiesModel(
                if (parcel.readInt() == 0) null
                else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null
            else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null
            else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null
            else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null
                else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null
                else parcel.readInt()!= 0
            )
        }

        /**
         * Arrays start empty and are filled by the caller.
         */
        override fun newArray(size: Int): Array<UxCapabilitiesModel?> {
            return arrayOfNulls(size)
        }

    }
}
