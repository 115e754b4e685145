/*
 * A credential of a given type, held in a numbered slot with optional data, that can be passed
 * between Android components as a Parcelable. writeToParcel writes the type's enum name, the slot
 * and the data in that order, and CredentialCreator reads them back in the same order. toString
 * builds its text through describeFields, which formats data with valueToString instead of
 * printing it directly.
 */
package com.bradalia.luna.accessControl.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.device.communication.model.CredentialType
import unnamed.valueToString

@StabilityInferred(parameters = 0)
data class Credential(
    val type: CredentialType,
    val slot: Int,
    val data: String?
) : Parcelable {

    fun describeFields(): String = "($type, slot=$slot, data=${data.valueToString()})"

    override fun toString(): String = "Credential" + describeFields()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written by enum name so createFromParcel can rebuild it with valueOf; a null name fails
        // at the !! there.
        dest.writeString(type.name)
        dest.writeInt(slot)
        dest.writeString(data)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Credential> = CredentialCreator()
    }

    class CredentialCreator : Parcelable.Creator<Credential> {
        /**
         * Fields must be read in exactly the order writeToParcel wrote them, or each read gets the
         * wrong value.
         */
        override fun createFromParcel(parcel: Parcel): Credential =
            Credential(
                type = CredentialType.valueOf(parcel.readString()!!),
                slot = parcel.readInt(),
                data = parcel.readString()
            )

        override fun newArray(size: Int): Array<Credential?> = arrayOfNulls(size)
    }
}
