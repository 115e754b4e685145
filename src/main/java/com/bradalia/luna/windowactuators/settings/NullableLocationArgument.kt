/*
 * Declares a nullable string navigation argument whose default, when no value is given, is an
 * empty string.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NullableLocationArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.defaultValue = ""
        navArgument.nullable = true
    }
}
