/*
 * Reusable constrainAs block pinning a composable to the parent's top edge, centred horizontally
 * between its sides.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainTopStartEnd : (ConstrainScope) -> Unit {
	override fun invoke(constrainAs: ConstrainScope) {
		with(constrainAs) {
			top.linkTo(parent.top)
			start.linkTo(parent.start)
			end.linkTo(parent.end)
		}
	}
}
