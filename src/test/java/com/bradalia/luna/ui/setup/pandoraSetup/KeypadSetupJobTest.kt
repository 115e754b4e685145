package com.bradalia.luna.ui.setup.pandoraSetup

import android.app.Activity
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.installationWebView.DeviceInstallationWebViewActivityV2
import com.bradalia.luna.ui.setup.pandoraSetup.installInstructions.PandoraInstallInstructionsActivity
import com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.KeypadSetupCompleteActivity
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.KeypadConnectToLockActivity
import com.bradalia.luna.ui.setup.pandoraSetup.fingerPrintScanner.FingerPrintScannerActivity
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.KeypadScannerActivity
import com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdateActivity
import com.bradalia.luna.ui.setup.pandoraSetup.permission.NearbyDevicesPermissionRequestActivity
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupActivity
import com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.KeypadRadio

/**
 * A new keypad (made, not registered: the
 * stand-in's "keypadStock") is next to the user, whose lock has no keypad yet. From device setup's
 * "Keypad" the keypad flow scans and finds it over Bluetooth, offers her lock, and "Next" sets the
 * keypad up with the lock over Bluetooth (the keypad protocol's handshake, the lock's id and key, the
 * keypad's key) and associates it with the lock (POST keypads); "Done" goes on to the keypad's update,
 * which installs the server's newer firmware over Bluetooth and checks it; "Continue" goes on to her
 * fingerprint (a keypad slot reserved on the server, the finger read by the keypad, the slot loaded); then the
 * entry code step: a short code refused, hers written to the lock over Bluetooth and loaded on the server (PUT
 * locks/{id}/users/{id}/credentials, intent then commit); then the install step: the
 * install guide's web page (from the setup resources) to its end, the setup is complete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class KeypadSetupJobTest {

    companion object {
        const val SERIAL = "K3G0000001"
        const val GUIDE = "https://guides.vendor.example/keypad/install.html"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            // her lock has no keypad yet; the new keypad is in stock; what the picker's keypad is
            data.add("keypads", JsonParser.parseString("{}"))
            data.add("keypadFirmware", JsonParser.parseString("""{"version": "1.0.6"}"""))
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).remove("keypad")
            // fingerprints on keypads: the app's feature, her lock and the keypad take them
            data.getAsJsonObject("appFeatures").addProperty("enablePandoraFingerprint", true)
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("capabilities")
                .addProperty("supportsExternalFingerprintCredential", true)
            data.add("keypadStock", JsonParser.parseString("""{"$SERIAL": {"serialNumber": "$SERIAL",
                "macAddress": "AA:BB:CC:00:00:31", "firmware": "1.0.5", "handshakeKey": "303132333435363738393a3b3c3d3e3f"}}"""))
            data.getAsJsonObject("products").add("2LgcCv2Tc_KP_3", JsonParser.parseString("""{"deviceType": "keypad",
                "serialPrefix": "K3", "capabilities": {"supportsPinCodes": true, "supportsFingerprintCredential": true}, "resources": {"publicName": "Keypad"},
                "setupResources": {"deviceType": "keypad", "deviceVersion": "3", "projectName": "Keypad", "appDevices": {
                "webUrls": {"keypadInstallationGuideUrl": "$GUIDE"}, "mainImageUrls": {}, "backgroundImage": ""}}}"""))
        }
    }

    @Test
    fun aNewKeypadIsSetUpWithHerLock() {
        // the setup's working spinner turns forever: frames come as the clock runs, not all at once
        ShadowChoreographer.setPaused(true)
        val radio = KeypadRadio.place(SERIAL)
        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        tapText(Screens.next(NewDeviceSetupActivity::class.java), "Keypad")
        Screens.next(ISSNewDeviceSetupActivity::class.java)
        Screens.next(KeypadSetupActivity::class.java)
        // Bluetooth allowed already; the scan finds the keypad
        Screens.next(NearbyDevicesPermissionRequestActivity::class.java)
        Screens.next(KeypadScannerActivity::class.java)
        val connect = Screens.next(KeypadConnectToLockActivity::class.java)
        Screens.waitFor("her lock offered: ${Screens.texts(connect)}", 30_000) { Screens.texts(connect).contains("Front Door") }
        Screens.tapText(connect, connect.getString(R.string.next_button))
        Screens.waitFor("the keypad attached: ${Screens.texts(connect)}", 60_000) {
            Screens.texts(connect).contains(connect.getString(R.string.done))
        }
        Screens.tapText(connect, connect.getString(R.string.done))

        // newer firmware on the server: downloaded, sent over Bluetooth, checked on the keypad after it restarts
        val update = Screens.next(KeypadUpdateActivity::class.java)
        val success = update.getString(R.string.keypad_update_success_message_description)
        Screens.waitFor("the update done: ${Screens.texts(update)}", 90_000) { Screens.texts(update).contains(success) }
        // the app's sync after the update has the keypad's capabilities (a fingerprint reader) before she goes on
        Screens.waitFor("the keypad's capabilities stored", 30_000) {
            unnamed.Injector.get().keypadCapabilitiesRepository().getKeypadCapabilities(SERIAL) is com.bradalia.luna.utils.Result.Success
        }
        Screens.tapText(update, update.getString(R.string.action_continue))
        // her fingerprint: a keypad slot reserved on the server, the finger read by the keypad, the slot loaded
        val fingerprint = Screens.next(FingerPrintScannerActivity::class.java)
        Screens.tapText(fingerprint, fingerprint.getString(R.string.pelnetro_add))
        tapInDialog(fingerprint.getString(R.string.PelneTro_General_Ok).uppercase())
        Screens.waitFor("the finger read and taken: ${Screens.texts(fingerprint)}", 30_000) {
            Screens.draw(fingerprint)
            enabled(fingerprint, fingerprint.getString(R.string.action_continue))
        }
        Screens.tapText(fingerprint, fingerprint.getString(R.string.action_continue))
        Screens.tapText(fingerprint, fingerprint.getString(R.string.global_continue))
        val held = StandIn.store().table("keypads").entrySet().single().value.asJsonObject.getAsJsonArray("externalCredentials").single().asJsonObject
        assertEquals("u-ann" to "loaded", held.get("userID").asString to held.get("state").asString)
        assertEquals(setOf(held.get("xSlot").asInt), radio.keypad().fingerprints().keys)
        // her entry code (the lock's length, 5 digits; "12" is refused) is written to her lock over Bluetooth and loaded
        // on the server; then the install guide read to its end: setup complete
        val lock = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val entry = Screens.next(EntryCodeSetupActivity::class.java)
        Screens.tapText(entry, entry.getString(R.string.entry_code_intro_positive_cta))
        val field = Screens.waitFor("the code field") { entryField(entry) }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("12"))
        Screens.step()
        assertFalse(enabled(entry, entry.getString(R.string.save)))
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("58302"))
        Screens.step()
        assertTrue(enabled(entry, entry.getString(R.string.save)))
        Screens.tapText(entry, entry.getString(R.string.save))
        val saved = entry.getString(R.string.create_screen_success_report_code_title, "58302")
        Screens.waitFor("the code saved: ${Screens.texts(entry)}", 60_000) { Screens.texts(entry).contains(saved) }
        assertTrue(lock.lock().entryCodes().containsValue("58302"))
        val code = StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR).getAsJsonObject("credentials").getAsJsonArray("loaded")
            .single { it.asJsonObject.get("pin")?.asString == "58302" }.asJsonObject
        assertEquals("u-ann" to "pin", code.get("userID").asString to code.get("type").asString)
        assertEquals(code.get("slot").asInt, lock.lock().entryCodes().entries.single { it.value == "58302" }.key)
        Screens.tapText(entry, entry.getString(R.string.done_your_done))
        val install = Screens.next(PandoraInstallInstructionsActivity::class.java)
        // the install guide (its button reads "if already installed"): the setup resources' web page; its last link ends it
        Screens.tapText(install, install.getString(R.string.if_already_installed))
        val guide = Screens.next(DeviceInstallationWebViewActivityV2::class.java)
        val page = Screens.waitFor("the guide's web view") { webView(guide.window.decorView) }
        assertEquals(GUIDE, shadowOf(page).lastLoadedUrl)
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://guides.vendor.example/keypad/installation-complete.html"))
        val complete = Screens.next(KeypadSetupCompleteActivity::class.java)
        Screens.waitFor("the setup complete screen") { Screens.texts(complete).contains(complete.getString(R.string.guest_pad_setup_complete_title)) }

        // the keypad holds her lock, the lock's key the server made for it, and the new firmware
        val keypad = radio.keypad()
        assertEquals(listOf("HELLO", "CONFIRM", "LOCK_UUID", "LOCK_KEY", "KEYPAD_KEY", "HANGUP"), keypad.operations().take(6))
        assertEquals(BluetoothLocks.FRONT_DOOR, keypad.lockId())
        val made = StandIn.store().get("keypadStock", SERIAL)
        assertEquals(made.getAsJsonObject("lockHandshakeKeys").get(BluetoothLocks.FRONT_DOOR).asString, keypad.lockKey())
        assertEquals("1.0.6", keypad.firmware())
        // the server has the association
        val stored = StandIn.store().table("keypads").entrySet().single().value.asJsonObject
        assertEquals(SERIAL, stored.get("serialNumber").asString)
        assertEquals(BluetoothLocks.FRONT_DOOR, stored.get("lockID").asString)
    }

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** The screen's text field (Compose). */
    private fun entryField(activity: Activity): SemanticsNode? {
        fun find(n: SemanticsNode): SemanticsNode? =
            n.takeIf { SemanticsActions.SetText in n.config } ?: n.children.firstNotNullOfOrNull(::find)
        return roots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Whether the screen's button (Compose) showing [text] is enabled. */
    private fun enabled(activity: Activity, text: String): Boolean {
        fun hasText(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || n.children.any(::hasText)
        fun find(n: SemanticsNode): Boolean = n.children.any(::find) ||
            (SemanticsActions.OnClick in n.config && SemanticsProperties.Disabled !in n.config && hasText(n))
        return roots(activity.window.decorView).any { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Taps the clickable showing [text] in the dialog on screen (Compose). */
    private fun tapInDialog(text: String) {
        fun hasText(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || n.children.any(::hasText)
        fun find(n: SemanticsNode): SemanticsNode? =
            n.children.firstNotNullOfOrNull(::find) ?: n.takeIf { SemanticsActions.OnClick in it.config && hasText(it) }
        val node = Screens.waitFor("\"$text\" in a dialog") {
            Screens.step()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::roots).orEmpty()
                .firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
    }

    private fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    /** Taps the clickable view (or its nearest clickable ancestor) of a visible text. */
    private fun tapText(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view = Screens.waitFor("\"$text\"", 30_000) { find(activity.window.decorView) }
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        Screens.tap(view)
    }
}
