package com.bradalia.luna.ui.accessControl.mainView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeActivity
import standin.devices.BluetoothLocks
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog
import standin.StandIn
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileActivity
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserActivity
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandInLuna

/**
 * The Access tab with the updated main screen on (its feature flag set in this test's data), from the
 * program's start on the web API stand-in: Ann's owner view of her lock lists who has access to it
 * and at which level, and (the stand-in lock connected) its add entry code asks for whom before the
 * invitation opens (job 45); she invites Dee Fox (name and phone number) as an owner (job 46); the header lists all the house's users (job 50); on Bo's profile (his row) she changes his access level to owner and
 * confirms: the stand-in makes him an owner of the lock (job 49).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccessControlJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("enableUpdatedMainScreenUI", true)
            // The lock's entry-code slots and code lengths (its keypad's codes).
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("capabilities").apply {
                addProperty("pinSlotMin", 1); addProperty("pinSlotMax", 100); addProperty("pinLengthMin", 4); addProperty("pinLengthMax", 8); addProperty("entryCodeSlots", true)
            }
        }
    }

    @Test
    fun accessControlJobs() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        Screens.waitFor("the house page connected to the lock") { radio.lock().isAuthorized }
        val bar = Screens.waitFor("the house's tabs") { find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView? }
        val access = house.getString(R.string.tab_access_label).uppercase()
        val item = Screens.waitFor("the access tab") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == access } }
        Screens.tap(bar.findViewById<View>(item.itemId)!!)

        // Job 45: the owner view of Ann's lock lists who has access, with their access levels.
        val owner = house.getString(R.string.common_accessType_owner)
        val basic = house.getString(R.string.common_accessType_basic)
        Screens.waitFor("the lock's users (${Screens.texts(house)})") {
            Screens.texts(house).containsAll(listOf("Ann Lee", owner, "Bo Park", basic))
        }

        // Job 45: with the lock connected its keypad takes entry codes: add an entry code ▸ the sheet asks for whom ▸
        // someone new: the entry-code invitation opens.
        Screens.waitFor("the lock connected") { radio.lock().isAuthorized }
        tapAction(house, house.getString(R.string.common_entryCodes))
        Screens.tapText(house, house.getString(R.string.access_control_user_selection_new_user))
        Screens.next(AccessControlInviteEntryCodeActivity::class.java).finish()

        // Job 46: the app access section's add ▸ owner ▸ a new person's name and phone number: the stand-in invites
        // Dee Fox as an owner of the lock.
        tapAction(house, house.getString(R.string.common_appAccess))
        val invite = Screens.next(InviteUserActivity::class.java)
        Screens.tapText(invite, invite.getString(R.string.invite_user_access_owner))
        type(invite, "Dee Fox")
        Screens.tapText(invite, invite.getString(R.string.forward))
        type(invite, "4155550177")
        val next = invite.getString(R.string.continue_button)
        Screens.waitFor("$next enabled by the number") {
            roots(invite.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.any { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null && SemanticsProperties.Disabled !in n.config &&
                    n.children.any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == next } } }
        }
        Screens.tapText(invite, next)
        Screens.waitFor("Dee an owner on the stand-in") {
            val dee = StandIn.store().userByIdentifier("phone:+14155550177")
            dee != null && dee["FirstName"].asString == "Dee" && StandIn.store().get("locks", "6F0B2D8E41A7453C9D2E7B1A0C5F3E91").getAsJsonObject("users")
                .getAsJsonObject(dee["UserID"].asString)?.get("UserType")?.asString == "superuser"
        }

        // Job 50: the header ▸ all users of the house; job 49: Bo's row ▸ his profile ▸ his app access (level) ▸ owner ▸
        // save ▸ yes: the stand-in makes him an owner.
        tapAction(house, house.getString(R.string.string_7f14004b))
        val everyone = Screens.next(AccessControlViewAllUsersActivity::class.java)
        Screens.tapText(everyone, "Bo Park")
        val profile = Screens.next(AccessControlUserProfileActivity::class.java)
        Screens.tapText(profile, profile.getString(R.string.string_7f140053))
        Screens.tapText(profile, profile.getString(R.string.profile_change_permissions_owner_title))
        Screens.tapText(profile, profile.getString(R.string.save))
        val yes = profile.getString(R.string.yes)
        val confirm = Screens.waitFor("the confirmation's $yes") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { roots(it) }.orEmpty().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text.equals(yes, true) } } }
        }
        confirm.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("Bo an owner on the stand-in") {
            StandIn.store().get("locks", "6F0B2D8E41A7453C9D2E7B1A0C5F3E91").getAsJsonObject("users").getAsJsonObject("u-bo")["UserType"].asString == "superuser"
        }
    }

    /** Taps the action button beside the header text [text] (a header's or a section's icon button). */
    private fun tapAction(house: HouseActivity, text: String) {
        val action = Screens.waitFor("the action beside \"$text\"") {
            Screens.draw(house)
            // the first clickable node after the text among its siblings
            roots(house.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.firstNotNullOfOrNull { row ->
                val at = row.children.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } }
                if (at < 0) null else row.children.drop(at + 1).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        }
        action.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
    }

    /** Types [text] into the screen's newest text field (the last one composed). */
    private fun type(activity: android.app.Activity, text: String) {
        val field = Screens.waitFor("a text field on ${activity.javaClass.simpleName}") {
            Screens.draw(activity)
            roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .lastOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
        }
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
        Screens.step()
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
