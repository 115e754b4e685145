/*
 * Runs keypad setup as one RxJava chain built in runSetupFlow. The chain covers location
 * permission, BLE scan, keypad and lock choice, server association and handshake keys, an optional
 * keypad firmware update, pairing with the lock, lock settings, entry codes and the completion
 * screens. Each step takes the previous step's value and returns the next source. Steps also share
 * fields such as lock, keypad, selectedKeypadAddress and isTestingCode, which later steps read.
 * Every failure goes to handleSetupError, which closes BLE connections and, while the activity is
 * started, shows a dialog that can restart the flow, delete the keypad association or exit.
 */
package com.bradalia.luna.ui.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.KeypadInfo;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity;
import com.bradalia.luna.ui.widgets.CarouselFragment;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.bradalia.luna.viewmodel.KeypadCapabilitiesVewModelFactory;
import com.bradalia.luna.viewmodel.KeypadCapabilitiesViewModel;
import com.tallevo.device.core.model.DeviceId;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.HttpException;

import unnamed.AppComponent;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.EntryCodeSequenceDriverV2;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.ManagedLockConnection;
import unnamed.OtaSession;
import unnamed.RetryConfig;
import unnamed.qxe;
import unnamed.SupportArticle;
import unnamed.TransportMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.MaybeEmitter;
import java.util.Optional;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.Snackbar;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import org.reactivestreams.Publisher;
import unnamed.LockScanResult;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Sets up a Mercury keypad with a lock.
 */
public class MercurySetupActivity extends BaseActivity {
    public static final Logger4 LOGGER = LoggerProvider.k(MercurySetupActivity.class);

    /**
     * Intent extra key for a keypad serial number; createIntent writes it and onCreate copies it
     * into initialSerialNumber, which only the debug branch of selectKeypad reads.
     */
    private static final String EXTRAS_SERIAL_NUMBER = "EXTRAS_SERIAL_NUMBER";

