/*
 * Shows a recycler-based settings screen for one user's window access level, built from the user
 * and system ids in the navigation arguments. The base recycler fragment gets its view model,
 * view-holder factory, row layout and diff callback from the create overrides. This fragment
 * returns its own layout, wires the save button, and observes the view model's core-data, error
 * and save-status streams. A shared activity-scoped view model relays back and save presses. A
 * save result either navigates back or reports the error and re-enables the save button.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccesslevel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import com.bradalia.bennu.R
import com.bradalia.luna.databinding.FragmentLockAccessLevelBinding
import com.bradalia.luna.databinding.Gmv2SettingRecyclerLayoutBinding
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.SimpleListItemModelEqualityDiffer
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel.Event
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.windowaccesslevel.viewmodel.WindowAccessLevelViewModel
import com.bradalia.luna.ui.settings.accessManagement.windowaccesslevel.viewmodel.WindowAccessLevelViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.ui.settings.accessManagement.AccessRuleResolver
import unnamed.ErrorHandler
import unnamed.ListItemModel
import unnamed.LayoutConfig
import unnamed.LayoutConfigs
import org.slf4j.LoggerFactory
import unnamed.ViewHolderFactory
import unnamed.WindowAccessLevelItemType
import unnamed.WindowAccessLevelListItemData
import unnamed.WindowAccessLevelViewHolderFactory

class WindowAccessLevelFragment :
    BaseRecyclerFragment<WindowAccessLevelItemType, WindowAccessLevelListItemData, BaseListItemModelViewHolder<WindowAccessLevelItemType, WindowAccessLevelListItemData>, WindowAccessLevelViewModel>() {

    private val args by navArgs<WindowAccessLevelFragmentArgs>()

    /**
     * Scoped to the activity, so events sent here reach every other observer of the same instance;
     * the factory is used only when no instance exists yet.
     */
    private val accessViewModel by activityViewModels<AccessControlBaseViewModel> { AccessControlBaseViewModelFactory() }

    /**
     * Assigned in onCreateView; any use before then, such as submitChanges, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: Gmv2SettingRecyclerLayoutBinding
    /**
     * Created in onCreate so it exists before onViewCreated hands it to errorLiveData; its
     * callback navigates back.
     */
    private lateinit var errorHandler: ErrorHandler

    override fun createViewModel(savedInstanceState: Bundle?): WindowAccessLevelViewModel {
        // Scoping to this fragment means userId and systemId reach the factory only when the view
        // model is first created; later calls return the same instance.
        return ViewModelProviders.of(
            this,
            WindowAccessLevelViewModelFactory(args.userId, args.systemId)
        ).get(WindowAccessLevelViewModel::class.java)
    }

    override fun createViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<WindowAccessLevelItemType, WindowAccessLevelListItemData>> {
        return WindowAccessLevelViewHolderFactory()
    }

    override fun createLayoutConfig(): LayoutConfig {
        return LayoutConfigs.builder()
            .addLayout(
                1,
                R.layout.gmv2_item_title_value_link
            )
            .build()
    }

    override fun createDiffCallback(): DiffUtil.ItemCallback<ListItemModel<WindowAccessLevelItemType, WindowAccessLevelListItemData>> {
        return SimpleListItemModelEqualityDiffer()
    }

    override fun onUserActionResult(userActionResult: Int, data: Any?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        errorHandler = ErrorHandler(this) { AccessRuleResolver.navigateBack(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root inflated through FragmentLockAccessLevelBinding is re-bound as
        // Gmv2SettingRecyclerLayoutBinding, so this layout must contain saveButton, recyclerView
        // and headerLayout. The view from super.onCreateView is discarded.
        val root = FragmentLockAccessLevelBinding.inflate(inflater, container, false).root
        viewBinding = Gmv2SettingRecyclerLayoutBinding.bind(root)
        viewBinding.saveButton.setOnClickListener { submitChanges() }
        viewBinding.recyclerView.addItemDecoration(
            AccessRuleResolver.createItemDecoration(requireActivity())
        )

        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.coreDataLiveData.observe(viewLifecycleOwner) { handleCoreDataUpdate(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorHandler::handleError)
        viewModel.saveStatusLiveData.observe(viewLifecycleOwner) { handleResultData(it) }

        accessViewModel.accessEvents.observe(viewLifecycleOwner) {
            when (it) {
                is Event.BackPressed -> {
                    // Each back press observes a fresh pending-changes result and forwards its
                    // value to the shared view model as a SaveStatus event.
                    viewModel.hasPendingChanges().observe(viewLifecycleOwner) {
                        accessViewModel.sendEvent(Event.SaveStatus(it))
                    }
                }

                is Event.SavePressed -> submitChanges()
                else -> {
                    LOGGER.warn("there is not back press or save event")
                }
            }
        }
    }

    private fun submitChanges() {
        // Disabling before save blocks a second save while one runs; only a Failure result turns
        // the button back on, because Success leaves the screen.
        viewBinding.saveButton.isEnabled = false
        viewModel.save()
    }

    /**
     * Fills the header with the profile user's thumbnail and first name. The save button is hidden
     * when the profile and current user share a userID, for example both 7, and shown otherwise.
     */
    private fun handleCoreDataUpdate(coreData: WindowAccessLevelViewModel.WindowAccessLevelCoreData) {
        val user = coreData.profileUser
        AccessRuleResolver.loadThumbnail(
            requireActivity(),
            user.thumbnailUrl,
            viewBinding.headerLayout.imageView
        )
        viewBinding.headerLayout.description.text = resources.getString(
            R.string.access_level_description_fmt,
            user.firstName
        )
        // Hide the save button when the profile belongs to the current user
        val isCurrentUser = user.userID == coreData.currentUser.userID

        // set View.GONE
        viewBinding.saveButton.visibility = if (isCurrentUser) View.GONE else View.VISIBLE
    }

    /**
     * Success navigates back. Failure passes the throwable to errorHandler and re-enables saving.
     * Any other result is only logged, so the button stays disabled.
     */
    private fun handleResultData(result: OperationResult<Unit>) {
        when (result) {
            is OperationResult.Success -> {
                AccessRuleResolver.navigateBack(this)
            }

            is OperationResult.Failure -> {
                errorHandler.handleError(result.throwable)
                viewBinding.saveButton.isEnabled = true
            }

            else -> {
                LOGGER.warn("save result not match")
            }
        }
    }

    companion object {
        /**
         * The logger is named by the class's simple name, not its fully qualified name.
         */
        private val LOGGER = LoggerFactory.getLogger(
            WindowAccessLevelFragment::class.java.simpleName
        )
    }
}
