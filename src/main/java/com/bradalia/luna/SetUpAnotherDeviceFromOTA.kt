/*
 * Shows a Compose screen inside a fragment and passes it two callbacks. One opens the keychain
 * screen and then closes the host activity; the other only closes the host activity.
 */
package com.bradalia.luna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import unnamed.SetUpAnotherDeviceContent

class SetUpAnotherDeviceFromOTA : BaseFragment() {

    fun dismissSetup() {
        // The keychain intent is started before finish, so the host activity closes only after
        // handing off to the next screen.
        startActivity(KeychainActivity.createIntent(requireActivity(), true))
        requireActivity().finish()
    }

    private fun onContinueClicked() {
        requireActivity().finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                SetUpAnotherDeviceContent(::dismissSetup, ::onContinueClicked)
            }
        }
    }
}
