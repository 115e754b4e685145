/*
 * Loads a lock by id, opens the start destination, and keeps a Bluetooth connection to the lock
 * for reading and writing its Unity settings. Requests from the view model are answered from
 * cached settings when they match, then read from the lock after unsupported parameters are
 * dropped; results are merged into settings and republished. Selections with a non-null parameter
 * are written to the lock one parameter at a time, then merged and republished. The lock, settings
 * and keep-alive timer are fields shared by these Rx chains.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.ActionBarOnNavigatedListener;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.settings.lock.UnitySettingsStartFragmentDirections;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import io.reactivex.internal.functions.Functions;
import unnamed.DeviceCapabilityDao;
import unnamed.DeviceParameter;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.MainScheduler;
import unnamed.RetryConfig;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import unnamed.Snackbar;
import unnamed.UnitySettings;

/**
 * Screen that reads and changes the Unity settings of a lock over Bluetooth.
 */
public class UnitySettingsActivity extends BaseActivity {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(UnitySettingsActivity.class);

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;

    @Inject
    public DeviceCapabilityDao subscriptions;

    public UnitySettingsViewModel viewModel;
    /**
     * Last known settings; null until the first read or write, and then the target of every merge.
     */
    public UnitySettings settings;

    @Inject
    public LockRepository lockManager;

    public Lock lock;
    public NavController navController;
    public LockCapabilities capabilities;
    /**
     * Keep-alive timer, replaced after each successful connection check and disposed in onDestroy.
     */
    public Disposable keepAliveSubscription;

    /**
     * Creates the intent that starts the UnitySettingsActivity.
     *
     * @param context        context used to build the intent
     * @param startDirection start mode of the screen
     * @param lock           lock whose settings are shown
     * @return an intent for the given start mode and lock
     */
    public static Intent createIntent(Context context, @IdRes int startDirection, Lock lock) {
        // Both keys are read back in onCreate.
        return new Intent(context, UnitySettingsActivity.class)
                .putExtra("startModeKey", startDirection)
                .putExtra("com.bradalia.lock_extras_key", lock.getID());
    }

    /**
     * Removes, in place, every parameter whose capability is missing and returns the same set.
     * Languages are dropped only when getLanguages is empty and the supported lock languages are
     * null or empty.
     */
    public static Set<DeviceParameter> removeUnsupportedSettings(Set<DeviceParameter> lockParams, LockCapabilities capabilities) {

        if (!capabilities.getInsideLED()) {
            LOG.info("info - Host Lock does not support {}; removing requested UnityIndex", "insideLED");
            lockParams.remove(DeviceParameter.INDICATOR_LIGHT);
        }

        if (capabilities.getLanguages().isEmpty()
                && (capabilities.getSupportedLockLanguages() == null || capabilities.getSupportedLockLanguages().isEmpty())) {
            LOG.info("info - Host Lock does not support {}; removing requested UnityIndex", "Languages");
            lockParams.remove(DeviceParameter.LANGUAGE);
        }

        if (!capabilities.getShutdownTime()) {
            LOG.info("info - Host Lock does not support {}; removing requested UnityIndex", "ShutdownTime");
            lockParams.remove(DeviceParameter.SHUTDOWN_TIMER);
        }

        if (capabilities.getVolume().isEmpty()) {
            LOG.warn("info - Host Lock does not support {}; removing requested UnityIndex", "Volumes");
            lockParams.remove(DeviceParameter.VOLUME);
        }

        if (!capabilities.getOneTouch()) {
            LOG.info("info - Host Lock does not support {}; removing requested UnityIndex", "OneTouchLock");
            lockParams.remove(DeviceParameter.ONE_TOUCH_LOCK);
        }

        if (!capabilities.getWrongCode()) {
            LOG.info("info - Host Lock does not support {}; removing requested UnityIndex", "WrongCodeLimit");
            lockParams.remove(DeviceParameter.WRONG_CODE);
        }

        if (!capabilities.getSupportsDeliveryMode()) {
            LOG.info("info - Host Lock does not support {}; removing requested UnityIndex", "DeliverMode");
            lockParams.remove(DeviceParameter.DELIVERY_MODE);
        }

        return lockParams;
    }

