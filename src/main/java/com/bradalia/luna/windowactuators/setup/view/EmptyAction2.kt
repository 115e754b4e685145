package com.bradalia.luna.windowactuators.setup.view

/**
 * Action that does nothing.
 */
internal object EmptyAction2 : () -> Unit {
	/**
	 * Same no-op as EmptyAction, kept as a separate object with the same behavior.
	 */
	override fun invoke() = Unit
}
