/*
 * Returns its argument unchanged, so true passes and false fails.
 */
package com.bradalia.luna.ui.main.house.lock

class SupportsWifiPredicate {
    suspend operator fun invoke(supported: Boolean): Boolean = supported
}
