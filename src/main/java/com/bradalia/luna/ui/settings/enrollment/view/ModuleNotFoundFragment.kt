/*
 * Runs the enrollment screen shown when the module is missing, and turns button taps into actions
 * for a view model whose events then update the screen. Each tap goes through dispatchAction,
 * which hides the buttons and shows the progress bar before passing the action on. The fragment
 * observes the view model's events, and each Success event is routed to applyViewState. That
 * method either shows a button, passes state to the activity-scoped model or opens the
 * instructions activity. The activity's result comes back to onInstallResult, which decides which
 * buttons show.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentModuleNotFoundBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleNotFoundViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleNotFoundViewModelFactory
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.utils.InstallInstructionsType
import com.bradalia.luna.utils.viewmodel.OperationResult

class ModuleNotFoundFragment : BaseFragment() {
    private val navArgs: ModuleNotFoundFragmentArgs by navArgs()
    /**
     * Scoped to the host activity, so this fragment shares it with other fragments of the same
     * activity; failures and the final module state are handed to it.
     */
    private val baseViewModel: EnrollmentBaseViewModel by activityViewModels()
    var resultHandled: Boolean = false

    lateinit var mBinding: FragmentModuleNotFoundBinding

    /**
     * Reads mBinding, so it must only run after onCreateView. Every button stays hidden until a
     * later Success event hides the progress bar and applyViewState or onInstallResult shows
     * buttons again.
     */
    private fun dispatchAction(action: ModuleNotFoundViewModel.Action) {
        mBinding.myModuleIsInstalledBtn.visibility = View.GONE
        mBinding.firstInstallationInstructionBtn.visibility = View.GONE
        mBinding.secondInstallationInstructionBtn.visibility = View.GONE
        mBinding.errorPageProgress.visibility = View.VISIBLE

        moduleViewModel.handleAction(action)
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed. The Activity Result API requires this to happen before the fragment reaches
     * STARTED.
     */
    private val installLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onInstallResult(result)
    }

    /**
     * Created lazily on first use, and its factory reads the nav arguments at that point. The
     * first access therefore needs the fragment's arguments to be set.
     */
    private val moduleViewModel: ModuleNotFoundViewModel by viewModels(
        factoryProducer = { createViewModelFactory() }
    )

    private fun createViewModelFactory(): ModuleNotFoundViewModelFactory {
        val state = navArgs.moduleNotFoundFragmentArgument
        return ModuleNotFoundViewModelFactory(state)
    }

    /**
     * Start observing the view model's events.
     */
    private fun observeViewState() {
        // Tied to viewLifecycleOwner, so events stop arriving once the view is destroyed and never
        // touch a binding from an older view.
        moduleViewModel.getEvents().observe(viewLifecycleOwner, ::handleViewState)
    }

    private fun handleViewState(result: OperationResult<ModuleNotFoundViewModel.ViewEvent>) {
        // Only a Success event hides the progress bar. Failure and Progress leave the screen as it
        // is.
        when (result) {
            is OperationResult.Success -> {
                mBinding.errorPageProgress.visibility = View.GONE
                applyViewState(result.value)
            }
            is OperationResult.Failure -> { }
            is OperationResult.Progress -> { }
        }
    }

    private fun onFirstInstallationClick(view: View) {
        dispatchAction(ModuleNotFoundViewModel.Action.VIEW_INSTALLATION_INSTRUCTION)
    }

    private fun onSecondInstallationClick(view: View) {
        // Does the same as the first button, so both instruction buttons open the same
        // instructions screen.
        dispatchAction(ModuleNotFoundViewModel.Action.VIEW_INSTALLATION_INSTRUCTION)
    }

    private fun onModuleInstalledClick(view: View) {
        dispatchAction(ModuleNotFoundViewModel.Action.MODULE_ALREADY_INSTALLED)
    }

    private fun onInstallResult(result: ActivityResult) {
        // resultHandled starts false; while it is true any result, OK or canceled, goes
        // straight to MODULE_ALREADY_INSTALLED and the button updates below are skipped.
        if (resultHandled) {
            dispatchAction(ModuleNotFoundViewModel.Action.MODULE_ALREADY_INSTALLED)
            return
        }
        // Any result code other than RESULT_OK or RESULT_CANCELED matches neither block, so the
        // screen stays in the state dispatchAction left it.
        when (result.resultCode) {
            // After a completed visit, the first instructions button gives way to the second and
            // to the installed button. The user can then reopen the instructions or confirm the
            // install.
            Activity.RESULT_OK -> {
                mBinding.firstInstallationInstructionBtn.visibility = View.GONE
                mBinding.secondInstallationInstructionBtn.visibility = View.VISIBLE
                mBinding.myModuleIsInstalledBtn.visibility = View.VISIBLE
                mBinding.moduleConfigDesc.text = getText(R.string.enrollment_module_not_found_second_desc)

            }
        }
        when (result.resultCode) {
            Activity.RESULT_CANCELED -> {
                // After a canceled visit, only the first instructions button is shown again.
                mBinding.firstInstallationInstructionBtn.visibility = View.VISIBLE
                mBinding.secondInstallationInstructionBtn.visibility = View.GONE
                mBinding.myModuleIsInstalledBtn.visibility = View.GONE
                mBinding.moduleConfigDesc.text = getText(R.string.enrollment_module_not_found_second_desc)
            }
        }
    }

    fun applyViewState(viewState: ModuleNotFoundViewModel.ViewEvent) {
        when (viewState) {
            is ModuleNotFoundViewModel.ViewEvent.UrlLoaded -> {
                // The first button starts INVISIBLE in onCreateView, and this event is the only
                // place that makes it visible.
                mBinding.firstInstallationInstructionBtn.visibility = View.VISIBLE
            }
            is ModuleNotFoundViewModel.ViewEvent.ResourceFetchFailure -> {
                baseViewModel.handleViewState(viewState.error)
            }
            is ModuleNotFoundViewModel.ViewEvent.InstallationInstructionView -> {
                // Whatever this activity returns is delivered through installLauncher to
                // onInstallResult.
                installLauncher.launch(DeviceInstallationWebviewActivity.createIntentForDevice(
                    requireContext(),
                    null,
                    viewState.serialNumber,
                    null,
                    230,
                    InstallInstructionsType.UnityModuleInstallInstructions
                ))
            }
            is ModuleNotFoundViewModel.ViewEvent.ModuleInstalled -> {
                baseViewModel.handleViewState(viewState.parentViewState)
            }
        }
    }

    /**
     * Set up binding and inflate layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root to the container itself.
        mBinding = FragmentModuleNotFoundBinding.inflate(layoutInflater, container, false).also {
            it.moduleConfigDesc.text = getText(R.string.enrollment_module_not_found_desc)
            it.firstInstallationInstructionBtn.text = getText(R.string.enrollment_sync_instruction)
            it.secondInstallationInstructionBtn.text = getText(R.string.enrollment_sync_instruction)
            it.myModuleIsInstalledBtn.text = getText(R.string.enrollment_already_synced)

            it.firstInstallationInstructionBtn.setOnClickListener { x -> onFirstInstallationClick(x) }
            it.secondInstallationInstructionBtn.setOnClickListener { x -> onSecondInstallationClick(x) }
            it.myModuleIsInstalledBtn.setOnClickListener { x -> onModuleInstalledClick(x) }
            // INVISIBLE keeps the button's space in the layout until a UrlLoaded event reveals it.
            it.firstInstallationInstructionBtn.visibility = View.INVISIBLE
        }
        return mBinding.root
    }

    /**
     * Start observing events and add the module image fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewState()
        //Open the fragment for the image:
        if (childFragmentManager.findFragmentById(mBinding.imageHolder.id) == null) {
            childFragmentManager.beginTransaction().also {
                it.add(mBinding.imageHolder.id, ModuleImageFragment.newInstance(navArgs.moduleNotFoundFragmentArgument))
            }.commit()
        }
    }
}
