/*
 * Supplies Venus-specific behavior for the shared Wi-Fi provisioning flow in
 * `AbstractWifiProvisionFragment`. It inflates the tuning layout, keeps only scan results below
 * 2500 MHz, and reports progress in `progressText`. After provisioning it waits for the bridge to
 * come online. The progress and error callbacks write to views bound in `setupContentView`, so
 * they rely on it having run first. A provisioning error other than `IllegalStateException` does
 * not fail the flow at once. It shows a failure screen and then a pairing-failed screen, and
 * resolves only after two positive clicks.
 */
package com.bradalia.luna.ui.setup.bridge;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;

import java.util.List;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.DeviceOnlineHelper;
import unnamed.ImageTextSwitcher;
import unnamed.LifecycleBinder;
import unnamed.SupportArticle;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.ScreenViewTracker;

public class VenusWifiProvisionFragment extends AbstractWifiProvisionFragment {

    public static final Logger4 LOG = LoggerProvider.k(VenusWifiProvisionFragment.class);

    @BindView(R.id.buttons) LinearLayout buttonContainer;
    @BindView(R.id.image_switcher) ViewSwitcher heroSwitcher;
    @BindView(R.id.text_2) TextView neutralButton;
    @BindView(R.id.text_1) TextView positiveButton;
    @BindView(R.id.progress_container) LinearLayout progressContainer;
    @BindView(R.id.progress_text) TextView progressText;
    @BindView(R.id.text_switcher) TextSwitcher textSwitcher;

    public Unbinder unbinder;
    public String ssid;

    @Override
    public Single<Boolean> waitForDeviceOnline(Lock lock, AugDevice bridge) {
        FirebaseCrashlytics.getInstance().log("VenusWifiProvisionFragment.waitForDeviceOnline");
        LOG.C("Attempting to update lock");
        return lockRepository.updateLock(lock)
                 .flatMap(l -> new DeviceOnlineHelper(l).waitBridgeOnline((Bridge) bridge))
                 .doOnSubscribe(this::onBridgeWaiting)
                 .doOnSuccess(found -> LOG.y("bridge has come online: {}", found));
    }

    @Override
    public Single<List<ScanResult>> filterScanResults(List<ScanResult> ssids) {
        //band frequency for 2.4ghz is around 2400
        //band frequency for 5ghz is around 5100
        //so filtering out anything the phone sees above 2.5ghz
        return Flowable.fromIterable(ssids)
                            .filter(ap -> ap.frequency < 2500)
                            .toList(Math.max(1, ssids.size() / 2));
    }

    @Override
    public void onWifiConfigComplete(String ssid) {
        LOG.b("WifiConfig complete!");

        progressText.setText(R.string.finishing_setup_wifi);
    }

    @Override
    public void onWifiConfigStatusUpdate(String apSsid, int percentFinished) {
        try {
            LOG.y("status update: {}", percentFinished);
            // Only the 0% update changes the text. `getString` throws `IllegalStateException` once
            // the fragment is detached, which the catch logs.
            if (percentFinished == 0) {
                progressText.setText(getString(R.string.setup_lunamini_finding_wifi));
            }
        } catch (IllegalStateException e) {
            LOG.f(e.getMessage());
        }
    }

    @Override
    public Single<Boolean> onWifiConfigError(Throwable throwable) {
        LOG.a("error while provisioning venus", throwable);
        // `IllegalStateException` fails the flow directly. Every other error shows the failure
        // screen and waits.
        if (throwable instanceof IllegalStateException) {
            return Single.error(throwable);
        }

        requireActivity().runOnUiThread(this::showWifiFailureScreen);

        // Instead of failing right away, wait for the user to retry.
        return LifecycleBinder.nextClick(positiveButton)
                       .observeOn(AndroidSchedulers.mainThread())
                       .flatMap(this::awaitRetryClick);
    }

    private void showConnectingText() {
        progressText.setText(R.string.connect_to_wifi_status);
    }

    private void onBridgeWaiting(Disposable ignored) throws Exception {
        LOG.b("VenusWifiSetup - waiting for connect");
        requireActivity().runOnUiThread(this::showConnectingText);
    }

    @Override
    public void setupContentView(LayoutInflater inflater, ViewGroup container, String deviceId) {
        int layout = R.layout.fragment_apollo_tuning;
        // With attachToRoot set to true, `inflate` returns the container, and ButterKnife binds
        // against it. `deviceId` is stored as the SSID.
        unbinder = ButterKnife.bind(this, inflater.inflate(layout, container, true));
        ssid = deviceId;

        new ImageTextSwitcher(heroSwitcher, textSwitcher) //
                .setImageResource(R.drawable.hero_wifi_pending) //
                .setTextResource(R.string.setup_wifi_explanation_line_2_1) //
                .showNext();

        buttonContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.setup_lunamini_finding_wifi));
    }

    private SingleSource awaitRetryClick(Boolean ignored) throws Exception {
        neutralButton.setVisibility(View.GONE);
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton) //
                .setImageResource(R.drawable.hero_error) //
                .setTextResource(R.string.setup_bridge_pairing_failed) //
                .setTitleResource(R.string.btn_try_again) //
                .showNext();
        // This second click is the value that resolves the Single from `onWifiConfigError`.
        return LifecycleBinder.nextClick(positiveButton);
    }

    private void showWifiFailureScreen() {
        progressContainer.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);

        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton) //
                .setImageResource(R.drawable.hero_image_no_connection_bridge) //
                .setTextResource(R.string.setup_bridge_wifi_failure_explanation_1) //
                .setTitleResource(R.string.link_next_time) //
                .setSubtitleResource(R.string.done) //
                .showNext();

        // Only the neutral button gets a listener here. The positive click is consumed by the Rx
        // chain in `onWifiConfigError`.
        neutralButton.setOnClickListener(this::onWifiHelpClick);
    }

    private void onWifiHelpClick(View view) {
        startActivity(AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.VENUS_WIFI_BLE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.unbindQuietly(unbinder);
    }
}
