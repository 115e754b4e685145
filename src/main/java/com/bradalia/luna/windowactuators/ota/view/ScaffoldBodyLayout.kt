/*
 * Builds a scaffold's body from the padding the scaffold reports, filling the space left inside it
 * with a ConstraintLayout whose children FailedListLayoutContent supplies from the items and the
 * two callbacks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION")

package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout

class ScaffoldBodyLayout(
    private val items: List<String>,
    private val onClick: () -> Unit,
    private val index: Int,
    private val onDone: () -> Unit
) {
    // The failed-list body, laid out in a ConstraintLayout
    @Composable
    fun layoutContent(innerPadding: PaddingValues) {
        // Padding is applied before fillMaxSize, so the layout fills only the area inside the
        // scaffold's bars instead of running under them.
        val constraints = Modifier.padding(innerPadding).fillMaxSize()
        ConstraintLayout(constraints) {
            FailedListLayoutContent(this, {}, items, onClick, onDone)()
        }
    }
}
