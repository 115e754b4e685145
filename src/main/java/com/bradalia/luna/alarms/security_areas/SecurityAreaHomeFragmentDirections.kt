/*
 * Gives SecurityAreaHomeFragment three argument-less actions, each a fixed action id: naming a new
 * area, opening an area's settings, and the areas introduction.
 */
package com.bradalia.luna.alarms.security_areas

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.R

/** Navigation actions of SecurityAreaHomeFragment (nav_device_settings). */
object SecurityAreaHomeFragmentDirections {
    fun actionNameSecurityArea(): NavDirections = ActionOnlyNavDirections(R.id.action_name_security_area)
    fun actionSecurityAreaSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_security_area_settings)
    fun actionSecurityAreasIntro(): NavDirections = ActionOnlyNavDirections(R.id.action_security_areas_intro)
}
