/*
 * Tracks leaving and arriving at a saved home WiFi network for auto-unlock. A disconnect while
 * WifiRecord is armed for a known SSID clears the record and starts an auto-unlock check. A
 * connect fetches WifiInfo asynchronously; for a saved access point that has a device location, it
 * either corrects an enabled entry's stale wentOut state or arms the record for the next
 * disconnect. The preferences field carries the record loaded in onReceive into those async
 * callbacks.
 */
package com.bradalia.luna.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bradalia.luna.Luna;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.autounlock.AutoUnlockJobService;

import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import unnamed.DeviceNetworkModel;
import unnamed.DeviceNetworkTable;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.WifiRecord;
import unnamed.WifiRxUtils;

/**
 * Reacts to WiFi connect and disconnect broadcasts to keep the auto-unlock WiFi state up to date.
 */
public class WiFiStateReceiver extends BroadcastReceiver {

	public static final Logger4 LOG = LoggerProvider.getLogger(WiFiStateReceiver.class);

	public WifiRecord preferences;

	@Override
	public void onReceive(final Context context, Intent intent) {

		if (intent.getAction() == null || !intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			LOG.warn("Wrong or missing filter for WiFi Broadcast Receiver");
			return;
		}

		LOG.info("WiFi State Receiver Waking...");

		Luna.getInstance().initToLevel(1, "WiFiStateReceiver.onReceive");

		preferences = WifiRecord.load();
		NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		// The non-short-circuit | and & make isKnownSsid query the database even for a connected
		// network. The branch is taken only when NetworkInfo is missing or disconnected, the
		// stored SSID is saved and the record is armed.
		if ((networkInfo == null | (networkInfo != null && !networkInfo.isConnected())) &
			isKnownSsid(preferences.getSsid()) && preferences.isWaiting()) {
			LOG.info("We have disconnected from a WiFi Network and we were waiting for this disconnect.");
			preferences.setWaiting(false);
			// With the SSID cleared, later disconnects skip this branch, because isKnownSsid
			// rejects an empty string.
			preferences.setSsid("");
			preferences.save();
			new LunaEvent("Auto-Unlock").put("Network", "Disconnect").send();
			// kick off an auto-unlock check
			AutoUnlockJobService.startAutoUnlockCheck(context.getApplicationContext());
			return;
		}

		if (networkInfo != null && networkInfo.isConnected()) {
			LOG.info("We have connected to a WiFi Network. Checking if this WiFi network is associated with any device");

			// The subscription is not kept; both callbacks work on the preferences field loaded
			// above.
			WifiRxUtils.getWifiInfo(context).subscribe(info -> handleWifiConnected(context, info), this::onWifiInfoError);
		}

	}

	/**
	 * Disarms the record, so a later disconnect will not start an auto-unlock check.
	 */
	public final void onWifiInfoError(Throwable throwable) throws Exception {
		preferences.setSsid("");
		preferences.setWaiting(false);
		preferences.save();
		LOG.error("Error obtaining WiFi info", throwable.getMessage());
	}

	public final void handleWifiConnected(Context context, WifiInfo wifiInfo) throws Exception{
		// A network ID of -1 means no configured network, and any supplicant state other than
		// COMPLETED means association has not finished.
		if (wifiInfo.getNetworkId() == -1 || !wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {
			return;
		}

		// Strips the quotes that WifiInfo puts around a readable SSID, so it can match the stored
		// names.
		String ssid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
		if (isKnownSsid(ssid)) {
			// Matching on BSSID as well as SSID means only the saved access point counts, not any
			// network sharing its name.
			DeviceNetworkModel connectedNetwork = findByWifi(wifiInfo.getBSSID(), ssid);
			if (connectedNetwork != null) {
				DeviceLocation location = DeviceLocation.findByDeviceId(connectedNetwork.getDeviceId());
				if (location != null) {
					// (decompiled isInside(): the entry's auto-unlock is on)
					if (location.isEnabled() && "wentOut".equals(location.getState())) {
						// stale "went out" state: correct it without a lock operation
						AutoUnlockForegroundService.startIfPossible(context.getApplicationContext(),
							"com.bradalia.luna.au.service.NO_LOCK_OP", location.getDeviceId());
						new LunaEvent("Auto-Unlock").put("Network", "Stale Arrival").send();
						LOG.info("WiFi connection triggered state correction");

					} else {
						// Otherwise, store the intent for use when a disconnect is detected
						preferences.setWaiting(true);
						preferences.setSsid(ssid);
						preferences.save();
					}
				}
			}
		}
	}

	/** A home network (DeviceNetworkModel row) was saved with this SSID. */
	private static boolean isKnownSsid(String ssid) {
		// Null or empty never matches, which is what makes a cleared record's SSID count as
		// unknown.
		if (ssid == null || ssid.isEmpty()) {
			return false;
		}
		return SQLite.select().from(DeviceNetworkModel.class)
				.where(DeviceNetworkTable.ssidProperty.eq(ssid)).querySingle() != null;
	}

	/** The saved home network with this access point (BSSID) and SSID, or null. */
	private static DeviceNetworkModel findByWifi(String bssid, String ssid) {
		return SQLite.select().from(DeviceNetworkModel.class)
				.where(DeviceNetworkTable.macProperty.eq(bssid))
				.and(DeviceNetworkTable.ssidProperty.eq(ssid))
				.querySingle();
	}
}
