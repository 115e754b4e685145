/*
 * Function object that ignores its argument and always returns null.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

private object NullResultLambda : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
