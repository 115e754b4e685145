/*
 * Same bottom, start and end anchoring to the parent as ConstrainBottomStartEnd, kept as a
 * separate object.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainBottomStartEnd2 : (ConstrainScope) -> Unit {
	override fun invoke(constrainAs: ConstrainScope) {
		with(constrainAs) {
			bottom.linkTo(parent.bottom)
			start.linkTo(parent.start)
			end.linkTo(parent.end)
		}
	}
}
