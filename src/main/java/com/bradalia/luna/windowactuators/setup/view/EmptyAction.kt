package com.bradalia.luna.windowactuators.setup.view

/**
 * Action that does nothing.
 */
internal object EmptyAction : () -> Unit {
	/**
	 * Returns Unit with no side effects, so it can be invoked any number of times.
	 */
	override fun invoke() = Unit
}
