/*
 * Lets the user turn auto-unlock, or auto-open when the autoOpen extra is set, on or off for one
 * lock and reach related screens. onCreate loads the lock by id and finishes if it is missing. It
 * then loads the lock's DeviceLocation, or makes an unsaved one, and wires the switch to it. Each
 * switch change saves the entry, records an enabled or disabled location alert, reschedules
 * AutoUnlockJobService and sends two analytics events, then updates which views are shown. The
 * report, about and advanced buttons open the problem-report screen, a support article and
 * advanced settings, each of the first and last carrying the lock id.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.DeviceLocation;
import unnamed.BrandUrlBuilder;
import unnamed.EventBuilder;
import unnamed.EventBus;
import unnamed.LocationAlert;
import unnamed.LocationUtils;
import unnamed.LockRepository;
import unnamed.LunaEvent;
import unnamed.SupportArticle;

public class AutoUnlockSettingsActivity extends BaseActivity {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(AutoUnlockSettingsActivity.class);

    @BindView(R.id.relative_layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switch_autounlock_enable)
    Switch enabledSwitch;
    @BindView(R.id.autounlock_settings_disabled_message)
    TextView statusText;
    @BindView(R.id.autounlock_settings_layout)
    LinearLayout enabledSettingsLayout;
    @BindView(R.id.report_button)
    Button reportButton;
    @BindView(R.id.about_autounlock)
    TextView aboutAutoUnlockText;
    @BindView(R.id.lock_temporarily_monitoring_notifications)
    LinearLayout notificationsLayout;
    @BindView(R.id.switch_autounlock_push_notification)
    Switch notificationSwitch;
    @BindView(R.id.autounlock_close_settings_warning)
    TextView autoCloseSettingsWarning;

    /**
     * Not assigned in this class; it is expected to be filled by the inject call in onCreate
     * before onAbout uses it.
     */
    public BrandUrlBuilder linkBuilder;

    public boolean autoOpen = false;
    public LockRepository lockManager;
    public Lock lock;
    public DeviceLocation unlockSettings;


    public static Intent createIntent(Context context, Lock lock, boolean autoOpen) {
        return new Intent(context, AutoUnlockSettingsActivity.class)
                .putExtra("com.bradalia.lock_extras_key", lock.getID())
                .putExtra("auto_open_key", autoOpen);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Luna.getInstance().initToLevel(2, "AutoUnlockSettingsActivity.onCreate");
        // Runs before any field use below; lockManager is not assigned elsewhere in this class, so
        // loadLockById depends on this injection having happened.
        AppComponent.get().inject(this);

        super.onCreate(bundle);
        setContentView(R.layout.activity_autounlock_settings);
        ButterKnife.bind(this);
        applyStatusBarTint(relativeLayout, true);

        autoOpen = getIntent().getBooleanExtra("auto_open_key", false);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            // Title and, further down, switch label and about text all follow autoOpen, so one
            // screen serves both modes.
            actionBar.setTitle(autoOpen ? 2132017744 : 2132017743);
        }

        autoCloseSettingsWarning.setVisibility(autoOpen ? View.VISIBLE : View.GONE);

        String lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        lock = lockManager.loadLockById(lockId);
        // An unknown lock id closes the screen; the return keeps later lines from dereferencing a
        // null lock.
        if (null == lock) {
            finish();
            return;
        }

        unlockSettings = DeviceLocation.findByLockId(lock.getID());
        if (null == unlockSettings) {
            // A fresh entry is not saved here; it is first persisted when the user toggles the
            // switch.
            unlockSettings = new DeviceLocation(lock);
        }
        final DeviceLocation autoUnlockEntry = unlockSettings;
        enabledSwitch.setChecked(unlockSettings.isEnabled());
        enabledSwitch.setText(autoOpen ? 2132017734 : 2132017733);
        // The lambda captures the same object held in unlockSettings, so the saved entry and the
        // alert's coordinates come from one instance.
        enabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> applyEnabledChange(autoUnlockEntry, buttonView, isChecked));
        aboutAutoUnlockText.setText(autoOpen ? R.string.about_auto_open : R.string.about_auto_unlock);

        updateEnabledViews(unlockSettings.isEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void applyEnabledChange(DeviceLocation autoUnlockEntry, CompoundButton buttonView, boolean isChecked) {
        // Each toggle rewrites the house id from the lock and sets the reason to "cameHome" before
        // saving, whether enabling or disabling.
        autoUnlockEntry.setEnabled(isChecked);
        autoUnlockEntry.setHouseId(lock.getHouseID());
        autoUnlockEntry.setReason("cameHome");
        autoUnlockEntry.save();

        LocationAlert alert = new LocationAlert();
        alert.lat = unlockSettings.getLatitude();
        alert.log = unlockSettings.getLongitude();
        if(isChecked){
            alert.alert = new LocationAlert.Alert(LocationAlert.Alert.AlertKind.ENABLED_AUTOUNLOCK, lock.getName());
        } else {
            alert.alert = new LocationAlert.Alert(LocationAlert.Alert.AlertKind.DISABLED_AUTOUNLOCK, lock.getName());
        }
        alert.deviceId = lock.getID();
        // The alert is stored under the lock id, so it appears in AuLocationHistoryActivity for
        // this lock.
        alert.save();

        updateEnabledViews(isChecked);
        // Rescheduling follows the save, so the job is scheduled after the new enabled state is
        // stored.
        AutoUnlockJobService.schedule(getApplicationContext());
        EventBus.post(EventBuilder.create("AutoUnlockEnabledStatusChanged").putBoolean(isChecked).build());

        // e.g. switching on sends the property value "Auto-Unlock Enabled"; switching off sends
        // "Auto-Unlock Disabled".
        String value = isChecked ? "Enabled" : "Disabled";
        new LunaEvent("Auto-Unlock")
                .put("Settings", "Auto-Unlock " + value)
                .send();
    }

    public final void updateEnabledViews(boolean enabled) {
        // The settings section and report button are shown only while the feature is enabled.
        enabledSettingsLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        reportButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The status text is replaced only when location services report as enabled; otherwise it
        // keeps whatever text it already has.
        if(LocationUtils.isLocationEnabled(this)) {
            statusText.setText(getString(R.string.disabled_autounlock));
        }
    }

    @OnClick(R.id.report_button)
    public void onReport() {
        // Passes the lock id under the key AUReportProblemActivity reads, so the report can find
        // this lock's saved entry.
        startActivity(new Intent(this, AUReportProblemActivity.class)
                .putExtra("com.bradalia.lock_extras_key", lock.getID()));
    }

    @OnClick(R.id.about_autounlock)
    public void onAbout() {
        startActivity(linkBuilder.createViewIntent(SupportArticle.AU_SUPPORT_URL));
    }

    @OnClick(R.id.button_advanced_settings)
    public void onAdvanced() {
        startActivity(new Intent(this, AUAdvancedSettingsActivity.class).putExtra("com.bradalia.lock_extras_key", lock.getID()));
    }
}
