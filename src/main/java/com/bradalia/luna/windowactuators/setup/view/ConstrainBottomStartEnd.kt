/*
 * Reusable constrainAs block anchoring a composable to the parent's bottom edge.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainBottomStartEnd : (ConstrainScope) -> Unit {
	override fun invoke(constrainAs: ConstrainScope) {
		with(constrainAs) {
			bottom.linkTo(parent.bottom)
			// Linking both start and end to the parent centres it horizontally.
			start.linkTo(parent.start)
			end.linkTo(parent.end)
		}
	}
}