    public final Single<Boolean> ensureBleConnection() {

        // An already open connection is reused with no reconnect attempt.
        if (lock.hasOpenBLConnection()) {
            LOG.debug("successful BLE connection!");
            return Single.just(true);
        } else {
            LOG.debug("Obtaining BLE connection!");
            return connectToLock().map(lock -> true);
        }
    }

    private Single<Lock> connectToLock() {
        // Each emission is checked for a connection error, the attempt times out after 10 seconds,
        // and failures are retried through RetryConfig(5, 2, SECONDS). The first lock with an open
        // connection is stored in the lock field.
        return lock.openBLConnection(null)
                .flatMap(this::checkLockConnection)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryConfig(5, 2, TimeUnit.SECONDS))
                .filter(Lock::hasOpenBLConnection).firstOrError()
                .doOnSuccess(this::setLock);
    }

    public final Flowable<Lock> checkLockConnection(Lock lock1) throws Exception {

        AugustBluetoothManager.ConnectionError error = lock1.getBluetoothConnectionError();

        // A connection error becomes a BluetoothException, so retryWhen sees it and showError
        // picks the Bluetooth message.
        if (error == null) {
            startKeepAlive();
            return Flowable.just(lock1);
        }

        return Flowable.error(new BluetoothException(error.toString()));
    }

    public void startKeepAlive() {

        // Disposing the previous timer keeps one keep-alive running after a reconnect.
        AugustUtils.disposeQuietly(keepAliveSubscription);
        // Ticks every 8 seconds on RxJava's computation scheduler; sendNop uses the lock field,
        // not the lock just checked.
        keepAliveSubscription = Flowable.interval(8, TimeUnit.SECONDS)
                .subscribe(this::sendNop, AugustAPIClient.errorLogger);
    }

    public final void sendNop(Long time) throws Exception {
        if (lock != null) {
            LOG.debug("sending NOP to lock");
            lock.sendNop();
        }
    }

    public final void setLock(Lock lock1) throws Exception {
        lock = lock1;
    }

    public final UnitySettings getCachedSettings(Set<DeviceParameter> settings) throws Exception {
        // Returns the cache only when it matches the requested set; a null result makes
        // loadCachedSettings complete empty.
        return this.settings != null && this.settings.matches(settings) ? this.settings : null;
    }

    public Maybe<UnitySettings> fetchSettingsFromLock(Set<DeviceParameter> settings) {
        // Connects first, then reads only supported parameters, then merges into the held
        // settings.
        return ensureBleConnection()
                .flatMap(c -> fetchUnitySettings(settings, c))
                .map(this::mergeSettings)
                .toMaybe();
    }

    public final SingleSource<UnitySettings> fetchUnitySettings(Set<DeviceParameter> settings, Boolean connected) throws Exception {
        // Only request the parameters this lock supports.
        return lock.getUnitySettings(removeUnsupportedSettings(settings, capabilities));
    }

    public final UnitySettings mergeSettings(UnitySettings updated) throws Exception {

        // The first read adopts the lock's object; later reads merge into the existing instance
        // and return it.
        if (settings == null) {
            return updated;
        }

        settings.merge(updated);

        return settings;
    }

    public Maybe<UnitySettings> loadCachedSettings(Set<DeviceParameter> settings) {
        return Maybe.fromCallable(() -> getCachedSettings(settings));
    }

    public void requestSettings(Set<DeviceParameter> settings) {

        // Concat emits the cached value, when present, before the lock read, so the screen can get
        // two updates. Both stop at ON_DESTROY.
        Maybe.concat(loadCachedSettings(settings), fetchSettingsFromLock(settings))
                .filter(Functions.alwaysTrue())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::updateSettings, e -> LOG.error("Error requesting Unity Setting: {}", settings, e));
    }

    public final void updateSettings(UnitySettings updated) throws Exception {

        settings = updated;
        // A null parameter is dropped by the selection filter in onCreate, so publishing a read
        // result never writes it back to the lock.
        viewModel.setSelection(null, updated);
    }

    public final void showError(Throwable e) throws Exception {

        LOG.error("Error", e);
        String error;

        // Bluetooth failures get a connection message; any other error gets the generic network
        // message.
        if (e instanceof BluetoothException) {
            error = getString(R.string.ble_could_not_connect);
        } else {
            error = getString(R.string.generic_network_err);
        }

        Snackbar.make(coordinator).setText(error).show();
    }

    public final SingleSource<UnitySettings> sendUnitySettings(UnitySettingsViewModel.SelectionHolder selectionHolder, Boolean connected) throws Exception {

        DeviceParameter key = selectionHolder.device;
        UnitySettings target = selectionHolder.target;

        // Only the one selected parameter is written, although the whole target object is passed.
        return lock.sendSetUnitySettings(EnumSet.of(key), target);
    }

    public final SingleSource<UnitySettings> sendSettingsWhenConnected(UnitySettingsViewModel.SelectionHolder selectionHolder) throws Exception {

        // Connects or reuses the connection before writing.
        return ensureBleConnection().flatMap(a -> sendUnitySettings(selectionHolder, a));
    }

    public final void applySettings(UnitySettings updated) throws Exception {

        if (settings != null) {
            settings.merge(updated);
        } else {
            settings = updated;
        }

        // Published with a null parameter so the selection stream does not send it again.
        viewModel.setSelection(null, settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_settings_activity);
        ButterKnife.bind(this);
        AppComponent app = AppComponent.get();
        app.inject(this);

        //get arguments
        Bundle b = getIntent().getExtras();
        // The lock id comes from the extra set in createIntent.
        lock = lockManager.loadLockById(b.getString("com.bradalia.lock_extras_key"));
        navController = Navigation.findNavController(this, R.id.unity_settings_nav_host);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navController.addOnDestinationChangedListener(new ActionBarOnNavigatedListener(this,
                findViewById(R.id.app_bar)));


        // The first start mode navigates straight to that destination id; the second navigates to
        // the keypad with the lock id.
        switch (b.getInt("startModeKey")) {
            case 2131427500:
                navController.navigate(2131427500);
                break;
            case 2131427501:
                navController.navigate(UnitySettingsStartFragmentDirections.actionStartToKeypad(lock.getID()));
                break;
            default:
                // any other start mode skips the rest of the setup
                return;
        }

        applyStatusBarTint(findViewById(R.id.coordinator), true);

        // Activity scope makes this the instance the fragments also obtain.
        viewModel = ViewModelProviders.of(this).get(UnitySettingsViewModel.class);
        this.capabilities = lock.getCapabilities();
        // Must be set before fragments read capabilities in their onCreate.
        viewModel.setCapabilities(capabilities);


        Consumer<Throwable> onError = e -> showError(e);

        // The result is ignored; connecting stores the lock and starts the keep-alive, and
        // failures after retries are shown.
        connectToLock()
                .takeUntil(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Functions.emptyConsumer(), onError);

        // Each parameter set pushed by a fragment triggers requestSettings.
        viewModel.observeDevices()
                .takeUntil(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::requestSettings, onError);

        // An error anywhere in the chain resubscribes it through RetryConfig(3, 3, SECONDS).
        // Results are applied on the main thread.
        LifecycleBinder.bindLifecycle(viewModel.getSelection(), this)
                .filter(h -> h != null && h.device != null)
                .flatMapSingle(this::sendSettingsWhenConnected)
                .retryWhen(new RetryConfig(3, 3, TimeUnit.SECONDS).forObservable())
                .observeOn(MainScheduler.mainThread())
                .takeUntil(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::applySettings, onError);
    }

    @Override
    protected void onDestroy() {
        // Stops the keep-alive before the activity is torn down.
        AugustUtils.disposeQuietly(keepAliveSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        int navigateUpDest = navController.getCurrentDestination().getId();

        // From the keypad or success destination, Up closes the activity instead of popping the
        // back stack.
        if(navigateUpDest == R.id.unitySettingsKeypadFragment || navigateUpDest == R.id.unitySettingsDestinationSuccess){
            supportFinishAfterTransition();
            return true;
        }else{
           return navController.navigateUp() || super.onSupportNavigateUp();
        }
    }
}
