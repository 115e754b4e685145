/*
 * Runs the sign-up step where the user types a verification code that was sent by SMS or by email,
 * and offers dialogs to resend the code or to change the phone number or email address. onCreate
 * reads the phone and email navigation arguments. The email field then decides whether a finished
 * pin goes to verifyPhoneCode or to verifyEmailCode, and whether onResume starts SMS
 * auto-retrieval. In the email case with the mock setting on, an interval timer polls the email
 * verification state and navigates once it reports verified; isMockServerRunning gates both
 * restarting and disposing that timer. Outcomes become a token or an error on the shared
 * UserSignupViewModel, tokens in tokenStore, or navigation back to this same destination.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.VerificationModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import javax.inject.Inject;

import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import unnamed.Country;
import unnamed.AutoVerificationEmailResult;
import unnamed.IdentifierValidationRepository;
import unnamed.Injector;
import unnamed.LifecycleBinder;
import unnamed.PreferenceKeys;
import unnamed.SmsRetrieverHelper;
import unnamed.Snackbar;
import unnamed.UnauthorizedException;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class TwoFactorVerifyFragment extends BaseFragment {
    public static final Logger4 LOG = LoggerProvider.k(TwoFactorVerifyFragment.class);
    /**
     * Polling period in milliseconds for startVerificationPolling, so a value of 200 gives five
     * email-verification checks per second.
     */
    public static final Long POLL_DELAY = 200L;


    @BindView(R.id.tfa_progress_check)
    ImageView progressCounter;

    @BindView(R.id.tfa_instruction_text)
    TextView instructionView;

    @BindView(R.id.tfa_pin_view)
    PinEntryView pinView;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.twofactor_message)
    TextView twofactorMessage;

    @BindView(R.id.twofactor_no_code)
    TextView noCodeText;

    @Inject
    public SmsRetrieverHelper authHelper;

    @Inject
    public IdentifierValidationRepository verificationService;

    public Unbinder unbinder;

    @Inject
    public AppSettingsRepositoryCompat tokenStore;

    /**
     * Filled by the view model observer registered in onCreate and null until that LiveData emits;
     * the email path, polling and both change dialogs read it or edit it.
     */
    public User user;

    public UserSignupViewModel viewModel;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Region used to parse and format phone input; createPhoneEntryDialog replaces it with a
     * resource value, and the country picker replaces it with the chosen country.
     */
    public String countryCode = "US";

    /**
     * Holds the polling subscription; startVerificationPolling makes a new one each time because a
     * disposed CompositeDisposable stays disposed.
     */
    public CompositeDisposable timer;
    /**
     * True while polling is meant to run; disposeTimer checks it, so code that stops polling must
     * call disposeTimer before clearing this flag.
     */
    public boolean isMockServerRunning = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs first so authHelper, verificationService and tokenStore are set before
        // the lifecycle code below and later callbacks use them.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);

        TwoFactorVerifyFragmentArgs args = TwoFactorVerifyFragmentArgs.fromBundle(getArguments());
        String phone = args.getPhone();
        String emailAddress = args.getEmail();
        // A non-null email wins over the phone: formattedPhone is cleared, which also makes
        // noCodeClick open the email dialog instead of the phone one.
        if (emailAddress != null) {
            this.email = emailAddress;
            this.formattedPhone = null;
            if (AugustUtils.isMockEnabled()) {
                startVerificationPolling();
                isMockServerRunning = true;
            }
        } else {
            this.formattedPhone = phone;
            this.email = null;
        }


        viewModel = ViewModelProviders.of(requireActivity()).get(UserSignupViewModel.class);
        // Observing with the fragment as owner keeps user current for as long as the fragment
        // lives.
        viewModel.getUser().observe(this, this::setUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_twofactor_verify, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Taken from the hosting activity rather than this layout; showInvalidPhoneError and
        // showRetryMessage use it to anchor snackbars.
        coordinatorLayout = (CoordinatorLayout)getActivity().findViewById(R.id.first_run_coordinator);

        // A non-empty email switches the message and the no-code link to the email wording; an
        // empty or null email keeps the layout defaults.
        if (!TextUtils.isEmpty(email)) {
            twofactorMessage.setText(R.string.twofactor_code_email_instruction);
            noCodeText.setText(R.string.twofactor_no_code_sent_email);
        }

        if (!TextUtils.isEmpty(email)) {
            progressCounter.setImageResource(R.drawable.lightbulb);
            instructionView.setText(R.string.tfa_confirm_code_email);
        } else {
            progressCounter.setImageResource(R.drawable.address_point);
            instructionView.setText(R.string.tfa_confirm_code);
        }

        pinView.requestFocus();
        // Each completed pin is passed to onPinEntered, which picks the phone or email check.
        pinView.setOnPinEnteredListener(this::onPinEntered);
        LOG.f("onCreate");

        return rootView;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void onPinEntered(String pin) {
        //Pin has been entered. Send the request. Based on result, transition out of fragments.
        if (TextUtils.isEmpty(email)) {
            // An empty or null email means the phone flow, which has no polling to stop.
            verifyPhoneCode(pin);
        } else {
            //Disable polling
            disposeTimer();
            // Cleared only after disposeTimer, because disposeTimer does nothing once this flag is
            // false, and the other order would leave the timer running.
            isMockServerRunning = false;
            verifyEmailCode(pin);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views, which is why the animation listener and verifyEmailCode
        // check pinView and progress for null.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Polling stops while paused; onResume starts it again when isMockServerRunning is still
        // true.
        disposeTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old timer is disposed before a new one starts, so two polling subscriptions never
        // run at once.
        if (isMockServerRunning && AugustUtils.isMockEnabled()) {
            disposeTimer();
            startVerificationPolling();
        }
        //If no email, start sms polling
        if (TextUtils.isEmpty(email)) {
            // fillPin writes the retrieved code before the one-second delay, so the delay only
            // postpones the success log; the subscription ends at ON_PAUSE and each resume starts
            // a new retrieval.
            authHelper.retrieveSmsCode(requireActivity())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(code -> fillPin(code))
                    .delay(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_PAUSE))
                    .subscribe(
                            count -> LOG.b("sms entered by sms observer"),
                            error -> LOG.a("Error while waiting for SMS retriever:", error)
                    );
        }

    }

    private void fillPin(String code) throws Exception {
        // Runs on the main thread because of the observeOn placed before doOnSuccess.
        pinView.setText(code);
    }

    //If the pin was wrong, show the animation and reset the input.
    public void showInvalidPinAnimation() {
        LOG.D("User input invalid pin ");
            // CycleInterpolator(5) turns the 15-pixel shift into five back-and-forth swings over
            // 750 ms, about 150 ms each, and the text is cleared once it ends.
            pinView.animate()
                    .translationXBy(15f)
                    .setInterpolator(new CycleInterpolator(5f))
                    .setDuration(750).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view may have been unbound by onDestroyView while the animation was
                    // still running.
                    if (pinView != null) {
                        pinView.clearText();
                    }
                }
            }).start();
    }

    /**
     * Logs in with formattedPhone and the pin; on success the access token goes to the view model,
     * and the subscription lasts until ON_DESTROY.
     */
    public final void verifyPhoneCode(String pin) {
        progress.setVisibility(View.VISIBLE);
        AugustAPIClient.loginWithPhoneCode(formattedPhone, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(loginResponse -> {
                            progress.setVisibility(View.GONE);
                            viewModel.setToken(loginResponse.accessToken);
                        },
                        error -> {
                            // An IOException is reported as an error. Any other error counts
                            // as a wrong pin.
                            LOG.a("Error while validating phone", error);
                            if (error instanceof IOException) {
                                progress.setVisibility(View.GONE);
                                viewModel.setError(error);
                            } else {
                                progress.setVisibility(View.GONE);
                                showInvalidPinAnimation();
                            }

                        });
    }

    /**
     * Two calls in a row: the email-code login stores its access token, then an SMS verification
     * is requested for the user's phone and its token overwrites the first under the same key.
     * After that the flow navigates to this destination again for the phone step.
     */
    public final void verifyEmailCode(String pin) {
        // Null-checked because the views may already be unbound by onDestroyView.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        AugustAPIClient.loginWithEmailCode(email, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(loginResponse -> {
                    tokenStore.set(PreferenceKeys.getAccessToken(), loginResponse.accessToken);
                    // Uses the phone number held by user from the view model, not formattedPhone,
                    // which is null in the email flow.
                    AugustAPIClient.requestSmsVerification(user.getPhoneNumber())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                            .subscribe(sendValResponse -> {
                                tokenStore.set(PreferenceKeys.getAccessToken(), sendValResponse.accessToken);
                                progress.setVisibility(View.GONE);
                                TwoFactorVerifyFragmentDirections.ActionTwofactorToSelf action;
                                // Passing a null email makes the next instance of this fragment
                                // take the phone branch in onCreate, so the user then enters the
                                // SMS code.
                                action = TwoFactorVerifyFragmentDirections.actionTwofactorToSelf(user.getPhoneNumber(), null);
                                Navigation.findNavController(pinView).navigate(action);
                            }, smsError -> {
                                if (progress != null) {
                                    progress.setVisibility(View.GONE);
                                }
                                // An SMS request failure leaves the first token stored and does
                                // not navigate.
                                viewModel.setError(smsError);
                            });
                        },
                        error -> {
                            LOG.a("Error while validating email", error);
                            // A network failure stops polling and is reported as an error.
                            if (error instanceof IOException) {
                                // Stops polling on a network failure; a wrong code leaves polling
                                // running so the email link can still complete verification.
                                disposeTimer();
                                if (progress != null) {
                                    progress.setVisibility(View.GONE);
                                }
                                viewModel.setError(error);
                            } else {
                                // The shake and the progress reset are skipped when
                                // AugustUtils.isFragmentGone reports the fragment gone.
                                if (!AugustUtils.isFragmentGone(this)) {
                                    progress.setVisibility(View.GONE);
                                    showInvalidPinAnimation();
                                }
                            }
                        });
    }

    @VisibleForTesting
    public void startVerificationPolling() {
        timer = new CompositeDisposable();
        timer.add(Observable.interval(POLL_DELAY, TimeUnit.MILLISECONDS).flatMapSingle(check -> fetchEmailVerification(check))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> handleVerificationResult((Result) res),
                        error -> LOG.a("Error while checking email verification", error)));
    }


    public final SingleSource fetchEmailVerification(Long check) throws Exception {
        // Single.fromFuture waits on the future with a blocking get when subscribed, and the check
        // always uses the email stored on user.
        return Single.fromFuture(verificationService.checkAutoVerificationEmailAsync(VerificationModel.EMAIL, user.getEmail()));
    }

    /**
     * A success that is not yet verified does nothing, so polling goes on. A verified success
     * stops polling and navigates for the phone step. A failure stops polling only for
     * UnauthorizedException, which shows a dialog that cannot be cancelled; other failures are
     * just logged.
     */
    public final void handleVerificationResult(Result result) throws Exception {
        if (result instanceof Result.Success) {
            // Unchecked cast; the value is assumed to be an AutoVerificationEmailResult.
            Result.Success<AutoVerificationEmailResult> emailVerificationSuccess = (Result.Success<AutoVerificationEmailResult>) result;
            AutoVerificationEmailResult emailResponse = emailVerificationSuccess.getValue();
            if (emailResponse.isVerified()) {
                disposeTimer();
                progress.setVisibility(View.GONE);
                Navigation.findNavController(pinView).navigate(TwoFactorVerifyFragmentDirections.actionTwofactorToSelf(user.getPhoneNumber(), null));
            }
        } else if (result instanceof Result.Failure) {
            Result.Failure emailVerificationFailure = (Result.Failure) result;
            LOG.f("check verification error: " + emailVerificationFailure.getError().getMessage());
            if (emailVerificationFailure.getError() instanceof UnauthorizedException) {
                disposeTimer();
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.twofactor_email_unauthorized)
                        .cancelable(false)
                        .positiveText(R.string.dialog_button_ok)
                        .show();
            }
        } else {
            LOG.f("check verification response not match type");
        }
    }

    /**
     * Disposes only while isMockServerRunning is true, so calling it after the flag is cleared
     * leaves a running timer alone.
     */
    private void disposeTimer() {
        if (timer != null && isMockServerRunning) {
            timer.dispose();
        }
    }

    /**
     * A non-empty value selects the email flow in onCreateView, onPinEntered, onResume and
     * verifyEmailCode; onEmailConfirmed replaces it.
     */
    public String email;

    /**
     * Holds the E.164 form after onPhoneDialogConfirmed; when empty or null, noCodeClick shows the
     * email dialog.
     */
    public String formattedPhone;

    /**
     * POSITIVE keeps the current email, resends the code to it and shows page1Dialog at once
     * without waiting for the reply. NEGATIVE opens the entry dialog, and its OK goes on to
     * onEmailConfirmed. Both branches stop polling first.
     */
    public final void onEmailDialogAction(MaterialDialog page1Dialog, MaterialDialog.Builder inputDialogBuilder, MaterialDialog dialog, DialogAction action) {
        switch (action) {
            case POSITIVE:
                disposeTimer();
                isMockServerRunning = false;
                AugustAPIClient.submitVerificationCode(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(sendValResponse -> {
                            if (!TextUtils.isEmpty(sendValResponse.accessToken)) {
                                // The new token is saved, and polling restarted, only when the
                                // reply has a token and nothing is stored under the
                                // current-user-id key.
                                String oldToken = tokenStore.get(PreferenceKeys.getCurrentUserId());
                                if (oldToken == null) {
                                    tokenStore.set(PreferenceKeys.getAccessToken(), sendValResponse.accessToken);
                                    if (AugustUtils.isMockEnabled()) {
                                        startVerificationPolling();
                                        isMockServerRunning = true;
                                    }
                                }
                            }
                        }, viewModel::setError);
                page1Dialog.show();
                break;
            case NEGATIVE:
                disposeTimer();
                isMockServerRunning = false;
                inputDialogBuilder.onPositive((inputDialog, inputDialogAction) ->
                        onEmailConfirmed(page1Dialog, inputDialog, inputDialogAction))
                        .show();
                break;
        }
    }

    //Return the user to confirm page one and resend the confirmation.
    public final void onEmailConfirmed(MaterialDialog page1Dialog, MaterialDialog inputDialog, DialogAction inputDialogAction) {
        // The new address replaces both the field and the user's email, so later polls and resends
        // use it.
        email = inputDialog.getInputEditText().getText().toString();
        LOG.b("User wants to set their email");
        user.setEmail(email);
        AugustAPIClient.submitVerificationCode(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(sendValResponse -> {
                    if (!TextUtils.isEmpty(sendValResponse.accessToken)) {
                        String oldToken = tokenStore.get(PreferenceKeys.getCurrentUserId());
                        if (oldToken == null) {
                            tokenStore.set(PreferenceKeys.getAccessToken(), sendValResponse.accessToken);
                            if (AugustUtils.isMockEnabled()) {
                                startVerificationPolling();
                                isMockServerRunning = true;
                            }
                        }
                    }
                }, viewModel::setError);

        // Shown right away; the request result only affects the stored token and polling.
        page1Dialog.show();
    }

    @OnClick(R.id.twofactor_no_code)
    public void noCodeClick() {
        // An empty phone means the user came in by email, so the email dialog is used.
        if (TextUtils.isEmpty(formattedPhone)) {
            showEmailDialog();
        } else {
            showNoCodeDialog();
        }
    }

    public final void showInvalidPhoneError() {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.invalid_phone_number)
                .setDuration(0).show();
    }

    public final void onCountrySelected(TextView countryCodeText, EditText phoneInput, CountryPicker picker, Country country) {
        LOG.s("SignUp", "User selected country");
        // Set before the hint update so updateCountryHint and later parsing use the new region.
        countryCode = country.getCode();
        AugustUtils.runIfActive(getActivity(), () -> updateCountryHint(countryCodeText, phoneInput, country));
        picker.dismiss();
    }

    public final void updateCountryHint(TextView countryCodeText, EditText phoneInput, Country country) {
        // Shows the dialing code for the countryCode field that onCountrySelected just set.
        countryCodeText.setText(AugustUtils.getPhoneCountryCode(countryCode));
        phoneInput.setHint(country.getPhoneHint());
    }

    public final void showCountryPicker(TextView countryCodeText, EditText phoneInput, View countrySelector) {
        CountryPicker picker = CountryPicker.newInstance(getString(R.string.CGT_selectcountry));

        List<Country> countries = new ArrayList<>();
        countries.addAll(CountryPicker.loadCountries(getActivity()));
        //Alphabetize the countries.
        Collections.sort(countries, (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));

        CountryPicker.CountryAdapter adapter = new CountryPicker.CountryAdapter(getActivity(), countries);
        picker.setAdapter(adapter);
        CountryPicker.SortedCountrySearchFilter countrySearchFilter = new CountryPicker.SortedCountrySearchFilter();
        countrySearchFilter.context = getActivity();
        picker.setFilter(countrySearchFilter);
        picker.setStyle(2131624119);
        // Selecting a country updates countryCode, which the phone watcher and
        // onPhoneDialogConfirmed use to parse input.
        picker.setListener((country) -> onCountrySelected(countryCodeText, phoneInput, picker, country));
        picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * Each call resets countryCode to the resource default. autoDismiss(false) keeps the dialog
     * open until onPhoneDialogConfirmed parses the number or the negative button dismisses it, and
     * OK starts disabled until the text watcher enables it.
     */
    public final MaterialDialog createPhoneEntryDialog(MaterialDialog.SingleButtonCallback singleButtonCallback) {

        View phoneEntry = LayoutInflater.from(requireActivity()).inflate(R.layout.cgt_phone_enter, null, false);
        EditText phoneInput = (EditText) phoneEntry.findViewById(R.id.phone_input);
        RelativeLayout countrySelector = (RelativeLayout) phoneEntry.findViewById(R.id.country_selector);
        TextView countryCodeText = (TextView) phoneEntry.findViewById(R.id.country_code);
        countryCode = getString(R.string.AST_key_accountsetup_countrycode);

        MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
                .title(R.string.add_change_phone_number)
                .customView(phoneEntry, false)
                .positiveText(R.string.btn_ok)
                .negativeText(2132017519)
                .backgroundColor(Color.WHITE)
                .autoDismiss(false)
                .onPositive((materialDialog, dialogAction) ->
                        onPhoneDialogConfirmed(phoneInput, singleButtonCallback, materialDialog, dialogAction))
                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .build();

        MDButton okButton = dialog.getActionButton(DialogAction.POSITIVE);
        okButton.setEnabled(false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text leaves the OK state unchanged. When the national format differs from
                // the typed text, setText runs this watcher again. That nested pass sees equal
                // text and disables OK, then the outer pass enables it, so OK ends up enabled.
                // Text typed already in national form leaves OK disabled.
                if (editable.length() >= 1) {
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        PhoneNumber phoneNumber = phoneUtil.parse(editable.toString(), countryCode);
                        String formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        if (!phoneInput.getText().toString().equals(formattedNumber)) {
                            phoneInput.setText(formattedNumber);
                            phoneInput.setSelection(formattedNumber.length());
                            okButton.setEnabled(true);
                        } else {
                            phoneInput.setSelection(phoneInput.getText().length());
                            okButton.setEnabled(false);
                        }
                    } catch (NumberParseException e) {
                        // Text that libphonenumber cannot parse for the current region keeps OK
                        // disabled.
                        okButton.setEnabled(false);
                        getLogger().b("Invalid number format NumberParseException was thrown ");
                    }
                }
            }
        });
        countrySelector.setOnClickListener(countrySelectorView -> showCountryPicker(countryCodeText, phoneInput, countrySelectorView));
        return dialog;
    }

    public static Logger4 getLogger() {
        return LOG;
    }

    public void showNoCodeDialog() {
        //Let's get the user situated with a new phone number!
        MaterialDialog verificationWaitDialog = new MaterialDialog.Builder(requireActivity())
                .title(2132020525)
                .content(2132020893)
                .positiveText(R.string.dialog_button_ok)
                .build();

        TwoFactorVerifyFragment twoFactorVerifyFragment = this;

        // The number is shown formatted for countryCode, and every button is handed to
        // onNoCodeDialogAction.
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.dialog_confirm_title)
                .content(getString(R.string.twofactor_confirm, PhoneNumberUtils.formatNumber(formattedPhone, countryCode)))
                .negativeText(2132018173)
                .positiveText(R.string.btn_yes)
                .onAny((dialog, action) -> twoFactorVerifyFragment.onNoCodeDialogAction(verificationWaitDialog, dialog, action))
                .show();
    }

    /**
     * POSITIVE resends the SMS to formattedPhone and shows the wait dialog without waiting for the
     * reply; errors go to the view model. NEGATIVE opens the phone entry dialog, whose confirmed
     * OK ends in showRetryMessage.
     */
    public final void onNoCodeDialogAction(MaterialDialog verificationWaitDialog, MaterialDialog dialog, DialogAction action) {
        //User wants to send another verification request!
        switch (action) {
            case POSITIVE:
                AugustAPIClient.requestSmsVerification(formattedPhone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(Functions.emptyConsumer(), viewModel::setError);
                verificationWaitDialog.show();
                break;
            case NEGATIVE:
                //User was given an incorrect number!
                //Notify the user they can re-enter their number.
                createPhoneEntryDialog((page1Dialog, action2) -> showRetryMessage(verificationWaitDialog, page1Dialog, action2))
                        .show();
                break;
        }
    }

    /**
     * Called by onPhoneDialogConfirmed after the new number is saved and its SMS request has been
     * sent.
     */
    public final void showRetryMessage(MaterialDialog verificationWaitDialog, MaterialDialog dialog, DialogAction dialogAction) {
        verificationWaitDialog.show();
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.retype_phone)
                .show();
    }


    public void showEmailDialog() {
        MaterialDialog emailDialog = new MaterialDialog.Builder(getActivity())
                .title(2132019070)
                .content(2132020894)
                .positiveText(R.string.dialog_button_ok)
                .build();

        // Built once from the current email and reused for each keystroke through reset in
        // validateEmailInput.
        Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email);

        MaterialDialog.Builder emailDialogEntryBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.input_email_address)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .alwaysCallInputCallback()
                .input("example@example.com", email, (dialog, newText) -> validateEmailInput(emailMatcher, dialog, newText))
                .positiveText(R.string.btn_ok)
                .negativeText(2132017519);

        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_confirm_title)
                .content(getString(R.string.response_confirm, email))
                .negativeText(2132018168)
                .positiveText(R.string.btn_yes)
                .onAny((dialog, action) -> onEmailDialogAction(emailDialog, emailDialogEntryBuilder, dialog, action))
                .show();
    }

    /**
     * OK is enabled only for valid input. Text equal to the current email is accepted without
     * matching the pattern.
     */
    public final void validateEmailInput(Matcher emailMatcher, MaterialDialog dialog, CharSequence newText) {
        View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        if (email.equals(newText.toString())) {
            positiveAction.setEnabled(true);
        } else {
            // reset points the same matcher at the new text; matches needs the whole text to fit
            // the pattern, not just a part of it.
            emailMatcher.reset(newText);
            if (emailMatcher.matches()) {
                positiveAction.setEnabled(true);
            } else {
                positiveAction.setEnabled(false);
            }
        }
    }

    /**
     * A parse failure shows a snackbar and returns while the dialog stays open, since autoDismiss
     * is off. On success the number is stored in E.164 form, the user is updated, the SMS request
     * is sent without waiting, and the callback runs before the dialog closes.
     */
    public final void onPhoneDialogConfirmed(EditText phoneInput, MaterialDialog.SingleButtonCallback singleButtonCallback, MaterialDialog materialDialog, DialogAction dialogAction) {
        String phoneNumberString = phoneInput.getText().toString();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumber;
        try {
            phoneNumber = phoneUtil.parse(phoneNumberString, countryCode);
        } catch (NumberParseException e) {
            LOG.f("Error while parsing supposedly-valid edited phone");
            // If validation has immediate feedback, this should never actually happen
            AugustUtils.runIfActive(getActivity(), this::showInvalidPhoneError);
            return;
        }

        //getting/adding the country code aka "+1" for US after the number was validated and inserted into the form
        String countryCodeFormatted = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        // Later resends from onNoCodeDialogAction and the confirmation text go to this new number.
        formattedPhone = countryCodeFormatted;

        LOG.b("User wants to change their phone number ");
        // The user and the SMS request get the "+" form built above, the same as formattedPhone.
        user.setPhoneNumber(countryCodeFormatted);
        viewModel.setUser(user);
        AugustAPIClient.requestSmsVerification(countryCodeFormatted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Functions.emptyConsumer(), viewModel::setError);
        // Runs the caller's callback, such as showRetryMessage, while the entry dialog is still
        // showing.
        singleButtonCallback.onClick(materialDialog, dialogAction);
        materialDialog.dismiss();
    }
}
