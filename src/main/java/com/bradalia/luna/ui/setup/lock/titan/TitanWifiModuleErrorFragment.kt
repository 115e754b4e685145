/*
 * Shows an error result for a Titan lock's WiFi module and hands the user's choice to the setup
 * view model. onCreateView reads the lock id from the arguments that newInstance stored, then
 * loads the Lock from the repository. The view model lives in the host activity's store, so other
 * screens of that activity share its state. The lock must be loaded before the view model is first
 * read, because the factory passes the lock in when it creates the view model.
 */
package com.bradalia.luna.ui.setup.lock.titan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.databinding.FragmentModuleInsertedErrorResultBinding
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.BaseFragment
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository

/**
 * Shows the Titan WiFi module error result and lets the user try again or cancel.
 */
@StabilityInferred(parameters = 0)
class TitanWifiModuleErrorFragment : BaseFragment() {
    @Inject
    lateinit var lockRepository: LockRepository

    private var lockId: String? = null
    private var lock: Lock? = null
    /**
     * The view model is built lazily on first access, which is inside the button click handlers.
     * By then onCreateView has set lock, so the factory receives the loaded lock and not null.
     */
    val viewModel: TitanWifiSetupViewModel by createViewModelLazy(
        TitanWifiSetupViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { createViewModelFactory() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Injection
        AppComponent.get().inject(this)

        // This key must match the one written in newInstance, or lockId stays null.
        lockId = arguments?.getString("com.bradalia.lock_extras_key")
        lock = lockRepository.getLock(lockId)

        val binding = FragmentModuleInsertedErrorResultBinding.inflate(inflater)
        binding.tryAgainButton.setOnClickListener { viewModel.markConnecting() }
        // Cancel calls markConnected, while try again calls markConnecting.
        binding.cancelButton.setOnClickListener { viewModel.markConnected() }
        return binding.root
    }

    companion object {
        fun newInstance(lockId: String): TitanWifiModuleErrorFragment {
            return TitanWifiModuleErrorFragment().apply {
                arguments = Bundle(1).apply {
                    putString("com.bradalia.lock_extras_key", lockId)
                }
            }
        }
    }

    private fun createViewModelFactory() : ViewModelProvider.Factory {
        return TitanWifiSetupViewModelFactory(lock)
    }
}
