/*
 * Invoking it forwards to the held activity's onDismiss.
 */
package com.bradalia.luna.ui.main.house

class ConnectivitySheetDismissSecond(private val activity: HouseActivity) : () -> Unit {
    override fun invoke() {
        activity.onDismiss()
    }
}
