package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Disposable effect result that clears the search query when the view is disposed.
 */
class ClearSearchQueryOnDispose(
    private val searchQuery: MutableState<String>
) : DisposableEffectResult {
    /**
     * Resets the query to empty, so a later composition of the view does not start with the old
     * search text.
     */
    override fun dispose() {
        searchQuery.value = ""
    }
}
