/*
 * Checks by intent resolution that browsable web links reach DeepLinkProxyActivity, then runs the
 * proxy on the shop link and expects it to start LandingPage.
 */
package com.bradalia.luna.system.proxy

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.bradalia.luna.Luna
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import com.bradalia.luna.ui.startup.LandingPage
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A web link the app's handlers take, opened in a browser, resolves to the deep-link proxy; the shop link
 * leads a signed-out user to the app's landing page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class DeepLinkProxyTest {

    companion object {
        /**
         * Runs AndroidKeyStoreStandIn.install once before any test in the class.
         */
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun aShopLinkFromTheBrowserOpensTheAppThroughTheProxy() {
        val app = RuntimeEnvironment.getApplication()
        // Resolves a VIEW intent with the BROWSABLE category, the form a browser sends, and
        // returns the name of the activity it reaches.
        fun handlerOf(link: String) = app.packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0)!!.activityInfo.name
        assertEquals(DeepLinkProxyActivity::class.java.name, handlerOf("https://api.lockvendor.example/side-menu"))

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.lockvendor.example/doorbells")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(DeepLinkProxyActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // The same intent that was resolved becomes the proxy's start intent.
        val proxy = Robolectric.buildActivity(DeepLinkProxyActivity::class.java, link).setup().get()
        // Idles and polls every 100 ms for at most 200 rounds until the proxy finishes.
        for (i in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (proxy.isFinishing) break
            Thread.sleep(100)
        }
        // This test signs no user in, and the proxy's next started activity must be LandingPage.
        assertEquals(LandingPage::class.java.name, shadowOf(proxy).nextStartedActivity.component!!.className)
    }
}
