/*
 * Runs the enrollment of one smart lock, from a BLE scan to registering it in a house. onCreate
 * reads the intent extras, derives lockGeneration and asks the view model for device artwork and
 * text, and the primary button starts one RxJava chain. That chain shows the permission prompt,
 * scans, groups found locks by server-reported LockOwnership, picks a lock or collects lock IDs,
 * lets the user pick a house and name, registers the lock, syncs data, fetches capabilities,
 * refreshes the models and may soft-reset a MATTER lock. The steps share state through fields
 * (currentLock, house, selectedHouseName, ownedLockIds, remoteLockIds, houseSynced) that earlier
 * steps write and later ones read, so the chain order matters. Failures reach setupErrorHandler,
 * which maps SetupException codes and HTTP statuses to dialogs, a full-screen Compose error view
 * or the result codes 2002, 2003 and 2004.
 */
package com.bradalia.luna.ui.setup.lock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.util.Pair;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustBluetoothManager2;
import com.bradalia.luna.R;
import com.bradalia.luna.R2;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.SmartLockSetupException;
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.tallevo.device.core.model.Chipset;
import com.tallevo.device.core.model.DeviceId;
import com.bumptech.glide.Glide;

import io.reactivex.exceptions.CompositeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.HttpException;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DeviceCapabilityDao;
import unnamed.DeviceType;
import unnamed.ErrorScreenDeactivatedDevicesComposeViewUtils;
import unnamed.HouseNavigator;
import unnamed.HouseRepository;
import unnamed.ImageTextSwitcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import unnamed.LifecycleBinder;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockFactoryResetUseCase;
import unnamed.LockFoundType;
import unnamed.LockRepository;
import unnamed.LockSetupAnalytics;
import unnamed.LockSetupStep;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.OperationOutcome2;
import unnamed.RetryConfig;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import unnamed.TextFormatKt;
import unnamed.ViewInsetsKt;
import unnamed.LockScanResult;

/**
 * Activity in charge of setting up a smart lock device. Collects the lock name and house from the user and finds the lock via BLE.
 */
public class SmartLockSetupActivity extends BaseActivity {
    /**
     * Static, so the static findMatchingLock can log through it as well.
     */
    public static final AppLogger LOGGER = AppLoggerFactory.getLogger(SmartLockSetupActivity.class);

    /**
     * Taken once per activity instance; startScan and scanAndIdentifyLocks both go through this
     * client.
     */
    public AugustBluetoothManager2 bleClient = AugustBluetoothManager.getInstance2();
    /**
     * Null until finishRemoteReset fills it with lock IDs, those owned by other users first and
     * then the current user's. It is sent back under LOCK_LIST with result code 2004, both by
     * finishRemoteReset and by onOwnershipResolved.
     */
    public ArrayList<String> remoteLockIds;

    //region Bound Views
    @BindView(R2.id.view_root)
    View rootView;
    @BindView(R2.id.smart_lock_setup_actionbar_title)
    TextView actionbarTitle;
    @BindView(R2.id.fragment_frame)
    FrameLayout fragmentFrame;
    @BindView(R2.id.toolbar)
    View toolbar;
    @BindView(R2.id.progress_container)
    LinearLayout progressContainer;
    @BindView(R2.id.setup_text_switcher)
    TextSwitcher textSwitcher;
    @BindView(R2.id.setup_progress_image)
    ImageView deviceImageView;
    @BindView(R2.id.setup_background_image)
    ImageView backgroundImage;
    @BindView(R2.id.hero_switcher)
    ViewSwitcher heroSwitcher;
    /**
     * The listener set in onCreate is swapped for onOpenHomeClick when the multiple-locks error is
     * shown, so later taps open the keychain instead of restarting setup.
     */
    @BindView(R2.id.positive_button)
    RippleFrameLayout positiveButton;
    @BindView(R2.id.neutral_button)
    RippleFrameLayout neutralButton;
    @BindView(R2.id.setup_image_error)
    ImageView errorImage;
    //endregion

    public LockFactoryResetUseCase matterManager;
    /**
     * Read with blockingGet in fetchCapabilities on an io thread. This field and matterManager
     * must be set before the chain reaches its capability and MATTER steps.
     */
    public LockCapabilitiesRepository capabilitiesApi;

    //region LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_setup);
        // Must run before any bound view is touched, including the inset and visibility calls
        // below.
        ButterKnife.bind(this);
        // Fills the injected fields (repositories and use cases) that the setup chain reads later.
        AppComponent.get().inject(this);

        // Created before anything can add to it; onDestroy disposes it without a null check.
        disposables = new CompositeDisposable();

        // Draws behind the system bars. The two inset calls that follow pad the toolbar at the top
        // and the root at the bottom so that content is not covered.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewInsetsKt.applyTopInsetPadding(toolbar, true);
        ViewInsetsKt.applyBottomInsetPadding(rootView);

        actionbarTitle.setText(R.string.enroll_lock_title);
        // Falls back to 212 when the extra is absent, as in intents from createIntentWithHostId.
        // The value later goes to getPermissionPromptFragment.
        onboardingType = getIntent().getIntExtra("onboardingType", 212);
        // Any of these three extras may be null: createIntentWithOnboarding sets no host ID, and
        // the other builder sets no onboarding type.
        hostHardwareId = getIntent().getStringExtra("hostHardwareID");
        udId = getIntent().getStringExtra("udId");
        serialNumber = getIntent().getStringExtra("serialNum");

        // The factory builds the view model. ViewModelProvider keeps one instance per activity
        // across configuration changes.
        resourceViewModel = new ViewModelProvider(this, new DeviceResourceViewModelFactory()).get(DeviceResourceViewModel.class);
        // Stays invisible until the resources arrive. showDeviceResources then drives the switcher
        // through ImageTextSwitcher.showNext.
        heroSwitcher.setVisibility(View.INVISIBLE);

        // Load resources first to ensure we have device info
        loadResources(udId, serialNumber);

