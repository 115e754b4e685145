/*
 * Second sign-in step, in which the user proves a phone number or email address by entering a
 * six-digit code sent to it. onCreate reads the mode and credential from the launch intent and
 * requests a code. The pin view or the SMS retriever then feeds onSubmitClicked, and the login
 * response either completes sign-in or chains to a new instance of this screen for the other
 * credential. In email mode, when AugustUtils.isMockEnabled() is true, a background status check
 * can also finish sign-in without a code. EventBus HTTP errors reach this screen only between
 * onResume and onPause.
 */
package com.bradalia.luna.ui.firstRun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.FcmTokenInfo;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.VerificationModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.firstRun.LoginActivity.SignInMode;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.utils.Result;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppPreferences;
import unnamed.AppSchedulers;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import androidx.work.WorkManager;
import unnamed.HttpErrorEvent;
import unnamed.IdentifierValidationRepository;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.MainScheduler;
import unnamed.PreferenceKeys;
import unnamed.SmsRetrieverHelper;
import unnamed.Snackbar;
import unnamed.AutoVerificationEmailResult;
import unnamed.UnauthorizedException;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CredentialValidateActivity extends BaseActivity {
  public static final Logger4 LOG = LoggerProvider.getLogger(CredentialValidateActivity.class);
  public static final org.greenrobot.eventbus.EventBus EVENT_BUS = org.greenrobot.eventbus.EventBus.getDefault();
  /**
   * Wait in milliseconds before the single email status check that startVerificationPolling fires.
   */
  public static final Long DELAY_MILLIS = 200L;

  @Inject public SmsRetrieverHelper smsRetriever;
  @Inject public AppSettingsRepositoryCompat tokenStorage;
  @Inject public IdentifierValidationRepository verificationService;

  @BindView(R.id.coordinatorLayout) CoordinatorLayout coordinatorLayout;
  @BindView(R.id.pinView) PinEntryView pinView;
  @BindView(R.id.credentialField) TextView credentialField;
  @BindView(R.id.credential_spinner) ProgressBar spinner;

  public SignInMode mode;
  public String credential;
  /**
   * Holds the pending email status check and is replaced on each start, because a disposed
   * CompositeDisposable also disposes anything added to it later. It is null until the first
   * start.
   */
  public CompositeDisposable verificationSubscription;
  /**
   * Set once a status check has been started after a resend, so onResume can start a new one after
   * onPause cancelled it.
   */
  public boolean pendingRecheck = false;

  /**
   * The two extra keys must match the ones onCreate reads back, and mode travels as a Serializable
   * enum.
   */
  public static Intent createIntent(Context context, SignInMode mode, String credential) {
    return new Intent(context, CredentialValidateActivity.class)
        .putExtra("credentialValidate.mode", mode)
        .putExtra("credentialValidate.cred", credential);
  }

  public void shakePinView() {
    LOG.warn("User entered an invalid pin");
    // CycleInterpolator(5) swings the 15-pixel offset back and forth five times over 750 ms, and
    // the entered digits are cleared when the animation ends.
    pinView.animate()
      .translationXBy(15)
      .setInterpolator(new CycleInterpolator(5))
      .setDuration(750)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          if (pinView != null)
            pinView.clearText();
        }
      }).start();
  }

  public final void cancelVerificationPolling() {
    // Does nothing before the first check has started, while the field is still null.
    if (verificationSubscription != null)
      verificationSubscription.dispose();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppComponent.getInstance().inject(this);

    setContentView(R.layout.activity_credential_validate);
    ButterKnife.bind(this);

    applyStatusBarTint(coordinatorLayout, true);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.app_name);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this::onBackClicked);

    // Expects the extras put by createIntent; without them getExtras returns null and the reads
    // below throw.
    Bundle b = getIntent().getExtras();
    mode = (SignInMode) b.getSerializable("credentialValidate.mode");
    credential = b.getString("credentialValidate.cred");

    credentialField.setText(credential);
    pinView.setOnPinEnteredListener(this::onPinEntered);

    // Requests a code automatically 100 ms after opening, so the user does not have to press
    // resend.
    new Handler().postDelayed(this::resendCode, 100);
  }

  public final void onBackClicked(View v) {
    onBackPressed();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Restarts the email check that onPause cancelled, but only after onResendSuccess has started
    // one at least once.
    if (mode == SignInMode.EMAIL && pendingRecheck && AugustUtils.isMockEnabled()) {
      startVerificationPolling();
    }

    if (mode == SignInMode.PHONE) {
      LOG.debug("Registering SMS receiver");
      // Bound to ON_PAUSE, so the retriever is disposed on each pause and created again on each
      // resume. A received code goes into the pin view first; the one-second delay only holds back
      // the debug log.
      smsRetriever.retrieveSmsCode(this)
        .observeOn(MainScheduler.main())
        .doOnSuccess(this::setPinText)
        .delay(1, TimeUnit.SECONDS)
        .observeOn(MainScheduler.main())
        .as(LifecycleBinder.bind(this, Lifecycle.Event.ON_PAUSE))
        .subscribe(smsCode -> LOG.debug("sms entered by sms observer"),
            throwable -> LOG.error("Error while waiting for SMS retriever:", throwable));
    }

    // Paired with unregister in onPause, so httpEventHappened runs only while the screen is
    // resumed.
    EVENT_BUS.register(this);
  }

  public final void setPinText(String smsCode) throws Exception {
    pinView.setText(smsCode);
  }

  @Override
  public void onPause() {
    super.onPause();
    // The email status check does not keep running while paused; onResume may restart it.
    if (mode == SignInMode.EMAIL)
      cancelVerificationPolling();
    EVENT_BUS.unregister(this);
  }

  @OnClick(R.id.resendCode) public void resendCode() {
    // Any running email check is dropped here, and onResendSuccess may start a fresh one with the
    // new token.
    if (mode == SignInMode.EMAIL)
      cancelVerificationPolling();
    LOG.debug("Resend code to credential");
    spinner.setVisibility(View.VISIBLE);
    // The request runs on the io scheduler and its result is handled on the main thread. Binding
    // to ON_DESTROY keeps the request alive across a pause.
    Single.just(mode)
      .flatMap(this::requestResendCode)
      .subscribeOn(AppSchedulers.io())
      .observeOn(MainScheduler.main())
      .as(LifecycleBinder.bind(this, Lifecycle.Event.ON_DESTROY))
      .subscribe(this::onResendSuccess, this::onResendError);
  }

  /**
   * Phone mode sends an SMS; any other mode goes through submitVerificationCode with the stored
   * credential.
   */
  public final SingleSource<AugustAPIClient.SendValResponse> requestResendCode(SignInMode mode) throws Exception {
    if (mode == SignInMode.PHONE) {
      return AugustAPIClient.requestSmsVerification(credential);
    }
    return AugustAPIClient.submitVerificationCode(credential);
  }

  public final void onResendSuccess(AugustAPIClient.SendValResponse sendValResponse) throws Exception {
    if (mode == SignInMode.EMAIL) {
      // An email send response may carry an access token. It is stored only when no current user
      // id is saved, so a token already saved for a signed-in user is left in place.
      if (!TextUtils.isEmpty(sendValResponse.accessToken) &&
          tokenStorage.get(PreferenceKeys.getCurrentUserId()) == null) {
        tokenStorage.set(PreferenceKeys.getAccessToken(), sendValResponse.accessToken);
        // The automatic status check runs only when isMockEnabled() is true; otherwise the user
        // must type the code.
        if (AugustUtils.isMockEnabled()) {
          startVerificationPolling();
          pendingRecheck = true;
        }
      }
    }
    spinner.setVisibility(View.INVISIBLE);
    Snackbar.make(coordinatorLayout).setTextRes(R.string.label_new_security_code_sent)
      .setDuration(0).show();
  }

  public final void onResendError(Throwable t) throws Exception {
    LOG.warn("Error resending validation code", t);
    // On failure the pin view shakes, which also clears any digits typed, and a snackbar offers a
    // retry action that calls resendCode again.
    shakePinView();
    Snackbar.make(coordinatorLayout).setTextRes(R.string.error_sending_security_code)
      .setDuration(0).setAction(getString(R.string.button_retry), CredentialValidateActivity.this::onResendClicked).show();
  }

  public final void onResendClicked(View v) {
    resendCode();
  }

  /**
   * Fetches the verification status of the email credential.
   */
  public final SingleSource<Result<AutoVerificationEmailResult>> fetchVerificationStatus(Long tick) throws Exception {
    // tick, the timer's value, is ignored. Single.fromFuture blocks its thread until the future
    // completes, and the chain that calls this subscribes on the io scheduler.
    return Single.fromFuture(verificationService.checkAutoVerificationEmailAsync(VerificationModel.EMAIL, credential));
  }

  public final void onVerificationResult(Result<AutoVerificationEmailResult> result) throws Exception {
    if (result instanceof Result.Success) {
      AutoVerificationEmailResult verificationCheck = ((Result.Success<AutoVerificationEmailResult>) result).getValue();
      // An unverified result does nothing more. The timer has already emitted its only tick, so no
      // further check happens until startVerificationPolling runs again.
      if (verificationCheck.isVerified()) {
        cancelVerificationPolling();

        // The token from the status check replaces the one stored by onResendSuccess before
        // completeLogin builds the user.
        tokenStorage.set(PreferenceKeys.getAccessToken(), verificationCheck.getAccessToken());
        completeLogin(verificationCheck.getLoginResponse());
      }
    } else if (result instanceof Result.Failure) {
      LOG.error("check verification error: " + ((Result.Failure) result).getError().getMessage());
      // Only an UnauthorizedException (the server's 401) stops polling and shows the expiry
      // dialog, which cannot be cancelled. Other failures are only logged.
      if (((Result.Failure) result).getError() instanceof UnauthorizedException) {
        cancelVerificationPolling();

        new MaterialDialog.Builder(this)
            .content(R.string.verification_expired)
            .cancelable(false)
            .positiveText(R.string.button_ok)
            .show();
      }
    }
    else {
      // Reached only for a Result that is neither Success nor Failure.
      LOG.error("check verification response not match type");
    }
  }

  @VisibleForTesting
  public void startVerificationPolling() {
    // A new container is needed on each call because cancelVerificationPolling disposes the old
    // one. Observable.timer emits a single tick after DELAY_MILLIS, so each call makes one status
    // request; a call at t=0 fetches at about t=200 ms.
    verificationSubscription = new CompositeDisposable();
    verificationSubscription.add(Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS)
      .flatMapSingle(this::fetchVerificationStatus)
      .subscribeOn(AppSchedulers.io())
      .observeOn(MainScheduler.main())
      .subscribe(this::onVerificationResult));
  }

  public final void completeLogin(AugustAPIClient.LoginResponse response) {
    User.setCurrentUser(new User(response));
    LOG.info("User is fully authenticated");

    // The method label is the mode name passed through AugustUtils.capitalize followed by "
    // Validation", so phone and email validations are reported separately.
    new LunaEvent("login")
        .setMethod(AugustUtils.capitalize(mode.name()) + " Validation")
        .setSuccess(true)
      .send();

    AugustUtils.syncAccountAndAppFeatures();

    // Completely dump out of the sign in flow and move to the main keychain
    startActivity(KeychainActivity.createIntentWithFlags(CredentialValidateActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_TASK_ON_HOME));
    // Token registration is queued with the VALIDATE_CREDS trigger. finishAffinity then closes
    // this activity and the activities below it in the task that share its affinity.
    WorkManager.getInstance(this).enqueue(TokenRegistrationWorker.buildRequest(new FcmTokenInfo(null, TokenRegistrationWorker.RegistrationTrigger.VALIDATE_CREDS)));
    finishAffinity();
  }

  @OnClick(R.id.btn_submit) public void onSubmitClicked() {
    cancelVerificationPolling();
    spinner.setVisibility(View.VISIBLE);
    final String pinValue = pinView.getText().toString();
    // Exactly six characters are required; any other length, including empty, stops here with no
    // network call.
    if (pinValue.length() != 6) {
      spinner.setVisibility(View.GONE);
      shakePinView();
      Snackbar.make(coordinatorLayout).setTextRes(R.string.invalid_pin_length)
        .setDuration(0).show();
    }
    else {
      // The mode picks the login call. doFinally hides the spinner after success, error or
      // disposal, and errors go to AugustAPIClient.errorLogger.
      Single.just(mode)
          .flatMap(augustIdVerify -> requestValidationCode(pinValue, augustIdVerify))
          .subscribeOn(AppSchedulers.io())
          .observeOn(MainScheduler.main())
          .doFinally(this::hideSpinner)
          .as(LifecycleBinder.bind(this, Lifecycle.Event.ON_DESTROY))
          .subscribe(this::onLoginResponse, AugustAPIClient.errorLogger);
    }
  }

  public final void onPinEntered(String pinEntered) {
    // The entered pin is ignored here; onSubmitClicked reads the text back from the pin view.
    onSubmitClicked();
  }

  public final SingleSource<AugustAPIClient.LoginResponse> requestValidationCode(String pinValue,
                                                                            SignInMode augustIdVerify)
      throws Exception {
    return augustIdVerify == SignInMode.PHONE ? AugustAPIClient.loginWithPhoneCode(credential, pinValue) :
      AugustAPIClient.loginWithEmailCode(credential, pinValue);
  }

  public final void hideSpinner() throws Exception {
    spinner.setVisibility(View.GONE);
  }

  public final void onLoginResponse(AugustAPIClient.LoginResponse response) throws Exception {
    // The new token is stored in every case, including when another credential still needs
    // validation.
    tokenStorage.set(PreferenceKeys.getAccessToken(), response.accessToken);

    if (response.isFullyValidated()) {
      completeLogin(response);
    }
    else {
      // A response that is not fully validated means the other credential still needs a code:
      // after a phone code the email is checked, and after an email code the phone. The next
      // credential comes from User.currentUser(), so a current user must already be set at this
      // point.
      SignInMode nextMode = (mode == SignInMode.PHONE) ? SignInMode.EMAIL : SignInMode.PHONE;
      String nextCredential = nextMode == SignInMode.PHONE
          ? User.currentUser().getPhoneNumber()
          : User.currentUser().getEmail();
      Single.just(nextMode)
        .flatMap(augustIdMode -> (augustIdMode == SignInMode.PHONE)
          ? AugustAPIClient.requestSmsVerification(nextCredential)
          : AugustAPIClient.submitVerificationCode(nextCredential))
        .subscribeOn(AppSchedulers.io())
        .observeOn(MainScheduler.main())
        .as(LifecycleBinder.bind(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(sendValResponse -> onCodeSent(nextMode, nextCredential, sendValResponse),
            AugustAPIClient.errorLogger);
    }
  }

  public final void onCodeSent(SignInMode nextMode, String nextCredential, AugustAPIClient.SendValResponse sendValResponse) throws Exception {
    if (nextMode == SignInMode.EMAIL) {
      // Uses the same token rule as onResendSuccess, applied to the email step before it opens.
      if (!TextUtils.isEmpty(sendValResponse.accessToken) &&
          tokenStorage.get(PreferenceKeys.getCurrentUserId()) == null) {
        tokenStorage.set(PreferenceKeys.getAccessToken(), sendValResponse.accessToken);
      }
    }
    // This screen is replaced by a fresh one for the other credential, whose onCreate also posts
    // its own resendCode.
    startActivity(CredentialValidateActivity.createIntent(CredentialValidateActivity.this, nextMode, nextCredential));
    this.finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void httpEventHappened(HttpErrorEvent errorEvent) {
    spinner.setVisibility(View.GONE);
    // A 409 is treated as a wrong code: the spinner ends INVISIBLE and a snackbar says the code is
    // invalid. Any other status leaves the spinner GONE and is only logged, with a toast added
    // when the debug toast setting is on.
    if (409 == errorEvent.statusCode) {
      spinner.setVisibility(View.INVISIBLE);
      Snackbar.make(coordinatorLayout).setText(getString(R.string.abl_invalid_code))
        .setDuration(0).show();
    } else {
      if (AppPreferences.isDebugShowToast()) {
        Toast.makeText(this, getString(R.string.debug_error_prefix) +
          errorEvent.statusCode + ":" + errorEvent.errorBody.getMessage(), Toast.LENGTH_SHORT
        ).show();
      }
      LOG.error("Http error: {}: {}", errorEvent.statusCode, errorEvent.errorBody.getMessage());
    }
  }

}
