/*
 * Runs the account-details step of sign-up: first and last name, email, phone with country code,
 * and password. The phone field is reformatted as the user types, the password drives a strength
 * bar, and the EULA text carries three tappable links. validate checks the fields group by group
 * and stops at the first group that fails. It then creates the account behind a progress dialog.
 * createUser stores the access token and builds the User, and onUserCreated puts it in the
 * activity-scoped view model before navigating to the photo step. countryCode is shared by phone
 * parsing, formatting and the country picker.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.BulletTextBuilder;
import unnamed.Country;
import unnamed.EulaType;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.PasswordValidator;
import unnamed.PreferenceKeys;

public class SignupUserInfoFragment extends BaseFragment {
    public Unbinder unbinder;

    public static final AppLogger LOG = AppLoggerFactory.getLogger(SignupUserInfoFragment.class);


    @Inject
    public BrandUrlBuilder legalUrls;

    @Inject
    public AppSettingsRepositoryCompat sessionManager;

    @BindView(R.id.fragment_signup_user_info_first_text_layout)
    TextInputLayout firstNameInputLayout;

    @BindView(R.id.fragment_signup_user_info_first_edit)
    EditText firstNameView;

    @BindView(R.id.fragment_signup_user_info_last_text_layout)
    TextInputLayout lastNameInputLayout;

    @BindView(R.id.fragment_signup_user_info_last_edit)
    EditText lastNameView;

    @BindView(R.id.fragment_signup_user_info_password_text_layout)
    TextInputLayout passwordInputLayout;

    @BindView(R.id.password)
    EditText passwordView;

    @BindView(R.id.fragment_signup_user_info_password_strength_container)
    ViewGroup passwordStrengthContainer;

    @BindView(R.id.fragment_signup_user_info_password_strength_bar)
    View passwordStrengthColor;

    @BindView(R.id.fragment_signup_user_info_email_text_layout)
    TextInputLayout emailInputLayout;

    @BindView(R.id.email)
    EditText emailView;

    @BindView(R.id.fragment_signup_user_info_country_code)
    TextView countryCodeField;

    @BindView(R.id.fragment_signup_user_info_phone)
    EditText phoneNumberField;

    @BindColor(R.color.august_red)
    int augRedColor;

    @BindColor(R.color.august_orange)
    int augOrangeColor;

    @BindColor(R.color.august_green)
    int augGreenColor;

    @BindView(R.id.fragment_signup_user_info_country_down_arrow)
    ImageView dropdownIcon;

    @BindView(R.id.fragment_signup_user_info_eula)
    TextView eulaText;

    /**
     * Region used to parse and format the phone number. The default is replaced in onCreateView
     * from a string resource, and later by onCountrySelected.
     */
    public String countryCode = "US";

    public UserSignupViewModel signupViewModel;

    /**
     * Re-entry guard for validate. It is set at entry and cleared on each early return and in
     * doFinally, so double taps or repeated editor actions start only one request.
     */
    public boolean validating;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);

        signupViewModel = ViewModelProviders.of(requireActivity()).get(UserSignupViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_signup_user_info, parent, false);
        unbinder = ButterKnife.bind(this, view);

        countryCode = getString(R.string.app_country_code);
        // The field shows the dialling code derived from countryCode.
        countryCodeField.setText(AugustUtils.getPhoneCountryCode(countryCode));

        final ForegroundColorSpan color = new ForegroundColorSpan(Color.BLUE);

        CharSequence onlineTitle = new BulletTextBuilder().append(getString(R.string.login_create_account_dialog_submit_text))
               .pushSpan(color)// URLSpan goes on the colored text.
               .pushSpan(new URLSpan(legalUrls.getEulaUri(EulaType.TERMS_OF_SERVICE).toString()))// URL for ToS
               .append(getString(R.string.terms_of_service))
               .popSpan()// end URLSpan
               .popSpan()// end foreground color
               .append(", ")
               .pushSpan(color)// URLSpan goes on the colored text.
               .pushSpan(new URLSpan(legalUrls.getEulaUri(EulaType.END_USER_AGREEMENT).toString()))// URL for end user agreement
               .append(getString(R.string.end_user_agreement))
               .popSpan()// end URLSpan
               .popSpan()// end foreground color
               .append(", and ")
               .pushSpan(color)// URLSpan goes on the colored text.
               .pushSpan(new URLSpan(legalUrls.getEulaUri(EulaType.PRIVACY_POLICY).toString()))// URL for privacy policy
               .append(getString(R.string.privacy_policy))
               .popSpan()// end URLSpan
               .popSpan()// end foreground color
               .build();
        eulaText.setText(onlineTitle);
        eulaText.setClickable(true);
        // LinkMovementMethod makes the URLSpans respond to taps; with setText alone they are only
        // drawn.
        eulaText.setMovementMethod(LinkMovementMethod.getInstance());

        // The dropdown arrow is visible exactly when onCountryCodeClick is allowed to open the
        // picker.
        dropdownIcon.setVisibility(signupViewModel.isUsOnlyAccountCreationDisabled() ? View.VISIBLE: View.INVISIBLE);

        return view;
    }

    @Override
    public void onDestroyView() {
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_signup_user_info_create_account)
    public void validate(View clickedView) {
        if (validating){
            return;
        }

        validating = true;

        // Clears the layout errors from the previous attempt before checking again.
        firstNameInputLayout.setError(null);
        lastNameInputLayout.setError(null);
        passwordInputLayout.setError(null);
        emailInputLayout.setError(null);

        final String firstName = firstNameView.getText().toString(),
                lastName = lastNameView.getText().toString(),
                rawPhoneNo = phoneNumberField.getText().toString(),
                password = passwordView.getText().toString(),
                email = emailView.getText().toString();
        // Both names are checked before returning, so both errors can appear together.
        if(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)){
            if (TextUtils.isEmpty(firstName)) {
                firstNameInputLayout.setError(getString(R.string.gear_text_invalid_name));
            }
            if (TextUtils.isEmpty(lastName)) {
                lastNameInputLayout.setError(getString(R.string.request_access_error_invalid_state_info));
            }
            validating = false;
            return;
        }

        if (!AugustUtils.isValidEmail(email)) {
            emailInputLayout.setError(getString(R.string.invalid_email));
            validating = false;
            return;
        }

        // formatPhoneNumber returns null for input that is unparseable or invalid, and
        // TextUtils.isEmpty treats null as empty.
        final String phoneNo = formatPhoneNumber(rawPhoneNo, countryCode);

        if (TextUtils.isEmpty(phoneNo)) {
            phoneNumberField.setError(getString(R.string.invalid_phone_number));
            validating = false;
            return;
        }

        int passwordScore = PasswordValidator.Companion.getStrengthScore(password);

        // Any score below 4 is rejected. In onPasswordEdit, 4 is the only score drawn green.
        if (passwordScore < 4) {
            passwordView.setError(getString(R.string.invalid_password));
            validating = false;
            return;
        }

        final User.UserInfo userInfo = new User.UserInfo();
        userInfo.FirstName = firstName;
        userInfo.LastName = lastName;
        userInfo.password = password;
        userInfo.Email = email;
        userInfo.PhoneNo = phoneNo;

        Activity clickedActivity = requireActivity();
        MaterialDialog alert = new MaterialDialog.Builder(clickedActivity)
                .title(getString(R.string.alert_creating_new_user_account))
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();

        // Only the names and password go to createAccount; email and phone stay in userInfo and
        // reach the User through createUser. map runs before observeOn, so createUser and its
        // token write happen on whatever thread the API emits on. The subscription is tied to the
        // fragment's own ON_DESTROY, not the view's.
        AugustAPIClient.createAccount(userInfo.FirstName, userInfo.LastName, userInfo.password)
                .map(createUserResponse -> createUser(userInfo, createUserResponse))
                .observeOn(MainScheduler.mainThread())
                .doFinally(() -> {
                    // doFinally runs after success, error or disposal, so the dialog is closed and
                    // validating is cleared on every outcome.
                    alert.dismiss();
                    validating = false;
                })
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(user -> onUserCreated(clickedView, user), signupViewModel::setError);
    }

    public final void onUserCreated(View view, User user) throws Exception {
        // Storing the user in the shared view model lets the photo step read it, and the picture
        // URL becomes that step's starting profile URI.
        signupViewModel.setUser(user);
        Navigation.findNavController(view)
                .navigate(SignupUserInfoFragmentDirections.createActionToPhoto(user.getPictureUrl()));
    }

    public final User createUser(User.UserInfo userInfo, AugustAPIClient.CreateUserResponse createUserResponse) throws Exception {
        User user = new User(userInfo);
        // The server's id is attached to a User built from the locally entered info.
        user.setUserID(createUserResponse.id);

        // The photo step later writes a new token under the same key.
        sessionManager.set(PreferenceKeys.getAccessToken(), createUserResponse.accessToken);

        return user;
    }

    /**
     * Returns null instead of throwing on any parse failure or invalid number. Otherwise the
     * result is the E.164 form: "+", the country code and the national number (keeping any
     * leading zero), with no separators.
     */
    public static String formatPhoneNumber(String rawPhone, String countryCode) {
        try {
            PhoneNumberUtil instance = PhoneNumberUtil.getInstance();

            // The region applies only when rawPhone has no leading "+"; a number that starts with
            // "+" carries its own country code.
            Phonenumber.PhoneNumber parse = instance.parse(rawPhone, countryCode);

            if (!AugustUtils.isValidPhoneNumber(parse)) {
                return null;
            }

            return instance.format(parse, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            return null;
        }
    }

    @OnEditorAction({R.id.fragment_signup_user_info_phone, R.id.password})
    public boolean onEditAction(int actionId) {
        // Next, done, or a value equal to KEYCODE_ENTER submits the form. eulaText serves only as
        // a view inside the layout for findNavController in onUserCreated.
        if (actionId == EditorInfo.IME_ACTION_NEXT
            || actionId == EditorInfo.IME_ACTION_DONE
            || actionId == KeyEvent.KEYCODE_ENTER){
            validate(eulaText);
            return true;
        } else {
            return false;
        }
    }

    @OnClick({2131429730})
    public void onCountryCodeClick() {
        // The picker opens only when isUsOnlyAccountCreationDisabled returns true, matching the
        // dropdown icon.
        if (!signupViewModel.isUsOnlyAccountCreationDisabled()) {
            return;
        }

        final CountryPicker picker = CountryPicker.newInstance("Select Country Code");
        final List<Country> countries = new ArrayList<>();
        countries.addAll(CountryPicker.loadCountries(getActivity()));
        // Countries are sorted by name with String.compareTo, so the order is case-sensitive and
        // follows UTF-16 code units.
        Collections.sort(countries, (o1, o2) -> o1.getName().compareTo(o2.getName()));
        picker.setAdapter(new CountryPicker.CountryAdapter(getActivity(), countries));
        CountryPicker.SortedCountrySearchFilter filter = new CountryPicker.SortedCountrySearchFilter();
        filter.context = getActivity();
        picker.setFilter(filter);
        picker.setStyle(2131624119);
        picker.setListener(country -> onCountrySelected(picker, country));
        picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
    }

    public final void onCountrySelected(CountryPicker picker, Country country) {
        // countryCode is set before the display update, so updateCountryFields reads the new
        // value.
        countryCode = country.getCode();
        AugustUtils.runIfActive(getActivity(), () -> updateCountryFields(country));
        picker.dismiss();
    }

    @OnTextChanged(value = R.id.fragment_signup_user_info_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneNumberEdit(Editable editable) {
        // A single character is left alone. From two characters on, the text is parsed with
        // countryCode and rewritten in NATIONAL form.
        if (editable.length() > 1) {
            try {
                PhoneNumberUtil instance = PhoneNumberUtil.getInstance();

                Phonenumber.PhoneNumber parse = instance.parse(editable.toString(), countryCode);

                final String formatted = instance.format(parse, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

                // setText fires this callback again. The second pass finds the text already
                // formatted and only moves the cursor, which ends the loop.
                if (!phoneNumberField.getText()
                        .toString()
                        .equals(formatted)){
                    // setText resets the cursor, so it is moved back to the end.
                    phoneNumberField.setText(formatted);
                    phoneNumberField.setSelection(formatted.length());
                } else {
                    phoneNumberField.setSelection(phoneNumberField.getText().length());
                }
            } catch (Exception e) {
                // Input that cannot be parsed yet is only a warning, and the text stays as typed.
                if (e instanceof NumberParseException) {
                    LOG.warn("NumberParseException was thrown: ", e);
                } else {
                    LOG.error("error setting formatted number!", e);
                }
            }
        }
    }

    @OnTextChanged(value = R.id.password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordEdit(CharSequence text) {
        String password = text.toString();

        // The bar hides for empty input, but its colour is still set below.
        if (password.length() > 0) {
            passwordStrengthContainer.setVisibility(View.VISIBLE);
        } else {
            passwordStrengthContainer.setVisibility(View.INVISIBLE);
        }
        int passwordScore = PasswordValidator.Companion.getStrengthScore(password);
        // Scores 0 to 2 are red, 3 is orange and 4 is green; any other score leaves the last
        // colour in place.
        switch (passwordScore) {
            case 0:
            case 1:
            case 2:
                passwordStrengthColor.setBackgroundColor(augRedColor);
                break;
            case 3:
                passwordStrengthColor.setBackgroundColor(augOrangeColor);
                break;
            case 4:
                passwordStrengthColor.setBackgroundColor(augGreenColor);
                break;
        }
    }


    public final void updateCountryFields(Country country) {
        // Reads the field countryCode for the dialling code and takes the hint from the selected
        // country.
        countryCodeField.setText(AugustUtils.getPhoneCountryCode(countryCode));
        phoneNumberField.setHint(country.getPhoneHint());
    }
}
