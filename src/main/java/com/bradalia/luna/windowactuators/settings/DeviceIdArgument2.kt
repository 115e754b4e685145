/*
 * A stateless singleton that types a navigation argument as a string and gives it an empty-string
 * default.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.functions.Function1

object DeviceIdArgument2 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(p1: NavArgumentBuilder) {
        p1.apply {
            type = NavType.StringType
            defaultValue = ""
        }
    }
}
