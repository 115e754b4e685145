/*
 * Shows a credential registration screen whose one positive action stays locked until the shared
 * view model reports that Bluetooth is on. onCreateView binds the views, hides the progress and
 * loading views, and shows the action disabled. onViewCreated then gets the activity-scoped view
 * model and switches the action on or off from its Bluetooth status. A tap asks the view model for
 * a hint result and, on success, navigates with the controller and destination that the result
 * carries. The click handler uses the view model assigned in onViewCreated, which runs before any
 * tap can reach the handler.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.databinding.FragmentCredentialManagerBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.Result
import unnamed.LoggerProvider

class ManagerRegisterCredentialFragment : BaseFragment() {

    /**
     * Comes from the activity-scoped provider, so it is the same instance the code-entry fragment
     * gets; reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel

    private lateinit var message: TextView
    private lateinit var subMessage: TextView
    private lateinit var coordinatorLayout: CoordinatorLayout

    /**
     * The text and its ripple container are always enabled or disabled together by the status
     * observer below.
     */
    private lateinit var positiveButton: TextView
    private lateinit var positiveContainer: RippleFrameLayout

    companion object {
        @JvmStatic
        private val logger = LoggerProvider.getLogger(ManagerRegisterCredentialFragment::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentCredentialManagerBinding.inflate(inflater, container, false)

        coordinatorLayout = binding.coordinatorLayoutF
        message = binding.registerCredentialMessage
        subMessage = binding.registerCredentialSubMessage
        positiveContainer = binding.registerCredentialPositive
        positiveButton = binding.registerCredentialPositiveButton
        with(binding) {
            // The progress views are hidden, and the action is visible but disabled until the
            // first Bluetooth status arrives.
            registerCredentialProgressContainer.visibility = View.GONE
            registerCredentialLoadingText.visibility = View.GONE

            registerCredentialPositive.visibility = View.VISIBLE
            registerCredentialPositive.isEnabled = false
            registerCredentialPositiveButton.isEnabled = false
        }

        positiveContainer.setOnClickListener {
            // Disabled while the request runs so repeated taps do nothing, and both branches below
            // turn it back on.
            positiveContainer.isEnabled = false
            registerCredentialForUserViewModel.buildRfidHint().observe(viewLifecycleOwner) {

                if (it is Result.Success) {
                    positiveContainer.isEnabled = true
                    // navigationRes picks the navigation host looked up in the activity, and
                    // navigationContent is the destination passed to navigate.
                    Navigation.findNavController(requireActivity(), it.value.navigationRes)
                        .navigate(it.value.navigationContent)
                } else {
                    // Any non-success result only re-enables the action and stays on this screen.
                    logger.info("not for this page")
                    positiveContainer.isEnabled = true
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerCredentialForUserViewModel = ViewModelProviders
            .of(requireActivity())
            .get(RegisterCredentialForUserViewModel::class.java)

        // Only BLE_ENABLE unlocks the action; BLE_DISABLE and every other value disable both the
        // text and its container.
        registerCredentialForUserViewModel.bleStatusLiveData.observe(viewLifecycleOwner) {
            when(it) {
                RegisterCredentialForUserViewModel.UiState.BleStatus.BLE_ENABLE -> {
                    positiveButton.isEnabled = true
                    positiveContainer.isEnabled = true

                }
                RegisterCredentialForUserViewModel.UiState.BleStatus.BLE_DISABLE -> {
                    logger.info("the ble status disable ")
                    positiveButton.isEnabled = false
                    positiveContainer.isEnabled = false
                }
                else -> {
                    logger.info("the ble status wrong ")
                    positiveButton.isEnabled = false
                    positiveContainer.isEnabled = false
                }
            }

        }

    }

}
