/*
 * Wraps a plain function as an androidx Observer, passing each changed value to it and returning
 * Unit.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.lifecycle.Observer
import unnamed.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: Any?) = function.invoke(value).let { }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter
        && functionDelegate == other.functionDelegate

    /**
     * The hash rests only on the wrapped function, as equals does, so equal adapters always get
     * the same hash.
     */
    override fun hashCode() = functionDelegate.hashCode()
}
