/*
 * Sets a navigation argument's type to string and its default to an empty string.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

object SystemIdArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(p1: NavArgumentBuilder) {
        p1.apply {
            type = NavType.StringType
            defaultValue = ""
        }
    }
}
