/*
 * Shows a lock's home-or-away state and a fixed map of its stored home location, and lets the user
 * flip that state by hand. onCreate loads the lock named in the intent and registers for events.
 * onStart loads or builds the DeviceLocation kept in homeState, paints the mode views from it and
 * requests the map. The tap handler, the event subscriber and the map callback all read homeState,
 * so each uses whichever entry was loaded last. A manual flip saves the entry, writes a history
 * record and asks the foreground service to start; other taps open the history, home location and
 * Wi-Fi screens.
 */
package com.bradalia.luna.autounlock.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R2;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import unnamed.AppComponent;
import org.greenrobot.eventbus.EventBus;
import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import unnamed.AutoUnlockEvent;
import com.google.android.gms.maps.CameraUpdateFactory;
import unnamed.LifecycleBinder;
import unnamed.LocationAlert;
import unnamed.LocationFetcher;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import org.greenrobot.eventbus.Subscribe;

public class AUAdvancedSettingsActivity extends BaseActivity implements OnMapReadyCallback {
    public static final Logger4 logger2 = LoggerProvider.getLogger(AUAdvancedSettingsActivity.class);
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so onAutoUnlockEvent can
     * fire only between them.
     */
    public static final EventBus eventBus = EventBus.getDefault();

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R2.id.mapView)
    MapView mapView;
    @BindView(R2.id.modeHouse)
    ImageView modeHouse;
    @BindView(R2.id.modeTitle)
    TextView modeTitle;
    @BindView(R2.id.modeExplained)
    TextView modeExplained;

    /**
     * Set in onCreate from the repository; when no lock matches, the activity finishes before
     * anything else reads it.
     */
    public Lock lock;
    /**
     * Read in onCreate right after AppComponent.get().inject(this); nothing in this class assigns
     * it.
     */
    public LockRepository lockRepository;
    /**
     * Copied from the lock in onCreate; it picks the analytics event name and the away explanation
     * text.
     */
    public boolean supportsAutoOpen;

    /**
     * Current home/away entry for the lock; replaced in onStart, and again whenever an
     * AutoUnlockEvent finds a stored entry.
     */
    public DeviceLocation homeState;

    /**
     * Analytics event name; for example, a lock that supports auto-open reports its events under
     * "Auto-Open".
     */
    public final String getModeName() {
        if (supportsAutoOpen) return "Auto-Open";
        else return "Auto-Unlock";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623976);
        ButterKnife.bind(this);
        // Injection must happen before loadLockById below uses lockRepository.
        AppComponent.get().inject(this);
        applyStatusBarTint(coordinatorLayout, true);

        try {
            // A failure here is only logged, and the screen still opens.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            logger2.error(e.toString());
        }

        String deviceId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        lock = lockRepository.loadLockById(deviceId);
        // If no lock is stored for the extra's id, the screen closes before the toolbar, the map
        // or the event bus are set up.
        if (lock == null) {
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(2131231136);
        }

        supportsAutoOpen = lock.isSupportsAutoOpen();
        // Auto-open locks get a different toolbar title; for other locks the title is left
        // unchanged.
        if (supportsAutoOpen) {
            ab.setTitle(2132017744);
        }
        // No saved bundle is passed, so the map is rebuilt from homeState on each start rather
        // than restored.
        mapView.onCreate(null);
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        // Each lifecycle callback forwards to the MapView, which needs these calls to follow the
        // activity's lifecycle.
        mapView.onDestroy();
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // Reloading on every start picks up a home location saved on the edit screen. The views
        // are painted before the map is requested, and the map reads homeState when it is ready.
        loadOrCreateHomeState();
        updateModeViews(homeState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    /**
     * When no entry is stored, a new one is built from the lock; this class saves it only through
     * changeDeviceState.
     */
    public final void loadOrCreateHomeState() {
        homeState = DeviceLocation.findByDeviceId(lock.getID());
        if (homeState == null) {
            homeState = new DeviceLocation(lock);
        }
    }

    /**
     * Any state other than "wentOut" is shown as home; the away explanation depends on
     * supportsAutoOpen.
     */
    public final void updateModeViews(DeviceLocation model) {
        if (model.getState().equals("wentOut")) {
            modeHouse.setImageResource(2131231140);
            modeTitle.setText(2132017637);
            modeExplained.setText(supportsAutoOpen ? 2132017639 : 2132017638);
        } else {
            modeHouse.setImageResource(2131231141);
            modeTitle.setText(2132017642);
            modeExplained.setText(2132017643);
        }
    }

    /**
     * Tapping any of the four mode views flips between "wentOut" and "cameHome". It updates the
     * same views as updateModeViews, sends analytics and records a manual history entry; going out
     * sends two events instead of one.
     */
    @OnClick({R2.id.modeHouse, R2.id.modeTitle, R2.id.modeInstructions, R2.id.modeExplained})
    public void changeDeviceState() {
        if (homeState.getState().equals("wentOut")) {
            homeState.setState("cameHome");
            modeHouse.setImageResource(2131231141);
            modeTitle.setText(2132017642);
            modeExplained.setText(2132017643);

            new LunaEvent(getModeName()).put("Transition", "Entered - Manual").send();
            saveHistoryEntry(new LocationAlert.Alert(LocationAlert.Alert.AlertKind.MANUAL_HOME));
        } else {
            homeState.setState("wentOut");
            modeHouse.setImageResource(2131231140);
            modeTitle.setText(2132017637);
            modeExplained.setText(supportsAutoOpen ? 2132017639 : 2132017638);

            new LunaEvent(getModeName()).put("Transition", "Exited - Manual").send();
            new LunaEvent(getModeName()).put("Process", "Left Home").send();
            saveHistoryEntry(new LocationAlert.Alert(LocationAlert.Alert.AlertKind.MANUAL_AWAY));
        }
        // Saved after the history entry is written; the foreground service is then asked to start
        // for this device id.
        homeState.save();
        AutoUnlockForegroundService.startIfPossible(this, null, homeState.getDeviceId());
    }

    @OnClick(R2.id.historyContainer)
    public void historyContainer() {
        startActivity(AuLocationHistoryActivity.createIntent(this, lock.getID(), lock.isSupportsAutoOpen()));
    }

    /**
     * Records the alert at the stored home coordinates, not at the phone's position, and returns
     * without saving if homeState or lock is missing.
     */
    public final void saveHistoryEntry(@NonNull LocationAlert.Alert alert) {
        if (homeState == null || lock == null) {
            return;
        }

        LocationAlert locationAlert = new LocationAlert();
        locationAlert.lat = homeState.getLatitude();
        locationAlert.log = homeState.getLongitude();
        locationAlert.alert = alert;
        locationAlert.deviceId = lock.getID();
        locationAlert.save();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAutoUnlockEvent(AutoUnlockEvent event) {
        // Reloads the stored entry into homeState, so the views and the next tap both follow the
        // stored state.
        DeviceLocation entry = DeviceLocation.findByDeviceId(lock.getID());
        if (entry != null) {
            homeState = entry;
            updateModeViews(entry);
        }
    }

    @OnClick(R2.id.changeHomeLocation)
    public void onChangeHomeLocation() {
        startActivity(AUEditLocationActivity.createIntent(this, lock.getID()));
    }

    @OnClick(R2.id.wifiAdvancedSettings)
    public void wifiSettings() {
        startActivity(AUNetworksActivity.createIntent(this, lock.getID(), lock.isSupportsAutoOpen()));
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // The camera centres on the stored home at zoom 17, with all gestures off, so the map is a
        // fixed preview.
        LatLng home = new LatLng(homeState.getLatitude(), homeState.getLongitude());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(home, 17));
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Only when away does the map fetch the phone's location and reframe. Errors go to
        // logLocationError.
        if (homeState.getState().equals("wentOut")) {
            map.clear();
            LocationFetcher.getInstance().requestLocation(this, 30)
                .as(LifecycleBinder.bind(this))
                .subscribe(location -> {
                    LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                    // point mirrored across home, so home stays centered between both
                    LatLng funaround = new LatLng(home.latitude * 2 - current.latitude, home.longitude * 2 - current.longitude);

                    // The bounds of current and its mirror point always have home at their centre.
                    // For example, home (10, 20) and current (10.01, 20.02) give a mirror of
                    // (9.99, 19.98), so the bounds span 9.99 to 10.01 and 19.98 to 20.02. The 90
                    // is padding in pixels.
                    LatLngBounds latLngBounds = new LatLngBounds.Builder()
                            .include(current)
                            .include(funaround)
                            .build();
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 90));
                    map.setOnMarkerClickListener(marker -> true); // consume marker clicks
                }, this::logLocationError);
        }
    }

    public final void logLocationError(Throwable e) throws Exception {
        // The lock id is passed through AugustUtils.asIdentity instead of being logged directly.
        logger2.warn("Error determining the location of {}.", AugustUtils.asIdentity(lock.getID()), e);
    }
}
