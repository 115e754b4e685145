/*
 * Function object that, when invoked, dismisses the view model's WiFi promo banner.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

private class DismissBannerRef(private val receiver: OwnerAccessControlViewModel) : () -> Unit {
    override fun invoke() {
        receiver.dismissWifiPromoBanner()
    }
}
