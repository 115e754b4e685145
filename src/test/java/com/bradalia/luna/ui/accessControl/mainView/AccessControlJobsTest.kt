package com.bradalia.luna.ui.accessControl.mainView

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandInLuna
import java.io.File

/**
 * The Access tab with the updated main screen on (its feature flag set in this test's data), from the
 * program's start on the web API stand-in: Ann's owner view of her lock; its entry codes' add asks
 * who the code is for on the user-selection sheet, and "someone new" goes on to add the code, which
 * first needs a connection to the lock: with no lock near, the screen says so (job 45).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccessControlJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("appFeatures").addProperty("enableUpdatedMainScreenUI", true)
            // Lock users as the lock's info lists them, with their sign-in identifiers.
            for (lock in data.getAsJsonObject("locks").entrySet()) {
                for ((uid, entry) in lock.value.asJsonObject.getAsJsonObject("users").entrySet()) {
                    val user = data.getAsJsonObject("users").getAsJsonObject(uid) ?: continue
                    entry.asJsonObject.add("identifiers", com.google.gson.JsonArray().apply {
                        user.get("Email")?.let { add("email:" + it.asString) }
                        user.get("PhoneNo")?.let { add("phone:" + it.asString) }
                    })
                }
            }
            val file = File.createTempFile("access-control-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun accessControlJobs() {
        val keychain = SignIn.toKeychain()
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val bar = Screens.waitFor("the house's tabs") { find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView? }
        val access = house.getString(R.string.tab_access_label).uppercase()
        val item = Screens.waitFor("the access tab") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == access } }
        Screens.tap(bar.findViewById<View>(item.itemId)!!)

        // Job 45: the entry codes' add (the section header's plus) opens the user-selection sheet.
        val entryCodes = house.getString(R.string.common_entryCodes)
        val add = Screens.waitFor("the entry codes section (${Screens.texts(house)})") { composeNodes(house.window.decorView).firstNotNullOfOrNull { actionBeside(it, entryCodes) } }
        add.config[SemanticsActions.OnClick].action!!.invoke()
        val someoneNew = house.getString(R.string.access_control_user_selection_new_user)
        // The sheet's rows are composed while it is hidden (below the window); shown, they are in it.
        Screens.waitFor("the user-selection sheet") {
            composeNodes(house.window.decorView).any { root -> shown(root, someoneNew, house.window.decorView.height) }
        }
        Screens.tapText(house, someoneNew)
        // Adding a code first connects to the lock; with no lock near, the owner view says it is out of range.
        val outOfRange = house.getString(R.string.error_out_of_range)
        Screens.waitFor("the owner view's answer") {
            (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::composeNodes).orEmpty())
                .any { root -> shown(root, outOfRange, Int.MAX_VALUE) }
        }
    }

    /** Whether a node showing [text] lies within the window's [height]. */
    private fun shown(n: SemanticsNode, text: String, height: Int): Boolean =
        (n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.boundsInWindow.top < height) ||
            n.children.any { shown(it, text, height) }

    private fun composeNodes(v: View): List<SemanticsNode> =
        (if (v is ViewRootForTest) listOf(v.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { composeNodes(v.getChildAt(it)) } else emptyList())

    /** The clickable without text of the smallest group that shows [text] (a section header's action). */
    private fun actionBeside(root: SemanticsNode, text: String): SemanticsNode? {
        fun hasText(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || n.children.any(::hasText)
        fun clickableWithoutText(n: SemanticsNode): SemanticsNode? =
            n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && !hasText(it) }
                ?: n.children.firstNotNullOfOrNull(::clickableWithoutText)
        fun search(n: SemanticsNode): SemanticsNode? {
            if (!hasText(n)) return null
            return n.children.firstNotNullOfOrNull(::search) ?: n.children.filter { !hasText(it) }.firstNotNullOfOrNull(::clickableWithoutText)
        }
        return search(root)
    }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
