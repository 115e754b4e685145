/*
 * Shows and edits the settings of the keypad attached to one lock, whose ID comes from the
 * launching intent or from saved state. On create it refreshes the lock through the repository to
 * fill the firmware, serial and battery fields. It then opens a Bluetooth connection and reads
 * three lock parameters in turn to set the keypad, one-touch and power-saving switches. Until
 * those reads arrive, each switch carries a listener that flips it back and offers a reconnect;
 * each read installs a listener that writes that parameter over BLE behind a progress dialog. A
 * disconnect flow clears the keypad's PIN codes using a server-issued reset code, deletes the
 * keypad, updates the local lock record and syncs house data before finishing.
 */
package com.bradalia.luna.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel;
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModelFactory;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModel;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;

import unnamed.SupportArticle;
import org.json.JSONObject;
import unnamed.LockRepository;
import unnamed.AugustUtils;
import unnamed.SemanticVersion;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.AppComponent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.Snackbar;
import unnamed.BrandUrlBuilder;
import unnamed.DeviceType;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Activity for managing keypad settings
 */
public class KeypadSettingsActivity extends BaseActivity {

    /**
     * Same key is used for the intent extra and the saved-state bundle, so onCreate can find the
     * lock ID after the activity is recreated.
     */
    private static final String EXTRA_LOCK_ID = "com.bradalia.lock_extras_key";

    static final Logger4 LOG = LoggerProvider.k(KeypadSettingsActivity.class);

    /**
     * Holds the initial connection subscription and the keypad-enabled writes, and is disposed in
     * onDestroy; the other subscriptions are bound through LifecycleBinder or kept by no one.
     */
    private CompositeDisposable disposables;
    private DeviceSetupRulesViewModel deviceSetupRulesViewModel;
    /**
     * Created only when the lock is found; the keypad-enabled listener reports each successful
     * toggle to it.
     */
    private PandoraSettingsViewModel pandoraSettingsViewModel;

    @BindView(R.id.coordinator) CoordinatorLayout coordinator;

    @Inject public LockRepository lockManager;

    @BindView(R.id.title) TextView actionTitle;
    @BindView(R.id.firmware_field) TextView firmwareField;
    @BindView(R.id.serial_number_field) TextView serialNumberField;
    @BindView(R.id.power_saving_switch) Switch powerSavingSwitch;
    @BindView(R.id.keypad_battery_field) TextView batteryField;
    @BindView(R.id.keypad_enabled_switch) Switch keypadEnabledSwitch;
    @BindView(R.id.one_touch_lock_switch) Switch oneTouchLockSwitch;

    @Inject public BrandUrlBuilder helpIntentFactory;

    /**
     * Lock being configured. When the lookup yields null the activity finishes at once, and the
     * rest of the class uses this field without null checks.
     */
    private Lock lock;

    /**
     * Built lazily by showProgressDialog and set back to null by dismissProgressDialog, so the
     * next show builds a fresh dialog.
     */
    private Dialog progressDialog;

    /**
     * Written during the disconnect chain and read later when the success dialog is built, so the
     * server's code outlives the lambda that received it.
     */
    private String resetCode;

