/*
 * Reusable ConstraintLayout constraint block that centres the constrained element within its
 * parent.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.constraintlayout.compose.ConstrainScope

object CenterToParentConstraint : (ConstrainScope) -> Unit {
    @Suppress("ObjectLiteralToLambda")
    override fun invoke(it: ConstrainScope) {
        it.centerTo(it.parent)
    }
}
