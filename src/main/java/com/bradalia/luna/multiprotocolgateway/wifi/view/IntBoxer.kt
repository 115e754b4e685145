/*
 * Int identity function object: invoking it with 5 returns 5 unchanged.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

object IntBoxer : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
