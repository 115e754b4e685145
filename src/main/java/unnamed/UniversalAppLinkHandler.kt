/*
 * Handles app links by the last path segment of their URI, sending each known segment to a handler
 * that opens a screen once a context is available. The sign-in state, read when the link is
 * handled, decides whether the keychain screen or the landing page opens; the Alexa link instead
 * passes its code query parameter to partner setup.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerV2Activity
import com.bradalia.luna.ui.startup.LandingPage

class UniversalAppLinkHandler : DeepLinkHandler {

    /**
     * Any unknown segment, including a missing one, which appears as null in the message, is only
     * logged.
     */
    override suspend fun handle(deepLinkBundle: IntentSource) {
        when (val lastPathSegment = deepLinkBundle.uri.lastPathSegment) {
            "app-access-invite-email" -> handleAppAccessInviteEmail(deepLinkBundle)
            "side-menu" -> handleSideMenuLink(deepLinkBundle)
            "amazonalexa" -> handleAlexaLink(deepLinkBundle)
            else -> LOGGER.log("Path '$lastPathSegment' not handled.  Ignoring.")
        }
    }

    fun handleSideMenuLink(deepLinkBundle: IntentSource) {
        // Sign-in is read once here, before the deferred callback, so the screen chosen follows
        // the state at the moment the link was handled.
        val isSignedIn = User.currentUser() != null

        deepLinkBundle.whenContextAvailable { context ->
            openSideMenu(isSignedIn, context)
        }
        // The analytics event is sent right after the callback is registered, with isAuthenticated
        // as the text true or false.
        FireAnalytics.trackEventWithMap(
                "MatterOOBE_AppLink_Opened",
                mapOf("isAuthenticated" to isSignedIn.toString())
        )
    }

    fun handleAppAccessInviteEmail(deepLinkBundle: IntentSource) {
        val isSignedIn = User.currentUser() != null
        // Like the side-menu link, but the keychain opens with the KEYCHAIN launch source, and the
        // invitation event is recorded instead.
        deepLinkBundle.whenContextAvailable { context ->
            openKeychain(isSignedIn, context)
        }
        FireAnalytics.trackAccessControlInvitation("inviteeOpenedEmailLink")
    }

    fun handleAlexaLink(deepLinkBundle: IntentSource) {
        // Alexa link: hand the "code" query parameter over to the partner activity
        val partnerApiKey = deepLinkBundle.uri.getQueryParameter("code") ?: ""
        // When the code parameter is absent, an empty string is passed to partner setup instead.
        deepLinkBundle.whenContextAvailable { context ->
            launchPartnerSetup(partnerApiKey, context)
        }
    }

    @VisibleForTesting
    companion object {
        val LOGGER = LoggerProvider.getLogger("UniversalAppLinkHandler")

        /**
         * Signed-in users get the keychain deep link tagged with the SIDE_MENU launch source;
         * everyone else is sent to the landing page.
         */
        private fun openSideMenu(isSignedIn: Boolean, context: Context) {
            if (isSignedIn) {
                val intent = KeychainActivity.createDeepLinkIntent(context, KeychainActivity.LaunchSource.SIDE_MENU)
                context.startActivity(intent)
            } else {
                context.startActivity(Intent(context, LandingPage::class.java))
            }
        }

        /**
         * Same choice as openSideMenu, but the keychain intent carries the KEYCHAIN launch source.
         */
        private fun openKeychain(isSignedIn: Boolean, context: Context) {
            if (isSignedIn) {
                val intent = KeychainActivity.createDeepLinkIntent(context, KeychainActivity.LaunchSource.KEYCHAIN)
                context.startActivity(intent)
            } else {
                context.startActivity(Intent(context, LandingPage::class.java))
            }
        }

        private fun launchPartnerSetup(partnerApiKey: String, context: Context) {
            context.startActivity(WorksWithPartnerV2Activity.createIntent(context, partnerApiKey))
        }
    }
}
