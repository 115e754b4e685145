/*
 * Draws the house top bar from the house name and its alarm flag. A hamburger click is forwarded
 * to the activity, a panic tap shows the tooltip view, and a panic long press opens the first
 * house alarm.
 */
package com.bradalia.luna.ui.main.house

import android.view.View
import androidx.compose.runtime.Composable
import com.bradalia.luna.model.House
import unnamed.TopBar

class HouseObserverContent(private val house: House, private val activity: HouseActivity) {
    @Composable
    fun HouseContent() {
        TopBar(
            house.name,
            house.hasAlarms(),
            onHamburgerIconClick = {
                activity.onHamburgerClick()
            },
            onPanicButtonClick = {
                showTooltip(activity)
            },
            onPanicButtonLongClick = {
                handleHouseAlarms(activity, house)
            }
        )
    }

    private companion object {
        fun showTooltip(activity: HouseActivity) {
            activity.binding.tooltip.visibility = View.VISIBLE
        }

        /**
         * isHandled is set before acting, so a long press acts only while the flag is false and
         * later presses do nothing.
         */
        fun handleHouseAlarms(activity: HouseActivity, house: House) {
            if (!activity.houseViewModel.isHandled) {
                activity.houseViewModel.isHandled = true

                val alarms = house.houseAlarms()
                activity.onAlarmHubSelected(alarms.first())
            }
        }
    }
}
