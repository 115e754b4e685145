package com.bradalia.luna.ui.settings

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.keypad.pandora.PandoraSettingsActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.bradalia.luna.ui.settings.credentials.ManagerRegisterCredentialFragment
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialCodeFragment
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialFragment
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialResultFragment
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * The guest list's access screen, version 1 (guestManagementVersion 1 in this test's data), from the
 * program's start on the web API stand-in and the stand-in lock (its lock takes key fobs): Ann opens
 * Bo's access, registers a key fob for him on the lock over Bluetooth (the lock learns it in
 * the slot the stand-in gave, the stand-in holds it loaded) and makes him an owner of the lock; from the guest
 * list's add row she gives a new person, Cy Dale, a key fob the same way (the house flow); her front door's
 * keypad (the newer settings on in this test's data) takes a setting that the stand-in keeps. Bo's access
 * screen also lists the house's alarm hub (Oak Lane's, placed in Elm Street here), whose security area she chooses for him.
 * Last, the remove row of Bo's access screen takes Bo off the front door, and not Ann herself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class GuestAccessV1JobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("guestManagementVersion", 1)
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("capabilities")
                .apply { addProperty("supportsRFIDCredential", true); addProperty("supportsRFIDOnlyAccess", true) }
            // The front door's keypad has the newer settings (its doorbell button on).
            data.getAsJsonObject("appFeatures").apply { addProperty("pandoraSettingEnabled", true); addProperty("enablePandoraDoorbellSetting", true) }
            data.getAsJsonObject("keypads").getAsJsonObject("KP-front").apply {
                getAsJsonObject("capabilities").addProperty("settingsVersion", "keypad_setup_v2")
                add("settings", JsonParser.parseString("""{"enableDoorbell": true, "alexaDoorbellNotification": false}"""))
            }
            // The alarm hub of Oak Lane stands in Elm Street (a user's alarm areas).
            data.getAsJsonObject("alarms").getAsJsonObject("hub-oak").addProperty("houseID", "h-elm")
            data.getAsJsonObject("houses").getAsJsonObject("h-elm").add("alarm", data.getAsJsonObject("houses").getAsJsonObject("h-oak").remove("alarm"))
            data.getAsJsonObject("products").add("K1-keypad", JsonParser.parseString("""{"deviceType": "keypad", "serialPrefix": "K1",
                "setupResources": {"deviceType": "keypad", "deviceVersion": "3", "projectName": "Keypad", "appDevices": {"webUrls": {}, "mainImageUrls": {}, "backgroundImage": ""}}}"""))
        }
    }

    @Test
    fun guestAccessV1Jobs() {
        // the hub's page (not in front) turns its spinner forever: frames come as the clock runs, not all at once
        ShadowChoreographer.setPaused(true)
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keychain = SignIn.toKeychain()
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val bar = Screens.waitFor("the house's tabs") { find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView? }
        val title = house.getString(R.string.tab_access_label).uppercase()
        val item = Screens.waitFor("the access tab") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == title } }
        Screens.tap(bar.findViewById<View>(item.itemId)!!)
        val guests = Screens.waitFor("the guest list") { house.findViewById<RecyclerView>(R.id.list_guest_recycler) }
        ShadowChoreographer.setPaused(false)
        val bo = Screens.waitFor("Bo's row") { (0 until (guests.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
            guests.scrollToPosition(i); Screens.step()
            guests.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { v -> find(v) { (it as? TextView)?.text == "Bo Park" } != null } } }
        Screens.tap(bo)
        val access = Screens.next(AccessManagementActivity::class.java)

        // Bo's key fob row ▸ the registration steps (lock connected ▸ no 2FA code ▸ scan on the lock) ▸ done.
        val row = Screens.waitFor("Bo's key fob row") { access.findViewById<View>(R.id.cell_access_lock_rfid_container)?.takeIf { it.isShown && it.height > 0 } }
        Screens.tap(row)
        val register = Screens.next(RegisterCredentialForUserActivity::class.java)
        step(register, ManagerRegisterCredentialFragment::class.java, R.id.register_credential_positive)
        step(register, RegisterCredentialCodeFragment::class.java, R.id.register_credential_code_button_container)
        step(register, RegisterCredentialFragment::class.java, R.id.register_credential_positive)
        val done = register.getString(R.string.success_rfid_registered)
        val result = Screens.waitFor("the registration's result") {
            current(register).takeIf { it is RegisterCredentialResultFragment && it.view?.findViewById<TextView>(R.id.register_credential_message)?.text == done } }
        // the result's view made anew (as on a rotation) shows the success again
        result.parentFragmentManager.run { beginTransaction().detach(result).commitNow(); beginTransaction().attach(result).commitNow() }
        assertEquals(done, result.requireView().findViewById<TextView>(R.id.register_credential_message)!!.text.toString())
        assertEquals(mapOf(1 to "rf"), radio.lock().credentials())
        val loaded = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").getAsJsonArray("loaded")
        assertEquals("u-bo rf 1", loaded.single().asJsonObject.let { "${it["userID"].asString} ${it["type"].asString} ${it["slot"].asInt}" })
        Screens.tap(result.requireView().findViewById<View>(R.id.register_credential_positive)!!)
        Screens.waitFor("the access screen again") { register.isFinishing }
        // The registered fob's row ▸ the unregister screen ▸ unregister ▸ yes: the lock forgets it, the stand-in drops it.
        // (the row opens the unregister screen only once rebound with the fob loaded: its value reads "assigned")
        val assigned = access.getString(R.string.status_assigned)
        Screens.tap(Screens.waitFor("Bo's key fob row assigned") { access.findViewById<View>(R.id.cell_access_lock_rfid_container)
            ?.takeIf { it.isShown && it.findViewById<TextView>(R.id.cell_access_lock_rfid_value)?.text?.toString() == assigned } })
        val unregister = Screens.next(UnregisterCredentialActivity::class.java)
        Screens.tap(Screens.waitFor("the unregister button") { unregister.findViewById<View>(R.id.unregister_credential_neutral_light)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the removal's confirmation") { (ShadowDialog.getLatestDialog() as? MaterialDialog)
            ?.takeIf { it.isShowing && it.titleView.text == unregister.getString(R.string.remove) }?.getActionButton(DialogAction.POSITIVE) })
        Screens.waitFor("the fob unregistered", 60_000) { unregister.isFinishing }
        assertEquals(emptyMap<Int, String>(), radio.lock().credentials())
        assertTrue(StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").entrySet().all { (_, list) -> list.asJsonArray.isEmpty })

        // Bo's access level ▸ owner ▸ back (check) ▸ save: the stand-in makes him an owner of the lock.
        Screens.tap(Screens.waitFor("Bo's access level row") { access.findViewById<View>(R.id.cell_access_lock_level_container)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the owner level") { access.findViewById<View>(R.id.settings_invite_access_level_owner)?.takeIf { it.isShown } })
        Screens.tap(access.findViewById<View>(R.id.actionbar_button)!!)
        Screens.waitFor("Bo's access rows again") { access.findViewById<View>(R.id.settings_invite_access_level_owner) == null }
        // The hub's row (Bo holds no alarm credentials: level none) ▸ guest ▸ its security areas (the
        // stand-in's) ▸ "Home" ▸ continue ▸ check: the row shows the area (the save below sends the lock's changes only).
        fun hubRow() = Screens.waitFor("the hub's row") { access.findViewById<RecyclerView>(R.id.activity_add_guest_list)?.let { list ->
            (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> list.scrollToPosition(i); Screens.step()
                (list.findViewHolderForAdapterPosition(i) as? AccessControlFragment.AlarmHubViewHolder)?.binding } } }
        Screens.tap(Screens.waitFor("the hub's level row") { hubRow().cellAccessControlAccessLevelLayout.takeIf { it.height > 0 } })
        Screens.tap(Screens.waitFor("the guest level") { access.findViewById<View>(R.id.settings_invite_access_level_guest)?.takeIf { it.isShown } })
        Screens.tap(access.findViewById<View>(R.id.actionbar_button)!!)
        Screens.tap(Screens.waitFor("the hub's areas row") { hubRow().cellAccessControlAccessSecurityAreas.takeIf { it.isShown && it.height > 0 } })
        Screens.waitFor("the hub's areas") { Screens.draw(access); Screens.texts(access).contains("Home") }
        Screens.tapText(access, "Home")
        Screens.tapText(access, access.getString(R.string.generic_primary_action_nav_button_continue))
        Screens.tap(access.findViewById<View>(R.id.actionbar_button)!!)
        Screens.waitFor("the chosen area in the hub's row") { hubRow().cellAccessControlAccessSecurityAreasValue.text == "Home" }
        Screens.tap(access.findViewById<View>(R.id.actionbar_button)!!)
        Screens.waitFor("Bo an owner on the stand-in") {
            StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("users").getAsJsonObject("u-bo")["UserType"].asString == "superuser" }

        // The house flow: the guest list's add row ▸ key fob ▸ a new person's name ▸ the front door ▸ the same
        // steps: the lock learns a second fob, the stand-in holds it loaded for that person.
        access.finish()
        Screens.tap(Screens.waitFor("the guest list's add row") { house.findViewById<RecyclerView>(R.id.list_guest_recycler)?.let { it.scrollToPosition(0); it.findViewHolderForAdapterPosition(0) } }.itemView)
        Screens.tap(Screens.waitFor("the key fob choice") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.credential_pass)?.takeIf { it.isShown && it.height > 0 } })
        val fob = Screens.next(RegisterCredentialForUserActivity::class.java)
        Screens.waitFor("the name step") { fob.findViewById<EditText>(R.id.user_name_first_name_field) }.setText("Cy")
        fob.findViewById<EditText>(R.id.user_name_last_name_field)!!.setText("Dale")
        Screens.tap(fob.findViewById<View>(R.id.select_credential_contact_continue)!!)
        Screens.tap(Screens.waitFor("the lock list") { fob.findViewById<RecyclerView>(R.id.choose_lock_list)?.findViewHolderForAdapterPosition(0) }.itemView)
        Screens.tap(fob.findViewById<View>(R.id.select_credential_lock_continue)!!)
        (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }?.let { Screens.tap(it.getActionButton(DialogAction.POSITIVE)) }
        step(fob, ManagerRegisterCredentialFragment::class.java, R.id.register_credential_positive)
        step(fob, RegisterCredentialCodeFragment::class.java, R.id.register_credential_code_button_container)
        step(fob, RegisterCredentialFragment::class.java, R.id.register_credential_positive)
        Screens.waitFor("the house flow's result") {
            current(fob).takeIf { it is RegisterCredentialResultFragment && it.view?.findViewById<TextView>(R.id.register_credential_message)?.text == done } }
        assertEquals(mapOf(1 to "rf"), radio.lock().credentials())
        val cy = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").getAsJsonArray("loaded").map { it.asJsonObject }.single { it["slot"].asInt == 1 }
        assertEquals("Cy Dale rf", StandIn.store().table("unverifiedUsers").get(cy["userID"].asString).asJsonObject.let { "${it["firstName"].asString} ${it["lastName"].asString} ${cy["type"].asString}" })
        fob.finish()

        // The Settings tab ▸ the front door's keypad tile ▸ its settings (from the stand-in) ▸ a doorbell
        // notice on: the stand-in keeps the keypad's new setting.
        val settingsTab = house.getString(R.string.tab_settings_label).uppercase()
        Screens.tap(bar.findViewById<View>((0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        val doors = Screens.waitFor("the door list") { house.findViewById<RecyclerView>(R.id.settings_recycler) }
        val label = house.getString(R.string.label_keypad_device)
        var tile: View = Screens.waitFor("the keypad tile") { (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
            doors.scrollToPosition(i); Screens.step()
            doors.findViewHolderForAdapterPosition(i)?.itemView?.let { row -> find(row) { (it as? TextView)?.text == label } } } }
        while (!tile.isClickable && tile.parent is View && tile.parent !is RecyclerView) tile = tile.parent as View
        Screens.tap(tile)
        val keypad = Screens.next(PandoraSettingsActivity::class.java)
        // the doorbell section's last switch (its remote notice: the only one of the section that is off and enabled)
        val toggle = Screens.waitFor("the doorbell section's switches") {
            Screens.draw(keypad)
            roots(keypad.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .filter { SemanticsProperties.ToggleableState in it.config && SemanticsProperties.Disabled !in it.config }.takeIf { it.size >= 3 }?.last()
        }
        toggle.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("the keypad's setting on the stand-in") {
            StandIn.store().get("keypads", "KP-front").getAsJsonObject("settings")["alexaDoorbellNotification"].asBoolean }

        // Bo's access screen ▸ the list's remove row ▸ remove: the stand-in drops Bo, not Ann, from the front door.
        keypad.finish()
        Screens.tap(bar.findViewById<View>(item.itemId)!!)
        Screens.tap(Screens.waitFor("Bo's row again") { house.findViewById<RecyclerView>(R.id.list_guest_recycler)?.let { list ->
            (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> list.scrollToPosition(i); Screens.step()
                list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { v -> find(v) { (it as? TextView)?.text == "Bo Park" } != null } } } })
        val removal = Screens.next(AccessManagementActivity::class.java)
        Screens.tap(Screens.waitFor("the remove row") { removal.findViewById<RecyclerView>(R.id.activity_add_guest_list)?.let { list ->
            list.scrollToPosition((list.adapter?.itemCount ?: 1) - 1); Screens.step()
            list.findViewById<View>(R.id.activity_guest_profile_remove_user_btn)?.takeIf { it.isShown } } })
        Screens.tap(Screens.waitFor("the removal's confirmation") { (ShadowDialog.getLatestDialog() as? MaterialDialog)
            ?.takeIf { it.isShowing && it.titleView.text == removal.getString(R.string.remove_user_dialog_title) }?.getActionButton(DialogAction.POSITIVE) })
        val users = { StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("users") }
        Screens.waitFor("a user off the front door on the stand-in") { !users().has("u-bo") || !users().has("u-ann") }
        assertTrue(users().has("u-ann"))
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /** Taps [button] on the registration's step [type] once it is enabled (the lock connected). */
    private fun step(register: RegisterCredentialForUserActivity, type: Class<out Fragment>, button: Int) {
        val view = Screens.waitFor("the step ${type.simpleName} ready") {
            current(register).takeIf { type.isInstance(it) }?.view?.findViewById<View>(button)?.takeIf { it.isEnabled } }
        Screens.tap(view)
    }

    private fun current(register: RegisterCredentialForUserActivity): Fragment? =
        (register.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment?)?.childFragmentManager?.primaryNavigationFragment

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
