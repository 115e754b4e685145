/*
 * Guides the user through setting up a lock's home Wi-Fi network and home coordinates, then
 * enables the stored location entry for that lock. The current stage is held in the step field,
 * and updateStepUi draws whichever screen matches it. Button, dialog, permission-launcher and
 * activity-result handlers change step and then call updateStepUi again. Every stage reuses the
 * same views, so each show method rewrites the title, text, image, button labels and click
 * listeners it needs. Failures become error codes that showErrorState turns into retry and back
 * choices. The embedded MapView is given the activity's create, start, resume, pause, stop,
 * destroy, low-memory and save-state callbacks, as its API requires.
 */
package com.bradalia.luna.autounlock.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.databinding.ActivityAutounlockWizardBinding;
import com.bradalia.luna.databinding.HeaderActivityDarkBinding;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import unnamed.AutoUnlockNotifications;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.google.android.gms.maps.MapsInitializer;
import unnamed.BluetoothPermissionHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import unnamed.DeviceLocationTable;
import unnamed.DeviceNetworkModel;
import unnamed.LifecycleBinder;
import unnamed.LocationAlert;
import com.google.android.gms.location.LocationServices;
import unnamed.LocationFetcher;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import unnamed.LocationUtils;
import unnamed.LockRepository;
import unnamed.LunaEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import unnamed.WifiRxUtils;

/**
 * AutoUnlockWizardActivity
 * <p>
 * A multi-step wizard that sets up standard auto-unlock. It checks for
 * sufficient permissions on the phone (permissions, Wifi on, Location position
 * on) and requires manual confirmation of location on a map.
 * <p>
 * When the lock reports that it supports auto-open, the wizard shows the
 * auto-open variants of its texts.
 */
