package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.bradalia.luna.R

/** An action with the arguments its destination reads (SecurityAreaHomeFragmentArgs: "alarmId"). */
private class SecurityAreaHomeDirections(alarmId: String) : NavDirections {
    override val actionId: Int = R.id.action_security_area_home
    override val arguments: Bundle = bundleOf("alarmId" to alarmId)
}

/** RemoveAreaFragment (nav_device_settings): back to the area list of the hub once the area is removed. */
object RemoveAreaFragmentDirections {
    fun actionSecurityAreaHome(alarmId: String): NavDirections = SecurityAreaHomeDirections(alarmId)
}

/** RemoveAreaNoSensorsFragment: the same way back as RemoveAreaFragment. */
object RemoveAreaNoSensorsFragmentDirections {
    fun actionSecurityAreaHome(alarmId: String): NavDirections = SecurityAreaHomeDirections(alarmId)
}
