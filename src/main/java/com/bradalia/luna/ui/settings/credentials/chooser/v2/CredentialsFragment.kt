/*
 * Base fragment for picking and registering a credential for a guest user on a chosen lock. It
 * watches two view models: an activity-scoped lock selector that reports the outcome of creating
 * the guest user, and a fragment-scoped fingerprint availability model. A successful result with a
 * non-blank user id either goes straight to registerCredential or, for 400-series locks, first
 * passes through the fingerprint check, whose events are handled in the first collector. Failures
 * and fingerprint errors hide the activity toolbar and show an error dialog or navigate to the
 * error dialog destination.
 */
package com.bradalia.luna.ui.settings.credentials.chooser.v2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.FingerprintAvailability400BioViewModel
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.FingerprintAvailabilityEvent
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import com.bradalia.luna.ui.settings.credentials.chooser.CreateGuestUserException
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.getOrNull
import com.bradalia.luna.utils.isSuccess
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.AugustUtils2
import unnamed.UiText
import unnamed.collectWithLifecycle

abstract class CredentialsFragment : BaseFragment() {

    /**
     * Scoped to the activity's ViewModelStore, so every fragment in the same activity gets the
     * same selector instance; it is created on first access, which must come after the fragment is
     * attached.
     */
    private val selectLockViewModelLazy = lazy { createSelectLockViewModel() }

    /**
     * Defers reading the owner until the view model is first requested, so the store and extras
     * come from this fragment.
     */
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE) { this }

    /**
     * The fingerprint model lives in this fragment's own store and is built by the factory below,
     * not the default one.
     */
    private val fingerprintViewModelLazy = createViewModelLazy(
        viewModelClass = FingerprintAvailability400BioViewModel::class,
        storeProducer = { ownerLazy.value.viewModelStore },
        extrasProducer = {
            ownerLazy.value.let {
                // Falls back to empty extras when the owner supplies no default factory.
                if (it is HasDefaultViewModelProviderFactory) {
                    it.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
        },
        factoryProducer = { createViewModelFactory() }
    )

    private val navOptions = NavOptions.Builder()
        .setPopExitAnim(2130772013)
        .setEnterAnim(2130772010)
        .build()

    val fingerprintViewModel: FingerprintAvailability400BioViewModel
        get() = fingerprintViewModelLazy.value

    val selectLockViewModel: SelectLockForCredentialViewModel
        get() = selectLockViewModelLazy.value

    private fun createViewModelFactory(): ViewModelProvider.Factory =
        FingerprintAvailability400BioViewModel.Factory(savedStateRegistryOwner = this)

    /**
     * Uses requireActivity, so it throws if called before the fragment is attached.
     */
    private fun CredentialsFragment.createSelectLockViewModel(): SelectLockForCredentialViewModel =
        ViewModelProvider(requireActivity()).get(SelectLockForCredentialViewModel::class.java)

    /**
     * Subclasses start the actual registration; it is reached from the fingerprint
     * RegisterCredential event and from the non-400-series success path below.
     */
    abstract fun registerCredential(lockId: String, userId: String)

    override fun onResume() {
        super.onResume()
        (requireActivity() as? RegisterCredentialForUserActivity)?.showToolbar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to viewLifecycleOwner, so it restarts with each new view rather than
        // the fragment's lifetime.
        fingerprintViewModel.observeMessages()
            .collectWithLifecycle(viewLifecycleOwner) { event ->
                when (event) {
                    is FingerprintAvailabilityEvent.RegisterCredential -> {
                        registerCredential(lockId = event.lockId, userId = event.userId)
                        (requireActivity() as? RegisterCredentialForUserActivity)?.hideToolbar()
                    }

                    // Here the toolbar is left as it is, unlike the other two branches.
                    FingerprintAvailabilityEvent.Unavailable -> {
                        AugustUtils2.showErrorDialog(requireContext())
                    }

                    is FingerprintAvailabilityEvent.Error -> {
                        (requireActivity() as? RegisterCredentialForUserActivity)?.hideToolbar()
                        findNavController().navigate(
                            R.id.errorDialogFragment,
                            bundleOf(
                                "MESSAGE" to UiText(2132020411),
                            ),
                            navOptions,
                        )
                    }
                }
            }

        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed and
        // started again for each new view.
        selectLockViewModel.credentialResultFlow
            .onEach { result ->
                val lock =
                    selectLockViewModel.lockStateFlow.value ?: return@onEach

                if (result.isSuccess().not()) {
                    (requireActivity() as? RegisterCredentialForUserActivity)?.hideToolbar()
                    // Any result that is not a success must be a Result.Failure, or this cast
                    // throws.
                    val exception = (result as Result.Failure).exception
                    if (exception is CreateGuestUserException) {
                        // With a network connection a generic error dialog is shown; without one,
                        // the error dialog destination is opened with its own message.
                        if (AugustUtils2.isNetworkConnected(requireActivity())) {
                            AugustUtils2.showErrorDialog(requireContext())
                        } else {
                            findNavController().navigate(
                                R.id.errorDialogFragment,
                                bundleOf(
                                    "MESSAGE" to UiText(2132017948),
                                ),
                                navOptions,
                            )
                        }
                    } else {
                        findNavController().navigate(
                            R.id.errorDialogFragment,
                            bundleOf(
                                "MESSAGE" to UiText(2132019361),
                            ),
                            navOptions,
                        )
                    }
                    return@onEach
                }

                // A success carrying a null or blank user id is ignored without any message.
                val guestUserId = result.getOrNull()?.takeIf { it.isNotBlank() } ?: return@onEach
                if (lock.is400SeriesLock()) {
                    val lockId = lock.getID() ?: return@onEach
                    // For 400-series locks, registration waits on the fingerprint check, whose
                    // outcome arrives through the events collected above.
                    fingerprintViewModel.checkMaxFingerprints(lockId, guestUserId)
                } else {
                    (requireActivity() as? RegisterCredentialForUserActivity)?.hideToolbar()
                    registerCredential(lockId = lock.getID(), userId = guestUserId)
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
