/*
 * Identity mapping from Int to Int, like IndexBoxer: each value comes back unchanged.
 */
package com.bradalia.luna.windowactuators.settings.view

internal object IntBoxer : (Int) -> Int {
    override fun invoke(index: Int): Int {
        return index
    }
}
