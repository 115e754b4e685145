/*
 * Guides the user through switching on a lock's Z-Wave radio over Bluetooth LE, on a screen with
 * one logo, a text switcher and three buttons. onStart opens the BLE connection. fetchZWaveStatus
 * then reads the lock's Z-Wave state, reports it to the server and picks a path: enableZWave
 * (enable, learn mode, finishEnable) or, when the lock reports isFlag14Set, showEnableFailedUi
 * (learn mode again, or skip with a hard reset). Each path is an Rx chain that waits on button
 * clicks, and its final value reaches onConnectionClosed, which finishes the activity. Enabling
 * may also download and install "sd" firmware over the air, guarded by a wake lock, a watchdog and
 * the otaRetries counter. The steps share the mutable fields lock, progressDialog, otaDialog,
 * wakeLock, hasChanges and otaRetries.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.EuropaFirmwareUpdateTask;
import com.bradalia.ble2.LockPeripheralInfo;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.network.http.AugustAPIClient;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import okio.BufferedSink;
import io.reactivex.internal.functions.Functions;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.MainScheduler;
import io.reactivex.MaybeSource;
import java.util.Optional;
import unnamed.ProgressEvent;
import unnamed.ProgressListener;
import unnamed.RetryConfig;
import io.reactivex.Maybe;
import okio.Okio;
import org.reactivestreams.Subscription;
import unnamed.SupportArticle;
import unnamed.ZWaveCommandResponse;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import org.reactivestreams.Publisher;

public class ZWaveSettingsActivity extends BaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(ZWaveSettingsActivity.class);

    /**
     * Set true by the first enable click (markZWaveEnabled) and by the OK click on the paired
     * screen. Reset by handleZWaveStatus and onConnectionClosed. onBackPressed reads it to decide
     * whether to ask for confirmation.
     */
    public boolean hasChanges = false;

    /**
     * Only the lock's ID travels in the intent. onCreate reads it back under the same key, and
     * retryAfterError reuses this method to restart the screen for the same lock.
     */
    public static Intent createIntent(Context context, Lock lock){
        return new Intent(context, ZWaveSettingsActivity.class)
                .putExtra("com.bradalia.lock_extras_key", lock.getID());
    }


    @BindView(R.id.constraint_layout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.zwave_logo)
    ImageView logo;
    @BindView(R.id.zwave_body_text_view)
    TextSwitcher bodySwitcher;
    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    @BindView(R.id.z_wave_negative_btn_layout)
    FrameLayout negativeButton;
    @BindView(R.id.z_wave_neutral_btn_layout)
    FrameLayout neutralButton;
    @BindView(R.id.z_wave_positive_btn_layout)
    FrameLayout positiveButton;
    @BindView(R.id.z_wave_negative_button_text)
    TextView negativeButtonInner;
    @BindView(R.id.z_wave_neutral_button_text)
    TextView neutralButtonInner;
    @BindView(R.id.z_wave_positive_button_text)
    TextView positiveButtonInner;
    /**
     * Created lazily by acquireWakeLock when an OTA install subscribes. releaseOtaResources
     * releases and nulls it, and onDestroy releases it if an install is still running.
     */
    @Nullable
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Keep-alive interval started by startNopPing. It is disposed before each restart and in
     * onStop.
     */
    public Disposable pingTimer;
    /**
     * Holds the whole flow started in onStart, so disposing it cancels whichever click wait, poll
     * or install is pending.
     */
    public Disposable bleSubscription;
    /**
     * Shared indeterminate dialog. While one exists, showProgress reuses it, so a later title is
     * ignored until dismissDialog clears it.
     */
    public MaterialDialog progressDialog;
    public MaterialDialog otaDialog = null;
    /**
     * Counts install attempts across repeated downloadAndInstall calls. runOta increments it
     * before each run, and a matching version in onFirmwareVersionRead decrements it. After three
     * attempts that never match, the value is 3, which is greater than 2, so downloadAndInstall
     * disables Z-Wave instead of downloading again.
     */
    public int otaRetries = 0;

    public Lock lock;

    public LockRepository lockRepository;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before the repository lookup below, because it fills lockRepository.
        AppComponent.get().inject(this);

        Intent data = getIntent();
        Bundle extras = data.getExtras();
        // Requires an intent built by createIntent. Without extras, getExtras returns null and
        // this line throws.
        String lockId = extras.getString("com.bradalia.lock_extras_key");

        lock = lockRepository.getLock(lockId);

        // The layout must be inflated before ButterKnife.bind, which looks up the annotated views
        // inside it.
        super.setContentView(R.layout.activity_zwave_settings);

        ButterKnife.bind(this);
        actionbarTitle.setText(R.string.z_wave_actionbar_title);
        // setCurrentText changes the shown text without the switch animation; later steps use
        // setText to animate.
        bodySwitcher.setCurrentText(getString(R.string.z_wave_curr_disabled));
        positiveButtonInner.setText(R.string.z_wave_enable);


        applyStatusBarTint(constraintLayout, true);

    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks the activity's window, so
        // both dialogs are closed here.
        dismissDialog();

        if (this.otaDialog != null){
            otaDialog.dismiss();
        }
        if (wakeLock != null){
            // acquireWakeLock turns reference counting off, so this one release frees the lock
            // however many times it was acquired.
            wakeLock.release();

        }
        super.onDestroy();
    }

    /**
     * The on-screen back container and the system back key share this handler.
     */
    @OnClick(R.id.back_button_container)
    @Override
    public void onBackPressed() {
        // With unsaved changes, only the positive button leaves, through disconnectAndExit. The
        // negative button just closes the dialog and the flow keeps waiting.
        if(hasChanges) {
            new MaterialDialog.Builder(this)
                    .title(R.string.cancel_changes_dialog_conf_title)
                    .content(R.string.cancel_changes_dialog_conf_body)
                    .positiveText(R.string.cancel_changes_dialog_conf_positive)
                    .negativeText(R.string.cannot_find_dialog_negative_btn_text)
                    .onPositive(this::disconnectAndExit)
                    .show();
        } else {
            // Turns Z-Wave off if the lock is not paired, then cancels the running flow before
            // leaving.
            disableZWaveOnExit();
            AugustUtils.disposeQuietly(bleSubscription);
            super.onBackPressed();
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        // Shows the connecting dialog on subscribe, then switches to the main thread because
        // refreshZWaveStatus changes views. A path that completes emits into onConnectionClosed;
        // any error opens the retry dialog. onStop disposes this subscription, so each return to
        // the foreground starts again from the connection.
        bleSubscription = openBleConnection()
                .doOnSubscribe(this::showConnecting)
                .observeOn(MainScheduler.mainThread())
                .flatMap(this::refreshZWaveStatus)
                .subscribe(this::onConnectionClosed, this::showConnectionError);

    }

    @Override
    public void onStop() {
        // Disposing first cancels pending clicks and polls; stopping the ping ends the keep-alive
        // that checkBluetoothConnection started.
        AugustUtils.disposeQuietly(bleSubscription);
        stopNopPing();
        super.onStop();
    }

    /**
     * If the lock says Z-Wave is enabled, the current state is read; if not, an empty Optional
     * stands in, with no second read. The paired flag is sent to the server without waiting, and
     * handleZWaveStatus then picks the UI path. checkLearnModeWarning and handleEnabledState also
     * call this to restart the decision.
     */
    public Single<?> fetchZWaveStatus(){

         return lock.sendGetIsZWaveEnabled()
                 .doOnSuccess(isEnabled -> LOG.debug("response Successful"))
                 .flatMap(this::requestZWaveState)
                 .doOnSuccess(pairedState -> LOG.debug("Updated the server to the latest ZWave status of the lock"))
                 .doOnSuccess(this::updateServerZWaveStatus)
                 .flatMap(this::handleZWaveStatus);
    }


    /**
     * Shows only the negative button. A click confirmed with POSITIVE in the dialog sends a hard
     * reset and waits for it to take effect. The error dialog that follows finishes the activity
     * on any button.
     */
    public Single<Boolean> skipZWaveSetup() {
        AugustUtils.hide(positiveButton);
        AugustUtils.hide(neutralButton);
        AugustUtils.show(negativeButton);
        bodySwitcher.setCurrentText(getString(R.string.z_wave_curr_not_enabled));
        negativeButtonInner.setText(R.string.z_wave_no_enable);

           // showNegativeConfirm passes only POSITIVE results, so dismissing the dialog leaves
           // this waiting for another click. firstElement takes the first confirmed one.
           return LifecycleBinder.clicks(negativeButton)
                .flatMap(this::showNegativeConfirm)
                .firstElement()
                .flatMapCompletable(this::resetZWave)
                .observeOn(MainScheduler.mainThread())
                .doOnComplete(this::showZWaveErrorDialog)
                .andThen(Single.defer(() -> Single.just(Boolean.TRUE)));
    }

    /**
     * ensureBleConnection opens BLE first if needed. Errors from the reset or from the poll go to
     * RetryConfig, which decides whether the whole step is subscribed again.
     */
    public final CompletableSource resetZWave(Pair pair) throws Exception {
        showProgress("Disconnecting");
        return ensureBleConnection(lock.sendSetZWaveHardReset())
                .flatMapCompletable(this::onHardReset)
                .retryWhen(new RetryConfig(2, 1L, TimeUnit.SECONDS));
    }

    public final CompletableSource onHardReset(Boolean reset) throws Exception {
        return pollUntilReset();
    }

    // polls the Z-Wave state of the lock after a hard reset
    public Completable pollUntilReset() {
        // The 3-second timer sits upstream of repeatWhen, so every repeated read waits 3 seconds
        // again. Inside the 12-second timeout that allows roughly four reads before a
        // TimeoutException. Only a state with isFlag14Set clear and the chip enabled ends the
        // wait.
        TimeUnit unit = TimeUnit.SECONDS;
        return Flowable.timer(3L, unit)
                .flatMapSingle(this::pollZWaveState)
                .repeatWhen(completions -> completions.concatMap(Flowable::just))
                .filter(state -> !state.isFlag14Set() && state.isChipEnabled())
                .firstOrError()
                .timeout(12L, unit)
                .ignoreElement();
    }

    public final ObservableSource<Pair<MaterialDialog, DialogAction>> showNegativeConfirm(Boolean b) throws Exception {
        return new LegacyDialogBuilder(this)
                .title(R.string.z_wave_no_enable_dialog_title)
                .content(R.string.zwave_strings_not_paired_to_hub)
                .positiveText(R.string.y_got_it)
                .negativeText(2132017519)
                .filterButtonResults(dialogAction -> dialogAction == DialogAction.POSITIVE);
    }

    /**
     * With cancelable(false) the user must press the button, and onAny finishes the activity
     * whichever button is pressed.
     */
    public final void showZWaveErrorDialog() throws Exception {
        dismissDialog();
        new LegacyDialogBuilder(this)
                .title(R.string.z_wave_error_dialog_title)
                .content(R.string.z_wave_error_dialog_body)
                .positiveText(R.string.cannot_find_dialog_positive_btn_text)
                .cancelable(false)
                .onAny(this::closeOnDismiss)
                .show();
    }

    public final void closeOnDismiss(MaterialDialog dialog, DialogAction action) {
        finish();
    }

    /**
     * The first positive click sets hasChanges, enables the chip over BLE and runs
     * connectToZWaveLock (firmware check and possible install). The screen then shows the enabled
     * text and waits both for a repeated enable command and a second click. After that, learn mode
     * starts and the lock is polled until isFlag14Set becomes true. checkLearnModeWarning may
     * warn, restart or continue, and finishEnable waits for the final Done click.
     */
    public Single<?> enableZWave() {

        logo.setImageResource(R.drawable.z_wave_blue_button);
        bodySwitcher.setCurrentText(getString(R.string.z_wave_curr_disabled));
        positiveButtonInner.setText(R.string.z_wave_enable);
        AugustUtils.show(positiveButton);
        AugustUtils.hide(neutralButton);
        AugustUtils.hide(negativeButton);

        // Closes the connecting dialog so the enable button can be pressed.
        dismissDialog();
        return LifecycleBinder.nextClick(positiveButton)
                .doOnSuccess(this::markZWaveEnabled)
                .flatMap(this::onZWaveEnabled)
                .flatMapCompletable(this::onChipEnabled)
                .observeOn(MainScheduler.mainThread())
                .doOnComplete(this::showEnabledUi)
                .andThen(Single.zip(
                        lock.sendSetZWaveEnabled(true),
                        LifecycleBinder.nextClick(positiveButton),
                        (booleanSingle, booleanObservableValue) -> Boolean.TRUE
                ))
                .flatMap(this::startLearnMode)
                .observeOn(MainScheduler.mainThread())
                .flatMap(this::showLearnModeUi)
                .flatMapMaybe(this::checkLearnModeWarning)
                .flatMapSingle(this::finishEnable)
                .observeOn(MainScheduler.mainThread());
    }

    public final void showEnabledUi() throws Exception {
        bodySwitcher.setText(getString(R.string.z_wave_curr_enabled));
        positiveButtonInner.setText(R.string.z_wave_finish);
    }

    public final SingleSource<Boolean> startLearnMode(Boolean s) throws Exception {
        return ensureBleConnection(lock.sendSetZWaveLearnMode());
    }

    /**
     * An empty Optional (the poll timed out or failed) or a state with isFlag14Set clear restarts
     * from fetchZWaveStatus. isFlag14Set together with isFlag8Set continues at once. isFlag14Set
     * without isFlag8Set shows a warning whose button decides the outcome.
     */
    public final MaybeSource checkLearnModeWarning(Optional learnModeState) throws Exception {


        if (learnModeState.isPresent()) {
            ZWaveCommandResponse response = (ZWaveCommandResponse) learnModeState.get();
            boolean zwaveState = response.isFlag14Set();
            if (zwaveState) {
                if (response.isFlag8Set()) {
                        return Maybe.just(true);
                    }
                    else {

                        // take(1) with singleElement keeps only the first button pressed in the
                        // warning.
                        return new LegacyDialogBuilder(this)
                                .title("Warning")
                                .content(R.string.user_code_na_nested_content)
                                .positiveText("Got it")
                                .cancelable(false)
                                .neutralText("Learn More")
                                .buttonResults()
                                .take(1L)
                                .singleElement()
                                .flatMap(this::onWarningChoice);
                    }
                }
            }
            // Reached for an empty Optional and for a state whose isFlag14Set is clear.
            return fetchZWaveStatus().toMaybe();
        }


    /**
     * POSITIVE continues the enable flow. Any other button opens the Z-Wave security article and
     * finishes, returning empty so no later enable step runs.
     */
    public final MaybeSource onWarningChoice(Pair dialogButtonPair) throws Exception {
        if (dialogButtonPair.second == DialogAction.POSITIVE) {
                return Maybe.just(true);
        } else {
            startActivity(AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.ZWAVE_SECURITY));
            finish();
            return Maybe.empty();
        }
            }

    /**
     * The pink logo marks learn mode. The poll waits for isFlag14Set to become true.
     */
    public final SingleSource<Optional<ZWaveCommandResponse>> showLearnModeUi(Boolean b) throws Exception {
            dismissDialog();
            logo.setImageResource(R.drawable.z_wave_pink_button);
            return waitForLearnMode(true);
            }

    /**
     * Always clears hasChanges because the state was just re-read. For example, when the lock
     * reports Z-Wave disabled, requestZWaveState yields an empty Optional and this picks
     * enableZWave; only a present state with isFlag14Set leads to the paired screen.
     */
    public final SingleSource handleZWaveStatus(Optional zWaveState) throws Exception {
            hasChanges = false;
            if (zWaveState.isPresent()) {
            ZWaveCommandResponse response = (ZWaveCommandResponse) zWaveState.get();
            if (response != null && response.isFlag14Set()) {
            LOG.debug("Lock is paired to a hub!");
            return showEnableFailedUi();
            }
            }
            LOG.debug("Lock is not paired");
            return enableZWave();
            }

    /**
     * Same request as queryZWaveState, used by pollUntilReset; the timer tick is ignored.
     */
    public final SingleSource<ZWaveCommandResponse> pollZWaveState(Long timerTick) throws Exception {
        return lock.sendGetCurrentZWaveState();
    }

    /**
     * Used by waitForFirmwareVersion; the tick value is ignored.
     */
    public final SingleSource<ZWaveCommandResponse> queryZWaveState(Long timerTick) throws Exception {
        return lock.sendGetCurrentZWaveState();
    }

    /**
     * Stops any earlier timer first, because checkBluetoothConnection calls this on every
     * successful connection and timers would otherwise stack. A NOP is then sent every 8 seconds,
     * and errors are only logged.
     */
    public void startNopPing() {
        stopNopPing();
        LOG.debug("Starting NOP ping");
        pingTimer = Flowable.interval(8, TimeUnit.SECONDS)
                .subscribe(this::sendNopPing, AugustAPIClient.errorLogger);

    }

    public final void sendNopPing(Long timerTick) throws Exception {
        if (lock != null){
            LOG.debug("sending NOP to lock");
            lock.sendNop();
        }
    }

    public void stopNopPing() {
        AugustUtils.disposeQuietly(pingTimer);
    }

    /**
     * Shown when the lock reports it is already paired. The OK click sets hasChanges and offers
     * two choices. Once the chosen sub-flow emits, Z-Wave is disabled on the lock and the server
     * is told without waiting.
     */
    public Single<?> showEnableFailedUi() {

        logo.setImageResource(R.drawable.z_wave_pink_button);
        bodySwitcher.setCurrentText(getString(2132021817));
        AugustUtils.hide(positiveButton);
        AugustUtils.hide(neutralButton);
        AugustUtils.show(negativeButton);
        negativeButtonInner.setText(R.string.z_wave_ok);

        dismissDialog();

        return LifecycleBinder.nextClick(negativeButton)
                .doOnSuccess(ignored -> hasChanges = true)
                .flatMap(this::showPairedOptions)
                .flatMap(this::onButtonChosen)
                .flatMap(this::disableZWave)
                .doOnSuccess(this::notifyServerZWaveDisabled)
                .observeOn(MainScheduler.mainThread());
    }

    /**
     * ambArray subscribes to both click waits; the first click wins and the other wait is
     * disposed. Each click maps to its layout so onButtonChosen can compare IDs.
     */
    public final SingleSource<FrameLayout> showPairedOptions(Boolean b) throws Exception {
        bodySwitcher.setText(getString(2132021821));
        AugustUtils.show(positiveButton);
        AugustUtils.show(neutralButton);
        AugustUtils.hide(negativeButton);
        positiveButtonInner.setText(2132021815);
        neutralButtonInner.setText(2132021812);
        return Single.ambArray(
                LifecycleBinder.nextClick(positiveButton).map(this::getPositiveButton),
                LifecycleBinder.nextClick(neutralButton).map(this::getNeutralButton));
    }

    public final FrameLayout getPositiveButton(Boolean ignored2) throws Exception {
        return positiveButton;
    }

    public final FrameLayout getNeutralButton(Boolean ignored) throws Exception {
        return neutralButton;
    }

    /**
     * Ignores its input and always sends disable.
     */
    public final SingleSource<Boolean> disableZWave(Object ignored) throws Exception {
        return lock.sendSetZWaveEnabled(false);
    }

    /**
     * Sent without waiting, retried through RetryConfig and bound to ON_DESTROY, so it is
     * cancelled when the activity is destroyed.
     */
    public final void notifyServerZWaveDisabled(Boolean ignored) throws Exception {
        lock.notifyServerOfZWaveEnabled(false).retryWhen(new RetryConfig(3, 10L, TimeUnit.SECONDS))
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getSingleObserver());
    }

    /**
     * Compares view IDs: the positive layout starts learn mode, and anything else (the neutral
     * layout) takes the skip path.
     */
    public final SingleSource<?> onButtonChosen(FrameLayout buttonLayout) throws Exception {

        if (buttonLayout.getId() == positiveButton.getId())
            return learnModeFlowStart();
        else
            return skipZWaveSetup();
    }

    /**
     * Sends learn mode to the already-paired lock, then waits through handleEnabledStateAlt for
     * isFlag14Set to clear, and lets handleEnabledState react to the result.
     */
    public Single<Object> learnModeFlowStart() {

        AugustUtils.show(positiveButton);
        AugustUtils.hide(neutralButton);
        AugustUtils.hide(negativeButton);

        return ensureBleConnection(lock.sendSetZWaveLearnMode())
                .observeOn(MainScheduler.mainThread())
                .flatMap(this::handleEnabledStateAlt)
                .flatMap(this::handleEnabledState);
    }

    /**
     * The dialog has no buttons and cannot be cancelled, and Completable.never keeps the chain in
     * downloadAndInstall waiting until the activity stops and disposes it.
     */
    public final CompletableSource showDisabledDialog(Boolean ignored) throws Exception {
        new LegacyDialogBuilder(this)
                .title(R.string.disabled_z_wave_dialog_title)
                .content(R.string.disabled_z_wave_dialog_body)
                .cancelable(false)
                .show();

        return Completable.never();
    }

    public final SingleSource<Optional<ZWaveCommandResponse>> handleEnabledStateAlt(Boolean lockState) throws Exception {
        dismissDialog();
        logo.setImageResource(R.drawable.z_wave_blue_button);
        return waitForLearnMode(false);
    }

    /**
     * A present state means isFlag14Set cleared within the poll timeout: the screen shows the
     * not-complete text and waits for Done. An empty result restarts the status check.
     */
    public final SingleSource handleEnabledState(Optional zWaveState) throws Exception {

        if (zWaveState.isPresent()) {
            logo.setImageResource(R.drawable.z_wave_blue_button);
            bodySwitcher.setText(getString(R.string.z_wave_curr_learn_not_complete));
            positiveButtonInner.setText(R.string.done);
            AugustUtils.hide(neutralButton);
            AugustUtils.hide(negativeButton);

            return LifecycleBinder.nextClick(positiveButton);
        } else {
            return fetchZWaveStatus();
        }
    }

    /**
     * Shows the complete text and resends enable with retries. Through zipWith, the lock's answer
     * is emitted only after Done is also clicked, and that value reaches onConnectionClosed.
     */
    public final SingleSource finishEnable(Object ignored) throws Exception {
        dismissDialog();

        bodySwitcher.setText(getString(R.string.z_wave_curr_learn_complete));
        AugustUtils.hide(neutralButton);
        positiveButtonInner.setText(R.string.done);


        return lock.sendSetZWaveEnabled(true)
                .retryWhen(new RetryConfig(5, 10L, TimeUnit.SECONDS))
                .zipWith(LifecycleBinder.nextClick(positiveButton), (b1, observableValue) -> b1);
    }

    /**
     * Runs when waitForFirmwareVersion subscribes. takeUntil emits the matching tick and then
     * stops: cur * 9 >= 60 - 15 first holds at cur = 5, so ticks 0 to 5 give six increments over
     * about 30 seconds.
     */
    public final void startProgressTimer(Subscription subscription) throws Exception {
        Flowable.interval(5L, TimeUnit.SECONDS)
                .takeUntil(cur -> cur * 9 >= TimeUnit.MINUTES.toSeconds(1) - 15L)
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::updateOtaProgress, AugustAPIClient.errorLogger);
    }

    /**
     * Increments the current value by one, for example from 90 to 91, and caps it at 99 so the bar
     * never looks finished before the version check ends.
     */
    public final void updateOtaProgress(Long ignored) throws Exception {
        int progress = otaDialog.getCurrentProgress();
        progress += 1;
        progress = Math.min(progress, 99);

        LOG.debug("updating progress to {}%", progress);
        otaDialog.setProgress(progress);
    }

    /**
     * The one-element array lets the lambda store the Z-Wave firmware version it read for the
     * later check. onFirmwareVersionRead and onOtaError call this again after an install, so
     * another check, and possibly another install, follows until otaRetries stops it.
     */
    public Completable connectToZWaveLock(){
        showProgress ("Connecting...");
        String[] version = new String[1];
        return ensureBleConnection(lock.sendGetCurrentZWaveState())
                .flatMap(zWaveState -> readFirmwareVersion (version, zWaveState))
                .doOnSuccess(this::dismissOnState)
                .ignoreElement();

    }

    /**
     * A Z-Wave version of "0.0.0" skips the update check and just emits the lock's own firmware
     * string. Otherwise the server is asked about the lock's firmware version from getLockInfo, an
     * "sd" update is installed if one is offered, and a hard reset follows only when the Z-Wave
     * version read before the install was "0.30.0". If there is no reset, false is emitted.
     */
    public final SingleSource<? extends Serializable> readFirmwareVersion(String[] version, ZWaveCommandResponse zWaveState) throws Exception {

        LockPeripheralInfo firmwareVersionString = lock.getLockInfo();
        version[0] = zWaveState.getFirmwareVersion();
        Single<String> returnVariable = Single.just(firmwareVersionString.getFirmwareVersion());
            if(!zWaveState.getFirmwareVersion().equals("0.0.0")) {
                return returnVariable
                        .flatMap(this::checkFirmwareAgainstServer)
                        .flatMapCompletable(this::findSdFirmware)
                        .andThen(Single.just(version[0].equals( "0.30.0")))
                        .flatMap(this::sendHardReset);


            }
        return returnVariable;
    }

    public final void dismissOnState(Serializable deviceState) throws Exception {
       dismissDialog();

    }

    /**
     * The title gets "..." appended, so "Connecting..." from connectToZWaveLock is shown as
     * "Connecting......".
     */
    public void showProgress (@NonNull String title) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(title + "...")
                    .content(R.string.ota_in_progress_dialog_message)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }
        progressDialog.show();
    }
    /**
     * Clears the field only when the dialog is showing; a built but hidden dialog stays and is
     * reused by the next showProgress.
     */
    public void dismissDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }



    /**
     * false skips the command and still emits false, so the chain continues.
     */
    public final SingleSource<Boolean> sendHardReset(Boolean shouldReset) throws Exception {
        if(shouldReset){
            return lock.sendSetZWaveHardReset();
        }
        return Single.just(false);
    }

    public final SingleSource<AugustAPIClient.FirmwareUpdateInfoResponse> checkFirmwareAgainstServer(String firmwareString) throws Exception {
        LOG.debug("Checking firmware {} against server", firmwareString);
        return AugustAPIClient.checkFirmwareUpdates(lock.getID(), "sd", firmwareString);
    }

    /**
     * Installs the first entry whose chip equals "sd"; Objects.equals tolerates a null chip. A
     * null or empty response, or no match, completes at once.
     */
    public final CompletableSource findSdFirmware(AugustAPIClient.FirmwareUpdateInfoResponse response) throws Exception {

        if (response != null && (response.updateInfo != null && !response.updateInfo.isEmpty())) {
            {
                for (AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo : response.updateInfo) {
                    if (Objects.equals(updateInfo.chip, "sd")) {
                        LOG.debug("firmware update found - version {}", updateInfo.version);
                        return this.downloadAndInstall(updateInfo);
                    }
                }
            }
        }
        return Completable.complete();
    }

    /**
     * After more than two unmatched attempts, Z-Wave is disabled and the flow parks on
     * showDisabledDialog. Otherwise the download and the target path are zipped, written to disk,
     * installed, and then waitForFirmwareVersion confirms the result.
     */
    public Completable downloadAndInstall(final AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo) {

        if (otaRetries > 2){
            return ensureBleConnection(lock.sendSetZWaveEnabled(false))
                    .flatMapCompletable(this::showDisabledDialog);
        } else {


            return Single.zip(
                    AugustAPIClient.downloadFirmware(lock.getID(), updateInfo.chip, updateInfo.version),
                    Single.fromCallable(() -> {
                        // For chip "sd" and version "1.2.3" this names the file
                        // "firmware-sd-1.2.3" in the app's private files directory.
                        String filename = String.format("firmware-%s-%s", updateInfo.chip, updateInfo.version);

                        return Luna.getInstance().getFileStreamPath(filename);
                    }),
                    (response, outFile) -> {
                        // try-with-resources closes the sink on success and on failure; rethrowing
                        // turns a write error into an error of the zipped Single.
                        try (BufferedSink out = Okio.buffer(Okio.sink(outFile))) {
                            response.body().source().readAll(out);
                            out.flush();

                            LOG.debug("Saved OTA file to disk");
                            return outFile;
                        } catch (IOException e) {
                            LOG.error("Error pulling download from network and writing to disk", e);
                            throw e;
                        }
                    })
                    .flatMapCompletable(outFile -> installFirmware(updateInfo, outFile))
                    .andThen(Completable.defer(() -> onFirmwareDownloaded(updateInfo)))
                    .observeOn(MainScheduler.mainThread())
                    .doFinally(this::releaseOtaResources);
        }

    }

    /**
     * wakeLock is still null when the chain fails before startOta subscribes, for example on a
     * download error; that case is logged.
     */
    public final void releaseOtaResources() throws Exception {

        if (otaDialog != null){
            otaDialog.dismiss();
            otaDialog = null;}
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        } else {
            LOG.error("Error while trying to release otaWakelock the otawakelock is  null");
        }
        }

    public final CompletableSource onFirmwareDownloaded(AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo) throws Exception {
        return waitForFirmwareVersion(updateInfo.version);
    }

    public final CompletableSource installFirmware(AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo, File outFile) throws Exception {
        return startOta(updateInfo, outFile);
    }

    /**
     * Completable.create runs runOta on the subscribing thread and blocks it until the task
     * returns. The wake lock is taken on subscribe, and the firmware file is deleted afterwards
     * whatever the outcome.
     */
    public Completable startOta(final AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo, final File outFile) {
        LOG.debug("Starting OTA process");


        return  Completable.create(emitter -> runOta(outFile, updateInfo, emitter))
                .doOnSubscribe(this::acquireWakeLock)
                .doFinally(outFile::delete);
    }

    public final void runOta(File outFile, AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo, CompletableEmitter emitter) throws Exception {

        // Incremented before the run, so attempts that fail or time out still count toward the
        // limit in downloadAndInstall.
        otaRetries++;

        final EuropaFirmwareUpdateTask firmwareUpdateTask = new EuropaFirmwareUpdateTask(
                lock.getID(),
                outFile,
                updateInfo.version,
                "sd",
                true,
                lock.getBluetoothCapabilities());

        // Number of consecutive stale watchdog checks tolerated; it is refilled to 3 whenever
        // progress is fresh.
        final AtomicInteger retries = new AtomicInteger(3);
        // Both listener callbacks refresh this timestamp, and the watchdog compares against it.
        final AtomicLong lastUpdateTimestamp = new AtomicLong(System.currentTimeMillis());

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onDone() {
                lastUpdateTimestamp.set(System.currentTimeMillis());
            }

            @Override
            public void onProgressEvent(ProgressEvent progressEvent) {
                lastUpdateTimestamp.set(System.currentTimeMillis());
                onOtaProgress(progressEvent);
            }
        };

        TimeUnit unit = TimeUnit.SECONDS;
        final long watchdogTimeoutMillis = unit.toMillis(7L);

        // watchdog checking how long ago the OTA task last reported progress
        emitter.setDisposable(Flowable.interval(10L, 7L, unit)
                .doOnSubscribe(subscription -> LOG.debug("Watchdog subscribed!"))
                .flatMap(tick -> {
                    long timeDistance = (System.currentTimeMillis() - lastUpdateTimestamp.get());

                    LOG.debug("Watchdog OnNext: Time Distance: {} | Retries: {}", timeDistance, retries.get());

                    if (timeDistance > watchdogTimeoutMillis) {
                        if (retries.decrementAndGet() <= 0) {
                            return Flowable.error(new TimeoutException("OTA Failed for some reason"));
                        }
                    } else {
                        retries.set(3);
                    }
                    return Flowable.never();
                }).subscribe(
                        Functions.emptyConsumer(),
                        emitter::onError));

        // this executes the actual OTA install
        firmwareUpdateTask.addListener(progressListener);
        // run blocks until the task ends. If the watchdog has already signalled an error, the
        // later onComplete is ignored because the emitter is already terminated.
        firmwareUpdateTask.run();
        firmwareUpdateTask.removeListener(progressListener);
        emitter.onComplete();
    }

    /**
     * Done events are ignored. The first other event only creates the dialog; later ones convert
     * the fraction to a percentage, for example 0.456 becomes floor(45.6) = 45. The value is
     * capped at 90, and startProgressTimer fills the rest up to 99.
     */
    public void onOtaProgress(final ProgressEvent progressEvent) {
        LOG.debug("Received OTA update: {}% - isDone: {}", progressEvent.getProgress(), progressEvent.isDone());
        if (progressEvent.isDone()) {
        } else {
            if (otaDialog == null) {
                otaDialog = new MaterialDialog.Builder(this)
                        .title(R.string.zwave_ota_progress_dialog_title)
                        .content(R.string.zwave_ota_progress_dialog_body)
                        .progress(false, 100)
                        .cancelable(false)
                        .show();
            } else {
                int percent = (int) Math.floor(progressEvent.getProgress() * 100f);

                LOG.trace("Setting firmware update progress bar to {}%", percent);
                otaDialog.setMaxProgress(100);
                otaDialog.setProgress(Math.min(percent, 90));
            }
        }

    }

    // polls the lock until its Z-Wave chip is no longer updating, then compares the installed version
    public Completable waitForFirmwareVersion(String version) {
        // The first read comes 45 seconds after subscription, then one every 5 seconds. A failed
        // read becomes an empty Optional and passes the filter, as does a state with isFlag16Set
        // clear. Emptiness is turned into a TimeoutException, and so is the 100-second limit;
        // onOtaError answers both by reconnecting. For example, a read error at 45 seconds leads
        // to connectToZWaveLock.
        TimeUnit unit = TimeUnit.SECONDS;
        return Flowable.interval(45L, 5L, unit)
                .doOnSubscribe(this::startProgressTimer)
                .flatMapSingle(this::queryZWaveState)
                .map(Optional::of)
                .onErrorReturnItem(Optional.empty())
                .filter(state -> {
                    ZWaveCommandResponse response = state.orElse(null);
                    return response == null || !response.isFlag16Set();
                }).firstOrError()
                .timeout(100L, unit)
                .map(state -> state.orElseThrow(TimeoutException::new))
                .flatMapCompletable(state -> onFirmwareVersionRead(version, state))
                .onErrorResumeNext(this::onOtaError);
    }

    /**
     * A matching version undoes this attempt's count in otaRetries. A mismatch repeats the
     * connection and update check, which may install again.
     */
    public final CompletableSource onFirmwareVersionRead(String version, ZWaveCommandResponse zWaveState) throws Exception {
        if (zWaveState.getFirmwareVersion().equals(version)) {
            otaRetries--;
            return Completable.complete();
        }
        return connectToZWaveLock();
    }

    /**
     * With no connection error, the keep-alive ping starts and the lock is emitted. Otherwise a
     * BluetoothException is raised, which openBleConnection treats as worth retrying.
     */
    public final Publisher<Lock> checkBluetoothConnection(Lock lock) throws Exception {
        final AugustBluetoothManager.ConnectionError connectionError = lock.getBluetoothConnectionError();
        if (connectionError == null) {
            startNopPing();
            return Flowable.just(lock);
        } else {
            return Flowable.error(new BluetoothException(connectionError.toString()));
        }
    }

    /**
     * The open-connection check runs when this method is called, not when the returned Single is
     * subscribed.
     */
    public <T> Single<T> ensureBleConnection(Single<T> single) {
        if (lock.hasOpenBLConnection()) {
            return single;
        } else {
            return openBleConnection().flatMap(conn -> single);
        }
    }

    /**
     * timeout fails if no item arrives within 10 seconds. A BluetoothException is retried after 2
     * seconds with no upper limit, while other errors, including that timeout, end the Single. The
     * filter waits for an emission whose connection is actually open.
     */
    public Single<Lock> openBleConnection() {
        return lock.openBLConnection(null)
                .switchMap(this::checkBluetoothConnection)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(op -> op
                .flatMap(e -> {
                    LOG.warn("There was an error connecting to the lock", e);
                    if (e instanceof BluetoothException) {
                        return Flowable.timer(2L, TimeUnit.SECONDS);
                    } else {
                        return Flowable.error(e);
                    }
                }))
                .filter(Lock::hasOpenBLConnection).firstOrError();
    }

    /**
     * Closes the link only if one is open, then cancels the running flow.
     */
    public void closeBleConnection() {

        if (lock != null && lock.hasOpenBLConnection()){
        lock.closeBLConnection();
        }
        AugustUtils.disposeQuietly(bleSubscription);
    }


    /**
     * Shows a modal dialog and polls the state every 5 seconds after each answer, until
     * isFlag14Set equals enable or 30 seconds pass. onErrorReturn turns every error into an empty
     * Optional, so the Single always succeeds and the dialog is dismissed unless the chain is
     * disposed first. The dialog also stays up at least 5 seconds: a result after 1.2 seconds
     * waits 3.8 seconds more.
     */
    public Single<Optional<ZWaveCommandResponse>> waitForLearnMode(boolean enable) {
        int content = enable ? R.string.z_wave_wait_after_enable : R.string.z_wave_wait_after_disable;
        MaterialDialog getLock = new MaterialDialog.Builder(this)
                .title(R.string.hub_opportunity_dialog_title)
                .content(content)
                .progress(true, 30)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .show();

        LOG.debug("starting learn-mode success poll!");
        final long startMillis = System.currentTimeMillis();
        return lock.sendGetCurrentZWaveState()
                .repeatWhen(op -> op
                .concatMap(timer -> Flowable.timer(5L, TimeUnit.SECONDS)))
                .filter(state -> {
                    boolean res = state.isFlag14Set() == enable;
                    LOG.debug("Checking ZWave State - lock correct state: {}", res);
                    return res;
                })
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .map(Optional::of)
                .onErrorReturn(e -> {
                    LOG.error("Error while polling for zwave: ", e);
                    return Optional.empty();
                }).flatMap(trackedState -> {
                    long millis = System.currentTimeMillis() - startMillis;
                    long targetTime = TimeUnit.SECONDS.toMillis(5);


                    if (millis > targetTime) {
                        return Single.just(trackedState);
                    } else {
                        return Single.timer(targetTime - millis, TimeUnit.MILLISECONDS)
                                .map(ignored -> trackedState);
                    }
                })
                .observeOn(MainScheduler.mainThread())
                .doOnSuccess(ignored -> {
                    if (getLock.isShowing()) {
                        getLock.dismiss();
                    }
                });
    }


    /**
     * The server is told "enabled" only for a present state with isFlag14Set. The call is retried
     * through RetryConfig, cancelled on destroy, and not awaited.
     */
    public final void updateServerZWaveStatus(Optional pairedState) throws Exception {
        lock.notifyServerOfZWaveEnabled(pairedState.isPresent() && ((ZWaveCommandResponse) pairedState.get()).isFlag14Set())
                .retryWhen(new RetryConfig(3, 10L, TimeUnit.SECONDS))
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getSingleObserver());
    }

    public final SingleSource<Optional<ZWaveCommandResponse>> requestZWaveState(Boolean isEnabled) throws Exception {
        if (isEnabled) {
            return lock.sendGetCurrentZWaveState().map(Optional::of);
        } else {
            return Single.just(Optional.empty());
        }
    }


    /**
     * Only a TimeoutException leads to a reconnect and a new firmware check; other errors pass up
     * through downloadAndInstall to showConnectionError.
     */
    public final CompletableSource onOtaError(final Throwable e) throws Exception {
        if (e instanceof TimeoutException) {
            // this is a timeout error, reconnect
            return connectToZWaveLock();
        } else {
            return Completable.error(e);
        }
    }

    /**
     * After the chip is enabled, the firmware check and possible install run before the UI
     * continues.
     */
    public final CompletableSource onChipEnabled(Boolean b) throws Exception {
        LOG.debug("ZWave chip enabled");
        return connectToZWaveLock();
    }

    public final SingleSource<Boolean> onZWaveEnabled(Boolean b) throws Exception {
        LOG.debug("Connected!");

        return ensureBleConnection(lock.sendSetZWaveEnabled(true));
    }

    public final void markZWaveEnabled(Boolean ignored) throws Exception {
        hasChanges = true;
    }

    /**
     * Positive action of the unsaved-changes dialog: it disables Z-Wave if unpaired, closes BLE
     * and leaves.
     */
    private void disconnectAndExit(MaterialDialog dialog, DialogAction which) {
        disableZWaveOnExit();
        closeBleConnection();
        super.onBackPressed();
    }

    /**
     * Reads the state and turns Z-Wave off only if the lock is not paired, so setup left halfway
     * does not leave the radio on. Failures are only logged.
     */
    public void disableZWaveOnExit() {

        ensureBleConnection(lock.sendGetCurrentZWaveState())
                .map(ZWaveCommandResponse::isFlag14Set)
                .flatMapCompletable(this::disableZWaveIfNeeded)
                .as(LifecycleBinder.autoDispose(this))
                .subscribe(Functions.EMPTY_ACTION, e -> LOG.error("Error disabling ZWave after user exited activity!", e));
    }

    public final CompletableSource disableZWaveIfNeeded(Boolean isPaired) throws Exception {
        if (!isPaired) {
            return lock.sendSetZWaveEnabled(false).ignoreElement();
        }
        return Completable.complete();
    }

    /**
     * Closes BLE, then restarts the screen for the same lock with a fresh intent and flow.
     */
    public final void retryAfterError(MaterialDialog dialog, DialogAction action) {
        closeBleConnection();
        startActivity(createIntent(this, this.lock));
        finish();
    }

    /**
     * Logs every error but skips the dialog when the activity is already gone. The dialog cannot
     * be cancelled, so retrying is the only way out.
     */
    public final void showConnectionError(Throwable throwable) throws Exception {
        LOG.error("Error: ", throwable);
        if (AugustUtils.isActivityGone(this)) {
            return;
        }

        new MaterialDialog.Builder(this)
                .title(R.string.csp_connection_error_dialog_title)
                .content(R.string.error_closing_zwave_other_errors)
                .cancelable(false)
                .positiveText(R.string.cannot_find_dialog_positive_btn_text)
                .onPositive(this::retryAfterError)
                .show();
    }


    /**
     * Terminal success handler for every path: it clears hasChanges so nothing prompts, closes BLE
     * if open and finishes.
     */
    public final void onConnectionClosed(Object o) throws Exception {
        hasChanges = false;

        if (lock != null && lock.hasOpenBLConnection()){
            lock.closeBLConnection();
        }
        finish();
    }

    public final SingleSource<?> refreshZWaveStatus(Lock l) throws Exception {
            return fetchZWaveStatus();
    }

    public final void showConnecting(Disposable ignored) throws Exception {

        showProgress("Connecting");
    }

    /**
     * The lock is created once and kept in wakeLock. With reference counting off, one release
     * frees it however often acquire ran. acquire has no timeout, so the lock is held until
     * releaseOtaResources or onDestroy releases it.
     */
    public final void acquireWakeLock(Disposable disposable) throws Exception {
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock =  powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Aug OTA");
        }

        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        }
    }
