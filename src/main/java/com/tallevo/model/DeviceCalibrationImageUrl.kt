/*
 * Groups the assets for each step of a device calibration flow as one optional
 * CalibrationAssetsModel per step, in a value that Gson can map and that is Parcelable.
 * writeToParcel emits fourteen flagged sections in declaration order. The nested Creator rebuilds
 * the object by reading that same sequence and passes each non-null section to
 * CalibrationAssetsModel.CREATOR. The two sides share nothing but the parcel's read position, so
 * they stay correct only while their order matches field for field.
 */
package com.tallevo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The last two properties are private, but as constructor properties of a data class they still
 * take part in equals, hashCode, toString and copy, as well as in the parcel; Gson maps the JSON
 * key motorOperationTests to calibrationMotorOperationTest.
 */
data class DeviceCalibrationImageUrl(
    val calibrationStart: CalibrationAssetsModel?,
    val calibrationDoorsenseStart: CalibrationAssetsModel?,
    val calibrationFlipupHandle: CalibrationAssetsModel?,
    val calibrationClockwiseMax: CalibrationAssetsModel?,
    val calibrationTurnCounterClockwiseMax: CalibrationAssetsModel?,
    val calibrationClosedLocked: CalibrationAssetsModel?,
    val calibrationClosedUnlocked: CalibrationAssetsModel?,
    val calibrationWideOpenUnlocked: CalibrationAssetsModel?,
    val calibrationClosed: CalibrationAssetsModel?,
    val calibrationUnlatched: CalibrationAssetsModel?,
    val calibrationAjarUnlocked: CalibrationAssetsModel?,
    val calibrationOpen: CalibrationAssetsModel?,
    @field:SerializedName("motorOperationTests") private val calibrationMotorOperationTest: CalibrationAssetsModel?,
    @field:SerializedName("calibrationComplete") private val calibrationComplete: CalibrationAssetsModel?
) : Parcelable {

    // Each field is written as a presence flag (0 = null) followed by its contents
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // If only calibrationStart and calibrationComplete are set, the parcel holds 1, the start
        // assets, twelve 0s, then 1 and the complete assets.
        with(dest) {
            if (calibrationStart == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The nested object writes its four strings and its help-list section right after
                // this flag, and the same flags value is passed through.
                calibrationStart.writeToParcel(dest, flags)
            }
            if (calibrationDoorsenseStart == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationDoorsenseStart.writeToParcel(dest, flags)
            }
            if (calibrationFlipupHandle == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationFlipupHandle.writeToParcel(dest, flags)
            }
            if (calibrationClockwiseMax == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationClockwiseMax.writeToParcel(dest, flags)
            }
            if (calibrationTurnCounterClockwiseMax == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationTurnCounterClockwiseMax.writeToParcel(dest, flags)
            }
            if (calibrationClosedLocked == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationClosedLocked.writeToParcel(dest, flags)
            }
            if (calibrationClosedUnlocked == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationClosedUnlocked.writeToParcel(dest, flags)
            }
            if (calibrationWideOpenUnlocked == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationWideOpenUnlocked.writeToParcel(dest, flags)
            }
            if (calibrationClosed == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationClosed.writeToParcel(dest, flags)
            }
            if (calibrationUnlatched == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationUnlatched.writeToParcel(dest, flags)
            }
            if (calibrationAjarUnlocked == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationAjarUnlocked.writeToParcel(dest, flags)
            }
            if (calibrationOpen == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationOpen.writeToParcel(dest, flags)
            }
            // This private field is still written at its constructor position, so the Creator's
            // thirteenth argument reads it back.
            if (calibrationMotorOperationTest == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationMotorOperationTest.writeToParcel(dest, flags)
            }
            if (calibrationComplete == null) {
                writeInt(0)
            } else {
                writeInt(1)
                calibrationComplete.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Returning 0 declares that the parcelled content has no file descriptors.
     */
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<DeviceCalibrationImageUrl> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each flag read is followed at
         * once by the read of that field's contents, matching the write order. A 0 flag skips the
         * nested read and leaves the parcel at the next flag.
         */
        override fun createFromParcel(source: Parcel) = DeviceCalibrationImageUrl(
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else CalibrationAssetsModel.CREATOR.createFromParcel(source)
        )

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<DeviceCalibrationImageUrl>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceCalibrationImageUrl> = Creator()
    }
}
