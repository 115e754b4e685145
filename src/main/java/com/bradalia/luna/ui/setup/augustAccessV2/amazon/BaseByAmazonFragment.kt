package com.bradalia.luna.ui.setup.augustAccessV2.amazon

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModel
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModelFactory

open class BaseByAmazonFragment : BaseFragment() {

  val navArgs by navArgs<BaseByAmazonFragmentArgs>()

  // Shared with the hosting activity so all partner setup screens use one view model
  val viewModel: WorksWithPartnerViewModel by activityViewModels {
    val application = requireActivity().application
    val partner = navArgs.partner
    // The factory runs only if the activity has no instance yet, so a later fragment's partner
    // argument does not replace the first.
    WorksWithPartnerViewModelFactory(application, partner)
  }
}
