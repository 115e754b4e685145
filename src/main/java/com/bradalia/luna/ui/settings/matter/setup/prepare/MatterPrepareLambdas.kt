package com.bradalia.luna.ui.settings.matter.setup.prepare

/**
 * The getter has no backing field; each read returns StatusContentLambda.
 */
object MatterPrepareLambdas {
    // Content shown for each preparation status
    val content get() = StatusContentLambda
}
