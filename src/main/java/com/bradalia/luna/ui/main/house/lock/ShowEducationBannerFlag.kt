/*
 * Returns true only when the education flag is true; null gives false.
 */
package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.BatteryInfo

class ShowEducationBannerFlag {
    suspend operator fun <T : BatteryInfo> invoke(info: T): Boolean = info.showInAppEducationFlow == true
}
