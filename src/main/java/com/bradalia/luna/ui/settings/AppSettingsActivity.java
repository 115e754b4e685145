/*
 * Shows the app preferences screen, which at present has one switch controlling whether video is
 * enabled in notifications. onCreate reads the stored value into the switch and its description,
 * and the change handler writes user toggles back to the settings store and updates the
 * description to match.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.PreferenceKeys;

public class AppSettingsActivity extends BaseActivity {
  public static final AppLogger log = AppLoggerFactory.getLogger(AppSettingsActivity.class);

  @Inject public AppSettingsRepositoryCompat settingsStore;
  @BindView(R.id.action_bar_title) TextView actionBarTitle;
  @BindView(R.id.preload_video_switch) Switch preloadVideoSwitch;
  @BindView(R.id.preload_video_flavor) TextView preloadVideoFlavor;

  /**
   * True while onCreate sets the switch, so the checked-change handler ignores the programmatic
   * setChecked and does not write the value back; onCreate clears it at the end.
   */
  public boolean initializing = true;

  public static Intent createIntent(Context context) {
    return new Intent(context, AppSettingsActivity.class);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppComponent.get().inject(this);
    setContentView(R.layout.activity_app_settings);
    // Binding comes before setChecked, so the change handler is already attached when the stored
    // value is applied, which is why the initializing guard is needed.
    ButterKnife.bind(this);

    // setup toolbar
    actionBarTitle.setText(R.string.action_preferences);

    boolean isPreloadVideoEnabled =
        settingsStore.isTrue(PreferenceKeys.getVideoInNotificationEnabled());
    preloadVideoSwitch.setChecked(isPreloadVideoEnabled);
    preloadVideoFlavor.setText(isPreloadVideoEnabled
        ? R.string.app_settings_preload_video_flavor_on
        : R.string.app_settings_preload_video_flavor_off);

    initializing = false;
  }

  @OnCheckedChanged(R.id.preload_video_switch)
  public void onPreloadVideoChecked(boolean on) {
    if (initializing) return;

    // The value is stored first and the description is updated after it; the switch itself already
    // shows the new state.
    log.debug("User has set Preload Video to {}", on);
    settingsStore.set(PreferenceKeys.getVideoInNotificationEnabled(), on);

    if (on) {
      preloadVideoFlavor.setText(R.string.app_settings_preload_video_flavor_on);
    } else {
      preloadVideoFlavor.setText(R.string.app_settings_preload_video_flavor_off);
    }
  }

  @OnClick(R.id.action_bar_exit_button) public void onExitClicked() {
    onBackPressed();
  }
}
