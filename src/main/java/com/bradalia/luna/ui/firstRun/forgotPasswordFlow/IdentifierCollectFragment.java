/*
 * Collects the identifier for the forgot-password flow and asks the backend to send a verification
 * code to it; depending on mode, the identifier is an email address or a phone number. A tap on
 * the send button or an editor action goes through validatePhone, which shows the spinner and
 * dispatches by mode to validateEmail or validatePhoneNumber. Each of those stores the chosen
 * value in identifier, optionally logs in with an empty password first, and subscribes to the
 * request. On success the host's CollectListener is told which kind of code was sent and the
 * spinner is hidden; on failure a snackbar offers a retry that runs the same validation again. The
 * phone path shares countryCode with the as-you-type formatter and the country picker, so a newly
 * picked country affects both parsing and formatting.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.phone.CountryPicker;
import unnamed.Snackbar;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import unnamed.Country;
import unnamed.IdentifierMode;
import unnamed.LifecycleBinder;
import unnamed.PreferenceKeys;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Asks the user for an email or phone number.
 */
public class IdentifierCollectFragment extends BaseFragment {

    /**
     * Shared static logger, also handed to the phone-number text watcher through getLogger.
     */
    public static final Logger4 log = LoggerProvider.k(IdentifierCollectFragment.class);

    /**
     * Implemented by the host; onAttach casts the context to this type and fails at once if it
     * does not match.
     */
    public interface CollectListener {
        void onPhoneValidationRequested(IdentifierCollectFragment viewPagerFragment);
        void onEmailValidationRequested(IdentifierCollectFragment viewPagerFragment);

    }

    @BindView(R.id.coordinatorLayout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.signupFlowPhoneCountryCodeText) TextView countryCodeField;
    @BindView(R.id.signupFlowSelectCountryCodeDropdown) LinearLayout countryPicker;
    @BindView(R.id.selectCountryCodeDropdown) ImageView dropdownIcon;
    @BindView(R.id.forgotPasswordEmailField) EditText emailField;
    @BindView(R.id.forgotPasswordEmailInsteadExplanationText) TextView emailInsteadExplanationText;
    @BindView(R.id.identifierMessageField) TextView messageField;
    @BindView(R.id.signupFlowPhoneNumberContainer) RelativeLayout phoneContainer;
    @BindView(R.id.forgotPasswordPhoneNumberField) EditText phoneNumberField;
    @BindView(R.id.validateViewLoadingSpinner) ProgressBar spinner;
    @BindView(R.id.forgotPasswordTypeSwitchText) TextView switchModeText;

    @Inject public AppSettingsRepositoryCompat tokenStorage;
    /**
     * Region code passed to PhoneNumberUtil.parse. It is replaced by the string-resource default
     * when the view is first built, and by the country picker after that.
     */
    public String countryCode = "US";
    public CollectListener listener;
    /**
     * Kept across view destruction so onCreateView can rebind the existing hierarchy instead of
     * inflating and configuring it again.
     */
    public View rootView = null;
    public Unbinder unbinder;
    public String message;
    /**
     * Decides which input is visible and which request validatePhone sends;
     * switchForgotPasswordMode toggles it.
     */
    public IdentifierMode mode = IdentifierMode.EMAIL;
    public boolean showSwitch = true;
    /**
     * If this is true then we first log in with the given identifier and an empty password, store the returned access token
     * and only then request the verification code.
     */
    public boolean loginRequired = false;
    public boolean countryPickerEnabled = false;
    /**
     * Value the last request was sent for: the raw email text, or the phone number in E.164 form.
     * loginForEmail and loginForPhone read it from here.
     */
    public String identifier;


    public IdentifierCollectFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the configuration fields directly on the new instance. They must be in place before
     * onCreateView runs, because the view setup reads message, mode, showSwitch and
     * countryPickerEnabled.
     */
    public static IdentifierCollectFragment newInstance(String errorMessage, IdentifierMode mode, boolean showSwitch, boolean loginRequired, boolean countryPickerEnabled) {
        IdentifierCollectFragment frag = new IdentifierCollectFragment();
        frag.message = errorMessage;
        frag.mode = mode;
        frag.showSwitch = showSwitch;
        frag.loginRequired = loginRequired;
        frag.countryPickerEnabled = countryPickerEnabled;

        return frag;
    }

    /**
     * Error handler for either email chain, including a failed empty-password login; the snackbar
     * is posted through AugustUtils.runIfActive with the current activity.
     */
    public final void onEmailSendError(Throwable throwable) throws Exception {
        log.a("Error sending validation code to email", throwable);
        AugustUtils.runIfActive(getActivity(), this::showEmailSendError);
    }

