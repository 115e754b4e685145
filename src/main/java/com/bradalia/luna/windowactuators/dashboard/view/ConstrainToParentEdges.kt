/*
 * Reusable constraint block that links an element's bottom, start and end to the same parent edges
 * and leaves its top unlinked.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentEdges : (ConstrainScope) -> Unit{
    @Suppress("ObjectLiteralToLambda")
    override fun invoke(it: ConstrainScope) {
        it.apply {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
