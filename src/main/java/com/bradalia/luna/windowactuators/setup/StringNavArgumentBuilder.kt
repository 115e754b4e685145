package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Configures a navigation argument as a String type with an empty string default value.
 *
 * @param navArgumentBuilder The NavArgumentBuilder instance to configure.
 */
internal object StringNavArgumentBuilder {
    internal fun configure(navArgumentBuilder: NavArgumentBuilder) {
        with(navArgumentBuilder) {
            type = NavType.StringType
            // An empty default lets routes omit this argument, so readers get an empty string
            // instead of null.
            defaultValue = ""
        }
    }
}
