/*
 * Returns its integer argument unchanged, for any place expecting an (Int) -> Int.
 */
package com.bradalia.luna.windowactuators.ota.view

object IntegerIdentity : Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return p1
    }
}
