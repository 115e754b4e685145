/*
 * Returns its Int argument unchanged, as a reusable function object.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

object IdentityIntBoxer : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
