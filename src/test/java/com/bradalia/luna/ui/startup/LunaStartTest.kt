/*
 * Starts the app under Robolectric as the manifest does, with Luna as the application. The key
 * provider is installed once for the class, and androidx.startup's provider runs its initializers.
 * LandingPage must then start onboarding and finish, and onboarding is opened with that same
 * intent. Once the main looper idles, onboarding must be resumed; a text tree of its views and
 * Compose semantics is printed and must hold some text.
 */
package com.bradalia.luna.ui.startup

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import com.bradalia.luna.Luna
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The program's start as the manifest joins it: Luna, the androidx.startup initializers, then the
 * launcher activity LandingPage, which hands a new user on to the onboarding screen. Prints what that
 * first screen shows (README: starting the program). The other tests keep a plain Application
 * (robolectric.properties): Luna's start runs once a process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class LunaStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun aNewUserIsLedFromTheLandingPageToTheWelcomeScreen() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bradalia.luna.androidx-startup")
        // Confirms that the @Config application was used rather than the plain one.
        assertTrue(RuntimeEnvironment.getApplication() is Luna)

        val landing = Robolectric.buildActivity(LandingPage::class.java).setup().get()
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(AugustSetupOnboardingActivity::class.java.name, next.component!!.className)
        assertTrue(landing.isFinishing)

        // Built from the intent LandingPage sent, so onboarding gets whatever extras LandingPage
        // set.
        val screen = Robolectric.buildActivity(AugustSetupOnboardingActivity::class.java, next).setup().get()
        // Runs the tasks posted to the main looper during setup before the state and the tree are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Lifecycle.State.RESUMED, screen.lifecycle.currentState)
        val shown = mutableListOf<String>()
        collect(screen.window.decorView, "", shown)
        println("First screen: ${screen.javaClass.simpleName}")
        shown.forEach(::println)
        assertTrue(shown.any { it.contains("text=") })
    }

    /**
     * Walks depth-first, adding two spaces of indent per level and skipping invisible views along
     * with their subtrees. getResourceEntryName throws for ids without a resource name, so those
     * views print no id. A TextView with id title showing Hi prints TextView #title text="Hi".
     */
    private fun collect(view: View, indent: String, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        out += indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " text=\"$it\"" } ?: "")
        // A Compose host adds its unmerged semantics tree, so each node's own texts appear.
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, "$indent  ", out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), "$indent  ", out)
    }

    /**
     * Lists a node's Text entries, then its content descriptions joined by ", ". Text ["A"] with
     * descriptions ["B", "C"] prints compose text="A" text="B, C". Nodes with neither print
     * nothing, but their children are still indented one level deeper.
     */
    private fun collect(node: SemanticsNode, indent: String, out: MutableList<String>) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString())
        if (texts.isNotEmpty()) out += indent + "compose" + texts.joinToString("") { " text=\"$it\"" }
        node.children.forEach { collect(it, "$indent  ", out) }
    }
}
