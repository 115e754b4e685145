package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.SecurityAreasIntroductionScreenWithButtons

/**
 * Both the back action and the exit-flow callback pop only this fragment off the back stack.
 */
class SecurityAreasIntroductionFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The screen is a ComposeView, so whatever view the superclass builds is dropped.
        return ComposeView(requireContext()).apply {
            setContent {
                SecurityAreasIntroductionScreenWithButtons(
                    onPrimaryClick = ::onContinueClicked,
                    onBackClick = ::onNavigateBack,
                    onSecondaryClick = ::onNavigateBack
                )
            }
        }
    }

    /**
     * Continue always moves on to the area-naming destination.
     */
    private fun onContinueClicked() {
        findNavController().navigate(
            SecurityAreaHomeFragmentDirections
                .actionNameSecurityArea()
        )
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }
}
