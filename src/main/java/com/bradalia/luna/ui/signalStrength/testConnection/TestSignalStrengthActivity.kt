/*
 * Runs the signal-strength test screen for one lock, identified by the id passed in the launching
 * intent. createIntent stores that id, and onCreate reads it back and builds the view model from
 * it. onCreate also gives the Compose nav host callbacks that either finish the activity or open
 * connection troubleshooting with the matching issue.
 */
package com.bradalia.luna.ui.signalStrength.testConnection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.troubleshooting.ConnectionTroubleshootActivity
import unnamed.ConnectionIssue
import unnamed.MainTheme

class TestSignalStrengthActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws if started without the "lockId" extra, which createIntent writes under the same key.
    val lockId = intent.getStringExtra("lockId") ?: error("lockId is null")
    setComposeContent {
      val viewModel: TestSignalStrengthViewModel = viewModel(
        factory = TestSignalStrengthViewModel.Factory(lockId, savedStateRegistryOwner = this),
      )
      MainTheme(false) {
        TestSignalStrengthNavHost(
          viewModel = viewModel,
          onDone = ::finish,
          troubleshootPoorConnection = { startTroubleshoot(lockId, ConnectionIssue.WeakSignal) },
          troubleshootNoConnection = { startTroubleshoot(lockId, ConnectionIssue.NoConnection) },
          onClose = ::finish
        )
      }
    }
  }

  /**
   * Troubleshooting opens on top of this screen, and this activity is not finished here.
   */
  private fun startTroubleshoot(lockId: String, cause: ConnectionIssue) {
    startActivity(ConnectionTroubleshootActivity.createIntent(this, lockId, cause, null))
  }

  companion object {
    fun createIntent(context: Context, lockId: String): Intent =
      Intent(context, TestSignalStrengthActivity::class.java)
        .putExtra("lockId", lockId)
  }
}
