/*
 * Shows a list of access levels that a user can be given on a lock, under a header with the
 * profile user's picture and name, plus a save button. The screen's view model is built from the
 * user and lock ids in the navigation args. It supplies core data, errors, save results and a
 * pending-change flag, which the observers in onViewCreated send to the handlers below. An
 * activity-scoped access-control view model carries events in both directions: a NoOpEvent makes
 * this screen report whether it has unsaved changes, and a confirmed-save event starts a save.
 * Saving disables the button until a result arrives. The result then shows a "remove credential
 * first" dialog, navigates back, or re-enables the button after reporting the error.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentLockAccessLevelBinding
import com.bradalia.luna.databinding.Gmv2SettingRecyclerLayoutBinding
import com.bradalia.luna.orchestra.util.dialog.OrihsAlertDialogFragment
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.SimpleListItemModelEqualityDiffer
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppLoggerFactory
import unnamed.ListItemModel
import unnamed.AccessItemData
import unnamed.LockAccessLevelItemIdentifier
import unnamed.LockAccessLevelViewHolderFactory
import unnamed.ViewFactory
import unnamed.ViewFactoryBuilder
import unnamed.ViewHolderFactory
import unnamed.ViewModelErrorHandler

class LockAccessLevelFragment : BaseRecyclerFragment<LockAccessLevelItemIdentifier, AccessItemData, BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, AccessItemData>, LockAccessLevelViewModel>(),
    OrihsAlertDialogFragment.Listener {

    private lateinit var mViewBinding: Gmv2SettingRecyclerLayoutBinding

    private val args: LockAccessLevelFragmentArgs by navArgs()
    /**
     * Because it is obtained through activityViewModels, every fragment in the same activity gets
     * this one instance, so events posted by one fragment reach observers in another.
     */
    private val accessControlViewModel: AccessControlBaseViewModel by activityViewModels(
        factoryProducer = {
            AccessControlBaseViewModelFactory()
        }
    )

    /**
     * Assigned in onCreate, so it already exists when the error and save-result observers
     * registered in onViewCreated first run.
     */
    lateinit var mErrorHandler: ViewModelErrorHandler


    /**
     * The factory is used only when no instance exists yet for this fragment, so userId and lockId
     * are read once and a retained instance keeps its original ids.
     */
    override fun createViewModel(savedInstanceState: Bundle?): LockAccessLevelViewModel {
        return ViewModelProviders.of(
            this,
            LockAccessLevelViewModelFactory(args.userId, args.lockId)
        )
            .get(LockAccessLevelViewModel::class.java)
    }

    override fun createDiffCallback(): DiffUtil.ItemCallback<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>> {
        return SimpleListItemModelEqualityDiffer()
    }

    /**
     * View type 1 uses the title/value/link row that LockAccessLevelViewHolder binds, and view
     * type 2 uses a header layout.
     */
    override fun createViewFactory(): ViewFactory {
        return ViewFactoryBuilder.newBuilder()
            .addLayout(1, R.layout.gmv2_item_title_value_link)
            .addLayout(
                2,
                R.layout.item_header
            )
            .build()
    }

    override fun createViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, AccessItemData>> {
        return LockAccessLevelViewHolderFactory()
    }

    // No row action needs handling on this screen.
    override fun onUserActionResult(userActionResult: Int, data: Any?) {}

    override fun onDialogAction(
        dialogFragment: DialogFragment,
        dialogAction: OrihsAlertDialogFragment.DialogAction
    ) {
        // The dialog is dismissed before its tag is checked, so every dialog routed here closes
        // whatever button was pressed.
        dialogFragment.dismiss()
        when (dialogFragment.tag) {
            "removeCredentialFirst" -> {
                // The remove-credential dialog is built with only a positive button, so only
                // POSITIVE leads back out of the screen.
                if (dialogAction == OrihsAlertDialogFragment.DialogAction.POSITIVE) {
                    navigateBack()
                } else {
                    LOGGER.debug("not need to handler other dialog action.")
                }
            }
            else -> LOGGER.debug("no other dialogFragment tag in this fragment.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The error handler receives navigateBack as its callback.
        mErrorHandler = ViewModelErrorHandler(this) {
            navigateBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view built by the base class is ignored, and this method returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val contentBinding = FragmentLockAccessLevelBinding.inflate(inflater, container, false)
        // Both bindings wrap the same root view; the save button, recycler and header are all
        // reached through this second binding.
        mViewBinding = Gmv2SettingRecyclerLayoutBinding.bind(contentBinding.root)

        mViewBinding.saveButton.setOnClickListener {
            saveChanges()
        }
        // A divider is drawn only for children whose view holder is a
        // LockAccessPermissionsViewHolder.
        mViewBinding.recyclerView.addItemDecoration(
            GuestManagementUtils.createDividerDecoration(
                requireActivity(),
                conditions = arrayOf({ child: View, parent: RecyclerView ->
                    parent.getChildViewHolder(child) is LockAccessPermissionsViewHolder
                }))
        )
        return contentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        viewModel.coreData.observe(viewLifecycleOwner) {
            handleCoreDataUpdate(it)
        }
        viewModel.errors.observe(viewLifecycleOwner) {
            mErrorHandler.handleError(it)
        }
        viewModel.saveState.observe(viewLifecycleOwner) {
            handleResultData(it)
        }

        accessControlViewModel.getEvents().observe(viewLifecycleOwner) { viewEvent ->
            when (viewEvent) {
                is AccessControlBaseViewModel.ViewEvent.NoOpEvent -> dispatchUnsavedDataConfirmation()
                is AccessControlBaseViewModel.ViewEvent.SaveEntryCodeConfirmedEvent -> saveChanges()
                else -> LOGGER.warn("there is not back press or save event")
            }
        }
    }

    private fun handleCoreDataUpdate(coreData: LockAccessLevelViewModel.CoreData) {
        //user
        val user = coreData.profileUser
        GuestManagementUtils.loadImageInto(
            requireActivity(),
            user.thumbnailUrl,
            mViewBinding.headerLayout.imageView
        )
        mViewBinding.headerLayout.description.text =
            resources.getString(R.string.gmv2_manage_access_level_title, user.firstName)
        //save button
        //no allow for self
        val isSelfUser = (user.userID == coreData.currentUser.userID)
        mViewBinding.saveButton.visibility = if (isSelfUser) {
            View.GONE
        } else {
            View.VISIBLE
        }

    }

    /**
     * Success keeps the button disabled while its state is handled. Failure reports the error and
     * re-enables the button that saveChanges disabled, so the user can try again.
     */
    private fun handleResultData(result: OperationResult<out LockAccessLevelViewModel.DialogState>) {
        when (result) {
            is OperationResult.Success -> {
                handleViewState(result.value)
            }
            is OperationResult.Failure -> {
                mErrorHandler.handleError(result.error)
                mViewBinding.saveButton.isEnabled = true
            }
            else -> LOGGER.warn("save result not match")
        }
    }

    private fun handleViewState(viewState: LockAccessLevelViewModel.DialogState) {
        when (viewState) {
            // when remove credential first
            is LockAccessLevelViewModel.DialogState.RemoveCredentialFirst -> {
                val removeCredentialDialog = OrihsAlertDialogFragment.Builder(requireContext())
                    .setTitleRes(viewState.title)
                    .setDescriptionRes(viewState.description)
                    .setPositiveTextRes(R.string.ok)
                    .setCancelable(false)
                    .setTheme(R.style.Gmv2_ControlCenterAlertDialog_Theme_Span)
                    .build()
                // The dialog is shown through a child-fragment transaction placed on the back
                // stack. Its tag "removeCredentialFirst" is the value that onDialogAction matches.
                val transaction = childFragmentManager.beginTransaction()
                transaction.addToBackStack(null)
                removeCredentialDialog.show(transaction, "removeCredentialFirst")
            }
            // when save completed
            is LockAccessLevelViewModel.DialogState.Completed -> navigateBack()
        }
    }

    private fun saveChanges() {
        // The button is disabled before saving so repeated taps cannot start more saves. It is
        // enabled again only by a Failure result.
        mViewBinding.saveButton.isEnabled = false
        viewModel.save()
    }

    private fun navigateBack() {
        GuestManagementUtils.navigateUp(this)
    }

    private fun dispatchUnsavedDataConfirmation() {
        // Each call adds a new observer. That observer posts a CheckChangedDataEvent with the
        // current pending-change value, if one is set, and again on every later change.
        viewModel.hasPendingChange.observe(viewLifecycleOwner) {
            accessControlViewModel.postEvent(AccessControlBaseViewModel.ViewEvent.CheckChangedDataEvent(it))
        }
    }

    companion object {
        private val LOGGER = AppLoggerFactory.getLogger(LockAccessLevelFragment::class.java.simpleName)
    }
}
