package com.bradalia.luna.ui.accessControl.mainView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeActivity
import com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeActivity
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity
import standin.devices.BluetoothLocks
import standin.devices.KeypadRadio
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity
import com.afollestad.materialdialogs.DialogAction
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowChoreographer
import android.widget.Switch
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.ui.settings.KeypadSettingsActivity
import standin.StandIn
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileActivity
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserActivity
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersActivity
import org.junit.Assert.assertTrue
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
 * program's start on the web API stand-in: the Access tab of Cy's own house with no lock opens; Cy, a guest
 * of the house, sees his basic view of the front door and his entry code; then Ann: her lock page
 * offers the keypad's newer firmware, which goes to the stand-in
 * keypad over Bluetooth; Ann's owner view of her lock lists who has access to it
 * and at which level, and (the stand-in lock connected) its add entry code asks for whom before the
 * invitation, which gives Eve Gray an entry code on the stand-in lock; she invites Dee Fox (name and phone number) as an owner
 * and Fay Hill as a guest for a time; the header lists all the house's users; on Bo's profile (his row) she gives him a temporary schedule (the stand-in keeps
 * him a guest under that rule, his profile shows it), then changes his access level to owner and
 * confirms: the stand-in makes him an owner of the lock; on Eve's profile she renames her and removes her access, her code
 * leaving the stand-in lock and the stand-in; from the Settings tab she disconnects the lock's keypad:
 * its codes cleared on the lock, the stand-in drops it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccessControlJobsTest {

    companion object {
        const val KEYPAD = "K1G0000041"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("enableUpdatedMainScreenUI", true)
            // The lock's entry-code slots and code lengths (its keypad's codes): three slots, as many as its users, one
            // of them taken (Cy's), so an entry code can still be added.
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("capabilities").apply {
                addProperty("pinSlotMin", 1); addProperty("pinSlotMax", 3); addProperty("pinLengthMin", 4); addProperty("pinLengthMax", 8); addProperty("entryCodeSlots", true)
            }
            // Newer keypad firmware on the server; the front door's keypad is a stand-in keypad, its serial as
            // keypads name themselves on the air.
            data.add("keypadFirmware", JsonParser.parseString("""{"version": "1.0.6"}"""))
            data.getAsJsonObject("keypads").getAsJsonObject("KP-front").addProperty("serialNumber", KEYPAD)
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("keypad").addProperty("serialNumber", KEYPAD)
            // The lock's keypad settings: keypad unlock and one-touch locking on.
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
                .add("parameters", JsonParser.parseString("""{"ENABLE_KEY_UNLOCK": 1, "ENABLE_KEY_ONE_TOUCH": 1}"""))
            data.add("keypadStock", JsonParser.parseString("""{"$KEYPAD": {"serialNumber": "$KEYPAD",
                "macAddress": "AA:BB:CC:00:00:41", "firmware": "1.0.5", "handshakeKey": "404142434445464748494a4b4c4d4e4f"}}"""))
            // Cy a guest of the house and its front door, with an entry code loaded on it.
            val cy = JsonParser.parseString("""{"UserType": "user", "FirstName": "Cy", "LastName": "Diaz"}""")
            data.getAsJsonObject("houses").getAsJsonObject("h-elm").getAsJsonObject("users").add("u-cy", cy)
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("users").add("u-cy", cy)
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).add("credentials", JsonParser.parseString("""{"loaded": [{"_id": "cr-cy",
                "lockID": "${BluetoothLocks.FRONT_DOOR}", "type": "pin", "slot": 3, "state": "loaded", "pin": "2468", "userID": "u-cy", "firstName": "Cy", "lastName": "Diaz"}]}"""))
        }
    }

    @Test
    fun accessControlJobs() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val cyKeychain = SignIn.toKeychain("cy@example.com", "Hub-Key-19")
        val cyHouses = cyKeychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        // Cy's own house Oak Lane has no lock (a doorbell and an alarm hub): its Access tab opens, with no lock to show.
        cyKeychain.startActivity(HouseActivity.createIntent(cyKeychain, "h-oak"))
        val oak = Screens.next(HouseActivity::class.java)
        tab(oak, oak.getString(R.string.tab_access_label))
        Screens.step()
        assertTrue("Oak Lane's Access tab stays open", !oak.isFinishing)
        oak.finish()
        Screens.step()
        // A guest: Cy opens the house ▸ the Access tab: his basic view of the lock (his access, his schedule) ▸ his
        // entry code's row ▸ his code.
        Screens.tap(Screens.waitFor("Elm Street on Cy's keychain") { (0 until cyHouses.childCount).map(cyHouses::getChildAt)
            .firstOrNull { row -> find(row) { (it as? TextView)?.text == "Elm Street" } != null } })
        val cyHouse = Screens.next(HouseActivity::class.java)
        tab(cyHouse, cyHouse.getString(R.string.tab_access_label))
        Screens.waitFor("Cy's access and schedule (${Screens.texts(cyHouse)})") { Screens.texts(cyHouse).containsAll(listOf(
            cyHouse.getString(R.string.access_control_remote_access_title), cyHouse.getString(R.string.access_control_enum_scheduling))) }
        Screens.tapText(cyHouse, cyHouse.getString(R.string.access_control_remote_access_access_pin))
        val code = Screens.next(AccessControlDisplayEntryCodeActivity::class.java)
        Screens.waitFor("Cy's code (${Screens.texts(code)})") { Screens.texts(code).any { it.filter(Char::isDigit) == "2468" } }
        code.finish()
        // Back on his Access tab leaves the house: no earlier route (the loader) stays under his view.
        Screens.step()
        cyHouse.onBackPressedDispatcher.onBackPressed()
        Screens.step()
        assertTrue("back on the Access tab closes the house", cyHouse.isFinishing)
        Screens.tap(cyKeychain.findViewById<View>(R.id.settings)!!)
        val cySettings = Screens.next(UserSettingsActivity::class.java)
        // the screens below his settings, which the sign-out's new task clears, closed first, as a phone stops them (here
        // they stay drawn, and the keychain's rows would bind with no one signed in)
        listOf(cyHouse, cyKeychain).forEach { it.finish() }
        Screens.tap(cySettings.findViewById<View>(R.id.sign_out)!!)
        Screens.confirmDialog()
        Screens.next(AugustSetupOnboardingActivity::class.java)

        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        Screens.waitFor("the house page connected to the lock") { radio.lock().isAuthorized }

        // The lock page offers the keypad's newer firmware ▸ update ▸ the firmware screen's update: sent to the
        // keypad over Bluetooth ▸ done.
        val keypadRadio = KeypadRadio.place(KEYPAD)
        val offer = Screens.waitFor("the keypad update offer") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.titleView.text == house.getString(R.string.update_firmware_later) } }
        Screens.tap(offer.getActionButton(DialogAction.POSITIVE))
        val firmware = Screens.next(KeypadFirmwareUpdateActivity::class.java)
        Screens.tap(firmware.findViewById<View>(R.id.footer_right_button)!!)
        val updated = firmware.getString(R.string.firmware_update_complete_message)
        Screens.waitFor("the keypad updated", 90_000) { firmware.findViewById<TextView>(R.id.message_text)!!.text == updated }
        assertEquals("1.0.6", keypadRadio.keypad().firmware())
        Screens.tap(firmware.findViewById<View>(R.id.footer_right_button)!!)
        Screens.waitFor("the firmware screen closed") { firmware.isFinishing }
        val bar = tab(house, house.getString(R.string.tab_access_label))

        // The owner view of Ann's lock lists who has access, with their access levels.
        val owner = house.getString(R.string.common_accessType_owner)
        val basic = house.getString(R.string.common_accessType_basic)
        Screens.waitFor("the lock's users (${Screens.texts(house)})") {
            Screens.texts(house).containsAll(listOf("Ann Lee", owner, "Bo Park", basic))
        }

        // With the lock connected its keypad takes entry codes: add an entry code ▸ the sheet asks for whom ▸
        // someone new: the entry-code invitation opens.
        Screens.waitFor("the lock connected") { radio.lock().isAuthorized }
        tapAction(house, house.getString(R.string.common_entryCodes))
        Screens.tapText(house, house.getString(R.string.access_control_user_selection_new_user))
        // Eve Gray's name ▸ always ▸ her entry code ▸ done: the stand-in lock holds it, the stand-in has it loaded.
        val entry = Screens.next(AccessControlInviteEntryCodeActivity::class.java)
        type(entry, "Eve Gray")
        Screens.tapText(entry, entry.getString(R.string.accessControl_inviteUserPage_typeFullNamePlaceholder))
        Screens.tapText(entry, entry.getString(R.string.save))
        Screens.waitFor("the code screen") { Screens.texts(entry).contains(entry.getString(R.string.global_button_done)) }
        type(entry, "482916")
        Screens.tapText(entry, entry.getString(R.string.global_button_done))
        val saved = entry.getString(R.string.create_screen_success_report_code_title, "482916")
        Screens.waitFor("the code saved") { Screens.texts(entry).contains(saved) }
        Screens.tapText(entry, entry.getString(R.string.done_your_done))
        Screens.waitFor("the invitation closed") { entry.isFinishing }
        assertTrue(radio.lock().entryCodes().containsValue("482916"))
        assertTrue(StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").getAsJsonArray("loaded")
            .any { it.asJsonObject["pin"]?.asString == "482916" && it.asJsonObject["firstName"].asString == "Eve Gray" })

        // The app access section's add ▸ owner ▸ a new person's name and phone number: the stand-in invites
        // Dee Fox as an owner of the lock.
        tapAction(house, house.getString(R.string.common_appAccess))
        val invite = Screens.next(InviteUserActivity::class.java)
        Screens.tapText(invite, invite.getString(R.string.invite_user_access_owner))
        type(invite, "Dee Fox")
        Screens.tapText(invite, invite.getString(R.string.forward))
        type(invite, "4155550177")
        tapContinue(invite)
        Screens.waitFor("Dee an owner on the stand-in") {
            val dee = StandIn.store().userByIdentifier("phone:+14155550177")
            dee != null && dee["FirstName"].asString == "Dee" && StandIn.store().get("locks", "6F0B2D8E41A7453C9D2E7B1A0C5F3E91").getAsJsonObject("users")
                .getAsJsonObject(dee["UserID"].asString)?.get("UserType")?.asString == "superuser"
        }
        // A guest for a time: add ▸ basic ▸ a new person's name and phone number ▸ temporary ▸ save: the stand-in
        // makes Fay Hill a guest of the lock under that rule.
        tapAction(house, house.getString(R.string.common_appAccess))
        val guest = Screens.next(InviteUserActivity::class.java)
        Screens.tapText(guest, guest.getString(R.string.invite_user_access_basic))
        type(guest, "Fay Hill")
        Screens.tapText(guest, guest.getString(R.string.forward))
        type(guest, "4155550188")
        tapContinue(guest)
        Screens.tapText(guest, guest.getString(R.string.common_subtitle_temporary))
        Screens.tapText(guest, guest.getString(R.string.save))
        Screens.waitFor("Fay a guest under a rule on the stand-in") {
            val fay = StandIn.store().userByIdentifier("phone:+14155550188")
            val lock = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR)
            val entry = fay?.let { lock.getAsJsonObject("users").getAsJsonObject(it["UserID"].asString) }
            fay?.get("FirstName")?.asString == "Fay" && entry?.get("UserType")?.asString == "user" &&
                entry.getAsJsonArray("rules")?.singleOrNull()?.let { lock.getAsJsonObject("rules").has(it.asString) } == true
        }
        Screens.waitFor("the invitation closed") { guest.isFinishing }

        // The header ▸ all users of the house; Bo's row ▸ his profile ▸ his app access (level) ▸ owner ▸
        // save ▸ yes: the stand-in makes him an owner.
        tapAction(house, house.getString(R.string.string_7f14004b))
        val everyone = Screens.next(AccessControlViewAllUsersActivity::class.java)
        Screens.tapText(everyone, "Bo Park")
        val profile = Screens.next(AccessControlUserProfileActivity::class.java)
        // His schedule (always) ▸ temporary (today) ▸ save: the stand-in keeps him a guest under that rule, his
        // profile shows it.
        Screens.tapText(profile, profile.getString(R.string.string_7f140118))
        Screens.tapText(profile, profile.getString(R.string.common_subtitle_temporary))
        Screens.tapText(profile, profile.getString(R.string.save))
        Screens.waitFor("Bo's schedule on the stand-in") {
            val lock = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR)
            lock.getAsJsonObject("users").getAsJsonObject("u-bo")?.getAsJsonArray("rules")?.singleOrNull()?.let { lock.getAsJsonObject("rules").has(it.asString) } == true
        }
        Screens.waitFor("his profile's schedule") { profile.getString(R.string.string_7f14011d) in Screens.texts(profile) }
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

        // Eve's profile (her entry code only) ▸ the pencil by her name ▸ Eve Green ▸ save: the stand-in renames her,
        // her profile shows it; remove access ▸ remove: her code leaves the stand-in lock and the stand-in.
        profile.finish()
        val eveCode = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").getAsJsonArray("loaded")
            .first { it.asJsonObject["pin"]?.asString == "482916" }.asJsonObject
        val eveId = eveCode["userID"].asString
        Screens.tapText(everyone, "Eve Gray")
        val eve = Screens.next(AccessControlUserProfileActivity::class.java)
        tapAction(eve, "Eve Gray")
        type(eve, "Eve Green")
        Screens.tapText(eve, eve.getString(R.string.access_control_edit_name_enter_new_name))
        Screens.waitFor("Eve renamed") { StandIn.store().get("unverifiedUsers", eveId)["firstName"].asString == "Eve Green" && "Eve Green" in Screens.texts(eve) }
        Screens.tapText(eve, eve.getString(R.string.remove_access))
        Screens.waitFor("the removal's confirmation") { eve.getString(R.string.access_control_existing_user_full_access_remove_credential) in Screens.texts(eve) }
        // (the removal's spinner turns for ever: paused, its frames do not run the clock on)
        ShadowChoreographer.setPaused(true)
        Screens.tapText(eve, eve.getString(R.string.access_control_existing_user_full_access_remove_credential))
        Screens.waitFor("Eve's access removed", 60_000) { eve.isFinishing }
        ShadowChoreographer.setPaused(false)
        assertTrue(radio.lock().entryCodes()[eveCode["slot"].asInt] == null && StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR)
            .getAsJsonObject("credentials").entrySet().all { (_, list) -> list.asJsonArray.none { it.asJsonObject["userID"]?.asString == eveId } })

        // The Settings tab ▸ the keypad tile ▸ its settings (version 1) ▸ disconnect ▸ yes: the lock's codes
        // are cleared over Bluetooth and the stand-in no longer has the keypad.
        everyone.finish()
        val settingsTab = house.getString(R.string.tab_settings_label).uppercase()
        Screens.tap(bar.findViewById<View>((0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        val doors = Screens.waitFor("the door list") { house.findViewById<RecyclerView>(R.id.settings_recycler) }
        val label = house.getString(R.string.label_keypad_device)
        var tile: View = Screens.waitFor("the keypad tile") { (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
            doors.scrollToPosition(i); Screens.step()
            doors.findViewHolderForAdapterPosition(i)?.itemView?.let { row -> find(row) { (it as? TextView)?.text == label } } } }
        while (!tile.isClickable && tile.parent is View && tile.parent !is RecyclerView) tile = tile.parent as View
        Screens.tap(tile)
        val keypad = Screens.next(KeypadSettingsActivity::class.java)
        // The keypad (one-touch locking on, as read from the lock) turned off: keypad unlock and one-touch locking
        // are written off on the lock, one-touch locking once.
        Screens.waitFor("one-touch locking read from the lock") { keypad.findViewById<Switch>(R.id.one_touch_lock_switch)!!.isChecked }
        Screens.tap(keypad.findViewById<Switch>(R.id.keypad_enabled_switch)!!)
        Screens.waitFor("the keypad off on the lock: ${radio.lock().operations()}") {
            radio.lock().parameter("ENABLE_KEY_UNLOCK") == 0 && radio.lock().parameter("ENABLE_KEY_ONE_TOUCH") == 0 &&
                ShadowDialog.getShownDialogs().none { it.isShowing && it.ownerActivity == keypad } }
        assertEquals(1, radio.lock().operations().count { it == "SetParameter ENABLE_KEY_ONE_TOUCH=0" })
        assertTrue(!keypad.findViewById<Switch>(R.id.one_touch_lock_switch)!!.isChecked)
        Screens.tap(Screens.waitFor("the keypad's disconnect") { keypad.findViewById<View>(R.id.power_saving_data_view)?.takeIf { it.isShown } })
        Screens.confirmDialog()
        val done = keypad.getString(R.string.keypad_clear_codes_success_title)
        Screens.waitFor("the keypad disconnected") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.titleView?.text == done }
        assertTrue(radio.lock().entryCodes().isEmpty())
        assertTrue(StandIn.store().get("keypads", "KP-front") == null && !StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).has("keypad"))
    }

    /** Taps the house's tab of [title] once the tabs show; answers the tab bar. */
    private fun tab(house: HouseActivity, title: String): BottomNavigationView {
        val bar = Screens.waitFor("the house's tabs") { find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView? }
        val item = Screens.waitFor("the $title tab") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == title.uppercase() } }
        Screens.tap(bar.findViewById<View>(item.itemId)!!)
        return bar
    }

    /** Taps the invitation's continue once the typed number enables it. */
    private fun tapContinue(invite: android.app.Activity) {
        val next = invite.getString(R.string.continue_button)
        Screens.waitFor("$next enabled by the number") {
            roots(invite.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.any { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null && SemanticsProperties.Disabled !in n.config &&
                    n.children.any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == next } } }
        }
        Screens.tapText(invite, next)
    }

    /** Taps the action button beside the header text [text] (a header's or a section's icon button). */
    private fun tapAction(house: android.app.Activity, text: String) {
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
