/*
 * Holds two nullable strings, a background image and a button icon, which @Parcelize lets pass
 * between Android components as a Parcelable.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import unnamed.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModuleRegisterInstructionsMedia(
        @SerializedName("backgroundImage")
        var backgroundImage: String?,
        @SerializedName("buttonIcon")
        var buttonIcon: String?
):Parcelable
