/*
 * Password sign-in screen that takes either a phone number or an email address as the identifier,
 * chosen by a mode toggle. Phone text is parsed and reformatted as it is typed, using the selected
 * country as the region, and the parsed number is kept in phoneNumber for signIn. signIn clears
 * any saved session and calls the matching password login. onSignInResponse then opens the
 * keychain, shows a password error, or hands the identifier to CredentialValidateActivity for a
 * code. HTTP error events reach the screen only while it is resumed.
 */
package com.bradalia.luna.ui.firstRun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.FcmTokenInfo;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.ForgotPasswordActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import unnamed.HttpErrorEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.BrandUrlBuilder;
import unnamed.Country;
import androidx.work.WorkManager;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.MainScheduler;
import unnamed.PreferenceKeys;
import unnamed.SupportArticle;
import io.reactivex.Single;

public class LoginActivity extends BaseActivity {
  public static final org.greenrobot.eventbus.EventBus EVENT_BUS = org.greenrobot.eventbus.EventBus.getDefault();
  public static final Logger4 LOG = LoggerProvider.getLogger(LoginActivity.class);

  @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
  @BindView(R.id.country_code_layout) LinearLayout countryCodeButton;
  @BindView(R.id.country_code_field) TextView countryCodeValueField;
  @BindView(R.id.phone_number_field) EditText phoneNumberField;
  @BindView(R.id.switch_mode) TextView switchMode;
  @BindView(R.id.for_email) TextInputEditText emailField;
  @BindView(R.id.password) TextInputEditText passwordField;
  @BindView(R.id.textInputEmail) TextInputLayout emailContainer;
  @BindView(R.id.textInputPassword) TextInputLayout passwordContainer;
  @BindView(R.id.spinner) ProgressBar spinner;
  @BindView(R.id.phoneNumberLayout) LinearLayout phoneContainer;

  @Inject public AppSettingsRepositoryCompat tokenStorage;
  @Inject public BrandUrlBuilder lostPhoneHelper;

