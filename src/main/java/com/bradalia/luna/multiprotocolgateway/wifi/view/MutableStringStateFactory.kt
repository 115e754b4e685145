/*
 * Singleton factory that returns a new Compose nullable String state, starting at null, on every
 * call.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object MutableStringStateFactory : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> {
        return mutableStateOf(null)
    }
}
