/*
 * Renders one partner integration screen and turns its user actions into calls on a view model
 * shared across the activity. A single observer on the view model's state stream drives
 * everything: progress and success values of PartnerViewState refill the layout, other success
 * states open URLs or apps, show dialogs or refresh the relationship, and failures become dialogs
 * or toasts. Button clicks pass string tags to the view model, and those tags come back on
 * results, where they choose the follow-up dialog. Tagged dialog fragments report back through
 * onDialogAction, while plain AlertDialogs are cached in fields until the view is destroyed.
 */
package com.bradalia.luna.ui.setup.augustAccessV2

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentWorksWithPartnerV2Binding
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.orchestra.util.dialog.OrihsAlertDialogFragment
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.launchApp
import com.bradalia.luna.utils.logFragmentExists
import com.bradalia.luna.utils.openUri
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import retrofit2.HttpException
import unnamed.AccountActionType
import unnamed.AppUnlinkMode
import com.bumptech.glide.request.RequestOptions
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ErrorMessageHandler

class WorksWithPartnerV2Fragment : BaseFragment(), OrihsAlertDialogFragment.Listener {

    /**
     * Supplies the OAuth URL handed to the view model factory below.
     */
    private val navArgs by navArgs<WorksWithPartnerV2FragmentArgs>()
    /**
     * Assigned in onCreateView; bindViewState reads it, so it is valid only while the view exists.
     */
    private lateinit var mViewBinding: FragmentWorksWithPartnerV2Binding

