/*
 * Shows the failure screen of the remote factory reset flow and forwards its one button press to
 * the activity-scoped view model as FinishAndRestartSetup.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.databinding.FragmentRemoteFactoryResetGeneralErrorHandlerBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel

/**
 * The error destination of the remote factory reset graph (nav_onboarding_failed): its button
 * restarts device setup (FinishAndRestartSetup).
 */
class RemoteFactoryResetGeneralErrorHandlerFragment : BaseFragment() {

    /** The activity's view model, created there with its factory. */
    private val remoteFactoryResetViewModel: RemoteFactoryResetViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call's returned view is discarded; the root of the binding inflated below is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        val binding = FragmentRemoteFactoryResetGeneralErrorHandlerBinding.inflate(inflater, container, false)
        binding.reStartDeviceSetup.setOnClickListener {
            // The delegate first resolves the view model here on the first click, from the hosting
            // activity, so this fragment acts on the activity's instance.
            remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.FinishAndRestartSetup)
        }
        return binding.root
    }
}
