/*
 * Shows one user's access to a house's devices as a list and runs removal of that user from the
 * house. A fragment-scoped AccessControlViewModel, built from the navigation arguments, sends list
 * states on viewStateLiveData and removal prompts or results on alertLiveData; this fragment
 * toggles the spinner, error text, list and remove button for each. Each prompt is shown as a
 * tagged dialog, and onDialogAction matches the tag to send the user's answer back through
 * handleAlertState. Row taps go to the activity-scoped AccessControlBaseViewModel, whose
 * CurrentFragmentEvent comes back here to open that row's screen. The binding must be set in
 * onCreateView before onViewCreated uses it, and every onResume reloads the list.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentAccessManagementControlBinding
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.orchestra.util.dialog.OrihsAlertDialogFragment
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.face.RegisterFaceAccessFragmentArgs
import com.bradalia.luna.ui.settings.accessManagement.face.UnregisterFaceAccessFragmentArgs
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.RegisterPandoraFingerprintFragmentArgs
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.UnregisterPandoraFingerprintFragmentArgs
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Register400BioFingerprintFlow
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Register400BioFingerprintFragmentArgs
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Unregister400BioFingerprintFragmentArgs
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel.AccessWrapper
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import retrofit2.HttpException
import unnamed.AccessControlItemListener
import unnamed.ErrorReporter
import unnamed.HasType
import unnamed.LoggerProvider

/**
 * Acts as the adapter's row listener (onUserSelected), the alert dialogs' listener
 * (onDialogAction) and the error panel's dismiss listener (onDismiss), so all three kinds of
 * callback arrive on this class.
 */
