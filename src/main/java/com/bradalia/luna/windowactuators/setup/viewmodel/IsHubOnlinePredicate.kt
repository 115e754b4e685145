/*
 * Predicate for successful hub results that returns true when the wrapped hub reports itself
 * online.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub

object IsHubOnlinePredicate : (Result.Success<WindowActuatorHub>) -> Boolean {
    override operator fun invoke(it: Result.Success<WindowActuatorHub>): Boolean = it.value.isOnline
}
