/*
 * Checks the verification code sent to an email address or phone number and completes the
 * forgot-password login. A typed code goes through validateCode to loginWithEmailCode or
 * loginWithPhoneCode. On success the returned access token is stored and the host
 * ValidationListener learns whether the account is fully validated. In email mode with
 * AugustUtils.isMockEnabled, startPolling also queries the verification repository every
 * POLLING_PERIOD milliseconds and finishes the same way once the email is verified. stopTimer ends
 * polling on pause, before a manual email check and before an email resend, while an SMS retriever
 * may fill the code field as the screen resumes.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentIdentifierValidateBinding;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.VerificationModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.Result;
import unnamed.Snackbar;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.HttpException;

import unnamed.AppComponent;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import unnamed.IdentifierMode;
import unnamed.IdentifierValidationRepository;
import unnamed.LifecycleBinder;
import unnamed.PreferenceKeys;
import unnamed.SmsRetrieverHelper;
import unnamed.AutoVerificationEmailResult;
import unnamed.UnauthorizedException;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class IdentifierValidationFragment extends BaseFragment {
    public static final Logger4 log = LoggerProvider.k(IdentifierValidationFragment.class);
    /**
     * Milliseconds between auto-verification checks, about five checks per second.
     */
    public static final Long POLLING_PERIOD = 200L;
    public EditText codeField;
    public TextView identifierText;
    public CoordinatorLayout coordinatorLayout;
    public TextView sentCodeText;
    @Inject public AppSettingsRepositoryCompat tokenStorage;

    @Inject
    public SmsRetrieverHelper smsRetriever;
    public String identifier;
    public IdentifierMode mode;
    public ValidationListener listener;
    /**
     * Created in onCreateView and reused; showProgressDialog does nothing while it is already
     * showing.
     */
    public Dialog progressDialog;
    /**
     * Replaced on each startPolling and null until polling first starts, a case stopTimer checks
     * for.
     */
    public CompositeDisposable disposable;

    @Inject
    public IdentifierValidationRepository verificationService;

    public IdentifierValidationFragment() {
    }

    /**
     * The first argument may be an email or a phone number; mode decides which API calls use it.
     */
    public static IdentifierValidationFragment newInstance(String phoneNumber, IdentifierMode iMode) {
        IdentifierValidationFragment fragment = new IdentifierValidationFragment();
        fragment.identifier = phoneNumber;
        fragment.mode = iMode;
        return fragment;
    }

    /**
     * Returns early without an activity; otherwise it posts the retry snackbar through
     * runIfActive.
     */
    public final void onEmailResendError(Throwable throwable) throws Exception {
        log.D("Error sending code.");
        if (getActivity() == null) return;

        AugustUtils.runIfActive(getActivity(), this::showResendError);
    }

    public final void showResendError() {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.unable_to_resend_code)
                .setDuration(Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.resend_email_code_snackbar_retry), this::resendCodeFromDialog)
                .show();
    }

    /**
     * Disables the snackbar's action view against repeat taps, then resends with that view as the
     * argument.
     */
    public final void resendCodeFromDialog(View view) {
        view.setEnabled(false);
        resendCode(view);
    }

    @VisibleForTesting
    public void startPolling() {
        // A new container replaces the previous one without disposing it. Callers stop the old one
        // first: onPause runs before onResume, and resendCode runs before onEmailResendSuccess.
        disposable = new CompositeDisposable();
        disposable.add(
                Observable.interval(POLLING_PERIOD, TimeUnit.MILLISECONDS)
                        // Repeat a request to check if code has been used every POLLING_PERIOD milliseconds
                        .flatMapSingle(this::requestEmailCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onVerificationStatus)
        );
    }

    /**
     * Ignores the tick count and wraps the repository's future for the current identifier in a
     * Single, so each tick issues a fresh check.
     */
    public final SingleSource<Result> requestEmailCode(Long aLong) throws Exception{
        return Single.fromFuture(verificationService.checkAutoVerificationEmailAsync(VerificationModel.EMAIL, identifier));
    }

    /**
     * A success whose result is not yet verified does nothing, and polling continues. A verified
     * result stops polling, stores its token and finishes like a manual login.
     */
    public final void onVerificationStatus(Result result) throws Exception {
        if (result instanceof Result.Success) {
            AutoVerificationEmailResult verification = (AutoVerificationEmailResult) ((Result.Success) result).getValue();
            if (verification.isVerified()) {
                // Cancel polling.
                stopTimer();
                tokenStorage.set(PreferenceKeys.getAccessToken(), verification.getAccessToken());
                onValidationSucceeded(verification.getLoginResponse());
            }
        } else if (result instanceof Result.Failure) {
            log.f("check verification error: " + ((Result.Failure) result).getError().getMessage());
            // Only an expired code (the server's 401) stops polling. Any other failure is logged and polling continues.
            if (((Result.Failure) result).getError() instanceof UnauthorizedException) {
                stopTimer();
                // cancelable(false) means only the OK button closes this timeout dialog.
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.polling_for_email_code_timeout_message)
                        .cancelable(false)
                        .positiveText(R.string.ok)
                        .show();
            }
        } else {
            // Reached when the result is neither a Success nor a Failure.
            log.f("check verification response not match type");
        }
    }

    public final void onEmailValidationError(Throwable throwable) throws Exception {
        log.p("Error validating email", throwable);
        if (getActivity() == null) return;

        AugustUtils.runIfActive(getActivity(), () -> {
            showEmailValidationError(throwable);
        });
    }

    /**
     * HTTP 422 gets a dedicated dialog; any other error, including non-HTTP failures, gets the
     * generic snackbar. Both hide the progress dialog first.
     */
    public final void showEmailValidationError(Throwable throwable) {
        progressDialog.hide();
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 422) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.validate_email_validation_error_title)
                    .content(R.string.validate_email_validation_error_content)
                    .positiveText(R.string.ok)
                    .show();
            return;
        }

        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.validate_error_title)
                .show();
    }

    /**
     * On a manual email login the token is always stored, and the result is then handled like a
     * verified poll result.
     */
    public final void onEmailValidated(AugustAPIClient.LoginResponse dataResponse) throws Exception {
        tokenStorage.set(PreferenceKeys.getAccessToken(), dataResponse.accessToken);
        progressDialog.hide();
        onValidationSucceeded(dataResponse);
    }

    public final void onEmailResendSuccess(AugustAPIClient.SendValResponse sendCodeResponse) throws Exception {
        // If they get a valid access token from the login, then actually save it.
        // If we already have one, don't replace it.
        if(!TextUtils.isEmpty(sendCodeResponse.accessToken) && tokenStorage.get(PreferenceKeys.getCurrentUserId()) == null) {
            tokenStorage.set(PreferenceKeys.getAccessToken(), sendCodeResponse.accessToken);
            // Polling restarts here only in mock mode and only when a token was stored; resendCode
            // stopped it before sending.
            if (AugustUtils.isMockEnabled()) {
                startPolling();
            }
        }

        // Hidden whether or not a token was stored.
        progressDialog.hide();
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.code_resent_successfully)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ValidationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injected before super.onCreate, so tokenStorage, smsRetriever and verificationService
        // are set before the later lifecycle callbacks use them.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view fields below are reassigned from the binding on each view creation.
        FragmentIdentifierValidateBinding binding = FragmentIdentifierValidateBinding.inflate(inflater, container, false);
        binding.signupFlowResendEmailCodeButton.setOnClickListener(this::resendCode);
        binding.signupFlowValidateEmailCodeContinueButton.setOnClickListener(this::onContinueClicked);
        codeField = binding.signupFlowEnterEmailCodeField;
        identifierText = binding.signupFlowEmailValue;
        // Needs a context, so it runs here rather than in newInstance; each view creation builds a
        // new dialog.
        createProgressDialog();
        sentCodeText = binding.signupFlowMobileNumberSentCode;
        coordinatorLayout = binding.coordinatorLayoutF;

        identifierText.setText(identifier);

        // Next, done or a matching action id submits the code; other actions return false and fall
        // through to default handling.
        codeField.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        validateCode();
                        return true;
                    }
                    return false;
                }
        );

        return binding.getRoot();
    }

    public void onContinueClicked(View view) {
        validateCode();
    }

    public final void validateCode() {
        // The email branch stops polling first, so no further poll results arrive while the manual
        // check runs.
        switch (mode) {
            case PHONE:
                validatePhoneCode();
                break;

            case EMAIL:
                stopTimer();
                validateEmailCode();
                break;

            default:
                // NOOP
        }
    }

    private void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void resendCode(View view) {
        log.b("Resend code to number");
        showProgressDialog();
        switch (mode) {
            case PHONE:
                AugustAPIClient.requestSmsVerification(identifier)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((AugustAPIClient.SendValResponse sendCodeResponse) -> {
                            onResendSuccess(sendCodeResponse);
                        }, throwable -> {
                            onPhoneResendError(view, throwable);
                        });
                break;

            case EMAIL:
                // Polling stops before the resend; onEmailResendSuccess may start it again.
                stopTimer();
                AugustAPIClient.submitVerificationCode(identifier)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((AugustAPIClient.SendValResponse sendCodeResponse) -> {
                            onEmailResendSuccess(sendCodeResponse);
                        }, throwable -> {
                            onEmailResendError(throwable);
                        });
                break;

            default:
                // NOOP
                return;
        }
    }

    /**
     * view is the original resend trigger, kept so a retry can pass it on.
     */
    public final void onPhoneResendError(View view, Throwable throwable) throws Exception {
        log.D("Error sending code.");
        if (getActivity() == null) return;

        AugustUtils.runIfActive(getActivity(), () -> {
            showResendSnackbar(view);
        });
    }

    public final void showResendSnackbar(View view) {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.unable_to_resend_code)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.resend_sms_code_snackbar_retry), v -> onResendRetry(view, v))
                .show();
    }

    /**
     * v is the snackbar action, disabled against repeat taps; view is the original trigger handed
     * back to resendCode.
     */
    public final void onResendRetry(View view, View v) {
        v.setEnabled(false);
        resendCode(view);
    }

    public final void onResendSuccess(AugustAPIClient.SendValResponse sendCodeResponse) throws Exception {
        progressDialog.hide();
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.code_resent_successfully)
                .show();
    }

    /**
     * Email login with the typed code, subscribed on io, observed on the main thread and bound
     * through autoDispose until ON_DESTROY.
     */
    public void validateEmailCode() {
        String code = codeField.getText().toString();
        showProgressDialog();
        AugustAPIClient.loginWithEmailCode(identifier, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(dataResponse -> {
                    onEmailValidated(dataResponse);
                }, throwable -> {
                    onEmailValidationError(throwable);
                });
    }

    public void validatePhoneCode() {
        if (progressDialog != null) {
            showProgressDialog();
        }
        // No request is sent when the code field is missing or has no text object.
        if (codeField != null && codeField.getText() != null) {
            String code = codeField.getText().toString();
            AugustAPIClient.loginWithPhoneCode(identifier, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(LifecycleBinder.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe((AugustAPIClient.LoginResponse dataResponse) -> {
                        onPhoneValidated(dataResponse);
                    }, throwable -> {
                        onPhoneValidationError(throwable);
                    });
        }
    }

    /**
     * A phone login always stores the returned token. Fully validated accounts become the current
     * User and complete; others go to onPhoneValidationIncomplete.
     */
    public final void onPhoneValidated(AugustAPIClient.LoginResponse dataResponse) throws Exception {
        tokenStorage.set(PreferenceKeys.getAccessToken(), dataResponse.accessToken);
        progressDialog.dismiss();
        if (dataResponse.isFullyValidated()) {
            User.setCurrentUser(new User(dataResponse));
            listener.onValidationComplete();
        } else {
            listener.onPhoneValidationIncomplete();
        }
    }

    public final void onPhoneValidationError(Throwable throwable) throws Exception {
        log.a("Error validating phone", throwable);
        if (getActivity() == null) return;

        AugustUtils.runIfActive(getActivity(), () -> {
            showPhoneValidationError();
        });
    }

    public final void showPhoneValidationError() {
        progressDialog.hide();

        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.validate_error_title)
                .show();
    }

    /**
     * Shared by the poll and manual email paths; an incomplete result passes the response's
     * hide-international-phone-list flag to the host.
     */
    public final void onValidationSucceeded(AugustAPIClient.LoginResponse response) {
        if (response.isFullyValidated()) {
            User.setCurrentUser(new User(response));
            listener.onValidationComplete();
        } else {
            listener.onEmailValidationIncomplete(response.isHideInternationalPhoneList());
        }
    }

    @Override
    public void onPause() {
        // Stops polling on every pause; onResume restarts it under the same mode and mock
        // conditions.
        stopTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mode == IdentifierMode.EMAIL && AugustUtils.isMockEnabled()) {
            startPolling();
        }

        // Runs in both modes. A retrieved SMS code is written into codeField on the main thread
        // but not submitted, the one-second delay only postpones the log line, and the wait is
        // bound to ON_PAUSE.
        smsRetriever.retrieveSmsCode(requireActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::fillCode)
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.autoDispose(this, Lifecycle.Event.ON_PAUSE))
                .subscribe(smsCode -> {
                    log.b("sms entered by sms observer");
                }, throwable -> {
                    log.a("Error while waiting for SMS retreiver:", throwable);
                });
    }

    public final void fillCode(String smsCode) throws Exception {
        codeField.setText(smsCode);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void createProgressDialog() {
        Dialog dialog = new Dialog(requireContext());
        this.progressDialog = dialog;
        dialog.setContentView(R.layout.view_progress_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the progress layout visible.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    /**
     * Skipped when the dialog is missing or already showing; the text is resending_code_msg in
     * PHONE mode and validating_code_msg otherwise.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            TextView progressText = progressDialog.findViewById(R.id.progressText);
            progressText.setText(mode == IdentifierMode.PHONE ? R.string.resending_code_msg : R.string.validating_code_msg);
            progressDialog.show();
        }
    }

    /**
     * Implemented by the host; onAttach casts to it and throws a ClassCastException with a message
     * if the host does not implement it.
     */
    public interface ValidationListener {
        void onPhoneValidationIncomplete();
        void onValidationComplete();
        void onEmailValidationIncomplete(boolean isHideInternationalPhoneList);
    }
}
