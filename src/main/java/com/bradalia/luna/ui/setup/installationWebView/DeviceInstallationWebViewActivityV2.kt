/*
 * Shows a device installation page in a full-screen WebView under a Compose top bar with a close
 * button, and ends the activity with RESULT_OK once the page navigates to a URL containing an exit
 * marker. The caller builds the Intent with create, whose extras (URL, transition flag, dialog
 * data) are read lazily by the fields. The close button opens a confirm dialog; every way out of
 * it sets RESULT_CANCELED, and the dialog data decides whether confirm or cancel also finishes. A
 * spinner covers the page until loading progress reaches 100, and every finish passes through the
 * overridden finish, which adds the slide animation when requested.
 */
package com.bradalia.luna.ui.setup.installationWebView

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import unnamed.AppLoggerFactory
import unnamed.CompatUtils
import unnamed.EdgeToEdgeSurface
import unnamed.MainTheme
import unnamed.PelneTroProgressSpinner
import unnamed.UserAgentProvider

class DeviceInstallationWebViewActivityV2 : BaseActivity() {
  // region Fields
  private val url by lazy {
    // Null when the extra is absent; WebViewContent then only logs an error and requests no page.
    intent.getStringExtra("url")
  }

  private val enabledTransition by lazy {
    // Defaults to false, so finish plays no custom transition unless the caller asked for one.
    intent.getBooleanExtra("enabled_transition", false)
  }

  private val dialogData: InstallationDialogData by lazy {
    // Lazy, so this is first read only when a dialog button is pressed, not when the activity
    // starts.
    CompatUtils.getParcelableIntentExtraOrThrow(intent, "popup_dialog_data", InstallationDialogData::class.java)
  }
  // endregion

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setComposeContent {
      // Remembered across recompositions; the close icon sets it true and every dialog path sets
      // it back to false.
      var showExitDialog by remember { mutableStateOf(false) }

      fun closeExitDialog() {
        showExitDialog = false
        // Runs on confirm, cancel and outside dismissal alike; a later exit URL still replaces
        // this with RESULT_OK before finishing.
        setResult(RESULT_CANCELED)
      }

      // After closing the dialog, the dialog data decides whether the activity is left
      fun onExitDialogConfirm() {
        closeExitDialog()
        if (dialogData.finishOnConfirm) {
          finish()
        }
      }

      fun onExitDialogCancel() {
        closeExitDialog()
        if (dialogData.finishOnCancel) {
          finish()
        }
      }

      MainTheme {
        EdgeToEdgeSurface {
          Scaffold(
            topBar = {
              TopAppBar(
                title = {},
                navigationIcon = {
                  IconButton(onClick = { showExitDialog = true }) {
                    Icon(Icons.Default.Close, contentDescription = null)
                  }
                }
              )
            }
          ) { padding ->
            WebViewContent(modifier = Modifier.padding(padding))

            if (showExitDialog) {
              AlertDialog(
                onDismissRequest = { closeExitDialog() },
                confirmButton = {
                  TextButton(onClick = { onExitDialogConfirm() }) {
                    Text(stringResource(android.R.string.ok))
                  }
                },
                dismissButton = {
                  TextButton(onClick = { onExitDialogCancel() }) {
                    Text(stringResource(android.R.string.cancel))
                  }
                }
              )
            }
          }
        }
      }
    }
  }

  // region WebView configuration
  @Suppress("DEPRECATION")
  private fun WebView.configureWebView(onCompleted: () -> Unit) {
    webChromeClient = ProgressChromeClient(onCompleted)
    webViewClient = ExitUrlWebViewClient()
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
    settings.builtInZoomControls = true
    settings.useWideViewPort = true
    settings.mediaPlaybackRequiresUserGesture = false // Media will play even without user input on device
    settings.displayZoomControls = false
    settings.javaScriptEnabled = true
    settings.allowFileAccess = false
    settings.userAgentString = UserAgentProvider.userAgent

    // Passing true also clears cached files on disk, so the page is fetched again.
    clearCache(true)
  }

  @Composable
  private fun WebViewContent(modifier: Modifier) {
    // Starts true so the spinner shows from the first composition until the chrome client reports
    // 100 percent.
    val showProgressBar = remember { mutableStateOf(true) }
    Box(
      modifier = modifier,
      contentAlignment = Alignment.Center
    ) {
      AndroidView(
        factory = { context ->
          WebView(context).apply {
            // Runs once inside the AndroidView factory, so the clients and settings are in place
            // before loadUrl below.
            this.configureWebView(
              onCompleted = {
                showProgressBar.value = false
              }
            )
            // Qualified so that the activity's URL is used, not WebView.getUrl()
            logger.debug("web view URL: ${this@DeviceInstallationWebViewActivityV2.url}")
            // With a null URL only the error is logged and no page is requested.
            this@DeviceInstallationWebViewActivityV2.url?.let(::loadUrl) ?: logger.error("URL is null")
          }
        },
        modifier = Modifier.fillMaxSize()
      )

      if (showProgressBar.value) {
        PelneTroProgressSpinner(text = stringResource(R.string.installation_web_view_loading_text))
      }
    }
  }

  inner class ProgressChromeClient(private val onCompleted: () -> Unit) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, progress: Int) {
      logger.debug("web view progress $progress")

      // Only an exact 100 hides the spinner; later navigations that reach 100 again just set the
      // same false value.
      if (progress == 100) {
        onCompleted()
      }
    }
  }

  inner class ExitUrlWebViewClient : WebViewClient() {

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      // Overload for older Android versions; both overloads return checkExitUrl's answer, so true
      // stops the WebView from loading the exit page.
      return checkExitUrl(url)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
      return checkExitUrl(request.url.toString())
    }
  }

  fun checkExitUrl(destinationURL: String?): Boolean {
    // A null destination returns false, which lets the WebView load it normally.
    val url = destinationURL ?: return false
    logger.info("checking URL for exitUrl: {}", url)

    return when {
      EXIT_URL_MARKERS.any { url.contains(it) } -> {
        setResult(RESULT_OK)
        finish()
        true
      }

      else -> {
        false
      }
    }
  }
  // endregion

  override fun finish() {
    super.finish()

    if (enabledTransition) {
      // Called right after super.finish so it sets the closing animation; applies to dialog and
      // exit-URL finishes alike.
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
  }

  companion object {
    private val logger = AppLoggerFactory.getLogger(DeviceInstallationWebViewActivityV2::class.java.simpleName)
    private val EXIT_URL_MARKERS = arrayOf("installation-complete.html", "exit-web-view")

    /**
     * The extra keys written here must match the keys the lazy fields read.
     */
    fun create(context: Context, url: String, enabledTransition: Boolean, dialogData: InstallationDialogData): Intent {
      val intent = Intent(context, DeviceInstallationWebViewActivityV2::class.java)
      intent.putExtra("url", url)
      intent.putExtra("enabled_transition", enabledTransition)
      intent.putExtra("popup_dialog_data", dialogData)
      return intent
    }
  }
}
