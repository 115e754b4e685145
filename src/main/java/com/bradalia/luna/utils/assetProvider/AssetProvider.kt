package com.bradalia.luna.utils.assetProvider

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bradalia.luna.R

/**
 * The per-model pictures of the doorbell setup screens (InstallationInstructionActivity's
 * background: AssetProvider.of(ctx, AssetType.X).getDrawable(); MarsSetupActivity and
 * MarsWifiProvisionFragment create one per doorbell model).
 *
 * The model pictures are the ones the app shows for each doorbell model (DeviceVH: Mars1, Mars2,
 * Hydra). The step assets the Mars screens also ask for (get/getAsset(SetupAssetType.PROVISION_WIFI
 * / SETUP_SIGNAL) for ImageTextSwitcher.heroAnimation/setHeroImage) are not here: SetupAssetType and
 * those switcher members have no file, and res holds no animation for them.
 */
class AssetProvider private constructor(private val context: Context, val type: AssetType) {

    /** The doorbell model a setup flow is for (MarsSetupActivity's SetupType / MarsWifiProvisionFragment's SetupFlow are this). */
    enum class AssetType(@DrawableRes val deviceImage: Int) {
        DOORBELL_SETUP_MARS1(R.drawable.ic_doorbell_mars_1_grey),
        DOORBELL_SETUP_MARS2(R.drawable.ic_doorbell_mars_2_grey),
        DOORBELL_SETUP_HYDRA(R.drawable.ic_doorbell_hydra_grey),
    }

    /** The model's picture, or null when the drawable can't be loaded. */
    fun getDrawable(): Drawable? = ContextCompat.getDrawable(context, type.deviceImage)

    companion object {
        @JvmStatic
        fun of(context: Context, type: AssetType): AssetProvider = AssetProvider(context, type)

        @JvmStatic
        fun create(context: Context, type: AssetType): AssetProvider = of(context, type)
    }
}
