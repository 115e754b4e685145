/*
 * Shows a lock user's entry code (PIN) and lets it be viewed, copied, changed, deactivated or
 * reactivated, with the classic view layout hosted inside a Compose Scaffold so a Compose snackbar
 * can appear over it. onViewCreated builds the view models, hides every section and starts
 * observing. From then on, each OperationResult from the entry code view model goes through
 * handleViewState, which switches visibility, fills the PIN fields or opens a MaterialDialog
 * chosen by the failure type. Button taps and the keyboard Done action call back into that view
 * model. The activity-scoped AccessControlBaseViewModel relays back-press and save-confirmation
 * events in, and check and enrollment events out.
 */
package com.bradalia.luna.ui.settings.accessManagement.entrycode

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentAccessManagementEntryCodeBinding
import com.bradalia.luna.model.Lock
import com.bradalia.luna.system.authentication.AuthenticationOperation
import com.bradalia.luna.system.authentication.AuthenticationResult
import com.bradalia.luna.system.authentication.Authenticator
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel.EntryCodeEvent
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity
import com.bradalia.luna.ui.setup.LockSetupFlow
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.viewmodel.LockPolicyViewModel
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.AppIcon
import unnamed.AugustUtils
import unnamed.Completable
import unnamed.CompositeDisposable
import unnamed.EnrollmentRequest
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import unnamed.KeyboardVisibilityUtil
import unnamed.LoggerFactory4
import androidx.compose.material.SnackbarHost
import unnamed.ViewModelErrorHandler
import unnamed.AppTheme

/**
 * View fields are assigned in onCreateView and the view models in onViewCreated, so no listener or
 * state handler may run before both have happened.
 */