class AccessControlFragmentV2 : BaseFragment(), AccessControlItemListener, OrihsAlertDialogFragment.Listener,
    ErrorInfoFragment.DismissListener {

    companion object {
        private val logger = LoggerProvider.getLogger(AccessControlFragmentV2::class.java.simpleName)
    }

    /**
     * Set in onCreateView; touching it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewBinding: FragmentAccessManagementControlBinding
    private val navArgs by navArgs<AccessControlFragmentV2Args>()

    /**
     * Activity-scoped, so other screens of the same activity share it and its events, and they
     * outlive this fragment's view.
     */
    private val baseViewModel by activityViewModels<AccessControlBaseViewModel>(
            factoryProducer = {
                AccessControlBaseViewModelFactory()
            }
    )
    /**
     * Fragment-scoped; the factory reads navArgs only on first access, so that access must come
     * after the fragment's arguments are set, as it does in onViewCreated and onResume.
     */
    private val viewModel by viewModels<AccessControlViewModel>(
            factoryProducer = {
                AccessControlViewModelFactory(navArgs.accessControlViewModelArgs, requireActivity().application)
            }
    )
    /**
     * Built with the fragment rather than with the view, so the same adapter and its items are
     * reattached when the view is recreated.
     */
    private val adapter = AccessControlAdapter(this)
    /**
     * Assigned only in showMessageDialog, so once built, this one instance is shown again on later
     * calls.
     */
    private var materialDialog: MaterialDialog? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the binding's root is returned instead, inflated with
        // attachToRoot false because the fragment manager attaches it.
        super.onCreateView(inflater, container, savedInstanceState)
        mViewBinding = FragmentAccessManagementControlBinding.inflate(layoutInflater, container, false)
        return mViewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the register and unregister screens or
        // activities opened by showAccessScreen, so the list reflects what they changed.
        refreshAccessList()
    }

    override fun onStop() {
        // Before dismissing, the alert state is reset the same way the dialog's OK button does it;
        // the dialog object stays in materialDialog and is reused by the next showMessageDialog
        // call.
        materialDialog?.let {
            logger.debug("has external fingerprint dialog is displaying, reset event before dismiss")
            viewModel.handleAlertState(AccessControlViewModel.AlertState.NoAlert)
            it.dismiss()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the spinner shows until the first view state arrives; the list and the remove
        // button stay hidden until then.
        mViewBinding.accessControlRecyclerView.visibility = View.GONE
        mViewBinding.removeUser.visibility = View.GONE
        mViewBinding.loadingProgress.visibility = View.VISIBLE
        mViewBinding.accessControlRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // divider condition: the child at the first adapter position
        val divider = GuestManagementUtils.createDividerDecoration(
                requireActivity(),
                conditions = arrayOf<(View, RecyclerView) -> Boolean>({ child, parent ->
                    parent.getChildAdapterPosition(child) == 0
                })
        )
        mViewBinding.accessControlRecyclerView.addItemDecoration(divider)
        mViewBinding.accessControlRecyclerView.adapter = adapter
        viewModel.viewStateLiveData.observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is OperationResult.Success<AccessControlViewModel.AccessControlViewState> -> {
                    // shouldExit ends the whole activity, not just this screen.
                    if (viewState.value.shouldExit) {
                        requireActivity().finish()
                    } else {
                        mViewBinding.loadingProgress.visibility = View.GONE
                        mViewBinding.errorText.visibility = View.GONE
                        mViewBinding.accessControlRecyclerView.visibility = View.VISIBLE
                        // Re-enabled here because the Progress branch disables it, which stops a
                        // second removal from starting while a load is running.
                        mViewBinding.removeUser.isEnabled = true
                        // canRemove decides whether the button appears at all; isSelf picks
                        // between the remove-self and remove-user labels.
                        mViewBinding.removeUser.visibility = if (viewState.value.canRemove) View.VISIBLE else View.GONE
                        mViewBinding.removeUser.text = getString(getRemoveUserLabelRes(viewState.value.isSelf))
                        adapter.items = viewState.value.userItems
                    }
                }
                is OperationResult.Failure -> {
                    // A failure hides the list and the button and shows the error text before
                    // handleErrorResult decides whether to toast, reload or go back.
                    mViewBinding.loadingProgress.visibility = View.GONE
                    mViewBinding.errorText.visibility = View.VISIBLE
                    mViewBinding.accessControlRecyclerView.visibility = View.GONE
                    mViewBinding.removeUser.visibility = View.GONE
                    handleErrorResult(viewState)
                }
                is OperationResult.Progress -> {
                    // The list is not hidden here, so a reload shows the spinner over the rows
                    // already on screen.
                    mViewBinding.loadingProgress.visibility = View.VISIBLE
                    mViewBinding.errorText.visibility = View.GONE
                    mViewBinding.removeUser.isEnabled = false
                    // A Progress state may carry no value, for example before any list has loaded;
                    // then the button and rows keep what they had.
                    if (viewState.value != null) {
                        mViewBinding.removeUser.visibility = if (viewState.value.canRemove) View.VISIBLE else View.GONE
                        mViewBinding.removeUser.text = getString(getRemoveUserLabelRes(viewState.value.isSelf))
                        adapter.items = viewState.value.userItems
                    }
                }
            }
        }
        viewModel.alertLiveData.observe(viewLifecycleOwner){
            when(it){
                is OperationResult.Success ->{
                    // The spinner is hidden before the alert is handled, and the button is
                    // re-enabled after it, so an alert that leaves the screen does so with the
                    // button still disabled.
                    mViewBinding.loadingProgress.visibility = View.GONE
                    handleViewModelEvent(it.value)
                    mViewBinding.removeUser.isEnabled = true
                }
                is OperationResult.Failure -> {
                    mViewBinding.loadingProgress.visibility = View.GONE
                    mViewBinding.removeUser.isEnabled = true
                    handleErrorResult(it)
                }
                is OperationResult.Progress -> {
                    // Only progress tagged for user removal gets the opaque overlay colour that
                    // covers the list; other progress clears the background, which also removes an
                    // overlay left from an earlier removal.
                    if("tag-remove-user" == it.tag){
                        context?.let { context ->
                            val bg = context.getColor(R.color.loading_overlay_view_background)
                            mViewBinding.loadingProgress.setBackgroundColor(bg)
                        }
                    }else{
                        mViewBinding.loadingProgress.background = null
                    }
                    mViewBinding.loadingProgress.visibility = View.VISIBLE
                    mViewBinding.removeUser.isEnabled = false
                }
            }
        }
        // A ResetEvent from another screen of the same activity reloads the list here, and a
        // CurrentFragmentEvent (a row tap) opens that row's screen. Other events are only logged.
        baseViewModel.getEvents().observe(viewLifecycleOwner
        ) {
            if (it is AccessControlBaseViewModel.ViewEvent.ResetEvent) {
                refreshAccessList()
            } else if (it is AccessControlBaseViewModel.ViewEvent.CurrentFragmentEvent) {
                showAccessScreen(it.wrapper)
            } else {
                logger.debug("there is not refresh event")
            }
        }
        // The tap only asks the view model to begin; its first prompt or result comes back on
        // alertLiveData.
        mViewBinding.removeUser.setOnClickListener { removeUser() }
    }

    /**
     * Opens what a row tap chose (AccessControlBaseViewModel.onStateChanged): a screen of this
     * graph, a credential activity or a dialog. The event is then replaced by EmptyWrapper, so the
     * observer does not open it again when this screen's view comes back.
     */
    private fun showAccessScreen(wrapper: AccessWrapper) {
        // The user id and house id come from the navigation arguments, and the device id comes
        // from the tapped row's wrapper.
        val args = navArgs.accessControlViewModelArgs
        val navController = findNavController()
        when (wrapper) {
            // Returning here skips the EmptyWrapper post at the end, so the observer's second
            // delivery of that post, with EmptyWrapper, stops here instead of posting again
            // forever.
            AccessWrapper.EmptyWrapper -> return
            is AccessWrapper.AccessLevelWrapper -> navController.navigate(`AccessControlFragmentV2Directions$ActionAccessLevel`().apply {
                // The destination reads its arguments under these map keys, so a renamed key on
                // either side breaks the screen.
                arguments = hashMapOf<Any?, Any?>("lockId" to wrapper.deviceId, "userId" to args.userId)
            })
            is AccessWrapper.AccessScheduleWrapper -> navController.navigate(`AccessControlFragmentV2Directions$ActionAccessSchedule`().apply {
                // Only the schedule screen also gets the house id.
                arguments = hashMapOf<Any?, Any?>("lockId" to wrapper.deviceId, "userId" to args.userId, "houseId" to args.houseId)
            })
            is AccessWrapper.AccessEntryCodeWrapper -> navController.navigate(`AccessControlFragmentV2Directions$ActionAccessEntryCode`().apply {
                // The entry-code screen uses the extras key names and also gets whether a PIN is
                // already set for the row.
                arguments = hashMapOf<Any?, Any?>("com.bradalia.lock_extras_key" to wrapper.deviceId,
                        "com.bradalia.user_extras_key" to args.userId, "hasPin" to wrapper.hasPin)
            })
            is AccessWrapper.AccessDoorbellWrapper -> navController.navigate(`AccessControlFragmentV2Directions$ActionAccessDoorbell`().apply {
                arguments = hashMapOf<Any?, Any?>("doorbellId" to wrapper.deviceId, "userId" to args.userId)
            })
            is AccessWrapper.AccessFaceRegisteredWrapper -> navController.navigate(R.id.unregister_face_access_fragment,
                    UnregisterFaceAccessFragmentArgs.Builder(wrapper.deviceId, args.userId).build().toBundle())
            is AccessWrapper.AccessFaceNotRegisterWrapper -> navController.navigate(R.id.register_face_access_fragment,
                    RegisterFaceAccessFragmentArgs.Builder(wrapper.deviceId, args.userId).build().toBundle())
            is AccessWrapper.AccessPandoraFingerprintRegisteredWrapper -> navController.navigate(R.id.unregister_pandora_fingerprint_fragment,
                    UnregisterPandoraFingerprintFragmentArgs.Builder(wrapper.deviceId, args.userId).build().toBundle())
            is AccessWrapper.AccessPandoraFingerprintNotRegisteredWrapper -> navController.navigate(R.id.register_pandora_fingerprint_fragment,
                    RegisterPandoraFingerprintFragmentArgs.Builder(wrapper.deviceId, args.userId).build().toBundle())
            is AccessWrapper.Access400BioFingerprintRegisteredWrapper -> navController.navigate(R.id.unregister400_bio_fingerprint_fragment,
                    Unregister400BioFingerprintFragmentArgs.Builder(wrapper.deviceId, args.userId).build().toBundle())
            is AccessWrapper.Access400BioFingerprintNotRegisteredWrapper -> navController.navigate(R.id.register400_bio_fingerprint_fragment,
                    Register400BioFingerprintFragmentArgs.Builder(wrapper.deviceId, args.userId, false,
                            Register400BioFingerprintFlow.ACCESS_MANAGEMENT).build().toBundle())
            is AccessWrapper.AccessRfidRegisteredWrapper -> startActivity(UnregisterCredentialActivity.createIntent(
                    requireContext(), wrapper.deviceId, args.userId, CredentialType.RF))
            is AccessWrapper.AccessRfidNotRegisterWrapper -> startActivity(RegisterCredentialForUserActivity.createLockIntent(
                    requireContext(), wrapper.deviceId, args.userId, CredentialType.RF))
            is AccessWrapper.AccessFingerRegisteredWrapper -> startActivity(UnregisterCredentialActivity.createIntent(
                    requireContext(), wrapper.deviceId, args.userId, CredentialType.FINGER))
            is AccessWrapper.AccessFingerNotRegisterWrapper -> startActivity(RegisterCredentialForUserActivity.createLockIntent(
                    requireContext(), wrapper.deviceId, args.userId, CredentialType.FINGER))
            // Goes through showMessageDialog, so if a message dialog was already built, that
            // earlier dialog is shown again with its first title and text.
            AccessWrapper.MaximumFingerprintsReachedWrapper -> showMessageDialog(
                    R.string.access_control_invite_fingerprint_limit_reached_title,
                    R.string.access_control_invite_fingerprint_limit_reached_message)
            is AccessWrapper.DialogChangeScheduleForCredential -> showAccessDialog(wrapper.title, wrapper.content,
                    wrapper.positiveText, wrapper.negativeText, wrapper.dialogTag, wrapper.deviceId)
            is AccessWrapper.DialogChangeCredentialForSchedule -> showAccessDialog(wrapper.title, wrapper.content,
                    wrapper.positiveText, null, wrapper.dialogTag, null)
            // Window access and the alarm rows have no screen in this graph.
            else -> logger.warn("no access screen for $wrapper")
        }
        // Replaces the handled event so the next view that observes the shared events gets
        // EmptyWrapper instead of reopening this screen.
        baseViewModel.postEvent(AccessControlBaseViewModel.ViewEvent.CurrentFragmentEvent(AccessWrapper.EmptyWrapper))
    }

    /**
     * Its clicks go back to AccessControlBaseViewModel.onDialogAction, which reads the tag and the
     * device id that the positive click of the change-schedule dialog needs.
     */
    private fun showAccessDialog(title: Int, content: Int, positiveText: Int, negativeText: Int?, tag: String, deviceId: String?) {
        val dialog = OrihsAlertDialogFragment.Builder(requireContext())
                .setTitleRes(title)
                .setDescriptionRes(content)
                .setPositiveTextRes(positiveText)
                .apply { negativeText?.let { setNegativeTextRes(it) } }
                .setCancelable(true)
                .setTheme(R.style.AuguestTheme_Dialog)
                .build()
        // The device id, possibly null, is stored in the dialog's own arguments so that it is
        // still there when the dialog's click reaches the shared view model. requireArguments
        // throws if the built dialog has no arguments bundle.
        dialog.requireArguments().putString(AccessControlBaseViewModel.BUNDLE_KEY_FOR_ACCESS_CONTROL_DEVICE_ID, deviceId)
        // Shown on the child fragment manager under the wrapper's tag; onDialogAction hands it to
        // the shared view model unless that tag equals one of the strings it matches itself.
        dialog.show(childFragmentManager, tag)
    }

    private fun getRemoveUserLabelRes(isViewingSelf: Boolean): Int{
        return if (isViewingSelf) R.string.remove_self_from_house_access_management else R.string.remove_user_from_house_access_management
    }

    /**
     * Turns each alert state into a dialog, a panel, a toast or a screen exit; every dialog tag
     * used here is matched again in onDialogAction to send the answer back.
     */
    private fun handleViewModelEvent(event: AccessControlViewModel.AlertState) {
        // Builds a Yes/No confirmation for the two prompts that share this shape.
        fun handleStringAlerts(
                title: Int,
                message: Int,
                tag: String
        ) {
            val dialog = OrihsAlertDialogFragment.Builder(requireContext())
                    .setTitleRes(title)
                    .setDescription(resources.getString(message))
                    .setPositiveTextRes(R.string.Yes)
                    .setNegativeTextRes(R.string.No_Caps)
                    .setCancelable(true)
                    .setTheme(R.style.AuguestTheme_Dialog)
                    .build()
            // DialogFragment.show with a transaction adds the dialog and commits that transaction
            // itself; addToBackStack lets Back pop the dialog.
            childFragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .also {
                        dialog.show(it, tag)
                    }
        }
        when (event) {
            is AccessControlViewModel.AlertState.SyncAlert -> {
                handleStringAlerts(
                        R.string.sync_remove_access_management_guest,
                        R.string.sync_remove_access_management_guest_message,
                        "verifyRemoveUserFromVideoSUbscription"
                )
            }
            is AccessControlViewModel.AlertState.ViewStateAlertAction -> {
                handleStringAlerts(
                        R.string.remove_yourself_alert_title,
                        R.string.remove_yourself_alert_message,
                        "verifyRemoveYourself"
                )
            }
            is AccessControlViewModel.AlertState.AccessDataAlert -> {
                // The name comes from either an invited or a registered user; any other case,
                // including missing data, leaves it empty in the message.
                val userName = when (val user = event.accessControlData?.userWrapper) {
                    is AccessControlViewModel.AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                        user.invitedUser.fullName()
                    }
                    is AccessControlViewModel.AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                        user.user.fullName()
                    }
                    else -> {
                        ""
                    }
                }
                val dialog = OrihsAlertDialogFragment.Builder(requireContext())
                        .setTitleRes(R.string.remove_user_alert_title)
                        .setDescription(resources.getString(R.string.remove_user_alert_message, userName, event.accessControlData?.house?.name))
                        .setPositiveTextRes(R.string.access_management_alert_positive)
                        .setNegativeTextRes(R.string.hm_btn_cancel)
                        .setCancelable(true)
                        .setTheme(R.style.AuguestTheme_Dialog)
                        .build()
                childFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .also {
                            dialog.show(it, "verifyRemoveUser")
                        }
            }
            is AccessControlViewModel.AlertState.LockAlerts -> {
                // Not cancelable and with only an OK button, so the user must acknowledge it; both
                // lock values are formatted into the description.
                val dialog = OrihsAlertDialogFragment.Builder(requireContext())
                        .setTitleRes(R.string.access_management_removed_from_zwave_and_homekit_title)
                        .setDescription(resources.getString(R.string.access_management_removed_from_zwave_and_homekit_desc, event.zwaveEnabledLocks, event.homeKitEnabledLocks))
                        .setPositiveTextRes(R.string.OK)
                        .setCancelable(false)
                        .setTheme(R.style.AuguestTheme_Dialog)
                        .build()
                childFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .also {
                            dialog.show(it, "notifyZwaveAndHomekitEnabled")
                        }
            }
            is AccessControlViewModel.AlertState.ZwaveLocksAlert -> {
                val dialog = OrihsAlertDialogFragment.Builder(requireContext())
                        .setTitleRes(R.string.access_management_removed_from_zwave_title)
                        .setDescription(resources.getString(R.string.access_management_removed_from_zwave_desc, event.zwaveEnabledLocks))
                        .setPositiveTextRes(R.string.OK)
                        .setCancelable(false)
                        .setTheme(R.style.AuguestTheme_Dialog)
                        .build()
                childFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .also {
                            dialog.show(it, "notifyZwaveEnabled")
                        }
            }
            is AccessControlViewModel.AlertState.HomeKitLocksAlert -> {
                val dialog = OrihsAlertDialogFragment.Builder(requireContext())
                        .setTitleRes(R.string.access_management_removed_from_homekit_title)
                        .setDescription(resources.getString(R.string.access_management_removed_from_homekit_desc, event.homeKitEnabledLocks))
                        .setPositiveTextRes(R.string.OK)
                        .setCancelable(false)
                        .setTheme(R.style.AuguestTheme_Dialog)
                        .build()
                childFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .also {
                            dialog.show(it, "notifyHomekitEnabled")
                        }
            }
            is AccessControlViewModel.AlertState.ErrorAlert -> {
                // Swaps the item view for the error container and adds an ErrorInfoFragment there,
                // with this fragment as its dismiss listener, so closing it reaches onDismiss.
                mViewBinding.accessControlItemsView.visibility = View.GONE
                mViewBinding.errorInfoFragment.visibility = View.VISIBLE
                childFragmentManager.beginTransaction()
                        .add(
                                mViewBinding.errorInfoFragment.id,
                                ErrorInfoFragment.newInstance(this, event.errorTitle, event.errorMessage)
                        ).commit()
            }
            // The removal finished: the spinner is cleared, a success toast is shown if the
            // activity is still attached, and the screen goes back.
            AccessControlViewModel.AlertState.IdleAlert -> {
                mViewBinding.loadingProgress.visibility = View.GONE
                mViewBinding.removeUser.isEnabled = true
                activity?.let {
                    val successMessage = it.getString(R.string.remove_user_alert_success)
                    logger.debug("Finished removing user from house")
                    Toast.makeText(it, successMessage, Toast.LENGTH_SHORT).show()
                }
                requireActivity().onBackPressed()
            }
            AccessControlViewModel.AlertState.RemoveSelfConfirmAlert -> {
                activity?.let {
                    val successMessage = it.getString(R.string.remove_user_alert_success)
                    logger.debug("Finished removing self from house")
                    Toast.makeText(it, successMessage, Toast.LENGTH_SHORT).show()
                }
                // Result code 3 goes to whatever started this activity, then the activity closes.
                requireActivity().setResult(3)
                requireActivity().finish()
            }
            AccessControlViewModel.AlertState.NoAlert -> {
                // no op
            }
            is AccessControlViewModel.AlertState.ExternalFingerprintAlert -> {
                // The spinner is hidden because this alert ends a loading step with a message
                // instead of a result.
                mViewBinding.loadingProgress.visibility = View.GONE
                showMessageDialog(event.title, event.description)
            }
        }
    }

    /**
     * The dialog is dismissed first; its tag is still readable afterwards for the routing below.
     */
    override fun onDialogAction(dialogFragment: DialogFragment, dialogAction: OrihsAlertDialogFragment.DialogAction) {
        dialogFragment.dismiss()
        // Routing depends on the tags passed to dialog.show in handleViewModelEvent, so the two
        // sets of strings must match exactly. Other tags go to the shared view model. The states
        // sent back carry null payloads because only userAction is read from the echo.
        when (dialogFragment.tag) {
            "verifyRemoveUser" -> {
                // The remove-user confirmation; POSITIVE continues the removal in the view model
                // and NEGATIVE ends it there.
                when (dialogAction) {
                    OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.AccessDataAlert(
                                        accessControlData = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.POSITIVE
                                )
                        )
                    }
                    OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.AccessDataAlert(
                                        accessControlData = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.NEGATIVE
                                )
                        )
                    }
                }
            }
            "verifyRemoveUserFromVideoSUbscription" -> {
                // Answers the SyncAlert prompt shown by handleStringAlerts.
                when (dialogAction) {
                    OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.SyncAlert(
                                        userAction = AccessControlViewModel.AlertState.UserAction.POSITIVE
                                )
                        )
                    }
                    OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.SyncAlert(
                                        userAction = AccessControlViewModel.AlertState.UserAction.NEGATIVE
                                )
                        )
                    }
                }
            }
            "notifyZwaveAndHomekitEnabled" -> {
                // The lock notices below set only a positive button, so in practice only POSITIVE
                // arrives from them; both branches still echo the choice.
                when (dialogAction) {
                    OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.LockAlerts(
                                        zwaveEnabledLocks = null,
                                        homeKitEnabledLocks = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.POSITIVE
                                )
                        )
                    }
                    OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.LockAlerts(
                                        zwaveEnabledLocks = null,
                                        homeKitEnabledLocks = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.NEGATIVE
                                )
                        )
                    }
                }
            }
            "notifyZwaveEnabled" -> {
                when (dialogAction) {
                    OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.ZwaveLocksAlert(
                                        zwaveEnabledLocks = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.POSITIVE
                                )
                        )
                    }
                    OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.ZwaveLocksAlert(
                                        zwaveEnabledLocks = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.NEGATIVE
                                )
                        )
                    }
                }
            }
            "verifyRemoveYourself" -> {
                // Answers the remove-yourself prompt.
                when (dialogAction) {
                    OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.ViewStateAlertAction(
                                        userAction = AccessControlViewModel.AlertState.UserAction.POSITIVE
                                )
                        )
                    }
                    OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.ViewStateAlertAction(
                                        userAction = AccessControlViewModel.AlertState.UserAction.NEGATIVE
                                )
                        )
                    }
                }
            }
            "notifyHomekitEnabled" -> {
                when (dialogAction) {
                    OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.HomeKitLocksAlert(
                                        homeKitEnabledLocks = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.POSITIVE
                                )
                        )
                    }
                    OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                        viewModel.handleAlertState(
                                AccessControlViewModel.AlertState.HomeKitLocksAlert(
                                        homeKitEnabledLocks = null,
                                        userAction = AccessControlViewModel.AlertState.UserAction.NEGATIVE
                                )
                        )
                    }
                }
            }
            // The dialogs of showAccessDialog: their tags are matched by the shared view model.
            else -> baseViewModel.onDialogAction(dialogFragment, dialogAction)
        }
    }

    /**
     * Chooses an action from the failure's error code; only code 2 inspects an HTTP status.
     */
    private fun handleErrorResult(viewState: OperationResult.Failure) {
        when (viewState.errorCode) {
            2 -> {
                // Code 2 requires the cause to be an HttpException; any other cause makes this
                // cast throw ClassCastException.
                val cause = viewState.cause as HttpException
                when (cause.code()) {
                    // A 404 is reported, toasted if the activity is attached, and this screen is
                    // left.
                    404 -> {
                        activity?.let {
                            val errorMessage = it.getString(R.string.access_management_error_404)
                            ErrorReporter.reportError(null, null, IllegalStateException(errorMessage))
                            Toast.makeText(it, errorMessage, Toast.LENGTH_SHORT).show()
                        }
                        requireActivity().onBackPressed()
                    }
                    500 -> {
                        // The status and message fill the string's argument; for example, a 500
                        // with status message "Internal Server Error" gives "500: Internal Server
                        // Error".
                        val errorMessage = getString(R.string.access_management_error_500, "${cause.code()}: ${cause.message()}")
                        activity?.let {
                            logger.error(errorMessage)
                            Toast.makeText(it, errorMessage, Toast.LENGTH_LONG).show()
                        }
                        // After a 500 the list is requested again instead of leaving the screen.
                        refreshAccessList()
                    }
                    else -> {
                        // Other statuses show the house-list error title with the HTTP status
                        // message in brackets, for example "... (Forbidden)" for a 403; the same
                        // text is logged with the failure.
                        val errorMessage = "${getString(R.string.house_list_error_title)} (${cause.message()})"
                        logger.error("${getString(R.string.house_list_error_title)} (${cause.message()})", viewState)
                        activity?.let {
                            ErrorReporter.reportError(null, null, IllegalStateException(errorMessage))
                            Toast.makeText(it, errorMessage, Toast.LENGTH_LONG).show()
                        }
                        // The button stays disabled after this, but the screen stays open.
                        mViewBinding.removeUser.isEnabled = false
                    }
                }
            }
            // Code 3 only warns and toasts; the screen and the list stay as they are.
            3 -> {
                activity?.let {
                    val message = it.getString(R.string.access_management_sync_error)
                    logger.warn(message)
                    Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                }
            }
            // These three codes share one path: the code goes into the log text, for example
            // "Local Store Failure (code=130)", while the user sees only the generic title before
            // the screen goes back.
            129, 130, 131 -> {
                val errorMessage = "Local Store Failure (code=${viewState.errorCode})"
                logger.error(errorMessage)
                activity?.let {
                    val message = it.getString(R.string.house_list_error_title)
                    ErrorReporter.reportError(null, null, IllegalStateException(message))
                    Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                }
                requireActivity().onBackPressed()
            }
            else -> {
                // Any other code is only logged; the error text set by the Failure branch of the
                // view-state observer stays visible.
                val errorMessage = "unsupported view model result error"
                logger.error(errorMessage)
            }
        }
    }

    override fun onUserSelected(item: HasType) {
        // The shared view model decides what the row opens and posts it back as a
        // CurrentFragmentEvent, which the observer in onViewCreated hands to showAccessScreen.
        baseViewModel.onStateChanged(item)
    }

    /**
     * Called from onResume, on a ResetEvent and after a 500; every caller here ignores the
     * returned Boolean.
     */
    fun refreshAccessList(): Boolean {
        return viewModel.refreshViewState(false)
    }

    fun removeUser() {
        // Starts the removal flow; the view model's replies come back as alert states on
        // alertLiveData.
        viewModel.onAlertInitiationRequested()
    }

    /**
     * The suppression covers the MaterialDialog builder calls below.
     */
    @Suppress("DEPRECATION")
    fun showMessageDialog(title: Int, description: Int) {
        // An existing dialog is shown again as it was built, so the title and description passed
        // to this call are ignored.
        materialDialog?.let {
            it.show()
            return
        }
        // Not cancelable, so the positive button is the only way to close it from the dialog
        // itself; that button also resets the alert state to NoAlert.
        val newMaterialDialog = MaterialDialog.Builder(requireContext())
                .title(title)
                .content(description)
                .positiveText(R.string.change_history_sync_ok)
                .cancelable(false)
                .onPositive { _, _ ->
                    viewModel.handleAlertState(AccessControlViewModel.AlertState.NoAlert)
                }
                .build()
        materialDialog = newMaterialDialog
        newMaterialDialog.show()
    }

    override fun onDismiss() {
        // Called when the ErrorInfoFragment added for an ErrorAlert is dismissed, so the view
        // model can leave its error state.
        viewModel.onErrorDismissed()
    }
}
