/*
 * Clears the search query to an empty string on every call, ignoring the Boolean argument.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.MutableState

class ErrorMessageClearAction(
    private val searchQuery: MutableState<String>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        searchQuery.value = ""
    }
}
