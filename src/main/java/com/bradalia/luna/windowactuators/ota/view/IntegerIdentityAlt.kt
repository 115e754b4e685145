/*
 * A second identity function on Int, behaving exactly like IntegerIdentity.
 */
package com.bradalia.luna.windowactuators.ota.view

object IntegerIdentityAlt : Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return p1
    }
}