class AccessEntryCodeFragment : BaseFragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so the factory keyed by args.lockId only
     * takes effect if no instance of this class exists yet in that activity.
     */
    private var lockPolicyViewModel: LockPolicyViewModel? = null
    /**
     * Scoped to this fragment and built in onViewCreated with the application, both navigation ids
     * and the hasPin flag.
     */
    private lateinit var entryCodeViewModel: EntryCodeViewModel
    /**
     * Holds the most recently shown dialog so onDestroyView can dismiss it; each new dialog
     * replaces the reference.
     */
    private var activeDialog: MaterialDialog? = null

    private val args by navArgs<AccessEntryCodeFragmentArgs>()

    /**
     * Shared with the hosting activity: events arrive through getEvents and leave through
     * postEvent.
     */
    private val viewModel: AccessControlBaseViewModel by activityViewModels {
        AccessControlBaseViewModelFactory()
    }

    /**
     * Filled by appComponent.inject in onCreate and used only by startAuthenticationFlow.
     */
    @Inject
    lateinit var authenticator: Authenticator

    /**
     * Created in onCreate; its callback navigates up through GuestManagementUtils.
     */
    private lateinit var mErrorHandler: ViewModelErrorHandler

    /** Entry code UI binding, contains all ui element */
    private lateinit var binding: FragmentAccessManagementEntryCodeBinding

    /**
     * Shortcuts to views in the binding, assigned once in onCreateView.
     */
    private lateinit var userImage: ImageView
    private lateinit var title: TextView
    private lateinit var pinCodeContainer: TextInputLayout
    private lateinit var pinCodeView: EditText
    private lateinit var showPinCodeCheckBox: CheckBox
    private lateinit var manageButton: Button
    private lateinit var errorText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var enterEntryCode: EditText
    private lateinit var saveEntryCode: Button
    private lateinit var deactivateEntryCode: Button
    private lateinit var pinCodeOverlay: View
    /**
     * Cached visibility for the deactivate button, starting at GONE. updateDeactivateVisibility
     * copies it onto the view, so a later call without showDeactivateEnabled reapplies whatever
     * value was last stored.
     */
    private var deactivateVisibility: Int = GONE_VISIBILITY

    /**
     * Holds the wifi setup subscription and is emptied in onDestroyView.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The same state object is written by copyPinCode and read by the SnackbarHost built in
     * onCreateView.
     */
    private val snackbarHostState = SnackbarHostState()

    /**
     * Starts integrated wifi setup with the lock's id, module serial number, serial and bridge
     * flag, collapsing the flow into a completion. Success only logs; an error logs and finishes
     * the whole activity, not just this fragment.
     */
    private fun connectWifiForLock(mLock: Lock) {
        val setupFlow = LockSetupFlow(requireActivity(), mLock.id, mLock.moduleSerialNumber, mLock.serial, mLock.hasBridge())
            .startIntegratedWifiSetup()
            .flatMapCompletable { Completable.complete() }
        val disposable = setupFlow.subscribe({ LOG.i("connect wifi successful") }, {
            LOG.e("connect wifi fail $it")
            requireActivity().finish()
        })
        compositeDisposable.add(disposable)
    }

    // Wires the view state observer and the button click listeners
    private fun setupObservers() {
        // Bound to viewLifecycleOwner so state updates stop when the view is destroyed.
        entryCodeViewModel.viewState.observe(viewLifecycleOwner) { handleViewState(it) }
        showPinCodeCheckBox.setOnClickListener { onShowPinCheckChanged() }
        manageButton.setOnClickListener { onManageClicked() }
        saveEntryCode.setOnClickListener { submitEntryCode() }
        // The deactivate button goes to onSaveEntryCode, which toggles activation rather than
        // saving the typed code.
        deactivateEntryCode.setOnClickListener { onSaveEntryCode() }
    }

    /**
     * Only hides the deactivate button: it resets the cached visibility to GONE and then applies
     * it.
     */
    private fun hideAllViews() {
        deactivateVisibility = GONE_VISIBILITY
        updateDeactivateVisibility()
    }

    /**
     * Hides the edit section: the save button, the deactivate button (which also resets its cached
     * visibility) and the input field.
     */
    private fun hideEntryViews() {
        saveEntryCode.visibility = GONE_VISIBILITY
        hideAllViews()
        enterEntryCode.visibility = GONE_VISIBILITY
    }

    /**
     * Switches from the edit section to the read-only section; the show-PIN checkbox is left as it
     * was.
     */
    private fun showUserInfo() {
        hideEntryViews()
        userImage.visibility = VISIBLE
        title.visibility = VISIBLE
        pinCodeContainer.visibility = VISIBLE
        manageButton.visibility = VISIBLE
    }

    /**
     * Leaves only the load error text visible; the progress bar is not touched here, so callers
     * hide it first.
     */
    private fun showErrorState() {
        hideAllViewsForUser()
        hideEntryViews()
        errorText.visibility = VISIBLE
    }

    /**
     * Copy mode is turned off before the instruction text replaces the PIN, so the overlay cannot
     * copy that text or the hidden PIN.
     */
    private fun showEnterPinState() {
        setPinCopyMode(false)
        pinCodeView.setText(getString(R.string.enter_pin_code_below))
        showPinCodeCheckBox.visibility = VISIBLE
    }

    /**
     * Must run after showUserInfo, which has just made both views visible. Example:
     * isGuestViewSelf = true hides the title and manage button again.
     */
    private fun setTitleVisibility(isGuestViewSelf: Boolean) {
        val visibility = if (isGuestViewSelf) GONE_VISIBILITY else VISIBLE
        title.visibility = visibility
        manageButton.visibility = visibility
    }

    /**
     * Hides the read-only section; errorText and progressBar are not touched.
     */
    private fun hideAllViewsForUser() {
        userImage.visibility = GONE_VISIBILITY
        title.visibility = GONE_VISIBILITY
        showPinCodeCheckBox.visibility = GONE_VISIBILITY
        pinCodeContainer.visibility = GONE_VISIBILITY
        manageButton.visibility = GONE_VISIBILITY
    }

    /**
     * Copies the PIN, disables the overlay to block repeat taps and shows a check icon. The
     * coroutine runs in the fragment's lifecycleScope and suspends until the snackbar leaves. Only
     * a Dismissed result restores the overlay and copy icon.
     */
    private fun copyPinCode(pinCode: String): Job {
        AugustUtils.copyToClipboard(requireContext(), getString(R.string.pin_copied_message), pinCode)
        pinCodeOverlay.isEnabled = false
        setEntryCodeIcon(AppIcon.CHECK_CIRCLE)

        return lifecycleScope.launch {
            val result = snackbarHostState.showSnackbar(getString(R.string.pin_copied_message))
            if (result == SnackbarResult.Dismissed) {
                pinCodeOverlay.isEnabled = true
                setEntryCodeIcon(AppIcon.COPY_OUTLINE)
            }
        }
    }

    /**
     * Passes the save button's current visibility (VISIBLE or GONE) to toggleEntryCodeActivation.
     * Both buttons stay disabled until setSaveButtonState, showDeactivateEnabled or a dialog
     * callback re-enables them.
     */
    private fun onSaveEntryCode() {
        KeyboardVisibilityUtil.hideKeyboard(binding.root)
        saveEntryCode.isEnabled = false
        val visibility = saveEntryCode.visibility
        deactivateEntryCode.isEnabled = false
        entryCodeViewModel.toggleEntryCodeActivation(visibility)
    }

    /**
     * Reached from the save button, the keyboard Done action and SaveEntryCodeConfirmedEvent. The
     * Editable is passed as it is, and both buttons stay disabled until the next state.
     */
    private fun submitEntryCode() {
        KeyboardVisibilityUtil.hideKeyboard(binding.root)
        saveEntryCode.isEnabled = false
        deactivateEntryCode.isEnabled = false
        entryCodeViewModel.saveEntryCode(enterEntryCode.text)
    }

    private fun updateDeactivateVisibility() {
        deactivateEntryCode.visibility = deactivateVisibility
    }

    private fun showDeactivateEnabled() {
        deactivateEntryCode.isEnabled = true
        deactivateVisibility = VISIBLE
        updateDeactivateVisibility()
    }

    /**
     * Writes the PIN into both the display field and the edit field. It then replaces the edit
     * field's filters with a single length limit, so any earlier filters are dropped. Example:
     * maxLength 6 stops typing at six digits.
     */
    private fun showPinCode(pin: String, maxLength: Int, allowEntryCodeCopy: Boolean) {
        setPinCopyMode(allowEntryCodeCopy)
        pinCodeView.setText(pin)
        enterEntryCode.setText(pin)
        val maxPinLength = InputFilter.LengthFilter(maxLength)
        enterEntryCode.filters = arrayOf<InputFilter>(maxPinLength)
    }

    /**
     * Runs in the view's lifecycle scope, so it is cancelled with the view. Success unhides the
     * PIN in the view model, enables manage and re-checks the box, which onShowPinCheckChanged had
     * unchecked. A failed result whose cause is a SuccessResult opens the password reset dialog,
     * which unchecks the box on callback; other failures only log.
     */
    private fun startAuthenticationFlow(operation: AuthenticationOperation) {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = authenticator.authenticateFragment(this@AccessEntryCodeFragment, operation)
            if (result.isSuccess) {
                entryCodeViewModel.setPinHidden(false)
                manageButton.isEnabled = true
                showPinCodeCheckBox.isChecked = true
            }
            if (!result.isSuccess) {
                if (result.cause is AuthenticationResult.SuccessResult) {
                    AugustUtils.showPasswordResetDialog(requireActivity(), operation) { showPinCodeCheckBox.isChecked = false }
                } else {
                    LOG.w("User unable to verify auth")
                }
            }
        }
    }

    /**
     * Returns early when the container has no context. A null icon clears the end icon, and the
     * tint is cleared before the gray color list is set.
     */
    private fun setEntryCodeIcon(icon: AppIcon?) {
        binding.entryCodeContainer.apply {
            val context = context ?: return
            endIconDrawable = icon?.let { AppCompatResources.getDrawable(context, it.resId) }

            setEndIconTintList(null)
            setEndIconTintList(AppCompatResources.getColorStateList(context, R.color.gray_7500))
        }
    }

    /**
     * When copy is allowed, a tap on the overlay copies whatever pinCodeView shows at that moment;
     * END_ICON_CUSTOM lets the copy drawable appear. Otherwise the listener and icon are removed.
     */
    private fun setPinCopyMode(allowEntryCodeCopy: Boolean) {
        if (allowEntryCodeCopy) {
            pinCodeOverlay.setOnClickListener { copyPinCode(pinCodeView.text.toString()) }
            pinCodeContainer.endIconMode = TextInputLayout.END_ICON_CUSTOM
            setEntryCodeIcon(AppIcon.COPY_OUTLINE)
        } else {
            pinCodeOverlay.setOnClickListener(null)
            pinCodeContainer.endIconMode = TextInputLayout.END_ICON_NONE
            setEntryCodeIcon(null)
        }
    }

    /**
     * The error handler is created first, and injection must finish before authenticator is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mErrorHandler = ViewModelErrorHandler(this) { GuestManagementUtils.navigateUp(this) }
        val appComponent = AppComponent.get()
        appComponent.inject(this)
    }

    /**
     * Returns a ComposeView wrapping binding.root in an AndroidView inside a Scaffold. Because of
     * this, the view passed to onViewCreated is the ComposeView, not the binding root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflates with the fragment's layoutInflater, not the inflater parameter.
        binding = FragmentAccessManagementEntryCodeBinding.inflate(layoutInflater, container, false)
        binding.apply {
            userImage = entryCodeUserIcon
            title = changeEntryCodeTitle
            pinCodeContainer = entryCodeContainer
            pinCodeOverlay = entryCodeOverlay
            pinCodeView = entryCodeEditText
            showPinCodeCheckBox = showEntryCodeCheckbox
            manageButton = manageEntryCode
            errorText = errorToLoad
            progressBar = loadingEntryCodeView
            enterEntryCode = enterPincode
            saveEntryCode = savePinCode
            deactivateEntryCode = deactivatePinCode
        }
        val entryCodeContent = ComposeView(inflater.context).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setContent {
                // The Scaffold's padding is applied to the classic layout, and the snackbar is
                // raised by the theme padding.
                Scaffold(
                    snackbarHost = {
                        SnackbarHost(
                            modifier = Modifier.padding(
                                bottom = AppTheme.dimens.padding
                            ),
                            hostState = snackbarHostState
                        )
                    },
                    content = { paddingValues ->
                        AndroidView(
                            factory = { binding.root },
                            modifier = Modifier.padding(paddingValues)
                        )
                    }
                )
            }
        }
        return entryCodeContent
    }

    /**
     * The open dialog is dismissed and subscriptions are cleared before super, so neither outlives
     * the view.
     */
    override fun onDestroyView() {
        activeDialog?.apply {
            dismiss()
        }
        compositeDisposable.clear()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner stays visible until the first view state arrives.
        progressBar.visibility = VISIBLE
        // args.userId is held as mLockId and args.lockId as entryCodeId. entryCodeId is passed to
        // both factories, and mLockId only to EntryCodeViewModelFactory.
        val mLockId = args.userId
        val entryCodeId = args.lockId

        lockPolicyViewModel = ViewModelProvider(requireActivity(), LockPolicyViewModelFactory(entryCodeId)).get(
            LockPolicyViewModel::class.java
        )

        entryCodeViewModel = ViewModelProvider(
            this, EntryCodeViewModelFactory(
                requireActivity().application, entryCodeId, mLockId, args.hasPin
            )
        ).get(EntryCodeViewModel::class.java)

        // Both sections are hidden before the observers are attached, so only the spinner shows
        // until handleViewState first runs.
        hideEntryViews()
        hideAllViewsForUser()
        setupObservers()
        // Consumes every editor action from this field by returning true; only Done on this field
        // submits, and submitEntryCode hides the keyboard itself.
        enterEntryCode.setOnEditorActionListener { v, actionId, _ ->
            if (v == enterEntryCode && actionId == EditorInfo.IME_ACTION_DONE) {
                submitEntryCode()
            }
            // Returns true if you don't want the keyboard to hide
            true
        }

        // NoOpEvent asks the view model whether the typed text counts as a change; a non-null
        // answer is posted back as CheckChangedDataEvent. SaveEntryCodeConfirmedEvent submits the
        // code; any other event only logs.
        viewModel.getEvents().observe(
            viewLifecycleOwner
        ) {
            when (it) {
                is AccessControlBaseViewModel.ViewEvent.NoOpEvent -> {
                    entryCodeViewModel.onBackPressed(enterEntryCode.text.toString())
                        .observe(viewLifecycleOwner) { verified ->
                            verified?.let {
                                viewModel.postEvent(
                                    AccessControlBaseViewModel.ViewEvent.CheckChangedDataEvent(it)
                                )
                            }
                        }
                }
                is AccessControlBaseViewModel.ViewEvent.SaveEntryCodeConfirmedEvent -> {
                    submitEntryCode()
                }
                else -> LOG.i("there is not back press or save event")
            }
        }
    }

    /**
     * Re-enables save, hides the spinner and sets the save button's visibility. With
     * showDeactivateEntryCode false, the deactivate button keeps its cached visibility. Example:
     * (VISIBLE, false) shows save and leaves deactivate as it last was.
     */
    private fun setSaveButtonState(saveBtnVisible: Int, showDeactivateEntryCode: Boolean) {
        saveEntryCode.isEnabled = true
        progressBar.visibility = GONE_VISIBILITY
        saveEntryCode.visibility = saveBtnVisible
        if (showDeactivateEntryCode) {
            showDeactivateEnabled()
        } else {
            updateDeactivateVisibility()
        }
    }

    /**
     * Routes each result from the view model: Progress hides both sections behind the spinner,
     * Success is dispatched by event type and Failure by the cause's exception type.
     */
    private fun handleViewState(state: OperationResult<EntryCodeEvent>) {
        when (state) {
            is OperationResult.Progress -> {
                progressBar.visibility = VISIBLE
                hideEntryViews()
                hideAllViewsForUser()
            }
            is OperationResult.Success -> {
                val event = state.value
                when (event) {
                    is EntryCodeEvent.LoadedEvent -> {
                        progressBar.visibility = GONE_VISIBILITY
                        showUserInfo()
                        setTitleVisibility(event.value.isGuestViewSelf)
                        val pinCodeEntry = event.value
                        Glide.with(this).load(pinCodeEntry.imageUrl)
                            .placeholder(R.drawable.august_grey_user_icon)
                            .apply(RequestOptions.circleCropTransform())
                            .transition(DrawableTransitionOptions.withCrossFade()).into(userImage)

                        // The display field is read-only. A masked entry disables manage until
                        // authentication succeeds; otherwise a non-null pin is shown. When neither
                        // a masked entry nor pinInfo is present, loadError goes to the error
                        // handler.
                        pinCodeView.isEnabled = false
                        if (pinCodeEntry.isPinCodeEnabled) {
                            showPinCodeCheckBox.visibility = VISIBLE
                            manageButton.isEnabled = false
                            showEnterPinState()
                        } else if (pinCodeEntry.pinInfo != null) {
                            pinCodeEntry.pinInfo?.pin?.let {
                                showPinCode(it, pinCodeEntry.maxLength, pinCodeEntry.allowCopy)
                            }
                        } else {
                            mErrorHandler.handleError(entryCodeViewModel.loadError)
                        }
                        // The guest wording with the user's name appears only for a setup flow
                        // that has a guest; every other case uses the lock name.
                        if (pinCodeEntry.isSetupFlow) {
                            if (pinCodeEntry.hasGuest()) {
                                title.text = getString(R.string.enter_pin_for_guest, pinCodeEntry.userName())
                            } else {
                                title.text = getString(R.string.enter_pin_for_user, pinCodeEntry.lockName())
                            }
                        } else {
                            title.text = getString(R.string.enter_pin_for_user, pinCodeEntry.lockName())
                        }
                    }
                    is EntryCodeEvent.CompletedEvent -> {
                        // Hides both sections' controls before telling the view model the entry
                        // code is complete.
                        hideAllViewsForUser()
                        hideAllViews()
                        entryCodeViewModel.onEntryCodeCompleted()
                    }
                    is EntryCodeEvent.CodeReceived -> {
                        progressBar.visibility = GONE_VISIBILITY
                        enterEntryCode.visibility = VISIBLE
                        enterEntryCode.setText(event.value)
                        saveEntryCode.visibility = VISIBLE
                    }
                    is EntryCodeEvent.DeactivationEvent -> {
                        // The deactivate button is always shown and enabled here. When event.value
                        // is true, the field is locked, save is hidden and the button reads
                        // reactivate; false gives the opposite.
                        hideAllViewsForUser()
                        progressBar.visibility = GONE_VISIBILITY
                        enterEntryCode.visibility = VISIBLE
                        showDeactivateEnabled()
                        if (event.value) {
                            enterEntryCode.isEnabled = false
                            saveEntryCode.visibility = GONE_VISIBILITY
                            deactivateEntryCode.setText(R.string.reactivate_entry_code_title)
                        } else {
                            enterEntryCode.isEnabled = true
                            saveEntryCode.visibility = VISIBLE
                            deactivateEntryCode.setText(R.string.deactivate_entry_code_title)
                        }
                    }

                    is EntryCodeEvent.CloseEvent -> {
                        // Buttons are restored before navigating up; CloseWithVisibilityEvent
                        // takes the save visibility from the event instead of VISIBLE.
                        setSaveButtonState(VISIBLE, true)
                        GuestManagementUtils.navigateUp(this)
                    }
                    is EntryCodeEvent.CloseWithVisibilityEvent -> {
                        setSaveButtonState(event.value, true)
                        GuestManagementUtils.navigateUp(this)
                    }
                    is EntryCodeEvent.ConnectWifiEvent -> {
                        connectWifiForLock(event.value)
                    }
                    EntryCodeEvent.IgnoredEvent -> { /* Do nothing */
                    }
                }
            }
            is OperationResult.Failure -> {
                // The spinner is hidden for every failure before branching on the cause.
                progressBar.visibility = GONE_VISIBILITY
                val throwable = state.error.cause
                when (throwable) {
                    is EntryCodeException.EntryCodeScopeLengthException -> {
                        enterEntryCode.visibility = VISIBLE
                        activeDialog =
                            MaterialDialog.Builder(requireContext())
                                .title(R.string.enter_pin_code_change_error_title)
                                .content(
                                    R.string.enter_pin_code_change_error_message_length_scope,
                                    throwable.minLength.toString(),
                                    throwable.maxLength.toString()
                                )
                                .positiveText(R.string.ok)
                                .show()
                        setSaveButtonStateDefault()
                    }
                    is EntryCodeException.EntryCodeLengthException -> {
                        enterEntryCode.visibility = VISIBLE
                        activeDialog =
                            MaterialDialog.Builder(requireContext())
                                .title(R.string.enter_pin_code_change_error_title)
                                .content(
                                    R.string.enter_pin_code_change_error_message_length,
                                    throwable.requiredLength.toString()
                                )
                                .positiveText(R.string.ok)
                                .show()
                        setSaveButtonStateDefault()
                    }
                    is EntryCodeException.EntryCodeAssignedException -> {
                        enterEntryCode.visibility = VISIBLE
                        activeDialog =
                            MaterialDialog.Builder(requireContext())
                                .title(R.string.enter_pin_code_change_error_title)
                                .content(
                                    R.string.enter_pin_code_change_error_message_assigned,
                                    throwable.ownerName,
                                    throwable.lockName,
                                    throwable.entryCode
                                )
                                .positiveText(R.string.ok)
                                .show()
                        setSaveButtonStateDefault()
                    }
                    is EntryCodeException.ModuleEnrollPending -> {
                        // These dialogs appear only if the error has a message, but they show
                        // fixed strings. Save stays disabled until a dialog button re-enables it.
                        state.error.message?.let {
                            activeDialog =
                                MaterialDialog.Builder(requireContext())
                                    .title(R.string.agreement_enrollment_title)
                                    .content(getString(R.string.agreement_enrollment_message))
                                    .positiveText(R.string.enroll)
                                    .onPositive(this::onEnrollConfirmed)
                                    .cancelable(true)
                                    .negativeText(R.string.cancel)
                                    .onNegative(this::onEnrollDismissed)
                                    .show()
                        }
                    }
                    is EntryCodeException.WiFiRequired -> {
                        state.error.message?.let {
                            activeDialog =
                                MaterialDialog.Builder(requireContext())
                                    .title(R.string.agreement_wifi_title)
                                    .content(getString(R.string.agreement_wifi_message))
                                    .positiveText(R.string.connect)
                                    .onPositive(this::onWifiConfirmed)
                                    .cancelable(true)
                                    .negativeText(R.string.cancel)
                                    .onNegative(this::onWifiDismissed)
                                    .show()
                        }
                    }
                    is EntryCodeException.EntryCodeSaveNetworkException -> {
                        enterEntryCode.visibility = VISIBLE
                        var string = getString(R.string.enter_pin_code_change_error_network_message)
                        var titleMsg = R.string.enter_pin_code_change_error_title

                        // A message containing "master key error" switches the dialog to the
                        // master PIN title and text. No dialog appears without a message, but the
                        // buttons are reset either way.
                        state.error.message?.let {
                            if (it.contains("master key error")) {
                                string = getString(R.string.enter_pin_code_change_error_master_pin_message)
                                titleMsg = R.string.enter_pin_code_change_error_master_pin_title
                            }

                            activeDialog =
                                MaterialDialog.Builder(requireContext()).title(titleMsg).content(string)
                                    .positiveText(R.string.ok).show()
                        }
                        setSaveButtonStateDefault()
                    }
                    is EntryCodeException.EntryCodeGetPinNetworkException -> {
                        showErrorState()
                    }
                    is EntryCodeException.ReactivateDeactivateException -> {
                        state.error.message?.let {
                            activeDialog =
                                MaterialDialog.Builder(requireContext())
                                    .title(R.string.enter_pin_code_change_error_title)
                                    .content(it).positiveText(R.string.ok).show()
                        }
                        // Uses the save visibility carried by the exception and does not force the
                        // deactivate button visible.
                        setSaveButtonState(throwable.saveButtonVisibility, false)
                    }
                    else -> {
                        showErrorState()
                    }
                }
            }
        }
    }

    private fun setSaveButtonStateDefault() {
        // Save is shown and enabled; deactivate keeps its cached visibility.
        setSaveButtonState(VISIBLE, false)
    }

    private fun onEnrollConfirmed(dialog: MaterialDialog, which: DialogAction) {
        // Posts an RtcCheckZwaveSetting event for this lock with the ACCESS_SCHEDULE source; save
        // is not re-enabled on this path.
        val request = EnrollmentRequest(
            true,
            args.lockId,
            ModuleEnrollmentActivity.Companion.Source.ACCESS_SCHEDULE
        )
        viewModel.postEvent(AccessControlBaseViewModel.ViewEvent.RtcCheckZwaveSetting(request))
    }

    private fun onEnrollDismissed(dialog: MaterialDialog, which: DialogAction) {
        saveEntryCode.isEnabled = true
    }

    /**
     * Asks the view model to start wifi connection and re-enables save; dismissing also re-enables
     * it.
     */
    private fun onWifiConfirmed(dialog: MaterialDialog, which: DialogAction) {
        entryCodeViewModel.connectWifi()
        saveEntryCode.isEnabled = true
    }

    private fun onWifiDismissed(dialog: MaterialDialog, which: DialogAction) {
        saveEntryCode.isEnabled = true
    }

    /**
     * Runs on click, after the box has toggled. Checking starts authentication; unchecking hides
     * the PIN again. The box is then always unchecked, and only a successful authentication checks
     * it later. Example: tap, then isChecked is true, authentication starts, the box is unchecked,
     * and success re-checks it.
     */
    fun onShowPinCheckChanged() {
        if (showPinCodeCheckBox.isChecked) {
            val operation = AuthenticationOperation.ViewPinsOperation()
            startAuthenticationFlow(operation)
        } else {
            entryCodeViewModel.setPinHidden(true)
            showEnterPinState()
        }
        showPinCodeCheckBox.isChecked = false
    }

    fun onManageClicked() {
        entryCodeViewModel.manageEntryCode()
    }

    companion object {
        /**
         * GONE_VISIBILITY is an alias for View.GONE used by every hide in this class.
         */
        private const val GONE_VISIBILITY = GONE
        private val LOG = LoggerFactory4.getLogger(AccessEntryCodeFragment::class.java)
    }
}
