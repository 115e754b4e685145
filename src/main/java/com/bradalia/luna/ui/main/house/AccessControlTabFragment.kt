/*
 * Hosts the access control screens for one house inside a compose view. newInstance stores the
 * house id in the arguments, and onCreateView reads it back and passes it to AccessControlNavHost,
 * together with this fragment as the saved-state owner and a callback that shows success messages
 * as a long toast.
 */
package com.bradalia.luna.ui.main.house

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bradalia.luna.ui.BaseComposeFragment
import com.bradalia.luna.ui.accessControl.mainView.AccessControlNavHost

/**
 * The house's Access tab: the access control screens in a compose view that gets the formatters
 * (BaseComposeFragment), as the other compose screens do.
 */
class AccessControlTabFragment : BaseComposeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return createComposeView {
            // The !! throws when the arguments lack the house id, which newInstance always sets.
            AccessControlNavHost(
                houseId = requireArguments().getString(HouseActivity.EXTRA_HOUSE_ID)!!,
                savedStateRegistryOwner = this,
                onShowSuccessMessage = { message -> Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show() },
            )
        }
    }

    companion object {
        fun newInstance(houseId: String) = AccessControlTabFragment().apply {
            arguments = Bundle().apply { putString(HouseActivity.EXTRA_HOUSE_ID, houseId) }
        }
    }
}
