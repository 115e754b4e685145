@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION")

package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy

/**
 * Holds the failed-list screen arguments so the Scaffold content can build the constraint layout
 * body from them.
 */
class ScaffoldBodyLayout(
    private val items: List<String>,
    private val onClick: () -> Unit,
    private val index: Int,
    private val onDone: () -> Unit
) {
    // Constraint layout written out: remembered measurer, scope and remeasure flag
    @Composable
    fun layoutContent(innerPadding: PaddingValues) {
        // Inner padding keeps the body clear of the top bar the Scaffold draws.
        val constraints = Modifier.padding(innerPadding).fillMaxSize()
        // Measurer and scope are remembered so recomposition reuses the same solver state instead
        // of starting fresh.
        val measurer = remember { Measurer() }
        val scope = remember { ConstraintLayoutScope() }
        var measurePolicy = remember {
            // Handed to the measure policy, which reads it to decide when to measure again.
            mutableStateOf(false)
        }
        // 257 is the optimization level
        val (policy, onHelpersChanged) = rememberConstraintLayoutMeasurePolicy(
            257,
            scope,
            measurePolicy,
            measurer
        )
        // The policy may measure children more than once while solving constraints.
        MultiMeasureLayout(
            constraints.semantics(
                false
            ) { designInfoProvider = measurer },
            {
                // Built and invoked at once with the same scope the policy measures, so refs
                // created inside resolve against it.
                FailedListLayoutContent(
                    scope, 0, onHelpersChanged, items,
                    onClick, index,
                    onDone
                )()
            },
            policy
        )
    }
}
