package com.bradalia.luna.constants

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Add-on module found on a lock during setup (MatrixModuleDetectedFragment's argument);
 * SupportedModuleUnknown until one is detected.
 */
sealed class SupportedModuleType : Parcelable {
    @Parcelize
    data object MatrixReloaded : SupportedModuleType()

    @Parcelize
    data object SupportedModuleUnknown : SupportedModuleType()
}
