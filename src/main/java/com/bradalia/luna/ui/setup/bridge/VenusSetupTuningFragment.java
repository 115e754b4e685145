/*
 * Runs the signal-tuning step of bridge setup: it turns the BLE and Wi-Fi RSSI values passed in
 * its arguments into signal levels and either completes `completionSubject` or shows one of three
 * problem screens. A result counts as good only when both levels are at least OKAY. Each problem
 * screen rewires the two buttons toward a retry, a Wi-Fi help screen, or ending setup through the
 * host's `Refreshable`. A retry runs `pingVenus`, which fetches a fresh status from
 * `LunaBridgeController` and feeds its RSSI values back into `evaluateSignalResults`, so the same
 * decision repeats until it succeeds or the user leaves. `onCreate` resolves the lock and
 * capabilities. `onCreateView` binds the views before the first evaluation. Device resources load
 * in the background and only change the image on the connection-error screen.
 */
package com.bradalia.luna.ui.setup.bridge;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.BaseFragment;
import com.tallevo.device.core.model.DeviceId;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.AugustUtils.SignalStrength;
import unnamed.DeviceResourceRepository;
import unnamed.DeviceResourceRepositoryAdapter;
import unnamed.ImageTextSwitcher;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.Refreshable;
import com.bradalia.luna.accessControl.Outcome;
import unnamed.RetryConfig;
import unnamed.SupportArticle;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class VenusSetupTuningFragment extends BaseFragment {

    public static final Logger4 LOG = LoggerProvider.k(VenusSetupTuningFragment.class);

    @BindView(R.id.buttons) LinearLayout buttonContainer;
    @BindView(R.id.text_switcher) TextSwitcher contentSwitcher;
    @BindView(R.id.image_switcher) ViewSwitcher heroSwitcher;
    @BindView(R.id.text_2) TextView neutralButton;
    @BindView(R.id.text_1) TextView positiveButton;
    @BindView(R.id.progress_container) LinearLayout progressContainer;
    @BindView(R.id.progress_text) TextView progressText;
    @BindInt(android.R.integer.config_mediumAnimTime) int animTime;

    public @Inject LockRepository lockManager;
    public @Inject DeviceResourceRepository authSession;

    /**
     * Completed when both signals are good, or when the neutral path of `buttonClicks` ends. The
     * host observes it through `getCompletable`, and a `CompletableSubject` replays completion to
     * late subscribers.
     */
    public CompletableSubject completionSubject = CompletableSubject.create();
    /**
     * Kept apart from `disposables` so that `pingVenus` can cancel a previous ping before starting
     * a new one. `onDestroyView` disposes both.
     */
    public Disposable pingSubscription;
    public CompositeDisposable disposables = new CompositeDisposable();
    public Unbinder unbinder;

    public Lock lock;
    public LockCapabilities capabilities;
    /**
     * Set only when the host context implements `Refreshable`, and cleared again in `onDetach`.
     * `finishSetup` calls it.
     */
    public Refreshable listener;
    /**
     * Stays null until the resource fetch succeeds. `showConnectionErrorScreen` checks it to
     * choose between a layered product image and a static one.
     */
    public @Nullable DeviceResourcesResponse deviceResources = null;

    /**
     * The background must be a layer-list drawable, or the cast throws. It needs layers with the
     * ids `layer_billboard_tuning_ble` and `layer_billboard_tuning_wifi`, whose contents are
     * replaced by the given BLE and Wi-Fi drawables.
     */
    static public LayerDrawable buildLayerDrawable(Context context, @DrawableRes int background, @DrawableRes int bleLayer, @DrawableRes int wifiLayer) {
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, background);
        layerDrawable.setDrawableByLayerId(R.id.layer_billboard_tuning_ble, ContextCompat.getDrawable(context, bleLayer));
        layerDrawable.setDrawableByLayerId(R.id.layer_billboard_tuning_wifi, ContextCompat.getDrawable(context, wifiLayer));
        return layerDrawable;
    }

    /**
     * `onCreate` reads the lock id from these arguments and `onCreateView` reads the two RSSI
     * values. Creating the fragment any other way leaves `getArguments()` null.
     */
    static public VenusSetupTuningFragment newInstance(Lock lock, int bleRssi, int wifiRssi) {
        final Bundle extras = new Bundle(3);
        extras.putString("com.bradalia.lock_extras_key", lock.getID());
        extras.putInt("tuning.ble", bleRssi);
        extras.putInt("tuning.wifi", wifiRssi);

        final VenusSetupTuningFragment fragment = new VenusSetupTuningFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Refreshable) {
            listener = (Refreshable) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);

        // The lock must already be in the repository, because its capabilities are read at once
        // and used by every problem screen.
        lock = lockManager.getLock(getArguments().getString("com.bradalia.lock_extras_key"));

        capabilities = lock.getCapabilities();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View root = inflater.inflate(R.layout.fragment_apollo_tuning, container, false);
        // Binding must come before `evaluateSignalResults`, which fades and rewires the bound
        // views.
        unbinder = ButterKnife.bind(this, root);
        final Bundle extras = getArguments();
        int bleRssi = extras.getInt("tuning.ble");
        int wifiRssi = extras.getInt("tuning.wifi");
        // Starts with the buttons showing, so the fades in `evaluateSignalResults` find the panels
        // in the state they aim for.
        progressContainer.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        evaluateSignalResults(bleRssi, wifiRssi);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.unbindQuietly(unbinder);
        // Cancels any running ping and the resource fetch so their callbacks do not reach views
        // that were just unbound.
        AugustUtils.disposeAll(pingSubscription, disposables);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A failed fetch is not an error here. `onDeviceResourcesLoaded` receives an `Outcome` and
        // only logs the failure.
        disposables.add(DeviceResourceRepositoryAdapter.INSTANCE
                .getDeviceResourcesRxSingle(authSession, DeviceId.forLock(lock.getID()), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeviceResourcesLoaded));
    }

    /**
     * `ambArray` keeps whichever button is clicked first and disposes the other source. A positive
     * click shows the retry screen and waits for a second positive click, then pings again. A
     * neutral click shows Wi-Fi help and waits for its positive click, then completes
     * `completionSubject`.
     */
    public Single<Boolean> buttonClicks() {
        return Single.ambArray(
                LifecycleBinder.nextClick(positiveButton)
                        .flatMap(this::onPositiveFlow)
                        .doOnSuccess(this::onPositiveResult),
                LifecycleBinder.nextClick(neutralButton)
                        .flatMap(this::onNeutralFlow)
                        .doOnSuccess(this::onNeutralResult));
    }

    private SingleSource<Boolean> onPositiveFlow(Boolean b) throws Exception {
        return showWaitingForPositiveClick();
    }

    private void onPositiveResult(Boolean aBoolean) throws Exception {
        pingVenus();
    }

    private SingleSource<Boolean> onNeutralFlow(Boolean b) throws Exception {
        return showWifiHelpScreen();
    }

    /**
     * Completing here ends the tuning step just as good signals do.
     */
    private void onNeutralResult(Boolean aBoolean) throws Exception {
        completionSubject.onComplete();
    }

    private void onDeviceResourcesLoaded(Outcome<DeviceResourcesResponse, Throwable> response) throws Exception {
        if (response.isSuccess()) {
            deviceResources = response.getValue();
        } else {
            LOG.x("VenusSetupTuningFragment", "deviceResources fetch fail: ", response.getError());
        }
    }

    public Completable getCompletable() {
        // `hide()` gives callers a plain `Completable`, so they cannot cast it back and complete
        // the subject.
        return completionSubject.hide();
    }

    /**
     * Used both for the initial argument values and for each ping result. The fades restore the
     * button panel after `showProgressScreen`. Example: BLE at OKAY and Wi-Fi at POOR give
     * `bleSuccess` true and `wifiSuccess` false. That skips the first two branches, and because
     * `bleSuccess` is true it skips the third too, so `showBadWifiScreen(bleSignal)` runs.
     */
    public void evaluateSignalResults(int bleStatus, int wifiStatus) {
        final SignalStrength bleSignal = AugustUtils.getSignalLevel(bleStatus);
        final SignalStrength wifiSignal = AugustUtils.getSignalLevel(wifiStatus);
        final boolean bleSuccess = bleSignal.isAtLeast(SignalStrength.OKAY);
        final boolean wifiSuccess = wifiSignal.isAtLeast(SignalStrength.OKAY);
        AugustUtils.fadeInWithDuration(buttonContainer, animTime);
        AugustUtils.fadeOutWithDuration(progressContainer, animTime);
        LOG.d("BLE RSSI: {}\t\t Wifi RSSI: {}", bleStatus, wifiStatus);
        LOG.d("BLE Result: {}\t\t Wifi Result: {}", bleSignal, wifiSignal);

        if (bleSuccess && wifiSuccess) {
            completionSubject.onComplete();
        } else if (!bleSuccess && !wifiSuccess) {
            showBadBothScreen(bleSignal, wifiSignal);
        } else if (!bleSuccess) {
            showBadBleScreen(wifiSignal);
        } else {
            showBadWifiScreen(bleSignal);
        }
    }

    /**
     * Keeps only a status that is complete and carries no error, and takes the first one.
     * `firstOrError` fails if the stream ends without one, and the whole wait is capped at 90
     * seconds. Failures go through `retryWhen` with `RetryConfig(3, 5, SECONDS)` before reaching
     * `onPingError`. Results are observed on the main thread because both handlers change views.
     */
    public void pingVenus() {
        showProgressScreen();
        AugustUtils.disposeQuietly(pingSubscription);
        pingSubscription = LunaBridgeController.getInstance()
                .requestStatus(lock, true)
                .filter(status -> status.isComplete() && status.getError() == null)
                .firstOrError()
                .timeout(90, TimeUnit.SECONDS)
                .retryWhen(new RetryConfig(3, 5, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPingStatus, this::onPingError);
    }

    // BLE is weak, Wi-Fi is at least okay.
    private void showBadBleScreen(SignalStrength signalStrength) {
        LOG.b("Showing Bad BLE screen");
        // Wi-Fi is at least OKAY in this branch, so any level other than OKAY is drawn as good.
        int wifiSignalDrawable = (signalStrength == SignalStrength.OKAY) ? R.drawable.okay_wifi : R.drawable.good_wifi;
        LayerDrawable layerDrawable = buildLayerDrawable(getActivity(), R.drawable.hero_image_no_connection_color, R.drawable.poor_ble, wifiSignalDrawable);

        // With Amazon Key support, the neutral button offers Done to end setup. Without it, the
        // neutral button has no subtitle and gets no listener here. In both cases the positive
        // button leads to the reconnect screen.
        if (capabilities.supportsAmazonKey()) {
            new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(layerDrawable) //
                    .setTextResource(R.string.setup_apollo_non_existent_ble) //
                    .setTitleResource(R.string.link_next_time) //
                    .setSubtitleResource(R.string.done) //
                    .showNext();
            neutralButton.setOnClickListener(this::onBadBleDoneClick);
        } else {
            new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(layerDrawable) //
                    .setTextResource(R.string.setup_apollo_non_existent_ble_no_amazon) //
                    .setTitleResource(R.string.try_again) //
                    .setSubtitle(null) //
                    .showNext();
        }
        // The lambda captures `layerDrawable`, so the reconnect screen keeps the same signal
        // image.
        positiveButton.setOnClickListener(v -> onBadBleRetryClick(layerDrawable, v));
    }

    /**
     * Replaces both listeners. Neutral opens Wi-Fi help and positive opens the ping-retry screen.
     */
    private void onBadBleRetryClick(LayerDrawable drawable, View v) {
        new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(drawable) //
                .setTextResource(R.string.setup_apollo_wifi_reconnect) //
                .setTitleResource(R.string.reconnect_wifi) //
                .setSubtitleResource(R.string.setup_apollo_trouble_wifi) //
                .showNext();

        neutralButton.setOnClickListener(this::onBadWifiNeutralClick);
        positiveButton.setOnClickListener(this::onBadWifiPositiveClick);
    }

    private void onBadWifiNeutralClick(View v) {
        showWifiHelpScreen();
    }

    private void onBadWifiPositiveClick(View v) {
        showPingRetryScreen();
    }

    private void onBadBleDoneClick(View v) {
        finishSetup();
    }

    // Wi-Fi is weak, BLE is at least okay.
    private void showBadWifiScreen(SignalStrength signalStrength) {
        LOG.b("Showing Bad Wifi screen");
        // BLE is at least OKAY in this branch, so any level other than OKAY is drawn as good.
        int bleSignalDrawable = (signalStrength == SignalStrength.OKAY) ? R.drawable.okay_ble : R.drawable.good_ble;
        LayerDrawable layerDrawable = buildLayerDrawable(getActivity(), R.drawable.hero_image_no_connection_signal, bleSignalDrawable, R.drawable.poor_wifi);
        new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(layerDrawable) //
                .setTextResource(R.string.setup_apollo_non_existent_wifi) //
                .setTitleResource(R.string.reconnect_wifi) //
                .setSubtitleResource(R.string.setup_apollo_trouble_wifi) //
                .showNext();

        // Unlike the other problem screens, this one takes its clicks through `buttonClicks`
        // rather than click listeners. The subscription is tied to the fragment's ON_DESTROY
        // event.
        buttonClicks().as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY)) //
                .subscribe(AugustAPIClient.getMaybeObserver());
    }

    // Both BLE and Wi-Fi are weak.
    private void showBadBothScreen(SignalStrength bleSignal, SignalStrength wifiSignal) {
        LOG.b("Showing Bad Both screen");
        // Both levels are below OKAY here. POOR picks the poor icon, and any lower level picks the
        // no-signal icon.
        int bleSignalDrawable = (bleSignal == SignalStrength.POOR) ? R.drawable.poor_ble : R.drawable.no_ble;
        int wifiSignalDrawable = (wifiSignal == SignalStrength.POOR) ? R.drawable.poor_wifi : R.drawable.no_wifi;
        LayerDrawable layerDrawable = buildLayerDrawable(getActivity(), R.drawable.hero_image_no_connection_both, bleSignalDrawable, wifiSignalDrawable);

        if (capabilities.supportsAmazonKey()) {
            new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(layerDrawable) //
                    .setTextResource(R.string.setup_apollo_non_existent_ble) //
                    .setTitleResource(R.string.link_next_time) //
                    .setSubtitleResource(R.string.done) //
                    .showNext();

            neutralButton.setOnClickListener(this::onBadBothDoneClick);
        } else {
            new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(layerDrawable) //
                    .setTextResource(R.string.setup_apollo_non_existent_ble_no_amazon) //
                    .setTitleResource(R.string.try_again) //
                    .setSubtitle(null) //
                    .showNext();
        }
        // Both setup paths lead to the Yes/No reconnect question, reusing the same image.
        positiveButton.setOnClickListener(v -> showBadBothHelpButtons(layerDrawable, v));
    }

    private void onBadBothDoneClick(View v) {
        finishSetup();
    }

    /**
     * The hard-coded titles make positive mean Yes, which shows the ping-retry screen, and neutral
     * mean No, which opens Wi-Fi help.
     */
    private void showBadBothHelpButtons(LayerDrawable layerDrawable, View v) {
        new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton).setImageDrawable(layerDrawable) //
                .setTextResource(R.string.setup_apollo_wifi_reconnect) //
                .setTitle("Yes") //
                .setSubtitle("No") //
                .showNext();

        neutralButton.setOnClickListener(this::onBadBothNeutralClick);
        positiveButton.setOnClickListener(this::onBadBothPositiveClick);
    }

    private void onBadBothPositiveClick(View v) {
        showPingRetryScreen();
    }

    private void onBadBothNeutralClick(View v) {
        showWifiHelpScreen();
    }

    /**
     * Reached when a ping fails. The product image URL is layered into `svg_layer_offline` only
     * when the resources arrived in time. A positive click pings again, through an Rx subscription
     * that lasts until ON_DESTROY.
     */
    public void showConnectionErrorScreen() {
        if (deviceResources != null) {
            new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                    .loadLayeredImage(R.drawable.hero_image_offline_template,
                            deviceResources.getMainImageUrls().getProductImage(),
                            R.id.svg_layer_offline,
                            R.drawable.hero_image_offline)
                    .setTextResource(R.string.title_cannot_connect)
                    .setTitleResource(R.string.btn_try_again)
                    .setSubtitle(null) //
                    .showNext();
        } else {
            new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                    .setImageResource(R.drawable.hero_image_offline) //
                    .setTextResource(R.string.title_cannot_connect) //
                    .setTitleResource(R.string.btn_try_again) //
                    .setSubtitle(null) //
                    .showNext();
        }

        LifecycleBinder.clicks(positiveButton) //
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY)) //
                .subscribe(this::onConnectionRetryClick);
    }

    private void onConnectionRetryClick(Boolean clicked) throws Exception {
        pingVenus();
    }

    /**
     * The reverse of the fades in `evaluateSignalResults`. It uses a switcher without buttons
     * because the button panel is fading out.
     */
    public void showProgressScreen() {
        AugustUtils.fadeInWithDuration(progressContainer, animTime);
        AugustUtils.fadeOutWithDuration(buttonContainer, animTime);
        new ImageTextSwitcher(heroSwitcher, contentSwitcher) //
                .setImageResource(R.drawable.hero_image_deadbolt_trip) //
                .setTextResource(R.string.setup_apollo_test_pressing_button) //
                .showNext();
        progressText.setText(R.string.setup_pushing_button);
    }

    private void onPingRetryClick(View v) {
        pingVenus();
    }

    /**
     * Returns the next positive click instead of setting a listener. In `buttonClicks`, that click
     * triggers `pingVenus`.
     */
    public Single<Boolean> showWaitingForPositiveClick() {
        neutralButton.setVisibility(View.GONE);
        new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton) //
                .setImageResource(R.drawable.hero_image_press_the_apollo) //
                .setTextResource(R.string.setup_apollo_test_try_again) //
                .setTitleResource(R.string.btn_try_again) //
                .setSubtitle(null) //
                .showNext();
        return LifecycleBinder.nextClick(positiveButton);
    }

    /**
     * Shows the same screen as `showWaitingForPositiveClick`, but with a plain listener for the
     * listener-driven problem flows.
     */
    private void showPingRetryScreen() {
        neutralButton.setVisibility(View.GONE);
        new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton) //
                .setImageResource(R.drawable.hero_image_press_the_apollo) //
                .setTextResource(R.string.setup_apollo_test_try_again) //
                .setTitleResource(R.string.btn_try_again) //
                .setSubtitle(null) //
                .showNext();
        positiveButton.setOnClickListener(this::onPingRetryClick);
    }

    /**
     * Neutral is wired by listener, and the positive click is returned as a Single. Only
     * `buttonClicks` consumes that Single, turning it into completion.
     */
    public Single<Boolean> showWifiHelpScreen() {
        new ImageTextSwitcher(heroSwitcher, contentSwitcher, positiveButton, neutralButton) //
                .setImageResource(R.drawable.hero_image_press_the_apollo) //
                .setTextResource(R.string.setup_apollo_if_trouble) //
                .setTitleResource(R.string.check_wifi) //
                .setSubtitleResource(R.string.done) //
                .showNext();
        neutralButton.setOnClickListener(this::onWifiHelpClick);
        return LifecycleBinder.nextClick(positiveButton);
    }

    /**
     * Locks with Amazon Key support can end setup here. Other locks open the Venus Wi-Fi/BLE
     * support article instead.
     */
    private void onWifiHelpClick(View v) {
        if (capabilities.supportsAmazonKey()) {
            finishSetup();
        } else {
            startActivity(AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.VENUS_WIFI_BLE));
        }
    }

    private void finishSetup() {
        listener.refresh();
    }

    /**
     * Feeds the fresh RSSI values back into the same decision. Good values complete the step, and
     * weak ones show a problem screen again.
     */
    private void onPingStatus(RemoteLockStatus status) throws Exception {
        evaluateSignalResults(status.getBleRSSI(), status.getWifiRSSI());
    }

    private void onPingError(Throwable throwable) throws Exception {
        LOG.a("Error while pinging Venus:", throwable);
        // `requireActivity` throws if the fragment has been detached by the time the error
        // arrives.
        requireActivity().runOnUiThread(this::showConnectionErrorScreen);
    }
}
