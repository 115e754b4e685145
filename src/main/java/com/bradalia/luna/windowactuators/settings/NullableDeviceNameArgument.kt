/*
 * Configures a string navigation argument that may carry null, while still defaulting to an empty
 * string when the route omits it.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NullableDeviceNameArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.defaultValue = ""
        navArgument.nullable = true
    }
}