    /**
     * Scoped to the activity, so the factory runs only when the activity has no instance yet. The
     * arguments must hold a non-null "partner" parcelable or the !! throws.
     */
    private val viewModel: WorksWithPartnerViewModel by activityViewModels {
        WorksWithPartnerViewModelFactory(
            requireActivity().application,
            requireArguments().getParcelable<AugustAccessPartner>("partner")!!,
            navArgs.oauthUrl
        )
    }
    /**
     * Plain dialogs are built on first use and then reused, so repeated triggers show the same
     * instance rather than stacking new ones.
     */
    private var removeDialog: AlertDialog? = null
    private var disconnectDialog: AlertDialog? = null
    private var connectDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mViewBinding = FragmentWorksWithPartnerV2Binding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    /**
     * Dismissing and clearing the cached dialogs stops them outliving the view and makes the next
     * view build fresh ones from a live context.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeDialog?.dismiss()
        removeDialog = null
        disconnectDialog?.dismiss()
        disconnectDialog = null
        connectDialog?.dismiss()
        connectDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates after onDestroyView, when the binding
        // would be stale.
        viewModel.getViewState().observe(viewLifecycleOwner) { uiEvent ->
            when (uiEvent) {
                is OperationResult.Progress<*> -> {
                    val state = uiEvent.value

                    // Progress values that are not a PartnerViewState are ignored.
                    if (state is PartnerSetupState.PartnerViewState) {
                        bindViewState(state)
                    }
                }
                is OperationResult.Success<*> -> {
                    // A success value that is not a PartnerSetupState fails this cast with
                    // ClassCastException.
                    when (val state = uiEvent.value as PartnerSetupState) {
                        is PartnerSetupState.PartnerViewState -> {
                            LOGGER.info("View state updated")
                            bindViewState(state)
                        }
                        PartnerSetupState.Success -> {}

                        is PartnerSetupState.Follow -> {
                            // The result tag only chooses the log wording; both tags open the same
                            // URL.
                            LOGGER.info("Following ${if (uiEvent.tag == ACTION_BUTTON_TAG) "action" else "learn more"} url")

                            // launchUrl throws ActivityNotFoundException when nothing can handle
                            // the intent, so the user gets a toast instead of a crash.
                            try {
                                CustomTabsIntent.Builder()
                                    .build()
                                    .launchUrl(requireContext(), Uri.parse(state.url))
                            } catch (e: ActivityNotFoundException) {
                                LOGGER.warn("Failed for follow manage-settings url ${state.url}")
                                activity?.run {
                                    getString(R.string.open_failed_message).also {
                                        ErrorMessageHandler.handle(it)
                                        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }

                        is PartnerSetupState.AppLinks -> {
                            CustomTabsIntent.Builder()
                                .build()
                                .launchUrl(requireContext(), Uri.parse(state.url))
                        }

                        is PartnerSetupState.OpenApplication -> {
                            LOGGER.info("OpenApplication: ${state.googlePlayUriWrapper}")
                            val ctx = requireContext()
                            val googlePlayUriWrapper = state.googlePlayUriWrapper
                            try {
                                // When the app is installed it is launched by package id, which
                                // must then be non-null; otherwise the wrapper's URI is opened
                                // instead.
                                if (googlePlayUriWrapper.isInstalled(ctx)) {
                                    ctx.launchApp(googlePlayUriWrapper.packageId!!)
                                } else {
                                    ctx.openUri(googlePlayUriWrapper.uri)
                                }
                            } catch (e: ActivityNotFoundException) {
                                LOGGER.error("Failed to open application with $googlePlayUriWrapper")
                                activity?.run {
                                    getString(R.string.open_failed_message).also {
                                        ErrorMessageHandler.handle(it)
                                        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }

                        is PartnerSetupState.CannotSetupWithPartner -> {
                            showSetupErrorDialog(
                                errorTitle = state.errorTitle,
                                errorMessage = state.errorMessage
                            )
                        }
                        // Closed and Loading both ask for a refresh, and the refreshed state comes
                        // back through this same observer.
                        PartnerSetupState.Closed -> {
                            LOGGER.info("App unlinked")
                            viewModel.refreshRelationship()
                        }

                        // An Idle success shows the cached remove dialog.
                        PartnerSetupState.Idle -> {
                            showRemoveDialog()
                        }

                        PartnerSetupState.Loading -> {
                            LOGGER.info("App linked")
                            viewModel.refreshRelationship()
                        }

                        is PartnerSetupState.Canceled -> {
                            // Without the user's confirmation a dialog asks first: its Exit button
                            // calls cancelOAuthSetup with true, and Continue repeats the
                            // action-button click.
                            if (state.verifiedToCancelByUser) findNavController().navigateUp()
                            else {
                                showCancelDialog(state.partnerTitle)
                            }
                        }
                    }
                }
                is OperationResult.Failure -> {
                    handleError(uiEvent)
                }
            }
        }

    }

    /**
     * Handles an error generated from a button click.
     *
     */
    private fun handleError(errorInfo: OperationResult.Failure) {
        // Tagged failures from the connect and disconnect retries take priority over the error
        // code and only reopen their dialogs.
        if (errorInfo.tag == ACTION_BUTTON_TAG_CANNOT_CONNECT) {
            showConnectDialog()
            return
        } else if (errorInfo.tag == CANNOT_DISCONNECT_TAG) {
            showDisconnectDialog()
            return
        }

        // Each handled code maps to an optional message. For example, code 2 with an HTTP 503
        // cause yields the linking error text formatted with 503; code 4 is only logged; any
        // unlisted code throws.
        val message: String? = when (errorInfo.errorCode) {
            2 -> {
                // For code 2 the cause must be an HttpException, or this cast throws.
                getString(
                    R.string.error_linking_alexa_to_august,
                    (errorInfo.cause as HttpException).code()
                )
            }
            3 -> {
                getString(R.string.no_link_for_alexa)
            }
            5 -> {
                LOGGER.warn("handleSingleActionButtonClick: Operation Unsupported")
                getString(R.string.unsupported)
            }
            4 -> {
                LOGGER.debug(errorInfo.error.message, errorInfo.cause)
                null
            }
            else -> {
                throw IllegalStateException(
                    "Error code not handled (${errorInfo.errorCode})",
                    errorInfo.error
                )
            }
        }

        // A null message shows nothing, and a detached fragment (null activity) skips both the
        // handler and the toast.
        message?.let { text ->
            activity?.let {
                ErrorMessageHandler.handle(text)
                Toast.makeText(it, text, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showCancelDialog(partnerTitle: String) {
        // The tag lookup keeps repeated Canceled emissions, or a restored dialog, from stacking a
        // second copy.
        if (childFragmentManager.findFragmentByTag(CANCEL_DIALOG_TAG) == null) {
            // Not cancelable, so the user must pick Continue or Exit, and either choice reaches
            // onDialogAction.
            OrihsAlertDialogFragment.Builder(requireActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.cancel_oauth_setup_dialog_title, partnerTitle))
                .setDescription(getString(R.string.cancel_oauth_setup_dialog_message, partnerTitle))
                .setPositiveTextRes(R.string.continue_)
                .setNegativeTextRes(R.string.exit)
                .setTheme(R.style.Theme_OrihsModal)
                .build().show(childFragmentManager, CANCEL_DIALOG_TAG)
        } else {
            LOGGER.logFragmentExists(CANCEL_DIALOG_TAG)
        }
    }

    override fun onDialogAction(
        dialogFragment: DialogFragment,
        dialogAction: OrihsAlertDialogFragment.DialogAction
    ) {
        // The dialog is dismissed before routing, so every action closes it. The tag must be set,
        // or the !! throws.
        dialogFragment.dismiss()
        when (dialogFragment.tag!!) {
            CANCEL_DIALOG_TAG -> when (dialogAction) {
                OrihsAlertDialogFragment.DialogAction.POSITIVE -> {
                    // Continue retries the setup through the same path as the action button.
                    viewModel.singleActionClick(ACTION_BUTTON_TAG)
                }
                OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                    // Exit passes true, which the Canceled branch reads as the user's
                    // confirmation, along with the dialog's tag.
                    viewModel.cancelOAuthSetup(true, dialogFragment.tag as String)
                }
            }
            // The setup error dialog has only a negative button, so any other action is treated as
            // unreachable and throws.
            SETUP_ERROR_DIALOG_TAG -> when (dialogAction) {
                OrihsAlertDialogFragment.DialogAction.NEGATIVE -> {
                    LOGGER.info("Setup Error Dialog dismissed")
                    // Dismissing the error refreshes the relationship so the screen shows current
                    // state.
                    viewModel.refreshRelationship()
                }
                else -> {
                    throw Error("Dialog fragment with tag '${dialogFragment.tag}' can only handle negative actions.")
                }
            }
            else -> {
                throw Error("Dialog fragment with tag '${dialogFragment.tag}' unrecognized.")
            }
        }
    }

    private fun showSetupErrorDialog(errorTitle: String, errorMessage: String) {
        if (childFragmentManager.findFragmentByTag(SETUP_ERROR_DIALOG_TAG) == null) {

            // The dialog is shown in its own transaction added to the back stack; show commits
            // that transaction under the error tag.
            childFragmentManager.beginTransaction().run {
                addToBackStack(null)

                OrihsAlertDialogFragment.Builder(requireContext())
                    .setTitle(errorTitle)
                    .setDescription(errorMessage)
                    .setDescriptionParsesHtml(true)
                    .setNegativeTextRes(R.string.ok)
                    .setCancelable(false)
                    .setTheme(R.style.Theme_OrihsModal)
                    .build().show(this, SETUP_ERROR_DIALOG_TAG)
            }
        } else {
            LOGGER.logFragmentExists(SETUP_ERROR_DIALOG_TAG)
        }
    }

    private fun showRemoveDialog() {
        // The dialog is built once per view and re-shown on later Idle states.
        if (removeDialog == null) {
            removeDialog = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alexa_cannot_disconnect_title)
                    .setMessage(R.string.alexa_cannot_disconnect_message)
                    .setPositiveButton(R.string.disconnect) { _, _ -> viewModel.unlinkAlexa(CANNOT_DISCONNECT_TAG) }
                    .setNegativeButton(R.string.dismiss) { d, _ -> d.dismiss() }
                    .create()
        }

        removeDialog?.show()
    }

    private fun showConnectDialog() {
        if (connectDialog == null) {
            connectDialog = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alexa_cannot_connect_title)
                    .setMessage(R.string.alexa_cannot_connect_message)
                    .setPositiveButton(R.string.alexa_cannot_disconnect_ok) { _, _ -> viewModel.singleActionClick(ACTION_BUTTON_TAG) }
                    .setNegativeButton(R.string.dismiss) { d, _ -> d.dismiss() }
                    .create()
        }

        connectDialog?.show()
    }