    /**
     * BLE manager used only by scanForKeypads, to scan for all keypads in range.
     */
    public AugustBluetoothManager bleManager = AugustBluetoothManager.getInstance2();

    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.action_bar_title) TextView actionBarTitle;
    @BindView(R.id.footer_right_button_text) TextView footerRightButtonText;
    @BindView(R.id.footer_center_button_container) FrameLayout footerCenterButtonContainer;
    @BindView(R.id.footer_center_button_text) TextView footerCenterButtonText;
    @BindView(R.id.fragment_container) FrameLayout fragmentContainer;
    @BindView(R.id.setup_image) ImageView setupImageView;
    @BindView(R.id.circle_image) ImageView circleImage;
    @BindView(R.id.footer) RelativeLayout footer;
    @BindView(R.id.activity_container) RelativeLayout activityContainer;
    @BindView(R.id.setup_text) TextView setupTextView;
    @BindView(R.id.spinner_container) RelativeLayout spinnerContainer;
    @BindView(R.id.spinner) ProgressBar spinner;
    @BindView(R.id.spinner_text) TextView spinnerText;
    @BindView(R.id.test_code_container) RelativeLayout testCodeContainer;
    @BindView(R.id.test_code) TextView testCodeField;
    @BindView(R.id.keypad_help_button) TextView keypadHelpButton;
    @BindView(R.id.quit_setup_button) TextView quitSetupButton;
    @BindView(R.id.choose_flagship_device_view) ChooseFlagshipDeviceView chooseFlagshipDeviceView;

    /**
     * Builds view intents for the SupportArticle pages opened by the help, product,
     * troubleshooting and setup-help buttons.
     */
    @Inject public BrandUrlBuilder navigator;
    /**
     * onCreate loads the lock named in the intent extra from here, and reloadLock reads the lock
     * again after the house sync.
     */
    @Inject public LockRepository lockRepository;

    /**
     * Handed to each BleTransportMode that pushes an entry code, so the setup PIN and the
     * emergency PIN share it; onDestroy disconnects it.
     */
    public final ManagedLockConnection compositeDisposable = new ManagedLockConnection();
    /**
     * Created in onCreate; asked for the capabilities of the chosen serial in
     * createKeypadAssociation and in the debug branch of selectKeypad.
     */
    public KeypadCapabilitiesViewModel capabilitiesViewModel;

    /**
     * Set only in createKeypadAssociation, after a lock was chosen. A non-null value makes
     * exitSetup and onQuitSetupConfirmed run their association cleanup, even if the server link
     * failed.
     */
    public Keypad keypad;
    /**
     * Comes from the intent extra or the lock chooser, and is later replaced by reloaded copies in
     * refreshLockConnection and showSetupCompleteUi. Once set, chooseLock skips the chooser on
     * later runs.
     */
    public Lock lock;
    /**
     * Maps each scanned serial number to its BLE address; runSetupFlow rebuilds it and the debug
     * initial-serial path reads it.
     */
    public Map<String, String> keypadAddressMap;
    /**
     * BLE address of the chosen keypad, set by selectKeypad or onKeypadSelected and written into
     * the KeypadInfo in loadHandshakeKeys.
     */
    public String selectedKeypadAddress;

    /**
     * True between onStart and onStop; handleSetupError shows no dialog while it is false.
     */
    public boolean isStarted;

    /**
     * Created and acquired only on the carousel path of onCreate, so it stays null on the no-locks
     * screen; onDestroy releases it when present.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Subscription of the current setup chain. It is disposed on back during code testing, on
     * exit, after the entry-code screen returns, and in onDestroy.
     */
    public Disposable disposable;
    public boolean showCarousel;
    public CarouselFragment carouselFragment;
    /**
     * Set by handleTestCodeChoice and cleared by runSetupFlow. While it is true, back finishes the
     * activity without the exit confirmation.
     */
    public boolean isTestingCode;
    /**
     * Keypad serial from the launching intent. In debug mode, when the scan finds this serial,
     * selectKeypad picks it without asking.
     */
    public String initialSerialNumber;

    /**
     * OTA session handed to installFirmware; onDestroy cancels it only when the keypad reports
     * isOtaV2.
     */
    public final OtaSession otaConnection = new OtaSession();

    /**
     * Called from the right footer button's DebouncingOnClickListener; it starts a new run of
     * runSetupFlow.
     */
    public static void restartSetup(MercurySetupActivity instance) {
        instance.runSetupFlow();
    }

    /**
     * A null serial is stored as is, and onCreate then leaves initialSerialNumber null.
     */
    public static Intent createIntent(Context context, String initialSerialNumber) {
        return new Intent(context, MercurySetupActivity.class)
            .putExtra(EXTRAS_SERIAL_NUMBER, initialSerialNumber);
    }

    /**
     * The system back key takes the same path as the action-bar back button.
     */
    @Override public void onBackPressed() {
        actionBarBack();
    }

    /**
     * Before the test-code screen, back asks for confirmation and only the positive answer reaches
     * exitSetup. During code testing it closes the lock connection, disposes the chain and
     * finishes without setting a result.
     */
    @OnClick(R.id.action_bar_back) public void actionBarBack() {
        if (!isTestingCode) {
            new MaterialDialog.Builder(this)
                .title(R.string.mercury_exit_setup_dialog_title)
                .content(R.string.mercury_exit_setup_dialog_body)
                .positiveText(R.string.mercury_exit_setup_dialog_positive_button)
                .negativeText(R.string.mercury_exit_setup_dialog_negative_button)
                .onPositive(this::onExitConfirmed)
                .show();
        } else {

            if (lock != null && lock.hasOpenBLConnection()) {
                lock.closeBLConnection();
            }
            AugustUtils.disposeQuietly(disposable);
            finish();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because lockRepository is used just below to load the lock
        // from the intent extra.
        AppComponent.get().inject(this);
        setContentView(R.layout.activity_mercury_setup);
        // Binding after setContentView fills the @BindView fields; every view access in this
        // method comes after it.
        ButterKnife.bind(this);

        capabilitiesViewModel = new ViewModelProvider(
            this,
            new KeypadCapabilitiesVewModelFactory()).get(KeypadCapabilitiesViewModel.class);

        // A lock passed in the intent makes chooseLock return at once later, so the chooser is
        // skipped; its firmware check starts right away.
        if (getIntent().hasExtra("com.bradalia.lock_extras_key")) {
            String lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
            lock = lockRepository.loadLockById(lockId);
            checkFirmwareRequired();
        }

        if (getIntent().getExtras() != null) {
            initialSerialNumber = getIntent().getExtras().getString(EXTRAS_SERIAL_NUMBER);
        }

        // The red circle shows first; handleTestCodeChoice later swaps in the test-code image in
        // the same view.
        Glide.with(this)
            .load(R.drawable.red_circle)
            .transition(new DrawableTransitionOptions().crossFade())
            .into(setupImageView);
        footerCenterButtonText.setText(null);
        footerCenterButtonContainer.setVisibility(View.VISIBLE);
        actionBarTitle.setText(R.string.mercury_header_text);
        footerRightButtonText.setText(R.string.choose_setup_lock);

        applyStatusBarTint(coordinatorLayout.getRootView(), true);

        showCarousel =
            ChooseFlagshipDeviceView.hasFlagshipDevices(lockRepository, User.currentUser()) && User.currentUser()
                .ownsAnyLocks();

        if (!showCarousel) {
            // Without a lock to set the keypad up with, only offer help or quitting
            footer.setVisibility(View.GONE);

            setupTextView.setText(R.string.mercury_description_nolocks);
            keypadHelpButton.setVisibility(View.VISIBLE);
            quitSetupButton.setVisibility(View.VISIBLE);

            keypadHelpButton.setOnClickListener(this::openSupport);
            quitSetupButton.setOnClickListener(this::quitSetup);
            // Returning here skips the footer listeners and the wake lock, which is why onDestroy
            // checks wakeLock for null.
            return;
        } else {
            // Four ad images and four titles in matching order, auto-scrolling every 6 seconds.
            carouselFragment = CarouselFragment.newInstance(
                new int[] {
                    R.drawable.keypad_ad_screen_1,
                    R.drawable.keypad_ad_screen_2,
                    R.drawable.keypad_ad_screen_3,
                    R.drawable.keypad_ad_screen_4 },
                new String[] {
                    getString(R.string.keypad_ad_title_1),
                    getString(R.string.keypad_ad_title_2),
                    getString(R.string.keypad_ad_title_3),
                    getString(R.string.keypad_ad_title_4) },
                R.layout.carousel_fragment_body_no_arrow,
                false);
            carouselFragment.setAutoScrollDelay(6, TimeUnit.SECONDS);
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, carouselFragment)
                .commit();

            // Minus 86.5 dp in pixels, which is -173 px at a density of 2.0. It lifts the spinner
            // and its text until animateSpinnerUp moves them to +6.5 dp.
            float offset = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86.5f,
                getResources().getDisplayMetrics());
            // The offset is applied in the first pre-draw, once layout exists. The listener
            // removes itself, so the offset is set once and does not override later animations.
            spinner.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override public boolean onPreDraw() {
                        spinner.getViewTreeObserver().removeOnPreDrawListener(this);
                        spinner.setTranslationY(offset);
                        spinnerText.setTranslationY(offset);
                        return true;
                    }
                });
        }
        // The right footer button starts the setup flow, and the center button opens the keypad
        // product page until runSetupFlow detaches it.
        footerRightButtonText.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                restartSetup(MercurySetupActivity.this);
            }
        });
        footerCenterButtonContainer.setOnClickListener(this::openProductPage);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on from here until onDestroy, across scanning,
        // firmware install and the reboot wait.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "luna:mercurySetup");
        wakeLock.acquire();
    }

    @Override public void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Tears down, in order, the BLE transport used by entry-code pushes, the setup chain and
        // any OTA v2 session, before the superclass destroy.
        compositeDisposable.disconnect();
        AugustUtils.disposeQuietly(disposable);
        if (keypad != null && keypad.isOtaV2()) {
            otaConnection.cancel();
        }
        super.onDestroy();
    }

    @Override public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override public void onStop() {
        isStarted = false;
        super.onStop();
    }

    /**
     * Each call resets the scan list, the address map and isTestingCode, so a restarted run starts
     * from an empty scan.
     */
    public final void runSetupFlow() {
        // A one-element array lets lambdas share the value. loadHandshakeKeys stores the server
        // response here, and setupKeypadWithLock reads it after the firmware and reboot steps,
        // which do not pass it along.
        AugustAPIClient.KeypadHandshakeKeysResponse[] handshakeKeysHolder = new AugustAPIClient.KeypadHandshakeKeysResponse[1];

        footer.setVisibility(View.GONE);
        setupTextView.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.VISIBLE);
        // Detaching the center button stops it from opening the product page while setup runs;
        // showSetupCompleteUi reuses its text later.
        footerCenterButtonContainer.setOnClickListener(null);
        footerCenterButtonText.setText(null);
        spinnerText.setText(R.string.mercury_spinner_scanning);

        ArrayList<String> keypadAddresses = new ArrayList<>();
        isTestingCode = false;
        keypadAddressMap = new HashMap<>();

        // Built before the chain so that one instance supplies both the result subject and the
        // dialog shown on subscribe.
        LocationPermissionPromptDialogFragment permissionPromptDialogFragment = LocationPermissionPromptDialogFragment.newInstance(
            false,
            getString(R.string.setup_scan_permission_title),
            getString(R.string.location_permission_text,
                getString(R.string.permission_enable_location),
                getString(R.string.app_name),
                getString(R.string.app_name)
            )
            ,
            getString(R.string.location_permission_denied_text,
                getString(R.string.permission_enable_location),
                getString(R.string.app_name)),
            R.drawable.red_circle, false);

        // Order matters: permission, scan, keypad choice, lock choice, server link, handshake keys
        // and first connection, firmware check and update, reboot wait, reconnect, pairing with
        // the lock, house sync, lock connection, keypad settings, PIN clearing, entry code, then
        // the completion screens. View-touching steps come after the AndroidSchedulers.mainThread() switches, and server
        // or BLE steps after the Schedulers.io() switches. Any error ends in handleSetupError.
        disposable = permissionPromptDialogFragment.getResultSubject()
            .defaultIfEmpty(Boolean.FALSE)
            .doOnSubscribe(message -> showPermissionPrompt(permissionPromptDialogFragment, message))
            .flatMap(permissionsGranted -> {

                // A FALSE from defaultIfEmpty, when the prompt completes without an answer, also
                // lands here and ends in ERROR_NO_GEO_PERMISSION, which makes handleSetupError
                // finish the activity.
                if (permissionsGranted) {

                    // Dismissing with state loss allowed avoids the exception a plain dismiss
                    // throws after the activity state is saved.
                    permissionPromptDialogFragment.dismissAllowingStateLoss();
                    return Maybe.just(Boolean.TRUE);
                }

                return Maybe.error(
                    new KeypadSetupException("User denied location permissions request", KeypadSetupException.ERROR_NO_GEO_PERMISSION));
            })
            .flatMap(hasPermission -> scanForKeypadsRx(keypadAddresses, hasPermission))
            .flatMap(keypads -> selectKeypad(keypadAddresses, keypads))
            .flatMap(this::chooseLockForKeypad)
            .flatMapSingle(this::createKeypadAssociation)
            .flatMap(this::linkKeypadToLock)
            .flatMapPublisher(response -> loadHandshakeKeys(handshakeKeysHolder, response))
            .flatMapSingle(this::checkKeypadFirmware)
            .flatMapSingle(this::handleFirmwareUpdateRequired)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(this::waitForKeypadReboot)
            .doOnComplete(() -> LOGGER.b("Keypad should have restarted by now. Connect again."))
            .andThen(Flowable.defer(this::openKeypadConnection))
            .flatMapSingle(connectedKeypad -> setupKeypadWithLock(handshakeKeysHolder, connectedKeypad))
            .flatMapSingle(this::syncHouseAfterKeypadSetup)
            .flatMapSingle(this::refreshLockConnection)
            .observeOn(Schedulers.io())
            .flatMapSingle(this::enableKeypadUnlock)
            .flatMapSingle(this::enableKeypadBackLight)
            .flatMapSingle(this::clearLockPinCodes)
            .flatMapCompletable(this::setupEntryCode)
            .andThen(Single.defer(this::emitCurrentLock))
            .observeOn(Schedulers.io())
            .flatMap(this::finishLockSetup)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(this::showSetupCompleteUi)
            .observeOn(Schedulers.io())
            .flatMap(this::createEmergencyUser)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(this::handleTestCodeChoice)
            .toMaybe()
            .doOnSuccess(result -> LOGGER.y("Last signal passed {} to final step", result))
            .subscribe(
                status -> MercurySetupActivity.this.onSetupCompleted(status),
                this::handleSetupError);

    }

    /**
     * Both branches emit the serial unchanged; choosing a lock is only a side effect. take(1) with
     * firstElement means only the first selection counts and the chooser subscription ends after
     * it.
     */
    public final Maybe<String> chooseLock(String serialNumber) {
        if (lock != null) {
            return Maybe.just(serialNumber);
        }

        chooseFlagshipDeviceView.setDeviceType(AugDeviceType.KEYPAD);

        return chooseFlagshipDeviceView.observeSelection()
            .doOnSubscribe(subscription -> showLockChooser(subscription))
            .take(1L)
            .firstElement()
            .map(lockKeypadPair -> {
                // The selection is a pair whose second element is cast to Lock; a different type
                // would fail here and go to handleSetupError.
                lock = (Lock) lockKeypadPair.second;
                // The chain does not wait for the firmware check; it moves on to
                // createKeypadAssociation at once while the check's dialog is open.
                AugustUtils.runIfActive(MercurySetupActivity.this, MercurySetupActivity.this::checkFirmwareRequired);

                return serialNumber;
            });
    }

    /**
     * Used through Single.defer, so the lock is read when the entry-code step completes, after
     * refreshLockConnection replaced it, and not when the chain is built.
     */
    public final SingleSource<Lock> emitCurrentLock() throws Exception {
        return Single.just(lock);
    }

    /**
     * Only locks whose capabilities report isFirstAugustLock() are checked with the server. All
     * others are assumed to support the keypad, and the progress dialog closes at once.
     */
    public final void checkFirmwareRequired() {
        MaterialDialog progressDialog =
            new MaterialDialog.Builder(this).title(R.string.lock_setup_progress_title)
                .content(R.string.mercury_lock_checking_capabilities)
                .progress(true, 100)
                .cancelable(false)
                .build();
        progressDialog.show();

        if (lock.getCapabilities().isFirstAugustLock()) {
            // The reply is delayed by 2 seconds, delivered on the main thread, and dropped if the
            // activity reaches ON_DESTROY first.
            AugustAPIClient.checkLockSupported(lock)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(result -> onFirmwareCheckResult(progressDialog, result),
                    error -> onFirmwareCheckError(progressDialog, error));
        } else {
            LOGGER.y("This lock is model {}. Assuming that it supports Mercury keypads",
                lock.getType());
            progressDialog.dismiss();
        }
    }

    /**
     * Any error closes the progress dialog and offers retry, which repeats the whole check, or
     * exit, which finishes without a result.
     */
    public final void onFirmwareCheckError(MaterialDialog progressDialog, Throwable error)
        throws Exception {
        progressDialog.dismiss();
        AugustUtils.runIfActive(this, this::showLockCheckFailedDialog);
    }

    public final void showLockCheckFailedDialog() {
        new MaterialDialog.Builder(this).title(R.string.mercury_lock_check_failed_title)
            .content(R.string.mercury_lock_check_failed_body)
            .positiveText(R.string.mercury_lock_check_failed_retry)
            .negativeText(R.string.mercury_lock_check_failed_exit)
            .onPositive(this::onLockCheckRetry)
            .onNegative(this::onLockCheckExit)
            .build()
            .show();
    }

    public final void onLockCheckRetry(MaterialDialog dialog, DialogAction which) {
        checkFirmwareRequired();
    }

    public final void onLockCheckExit(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    /**
     * TRUE means the server accepts the lock's firmware and nothing more happens. FALSE opens a
     * non-cancelable dialog whose positive choice finishes with RESULT_OK and the lock ID, and
     * whose negative choice finishes with no result.
     */
    public final void onFirmwareCheckResult(MaterialDialog progressDialog, Boolean result)
        throws Exception {
        progressDialog.dismiss();
        if (result) {
            LOGGER.y(
                "Server indicates that the firmware for " + " lock , {} is up-to-date. Continuing",
                lock.getFirmwareVersion());
        } else {
            new MaterialDialog.Builder(this).title(R.string.lock_setup_firmware_update_title)
                .content(R.string.lock_setup_firmware_update_message)
                .cancelable(false)
                .positiveText(R.string.lock_setup_firmware_update_positive)
                .negativeText(R.string.lock_setup_firmware_update_option_negative)
                .onPositive(MercurySetupActivity.this::finishWithLockResult)
                .onNegative(MercurySetupActivity.this::onFirmwareSkipped)
                .build()
                .show();
        }
    }

    /**
     * Returns the lock ID under the same extra key that onCreate reads.
     */
    public final void finishWithLockResult(MaterialDialog dialog, DialogAction which) {
        Intent returnIntent = new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public final void onFirmwareSkipped(MaterialDialog materialDialog, DialogAction dialogAction) {
        finish();
    }

    /**
     * Logs the serial through asIdentity and hands it to chooseLock, which passes it on unchanged.
     */
    public final Maybe<String> chooseLockForKeypad(String serialNumber) throws Exception {
        LOGGER.y("Choosing lock for keypad {}", AugustUtils.asIdentity(serialNumber));
        return chooseLock(serialNumber);
    }

    /**
     * Hides the spinner and the carousel so the chooser view has the screen while the user picks a
     * lock.
     */
    public final void showChooserView() {
        spinnerContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        chooseFlagshipDeviceView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the chooser's selection stream is subscribed, so the chooser appears only when no
     * lock is set yet.
     */
    public final void showLockChooser(Disposable disposable) throws Exception {
        AugustUtils.runIfActive(MercurySetupActivity.this,
            MercurySetupActivity.this::showChooserView);
    }

    /**
     * Creates a new local Keypad holding only the serial and asks the server to link it to the
     * lock. keypad is assigned before the server call, so later cleanup paths treat an association
     * as attempted even if the call fails.
     */
    public final SingleSource<Keypad> createKeypadAssociation(String serialNumber) throws Exception {
        AugustUtils.runIfActive(this, this::showPostLockChoiceUi);
        keypad = new Keypad();
        capabilitiesViewModel.getKeypadCapablities(serialNumber);
        keypad.setSerial(serialNumber);

        LOGGER.d("**** Creating association between lock {} and keypad {} ",
            AugustUtils.asIdentity(lock.getID()), AugustUtils.asIdentity(keypad.getID()));
        return AugustAPIClient.linkKeypadToLock(keypad, lock);
    }

    public final void showPostLockChoiceUi() {
        LOGGER.b("Running post-lock-choice UI code! ****");
        fragmentContainer.setVisibility(View.VISIBLE);
        spinnerContainer.setVisibility(View.VISIBLE);
        chooseFlagshipDeviceView.setVisibility(View.GONE);
    }

    /**
     * The parameter is the keypad returned by the server, while the serial comes from the local
     * keypad field. The lock records the pairing before the handshake keys are requested.
     */
    public final SingleSource<AugustAPIClient.KeypadHandshakeKeysResponse> linkKeypadToLock(Keypad keypad) throws Exception {
        lock.setKeypad(keypad, this.keypad.getSerial());
        LOGGER.d("Association between lock {} and keypad {} succeeded.",
            AugustUtils.asIdentity(lock.getID()), AugustUtils.asIdentity(this.keypad.getID()));

        LOGGER.b("Retrieving handshake keys for keypad");

        return AugustAPIClient.getLockKeypadHandshake(lock);
    }


    /**
     * Stores the handshake response for later, registers the keypad's handshake key and BLE
     * address in PeripheralInfoCache, and then opens the BLE connection. The cache entry is
     * therefore in place before connecting. The returned Publisher makes the rest of the chain a
     * Flowable.
     */
    public final Publisher<Keypad> loadHandshakeKeys(AugustAPIClient.KeypadHandshakeKeysResponse[] handshakeKeysHolder,
        AugustAPIClient.KeypadHandshakeKeysResponse handshakeResponse) throws Exception {

        handshakeKeysHolder[0] = handshakeResponse;

        AugustUtils.runIfActive(MercurySetupActivity.this, MercurySetupActivity.this::showLockConnectedText);

        LOGGER.b("Successfully retrieved the offline keys for keypad. Loading them into the peripheral cache.");
        KeypadInfo keypadInfo = new KeypadInfo(keypad.getID());
        // The client handshake key from the server is wrapped in Lock.Key to get the form that
        // KeypadInfo takes.
        keypadInfo.setHandshakeKey(new Lock.Key(handshakeResponse.clientHandshakeKey).handshakeKey());
        keypadInfo.setBluetoothAddress(selectedKeypadAddress);
        PeripheralInfoCache.getInstance3().putPeripheralInfo(keypadInfo);
        LOGGER.b("Connecting to keypad...");

        return keypad.openBLConnection();
    }

    public final void showLockConnectedText() {
        spinnerText.setText(R.string.mercury_spinner_handshake);
    }

    /**
     * Reads the keypad field, not the connected instance passed in, both for the version log and
     * for the update check.
     */
    public final SingleSource<Boolean> checkKeypadFirmware(Keypad keypad) throws Exception {
        LOGGER.b("Got a connection to keypad");
        LOGGER.y(
            "Keypad is running firmware {}, checking with the server to see if there is an update required",
            this.keypad.getFirmwareVersion());

        return this.keypad.checkForFirmwareUpdates();
    }

    /**
     * TRUE starts an install that emits TRUE once progress reaches 1.0. FALSE skips the install
     * and emits FALSE, which waitForKeypadReboot treats as no reboot.
     */
    public final SingleSource<Boolean> handleFirmwareUpdateRequired(Boolean updateRequired) throws Exception {
        if (updateRequired) {
            runOnUiThread(this::showFirmwareProgressStart);
            LOGGER.b(
                "Server indicates that we need to update the firmware on Keypad. Fetching and installing.");
            // Single.create starts the install only when the chain subscribes.
            return Single.create(emitter -> installKeypadFirmware(emitter));
        } else {
            LOGGER.b("No Firmware update required. Moving to the next step.");
            return Single.just(Boolean.FALSE);
        }
    }

    public final void showFirmwareProgressStart() {
        spinnerText.setText(getString(R.string.mercury_spinner_firmware_update, 0));
    }

    /**
     * Progress arrives on the main thread so updateFirmwareProgress can write the spinner text.
     * Install errors go straight to the emitter and end the chain.
     */
    public final void installKeypadFirmware(SingleEmitter emitter) throws Exception {
        keypad.installFirmware(otaConnection)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            progress -> updateFirmwareProgress(emitter, progress),
            emitter::onError);
    }

    /**
     * Values below 1.0 become a whole percentage by truncation, so 0.429 shows 42. The first value
     * of 1.0 or more completes the Single with TRUE, and the emitter ignores any later value.
     */
    public final void updateFirmwareProgress(SingleEmitter emitter, Float aFloat) throws Exception {
        if (aFloat < 1.0f) {
            int i = (int) (aFloat * 100);
            spinnerText.setText(getString(R.string.mercury_spinner_firmware_update, i));
        } else {
            emitter.onSuccess(Boolean.TRUE);
        }
    }

    /**
     * After an update, the keypad connection is closed and the pending firmware version becomes
     * the current one. The server is told through an update check bound to ON_DESTROY that the
     * chain does not wait for, and the chain then waits 25 seconds. Without an update it completes
     * at once.
     */
    public final CompletableSource waitForKeypadReboot(Boolean firmwareUpdated) throws Exception {
        if (firmwareUpdated) {
            LOGGER.b("Keypad firmware updated. Wait 12 seconds for the keypad to reboot.");
            runOnUiThread(this::showRebootText);
            keypad.closeBLConnection();
            keypad.setCurrentFirmwareVersion(keypad.getPendingFirmwareVersion());
            LOGGER.d("Notifying server that keypad {} is running firmware {}",
                AugustUtils.asIdentity(keypad.getID()), this.keypad.getFirmwareVersion());

            keypad.checkForFirmwareUpdates()
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getSingleObserver());

            return Completable.timer(25, TimeUnit.SECONDS);
        } else {
            LOGGER.D("No firmware update performed. Moving on.");
            return Completable.complete();
        }
    }

    public final void showRebootText() {
        spinnerText.setText(R.string.mercury_spinner_firmware_rebooting);
    }

    /**
     * Called through Flowable.defer, so the new connection opens only after the reboot wait
     * completes, not when the chain is assembled.
     */
    public final Publisher<Keypad> openKeypadConnection() throws Exception {
        return keypad.openBLConnection();
    }

    /**
     * Needs the connection opened by openKeypadConnection; without it the step fails with
     * KEYPAD_CONNECTION_FAILED. The pairing uses the handshake response kept in the holder and is
     * subscribed on the main thread.
     */
    public final SingleSource<Boolean> setupKeypadWithLock(AugustAPIClient.KeypadHandshakeKeysResponse[] handshakeKeysHolder,
        Keypad connectedKeypad) throws Exception {

        if (connectedKeypad.hasOpenBLConnection()) {
            AugustUtils.runIfActive(this, this::showLockNameText);
            return connectedKeypad.setupWithLock(lock, handshakeKeysHolder[0])
                .subscribeOn(AndroidSchedulers.mainThread());
        } else {
            return Single.error(new KeypadSetupException("Keypad connection after OTA Failed", KeypadSetupException.KEYPAD_CONNECTION_FAILED));
        }
    }

    public final void showLockNameText() {
        spinnerText.setText(getString(R.string.mercury_setup_with_lock_name, lock.getName()));
    }

    /**
     * The keypad connection is closed in both branches. On success the house is synced and the
     * lock reloaded, with the sync's Boolean ignored; FALSE ends in ERROR_BLE.
     */
    public final SingleSource<Lock> syncHouseAfterKeypadSetup(Boolean setupSuccess) throws Exception {

        keypad.closeBLConnection();

        if (setupSuccess) {
            return DatabaseSyncService.syncHouseData(MercurySetupActivity.this,
                lock.getHouseID()).map(houseSuccess -> reloadLock(houseSuccess));
        } else {
            return Single.error(new KeypadSetupException(
                "Keypad setup failed - Caused by error in the state machine or a dropped connection?",
                KeypadSetupException.ERROR_BLE));
        }
    }

    /**
     * Loads by the ID of the current lock field, so the returned object reflects the synced house
     * data.
     */
    public final Lock reloadLock(Boolean houseSavedSuccess) throws Exception {
        return this.lockRepository.loadLockById(lock.getID());
    }

    /**
     * Keeps the reloaded lock and opens one BLE connection, retried per RetryConfig(3, 3 seconds).
     * A final error is logged and replaced by ERROR_LOCK_CONNECTION, which handleSetupError shows
     * with the lock name.
     */
    public final SingleSource<Lock> refreshLockConnection(Lock lock) throws Exception {
        this.lock = lock;
        LOGGER.d("Updated info for {}. There are {} created keys that need to be loaded.",
            AugustUtils.asIdentity(lock.getID()), this.lock.getCreatedKeys().size());

        return this.lock.getBluetoothConnectionOnce(null)
            .retryWhen(new RetryConfig(3, 3L, TimeUnit.SECONDS))
            .onErrorResumeNext(error -> {
                LOGGER.a("Error establishing a connection to the lock", error);
                return Single.error(new KeypadSetupException("Lock Connection Failed",
                    KeypadSetupException.ERROR_LOCK_CONNECTION));
            });
    }

    /**
     * The argument is not read. This step and the next two act on the lock field and pass only a
     * Boolean on, without checking the previous one.
     */
    public final SingleSource<Boolean> enableKeypadUnlock(Lock lockConnectionInfo) throws Exception {
        LOGGER.b("set keypad unlock enabled");
        return lock.setKeypadEnabled(true);
    }

    public final SingleSource<Boolean> enableKeypadBackLight(Boolean unlockSuccess) throws Exception {
        LOGGER.b("set keypad back light enabled");
        return lock.setKeypadBackLightEnabled(true);
    }

    /**
     * Existing PIN codes on the lock are cleared before a new entry code is set.
     */
    public final SingleSource<Boolean> clearLockPinCodes(Boolean turnKeypadOn) throws Exception {
        LOGGER.y("Established connection to lock {} , performing sync in the background",
            AugustUtils.asIdentity(lock.getID()));
        LOGGER.y("Clearing pin codes that were already on this lock {} ",
            AugustUtils.asIdentity(lock.getID()));
        return lock.clearPinCodesRx(true);
    }

    /**
     * With the feature flag on, the entry code is set in EntryCodeSetupActivity and the chain
     * waits for the first result from qxe. Otherwise a PIN for the current user is fetched from
     * the server, turned into a Credential and pushed to the lock over BLE.
     */
    public final CompletableSource setupEntryCode(Boolean pinsCleared) throws Exception {

        if (AppFeaturesModel.enableSettingEntryCodeFromLockSetup()) {
            Intent intent = EntryCodeSetupActivity.buildIntent(MercurySetupActivity.this,
                keypad.getSerial(), lock.getID(), lock.getHouseID(), null, null);
            return qxe.a(this)
                .e(intent)
                .firstElement()
                .flatMapSingle(activityResult -> onEntryCodeSetupResult(activityResult))
                .ignoreElement();
        } else {
            return AugustAPIClient.getPinForUser(lock, User.currentUser(),
                CredentialType.PIN).map(credentialPair -> createSetupPin(credentialPair))
                .flatMapCompletable(this::pushSetupPin);
        }
    }

    /**
     * Whatever the entry-code screen returned, this activity finishes with RESULT_OK and the lock
     * ID, closes the lock connection and disposes the setup chain. Only the emitted Boolean shows
     * whether the value from b() equaled RESULT_OK.
     */
    public final SingleSource<Boolean> onEntryCodeSetupResult(qxe.Result<MercurySetupActivity> activityResult) throws Exception {

        int resultCode = activityResult.b();
        Intent intent = new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID());
        setResult(Activity.RESULT_OK, intent);

        finish();
        lock.closeBLConnection();
        AugustUtils.disposeQuietly(disposable);

        if (resultCode == Activity.RESULT_OK) {
            return Single.just(Boolean.TRUE);
        } else {
            return Single.just(Boolean.FALSE);
        }
    }

    /**
     * The pair's second element is cast to Integer and its first to String. They fill the
     * Credential along with an always-on schedule, CREATED state and the current user. Other types
     * fail with ClassCastException and end in handleSetupError.
     */
    public final Credential createSetupPin(Pair credentialPair) throws Exception {

        LOGGER.b("Creating a PIN for the user doing the setup");

        EntryCodeSchedule enc = new EntryCodeSchedule(EntryCodeSchedule.ScheduleType.ALWAYS, null,
            null, null);
        return new Credential(
            lock.getID(),
            ((Integer) credentialPair.second).intValue(),
            CredentialType.PIN,
            EntryCodeState.CREATED,
            (String) credentialPair.first,
            enc,
            new EntryCodeUser(User.currentUser()),
            null

        );
    }

    /**
     * Shows the PIN in the test-code field before the push starts. A Result.Failure becomes an
     * error, and a Success value is dropped by ignoreElement.
     */
    public final CompletableSource pushSetupPin(Credential entryCode) throws Exception {
        LOGGER.b("Creating a PIN for the user doing the setup");

        AugustUtils.runIfActive(this, () -> showTestCode(entryCode));

        return new EntryCodeSequenceDriverV2.Builder()
            .addUpdate(entryCode,
                lock,
                entryCode.getUser(),
                new TransportMode.Resolved.BleTransportMode(compositeDisposable))
            .executeRx(false)
            .flatMap(result -> {
                if (result instanceof Result.Failure) {
                    return Single.error(((Result.Failure) result).getError());
                }
                return Single.just(((Result.Success) result).getValue());
            })
            .ignoreElement();
    }

    public final void showTestCode(Credential entryCode) {
        testCodeField.setText(entryCode.getPin());
    }

    /**
     * FALSE, from the finish button on the completion screen, skips the emergency code and passes
     * FALSE on. TRUE, from the try button, looks for an existing emergency PIN, creates the
     * emergency user on the server and syncs its PIN to the lock.
     */
    public final SingleSource<Boolean> createEmergencyUser(Boolean setupSuccess) throws Exception {
        if (!setupSuccess) {
            return Single.just(Boolean.FALSE);
        } else {
            runOnUiThread(this::showSpinner);
            // Single.just runs findEmergencyCodePin right away on this thread, before the Single
            // is subscribed.
            return Single.just(findEmergencyCodePin(lock))
                .flatMap(pin -> createEmergencyPin(pin))
                .flatMap(response -> syncEmergencyPin(response));
        }
    }

    /**
     * Looks through the locks of the lock's house for an existing emergency code and returns its PIN.
     */
    public Optional<String> findEmergencyCodePin(Lock lock) {
        // A missing house, a house with no lock that supports entry codes, or no matching
        // credential all fall through to the empty result below.
        House house = User.currentUser().getHouse(lock.getHouseID());
        if (house != null) {
            for (Lock theLock : house.houseLocks()) {
                if (theLock.supportsEntryCodes()) {
                    List<Credential> createdCredentials = theLock.getAllEntryCodes();
                    for (Credential credential : createdCredentials) {
                        EntryCodeUser entryCodeUser = credential.getUser();
                        // A match needs a user whose first name is exactly Emergency and whose
                        // last name is exactly Code; the first match across the house's locks
                        // wins.
                        if (entryCodeUser != null && entryCodeUser.getFirstName()
                            .equals("Emergency") && entryCodeUser.getLastName().equals("Code")) {
                            LOGGER.b(
                                "There was already an emergency code for this house  using the same one.");

                            return Optional.of(credential.getPin());
                        }
                    }
                }
            }
        }
        LOGGER.D("Could not find house for ID");
        return Optional.empty();
    }

    /**
     * Builds an unverified entry-code user named Emergency Code and creates it for this lock on
     * the server; syncEmergencyPin takes the response.
     */
    public final SingleSource<CreateUnverifiedUsersResponse> createEmergencyPin(
        Optional<String> possibleEmergencyPin) throws Exception {

        LOGGER.y("Creating an emergency PIN for this keypad {} .", AugustUtils.asIdentity(keypad.getID()));

        UnverifiedEntryCodeUser emergencyUser = UnverifiedEntryCodeUser.from(
            new User("Emergency", "Code"));

        return AugustAPIClient.createUnverifiedUsers(emergencyUser, lock);
    }

    /**
     * Swaps the completion check-mark for the spinner while the emergency code is created.
     */
    public final void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
        circleImage.setVisibility(View.INVISIBLE);
    }

    /**
     * The Credential is built from the server response and pushed with a BleTransportMode that
     * shares compositeDisposable with the setup PIN push.
     */
    public final SingleSource<Boolean> syncEmergencyPin(CreateUnverifiedUsersResponse response) throws Exception {
        Credential emergencyCredential = new Credential(lock.getID(), response);
        LOGGER.b("Created an emergency pin user. Now we need to sync those pins to the lock");

        return new EntryCodeSequenceDriverV2.Builder().addUpdate(emergencyCredential,
            lock,
            emergencyCredential.getUser(),
            new TransportMode.Resolved.BleTransportMode(compositeDisposable))
            .executeRx(false).flatMap(result -> {
                return handleEmergencyPinResult(result);
            });
    }

    /**
     * The lock connection closes before the result is checked, so both outcomes leave it closed; a
     * failure becomes an error for handleSetupError.
     */
    public final SingleSource<Boolean> handleEmergencyPinResult(Result result) throws Exception {

        lock.closeBLConnection();

        if (result instanceof Result.Failure) {
            LOGGER.f("Failed to push emergency user pin");
            return Single.error(((Result.Failure) result).getError());
        } else {
            LOGGER.C("Successfully pushed emergency user pin");
            return Single.just(Boolean.TRUE);
        }
    }

    /**
     * Sets testing mode so back skips the confirmation. TRUE shows the code-test screen and waits
     * for the first click on the right footer button; FALSE shows a snackbar and emits TRUE.
     * Either way onSetupCompleted follows.
     */
    public final SingleSource<Boolean> handleTestCodeChoice(Boolean testCodeNow) throws Exception {
        isTestingCode = true;
        DatabaseSyncService.syncHouseData(MercurySetupActivity.this, lock.getHouseID());
        if (testCodeNow) {
            LOGGER.b("User clicked on try out code. Show the code UI");
            footerRightButtonText.setText(R.string.test_code_done);
            footerCenterButtonText.setText(R.string.test_code_info);
            setupTextView.setText(R.string.test_code_message);
            setupImageView.setVisibility(View.VISIBLE);
            circleImage.setVisibility(View.GONE);
            testCodeContainer.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);

            Glide.with(this)
                .load(R.drawable.test_code)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(setupImageView);

            // From here the center footer text opens keypad troubleshooting instead of the product
            // page.
            footerCenterButtonText.setOnClickListener(this::openKeypadTroubleshooting);

            return LifecycleBinder.clicks(footerRightButtonText).firstOrError();
        } else {
            LOGGER.b(
                "User will try out the code later. Finishing keypad setup and going to batch invite PINs.");
            Snackbar.make(coordinatorLayout).setTextRes(R.string.test_code_snackbar).show();
        }

        return Single.just(Boolean.TRUE);
    }

    public final void openKeypadTroubleshooting(View view) {
        startActivity(navigator.createViewIntent(SupportArticle.KEYPAD_TROUBLESHOOTING));
    }

    /**
     * Reports result code 2000 and finishes; it is wired only on the no-locks screen.
     */
    private void quitSetup(View view) {
        setResult(2000);
        finish();
    }

    private void openSupport(View view) {
        startActivity(navigator.createViewIntent(SupportArticle.SUPPORT));
    }

    /**
     * A non-null keypad implies a chosen lock, because createKeypadAssociation runs only after
     * chooseLock. In that case the activity finishes from onKeypadRemovalComplete after the house
     * sync; otherwise it finishes here. The setup chain is disposed in both cases.
     */
    public final void exitSetup() {
        boolean waitingForSync = false;

        if (keypad != null) {
            keypad.closeBLConnection();
            MaterialDialog progressDialog =
                new MaterialDialog.Builder(this)
                    .content(R.string.mercury_deleting_keypad)
                    .progress(true, 100)
                    .cancelable(false)
                    .build();
            progressDialog.show();
            // The activity finishes once the house sync is done
            DatabaseSyncService.syncHouseData(this, lock.getHouseID())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(synced -> onKeypadRemovalComplete(progressDialog, synced),
                    AugustAPIClient.errorLogger);
            // Suppresses the direct finish below, so the progress dialog stays until the sync
            // callback.
            waitingForSync = true;
        } else {
            LOGGER.b("No keypad association was formed before quitting. Exiting activity.");
        }

        if (lock != null) {
            lock.closeBLConnection();
        }

        LOGGER.b("Unsubscribing from the setup flow");
        AugustUtils.disposeQuietly(disposable);
        if (!waitingForSync) {
            finish();
        }
    }

    public final void onKeypadRemovalComplete(MaterialDialog dialog, Boolean continueSetup)
        throws Exception {
        dialog.dismiss();
        finish();
    }

    /**
     * The permission Boolean is not read, since reaching this step means it was granted.
     * Maybe.create starts the scan only on subscription.
     */
    public final Maybe<List<String>> scanForKeypadsRx(ArrayList<String> keypadAddresses,
        Boolean hasPermission) throws Exception {

        return Maybe.create(emitter -> scanForKeypads(keypadAddresses, emitter));
    }

    public final void scanForKeypads(ArrayList<String> keypadAddresses, MaybeEmitter emitter) throws Exception {
        bleManager.scanForDevices2(
            new AugustBluetoothManager.ScanOptions.ScanAllKeypads(
                devices -> onKeypadsScanned(emitter, keypadAddresses, devices)));
    }

    /**
     * Fills the returned serial list, keypadAddresses and keypadAddressMap in one pass and skips
     * results without a serial, so index i of the list matches address i. Three results with one
     * missing serial give two names and two addresses; if all lack a serial, the step ends in
     * NO_KEYPAD.
     */
    public final void onKeypadsScanned(MaybeEmitter emitter,
        ArrayList<String> keypadAddresses, SortedSet<LockScanResult> keypads) {
        // A null set means the scan itself failed
        if (keypads == null) {
            LOGGER.b("Scan failed.");
            emitter.onError(new KeypadSetupException("Scan Failed", KeypadSetupException.SCAN_FAILED));
        } else {
            LOGGER.y("Scan for keypads finished. Found {} keypads in range", keypads.size());
            int keypadCount = keypads.size();

            if (keypadCount == 0) {
                emitter.onError(new KeypadSetupException("No Keypads Found", KeypadSetupException.NO_KEYPAD));
            } else {
                List<String> contentView = new ArrayList<>(keypadCount);

                for (LockScanResult keypad : keypads) {
                    String name = keypad.getSerialNumber();
                    if (name != null) {
                        contentView.add(name);
                        keypadAddresses.add(keypad.device.getAddress());
                        keypadAddressMap.put(name, keypad.device.getAddress());
                    }
                }

                if (contentView.isEmpty()) {
                    emitter.onError(new KeypadSetupException("No Keypads Found", KeypadSetupException.NO_KEYPAD));
                } else {
                    emitter.onSuccess(contentView);
                }
            }
        }
    }

    /**
     * Starts the spinner animation, then picks a serial. With one keypad and debug mode off, index
     * 0 and its address are taken. With several and debug mode off, the step fails with
     * MULTIPLE_KEYPADS. In debug mode even a single keypad goes to the chooser unless the intent's
     * serial was found.
     */
    public final Maybe<String> selectKeypad(ArrayList<String> keypadAddresses,
        List<String> keypadNameList) throws Exception {

        AugustUtils.runIfActive(this, this::animateSpinnerUp);

        int keypadCount = keypadNameList.size();

        if (keypadCount > 1 || AppFeaturesModel.isDebugModeEnabled()) {
            LOGGER.b(
                "Multiple Keypads found during scan. Reporting an error based on debug settings.");

            // Only the debug setting lets the user pick among several keypads
            if (AppFeaturesModel.isDebugModeEnabled()) {
                if (initialSerialNumber != null && keypadNameList.contains(initialSerialNumber)) {
                    // The address comes from the map, because this path has no list index for the
                    // serial.
                    selectedKeypadAddress = keypadAddressMap.get(initialSerialNumber);

                    capabilitiesViewModel.getKeypadCapablities(initialSerialNumber).observe(this,
                        result -> {
                            if (result instanceof OperationResult.Failure) {
                                LOGGER.f(((OperationResult.Failure) result).getError().getLocalizedMessage());
                            }
                        });
                    return Maybe.just(initialSerialNumber);
                }

                // The chooser dialog is built on the main thread, and the Maybe emits when a row
                // is tapped.
                return Maybe.<String>create(emitter -> showKeypadChooser(keypadNameList,
                    keypadAddresses, emitter)).subscribeOn(AndroidSchedulers.mainThread());
            } else {
                return Maybe.error(
                    new KeypadSetupException("Multiple Keypads Found", KeypadSetupException.MULTIPLE_KEYPADS));
            }
        } else {
            String singleKeypad = keypadNameList.get(0);
            selectedKeypadAddress = keypadAddresses.get(0);
            LOGGER.y("Single Keypad found. Setting up keypad {}", AugustUtils.asIdentity(
                singleKeypad));
            return Maybe.just(singleKeypad);
        }
    }

    /**
     * Tapping a row emits that serial. The positive button starts a fresh runSetupFlow instead of
     * emitting.
     */
    public final void showKeypadChooser(List<String> keypadNameList, ArrayList<String> keypadAddresses,
        MaybeEmitter emitter) throws Exception {
        new MaterialDialog.Builder(this).title(
            R.string.keypad_list_title)
            .adapter(new StringListAdapter(keypadNameList, (dialog, itemView, which, text) ->
                onKeypadSelected(keypadNameList, keypadAddresses, emitter, dialog, itemView, which, text)), null)
            .positiveText(R.string.keypad_list_restart)
            .onPositive((dialog, which) -> { runSetupFlow(); })
            .show();
    }

    /**
     * Moves the spinner and its text together, over the platform's medium animation time, from the
     * -86.5 dp set in onCreate to +6.5 dp. The text area is swapped for the carousel container.
     */
    public final void animateSpinnerUp() {
        spinnerText.setText(R.string.mercury_spinner_setting_up);
        activityContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        float translationY = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6.5f, getResources().getDisplayMetrics());
        int mediumAnimationDuration =
            getResources().getInteger(android.R.integer.config_mediumAnimTime);

        ObjectAnimator translateImage =
            ObjectAnimator.ofFloat(spinner, "translationY", translationY);
        ObjectAnimator translateText =
            ObjectAnimator.ofFloat(spinnerText, "translationY", translationY);

        translateImage.setDuration(mediumAnimationDuration);
        translateText.setDuration(mediumAnimationDuration);

        AnimatorSet translate = new AnimatorSet();
        translate.playTogether(translateImage, translateText);
        translate.start();
    }

    /**
     * Shows the setup-complete screen and emits FALSE when the user finishes, TRUE when they choose to try the code.
     */
    public final SingleSource<Boolean> showSetupCompleteUi(Lock lock) throws Exception {
        // Keeps the lock passed along the chain, then switches from the spinner view to the
        // completion view.
        this.lock = lock;
        fragmentContainer.setVisibility(View.GONE);
        activityContainer.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        setupImageView.setVisibility(View.GONE);
        circleImage.setVisibility(View.VISIBLE);
        setupTextView.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        spinnerText.setVisibility(View.GONE);
        footerCenterButtonContainer.setVisibility(View.VISIBLE);

        setupTextView.setText(R.string.setup_complete);
        footerRightButtonText.setText(R.string.setup_complete_finish_setup);
        footerCenterButtonText.setText(R.string.setup_complete_try);

        // The check-mark image is circle-cropped and shown through
        // MercurySetupActivity$GifImageTarget, which sets loop count 0 on GIF drawables before
        // displaying them.
        Glide.with(this)
            .load("http://cdn.example/check_mark.gif")
            .transform(new CircleCrop())
            .into(new MercurySetupActivity$GifImageTarget(this, circleImage));

        // ambArray listens to both buttons, takes whichever is clicked first and disposes the
        // other.
        return Single.ambArray(
            LifecycleBinder.clicks(footerRightButtonText).firstOrError().map(view -> Boolean.FALSE),
            LifecycleBinder.clicks(footerCenterButtonText).firstOrError().map(view -> Boolean.TRUE));
    }

    /**
     * The status is only logged. The lock connection is closed, and RESULT_OK with the lock ID is
     * returned for any value.
     */
    public final void onSetupCompleted(Boolean status) throws Exception {
        LOGGER.y("Setup completed with status {}", status);

        lock.closeBLConnection();

        Intent intent = new Intent().putExtra("com.bradalia.lock_extras_key", lock.getID());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void onExitConfirmed(MaterialDialog dialog, DialogAction dialogAction) {

        exitSetup();
    }

    /**
     * which indexes both lists, which line up because the scan filled them in the same pass.
     */
    public final void onKeypadSelected(List keypadNameList, ArrayList keypadAddresses,
        MaybeEmitter emitter, MaterialDialog dialog1, View itemView, int which,
        CharSequence text) {
        String keypadSerialNumber = (String) keypadNameList.get(which);
        selectedKeypadAddress = (String) keypadAddresses.get(which);
        emitter.onSuccess(keypadSerialNumber);

        dialog1.dismiss();
    }

    private void openProductPage(View view) {
        LOGGER.b("User is learning more. Because knowledge is power.");
        startActivity(navigator.createViewIntent(SupportArticle.PRODUCT_KEYPAD));
    }

    /**
     * Negative button of the retry dialog that promptResetCode shows when no keypad has a reset
     * code.
     */
    public final void onExitSetupNegative(MaterialDialog dialog, DialogAction which) {

        exitSetup();
    }

    /**
     * Positive button of that retry dialog; it starts a new run.
     */
    public final void onRetryPositive(MaterialDialog dialog, DialogAction which) {

        runSetupFlow();
    }

    /**
     * The body is rendered from HTML that contains the keypad's reset code. Positive restarts
     * setup, and neutral opens the disconnect-keypad support article.
     */
    public void showResetCodeDialog(KeypadData keypadData) {
        new MaterialDialog.Builder(this).title(getString(
            R.string.mercury_setup_error_use_reset_code_title, keypadData.getSerialNumber()))
            .content(Html.fromHtml(
                getString(R.string.mercury_setup_error_use_reset_code_body, keypadData.getResetCode())))
            .positiveText(R.string.mercury_restart_dialog_positive_button)
            .neutralText(R.string.go_back)
            .onPositive(this::onRestartSetup)
            .onNeutral(this::onDisconnectKeypadHelp)
            .show();
    }

    public final void onRestartSetup(MaterialDialog dialog, DialogAction which) {

        runSetupFlow();
        dialog.dismiss();
    }


    public final void onDisconnectKeypadHelp(MaterialDialog dialog, DialogAction which) {
        Intent intent = navigator.createViewIntent(SupportArticle.DISCONNECT_KEYPAD);
        startActivity(intent);
    }

    /**
     * Maps the tapped row back to its KeypadData; the row names were built in the same order.
     */
    public final void onResetCodeSelected(List keypads, MaterialDialog dialog1, View itemView,
        int which, CharSequence text) {

        dialog1.dismiss();
        showResetCodeDialog((KeypadData) keypads.get(which));
    }

    /**
     * Called from doOnSubscribe, so the prompt appears only once the chain is subscribed to the
     * fragment's result subject.
     */
    public final void showPermissionPrompt(LocationPermissionPromptDialogFragment permissionPromptDialogFragment,
        Disposable disposable) throws Exception {

        permissionPromptDialogFragment.show(getSupportFragmentManager(), "permission");
    }


    /**
     * Handles the NO_KEYPAD case. Exactly one keypad with a reset code opens its reset dialog
     * directly, more than one shows a list of serials, and none shows a non-cancelable
     * retry-or-exit dialog.
     */
    public final void promptResetCode() {

        List<KeypadData> keypadsWithResetCode = KeypadData.getKeypadsWithResetCode();

        int keypadWithResetCodeSize = keypadsWithResetCode.size();

        if (keypadWithResetCodeSize == 1) {
            showResetCodeDialog(keypadsWithResetCode.get(0));
        } else {
            MaterialDialog.Builder controller = new MaterialDialog.Builder(this).title(
                R.string.mercury_setup_error_use_reset_code_title_generic);

            if (keypadWithResetCodeSize > 1) {
                List<String> keypadsWithResetCodeNames = new ArrayList<>(keypadWithResetCodeSize);
                for (KeypadData keypad : keypadsWithResetCode) {
                    keypadsWithResetCodeNames.add(keypad.getSerialNumber());
                }
                StringListAdapter stringListAdapter =
                    new StringListAdapter(keypadsWithResetCodeNames, (dialog, itemView, which, text) -> {
                        onResetCodeSelected(keypadsWithResetCode, dialog, itemView, which, text);
                    });

                controller.content(R.string.mercury_setup_error_use_reset_code_generic)
                    .negativeText(R.string.dialog_cancel)
                    .adapter(stringListAdapter, null);
            } else {
                controller.content(R.string.mercury_setup_error_retry_message)
                    .positiveText(R.string.retry_button)
                    .negativeText(R.string.mercury_setup_dialog_negative)
                    .cancelable(false)
                    .onNegative(MercurySetupActivity.this::onExitSetupNegative)
                    .onPositive(MercurySetupActivity.this::onRetryPositive);
            }
            controller.show();
        }
    }

    /**
     * Codes 0 to 7. getLocalizedMessage gives fixed English for logs; users see texts
     * picked in handleSetupError.
     */
    public static class KeypadSetupException extends Exception {
        private static final int ERROR_BLE = 0;
        private static final int NO_KEYPAD = 1;
        private static final int SCAN_FAILED = 2;
        private static final int MULTIPLE_KEYPADS = 3;
        private static final int KEYPAD_CONNECTION_FAILED = 4;
        private static final int ERROR_FIRMWARE_STATE_MACHINE = 5;
        private static final int ERROR_LOCK_CONNECTION = 6;
        private static final int ERROR_NO_GEO_PERMISSION = 7;

        public int errorCode;

        public KeypadSetupException(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * ERROR_NO_GEO_PERMISSION has no case here and falls to the default text.
         */
        @Override public String getLocalizedMessage() {
            switch (errorCode) {
                case NO_KEYPAD:
                    return "no keypad discovered";
                case SCAN_FAILED:
                    return "BLE scan failed";
                case MULTIPLE_KEYPADS:
                    return "multiple keypads found";
                case KEYPAD_CONNECTION_FAILED: {
                    return "keypad connection post-OTA failed";
                }
                case ERROR_FIRMWARE_STATE_MACHINE: {
                    return "firmware update failed - state machine abort";
                }
                case ERROR_LOCK_CONNECTION: {
                    return "lock connection failed";
                }
                case ERROR_BLE:
                    return "keypad BLE error";
                default:
                    return "unknown error";
            }
        }
    }

    /**
     * Closes the lock connection and any open keypad connection first, even when no dialog
     * follows.
     */
    public final void handleSetupError(Throwable error) throws Exception {
        LOGGER.a("Error during Keypad setup", error);

        if (lock != null) {
            lock.closeBLConnection();
        }
        if (keypad != null && keypad.hasOpenBLConnection()) {
            LOGGER.b("Disconnecting from the keypad");
            keypad.closeBLConnection();
        }

        // No dialog is shown while the activity is not started
        if (isStarted) {
            String message = "";
            // An EntryCodeSyncException shows its own dialog and skips the generic one.
            if (error instanceof EntryCodeSyncException) {
                EntryCodeSyncException.showDialog(this, (EntryCodeSyncException) error);
                return;
            } else if (error instanceof KeypadSetupException) {
                switch (((KeypadSetupException) error).getErrorCode()) {
                    case KeypadSetupException.ERROR_LOCK_CONNECTION:
                        // Needs a lock name; this code is thrown only from refreshLockConnection,
                        // which runs after a lock was chosen.
                        message = getString(R.string.mercury_setup_error_unable_to_connect_to_lock, lock.getName());
                        break;
                    case KeypadSetupException.ERROR_FIRMWARE_STATE_MACHINE:
                        message = getString(R.string.mercury_setup_error_firmware_disconnect);
                        break;
                    case KeypadSetupException.KEYPAD_CONNECTION_FAILED:
                        message = getString(R.string.mercury_setup_error_unable_to_connect_to_keypad);
                        break;
                    case KeypadSetupException.MULTIPLE_KEYPADS:
                        message = getString(R.string.mercury_setup_error_multiple_keypads_generic);
                        break;
                    case KeypadSetupException.SCAN_FAILED:
                        message = getString(R.string.mercury_setup_error_ble_scan_failed);
                        break;
                    case KeypadSetupException.ERROR_BLE:
                        message = getString(R.string.mercury_setup_error_unknown);
                        break;
                    // A denied permission ends setup with no dialog.
                    case KeypadSetupException.ERROR_NO_GEO_PERMISSION: {
                        finish();
                        return;
                    }
                    // No keypad found goes to the reset-code dialogs instead of the generic error
                    // dialog.
                    case KeypadSetupException.NO_KEYPAD:
                        runOnUiThread(this::promptResetCode);
                        return;
                    default:
                        message = getString(R.string.mercury_setup_error_unknown);
                }
            } else if (error instanceof HttpException) {
                // Server errors put the exception's message into the dialog body and log the
                // response body.
                message = getString(R.string.error_dialog_body_with_sub_error,
                    error.getLocalizedMessage());
                LOGGER.y("Error in Keypad Setup. Server response: {}",
                    AugustUtils.getErrorBodyString((HttpException) error));
            } else if (User.currentUser().isAugustEmployee()) {
                message = getString(R.string.mercury_setup_error_unknown) +
                    "\n\n" +
                    error.getLocalizedMessage();
            } else {
                message = getString(R.string.mercury_setup_error_unknown);
            }
            LOGGER.y("Showing error dialog with message '{}'", message);
            // Copied into a final variable so the lambda can capture it.
            final String finalMessage = message;
            AugustUtils.runIfActive(this, () -> showSetupErrorDialog(finalMessage));
        }
    }

    /**
     * Non-cancelable: positive goes to onQuitSetupConfirmed, neutral to the keypad setup article,
     * and negative to exitSetup.
     */
    public final void showSetupErrorDialog(String errorMessage) {
        new MaterialDialog.Builder(this).title(R.string.mercury_setup_dialog_title)
            .content(errorMessage)
            .positiveText(R.string.mercury_setup_dialog_positive)
            .negativeText(R.string.mercury_setup_dialog_negative)
            .neutralText(R.string.mercury_setup_dialog_neutral)
            .cancelable(false)
            .onPositive(MercurySetupActivity.this::onQuitSetupConfirmed)
            .onNeutral(MercurySetupActivity.this::onKeypadSetupHelp)
            .onNegative(MercurySetupActivity.this::onExitSetup)
            .build()
            .show();
    }

    /**
     * Removes the server-side keypad association before starting over. Setup restarts whether the
     * delete succeeds or fails, and with no keypad it restarts at once.
     */
    public final void onQuitSetupConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {

        if (keypad != null) {
            LOGGER.b(
                "A keypad association has been created, but the user is quitting keypad setup prematurely. Removing associations.");
            keypad.closeBLConnection();
            MaterialDialog progressDialog =
                new MaterialDialog.Builder(this)
                    .progress(true, 100)
                    .content(R.string.mercury_deleting_keypad)
                    .cancelable(false)
                    .build();
            progressDialog.show();
            AugustAPIClient.deleteKeypad(keypad)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(result -> onKeypadDisconnected(progressDialog, result),
                    error -> onDisconnectKeypadError(progressDialog, error));
        } else {
            LOGGER.b("No keypad association was formed. Restarting setup.");
            runSetupFlow();
        }
    }

    public final void onKeypadDisconnected(MaterialDialog progressDialog, Boolean disconnected)
        throws Exception {
        LOGGER.b("Keypad disconnected successfully. Exiting Keypad Setup");

        // Clears the keypad on the lock so local state matches the deleted association before the
        // new run.
        lock.setKeypad(null, keypad.getSerial());
        progressDialog.dismiss();
        runSetupFlow();
    }

    public final void onDisconnectKeypadError(MaterialDialog progressDialog, Throwable error)
        throws Exception {
        LOGGER.a("Error disconnecting keypad from lock", error);
        progressDialog.dismiss();
        runSetupFlow();
    }

    /**
     * Opens the keypad setup article and leaves setup without setting a result.
     */
    public final void onKeypadSetupHelp(MaterialDialog materialDialog, DialogAction dialogAction) {

        startActivity(navigator.createViewIntent(SupportArticle.KEYPAD_SETUP));
        finish();
    }

    public final void onExitSetup(MaterialDialog materialDialog, DialogAction dialogAction) {
        exitSetup();
    }

    /**
     * Closes the BLE connection of the lock passed along the chain and hands that lock unchanged
     * to the completion screen.
     */
    public final SingleSource<Lock> finishLockSetup(Lock lock) throws Exception {
        DeviceId.forLock(this.lock.getID());
        lock.closeBLConnection();
        return Single.just(lock);
    }

}
