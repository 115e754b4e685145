/*
 * Configures a navigation argument as a string whose default is the activity's deviceId. The value
 * is read each time invoke runs, not when the object is built.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

class DefaultDeviceIdArgument(private val activity: WADeviceSettingsActivity) :
    Function1<NavArgumentBuilder, Unit> {
    override fun invoke(p1: NavArgumentBuilder) {
        p1.apply {
            type = NavType.StringType
            defaultValue = activity.deviceId
        }
    }

}