    // Static Intent Creator
    public static Intent createIntent(Context context, @NonNull String lockId) {
        // The caller must pass a lock ID; onCreate throws if neither this extra nor saved state
        // supplies one.
        return new Intent(context, KeypadSettingsActivity.class).putExtra(EXTRA_LOCK_ID, lockId);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Injection runs first, so lockManager and helpIntentFactory are set before the rest of
        // onCreate uses them.
        AppComponent.get().inject(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_keypad_settings);
        ButterKnife.bind(this);

        String title = getString(R.string.keypad_settings_title);
        actionTitle.setText(title);

        // The intent extra takes priority over the saved bundle; with neither, the activity cannot
        // run and an AssertionError is thrown.
        if(getIntent().hasExtra(EXTRA_LOCK_ID)){
            lock = User.currentUser().getLock(getIntent().getStringExtra(EXTRA_LOCK_ID));
        } else if (bundle.containsKey(EXTRA_LOCK_ID)) {
            lock = User.currentUser().getLock(bundle.getString(EXTRA_LOCK_ID));
        } else {
            throw new AssertionError("Lock ID required to run this activity");
        }

        disposables = new CompositeDisposable();

        DeviceSetupRulesViewModelFactory viewModelFactory = new DeviceSetupRulesViewModelFactory();
        deviceSetupRulesViewModel = new ViewModelProvider(this, viewModelFactory).get(DeviceSetupRulesViewModel.class);

        // A null lock means the current user has no lock with that ID, so nothing is wired and the
        // activity closes.
        if (lock != null) {
            pandoraSettingsViewModel = new ViewModelProvider(this, new PandoraSettingsViewModelFactory(lock.getID()))
                    .get(PandoraSettingsViewModel.class);

            // fromCallable defers reading the lock field until subscription. prepareKeypad shows
            // the cached keypad, then yields the refreshed lock, whose keypad then fetches its
            // latest info. The result is shown on the main thread. Failures are only logged, which
            // leaves the cached values on screen.
            Single.fromCallable(this::getLock)
                            .flatMap(this::prepareKeypad)
                            .flatMap(refreshedLock -> refreshedLock.getKeypad().getKeypadInfo())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(LifecycleBinder.bind(this))
                            .subscribe(this::showKeypadInfo,
                            e -> {
                                LOG.a("Error updating lock info: ", e);
                            });

            // Fills firmware and serial from the cached keypad at once, so the fields are not
            // blank while the refresh runs; battery waits for showKeypadInfo.
            Keypad keypad = lock.getKeypad();
            if (keypad != null){
                firmwareField.setText(keypad.getFirmwareVersion());
                serialNumberField.setText(keypad.getSerial());
            }

            // Placeholder listeners: until the BLE read succeeds, any toggle is undone and a
            // reconnect is offered. setKeypadEnabledState, setOneTouchLockState and
            // setPowerSavingState replace them.
            CompoundButton.OnCheckedChangeListener revertSwitch = this::revertSwitch;
            keypadEnabledSwitch.setOnCheckedChangeListener(revertSwitch);
            powerSavingSwitch.setOnCheckedChangeListener(revertSwitch);
            oneTouchLockSwitch.setOnCheckedChangeListener(revertSwitch);

            // The Bluetooth connection starts alongside the network refresh; neither waits for the
            // other.
            connectToLock();
        } else {
            finish();
        }
    }

    /**
     * Adapter that lets prepareKeypad show the keypad of a Lock.
     */
    private void updateKeypadInfo(Lock lock){
        showKeypadInfo(lock.getKeypad());
    }

    public void showKeypadInfo(Keypad keypad) {
        // A lock with no keypad leaves every field as it was.
        if (keypad == null) {
            return;
        }
        String firmwareVersion = keypad.getFirmwareVersion();
        firmwareField.setText(firmwareVersion);
        serialNumberField.setText(keypad.getSerial());
        batteryField.setText(keypad.getBattery().getDisplayText(this));

        // Power saving mode is only offered from keypad firmware 2.2.0 on
        SemanticVersion minimumPowerSavingVersion = SemanticVersion.Companion.parse("2.2.0");
        // The switch is hidden first and shown again only when the version passes. Firmware
        // "2.3.1" compares at or above the minimum and shows it. An empty version skips parsing
        // and keeps it hidden.
        powerSavingSwitch.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(firmwareVersion) && SemanticVersion.Companion.parse(firmwareVersion).compareTo(minimumPowerSavingVersion) >= 0) {
            powerSavingSwitch.setVisibility(View.VISIBLE);
        }

