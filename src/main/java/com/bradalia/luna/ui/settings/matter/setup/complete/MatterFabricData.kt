package com.bradalia.luna.ui.settings.matter.setup.complete

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The Matter fabric the lock was commissioned into, by the vendor of its controller; isExisting
 * tells that the lock already belonged to that fabric before this setup.
 */
@Parcelize
data class MatterFabricData(
    val vendorId: Int,
    val isExisting: Boolean,
) : Parcelable {
    companion object {
        /** Google Home's Matter vendor id (the one MatterNetworkHandler marks as Google's network). */
        private const val GOOGLE_HOME_VENDOR_ID = 24582

        /**
         * The fabric of the setup's complete step, which runs only when Google Home was the chosen
         * controller app: Google Home's, newly joined in this setup.
         */
        fun create() = MatterFabricData(vendorId = GOOGLE_HOME_VENDOR_ID, isExisting = false)
    }
}
