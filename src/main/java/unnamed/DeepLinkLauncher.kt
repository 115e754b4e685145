package unnamed

import android.content.Context
import android.content.Intent
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.startup.LandingPage

/**
 * Opens the keychain or the landing page for a deep link, depending on whether a user is signed in.
 */
class DeepLinkLauncher : DeepLinkHandler {

    override suspend fun handle(deepLinkBundle: IntentSource) {
        // Sign-in state is read before waiting for a context. The choice therefore reflects the
        // moment handle runs, not the moment the context becomes available.
        val loggedIntoLegacySession = User.currentUser() != null

        deepLinkBundle.whenContextAvailable { context ->
            openKeychainOrLanding(loggedIntoLegacySession, context)
        }
    }


    companion object {
        /**
         * Redirects to [KeychainActivity] when the user is already logged in;
         * otherwise, redirects to [LandingPage].
         */
        private fun openKeychainOrLanding(loggedIn: Boolean, context: Context) {
            if (loggedIn) {
                val keychainLaunchIntent = KeychainActivity.createDeepLinkIntent(
                    context,
                    KeychainActivity.LaunchSource.KEYCHAIN
                )
                context.startActivity(keychainLaunchIntent)
            } else {
                // The landing page is opened with a plain intent. No deep-link data is passed
                // along.
                context.startActivity(Intent(context, LandingPage::class.java))
            }
        }
    }
}
