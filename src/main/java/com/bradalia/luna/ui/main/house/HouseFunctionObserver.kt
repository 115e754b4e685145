/*
 * Wraps a one-argument function as a LiveData Observer and passes every changed value to it.
 */
package com.bradalia.luna.ui.main.house

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class HouseFunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    /**
     * Two wrappers of the same function compare equal, and hashCode follows the function to stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> =
        function
}