        // Checks the lock's serial, not the keypad's; for that device type the one-touch switch is
        // hidden and nothing here shows it again.
        if (DeviceType.Companion.fromSerialNumber(lock.getSerial()) == DeviceType.SAHARA) {
            oneTouchLockSwitch.setVisibility(View.GONE);
        }
    }

    private SingleSource<Lock> prepareKeypad(Lock lock){
        // runIfActive guards the view update in case the activity is no longer active; the
        // repository refresh then becomes the next stage of the chain.
        AugustUtils.runIfActive(this, () -> updateKeypadInfo(lock));
        return lockManager.refreshLock(lock);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreate looks for in the bundle.
        outState.putString(EXTRA_LOCK_ID, lock.getID());
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.back)
    public void onActionBarBack() {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending connection callbacks from reaching the views before the
        // BLE connection is closed and the dialog dismissed.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
        if (lock != null) {
            lock.closeBLConnection();
        }
        dismissProgressDialog();
    }

    @OnClick(R.id.help_button_container)
    public void onHelpClicked(){
        startActivity(helpIntentFactory.createViewIntent(SupportArticle.KEYPAD_TROUBLESHOOTING));
    }

    /**
     * Opens a BLE connection, then either offers a retry on connection error or runs the server
     * and lock steps to remove the keypad. Each retry path calls this method again from the start,
     * so every attempt rebuilds its own progress dialog and subscriptions.
     */
    public void disconnectKeypad(){
        LOG.b("runDisconnect");
        final MaterialDialog dialog =
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .progress(true, 100)
                        .content(R.string.getting_keys_prompt, lock.getName())
                        .show();

        lock.openBLConnection(null)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lock ->
                        lock.hasOpenBLConnection()
                                || lock.getBluetoothConnectionError() != null)
                .doOnNext(keypad -> {
                    // Hides the progress dialog on error before the subscriber shows its own
                    // dialog.
                    if (keypad.getBluetoothConnectionError() != null) {
                        dialog.dismiss();
                    }
                })
                .as(LifecycleBinder.bind(this))
                .subscribe((lock) ->
                {
                    if(lock.getBluetoothConnectionError() != null){
                        LOG.b("connected to lock success");
                        lock.closeBLConnection();
                        // Clears the stored error so that the next openBLConnection is not stopped
                        // at once by takeUntil seeing the old error.
                        lock.clearBluetoothConnectionError();
                        new MaterialDialog
                                .Builder(this)
                                .title(getString(R.string.are_you_sure))
                                .content(getString(R.string.lost_connection_to_lock_confirm_disconnect,lock.getName()))
                                .positiveText(R.string.try_again)
                                .negativeText(R.string.nevermind)
                                .onPositive(this::onConfirmDisconnect)
                                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                                .show();
                    }
                    else if (lock.hasOpenBLConnection()){
                        LOG.b("connected to lock, continuing...");
                        dialog.setContent(getString(R.string.keypad_clear_codes));
                        // Order matters: the reset code is fetched and kept first, then the lock's
                        // PIN codes are cleared over BLE, then the server deletes the keypad. A
                        // failure at any step goes to the error handler below, and the local
                        // keypad record stays as it was.
                        AugustAPIClient.resetKeypadCode(lock.getKeypad())
                                .flatMap(code -> {
                                    LOG.b("reset code found");
                                    resetCode = code;
                                    // This flatMap runs before the observeOn below, so it is not
                                    // on the main thread and the dialog update must be posted.
                                    runOnUiThread(
                                            () ->{
                                                dialog
                                                        .setContent(getString(R.string.keypad_clearing_codes_progress_message));
                                            });
                                    return lock.clearPinCodesRx(true);
                                })
                                .flatMap(response ->
                                {
                                    return AugustAPIClient.deleteKeypad(lock.getKeypad());
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(LifecycleBinder.bind(this))
                                .subscribe(
                                        response -> {
                                            LOG.b("disconnect keypad successful");
                                            dialog.dismiss();
                                            new MaterialDialog.Builder(this)

                                                    .title(R.string.keypad_clear_codes_success_title)
                                                    .content(R.string.keypad_clear_codes_success_message, resetCode)
                                                    .positiveText(R.string.keypad_clear_codes_success_button)
                                                    .positiveColor(getResources().getColor(R.color.button_blue))
                                                    .onPositive((materialDialog, dialogAction) -> {
                                                        // Runs only after the user confirms the success
                                                        // dialog. It drops any pending update for the
                                                        // keypad, detaches it while keeping its serial,
                                                        // persists the lock, invalidates the user, then
                                                        // syncs the house.
                                                        Keypad keypad = this.lock.getKeypad();

                                                        // Pending updates are keyed by device ID; removing
                                                        // this entry keeps an update for the deleted keypad
                                                        // from lingering.
                                                        if (User.currentUser().getPendingUpdates().containsKey(keypad.getID()))
                                                            User.currentUser().getPendingUpdates().remove(keypad.getID());

                                                        // clear the connected keypad
                                                        this.lock.setKeypad(null, keypad.getSerial());

                                                        // Update the database
                                                        lockManager.writeLockToDB(this.lock);
                                                        User.currentUser().invalidate();

                                                        LOG.b("Closing connection after success");
                                                        lock.closeBLConnection();

                                                        showProgressDialog();
                                                        // The activity finishes whether the sync succeeds or
                                                        // fails; onDestroy dismisses the progress dialog
                                                        // shown just above.
                                                        DatabaseSyncService.syncHouseData(this, this.lock.getHouseID())
                                                                .subscribe(
                                                                        (houseSync) -> {
                                                                            finish();
                                                                        },
                                                                        (error) -> {
                                                                            finish();
                                                                        });
                                                    })
                                                    .show();
                                        },
                                        error -> {
                                            // Reached when the reset-code request, the PIN
                                            // clearing or the server delete fails; the user only
                                            // sees a generic failure.
                                            LOG.b("thrown end.  Closing connection.");
                                            dialog.dismiss();
                                            lock.closeBLConnection();
                                            LOG.a("Error clearing pin codes", error);
                                            new MaterialDialog.Builder(this)
                                                    .title(R.string.keypad_clear_codes_failed_title)
                                                    .content(R.string.keypad_clear_codes_failed_message)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                );
                    }
                }, error ->
                {
                    // Connection stream failed outright rather than reporting an error state. The
                    // connection is closed, and if the activity is still active a retry dialog is
                    // shown.
                    LOG.B("opemBLConnection failed to subscribe.  Closing connection.", error);
                    lock.closeBLConnection();
                    LOG.p("Error connecting to lock", error);
                    AugustUtils.runIfActive(this,
                            () -> {
                                dialog.dismiss();
                                new MaterialDialog.Builder(this)
                                        .title(R.string.disconnect_keypad_dialog_title_failed)
                                        .content(R.string.disconnect_keypad_dialog_message_failed)
                                        .positiveText(R.string.try_again)
                                        .negativeText(R.string.nevermind)
                                        .onPositive(this::onConfirmDisconnectAgain)
                                        .show();
                            });
                });
    }

    /**
     * Retry from the connection-failure dialog restarts the whole flow.
     */
    private void onConfirmDisconnectAgain(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        disconnectKeypad();
    }

    /**
     * Retry from the lost-connection dialog restarts the whole flow.
     */
    private void onConfirmDisconnect(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        disconnectKeypad();
    }

    /**
     * Display an {@link AlertDialog} with available actions
     */
    private void showActionsDialog() {
        // Custom view inflated with no parent and shown inside the dialog.
        final View dialogView = getLayoutInflater().inflate(R.layout.keypad_action_dialog_layout, null, false);

        final AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setView(dialogView)
                .show();

        final TextView disconnect = dialogView.findViewById(R.id.disconnect);
        final TextView regional = dialogView.findViewById(R.id.regional_contacts);
        final TextView cancel = dialogView.findViewById(R.id.cancel);

        // Each option dismisses the dialog itself. Disconnect still runs the full flow, and
        // regional opens a support article.
        disconnect.setOnClickListener(v -> onDisconnectClicked(dialog, v));

        regional.setOnClickListener(v -> onRegionalSupportClicked(dialog, v));

        cancel.setOnClickListener(v -> dialog.dismiss());
    }

    private void onDisconnectClicked(final AlertDialog dialog, final View v) {
        LOG.b("User wants to disconnect their mercury.");
        dialog.dismiss();

        disconnectKeypad();
    }

    private void onRegionalSupportClicked(final AlertDialog dialog, final View v) {
        startActivity(helpIntentFactory.createViewIntent(SupportArticle.REGIONAL_SUPPORT));
        dialog.dismiss();
    }

    @OnClick(R.id.power_saving_data_view)
    public void disconnectClicked(){
        // The answer comes from the view model's LiveData observed with this activity as owner, so
        // onDisconnectRequested runs with the current value and again on each change.
        deviceSetupRulesViewModel.getCanSetupDeviceLiveData().observe(this, this::onDisconnectRequested);
    }

    private void onDisconnectRequested(final Boolean canSetupDevice) {
        // When the user may not set up devices, the action sheet is shown instead of the
        // confirmation.
        if (!canSetupDevice) {
            showActionsDialog();
            return;
        }

        new MaterialDialog.Builder(this)
                .title(R.string.disconnect_keypad_dialog_title)
                .content(R.string.disconnect_keypad_dialog_message)
                .positiveText(R.string.disconnect)
                .negativeText(R.string.nevermind)
                .onPositive(this::onDisconnectConfirmed)
                .onNegative((materialDialog, dialogAction) -> LOG.b("User cancelled disconnect process."))
                .show();
    }

    private void onDisconnectConfirmed(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        LOG.b("User wants to disconnect their mercury.");
        disconnectKeypad();
    }

    /**
     * Reuses an existing dialog if one was built and not yet dismissed.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.discovering_bridges)
                    .content(R.string.win2re_installing_keys)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }

        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // A dialog that was built but is not showing is kept rather than reset.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /* *****************************************************************************************************************************
        Bluetooth Code
    **************************************************************************************************************************** */

    private void connectToLock() {
        // Non-cancelable, so the user waits until the connect and read chain succeeds or fails.
        final MaterialDialog dialog =
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .progress(true, 100)
                        .content(getString(R.string.getting_keys_prompt, lock.getName()))
                        .build();
        dialog.show();

        // The lock emits once when its connection attempt settles. checkBluetoothConnection turns
        // that into the three parameter reads, an error, or a plain success message. The result
        // only dismisses the dialog or shows a retry snackbar.
        disposables.add(lock
                .getBluetoothConnectionOnce(null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::checkBluetoothConnection)
                .subscribe(f -> onConnectSuccess(dialog, f), e -> onConnectError(dialog, e)));
    }

    /**
     * Three outcomes: an open connection reads settings; a stored error is cleared and becomes a
     * BluetoothConnectionException; neither yields a success message without any reads, so the
     * switches keep their placeholder listeners.
     */
    private SingleSource<JSONObject> checkBluetoothConnection(Lock lock) throws Exception {
        if (lock.hasOpenBLConnection()) {
            return readKeypadSettings(lock);
        } else {
            final AugustBluetoothManager.ConnectionError error = lock.getBluetoothConnectionError();
            if (error != null) {
                lock.clearBluetoothConnectionError();
                return Single.error(new BluetoothConnectionException("cause=%s", error));
            } else {
                return Single.just(new JSONObject().put("message", "Connected successfully"));
            }
        }
    }

    /**
     * Reads run one after another: each handler updates one switch and starts the next read. The
     * backlight JSON ends the chain and reaches onConnectSuccess.
     */
    private Single<JSONObject> readKeypadSettings(final Lock lock) {
        return lock
                .getParameterOverBLE("ENABLE_KEY_UNLOCK")
                .flatMap(f -> handleUnlockRead(lock, f))
                .flatMap(f -> handleOneTouchRead(lock, f))
                .doOnSuccess(f -> handleBacklightRead(f));
    }

    private SingleSource<JSONObject> handleUnlockRead(final Lock lock, final JSONObject f)
            throws Exception {

        LOG.b("Read successful forENABLE_KEY_UNLOCK");

        try {
            // Value 1 means enabled, and any other integer means disabled. A missing or
            // non-integer value is logged, and the chain still goes on to the next read.
            final boolean isKeypadEnabled = f.getInt("value") == 1;
            // Posted through runIfActive so the switch is only touched while the activity is
            // active.
            AugustUtils.runIfActive(this, () -> setKeypadEnabledState(isKeypadEnabled));
        } catch (JSONException e) {
            LOG.a("Error checking if the keypad is enabled", e);
        }

        return lock.getParameterOverBLE("ENABLE_KEY_ONE_TOUCH");
    }

    private SingleSource<JSONObject> handleOneTouchRead(final Lock lock, final JSONObject f) throws Exception {
        try {
            // Same 1-means-on rule as the unlock read; a bad value is logged and the backlight
            // read still follows.
            final boolean isOneTouchLockEnabled = f.getInt("value") == 1;
            runOnUiThread(() -> setOneTouchLockState(isOneTouchLockEnabled));
        } catch (JSONException e) {
            LOG.f("Error checking if one touch lock is enabled");
        }

        return lock.getParameterOverBLE("ENABLE_KEY_BACKLIGHT");
    }

    private void handleBacklightRead(final JSONObject f) throws Exception {
        LOG.b("Read successful forENABLE_KEY_BACKLIGHT");

        try {
            // The power saving switch is on when the backlight value is 0
            boolean isBacklightAlwaysOn = f.getInt("value") == 0;
            // Posted to the UI thread because this callback runs before any main-thread hop in the
            // read chain.
            runOnUiThread(() -> setPowerSavingState(isBacklightAlwaysOn));
        } catch (JSONException e) {
            LOG.f("Error checking if one touch lock is enabled");
        }
    }

    /**
     * Writes 1 or 0 for key unlock, then on the main thread enables or disables the one-touch
     * switch and informs the view model. Turning the keypad off also forces one-touch off: the
     * switch is unchecked and ENABLE_KEY_ONE_TOUCH is written as 0, so one toggle may make two BLE
     * writes.
     */
    private CompoundButton.OnCheckedChangeListener newKeypadEnabledListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                LOG.s("User toggled the 'Keypad Enabled' switch to {}", isChecked);

                disposables.add(setBleParameterAndShow("ENABLE_KEY_UNLOCK",
                        isChecked ? 1 : 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(f -> {
                            KeypadSettingsActivity.this.oneTouchLockSwitch.setEnabled(isChecked);

                            pandoraSettingsViewModel.setKeypadEnabled(isChecked);

                            if (!isChecked) {
                                LOG.C("Since the keypad is disabled, "
                                        + "the 'One Touch Lock' feature also needs to be disabled");
                                // setOneTouchLockState detaches the one-touch listener while
                                // setting, so this does not start a second write of its own; the
                                // explicit write follows.
                                KeypadSettingsActivity.this.setOneTouchLockState(false);
                                return setBleParameterAndShow(
                                        "ENABLE_KEY_ONE_TOUCH", 0);
                            } else {
                                return Single.just(f);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(f -> {
                            // f is the activity's lock from returnLock, so the connection opened
                            // for the write is closed here.
                            f.closeBLConnection();
                            final String message = getString(R.string.pandora_successful_keypad_toggle_prefix)
                                            + ' '
                                            + getString(isChecked ? R.string.enabled : R.string.disabled)
                                            + '!';
                                    Snackbar.make(coordinator).setText(message).show();
                        }, (f) -> {
                            // Offer a retry on failure
                            LOG.a("Error inside OnCheckedKeypadEnabled", f);
                            // A retry replays this same callback with the original value,
                            // repeating both writes; meanwhile the switch stays where the user put
                            // it.
                            runAfterConfirmation(() -> onCheckedChanged(buttonView, isChecked));
                        }));
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener newOneTouchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                LOG.s("User toggled the 'One Touch Lock' switch to {}", isChecked);

                // Writes only the one-touch parameter, with the same retry-on-failure behavior as
                // the keypad switch.
                setBleParameterAndShow("ENABLE_KEY_ONE_TOUCH",
                        isChecked ? 1 : 0)
                        .subscribe(f -> {
                            f.closeBLConnection();
                        }, (f) -> {
                            // Offer a retry on failure
                            LOG.a("Error inside OnCheckedOneTouchLock", f);
                            runAfterConfirmation(() -> onCheckedChanged(buttonView, isChecked));
                        });
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener newPowerSavingListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Shared by both branches; a retry replays the callback with the same checked
                // value, including the warning dialog when enabling.
                Consumer<Throwable> x = (f) -> {
                    LOG.a("Error inside OnCheckedKeypadPowerSavingMode" + "t", f);
                    runAfterConfirmation(() -> onCheckedChanged(buttonView, isChecked));
                };

                LOG.s("User toggled the 'Power Saving Mode' switch to {}", isChecked);
                // Enabling power saving first shows a warning; only the positive button passes the
                // filter and writes backlight 0. Disabling writes backlight 1 at once with no
                // prompt.
                if (isChecked) {
                    new LegacyDialogBuilder(KeypadSettingsActivity.this)
                            .title(R.string.pandora_power_saving_enable_warning_title)
                            .content(R.string.pandora_power_saving_enable_warning_message)
                            .positiveText(R.string.ok)
                            .filterButtonResults(dialogAction -> dialogAction == DialogAction.POSITIVE)
                            .flatMapSingle(dialog -> {
                                return setBleParameterAndShow("ENABLE_KEY_BACKLIGHT", 0);
                            })
                            .subscribe(f -> {
                                f.closeBLConnection();
                            }, x);
                } else {
                    setBleParameterAndShow("ENABLE_KEY_BACKLIGHT", 1)
                            .subscribe(f -> {
                                f.closeBLConnection();
                        }, x);
                }
            }

        };
    }

    protected void setKeypadEnabledState(final boolean isKeypadEnabled) {
        // Listener is detached while the state is set from the lock, so this programmatic change
        // is not sent back as a write. Re-attaching also replaces the placeholder revert listener.
        keypadEnabledSwitch.setOnCheckedChangeListener(null);
        keypadEnabledSwitch.setChecked(isKeypadEnabled);
        keypadEnabledSwitch.setOnCheckedChangeListener(newKeypadEnabledListener());

        oneTouchLockSwitch.setEnabled(isKeypadEnabled);
        // One-touch cannot be active on a disabled keypad, so it is also unchecked and greyed out
        // here.
        if (!isKeypadEnabled) {
            oneTouchLockSwitch.setChecked(false);
        }
    }

    protected void setOneTouchLockState(final boolean isOneTouchLockEnabled) {
        // Same detach, set, re-attach pattern as the keypad switch, so a read value is never
        // written back.
        oneTouchLockSwitch.setOnCheckedChangeListener(null);
        oneTouchLockSwitch.setChecked(isOneTouchLockEnabled);
        oneTouchLockSwitch.setOnCheckedChangeListener(newOneTouchListener());
    }

    protected void setPowerSavingState(final boolean isBacklightAlwaysOn) {
        // Checked when the backlight read was 0, matching the write of 0 when power saving is
        // turned on.
        powerSavingSwitch.setOnCheckedChangeListener(null);
        powerSavingSwitch.setChecked(isBacklightAlwaysOn);
        powerSavingSwitch.setOnCheckedChangeListener(newPowerSavingListener());

    }

    private void runAfterConfirmation(@NonNull Runnable runnable) {
        // The dialog only appears while the activity is active; "Never mind" just closes it
        // without rerunning anything.
        AugustUtils.runIfActive(this, () -> {
            new MaterialDialog.Builder(this)
                    .title(R.string.warning_title)
                    .content(R.string.ble_connection_fail_message)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.nevermind)
                    .onPositive((materialDialog, dialogAction) -> {
                        runnable.run();
                    })
                    .show();
        });
    }

    /**
     * The progress dialog is shown when this method is called, not at subscription, so it must be
     * called on the main thread. The dialog is dismissed on success or error. The write's JSON
     * reply is swapped for the activity's lock, so subscribers can close its connection.
     */
    public Single<Lock> setBleParameterAndShow(final String key, int value) {
        final MaterialDialog dialog =
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .progress(true, 100)
                        .content(getString(R.string.getting_keys_prompt, lock.getName()))
                        .show();
        return lock.getBluetoothConnectionOnce(null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(lock -> {
                    LOG.y("Bluetooth connection is open. Updating the {} parameter", key);
                    dialog.setContent(R.string.please_wait);
                    return lock.setParameterOverBLE(key, value)
                            .doOnSuccess(response -> {
                                LOG.y("Finished setting parameter {}", key);
                                dialog.dismiss();
                            });
                })
                .map(this::returnLock)
                .doOnError(error -> dialog.dismiss());
    }

    private Lock returnLock(final JSONObject r) throws Exception {
        // Discards the JSON response and hands back the activity's lock.
        return lock;
    }

    private Lock getLock() throws Exception {
        // Used by Single.fromCallable, so the field is read only when the chain is subscribed.
        return lock;
    }

    private void onConnectError(final MaterialDialog dialog, final Throwable f) throws Exception {
        // The switches keep their placeholder listeners; the snackbar's retry runs connectToLock
        // again.
        LOG.x("Error while connecting to {}", AugustUtils.asIdentity(lock.getID()), f);
        Snackbar.make(coordinator)
                .setText(getString(R.string.can_not_connect_to_device_no_retry, lock.getName()))
                .setAction(getString(R.string.retry), this::onRetryClick)
                .show();
        dialog.dismiss();
    }

    private void onConnectSuccess(final MaterialDialog dialog, final JSONObject f) throws Exception {
        // f is unused; the read handlers have already updated the switches.
        LOG.s("Connected to lock {} successfully", AugustUtils.asIdentity(lock.getID()));
        dialog.dismiss();
    }

    private void onRetryClick(final View v) {
        // Starts a fresh connection attempt with a new progress dialog.
        connectToLock();
    }

    private void revertSwitch(final CompoundButton view, final boolean isChecked) {
        // Puts the switch back and offers a reconnect, since no write can happen before the lock's
        // settings have been read.
        view.setChecked(!isChecked);
        Snackbar.make(coordinator)
                .setText(getString(R.string.lock_connect_error_retry, lock.getName()))
                .setAction(getString(R.string.pandora_retry_connection), this::onRetryConnectClick)
                .show();

    }

    private void onRetryConnectClick(final View v) {
        // Same retry as onRetryClick, reached from the revert snackbar.
        connectToLock();
    }
}
