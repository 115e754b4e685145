/*
 * Lets an owner view, edit, deactivate and save the PIN entry code of one lock for the user held
 * in the activity-scoped ManageEntryCodeViewModel. onCreate resolves the lock from the navigation
 * arguments and takes the credential from the view model's map, then the lock, then a display-only
 * fallback; it also records the PIN first shown. onCreateView fetches a code from the server when
 * there is none. It then builds either the secured layout, which keeps the code masked behind a
 * checkbox until authentication succeeds, or the legacy layout, which shows it directly. Text
 * changes and the save and deactivate buttons update currentPin and the credential and push the
 * whole map back to the shared view model.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.authentication.AuthenticationResult;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

import unnamed.AugustUtils;
import unnamed.AuthenticatorCompat;
import unnamed.LifecycleBinder;
import org.slf4j.Logger;
import unnamed.LockRepository;
import org.slf4j.LoggerFactory;
import unnamed.MainScheduler;
import unnamed.PinLengthRangeKt;
import unnamed.AppComponent;
import unnamed.ValueWrapper;

public class ManagePinCodeFragment extends BaseFragment {

    public static final Logger logger = LoggerFactory.getLogger(ManagePinCodeFragment.class);

    /**
     * Builds the same arguments the navigation graph passes, so onCreate reads them through
     * ManagePinCodeFragmentArgs in either case.
     */
    public static ManagePinCodeFragment newInstance(Lock lock, boolean isInviteFlow, boolean isEntryCodeInviteFlow) {
        ManagePinCodeFragment managePinCodeFragment = new ManagePinCodeFragment();
        ManagePinCodeFragmentArgs args = new ManagePinCodeFragmentArgs.Builder(lock.getID())
            .setInviteFlow(isInviteFlow)
            .setEntryCodeOnlyInviteFlow(isEntryCodeInviteFlow)
            .build();
        managePinCodeFragment.setArguments(args.toBundle());
        return managePinCodeFragment;
    }

    @BindView(R.id.delete) TextView deactivateButton;
    @BindView(R.id.save) TextView saveButton;
    @BindView(R.id.entry_tile_instructions) TextView instructionsText;
    @BindView(R.id.cb_use_pin_code_container) TextInputLayout pinCodeContainer;
    @BindView(R.id.entry_tile_user_thumbnail) ImageView pinCodeUserImage;
    @BindView(R.id.entry_tile_enabled_checkbox) CheckBox checkBox;
    @BindView(R.id.cb_show_entry_code) TextView showEntryCodeTextView;
    @BindView(R.id.entry_tile_code_text_view) TextInputEditText pinCodeValue;

    public LockRepository lockRepository;

    public ManageEntryCodeViewModel entryCodeViewModel;
    public LockPolicyViewModel lockPolicyViewModel;
    public User user;
    public boolean isOwner;
    public boolean securitySettingsEnabled;

    public Unbinder unbinder;
    public Lock lock;
    /**
     * Taken from the invite-flow argument. In this mode the save button is labelled Activate or
     * Retry and the deactivate button is hidden.
     */
    public boolean isEditMode;
    /**
     * Taken from the entry-code-only invite argument; it decides which server call fetchNewCode
     * makes.
     */
    public boolean isUnverifiedUser;
    /**
     * Filled from the view model's credential map, or left empty when the view model has none. It
     * is edited here and sent back whole through setCredentials.
     */
    public final Map<Lock, Credential> credentialsByLock = new HashMap<>();
    public Credential credential;

    /**
     * PIN as first shown, kept across recreation, so onPINChanged can tell an unchanged code from
     * an edited one.
     */
    public String originalEntryCodeValue;
    /**
     * Latest real PIN. onPINChanged never copies the masking placeholder into it, so unmasking
     * refills the field from here.
     */
    public String currentPin = "";
    /** Whether or not we are editing a pin code */
    public boolean requestingToEditPinCode;
    /**
     * Last checkbox state seen, so onPinCheckedChanged asks for authentication only on a change
     * from unchecked to checked.
     */
    public boolean pinCodeChecked = true;

    public AuthenticatorCompat authenticationManager;

    /**
     * Results are observed with the view's lifecycle, so no callback arrives after onDestroyView.
     */
    private void observeAuthentication(AuthenticationOperation operation) {
        authenticationManager.authenticate(this, operation)
            .observe(getViewLifecycleOwner(), result -> onAuthenticationResult(operation, result));
    }

    /**
     * Returns false when the field is unbound or the length is out of range, showing a dialog in
     * the second case; with no text at all it returns true. If the field still shows the
     * placeholder, the real PIN is written back first so the check runs on it.
     */
    public boolean validatePinCode() {
        if (pinCodeValue == null) {
            return false;
        }

        boolean valid = false;
        if (pinCodeValue.getText() != null) {
            String pin;
            if (pinCodeValue.getText().toString().equals(getString(R.string.entry_code_placeholder))) {
                pinCodeValue.setText(currentPin);
                pin = currentPin;
            } else {
                pin = pinCodeValue.getText().toString();
            }
            String errorMessage = getResources().getString(R.string.manage_pin_code_validation_error);
            // check that the pin code length is within the range allowed for the lock
            if (pin != null) {
                // The allowed length comes from the lock's pinLengthRange.
                Pair<Integer, Integer> minMaxPair = PinLengthRangeKt.pinLengthRange(this.lock, 5);
                // Both bounds are inclusive: with a range of 4 to 8, a 6-digit PIN passes and a
                // 3-digit PIN fails. The error names both bounds when they differ and the single
                // length when they are equal.
                if (pin.length() >= minMaxPair.getFirst() && pin.length() <= minMaxPair.getSecond()) {
                    valid = true;
                } else if (!minMaxPair.getFirst().equals(minMaxPair.getSecond())) {
                    errorMessage = String.format(getResources().getString(R.string.manage_pin_code_validation_error_min_max), minMaxPair.getFirst().toString(), minMaxPair.getSecond().toString());
                } else {
                    errorMessage = String.format(getResources().getString(R.string.manage_pin_code_validation_error_min), minMaxPair.getFirst().toString());
                }
            }

            if (!valid) {
                new MaterialDialog.Builder(getActivity())
                    .title(R.string.manage_pin_code_validation_error_title)
                    .content(errorMessage)
                    .positiveText(R.string.ok)
                    .build()
                    .show();
                return false;
            } else {
                logger.debug("User selected entryCode matches the criteria, setting as the new entryCode.");
            }
        }
        return true;
    }

    /**
     * The spinner cannot be cancelled and doFinally dismisses it on success, error or disposal.
     * Results arrive on the main thread so the callbacks can touch views, and the subscription
     * ends at ON_DESTROY.
     */
    public final void fetchNewCode() {
        logger.debug("Fetching new code from the server.");

        MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
            .title(R.string.generating_new_code)
            .progressIndeterminateStyle(true)
            .progress(true, 100)
            .cancelable(false)
            .show();
        // Unverified users get a newly created user record whose response carries the PIN.
        // Everyone else gets a PIN fetched for the existing user.
        if (isUnverifiedUser) {
            AugustAPIClient.createUnverifiedUsers(UnverifiedEntryCodeUser.from(user), lock)
                .observeOn(MainScheduler.mainThread())
                .doFinally(progressDialog::dismiss)
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onNewCodeFetched, error -> logger.error("Error", error));
        } else {
            AugustAPIClient.getPinForUser(lock, user, CredentialType.PIN)
                .observeOn(MainScheduler.mainThread())
                .doFinally(progressDialog::dismiss)
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onPinFetched, AugustAPIClient.errorLogger);
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view. Nothing happens
     * once the fragment has no context.
     */
    public final void showPinKeyboard(){

        Context mAppContext = getContext();
        if (mAppContext != null) {
             pinCodeValue.requestFocus();
             ((InputMethodManager) mAppContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pinCodeValue, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    public final void observeLockPolicy() {
        lockPolicyViewModel.observeHideEntryCodes().observe(getViewLifecycleOwner(), this::onLockPolicyChanged);
    }

    public final void hideEntryCodeControls() {
        checkBox.setVisibility(View.GONE);
        showEntryCodeTextView.setVisibility(View.GONE);
    }

    /**
     * Replaces the credential with one built from the response. Setting the text then runs
     * onPINChanged, which updates currentPin for owners.
     */
    public final void onNewCodeFetched(CreateUnverifiedUsersResponse response) throws Exception {
        credential = new Credential(this.lock.getID(), response);
        this.pinCodeValue.setText(response.getPin());
    }

    /**
     * Keeps the existing credential and updates only its PIN and slot, taken from the pair's first
     * and second values.
     */
    public final void onPinFetched(androidx.core.util.Pair<String, Integer> response) throws Exception {
        credential.setPin(response.first);
        credential.setSlot(response.second);
        this.pinCodeValue.setText(response.first);
    }

    /**
     * A true value means the policy hides entry codes: the checkbox appears unchecked and the
     * field stays masked until the user checks it and authenticates. With false, the field shows
     * the PIN and only owners can edit it. On failure the field is masked, and the container,
     * hidden by the secured layout, stays hidden.
     */
    public final void onLockPolicyChanged(Result<Boolean> result) {
        if (result instanceof Result.Success) {
            boolean value = ((Result.Success<Boolean>) result).getValue();
            // pinCodeChecked is set before setChecked, so if the change fires onPinCheckedChanged
            // it takes the masking branch instead of asking for authentication. The lines below
            // then set the field's final state.
            pinCodeChecked = !value;
            checkBox.setChecked(!value);
            if (value) {
                checkBox.setVisibility(View.VISIBLE);
                showEntryCodeTextView.setVisibility(View.VISIBLE);
                pinCodeValue.setEnabled(false);
                pinCodeValue.setText(getString(R.string.entry_code_placeholder));
            } else {
                pinCodeValue.setEnabled(isOwner);
                pinCodeValue.setText(currentPin);

            }
            pinCodeContainer.setVisibility(View.VISIBLE);
        } else if (result instanceof Result.Failure) {
            pinCodeValue.setEnabled(false);
            pinCodeValue.setText(getString(R.string.entry_code_placeholder));
            Throwable e = ((Result.Failure) result).getError();
            logger.warn("Error Fetching LockPolicy due to " + e.getMessage() + " hence hiding pincode to default true");
        }
    }

    /**
     * Authentication is asked for only on an unchecked-to-checked change; every other change masks
     * the field. Unmasking happens later, in onAuthenticationResult.
     */
    public final void onPinCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!pinCodeChecked && isChecked) {
            observeAuthentication(new AuthenticationOperation.ViewPinsOperation());
        } else {
            pinCodeValue.setEnabled(false);
            pinCodeValue.setText(getString(R.string.entry_code_placeholder));
        }
        pinCodeChecked = isChecked;
    }

    /**
     * Unchecking the box after the password reset dialog closes runs onPinCheckedChanged, which
     * masks the field again.
     */
    public final void onDialogDismissed(DialogInterface dialog) {
        checkBox.setChecked(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);
        ManagePinCodeFragmentArgs args = ManagePinCodeFragmentArgs.fromBundle(getArguments());
        lock = lockRepository.findLock(args.getLockID());
        isEditMode = args.isInviteFlow();
        isUnverifiedUser = args.isEntryCodeOnlyInviteFlow();
        // Scoped to the activity, so this fragment reads the same user and credential map that the
        // hosting activity seeded.
        entryCodeViewModel = new ViewModelProvider(requireActivity()).get(ManageEntryCodeViewModel.class);
        user = entryCodeViewModel.getUserLiveData().getValue();

        lockPolicyViewModel = new ViewModelProvider(this, new LockPolicyViewModelFactory(lock.getID())).get(LockPolicyViewModel.class);

        isOwner = User.currentUser().isOwnerForLock(lock);
        securitySettingsEnabled = AppFeaturesModel.isSecuritySettings();

        ValueWrapper<Map<Lock, Credential>> credentialWrapper = entryCodeViewModel.getCredentialsLiveData().getValue();

        // Without a user there is nothing to edit, so the activity is finished; onCreateView makes
        // the same check and returns no view.
        if (user == null) {
            requireActivity().finish();
            return;
        }

        // Display-only credential, used when neither the view model map nor the lock has one for
        // this user.
        Credential fallback = Credential.Companion.createCredentialForDisplay(lock.getID(), new EntryCodeUser((user)));

        // The view model map wins. A null entry, as seeded for each lock that supports entry
        // codes, also falls back.
        if (credentialWrapper != null) {
            Map<Lock, Credential> credentials = credentialWrapper.getValue();
            Credential value = credentials.get(lock);
            credential = value == null ? fallback : value;
            credentialsByLock.putAll(credentials);
        } else {
            Credential value = lock.getEntryCode(user);
            credential = (value == null ? fallback : value);
        }

        if (credential.getPin() != null) {
            currentPin = credential.getPin();
        }

        // After recreation, the saved original PIN and pending edit request replace the freshly
        // read values, so an edit in progress still compares against the PIN first shown.
        if (savedInstanceState != null) {
            originalEntryCodeValue = savedInstanceState.getString(PIN_KEY);
            requestingToEditPinCode = savedInstanceState.getBoolean(EDITING_CODE_KEY);
        } else {
            originalEntryCodeValue = currentPin;
            requestingToEditPinCode = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_manage_entry_code, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (user == null)
            return null;

        // An empty PIN (a null one has already left the empty default in place) starts a server
        // fetch before the layout is built.
        if (TextUtils.isEmpty(currentPin)) {
            fetchNewCode();
        }

        saveButton.setEnabled(isOwner);
        deactivateButton.setEnabled(isOwner);
        if (securitySettingsEnabled) {
            setupSecuredLayout();
        } else {
            setupLegacyLayout();
        }
        return view;
    }

    /**
     * Marks the credential disabled and publishes the map at once. The PIN is kept, so a later
     * save can reactivate it through the inactive branch of saveFlow.
     */
    @OnClick(R.id.delete)
    public void onDeactivateClick() {
        credential.updateState(EntryCodeState.DISABLED);
        credentialsByLock.put(this.lock, credential);
        entryCodeViewModel.setCredentials(credentialsByLock);
        pinCodeValue.setEnabled(false);
        updateUiState();
    }

    @Override
    public void onDestroyView() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); // get reference to InputMethodManager
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0); // if keyboard is currently showing, close it
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    /**
     * Only owners react, and the placeholder written while masking is ignored. The label comes
     * from edit mode and from whether the PIN differs from originalEntryCodeValue; in two of the
     * four cases updateUiState runs afterwards and sets the final label from the credential state.
     */
    @OnTextChanged(value = R.id.entry_tile_code_text_view, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPINChanged(CharSequence changedPIN) {
        if (isOwner) {
            String newEnteredPin = changedPIN.toString();
            if (!newEnteredPin.equals(getString(R.string.entry_code_placeholder))) {
                currentPin = newEnteredPin;
                if (TextUtils.equals(originalEntryCodeValue, newEnteredPin)) {
                    if (!isEditMode) {
                        saveButton.setText(R.string.manage_pin_code_save_code);
                        saveButton.setVisibility(View.VISIBLE);
                        updateUiState();
                    } else {
                        saveButton.setText(R.string.retry);
                        saveButton.setVisibility(View.VISIBLE);
                        deactivateButton.setVisibility(View.GONE);
                    }
                } else {
                    if (isEditMode) {
                        saveButton.setText(R.string.retry);
                        saveButton.setVisibility(View.VISIBLE);
                        updateUiState();
                    } else {
                        saveButton.setText(R.string.activate);
                        saveButton.setVisibility(View.VISIBLE);
                        deactivateButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Bundle keys for the two values that must survive recreation.
     */
    private static final String PIN_KEY = "originalEntryCodeValue";
    private static final String EDITING_CODE_KEY = "requestingToEditPinCode";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PIN_KEY, originalEntryCodeValue);
        outState.putBoolean(EDITING_CODE_KEY, requestingToEditPinCode);
    }

    /**
     * A success unmasks the pin, editable by owners, and opens the keyboard if the save button asked
     * for an edit. The pending edit request is cleared after every result.
     */
    public final void onAuthenticationResult(AuthenticationOperation op, unnamed.Result result) {
        if (result.isSuccess()) {
            setPinEnabled(isOwner);
            updateInstructionsText();
            this.pinCodeValue.setText(currentPin);

            if (requestingToEditPinCode) {
                // new Handler() binds to the calling thread's looper; this runs in a LiveData
                // observer, which is on the main thread.
                new Handler().postDelayed(() -> showPinKeyboard(), 200);
            }
        } else if (result.isFailure()) {
            // A failure whose cause is a success result opens the password reset dialog, and
            // closing it unchecks the box. Other failures uncheck the box at once, which masks the
            // field through onPinCheckedChanged.
            if (result.getCause() instanceof AuthenticationResult.SuccessResult) {
                AugustUtils.showPasswordResetDialog(requireActivity(), op, this::onDialogDismissed);
            } else {
                checkBox.setChecked(false);
                updateInstructionsText();
            }
        }
        requestingToEditPinCode = false;
    }

    public final void loadUserImage() {
        if (user != null) {
            Glide.with(this)
                .load(user.getThumbnailUrl())
                .centerInside()
                .placeholder(R.drawable.august_color)
                .into(this.pinCodeUserImage);
        }
    }

    /**
     * For owners, the credential state sets the controls: disabled, deleting and disabling offer
     * reactivation with the field locked, and other states label save Activate in edit mode or
     * Save code otherwise. Non-owners get a read-only view with both buttons hidden.
     */
    public final void updateUiState() {
        if (isOwner) {
            switch (credential.getState()) {
                case DISABLED:
                case DELETING:
                case DISABLING:
                    instructionsText.setText(getString(R.string.manage_pin_code_instructions_not_active, user.firstName));
                    saveButton.setText(R.string.swipe_invite_lock_reactivate_code_button_text);
                    pinCodeValue.setEnabled(false);
                    deactivateButton.setVisibility(View.GONE);
                    break;

                default:
                    // isOwner is true inside this branch, so the field is editable exactly when
                    // the box is checked.
                    pinCodeValue.setEnabled(!isOwner || checkBox.isChecked());
                    if (isEditMode) {
                        instructionsText.setText(getString(R.string.manage_pin_code_edit_instructions, user.firstName));
                        saveButton.setText(R.string.activate);
                        deactivateButton.setVisibility(View.GONE);

                    } else {
                        instructionsText.setText(getString(R.string.manage_pin_code_instructions, user.firstName));
                        saveButton.setText(R.string.manage_pin_code_save_code);
                        deactivateButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            pinCodeValue.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            deactivateButton.setVisibility(View.GONE);
            updateInstructionsText();
        }
    }

    @OnClick(R.id.save)
    public void saveFlow(final TextView textView) {

        // The button label decides what a tap does. Under Save code, a tap only reveals the PIN:
        // it checks the box with a keyboard request, which starts authentication if the box was
        // unchecked, or shows the keyboard if the box is already checked. Any other label saves.
        if (getString(R.string.manage_pin_code_save_code).equals(textView.getText().toString())) {
            if (!this.checkBox.isChecked()) {
                requestingToEditPinCode = true;
                checkBox.setChecked(true);
            } else {
                showPinKeyboard();
            }
        } else {
            Credential compareCredential = null;
            List<Credential> existingCodes = lock.getAllEntryCodes();
            // a pin code that another user of the lock already has can't be used again
            for (Credential entryCode : existingCodes) {
                if (TextUtils.equals(currentPin, entryCode.getPin())) {
                    // A match with this same user's own code is no conflict, so saving an
                    // unchanged PIN passes.
                    if(!TextUtils.equals(entryCode.getUser().getUserId(), user.getUserID())) {
                        compareCredential = entryCode;
                        break;
                    }
                }
            }

            if (compareCredential != null) {
                EntryCodeUser user = compareCredential.getUser();
                new MaterialDialog.Builder(getContext())
                    .title(R.string.manage_pin_code_already_used_title)
                    .content(getString(R.string.manage_pin_code_already_used_content, currentPin, user.getFirstName(), user.getLastName()))
                    .positiveText(R.string.ok)
                    .show();
                return;
            }

            // An inactive or enabling credential is only set back to LOADED and published. This
            // tap ends without validation or navigation.
            switch (credential.getState()) {
                case DISABLED:
                case ENABLING:
                case DELETING:
                case DISABLING:
                    credential.updateState(EntryCodeState.LOADED);
                    entryCodeViewModel.setCredentials(credentialsByLock);
                    updateUiState();
                    break;
                default:
                    if (validatePinCode())  {
                        String pin = Objects.requireNonNull(pinCodeValue.getText()).toString();
                        // The slot is reset to -1 only when the PIN really changed; an unchanged
                        // PIN keeps its existing slot.
                        if (!Objects.equals(credential.getPin(), pin)) {
                            credential.setPin(pin);
                            credential.setSlot(-1);
                        }

                        credentialsByLock.put(this.lock, credential);
                        entryCodeViewModel.setCredentials(credentialsByLock);
                        // If this destination cannot perform the action, navigate throws and the
                        // fragment backs out instead.
                        try {
                            Navigation.findNavController(textView).navigate(R.id.action_manage_pin_to_automation_selector);
                        } catch (Exception e) {
                            getActivity().onBackPressed();
                        }
                    }
            }
        }
    }

    /**
     * The PIN container starts hidden; onLockPolicyChanged shows it once the policy loads
     * successfully. Later checkbox changes from the policy or the user go through
     * onPinCheckedChanged.
     */
    public final void setupSecuredLayout() {
        pinCodeContainer.setVisibility(View.GONE);
        hideEntryCodeControls();
        updateUiState();
        loadUserImage();
        observeLockPolicy();
        checkBox.setOnCheckedChangeListener(this::onPinCheckedChanged);
    }

    /**
     * Shows the PIN directly with the box checked and no checkbox listener, so no authentication
     * step is involved.
     */
    public final void setupLegacyLayout() {
        pinCodeContainer.setVisibility(View.VISIBLE);
        pinCodeValue.setText(currentPin);
        checkBox.setChecked(true);
        hideEntryCodeControls();
        updateUiState();
        loadUserImage();
    }

    public final void setPinEnabled(boolean enabled) {
        pinCodeValue.setEnabled(enabled);
        pinCodeValue.setText(currentPin);
    }

    /**
     * The secured layout with the box unchecked shows the secured description. Every other case,
     * including the legacy layout, shows the description naming the lock and its house.
     */
    public final void updateInstructionsText() {
        instructionsText.setText(securitySettingsEnabled && !checkBox.isChecked() ?
            getString(R.string.entry_code_secured_layout_description) :
            getString(R.string.entry_code_legacy_layout_description, lock.getName(), lock.getHouseName()));
    }
}
