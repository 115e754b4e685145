/*
 * Lets a lazy list item render a composable that is driven by the owner view state's refreshing
 * flag.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class LazyItemContent(
    private val state: State<OwnerAccessControlViewState>,
    private val content: @Composable() ((Boolean) -> Unit)
) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        with(scope) {
            // Reading the value during composition ties recomposition to changes in the state.
            content(state.value.isRefreshing)
        }
    }
}
