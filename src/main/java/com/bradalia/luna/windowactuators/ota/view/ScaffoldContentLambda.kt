/*
 * Composes a Material Scaffold whose top bar is the otaContent slot from OtaUpdatesComposables and
 * whose body is a ScaffoldBodyLayout built from the same items, index and callbacks. The body
 * receives the scaffold's inner padding.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import unnamed.OtaUpdatesComposables

class ScaffoldContentLambda(
    private val items: List<String>,
    private val onClick: () -> Unit,
    private val index: Int,
    private val onDone: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Scaffold(
            topBar = OtaUpdatesComposables.otaContent,
            content = { innerPadding ->
                ScaffoldBodyLayout(
                    items, onClick, index, onDone)
                    .layoutContent(innerPadding)
            }
        )
    }
}
