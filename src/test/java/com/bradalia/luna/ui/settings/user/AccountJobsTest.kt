package com.bradalia.luna.ui.settings.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.ui.premium.PremiumWebviewActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ui.licenses.OssLicensesActivity
import com.bradalia.luna.ui.premium.AugustPremiumActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.settings.DebugActivity
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import android.view.ViewGroup
import com.google.gson.JsonParser
import java.io.File
import org.junit.BeforeClass
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertTrue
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

/**
 * The drawer's account jobs from the program's start on the web API stand-in (Luna starts once a
 * process, so one test walks them in turn): Ann signs in, opens her settings from the drawer's
 * header and changes her name, e-mail address, phone number and picture and opens her account page and her password; the drawer's premium entry lists her subscriptions: none,
 * with no doorbell in the house; the drawer's licences entry lists the app's libraries; with the server's debug mode on (this test's
 * data), the version item opens the debug screen, which sends the app's logs. Back on her settings she signs out:
 * the welcome screen. Then Cy's premium entry lists his doorbell's plan, whose row opens the premium portal's page
 * with a manage token from the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountJobsTest {

    companion object {
        /** The shared data file with the server's debug mode on (the drawer's version item opens the debug screen). */
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("appFeatures").addProperty("debugmode", true)
            // Cy's doorbell db-oak has his paid video plan (his premium screen offers to manage it)
            data.add("subscriptions", JsonParser.parseString("""{"sub-oak": {"subscriptionID": "sub-oak", "type": "doorbellDvr",
                "deviceID": "db-oak", "userID": "u-cy", "status": "paid"}}"""))
            val file = File.createTempFile("account-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun drawerAccountJobs() {
        // screens under others stopped, as on a phone (the keychain under her settings does not rebind after sign-out)
        Screens.stopCovered = true
        val keychain = SignIn.toKeychain()
        val drawer = keychain.findViewById<NavigationView>(R.id.nav_view)!!

        // The name, changed on the user's settings.
        Screens.tap(drawer.getHeaderView(0).findViewById<View>(R.id.settings)!!)
        val settings = Screens.next(UserSettingsActivity::class.java)
        Screens.tap(settings.findViewById<View>(R.id.name_value)!!)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<EditText>(R.id.id_7f0b0a86)!!.setText("Annie")
        dialog.customView!!.findViewById<EditText>(R.id.id_7f0b0a87)!!.setText("Lee")
        Screens.tap(dialog.getActionButton(DialogAction.POSITIVE))
        Screens.waitFor("the new name on the stand-in") { StandIn.store().user("u-ann").get("FirstName").asString == "Annie" }
        Screens.waitFor("the new name on the screen") { Screens.texts(settings).contains("Annie Lee") }
        assertTrue(!settings.isFinishing)

        // A new e-mail address, confirmed with the code the stand-in sends to it.
        Screens.tap(settings.findViewById<View>(R.id.email_value)!!)
        val emailDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        emailDialog.customView!!.findViewById<EditText>(R.id.id_7f0b049e)!!.setText("annie@example.com")
        Screens.tap(emailDialog.getActionButton(DialogAction.POSITIVE))
        val code = Screens.waitFor("the e-mail code") { StandIn.store().code("email:annie@example.com") }
        val verify = Screens.waitFor("the code dialog") { (ShadowDialog.getLatestDialog() as MaterialDialog).takeIf { it !== emailDialog && it.isShowing } }
        verify.customView!!.findViewById<EditText>(R.id.id_7f0b049e)!!.setText(code)
        Screens.tap(verify.getActionButton(DialogAction.POSITIVE))
        Screens.waitFor("the new address on the stand-in") { StandIn.store().user("u-ann").get("Email").asString == "annie@example.com" }

        // A new phone number (in the dialog's default region), confirmed with the code the stand-in sends to it.
        Screens.tap(settings.findViewById<View>(R.id.user_phone_field)!!)
        val phoneDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        phoneDialog.customView!!.findViewById<EditText>(R.id.phone_field)!!.setText("2015550123")
        Screens.tap(phoneDialog.getActionButton(DialogAction.POSITIVE))
        val sms = Screens.waitFor("the phone code") { StandIn.store().code("phone:+12015550123") }
        val check = Screens.waitFor("the phone code dialog") { (ShadowDialog.getLatestDialog() as MaterialDialog).takeIf { it !== phoneDialog && it.isShowing } }
        check.customView!!.findViewById<EditText>(R.id.id_7f0b049e)!!.setText(sms)
        Screens.tap(check.getActionButton(DialogAction.POSITIVE))
        Screens.waitFor("the new number on the stand-in") { StandIn.store().user("u-ann").get("PhoneNo")?.asString == "+12015550123" }

        // A photo picked from the gallery goes up to the stand-in as her picture.
        Screens.tap(settings.findViewById<View>(R.id.user_picture)!!)
        val choices = Screens.waitFor("the photo choices") { ShadowDialog.getLatestDialog() as? MaterialDialog }
        Screens.tap(Screens.waitFor("the gallery choice") { choices.recyclerView.findViewHolderForAdapterPosition(1) }.itemView)
        val picker = Screens.waitFor("the photo picker") { Screens.started.firstOrNull { it.action == MediaStore.ACTION_PICK_IMAGES } }
        val photo = File(settings.cacheDir, "ann.jpg").apply {
            outputStream().use { Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        Screens.waitFor("the picture on the stand-in") { StandIn.store().images.entries.any { it.key.startsWith("u-ann/") && it.value.contentEquals(photo.readBytes()) } }

        // Manage account (confirmed) opens the account page in the browser.
        Screens.tap(settings.findViewById<View>(R.id.manage_account_click)!!)
        Screens.tap((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        Screens.started.remove(Screens.waitFor("the account page") { Screens.started.lastOrNull { it.action == Intent.ACTION_VIEW && it.data?.scheme == "https" } })

        // A new password, typed twice on the change-password screen and saved.
        // (the settings' last message is let go first: a snackbar caused while another shows waits in the snackbar
        // queue, which holds it only weakly, so a garbage collection meanwhile loses it and the refusal never shows)
        Screens.waitFor("the settings' message gone") { !hasSnackbar(settings.window.decorView) }
        Screens.tap(settings.findViewById<View>(R.id.change_password)!!)
        val change = Screens.next(ChangePasswordActivity::class.java)
        // (typed twice, then changed in the first field only: unconfirmed, the save is refused and nothing is sent)
        change.findViewById<EditText>(R.id.passwordField)!!.setText("Red-Door-Key-2028?")
        change.findViewById<EditText>(R.id.confirmPasswordField)!!.setText("Red-Door-Key-2028?")
        change.findViewById<EditText>(R.id.passwordField)!!.setText("Blue-Gate-Key-2027!")
        Screens.tap(change.findViewById<View>(R.id.saveChangesButton)!!)
        Screens.waitFor("the save refused") {
            change.getString(R.string.invalid_password) in Screens.texts(change) || StandIn.store().user("u-ann").get("password").asString == "Blue-Gate-Key-2027!"
        }
        assertTrue("an unconfirmed password was sent", StandIn.store().user("u-ann").get("password").asString != "Blue-Gate-Key-2027!")
        change.findViewById<EditText>(R.id.confirmPasswordField)!!.setText("Blue-Gate-Key-2027!")
        Screens.tap(change.findViewById<View>(R.id.saveChangesButton)!!)
        Screens.waitFor("the new password on the stand-in") { StandIn.store().user("u-ann").get("password").asString == "Blue-Gate-Key-2027!" }

        // Premium, from the drawer.
        drawer.menu.performIdentifierAction(R.id.drawer_august_premium, 0)
        val premium = Screens.next(AugustPremiumActivity::class.java)
        Screens.waitFor("the subscriptions loaded") { premium.findViewById<View>(R.id.premium_nodevice_container)!!.visibility == View.VISIBLE }
        assertTrue(StandIn.store().received("GET", "subscriptions").isNotEmpty())

        // The open-source licences, from the drawer: the app's libraries with their licences.
        drawer.menu.performIdentifierAction(R.id.drawer_open_source_licenses, 0)
        val licences = Screens.next(OssLicensesActivity::class.java)
        Screens.waitFor("the libraries listed") { Screens.texts(licences).containsAll(listOf("AboutLibraries Core Library", "11.2.3", "Apache License 2.0")) }

        // The debug screen (the version item, debug mode on) sends the app's zipped logs to the stand-in.
        drawer.menu.performIdentifierAction(R.id.drawer_account, 0)
        val debug = Screens.next(DebugActivity::class.java)
        Screens.tap(debug.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        Screens.waitFor("the logs on the stand-in") { StandIn.store().images.keys.any { it.startsWith("logs/") } }

        // Back to her settings, she signs out (confirmed): the welcome screen, no one signed in.
        listOf(debug, licences, premium, change).forEach { it.finish() }
        Screens.tap(settings.findViewById<View>(R.id.sign_out)!!)
        Screens.confirmDialog()
        val welcome = Screens.next(AugustSetupOnboardingActivity::class.java)
        Screens.waitFor("the welcome screen's sign-in") { welcome.getString(R.string.welcome_sign_in) in Screens.texts(welcome) }
        assertTrue(User.currentUser() == null && keychain.isDestroyed)

        // Cy's premium screen lists his doorbell's plan; the row (manage) asks the server for a manage token
        // for him and opens the premium portal's page with it (the vendor's page: not served here)
        val cy = SignIn.toKeychain("cy@example.com", "Hub-Key-19").findViewById<NavigationView>(R.id.nav_view)!!
        cy.menu.performIdentifierAction(R.id.drawer_august_premium, 0)
        val plans = Screens.next(AugustPremiumActivity::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.premium_list)!!
        val row = Screens.waitFor("the doorbell's plan listed") {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildViewHolder(it) is AugustPremiumActivity.SubscriptionViewHolder }
        }
        Screens.tap(row)
        val page = shadowOf(Screens.next(PremiumWebviewActivity::class.java).findViewById<WebView>(R.id.webview)!!)
        val url = Screens.waitFor("the portal's page") { page.lastLoadedUrl }
        assertTrue(url.contains("/manage-subscription?") && url.endsWith("&subscriptionID=sub-oak"))
        val token = url.substringAfter("managetoken=").substringBefore("&")
        assertEquals("u-cy", StandIn.store().get("subscriptionManagementTokens", token).get("userID").asString)
    }

    private fun hasSnackbar(v: View): Boolean =
        v is Snackbar.SnackbarLayout || v is ViewGroup && (0 until v.childCount).any { hasSnackbar(v.getChildAt(it)) }
}
