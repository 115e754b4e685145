/*
 * Drives the doorbell Wi-Fi provisioning screen on top of AbstractWifiProvisionFragment. It builds
 * a progress view for the doorbell's model, then decides whether the doorbell came online and
 * whether a firmware update ran. waitForDeviceOnline refreshes the doorbell and hands it to
 * otaThenWaitOnline, which races an OTA listener against an online check and keeps the first
 * result either one yields. OTA detection and completion both read status JSON from
 * doorbellEvents, and parseOtaProgress turns each update into progress text. A Wi-Fi setup error
 * is either passed straight back or shows a retry screen that fails with a setup error once the
 * user taps the positive button.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.utils.assetProvider.AssetProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.BrandUrlBuilder;
import unnamed.ImageTextSwitcher;
import unnamed.RoutingChannelClient;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import io.reactivex.Flowable;
import unnamed.AugustUtils;
import unnamed.DeviceOnlineHelper;
import unnamed.LifecycleBinder;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.RetryConfig;
import unnamed.SupportArticle;
import io.reactivex.subjects.CompletableSubject;
import org.reactivestreams.Subscription;
import com.google.gson.JsonObject;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import org.reactivestreams.Publisher;

public class MarsWifiProvisionFragment extends AbstractWifiProvisionFragment {

    public static final Logger4 logger = LoggerProvider.k(MarsWifiProvisionFragment.class);

    /**
     * Chosen in setupContentView from the doorbell type; it supplies the hero image.
     */
    public AssetProvider assetProvider;
    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the view bindings.
     */
    public Unbinder unbinder;

    @BindView(R.id.screen_scaffold_flipper)
    ViewSwitcher heroSwitcher;

    @BindView(R.id.screen_scaffold_image_text_switcher)
    TextSwitcher textSwitcher;

    @BindView(R.id.button_positive)
    TextView positiveButton;

    @BindView(R.id.button_neutral)
    TextView neutralButton;

    @BindView(R.id.button_container)
    LinearLayout buttonContainer;

    @BindView(R.id.progress_container)
    LinearLayout progressContainer;

    @BindView(R.id.progress_text)
    TextView progressText;

    /**
     * Builds the support-article intent that the neutral button opens on the retry screen.
     */
    public BrandUrlBuilder setupNavigator;

    /**
     * Source of the doorbell's status JSON objects; listenForOtaStart and waitForOta each
     * subscribe to it separately.
     */
    public RoutingChannelClient doorbellEvents;

    @Override
    public void onDestroyView() {
        // ButterKnife's unbind clears the bound view fields, so later callbacks must not use them.
        super.onDestroyView();
        AugustUtils.unbindQuietly(unbinder);
    }

    @Override
    public void setupContentView(LayoutInflater inflater, ViewGroup container, String setupBoxId) {
        // Because attachToRoot is true, the layout is added to the container here and the returned
        // view is the container itself.
        View view = inflater.inflate(R.layout.fragment_wifi_provision_mars, container, true);
        unbinder = ButterKnife.bind(this, view);
        AppComponent.get().inject(this);

        // Assumes the device set by the base class is a Doorbell; any other type throws
        // ClassCastException here.
        Doorbell firmwareDevice = (Doorbell) firmwareCheckStarted;


        // Mars2 and Hydra get their own setup art, and every other doorbell type falls back to the
        // Mars1 assets.
        switch (firmwareDevice.getDoorbellType()) {
            case Mars2:
                this.assetProvider = AssetProvider.create(getActivity(), AssetProvider.AssetType.DOORBELL_SETUP_MARS2);
                break;
            case Hydra:
                this.assetProvider = AssetProvider.create(getActivity(), AssetProvider.AssetType.DOORBELL_SETUP_HYDRA);
                break;
            default:
                this.assetProvider = AssetProvider.create(getActivity(), AssetProvider.AssetType.DOORBELL_SETUP_MARS1);
                break;

        }

        // Shows the model's image with the connecting title and clears the subtitle and title.
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton)
                .setImageDrawable(assetProvider.getDrawable())
                .setTextResource(R.string.setup_wifi_connect_text_title)
                .setSubtitle(null)
                .setTitle(null)
                .showNext();

        // Starts in the progress state, with the action buttons hidden until onWifiConfigError
        // calls showRetryState.
        buttonContainer.setVisibility(View.GONE);
        AugustUtils.show(progressContainer);

        setViewText(progressText, getString(R.string.fragment_wifi_set_up_cached_devices_connect_text, setupBoxId));
    }

    @Override
    public Single<Boolean> waitForDeviceOnline(@Nullable Lock lockDevice, AugDevice wifiProvisionDevice) {
        // If the refresh still fails after the RetryConfig retries, the doorbell passed in is used
        // as-is, so a refresh error never fails the setup; the chosen doorbell then goes through
        // otaThenWaitOnline.
        return doorbellRepository.refreshDoorbell((Doorbell) wifiProvisionDevice)
                .retryWhen(new RetryConfig(3, 2, TimeUnit.SECONDS))
                .onErrorReturn(__ -> (Doorbell) wifiProvisionDevice)
                .flatMap(this::otaThenWaitOnline);
    }

    @Override
    public Single<List<ScanResult>> filterScanResults(List<ScanResult> scanResults) {
        // No filtering is done: every scan result is offered unchanged.
        return Single.just(scanResults);
    }

    @Override
    public void onWifiConfigComplete(String s) {
        logger.b("WifiConfig complete!");
        progressText.setText(2132019017);
    }

    @Override
    public Single<Boolean> onWifiConfigError(Throwable error) {
        // Only a DoorbellSetupError with code 7 goes straight back to the caller; every other
        // error, including other codes, leads to the retry screen.
        if (error instanceof MarsSetupActivity.DoorbellSetupError) {
            if (((MarsSetupActivity.DoorbellSetupError)error).getErrorCode() == 7) {
                return Single.error(error);
            }
        }

        // showRetryState touches views, so it is posted through AppUtils.runOnUiThread.
        AppUtils.runOnUiThread(getActivity(), this::showRetryState);
        neutralButton.setOnClickListener(this::openWifiHelp);

        // The returned Single never succeeds here: after the first positive-button click it fails
        // with a DoorbellSetupError of code 5, so the caller sees the error only once the user
        // acts.
        return LifecycleBinder.firstClick(positiveButton).flatMap(this::emitSetupError);
    }

    /**
     * Switches from the progress state to the error state: buttons visible, progress hidden, Wi-Fi
     * error art and text.
     */
    private void showRetryState() {
        buttonContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);

        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton).setImageResource(R.drawable.ic_wifi_fullconnection_48dp)
                .setTextResource(R.string.setup_wifi_guide_connection_error_title)
                .setSubtitleResource(R.string.get_help)
                .setTitleResource(R.string.common_try_again)
                .showNext();
    }

    private void openWifiHelp(View __) {
        startActivity(setupNavigator.createViewIntent(SupportArticle.MARS_WIFI));
    }

    private SingleSource<Boolean> emitSetupError(Boolean __) {
        // Ignores the click value and always fails with code 5, which is how onWifiConfigError
        // turns the click into an error.
        return Single.error(new MarsSetupActivity.DoorbellSetupError(getString(R.string.snooze_error_description), 5));
    }

    private SingleSource<Boolean> otaThenWaitOnline(Doorbell device) {
        // completes once an OTA is seen, which ends the online check 5 seconds later
        CompletableSubject onlineProgress = CompletableSubject.create();

        // The OTA side watches for up to two minutes; filter drops a false result, so this stream
        // emits only when an OTA was seen and reached 100, and then as (true, false).
        Flowable<Pair<Boolean, Boolean>> ota = listenForOtaStart(device, 2, TimeUnit.MINUTES)
                .map(didUpdate -> {
                    logger.u("OTA Observable: {}", didUpdate);
                    // The subject completes before the pair is returned, so the online check's
                    // delayed cutoff starts as the OTA pair is emitted.
                    if (didUpdate) {
                        onlineProgress.onComplete();
                    }
                    return Pair.create(didUpdate, Boolean.FALSE);
                })
                .filter(statuses -> statuses.first)
                .doOnDispose(() -> logger.b("unsubscribing from OTA listener!"))
                .toFlowable();

        // The helper's boolean is passed to checkDeviceOnline as whether an OTA happened, and each
        // result it gives is tagged (false, result).
        Flowable<Pair<Boolean, Boolean>> onlineCheck = new DeviceOnlineHelper(device).startDoorbellOnline(false)
                .flatMapPublisher(didOta -> checkDeviceOnline(device, didOta))
                .map(onlineResult -> {
                    logger.u("Device Online Observable: {}", onlineResult);
                    // The OTA slot stays false, so the merged map (first ? first : second) reduces
                    // to this result; for example, (false, true) yields true. If both sides
                    // complete without emitting, firstOrError fails with NoSuchElementException.
                    return Pair.create(Boolean.FALSE, onlineResult);
                })
                .doOnCancel(() -> logger.D("unsubscribing from Device Online listener!"))
                .takeUntil(onlineProgress.delay(5, TimeUnit.SECONDS).toFlowable());

        // The first pair either side emits decides (the online check is cut 5 s after an OTA starts,
        // so an OTA's pair comes first then).
        return Flowable
                .merge(
                        ota,
                        onlineCheck
                )
                .map(statuses -> statuses.first ? statuses.first : statuses.second)
                .firstOrError();
    }

    /**
     * Yields true whenever an OTA was reported, even if no further update starts within 10
     * seconds, since the listener's result is discarded; otherwise it emits the false it was
     * given.
     */
    private Publisher<Boolean> checkDeviceOnline(Doorbell device, Boolean didOta) throws Exception {
        if (didOta) {
            // after an OTA, listen up to 10 seconds for a further update before going online
            return listenForOtaStart(device, 10, TimeUnit.SECONDS)
                    .map(result -> {
                        logger.y("post online OTA: {}", result);
                        return true;
                    }).toFlowable();
        } else {
            return Flowable.just(didOta);
        }
    }

    /**
     * Returns true only if an update starts within the timeout and waitForOta then sees it reach
     * 100; a timeout, a stream error, or a stream ending with no match all become false.
     */
    public Single<Boolean> listenForOtaStart(Doorbell device, long startTimeout, TimeUnit unit) {
        logger.b("listening for OTA");

        // observeOn sits before flatMapSingle so that waitForOta is subscribed on the main thread,
        // where its doOnSubscribe sets progressText.
        return doorbellEvents
                .observeData(device)
                .filter(doorbellStatus ->
                        AugustUtils.hasAnyAttributeValue(doorbellStatus, "status", "ota_update_initiate", "ota_update_progress")
                )
                .firstElement() // only take the first event that meets this criteria
                .map(__ -> {
                    logger.b("Doorbell OTAing!");
                    return true;
                })
                .timeout(startTimeout, unit) // wait this long for an OTA before concluding it's not occurring
                .onErrorReturn(err -> {
                    logger.B("Doorbell not OTAing! {}", err);
                    return false;
                })
                .observeOn(MainScheduler.mainThread())
                .defaultIfEmpty(false)
                .flatMapSingle(didOta -> {
                    if (didOta) {
                        return waitForOta(device);
                    }
                    return Single.just(false);
                })
                .doOnSuccess(aBoolean -> logger.y("OTA needed and completed: {}", aBoolean));
    }

    /**
     * Subscribes afresh, so the event that started the OTA is not counted; with no timeout of its
     * own, it waits for a status whose parsed progress is at least 100 and yields false if the
     * stream ends first.
     */
    public Single<Boolean> waitForOta(Doorbell doorbell) {
        return doorbellEvents
                .observeData(doorbell)
                .doOnSubscribe(this::showOtaStarted)
                .filter(doorbellStatus ->
                        AugustUtils.hasAnyAttributeValue(doorbellStatus, "status", "ota_update_progress", "firmware_updated", "doorbell_motion_detected")
                )
                .map(this::parseOtaProgress)
                .filter(progress -> progress >= 100)
                .firstElement()
                .map(__ -> Boolean.TRUE)
                .toSingle(Boolean.FALSE) // didn't update
                .doOnSuccess(didOta -> logger.b("OTA completed!"))
                ;
    }

    private void showOtaStarted(Subscription __) {
        progressText.setText(R.string.pairing_doorbell_ota_in_progress);
    }

    private Integer parseOtaProgress(JsonObject doorbellStatus) throws Exception {
        String noProgressStatus = doorbellStatus.get("status").getAsString();

        // firmware_updated and doorbell_motion_detected count as a finished update and map to 100,
        // so waitForOta's filter passes them.
        if (noProgressStatus != null &&
                (noProgressStatus.equals("firmware_updated") || noProgressStatus.equals("doorbell_motion_detected"))) {
            return 100;
        }

        JsonObject data = doorbellStatus.getAsJsonObject("data");

        // Progress below 100 shows the percentage: 42 shows the updating text with 42 and returns
        // 42, which waitForOta filters out. A value of 100 or more shows another message and ends
        // the wait.
        if (data.has("progress")) {
            int otaProgress = data.get("progress").getAsInt();

            String text;

            if (otaProgress < 100) {
                text = getString(R.string.setup_device_updating, otaProgress);
            } else {
                text = getString(2132019991);
            }

            // The text is set through AppUtils.runOnUiThread because this runs inside the event
            // stream.
            AppUtils.runOnUiThread(getActivity(), () -> this.setProgressText(text));

            return otaProgress;
        }

        // An event with no progress field returns 1, which keeps waitForOta waiting.
        return 1;
    }

    private void setProgressText(String txt) {
        this.progressText.setText(txt);
    }

    @Override
    public void onWifiConfigStatusUpdate(String setupBoxId, int progress) {
        logger.y("status update: {}", progress);
        // Only progress 0 resets the connecting text with the setup box id; other values are only
        // logged.
        if (progress == 0) {
            setViewText(progressText, getString(R.string.fragment_wifi_set_up_cached_devices_connect_text, setupBoxId));
        }
    }
}
