/*
 * Shows a module enrollment instruction screen driven by the navigation argument
 * moduleInstructionFragmentArgument. onCreateView inflates the layout and wires the continue
 * button. onViewCreated then embeds an image child fragment built from that argument and sets the
 * codes-cleared notice. Tapping continue passes the argument to an activity-scoped view model.
 * Both actions need a ModuleEnrollmentInstruction argument and otherwise only log an error.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentModuleEnrollmentInstructionBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import unnamed.Logger4
import unnamed.LoggerProvider

class ModuleEnrollmentInstructionFragment : BaseFragment() {
    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(ModuleEnrollmentInstructionFragment::class.java)
    }

    /**
     * Scoped to the host activity, so fragments there that request this view model type the same
     * way get the same instance.
     */
    private val viewModel: EnrollmentBaseViewModel by activityViewModels()
    val args: ModuleEnrollmentInstructionFragmentArgs by navArgs()
    /**
     * Assigned in onCreateView; being lateinit, reading it earlier throws, so onViewCreated and
     * the click handler depend on that order.
     */
    lateinit var mBinding: FragmentModuleEnrollmentInstructionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = FragmentModuleEnrollmentInstructionBinding.inflate(
            layoutInflater, container,
            false
        )
        mBinding.continueEnroll.setOnClickListener {
            sendEnrollCommand()
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the earlier image fragment, so
        // adding only when the holder is empty avoids a second copy.
        if (childFragmentManager.findFragmentById(mBinding.imageHolder.id) == null) {
            childFragmentManager.beginTransaction().add(
                mBinding.imageHolder.id,
                ModuleImageFragment.newInstance(args.moduleInstructionFragmentArgument)
            ).commit()
        }
        updateCodesClearedVisibility()
    }

    fun sendEnrollCommand() {
        // Any other ModuleConfigViewState subtype sends nothing to the view model.
        if (args.moduleInstructionFragmentArgument is ModuleConfigViewState.ModuleEnrollmentInstruction) {
            logger.info("Module Enrollment Step: User Initiated to send command to enroll lock.")
            viewModel.handleViewState(args.moduleInstructionFragmentArgument)
        } else {
            logger.error("This fragment should be called only with ModuleConfigViewState.ModuleEnrollmentInstructionViewState")
        }
    }

    fun updateCodesClearedVisibility() {
        if (args.moduleInstructionFragmentArgument is ModuleConfigViewState.ModuleEnrollmentInstruction) {
            // When fromSettings is true the notice is shown. Otherwise GONE hides it and it takes
            // no layout space.
            if ((args.moduleInstructionFragmentArgument as ModuleConfigViewState.ModuleEnrollmentInstruction).fromSettings) mBinding.codesCleared.visibility =
                VISIBLE else mBinding.codesCleared.visibility = GONE
        } else {
            logger.error("This fragment should be called only with ModuleConfigViewState.ModuleEnrollmentInstructionViewState")
        }
    }
}
