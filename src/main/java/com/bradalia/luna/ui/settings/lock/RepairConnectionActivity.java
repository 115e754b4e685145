/*
 * Walks the user through a chain of Bluetooth repair steps for one lock and stops at the first
 * step after which a connection test succeeds. onCreate loads the lock named in the intent extra
 * and its product images, and the repair button calls startRepairFlow. That method checks the
 * adapter and tests the connection. On failure the chain may scan for the lock (for locks allowing
 * more than one concurrent BLE connection), then turns the radio off and on, rebuilds the lock's
 * entry in PeripheralInfoCache, and finally refreshes the GATT cache through reflection. Each test
 * goes through getBluetoothConnectionObservable, with its subscription bound to ON_DESTROY, and
 * the chain ends in showSuccess or showErrorState. The steps share lock, bluetoothAdapter, handler
 * and gatt.
 */
package com.bradalia.luna.ui.settings.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockPeripheralInfo;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.bradalia.luna.utils.viewmodel.OperationResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.BrandUrlBuilder;
import unnamed.DeviceCapabilityDao;
import unnamed.ScreenViewTracker;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.LunaEvent;
import unnamed.SupportArticle;
import unnamed.AugustUtils;
import unnamed.ViewInsetsKt;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class RepairConnectionActivity extends BaseActivity {
    public static final Logger4 LOGGER = LoggerProvider.k(RepairConnectionActivity.class);
    /**
     * Intent extra key: createIntentForLockId stores the lock ID under it and onCreate reads it
     * back to load the lock.
     */
    private static final String EXTRA_LOCK_KEY = "com.bradalia.lock_extras_key";

    @BindView(R.id.button) Button button;
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.text) TextView text;
    @BindView(R.id.help_button) Button helpButton;
    @BindView(R.id.device_image) ImageView deviceImage;
    @BindView(R.id.exit_button) Button exitButton;
    @BindView(R.id.progress_level) ProgressBubbleView progressLevel;
    @BindView(R.id.background_image) ImageView backgroundImage;
    @BindView(R.id.default_image_view) ImageView defaultImageView;
    @BindView(R.id.root_view) View rootView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.toolbar) View toolbar;


    @Inject
    public LockRepository lockRepository;
    @Inject
    public BrandUrlBuilder helpIntentFactory;
    @Inject
    public DeviceCapabilityDao connectionHelper;

    /**
     * Created in onCreate; toggleBluetooth posts the delayed re-enable step on it.
     */
    public Handler handler;
    /**
     * Set once in onCreate; when no lock is found the activity finishes before the rest of setup,
     * which is why onDestroy checks it for null.
     */
    public Lock lock;
    /**
     * Null until startRepairFlow assigns the default adapter; every method that uses it is reached
     * only after that method found it non-null.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Connection opened by clearAppBluetoothCache and kept here so onDestroy can close it.
     */
    public BluetoothGatt gatt;
    /**
     * Source of the device images requested in loadDeviceResources.
     */
    public DeviceResourceViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so lockRepository and helpIntentFactory are set before they are
        // used below.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_connection);
        ButterKnife.bind(this);

        ViewInsetsKt.applyTopInsetPadding(toolbar, true);
        ViewInsetsKt.applyBottomInsetPadding(rootView);

        lock = lockRepository.loadLockById(getIntent().getStringExtra(EXTRA_LOCK_KEY));
        // Without a lock no step can run, so the activity finishes and returns early, leaving
        // handler, viewModel and the button listener unset.
        if (lock == null) {
            finish();
            return;
        }
        defaultImageView.setVisibility(View.INVISIBLE);
        viewModel = ViewModelProviders.of(this, new DeviceResourceViewModelFactory()).get(DeviceResourceViewModel.class);
        // The images arrive later through onResourceLoaded.
        loadDeviceResources(lock.getSerial());
        ScreenViewTracker.trackRepairScreenStarted(lock);

        handler = new Handler();
        title.setText(R.string.repair_title);

        // The first tap starts the repair; showSuccess and showErrorState later replace this
        // listener with their own.
        button.setOnClickListener(this::onRepairClicked);
    }
    @Override
    public void onDestroy() {
        // Closes the connection that clearAppBluetoothCache leaves open for the rest of the
        // screen's life.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (lock != null) {
            lock.closeBLConnection();
        }
        super.onDestroy();
    }

    public final void dismissProgress() {
        // Advances the step indicator; clearAppBluetoothCache calls this through runIfActive.
        progressLevel.increment();
    }

    /**
     * View-listener form of finish, used as the default error-button action in showErrorState.
     */
    public final void finishActivity(View v) {
        finish();
    }

    public final void restartWithLock() {
        // Restart the screen for the same lock
        finish();
        startActivity(createLockIntent(this, lock));
    }

    public final void onEnableBluetoothClicked(View v) {
        // Reached only from the REPAIR_ERROR_BT_DISABLED error button, after startRepairFlow has
        // found the adapter.
        bluetoothAdapter.enable();
        text.setText(R.string.enabling_bluetooth);
        AugustUtils.fadeIn(progress);
        // The 3.5-second wait lets the radio come up before the screen is relaunched.
        new Handler().postDelayed(this::restartWithLock, 3500L);
    }

    private void onRepairClicked(View v) {
        startRepairFlow();
    }

    @OnClick(R.id.exit_button)
    public void onExitButtonClicked() {
        onBackPressed();
    }

    @OnClick(R.id.toolbar_close)
    public void onExitClicked() {
        onBackPressed();
    }

    @OnClick(R.id.help_button)
    public void onHelpWanted() {
        LOGGER.b("Help is on the way!");
        startActivity(helpIntentFactory.createViewIntent(SupportArticle.ANDROID_BLE));
    }

    /**
     * Static factory for creating intents to this activity.
     *
     * @param context the application context in which to create the intent
     * @param lock the lock that will be repaired
     * @return an intent to launch the repair screen
     */
    public static Intent createLockIntent(Context context, Lock lock) {
        // Delegates to createIntentForLockId with the lock's ID; restartWithLock relaunches the
        // screen through here.
        return createIntentForLockId(context, lock.getID());
    }

    public static Intent createIntentForLockId(Context context, String lockID) {
        Intent intent = new Intent(context, RepairConnectionActivity.class);
        // EXTRA_LOCK_KEY is the only extra onCreate reads.
        intent.putExtra(EXTRA_LOCK_KEY, lockID);
        return intent;
    }

    public final void startRepairFlow() {
        ScreenViewTracker.trackRepairStarted(lock);
        LOGGER.b("Starting the repair flow for the lock");
        // The button stays hidden while the steps run, until showSuccess or showErrorState brings
        // it back.
        button.setVisibility(View.GONE);
        AugustUtils.fadeIn(progress);
        text.setText(R.string.trying_to_connect);
        // Assigned here and reused by every later step, so this method must run before any of
        // them.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Is this android device even capable of supporting bluetooth?
        if (bluetoothAdapter == null) {
            LOGGER.b("This device does not support bluetooth.");
            showError(new RepairError(REPAIR_ERROR_BT_UNSUPPORTED));
        } else if (!bluetoothAdapter.isEnabled()) {
            LOGGER.b("Bluetooth is disabled. Telling the user to enable it. Really hope that was the problem, it would be easy.");
            showError(new RepairError(REPAIR_ERROR_BT_DISABLED));
        } else { // Bluetooth is enabled. Check if there are any bluetooth problems at play
            // Check if we can connect to the lock
            ScreenViewTracker.trackRepairTryToConnect(lock);
            // A success ends at showSuccess. Any failure, including the 30-second timeout, starts
            // the escalation in onFirstConnectionFailed.
            getBluetoothConnectionObservable()
                    .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onBluetoothWorking, this::onFirstConnectionFailed);
        }
    }

    /**
     * The Boolean is not read, so any success from the test counts as working.
     */
    public final void onBluetoothWorking(Boolean b) throws Exception {
        LOGGER.b("Bluetooth seems to be working fine. Way to go!");
        showSuccess("AlreadyWorking");
    }

    public final void onFirstConnectionFailed(Throwable throwable) throws Exception {
        LOGGER.b("No bluetooth connection on the first try. Let's toggle bluetooth.");
        // Locks that allow concurrent BLE connections are scanned for first to see whether they are busy.
        if (lock.getCapabilities().getConcurrentBLE() > 1) {
            // For example, a capability value of 2 takes the scan path and a value of 1 goes
            // straight to toggleBluetooth; both paths end in toggleBluetooth.
            AugustUtils.runIfActive(this, this::scanForLock);
        } else {
            AugustUtils.runIfActive(this, this::toggleBluetooth);
        }
    }

    public final void toggleBluetooth() {
        ScreenViewTracker.trackRepairToggleBluetooth(lock);
        LOGGER.b("Toggling bluetooth step.");
        text.setText(R.string.trying_to_toggle_bluetooth);
        button.setVisibility(View.GONE);
        bluetoothAdapter.disable();
        LOGGER.b("Disabled bluetooth");
        // Five seconds after the radio is switched off, enableBluetoothAndRetry turns it back on
        // and tests again.
        handler.postDelayed(this::enableBluetoothAndRetry, 5_000);
    }

    public final BluetoothGatt connectGatt(BluetoothDevice device, BluetoothGattCallback gattCallback) {
        // Opens a GATT connection to the given device through AugustBluetoothManager with this
        // activity's adapter; only clearAppBluetoothCache calls it.
        return AugustBluetoothManager.connectGatt(this, bluetoothAdapter, device, gattCallback, false);
    }

    /**
     * Turns LE scan callbacks into a Single that succeeds with the first result whose device
     * address matches macAddress, ignoring letter case.
     */
    private Single<ScanResult> scanForBleDeviceWithMac(String macAddress) {
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // Every scan result is pushed downstream and buffered; matching happens in the filter
        // further down.
        return Flowable.<ScanResult>create(emitter -> {
            ScanCallback scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    emitter.onNext(result);
                }
            };
            // Scan failures are not forwarded, so when nothing matches the Single ends only
            // through the caller's timeout or through disposal.
            bluetoothLeScanner.startScan(scanCallback);
            // Disposal, which follows the first match, a timeout or the end of the subscription,
            // stops the scan.
            emitter.setDisposable(Disposables.fromAction(() -> {
                bluetoothLeScanner.stopScan(scanCallback);
            }));
        }, BackpressureStrategy.BUFFER)
        .filter(result -> result.getDevice().getAddress().equalsIgnoreCase(macAddress)).firstOrError();
    }

    public final void scanForLock() {
        ScreenViewTracker.trackRepairScanForLock(lock);
        // The lock's MAC decides which device counts as found; after 5 seconds without a match,
        // onScanFailed runs instead.
        scanForBleDeviceWithMac(lock.getMacAddress())
            .timeout(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(this::onScanResult, this::onScanFailed);
    }

    public final void onScanResult(ScanResult result) throws Exception {
        ScreenViewTracker.trackActionRepairLockFound(lock);
        // Whether the lock advertises as connectable is only recorded for tracking; both branches
        // go on to toggleBluetooth.
        if (isDeviceConnectable(result)) {
            ScreenViewTracker.trackRepairNotBusyLock(lock);
        } else {
            ScreenViewTracker.trackRepairBusyLock(lock);
        }
        toggleBluetooth();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public final boolean isDeviceConnectable(ScanResult result) {
        return result.isConnectable();
    }

    /**
     * A scan timeout does not end the repair; the flow moves on to toggling as if the lock had
     * been found.
     */
    public final void onScanFailed(Throwable throwable) throws Exception {
        LOGGER.b("No result during scanning for lock to check if it is busy or not");
        toggleBluetooth();
    }

    public final void enableBluetoothAndRetry() {
        // The radio is re-enabled before the activity check, so Bluetooth is not left off when the
        // screen closed during the 5-second wait.
        bluetoothAdapter.enable();
        LOGGER.b("Enabling bluetooth");
        if (AugustUtils.isActivityGone(this)) return;
        LOGGER.b("Testing connection");
        // The test is subscribed at once, but delay holds back its success by 5 seconds. A success
        // ends at showSuccess, while a failure leads through onConnectionFailed to
        // clearPeripheralCache.
        getBluetoothConnectionObservable()
                .delay(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onBluetoothRestarted, this::onConnectionFailed);
    }

    public final void onBluetoothRestarted(Boolean b) throws Exception {
        LOGGER.b("Connection success. All it took was a bluetooth reboot.");
        showSuccess("AfterBTRestart");
    }

    /**
     * Failure after the radio toggle moves on to the third step.
     */
    public final void onConnectionFailed(Throwable throwable) throws Exception {
        LOGGER.b("No connection could be established. Clearing the peripheral cache.");

        clearPeripheralCache();

    }

    /**
     * Third step: replaces the lock's cached peripheral info with a freshly built one and tests
     * again. A failure leads to clearAppBluetoothCache.
     */
    public final void clearPeripheralCache() {
        ScreenViewTracker.trackRepairRefreshPeripheralCache(lock);
        // The indicator advances once here and once more in clearAppBluetoothCache.
        progressLevel.increment();

        LOGGER.b("Clearing peripheral cache");
        text.setText(R.string.clearing_peripheral_cache);

        // Recreate the PeripheralInfo and stuff it into the cache
        LockPeripheralInfo info = lock.createLockInfo();
        PeripheralInfoCache.getInstance3().putPeripheralInfo(info);

        LOGGER.b("Testing connection");
        getBluetoothConnectionObservable()
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onConnectionRestoredAfterCacheClear, this::onNoConnectionAfterCacheClear);
    }

    public final void onConnectionRestoredAfterCacheClear(Boolean b) throws Exception {
        LOGGER.b("Connection success. The peripheral cache was messed up.");
        showSuccess("AfterPeripheralInfo");
    }

    public final void onNoConnectionAfterCacheClear(Throwable throwable) throws Exception {
        LOGGER.b("Still no connection. Let's try clearing the bluetooth cache for the app.");
        clearAppBluetoothCache();
    }

    public final void clearAppBluetoothCache() {
        ScreenViewTracker.trackRepairClearBluetoothCache(lock);
        AugustUtils.runIfActive(this, this::dismissProgress);

        LOGGER.b("Clearing app bluetooth cache. Through reflection. So happy about this /s.");

        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC, which the outer
            // catch turns into the final error. The result is kept in gatt so onDestroy can close
            // it.
            gatt = connectGatt(bluetoothAdapter.getRemoteDevice(lock.getMacAddress()), new BluetoothGattCallback() {

                // These two methods are not callback overrides; they serve as the handlers for the
                // connection test run after a refresh.
                public final void onConnectionSuccess(Boolean b) throws Exception {
                    LOGGER.b("Connection successful!");
                    showSuccess("AfterGattRefresh");
                }

                public final void onConnectionFailure(Throwable t) throws Exception {
                    showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
                }

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);

                    LOGGER.y("State = {}", gattStatusToString(newState));


                    // Only a disconnect triggers the refresh. It is invoked on the connection
                    // object passed in, and then a new connection test runs through the lock.
                    if (newState == BluetoothGatt.STATE_DISCONNECTED) {

                        try {

                            // BluetoothGatt.refresh() is hidden, so it is called through reflection
                            Method refreshMethod = gatt.getClass().getMethod("refresh");
                            // invoke returns an Object that is unboxed here; a false result goes
                            // through the thrown BluetoothException to the same final error as the
                            // other failures.
                            boolean result = (Boolean) refreshMethod.invoke(gatt);

                            if (result) {
                                LOGGER.C("The BluetoothGatt cache has been refreshed.");
                                getBluetoothConnectionObservable()
                                        .as(LifecycleBinder.untilEvent(RepairConnectionActivity.this, Lifecycle.Event.ON_DESTROY))
                                        .subscribe(this::onConnectionSuccess, this::onConnectionFailure);
                            } else {
                                throw new BluetoothException("BluetoothGatt.refresh() returned false");
                            }

                        } catch (NoSuchMethodException ex) {
                            LOGGER.b("No such method! this step fails");
                            showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
                        } catch (BluetoothException ex) {
                            LOGGER.b("Bluetooth failed to do anything");
                            showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
                        } catch (InvocationTargetException ex) {
                            LOGGER.B("Failed to invoke reflected method.", ex);
                            showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
                        } catch (IllegalAccessException ex) {
                            LOGGER.a("Illegal Access", ex);
                            showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
                        }
                    }
                    else if (newState == BluetoothGatt.STATE_CONNECTED) {
                        // A connected state is only logged while the callback waits for a later
                        // state change.
                        LOGGER.f("We receive it just before GATT_SUCCESS for some reason");
                    }
                    else {

                        // Any other connection state is treated as a failure
                        showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
                    }

                }
            });
        } catch (IllegalArgumentException ex) {
            LOGGER.p("Bluetooth address is invalid", ex);
            showError(new RepairError(REPAIR_ERROR_BIG_ISSUE));
        }

        // The gatt is closed in onDestroy.
    }

    /**
     * Maps a numeric GATT code to a readable name for logging. Codes without a case return
     * lowercase hex, so 18 gives "0x12" and 200 gives "0xc8".
     */
    public static String gattStatusToString(int status) {

        // Handle the statuses we are aware of

        switch (status) {

            case 0:
                return "GATT_SUCCESS";

            case 1:
                return "GATT_INVALID_HANDLE";

            case 2:
                return "GATT_READ_NOT_PERMITTED";

            case 3:
                return "GATT_WRITE_NOT_PERMITTED";

            case 4:
                return "GATT_INVALID_PDU/GATT_CONN_NO_RESOURCES(0x04)";

            case 5:
                return "GATT_INSUFFICIENT_AUTHENTICATION";

            case 6:
                return "GATT_REQUEST_NOT_SUPPORTED";

            case 7:
                return "GATT_INVALID_OFFSET";

            case 8:
                return "GATT_CONN_TIMEOUT/GATT_INSUF_AUTHORIZATION(0x08)";

            case 9:
                return "GATT_PREPARE_Q_FULL";

            case 10:
                return "GATT_NOT_FOUND";

            case 11:
                return "GATT_NOT_LONG";

            case 12:
                return "GATT_INSUF_KEY_SIZE";

            case 13:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";

            case 14:
                return "GATT_ERR_UNLIKELY";

            case 15:
                return "GATT_INSUFFICIENT_ENCRYPTION";

            case 16:
                return "GATT_UNSUPPORT_GRP_TYPE";

            case 17:
                return "GATT_INSUF_RESOURCE";

            case 19:
                return "GATT_CONN_TERMINATE_PEER_USER";

            case 22:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";

            case 34:
                return "GATT_CONN_LMP_TIMEOUT";

            case 62:
                return "GATT_CONN_FAIL_ESTABLISH";

            case 128:
                return "GATT_NO_RESOURCES";

            case 129:
                return "GATT_INTERNAL_ERROR";

            case 130:
                return "GATT_WRONG_STATE";

            case 131:
                return "GATT_DB_FULL";

            case 132:
                return "GATT_BUSY";

            case 133:
                return "GATT_ERROR";

            case 134:
                return "GATT_CMD_STARTED";

            case 135:
                return "GATT_ILLEGAL_PARAMETER";

            case 136:
                return "GATT_PENDING";

            case 137:
                return "GATT_AUTH_FAIL";

            case 138:
                return "GATT_MORE";

            case 139:
                return "GATT_INVALID_CFG";

            case 140:
                return "GATT_SERVICE_STARTED";

            case 141:
                return "GATT_ENCRYPED_NO_MITM";

            case 142:
                return "GATT_NOT_ENCRYPTED";

            case 143:
                return "GATT_CONNECTION_CONGESTED";

            case 256:
                return "GATT_CONN_CANCEL";

            case 257:
                return "GATT_FAILURE";
        }

        // By default show the error number and hex representation
        return "0x"+Integer.toHexString(status);

    }

    /**
     * Returns a single that emits whether a bluetooth connection to the lock is open,
     * failing if no connection could be made within 30 seconds. The result comes on the main
     * thread (the lock hears its connection on the manager's threads), where the steps set views.
     *
     * @return a single that succeeds if a bluetooth connection to the lock can be established
     */
    public final Single<Boolean> getBluetoothConnectionObservable() {
        // Successes carry the hasOpenBLConnection value, which no handler in this class reads, so
        // only success versus failure steers the flow; the timeout turns a hang into a
        // TimeoutException that the failure handlers get like any other error.
        return lock.getBluetoothConnectionOnce(null)
                .map(Lock::hasOpenBLConnection)
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The description sent with the event names the step that worked: AlreadyWorking,
     * AfterBTRestart, AfterPeripheralInfo or AfterGattRefresh.
     */
    public final void showSuccess(String description) {
        new LunaEvent("Repair Connection")
                .put("Success", description)
                .send();
        ScreenViewTracker.trackRepairSucceeded(lock);

        LOGGER.b("Repair Flow Success");

        AugustUtils.fadeOutWithDuration(progress, 300);
        AugustUtils.fadeIn(button);

        text.setText(R.string.bluetooth_connection_fixed);
        button.setText(R.string.close_button_text);
        // With the listener replaced, a further tap closes the screen instead of running the flow
        // again.
        button.setOnClickListener(this::onCloseClicked);
    }

    public final void onCloseClicked(View view) {
        finish();
    }

    public final void showError(RepairError error) {
        // Callers include the GATT callback and startRepairFlow; the view updates are handed to
        // AugustUtils.runIfActive instead of being made here.
        AugustUtils.runIfActive(this, () -> showErrorState(error));
    }

    public final void showErrorState(RepairError error) {
        new LunaEvent("Repair Connection")
            .put("Success", "No")
            .send();

        LOGGER.z("Error: {}", error.getLocalizedMessage());

        AugustUtils.fadeOutWithDuration(progress, 300);
        button.setVisibility(View.VISIBLE);

        String errorMessage = null;
        String buttonText = null;
        // The button finishes the screen by default; only REPAIR_ERROR_BT_DISABLED replaces that
        // action.
        View.OnClickListener clickListener = this::finishActivity;
        // A code without a case leaves errorMessage and buttonText null, and both are still
        // applied below.
        switch (error.getErrorCode()) {
            case REPAIR_ERROR_BIG_ISSUE:
                errorMessage = getString(R.string.too_many_connection_having_issue_contact_customer_service);
                buttonText = getString(R.string.repair_failed_button_text);
                // For this code the main button is hidden in favour of the exit and help buttons,
                // so the text and listener set below stay unseen.
                button.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
                break;

            case REPAIR_ERROR_BT_DISABLED:
                errorMessage = "Your phone's Bluetooth has been disabled. Please enable this and retry.";
                buttonText = "Enable and Retry";
                clickListener = this::onEnableBluetoothClicked;
                break;

            case REPAIR_ERROR_BT_UNSUPPORTED:
                errorMessage = getString(R.string.device_not_support_bluetooth);
                buttonText = "Exit";
                break;

            case REPAIR_ERROR_CONCURRENT_BT:
                errorMessage = getString(R.string.current_lock_exceed_max_concurrent_bluetooth);
                buttonText = getString(R.string.dismiss_button_text);
                ScreenViewTracker.trackRepairBusyLock(lock);
                break;
        }
        ScreenViewTracker.trackRepairFailed(lock);

        text.setText(errorMessage);
        button.setText(buttonText);
        button.setOnClickListener(clickListener);
    }

    /**
     * Codes shared by showErrorState and RepairError.getLocalizedMessage; both switch on them, so
     * each value must stay distinct.
     */
    private static final int REPAIR_ERROR_BT_UNSUPPORTED = 0;
    private static final int REPAIR_ERROR_BT_DISABLED = 1;
    private static final int REPAIR_ERROR_BIG_ISSUE = 2;
    private static final int REPAIR_ERROR_CONCURRENT_BT = 3;

    /**
     * Carries one of the REPAIR_ERROR codes; in this class it is only passed as a value to
     * showError, and its message is used for logging.
     */
    public static class RepairError extends Exception {
        public int errorCode;

        public RepairError(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getLocalizedMessage() {
            // Codes outside the four constants fall through to "Unknown Error".
            switch (errorCode) {
                case REPAIR_ERROR_BT_UNSUPPORTED:
                    return "The current device does not support Bluetooth";

                case REPAIR_ERROR_BT_DISABLED:
                    return "Bluetooth is disabled";

                case REPAIR_ERROR_BIG_ISSUE:
                    return "Nothing worked, this guy is screwed";

                case REPAIR_ERROR_CONCURRENT_BT:
                    return "Current lock exceeded maximum number of connections";

                default:
                    return "Unknown Error";
            }
        }
    }

    public void loadDeviceResources(String serialNumber) {
        // The observer is tied to this activity's lifecycle, so results reach onResourceLoaded
        // only while the activity is active.
        viewModel.getResourceBySerial(serialNumber).observe(this, this::onResourceLoaded);
    }

    public final void onResourceLoaded(OperationResult result) {
        // On success, Glide loads the product image URL and the background image URL into their
        // two views. A failure is only logged, leaving both images empty, and other result types
        // are ignored.
        if (result instanceof OperationResult.Success) {
            DeviceResourcesResponse response =
                    (DeviceResourcesResponse) ((OperationResult.Success) result).getValue();

            com.bumptech.glide.Glide
                    .with(deviceImage)
                    .asBitmap()
                    .load(response.getMainImageUrls().getProductImage())
                    .into(deviceImage);

            com.bumptech.glide.Glide
                    .with(backgroundImage)
                    .asBitmap()
                    .load(response.getBackgroundImage())
                    .into(backgroundImage);
        } else if (result instanceof OperationResult.Failure) {
            LOGGER.f(((OperationResult.Failure) result).getError().getMessage());
        }
    }
}
