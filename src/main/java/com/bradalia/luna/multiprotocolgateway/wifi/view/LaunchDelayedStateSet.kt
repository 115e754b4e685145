/*
 * Callable that returns at once after launching a coroutine in the given scope. The coroutine
 * waits 400 ms, then sets the Boolean state to true.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchDelayedStateSet(
    private val scope: CoroutineScope, private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            delay(400)
            state.value = true
        }
    }

}
