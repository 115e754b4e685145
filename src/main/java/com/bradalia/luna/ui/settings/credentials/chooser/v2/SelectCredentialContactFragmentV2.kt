/*
 * Collects a guest's first and last name on a Compose screen, stores a User built from sanitized
 * versions of them, then either opens lock selection or creates the credential user on the only
 * current lock. Fingerprint analytics events are logged when the view is created and again when
 * registerCredential sends the user to a fingerprint registration screen. selectLockViewModel
 * comes from CredentialsFragment, and both continueClick and registerCredential read lock state
 * from it.
 */
package com.bradalia.luna.ui.settings.credentials.chooser.v2

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Register400BioFingerprintFlow
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModel
import com.bradalia.luna.ui.settings.credentials.chooser.SelectCredentialContactViewModel
import unnamed.FingerprintEvent
import unnamed.LogProvider
import unnamed.AugustUtils
import unnamed.SelectCredentialContactScreen

class SelectCredentialContactFragmentV2 : CredentialsFragment() {

    private val navArgs: SelectCredentialContactFragmentV2Args by navArgs()

    private val viewModel: SelectCredentialContactViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the superclass is discarded in favour of the ComposeView; the call
        // is kept so the base class still runs its own setup.
        super.onCreateView(inflater, container, savedInstanceState)

        // Compose Content
        return ComposeView(requireContext()).apply {
            setContent {
                SelectCredentialContactScreen(
                    onContinueClicked = ::continueClick
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Register400BioFingerprintViewModel.logScreenEvent(
            event = FingerprintEvent.NAME_FINGERPRINT_GUEST_SCREEN_VIEW
        )
    }

    override fun registerCredential(lockId: String, userId: String) {
        Register400BioFingerprintViewModel.logScreenEvent(lockId, FingerprintEvent.NAME_FINGERPRINT_GUEST_CONTINUE)
        // Keypad locks get their own registration screen; every other lock uses the generic
        // fingerprint screen with a fixed false flag and the invite-new-guest flow.
        val action = if (selectLockViewModel.hasPandoraKeypad()) {
            SelectCredentialContactFragmentV2Directions.actionToRegisterPandoraFingerprint(
                lockId,
                userId
            )
        } else {
            SelectCredentialContactFragmentV2Directions.actionToRegisterFingerprint(
                lockId,
                userId,
                false,
                Register400BioFingerprintFlow.INVITE_NEW_GUEST
            )
        }

        findNavController().navigate(action)
    }

    private fun continueClick(firstName: String, lastName: String) {
        // TextUtils.isEmpty rejects only null or zero-length text, so a name made only of spaces
        // passes this check.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            Toast.makeText(
                requireContext(),
                com.bradalia.ui_widget.R.string.create_user_invalid_name,
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }
        val names = AugustUtils.buildEditablePair(
            Editable.Factory.getInstance().newEditable(firstName),
            Editable.Factory.getInstance().newEditable(lastName)
        )
        logger.debug("Creating user with sanitized name ")
        // Only this stored User uses the sanitized names; the navigation and createCredentialsUser
        // calls below receive the raw firstName and lastName.
        val name = User(names.first.resolveWith(resources), names.second.resolveWith(resources))
        viewModel.user.setValue(name)
        val locks = selectLockViewModel.currentLocks()
        // With no current locks, the user has been stored but nothing else happens and no message
        // is shown.
        if (locks.isEmpty()) return

        // For example, two locks open the lock chooser with the credential args and both names,
        // while exactly one lock skips the chooser.
        if (locks.size > 1) {
            val action = SelectCredentialContactFragmentV2Directions.actionToSelectLock(
                navArgs.getCredentialArgData(), firstName, lastName
            )
            findNavController().navigate(action)
        } else {
            val lock = locks.first()
            selectLockViewModel.createCredentialsUser(firstName, lastName, lock)
        }
    }

    companion object {
        private val logger = LogProvider.getLogger(SelectCredentialContactFragmentV2::class.java)
    }
}
