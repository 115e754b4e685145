/*
 * A singleton that configures a navigation argument as a string with an empty-string default.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

object HubIdArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(p1: NavArgumentBuilder) {
        p1.apply {
            type = NavType.StringType
            defaultValue = ""
        }
    }

}