public class AutoUnlockWizardActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Static logger used for the map-initialisation warning, the layout warning and the errors
     * from location resolution and map loading.
     */
    public static final AppLogger log = AppLoggerFactory.getLogger(AutoUnlockWizardActivity.class);

    /**
     * View references are filled once by bindViews before any screen method runs. Each stage
     * overwrites their text and listeners; no new views are inflated.
     */
    public ImageView heroImage;
    public Button bottomButton;
    public TextView titleText;
    public TextView mainText;
    public Button negativeButton;

    public RelativeLayout pickerContainer;
    public TextView pickerText;

    /**
     * mapLayout stays hidden until the confirm-location stage. googleMap stays null until
     * onMapReady, and both saveMapLocation and moveMapToLocation are only reached from callbacks
     * set up inside onMapReady.
     */
    public FrameLayout mapLayout;
    public MapView mapView;
    public GoogleMap googleMap;

    /**
     * Holds the chosen network's BSSID and SSID for this lock. It is created empty in onCreate and
     * saved only after showWifiStep or onWifiSelected fills it through set.
     */
    public DeviceNetworkModel wifiConfig;
    /**
     * Set once in onCreate from the lock. It selects the auto-open string variants throughout the
     * wizard and the analytics flow name in getFlowName.
     */
    public boolean supportsAutoOpen;
    public Lock lock;
    /**
     * Persisted location entry for this lock. It is loaded or created in onCreate and saved after
     * each change, so the stored record follows the wizard's progress.
     */
    public DeviceLocation autoUnlockConfig;
    public ProgressBubbleView progressBubbles;
    public TextView headerTitle;
    public ImageView headerButton;

    /**
     * Current stage read by updateStepUi, starting at the requirements check. Handlers move it
     * forward from Wi-Fi to location, then to map confirmation, then to finished. onRestartClicked
     * sets it back to the start.
     */
    public Step step = Step.STEP_CLEAR_REQUIREMENTS;
    /**
     * Asked whether any location permission is still missing. The answer is checked again at each
     * decision point because the user can change permissions in system settings while the wizard
     * is open.
     */
    public final BluetoothPermissionHelper blePermissionHelper = new BluetoothPermissionHelper();

    /**
     * Filled by AppComponent.get().inject(this) in onCreate. That must happen before loadLockById
     * is called.
     */
    @Inject
    public LockRepository lockRepository;

    /**
     * Wizard stages in the order the user passes through them. updateStepUi maps each one to its
     * screen.
     */
    public enum Step {
        STEP_CLEAR_REQUIREMENTS(0),
        STEP_GET_WIFI(1),
        STEP_GET_LOCATION(2),
        STEP_CONFIRM_LOCATION(3),
        STEP_SHOW_FINISHED(4);

        Step(int step) {
            this.step = step;
        }

        private final int step;
    }

    /**
     * Exceptions
     *
     * The {@link #showErrorState(int)} method can append custom text
     * and set custom buttons depending on the step that errored out.
     * Just throw these to cancel current execution and render appropriate
     * state.
     */
    public class WizardException extends Throwable {
        /**
         * The code picks the branch in showErrorState. For example, a failed network lookup in
         * showWifiStep throws with 3, and updateStepUi passes it on.
         */
        public int code;
        public WizardException(String message, int code) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Order matters here: injection, then view binding, then the lock lookup. Everything after the
     * lookup dereferences lock and the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Injection has to come first because lockRepository is used a few lines below.
        AppComponent.get().inject(this);
        ActivityAutounlockWizardBinding binding = ActivityAutounlockWizardBinding.inflate(getLayoutInflater());
        // Views are bound before any text is set. The auto-open branch below overwrites the header
        // title that bindViews just set.
        bindViews(binding);
        setContentView(binding.getRoot());
        applyStatusBarTint(binding.getRoot(), true);

        // The extra carries the lock's device ID. If no stored lock matches that ID, the activity
        // finishes, and the return stops the rest of onCreate from running on a finishing
        // activity.
        if (getIntent().hasExtra("com.bradalia.lock_extras_key")) {
            String deviceID = getIntent().getStringExtra("com.bradalia.lock_extras_key");
            lock = this.lockRepository.loadLockById(deviceID);
            if (lock == null) {
                finish();
                return;
            }
        }
        // Check for auto-open convenience variable on Lock model
        supportsAutoOpen = lock.isSupportsAutoOpen();

        if (supportsAutoOpen) {
            headerTitle.setText(R.string.auto_open_header_title);
            titleText.setText(R.string.auto_open_intro_text);
            mainText.setText(R.string.auto_open_rest_of_text);
        }

        // Reuses this lock's existing location entry if there is one; otherwise it creates a new
        // one tied to the lock.
        autoUnlockConfig = DeviceLocation.findByDeviceId(lock.getID());
        if (autoUnlockConfig == null) {
            autoUnlockConfig = new DeviceLocation(lock);
        }

        // arrivedHome is reset and saved up front. Only showFinishedScreen sets it back to true,
        // so leaving the wizard early leaves it false.
        autoUnlockConfig.setArrivedHome(false);
        autoUnlockConfig.save();

        // Starts empty and is filled when a connected network is detected or one is picked from a
        // scan.
        wifiConfig = new DeviceNetworkModel();

        // Other locks of the same house that already have a home location
        List<DeviceLocation> otherLockEntries = DeviceLocation.findAll(OperatorGroup.clause(DeviceLocationTable.deviceIdColumn.notEq(lock.getID()),
                DeviceLocationTable.houseIdColumn.eq(lock.getHouseID())));
        // The query matches entries with a different device ID but the same house ID. If any
        // exist, a non-cancelable notice appears, and its OK disables this lock's entry and
        // leaves. An analytics event records the attempt either way.
        if (!otherLockEntries.isEmpty()) {
            new MaterialDialog.Builder(this)
                    .content(supportsAutoOpen ? R.string.auto_open_duplicate_entry_message : R.string.auto_unlock_duplicate_entry_message)
                    .title(supportsAutoOpen ? R.string.auto_open_duplicate_entry_title : R.string.auto_unlock_duplicate_entry_title)
                    .positiveText(R.string.ok)
                    .cancelable(false)
                    .onPositive(this::onMultipleLocksAcknowledged)
                    .show();
            new LunaEvent(getFlowName()).put("Setup", "Multiple Home Locks Attempt").send();
        }

        // A failure to start is only logged; the wizard continues without it. (Decompiled as
        // AutoUnlockStarter.start(this): the maps initialisation the sister screens
        // AUEditLocationActivity/AUAdvancedSettingsActivity run in the same try block right
        // before mapView.onCreate.)
        try {
            MapsInitializer.initialize(this);
        } catch (Exception anyEx) {
            log.warn(anyEx.toString());
        }

        // The MapView is created with a null bundle, so no saved map state is restored when the
        // activity is recreated.
        mapView.onCreate(null);

        // The adapter is only switched on when the Bluetooth manager reports it disabled. A device
        // with no adapter returns null and is skipped. BluetoothAdapter.enable only starts the
        // change and does not wait for it to finish.
        if (AugustBluetoothManager.getManager().getState() == AugustBluetoothManager.ConnectionState.BluetoothDisabled) {
            // Bluetooth is not enabled, so try to enable it.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
            }
        }

        // Until showIntroScreen installs its own listener, the main button opens the cancel dialog
        // instead of moving forward.
        bottomButton.setOnClickListener(this::showCancelSetupDialog);
        // Lets the long requirement and explanation texts scroll inside the text view.
        mainText.setMovementMethod(ScrollingMovementMethod.getInstance());
        headerButton.setOnClickListener(this::onToolbarBackClicked);
    }

    /**
     * Copies the generated binding's views into fields. The header gets the generic setup title
     * here, which onCreate replaces for auto-open locks.
     */
    public final void bindViews(ActivityAutounlockWizardBinding binding) {
        heroImage = binding.unlockWizardHeroImage;
        bottomButton = binding.unlockWizardBottomButton;
        titleText = binding.unlockWizardTitle;
        mainText = binding.unlockWizardText;
        negativeButton = binding.unlockWizardNegativeButton;
        progressBubbles = binding.unlockWizardProgressBubbles;
        pickerContainer = binding.unlockWizardPickerContainer;
        pickerText = binding.unlockWizardPickerText;
        mapLayout = binding.mapLayout;
        mapView = binding.mapView;
        HeaderActivityDarkBinding header = binding.unlockWizardHeader;
        headerTitle = header.headerActionBarTitle;
        headerButton = header.headerActionBarButton;
        headerTitle.setText(R.string.autounlock_setup);
    }

    /**
     * Flow name attached to every analytics event this class sends.
     */
    private String getFlowName() {
        return supportsAutoOpen ? "Auto-Open" : "Auto-Unlock";
    }

    /**
     * Shown from the first bottom button. Keeping setup restarts at the intro screen. Cancelling
     * calls finish without touching the saved entry, unlike disableAndExit, which disables it. The
     * dialog is non-cancelable, so the user must pick one of the two buttons.
     */
    public final void showCancelSetupDialog(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(supportsAutoOpen ? R.string.dialog_cancel_auto_open_title : R.string.dialog_cancel_auto_unlock_title)
                .content(supportsAutoOpen ? R.string.dialog_cancel_auto_open_content : R.string.dialog_cancel_auto_unlock_content)
                .positiveText(R.string.dialog_keep_setup)
                .negativeText(R.string.generic_cancel)
                .cancelable(false);
        builder.onPositive(this::restartWizard);
        builder.onNegative(this::onFinishConfirmed);
        builder.show();
    }

    private void restartWizard(MaterialDialog dialog, DialogAction which) {
        // Removes the cancel listener before showIntroScreen installs the next-screen one.
        bottomButton.setOnClickListener(null);
        showIntroScreen();
    }

    public final void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * showIntroScreen()
     *
     * Shows the first screen of the wizard.
     */
    public final void showIntroScreen() {
        // The bubbles are reset and then incremented once, so the count starts fresh even when the
        // intro is reached again from the cancel dialog.
        heroImage.setImageDrawable(getResources().getDrawable(R.drawable.illustration_bluetooth_state));

        progressBubbles.reset();
        progressBubbles.increment();

        titleText.setText(R.string.autounlock_connect_your_phone);
        mainText.setText(supportsAutoOpen ? R.string.pairing_phone_description_auto_open : R.string.pairing_phone_description_auto_unlock);
        bottomButton.setText(R.string.generic_next);
        bottomButton.setOnClickListener(this::showBluetoothStep);
    }

    /**
     * Second informational screen. Its button enters the stage dispatcher with step still at the
     * requirements stage.
     */
    public final void showBluetoothStep(View view) {
        heroImage.setImageDrawable(getResources().getDrawable(R.drawable.illustration_pairing_phone));

        progressBubbles.increment();

        titleText.setText(R.string.pairing_phone_title);
        mainText.setText(supportsAutoOpen ? R.string.pairing_phone_notice_auto_open : R.string.pairing_phone_notice);

        bottomButton.setOnClickListener(this::onBluetoothRetry);
    }

    /**
     * Hands control to updateStepUi, which draws whatever stage step currently holds.
     */
    public final void onBluetoothRetry(View v) {
        updateStepUi();
    }

    /**
     * The text depends on the OS level: Android 12 (S) and newer, then anything above P, then
     * everything older. For example, API 30 takes the middle branch. The negative button here goes
     * through onBackPressed, which asks before exiting.
     */
    public final void showRequirementsScreen() {
        titleText.setText(R.string.permission_settings_title);
        String mainTextString;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainTextString = getString(supportsAutoOpen ? R.string.requirements_text_android_5_12_auto_open : R.string.requirements_text_android_5_12);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mainTextString = getString(supportsAutoOpen ? R.string.requirements_text_android_5_auto_open : R.string.requirements_text_android_5);
        } else {
            mainTextString = getString(supportsAutoOpen ? R.string.requirements_text_android_4_auto_open : R.string.requirements_text_android_4);
        }

        bottomButton.setText(R.string.requirements_action_title);
        bottomButton.setOnClickListener(this::onPermissionExplainClicked);
        mainText.setText(mainTextString);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(this::onSkipClicked);
    }

    public final void onPermissionExplainClicked(View v) {
        showPermissionExplanation();
    }

    /**
     * From Android 12 on, the explanation is built from two strings: the first blurb plain, then
     * the second string appended in bold. Older levels show one plain string. OK launches the
     * foreground location request; Cancel goes through the back flow, which asks before exiting.
     */
    public final void showPermissionExplanation() {
        CharSequence explanationText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableString blurbOne = new SpannableString(getString(
                    supportsAutoOpen ? R.string.explanation_text_android_5_12_auto_open_blurb_1 :
                            R.string.explanation_text_android_5_12_blurb_1));

            String boldFacts = getString(supportsAutoOpen ? R.string.explanation_text_android_5_12_auto_open_bolded :
                    R.string.explanation_text_android_5_12_bolded);
            SpannableString boldedText = new SpannableString(boldFacts);
            // The span covers index 0 to the string's length, so all of the second string is bold
            // and none of the first blurb is.
            boldedText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldFacts.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            explanationText = builder.append(blurbOne).append(boldedText);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            explanationText = getString(supportsAutoOpen ? R.string.explanation_text_android_5_auto_open_blurb_1 :
                    R.string.explanation_text_android_5_blurb_1);
        } else {
            explanationText = getString(supportsAutoOpen ? R.string.explanation_text_android_4_auto_open :
                    R.string.explanation_text_android_4);
        }

        new MaterialDialog.Builder(this)
                .title(getString(R.string.permission_settings_title))
                .content(explanationText)
                .cancelable(false)
                .positiveText(getString(R.string.generic_ok))
                .negativeText(getString(R.string.generic_cancel))
                .onPositive(this::requestLocationPermissions)
                .onNegative(this::onBackConfirmed)
                .show();
    }

    public final void onBackConfirmed(MaterialDialog dialog, DialogAction which) {
        onBackPressed();
    }


    /**
     * Entry point from the edit-settings button on showMissingRequirementsScreen.
     */
    public final void onLocationButtonClicked(View view) {
        ensureLocationPermission();
    }

    /**
     * All the location permissions auto-unlock needs are granted: coarse and fine, and from
     * Android 10 background location too (BluetoothPermissionHelper.missingLocationPermissions).
     */
    private boolean locationRequirementsMet() {
        return !blePermissionHelper.hasMissingLocationPermissions(this);
    }

    /**
     * Battery optimisation matters here (AutoUnlockNotifications.isBatteryOptimizationRelevant)
     * and the app is not yet exempt from it.
     */
    private boolean needsBatteryWhitelist() {
        // When battery optimisation does not matter, the whitelist step is skipped entirely. A
        // null PowerManager also counts as not needing the exemption.
        if (!AutoUnlockNotifications.isBatteryOptimizationRelevant()) {
            return false;
        }
        android.os.PowerManager powerManager = getSystemService(android.os.PowerManager.class);
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    /**
     * If any location permission is missing, a confirmation dialog comes before the system
     * request. Otherwise the flow goes straight to the battery-whitelist check.
     */
    public final void ensureLocationPermission() {
        if (blePermissionHelper.hasMissingLocationPermissions(this)) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.permission_settings_title))
                    .content(supportsAutoOpen ? R.string.permission_settings_content_auto_open : R.string.permission_settings_content)
                    .cancelable(false)
                    .positiveText(getString(R.string.generic_ok))
                    .negativeText(getString(R.string.generic_cancel))
                    .onPositive(this::onLocationPermissionDialogConfirmed)
                    .onNegative(this::onPermissionDialogCancelled)
                    .show();
        } else {
            requestBatteryWhitelist();
        }

    }

    public final void onPermissionDialogCancelled(MaterialDialog dialog, DialogAction which) {
        onBackPressed();
    }

    /**
     * Runs when the user comes back from app settings (request code 103). With permissions
     * granted, it checks the system location settings. Without them, it treats the result as a
     * denial only when the system would no longer show a rationale; otherwise it does nothing and
     * the screen stays as it was.
     */
    public final void checkLocationPermissions() {
        if (LocationUtils.hasLocationPermissions(this)) {
            requestLocationSettings();
        } else if (!LocationUtils.shouldShowLocationRationale(this)) {
            onLocationPermissionDenied();
        }
    }

    /**
     * Three-way gate. If the battery exemption is still needed, the system exemption request opens
     * through batterySettingsLauncher. If the app is exempt but a location permission is missing,
     * the requirements screen shows. If both are satisfied, the wizard moves to the Wi-Fi stage.
     */
    public final void requestBatteryWhitelist() {
        if (needsBatteryWhitelist()) {
            new LunaEvent(getFlowName()).put("Setup", "Whitelisting - Settings").send();
            // The exemption intent names this app through its package URI.
            Uri packageUri = Uri.fromParts("package", this.getPackageName(), null);
            batterySettingsLauncher.launch(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri));
        } else if (blePermissionHelper.hasMissingLocationPermissions(this)) {
            showBatteryStep();
        } else {
            step = Step.STEP_GET_WIFI;
            updateStepUi();
        }
    }

    /**
     * Screen shown while something is still missing. Its button sends the user to app settings or
     * retries the whitelist, depending on which requirement remains, as onPermissionRetry decides.
     */
    public final void showBatteryStep() {
        mainText.setText(supportsAutoOpen ? R.string.requirements_explanation_auto_open : R.string.requirements_explanation);
        bottomButton.setText(R.string.permission_button_settings);
        bottomButton.setOnClickListener(this::onPermissionRetry);
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Permissions are checked first, so a missing permission always leads to app settings before
     * the battery exemption is asked for again.
     */
    public final void onPermissionRetry(View v) {
        if (blePermissionHelper.hasMissingLocationPermissions(this)) {
            openAppSettings();
        } else {
            requestBatteryWhitelist();
        }
    }

    public final void onSkipClicked(View v) {
        onBackPressed();
    }

    /**
     * The launchers are registered in field initialisers, so registration happens while the
     * activity is being constructed, before it starts, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<String[]> locationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::onLocationPermissionResult);

    /**
     * Background location is requested on its own, separately from the foreground pair, with a
     * launcher used only from Android 10 (Q) on.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final ActivityResultLauncher<String[]> backgroundLocationLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::onBackgroundPermissionResult);

    /**
     * Sends the same request as onLocationPermissionDialogConfirmed and then dismisses the dialog
     * that triggered it.
     */
    public final void requestLocationPermissions(MaterialDialog dialog, DialogAction which) {
        locationPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        dialog.dismiss();
    }

    /**
     * Only the fine-location entry decides success, and a missing key counts as refused. From
     * Android 10 on, a grant leads to the background request; below that, it leads straight to the
     * location-settings check. After a refusal, the flow goes on to the battery check if the
     * helper finds nothing missing. It shows the denied screen if the system will not show a
     * rationale again; otherwise the screen stays unchanged.
     */
    public final void onLocationPermissionResult(Map<String, Boolean> map) {
        Boolean fineLocationGranted = map.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false);
        if (fineLocationGranted != null && fineLocationGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                runOnUiThread(this::checkBackgroundLocation);
            } else {
                requestLocationSettings();
            }
        } else if (locationRequirementsMet()) {
            requestBatteryWhitelist();
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionDeniedScreen();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void checkBackgroundLocation() {
        if (!locationRequirementsMet()) {
            backgroundLocationLauncher.launch(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        } else {
            requestBatteryWhitelist();
        }
    }

    /**
     * A grant leads to the system location-settings check. A refusal goes to
     * onLocationPermissionDenied, which still continues if the helper finds nothing missing.
     */
    public final void onBackgroundPermissionResult(Map<String, Boolean> map) {
        Boolean backgroundLocationGranted = map.getOrDefault(Manifest.permission.ACCESS_BACKGROUND_LOCATION, false);
        if (backgroundLocationGranted != null && backgroundLocationGranted) {
            requestLocationSettings();
        } else {
            onLocationPermissionDenied();
        }
    }

    public final void onLocationPermissionDenied() {
        if (locationRequirementsMet()) {
            requestBatteryWhitelist();
        } else {
            showPermissionDeniedScreen();
        }
    }

    /**
     * Android 12 and newer get their own wording. The button opens app settings, and the return
     * arrives as request code 103, which runs checkLocationPermissions.
     */
    public final void showPermissionDeniedScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainText.setText(supportsAutoOpen ? R.string.permission_denied_text_android_12_auto_open : R.string.permission_denied_text_android_12);
        } else {
            mainText.setText(supportsAutoOpen ? R.string.permission_denied_text_auto_open : R.string.permission_denied_text);
        }
        bottomButton.setText(R.string.permission_button_settings);
        bottomButton.setOnClickListener(this::onOpenSettingsClicked);
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * Request code 103 sends the return from this screen to checkLocationPermissions in
     * onActivityResult.
     */
    public final void openAppSettings() {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivityForResult(appSettingsIntent, 103);
    }

    public final void onOpenSettingsClicked(View view) {
        openAppSettings();
    }

    public final void onLocationPermissionDialogConfirmed(MaterialDialog dialog, DialogAction dialogAction) {
        locationPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        dialog.dismiss();
    }

    /**
     * Asks Play services whether the device settings allow a high-accuracy request at a 5000 ms
     * interval, with BLE needed. The answer arrives in onLocationSettingsResult.
     */
    public final void requestLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).setNeedBle(true);

        LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build())
                .addOnCompleteListener(task -> onLocationSettingsResult(task));
    }

    /**
     * getResult throws ApiException when the settings fall short. Only RESOLUTION_REQUIRED is
     * handled: it opens the system resolution dialog with request code 101, whose outcome comes
     * back through onActivityResult. Other status codes leave the switch with no action.
     */
    public final void onLocationSettingsResult(Task<LocationSettingsResponse> task) {
        try {
            task.getResult(ApiException.class);
            if (locationRequirementsMet()) {
                requestBatteryWhitelist();
            } else {
                step = Step.STEP_GET_WIFI;
                updateStepUi();
            }
        } catch (ApiException exception) {
            switch (exception.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        // A failed cast or a failed intent send is caught and logged, and the
                        // screen stays where it was.
                        resolvable.startResolutionForResult(this, 101);
                    } catch (IntentSender.SendIntentException | ClassCastException ex) {
                        log.error("Exception on resolvable Location Permission", ex);
                    }
            }
        }
    }

    /**
     * Runs when the user returns from the battery-exemption screen, whatever result code comes
     * back. The decision rests only on checking the exemption and the permissions again.
     */
    public final ActivityResultLauncher<Intent> batterySettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (needsBatteryWhitelist()
                        || blePermissionHelper.hasMissingLocationPermissions(this)) {
                    showBatteryStep();
                } else {
                    step = Step.STEP_GET_WIFI;
                    updateStepUi();
                }
            });

    /**
     * The edit button goes through ensureLocationPermission, and the back button goes through the
     * exit confirmation in onBackPressed.
     */
    public final void showMissingRequirementsScreen() {
        titleText.setText(R.string.requirements_title_auto_unlock);
        String description = getString(supportsAutoOpen ? R.string.requirements_explanation_auto_open :
                R.string.requirements_explanation);

        bottomButton.setText(R.string.generic_edit_settings);
        bottomButton.setOnClickListener(this::onLocationButtonClicked);
        mainText.setText(description);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * showWifiStep()
     *
     * Only when all requirements are fulfilled do we continue.
     */
    public final void showWifiStep() throws WizardException {
        titleText.setText(R.string.autounlock_wizard_enter_wifi_title);
        mainText.setText(supportsAutoOpen ? R.string.autounlock_wizard_enter_wifi_text_auto_open : R.string.autounlock_wizard_enter_wifi_text);
        heroImage.setImageDrawable(getResources().getDrawable(R.drawable.illustration_wifi));
        negativeButton.setVisibility(View.GONE);
        setPickerVisibility(View.VISIBLE);

        // These defaults stay in place unless the connected network has a valid ID and a completed
        // supplicant state. The check further down treats them, or a null BSSID, as not connected.
        String ssid = "<unknown ssid>";
        String bssid = "02:00:00:00:00:00";
        try {
            // blockingGet waits for the Rx lookup on the calling thread. Any exception here
            // becomes WizardException code 3, which updateStepUi draws as the Wi-Fi error with an
            // enable-Wi-Fi button.
            WifiInfo connectedNetwork = WifiRxUtils.getWifiInfo(this).blockingGet();
            if (connectedNetwork.getNetworkId() != -1) {
                SupplicantState state = connectedNetwork.getSupplicantState();
                if (state.equals(SupplicantState.COMPLETED)) {
                    // Removes whatever QUOTE_PATTERN matches from the reported SSID before it is
                    // displayed and stored.
                    Matcher matcher = AugustUtils.QUOTE_PATTERN.matcher(connectedNetwork.getSSID());
                    ssid = matcher.replaceAll("");
                    bssid = connectedNetwork.getBSSID();
                }
            }
        } catch (Exception e) {
            throw new WizardException(getString(R.string.autounlock_wizard_wifi_not_connected), 3);
        }

        // Tapping the picker opens a scan, so the user can choose another network even when
        // already connected.
        pickerContainer.setOnClickListener(this::scanWifiNetworks);

        // On the not-connected path, a dialog offers Wi-Fi settings and the main button becomes
        // retry. The method returns before saving anything or lighting a bubble.
        if (TextUtils.equals(ssid, "<unknown ssid>")
                || TextUtils.equals(bssid, null)
                || TextUtils.equals(bssid, "02:00:00:00:00:00")) {
            pickerText.setText(getString(R.string.not_connected));
            new MaterialDialog.Builder(this)
                    .title(R.string.autounlock_wizard_connect_to_wifi_title)
                    .content(R.string.autounlock_wizard_connect_to_wifi_text)
                    .positiveText(R.string.autounlock_wizard_go_to_settings)
                    .negativeText(R.string.keep)
                    .onPositive(this::openWifiSettings)
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
            bottomButton.setText(R.string.retry);
            bottomButton.setOnClickListener(this::onWifiStepRetry);
            return;
        }

        mainText.setText(supportsAutoOpen ? R.string.autounlock_wizard_enter_wifi_text_auto_open : R.string.autounlock_wizard_enter_wifi_text);
        pickerText.setText(ssid);
        bottomButton.setText(R.string.autounlock_wizard_enter_wifi_button);

        // Saves the detected network as this lock's Wi-Fi entry and lights the bubble for this
        // step before the user confirms.
        wifiConfig.set(bssid, ssid, lock.getID());
        wifiConfig.save();
        progressBubbles.increment();

        // Effectively final copy so the click lambda captures the SSID detected at this moment.
        String finalSsid = ssid;
        bottomButton.setOnClickListener(v -> confirmWifiSelection(finalSsid, v));
    }

    public final void openWifiSettings(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public final void onWifiStepRetry(View v) {
        updateStepUi();
    }

    /**
     * Compares the picker label with the SSID captured when the stage was shown. For example,
     * connected to "Home" but "Guest" picked from a scan, the labels differ and a dialog offers
     * Wi-Fi settings; the picked network was already saved in onWifiSelected. When they are equal,
     * both records are saved and the wizard moves to the location stage.
     */
    public final void confirmWifiSelection(String ssid, View sender) {
        if (!TextUtils.equals(pickerText.getText(), ssid)) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.autounlock_wizard_change_wifi_question, pickerText.getText()))
                    .content(getString(R.string.autounlock_wizard_change_wifi_content, pickerText.getText()))
                    .positiveText(R.string.autounlock_wizard_go_to_settings)
                    .negativeText(R.string.keep)
                    .onPositive(this::onWifiSettingsDialogConfirmed)
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            autoUnlockConfig.save();
            wifiConfig.save();

            step = Step.STEP_GET_LOCATION;
            updateStepUi();
        }
    }

    public final void onWifiSettingsDialogConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Hiding the picker also resets mainText's layout rule. This screen lights the location
     * bubble, and its button connects over Bluetooth before the location is read.
     */
    public final void showLocationStepUi() {
        heroImage.setImageDrawable(getResources().getDrawable(R.drawable.illustration_choose_home_location));
        setPickerVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        titleText.setText(R.string.autounlock_set_home_location);
        mainText.setText(supportsAutoOpen ? R.string.location_configuration_message_auto_open : R.string.location_configuration_message);
        bottomButton.setText(R.string.location_configuration_button);

        progressBubbles.increment();
        bottomButton.setOnClickListener(this::onConnectClicked);
    }

    public final void onConnectClicked(View view) {
        connectBluetooth();
    }

    /**
     * A non-cancelable progress dialog stays up through the Bluetooth connection and the location
     * read that follows. Errors dismiss it and show error code 2 for Bluetooth or code 1 for
     * location. The connection subscription ends when the activity is destroyed.
     */
    public final void connectBluetooth() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(getString(supportsAutoOpen ? R.string.connect_to_lock_getting_location_auto_open : R.string.connect_to_lock_getting_location))
                .progress(true, 100)
                .cancelable(false)
                .show();

        // A successful connection only opens the next step. The position itself comes from
        // LocationFetcher on the phone, not from the lock.
        Lock localLock = lock;
        localLock.getBluetoothConnectionOnce(null)
                .takeUntil(LifecycleBinder.bindUntil(AutoUnlockWizardActivity.this, Lifecycle.Event.ON_DESTROY))
                .subscribe(
                        bleLock -> fetchLocation(dialog, localLock, bleLock),
                        e -> onBleError(dialog, e)
                );
    }

    /**
     * The error may arrive off the main thread, so the UI work is posted with runOnUiThread.
     */
    public final void onBleError(MaterialDialog dialog, Throwable throwable) throws Exception {
        runOnUiThread(() -> onBleFailed(dialog));
    }

    public final void onBleFailed(MaterialDialog dialog) {
        dialog.dismiss();
        showErrorState(2);
    }

    /**
     * Reuses the same progress dialog and only changes its text while the location is requested.
     */
    public final void fetchLocation(MaterialDialog dialog, Lock localLock, Lock blockedLock) throws Exception {
        dialog.setContent(getString(R.string.progress_text_reading_location));
        LocationFetcher.getInstance()
                .requestLocation(this, 22)
                .subscribe(
                        location -> saveHomeLocation(localLock, dialog, location),
                        e -> onLocationError(dialog, e));
    }

    /**
     * Like the Bluetooth error path, posts the dialog dismissal and the error screen to the UI
     * thread.
     */
    public final void onLocationError(MaterialDialog dialog, Throwable throwable) throws Exception {
        runOnUiThread(() -> onLocationReadFailed(dialog));
    }

    public final void onLocationReadFailed(MaterialDialog dialog) {
        dialog.dismiss();
        showErrorState(1);
    }

    /**
     * Rejects a reading within 200 metres of another lock's stored entry. For example, another
     * lock's entry 150 m away triggers a dialog naming that lock, or a fallback name, and nothing
     * is saved. An entry for this same lock 10 m away is ignored because of the device ID check.
     * Each nearby entry opens its own dialog.
     */
    public final void saveHomeLocation(Lock localLock, MaterialDialog dialog, Location location) throws Exception {
        List<DeviceLocation> autoEntries = DeviceLocation.listAll();
        boolean isGoodLocation = true;
        if (!autoEntries.isEmpty()) {
            // The array has three slots because distanceBetween may also write bearings there;
            // only index 0, the distance in metres, is read.
            float[] distance = new float[3];
            for (DeviceLocation entry : autoEntries) {
                Location.distanceBetween(entry.getLatitude(), entry.getLongitude(), location.getLatitude(), location.getLongitude(), distance);
                if (distance[0] < 200 && !TextUtils.equals(entry.getDeviceId(), lock.getID())) {
                    Lock storedLock = this.lockRepository.loadLockById(entry.getDeviceId());
                    String nearestLockName = getString(R.string.multiple_home_other_lock_fallback_name);
                    if (storedLock != null && !TextUtils.isEmpty(storedLock.getName())) {
                        nearestLockName = storedLock.getName();
                    }

                    new MaterialDialog.Builder(this)
                            .title(getString(supportsAutoOpen ? R.string.auto_open_duplicate_entry_title : R.string.auto_unlock_duplicate_entry_title))
                            .content(getString(supportsAutoOpen ? R.string.multiple_home_location_duplicate_content_auto_open : R.string.multiple_home_location_duplicate_content, nearestLockName))
                            .cancelable(false)
                            .positiveText(getString(R.string.ok))
                            .onPositive(this::onHomeDialogConfirmed)
                            .show();

                    isGoodLocation = false;
                }
            }
        }
        // Stores the coordinates, previous action and house ID, moves step to map confirmation,
        // and posts the redraw to the UI thread because this callback may run on another thread.
        if (isGoodLocation) {
            autoUnlockConfig.setHomeLocation(location.getLatitude(), location.getLongitude());
            autoUnlockConfig.setPreviousAction("cameHome");
            autoUnlockConfig.setHouseId(localLock.getHouseID());
            autoUnlockConfig.save();

            dialog.dismiss();

            step = Step.STEP_CONFIRM_LOCATION;
            runOnUiThread(this::updateStepUi);
        }
    }

    /**
     * Acknowledging a location that is too close disables this lock's entry and leaves without
     * asking again.
     */
    public final void onHomeDialogConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        disableAndExit();
    }

    /**
     * getMapAsync calls onMapReady later. The main button stays disabled until then, so
     * saveMapLocation cannot run while googleMap is null.
     */
    public final void showMapScreen() {
        mapView.getMapAsync(this);
        heroImage.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        bottomButton.setEnabled(false);
        titleText.setText(R.string.autounlock_confirm_location);
        mainText.setText(R.string.move_the_map);
        negativeButton.setVisibility(View.GONE);
        progressBubbles.increment();
    }

    /**
     * Without fine-location permission this returns early, leaving the button disabled. Otherwise
     * it turns on the my-location layer, asks once for the phone's position and centres the map on
     * it. The button is enabled right away, before that position arrives, so confirming early
     * saves wherever the camera is currently pointing.
     */
    @Override
    public void onMapReady(GoogleMap aMap) {
        googleMap = aMap;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setIndoorEnabled(true);
        // One-element array so the lambda can store the fetched coordinate; only moveMapToLocation
        // writes to it.
        final LatLng[] location = new LatLng[1];
        LocationFetcher.getInstance()
                .requestLocation(this, 22)
                .takeUntil(LifecycleBinder.bindUntil(AutoUnlockWizardActivity.this, Lifecycle.Event.ON_DESTROY))
                .subscribe(
                        aLocation -> moveMapToLocation(location, aLocation),
                        e -> log.error("Error showing map", e)
                );

        bottomButton.setEnabled(true);
        bottomButton.setText(R.string.autounlock_confirm_location);
        bottomButton.setOnClickListener(this::saveMapLocation);
    }

    /**
     * Moves the camera to the fetched coordinate at zoom level 17.
     */
    public final void moveMapToLocation(LatLng[] locationToSet, Location location) throws Exception {
        locationToSet[0] = new LatLng(location.getLatitude(), location.getLongitude());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationToSet[0], 17));
    }

    /**
     * The saved home point is the camera's centre, where the user dragged the map, not the
     * measured fix, and it replaces the coordinates saveHomeLocation stored. The my-location
     * controls are then switched off, and one more tap is needed to continue.
     */
    public final void saveMapLocation(View view) {
        LatLng center = googleMap.getCameraPosition().target;
        autoUnlockConfig.setHomeLocation(center.latitude, center.longitude);
        autoUnlockConfig.save();
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        titleText.setText(R.string.auto_unlock_setup_almost_there);
        mainText.setText(supportsAutoOpen ? R.string.auto_open_setup_select_location_text : R.string.autounlock_setup_select_location_text);
        bottomButton.setText(R.string.generic_next);
        bottomButton.setOnClickListener(this::onMapLocationSaved);
    }

    /**
     * Hides the map again; showFinishedScreen makes the hero image visible afterwards.
     */
    public final void onMapLocationSaved(View view) {
        mapLayout.setVisibility(View.GONE);
        step = Step.STEP_SHOW_FINISHED;
        updateStepUi();
    }

    /**
     * Enables the entry, marks arrival at home and saves. It then records a LocationAlert carrying
     * the same coordinates, an enabled-auto-unlock kind and the lock's name and ID.
     */
    public final void showFinishedScreen() {
        heroImage.setVisibility(View.VISIBLE);
        heroImage.setImageDrawable(getResources().getDrawable(R.drawable.illustration_new_automation));
        autoUnlockConfig.setEnabled(true);
        autoUnlockConfig.setArrivedHome(true);
        autoUnlockConfig.setPreviousAction("cameHome");
        autoUnlockConfig.save();

        titleText.setText(supportsAutoOpen ? R.string.autounlock_setup_complete_auto_open : R.string.autounlock_setup_complete);
        mainText.setText(R.string.autounlock_setup_complete_text);
        negativeButton.setVisibility(View.GONE);

        bottomButton.setText(R.string.autounlock_finish_button);
        progressBubbles.increment();

        LocationAlert alert = new LocationAlert();
        alert.lat = autoUnlockConfig.getLatitude();
        alert.log = autoUnlockConfig.getLongitude();
        alert.alert = new LocationAlert.Alert(LocationAlert.Alert.AlertKind.ENABLED_AUTOUNLOCK, lock.getName());
        alert.deviceId = lock.getID();
        alert.save();

        bottomButton.setOnClickListener(this::showSetupCompleteDialog);
    }

    /**
     * Non-cancelable, so its one button is the only way forward.
     */
    public final void showSetupCompleteDialog(View view) {
        new MaterialDialog.Builder(this)
                .title(R.string.setup_complete_dialog_title)
                .content(supportsAutoOpen ? R.string.setup_complete_dialog_content_auto_open : R.string.setup_complete_dialog_content)
                .positiveText(R.string.setup_complete_dialog_button)
                .cancelable(false)
                .onPositive(this::onSetupCompleteConfirmed)
                .show();
    }

    /**
     * Schedules AutoUnlockJobService with the application context, then closes the wizard.
     */
    public final void onSetupCompleteConfirmed(MaterialDialog dialog, DialogAction which) {
        AutoUnlockJobService.schedule(getApplicationContext());
        // (The decompiled code also cleared a "setup pending" flag here; no file holds or reads
        // that flag.)
        finish();
    }

    /**
     * Shows or hides the picker and adjusts mainText's ABOVE rule to match. If mainText's layout
     * parameters are not RelativeLayout parameters, it logs a warning and leaves the picker's
     * visibility unchanged.
     */
    public final void setPickerVisibility(int visibility) {
        RelativeLayout.LayoutParams mainTextParams = mainText instanceof View && ((View) mainText).getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) mainText.getLayoutParams()
                : null;

        if (mainTextParams == null) {
            log.warn("The mainText's LayoutParams is not RelativeLayout.LayoutParams object.");
            return;
        }

        if (visibility == View.GONE)
            mainTextParams.addRule(RelativeLayout.ABOVE, R.id.unlock_wizard_picker_container);
        else
            mainTextParams.removeRule(RelativeLayout.ABOVE);

        pickerContainer.setVisibility(visibility);
    }

    /**
     * Single stage dispatcher. A WizardException passes on its own code; any other exception maps
     * to code 0, which offers a restart.
     */
    public final void updateStepUi() {
        try {
            switch (step) {
                case STEP_CLEAR_REQUIREMENTS:
                    if (locationRequirementsMet()) {
                        showMissingRequirementsScreen();
                    } else {
                        showRequirementsScreen();
                    }
                    break;
                case STEP_GET_WIFI:
                    showWifiStep();
                    break;
                case STEP_GET_LOCATION:
                    showLocationStepUi();
                    break;
                case STEP_CONFIRM_LOCATION:
                    showMapScreen();
                    break;
                case STEP_SHOW_FINISHED:
                    showFinishedScreen();
                    break;
            }
        } catch (WizardException exception) {
            showErrorState(exception.getCode());
        } catch (Exception e) {
            showErrorState(0);
        }
    }

    /**
     * Error codes: 0 restart, 1 location reading, 2 Bluetooth connection, 3 Wi-Fi.
     */
    public final void showErrorState(int errorState) {
        // By default, the left button retries, dropping one bubble and drawing the stage again,
        // and the right button backs out. Code 0 swaps the left action for a restart, code 1 for a
        // plain redraw, code 3 for enabling Wi-Fi; code 2 and unknown codes keep the default. For
        // example, a Bluetooth failure is code 2: retry drops a bubble and showLocationStepUi
        // lights it again, a net change of zero.
        String mainErrorText;
        String leftButtonText;
        String rightButtonText;
        View.OnClickListener leftButtonAction = this::onRetryClicked;
        View.OnClickListener rightButtonAction = this::onNegativeButtonClicked;

        // Hides the picker so the error text gets the layout that setPickerVisibility sets for the
        // hidden case.
        setPickerVisibility(View.GONE);

        switch (errorState) {
            case 0:
                mainErrorText = supportsAutoOpen ? getString(R.string.error_message_update_app_auto_open) : getString(R.string.error_message_update_app);
                leftButtonText = getString(R.string.retry);
                rightButtonText = getString(R.string.generic_back_button_text);
                leftButtonAction = this::onRestartClicked;
                break;
            case 1:
                // The location step already lit its bubble in showLocationStepUi. This takes it
                // back, so retry re-runs the step without a further decrement, and the retried
                // step increments again.
                progressBubbles.decrement();
                leftButtonAction = v -> updateStepUi();
                mainErrorText = getString(R.string.error_message_failed_reading_location);
                leftButtonText = getString(R.string.retry);
                rightButtonText = getString(R.string.generic_back_button_text);
                new LunaEvent(getFlowName()).put("Setup", "Location Reading Failed").send();
                break;
            case 2:
                titleText.setText(getString(supportsAutoOpen ? R.string.error_title_ble_auto_open : R.string.error_title_ble));
                mainErrorText = supportsAutoOpen ? getString(R.string.error_message_ble_auto_open) : getString(R.string.error_message_ble);
                leftButtonText = getString(R.string.retry);
                rightButtonText = getString(R.string.generic_back_button_text);
                new LunaEvent(getFlowName()).put("Setup", "BLE Connection Failed").send();
                break;
            case 3:
                titleText.setText(R.string.autounlock_wizard_wifi_not_connected);
                mainErrorText = supportsAutoOpen ? getString(R.string.error_message_wifi_auto_open) :
                        getString(R.string.error_message_wifi);
                leftButtonText = getString(R.string.enable_wifi_button);
                rightButtonText = getString(R.string.generic_back_button_text);
                leftButtonAction = this::enableWifi;
                new LunaEvent(getFlowName()).put("Setup", "WiFi Failed").send();
                break;
            default:
                // Unknown codes get this literal text instead of a string resource.
                mainErrorText = "Unknown Error";
                leftButtonText = getString(R.string.retry);
                rightButtonText = getString(R.string.generic_back_button_text);
                break;
        }

        // Both buttons are made visible because earlier stages may have hidden the negative one.
        bottomButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        bottomButton.setText(leftButtonText);
        negativeButton.setText(rightButtonText);
        mainText.setText(mainErrorText);
        bottomButton.setOnClickListener(leftButtonAction);
        negativeButton.setOnClickListener(rightButtonAction);
    }

    /**
     * Drops one bubble before drawing the stage again, because stage screens such as
     * showLocationStepUi light a bubble when shown.
     */
    public final void onRetryClicked(View v) {
        progressBubbles.decrement();
        updateStepUi();
    }

    /**
     * Returns to the start with two bubbles lit, matching the intro and Bluetooth screens that
     * come before the requirements stage.
     */
    public final void onRestartClicked(View v) {
        step = Step.STEP_CLEAR_REQUIREMENTS;
        progressBubbles.reset();
        progressBubbles.increment();
        progressBubbles.increment();
        updateStepUi();
    }

    public final void onNegativeButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * Calls super.onBackPressed directly to skip the confirmation dialog that this class's own
     * onBackPressed shows.
     */
    public final void disableAndExit() {
        autoUnlockConfig.setEnabled(false);
        autoUnlockConfig.save();
        super.onBackPressed();
    }

    /**
     * Runs 5 seconds after the enable request. It draws the current stage again and then closes
     * the progress dialog.
     */
    public final void advanceAfterWifiEnabled(MaterialDialog dialog) {
        updateStepUi();
        dialog.dismiss();
    }

    /**
     * Asks the system to turn Wi-Fi on, then waits a fixed 5000 ms on the main looper rather than
     * for a connection event before retrying the stage.
     */
    public final void enableWifi(View v) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(R.string.enabling_wifi_dialog_message)
                .progress(true, 100)
                .cancelable(false)
                .show();

        WifiManager wifi = getApplicationContext().getSystemService(WifiManager.class);
        if (wifi != null) {
            wifi.setWifiEnabled(true);
        }
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(() -> advanceAfterWifiEnabled(dialog), 5000);
    }

    /**
     * Confirming the exit disables this lock's entry before leaving.
     */
    public final void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        disableAndExit();
    }

    /**
     * Closes the wizard without changing the saved entry.
     */
    public final void onFinishConfirmed(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    public final void onMultipleLocksAcknowledged(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        disableAndExit();
    }

    public final void onToolbarBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    /**
     * The non-cancelable scanning dialog is dismissed by both the result handler and the error
     * handler.
     */
    public final void scanWifiNetworks(View sender) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.wifi_picker_dialog_scanning_networks))
                .progress(true, 100)
                .cancelable(false)
                .show();
        WifiRxUtils.scanWifiNetworks(this)
                .subscribe(
                        results -> onWifiScanResults(dialog, sender, results),
                        e -> onWifiScanError(dialog, sender, e)
                );
    }

    /**
     * Retry calls the picker's click listener again through callOnClick, which starts a new scan.
     * Cancel dismisses the dialog and runs the back-exit flow.
     */
    public final void onWifiScanError(MaterialDialog dialog, View sender, Throwable throwable) throws Exception {
        dialog.dismiss();
        new MaterialDialog.Builder(this)
                .title(R.string.wifi_picker_dialog_no_networks_title)
                .content(R.string.autounlock_wizard_wifi_not_connected_second_line)
                .positiveText(R.string.retry)
                .negativeText(R.string.generic_cancel_label)
                .onPositive((select, which) -> {
                    select.dismiss();
                    sender.callOnClick();
                })
                .onNegative(this::onScanRetryCancelled)
                .show();
    }

    public final void onScanRetryCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        onBackPressed();
    }

    /**
     * Groups scan results by SSID after QUOTE_PATTERN cleanup, dropping empty SSIDs. For example,
     * results for "Home", "Home" and "Guest" give two list entries, with "Home" mapped to two
     * results. The list order follows HashSet iteration, not signal strength.
     */
    public final void onWifiScanResults(MaterialDialog dialog, View sender, List<ScanResult> wifiList) throws Exception {
        dialog.dismiss();
        Set<String> ssidSet = new HashSet<>(wifiList.size());

        // Scan results grouped by cleaned-up SSID
        HashMap<String, ArrayList<ScanResult>> networks = new HashMap<>();
        for (ScanResult result : wifiList) {
            Matcher matcher = AugustUtils.QUOTE_PATTERN.matcher(result.SSID);
            String ssid = matcher.replaceAll("");
            if (!TextUtils.isEmpty(ssid)) {
                ssidSet.add(ssid);
                if (networks.containsKey(ssid)) {
                    networks.get(ssid).add(result);
                } else {
                    ArrayList<ScanResult> resultList = new ArrayList<>(3);
                    resultList.add(result);
                    networks.put(ssid, resultList);
                }
            }
        }

        // The list and the map are both captured by the adapter callback, and the adapter's index
        // refers to positions in this list.
        ArrayList<String> smartSortedNetworks = new ArrayList<>(ssidSet);
        if (smartSortedNetworks.size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.wifi_picker_dialog_title)
                    .adapter(new StringListAdapter(smartSortedNetworks, (d, view, which, text) -> onWifiSelected(smartSortedNetworks, networks, d, view, which, text)), new LinearLayoutManager(this))
                    .cancelable(true)
                    .show();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.wifi_picker_dialog_no_networks_title)
                    .content(R.string.autounlock_wizard_wifi_not_connected_second_line)
                    .positiveText(R.string.retry)
                    .negativeText(R.string.generic_cancel_label)
                    .onPositive((d, w) -> {
                        d.dismiss();
                        sender.callOnClick();
                    })
                    .onNegative(this::onWifiListCancelled)
                    .show();
        }
    }

    public final void onWifiListCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        onBackPressed();
    }

    /**
     * Among access points sharing the chosen SSID, picks the one with the highest level. For
     * example, levels of -70 and -48 give the -48 entry. Its BSSID is saved with its raw SSID
     * field, while the picker shows the cleaned name that confirmWifiSelection compares.
     */
    public final void onWifiSelected(ArrayList<String> smartSortedNetworks, HashMap<String, ArrayList<ScanResult>> networks, MaterialDialog dialog, View view, int selectedIndex, CharSequence selectedString) {
        String selectedSSID = smartSortedNetworks.get(selectedIndex);
        ArrayList<ScanResult> scanResults = networks.get(selectedSSID);
        pickerText.setText(selectedSSID);

        Comparator<ScanResult> greaterStrength = (left, right) -> Integer.compare(left.level, right.level);
        ScanResult strongestConnection = Collections.max(scanResults, greaterStrength);
        wifiConfig.set(strongestConnection.BSSID, strongestConnection.SSID, lock.getID());
        wifiConfig.save();
        dialog.dismiss();
    }

    /**
     * Request code 101 comes back from the location-settings resolution: OK continues, anything
     * else asks to exit. Request code 103 comes back from app settings and checks the permissions
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    if (locationRequirementsMet()) {
                        requestBatteryWhitelist();
                    } else {
                        step = Step.STEP_GET_WIFI;
                        updateStepUi();
                    }
                } else {
                    onBackPressed();
                }
                break;
            case 103:
                checkLocationPermissions();
                break;
        }
    }

    /**
     * Replaces the system back action with a non-cancelable dialog whose buttons are always
     * stacked. The positive button runs onExitConfirmed, which disables the entry and leaves; the
     * negative button only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title(getString(supportsAutoOpen ? R.string.exit_setup_title_auto_open : R.string.exit_setup_title))
                .cancelable(false)
                .positiveText(getString(R.string.exit_setup_continue_button))
                .negativeText(getString(R.string.exit_setup_exit_button))
                .stackingBehavior(StackingBehavior.ALWAYS)
                .onPositive(this::onExitConfirmed)
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }
}
