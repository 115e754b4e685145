/*
 * Shows a Compose dashboard for one house and keeps that house's cameras refreshed while the
 * fragment is started. The house id travels in the fragment arguments set by newInstance and is
 * read lazily. onCreate injects the factory and then triggers the initial camera load. onStart
 * launches a polling coroutine, and onStop cancels it.
 */
package com.bradalia.luna.cameras.dashboard.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bradalia.luna.cameras.dashboard.viewmodel.CameraDashboardViewModel
import com.bradalia.luna.dagger.viewmodel.ViewModelFactory
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import unnamed.DashboardHomeScreen
import unnamed.Injector

class CameraDashboardFragment : Fragment() {
    companion object {
        private const val HOUSE_ID_KEY = "dashboardfragment.houseId"

        /**
         * Build the fragment through this function, because houseId throws when the argument key
         * is missing.
         */
        fun newInstance(houseId: String) = CameraDashboardFragment().apply {
            arguments = bundleOf(HOUSE_ID_KEY to houseId)
        }
    }

    var updateJob: Job? = null

    private val houseId: String by lazy {
        requireArguments().getString(HOUSE_ID_KEY)
            ?: throw IllegalStateException("Attempt to launch CameraDashboardFragment without a houseId")
    }

    lateinit var viewModelFactory: ViewModelFactory
    /**
     * The factory lambda runs on first access to viewModel, so viewModelFactory must already be
     * injected.
     */
    val viewModel by viewModels<CameraDashboardViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the next line, which is the first access to viewModel.
        Injector.get().inject(this)
        viewModel.loadCamerasForHouse(houseId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            DashboardHomeScreen(viewModel = viewModel)
        }
    }

    override fun onStart() {
        super.onStart()
        startCameraUpdates()
    }

    override fun onStop() {
        super.onStop()
        // Each onStart launches a new job and replaces updateJob, so every start is paired with
        // this cancel.
        updateJob?.cancel(CancellationException("CameraDashboardFragment was stopped"))
    }

    // Refreshes the house's cameras every 30 seconds until the job is cancelled.
    fun startCameraUpdates() {
        updateJob = lifecycleScope.launch {
            while (true) {
                // The first update runs immediately, and each later one runs 30000 ms after the
                // previous one finishes.
                ensureActive()
                viewModel.updateHouseCameras(showRefreshIcon = false)
                delay(30000L)
            }
        }
    }
}
