/*
 * Defines the closed set of states for a remote factory reset flow. Each state hand-writes its own
 * Parcel layout so it can be passed between Android components. The data classes write a serial
 * number and, when they have one, an optional action enum as a presence flag followed by the
 * constant's name. The singleton objects write a placeholder int and always read back as the same
 * instance. Every writeToParcel and createFromParcel pair must keep exactly the same field order,
 * because the parcel holds no field names.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
sealed class RemoteFactoryResetStates : Parcelable {

    @Keep
    data class VerifySerialNumber(
        var serialNumber: String?
    ) : RemoteFactoryResetStates() {

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The serial number is nullable here, and writeString/readString pass null through, so
            // a null value survives the round trip.
            dest.writeString(serialNumber)
        }

        /**
         * A companion object named CREATOR compiles to the static CREATOR field that the Android
         * framework requires on a Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<VerifySerialNumber> {
            override fun createFromParcel(parcel: Parcel) = VerifySerialNumber(
                parcel.readString()
            )

            /**
             * newArray lets the framework build typed arrays of this state. Every slot starts as
             * null.
             */
            override fun newArray(size: Int): Array<VerifySerialNumber?> = arrayOfNulls(size)
        }
    }

    // SERIAL NUMBER NOT MATCHED
    @Keep
    data class SerialNumberNotMatched(
        val serialNumber: String,
        var action: SerialNumberMismatchAction?
    ) : RemoteFactoryResetStates() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(serialNumber)
            // The var is copied to a local so the null check and the name being written refer to
            // the same value, which also lets Kotlin smart-cast it.
            val currentAction = action
            if (currentAction == null) {
                // The layout is 0 for no action, or 1 followed by the constant name. For example,
                // REENTER_SN writes 1 and then "REENTER_SN".
                writeInt(0)
            } else {
                writeInt(1)
                writeString(currentAction.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<SerialNumberNotMatched> {
            override fun createFromParcel(parcel: Parcel): SerialNumberNotMatched {
                return parcel.run {
                    // readString()!! throws if the serial number is missing. valueOf throws
                    // IllegalArgumentException when the stored name matches no current constant,
                    // so renaming a constant breaks any parcel written under the old name.
                    SerialNumberNotMatched(
                        readString()!!,
                        if (readInt() != 0) SerialNumberMismatchAction.valueOf(
                            readString()!!
                        ) else null
                    )
                }
            }

            override fun newArray(size: Int): Array<SerialNumberNotMatched?> = arrayOfNulls(size)
        }
    }

    @Keep
    data class CurrentUserOwnerOfLock(
        val serialNumber: String,
        var action: LockOwnerAction?
    ) : RemoteFactoryResetStates() {

        override fun describeContents() = 0

        /**
         * This uses the same flag-then-name layout as SerialNumberNotMatched, but with
         * LockOwnerAction names.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(serialNumber)
            val currentAction = action
            if (currentAction == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(currentAction.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<CurrentUserOwnerOfLock> {
            override fun createFromParcel(parcel: Parcel): CurrentUserOwnerOfLock {
                return parcel.run {
                    CurrentUserOwnerOfLock(
                        readString()!!,
                        if (readInt() != 0) LockOwnerAction.valueOf(
                            readString()!!
                        ) else null
                    )
                }
            }

            override fun newArray(size: Int): Array<CurrentUserOwnerOfLock?> = arrayOfNulls(size)
        }
    }

    /**
     * The constant names themselves are what gets parcelled, so they act as the serialized format.
     */
    enum class LockOwnerAction {
        TAKE_ME_TO_LOCK
    }

    enum class SerialNumberMismatchAction {
        RESTART_SETUP, REENTER_SN
    }

    // REMOTE FACTORY RESET
    @Keep
    data class FactoryResetStatus(
        val factoryResetStatus: FactoryResetStatusResponse
    ) : RemoteFactoryResetStates() {
        override fun describeContents() = 0
        /**
         * No bytes are added around the response, so the parcel content is exactly
         * FactoryResetStatusResponse's own layout. The CREATOR below reads it back with that
         * type's creator.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            factoryResetStatus.writeToParcel(this, flags)
        }

        companion object CREATOR : Parcelable.Creator<FactoryResetStatus> {
            override fun createFromParcel(parcel: Parcel): FactoryResetStatus {
                return parcel.run {
                    FactoryResetStatus(
                        FactoryResetStatusResponse.CREATOR.createFromParcel(this)
                    )
                }
            }

            override fun newArray(size: Int): Array<FactoryResetStatus?> = arrayOfNulls(size)
        }
    }

    @Keep
    data class SendResetRequest(
        val serialNumber: String,
        val action: ResetRequestAction?
    ) : RemoteFactoryResetStates() {

        override fun describeContents() = 0
        /**
         * The action is a val here, yet the local copy keeps the layout identical to the other
         * action-carrying states.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(serialNumber)
            val currentAction = action
            if (currentAction == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(currentAction.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<SendResetRequest> {
            override fun createFromParcel(parcel: Parcel): SendResetRequest {
                return parcel.run {
                    SendResetRequest(
                        readString()!!,
                        if (readInt() != 0) ResetRequestAction.valueOf(
                            readString()!!
                        ) else null
                    )
                }
            }

            override fun newArray(size: Int): Array<SendResetRequest?> = arrayOfNulls(size)
        }
    }

    enum class ResetRequestAction {
        SEND_REQUEST
    }

    // TAKE USER TO LOCK DETAILS
    @Keep
    data class TakeUserToLock(
        val serialNumber: String,
        val houseId: String,
        val lockId: String

    ) : RemoteFactoryResetStates() {
        override fun describeContents() = 0
        /**
         * The three strings are written in a fixed order: serial number, house id, lock id. The
         * reader relies on that order and treats each one as non-null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(serialNumber)
            writeString(houseId)
            writeString(lockId)
        }

        companion object CREATOR : Parcelable.Creator<TakeUserToLock> {
            override fun createFromParcel(parcel: Parcel): TakeUserToLock {
                return parcel.run {
                    TakeUserToLock(
                        readString()!!,
                        readString()!!,
                        readString()!!
                    )
                }
            }

            override fun newArray(size: Int): Array<TakeUserToLock?> = arrayOfNulls(size)
        }
    }

    @Keep
    object FinishAndRestartSetup : RemoteFactoryResetStates() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            // The int 1 is a placeholder with no meaning. It only gives the reader something to
            // consume.
            writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FinishAndRestartSetup> = object : Parcelable.Creator<FinishAndRestartSetup> {
            // The placeholder int is read and discarded, and the existing singleton is returned,
            // so identity and is-checks still hold after unparcelling.
            override fun createFromParcel(parcel: Parcel) = FinishAndRestartSetup.also {
                parcel.readInt()
            }

            override fun newArray(size: Int): Array<FinishAndRestartSetup?> = arrayOfNulls(size)
        }
    }

    // GENERAL ERROR HANDLER ROUTE
    @Keep
    object GeneralErrorHandler : RemoteFactoryResetStates() {
        override fun describeContents() = 0
        /**
         * This follows the same placeholder pattern as FinishAndRestartSetup, with one int written
         * and then skipped on read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GeneralErrorHandler> = object : Parcelable.Creator<GeneralErrorHandler> {
            override fun createFromParcel(parcel: Parcel) = GeneralErrorHandler.also {
                parcel.readInt()
            }

            override fun newArray(size: Int): Array<GeneralErrorHandler?> = arrayOfNulls(size)
        }
    }

    // USER EXITS WITHOUT FINISHING
    @Keep
    object UserTriedToQuit : RemoteFactoryResetStates() {
        override fun describeContents() = 0
        /**
         * This uses the same single-int placeholder layout, and reading it back always yields the
         * UserTriedToQuit singleton.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UserTriedToQuit> = object : Parcelable.Creator<UserTriedToQuit> {
            override fun createFromParcel(parcel: Parcel) = UserTriedToQuit.also {
                parcel.readInt()
            }

            override fun newArray(size: Int): Array<UserTriedToQuit?> = arrayOfNulls(size)
        }
    }
}
