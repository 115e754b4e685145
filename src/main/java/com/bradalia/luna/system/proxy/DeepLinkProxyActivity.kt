package com.bradalia.luna.system.proxy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bradalia.luna.Luna
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DeepLinkBundle
import unnamed.DeepLinkHandler
import unnamed.HostRouter
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * For every Intent that this proxy is launched with, it validates the URI's scheme
 * and then hands the Intent off to the [DeepLinkHandler] that [HostRouter] returns
 * for the Intent's [Uri].
 */
open class DeepLinkProxyActivity : AppCompatActivity() {

  private val job = Job()
  private val scope : CoroutineScope = CoroutineScope(
    CoroutineName("DeepLink CR") + Dispatchers.Main.immediate + job
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Bring the app to at least init level 2 before any handler runs; a higher level is left
    // untouched.
    Luna.instance.let {
      if (it.initLevel < 2) it.initToLevel(2, "DeepLinkProxyActivity.onCreate")
    }

    // This activity indicates that a deep-link intent has occurred,
    // let's check validity, route the message, and exit.
    scope.launch {
      handleInboundRequest(intent)
      // Reached only after the handler and its callback return, so the activity also closes when
      // the scheme is rejected; cancellation in onDestroy skips it.
      finish()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // Cancel the coroutine that launches application logic.
    scope.coroutineContext.cancel()
  }

  /**
   * Attempt to translate the intent into a [DeepLinkBundle]
   * and run the [DeepLinkBundle.completionCallback].
   */
  private suspend fun handleInboundRequest(
    intent: Intent
  ) {
    val uri: Uri? = intent.data

    when {

      uri != null -> {
        if (!isSchemeValid(uri)) {
          // Unrecognized schemes are dropped without calling any handler.
          return
        }
        runHandler(HostRouter.getServiceForUri(uri), uri, intent)
      }

      else        -> {
        logger.warn("Uri is null")
        // With no data Uri, routing falls back to the empty host and the handler receives
        // Uri.EMPTY.
        runHandler(HostRouter.getServiceForHost(""), Uri.EMPTY, intent)

      }
    }
  }

  /**
   * Pass control to the Handler on a background dispatcher, then run its completion callback.
   */
  private suspend fun runHandler(deepLinkHandler: DeepLinkHandler, uri: Uri, intent: Intent) {
    val payload = DeepLinkBundle(uri, intent)

    withContext(Dispatchers.IO) {
      deepLinkHandler.handle(payload)
    }

    // Runs back on the scope's main dispatcher after the IO work, with this activity as the
    // argument.
    payload.mCompletionCallback?.invoke(this)
  }

  private fun isSchemeValid(uri: Uri) = when {
    "yaleaccess" == uri.scheme                         -> {
      logger.debug("Scheme is valid")
      true
    }

    "https" == uri.scheme                              -> {
      logger.debug("Scheme is valid")
      true
    }

    "augusthome" == uri.scheme                         -> {
      logger.debug("Scheme is valid")
      true
    }

    else                                               -> {
      logger.warn("Unrecognized scheme '${uri.scheme}'")
      false
    }
  }

  companion object {

    private val logger: Logger4 = LoggerProvider.getLogger(DeepLinkProxyActivity::class.java.simpleName)

    fun createIntent(context: Context, uri: Uri, lockId: String): Intent {
      val intent = Intent(
        context, DeepLinkProxyActivity::class.java
      ).apply {
        data = uri
        // The Uri is set both as the Intent data and as the "uri" extra, so readers of either find
        // it.
        putExtra("uri", uri)
        putExtra("com.bradalia.lock_extras_key", lockId)
      }

      return intent
    }
  }
}
