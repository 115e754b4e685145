/*
 * Carries fourteen optional calibration asset entries and sends them through an Android Parcel.
 * writeToParcel writes each field in constructor order as an int presence flag, followed by that
 * asset's own parcel data when the flag is 1. CREATOR.createFromParcel reads the fields back in
 * the same order, so the writer and the reader must list the fields in step. Two fields carry
 * SerializedName annotations, and calibrationMotorOperationTest is mapped to the key
 * motorOperationTests.
 */
package com.bradalia.luna.model.calibration.calibrationModels

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.model.CalibrationAssetsModel
import unnamed.SerializedName

/**
 * Because this is a data class, equals, hashCode and copy cover all fourteen constructor
 * properties, and any of them may be null.
 */
@StabilityInferred(parameters = 0)
data class CalibrationTypeResourcesModel(
    val calibrationStart: CalibrationAssetsModel?,
    val calibrationDoorsenseStart: CalibrationAssetsModel?,
    val calibrationFlipupHandle: CalibrationAssetsModel?,
    val calibrationClockwiseMax: CalibrationAssetsModel?,
    val calibrationTurnCounterClockwiseMax : CalibrationAssetsModel?,
    val calibrationClosedLocked: CalibrationAssetsModel?,
    val calibrationClosedUnlocked: CalibrationAssetsModel?,
    val calibrationWideOpenUnlocked: CalibrationAssetsModel?,
    val calibrationClosed: CalibrationAssetsModel?,
    val calibrationUnlatched: CalibrationAssetsModel?,
    val calibrationAjarUnlocked: CalibrationAssetsModel?,
    val calibrationOpen: CalibrationAssetsModel?,
    @SerializedName("motorOperationTests")
    val calibrationMotorOperationTest: CalibrationAssetsModel?,
    @SerializedName("calibrationComplete")
    val calibrationComplete: CalibrationAssetsModel?
) : Parcelable {
    /**
     * Kotlin exposes a companion object named CREATOR as a static CREATOR field on the class,
     * which is the field Android looks up to rebuild Parcelable instances.
     */
    companion object CREATOR : Parcelable.Creator<CalibrationTypeResourcesModel> {
        override fun createFromParcel(parcel: Parcel): CalibrationTypeResourcesModel {
            // Kotlin evaluates arguments left to right, so the Nth readInt belongs to the Nth
            // constructor parameter. A flag of 0 gives null and skips the nested read. Any other
            // flag makes CalibrationAssetsModel consume its own data before the next flag is read.
            return CalibrationTypeResourcesModel(
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(parcel),
            )
        }

        /**
         * Returns an array of the requested length with every slot null, such as three nulls for
         * size 3.
         */
        override fun newArray(size: Int): Array<CalibrationTypeResourcesModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, so no special content such as file descriptors is reported for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the argument order in createFromParcel. Adding, removing or
     * reordering a field on one side only would shift every later read. flags is passed unchanged
     * to each nested asset.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null field writes only the 0 flag, so a parcel where every field is null holds just
        // fourteen zero ints.
        if (calibrationStart == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Smart cast: the null check above lets the val be used as non-null here.
            calibrationStart.writeToParcel(dest, flags)
        }

        if (calibrationDoorsenseStart == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationDoorsenseStart.writeToParcel(dest, flags)
        }

        if (calibrationFlipupHandle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationFlipupHandle.writeToParcel(dest, flags)
        }

        if (calibrationClockwiseMax == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationClockwiseMax.writeToParcel(dest, flags)
        }

        if (calibrationTurnCounterClockwiseMax == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationTurnCounterClockwiseMax.writeToParcel(dest, flags)
        }

        if (calibrationClosedLocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationClosedLocked.writeToParcel(dest, flags)
        }

        if (calibrationClosedUnlocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationClosedUnlocked.writeToParcel(dest, flags)
        }

        if (calibrationWideOpenUnlocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationWideOpenUnlocked.writeToParcel(dest, flags)
        }

        if (calibrationClosed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationClosed.writeToParcel(dest, flags)
        }

        if (calibrationUnlatched == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationUnlatched.writeToParcel(dest, flags)
        }

        if (calibrationAjarUnlocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationAjarUnlocked.writeToParcel(dest, flags)
        }

        if (calibrationOpen == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationOpen.writeToParcel(dest, flags)
        }
        // The motor operation test entry is written thirteenth, matching the thirteenth argument
        // read back in createFromParcel.
        if (calibrationMotorOperationTest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationMotorOperationTest.writeToParcel(dest, flags)
        }
        // The completion entry is written last, so it is the final flag and data the reader
        // consumes.
        if (calibrationComplete == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            calibrationComplete.writeToParcel(dest, flags)
        }
    }

}