        // Create initial capabilities input
        capabilitiesInput = new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), null, serialNumber, udId, null,
                        hostHardwareId, null, null);
        // Derived only from serial number, udId and host hardware ID, because no lock ID is known
        // yet. This generation selects the branches in getScanMessage, showDeviceResources and
        // handleScanResults.
        lockGeneration = DeviceType.Companion.fromCapabilities(capabilitiesInput);

        // Tapping this runs startSetup. loadResources has already hidden the button, and it
        // reappears only after a successful load, so deviceResources is set before
        // getPermissionPromptFragment dereferences it.
        positiveButton.setOnClickListener(this::onPrimaryButtonClick);
    }

    @Override
    public void onDestroy() {
        // Ends the setup chain and every other subscription added to it, so no step touches views
        // after the activity is gone.
        disposables.dispose();
        // Both dialogs are dismissed and cleared so that neither outlives this activity's window.
        if (backPressDialog != null) {
            backPressDialog.dismiss();
            backPressDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent. The extras read in onCreate are not
        // read again.
        setIntent(intent);
    }

    /**
     * Both the toolbar back view and the system back key land here. The confirmation dialog is
     * built once and then reused; answering yes ends with result 2003 through onCancelSetup.
     */
    @OnClick(R2.id.smart_lock_back_button)
    @Override
    public void onBackPressed() {
        if (backPressDialog == null) {
            backPressDialog = new MaterialDialog.Builder(this).title(R.string.exit_requested_title)
                            .content(R.string.exit_requested_message)
                            .positiveText(R.string.yes_button)
                            .negativeText(R.string.no_button)
                            .onPositive(this::onCancelSetup)
                            .build();
        }
        backPressDialog.show();
    }

    //endregion

    //region Intent Launch Methods

    /**
     * Starts the setup process for a lock
     *
     * @param context to fire the redirect with
     * @return the intent to launch the setup process
     */
    public static Intent createIntentWithOnboarding(Context context, String udId, String serialNum, int onboardingId) {
        // Carries an onboarding type but no host hardware ID, so hostHardwareId stays null in
        // onCreate.
        return new Intent(context, SmartLockSetupActivity.class).putExtra("udId", udId)
                        .putExtra("onboardingType", onboardingId)
                        .putExtra("serialNum", serialNum);
    }

    public static Intent createIntentWithHostId(Context context, String udId, String hostHardwareID, String serialNum) {
        // Carries a host hardware ID but no onboarding type, so onCreate falls back to 212.
        return new Intent(context, SmartLockSetupActivity.class).putExtra("udId", udId)
                        .putExtra("hostHardwareID", hostHardwareID)
                        .putExtra("serialNum", serialNum);
    }
    //endregion

    /**
     * Called when the lock to set up has been chosen.
     *
     * @param lock the lock chosen
     */
    protected void onLockChosen(Lock lock) throws Exception {
        // The ID is logged through asIdentity rather than raw.
        LOGGER.debug("lock {} has been chosen", AugustUtils.asIdentity(lock.getID()));
        // Later steps read this field: registerLockToHouse when there is no serial number,
        // getLockOwnership in debug mode, and fetchCapabilities.
        currentLock = lock;

        // Carries over the host hardware ID
        lock.setHostHardwareID(hostHardwareId);
    }

    /**
     * Called when a lock has been chosen in debug mode.
     *
     * @param lock the lock chosen
     */
    protected void onDebugLockChosen(Lock lock) throws Exception {
        // Same effect as onLockChosen; only the log line differs, marking the debug or automation
        // path.
        LOGGER.debug("lock {} has been chosen for automation or Debug", AugustUtils.asIdentity(lock.getID()));
        currentLock = lock;

        // Carries over the host hardware ID
        lock.setHostHardwareID(hostHardwareId);
    }

    //region BLE Methods

    public final CharSequence getScanMessage() {
        // The four ASSURE2 variants share one message, and each EMPOWERED2 configuration has its
        // own. GLENCOE, SAHARA and any other type get an empty string, so the try-again screen
        // shows no text for them.
        switch (lockGeneration) {
            case ASSURE2:
            case ASSURE2_HOME_KEY:
            case ASSURE2_BIOMETRIC:
            case ASSURE2_RTC:
                return getText(R.string.scan_message_assure);
            case EMPOWERED2_CONFIG1:
                return getText(R.string.scan_message_empowered2_config1);
            case EMPOWERED2_CONFIG3:
                return getText(R.string.lock_setup_screen_2_message_assure);
            case GLENCOE:
            case SAHARA:
            default:
                return "";
        }
    }

    /**
     * Returns a boxed Boolean. An empty or null set is never a match, a null serial makes any
     * non-empty set match, and otherwise one advertised serial has to line up with the target
     * serial.
     */
    public static Boolean findMatchingLock(SortedSet<LockScanResult> devices, @Nullable String serialNumber) {
        if (devices == null || devices.isEmpty()) {
            return false;
        }

        // Without a serial number any found lock counts as a match
        if (serialNumber == null) {
            return true;
        }

        for (LockScanResult device : devices) {
            // The length guards keep both substring calls inside bounds; devices with shorter or
            // null advertised serials are skipped, not treated as failures.
            if (device.getAdvertisedSerial() != null && device.getAdvertisedSerial().length() >= 6 && serialNumber.length() >= 9) {
                // Characters 2 to 5 of the advertised serial are compared with characters 5 to 8
                // of the target serial. For example, advertised "XY1234ZZ" gives "1234", and
                // target "ABCDE1234" also gives "1234", so this returns true.
                String advertisedSn = device.getAdvertisedSerial().substring(2, 6);

                if (advertisedSn.equals(serialNumber.substring(5, 9))) {
                    LOGGER.info("Scan found target 400 series lock found {} ", device.getAdvertisedSerial());
                    return true;
                }
            }
        }

        // No advertised serial matched
        return false;
    }

    private void onPrimaryButtonClick(View view) {
        // Every tap starts a new chain. scanAndIdentifyLocks cancels any scan still running before
        // it starts the next one.
        startSetup();
    }

    public Completable chooseHouseFlow() {
        // fromCallable builds the fragment on the subscribing thread, then observeOn moves work to
        // the main thread because showHouseSelection touches views and the fragment manager. The
        // second observeOn keeps onHouseSelected on the main thread whichever thread the selection
        // emits on. toCompletable drops the choice itself, since onHouseSelected has already
        // stored it in fields.
        return Single.fromCallable(() -> ChooseHouseFragment.newInstance(AugDeviceType.LOCK)).observeOn(AndroidSchedulers.mainThread())
                        .flatMap(this::showHouseSelection)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(this::onHouseSelected)
                        .toCompletable();
    }
    //endregion

    public boolean houseSynced;
    /**
     * Null until onResourcesLoaded succeeds. getPermissionPromptFragment reads product and
     * background images from it without a null check.
     */
    public DeviceResourcesResponse deviceResources;
    /**
     * Despite its name, this holds the device name the user typed. It is set only when a serial
     * number is present and passed as deviceName to queryHouseForLock.
     */
    public String selectedHouseName = null;

    public final void showDeviceResources(DeviceResourcesResponse resources) {
        // The background image is loaded for every generation; only the hero content below varies.
        Glide.with(backgroundImage).asBitmap().load(resources.getBackgroundImage()).into(backgroundImage);

        // The server's scan message goes through replaceEscapedNewlines before display. The
        // default branch ignores it and shows a local string instead.
        String transformedMessage = TextFormatKt.replaceEscapedNewlines(resources.getScanMessage());

        // Activate different functionalities depending on the devices we are currently setting up
        switch (lockGeneration) {
            case SAHARA:
                // SAHARA shows the static product image in both places and uses the plain continue
                // title.
                Glide.with(deviceImageView).load(resources.getMainImageUrls().getProductImage()).into(deviceImageView);
                new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).loadImage(resources.getMainImageUrls().getProductImage()).setText(transformedMessage).setTitleResource(R.string.continue_button).setSubtitle(null).showNext();
                break;
            case ASSURE2:
            case ASSURE2_HOME_KEY:
            case ASSURE2_BIOMETRIC:
            case ASSURE2_RTC:
            case EMPOWERED2_CONFIG1:
            case GLENCOE:
                // These generations show the animated GIF in the progress image but the static
                // image in the hero switcher.
                Glide.with(deviceImageView).load(resources.getMainImageUrls().getProductImageGIF()).into(deviceImageView);
                new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).loadImage(resources.getMainImageUrls().getProductImage()).setText(transformedMessage).setTitleResource(R.string.set_up_generic_continue).setSubtitle(null).showNext();
                break;
            case EMPOWERED2_CONFIG3:
                // Same images as the ASSURE2 branch; only the button title differs.
                Glide.with(deviceImageView).load(resources.getMainImageUrls().getProductImageGIF()).into(deviceImageView);
                new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).loadImage(resources.getMainImageUrls().getProductImage()).setText(transformedMessage).setTitleResource(R.string.setup_complete_generic_continue).setSubtitle(null).showNext();
                break;
            default:
                // Unlisted generations ignore the server message and ask the user to insert a
                // battery.
                Glide.with(deviceImageView).load(resources.getMainImageUrls().getProductImage()).into(deviceImageView);
                new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).loadImage(resources.getMainImageUrls().getProductImage()).setText(getText(R.string.insert_battery_one_generic)).setTitleResource(R.string.setup_complete_generic_continue).setSubtitle(null).showNext();
                break;
        }
    }

    private void onCancelSetup(MaterialDialog dialog, DialogAction which) {
        // 2003 is also the code finishWithResult(true) returns when no house has been synced.
        setResult(2003);
        finish();
    }

    // region Setup Flow Methods
    public void startSetup() {
        // Observable.using creates the permission fragment, shows it and streams its answer. It
        // dismisses the fragment with dismissAllowingStateLoss on termination or disposal, before
        // the answer travels on because eager is true. An answer stream that completes without a
        // value becomes FALSE, which handlePermissionResult turns into ERROR_SETUP_CANCEL. Then
        // come scan, lock pick, ownership check, house choice, registration (deferred so it reads
        // fields set by the house choice), data sync, capability fetch and refresh on io threads
        // (both block), the optional MATTER reset and houseSynced. The outcome is delivered on the
        // main thread to finishSuccessfully or setupErrorHandler.
        dialogSubscription = Observable.using(this::createPermissionFragment, this::showPermissionFragment, DialogFragment::dismissAllowingStateLoss, true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .defaultIfEmpty(Boolean.FALSE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(this::handlePermissionResult)
                        .flatMap(this::pickLocksForSetup)
                        .flatMapSingle(this::getLockOwnership)
                        .flatMapCompletable(this::onOwnershipResolved)
                        .doOnComplete(this::logAddingLockToHouse)
                        .andThen(Single.defer(this::registerLockToHouse))
                        .flatMap(this::syncHouseData)
                        .observeOn(Schedulers.io())
                        .map(this::fetchCapabilities)
                        .observeOn(Schedulers.io())
                        .map(this::refreshLockAndHouse)
                        .flatMapCompletable(this::registerMatterLock)
                        .doOnComplete(this::markHouseSynced)
                        .observeOn(AndroidSchedulers.mainThread())
                        // If setup was successful, finish the activity, returning the lock ID
                        .subscribe(this::finishSuccessfully, setupErrorHandler);
        // Kept in its own field so finishWithResult can dispose just this chain. It is also added
        // to disposables so that onDestroy ends it.
        disposables.add(dialogSubscription);
    }

    /**
     * Picks the lock to set up from the scanned locks grouped by ownership
     */
    private ObservableSource<?> pickLocksForSetup(Map<LockOwnership, Collection<Lock>> map) throws Exception {
        // Debug mode considers every found lock, whatever its owner, and goes through
        // handleDebugLocks.
        if (AppFeaturesModel.isDebugModeEnabled()) {
            return handleDebugLocks(map).doOnNext(this::onDebugLockChosen);
        }
        // With a target serial number this emits a List of lock IDs, not a Lock. That is why the
        // method is typed ObservableSource<?> and getLockOwnership accepts any Object.
        if (serialNumber != null) {
            return handleOwnershipMap(map).toObservable();
        }
        // Without a serial number a single Lock is picked, and onLockChosen stores it as
        // currentLock before the chain continues.
        return selectLockForSetup(map).doOnNext(this::onLockChosen);
    }

    /**
     * An anonymous Consumer, so the private helpers below belong to it. Method references such as
     * this::onExitSelected resolve to those helpers, and SmartLockSetupActivity.this supplies the
     * activity where a Context is needed.
     */
    public Consumer<Throwable> setupErrorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable error) throws Exception {
            LOGGER.error("Error during lock setup", error);
            // The failure is always logged under the register-device step, whichever step of the
            // chain actually failed.
            LockSetupAnalytics.INSTANCE.logSetupOutcome(LockSetupStep.AGLOCKSETUPSTEPSHOWWAITINGANDREGISTERDEVICE, OperationOutcome2.FAILED, capabilitiesInput);

            // String to be used in dialog.
            String errorTitle = getString(R.string.setup_error_title);
            // These defaults stay in force for any error that no branch below recognises.
            String errorContent = getString(R.string.setup_error_message);
            String positiveText = getString(R.string.exit_action);
            String neutralText = getString(R.string.setup_manually_bridge_button);

            // Exit ends with finishWithResult(false) and manual setup with finishWithResult(true).
            // The manual-setup callback is wired to the dialog's negative button.
            MaterialDialog.SingleButtonCallback onPositive = this::onExitSelected;
            MaterialDialog.SingleButtonCallback onNeutral = this::onManualSetupSelected;

            if (error instanceof SetupException) {
                LOGGER.debug("Known error case. Handling.");
                SetupException setupError = (SetupException) error;

                // Computed again from capabilitiesInput, so it equals lockGeneration unless
                // capabilitiesInput has been replaced since onCreate.
                DeviceType capabilitiesDeviceType = DeviceType.Companion.fromCapabilities(capabilitiesInput);
                switch (setupError.errorCode) {
                    case SetupException.ERROR_SETUP_TERMINATED:
                        // finishRemoteReset or onOwnershipResolved has already set result 2004 and
                        // called finish, so nothing is shown.
                        LOGGER.warn("Setup Terminated:" + error.getMessage(), error);
                        return;
                    case SetupException.ERROR_NO_LOCKS_FOUND:
                    case SetupException.ERROR_NO_LOCKS_FOUND_TWO:
                        LOGGER.debug("No Locks found");
                        errorTitle = getString(R.string.no_locks_detected);
                        // SAHARA gets the keychain wording; every other type is told to connect
                        // the board to Wi-Fi and try again.
                        errorContent = capabilitiesDeviceType == DeviceType.SAHARA ? getString(R.string.no_locks_detected_message_keychain) : getString(R.string.setup_connect_board_to_wifi_try_again_message);
                        break;
                    case SetupException.ERROR_CHOOSE_DIFFERENT_LOCK:
                        LOGGER.debug("Multiple locks detected.");
                        // Instead of a dialog, the setup screen itself is turned into the
                        // multiple-devices message. Its positive button then opens the keychain
                        // home.
                        actionbarTitle.setText(R.string.multiple_devices_detected);
                        // ASSURE2-family locks keep the product image visible; other types swap it
                        // for the error image.
                        if (isAssureLockGeneration(capabilitiesDeviceType)) {
                            deviceImageView.setVisibility(View.VISIBLE);
                            errorImage.setVisibility(View.GONE);
                        } else {
                            deviceImageView.setVisibility(View.INVISIBLE);
                            errorImage.setVisibility(View.VISIBLE);
                        }

                        progressContainer.setVisibility(View.GONE);
                        positiveButton.setOnClickListener(this::onOpenHomeClick);

                        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).setText(getText(R.string.multiple_devices_detected_message)).setTitleResource(R.string.multiple_devices_detected_button).setSubtitle(null).showNext();
                        return;
                    case SetupException.ERROR_SETUP_CANCEL:
                        // Reached when location permission is denied. The flow finishes as
                        // cancelled, which gives 2003 while no house has been synced, and the
                        // break then continues to the generic dialog below.
                        finishWithResult(true);
                        break;
                    // Comes from handleOwnershipMap, or from queryHouseForLock when the server
                    // reports error code 1. The only action ends with finishWithResult(true).
                    case SetupException.ERROR_LOCK_ALREADY_CLAIMED: {
                        String ownedTitle = getString(R.string.lock_already_owned_title);
                        String ownedMessage = getString(R.string.lock_already_owned_message);
                        SmartLockSetupActivity.this.runOnUiThread(() -> showAlreadyOwnedDialog(ownedTitle, ownedMessage));
                        return;
                    }
                    // Produced by queryHouseForLock when the server reports error code 2.
                    case SetupException.ERROR_NO_TARGET_LOCKS_FOUND:
                        LOGGER.debug("no devices found");
                        errorTitle = getString(R.string.no_target_lock_detected);
                        errorContent = capabilitiesDeviceType == DeviceType.SAHARA ? getString(R.string.no_locks_detected_message_keychain) : getString(R.string.no_locks_detected_message_assurelock);
                        break;
                    // Produced by queryHouseForLock for server error code 3. With the announcement
                    // flag on, a dialog leads to the keychain; otherwise the generic dialog shows
                    // the forbidden and region texts.
                    case SetupException.ERROR_DIFFERENT_REGION:
                        LOGGER.debug("User region and the lock region not match");
                        if (isAnnouncementAlertEnabled() == true) {
                            SmartLockSetupActivity.this.runOnUiThread(() -> showRegionMismatchDialog());
                            return;
                        } else {
                            errorTitle = getString(R.string.forbidden);
                            errorContent = getString(R.string.region_does_not_match);
                        }
                        break;
                    default:
                        break;
                }
                // Handle actual HTTP exceptions here
            } else if (error instanceof HttpException) {
                // HTTP failures from Retrofit calls arrive here as HttpException, and the error
                // body is logged with them.
                LOGGER.error("HTTP error during lock setup: {}", AugustUtils.getErrorBodyString(((HttpException) error)), error);
                // Status 470 is treated as a region mismatch, but only when the announcement flag
                // is on; without the flag it falls to the generic branch further down.
                if (isAnnouncementAlertEnabled() && ((HttpException) error).code() == 470) {
                    LOGGER.debug("User region and the lock region not match");
                    SmartLockSetupActivity.this.runOnUiThread(() -> showHttpRegionMismatchDialog());
                    return;
                }
                if (((HttpException) error).code() == 422) {
                    // A 422 body is expected to hold a "display" object with "title", "body" and
                    // "settingsIcon" strings, and these fill the full-screen Compose error view.
                    JsonObject display = JsonParser.parseString(AugustUtils.getErrorBodyString((HttpException) error)).getAsJsonObject().getAsJsonObject("display");
                    String title = display.get("title").getAsString();
                    String body = display.get("body").getAsString();
                    String iconName = display.get("settingsIcon").getAsString();

                    // The toolbar is hidden and the window switched to fullscreen with a
                    // transparent status bar, so the Compose view covers the whole screen.
                    toolbar.setVisibility(View.GONE);

                    Window w = getWindow();
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    w.setStatusBarColor(Color.TRANSPARENT);

                    ComposeView composeView = (ComposeView) findViewById(R.id.compose_error_view);

                    // The Compose view's close callback finishes setup as cancelled.
                    ErrorScreenDeactivatedDevicesComposeViewUtils.INSTANCE.show(composeView, title, body, iconName, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            finishWithResult(true);
                            return Unit.INSTANCE;
                        }
                    });

                    return;

                } else {
                    // Any other HTTP status reuses the forbidden and region-mismatch texts.
                    errorTitle = getString(R.string.forbidden);
                    errorContent = getString(R.string.region_does_not_match);
                }
            } else if (isNetworkException(error)) {
                // Plain IOExceptions, and CompositeExceptions that contain one, get the network
                // error texts.
                LOGGER.warn("Network error, showing network error dialog.", error);
                errorTitle = getString(R.string.network_error_title);
                errorContent = getString(R.string.network_error_message);
            }

            // Copied into effectively final locals so the lambda below can capture them.
            String finalErrorTitle = errorTitle;
            String finalErrorContent = errorContent;
            // runOnUiThread runs at once on the main thread, where the chain's last observeOn
            // delivers errors, and posts to it from any other thread.
            SmartLockSetupActivity.this.runOnUiThread(() -> showErrorDialog(finalErrorTitle,
                            finalErrorContent,
                            positiveText,
                            neutralText,
                            onPositive,
                            onNeutral));
        }

        private void onExitSelected(MaterialDialog dialog, DialogAction which) {
            // false means not cancelled, so the result is 2002 when no house has been synced.
            finishWithResult(false);
        }

        private void onManualSetupSelected(MaterialDialog dialog, DialogAction which) {
            finishWithResult(true);
        }

        private void onOpenHomeClick(View view) {
            // Opens the keychain and finishes without setting a result.
            startActivity(HouseNavigator.INSTANCE.createKeychainIntent(SmartLockSetupActivity.this));
            finish();
        }

        private void onAlreadyOwnedAcknowledged(MaterialDialog dialog, DialogAction which) {
            // The dialog is not cancelable, so this button is its only way out.
            dialog.dismiss();
            finishWithResult(true);
        }

        private void showAlreadyOwnedDialog(String title, String message) {
            new MaterialDialog.Builder(SmartLockSetupActivity.this).title(title)
                            .content(message)
                            .positiveText(getString(R.string.welcome_end_button))
                            .onPositive(this::onAlreadyOwnedAcknowledged)
                            .cancelable(false)
                            .show();
        }

        private void onRegionMismatchAcknowledged(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            // Opens the keychain; this handler does not finish the setup activity.
            startActivity(HouseNavigator.INSTANCE.createKeychainIntent(SmartLockSetupActivity.this));
        }

        private void showRegionMismatchDialog() {
            new MaterialDialog.Builder(SmartLockSetupActivity.this).title(R.string.error_title)
                            .content(R.string.region_does_not_match_alert)
                            .positiveText(R.string.user_error_util_msg_create_profile)
                            .onPositive(this::onRegionMismatchAcknowledged)
                            .cancelable(false)
                            .show();
        }


        private void onHttpRegionMismatchAcknowledged(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            // Same behaviour as onRegionMismatchAcknowledged, for the HTTP 470 path.
            startActivity(HouseNavigator.INSTANCE.createKeychainIntent(SmartLockSetupActivity.this));
        }


        private void showHttpRegionMismatchDialog() {
            new MaterialDialog.Builder(SmartLockSetupActivity.this).title(R.string.error_title)
                            .content(R.string.region_does_not_match_alert)
                            .positiveText(R.string.user_error_util_msg_create_profile)
                            .onPositive(this::onHttpRegionMismatchAcknowledged)
                            .cancelable(false)
                            .show();
        }


        private void showErrorDialog(String title, String content, String positiveText, String neutralText, MaterialDialog.SingleButtonCallback onPositive,
                        MaterialDialog.SingleButtonCallback onNeutral) {
            // The neutral text and callback are attached to the dialog's negative button. The
            // dialog is not cancelable, so one of the two buttons must be chosen.
            new MaterialDialog.Builder(SmartLockSetupActivity.this).title(title)
                            .content(content)
                            .positiveText(positiveText)
                            .negativeText(neutralText)
                            .onPositive(onPositive)
                            .onNegative(onNeutral)
                            .cancelable(false)
                            .show();
        }
    };

    public final void logScanOutcome(LockFoundType type) {
        // Only NO_LOCK_FOUND and CONFIGURED_LOCK_FOUND are logged; any other type is ignored.
        switch (type) {
            case NO_LOCK_FOUND:
                LockSetupAnalytics.INSTANCE.logScanOutcome(LockSetupStep.AGNOLOCKFOUNDDURINGBLESCAN, LockFoundType.NO_LOCK_FOUND, capabilitiesInput);
                break;

            case CONFIGURED_LOCK_FOUND:
                LockSetupAnalytics.INSTANCE.logScanOutcome(LockSetupStep.AGCONFIGUREDLOCKFOUNDDURINGBLESCAN, LockFoundType.CONFIGURED_LOCK_FOUND, capabilitiesInput);
                break;

            default:
                break;
        }
    }

    public final void handleScanResults(SortedSet<LockScanResult> results, SingleEmitter<Set<LockScanResult>> emitter) {
        // This decides how the scan Single ends. The ASSURE2 and EMPOWERED2 types require a lock
        // matching the target serial, and every other type only requires a non-empty result.
        switch (lockGeneration) {
            case ASSURE2:
            case ASSURE2_HOME_KEY:
            case ASSURE2_BIOMETRIC:
            case ASSURE2_RTC:
            case EMPOWERED2_CONFIG1:
            case EMPOWERED2_CONFIG3:
                // With a null serial in capabilitiesInput, findMatchingLock accepts any non-empty
                // result.
                if (results == null || results.isEmpty() || !findMatchingLock(results, capabilitiesInput.getSerialNumber())) {
                    LOGGER.warn("Scan no target 400 series lock found");
                    // No target lock was found. The emitter is neither completed nor failed here,
                    // so the chain waits, and the screen offers a new-device button plus a neutral
                    // try-again button that opens the keychain.
                    new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).setText(getScanMessage()).setTitleResource(R.string.new_generic_request_new_device).setSubtitleResource(R.string.try_again).setTextColor(getResources().getColor(R.color.white)).setBackground(getResources().getDrawable(R.drawable.tooltip_button_background)).showNext();
                    progressContainer.setVisibility(View.GONE);
                    neutralButton.setOnClickListener(this::onKeychainClick);
                    break;
                }

                // The whole result set is emitted, not only the matching lock, so ownership is
                // looked up for every scanned device.
                emitter.onSuccess(results);
                break;
            default:
                if (results == null || results.isEmpty()) {
                    logScanOutcome(LockFoundType.NO_LOCK_FOUND);
                    // An empty scan fails the Single with ERROR_NO_LOCKS_FOUND, and the error
                    // handler turns that into the no-locks dialog.
                    emitter.onError(new SetupException(getString(R.string.no_locks_detected_message_new), SetupException.ERROR_NO_LOCKS_FOUND, null));

                } else {
                    LOGGER.info("Scan found {} results", results.size());
                    emitter.onSuccess(results);
                }
                break;
        }
    }

    private void onKeychainClick(View v) {
        // Finishes as cancelled first and then opens the keychain with its flag set to true.
        finishWithResult(true);
        startActivity(KeychainActivity.createIntent(this, true));
    }

    /**
     * Exists only to swap the argument order so the scan callback lambda stays short.
     */
    private void onScanResults(SingleEmitter<Set<LockScanResult>> emitter, SortedSet<LockScanResult> results) {
        handleScanResults(results, emitter);
    }

    private void startScan(SingleEmitter<Set<LockScanResult>> emitter) throws Exception {
        // Turns the adapter on only when the manager reports Bluetooth as disabled. On Android,
        // BluetoothAdapter.enable only requests the change and returns at once, and the scan is
        // requested right after.
        if (bleClient.getState() == AugustBluetoothManager.ConnectionState.BluetoothDisabled) {
            BluetoothAdapter adapter = bleClient.getBluetoothAdapter();
            if (!adapter.isEnabled()) {
                adapter.enable();
            }
        }

        // Each scan callback goes through handleScanResults. A Single takes only its first
        // success, so any later callback cannot change the result.
        bleClient.scanForDevices2(new AugustBluetoothManager.ScanOptions.ScanAllLocks(results -> onScanResults(emitter, results)));
    }

    /**
     * Scans for nearby locks and groups them by the ownership the server reports for each of them.
     */
    public final Single<Map<LockOwnership, Collection<Lock>>> scanAndIdentifyLocks() {
        // The screen is reset to a scanning state, which also clears a previous error screen after
        // a retry.
        progressContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        textSwitcher.setText(getText(R.string.generic_scanning));
        errorImage.setVisibility(View.GONE);
        deviceImageView.setVisibility(View.VISIBLE);
        actionbarTitle.setText(R.string.enroll_lock_title);
        // The identify-lock step is logged as a success as soon as scanning starts.
        LockSetupAnalytics.INSTANCE.logSetupOutcome(LockSetupStep.AGLOCKSETUPSTEPSHOWWAITINGANDINDENTIFYLOCK, OperationOutcome2.SUCCESS, capabilitiesInput);
        // Cancels a scan left over from an earlier attempt before a new one begins.
        bleClient.cancelScan2();

        // Each scan result is expanded into its own item. Results without a lock ID are dropped,
        // and the rest become Lock models with upper-cased MAC addresses, five at a time.
        // Ownership lookups also run at most five at a time and retry under
        // RetryConfig.WithDelay(3, 1 second). Their errors are delayed until every lookup ends, so
        // several failures arrive together as a CompositeException, which isNetworkException also
        // recognises.
        return Single.create(this::startScan).flattenAsFlowable(this::requireLocksFound).flatMap(device -> {
            String lockId = device.getLockId();
            if (lockId != null) {
                Lock lock = new Lock(lockId);
                lock.setMacAddress(device.device.getAddress().toUpperCase());
                return Flowable.just(lock);
            }
            return Flowable.empty();
        }, 5).flatMapSingle(lock -> AugustAPIClient.getLockOwnership(lock).retryWhen(new RetryConfig.WithDelay(3, 1L, TimeUnit.SECONDS)), true, 5)
                        .toMultimap(pair -> pair.second, pair -> pair.first, () -> {
                            // Every LockOwnership key is put in first with an empty ArrayList. get
                            // therefore never returns null for maps built here, the casts to List
                            // in the pick methods hold, and such a map is never empty.
                            Map<LockOwnership, Collection<Lock>> map = new HashMap<>();
                            for (LockOwnership ownership : LockOwnership.values()) {
                                map.put(ownership, new ArrayList<>());
                            }
                            return map;
                        }).doOnSuccess(this::logOwnershipCounts).doOnError(this::onLockQueryError);
    }

    private Iterable<LockScanResult> requireLocksFound(Set<LockScanResult> locks) throws Exception {
        // The count includes entries that the lock-ID filter later drops.
        LOGGER.info("Filtered scan found {} locks. Querying server for ownership...", locks.size());
        if (locks.isEmpty()) {
            // Only the ASSURE2-type branch of handleScanResults can pass an empty set along, and
            // only with a null serial; this check then fails the scan with ERROR_NO_LOCKS_FOUND.
            throw new SetupException(getString(R.string.no_locks_detected_message_new), SetupException.ERROR_NO_LOCKS_FOUND, null);
        }
        return locks;
    }

    private void hideProgress() {
        // Logs the configured-lock outcome even though it is reached only from the error path
        // through onLockQueryError.
        logScanOutcome(LockFoundType.CONFIGURED_LOCK_FOUND);
        progressContainer.setVisibility(View.GONE);
    }

    private void onLockQueryError(Throwable error) throws Exception {
        // Only hides the progress on the UI thread; the error itself still travels on to
        // setupErrorHandler.
        SmartLockSetupActivity.this.runOnUiThread(this::hideProgress);
    }

    /**
     * Used on the serial-number path. Its result is a list of lock IDs for setupSmartLock, not a
     * chosen Lock.
     */
    public Single<List<String>> handleOwnershipMap(Map<LockOwnership, Collection<Lock>> map) {
        if (map.isEmpty()) {
            // A map from scanAndIdentifyLocks always has all three keys, so this branch covers
            // maps built elsewhere.
            return Single.error(new SetupException("No locks found", SetupException.ERROR_NO_LOCKS_FOUND, null));
        }

        // The cast holds because the map's values are created as ArrayLists.
        List<Lock> ownedByOthersLocks = (List<Lock>) map.get(LockOwnership.OTHER_USER);
        List<Lock> ownedByOthers = ownedByOthersLocks;

        List<Lock> ownedByCurrentUserLocks = (List<Lock>) map.get(LockOwnership.CURRENT_USER);
        List<Lock> ownedByCurrentUser = ownedByCurrentUserLocks;

        List<Lock> availableLocks = (List<Lock>) map.get(LockOwnership.NONE);
        List<Lock> availableForSetup = availableLocks;

        if (AppFeaturesModel.remoteFactoryResetForLocks()) {
            // The Observable returned here is not subscribed; only its side effects apply
            // (remoteLockIds, ownedLockIds, and possibly result 2004 plus finish), and the method
            // then returns ownedLockIds.
            finishRemoteReset(availableForSetup, ownedByCurrentUser, ownedByOthers, serialNumber);
        } else {
            for (Lock candidate : ownedByCurrentUser) {
                // serialNumber is non-null on this path because pickLocksForSetup calls this
                // method only then. A current-user lock with the target serial fails with
                // ERROR_LOCK_ALREADY_CLAIMED.
                if (serialNumber.equals(candidate.getSerial())) {
                    return Single.error(new SetupException("Your Lock is already Owned", SetupException.ERROR_LOCK_ALREADY_CLAIMED, null));
                }
            }

            if (availableForSetup != null && !availableForSetup.isEmpty()) {
                // The IDs of unowned locks are added to ownedLockIds, which goes to setupSmartLock
                // through registerLockToHouse.
                for (Lock discoveredLock : availableForSetup) {
                    ownedLockIds.add(discoveredLock.getID());
                }
            } else if (!ownedByCurrentUser.isEmpty()) {
                // When only the user's own locks were found, a picker of them is shown, and its
                // positive button sends the user to the keychain. The method still returns
                // ownedLockIds while the dialog is open.
                List<String> lockChoices = new ArrayList<>(ownedByCurrentUser.size());
                for (Lock owned : ownedByCurrentUser) {
                    // Labels read "name (SERIAL)": a lock named "Front" with serial "ab12" shows
                    // as "Front (AB12)".
                    lockChoices.add(String.format("%s (%s)", owned.getName(), owned.getSerial().toUpperCase()));
                }

                new MaterialDialog.Builder(this)

                                .title(R.string.connect_select_lock_title)
                                .content(R.string.connect_select_lock_message, getResources().getQuantityString(R.plurals.lock_count, lockChoices.size(), lockChoices.size()))
                                .items(lockChoices)

                                .positiveText(R.string.connect_select_lock_btn_positive)
                                .negativeText(R.string.generic_cancel)

                                .autoDismiss(false)
                                .itemsCallback((dialog, view, which, text) -> {

                                })
                                .onPositive(this::onKeychainRedirect)
                                .show();
            } else {
                // No unowned locks and none of the user's own: setup fails with
                // ERROR_NO_LOCKS_FOUND.
                return Single.error(new SetupException("No locks found", SetupException.ERROR_NO_LOCKS_FOUND, null));
            }
        }
        return Single.just(ownedLockIds);
    }

    /**
     * Used when there is no serial number and debug mode is off, and it must emit exactly one Lock
     * for onLockChosen.
     */
    public Observable<Lock> selectLockForSetup(Map<LockOwnership, Collection<Lock>> map) {
        if (map.isEmpty()) {
            return Observable.error(new SetupException("No locks found", SetupException.ERROR_NO_LOCKS_FOUND, null));
        }

        List<Lock> ownedByOthersLocks = (List<Lock>) map.get(LockOwnership.OTHER_USER);
        List<Lock> ownedByOthers = ownedByOthersLocks;

        List<Lock> ownedByCurrentUserLocks = (List<Lock>) map.get(LockOwnership.CURRENT_USER);
        List<Lock> ownedByCurrentUser = ownedByCurrentUserLocks;

        List<Lock> availableLocks = (List<Lock>) map.get(LockOwnership.NONE);
        List<Lock> availableForSetup = availableLocks;

        if (AppFeaturesModel.remoteFactoryResetForLocks()) {
            // With remote factory reset on, the choice is left to finishRemoteReset.
            return finishRemoteReset(availableForSetup, ownedByCurrentUser, ownedByOthers, serialNumber);
        } else if (availableForSetup == null || availableForSetup.isEmpty()) {
            // Null-checked here, unlike in handleDebugLocks, so maps missing keys also reach the
            // error branch.
            if (ownedByCurrentUser != null && !ownedByCurrentUser.isEmpty()) {
                List<String> lockChoices = new ArrayList<>(ownedByCurrentUser.size());
                for (Lock availableLock : ownedByCurrentUser) {
                    lockChoices.add(String.format("%s (%s)", availableLock.getName(), availableLock.getSerial().toUpperCase()));
                }

                // showLockPicker does not emit on this emitter; leaving goes through
                // onUseKeychain, which finishes the activity. subscribeOn the main thread is
                // needed because the picker is a dialog.
                return Observable.<Lock>create(emitter -> showLockPicker(lockChoices, emitter)).subscribeOn(AndroidSchedulers.mainThread());

            } else {
                return Observable.error(new SetupException("No locks found", SetupException.ERROR_NO_LOCKS_FOUND, null));
            }
        } else if (availableForSetup.size() == 1) {
            // Exactly one unowned lock: it is chosen without asking the user.
            return Observable.just(availableForSetup.get(0));
        } else {
            // Two or more unowned locks end in ERROR_CHOOSE_DIFFERENT_LOCK through
            // handleMultipleLocks.
            return handleMultipleLocks(availableForSetup).toObservable();
        }
    }


    public final boolean hasAnyLocks(List<Lock> ownedByOthers, List<Lock> ownedByCurrentUser) {
        // Null lists count as empty, so callers may pass missing map entries.
        return (ownedByOthers != null && !ownedByOthers.isEmpty()) || (ownedByCurrentUser != null && !ownedByCurrentUser.isEmpty());
    }

    private void onKeychainRedirect(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // Finishes as cancelled and then opens the keychain with its flag set to true.
        finishWithResult(true);
        startActivity(KeychainActivity.createIntent(this, true));
    }

    /**
     * The three lists are read without null checks, so the map must contain every LockOwnership
     * key, as maps from scanAndIdentifyLocks do.
     */
    public final Observable<Lock> handleDebugLocks(Map<LockOwnership, Collection<Lock>> map) {
        List<Lock> ownedByOthersLocks = (List<Lock>) map.get(LockOwnership.OTHER_USER);
        List<Lock> ownedByOthers = ownedByOthersLocks;

        List<Lock> ownedByCurrentUserLocks = (List<Lock>) map.get(LockOwnership.CURRENT_USER);
        List<Lock> ownedByCurrentUser = ownedByCurrentUserLocks;

        List<Lock> availableLocks = (List<Lock>) map.get(LockOwnership.NONE);
        List<Lock> availableForSetup = availableLocks;

        if (availableForSetup.isEmpty() && ownedByCurrentUser.isEmpty() && ownedByOthers.isEmpty()) {
            return Observable.error(new SetupException("No locks found", SetupException.ERROR_NO_LOCKS_FOUND, null));
        }

        // All found locks are merged, unowned first, then the user's, then other users'. Their IDs
        // are appended to ownedLockIds in the same order.
        ArrayList<Lock> availableLockList = new ArrayList<>();

        availableLockList.addAll(availableForSetup);
        availableLockList.addAll(ownedByCurrentUser);
        availableLockList.addAll(ownedByOthers);

        if (!availableForSetup.isEmpty()) {
            for (Lock discoveredLock : availableForSetup) {
                ownedLockIds.add(discoveredLock.getID());
            }
        }

        if (!ownedByCurrentUser.isEmpty()) {
            for (Lock discoveredLock : ownedByCurrentUser) {
                ownedLockIds.add(discoveredLock.getID());
            }
        }

        if (!ownedByOthers.isEmpty()) {
            for (Lock discoveredLock : ownedByOthers) {
                ownedLockIds.add(discoveredLock.getID());
            }
        }

        // Ends through handleMultipleLocks, which fails with ERROR_CHOOSE_DIFFERENT_LOCK.
        return handleMultipleLocks(availableLockList).toObservable();
    }


    /**
     * Logs how many of the found locks fall under each ownership
     *
     * @param locks map of the found locks by ownership
     */
    private void logOwnershipCounts(Map<LockOwnership, Collection<Lock>> locks) throws Exception {
        // Each get here relies on the map having all three keys; a missing key would throw when
        // size is called on null.
        logScanOutcome(LockFoundType.CONFIGURED_LOCK_FOUND);
        LOGGER.debug("found {} locks owned by user", locks.get(LockOwnership.CURRENT_USER).size());
        LOGGER.debug("Found {} candidates for setup", locks.get(LockOwnership.NONE).size());
        LOGGER.debug("Found {} locks owned by another user", locks.get(LockOwnership.OTHER_USER).size());
    }

    public final boolean isAssureLockGeneration(DeviceType deviceType) {
        // The same six types as the first branch of handleScanResults. The error handler uses this
        // list to decide which image to show.
        switch (deviceType) {
            case ASSURE2:
            case ASSURE2_HOME_KEY:
            case ASSURE2_BIOMETRIC:
            case ASSURE2_RTC:
            case EMPOWERED2_CONFIG1:
            case EMPOWERED2_CONFIG3:
                return true;
            default:
                return false;
        }

    }

    public final Single<Lock> handleMultipleLocks(List<Lock> availableForSetup) {
        // Clears saved setup preferences before failing. This method always returns an error
        // Single with ERROR_CHOOSE_DIFFERENT_LOCK.
        AppPreferences.clearSetupState();
        return Single.error(new SetupException("Multiple Devices Found", SetupException.ERROR_CHOOSE_DIFFERENT_LOCK, null));
    }

    /* Remote Factory Reset flow */
    public final Observable<Lock> finishRemoteReset(List<Lock> availableForSetup, List<Lock> ownedByCurrentUser, List<Lock> ownedByOthers, String serialNumber) {
        // Each call starts a new list, so remoteLockIds holds only the IDs from the latest
        // ownership map.
        remoteLockIds = new ArrayList<String>();

        for (int i = 0; i < ownedByOthers.size(); i++) {
            remoteLockIds.add(ownedByOthers.get(i).getID());
        }

        for (int i = 0; i < ownedByCurrentUser.size(); i++) {
            remoteLockIds.add(ownedByCurrentUser.get(i).getID());
        }

        // Unowned locks take priority. One is recorded in ownedLockIds and emitted, and several
        // are recorded before handleMultipleLocks fails.
        if (availableForSetup != null && !availableForSetup.isEmpty()) {
            if (availableForSetup.size() == 1) {
                ownedLockIds.add(availableForSetup.get(0).getID());
                return Observable.just(availableForSetup.get(0));
            } else {
                for (Lock availableLock : availableForSetup) {
                    ownedLockIds.add(availableLock.getID());
                }
                return handleMultipleLocks(availableForSetup).toObservable();
            }
        }

        // With no unowned locks, any owned lock hands control back to the caller. For example, 0
        // unowned, 1 owned by another user and 2 by the current user give remoteLockIds [other,
        // own1, own2] and result 2004.
        if (hasAnyLocks(ownedByCurrentUser, ownedByOthers) && remoteLockIds.size() > 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(LOCK_LIST, remoteLockIds);
            resultIntent.putExtra(LOCK_SERIAL_NUM, serialNumber);
            setResult(2004, resultIntent);
            finish();
            // ERROR_SETUP_TERMINATED makes setupErrorHandler return without a dialog, because the
            // result and finish are already set.
            return Observable.error(new SetupException("Remote Factory Reset Flow Started.", SetupException.ERROR_SETUP_TERMINATED, null));
        } else {
            return Observable.error(new SetupException("No locks found", SetupException.ERROR_NO_LOCKS_FOUND, null));
        }
    }
    //endregion

    //region Cleanup Methods and Helper Methods

    private void finishWithResult(boolean cancelled) {
        // Built every time but shown only on the synced path; it is not cancelable, so the user
        // waits for the final sync.
        MaterialDialog progress = new MaterialDialog.Builder(this).title(R.string.setup_cleanup_title)
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .cancelable(false)
                        .build();
        // Stops the setup chain so that no later step runs while the activity closes.
        AugustUtils.disposeQuietly(dialogSubscription);

        // After the lock is in a house, the house data is synced again and the activity always
        // closes with RESULT_CANCELED; the cancelled flag then only matters for retries.
        if (houseSynced) {
            if (!isFinishing() && !isDestroyed()) {
                progress.show();

                // house is non-null here because houseSynced is set only after the house choice.
                // LifecycleBinder ties the subscription to this activity's lifecycle.
                DatabaseSyncService.syncHouseData(this, house.getHouseID()).observeOn(AndroidSchedulers.mainThread()).as(LifecycleBinder.bind(this)).subscribe(synced -> {
                    progress.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }, error -> onCleanupError(cancelled, error));
            }
        } else {
            // Without a synced house no sync is done: false gives 2002 and true gives 2003.
            if (!cancelled) {
                setResult(2002);
                finish();
            } else {
                setResult(2003);
                finish();
            }
        }
    }

    public final boolean isNetworkException(Throwable th) {
        // Only the error itself and the direct members of a CompositeException are checked, not
        // nested causes. A null error is not an IOException, so it counts as not network-related.
        boolean isIoError = th instanceof IOException;
        boolean hasIoCause = th instanceof CompositeException
                        && ((CompositeException) th).getExceptions().stream().anyMatch(error -> error instanceof IOException);
        return isIoError || hasIoCause;
    }


    /**
     * Registers the lock by its serial number in the given house and loads the resulting lock.
     */
    public final Single<House> queryHouseForLock(String serial, String deviceName, House house, List<String> ownedLockIds) {
        // Runs the setup call on an io thread and delivers on the main thread. The server's error
        // codes are mapped to SetupException codes: 1 becomes ERROR_LOCK_ALREADY_CLAIMED (4), 2
        // becomes ERROR_NO_TARGET_LOCKS_FOUND (6) and 3 becomes ERROR_DIFFERENT_REGION (7); all
        // other errors pass through unchanged. The result ID is then loaded as a Lock and stored
        // by assignLockToHouse.
        return AugustAPIClient.setupSmartLock(deviceName, house, serial, ownedLockIds, hostHardwareId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(error -> {
                            if (error instanceof SmartLockSetupException) {
                                switch (((SmartLockSetupException) error).getErrorCode()) {
                                    case 1:
                                        return Single.error(new SetupException("Your Lock is already Owned", SetupException.ERROR_LOCK_ALREADY_CLAIMED, null));
                                    case 2:
                                        return Single.error(new SetupException("no devices found", SetupException.ERROR_NO_TARGET_LOCKS_FOUND, null));
                                    case 3:
                                        return Single.error(new SetupException("user region and lock region not match", SetupException.ERROR_DIFFERENT_REGION, null));
                                    default:
                                        return Single.error(error);
                                }

                            } else {
                                return Single.error(error);
                            }
                        })
                        .flatMap(result -> AugustAPIClient.getLock(result.getId()))
                        .flatMap(lock -> assignLockToHouse(house, lock));
    }

    private SingleSource<House> assignLockToHouse(House house, Lock lock) throws Exception {
        // On the serial-number path this is where currentLock gets set, since onLockChosen is not
        // called there; fetchCapabilities depends on it.
        currentLock = lock;
        return Single.just(house);
    }
    //endregion

    private void onCleanupError(boolean canceled, Throwable error) throws Exception {
        LOGGER.error("Error during cleanup", error);
        // Posts the retry to the UI thread, where finishWithResult shows its dialog.
        runOnUiThread(() -> finishWithResult(canceled));
    }

    /**
     * Ownership buckets that scanAndIdentifyLocks fills from the server's answer for each lock.
     */
    public enum LockOwnership {NONE, CURRENT_USER, OTHER_USER}

    private void onUseKeychain(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finishWithResult(true);
        // Finishes as cancelled, then opens the keychain.
        startActivity(KeychainActivity.createIntent(this, true));
    }

    /**
     * Creates permission form on-demand
     */
    private LocationPermissionPromptDialogFragment createPermissionFragment() throws Exception {
        // Called once for each subscription of the using() source in startSetup, so each setup
        // attempt gets a new fragment.
        return getPermissionPromptFragment(onboardingType);
    }

    /**
     * Shows the permission prompt and returns a stream with the user's answer
     */
    private ObservableSource<Boolean> showPermissionFragment(LocationPermissionPromptDialogFragment fragment) throws Exception {
        // The fragment's result subject becomes the chain's permission answer. The using()
        // disposer in startSetup dismisses the fragment afterwards.
        fragment.show(getSupportFragmentManager(), "permission");
        return fragment.getResultSubject().toObservable();
    }

    /**
     * Starts the lock scan once the location permission has been granted
     */
    private ObservableSource<Map<LockOwnership, Collection<Lock>>> handlePermissionResult(Boolean granted) throws Exception {
        // Only a granted answer scans. A refusal, or an answer stream that ends empty and so
        // defaults to FALSE, fails with ERROR_SETUP_CANCEL.
        if (granted) {
            return scanAndIdentifyLocks().toObservable();
        }
        return Observable.error(new SetupException("User denied location permissions request", SetupException.ERROR_SETUP_CANCEL, null));
    }
    //endregion

    /**
     * Fetches lock ownership status from API in debug mode, otherwise treats the lock as unowned
     */
    private SingleSource<Pair<Lock, LockOwnership>> getLockOwnership(Object ignored) throws Exception {
        // Outside debug mode the item is ignored and the pair (null, NONE) is returned, so
        // onOwnershipResolved always goes on to house selection.
        if (AppFeaturesModel.isDebugModeEnabled()) {
            return AugustAPIClient.getLockOwnership(currentLock);
        }
        return Single.just(new Pair<>(null, LockOwnership.NONE));
    }

    /**
     * Continues with the house selection for unowned locks, otherwise hands the locks over to the remote factory reset
     */
    private CompletableSource onOwnershipResolved(Pair pair) throws Exception {
        // Unowned locks continue to house selection; the chain then waits until the user completes
        // the house fragment.
        if (pair.second == LockOwnership.NONE) {
            return chooseHouseFlow();
        }

        // Any other ownership returns remoteLockIds with code 2004 and no serial extra, then ends
        // the chain with ERROR_SETUP_TERMINATED.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(LOCK_LIST, remoteLockIds);
        setResult(2004, resultIntent);
        finish();
        return Completable.error(new SetupException("Remote Factory Reset Flow Started.",
                        SetupException.ERROR_SETUP_TERMINATED, null));
    }

    /**
     * Logs lock addition to house
     */
    private void logAddingLockToHouse() throws Exception {
        // Runs only on the serial-number path. house is set here because onHouseSelected ran
        // before the Completable finished.
        if (serialNumber != null) {
            LockSetupAnalytics.INSTANCE.logSetupOutcome(LockSetupStep.AGLOCKSETUPSTEPSHOWWAITINGANDREGISTERDEVICE, OperationOutcome2.SUCCESS, capabilitiesInput);
            LOGGER.debug("Adding lock to the house {}", AugustUtils.asIdentity(house.getHouseID()));
        }
    }

    /**
     * Registers lock with house via API
     */
    private SingleSource<House> registerLockToHouse() throws Exception {
        // startSetup reaches this through Single.defer, so house, selectedHouseName and
        // currentLock are read after the house choice. Calling it while the chain is assembled
        // would read them before they are set.
        String serial = serialNumber;
        if (serial != null) {
            // With a serial, the server is asked to set up the lock by serial in the chosen house,
            // using the typed name and the collected lock IDs.
            return queryHouseForLock(serial, selectedHouseName, house, ownedLockIds);
        }
        // Without a serial, the lock picked from the scan is registered directly, with the name
        // onHouseSelected put on it.
        return AugustAPIClient.registerLockWithHouse(currentLock, house);
    }

    /**
     * Shows progress while adding lock to house
     */
    private void showAddingProgress(House house) {
        progressContainer.setVisibility(View.VISIBLE);
        // currentLock must be set here, whether by the scan pick or by assignLockToHouse.
        textSwitcher.setText(getString(R.string.setup_adding_lock, currentLock.getName(), house.getName()));
    }

    /**
     * Syncs house data after lock addition
     */
    private SingleSource<Boolean> syncHouseData(House house) throws Exception {
        // This may run off the main thread, so the progress update is scheduled on the main thread
        // instead of touching views directly.
        AndroidSchedulers.mainThread().scheduleDirect(() -> showAddingProgress(house));
        DatabaseSyncService.syncAllData(this);
        // The Boolean from this sync is what fetchCapabilities receives next.
        return DatabaseSyncService.syncHouseData(this, house.getHouseID());
    }

    /**
     * Fetches lock capabilities from server
     */
    private LockCapabilities fetchCapabilities(Boolean dbSynced) throws Exception {
        // Runs on an io thread, which makes the blocking fetch below acceptable.
        LOGGER.debug("Adding the capabilities of the lock {}", AugustUtils.asIdentity(currentLock.getID()));

        String hostId = currentLock.getHostHardwareID();

        // Built from the registered lock's ID and serial, with no udId. The host ID is whatever
        // currentLock carries, which onLockChosen copies from the intent on the scan-and-pick
        // path.
        CapabilitiesInput input = new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), currentLock.getID(),
                        currentLock.getSerial(), null, null, hostId, null, null);

        return capabilitiesApi.fetch(input).blockingGet();
    }

    /**
     * Refreshes lock and house data after capabilities fetch
     */
    private Lock refreshLockAndHouse(LockCapabilities capabilities) throws Exception {
        // Blocking refreshes on the io thread merge the stored lock and house data into the
        // existing objects, so references held elsewhere see the updates.
        currentLock.update(lockApi.loadLockById(currentLock.getID()));
        house.updateHouse(houseRepository.findHouse(house.getHouseID()));
        // Passed on to registerMatterLock, which reads currentLock's capabilities.
        return currentLock;
    }

    /**
     * Marks house as successfully synced
     */
    private void markHouseSynced() throws Exception {
        LOGGER.debug("house");
        // Set only after the MATTER step completes. From then on finishWithResult syncs the house
        // instead of returning the plain 2002 or 2003 codes.
        houseSynced = true;
    }

    /**
     * Creates permission prompt fragment with device-specific settings
     */
    public final LocationPermissionPromptDialogFragment getPermissionPromptFragment(int
                                                                                       onboardingType) {
        final LocationPermissionPromptDialogFragment fragment;
        int sdkVersion = Build.VERSION.SDK_INT;
        // On Android 12 (API 31, S) and later the prompt uses the device-permission wording; older
        // versions use the location-permission wording. Both branches read images from
        // deviceResources, which must already be loaded.
        if (sdkVersion >= Build.VERSION_CODES.S) {
            fragment = LocationPermissionPromptDialogFragment.newInstanceWithPositiveText(false, this.getString(R.string.permission_prompt_title),
                            this.getString(R.string.permission_prompt_message_s, this.getString(R.string.august), this.getString(R.string.device),
                                            this.getString(R.string.device)), this.getString(R.string.permission_prompt_devices_always_on_message,
                                            this.getString(R.string.august), this.getString(R.string.device)),
                            deviceResources.getMainImageUrls().getProductImage(), deviceResources.getBackgroundImage(), false,
                            this.getString(R.string.generic_continue));
        } else {
            fragment = LocationPermissionPromptDialogFragment.newInstanceWithPositiveText(false, this.getString(R.string.permission_prompt_title),
                            this.getString(R.string.permission_prompt_message, this.getString(R.string.august), this.getString(R.string.lift_is),
                                            this.getString(R.string.first_run_location_permission_string_for_lock)),
                            this.getString(R.string.permission_prompt_devices_always_on_message_locks, this.getString(R.string.august),
                                            this.getString(R.string.lift_is)), deviceResources.getMainImageUrls().getProductImage(),
                            deviceResources.getBackgroundImage(), false, this.getString(R.string.generic_continue));
        }
        return fragment;
    }

    /**
     * Completes setup process after all operations succeed
     */
    private void finishSuccessfully() throws Exception {
        // Writes the setup-complete and install-date preferences first, then returns the lock ID
        // under "com.bradalia.lock_extras_key" with RESULT_OK.
        AppPreferences.setLockSetupComplete(currentLock.getID(), true);
        AppPreferences.setInstallDate(System.currentTimeMillis());
        // The extra key is the contract with the caller that receives the new lock's ID.
        setResult(RESULT_OK, new Intent().putExtra("com.bradalia.lock_extras_key", currentLock.getID()));
        finish();
    }

    /**
     * Applies the house and device name chosen by the user.
     */
    private void onHouseSelected(ChooseHouseFragment.HouseChoice choice) throws Exception {
        actionbarTitle.setText(R.string.enroll_lock_title);
        // Undoes the visibility and top padding that showHouseSelection applied to the fragment
        // frame.
        fragmentFrame.setVisibility(View.GONE);
        fragmentFrame.setPadding(0, 0, 0, 0);

        // On the serial path the name is kept for setupSmartLock; otherwise it is set on the
        // picked lock before registration.
        if (serialNumber != null) {
            selectedHouseName = choice.getDeviceName();
        } else {
            currentLock.setName(choice.getDeviceName());
        }
        // Read later by logAddingLockToHouse, registerLockToHouse, syncHouseData and
        // finishWithResult.
        house = choice.getHouse();
    }

    private SingleSource<ChooseHouseFragment.HouseChoice> showHouseSelection(ChooseHouseFragment fragment) throws Exception {
        // With no houses yet, the title switches to the node-name prompt, upper-cased.
        if (houseRepository.getAllHouses().isEmpty()) {
            actionbarTitle.setText(getString(R.string.node_name).toUpperCase());
        }

        fragmentFrame.setVisibility(View.VISIBLE);
        // 56 dp of top padding keeps the fragment below the toolbar, and the inset helper adds the
        // system bar insets.
        fragmentFrame.setPadding(0, AugustUtils.dpToPx(56, getResources().getDisplayMetrics()), 0, 0);
        ViewInsetsKt.applyInsetPadding(fragmentFrame, false);

        // commit is asynchronous, so the fragment attaches on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(fragmentFrame.getId(), fragment).commit();

        LockSetupAnalytics.INSTANCE.logSetupOutcome(LockSetupStep.AGLOCKSETUPSTEPSHOWSELECTHOUSEANDNAMEDEVICE, OperationOutcome2.SUCCESS, capabilitiesInput);

        // The fragment is removed as soon as a choice is emitted, before onHouseSelected runs.
        return fragment.getSelectionObservable().doOnSuccess(choice -> removeHouseFragment(fragment, choice));
    }

    private void removeHouseFragment(ChooseHouseFragment fragment, ChooseHouseFragment.HouseChoice choice) throws Exception {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public final void loadResources(String udId, String serialNumber) {
        // Both buttons stay hidden until the resources load, which blocks startSetup until
        // deviceResources exists.
        progressContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // started and stop when it is destroyed.
        resourceViewModel.getResourceByUDIDorSerialNumber(udId, serialNumber).observe(this, this::onResourcesLoaded);
    }

    private void onResourcesLoaded(OperationResult result) {
        progressContainer.setVisibility(View.GONE);
        if (result instanceof OperationResult.Success) {
            // The Success payload is cast to DeviceResourcesResponse.
            DeviceResourcesResponse resources = ((DeviceResourcesResponse) ((OperationResult.Success) result).getValue());
            deviceResources = resources;
            positiveButton.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            showDeviceResources(resources);
        } else if (result instanceof OperationResult.Failure) {
            Throwable error = ((OperationResult.Failure) result).getError();
            LOGGER.error(error.getMessage());
            // Only the cause is passed on. A null cause is not a network exception, so it gets the
            // generic error texts.
            showSetupError(error.getCause());
        }
    }

    //region Helper Methods
    private void onExitClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // Exit returns the same 2003 code as cancelling setup.
        setResult(2003);
        finish();
    }

    private void onRetryClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // Retries with the same udId and serial read in onCreate.
        loadResources(udId, serialNumber);
    }

    private void showLockPicker(List<String> lockChoices, ObservableEmitter emitter) throws Exception {
        // The picker has no selection action; its positive button goes to onUseKeychain.
        // autoDismiss is off, so only that handler closes it.
        new MaterialDialog.Builder(this).title(R.string.connect_select_lock_title)
                        .content(R.string.connect_select_lock_message, getResources().getQuantityString(R.plurals.lock_count, lockChoices.size(), lockChoices.size()))
                        .items(lockChoices)
                        .positiveText(R.string.connect_select_lock_btn_positive)
                        .negativeText(R.string.generic_cancel)
                        .autoDismiss(false)
                        .itemsCallback((dialog, view, which, text) -> {

                        })
                        .onPositive(this::onUseKeychain)
                        .show();
    }
    //endregion

    //region Error Handling and Exceptions
    public final void showSetupError(Throwable error) {
        // If a dialog is already showing, a new error is ignored.
        if (errorDialog != null && errorDialog.isShowing()) return;

        // Built only once. Later errors reuse the first dialog's title and content even when their
        // network status differs.
        if (errorDialog == null) {
            boolean isNetworkError = isNetworkException(error);
            int titleRes = isNetworkError ? R.string.network_error_title : R.string.error_title;
            int contentRes = isNetworkError ? R.string.network_error_message : R.string.setup_error_message;

            errorDialog = new MaterialDialog.Builder(this).title(titleRes)
                            .content(contentRes)
                            .positiveText(R.string.setup_lock_try_button_retry)
                            .negativeText(R.string.user_error_util_msg_create_profile)
                            .onPositive(this::onRetryClick)
                            .onNegative(this::onExitClick)
                            .cancelable(false)
                            .build();
        }

        errorDialog.show();
    }

    /**
     * Exception raised when lock setup errors occur
     */
    public static class SetupException extends Exception {
        /**
         * One of the ERROR_ constants below; setupErrorHandler switches on it.
         */
        public int errorCode;

        /**
         * The marker argument is ignored; this constructor only forwards to the two-argument one.
         */
        public SetupException(String message, int errorCode, DefaultConstructorMarker marker) {
            this(message, errorCode);
        }

        public SetupException(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        /**
         * Codes are local to this activity and differ from the server's SmartLockSetupException
         * codes 1 to 3 that queryHouseForLock translates into 4, 6 and 7.
         */
        public static final int ERROR_CHOOSE_DIFFERENT_LOCK = 0;
        public static final int ERROR_NO_LOCKS_FOUND = 1;
        public static final int ERROR_NO_LOCKS_FOUND_TWO = 2;
        public static final int ERROR_SETUP_CANCEL = 3;
        public static final int ERROR_LOCK_ALREADY_CLAIMED = 4;
        public static final int ERROR_SETUP_TERMINATED = 5;
        public static final int ERROR_NO_TARGET_LOCKS_FOUND = 6;
        public static final int ERROR_DIFFERENT_REGION = 7;

    }
    //endregion

    public MaterialDialog backPressDialog;
    /**
     * Built lazily by showSetupError; onDestroy dismisses it and clears it.
     */
    public MaterialDialog errorDialog;
    public CompositeDisposable disposables;
    /**
     * Null until onHouseSelected. Everything after the house step dereferences it.
     */
    public House house;
    /**
     * Set by onLockChosen, onDebugLockChosen or assignLockToHouse, and read by the registration,
     * capability, refresh and finish steps.
     */
    public Lock currentLock;
    /**
     * Also added to disposables; finishWithResult disposes it on its own.
     */
    public Disposable dialogSubscription;
    public DeviceResourceViewModel resourceViewModel;
    /**
     * houseRepository and lockApi must be set before showHouseSelection and refreshLockAndHouse
     * use them.
     */
    public HouseRepository houseRepository;
    public LockRepository lockApi;
    public DeviceCapabilityDao settingsStore;
    public int onboardingType;
    public String hostHardwareId;
    /**
     * Default values; onCreate overwrites both from the intent, possibly with null.
     */
    public String udId = null;
    public String serialNumber = null;
    public DeviceType lockGeneration;
    public CapabilitiesInput capabilitiesInput;

    /**
     * Final and only added to in this class. The IDs from the pick steps are passed to
     * setupSmartLock, so they build up across setup attempts within one activity instance.
     */
    public final List<String> ownedLockIds = new ArrayList<>();
    /**
     * Extra keys in the 2004 result intent, which carries the lock IDs for remote factory reset
     * and the target serial.
     */
    private static final String LOCK_LIST = "lock_list";
    private static final String LOCK_SERIAL_NUM = "lock_serialNumber";
    public boolean scanEnabled = true;


    public final boolean isAnnouncementAlertEnabled() {
        return AppFeaturesModel.isAnnouncementAlert();
    }

    public final Completable registerMatterLock(Lock lock) {
        LockCapabilities capabilities = currentLock.getCapabilities();
        // Uses currentLock's capabilities as refreshed by refreshLockAndHouse. Only locks whose
        // chipset set contains MATTER get a soft factory reset, and its emitted value is dropped;
        // every other lock completes at once.
        if (capabilities != null && capabilities.getChipset().contains(Chipset.MATTER.INSTANCE)) {
            return matterManager.factoryResetRx(DeviceId.forLock(currentLock.getID()), capabilities, LockFactoryResetUseCase.ResetType.SOFT, true).ignoreElement();
        }
        return Completable.complete();
    }
}
