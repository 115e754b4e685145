/*
 * Singleton Int function that returns its argument as given, so 7 maps to 7.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

object IntIdentityMapper : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
