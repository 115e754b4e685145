/*
 * Extension that types a navigation argument as integer, with no default.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object IntArgumentBuilder {

    fun NavArgumentBuilder.configure() {
        type = NavType.IntType
    }

}