    private fun showDisconnectDialog() {
        if (disconnectDialog == null) {
            disconnectDialog = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alexa_cannot_disconnect_steps_title)
                    .setMessage(R.string.alexa_cannot_disconnect_steps_message)
                    .setPositiveButton(R.string.alexa_cannot_disconnect_ok) { _, _ -> viewModel.unlinkAlexa(CANNOT_DISCONNECT_TAG) }
                    .setNegativeButton(R.string.dismiss) { d, _ -> d.dismiss() }
                    .create()
        }

        disconnectDialog?.show()
    }

    /**
     * Called for every view state, so all text, visibility and listeners are reapplied each time.
     */
    private fun bindViewState(state: PartnerSetupState.PartnerViewState) {
        // The image loads only for a non-blank URL; otherwise the ImageView keeps what it already
        // shows.
        if (!state.heroImageUrl.isNullOrBlank()) {
            Glide.with(this)
                .load(state.heroImageUrl)
                .apply(RequestOptions().centerCrop())
                .into(mViewBinding.hero)
        }
        mViewBinding.hero.contentDescription = state.heroContentDescription
        mViewBinding.hero.visibility = if (state.heroImageVisibility) View.VISIBLE else View.GONE
        mViewBinding.partnerDescriptionTitle.text = getString(R.string.partner_title, state.partnerName)
        mViewBinding.partnerDescription.text = state.partnerDescription
        val descriptionVisibility =
            if (state.partnerDescriptionVisibility) View.VISIBLE else View.GONE
        mViewBinding.partnerDescriptionTitle.visibility = descriptionVisibility
        mViewBinding.partnerDescription.visibility = descriptionVisibility
        mViewBinding.jointDescriptionTitle.text = getString(R.string.write_to_august_experience_title)
        mViewBinding.jointDescription.text = state.jointDescription
        val ifVisibility =
            if (state.partnerDescriptionVisibility) View.VISIBLE else View.GONE
        mViewBinding.jointDescriptionTitle.visibility = ifVisibility
        mViewBinding.jointDescription.visibility = ifVisibility
        // INVISIBLE keeps the action button's space in the layout, while the negative button uses
        // GONE and frees its space.
        mViewBinding.actionButton.visibility =
            if (state.singleActionType.isActionVisible) View.VISIBLE else View.INVISIBLE
        mViewBinding.negativeButton.visibility =
            if (state.negativeActionType.isActionVisible) View.VISIBLE else View.GONE
        // The disabled setup type only looks disabled; the click listener set below still sends
        // the click.
        mViewBinding.actionButton.isLooksDisabled =
            state.singleActionType == AccountActionType.SETUP_ACCOUNT_DISABLED

        // Chooses the action button label, and for setup types the learn-more text and link key,
        // from the action type. NONE leaves the previous label in place.
        when (state.singleActionType) {
            AccountActionType.SETUP_ACCOUNT, AccountActionType.SETUP_ACCOUNT_DISABLED -> {
                mViewBinding.actionButton.text = getString(R.string.connect_with_partner, state.partnerName)
                mViewBinding.learnMore.text = getString(R.string.connect_learn_more)
                if (state.learnMoreVisibility) {
                    // The listener is attached only when learn-more is visible; the key passed
                    // selects which link the view model follows.
                    mViewBinding.learnMore.setOnClickListener { viewModel.onLearnMoreClick("learn-more") }
                }

            }

            AccountActionType.AIRBNB_SETUP_ACCOUNT_OWNER -> {
                mViewBinding.actionButton.text = getString(R.string.connect_airbnb_manual, state.partnerName)
                mViewBinding.learnMore.text = getString(R.string.connect_airbnb_description)
                if (state.learnMoreVisibility) {
                    mViewBinding.learnMore.setOnClickListener { viewModel.onLearnMoreClick("connect_as_airbnb_guest") }
                }
            }

            AccountActionType.MANAGE_ACCOUNT, AccountActionType.MANAGE_ACCOUNT_TOKENIZED -> {
                mViewBinding.actionButton.text = getString(R.string.manage_add_partner, state.partnerName)
            }

            AccountActionType.MANAGE_ACCOUNT_BY_DOWNLOADING_APP, AccountActionType.MANAGE_ACCOUNT_THROUGH_INSTALLED_APP -> {
                mViewBinding.actionButton.text = getString(R.string.manage_download_partner, state.partnerName)
            }

            AccountActionType.NONE -> {
                // no-op
            }

            AccountActionType.LINK_APP -> {
                mViewBinding.actionButton.text = getString(R.string.connect_with_alexa)
            }
        }

        // Only UNLINK_APP sets a label; NONE keeps whatever text the button already had.
        when (state.negativeActionType) {
            AppUnlinkMode.NONE -> { /* no-op */
            }
            AppUnlinkMode.UNLINK_APP -> {
                mViewBinding.negativeButton.text = getString(R.string.unlink_app)
            }
        }

        // Listeners are replaced on each bind; the tags come back on the resulting events, where
        // the success branch uses them to choose its log wording.
        mViewBinding.actionButton.setOnClickListener { viewModel.singleActionClick(ACTION_BUTTON_TAG) }
        mViewBinding.negativeButton.setOnClickListener { viewModel.negativeButtonClick(NEGATIVE_BUTTON_TAG) }
        // Learn-more visibility is applied last and follows the same flag that guards its click
        // listener.
        mViewBinding.learnMore.visibility = if (!state.learnMoreVisibility) View.GONE else View.VISIBLE
    }

    companion object {

        /**
         * One logger is shared by all instances and named after the class's simple name.
         */
        private val LOGGER: Logger4 = LoggerProvider.getLogger(WorksWithPartnerV2Fragment::class.java.simpleName)

        /**
         * These dialog tags serve both for duplicate checks in the child fragment manager and for
         * routing in onDialogAction.
         */
        private const val SETUP_ERROR_DIALOG_TAG = "cannotSetupTag"

        private const val CANCEL_DIALOG_TAG = "cancelTag"

        /**
         * The button tags are sent to the view model and compared against result tags in the
         * observer and handleError.
         */
        private const val ACTION_BUTTON_TAG = "action"
        private const val NEGATIVE_BUTTON_TAG = "negative"
        private const val ACTION_BUTTON_TAG_CANNOT_CONNECT = "cannotConnectTag"
        private const val CANNOT_DISCONNECT_TAG = "cannotDisconnectTag"
    }
}
