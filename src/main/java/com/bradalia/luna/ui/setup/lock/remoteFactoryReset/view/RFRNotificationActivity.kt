/*
 * Shows the outcome of a remote factory reset notification. It watches the view model's state: it
 * shows a spinner while work is in progress, and on success it either shows a status fragment,
 * opens new device setup or returns to the landing page. Every way out of this screen (the toolbar
 * right icon, the menu and the back button) leads to the landing page and finishes this activity.
 * onCreate must inflate the binding before it calls observeViewModel, because the observer writes
 * to binding.rfrProgress.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityRfrNotificationBinding
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.notification.RFRNotificationViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.notification.RFRNotificationViewModel.NotificationState
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.notification.RFRNotificationViewModelFactory
import com.bradalia.luna.ui.startup.LandingPage
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.viewmodel.OperationResult

class RFRNotificationActivity : FragmentActivity() {

    /**
     * The factory takes no arguments. The view model is created lazily on its first access, inside
     * observeViewModel, and being view-model scoped it survives configuration changes.
     */
    private val viewModel: RFRNotificationViewModel by viewModels { RFRNotificationViewModelFactory() }

    private lateinit var actionbarLayout: OrchestraToolbar
    private lateinit var binding: ActivityRfrNotificationBinding

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RFRNotificationActivity::class.java)
        }
    }

    /**
     * A Request replaces whatever is in frameLayout, so repeated requests swap the status fragment
     * instead of stacking new ones. Approved and Unavailable both leave this screen and finish it,
     * so it does not stay on the back stack.
     */
    internal fun showViewModelState(value: NotificationState) {
        when (value) {
            is NotificationState.Request -> {
                val factoryResetStatusFragment =
                    FactoryResetStatusFragment.newInstance(value.response)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.frameLayout, factoryResetStatusFragment).commit()
            }
            NotificationState.Approved -> {
                startActivity(NewDeviceSetupActivity.createIntentAlternate(this@RFRNotificationActivity))
                finish()
            }
            NotificationState.Unavailable -> {
                navigateToLanding()
            }
        }
    }

    /**
     * The observer is tied to this activity's lifecycle. Success hides the spinner before it
     * dispatches the state. Any other result is ignored and leaves the spinner as it was.
     */
    internal fun observeViewModel() {
        viewModel.state.observe(this, Observer {
            if (it is OperationResult.Success) {
                binding.rfrProgress.visibility = View.GONE
                showViewModelState(it.value)
            } else if (it is OperationResult.Progress) {
                binding.rfrProgress.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The binding is set here before observeViewModel runs, because an early emission would
     * otherwise reach a lateinit binding that is still unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRfrNotificationBinding.inflate(layoutInflater)
        actionbarLayout = binding.rfrNotificationToolbar
        setContentView(binding.root)
        actionbarLayout.setTitle(getString(R.string.rfr_notification_toolbar_title))
        actionbarLayout.showRightIcon()

        actionbarLayout.setRightClickListener {
            navigateToLanding()
        }
        actionbarLayout.setMenuClickListener {
            navigateToLanding()
        }

        observeViewModel()
        // This replaces the default back behaviour, so pressing back sends the user to the landing
        // page instead of only closing this screen.
        onBackPressedDispatcher.addCallback(this) {
            navigateToLanding()
        }
    }

    /**
     * The redirect intent is built with a null final argument. finish() follows so that back from
     * the landing page does not return here.
     */
    private fun navigateToLanding() {
        this.startActivity(
            LandingPage.createRedirectIntent(
                this@RFRNotificationActivity,
                LandingPage::class.java,
                null
            )
        )
        finish()
    }
}
