/*
 * Shows the first-run welcome screen as a Compose view inside a fragment, and wires its two
 * buttons so that one starts account setup and the other opens the sign-in screen.
 */
package com.bradalia.luna.ui.firstRun.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.LoginActivity
import com.bradalia.luna.ui.setup.SetupActivity
import unnamed.MainTheme
import unnamed.WelcomeButtons

class OnboardWelcomeFragment : BaseFragment() {
    private fun createAccountClicked() {
        // Passes the host activity and the fixed value 226 to SetupActivity.createIntent, which
        // builds the intent for the create-account path.
        startActivity(SetupActivity.createIntent(activity, 226))
    }

    private fun onSignInClicked() {
        val intent = Intent(requireActivity(), LoginActivity::class.java)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Create a new ComposeView
        val composeView = ComposeView(requireContext())

        // Set the Compose content
        composeView.setContent {
            MainTheme {
                // The two handlers are passed by position, create-account first and sign-in
                // second, so swapping them swaps what the buttons do.
                WelcomeButtons(
                    this@OnboardWelcomeFragment::createAccountClicked,
                    this@OnboardWelcomeFragment::onSignInClicked
                )
            }
        }

        return composeView
    }
}
