/*
 * Routes incoming deep links by their URI path to one of two setup-result screens. "/keybyamazon"
 * reads the completion, error and status query parameters, while "/" reads a "result" string from
 * the intent extras. Both paths hand a callback to whenContextAvailable, and that callback starts
 * an intent built by WorksWithPartnerV2Activity using the supplied Context. Other paths are logged
 * and ignored.
 */
package unnamed

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerV2Activity
import com.bradalia.luna.ui.setup.augustAccessV2.amazon.SetupResultByAmazon

class AmazonDeepLinkHandler : DeepLinkHandler {
    @VisibleForTesting
    companion object {
        private val LOG = LoggerProvider.l(AmazonDeepLinkHandler::class.java.simpleName)
    }

    override suspend fun handle(deepLinkBundle: IntentSource) {
        // The match is exact, so a trailing slash or a null path falls to the else branch.
        when (deepLinkBundle.uri.path) {
            "/keybyamazon" -> handleKeyByAmazon(deepLinkBundle)
            "/" -> handleOauthResult(deepLinkBundle)
            else -> LOG.D("Path '${deepLinkBundle.uri.path}' not handled.  Ignoring.")
        }
    }

    fun handleKeyByAmazon(deepLinkBundle: IntentSource) {
        // Absent parameters become empty strings, so SetupResultByAmazon receives non-null values.
        val completion = deepLinkBundle.uri.getQueryParameter("completion") ?: ""
        val error = deepLinkBundle.uri.getQueryParameter("error") ?: ""
        val status = deepLinkBundle.uri.getQueryParameter("status") ?: ""
        deepLinkBundle.whenContextAvailable {
            launchAmazonSetup(completion, error, status, it)
        }
    }

    private fun launchAmazonSetup(completion: String, error: String, status: String, context: Context) {
        context.startActivity(
            WorksWithPartnerV2Activity.amazonSetupResult(
                context,
                SetupResultByAmazon(
                    completion = completion,
                    error = error,
                    state = status,
                    appPackageName = "com.amazon.cosmos"
                )
            )
        )
    }

    fun handleOauthResult(deepLinkBundle: IntentSource) {
        // The result comes from the intent extras under the key "result", not from the URI query.
        val extras = deepLinkBundle.intent.extras
        if (extras == null) {
            LOG.f("Extras are null")
        } else {
            val result = extras.getString("result")
            if (result != null) {
                LOG.b("Calling v2 integration result: $result")
                deepLinkBundle.whenContextAvailable {
                    launchV2Result(result, it)
                }
            } else {
                LOG.f("Could not find oauth query parameter result")
            }
        }
    }

    private fun launchV2Result(result: String, context: Context) {
        context.startActivity(
            WorksWithPartnerV2Activity.v2Result(
                context,
                result == "complete"
            )
        )
    }
}