    /**
     * The retry action calls validateEmail again, which reads the email field anew rather than
     * reusing identifier.
     */
    public final void showEmailSendError() {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.unable_to_send_email_code)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.forgot_password_send_error_retry), this::retryEmailValidation)
                .show();
    }

    public final void retryEmailValidation(View view) {
        validateEmail();
    }

    public void validateEmail() {
        if (emailField == null) {
            log.f("Error - email field is null!");
            return;
        }
        // identifier must be set before subscribing, because loginForEmail runs inside flatMap
        // after the login and reads the field rather than this local value.
        String email = emailField.getText().toString();
        identifier = email;

        Single<AugustAPIClient.SendValResponse> request;

        if (loginRequired) {
            // With loginRequired, the login response feeds loginForEmail, which stores the token
            // and then asks for the code; a failure in either step reaches onEmailSendError.
            request = AugustAPIClient.loginWithEmailPassword(email, "").flatMap(this::loginForEmail);
        } else {
            request = AugustAPIClient.submitVerificationCode(email);
        }

        request.as(LifecycleBinder.autoDispose(this))

                .subscribe(
                        //onSuccess function
                        (AugustAPIClient.SendValResponse sendCodeResponse) -> {
                            onEmailSendSuccess(IdentifierCollectFragment.this, sendCodeResponse);
                        },

                        //onError function
                        throwable -> {
                            onEmailSendError(throwable);
                        }
                );
    }

    /**
     * thing is the fragment validateEmail passes in, and it is forwarded unchanged to the
     * listener.
     */
    public final void onEmailSendSuccess(IdentifierCollectFragment thing, AugustAPIClient.SendValResponse sendCodeResponse) throws Exception {

        AugustUtils.runIfActive(getActivity(),
                () -> {
                    onEmailSent(sendCodeResponse, thing);
                });

    }

    public final void onEmailSent(AugustAPIClient.SendValResponse sendCodeResponse, IdentifierCollectFragment thing) {
        // If they get a valid access token from the login, then actually save it.
        // If we already have one, don't replace it.
        if(!TextUtils.isEmpty(sendCodeResponse.accessToken) && tokenStorage.get(PreferenceKeys.getCurrentUserId()) == null) {
            tokenStorage.set(PreferenceKeys.getAccessToken(), sendCodeResponse.accessToken);
        }

        listener.onEmailValidationRequested(thing);

        // Hides the spinner that validatePhone made visible before dispatching.
        spinner.setVisibility(View.GONE);
    }

    /**
     * Runs between the empty-password login and the code request. The login token is stored
     * unconditionally here, unlike onEmailSent, which leaves the token alone once a current user
     * id exists. The returned Single replaces the login result in the chain.
     */
    public final SingleSource<AugustAPIClient.SendValResponse> loginForEmail(AugustAPIClient.LoginResponse loginResponse) throws Exception {
        tokenStorage.set(PreferenceKeys.getAccessToken(), loginResponse.accessToken);

        return AugustAPIClient.submitVerificationCode(identifier);
    }

    public void validatePhoneNumber() {
        // Parses against countryCode, so "4155550132" with region "US" is read as +1 415 555 0132
        // and then written as E.164 "+14155550132". Input that starts with a plus sign carries its
        // own country code.
        String phoneString = phoneNumberField.getText().toString();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber x = phoneUtil.parse(phoneString, countryCode);
            // Throws for numbers that parse but fail AugustUtils.isValidPhoneNumber, so they reach
            // the same catch as parse errors.
            if (!AugustUtils.isValidPhoneNumber(x)) {
                throw new Exception("Phone number is invalid");
            }
            identifier = phoneUtil.format(x, PhoneNumberUtil.PhoneNumberFormat.E164);
            Single<AugustAPIClient.SendValResponse> request;

            if (loginRequired) {
                request = AugustAPIClient.loginWithPhonePassword(identifier, "").flatMap(this::loginForPhone);
            } else {
                request = AugustAPIClient.requestSmsVerification(identifier);
            }

            request.as(LifecycleBinder.autoDispose(this)).subscribe(
                    //onSuccess function
                    (AugustAPIClient.SendValResponse sendCodeResponse) -> {
                        onPhoneSendSuccess(this, sendCodeResponse);
                    },

                    //onError function
                    throwable -> {
                        onPhoneSendError(throwable);
                    }
            );



        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorSnackBar();
        }
    }

    /**
     * Phone counterpart of loginForEmail: stores the login token, then requests the SMS code for
     * the E.164 identifier.
     */
    public final SingleSource<AugustAPIClient.SendValResponse> loginForPhone(AugustAPIClient.LoginResponse loginResponse) throws Exception {
        tokenStorage.set(PreferenceKeys.getAccessToken(), loginResponse.accessToken);
        return AugustAPIClient.requestSmsVerification(identifier);
    }

    public final void onPhoneSendError(Throwable throwable) throws Exception {
        log.a("Error sending validation code to phone", throwable);
        AugustUtils.runIfActive(getActivity(), this::showPhoneSendError);

    }

    /**
     * The retry calls validatePhoneNumber, which re-parses the current field text with the current
     * countryCode.
     */
    public final void showPhoneSendError() {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.unable_to_send_sms)
                .setAction(getString(R.string.forgot_password_send_error_retry), this::retryPhoneValidation)
                .show();
    }

    public final void retryPhoneValidation(View view) {
        validatePhoneNumber();
    }

    public final void onPhoneSendSuccess(IdentifierCollectFragment thing, AugustAPIClient.SendValResponse sendCodeResponse) throws Exception {

        AugustUtils.runIfActive(getActivity(),
                () -> {
                    onPhoneValidationSent(thing);
                });

    }

    /**
     * Unlike the email path, no token from the send response is stored here.
     */
    public final void onPhoneValidationSent(IdentifierCollectFragment thing) {
        listener.onPhoneValidationRequested(thing);
        spinner.setVisibility(View.GONE);
    }

    public static Logger4 getLogger() {
        return log;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rethrows as a ClassCastException with a descriptive message when the host does not
            // implement CollectListener.
            listener = (CollectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Fills tokenStorage on every call, including calls that only rebind a retained view.
        AppComponent.get().inject(this);

        // Later creations reuse the retained rootView and only rebind the views, so the texts,
        // listeners and visibility set below are applied once per fragment instance.
        if (rootView != null) {
            unbinder = ButterKnife.bind(this, rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_identifier_collect, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            // The resource default replaces the field's initial value, and the code label shows
            // its dialing prefix via AugustUtils.getPhoneCountryCode.
            countryCode = getString(R.string.default_country_code);
            countryCodeField.setText(AugustUtils.getPhoneCountryCode(countryCode));
            messageField.setText(message);

            phoneNumberField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //NOOP
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //NOOP
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A single character is left alone. From two characters on, the text is parsed
                    // with the current country and rewritten in NATIONAL format, e.g. "4155550132"
                    // with "US" becomes "(415) 555-0132".
                    if (s.length() > 1) {
                        if (phoneNumberField != null) {
                            try {
                                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                                String formattedNumber = phoneUtil.format(phoneUtil.parse(s.toString(), getCountryCode(IdentifierCollectFragment.this)),
                                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

                                // Only change if difference is truly found. This is important due to how recursive the TextChangeListener is.
                                if (!phoneNumberField.getText().toString().equals(formattedNumber)) {
                                    // setText triggers this watcher again. On that pass the text
                                    // already equals the formatted value, so only the else branch
                                    // runs and the cursor moves to the end.
                                    phoneNumberField.setText(formattedNumber);
                                    phoneNumberField.setSelection(formattedNumber.length());
                                } else {
                                    phoneNumberField.setSelection(phoneNumberField.getText().length());
                                }
                            } catch (NumberParseException e) {
                                // Partial or unparseable input lands here; it is logged and the
                                // text stays as typed.
                                getLogger().a("Error parsing phone number: {}", e);
                            }
                        }
                    }
                }
            });

            final Context context = getActivity();

            // Without the picker, the dropdown icon is hidden and no click listener is set, so
            // countryCode keeps the resource default.
            if (!countryPickerEnabled) {
                dropdownIcon.setVisibility(View.GONE);
            } else {

                countryPicker.setOnClickListener(v -> showCountryPicker(context, v));
            }

            // Both fields share one handler, and it submits according to mode, not according to
            // which field fired.
            TextView.OnEditorActionListener onEditorListener = this::onEditorAction;
            phoneNumberField.setOnEditorActionListener(onEditorListener);
            emailField.setOnEditorActionListener(onEditorListener);

            // These blocks set the same view state that switchForgotPasswordMode applies on each
            // toggle; INVISIBLE rather than GONE keeps the hidden input's layout space.
            if (mode == IdentifierMode.EMAIL) {
                switchModeText.setText(getString(R.string.forgot_password_use_phone));
                emailInsteadExplanationText.setVisibility(View.GONE);
                phoneContainer.setVisibility(View.INVISIBLE);
                emailField.setVisibility(View.VISIBLE);
            }

            if (mode == IdentifierMode.PHONE) {
                switchModeText.setText(getString(R.string.forgot_password_use_email));
                emailInsteadExplanationText.setVisibility(View.VISIBLE);
                phoneContainer.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.INVISIBLE);
            }

            if (showSwitch) {
                switchModeText.setVisibility(View.VISIBLE);
            } else {
                switchModeText.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Static accessor the text watcher calls on each edit, so formatting uses the country in
     * effect at that moment.
     */
    public static String getCountryCode(IdentifierCollectFragment thing) {
        return thing.countryCode;
    }

    @Override
    public void onDestroyView() {
        // Releases the view bindings, while rootView itself is kept for the next onCreateView.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the host.
        listener = null;
    }

    public final void showCountryPicker(Context context, View button) {
        final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_a_country));
        // Copies the loaded countries into a new list before sorting, so the list that
        // loadCountries returned is not reordered.
        List<Country> countries = new ArrayList<>();
        countries.addAll(CountryPicker.loadCountries(context));

        // String.compareTo on the names is case-sensitive and not locale-aware, so "Zambia" sorts
        // before "albania".
        Collections.sort(countries, (lhs, rhs) ->
                lhs.getName().compareTo(rhs.getName()));

        CountryPicker.CountryAdapter adapter = new CountryPicker.CountryAdapter(context, countries);
        picker.setAdapter(adapter);
        CountryPicker.SortedCountrySearchFilter countrySearchFilter = new CountryPicker.SortedCountrySearchFilter();
        countrySearchFilter.context = context;
        picker.setFilter(countrySearchFilter);
        picker.setStyle(R.layout.country_picker);
        // Sends the selection to onCountrySelected, which also dismisses the picker.
        picker.setListener(Data -> onCountrySelected(picker, Data));
        picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * Reads the countryCode field, not the country argument, so onCountrySelected must assign it
     * first; the argument supplies only the phone hint.
     */
    public final void updateCountryCode(Country country) {
        countryCodeField.setText(AugustUtils.getPhoneCountryCode(countryCode));
        phoneNumberField.setHint(country.getPhoneHint());
    }

    public final void onCountrySelected(CountryPicker picker, Country country) {
        log.F("User selected country");
        // Assigned before the label update, so the next parse and format use the new region.
        countryCode = country.getCode();

        AugustUtils.runIfActive(getActivity(),
                () -> {
                    updateCountryCode(country);
                });
        picker.dismiss();
    }

    @OnClick(R.id.forgotPasswordTypeSwitchText)
    public void switchForgotPasswordMode() {
        // Flips between PHONE and EMAIL; any other mode value leaves the screen unchanged.
        switch (mode) {
            case PHONE:
                mode = IdentifierMode.EMAIL;
                switchModeText.setText(getString(R.string.forgot_password_use_phone));
                emailInsteadExplanationText.setVisibility(View.GONE);
                phoneContainer.setVisibility(View.INVISIBLE);
                emailField.setVisibility(View.VISIBLE);
                break;

            case EMAIL:
                mode = IdentifierMode.PHONE;
                switchModeText.setText(getString(R.string.forgot_password_use_email));
                emailInsteadExplanationText.setVisibility(View.VISIBLE);
                phoneContainer.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.INVISIBLE);
                break;

            default:
                // Do nothing.
        }
    }

    /**
     * IME next or done actions come with a null event and submit at once. A hardware Enter sends a
     * down and an up event, and only the down event submits, so one press sends one request. Any
     * matching case returns true to consume the action.
     */
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                validatePhone();
            }
            return true;
        }
        return false;
    }

    /**
     * Shown only when phone input fails to parse or fails the validity check.
     */
    private void showErrorSnackBar() {
        Snackbar.make(coordinatorLayout)
                .setText(getString(R.string.phone_number_invalid_try_another))
                .setDuration(Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Submits whichever mode is active; the spinner shown here is hidden by the success callbacks.
     */
    @OnClick(R.id.forgotPasswordSendCodeViaEmail)
    public void validatePhone() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
        switch (mode) {
            case PHONE:
                validatePhoneNumber();
                break;

            case EMAIL:
                validateEmail();
                break;

            default:
                //NOOP
        }
    }
}
