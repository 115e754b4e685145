/*
 * Drives the settings screen for one lock. onCreate loads the lock by the id in the launch intent,
 * reads its capabilities and wires the view models. onStart refreshes the lock from the
 * repository, and refreshLockUi then decides which rows are visible. onResume greys out the
 * lock-dependent rows and calls connectBle when no Bluetooth connection is open; once an
 * authorized connection arrives, refreshAllSettings reads each setting from the lock into the
 * switches and rows. Toggles write back over Bluetooth or the network and revert their switch on
 * failure, with suppressListeners set so the revert does not fire the handler again. Wi-Fi, bridge
 * and calibration flows chain child activities as observables of an (Activity, lock id) pair, and
 * subclasses supply Matter status, locking schedule and handing calibration.
 */
package com.bradalia.luna.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.commons.widgets.TitledViewGroup;
import com.bradalia.luna.databinding.ActivityLockSettingsBinding;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.MatterEnrollmentStatus;
import com.bradalia.luna.model.bridge.FiveGhzInfoItem;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.AutoCloseCapability;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.deviceResourceModel.DeviceWebURLModel;
import com.bradalia.luna.model.deviceResourceModel.InstallInstructionsModel;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.ui.setup.LockSetupFlow;
import com.bradalia.luna.ui.settings.bridge.FiveGhzInfoActivity;
import com.bradalia.luna.ui.settings.bridge.SignalStrengthViewModel;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity;
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity.Companion.Source;
import com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.DisconnectCoronadoFragment;
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity;
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment;
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity;
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment;
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity;
import com.bradalia.luna.ui.settings.lockingSchedule.LockingScheduleActivity;
import com.bradalia.luna.ui.settings.pulselength.PulseLengthAdjustmentActivity;
import com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity;
import com.bradalia.luna.ui.setup.bridgeV2.BridgeSetupActivity;
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;
import com.bradalia.luna.ui.setup.chooseWifi.ChooseWifiOptionActivity;
import com.bradalia.luna.ui.setup.common.wifiProvision.view.WifiProvisionActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2;
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListActivity;
import com.bradalia.luna.utils.InstallInstructionsType;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.tallevo.device.core.model.Chipset;
import com.tallevo.device.core.model.DeviceId;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import unnamed.qxe;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import unnamed.AuthenticatorCompat;
import unnamed.DeviceLocation;
import org.json.JSONObject;
import unnamed.BrandUrlBuilder;
import unnamed.BridgeRepository;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Completable;
import unnamed.AppPreferences;
import unnamed.DeviceParameter;
import unnamed.DeviceType;
import unnamed.ProductType2;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.DoorState;
import io.reactivex.Observable;
import unnamed.HouseNavigator;
import unnamed.KeypadCapabilitiesEntity;
import unnamed.KeypadCapabilitiesRepository;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.LockService;
import unnamed.MainScheduler;
import unnamed.ProductType;
import io.reactivex.SingleSource;
import unnamed.RetryConfig;
import io.reactivex.rxjava3.core.Single;
import unnamed.Snackbar;
import io.reactivex.ObservableSource;
import unnamed.SupportArticle;
import unnamed.UnitySettings;

/**
 * Common lock settings screen; subclasses supply Matter enrollment, locking schedule and handing calibration.
 */
public abstract class LockSettingsActivityJ extends BaseActivity {
    public static final AppLogger LOG = AppLoggerFactory.getLogger(LockSettingsActivityJ.class);
    public BridgeRepository bridgeRepository;
    public LockService lockService;
    public KeypadCapabilitiesRepository keypadCapabilitiesRepository;
    public AuthenticatorCompat authenticationHelper;
    /**
     * Set in onCreate from the repository and replaced by onLockUpdated after each refresh.
     * onCreate finishes the activity when the lookup returns null, so the other methods
     * dereference it without checks.
     */
    @NonNull
    public Lock lock;
    /**
     * Built once in onCreate from the lock id. It is passed to the Matter status streams and to
     * the battery notification screen.
     */
    @NonNull
    public DeviceId deviceId;
    /**
     * Built lazily by showLoadingDialog and set back to null by hideLoadingDialog after a dismiss,
     * so the next show builds a fresh dialog.
     */
    public MaterialDialog loadingDialog;
    public LockCapabilities capabilities;
    /**
     * May be null. When it is, isAutoLockAllowed and isAutoUnlockAllowed fall back to the
     * capabilities flags, while isUnlatchEnabled and isDoorSenseRequired return false.
     */
    public HostHardwareLockInfo hostHardwareLockInfo;
    /**
     * Created in onCreate and disposed in onDestroy. It holds the subscriptions that are not bound
     * to a lifecycle event through LifecycleBinder.
     */
    public CompositeDisposable disposables;
    /**
     * The last LATCH_PULL_TIME value the lock reported, either from onLatchTimeLoaded or from the
     * reply handled in onLatchTimeUpdated.
     */
    public int latchPullTime;
    public LockPolicyViewModel lockPolicyViewModel;
    public DeviceResourceViewModel deviceResourceViewModel;
    /**
     * Null until loadKeypadCapabilities succeeds; while it is null, createKeypadIntent passes an
     * empty settings version.
     */
    public KeypadCapabilitiesEntity keypadCapabilities;
    public SignalStrengthViewModel signalStrengthViewModel;
    /**
     * Read by startWifiSetup: for a 400-series lock, a non-null value selects the setup intent
     * that carries the module serial.
     */
    public String wifiSerial;
    /**
     * Filled from the device resources response. onTroubleshootClick opens it in place of the help
     * article whenever it is non-empty.
     */
    public String troubleshootingUrl;
    public ActivityLockSettingsBinding binding;
    public boolean connecting;
    @BindView(2131428950)
    RippleTitleValueView autoCloseContainer;
    @BindView(2131428952)
    RippleTitleValueView autoOpenContainer;
    @BindView(2131428954)
    RippleTitleValueView autoUnlockContainer;
    @BindView(2131428951)
    RippleTitleValueView autolockContainer;
    @BindView(2131428953)
    TitledViewGroup automationGroupContainer;
    @BindView(2131428956)
    LinearLayout batteryNotificationsContainer;
    @BindView(2131428959)
    FrameLayout connectWifiContainer;
    @BindView(2131428220)
    CoordinatorLayout coordinatorLayout;
    @BindColor(2131099680)
    int darkGray;
    @BindView(2131428962)
    Switch disableEntryCodesWhenSecureModeSwitch;
    @BindView(2131428963)
    FrameLayout disconnectWifiContainer;
    @BindView(2131428965)
    RippleTitleValueView doorAjarContainer;
    @BindView(2131428966)
    RippleTitleValueView doorsenseContainer;
    @BindView(2131428967)
    TitledViewGroup doorsenseGroup;
    @BindView(2131428968)
    Switch enableLegacyTagSwitch;
    @BindView(2131428595)
    TitledViewGroup external_platforms;
    @BindView(2131428972)
    TextView hideEntryCodeMessage;
    @BindView(2131428973)
    Switch hideEntryCodeSwitch;
    @BindView(2131428975)
    FrameLayout installGuideContainer;
    @BindView(2131429002)
    RippleTitleValueView latchTimeContainer;
    @BindColor(2131099693)
    int lightishGray;
    @BindView(2131428957)
    FrameLayout lockCalibrationContainer;
    /**
     * Greyed out and disabled together by setLockDependentEnabled while no Bluetooth connection is
     * open. Each bound view must be a RippleTitleValueView or a TextView, because the loop casts
     * every other view to TextView.
     */
    @BindViews({2131428994, 2131428951, 2131428950, 2131428954, 2131428952, 2131428966, 2131428958, 2131429005,
            2131428985, 2131428960, 2131428964, 2131428996, 2131429002, 2131428977, 2131429001, 2131428999, 2131428991,
            2131428990})
    List<View> lockDependentViews;
    @BindView(2131428970)
    FrameLayout lockHandingCalibrationContainer;
    @BindView(2131428978)
    RippleTitleValueView lockNameContainer;
    @BindView(2131428976)
    TextView lockingSchedule;
    @BindView(2131428977)
    RippleTitleValueView lowBatteryUnlockContainer;
    @BindView(2131428980)
    Switch notifyWhenOfflineSwitch;
    @BindView(2131428983)
    FrameLayout programmingCodeContainer;
    @BindView(2131428984)
    FrameLayout pulseLengthAdjustmentContainer;
    @BindView(2131428985)
    TextView pulseLengthAdjustmentText;
    @BindView(2131428948)
    TextView secureRemoteAccessMessage;
    @BindView(2131428988)
    Switch secureRemoteAccessSwitch;
    @BindView(2131428989)
    TitledViewGroup securitySettingsContainer;
    @BindView(2131429614)
    TextView set_up_matter;
    @BindView(2131428990)
    TextView shabbatModeMessage;
    @BindView(2131428991)
    SwitchMaterial shabbatModeSwitch;
    @BindView(2131428993)
    TitledViewGroup soundGroup;
    @BindView(2131428994)
    Switch soundsSwitch;
    @BindView(2131428995)
    FrameLayout switchWifiNetworks;
    @BindView(2131429916)
    Toolbar toolbar;
    @BindView(2131428974)
    TitledViewGroup troubleShoot_info_group;
    @BindView(2131429001)
    TextView unityKeypadSettings;
    @BindView(2131429000)
    TitledViewGroup unitySettingsContainer;
    @BindView(2131428999)
    TextView unitydeviceSettings;
    @BindView(2131428274)
    TextView wifiStatusText;
    public BrandUrlBuilder helpIntentFactory;
    public LockRepository lockRepository;
    @BindView(2131430123)
    View yale_smart_module;
    @BindView(2131428982)
    TitledViewGroup zwaveGroup;
    /**
     * Holds the same literal that startSwitchNetwork writes directly as an intent extra key.
     */
    public final String serialIdExtraKey = "luna:SerialID";
    // Set while switches are changed from code so their listeners ignore the change.
    public boolean suppressListeners = false;
    /**
     * Set to true only by onLatchTimeStatus on success; onLatchTimeClick shows the picker only
     * when it is true.
     */
    public boolean latchTimeEditable = false;
    /**
     * Kept as a single instance so setNotifyWhenOfflineChecked can detach and then reattach the
     * very same listener.
     */
    public final CompoundButton.OnCheckedChangeListener notifyWhenOfflineListener = this::onNotifyWhenOfflineChanged;
    /**
     * Updated from observeLockingScheduleAvailableRx and read by hasNoAutomationSettings.
     */
    public boolean lockingScheduleEnabled = false;

