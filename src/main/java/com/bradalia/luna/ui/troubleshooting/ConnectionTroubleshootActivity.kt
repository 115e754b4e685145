/*
 * Hosts the Compose connection troubleshooting flow for one lock and reports to the caller how it
 * ended. Callers build the launch intent with createIntent, and onCreate reads the same extras
 * back, creates the view model through its factory and hands it to the navigation host. The close
 * and completion callbacks set a result before finishing, while back navigation finishes without
 * setting one.
 */
package com.bradalia.luna.ui.troubleshooting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import unnamed.ConnectionIssue
import unnamed.ConnectionType
import unnamed.ConnectionTroubleshootingNavHost
import unnamed.MainTheme

class ConnectionTroubleshootActivity : BaseActivity() {
    private fun setResultAndFinish(result: ConnectionTroubleshootResult) {
        setResult(RESULT_OK, createActivityResult(result))
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // lockId and cause are required, so a launch without them fails here with
        // IllegalStateException; connectionType may be absent, and then it stays null.
        val lockId = intent.getStringExtra("lockId") ?: throw IllegalStateException("lockId is null")
        val connectionType = intent.getStringExtra("connectionType")
            ?.let { ConnectionType.valueOf(it) }
        val cause = intent.getStringExtra("cause") ?: throw IllegalStateException("cause is null")
        // Enum valueOf throws IllegalArgumentException if the extra holds a name that is not a
        // ConnectionIssue constant.
        val connectionIssue = ConnectionIssue.valueOf(cause)
        setComposeContent {
            val factory =
                ConnectionTroubleshootingViewModel.Factory(
                    lockId = lockId,
                    cause = connectionIssue,
                    initialConnectionType = connectionType,
                    savedStateRegistryOwner = this
                )
            val owner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
            // viewModel returns the instance the owner's store already holds if there is one, so
            // the factory runs only on first creation; the extras come from the owner when it
            // supplies defaults and are empty otherwise.
            val vm : ConnectionTroubleshootingViewModel = viewModel(
                viewModelStoreOwner = owner, factory = factory, extras =
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
            )

            MainTheme(false) {
                ConnectionTroubleshootingNavHost(viewModel = vm, onNavigateBack = ::finish, onClose = {
                    setResultAndFinish(ConnectionTroubleshootResult.CloseFlow)
                }, onTroubleshootingComplete = {
                    setResultAndFinish(ConnectionTroubleshootResult.Finished)
                })
            }
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            lockId: String,
            cause: ConnectionIssue,
            connectionType: ConnectionType?
        ): Intent {
            return Intent(context, ConnectionTroubleshootActivity::class.java)
                .putExtra("lockId", lockId)
                .putExtra("cause", cause.name)
                .putExtra("connectionType", connectionType?.name)
        }
    }
}
