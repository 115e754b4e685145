package com.bradalia.luna.ui.settings.matter.settings.network

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One Matter network (controller) of a lock, as handed from the networks list to its detail
 * screen: its name and image, and the lock's fabric indices that belong to it.
 */
@Parcelize
data class MatterNetworkData(
    val name: String?,
    val imageUrl: String?,
    val fabricIndices: Set<Int>,
    val isGoogleFabric: Boolean,
) : Parcelable