  public final Context context = LoginActivity.this;
  /**
   * Default mode; onSwitchModeClicked toggles between the two values.
   */
  public SignInMode mode = SignInMode.PHONE;
  /**
   * Region used to parse phone text. onCreate replaces this literal with the default_country_iso
   * string, and the country picker can change it later.
   */
  public String countryCode = "US";
  /**
   * The last successfully parsed number. It is an empty PhoneNumber until the first parse
   * succeeds, and it keeps its old value when a later parse throws.
   */
  public PhoneNumber phoneNumber = new PhoneNumber();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppComponent.getInstance().inject(this);

    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);

    applyStatusBarTintWithFlag(coordinatorLayout, true, true);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.app_name);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this::onBackClicked);

    countryCode = getString(R.string.default_country_iso);

    switchMode.setOnClickListener(this::onSwitchModeClicked);

    countryCodeButton.setOnClickListener(v -> showCountryPicker(this, v));

    // The phone and email fields share one action handler that moves focus to the password field;
    // the password field's own action submits the form.
    TextView.OnEditorActionListener onEditorActionListener = this::onPhoneEditorAction;
    phoneNumberField.setOnEditorActionListener(onEditorActionListener);
    emailField.setOnEditorActionListener(onEditorActionListener);
    passwordField.setOnEditorActionListener(this::onPasswordEditorAction);
  }

  @OnClick(R.id.sign_in) public void signIn() {
    String identifier;
    if (mode == SignInMode.PHONE) {
      // Checks the number parsed from the field's text, not the current text itself.
      if (!AugustUtils.isValidPhoneNumber(phoneNumber)) {
        phoneNumberField.setError(getString(R.string.invalid_phone));
        return;
      }
      // E.164: country code plus national number (keeping any leading zero) with a leading "+",
      // e.g. 1 and 4155550123 give "+14155550123".
      identifier = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }
    else {
      identifier = emailField.getText().toString();
      // Empty text is rejected before the format check runs.
      if (TextUtils.isEmpty(identifier) || !AugustUtils.isValidEmail(identifier)) {
        emailContainer.setError(getString(R.string.invalid_email));
        return;
      }
    }

    final String password = passwordField.getText().toString();
    LOG.debug("User signing in with identifier");
    spinner.setVisibility(View.VISIBLE);
    // Any saved token and current user are cleared before the request, so the response starts from
    // no session.
    tokenStorage.set(PreferenceKeys.getAccessToken(), null);
    User.setCurrentUser(null);

    // The mode picks the call; in phone mode the identifier is the E.164 string built above, and
    // it is passed on to onSignInResponse for a possible code screen.
    Single<AugustAPIClient.LoginResponse> loginResponseSingle = (mode == SignInMode.EMAIL)
            ? AugustAPIClient.loginWithEmailPassword(identifier, password)
            : AugustAPIClient.loginWithPhonePassword(identifier, password);
    loginResponseSingle
      .subscribeOn(AppSchedulers.io())
      .observeOn(MainScheduler.main())
      .as(LifecycleBinder.bind(this, Lifecycle.Event.ON_DESTROY))
      .subscribe(loginResponse -> onSignInResponse(identifier, loginResponse), this::onSignInError);
  }

  @OnTextChanged(value = R.id.for_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED) public void onEmailChanged() {
    // clear the error, because they are changing the text
    emailContainer.setError(null);
  }

  @OnTextChanged(value = R.id.phone_number_field, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneChanged(Editable text) {
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    try {
      // The parse uses countryCode as the default region.
      phoneNumber = phoneNumberUtil.parse(text.toString(), countryCode);
      // Reformatting happens only in phone mode and only once there is more than one character.
      // setText fires this callback again; that second pass finds the text already formatted and
      // only moves the cursor to the end, which ends the loop. With region US, "4155550123"
      // becomes "(415) 555-0123".
      if (text.length() > 1 && mode == SignInMode.PHONE) {
        String formattedNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        String currentString = phoneNumberField.getText().toString();
        if (!currentString.equals(formattedNumber)) {
          phoneNumberField.setText(formattedNumber);
          phoneNumberField.setSelection(formattedNumber.length());
        }
        else {

          phoneNumberField.setSelection(phoneNumberField.getText().length());
        }
        return;
      }
    }
    catch (Exception e) {
      // Parse failures, such as those on empty text, are expected while typing and are only logged
      // as warnings.
      if (e instanceof NumberParseException) {
        LOG.warn("NumberParseException was thrown: ", e);
      }
      else {
        LOG.error("error setting formatted number!", e);
      }
    }
  }

  @OnClick(R.id.forgotPassword) public void startForgotPasswordActivity() {
    // Both ways out of the password flow (forgot password and lost phone) clear the saved token
    // and current user first.
    tokenStorage.set(PreferenceKeys.getAccessToken(), null);
    User.setCurrentUser(null);
    startActivity(new Intent(this, ForgotPasswordActivity.class));
  }

  @OnClick(R.id.lost_phone) public void startLostPhoneFlow() {
    LOG.info("User clicked the 'Lost Phone' button");
    tokenStorage.set(PreferenceKeys.getAccessToken(), null);
    User.setCurrentUser(null);
    startActivity(lostPhoneHelper.createViewIntent(SupportArticle.LOST_PHONE));
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  public final void onSwitchModeClicked(View v) {
    // Each branch flips mode, relabels the switch to offer the other mode, and fades in the
    // matching input container while fading out the other.
    switch (mode) {
      case PHONE:
        mode = SignInMode.EMAIL;
        switchMode.setText(getString(R.string.switch_to_phone));
        switchMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smartphone, 0, 0, 0);
        AugustUtils.fadeOutDefault(phoneContainer);
        AugustUtils.fadeIn(emailContainer);
        break;
      case EMAIL:
        mode = SignInMode.PHONE;
        switchMode.setText(getString(R.string.switch_to_email));
        switchMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email, 0, 0, 0);
        AugustUtils.fadeOutDefault(emailContainer);
        AugustUtils.fadeIn(phoneContainer);
        break;
    }
  }

  public final void showCountryPicker(Context context, View v) {
    final CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
    List<Country> countries = new ArrayList<>();
    countries.addAll(CountryPicker.loadCountries(context));
    // Sorted by name with String.compareTo, which is case-sensitive and ignores locale.
    Collections.sort(countries, (firstCountry, secondCountry) ->
        firstCountry.getName().compareTo(secondCountry.getName()));
    picker.setAdapter(new CountryPicker.CountryAdapter(context, countries));
    CountryPicker.SortedCountrySearchFilter filter =
        new CountryPicker.SortedCountrySearchFilter();
    filter.context = context;
    picker.setFilter(filter);
    picker.setStyle(R.layout.country_picker_item);

    // The picker reference is captured so the selection handler can dismiss it.
    picker.setListener(country -> onCountrySelected(picker, country));
    picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
  }

  public final void onCountrySelected(CountryPicker picker, Country country) {
    LOG.info("SignUp: User selected country");
    // The region changes at once, but the number already typed is not parsed again until its text
    // changes, so phoneNumber still reflects the old region.
    countryCode = country.getCode();
    // The field updates go through AugustUtils.runIfActive, and the picker is dismissed in either
    // case.
    AugustUtils.runIfActive(this, () -> showCountryCode(country));
    picker.dismiss();
  }

  public final void showCountryCode(Country country) {
    // Shows the same code value that is used as the parse region, along with the country's phone
    // hint.
    countryCodeValueField.setText(countryCode);
    phoneNumberField.setHint(country.getPhoneHint());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with unregister in onPause, so httpEventHappened fires only while the screen is
    // resumed.
    EVENT_BUS.register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    EVENT_BUS.unregister(this);
  }

  /**
   * The subscriber that the onResume registration needs (the bus refuses a class without one): an
   * HTTP error posted by ApiConfig's interceptor ends the wait, as on CredentialValidateActivity;
   * the sign-in call's own error path (onSignInError) tells the user.
   */
  @Subscribe
  public void httpEventHappened(HttpErrorEvent errorEvent) {
    AugustUtils.runIfActive(this, this::hideSpinner);
  }

  public final boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
    // actionId is compared against both IME action ids and key codes. A match consumes the action
    // and moves focus to the password field.
    if (actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == KeyEvent.KEYCODE_ENTER
        || actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      passwordField.requestFocus();
      return true;
    }
    return false;
  }

  public final boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == KeyEvent.KEYCODE_ENTER
        || actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      // Done, next or enter on the password field submits the form.
      signIn();
      return true;
    }
    return false;
  }

  public final void onSignInResponse(String identifier, AugustAPIClient.LoginResponse loginResponse) throws
    Exception {
    // The token is saved in every case, even when the password was wrong or a code is still
    // needed.
    tokenStorage.set(PreferenceKeys.getAccessToken(), loginResponse.accessToken);
    if (loginResponse.isFullyValidated()) {
      User.setCurrentUser(new User(loginResponse));
      // The subscription already observes on the main thread, so runOnUiThread runs hideSpinner at
      // once.
      runOnUiThread(this::hideSpinner);

      AugustUtils.syncAccountAndAppFeatures();

      // The keychain becomes the root of a fresh, cleared task with FirstTimeSetupActivity on top,
      // so going back from setup leads to the keychain.
      TaskStackBuilder.create(this)
          .addNextIntent(KeychainActivity.createIntentWithFlags(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
          .addNextIntent(FirstTimeSetupActivity.createIntent(this))
          .startActivities();
      // Token registration is queued with the SIGN_IN trigger before this screen finishes.
      WorkManager.getInstance(this).enqueue(TokenRegistrationWorker.buildRequest(new FcmTokenInfo(null, TokenRegistrationWorker.RegistrationTrigger.SIGN_IN)));
      finish();
      new LunaEvent("signUp")
          .setMethod("Password Only")
          .setSuccess(true).send();
    }
    else if (!loginResponse.vPassword) {
      //password wrong
      int errorHint;
      // vPassword being false sends the user here; the hint shown depends on which type of
      // identifier was used.
      if (mode == SignInMode.PHONE) {
        errorHint = R.string.password_hint_phone;
      }
      else {
        errorHint = R.string.password_hint_email;
      }
      runOnUiThread(() -> showPasswordError(errorHint));
    }
    else {
      // The password was accepted but the account is not fully validated, so the code screen gets
      // the same mode and identifier (the E.164 string in phone mode).
      startActivity(CredentialValidateActivity.createIntent(LoginActivity.this, mode, identifier));
      this.finish();
    }

  }

  public final void onSignInError(Throwable throwable) throws Exception {
    LOG.error("Error signing in", throwable);
    // The error is always logged, and the UI update goes through runIfActive.
    AugustUtils.runIfActive(this, this::showSignInError);
  }

  public final void showSignInError() {
    spinner.setVisibility(View.GONE);
    Toast.makeText(LoginActivity.this, R.string.error_signing_in,
      Toast.LENGTH_SHORT).show();
  }

  public final void hideSpinner() {
    // INVISIBLE keeps the spinner's layout space, unlike the GONE used in showSignInError.
    spinner.setVisibility(View.INVISIBLE);
  }

  public final void showPasswordError(int errorHint) {
    spinner.setVisibility(View.INVISIBLE);
    passwordContainer.setError(getString(errorHint));
  }

  /**
   * Also passed to CredentialValidateActivity as a Serializable intent extra, which Java enums
   * support.
   */
  public enum SignInMode {
    EMAIL,
    PHONE
  }

}
