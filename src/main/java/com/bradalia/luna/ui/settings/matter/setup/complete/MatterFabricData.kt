package com.bradalia.luna.ui.settings.matter.setup.complete

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The Matter fabric the lock was commissioned into: its index on the lock and the vendor of its
 * controller; isExisting tells that the lock already belonged to that fabric before this setup.
 */
@Parcelize
data class MatterFabricData(
    val vendorId: Int,
    val fabricIndex: Int,
    val isExisting: Boolean,
) : Parcelable
