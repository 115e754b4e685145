/*
 * Holds one compatible lock as four nullable strings, each tagged with its serialized key name,
 * and can be passed between Android components as a Parcelable.
 */
package com.bradalia.luna.ui.setup.barcode2.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.SerializedName

/**
 * Data class representing a compatible lock for module pairing
 */
@Parcelize
data class CompatibleLocksModel(
    @SerializedName("lockID")
    val lockId: String?,
    
    @SerializedName("lockName")
    val lockName: String?,
    
    @SerializedName("imageUrl")
    val imageUrl: String?,
    
    @SerializedName("houseName")
    val houseName: String?
) : Parcelable {
    /**
     * Prints the id under its serialized key lockID rather than the property name lockId.
     */
    override fun toString(): String {
        return "CompatibleLocksModel(lockID=$lockId, lockName=$lockName, imageUrl=$imageUrl, houseName=$houseName)"
    }
}
