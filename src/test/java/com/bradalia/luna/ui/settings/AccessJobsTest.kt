package com.bradalia.luna.ui.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2
import com.bradalia.luna.ui.settings.accessManagement.ErrorInfoFragment
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity
import com.bradalia.luna.ui.settings.keypad.MercurySettingsActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * The Access tab's jobs (the guest list, the updated main screen being off) from the program's
 * start on the web API stand-in (Luna starts once a process, so one test walks them in turn): Ann
 * signs in, opens her house's Access tab, makes her guest Bo an owner of her lock on his access
 * screen (whose doorbell row lists access allowed and no access), starts a fingerprint for him
 * on her 400-series lock there (the lock connected, the
 * registration's server step stops at the device SDK client's TLS pin), and adds an entry-code-only user: the name
 * she types on the first screen is the user whose codes the PIN list then sets, and the code she saves there goes to
 * the stand-in lock; her front door keypad's settings (version 2 in this test's data) turn its one-touch locking on, on the lock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccessJobsTest {

    companion object {
        /** The front door's entry-code slots and code lengths (its keypad's codes); the stand-in lock in range. */
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("keypadSettingVersion", 2)
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("capabilities").apply {
                addProperty("pinSlotMin", 1); addProperty("pinSlotMax", 100); addProperty("pinLengthMin", 4); addProperty("pinLengthMax", 8); addProperty("entryCodeSlots", true)
                // a 400-series lock (a module slot) with a fingerprint reader
                add("supportedModules", com.google.gson.JsonParser.parseString("[\"zwave\"]")); addProperty("supportsFingerprintCredential", true)
            }
            data.getAsJsonObject("appFeatures").addProperty("supportsExternalModules", true)
            // Oak Lane's doorbell hangs at Ann's house (the last row of Bo's access screen).
            data.getAsJsonObject("doorbells").getAsJsonObject("db-oak").apply { addProperty("HouseID", "h-elm")
                getAsJsonObject("users").add("u-ann", data.getAsJsonObject("houses").getAsJsonObject("h-elm").getAsJsonObject("users")["u-ann"].deepCopy()) }
        }
    }

    @Test
    fun accessTabJobs() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keychain = SignIn.toKeychain()
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        tab(house, house.getString(R.string.tab_access_label))

        // Bo's row ▸ his access level on the lock ▸ owner ▸ save: the stand-in makes him an owner.
        val bo = { Screens.waitFor("Bo's row") { house.findViewById<RecyclerView>(R.id.list_guest_recycler)?.let { guests ->
            (0 until (guests.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> guests.scrollToPosition(i); Screens.step()
            guests.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { v -> find(v) { (it as? TextView)?.text == "Bo Park" } != null } } } } }
        Screens.tap(bo())
        val access = Screens.next(AccessManagementActivityV2::class.java)
        val rows = Screens.waitFor("Bo's access rows") { access.findViewById<RecyclerView>(R.id.access_control_recycler_view)?.takeIf { it.isShown && it.childCount > 0 } }
        // The error page made again as the fragment manager does after a rotation: with no constructor arguments.
        access.supportFragmentManager.fragmentFactory.instantiate(access.classLoader, ErrorInfoFragment::class.java.name)
        val level = { access.findViewById<RecyclerView>(R.id.access_control_recycler_view)?.getChildAt(0)?.findViewById<TextView>(R.id.value_text)?.text?.toString() }
        val guest = level()
        Screens.tap(rows.getChildAt(0))
        val owner = access.getString(R.string.gmv2_admin_access_cell_view)
        Screens.tap(Screens.waitFor("the owner level") { find(access.window.decorView) { (it as? TextView)?.text == owner }?.parent as View? })
        Screens.tap(access.findViewById<View>(R.id.save_button)!!)
        Screens.waitFor("Bo's new level on his access rows") { access.findViewById<View>(R.id.save_button) == null && level().let { it != null && it != guest } }
        val lock = StandIn.store().get("locks", "6F0B2D8E41A7453C9D2E7B1A0C5F3E91")
        assertEquals("superuser", lock.getAsJsonObject("users").getAsJsonObject("u-bo").get("UserType").asString)
        // Bo's doorbell row ▸ its two levels: access allowed, and no access (not "access always").
        Screens.tap(Screens.waitFor("Bo's doorbell row") { access.findViewById<RecyclerView>(R.id.access_control_recycler_view)?.let { r -> val n = r.adapter!!.itemCount
            r.scrollToPosition(n - 1); Screens.step(); r.findViewHolderForAdapterPosition(n - 1)?.itemView } })
        Screens.waitFor("the doorbell's levels") { Screens.texts(access).containsAll(listOf(R.string.access_allowed, R.string.gmv2_no_access_cell_view).map(access::getString)) }
        access.onBackPressedDispatcher.onBackPressed()
        access.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the house again") { access.isDestroyed }

        // The add row's entry-code choice, a name, on to the PIN list for that user.
        Screens.tap(Screens.waitFor("the guest list's add row") { house.findViewById<RecyclerView>(R.id.list_guest_recycler)?.let { it.scrollToPosition(0); it.findViewHolderForAdapterPosition(0) } }.itemView)
        val choices = ShadowDialog.getLatestDialog()
        Screens.tap(choices.findViewById<View>(R.id.credential_pin)!!)
        val pinUser = Screens.next(CreatePinUserActivity::class.java)
        Screens.waitFor("the name screen") { pinUser.findViewById<EditText>(R.id.first_name) }.setText("Dee")
        pinUser.findViewById<EditText>(R.id.last_name)!!.setText("Fox")
        Screens.tap(pinUser.findViewById<View>(R.id.continue_button)!!)
        val shownUser = Screens.waitFor("the PIN list") { pinUser.findViewById<TextView>(R.id.my_pin_user_name_textview) }
        assertEquals("Dee Fox", shownUser.text.toString())

        // The entry code's save: the front door's code row ▸ a code ▸ activate ▸ the list again ▸ save: the lock holds the code.
        Screens.tap(Screens.waitFor("the lock's code row") {
            pinUser.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.your_entry_code_rtv)?.takeIf { it.isShown } })
        Screens.waitFor("the code field") { pinUser.findViewById<EditText>(R.id.entry_tile_code_text_view)?.takeIf { it.isShown && it.isEnabled } }.setText("7351")
        Screens.tap(pinUser.findViewById<View>(R.id.save)!!)
        val save = Screens.waitFor("the PIN list again") { pinUser.findViewById<View>(R.id.entry_code_btn_save)?.takeIf { it.isShown } }
        // (the list takes no save in its first seconds)
        Screens.waitFor("the saving") { ShadowDialog.getLatestDialog().takeIf { it.isShowing && it.findViewById<View>(R.id.credential_pin) == null } ?: run { Screens.tap(save); null } }
        Screens.waitFor("the code on the lock") { radio.lock().entryCodes().containsValue("7351") }

        // Keypad settings version 2 (this test's data): the Settings tab ▸ the front door's keypad tile ▸ its
        // settings read from the lock over Bluetooth ▸ one-touch locking (the second switch) on: set on the lock.
        tab(house, house.getString(R.string.tab_settings_label))
        val label = house.getString(R.string.label_keypad_device)
        var tile: View = Screens.waitFor("the keypad tile") { house.findViewById<RecyclerView>(R.id.settings_recycler)?.let { doors ->
            (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> doors.scrollToPosition(i); Screens.step()
                doors.findViewHolderForAdapterPosition(i)?.itemView?.let { row -> find(row) { (it as? TextView)?.text == label } } } } }
        while (!tile.isClickable && tile.parent is View && tile.parent !is RecyclerView) tile = tile.parent as View
        Screens.tap(tile)
        val keypad = Screens.next(MercurySettingsActivity::class.java)
        val switches = Screens.waitFor("the keypad's switches") { Screens.draw(keypad)
            roots(keypad.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .filter { SemanticsProperties.ToggleableState in it.config && SemanticsProperties.Disabled !in it.config }.takeIf { it.size == 3 } }
        switches[1].config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("one-touch locking on the lock") { radio.lock().parameter("ENABLE_KEY_ONE_TOUCH") == 1 }
        keypad.finish()
        tab(house, house.getString(R.string.tab_access_label))
        Screens.tap(bo())
        val bioAccess = Screens.next(AccessManagementActivityV2::class.java)
        // Bo's 400 Bio fingerprint row ▸ add ▸ OK: the lock's Bluetooth connection opens and the registration
        // starts; its first step (Bo's fingerprint slot from the server) goes through the device SDK's REST client, whose
        // TLS pin (kept) refuses the stand-in: the app's no-connection error. (Last: the registration keeps the lock's connection.)
        var bio: View = Screens.waitFor("Bo's fingerprint row") { find(bioAccess.window.decorView) { (it as? TextView)?.text == bioAccess.getString(R.string.string_7f140867) } }
        while (!bio.isClickable) bio = bio.parent as View
        Screens.tap(bio)
        Screens.tapText(bioAccess, bioAccess.getString(R.string.pelnetro_add))
        val ok = bioAccess.getString(R.string.PelneTro_General_Ok)
        Screens.waitFor("the dialog's $ok") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { roots(it) }.orEmpty().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text.equals(ok, true) } } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("the registration's error") { Screens.texts(bioAccess).contains(bioAccess.getString(R.string.error_network_connection)) }
    }

    /** Taps a tab of the house's bar (it shows icons only). */
    private fun tab(house: HouseActivity, title: String) {
        val bar = Screens.waitFor("the house's tabs") {
            house.findViewById<View>(R.id.homeNavigationBarView)?.let { find(it) { v -> v is BottomNavigationView } } as BottomNavigationView?
        }
        val item = Screens.waitFor("the tab $title") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == title.uppercase() } }
        Screens.tap(bar.findViewById<View>(item.itemId)!!)
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) + (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
