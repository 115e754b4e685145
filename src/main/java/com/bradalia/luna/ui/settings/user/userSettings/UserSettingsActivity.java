/*
 * Shows the signed-in user's name, email, phone and picture, and lets the user edit each one,
 * change the password, open account management or sign out. onCreate binds the views, fills them
 * from the cached current user, and starts a table sync whose success rereads the user from the
 * database and repaints the fields. Email and phone changes take two steps: AugustAPIClient sends
 * a code, a dialog collects it, and only a verified response writes the new value into the current
 * user and the view. A picture change goes from a choice dialog, through the camera permission or
 * straight to the gallery, into PhotoPickerController, whose callback uploads the image behind a
 * progress dialog. The fields countryCode and phoneNumber are shared by the phone dialog's text
 * watcher, the country picker and the phone confirm handler.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity;
import com.bradalia.luna.utils.phone.CountryPicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.NumberParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import unnamed.BrandUrlBuilder;
import unnamed.CachedRecord;
import unnamed.Country;
import io.reactivex.Maybe;
import unnamed.DismissEvent;
import io.reactivex.disposables.Disposable;
import unnamed.DownloadController;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.TwoStepCallback;
import unnamed.PhotoPickerController;
import unnamed.Snackbar;
import unnamed.SupportArticle;
import unnamed.UriCallback;

public class UserSettingsActivity extends BaseActivity {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(UserSettingsActivity.class);
    /**
     * Region used to parse typed phone numbers. editPhone resets it from a string resource each
     * time the dialog opens, and onCountrySelected replaces it with the picked country's code.
     */
    public String countryCode = "US";
    /**
     * Last successful parse of the phone dialog input. editPhone sets it to null, and so does each
     * text change before reparsing, so it only ever reflects the current text.
     */
    public com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber;
    @BindView(2131428220)
    CoordinatorLayout coordinatorLayout;
    @BindView(2131430027)
    FloatingActionButton editProfileButton;
    @BindView(2131430026)
    TextView emailValue;
    @BindView(2131430031)
    TextView nameValue;
    @BindView(2131430032)
    TextView userPhoneField;
    @BindView(2131430034)
    ImageView userPicture;
    /**
     * Created once by initPhotoPicker at the end of onCreate. startCamera calls onFirst, the
     * gallery option calls onSecond, and a picked Uri reaches startPictureUpload through the
     * callback.
     */
    public TwoStepCallback photoPicker;
    /**
     * Read only by openManageAccount, to build the address of the manage-account support page.
     */
    public BrandUrlBuilder urlProvider;
    /**
     * Holds the upload subscription. Unlike the other streams here, it is not passed through
     * LifecycleBinder, so onDestroy disposes it explicitly.
     */
    public Disposable pictureUpdate;
    /**
     * Shown while an upload runs. It stays null if the activity was already finishing when the
     * upload began, and both upload callbacks check for that.
     */
    public MaterialDialog progressDialog;
    public User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent.get().inject(this);
        setContentView(2131624058);
        // Binding must come before any use of the @BindView fields below, which stay null until
        // this call.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(2131428731);
        toolbar.setTitle(2132020186);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                UserSettingsActivity.this.onNavigationClick(view);
            }
        });
        this.editProfileButton.setExpandedComponentIdHint(2131428596);
        this.editProfileButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                UserSettingsActivity.this.onEditProfileClick(view);
            }
        });
        applyStatusBarTint(this.coordinatorLayout, true);
        // With no signed-in user the activity closes before the sync starts or any user field is
        // read.
        this.user = User.currentUser();
        if (this.user == null) {
            LOG.error("Error loading current user");
            finish();
            return;
        }
        // The fields are filled at once from the cached user below, then repainted by
        // refreshUserInfo once the sync reports back on the main thread. The subscription is tied
        // to the activity lifecycle through LifecycleBinder.
        DatabaseSyncService.syncTables(this, 64).observeOn(MainScheduler.mainThread()).as(LifecycleBinder.bind(this)).subscribe(
                success -> this.refreshUserInfo(success),
                e -> LOG.error("Error syncing current user", e));
        this.nameValue.setText(this.user.fullName());
        this.emailValue.setText(this.user.getEmail());
        this.userPhoneField.setText(this.user.getFormattedPhoneNumber());
        loadPicture(this.user.getPictureUrl());
        // Each tap on the picture opens the choice dialog. Because of flatMapMaybe, a dialog whose
        // Maybe completes empty yields no option, and the tap stream stays subscribed until
        // ON_DESTROY.
        LifecycleBinder.clicks(findViewById(2131430034)).flatMapMaybe(visible -> this.createPhotoChoiceDialog(visible))
                .observeOn(MainScheduler.mainThread()).as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_DESTROY)).subscribe(
                option -> this.onPhotoOptionSelected(option),
                e -> LOG.error("Error showing photo dialog:", e));
        // Runs last, after the user check, so a finished activity never builds a picker.
        initPhotoPicker();
    }

    @Override
    public void onDestroy() {
        // Stops an upload still in flight before the activity is torn down.
        AugustUtils.disposeQuietly(this.pictureUpdate);
        super.onDestroy();
    }

    /**
     * A second call keeps the existing picker. A failure is only logged, so the user sees no
     * message.
     */
    private void initPhotoPicker() {
        if (this.photoPicker == null) {
            this.photoPicker = new PhotoPickerController(this, new UriCallback() {
                @Override
                public void onSuccess(@NotNull Uri uri) {
                    UserSettingsActivity.this.startPictureUpload(uri);
                }

                @Override
                public void onFailure(@NotNull Exception e) {
                    UserSettingsActivity.LOG.error("Error taking picture");
                }
            });
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Expands the button into the edit panel whose id was given as the expanded hint in onCreate.
     * dismissClick collapses it again.
     */
    private void onEditProfileClick(View view) {
        this.editProfileButton.setExpanded(true);
    }

    /**
     * Also used by the code dialog's resend button. Success opens the code dialog through
     * onPhoneCodeSent, and an error shows a snackbar through onPhoneSendError.
     */
    private void sendPhoneCode(final String newPhone) {
        AugustAPIClient.requestSmsVerification(newPhone).as(LifecycleBinder.bind(this)).subscribe(
                response -> this.onPhoneCodeSent(newPhone, response),
                e -> this.onPhoneSendError(e));
    }

    /**
     * The third argument is passed as null, so only the name is sent. onNameUpdated applies the
     * new names locally only when the server reports success.
     */
    public final void updateName(String newFirstName, String newLastName) {
        AugustAPIClient.updateAccountInfo(newFirstName, newLastName, null).observeOn(MainScheduler.mainThread()).as(LifecycleBinder.bind(this)).subscribe(
                success -> this.onNameUpdated(newFirstName, newLastName, success),
                e -> {
                    LOG.error("Error updating user name: {}", e);
                    e.printStackTrace();
                });
    }

    public final void onEditEmailConfirmed(MaterialDialog confirmDialog, DialogAction confirmAction) {
        String newEmail = ((TextInputEditText) confirmDialog.getCustomView().findViewById(2131428510)).getText().toString().trim();
        if (AugustUtils.isValidEmail(newEmail)) {
            // sendEmailCode is asynchronous, so the snackbar below appears before the send has
            // finished or failed.
            sendEmailCode(newEmail);
            Snackbar.make(this.coordinatorLayout).setText(getString(2132019071, new Object[]{newEmail})).show();
            return;
        }
        Snackbar.make(this.coordinatorLayout).setTextRes(2132019882).setDuration(0).setTextColor(-65536).show();
    }

    public final void onEditNameConfirmed(MaterialDialog confirmDialog, DialogAction confirmAction) {
        View dialogLayout = confirmDialog.getCustomView();
        String first = ((EditText) ((TextInputEditText) dialogLayout.findViewById(2131430022))).getText().toString();
        String last = ((EditText) ((TextInputEditText) dialogLayout.findViewById(2131430023))).getText().toString();
        LOG.info("User wants to change their name");
        // TextUtils.isEmpty only checks for null or zero length, and the names are not trimmed, so
        // a name made only of spaces still passes.
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)) {
            Snackbar.make(this.coordinatorLayout).setTextRes(2132019088).setDuration(0).show();
        } else {
            updateName(first, last);
        }
    }

    public final void showPhoneSentSnackbar(String formatedPhone) {
        Snackbar.make(this.coordinatorLayout).setText(getString(2132021630, new Object[]{formatedPhone})).show();
    }

    public final void onEditPhoneConfirmed(MaterialDialog confirmDialog, DialogAction confirmAction) {
        // phoneNumber is set only by the text watcher in editPhone. It is null until the input
        // there parses.
        if (this.phoneNumber == null || !AugustUtils.isValidPhoneNumber(this.phoneNumber)) {
            Snackbar.make(this.coordinatorLayout).setTextRes(2132021615).show();
            return;
        }
        // The request uses E.164 form, for example "+15551234567" for a US number shown as "(555)
        // 123-4567".
        final String newPhone = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().format(this.phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
        LOG.info("User wants to set their phone number");
        sendPhoneCode(newPhone);
        // The "code sent" snackbar appears right away, whatever the outcome of the request started
        // just above.
        runOnUiThread(new Runnable() {
            public final void run() {
                UserSettingsActivity.this.showPhoneSentSnackbar(newPhone);
            }
        });
    }

    public final void refreshCountryUi(TextView countryCodeText, EditText phoneField, Country country) {
        // The dialing code comes from the countryCode field, which onCountrySelected has just set.
        // The country argument supplies only the hint.
        countryCodeText.setText(AugustUtils.getPhoneCountryCode(this.countryCode));
        phoneField.setHint(country.getPhoneHint());
    }

    public final void onCountrySelected(TextView countryCodeText, EditText phoneField, CountryPicker picker, Country country) {
        LOG.debug("SignUp", "User selected country has selected the country");
        // Text already typed is not reparsed here. The new region applies from the next text
        // change.
        this.countryCode = country.getCode();
        // Only the view refresh goes through runIfActive. The field update and the picker
        // dismissal always happen.
        AugustUtils.runIfActive(this, () -> this.refreshCountryUi(countryCodeText, phoneField, country));
        picker.dismiss();
    }

    public final void showCountryPicker(TextView countryText, EditText phoneField, View view) {
        final CountryPicker picker = CountryPicker.newInstance(getString(2132020858));
        ArrayList<Country> countries = new ArrayList<>();
        countries.addAll(CountryPicker.loadCountries(this));
        // Names are compared with String.compareTo, which is plain character order rather than a
        // locale-aware collation.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country first, Country second) {
                return first.getName().compareTo(second.getName());
            }
        });
        picker.setAdapter(new CountryPicker.CountryAdapter(this, countries));
        CountryPicker.SortedCountrySearchFilter countryFilter = new CountryPicker.SortedCountrySearchFilter();
        countryFilter.context = this;
        picker.setFilter(countryFilter);
        picker.setStyle(2131624119);
        // The listener captures the phone dialog's views, so a selection updates the dialog that
        // opened the picker.
        picker.setListener(country -> this.onCountrySelected(countryText, phoneField, picker, country));
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    public final void openManageAccount(MaterialDialog confirmDailog, DialogAction confirmAction) {
        // Opens the support page in whichever app handles a VIEW intent for that Uri.
        startActivity(new Intent("android.intent.action.VIEW", this.urlProvider.buildKeyUri(SupportArticle.MANAGE_ACCOUNT)));
    }

    public final void openAppSettings(MaterialDialog confirmDailog, DialogAction confirmAction) {
        startActivity(AugustUtils.createAppSettingsIntent());
    }

    public final void refreshUserInfo(Boolean success) throws Exception {
        // Rereads the user by the current user's ID, so values written by the sync replace the
        // cached object. The success flag is not used.
        this.user = User.getFromDB(User.currentUser().getUserID());
        this.nameValue.setText(this.user.fullName());
        this.emailValue.setText(this.user.getEmail());
        this.userPhoneField.setText(this.user.getFormattedPhoneNumber());
        loadPicture(this.user.getPictureUrl());
    }

    /**
     * The visible argument is not used. Item order matters, because onPhotoOptionSelected treats
     * position 0 as the camera.
     */
    public final Maybe<DismissEvent> createPhotoChoiceDialog(Boolean visible) throws Exception {
        return new LegacyDialogBuilder(this).title(2132017463).items(getString(2132021236), getString(2132018243)).dismissals();
    }

    public final void startCamera(Boolean cameraGranted) throws Exception {
        // When permission is refused nothing happens, and an exception from the picker is logged
        // instead of shown.
        if (cameraGranted) {
            try {
                this.photoPicker.onFirst();
            } catch (Exception e) {
                LOG.error("Error starting camera:", e);
            }
        }
    }

    public final void onPhotoOptionSelected(DismissEvent option) throws Exception {
        // The first item is the camera, any other opens the gallery
        if (option.position == 0) {
            // DownloadController gets the in-app permission dialog and the rationale callback. Its
            // boolean result decides in startCamera whether the camera opens.
            new DownloadController(this, createCameraPermissionDialog(), this::showCameraPermissionRationale).request("android.permission.CAMERA").subscribe(
                    granted -> this.startCamera(granted),
                    e -> LOG.error("Camera permission error:", e));
            return;
        }
        try {
            this.photoPicker.onSecond();
        } catch (Exception e2) {
            LOG.error("Error starting photo picker:", e2);
        }
    }

    public final void onVerificationDialogAction(final String newEmail, MaterialDialog dlg, DialogAction action) {
        // POSITIVE checks the typed code, NEUTRAL resends it, and NEGATIVE or any other action
        // only lets the dialog close.
        switch (action) {
            case POSITIVE:
                validateEmailCode(newEmail, ((EditText) dlg.getCustomView().findViewById(2131428510)).getText().toString());
                return;
            case NEUTRAL:
                LOG.info("Resending code to the email address");
                sendEmailCode(newEmail);
                return;
            default:
                return;
        }
    }

    public final void showVerificationDialog(final String newEmail) {
        String snackbarText = getString(2132021629, new Object[]{newEmail});
        Snackbar.make(this.coordinatorLayout).setText(snackbarText).setDuration(0).show();
        // It uses the same custom layout as editEmail's dialog, so the code is read from the same
        // field id that holds the email there.
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(2132019085).customView(2131624317, false).positiveText(2132021188).neutralText(2132017571).negativeText(2132017519).backgroundColor(-1).onAny(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.onVerificationDialogAction(newEmail, materialDialog, dialogAction);
            }
        }).build();
        EditText verificationField = (EditText) dialog.getCustomView().findViewById(2131428510);
        verificationField.setInputType(2);
        verificationField.setHint(2132021647);
        dialog.show();
    }

    public final void onPhoneCodeSent(String formattednumber, AugustAPIClient.SendValResponse response) throws Exception {
        // The response is not used. Only the number is carried on into the code dialog.
        showCodeDialog(formattednumber);
    }

    public final void showPhoneSendError() {
        Snackbar.make(this.coordinatorLayout).setTextRes(2132021625).setDuration(0).show();
    }

    public final void onPhoneSendError(Throwable e) throws Exception {
        LOG.error("Error sending validation code to email", e);
        // sendPhoneCode applies no observeOn, so the snackbar is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            public final void run() {
                UserSettingsActivity.this.showPhoneSendError();
            }
        });
    }

    public final void onEmailCodeSent(String newEmail, AugustAPIClient.SendValResponse response) throws Exception {
        // sendEmailCode also has no observeOn, which is why showEmailVerificationDialog posts to
        // the UI thread.
        showEmailVerificationDialog(newEmail);
    }

    public final void showEmailSendError() {
        Snackbar.make(this.coordinatorLayout).setTextRes(2132019166).setDuration(0).show();
    }

    public final void onEmailSendError(Throwable e) throws Exception {
        LOG.error("Error sending validation code to email", e);
        runOnUiThread(new Runnable() {
            public final void run() {
                UserSettingsActivity.this.showEmailSendError();
            }
        });
    }

    public final void onSignOutConfirmed(boolean shouldSaveUser, MaterialDialog dailog, DialogAction action) {
        // The record is saved before logout because it needs the current user's ID, which
        // setCurrentUser(null) clears just after.
        if (shouldSaveUser) {
            CachedRecord r = new CachedRecord(User.currentUser().getUserID());
            r.setEnabled(true);
            r.save();
        }
        User.currentUser().logout(this);
        User.setCurrentUser(null);
        // Features are refreshed only after the current user is cleared, so they are worked out
        // for the signed-out state.
        Luna.getInstance().refreshAppFeatures();
        Intent startSignUp = new Intent(this, AugustSetupOnboardingActivity.class);
        // New task with the back stack cleared
        startSignUp.addFlags(335577088);
        startActivity(startSignUp);
        finish();
    }

    @OnClick({2131428597})
    public void changePassword() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    /**
     * The field is reread from the current user, so it shows the user's formatted number rather
     * than the E.164 string in the snackbar.
     */
    public final void showPhoneUpdated(String newPhone) {
        Snackbar.make(this.coordinatorLayout).setText(getString(2132020529, new Object[]{newPhone})).setDuration(-1).show();
        this.userPhoneField.setText(User.currentUser().getFormattedPhoneNumber());
    }

    @OnClick({2131428600, 2131428599})
    public void dismissClick() {
        this.editProfileButton.setExpanded(false);
    }

    public final void onPhoneVerified(String newPhone, AugustAPIClient.LoginResponse response) throws Exception {
        // Only a response with vPhone set changes the number. A successful call without it is only
        // logged, and the user sees nothing.
        if (response.vPhone) {
            LOG.info("Phone Verified. Add to user.");
            User.currentUser().setPhoneNumber(newPhone);
            runOnUiThread(new Runnable() {
                public final void run() {
                    UserSettingsActivity.this.showPhoneUpdated(newPhone);
                }
            });
            return;
        }
        LOG.info("Got an OK response, but phone was not validated");
    }

    @OnClick({2131430026})
    public void editEmail() {
        new MaterialDialog.Builder(this).title(2132019068).customView(2131624317, false).positiveText(2132017575).negativeText(2132017519).backgroundColor(-1).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.onEditEmailConfirmed(materialDialog, dialogAction);
            }
        }).show();
    }

    @OnClick({2131430031})
    public void editName() {
        new MaterialDialog.Builder(this).title(2132021613).customView(2131624425, false).positiveText(2132017575).backgroundColor(-1).negativeText(2132017519).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.onEditNameConfirmed(materialDialog, dialogAction);
            }
        }).show();
    }

    @OnClick({2131430032})
    public void editPhone() {
        // The dialog is built but not shown yet, so its views can be wired first.
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(2132020086).customView(2131624117, false).positiveText(2132017575).negativeText(2132017519).backgroundColor(-1).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.onEditPhoneConfirmed(materialDialog, dialogAction);
            }
        }).build();
        View dialogLayout = dialog.getCustomView();
        final EditText phoneField = (EditText) dialogLayout.findViewById(2131428107);
        final View marge = (RelativeLayout) dialogLayout.findViewById(2131428104);
        final TextView textView = (TextView) dialogLayout.findViewById(2131428105);
        final ImageView imageView = (ImageView) dialogLayout.findViewById(2131428850);
        // Each opening resets the region and clears any earlier parse, so a number left from a
        // previous dialog can't be confirmed.
        this.countryCode = getString(2132018678);
        this.phoneNumber = null;
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only text of two or more characters is parsed. Shorter or unparsable text
                // leaves phoneNumber null.
                UserSettingsActivity.this.phoneNumber = null;
                if (s.length() > 1) {
                    try {
                        com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                        UserSettingsActivity.this.phoneNumber = util.parse(s.toString(), UserSettingsActivity.this.countryCode);
                        String num = util.format(UserSettingsActivity.this.phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        // Setting the text fires afterTextChanged again. On that second pass the
                        // text already equals the formatted form, so it doesn't loop. For example,
                        // "5551234567" with region US becomes "(555) 123-4567", and the next pass
                        // only moves the cursor.
                        if (!phoneField.getText().toString().equals(num)) {
                            phoneField.setText(num);
                            phoneField.setSelection(num.length());
                            return;
                        }
                        // Keeps the cursor at the end after each edit.
                        phoneField.setSelection(phoneField.getText().length());
                    } catch (NumberParseException e) {
                        UserSettingsActivity.LOG.info("NumberParseException was thrown: " + e.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // With the restriction on, the picker icon is hidden and the row gets no click listener,
        // so the region stays the resource default.
        if (AppFeaturesModel.isEnableCountryCodeRestriction()) {
            imageView.setVisibility(8);
            phoneField.setHint(2132018686);
        } else {
            marge.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    UserSettingsActivity.this.showCountryPicker(textView, phoneField, view);
                }
            });
        }
        dialog.show();
    }

    public final void retryPhoneValidation(String formattedPhone, String code, View view) {
        // Disables the snackbar action view so a second tap can't start a second validation.
        view.setEnabled(false);
        validatePhoneCode(formattedPhone, code);
    }

    public final void showPhoneValidationError(String newPhone, String code) {
        // Offers a retry of the same code and also reopens the code dialog, so a new code can be
        // typed instead.
        Snackbar.make(this.coordinatorLayout).setTextRes(2132021631).setDuration(0).setAction(getString(2132020756), view -> this.retryPhoneValidation(newPhone, code, view)).show();
        showCodeDialog(newPhone);
    }

    public final void onPhoneValidationError(String newPhone, String code, Throwable e) throws Exception {
        LOG.error("Error validating phone number", e);
        runOnUiThread(new Runnable() {
            public final void run() {
                UserSettingsActivity.this.showPhoneValidationError(newPhone, code);
            }
        });
    }

    public final void showEmailUpdated(String newEmail) {
        Snackbar.make(this.coordinatorLayout).setText(getString(2132019069, new Object[]{newEmail})).setDuration(-1).show();
        this.emailValue.setText(newEmail);
    }

    public final void onEmailVerified(String newEmail, AugustAPIClient.LoginResponse response) throws Exception {
        // Only a response with vEmail set changes the email. Otherwise the result is only logged.
        if (response.vEmail) {
            LOG.info("Email Verified. Add to user.");
            User.currentUser().setEmail(newEmail);
            runOnUiThread(new Runnable() {
                public final void run() {
                    UserSettingsActivity.this.showEmailUpdated(newEmail);
                }
            });
            return;
        }
        LOG.info("Got an OK response, but email was not validated");
    }

    public final void retryEmailValidation(String formattedEmail, String code, View view) {
        view.setEnabled(false);
        validateEmailCode(formattedEmail, code);
    }

    public final void showEmailValidationError(String newEmail, String code) {
        // Same retry pattern as the phone version: a snackbar action that resends the same code,
        // plus the reopened code dialog.
        Snackbar.make(this.coordinatorLayout).setTextRes(2132021631).setDuration(-1).setAction(getString(2132020756), view -> this.retryEmailValidation(newEmail, code, view)).show();
        showEmailVerificationDialog(newEmail);
    }

    public final void onEmailValidationError(String newEmail, String code, Throwable e) throws Exception {
        LOG.error("Error validating email", e);
        runOnUiThread(new Runnable() {
            public final void run() {
                UserSettingsActivity.this.showEmailValidationError(newEmail, code);
            }
        });
    }

    @OnClick({2131428598})
    public void manageAccountClick() {
        new MaterialDialog.Builder(this).title(2132021611).content(2132021612).positiveText(2132017559).negativeText(2132017519).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.openManageAccount(materialDialog, dialogAction);
            }
        }).show();
    }

    public final void onPictureUploaded(Uri newProfilePicUri, Boolean success) throws Exception {
        // The success flag is not checked. The new picture is loaded from the local Uri, not from
        // a server address, and nothing happens if the activity is gone or no progress dialog
        // exists.
        if (!AugustUtils.isActivityGone(this) && this.progressDialog != null) {
            LOG.info("Successfully updated profile picture.");
            loadPicture(newProfilePicUri.toString());
            this.progressDialog.dismiss();
        }
    }

    public final void onPictureUploadError(Throwable e) throws Exception {
        // The error dialog below is shown without the activity check that onPictureUploaded makes.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        LOG.error("Error updating profile picture", e);
        new MaterialDialog.Builder(this).title(2132020543).content(2132020542).show();
    }

    public final void onNameUpdated(String newFirstName, String newLastName, Boolean success) throws Exception {
        // Names are written to the current user and the field only on success. The table sync
        // below is requested after either outcome.
        if (success) {
            User.currentUser().setFirstName(newFirstName);
            User.currentUser().setLastName(newLastName);
            this.nameValue.setText(User.currentUser().fullName());
            LOG.info("Successfully changed the user's name");
        } else {
            LOG.info("Failed to change user's name");
        }
        DatabaseSyncService.syncTables(this, 64);
    }

    public final void startPictureUpload(final Uri newProfilePicUri) {
        // The upload starts even when the activity is finishing. Only the progress dialog is
        // skipped, and the callbacks then find it null.
        if (!isFinishing()) {
            this.progressDialog = new MaterialDialog.Builder(this).progress(true, 0).title(2132021568).content(2132020941).build();
            this.progressDialog.show();
        }
        this.pictureUpdate = User.currentUser().updatePicture(this, newProfilePicUri).observeOn(MainScheduler.mainThread()).subscribe(
                success -> this.onPictureUploaded(newProfilePicUri, success),
                e -> this.onPictureUploadError(e));
    }

    public void loadPicture(String uri) {
        ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this).load(uri).centerInside()).apply(new RequestOptions().circleCrop()).placeholder(2131231259)).into(this.userPicture);
    }

    public Maybe<Boolean> createCameraPermissionDialog() {
        // Only the first button result counts: it maps to true for POSITIVE and to false for any
        // other button.
        return new LegacyDialogBuilder(this).title(2132018071).content(2132018703).positiveText(2132019394).negativeText(2132017519).buttonResults().firstOrError().map(pair -> pair.second == DialogAction.POSITIVE).toMaybe();
    }

    public void showCameraPermissionRationale() {
        // The dialog can't be cancelled, so the user must pick a button. The positive button opens
        // the app's system settings.
        new MaterialDialog.Builder(this).title("Camera Access").content("Camera permission is needed to take photos. You can grant it in device settings.").positiveText(2132020321).negativeText(2132017519).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.openAppSettings(materialDialog, dialogAction);
            }
        }).cancelable(false).show();
    }

    public final void validatePhoneCode(final String formattedPhone, final String code) {
        LOG.info("Validating new phone number with the code");
        // A progress snackbar is shown before the login call. An error goes to
        // onPhoneValidationError, which offers a retry with the same number and code.
        Snackbar.make(this.coordinatorLayout).setTextRes(2132021626).setDuration(-1).show();
        AugustAPIClient.loginWithPhoneCode(formattedPhone, code).as(LifecycleBinder.bind(this)).subscribe(
                response -> this.onPhoneVerified(formattedPhone, response),
                e -> this.onPhoneValidationError(formattedPhone, code, e));
    }

    public final void validateEmailCode(final String formattedEmail, final String code) {
        LOG.info("Validating new email with the code");
        // Mirrors validatePhoneCode. Success only counts if the response sets vEmail, checked in
        // onEmailVerified.
        Snackbar.make(this.coordinatorLayout).setTextRes(2132021626).setDuration(-1).show();
        AugustAPIClient.loginWithEmailCode(formattedEmail, code).as(LifecycleBinder.bind(this)).subscribe(
                response -> this.onEmailVerified(formattedEmail, response),
                e -> this.onEmailValidationError(formattedEmail, code, e));
    }

    public final void showEmailVerificationDialog(final String newEmail) {
        // Reached from onEmailCodeSent and showEmailValidationError. The first runs in a callback
        // that has no observeOn, so the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public final void run() {
                UserSettingsActivity.this.showVerificationDialog(newEmail);
            }
        });
    }

    @OnClick({2131430033})
    public void signOut() {
        // Read when the dialog opens, this flag picks the message and is later passed to
        // onSignOutConfirmed to decide whether a CachedRecord is kept.
        final boolean shouldSaveUser = DeviceLocation.isAnyEnabled();
        String content = shouldSaveUser ? getString(2132017869) : getString(2132021201);
        new MaterialDialog.Builder(this).title(2132021043).content(content).positiveText(2132019554).negativeText(2132020246).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
            public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                UserSettingsActivity.this.onSignOutConfirmed(shouldSaveUser, materialDialog, dialogAction);
            }
        }).show();
    }

    /**
     * Phone version of showVerificationDialog, using per-button overrides: positive checks the
     * typed code, neutral resends it, and negative only closes.
     */
    public final void showCodeDialog(final String newPhone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String snackbarText = UserSettingsActivity.this.getString(2132021629, new Object[]{newPhone});
                Snackbar.make(UserSettingsActivity.this.coordinatorLayout).setText(snackbarText).setDuration(0).show();
                MaterialDialog dialog = new MaterialDialog.Builder(UserSettingsActivity.this).title(2132019085).customView(2131624317, false).positiveText(2132021188).neutralText(2132017571).negativeText(2132017519).backgroundColor(-1).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        UserSettingsActivity.LOG.info("Resending code to phoneNumber");
                        UserSettingsActivity.this.sendPhoneCode(newPhone);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String code = ((EditText) dialog.getCustomView().findViewById(2131428510)).getText().toString();
                        UserSettingsActivity.this.validatePhoneCode(newPhone, code);
                    }
                }).build();
                EditText verificationField = (EditText) dialog.getCustomView().findViewById(2131428510);
                verificationField.setInputType(2);
                verificationField.setHint(2132021647);
                dialog.show();
            }
        });
    }

    public final void sendEmailCode(final String email) {
        // Success opens the code dialog through onEmailCodeSent, and a failure shows the
        // send-error snackbar.
        AugustAPIClient.submitVerificationCode(email).as(LifecycleBinder.bind(this)).subscribe(
                response -> this.onEmailCodeSent(email, response),
                e -> this.onEmailSendError(e));
    }
}
