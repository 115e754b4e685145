package com.bradalia.luna.ui.settings.matter.setup.connect

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An installed app that can commission Matter devices, as offered in the app chooser.
 */
@Parcelize
data class MatterAppData(
    val label: String,
    val icon: Bitmap,
    val packageName: String,
    val isGoogleHome: Boolean,
) : Parcelable
