/*
 * Hosts the code-saved Compose screen inside a fragment. The product image shown comes from the
 * device setup data view model, which lives in the activity's store. The instructions action
 * routes to the how-to-use guide for an alarm keypad, and continue navigates to the installation
 * guide.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.CodeSavedFragmentDirections
import unnamed.CodeSavedScreen
import unnamed.DeviceSetupRouter
import unnamed.GuideType

class CodeSavedFragment : BaseFragment() {

    /**
     * Stored in the activity's ViewModelStore rather than the fragment's, so this instance is
     * shared with anything else using that activity's store and survives this fragment's view.
     */
    private val dataViewModel: AlarmDeviceSetupDataViewModel by createViewModelLazy(
        viewModelClass = AlarmDeviceSetupDataViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) },
        extrasProducer = {
            requireActivity().defaultViewModelCreationExtras
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is not used. The ComposeView built below becomes the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // The image URL is read from the shared view model during composition, so it must
                // already hold device resources when this screen is shown.
                CodeSavedScreen(
                    onContinue = ::onContinueClicked,
                    onInstructions = {
                        DeviceSetupRouter.route(
                            context = requireContext(),
                            guideType = GuideType.HOW_TO_USE,
                            deviceType = AugDeviceType.ALARM_KEYPAD
                        )
                    },
                    productImageUrl = dataViewModel.getDeviceResources().mainImageUrls.productImage
                )
            }
        }
    }

    private fun onContinueClicked() {
        val navController = findNavController()
        val action = CodeSavedFragmentDirections.actionCodeSavedFragmentToInstallationGuideFragment()
        // Navigation throws if the current destination has no such action, for example after a
        // repeated tap has already navigated away.
        navController.navigate(action)
    }
}
