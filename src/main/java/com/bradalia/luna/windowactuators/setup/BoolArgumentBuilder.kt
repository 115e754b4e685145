/*
 * Extension that types a navigation argument as boolean, defaulting to true.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object BoolArgumentBuilder {

    fun NavArgumentBuilder.configure() {
        type = NavType.BoolType
        defaultValue = true
    }

}
