/*
 * Shows one diagnostic view of a doorbell, chosen by the marsInfoType navigation argument: 1 for
 * wifi, 2 for power, 3 for the signal of a linked lock's bridge. Every view reuses one status
 * block and four header/value rows, and each update method relabels some rows and hides the rest.
 * For wifi and power, the doorbell's cached telemetry is shown first. A progress dialog covers the
 * doorbell refresh, then a one-second loop sends a get_telemetry command while incoming messages
 * with a telemetry key rebind the view. For the lock view, the lock's bridge is asked for a remote
 * status, which is shown once it arrives. Dependencies are injected in onCreate, and the view
 * model's doorbell is read there too.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.ITelemetry;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import unnamed.BrandUrlBuilder;
import unnamed.DoorbellRepository;
import unnamed.DoorbellSubscriptionManager;
import unnamed.GsonProvider2;
import com.google.gson.JsonObject;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LockRepository;
import unnamed.MainScheduler;
import unnamed.RoutingChannelClient;
import unnamed.SupportArticle;

public class DoorbellDeviceInfoFragment extends BaseFragment {

    public static final Logger4 LOG = LoggerProvider.getLogger(DoorbellDeviceInfoFragment.class);
    public Unbinder unbinder;
    public DoorbellSettingsViewModel viewModel;
    @BindView(R.id.doorbell_info_status_icon)
    ImageView statusIcon;
    @BindView(R.id.doorbell_info_status_header)
    TextView statusHeader;
    @BindView(R.id.doorbell_info_status_descr)
    TextView statusDescr;
    @BindView(R.id.doorbell_info_wifi_first_header)
    TextView firstHeader;
    @BindView(R.id.doorbell_info_wifi_first_value)
    TextView firstValue;
    @BindView(R.id.doorbell_info_wifi_explanation)
    TextView wifiExpl;
    @BindView(R.id.doorbell_info_wifi_second_header)
    TextView secondHeader;
    @BindView(R.id.doorbell_info_wifi_second_value)
    TextView secondValue;
    @BindView(R.id.doorbell_info_wifi_third_header)
    TextView thirdHeader;
    @BindView(R.id.doorbell_info_wifi_third_value)
    TextView thirdValue;
    @BindView(R.id.doorbell_info_wifi_fourth_header)
    TextView fourthHeader;
    @BindView(R.id.doorbell_info_wifi_fourth_value)
    TextView fourthValue;
    @BindView(R.id.doorbell_info_wifi_troubleshoot)
    TextView troubleshooting;
    /**
     * Read from the navigation arguments in onCreateView; it picks the loading path, which
     * telemetry fields are handled and which support article opens.
     */
    public int infoType;
    public Doorbell doorbell;
    /**
     * Created in the constructor so wifi updates can write the signal level into it; power updates
     * replace it with a freshly parsed object.
     */
    public Telemetry telemetry;
    /**
     * This field and the four after it are set by the injection call in onCreate.
     */
    public RoutingChannelClient telemetryRepository;
    public DoorbellSubscriptionManager doorbellCommands;
    public BrandUrlBuilder troubleshootIntents;
    public DoorbellRepository doorbellStatusRepository;
    public LockRepository lockManager;

    public DoorbellDeviceInfoFragment() {
        this.telemetry = new Telemetry();
    }

    /**
     * Passing null shows the "retrieving" state with no signal value.
     */
    public final void resetStatus() {
        updateStatusFromLock(null);
    }

    /**
     * An RSSI of 0 counts as no reading. Readings at or below -65, except exactly -100, show the
     * unknown title: -70 gives unknown, while -50 or -100 gives the green in-range state.
     */
    public final void updateStatusFromLock(@Nullable RemoteLockStatus status) {
        final String statusString, title;
        // Default color and icon are kept unless the in-range branch changes them.
        int color = R.color.atlas_status_rp, icon = R.drawable.vector_status_unknown, descr;
        if (status != null && status.getBleRSSI() != 0) {
            int rssi = status.getBleRSSI();
            statusString = AugustUtils.describeSignalStrength(rssi, getResources());
            if (rssi != -100 && rssi <= -65) {
                title = getString(R.string.doorbell_status_unknown_title);
                descr = R.string.doorbell_status_unknown_descr;
            } else {
                // -1 stands for the green status color, resolved when the header color is set
                // below.
                color = -1;
                title = getString(R.string.doorbell_status_green_title);
                descr = R.string.doorbell_status_in_range_descr;
                icon = R.drawable.vector_status_in_range;
            }
        } else {
            statusString = getString(R.string.atlas_not_available);
            title = getString(R.string.doorbell_status_retrieving_title);
            descr = R.string.doorbell_status_retrieving_descr;
        }
        statusIcon.setImageResource(icon);
        statusHeader.setText(title);
        // -1 selects the default status color
        statusHeader.setTextColor(ContextCompat.getColor(requireContext(), color == -1 ? R.color.atlas_green : color));
        statusDescr.setText(descr);
        firstHeader.setText(R.string.doorbell_wifi_status);
        firstValue.setText(statusString);
        wifiExpl.setVisibility(View.VISIBLE);
        // The explanation text is filled with the literal "lock/unlock" where the wifi view uses
        // the wifi string.
        wifiExpl.setText(getString(R.string.doorbell_wifi_disconnect_explanation, "lock/unlock"));
        // Only the first row is used in this view; the other rows and the troubleshooting link are
        // hidden.
        ViewCollections.run(Arrays.asList(secondHeader, secondValue, thirdHeader, thirdValue, fourthHeader, fourthValue, troubleshooting),
                (view, index) -> view.setVisibility(View.GONE));
    }

    public final void updatePowerStatus(ITelemetry telemetry) {
        // Anything that is not a Telemetry, including null, leaves the view untouched.
        if (telemetry == null || !(telemetry instanceof Telemetry)) return;
        Telemetry powerValues = (Telemetry) telemetry;
        final String powerState, batteryCurrent;
        float value;
        int color, icon, title, descr;

        ViewCollections.run(Arrays.asList(thirdHeader, thirdValue, fourthHeader, fourthValue, wifiExpl),
                (view, index) -> view.setVisibility(View.GONE));
        // The power state code depends on the doorbell type. Case 0 has no data and shows 0 V.
        // Cases 1 and 2 use the average voltage, and case 3 the instant voltage. Case 4 uses the
        // plate voltage on Mars2 and the average voltage otherwise, while other codes use
        // getVoltage. In the battery cases, a battery value of 4.0 reads as high and 3.9 as low.
        switch (powerValues.getPowerState(doorbell.getDoorbellType())) {
            case 0:
                powerState = getString(R.string.atlas_not_available);
                batteryCurrent = getString(R.string.atlas_not_available);
                value = 0.0F;
                title = R.string.doorbell_power_retrieving_title;
                descr = R.string.doorbell_power_retrieving_descr;
                icon = R.drawable.vector_status_otherpower;
                color = R.color.atlas_status_rp;
                break;
            case 1:
                value = powerValues.averageVoltage;
                powerState = getString(R.string.doorbell_power_charge);
                batteryCurrent = getString(R.string.doorbell_power_unknown_value);
                title = R.string.doorbell_power_charged_title;
                descr = R.string.doorbell_power_charged_descr;
                icon = R.drawable.vector_status_otherpower;
                color = R.color.atlas_status_rp;
                break;
            case 2:
                value = powerValues.averageVoltage;
                powerState = getString(R.string.doorbell_power_onchargio);
                batteryCurrent = getString(R.string.doorbell_power_unknown_current_value);
                title = R.string.doorbell_power_double_charged_title;
                descr = R.string.doorbell_power_double_charged_descr;
                icon = R.drawable.vector_status_otherpower;
                color = R.color.atlas_status_rp;
                break;
            case 3:
                value = powerValues.instantVoltage;
                powerState = getString(R.string.doorbell_power_onchargio);
                batteryCurrent = getString(R.string.doorbell_power_unknown_value);
                title = R.string.doorbell_power_onchargio_title;
                descr = R.string.doorbell_power_onchargio_descr;
                icon = R.drawable.vector_status_otherpower;
                color = R.color.atlas_status_rp;
                break;
            case 4:
                powerState = getString(R.string.doorbell_power_onbattery);
                batteryCurrent = powerValues.battery >= 3.99999F ? getString(R.string.doorbell_power_battery_high) : getString(R.string.doorbell_power_battery_low);
                value = doorbell.getDoorbellType() == Doorbell.DoorbellType.Mars2 ? powerValues.mars2PlateVoltage : powerValues.averageVoltage;
                title = R.string.doorbell_status_green_title;
                descr = R.string.doorbell_power_onbattery_descr;
                icon = R.drawable.vector_status_battery;
                color = -1;
                break;
            default:
                powerState = getString(R.string.doorbell_power_onbattery);
                batteryCurrent = powerValues.battery >= 3.99999F ? getString(R.string.doorbell_power_battery_high) : getString(R.string.doorbell_power_battery_low);
                value = powerValues.getVoltage();
                title = R.string.doorbell_status_green_title;
                descr = R.string.doorbell_power_battery_descr;
                icon = R.drawable.vector_status_battery;
                color = -1;
                break;
        }

        statusIcon.setImageResource(icon);
        statusHeader.setText(title);
        statusDescr.setText(descr);
        firstHeader.setText(R.string.atlas_power_source);

        // The voltage is appended only for non-empty telemetry, so 5.2 shows as "<state> (5.20 V)"
        // with the user's locale setting the decimal separator. A value of Float.MIN_VALUE leaves
        // the first value's earlier text unchanged.
        if (!powerValues.isEmpty()) {
            if (value != Float.MIN_VALUE) {
                firstValue.setText(powerState.concat(String.format(User.currentUser().getAugLocale().getLocale(),
                        " (%.2f V)", value)));
            }
        } else {
            firstValue.setText(powerState);
        }

        secondHeader.setText(R.string.doorbell_batter_current);
        secondValue.setText(batteryCurrent);
        // -1 selects the default status color
        statusHeader.setTextColor(ContextCompat.getColor(requireContext(), color == -1 ? R.color.atlas_green : color));
    }

    /**
     * With setFrequency true, the name, MAC and band rows are filled too; periodic updates pass
     * false and refresh only the status and signal rows.
     */
    public final void updateWifiStatus(ITelemetry telemetry, boolean setFrequency) {
        if (telemetry == null || !(telemetry instanceof Telemetry)) return;

        Telemetry wifiValues = (Telemetry) telemetry;
        String signalDescr;
        int color = R.color.atlas_status_rp, icon = R.drawable.vector_status_wifi, title, descr;

        wifiExpl.setVisibility(View.VISIBLE);
        wifiExpl.setText(getString(R.string.doorbell_wifi_disconnect_explanation,
                getString(R.string.atlas_wifi)));

        // Computed before the branches so the signal text is ready; the empty-telemetry branch
        // then replaces it with "not available".
        signalDescr = AugustUtils.describeSignalStrength(wifiValues.getWifiSignal(), getResources());

        if (wifiValues.isEmpty()) {
            signalDescr = getString(R.string.atlas_not_available);
            title = R.string.doorbell_wifi_unknown;
            descr = R.string.doorbell_wifi_unknown_descr;
        } else if (wifiValues.isWifiSignalUnAcceptable()) {
            title = R.string.doorbell_wifi_not_accessible;
            descr = R.string.doorbell_wifi_not_accessible_descr;
        } else {
            // Telemetry that is present and acceptable, but on a doorbell that is not online, gets
            // the wired title instead of green.
            if (!doorbell.isOnline()) {
                title = R.string.doorbell_wifi_wired;
                descr = R.string.doorbell_wifi_wired_descr;
            } else {
                title = R.string.doorbell_status_green_title;
                descr = R.string.doorbell_status_green_descr;
                icon = R.drawable.vector_status_wifi_connected;
                color = R.color.atlas_green;
            }

        }

        // Non-green states tint the icon with the status color; the green state clears the tint so
        // the connected icon keeps its own colors.
        if (color != R.color.atlas_green) {
            statusIcon.setColorFilter(getResources().getColor(color));
        } else {
            statusIcon.clearColorFilter();
        }

        statusHeader.setTextColor(getResources().getColor(color));
        statusIcon.setImageResource(icon);
        statusHeader.setText(title);
        statusDescr.setText(descr);

        fourthHeader.setText(R.string.doorbell_wifi_signal);
        fourthValue.setText(signalDescr);

        if (setFrequency) {
            firstHeader.setText(R.string.doorbell_wifi_name);
            firstValue.setAllCaps(false);
            firstValue.setText(valueOrUnknown(wifiValues.SSID));

            secondHeader.setText(R.string.doorbell_wifi_mac);
            secondValue.setText(valueOrUnknown(wifiValues.BSSID));

            thirdHeader.setText(R.string.atlas_wifi_band);
            thirdValue.setAllCaps(false);
            int frequency = wifiValues.wifiFrequency;
            String band = null;
            // Frequencies are in MHz: 2437 falls in 2041–2500 and shows the 2.4 band, 5180 falls
            // in 4901–5899 and shows the 5 band, and anything else shows "not available".
            if (2040 < frequency && frequency <= 2500) {
                band = getString(R.string.atlas_wifi_band_24);
            } else if (frequency > 4900 && frequency < 5900) {
                band = getString(R.string.atlas_wifi_band_5);
            }

            thirdValue.setText(valueOrUnknown(band));
        }
    }

    /**
     * Null and empty strings both come back as the localized "not available" text.
     */
    public final String valueOrUnknown(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        } else {
            return getString(R.string.atlas_not_available);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the repositories and clients are set before
        // any other setup runs.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
        doorbell = viewModel.getDoorbell().getValue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_doorbell_device_info, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With no doorbell in the view model, the bare layout is returned and nothing is loaded.
        if (doorbell == null) {
            LOG.error("Doorbell not loaded");
            return view;
        }

        // Each handled info type dismisses this dialog, either directly or in the success or error
        // callback of its request.
        MaterialDialog progressDialog = new MaterialDialog.Builder(requireContext())
                .title(R.string.atlas_doorbell_loading_title)
                .content(R.string.atlas_doorbell_loading_descr)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .show();

        infoType = DoorbellDeviceInfoFragmentArgs.fromBundle(getArguments()).getMarsInfoType();

        switch (infoType) {
            case 3:
                resetStatus();
                // A doorbell without a lock has nothing to query, so only the reset "retrieving"
                // state stays on screen.
                if (doorbell.hasLock()) {
                    Lock lock = lockManager.loadLockById(doorbell.getLockId());
                    if (lock != null && lock.getBridge() != null) {
                        // Errors are logged here and then passed to onRemoteStatusError; both
                        // callbacks run on the main thread and stop at destroy.
                        LunaBridgeController.getInstance().requestStatus(lock, false)
                                .doOnError((e)-> LOG.error("Error during remoteoperate", e))
                                .observeOn(MainScheduler.mainThread())
                                .compose(LifecycleBinder.untilDestroy(this))
                                .subscribe((s)-> this.onRemoteStatusLoaded(progressDialog, s), (e)-> this.onRemoteStatusError(progressDialog, e));
                    } else {
                        LOG.error("Error! no lock or bridge found!");
                        progressDialog.dismiss();
                        // the view is not attached yet: the controller is found through this fragment
                        NavHostFragment.findNavController(this).navigateUp();
                    }
                } else {
                    progressDialog.dismiss();
                }
                break;
            case 1:
                // wifi
                updateWifiStatus(doorbell.getTelemetry(), true);
                loadDoorbell(progressDialog);
                break;
            case 2:
                // power
                updatePowerStatus(doorbell.getTelemetry());
                loadDoorbell(progressDialog);
        }

        return view;
    }

    public final void onRemoteStatusLoaded(MaterialDialog dialog, RemoteLockStatus s) throws Exception {
        updateStatusFromLock(s);
        dialog.dismiss();
    }

    public final void onRemoteStatusError(MaterialDialog dialog, Throwable e) throws Exception {
        LOG.error("Error getting");
        // Errors are reported by setting the view model's name to an error string rather than
        // changing this screen.
        viewModel.setName(getString(R.string.atlas_unknown_error));
        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @OnClick(R.id.doorbell_info_wifi_troubleshoot)
    public void onTroubleClick() {
        // The lock view (type 3) has no article, so null is passed to createViewIntent.
        SupportArticle article = null;
        if (infoType == 1) {
            article = SupportArticle.MARS_WIFI;
        } else if (infoType == 2) {
            article = SupportArticle.MARS_CHIME_COMPATIBILITY;
        }
        startActivity(troubleshootIntents.createViewIntent(article));
    }

    public final void onTelemetryReceived(JsonObject v) throws Exception {
        // Only messages with signal_level are handled. In the wifi view, just the signal field is
        // written into the kept telemetry and the frequency rows are left alone. In the power
        // view, the whole JSON is parsed into a new Telemetry.
        JsonObject json = v.getAsJsonObject("telemetry");

        if (json.has("signal_level")) {
            if (infoType == 1) {
                telemetry.wifiSignal = json.get("signal_level").getAsInt();
                updateWifiStatus(telemetry, false);
            } else if (infoType == 2) {
                Telemetry telemetry = GsonProvider2.getGson().fromJson(json, Telemetry.class);
                this.telemetry = telemetry;
                updatePowerStatus(telemetry);
            }
        }
    }

    /**
     * The interval's tick count is ignored; each tick sends another get_telemetry command.
     */
    public final void requestTelemetryRefresh(Long v) throws Exception {
        doorbellCommands.sendCommand(doorbell, "get_telemetry");
    }

    /**
     * Rebinds from the refreshed doorbell and only then starts polling; type 3 never calls
     * loadDoorbell and so never reaches here.
     */
    public final void onDoorbellLoaded(MaterialDialog dialog, Doorbell v) throws Exception {
        dialog.dismiss();
        switch (infoType) {
            case 1:
                updateWifiStatus(v.getTelemetry(), true);
                startTelemetryPolling();
                break;
            case 2:
                updatePowerStatus(v.getTelemetry());
                startTelemetryPolling();
                break;
        }
    }

    /**
     * Commands go out once a second, and only messages with a telemetry key are handled. Both
     * streams stop when the fragment is destroyed.
     */
    public final void startTelemetryPolling() {
        Flowable.interval(1000, TimeUnit.MILLISECONDS)
                .compose(LifecycleBinder.untilDestroy(this))
                .subscribe(this::requestTelemetryRefresh, AugustAPIClient.errorLogger);
        telemetryRepository.observeData(doorbell)
                .filter(e -> e.has("telemetry"))
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.untilDestroy(this))
                .subscribe(this::onTelemetryReceived, e -> LOG.warn("Failed to get telemetry", e));
    }

    public final void onDoorbellLoadError(MaterialDialog dialog, Throwable e) throws Exception {
        // As with the lock error, a failure sets the view model's name to an error string and
        // dismisses the dialog.
        viewModel.setName(getString(R.string.atlas_loading_error));
        dialog.dismiss();
    }

    public void loadDoorbell(MaterialDialog dialog) {
        // The refreshed doorbell is delivered on the main thread, and the subscription stops at
        // destroy.
        doorbellStatusRepository.refreshDoorbell(doorbell)
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.untilDestroy(this))
                .subscribe(v -> onDoorbellLoaded(dialog, v), e -> onDoorbellLoadError(dialog, e));
    }
}
