/*
 * Shows a Compose screen where the user picks one lock for a new credential user, then creates
 * that user and moves on to fingerprint registration. The screen reads the lock list and the
 * current selection from the flows of selectLockViewModel. Choosing a lock writes the choice back
 * to the view model. Saving passes the selected lock, with the first and last name from the
 * navigation arguments, to createCredentialsUser. registerCredential, an override, logs the
 * continue event and navigates with the lock and user ids.
 */
package com.bradalia.luna.ui.settings.credentials.chooser.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.model.Lock
import com.bradalia.luna.orchestra.util.lockchooser.model.adapter.LockChooserAdapter
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Register400BioFingerprintFlow
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModel
import unnamed.FingerprintEvent
import unnamed.LockChooserScreen

internal class SelectLockForCredentialFragmentV2 :
    CredentialsFragment(),
    LockChooserAdapter.Callbacks {

    /**
     * Navigation arguments for this destination; only firstName and lastName are read, when the
     * user saves.
     */
    val args: SelectLockForCredentialFragmentV2Args by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the superclass is not used; the ComposeView built below is the
        // fragment's whole view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the screen whenever either flow emits, so the
                // highlighted lock and the list follow the view model.
                val selectedLock: Lock? = selectLockViewModel.lockStateFlow.collectAsState().value
                val locks = selectLockViewModel.lockListFlow.collectAsState().value
                LockChooserScreen(
                    locks,
                    selectedLock,
                    { onLockChosen(it) },
                    { saveSelectedLock() }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so returning to this screen logs the view event again.
        Register400BioFingerprintViewModel.logScreenEvent(event = FingerprintEvent.PICK_LOCK_FOR_FP_SCREEN_VIEW)
    }

    override fun onLockChosen(lock: Lock) {
        selectLockViewModel.selectLock(lock)
        // The selection is stored first so that refreshSelectedLock hands on the newly chosen lock.
        selectLockViewModel.refreshSelectedLock()
    }

    private fun saveSelectedLock() {
        // With no lock selected, saving does nothing: no user is created and no navigation
        // happens.
        val lock = selectLockViewModel.lockStateFlow.value ?: return
        selectLockViewModel.createCredentialsUser(args.firstName, args.lastName, lock)
    }

    override fun registerCredential(lockId: String, userId: String) {
        Register400BioFingerprintViewModel.logScreenEvent(lockId, FingerprintEvent.PICK_LOCK_FOR_FP_CONTINUE)

        // A lock with a Pandora keypad gets its own registration destination; every other lock
        // goes to the generic fingerprint flow, with false and the INVITE_NEW_GUEST flow as fixed
        // arguments.
        val action =
            if (selectLockViewModel.hasPandoraKeypad()) SelectLockForCredentialFragmentV2Directions.actionToRegisterPandoraFingerprint(
                lockId,
                userId
            ) else SelectLockForCredentialFragmentV2Directions.actionToRegisterFingerprint(
                lockId,
                userId,
                false,
                Register400BioFingerprintFlow.INVITE_NEW_GUEST
            )

        findNavController().navigate(action)
    }

}
