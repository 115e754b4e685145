/*
 * Returns any Int unchanged, behaving exactly like IdentityIntBoxer.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

object IdentityIntBoxerAlt : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