    /**
     * Dismisses only a dialog that is showing. A dialog that was built but never shown keeps its
     * reference, and the next showLoadingDialog reuses it.
     */
    private void hideLoadingDialog() {
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Static entry point used by the anonymous positive-button callback in onLockNameClicked to
     * reach updateLockName on a given activity.
     */
    public static void requestLockNameUpdate(LockSettingsActivityJ activity, Lock lock, String name,
            MaterialDialog dialog) {
        activity.updateLockName(lock, name, dialog);
    }

    public static AppLogger getLog() {
        return LOG;
    }

    /**
     * Builds an indeterminate progress dialog once. show is skipped when the utility check reports
     * the activity gone, so a closing screen gets no window.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this).title(2132020653).content(2132021692).progress(true, 0)
                    .progressIndeterminateStyle(true).build();
        }
        if (!AugustUtils.isActivityGone(this)) {
            loadingDialog.show();
        }
    }

    /**
     * Calls the repository synchronously on the calling thread, which is the main thread when
     * reached from onCreate. A Success stores the entity; any other result is logged and leaves
     * keypadCapabilities unchanged; a missing lock, keypad or repository only logs a warning.
     */
    public final void loadKeypadCapabilities() {
        if (lock != null && lock.getKeypad() != null) {
            KeypadCapabilitiesRepository repository = keypadCapabilitiesRepository;
            if (repository != null) {
                Result<KeypadCapabilitiesEntity> result = repository.getKeypadCapabilities(lock.getKeypad().getSerial());
                if (result instanceof Result.Success) {
                    keypadCapabilities = (KeypadCapabilitiesEntity) ((Result.Success) result).getValue();
                    return;
                }
                LOG.error("Failed to get keypad capabilities result");
                return;
            }
        }
        LOG.warn("Not getting keypad capabilities: lock, keypad, or keypadCapabilitiesRepository is null.");
    }

    /**
     * Turning the switch off is not written at once: requestAuthentication runs first, and
     * onAuthenticationResult either saves both policies or re-checks the switch. Turning it on
     * writes the policy directly. Changes made from code are skipped through suppressListeners.
     */
    public final void onHideEntryCodeChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressListeners) {
            return;
        }
        if (!isChecked) {
            requestAuthentication(AuthenticationOperation.SettingOperation.AuthenticationSetting.VIEW_PINS);
            return;
        }
        lockPolicyViewModel.setHideEntryCodes(isChecked);
    }

    public final void updateLockName(Lock lock, String name, MaterialDialog dialog) {
        // The lock is renamed and then re-read with refreshLockAfterRename, so onLockRenamed shows
        // the name the repository returns. Work runs on the io scheduler and callbacks on the main
        // thread. Errors reach onLockRenameError through doOnError, and the empty consumers make
        // subscribe swallow them. The disposable joins disposables, so onDestroy cancels a rename
        // still in flight.
        Disposable disposable = lockRepository.renameLock(lock, name)
                .flatMap(renamed -> refreshLockAfterRename(lock, renamed)).subscribeOn(AppSchedulers.io())
                .observeOn(MainScheduler.mainThread()).doOnSuccess(updatedLock -> onLockRenamed(dialog, updatedLock))
                .doOnError(error -> onLockRenameError(dialog, error)).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        disposables.add(disposable);
    }

    /**
     * Dereferences lock.getKeypad(), so it assumes a keypad. Its only caller here is
     * onResetConfirmed, which resetLock shows only when lock.hasKeypad() is true.
     */
    public final Intent createKeypadIntent() {
        String settingsVersion = keypadCapabilities != null ? keypadCapabilities.getSettingsVersion() : null;
        return HouseNavigator.createKeypadSettingsIntent(this, lock.getKeypad().getSerial(), lock.getID(),
                settingsVersion == null ? "" : settingsVersion);
    }

    /**
     * Branches on result.b(). A value of -1 emits (activity, lockId). 3001 launches calibration
     * again with the same resultCode, so the chain repeats until another value arrives. 3002 opens
     * the DoorSense dialog and then emits the pair. Any other value completes empty. For example,
     * 3001 followed by -1 gives two launches and one pair.
     */
    public final ObservableSource onCalibrationResult(String lockId, int resultCode, qxe.Result result)
            throws Exception {
        int code = result.b();
        if (code != -1) {
            if (code != 3001) {
                if (code != 3002) {
                    return Observable.empty();
                }
                onDoorSenseClick();
                return Observable.just(new Pair<>((Activity) result.c(), lockId));
            }
            return startCalibration((Activity) result.c(), resultCode, lockId);
        }
        return Observable.just(new Pair<>((Activity) result.c(), lockId));
    }

    /**
     * Detaching the listener keeps onNotifyWhenOfflineChanged from firing. Otherwise loading the
     * value would send it back to the server, and onBridgeSettingChanged would reload it and set
     * it again in a loop.
     */
    public final void setNotifyWhenOfflineChecked(boolean isChecked) {
        notifyWhenOfflineSwitch.setOnCheckedChangeListener(null);
        notifyWhenOfflineSwitch.setChecked(isChecked);
        notifyWhenOfflineSwitch.setOnCheckedChangeListener(notifyWhenOfflineListener);
    }

    /**
     * Both LiveData observers are tied to this activity's lifecycle. The authentication helper's
     * current result decides whether the two security switches get listeners
     * (setupSecureRemoteAccess) or are disabled (disableSecureRemoteAccess).
     */
    public final void observeViewModels() {
        lockPolicyViewModel.observeHideEntryCodes().observe(this, result -> onHideEntryCodeLoaded(result));
        lockPolicyViewModel.observeSecureRemoteAccess().observe(this, result -> onSecureRemoteAccessLoaded(result));
        if (authenticationHelper.getResult().isSuccess()) {
            setupSecureRemoteAccess();
            return;
        }
        disableSecureRemoteAccess();
    }

    public final void onSecureModeCodesUpdated(Boolean enabled) throws Exception {
        // enabled is the value the lock echoed back (the caller maps the response), so the switch
        // ends on the confirmed state rather than on the one requested.
        suppressListeners = true;
        disableEntryCodesWhenSecureModeSwitch.setChecked(enabled);
        suppressListeners = false;
        Snackbar.make(coordinatorLayout)
                .setText(enabled.booleanValue() ? getString(2132019762) : getString(2132019761)).show();
    }

    /**
     * Launches bridge setup and maps its first result to (activity, this lock's id) through
     * onVenusSetupResult, whatever that result is.
     */
    public final Observable<Pair<Activity, String>> startVenusSetup(Activity activity, String lockId) {
        return qxe.a(activity).e(VenusSetupActivity.createIntent(activity, lockId))
                .firstElement().flatMapObservable(result -> onVenusSetupResult(result));
    }

    /**
     * Reads the external module serial over the open connection on the io scheduler.
     * onModuleSerialLoaded then starts the switch-network flow. Without a connection the user gets
     * a snackbar and a reconnect attempt.
     */
    public void fetchModuleSerialNumber() {
        if (lock.hasOpenBLConnection()) {
            disposables.add(lock.getExternalModuleSerialNumber().subscribeOn(AppSchedulers.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(serial -> onModuleSerialLoaded(serial), error -> LOG
                            .error("Error getting ModuleSerialNumber due to {}", error.getLocalizedMessage())));
            return;
        }
        LOG.error("Lock BLE connection is Not Open");
        showNotConnected();
    }

    public final void onLegacyTagUpdated(Boolean enabled) throws Exception {
        suppressListeners = true;
        enableLegacyTagSwitch.setChecked(enabled);
        suppressListeners = false;
        Snackbar.make(coordinatorLayout)
                .setText(enabled.booleanValue() ? getString(2132019766) : getString(2132019765)).show();
    }

    public final Observable<Pair<Activity, String>> startBridgeWifiProvision(Activity activity, String serialNumber,
            String bridgeId, String ssid, String bssid, String lockId) {
        // Launches local Wi-Fi provisioning for the new bridge. It emits (activity, lock id) only
        // when result.b() is -1 and the result intent carries the lock id extra; every other case
        // completes empty.
        return qxe.a(activity).e(WifiProvisionActivity.createWifiLocalIntent(activity, serialNumber, bridgeId,
                        ProductType2.VENUS, ssid, bssid, bridgeId, lockId))
                .firstElement().flatMapObservable(result -> {
                    // Read before the code check, which only works if result.a() is never null for
                    // this flow.
                    String stringExtra = result.a().getStringExtra("com.bradalia.lock_extras_key");
                    if (result.b() == -1) {
                        if (stringExtra != null) {
                            return Observable.just(new Pair<>(result.c(), stringExtra));
                        }
                        return Observable.empty();
                    }
                    return Observable.empty();
                });
    }

    public final void setupSecuritySettings() {
        // A debug flag that disables native authentication hides the security group, and so does
        // the security-settings feature being off. Only in the remaining case are the view-model
        // observers attached.
        if (AppPreferences.isDebugNativeAuthenticationDisabled()) {
            securitySettingsContainer.setVisibility(8);
            return;
        }
        if (AppFeaturesModel.isSecuritySettings()) {
            observeViewModels();
            return;
        }
        securitySettingsContainer.setVisibility(8);
    }

    /**
     * The lock's reply value is stored in latchPullTime and in the view model. The row, however,
     * shows the seconds that were requested, while the snackbar shows the reply value. Picking
     * position 2 sends 10; if the lock answers 10, both read as 10 through the same plural
     * resource.
     */
    public final void onLatchTimeUpdated(int seconds, JSONObject response) throws Exception {
        int value = latchPullTime = response.getInt("value");
        lockPolicyViewModel.setLatchPullTime(value);
        String quantityString = getResources().getQuantityString(2131886110, seconds, Integer.valueOf(seconds));
        latchTimeContainer.setValue(quantityString);
        int savedValue = response.getInt("value");
        String message = getResources().getString(2132020931) + ": "
                + getResources().getQuantityString(2131886110, savedValue, savedValue);
        Snackbar.make(coordinatorLayout).setText(message).show();
    }

    public final void connectTitanToWifi() {
        // Runs the integrated Wi-Fi setup flow for this lock. The resulting pair is discarded and
        // only success or failure is logged.
        Disposable disposable = new LockSetupFlow(this, lock.getID(), null, lock.getSerial(), lock.hasBridge())
                .startIntegratedWifiSetup().flatMapCompletable(pair -> Completable.complete())
                .subscribe(() -> LOG.info("connect wifi successful"), e -> LOG.error("connect wifi fail " + e));
        disposables.add(disposable);
    }

    public final void onLatchTimeSelected(DialogInterface dialog, int which) {
        // List positions map to 3, 5, 10, 20 and 30 seconds.
        int seconds = 3;
        // Positions outside 0 to 4 also fall back to 5 seconds. For example, which=3 yields 20,
        // and which=7 yields 5.
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    seconds = 10;
                } else if (which == 3) {
                    seconds = 20;
                } else if (which == 4) {
                    seconds = 30;
                } else {
                    seconds = 5;
                }
            } else {
                seconds = 5;
            }
        }
        // The write needs an open Bluetooth connection; selectedSeconds is an effectively final
        // copy for the lambda. Without a connection, showNotConnected prompts and reconnects.
        if (lock.hasOpenBLConnection()) {
            int selectedSeconds = seconds;
            lock.setParameterOverBLE("LATCH_PULL_TIME", seconds).compose(LifecycleBinder.bindToLifecycle(this))
                    .subscribe(response -> onLatchTimeUpdated(selectedSeconds, response),
                            error -> LOG.error("Error saving the latch pull time.", error));
            return;
        }
        showNotConnected();
    }

    /**
     * The feature's wifi setup version picks the flow. Version 1 launches the setup activity with
     * CONNECT_COMMAND, using the module variant for a 400-series lock with a known wifiSerial.
     * Version 2 expects no bridge, closes this screen's Bluetooth connection and then starts BLE
     * provisioning. Any other version completes empty.
     */
    public final Observable<Pair<Activity, String>> startWifiSetup(Activity activity) {
        int wifiSetupVersion = AppFeaturesModel.wifiSetupVersion();
        if (wifiSetupVersion != 1) {
            if (wifiSetupVersion != 2) {
                LOG.warn("Unknown App Feature type. We should never land here since default is version old");
                return Observable.empty();
            }
            if (lock.getBridge() != null) {
                LOG.error("Bridge should not exist at this point anyway.");
                return Observable.empty();
            }
            closeConnection(lock);
            return qxe.a(activity).e(WifiProvisionActivity.createBleIntent(activity, lock.getSerial(), lock.getID(), null,
                            ProductType2.LOCK))
                    .firstElement().flatMapObservable(result -> onWifiProvisionResult(activity, result));
        }
        Intent intent = lock.is400SeriesLock() && wifiSerial != null
                ? TitanWiFiSetupActivity.createIntentWithModule(activity, lock.getID(), false, null, "CONNECT_COMMAND",
                        lock.getSerial(), wifiSerial)
                : TitanWiFiSetupActivity.createIntent(activity, lock.getID(), false, null, "CONNECT_COMMAND",
                        lock.getSerial());
        return qxe.a(activity).e(intent).firstElement()
                .flatMapObservable(result -> onTitanWifiSetupResult(activity, result));
    }

    public final void onSoundsUpdated(Boolean result) throws Exception {
        Snackbar.make(coordinatorLayout)
                .setText(result.booleanValue() ? getString(2132019757) : getString(2132019756)).show();
    }

    /**
     * Opens the Wi-Fi option chooser and hands its first result to onChooseWifiResult. The chooser
     * intent uses lock.getID(), while the follow-up flows use the lockId argument.
     */
    public Observable<Pair<Activity, String>> chooseWifiOption(Activity activity, @NonNull String lockId) {
        return qxe.a(activity).e(ChooseWifiOptionActivity.createIntent(this, lock.getID(), true))
                .firstElement().flatMapObservable(result -> onChooseWifiResult(activity, lockId, result));
    }

    public final void onBridgeSettingChanged(Boolean result) throws Exception {
        // The new value is reloaded from the server rather than taken from the switch, so the
        // switch ends on the stored state.
        LOG.debug("Lock bridge setting changed successfully");
        loadNotifyWhenOffline(lock.getBridge().getID());
    }

    /**
     * Dark text and live listeners apply only after a successful authentication result (see
     * observeViewModels).
     */
    public final void setupSecureRemoteAccess() {
        setTextColors(darkGray);
        secureRemoteAccessMessage.setText(getString(2132019715));
        hideEntryCodeMessage.setText(getString(2132019712));
        secureRemoteAccessSwitch.setOnCheckedChangeListener(this::onSecureRemoteAccessChanged);
        hideEntryCodeSwitch.setOnCheckedChangeListener(this::onHideEntryCodeChanged);
    }

    public final void onBridgeSettingError(boolean isChecked, Throwable error) throws Exception {
        // Flips the switch back without firing the listener, so no second request goes out.
        LOG.error("Error changing bridge setting for lock", error);
        setNotifyWhenOfflineChecked(!isChecked);
    }

    /**
     * The lighter text and the single shared message mark both switches as unavailable. Removing
     * the click listeners leaves any checked-change listeners as they are.
     */
    public final void disableSecureRemoteAccess() {
        setTextColors(lightishGray);
        secureRemoteAccessSwitch.setEnabled(false);
        hideEntryCodeSwitch.setEnabled(false);
        secureRemoteAccessMessage.setText(2132019710);
        hideEntryCodeMessage.setText(2132019710);
        secureRemoteAccessSwitch.setOnClickListener(null);
        hideEntryCodeSwitch.setOnClickListener(null);
    }

    public final void onShabbatModeUpdated(Boolean result) throws Exception {
        Snackbar.make(coordinatorLayout)
                .setText(result.booleanValue() ? getString(2132021014) : getString(2132021013)).show();
    }

    /**
     * True only when all seven sources are off: auto-lock, auto-close, auto-unlock, auto-open,
     * unlatch, Shabbat mode and the locking schedule. In that case updateAutomationGroupVisibility
     * hides the whole group.
     */
    public final boolean hasNoAutomationSettings() {
        return !isAutoLockAllowed() && !isAutoCloseSupported() && !isAutoUnlockAllowed() && !isAutoOpenSupported()
                && !isUnlatchEnabled() && !isShabbatModeSupported() && !lockingScheduleEnabled;
    }

    /**
     * Puts the switch back to its previous state with listeners suppressed, then reports the
     * failure.
     */
    public final void onShabbatModeSaveError(boolean enableShabbatMode, Throwable error) throws Exception {
        LOG.error("Error saving shabbat mode preference.", error);
        suppressListeners = true;
        shabbatModeSwitch.setChecked(!enableShabbatMode);
        suppressListeners = false;
        Snackbar.make(coordinatorLayout).setTextRes(2132017861).show();
    }

    /**
     * Called from onStart so that no Wi-Fi action shows before refreshLockUi has decided from the
     * bridge state which ones apply.
     */
    public final void hideWifiControls() {
        disconnectWifiContainer.setVisibility(8);
        switchWifiNetworks.setVisibility(8);
        connectWifiContainer.setVisibility(8);
        notifyWhenOfflineSwitch.setVisibility(8);
    }

    /**
     * Runs once per connectBle attempt, for the first authorized lock. The emitted lock is not
     * stored; refreshAllSettings reads this.lock.
     */
    public final void onLockLoaded(Lock lock) throws Exception {
        connecting = false;
        refreshAllSettings();
    }

    public final void onLockLoadError(Throwable error) throws Exception {
        connecting = false;
        LOG.error("Error loading lock settings", error);
        Snackbar.make(coordinatorLayout).setTextRes(2132019811).setDuration(0).show();
    }

    /**
     * Both dialog arguments are unused. A confirmed reset for a keypad lock goes to the keypad
     * settings screen instead of the factory reset flow.
     */
    public final void onResetConfirmed(MaterialDialog dialog, DialogAction action) {
        startActivity(createKeypadIntent());
    }

    /**
     * Requires an integrated keypad plus at least one of one-touch, a non-empty operating mode
     * list or shutdown time. An integrated keypad with only operating modes returns true;
     * one-touch without an integrated keypad returns false.
     */
    public final boolean hasUnityKeypadSettings() {
        return (capabilities.getOneTouch() || !capabilities.getOperatingModes().isEmpty()
                || capabilities.getShutdownTime()) && capabilities.getIntegratedKeypad();
    }

    public final void onAuthenticationResult(AuthenticationOperation.SettingOperation.AuthenticationSetting setting,
            unnamed.Result result) {
        // On success, both switches' current states are written in one call. On failure, the
        // switch the user turned off is checked again. suppressListeners is not set here, so the
        // change reaches the switch's handler with true, and that handler writes true directly. A
        // result that is neither success nor failure changes nothing.
        if (result.isSuccess()) {
            lockPolicyViewModel.setSecureAccessAndHideEntryCodes(secureRemoteAccessSwitch.isChecked(), hideEntryCodeSwitch.isChecked());
            return;
        }
        if (result.isFailure()) {
            LOG.debug("Authentication failed.");
            switch (setting) {
                case REMOTE_OPERATION:
                    secureRemoteAccessSwitch.setChecked(true);
                    break;
                case VIEW_PINS:
                    hideEntryCodeSwitch.setChecked(true);
                    return;
                default:
                    break;
            }
        }
    }

    public final void onLockingScheduleEnabledLoaded(Boolean enabled) throws Exception {
        // The flag is cached for hasNoAutomationSettings, and the group visibility is recomputed,
        // because the schedule can be the only automation entry.
        lockingScheduleEnabled = enabled;
        if (enabled) {
            lockingSchedule.setVisibility(0);
        } else {
            lockingSchedule.setVisibility(8);
        }
        updateAutomationGroupVisibility();
    }

    /**
     * When result.b() is 10001, the flow returns to the Wi-Fi chooser. Otherwise the scanned
     * serial from the result intent goes to the new bridge setup when the bridge setup version is
     * 2, and to startVenusSetup in every other case.
     */
    public final ObservableSource onBarcodeScanResult(String lockId, qxe.Result result) throws Exception {
        if (result.b() == 10001) {
            return chooseWifiOption((Activity) result.c(), lockId);
        }
        String stringExtra = result.a().getStringExtra("com.bradalia.luna.ui.setup.barcode::result.serial");
        if (AppFeaturesModel.bridgeSetupVersion() == 2) {
            return startBridgeSetup((Activity) result.c(), lockId, stringExtra);
        }
        return startVenusSetup((Activity) result.c(), lockId);
    }

    /**
     * The auto-lock row is hidden while the lock is Matter-enrolled and shown for every other
     * status.
     */
    public final void onAutoLockMatterStatus(MatterEnrollmentStatus status) throws Exception {
        switch (status) {
            case ENROLLED:
                autolockContainer.setVisibility(8);
                return;
            default:
                autolockContainer.setVisibility(0);
                return;
        }
    }

    /**
     * Anything but a Success with a non-null response leaves troubleshootingUrl unchanged. A
     * response without a web URL model clears it to null.
     */
    public final void onDeviceResourcesLoaded(OperationResult resource) {
        if (resource instanceof OperationResult.Success) {
            DeviceResourcesResponse response = (DeviceResourcesResponse) ((OperationResult.Success) resource).getValue();
            if (response != null) {
                DeviceWebURLModel webUrlsModel = response.getWebUrlsModel();
                troubleshootingUrl = webUrlsModel != null ? webUrlsModel.getTroubleshootingHelpUrl() : null;
                return;
            }
        }
    }

    public final ObservableSource onBridgeSetupResult(qxe.Result result) throws Exception {
        // The setup object is read before result.b() is checked, and the provisioning step runs
        // only for 10001 with serial, ssid, bssid and lock id all non-null. The bridge id may
        // still be null.
        BridgeSetupType.SetupNewBridge setup = (BridgeSetupType.SetupNewBridge) result.a()
                .getParcelableExtra("bridgeSetup:result");
        if (result.b() == 10001) {
            if (setup.getSerialNumber() != null && setup.getSsid() != null && setup.getBssid() != null
                    && setup.getLockId() != null) {
                return startBridgeWifiProvision((Activity) result.c(), setup.getSerialNumber(),
                        setup.getBridgeId(), setup.getSsid(), setup.getBssid(), setup.getLockId());
            }
            return Observable.empty();
        }
        return Observable.empty();
    }

    /**
     * Runs for every status the LiveData emits, and each one starts an activity. A Success with
     * the 5 GHz flag opens the info screen built from the status fields. Any other Success or a
     * Failure opens the signal-strength screen.
     */
    public final void onRemoteLockStatusLoaded(Result result) {
        if (result instanceof Result.Success) {
            RemoteLockStatus status = (RemoteLockStatus) ((Result.Success) result).getValue();
            LOG.debug("Show 5Ghz info is " + status.settingsShow5GHzInfo());
            if (status.settingsShow5GHzInfo()) {
                FiveGhzInfoItem item = new FiveGhzInfoItem(status.settingsShow5GHzHeader(),
                        status.settingsShow5GHzTitle(), status.settingsShow5GHzBody(), status.settingsShow5GHzUrl());
                startActivity(FiveGhzInfoActivity.IntentFactory.createIntent(this, DeviceId.forLock(lock.getID()), item, true));
                return;
            }
            startActivity(WifiSignalStrengthActivity.newIntent(this, lock.getID()));
            return;
        }
        if (result instanceof Result.Failure) {
            startActivity(WifiSignalStrengthActivity.newIntent(this, lock.getID()));
            LOG.error("Error Fetching RemoteLockStatus response due to " + result);
        }
    }

    /**
     * Attached through doOnComplete in loadMatterStatus, so the row is shown again when the status
     * stream completes.
     */
    public final void showSetUpMatter() throws Exception {
        set_up_matter.setVisibility(0);
    }

    public final void onBridgeNotifyUpdated(Boolean result) throws Exception {
        // setNotifyWhenOfflineChecked is used so that showing the loaded value does not post it
        // back to the server.
        LOG.debug("Lock bridge is {}set to notify when offline", result.booleanValue() ? "" : "not ");
        setNotifyWhenOfflineChecked(result);
    }

    /**
     * ENROLLED selects one label and every other status the other; the row's click handler is left
     * as it is.
     */
    public final void onMatterStatusLoaded(MatterEnrollmentStatus status) throws Exception {
        switch (status) {
            case ENROLLED:
                set_up_matter.setText(2132020911);
                return;
            default:
                set_up_matter.setText(2132020912);
                return;
        }
    }

    /**
     * refreshLockUi reads the new instance right away. Callers hold the old reference only until
     * this assignment.
     */
    public final void onLockUpdated(Lock lock) throws Exception {
        this.lock = lock;
        refreshLockUi();
    }

    public final void onMatterStatusError(Throwable error) throws Exception {
        LOG.error("Failed to fetch Matter enrollment status. Error: {}", error.getMessage());
        set_up_matter.setEnabled(false);
    }

    /**
     * The boolean from the rename is ignored; the lock is always refreshed, so a failed rename
     * still reports the repository's name.
     */
    public final SingleSource<Lock> refreshLockAfterRename(Lock lock, Boolean renamed) throws Exception {
        return lockRepository.refreshLock(lock);
    }

    public final void onSoundsLoaded(Boolean result) throws Exception {
        suppressListeners = true;
        soundsSwitch.setChecked(result);
        suppressListeners = false;
    }

    public final void onLockRenamed(MaterialDialog dialog, Lock lock) throws Exception {
        // Shows the name from the refreshed lock, not the text that was typed.
        lockNameContainer.setValue(lock.getName());
        dialog.dismiss();
    }

    public final void onShabbatLoaded(Boolean result) throws Exception {
        suppressListeners = true;
        shabbatModeSwitch.setChecked(result);
        suppressListeners = false;
    }

    public final void showRenameError() {
        Snackbar.make(coordinatorLayout).setTextRes(2132019171).setDuration(0).show();
    }

    /**
     * The switch is set off with listeners suppressed, so the failed read never writes a value to
     * the lock.
     */
    public final void onShabbatLoadError(Throwable error) throws Exception {
        LOG.error("Error getting Shabbat Mode setting.", error);
        Snackbar.make(coordinatorLayout).setTextRes(2132019148).show();
        suppressListeners = true;
        shabbatModeSwitch.setChecked(false);
        suppressListeners = false;
    }

    /**
     * Dismisses the progress dialog passed from onLockNameClicked, then posts the snackbar on the
     * UI thread.
     */
    public final void onLockRenameError(MaterialDialog dialog, Throwable error) throws Exception {
        dialog.dismiss();
        LOG.error("Error updating lock name, ", error);
        runOnUiThread(() -> showRenameError());
    }

    /**
     * The row stays disabled after the tap until a later onMatterEnrollmentLoaded enables it
     * again, so a second tap cannot start the flow twice.
     */
    public final void onManageMatterClicked(View view) {
        manageMatterEnrollment();
        set_up_matter.setEnabled(false);
    }

    public final ObservableSource onVenusSetupResult(qxe.Result result) throws Exception {
        return Observable.just(new Pair<>((Activity) result.c(), lock.getID()));
    }

    public final void onSetUpMatterClicked(View view) {
        startMatterSetup();
        set_up_matter.setEnabled(false);
    }

    /**
     * Both the label and the click handler depend on enrollment: enrolled leads to
     * manageMatterEnrollment, otherwise to startMatterSetup. The row is enabled last, after
     * onStart and refreshAllSettings disabled it.
     */
    public final void onMatterEnrollmentLoaded(Boolean enrolled) throws Exception {
        if (enrolled) {
            set_up_matter.setText(2132020911);
            set_up_matter.setOnClickListener(view -> onManageMatterClicked(view));
        } else {
            set_up_matter.setText(2132020912);
            set_up_matter.setOnClickListener(view -> onSetUpMatterClicked(view));
        }
        set_up_matter.setEnabled(true);
    }

    /**
     * The calibration screen gets the lockId argument together with the lock's host hardware id
     * and serial. resultCode only passes through onCalibrationResult into any repeated launch.
     */
    public Observable<Pair<Activity, String>> startCalibration(Activity activity, int resultCode,
            @NonNull String lockId) {
        return qxe.a(activity).e(LockCalibrationActivity.createIntentWithDeviceIds(activity, lockId, null, lock.getHostHardwareID(),
                        lock.getSerial()))
                .firstElement().flatMapObservable(result -> onCalibrationResult(lockId, resultCode, result));
    }

    public final void onMatterEnrollmentError(Throwable error) throws Exception {
        set_up_matter.setEnabled(false);
    }

    /**
     * Every action guarded by Bluetooth ends here. connectBle returns at once while an attempt is
     * still running, so repeated taps do not stack connections.
     */
    public void showNotConnected() {
        Snackbar.make(coordinatorLayout).setTextRes(2132018312).show();
        connectBle();
    }

    /**
     * Maps the lock's low-battery-unlock flag onto the shared on and off strings.
     */
    public final void onLowBatteryLoaded(Boolean result) throws Exception {
        if (result) {
            lowBatteryUnlockContainer.setValue(getString(androidx.constraintlayout.compose.R.string.on));
            return;
        }
        lowBatteryUnlockContainer.setValue(getString(androidx.constraintlayout.compose.R.string.off));
    }

    @OnClick(2131428959)
    public void connectToWifiNetwork() {
        if (lock.hasOpenBLConnection()) {
            connectWifiContainer.setEnabled(false);
            if (lock.is400SeriesLock()) {
                connectTitanToWifi();
                return;
            }
            Disposable disposable = chooseWifiOption(this, lock.getID())
                    .flatMapCompletable(pair -> Completable.complete())
                    .subscribe(() -> LOG.info("connect wifi successful"), e -> LOG.error("connect wifi fail " + e));
            disposables.add(disposable);
            return;
        }
        showNotConnected();
    }

    /**
     * Only enables the row again; the setting is read anew on the next refreshAllSettings.
     */
    public final void onLowBatteryRetry(View view) {
        lowBatteryUnlockContainer.setEnabled(true);
    }

    @OnClick(2131428964)
    public void disconnectFromCurrentWifiNetwork() {
        if (!capabilities.getHasIntegratedWiFi() && !lock.is400SeriesLock()) {
            showDisconnectCoronado();
            return;
        }
        if (lock.hasOpenBLConnection()) {
            if (lock.isCoronadoBridgeInUse()) {
                showDisconnectCoronado();
                return;
            }
            startTitanDisconnect();
            return;
        }
        showNotConnected();
    }

    /**
     * The Retry action only enables the row again (onLowBatteryRetry); it does not fetch the
     * setting.
     */
    public final void onLowBatteryError(Throwable error) throws Exception {
        LOG.error("Error fetching low battery unlock settings", error);
        Snackbar.make(coordinatorLayout).setTextRes(2132019148)
                .setAction(getString(2132017573), view -> onLowBatteryRetry(view)).show();
    }

    public final void onSecureModeLoaded(Boolean result) throws Exception {
        // Listeners are suppressed so the @OnCheckedChanged handler returns early and does not
        // write the loaded value back to the lock.
        suppressListeners = true;
        disableEntryCodesWhenSecureModeSwitch.setChecked(result);
        suppressListeners = false;
    }

    public final void onSecureModeRetry(View view) {
        disableEntryCodesWhenSecureModeSwitch.setEnabled(true);
    }

    /**
     * A Matter-enrolled lock hides both the hide-entry-code message and its switch; any other
     * status shows them.
     */
    public void updateHideEntryCodeVisibility(MatterEnrollmentStatus status) {
        if (status == MatterEnrollmentStatus.ENROLLED) {
            hideEntryCodeMessage.setVisibility(8);
            hideEntryCodeSwitch.setVisibility(8);
            return;
        }
        hideEntryCodeMessage.setVisibility(0);
        hideEntryCodeSwitch.setVisibility(0);
    }

    public final void onSecureModeError(Throwable error) throws Exception {
        LOG.error("Error fetching disabling entry codes when secure mode is on", error);
        Snackbar.make(coordinatorLayout).setTextRes(2132019148)
                .setAction(getString(2132017573), view -> onSecureModeRetry(view)).show();
    }

    public final void onNotifyWhenOfflineChanged(CompoundButton buttonView, boolean isChecked) {
        // A success is any non-empty JSON reply, after which onBridgeSettingChanged reloads the
        // stored value. An error reverts the switch. This assumes lock.getBridge() is non-null;
        // refreshLockUi shows the switch only when an integrated bridge is in use.
        AugustAPIClient.setNotifyWhenOffline(lock.getBridge().getID(), isChecked)
                .map(json -> json.size() > 0).observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(result -> onBridgeSettingChanged(result), error -> onBridgeSettingError(isChecked, error));
    }

    /**
     * Same suppression as the other loaded handlers, so the legacy tag handler does not send the
     * loaded value back.
     */
    public final void onLegacyTagLoaded(Boolean result) throws Exception {
        suppressListeners = true;
        enableLegacyTagSwitch.setChecked(result);
        suppressListeners = false;
    }

    /**
     * connecting blocks a second open while one is in flight. It is cleared whenever the attempt
     * ends, including when it is dropped. Emissions without an authorized connection are filtered out, so only the first
     * authorized one reaches refreshAllSettings, on the main thread (the lock reports its
     * connection on the Bluetooth manager's thread). The chain is dropped at ON_STOP, when onStop
     * closes the connection.
     */
    public final void connectBle() {
        if (connecting) {
            return;
        }
        connecting = true;
        lock.openBLConnection(null).subscribeOn(MainScheduler.mainThread())
                .retryWhen(new RetryConfig(3, 1L, TimeUnit.SECONDS)).filter(Lock::hasAuthorizedConnection)
                .firstElement().compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                .observeOn(MainScheduler.mainThread())
                .doFinally(() -> connecting = false)
                .subscribe(loadedLock -> onLockLoaded(loadedLock), error -> onLockLoadError(error));
    }

    public final void onLegacyTagRetry(View view) {
        enableLegacyTagSwitch.setEnabled(true);
    }

    public final void setTextColors(int color) {
        secureRemoteAccessMessage.setTextColor(color);
        hideEntryCodeMessage.setTextColor(color);
    }

    public final void onLegacyTagError(Throwable error) throws Exception {
        LOG.error("Error fetching disabling entry codes when secure mode is on", error);
        Snackbar.make(coordinatorLayout).setTextRes(2132019148)
                .setAction(getString(2132017573), view -> onLegacyTagRetry(view)).show();
    }

    /**
     * RippleTitleValueView takes its colour through setColor, and every other view is cast to
     * TextView. In both cases the enabled state follows isEnabled.
     */
    public final void setLockDependentEnabled(boolean isEnabled, int textColor) {
        ViewCollections.run(lockDependentViews, (view, index) -> {
            if (view instanceof RippleTitleValueView) {
                ((RippleTitleValueView) view).setColor(textColor);
            } else {
                ((TextView) view).setTextColor(textColor);
            }
            view.setEnabled(isEnabled);
        });
    }

    /**
     * A null set counts as unsupported. Only the TIMED capability turns the auto-close row on.
     */
    public boolean isAutoCloseSupported() {
        Set<AutoCloseCapability> autoClose = capabilities.getAutoClose();
        return autoClose != null && autoClose.contains(AutoCloseCapability.TIMED);
    }

    /**
     * For ENROLLED, Single.never() emits nothing, so switchMapSingle in refreshAllSettings leaves
     * the auto-lock and auto-close rows as they were until the next status emission cancels it.
     * Every other status reads the duration from the lock.
     */
    public final SingleSource<Pair<Boolean, Integer>> autoLockDurationFor(MatterEnrollmentStatus status)
            throws Exception {
        switch (status) {
            case ENROLLED:
                return io.reactivex.Single.never();
            default:
                return lock.getAutoLockDurationRx();
        }
    }

    public boolean isShabbatModeSupported() {
        return AppFeaturesModel.isShabbatModeEnabled() && capabilities.getSupportsShabbatMode();
    }

    /**
     * Host hardware info, when present, overrides the lock capability flag.
     */
    public boolean isAutoLockAllowed() {
        HostHardwareLockInfo info = hostHardwareLockInfo;
        if (info == null) {
            return capabilities.isAutoLockEnabled();
        }
        return info.getAutoLockAllowed();
    }

    /**
     * Only closes the loading dialog; the rows themselves were filled earlier by doOnNext.
     */
    public final void onAutoLockLoaded(Integer result) throws Exception {
        hideLoadingDialog();
    }

    public boolean isAutoOpenSupported() {
        return capabilities.getAutoOpen();
    }

    /**
     * The dialog shown here is closed by hideLoadingDialog at the end of refreshAllSettings, or by
     * onAutoLockLoaded or onAutoLockError.
     */
    public final void onAutoLockRetry(View view) {
        showLoadingDialog();
        refreshAllSettings();
    }

    /**
     * Each request adds a new LiveData observer bound to this activity. The setting is captured so
     * onAuthenticationResult knows which switch to restore.
     */
    public final void requestAuthentication(AuthenticationOperation.SettingOperation.AuthenticationSetting setting) {
        AuthenticationOperation.SettingOperation operation = new AuthenticationOperation.SettingOperation(setting);
        authenticationHelper.authenticate(this, operation).observe(this, result -> onAuthenticationResult(setting, result));
    }

    public boolean isAutoUnlockAllowed() {
        HostHardwareLockInfo info = hostHardwareLockInfo;
        if (info == null) {
            return capabilities.isAutoUnlockEnabled();
        }
        return info.getAutoUnlockAllowed();
    }

    public final void onAutoLockError(Throwable error) throws Exception {
        hideLoadingDialog();
        LOG.error("Error fetching is Auto Lock Allowed setting", error);
        Snackbar.make(coordinatorLayout).setTextRes(2132019148)
                .setAction(getString(2132017573), view -> onAutoLockRetry(view)).show();
    }

    /**
     * Prepares the barcode scan before launching the scanner, then routes the first result through
     * onBarcodeScanResult with this lock's id.
     */
    public final Observable<Pair<Activity, String>> startBarcodeScan(Activity activity, String lockId,
            String lockSerial) {
        AugustUtils.prepareBarcodeScan();
        return qxe.a(activity).e(BarcodeScannerActivityV2.createIntent(activity, lockSerial, true,
                        BarcodeScannerActivityV2.ScanOrigin.LOCK_SETTINGS))
                .firstElement().flatMapObservable(result -> onBarcodeScanResult(lockId, result));
    }

    @OnClick(2131428949)
    public void onActiveMonitoringClicked() {
        startActivity(SmartAlertsListActivity.Companion.createIntent(this, lock.getID()));
    }

    /**
     * Opens the same screen as onAutoLockClick, with the flag set to true for auto-close.
     */
    @OnClick(2131428950)
    public void onAutoCloseClick() {
        if (lock.hasOpenBLConnection()) {
            startActivity(AutoLockSettingsActivity.createIntent(this, lock, true));
            return;
        }
        showNotConnected();
    }

    @OnClick(2131428951)
    public void onAutoLockClick() {
        if (lock.hasOpenBLConnection()) {
            startActivity(AutoLockSettingsActivity.createIntent(this, lock, false));
            return;
        }
        showNotConnected();
    }

    /**
     * An enabled location entry for this lock opens its settings with the auto-open flag; with no
     * entry, or a disabled one, the wizard opens with the lock id extra.
     */
    @OnClick(2131428952)
    public void onAutoOpenClick() {
        DeviceLocation entry = DeviceLocation.forLock(lock.getID());
        if (entry != null && entry.isEnabled()) {
            startActivity(AutoUnlockSettingsActivity.createIntent(this, lock, true));
            return;
        }
        Intent intent = new Intent(this, AutoUnlockWizardActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
        startActivity(intent);
    }

    /**
     * Same check as onAutoOpenClick, but the settings screen is opened with the flag false.
     */
    @OnClick(2131428954)
    public void onAutoUnlockClick() {
        DeviceLocation entry = DeviceLocation.forLock(lock.getID());
        if (entry != null && entry.isEnabled()) {
            startActivity(AutoUnlockSettingsActivity.createIntent(this, lock, false));
            return;
        }
        Intent intent = new Intent(this, AutoUnlockWizardActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
        startActivity(intent);
    }

    @OnClick(2131428956)
    public void onBatteryNotificationsClick() {
        startActivity(BatteryNotificationSettingsActivity.Companion.createIntent(this, deviceId));
    }

    @OnClick(2131428957)
    public void onCalibrateClick() {
        // An open connection is needed before calibrating. -1 is the initial resultCode passed
        // along the chain, and the empty consumers discard both the final pair and any error.
        if (!lock.hasOpenBLConnection()) {
            showNotConnected();
            return;
        }
        startCalibration(this, -1, lock.getID()).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound before anything touches them, the lock lookup needs
        // the injected repository, and a null lock finishes before deviceId, capabilities or the
        // view models are used. setupSecuritySettings relies on lockPolicyViewModel, and
        // observeSignalStrength on signalStrengthViewModel, so each is created first.
        // onLockSetupReady hands the loaded lock to the subclass last.
        super.onCreate(savedInstanceState);
        binding = ActivityLockSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        AppComponent.get().inject(this);
        disposables = new CompositeDisposable();
        applyStatusBarTint(coordinatorLayout, true);
        applyLightStatusBars(binding.contentScrollView, true);
        String stringExtra = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        Lock loadedLock = lockRepository.loadLockById(stringExtra);
        lock = loadedLock;
        if (loadedLock == null) {
            finish();
            return;
        }
        deviceId = DeviceId.forLock(loadedLock.getID());
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(2131231165);
            supportActionBar.setTitle(2132020925);
        }
        capabilities = lock.getCapabilities();
        hostHardwareLockInfo = capabilities.getHostHardwareLockInfo();
        lockPolicyViewModel = ViewModelProviders.of(this, new LockPolicyViewModelFactory(lock.getID()))
                .get(LockPolicyViewModel.class);
        setupSecuritySettings();
        deviceResourceViewModel = ViewModelProviders
                .of(this, new DeviceResourceViewModelFactory(null, lock.getSerial(), null))
                .get(DeviceResourceViewModel.class);
        observeInstallInstructions();
        loadKeypadCapabilities();
        signalStrengthViewModel = new ViewModelProvider(this).get(SignalStrengthViewModel.class);
        notifyWhenOfflineSwitch.setOnCheckedChangeListener(notifyWhenOfflineListener);
        observeSignalStrength();
        observeResource();
        onLockSetupReady(lock);
    }

    @Override
    public void onDestroy() {
        // disposables is created before the null-lock finish in onCreate, so it already exists
        // when that early exit reaches onDestroy.
        disposables.dispose();
        super.onDestroy();
    }

    @OnClick(2131428961)
    public void onDeviceInfoClicked() {
        LockInformationDialogFragment.newInstance(lock).show(getSupportFragmentManager(), "Lock Info");
    }

    @OnCheckedChanged(2131428962)
    public void onDisableEntryCodesWhenSecureModeSwitchClicked(boolean isChecked) {
        if (suppressListeners) {
            return;
        }
        if (lock.hasOpenBLConnection()) {
            UnitySettings settings = new UnitySettings();
            settings.setBlockingUserCodeInSecure(isChecked);
            lock.sendSetUnitySettings(EnumSet.of(DeviceParameter.BLOCKING_USERCODE_IN_SECURE), settings)
                    .map(result -> result.includes(DeviceParameter.BLOCKING_USERCODE_IN_SECURE)
                            && result.isBlockingUserCodeInSecure())
                    .retryWhen(new RetryConfig(3, 3L, TimeUnit.SECONDS))
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(enabled -> onSecureModeCodesUpdated(enabled),
                            error -> LOG.error("Error flipping the disable entry codes switch", error));
            return;
        }
        suppressListeners = true;
        disableEntryCodesWhenSecureModeSwitch.setChecked(!isChecked);
        suppressListeners = false;
        showNotConnected();
    }

    @OnClick(2131428965)
    public void onDoorAjarNotificationClick() {
        startActivity(DoorAjarNotificationsActivity.createIntent(this, lock));
    }

    @OnClick(2131428966)
    public void onDoorSenseClick() {
        if (!lock.hasOpenBLConnection()) {
            showNotConnected();
            return;
        }
        ManageDoorSenseDialogFragment.newInstance(lock).show(getSupportFragmentManager(), "Manage Doorsense");
    }

    @OnCheckedChanged(2131428968)
    public void onEnableLegacyKeyTagSwitchClicked(boolean isChecked) {
        if (suppressListeners) {
            return;
        }
        if (lock.hasOpenBLConnection()) {
            UnitySettings settings = new UnitySettings();
            settings.setOldKeyTagEnabled(isChecked);
            lock.sendSetUnitySettings(EnumSet.of(DeviceParameter.OLD_KEYTAG), settings)
                    .map(result -> result.includes(DeviceParameter.OLD_KEYTAG) && result.isOldKeyTagEnabled())
                    .retryWhen(new RetryConfig(3, 3L, TimeUnit.SECONDS))
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(enabled -> onLegacyTagUpdated(enabled),
                            error -> LOG.error("Error flipping the disable entry codes switch", error));
            return;
        }
        suppressListeners = true;
        enableLegacyTagSwitch.setChecked(!isChecked);
        suppressListeners = false;
        showNotConnected();
    }

    @OnClick(2131428970)
    public void onHandingCalibrateClick() {
        String id = lock.getID();
        if (id == null) {
            return;
        }
        startHandingCalibration(id);
    }

    @OnClick({2131428999, 2131429001})
    public void onHostLockSettingsClick(View view) {
        int id = view.getId();
        int settingsLayout;
        if (id != 2131428999) {
            if (id != 2131429001) {
                return;
            }
            settingsLayout = 2131427501;
        } else {
            settingsLayout = 2131427500;
        }
        if (lock.hasOpenBLConnection()) {
            startActivity(UnitySettingsActivity.createIntent(this, settingsLayout, lock));
            return;
        }
        showNotConnected();
    }

    @OnClick(2131429002)
    public void onLatchTimeClick() {
        String threeSeconds = getResources().getQuantityString(2131886110, 3, Integer.valueOf(3));
        String fiveSeconds = getResources().getQuantityString(2131886110, 5, Integer.valueOf(5));
        String tenSeconds = getResources().getQuantityString(2131886110, 10, Integer.valueOf(10));
        String twentySeconds = getResources().getQuantityString(2131886110, 20, Integer.valueOf(20));
        String thirtySeconds = getResources().getQuantityString(2131886110, 30, Integer.valueOf(30));
        if (latchTimeEditable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(2132020932));
            List<CharSequence> items = new ArrayList<>();
            items.add(threeSeconds);
            items.add(fiveSeconds);
            items.add(tenSeconds);
            items.add(twentySeconds);
            items.add(thirtySeconds);
            builder.setItems(items.toArray(new CharSequence[0]), this::onLatchTimeSelected);
            builder.show();
        }
    }

    @OnClick(2131428978)
    public void onLockNameClicked() {
        new MaterialDialog.Builder(this).title(2132021449).customView(2131624317, false).backgroundColor(-1)
                .positiveText(2132017575).negativeText(2132017519)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                // The progress dialog appears before the name is checked, is dismissed right away
                // for an empty name, and otherwise passes to updateLockName, which dismisses it on
                // success or error.
                MaterialDialog progressDialog = new MaterialDialog.Builder(LockSettingsActivityJ.this).title(2132019820)
                        .progress(true, 100).progressIndeterminateStyle(true).show();
                String name = ((EditText) dialog.getCustomView().findViewById(2131428510)).getText().toString();
                LockSettingsActivityJ.getLog().debug("User wants to change name of the lock to ");
                if (TextUtils.isEmpty(name)) {
                    Snackbar.make(LockSettingsActivityJ.this.coordinatorLayout)
                            .setText(LockSettingsActivityJ.this.getString(2132019139)).setDuration(0).show();
                    progressDialog.dismiss();
                    return;
                }
                LockSettingsActivityJ activity = LockSettingsActivityJ.this;
                LockSettingsActivityJ.requestLockNameUpdate(activity, activity.lock, name, progressDialog);
            }
        }).show();
    }

    @OnClick(2131428975)
    public void onLockSettingsInstallContainerClicked() {
        // Opens the lock's install instructions by serial. The row is shown only when
        // onInstallInstructionsLoaded reports sensor-related data.
        startActivity(DeviceInstallationWebviewActivity.createIntentForDevice(this, null, lock.getSerial(), null, 230,
                InstallInstructionsType.LockInstallInstructions));
    }

    @OnClick(2131428983)
    public void onLockSettingsProgrammingCodeContainerClicked() {
        startActivity(MasterCodeSettingActivity.newIntent(this, lock.getID()));
    }

    @OnCheckedChanged(2131428994)
    public void onLockSoundsChecked(boolean isChecked) {
        if (suppressListeners) {
            return;
        }
        if (lock.hasOpenBLConnection()) {
            lock.setAudioEnabled(isChecked).compose(LifecycleBinder.bindToLifecycle(this))
                    .subscribe(result -> onSoundsUpdated(result), error -> {
                        LOG.error("Error saving the audio preference.", error);
                        suppressListeners = true;
                        soundsSwitch.setChecked(!isChecked);
                        suppressListeners = false;
                    });
            return;
        }
        suppressListeners = true;
        soundsSwitch.setChecked(!isChecked);
        suppressListeners = false;
        showNotConnected();
    }

    @OnClick(2131428976)
    public void onLockingScheduleClick() {
        startActivity(LockingScheduleActivity.Companion.createIntent(this, DeviceId.forLock(lock.getID())));
    }

    @OnClick(2131428977)
    public void onLowBatteryUnlockClick() {
        if (lock.hasOpenBLConnection()) {
            startActivity(LowBatteryUnlockActivity.Companion.createLaunchIntent(this, lock));
            return;
        }
        showNotConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(2131428984)
    public void onPulseLengthAdjustmentClick() {
        if (lock.hasOpenBLConnection()) {
            startActivity(PulseLengthAdjustmentActivity.createIntent(this, lock.getID()));
            return;
        }
        showNotConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lock.hasOpenBLConnection()) {
            setLockDependentEnabled(false, lightishGray);
            connectBle();
            return;
        }
        setLockDependentEnabled(true, darkGray);
    }

    @OnCheckedChanged(2131428991)
    public void onShabbatModeChecked(boolean isChecked) {
        if (suppressListeners) {
            return;
        }
        if (lock.hasOpenBLConnection()) {
            lock.setShabbatModeEnabled(isChecked).compose(LifecycleBinder.bindToLifecycle(this))
                    .subscribe(result -> onShabbatModeUpdated(result), error -> onShabbatModeSaveError(isChecked, error));
            return;
        }
        suppressListeners = true;
        shabbatModeSwitch.setChecked(!isChecked);
        suppressListeners = false;
        showNotConnected();
    }

    @Override
    public void onStart() {
        super.onStart();
        hideWifiControls();
        fetchLockFromRepo();
        set_up_matter.setEnabled(false);
        connectWifiContainer.setEnabled(true);
    }

    @Override
    public void onStop() {
        lock.closeBLConnection(0);
        super.onStop();
    }

    @OnClick(2131428998)
    public void onTroubleshootClick() {
        Intent intent = helpIntentFactory.createViewIntent(SupportArticle.LOCK_TROUBLESHOOTING);
        String url = troubleshootingUrl;
        startActivity(url != null && !url.isEmpty()
                ? new Intent("android.intent.action.VIEW", Uri.parse(troubleshootingUrl)) : intent);
    }

    @OnClick(2131430123)
    public void onYaleSmartModuleClicked() {
        if (lock.hasOpenBLConnection()) {
            if (lock.is400SeriesLock() && lock.isIntegratedBridgeInUse()) {
                startTitanDisconnect();
                return;
            }
            startActivity(ModuleEnrollmentActivity.createIntent(this, Source.SETTINGS,
                    lock.getID()));
            return;
        }
        showNotConnected();
    }

    @OnClick(2131428981)
    public void onZwaveContainerClicked() {
        if (lock.hasOpenBLConnection()) {
            startActivity(ZWaveSettingsActivity.createIntent(this, lock));
            return;
        }
        showNotConnected();
    }

    public void refreshLockUi() {
        // Rebuilds row visibility and cached values from this.lock and capabilities without
        // talking to the lock. onLockUpdated calls it after each repository refresh.
        lockNameContainer.setValue(lock.getName());
        if (lock.requiresCalibration()) {
            lockCalibrationContainer.setVisibility(0);
        } else {
            lockCalibrationContainer.setVisibility(8);
        }
        if (capabilities.getDoorSense() && !isDoorSenseRequired()) {
            doorsenseGroup.setVisibility(0);
            doorsenseContainer.setVisibility(capabilities.getHasMagnetometer() ? 0 : 8);
            doorAjarContainer.setVisibility(0);
            int doorAjarTiming = lock.getDoorAjarTiming();
            // Integer division turns the stored timing into whole minutes; 150 becomes 2.
            doorAjarContainer.setValue(getString(2132018870, doorAjarTiming / 60));
        } else {
            doorsenseGroup.setVisibility(8);
        }
        updateAutomationGroupVisibility();
        if (isAutoUnlockAllowed()) {
            autoUnlockContainer.setVisibility(0);
            LOG.debug("Auto Unlock Enabled");
            autoUnlockContainer.setColor(darkGray);
            DeviceLocation entry = DeviceLocation.forLock(lock.getID());
            if (entry != null && entry.isEnabled()) {
                autoUnlockContainer.setValue(androidx.constraintlayout.compose.R.string.on);
            } else {
                autoUnlockContainer.setValue(androidx.constraintlayout.compose.R.string.off);
            }
        } else {
            LOG.debug("Auto Unlock Disabled");
            autoUnlockContainer.setVisibility(8);
        }
        // Every call adds another subscription to the locking schedule stream, and each lives
        // until ON_STOP.
        io.reactivex.rxjava3.core.Observable<Boolean> lockingScheduleStream = observeLockingScheduleAvailableRx().observeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MainScheduler.getInstance()));
        Lifecycle.Event event = Lifecycle.Event.ON_STOP;
        lockingScheduleStream.compose(LifecycleBinder.bindUntilEvent(this, event))
                .subscribe(enabled -> onLockingScheduleEnabledLoaded(enabled));
        if (isAutoOpenSupported()) {
            autoOpenContainer.setVisibility(0);
            LOG.debug("Auto Open Enabled");
            autoOpenContainer.setColor(darkGray);
            DeviceLocation entry = DeviceLocation.forLock(lock.getID());
            if (entry != null && entry.isEnabled()) {
                autoOpenContainer.setValue(androidx.constraintlayout.compose.R.string.on);
            } else {
                autoOpenContainer.setValue(androidx.constraintlayout.compose.R.string.off);
            }
        } else {
            LOG.debug("Auto Open Disabled");
            autoOpenContainer.setVisibility(8);
        }
        // Uses the lock's cached auto-lock pair; refreshAllSettings later replaces it with the
        // value read from the lock.
        if (lock.getAutoLockSetting() != null) {
            showAutoLockSetting(lock.getAutoLockSetting());
            showAutoCloseSetting(lock.getAutoLockSetting());
        }
        if (isUnlatchEnabled()) {
            latchTimeContainer.setVisibility(0);
        } else {
            latchTimeContainer.setVisibility(8);
        }
        // When auto-lock is allowed, the Matter status decides the row's visibility through
        // onAutoLockMatterStatus; otherwise the row is hidden outright.
        if (isAutoLockAllowed()) {
            observeMatterEnrollmentStatusRx(deviceId).observeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MainScheduler.getInstance()))
                    .compose(LifecycleBinder.bindUntilEvent(this, event))
                    .subscribe(status -> onAutoLockMatterStatus(status));
        } else {
            autolockContainer.setVisibility(8);
        }
        if (isAutoCloseSupported()) {
            autoCloseContainer.setVisibility(0);
        } else {
            autoCloseContainer.setVisibility(8);
        }
        if (isShabbatModeSupported()) {
            shabbatModeSwitch.setVisibility(0);
            shabbatModeMessage.setVisibility(0);
        } else {
            shabbatModeSwitch.setVisibility(8);
            shabbatModeMessage.setVisibility(8);
        }
        soundGroup.setVisibility(capabilities.getHasSpeaker() ? 0 : 8);
        if (capabilities.getZwave()) {
            zwaveGroup.setVisibility(0);
            LOG.debug("lock supports z-wave");
        } else {
            LOG.debug("lock doesn't support z-wave");
            zwaveGroup.setVisibility(8);
        }
        enableLegacyTagSwitch.setVisibility(isLegacyTagSupported() ? 0 : 8);
        disableEntryCodesWhenSecureModeSwitch.setVisibility(isSecureModeCodeDisableSupported() ? 0 : 8);
        // Only a lock whose integrated bridge is in use shows the notify-when-offline switch and
        // loads its value by bridge id.
        if (lock.isIntegratedBridgeInUse()) {
            notifyWhenOfflineSwitch.setVisibility(0);
            loadNotifyWhenOffline(lock.getBridge().getID());
        } else {
            notifyWhenOfflineSwitch.setVisibility(8);
        }
        // The unity group appears when either keypad or device settings apply, and each of its two
        // rows is enabled and shown only for its own source.
        if (lock.isSupportsGnp()) {
            boolean keypadSettings = hasUnityKeypadSettings();
            boolean unityDeviceSettingEnabled = capabilities.isUnityDeviceSettingEnabled();
            if (!keypadSettings && !unityDeviceSettingEnabled) {
                unitySettingsContainer.setVisibility(8);
            } else {
                unitySettingsContainer.setVisibility(0);
                if (keypadSettings) {
                    unityKeypadSettings.setEnabled(true);
                    unityKeypadSettings.setVisibility(0);
                } else {
                    unityKeypadSettings.setEnabled(false);
                    unityKeypadSettings.setVisibility(8);
                }
                if (unityDeviceSettingEnabled) {
                    unitydeviceSettings.setEnabled(true);
                    unitydeviceSettings.setVisibility(0);
                } else {
                    unitydeviceSettings.setEnabled(false);
                    unitydeviceSettings.setVisibility(8);
                }
            }
        } else {
            unitySettingsContainer.setVisibility(8);
        }
        if (DeviceType.Companion.fromSerialNumber(lock.getSerial()) == DeviceType.SAHARA) {
            pulseLengthAdjustmentContainer.setVisibility(0);
        } else {
            pulseLengthAdjustmentContainer.setVisibility(8);
        }
        // For integrated Wi-Fi there are four cases. Integrated bridge in use: disconnect, switch
        // and notify shown. Coronado in use: only disconnect. Another bridge in use: none. No
        // bridge: only connect.
        if (lock.getCapabilities().getHasIntegratedWiFi()) {
            if (lock.isIntegratedBridgeInUse()) {
                disconnectWifiContainer.setVisibility(0);
                connectWifiContainer.setVisibility(8);
                switchWifiNetworks.setVisibility(0);
                notifyWhenOfflineSwitch.setVisibility(0);
            } else if (lock.isCoronadoBridgeInUse()) {
                disconnectWifiContainer.setVisibility(0);
                connectWifiContainer.setVisibility(8);
                switchWifiNetworks.setVisibility(8);
                notifyWhenOfflineSwitch.setVisibility(8);
            } else if (lock.hasIntegratedBridgeButOtherIsUsed()) {
                switchWifiNetworks.setVisibility(8);
                disconnectWifiContainer.setVisibility(8);
                connectWifiContainer.setVisibility(8);
                notifyWhenOfflineSwitch.setVisibility(8);
            } else {
                switchWifiNetworks.setVisibility(8);
                disconnectWifiContainer.setVisibility(8);
                connectWifiContainer.setVisibility(0);
                notifyWhenOfflineSwitch.setVisibility(8);
            }
        } else if (lock.hasBridge()) {
            // hasBridge() with no bridge object is treated as a broken state and throws.
            if (lock.getBridge() == null) {
                throw new IllegalStateException("Bridge should not null at this point anyway.");
            }
            if (lock.getBridge().getModel() == Bridge.Model.CORONADO) {
                disconnectWifiContainer.setVisibility(0);
            } else if (lock.is400SeriesLock() && lock.isIntegratedBridgeInUse()) {
                switchWifiNetworks.setVisibility(0);
                disconnectWifiContainer.setVisibility(0);
            } else {
                disconnectWifiContainer.setVisibility(8);
            }
            connectWifiContainer.setVisibility(8);
        } else {
            disconnectWifiContainer.setVisibility(8);
            connectWifiContainer.setVisibility(0);
        }
        // Neither external modules nor Matter applies, so the method returns and leaves the
        // external platforms group as it was.
        DeviceId id = DeviceId.forLock(lock.getID());
        boolean showModules = !capabilities.getSupportedModules().isEmpty()
                && AppFeaturesModel.isSupportsExternalModules();
        boolean showMatter = capabilities.getChipset().contains(Chipset.MATTER.INSTANCE) && isMatterSupported(id);
        if (!showModules && !showMatter) {
            return;
        }
        external_platforms.setVisibility(0);
        yale_smart_module.setVisibility(showModules ? 0 : 8);
        if (showMatter) {
            loadMatterStatus();
            return;
        }
        set_up_matter.setVisibility(8);
    }

    /**
     * A reply without "value" leaves the cached time and the row as they were.
     */
    public final void onLatchTimeLoaded(JSONObject response) throws Exception {
        if (response.has("value")) {
            latchPullTime = response.getInt("value");
            int seconds = latchPullTime;
            String quantityString = getResources().getQuantityString(2131886110, seconds, seconds);
            latchTimeContainer.setValue(quantityString);
        }
    }

    /**
     * Dereferences the lock's bridge, so it is only usable when a bridge exists.
     */
    public final void showDisconnectCoronado() {
        DisconnectCoronadoFragment.newInstance(lock.getBridge().getID(), lock.getID())
                .show(getSupportFragmentManager(), "Disconnect Wi-Fi");
    }

    /**
     * Starts new-bridge setup for the scanned serial and continues into Wi-Fi provisioning through
     * onBridgeSetupResult.
     */
    public final Observable<Pair<Activity, String>> startBridgeSetup(Activity activity, @NonNull String lockId,
            @NonNull String bridgeSerial) {
        return qxe.a(activity).e(BridgeSetupActivity.createNewBridgeIntent(this, bridgeSerial, lockId, null)).firstElement()
                .flatMapObservable(result -> onBridgeSetupResult(result));
    }

    public final void onLatchTimeStatus(Result result) {
        // Only a Success makes the row visible and editable and then reads the current time; any
        // other result leaves the row as refreshLockUi set it.
        if (result instanceof Result.Success) {
            latchTimeContainer.setVisibility(0);
            latchTimeEditable = true;
            lock.getParameterOverBLE("LATCH_PULL_TIME").subscribeOn(AppSchedulers.io())
                    .observeOn(MainScheduler.mainThread())
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                    .subscribe(response -> onLatchTimeLoaded(response));
        }
    }

    /**
     * Needs the security-settings feature plus both secure-mode capabilities.
     */
    public final boolean isSecureModeCodeDisableSupported() {
        return AppFeaturesModel.isSecuritySettings() && capabilities.getSupportsSecureMode()
                && capabilities.getSupportsSecureModeCodeDisable();
    }

    /**
     * The guide row follows the model's sensor-data flag.
     */
    public final void onInstallInstructionsLoaded(InstallInstructionsModel model) {
        if (model.getShowSensorRelatedData()) {
            LOG.debug("Showing install guide");
            installGuideContainer.setVisibility(0);
            return;
        }
        LOG.debug("hiding install guide");
        installGuideContainer.setVisibility(8);
    }

    @OnClick(2131428986)
    public void resetLock() {
        if (lock.hasKeypad()) {
            new MaterialDialog.Builder(this).title(2132019567).content(2132018820).positiveText(2132019581)
                    .negativeText(2132017519).onPositive((dialog, action) -> onResetConfirmed(dialog, action)).show();
            return;
        }
        startActivity(LockFactoryResetActivityV2.createIntent(this, lock.getID()));
    }

    public final void closeConnection(Lock lock) {
        lock.closeBLConnection();
    }

    /**
     * A result that is not a Success is cast to Failure, which hides the switch and logs the error
     * message.
     */
    public final void onHideEntryCodeLoaded(Result result) {
        if (result instanceof Result.Success) {
            suppressListeners = true;
            hideEntryCodeSwitch.setChecked((Boolean) ((Result.Success) result).getValue());
            suppressListeners = false;
            return;
        }
        hideEntryCodeSwitch.setVisibility(8);
        LOG.error("Error Fetching Lock Policy Response " + ((Result.Failure) result).getError().getMessage());
    }

    public final void observeResource() {
        deviceResourceViewModel.getResourceBySerial(lock.getSerial()).observe(this,
                resource -> onDeviceResourcesLoaded(resource));
    }

    @OnClick(2131428995)
    public void switchWifiNetworks() {
        if (lock.hasOpenBLConnection()) {
            int wifiSetupVersion = AppFeaturesModel.wifiSetupVersion();
            if (wifiSetupVersion != 1) {
                if (wifiSetupVersion != 2) {
                    LOG.warn("Unknown App Feature type. We should never land here since default is version old");
                    return;
                }
                Bridge bridge = lock.getBridge();
                if (bridge == null) {
                    throw new IllegalStateException("Bridge should never be null at this point anyway.");
                }
                if (lock.is400SeriesLock()) {
                    fetchModuleSerialNumber();
                    return;
                }
                startActivity(WifiProvisionActivity.createBleIntent(this, lock.getSerial(), lock.getID(), bridge.getID(),
                        ProductType2.LOCK));
                return;
            }
            if (lock.is400SeriesLock()) {
                fetchModuleSerialNumber();
                return;
            }
            startSwitchNetwork(lock.getSerial());
            return;
        }
        showNotConnected();
    }

    public boolean isDoorSenseRequired() {
        // Gated on the hostHardwareLockInfo field, then read through capabilities.
        return hostHardwareLockInfo != null && capabilities.getHostHardwareLockInfo().getDoorSenseRequired();
    }

    public final void onSecureRemoteAccessLoaded(Result result) {
        if (result instanceof Result.Success) {
            suppressListeners = true;
            secureRemoteAccessSwitch.setChecked((Boolean) ((Result.Success) result).getValue());
            suppressListeners = false;
            return;
        }
        secureRemoteAccessSwitch.setVisibility(8);
        LOG.error("Error Fetching Lock Policy Response " + ((Result.Failure) result).getError().getMessage());
    }

    public final void observeSignalStrength() {
        signalStrengthViewModel.getStatus().observe(this, status -> onRemoteLockStatusLoaded(status));
    }

    public final boolean isLegacyTagSupported() {
        return capabilities.getSupportsRFIDLegacy();
    }

    /**
     * The serial is stored on the lock before the switch-network setup starts with it.
     */
    public final void onModuleSerialLoaded(String moduleSerialNumber) throws Exception {
        lock.setModuleSerialNumber(moduleSerialNumber);
        startActivity(TitanWiFiSetupActivity.Companion.createIntentWithModule(this, lock.getID(), false, null,
                "SWITCH_NETWORK", lock.getSerial(), moduleSerialNumber));
    }

    /**
     * The intent carries the lock id, the SWITCH_NETWORK command and the serial under the same key
     * as serialIdExtraKey.
     */
    public void startSwitchNetwork(String serial) {
        Intent intent = new Intent(this, TitanWiFiSetupActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
        intent.putExtra("com.bradalia.lock.extras_command_key", "SWITCH_NETWORK");
        intent.putExtra("luna:SerialID", serial);
        startActivity(intent);
    }

    /**
     * Shows the row at once. Each status sets its label, an error disables the row, and completion
     * runs showSetUpMatter. Everything is bound until ON_STOP.
     */
    public final void loadMatterStatus() {
        set_up_matter.setVisibility(0);
        observeMatterEnrollmentStatusRx(deviceId).doOnComplete(() -> showSetUpMatter())
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MainScheduler.getInstance()))
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                .subscribe(status -> onMatterStatusLoaded(status), error -> onMatterStatusError(error));
    }

    public final ObservableSource onWifiProvisionResult(Activity activity, qxe.Result result) throws Exception {
        return Observable.just(new Pair<>(activity, lock.getID()));
    }

    public final void startTitanDisconnect() {
        startActivity(TitanWiFiSetupActivity.createIntent(this, lock.getID(), false, null, "DISCONNECT_COMMAND",
                lock.getSerial()));
    }

    /**
     * Runs after an authorized connection (and on retry). Each supported setting is read from the
     * lock and shown. The ON_STOP-bound reads end when onStop closes the connection, while the
     * low-battery, secure-mode and legacy tag reads go into disposables and end only in onDestroy.
     */
    public void refreshAllSettings() {
        if (capabilities.getHasSpeaker()) {
            lock.getAudioEnabled().observeOn(MainScheduler.mainThread())
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                    .subscribe(enabled -> onSoundsLoaded(enabled),
                            error -> LOG.error("Error getting the audio setting.", error));
        }
        if (isShabbatModeSupported()) {
            lock.getShabbatModeEnabled().observeOn(MainScheduler.mainThread())
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                    .subscribe(enabled -> onShabbatLoaded(enabled), error -> onShabbatLoadError(error));
        }
        DeviceId id = DeviceId.forLock(lock.getID());
        boolean showModules = !capabilities.getSupportedModules().isEmpty()
                && AppFeaturesModel.isSupportsExternalModules();
        boolean showMatter = capabilities.getChipset().contains(Chipset.MATTER.INSTANCE) && isMatterSupported(id);
        // Same test as the end of refreshLockUi, except that the row stays disabled until
        // onMatterEnrollmentLoaded picks its label and handler.
        if (showModules || showMatter) {
            external_platforms.setVisibility(0);
            yale_smart_module.setVisibility(showModules ? 0 : 8);
            if (showMatter) {
                set_up_matter.setEnabled(false);
                set_up_matter.setVisibility(0);
                observeIsMatterConfiguredRx(id).observeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MainScheduler.getInstance()))
                        .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                        .subscribe(enrolled -> onMatterEnrollmentLoaded(enrolled),
                                error -> onMatterEnrollmentError(error));
            } else {
                set_up_matter.setVisibility(8);
            }
        }
        if (capabilities.getSupportsLowBatteryAutoUnlock()) {
            lowBatteryUnlockContainer.setVisibility(0);
            disposables.add(lock.getUnitySettings(EnumSet.of(DeviceParameter.LOW_BATTERY_UNLOCK))
                    .map(UnitySettings::isLowBatteryUnlockOn).observeOn(MainScheduler.mainThread())
                    .subscribe(enabled -> onLowBatteryLoaded(enabled), error -> onLowBatteryError(error)));
        } else {
            lowBatteryUnlockContainer.setVisibility(8);
        }
        if (isSecureModeCodeDisableSupported()) {
            disableEntryCodesWhenSecureModeSwitch.setVisibility(0);
            disposables.add(lock.getUnitySettings(EnumSet.of(DeviceParameter.BLOCKING_USERCODE_IN_SECURE))
                    .map(UnitySettings::isBlockingUserCodeInSecure).observeOn(MainScheduler.mainThread())
                    .subscribe(enabled -> onSecureModeLoaded(enabled), error -> onSecureModeError(error)));
        } else {
            disableEntryCodesWhenSecureModeSwitch.setVisibility(8);
        }
        if (isLegacyTagSupported()) {
            enableLegacyTagSwitch.setVisibility(0);
            disposables.add(lock.getUnitySettings(EnumSet.of(DeviceParameter.OLD_KEYTAG))
                    .map(UnitySettings::isOldKeyTagEnabled).observeOn(MainScheduler.mainThread())
                    .subscribe(enabled -> onLegacyTagLoaded(enabled), error -> onLegacyTagError(error)));
        } else {
            enableLegacyTagSwitch.setVisibility(8);
        }
        // Each enrollment status switches to a fresh duration read, and an ENROLLED status yields
        // nothing (see autoLockDurationFor). The pair fills both rows before only the duration
        // reaches onAutoLockLoaded.
        if (isAutoLockAllowed() || isAutoCloseSupported()) {
            observeMatterEnrollmentStatusRx(deviceId).switchMapSingle(status -> io.reactivex.rxjava3.core.Single.fromPublisher(io.reactivex.Single.wrap(autoLockDurationFor(status)).toFlowable()))
                    .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MainScheduler.getInstance())).doOnNext(this::showAutoLockSetting)
                    .doOnNext(this::showAutoCloseSetting).map(pair -> pair.second)
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_STOP))
                    .subscribe(duration -> onAutoLockLoaded(duration), error -> onAutoLockError(error));
        }
        // The group is shown when the magnetometer row is shown, or when the door state is known
        // and a bridge exists. A known state with a bridge and no magnetometer still shows the
        // group, with only the door-ajar row.
        int doorsenseGroupVisibility;
        if (capabilities.getDoorSense() && !isDoorSenseRequired()) {
            DoorState doorState = lock.getDoorState();
            if (doorState != DoorState.INIT && doorState != DoorState.UNKNOWN) {
                if (capabilities.getHasMagnetometer()) {
                    doorsenseContainer.setVisibility(0);
                    doorsenseContainer.setValue(getString(androidx.constraintlayout.compose.R.string.on));
                    doorsenseGroupVisibility = 0;
                } else {
                    doorsenseContainer.setVisibility(8);
                    doorsenseGroupVisibility = 8;
                }
                if (lock.hasBridge()) {
                    doorAjarContainer.setVisibility(0);
                    doorsenseGroupVisibility = 0;
                } else {
                    doorAjarContainer.setVisibility(8);
                }
            } else {
                if (capabilities.getHasMagnetometer()) {
                    doorsenseContainer.setVisibility(0);
                    doorsenseContainer.setValue(getString(androidx.constraintlayout.compose.R.string.off));
                    doorsenseGroupVisibility = 0;
                } else {
                    doorsenseContainer.setVisibility(8);
                    doorsenseGroupVisibility = 8;
                }
                doorAjarContainer.setVisibility(8);
            }
        } else {
            doorsenseGroupVisibility = 8;
        }
        doorsenseGroup.setVisibility(doorsenseGroupVisibility);
        // Reaching this point means the connection is authorized, so the dependent rows are
        // enabled again.
        setLockDependentEnabled(true, darkGray);
        if (isUnlatchEnabled()) {
            lockPolicyViewModel.getUnlatchStatus().observe(this, result -> onLatchTimeStatus(result));
        }
        // The programming code row needs both the feature and the capability; the handing row
        // needs the feature and a lock that requires handing.
        programmingCodeContainer.setVisibility(AppFeaturesModel.getMasterCodeForLockSetup()
                && capabilities.getSupportsMasterCodeLockSetting() ? 0 : 8);
        lockHandingCalibrationContainer.setVisibility(!AppFeaturesModel.getLockHandingForLockSetup()
                || !lock.requiresHanding() ? 8 : 0);
        // Closes any dialog opened by onAutoLockRetry, even though the auto-lock read may still be
        // running.
        hideLoadingDialog();
    }

    public final ObservableSource onTitanWifiSetupResult(Activity activity, qxe.Result result) throws Exception {
        return Observable.just(new Pair<>(activity, lock.getID()));
    }

    /**
     * Loads the server's value and applies it without firing the listener; a failure is only
     * logged.
     */
    public final void loadNotifyWhenOffline(@NotNull String bridgeId) {
        AugustAPIClient.getNotifyWhenOffline(bridgeId).observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this)).subscribe(result -> onBridgeNotifyUpdated(result),
                        error -> LOG.error("Failed to update the 'notify when offline' setting status"));
    }

    /**
     * A positive duration combined with a true flag shows a fixed label. A positive duration with
     * a false flag shows minutes and seconds, so 150 gives 2 and 30. Zero or less shows off.
     */
    public void showAutoCloseSetting(Pair<Boolean, Integer> pair) {
        boolean booleanValue = pair.first.booleanValue();
        int intValue = pair.second.intValue();
        if (intValue > 0) {
            if (booleanValue) {
                autoCloseContainer.setValue(2132017849);
                return;
            }
            autoCloseContainer.setValue(String.format(getString(2132017847), Integer.valueOf(intValue / 60),
                    Integer.valueOf(intValue % 60)));
            return;
        }
        autoCloseContainer.setValue(androidx.constraintlayout.compose.R.string.off);
    }

    public final ObservableSource onCoronadoSetupResult(Activity activity, qxe.Result result) throws Exception {
        return Observable.just(new Pair<>(activity, lock.getID()));
    }

    /**
     * False without host hardware info; otherwise it uses that info's unlatch flag.
     */
    public boolean isUnlatchEnabled() {
        return hostHardwareLockInfo != null && capabilities.getHostHardwareLockInfo().getUnlatchEnabled();
    }

    /**
     * Formats the auto-lock row the same way showAutoCloseSetting formats auto-close.
     */
    public void showAutoLockSetting(Pair<Boolean, Integer> pair) {
        boolean booleanValue = pair.first.booleanValue();
        int intValue = pair.second.intValue();
        if (intValue > 0) {
            if (booleanValue) {
                autolockContainer.setValue(2132017849);
                return;
            }
            autolockContainer.setValue(String.format(getString(2132017847), Integer.valueOf(intValue / 60),
                    Integer.valueOf(intValue % 60)));
            return;
        }
        autolockContainer.setValue(androidx.constraintlayout.compose.R.string.off);
    }

    public final ObservableSource onChooseWifiResult(Activity activity, String lockId, qxe.Result result)
            throws Exception {
        // 1001 starts Wi-Fi setup on the lock, 1002 scans a bridge barcode, and 1003 sets up an
        // existing bridge from the serial and id in the result extras, completing empty if there
        // are no extras. Any other value completes empty.
        switch (result.b()) {
            case 1001:
                return startWifiSetup(activity);
            case 1002:
                return startBarcodeScan((Activity) result.c(), lockId, lock.getSerial());
            case 1003:
                {
                    BaseBundle extras = result.a().getExtras();
                    if (extras == null) {
                        LOG.error("start coronado set up bundle is null");
                        return Observable.empty();
                    }
                    String bridgeSerial = extras.getString("ChooseWifiOptionActivity:bridgeSerialNumber");
                    String bridgeId = extras.getString("ChooseWifiOptionActivity:bridgeID");
                    return qxe.a(activity).e(BridgeSetupActivity.createExistBridgeIntent(activity, bridgeSerial, lockId,
                                    bridgeId))
                            .firstElement().flatMapObservable(setupResult -> onCoronadoSetupResult(activity, setupResult));
                }
            default:
                LOG.error("handle connect to wifi NOT support result code");
                return Observable.empty();
        }
    }

    /**
     * Recomputed from refreshLockUi and from each locking-schedule emission, whenever a source may
     * have changed.
     */
    public final void updateAutomationGroupVisibility() {
        if (hasNoAutomationSettings()) {
            automationGroupContainer.setVisibility(8);
            return;
        }
        automationGroupContainer.setVisibility(0);
    }

    public final void observeInstallInstructions() {
        deviceResourceViewModel.getInstallInstrModel().observe(this, model -> onInstallInstructionsLoaded(model));
    }

    /**
     * Mirrors onHideEntryCodeChanged: turning it off asks for authentication with
     * REMOTE_OPERATION, and turning it on saves at once.
     */
    public final void onSecureRemoteAccessChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressListeners) {
            return;
        }
        if (!isChecked) {
            requestAuthentication(AuthenticationOperation.SettingOperation.AuthenticationSetting.REMOTE_OPERATION);
            return;
        }
        lockPolicyViewModel.setSecureRemoteAccess(isChecked);
    }

    public final void fetchLockFromRepo() {
        // Bound to the activity lifecycle. Each successful refresh replaces lock and redraws
        // through onLockUpdated; errors are only logged.
        lockRepository.refreshLock(lock).observeOn(MainScheduler.mainThread()).compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(updatedLock -> onLockUpdated(updatedLock),
                        error -> LOG.error("Error refreshing the lock", error));
    }

    /**
     * Checked together with the MATTER chipset whenever refreshLockUi or refreshAllSettings
     * decides whether to show the Matter row.
     */
    public abstract Boolean isMatterSupported(@NonNull DeviceId deviceId);

    /**
     * Called with a non-null lock id when the handing calibration row is tapped.
     */
    public abstract void startHandingCalibration(String lockId);

    /**
     * Its value sets the Matter row's label and click handler in refreshAllSettings; an error
     * disables the row.
     */
    public abstract Single<Boolean> observeIsMatterConfiguredRx(@NonNull DeviceId deviceId);

    /**
     * Each emission sets lockingScheduleEnabled and the visibility of the schedule row;
     * refreshLockUi subscribes again on each call.
     */
    @NonNull
    public abstract io.reactivex.rxjava3.core.Observable<Boolean> observeLockingScheduleAvailableRx();

    /**
     * Feeds the visibility of the auto-lock row, the choice of duration read and the Matter label
     * in loadMatterStatus.
     */
    public abstract io.reactivex.rxjava3.core.Observable<MatterEnrollmentStatus> observeMatterEnrollmentStatusRx(@NonNull DeviceId deviceId);

    /**
     * Called last in onCreate, after the view models and observers exist, with the non-null loaded
     * lock.
     */
    public abstract void onLockSetupReady(@NonNull Lock lock);

    /**
     * Runs when an enrolled lock's Matter row is tapped; the row stays disabled afterwards.
     */
    public abstract void manageMatterEnrollment();

    /**
     * Runs when a lock that is not enrolled has its Matter row tapped; the row stays disabled
     * afterwards.
     */
    public abstract void startMatterSetup();
}
