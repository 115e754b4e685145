package com.bradalia.luna.ui.setup.pandoraSetup.setupComplete

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import com.bradalia.luna.R
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel.KeypadSetupCompleteViewModel
import com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel.KeypadSetupCompleteViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import com.bradalia.luna.utils.viewmodel.OperationResult

import unnamed.AnalyticsEvent2
import unnamed.AugustUtils
import unnamed.CharSequenceCallback
import unnamed.CompatUtils
import unnamed.HouseNavigator
import unnamed.KeypadSetupCompleteScreen
import unnamed.LoggerProvider
import unnamed.EdgeToEdgeSurface

class KeypadSetupCompleteActivity : AppCompatActivity() {

    /**
     * The intent to start [KeypadSetupCompleteActivity] to complete the Pandora setup flow.
     * @param setupResources The set-up resources for a given keypad.
     * @param dataProvider A container for all information collected and emitted throughout the setup flow for the current setup.
     */
    companion object {
        /**
         * The extra keys must match the ones read by the lazy setupResources and dataProvider
         * properties, or those reads throw.
         */
        fun createIntent(
            context: Context,
            setupResources: SetupResourcesResponse,
            dataProvider: KeypadSetupDataProvider
        ) = Intent(context, KeypadSetupCompleteActivity::class.java)
            .putExtra("setupResources", setupResources)
            .putExtra("dataProvider", dataProvider)

        private val logger = LoggerProvider.getLogger(KeypadSetupCompleteActivity::class.java)
    }

    /**
     * The set-up resources for a given keypad.
     */
    private val setupResources: SetupResourcesResponse by lazy {
        // This is read lazily on first use, which is the setContent call in onCreate. A missing
        // extra throws there.
        CompatUtils.getParcelableIntentExtraOrThrow(intent, "setupResources", SetupResourcesResponse::class.java)
    }

    /**
     *  A container for all information collected and emitted throughout the setup flow for the current setup.
     */
    private val dataProvider: KeypadSetupDataProvider by lazy {
        CompatUtils.getParcelableIntentExtraOrThrow(intent, "dataProvider", KeypadSetupDataProvider::class.java)
    }

    /**
     * Use ViewModels to handle the data.
     */
    private val viewModel: KeypadSetupCompleteViewModel by viewModels {
        // The factory needs a non-null lock id, so a data provider without one makes the first
        // access to viewModel throw. That first access happens in onCreate.
        KeypadSetupCompleteViewModelFactory(dataProvider.lockId!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the view model up front
        viewModel
        setContent {
            EdgeToEdgeSurface {
                KeypadSetupCompleteScreen(
                    setupResources.deviceBrandedImageURL,
                    { navigate(Destination.GuestAccess) },
                    { navigate(Destination.LockCircle) },
                    ::doNothing
                )
            }
        }
    }

    /**
     * Navigates to [destination] once the house id has loaded; otherwise shows an error message.
     */
    private fun navigate(destination: Destination) {
        // This reads the state once at tap time and does not wait. A tap while loading only shows
        // a message, and the user has to tap again.
        val viewState = viewModel.state.value
        when (viewState) {
            is OperationResult.Success -> {
                // One animation bundle is built for both destinations. It is only built once the
                // house id is known.
                val animation = ActivityOptions.makeCustomAnimation(this, R.anim.anim_trans_in_from_bottom, R.anim.anim_trans_out_to_top).toBundle()
                when (destination) {
                    Destination.LockCircle -> {
                        // The analytics event is sent before navigation, so it is recorded even if
                        // starting the next screen fails.
                        AugustUtils.applyCapabilities(
                            AnalyticsEvent2.AG_PANDORA_KEYPAD_INSTALLATION_END_OF_FLOW_SUCCESSFUL,
                            dataProvider.capabilitiesInput
                        )
                        logger.info("Redirecting user to lock circle for house with house id REDACTED and lock with lock id REDACTED")
                        HouseNavigator.startHouseWithLock(this, viewState.value, dataProvider.lockId!!, animation)
                    }
                    Destination.GuestAccess -> {
                        AugustUtils.applyCapabilities(
                            AnalyticsEvent2.AG_PANDORA_KEYPAD_GUEST_MANAGEMENT_LAUNCHED,
                            dataProvider.capabilitiesInput
                        )
                        logger.info("Redirecting user to guest list for house with house id REDACTED")
                        // Guest access opens the house with only its id. The lock id is passed
                        // only for the lock circle route.
                        HouseNavigator.startHouse(this, viewState.value, animation)
                    }
                }
            }
            is OperationResult.Failure -> {
                logger.error("Looks like we previously failed to get the House id", viewState.error)
                val message = getString(R.string.setup_complete_error_house_id_display_message)
                CharSequenceCallback.invoke(message)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                // Trigger a load again
                viewModel.loadHouseId()
                return
            }
            is OperationResult.Progress -> {
                // Unlike the failure branch, this one does not call loadHouseId again, because a
                // load is already running.
                logger.debug("Looks like the house id is still loading")
                val message = getString(R.string.setup_complete_error_house_id_display_message)
                CharSequenceCallback.invoke(message)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                return
            }
            // Should never reach
            null -> {
                logger.warn("This should never get here so we are throwing in this case.")
                throw IllegalStateException("We have not started to load the house id,  which we should have already done.")
            }
        }
    }

    /**
     * Back navigation is not possible here; only logs the attempt.
     */
    private fun doNothing() {
        // This is passed as the screen's back handler, so back presses on this screen are
        // swallowed.
        logger.debug("Attempted to go back.  Cannot navigate back at this point.")
    }

    /**
     * Options we have for where we want to navigate to once the setup is complete.
     */
    enum class Destination  {
        LockCircle, GuestAccess
    }
}
