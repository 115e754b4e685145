package com.bradalia.luna.ui.main.keychain

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ui.licenses.OssLicensesActivity
import com.bradalia.luna.ui.main.debug.WebViewActivity
import com.bradalia.luna.ui.settings.DebugActivity
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna

/**
 * The keychain's jobs from the program's start on the web API stand-in (Luna starts once a process, so
 * one test walks them in turn): after sign-in the keychain lists Ann's house with the
 * announcement, the app review and the app update prompts; the drawer opens the store and the
 * debug web views and hands on to its other screens; a pull to refresh brings a house renamed
 * on the stand-in; once the house has no device left, the empty state hands on to device setup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class KeychainJobsTest {

    @Test
    fun keychainJobs() {
        val store = StandIn.store()
        store.data.add("appFeatures", JsonParser.parseString("""{"enableAppReviewPrompt": true, "enableAnnouncementAlert": true,
            "enableForcedAppUpdate": true,
            "debugmode": true, "debugWebViewUrl": "https://api-local.vendor.example/debug-page"}"""))
        store.data.getAsJsonObject("appVersion").addProperty("minimum", "99.0.0")
        store.user("u-ann").addProperty("appReviewPrompt", true)
        store.data.add("migrationAlerts", JsonParser.parseString("""{"dialog": {"title": "Moving day",
            "message": "Our app has a new home", "buttons": [{"text": "Later"}]}}"""))

        val keychain = SignIn.toKeychain()
        Screens.waitFor("the house row") { Screens.texts(keychain).contains("Elm Street") }

        // the announcement, then the review prompt: "it's great" leads to rating the app
        val announcement = Screens.waitFor("the announcement") { ShadowDialog.getShownDialogs().firstOrNull { it is MaterialDialog && it.isShowing } } as MaterialDialog
        assertEquals("Moving day", announcement.titleView.text.toString())
        Screens.tap(announcement.getActionButton(DialogAction.NEUTRAL))
        assertFalse(announcement.isShowing)
        tapInDialog(keychain.getString(R.string.app_review_prompt_dialog_positive_button))
        tapInDialog(keychain.getString(R.string.app_review_rate_us_dialog_positive_button))
        val rate = Screens.waitFor("the store listing") { Screens.started.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertTrue(rate.data.toString(), rate.data.toString().contains("com.bradalia.bennu"))
        Screens.waitFor("the answer on the stand-in") { store.received("PUT", "users/notifications/appReviewPrompt").isNotEmpty() }
        Screens.started.clear()
        // the update dialog (this version is below the stand-in's minimum): after it, the update banner
        tapInDialog(keychain.getString(R.string.play_store))
        Screens.waitFor("the store listing for the update") {
            Screens.started.firstOrNull { it.action == Intent.ACTION_VIEW && it.data.toString().contains("com.bradalia.bennu") }
        }
        Screens.waitFor("the update banner") { Screens.texts(keychain).contains(keychain.getString(R.string.appupdate_banner_title)) }
        Screens.started.clear()

        // the drawer's store and debug web views
        shadowOf(keychain).clickMenuItem(android.R.id.home)
        val drawer = keychain.findViewById<NavigationView>(R.id.nav_view)!!
        assertTrue(drawer.menu.findItem(R.id.drawer_august_webview).isVisible)
        drawer.menu.performIdentifierAction(R.id.drawer_august_store, 0)
        val shop = Screens.next(AugustStoreWebViewActivity::class.java)
        assertEquals(shop.getStoreUrl(), shadowOf(shop.findViewById<WebView>(R.id.august_store_web_view)!!).lastLoadedUrl)
        assertTrue(shop.getStoreUrl().endsWith("/store-shop"))
        drawer.menu.performIdentifierAction(R.id.drawer_august_webview, 0)
        val debug = Screens.next(WebViewActivity::class.java)
        assertEquals("https://api-local.vendor.example/debug-page",
            shadowOf(debug.findViewById<WebView>(R.id.august_debug_web_view)!!).lastLoadedUrl)
        // the drawer's other items hand on to their screens (the version item opens the debug screen in debug mode)
        for ((item, screen) in listOf(R.id.drawer_account to DebugActivity::class.java,
                R.id.drawer_open_source_licenses to OssLicensesActivity::class.java, R.id.drawer_setup to NewDeviceSetupActivity::class.java)) {
            drawer.menu.performIdentifierAction(item, 0)
            Screens.waitFor(screen.simpleName) { Screens.started.removeIf { it.component?.className == screen.name } }
        }
        drawer.menu.performIdentifierAction(R.id.drawer_help, 0)
        Screens.waitFor("the help page") { Screens.started.removeIf { it.action == Intent.ACTION_VIEW && it.data != null } }

        // pull to refresh brings the house's new name
        store.table("houses").getAsJsonObject("h-elm").addProperty("HouseName", "Elm Court")
        pullDown(keychain.refreshLayout)
        Screens.waitFor("the renamed house") { Screens.texts(keychain).contains("Elm Court") }

        // with no device left, the empty state hands on to device setup
        store.table("locks").entrySet().removeIf { it.value.asJsonObject.get("HouseID").asString == "h-elm" }
        pullDown(keychain.refreshLayout)
        Screens.waitFor("the empty state") { keychain.emptyView.visibility == View.VISIBLE }
        Screens.tapText(keychain, keychain.getString(R.string.add_device))
        Screens.next(NewDeviceSetupActivity::class.java)
    }

    /**
     * A finger drawn down a SwipeRefreshLayout, as a pull to refresh. Robolectric runs the spinner's
     * animation but not the view's own end callback (View.onAnimationEnd, which a drawn frame calls):
     * that end is delivered here once the animation is over.
     */
    private fun pullDown(view: SwipeRefreshLayout) {
        Screens.step()
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0))
        for (i in 1..10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, MotionEvent.ACTION_MOVE, x, 5f + i * 60f, 0))
            Screens.step()
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220L, MotionEvent.ACTION_UP, x, 605f, 0))
        val spinner = (0 until view.childCount).map(view::getChildAt).first { it.javaClass.simpleName == "CircleImageView" }
        repeat(10) { Screens.step() }
        ReflectionHelpers.callInstanceMethod<Any>(spinner, "onAnimationEnd")
        Screens.step()
    }

    /** Taps the Compose button showing [text] (case aside) in a dialog window. */
    private fun tapInDialog(text: String) {
        val node = Screens.waitFor("\"$text\" in a dialog") {
            ShadowDialog.getShownDialogs().filter(Dialog::isShowing).flatMap { roots(it.window!!.decorView) }
                .firstNotNullOfOrNull { clickable(it.semanticsOwner.unmergedRootSemanticsNode, text) }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun clickable(n: SemanticsNode, text: String): SemanticsNode? {
        fun has(m: SemanticsNode): Boolean =
            m.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.equals(text, ignoreCase = true) } || m.children.any(::has)
        return n.children.firstNotNullOfOrNull { clickable(it, text) }
            ?: n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && has(it) }
    }
}
