/*
 * Shows the result screen after a master code setup attempt, choosing the message and button label
 * from the needRetry navigation argument. The view model is scoped to the hosting activity, so
 * this fragment shares one instance with other screens of the same activity. Its factory, given
 * the lockId argument, is used only when that instance is first created. The single button calls
 * onRetry in both outcomes, leaving what happens next to the view model.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentMasterCodeSetupResultBinding
import com.bradalia.luna.ui.BaseFragment

class MasterCodeSetupResultFragment : BaseFragment() {

    private val args by navArgs<MasterCodeSetupResultFragmentArgs>()
    /**
     * If the activity already holds this view model, the existing instance is returned and this
     * factory is not called, so a lockId passed here is ignored.
     */
    private val viewModel by activityViewModels<MasterCodeSetupActivityViewModel> {
        MasterCodeSetupActivityViewModelFactory(
            args.lockId
        )
    }

    private lateinit var binding: FragmentMasterCodeSetupResultBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with no parent view, so the layout root does not get layout parameters from a
        // container.
        binding = FragmentMasterCodeSetupResultBinding.inflate(inflater)
        // needRetry false means success: show the success text and relabel the button as a return
        // action instead of a retry.
        if (!args.needRetry) {
            binding.masterCodeSetupMessage.setText(
                getString(
                    R.string.masterCodeSetupScreenMessageSuccess100
                )
            )
            binding.masterCodeSetupTryAgainButton.setText(getString(R.string.returnToDevice100))
        } else {
            binding.masterCodeSetupMessage.setText(
                getString(R.string.masterCodeSetupScreenMessageFail100)
            )
            binding.masterCodeSetupTryAgainButton.setText(getString(R.string.masterCodeSetupScreenTryAgainButton100))
        }
        // The same listener is set for both outcomes; on success the button still calls onRetry.
        binding.masterCodeSetupTryAgainButton.setOnClickListener {
            viewModel.onRetry()
        }
        return binding.root
    }
}
