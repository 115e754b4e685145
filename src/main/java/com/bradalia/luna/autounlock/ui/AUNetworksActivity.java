/*
 * Manages the home Wi-Fi networks recorded for a device. It lists the stored DeviceNetworkModel
 * entries, shows the network the phone is connected to, and lets the user pick a scanned network
 * and add or remove entries. networkStore holds the one pending candidate: onWifiInfo and
 * onNetworkPicked fill it through updateNetworkState, and onAddHomeNetwork saves it. After each
 * change the networks list is reloaded from storage and the adapter is notified.
 * updateNetworkState then decides whether the add button shows and whether the candidate is the
 * current connection.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R2;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.adapters.StringListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import unnamed.AutoUnlockNotifications;
import unnamed.DeviceNetworkModel;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.WifiRxUtils;

public class AUNetworksActivity extends BaseActivity {
    public static final Logger4 logger4 = LoggerProvider.getLogger(AUNetworksActivity.class);

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R2.id.networksRecyclerView)
    RecyclerView networksRecyclerView;
    @BindView(R2.id.addNetworkButton)
    Button addNetworkButton;
    @BindView(R2.id.currentNetworkTitle)
    TextView currentNetworkTitle;
    @BindView(R2.id.networkPicker)
    TextView networkPicker;
    @BindView(R2.id.networkDropArrow)
    ImageView networkDropArrow;
    @BindView(R2.id.networkDetailsText)
    TextView networkDetailsText;

    // The DeviceLocation for the device being setup
    public DeviceLocation lock;

    /**
     * SSID (with quotes removed) and BSSID of the connected network. They are set only by
     * onWifiInfo and stay null until a completed connection is seen.
     */
    public String currentBssid;
    public String currentSsid;

    // Networks meta information for device
    public DeviceNetworkModel networkStore;
    /**
     * Stored entries for this device; reloaded after each connect, add or remove, and read by the
     * adapter at bind time.
     */
    public List<DeviceNetworkModel> networks;
    public NetworksAdapter adapter;

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, String deviceId, boolean autoOpen) {
        Intent intent = new Intent(context, AUNetworksActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", deviceId);
        intent.putExtra("auto_open_key", autoOpen);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623982);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("com.bradalia.lock_extras_key")) {
            String deviceId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
            lock = DeviceLocation.findByDeviceId(deviceId);
        }

        applyStatusBarTint(relativeLayout, true);

        // The auto-open flag defaults to false when absent. The details text is set before the
        // lock check, and the activity finishes right after if no DeviceLocation matched.
        boolean supportsAutoOpen = getIntent().getBooleanExtra("auto_open_key", false);
        networkDetailsText.setText(getString(supportsAutoOpen ? 2132017689 : 2132017688));

        if (lock == null) {
            finish();
            return;
        }

        // An empty model reused as the candidate; updateNetworkState overwrites it each time a
        // network is proposed.
        networkStore = new DeviceNetworkModel();
        networks = DeviceNetworkModel.findAllForDevice(lock.getDeviceId());

        adapter = new NetworksAdapter();
        networksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        networksRecyclerView.setAdapter(adapter);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(2131231136);
        }

        // Wi-Fi info arrives asynchronously, and until it does networkStore holds no candidate.
        WifiRxUtils.getWifiInfo(this)
            .as(LifecycleBinder.bind(this))
            .subscribe(this::onWifiInfo, this::onWifiError);

        // The arrow and the label both open the picker; the tapped view is passed along so that a
        // retry can click it again.
        View.OnClickListener showPicker = this::showNetworkPicker;
        networkDropArrow.setOnClickListener(showPicker);
        networkPicker.setOnClickListener(showPicker);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only on a configured network whose supplicant handshake has completed; otherwise the
     * screen is left as it is.
     */
    public final void onWifiInfo(WifiInfo info) throws Exception {
        if (info.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID && info.getSupplicantState().equals(SupplicantState.COMPLETED)) {
            // An explicit wifi connect has been detected

            AutoUnlockNotifications.onWifiConnected(lock, info);

            // Reloaded after AutoUnlockNotifications.onWifiConnected runs, so the list shows
            // whatever is stored at that point.
            networks = DeviceNetworkModel.findAllForDevice(lock.getDeviceId());
            adapter.notifyDataSetChanged();

            // Quotes are removed with QUOTE_PATTERN before the SSID is shown and kept for
            // comparison.
            currentSsid = AugustUtils.QUOTE_PATTERN.matcher(info.getSSID()).replaceAll("");
            currentBssid = info.getBSSID();
            networkPicker.setText(currentSsid);

            updateNetworkState(currentSsid, currentBssid);
        }
    }

    public final void onWifiError(Throwable throwable) throws Exception {
        // A failed lookup only changes the title text; no candidate is set.
        currentNetworkTitle.setText(2132017692);
    }

    public final void showNetworkPicker(View view) {
        // The progress dialog cannot be cancelled; the result handler and the error handler both
        // dismiss it.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
            .content(2132020814)
            .progress(true, 100)
            .cancelable(false)
            .show();

        WifiRxUtils.scanWifiNetworks(this)
            .as(LifecycleBinder.bind(this))
            .subscribe(scanResults -> onScanResults(progressDialog, view, scanResults), throwable -> onScanError(progressDialog, view, throwable));
    }

    public final void onScanResults(MaterialDialog progressDialog, View caller, List<ScanResult> scanResult) throws Exception {
        progressDialog.dismiss();

        // Groups scan results by SSID with quotes removed and drops empty names. For example,
        // three access points named "Home" give one list entry mapped to three results. Because
        // the names come from a HashSet, the list order is not defined.
        Set<String> networks = new HashSet<>(scanResult.size());
        HashMap<String, ArrayList<ScanResult>> map = new HashMap<>();

        for (ScanResult s : scanResult) {
            String original = AugustUtils.QUOTE_PATTERN.matcher(s.SSID).replaceAll("");

            if (!TextUtils.isEmpty(original)) {
                networks.add(original);

                if (map.containsKey(original)) {
                    map.get(original).add(s);
                } else {
                    ArrayList<ScanResult> currentSSID = new ArrayList<>(3);
                    currentSSID.add(s);
                    map.put(original, currentSSID);
                }
            }
        }

        ArrayList<String> networkArray = new ArrayList<>(networks);
        if (networkArray.size() > 0) {
            new MaterialDialog.Builder(this)
                .title(2132020862)
                .adapter(new StringListAdapter(networkArray, (dialog, view, which, text) -> onNetworkPicked(networkArray, map, dialog, view, which, text)), new LinearLayoutManager(this))
                .cancelable(true)
                .show();
        } else {
            // When no named network is found, a retry clicks the original caller again, which
            // reopens the picker.
            new MaterialDialog.Builder(this)
                .title(2132017754)
                .content(2132017753)
                .positiveText(2132017826)
                .negativeText(2132017537)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    caller.callOnClick();
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
        }
    }

    public final void onScanError(MaterialDialog progressDialog, View caller, Throwable t) throws Exception {
        // A scan failure shows the same retry dialog as an empty result.
        progressDialog.dismiss();
        new MaterialDialog.Builder(this)
            .title(2132017754)
            .content(2132017753)
            .positiveText(2132017826)
            .negativeText(2132017537)
            .onPositive((dialog, which) -> {
                dialog.dismiss();
                caller.callOnClick();
            })
            .onNegative((dialog, which) -> dialog.dismiss())
            .show();
    }

    /**
     * which indexes networkArray, the same list the dialog shows. Among access points that share
     * the picked SSID, the one with the highest signal level becomes the candidate; for example,
     * levels -70 and -55 choose the BSSID at -55.
     */
    public final void onNetworkPicked(ArrayList<String> networkArray, HashMap<String, ArrayList<ScanResult>> map, MaterialDialog dialog, View view, int which, CharSequence text) {
        String pickedNetwork = networkArray.get(which);
        networkPicker.setText(pickedNetwork);

        ScanResult scanResult = Collections.max(map.get(pickedNetwork), (o1, o2) -> Integer.compare(o1.level, o2.level));
        updateNetworkState(scanResult.SSID, scanResult.BSSID);
        dialog.dismiss();
    }

    /**
     * Both BSSID and SSID must match, so the same SSID on a different access point counts as a
     * separate network.
     */
    public final boolean containsNetwork(String ssid, String bssid) {
        for (DeviceNetworkModel dnm : networks) {
            if (dnm.getBssid().equals(bssid) && dnm.getSsid().equals(ssid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Records the candidate, then hides the add button when the device is away ("wentOut") or the
     * pair is already stored. INVISIBLE keeps the button's space in the layout. The title shows
     * whether the candidate is the connected network.
     */
    public final void updateNetworkState(String ssid, String bssid) {
        networkStore.set(bssid, ssid, lock.getDeviceId());

        if (lock.getState().equals("wentOut") || containsNetwork(ssid, bssid)) {
            addNetworkButton.setVisibility(View.INVISIBLE);
        } else {
            addNetworkButton.setVisibility(View.VISIBLE);
        }

        // A null bssid (no candidate yet) never matches. Before any connection is seen,
        // currentBssid is null and this is false.
        boolean ssidMatch = bssid != null && bssid.equals(currentBssid) && ssid.equals(currentSsid);

        if (ssidMatch) {
            currentNetworkTitle.setText(getString(2132017686));
        } else {
            currentNetworkTitle.setText(getString(2132017687));

        }
    }

    @OnClick(R2.id.addNetworkButton)
    public void onAddHomeNetwork() {
        // Saves the candidate and reloads the list, so the next updateNetworkState call can find
        // the pair that was just saved.
        networkStore.save();
        networks = DeviceNetworkModel.findAllForDevice(lock.getDeviceId());
        updateNetworkState(networkStore.getSsid(), networkStore.getBssid());
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer networks field directly, so the list refreshes by replacing that field and
     * calling notifyDataSetChanged.
     */
    public class NetworksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131624429, parent, false);
            return new NetworkViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // getItemViewType always returns the same value this check compares against, so every
            // holder is bound.
            if (holder.getItemViewType() == 2131624429) {
                bindNetworkView((NetworkViewHolder) holder, position);
            }
        }

        public final void bindNetworkView(NetworkViewHolder holder, int position) {
            DeviceNetworkModel networkModel = networks.get(position);
            holder.networkName.setText(networkModel.getSsid());
            // The remove button is hidden when only one entry remains, so the last stored network
            // cannot be removed from here.
            if (networks.size() > 1) {
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.removeButton.setVisibility(View.INVISIBLE);
            }
            holder.removeButton.setOnClickListener(v -> removeNetwork(networkModel, v));
        }

        /**
         * Deletes by BSSID, then reloads the list and rechecks the candidate so the add button can
         * reappear for the removed pair.
         */
        public final void removeNetwork(DeviceNetworkModel networkModel, View view) {
            DeviceNetworkModel.deleteByBssid(networkModel.getBssid());
            networks = DeviceNetworkModel.findAllForDevice(networkModel.getDeviceId());
            notifyDataSetChanged();
            updateNetworkState(networkStore.getSsid(), networkStore.getBssid());
        }

        @Override
        public int getItemViewType(int position) {
            return 2131624429;
        }

        @Override
        public int getItemCount() {
            return networks.size();
        }
    }

    /**
     * Holds the name label and the remove button, bound from the row view by ButterKnife.
     */
    public static class NetworkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.networkName)
        TextView networkName;
        @BindView(R2.id.removeNetworkButton)
        Button removeButton;

        public NetworkViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
