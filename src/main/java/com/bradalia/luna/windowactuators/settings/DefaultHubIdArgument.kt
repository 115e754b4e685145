/*
 * Configures a navigation argument as a string whose default is the activity's deviceId. That
 * default is read when invoke runs, not when this object is created.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

class DefaultHubIdArgument(private val activity: WADeviceSettingsActivity) :
    Function1<NavArgumentBuilder, Unit> {
    override fun invoke(p1: NavArgumentBuilder) {
        p1.apply {
            type = NavType.StringType
            defaultValue = activity.deviceId
        }
    }
}
