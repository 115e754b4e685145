/*
 * Shows a setup step telling the user a module was detected and offering a use button and a skip
 * button. It takes no arguments and keeps no state beyond the host reference set in onAttach,
 * which must run before onCreateView so the click handlers have a target. Button presses are
 * passed to the host as ConnectionLifecycle2 callbacks.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentModuleDetectedBinding
import com.bradalia.luna.ui.BaseFragment
import unnamed.ConnectionLifecycle2

class ModuleDetectedFragment : BaseFragment() {

    lateinit var setupStepButtonAction: ConnectionLifecycle2

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host activity implements ConnectionLifecycle2.
        setupStepButtonAction = context as ConnectionLifecycle2
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layoutBinding = FragmentModuleDetectedBinding.inflate(inflater)

        // The label and description text are set here in code, so they replace any text the layout
        // defines.
        layoutBinding.useModuleButton.text = getString(R.string.use_this_module_button_label)
        // INVISIBLE hides the message but keeps its space in the layout, unlike GONE.
        layoutBinding.moduleDetectedMessage.visibility = View.INVISIBLE

        layoutBinding.moduleDetectedMessageDescription.text = getString(R.string.detecting_module_assign_name)

        // Here "use module" sends onConnected, while the matrix step's use button sends
        // onDisconnected.
        layoutBinding.useModuleButton.setOnClickListener { view -> setupStepButtonAction.onConnected() }

        // The skip button is made visible in code, whatever visibility the layout gives it.
        layoutBinding.moduleDetectedSkipButtonAugTeal.visibility = View.VISIBLE

        layoutBinding.moduleDetectedSkipButtonAugTeal.setOnClickListener { view ->
            setupStepButtonAction.onPaused()
        }

        return layoutBinding.root
    }
}
