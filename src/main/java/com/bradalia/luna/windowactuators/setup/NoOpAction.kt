/*
 * Shared callable that does nothing, for callbacks that need no action.
 */
package com.bradalia.luna.windowactuators.setup

object NoOpAction : () -> Unit {

    override operator fun invoke() { // No operation
    }

}
