package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileActivity
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.KeypadRadio

/**
 * From the program's start on the stand-ins: Ann's front door takes the access commands of its user table (V2)
 * and fingerprints read on its keypad (this test's data; the V2 lock puts AccessControlJobsTest's entry codes on
 * another path, so this job has its own class). On the Access tab she opens Bo's profile from all the users and
 * invites him to add a fingerprint: his schedule, the intro (the keypad connected), his right index finger, read on
 * the stand-in keypad; the code that stands for it goes into a new lock user for Bo on the stand-in lock, and the
 * stand-in holds both, loaded and linked. She removes it again from Bo's profile, from the keypad, the lock and the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccessControlFingerprintJobTest {

    companion object {
        const val KEYPAD = "K1G0000041"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").apply { addProperty("enableUpdatedMainScreenUI", true); addProperty("enablePandoraFingerprint", true) }
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).apply {
                getAsJsonObject("capabilities").apply {
                    add("accessControlV2", JsonParser.parseString("{\"supported\": true}")); add("chipset", JsonParser.parseString("[\"ti\"]"))
                    addProperty("supportsExternalFingerprintCredential", true)
                }
                getAsJsonObject("keypad").addProperty("serialNumber", KEYPAD)
            }
            data.getAsJsonObject("keypads").getAsJsonObject("KP-front").apply {
                addProperty("serialNumber", KEYPAD); getAsJsonObject("capabilities").addProperty("supportsFingerprintCredential", true)
            }
            data.add("keypadStock", JsonParser.parseString("""{"$KEYPAD": {"serialNumber": "$KEYPAD",
                "macAddress": "AA:BB:CC:00:00:41", "firmware": "1.0.5", "handshakeKey": "404142434445464748494a4b4c4d4e4f"}}"""))
            // the keypad's product: its picture and the registration's steps (appdevices/resources)
            data.getAsJsonObject("products").add("keypad", JsonParser.parseString("""{"deviceType": "keypad", "serialPrefix": "K1",
                "capabilities": {"supportsPinCodes": true, "supportsFingerprintCredential": true}, "resources": {"publicName": "Keypad",
                "mainImageUrls": {}, "registrationSteps": [{"icon": "", "contents": {"message": "Place a finger on the keypad"}}]}}"""))
        }
    }

    @Test
    fun fingerprintInvitation() {
        // The intro's connecting spinner turns for ever: paused, its frames do not run the clock on.
        ShadowChoreographer.setPaused(true)
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keypadRadio = KeypadRadio.place(KEYPAD)
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val bar = Screens.waitFor("the house's tabs") { find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView? }
        val access = house.getString(R.string.tab_access_label).uppercase()
        Screens.tap(bar.findViewById<View>(Screens.waitFor("the access tab") { (0 until bar.menu.size()).map { bar.menu.getItem(it) }.firstOrNull { it.title == access } }.itemId)!!)
        Screens.waitFor("the lock's users") { "Bo Park" in Screens.texts(house) }

        // All users ▸ Bo ▸ his profile's add ▸ invite to add a fingerprint ▸ his schedule (always) ▸ the intro's continue.
        tapAction(house, house.getString(R.string.string_7f14004b))
        val everyone = Screens.next(AccessControlViewAllUsersActivity::class.java)
        Screens.tapText(everyone, "Bo Park")
        val profile = Screens.next(AccessControlUserProfileActivity::class.java)
        tapAction(profile, profile.getString(R.string.string_7f140053))
        Screens.tapText(profile, profile.getString(R.string.access_control_invite_to_add_fingerprint))
        val invite = Screens.next(AccessControlInviteFingerprintActivity::class.java)
        Screens.tapText(invite, invite.getString(R.string.save))
        Screens.tapText(invite, invite.getString(R.string.access_control_invite_fingerprint_intro_continue_button))
        val finger = invite.getString(R.string.fingerprint_hand_right) + " " + invite.getString(R.string.fingerprint_finger_index)
        Screens.waitFor("the fingers") { finger in Screens.texts(invite) }
        Screens.tapText(invite, finger)

        // Read on the keypad; its code for Bo on the lock; the stand-in: the keypad's fingerprint and the lock's code
        // standing for it (the same code), both loaded and linked.
        Screens.waitFor("the finger on the keypad and both loaded on the stand-in", 90_000) {
            val held = StandIn.store().get("keypads", "KP-front").getAsJsonArray("externalCredentials")?.singleOrNull()?.asJsonObject
            val code = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials")?.getAsJsonArray("loaded")
                ?.map { it.asJsonObject }?.singleOrNull { it["type"].asString == "associated_pin" && it["userID"].asString == "u-bo" }
            keypadRadio.keypad().fingerprints().values.singleOrNull()?.takeIf { held?.get("state")?.asString == "loaded" &&
                code?.get("pin")?.asString == it && code["externalCredentialID"]?.asString == held["_id"].asString }
        }
        assertTrue(radio.lock().users().toString(), radio.lock().users().values.any { it.startsWith("Bo Park ") && " 2:" in it })

        // Done (once the registration is through) ▸ continue: the invitation closes.
        val done = invite.getString(R.string.general_done)
        Screens.waitFor("$done enabled") { roots(invite.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.any { n ->
            SemanticsProperties.Disabled !in n.config && n.config.getOrNull(SemanticsActions.OnClick) != null &&
                nodes(n).any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == done } } } }
        Screens.tapText(invite, done)
        Screens.tapText(invite, invite.getString(R.string.global_continue))
        Screens.waitFor("the invitation closed") { invite.isFinishing }

        // Bo's profile again ▸ his fingerprint ▸ remove access: the keypad's fingerprint goes (on the stand-in keypad
        // and the server), and so does the lock's code standing for it (from Bo's lock user and the server's credentials).
        profile.finish()
        Screens.tapText(everyone, "Bo Park")
        val reopened = Screens.next(AccessControlUserProfileActivity::class.java)
        val fingerprint = reopened.getString(R.string.string_7f140867)
        Screens.waitFor("Bo's fingerprint") { fingerprint in Screens.texts(reopened) }
        Screens.tapText(reopened, fingerprint)
        val remove = reopened.getString(R.string.remove_access)
        Screens.waitFor("the fingerprint's $remove") { roots(reopened.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.lastOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == remove } } }
            ?.takeIf { reopened.getString(R.string.common_fingerprints) in Screens.texts(reopened) } }.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("the fingerprint gone") {
            keypadRadio.keypad().fingerprints().isEmpty() && radio.lock().users().values.none { it.startsWith("Bo Park ") && " 2:" in it } &&
                StandIn.store().get("keypads", "KP-front").getAsJsonArray("externalCredentials").isEmpty &&
                StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").entrySet().all { it.value.asJsonArray.isEmpty }
        }
    }

    /** Taps the action button beside the header text [text] (the first clickable node after it among its siblings). */
    private fun tapAction(activity: android.app.Activity, text: String) {
        val action = Screens.waitFor("the action beside \"$text\"") {
            Screens.draw(activity)
            roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.firstNotNullOfOrNull { row ->
                val at = row.children.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } }
                if (at < 0) null else row.children.drop(at + 1).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        }
        action.config[SemanticsActions.OnClick].action!!.invoke()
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
