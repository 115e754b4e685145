/*
 * Lets the user set a device's home location by panning a map. The camera starts at the stored
 * DeviceLocation, and whatever point sits at the map's centre is saved when the save button is
 * pressed. onCreate needs a deviceIDExtra that matches a stored entry, otherwise the activity
 * finishes; createIntent builds that intent. The map is kept in a field once onMapReady runs, and
 * saving depends on it. The my-location layer is turned on only when fine location permission is
 * granted.
 */
package com.bradalia.luna.autounlock.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R2;
import com.bradalia.luna.framework.BaseActivity;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import unnamed.DeviceLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

public class AUEditLocationActivity extends BaseActivity implements OnMapReadyCallback {
    public static final Logger4 logger3 = LoggerProvider.getLogger(AUEditLocationActivity.class);

    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R2.id.mapView)
    MapView mapView;

    /**
     * Null until onMapReady runs.
     */
    public GoogleMap map;
    public DeviceLocation homeState;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, AUEditLocationActivity.class);
        intent.putExtra("deviceIDExtra", deviceId);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623977);
        ButterKnife.bind(this);
        applyStatusBarTint(relativeLayout, true);

        String deviceId = getIntent().getStringExtra("deviceIDExtra");
        // A missing extra and an unknown id both leave homeState null, which closes the screen
        // before any map setup.
        if (deviceId != null) {
            homeState = DeviceLocation.findByDeviceId(deviceId);
        }

        if (homeState == null) {
            finish();
            return;
        }

        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            logger3.error(e.toString());
        }

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(2131231136);
        }

        // The map is requested only after homeState is known to be non-null, so onMapReady can
        // read it directly.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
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
        // No reload happens here: homeState is read once, in onCreate.
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        LatLng home = new LatLng(homeState.getLatitude(), homeState.getLongitude());

        // Zoom 18 is used, and gestures are left enabled so the user can pan the map under the
        // fixed centre.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(home, 18));
        map.getUiSettings().setMapToolbarEnabled(false);

        // Without fine location permission the method returns early, so the my-location layer
        // stays off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        map.setBuildingsEnabled(true);
    }

    @OnClick(R2.id.saveLocationButton)
    public void onSaveLocation() {
        // map is assigned only in onMapReady, so saving does nothing until the map has loaded.
        if (map == null) {
            return;
        }
        // The camera target is the centre of the map, so the saved point is whatever location sits
        // under the middle of the view when the button is tapped.
        CameraPosition position = map.getCameraPosition();
        LatLng home = position.target;

        homeState.setLocation(home.latitude, home.longitude);
        // The entry is saved before finishing, so the settings screen reloads the new location in
        // its onStart.
        homeState.save();

        new LunaEvent("Auto-Unlock").put("Settings", "Manual Home Location Set").send();

        finish();
    }
}
