/*
 * Predicate that is true only when a successful hub result reports isOnline; callers must narrow
 * away Failure before using it.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub

object HubOnlineFilter : (Result.Success<WindowActuatorHub>) -> Boolean {
    override fun invoke(it: Result.Success<WindowActuatorHub>): Boolean = it.value.isOnline
}
