/*
 * Shows and edits a lock's language, volume, inside-LED and delivery-mode settings through an
 * activity-scoped UnitySettingsViewModel. onCreate reads the lock capabilities once, and
 * onCreateView hides the controls the lock lacks and builds the language and volume popup menus.
 * onStart subscribes to the selected target and asks the view model to push the four parameters;
 * each non-null settings object that arrives replaces mDeviceSettings and redraws the views. User
 * edits change mDeviceSettings, send it back with setSelection tagged by the changed
 * DeviceParameter, and show a snackbar. The suppressListeners flag stops switch updates made by
 * the code from being sent back as edits.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import unnamed.AugustUtils;
import unnamed.DeviceParameter;
import unnamed.UnitySettings;
import unnamed.Snackbar;

public class UnityDeviceSettingsFragment extends BaseFragment {

    public UnitySettingsViewModel viewModel;
    /**
     * Starts as a default instance so the switch handlers have an object to change before the
     * first settings arrive from the view model.
     */
    public UnitySettings mDeviceSettings = new UnitySettings();

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;

    public PopupMenu languagePopupMenu;
    public List<SupportedLockLanguagesModel> supportedLockLanguages;
    public PopupMenu volumePopupMenu;
    /**
     * True only while updateViews sets the switches, so the checked-change handlers update the
     * model but send nothing.
     */
    public boolean suppressListeners = false;
    public Unbinder mUnbinder;
    public LockCapabilities capabilities;
    /**
     * Maps a language's display text to its BLE value and is built only when the lock reports
     * supported languages; two languages with the same text collapse to the last one put.
     */
    public Map<String, Integer> languageTitleToBleValueMap;

    @BindView(R.id.deliveryBoxMode)
    LinearLayout deliveryBoxLinearLayout;

    @BindView(R.id.deliveryBoxUploadSwitch)
    Switch deliveryBoxModeSwitch;

    @BindView(R.id.delivery_box_mode_text)
    TextView deliveryBoxModeText;

    @BindView(R.id.language_setting)
    RippleTitleValueView languageButton;

    @BindView(R.id.volume_setting)
    RippleTitleValueView volumeButton;

    @BindView(R.id.internal_light_switch)
    Switch internalLightSwitch;


    /**
     * Redraws every control from mDeviceSettings; a volume outside the three handled cases leaves
     * volumeResId at 0.
     */
    public void updateViews() {
        int volumeResId = 0;
        switch (mDeviceSettings.getVolume()) {
            case LOW:
                volumeResId = R.string.config_device_volume_low;
                break;
            case HIGH:
                volumeResId = R.string.config_device_volume_high;
                break;
            case SILENT:
                volumeResId = R.string.config_device_volume_mute;
                break;
        }

        // Every language whose BLE value equals the current one sets the button text, so the last
        // match wins; with no match the button keeps its previous value.
        if (supportedLockLanguages != null && !supportedLockLanguages.isEmpty()) {
            for (SupportedLockLanguagesModel supportedLockLanguage : supportedLockLanguages) {
                if (Objects.equals(supportedLockLanguage.getBleValue(), mDeviceSettings.getLanguageBleValue())) {
                    languageButton.setValue(supportedLockLanguage.getText());
                }
            }
        }
        volumeButton.setValue(volumeResId);


        // Raised around setChecked so the handlers this fires only copy values into the model
        // instead of saving them.
        suppressListeners = true;
        internalLightSwitch.setChecked(mDeviceSettings.isInsideLedEnabled());
        deliveryBoxModeSwitch.setChecked(mDeviceSettings.isDeliveryMode());
        if (mDeviceSettings.isDeliveryMode()) {
            deliveryBoxModeText.setText(R.string.config_accessory_devices_delivery_box_state_on);
        } else {
            deliveryBoxModeText.setText(R.string.config_accessory_devices_delivery_box_state_off);
        }
        suppressListeners = false;
    }

    /**
     * The key is the clicked item's string form, matched against the language texts that
     * onCreateView added as item titles; an unknown key saves nothing, but the snackbar still
     * shows.
     */
    public final boolean onLanguageMenuItemClicked(MenuItem item) {

        if (languageTitleToBleValueMap.containsKey(item.toString())) {
            mDeviceSettings.setLanguageBleValue(languageTitleToBleValueMap.get(item.toString()));
            viewModel.setSelection(DeviceParameter.LANGUAGE, mDeviceSettings);
        }

        Snackbar.make(coordinator)
                .setTextRes(R.string.saving_change_message)
                .setDuration(-1)
                .show();
        return true;
    }

    /**
     * Item ids are the list positions assigned in onCreateView, so the id indexes back into the
     * same list. The text is upper-cased with Locale.ROOT to match a Volume constant name, for
     * example "low" becomes LOW. Text with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    public final boolean onVolumeMenuItemClicked(List<String> volumes, MenuItem item) {
        mDeviceSettings.setVolume(UnitySettings.Volume.valueOf(volumes.get(item.getItemId()).toUpperCase(Locale.ROOT)));
        viewModel.setSelection(DeviceParameter.VOLUME, mDeviceSettings);
        Snackbar.make(coordinator)
                .setTextRes(R.string.saving_volume_message)
                .setDuration(-1)
                .show();
        return true;
    }
    /**
     * Null emissions are ignored so the last good settings stay on screen.
     */
    public final void onSettingsChanged(UnitySettings settings) {
        if (settings == null) {
            return;
        }
        mDeviceSettings = settings;
        updateViews();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment shares the view model instance with others in
        // the same activity; the capabilities are read once and not observed.
        viewModel = ViewModelProviders.of(getActivity())
                .get(UnitySettingsViewModel.class);
        capabilities = (LockCapabilities) viewModel.getCapabilities().getValue();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_unity_device_settings, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        supportedLockLanguages = capabilities.getSupportedLockLanguages();

        // The button shows if either capability list has entries, but the popup is built only from
        // supportedLockLanguages, so with only getLanguages() non-empty a click opens nothing.
        languageButton.setVisibility(!capabilities.getLanguages().isEmpty() || (supportedLockLanguages != null && !supportedLockLanguages.isEmpty()) ? VISIBLE : GONE);
        volumeButton.setVisibility(!capabilities.getVolume().isEmpty() ? VISIBLE : GONE);
        internalLightSwitch.setVisibility(capabilities.getInsideLED() ? VISIBLE : GONE);
        deliveryBoxLinearLayout.setVisibility(capabilities.getSupportsDeliveryMode() ? VISIBLE : GONE);

        if (supportedLockLanguages != null && !supportedLockLanguages.isEmpty()) {
            languageTitleToBleValueMap = new HashMap<>();
            for (SupportedLockLanguagesModel supportedLockLanguage : supportedLockLanguages) {

                // Entries with null text or BLE value are skipped in the map but still get a menu
                // item below, and picking such an item saves nothing.
                if (supportedLockLanguage != null && supportedLockLanguage.getText() != null && supportedLockLanguage.getBleValue() != null)
                    languageTitleToBleValueMap.put(supportedLockLanguage.getText(), supportedLockLanguage.getBleValue());
            }
            languagePopupMenu = new PopupMenu(getActivity(), languageButton, Gravity.START | Gravity.CENTER_VERTICAL);
            Menu menu = languagePopupMenu.getMenu();
            // Each item's id and order equal its list index, which is what onVolumeMenuItemClicked
            // relies on for volumes.
            int ii = 0;
            int count = supportedLockLanguages.size();
            while (ii < count) {
                menu.add(0, ii, ii, supportedLockLanguages.get(ii).getText());
                ii += 1;
            }
            languagePopupMenu.setOnMenuItemClickListener(this::onLanguageMenuItemClicked);
        }

        List<String> volumes = capabilities.getVolume();
        if (volumes != null && !volumes.isEmpty()) {
            volumePopupMenu = new PopupMenu(getActivity(), volumeButton, Gravity.START | Gravity.CENTER_VERTICAL);
            Menu menu = volumePopupMenu.getMenu();
            int ii = 0;
            int count = volumes.size();
            while (ii < count) {
                menu.add(0, ii, ii, volumes.get(ii));
                ii += 1;
            }
            // The lambda captures this volumes list, so item ids resolve against the same list the
            // menu was built from.
            volumePopupMenu.setOnMenuItemClickListener(item -> onVolumeMenuItemClicked(volumes, item));
        }
        return root;
    }

    @OnCheckedChanged(R.id.deliveryBoxUploadSwitch)
    public void onDeliveryBoxModeChanged(boolean b) {
        // The model is updated even while suppressed so it stays in step with the switch; only
        // real user changes update the label and save.
        mDeviceSettings.setDeliveryMode(b);
        if (suppressListeners) {
            return;
        }

        if (b) {
            deliveryBoxModeText.setText(R.string.config_accessory_devices_delivery_box_state_on);
        } else {
            deliveryBoxModeText.setText(R.string.config_accessory_devices_delivery_box_state_off);
        }

        viewModel.setSelection(DeviceParameter.DELIVERY_MODE, mDeviceSettings);
        Snackbar.make(coordinator)
                .setTextRes(R.string.discovered_lock_success_message)
                .setDuration(-1)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        AugustUtils.unbindQuietly(mUnbinder);
    }

    @OnCheckedChanged(R.id.internal_light_switch)
    public void onInsideLedChanged(boolean b) {
        mDeviceSettings.setInsideLed(b);
        if (suppressListeners) {
            return;
        }
        viewModel.setSelection(DeviceParameter.INDICATOR_LIGHT, mDeviceSettings);
        Snackbar.make(coordinator)
                .setTextRes(R.string.discovered_lock_success_message)
                .setDuration(-1)
                .show();
    }

    @OnClick(R.id.language_setting)
    public void onLanguageClicked() {
        if (languagePopupMenu != null) {
            languagePopupMenu.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers are removed first so that repeated onStart calls don't stack duplicate
        // subscriptions.
        viewModel.getSelectedTarget().removeObservers(this);
        viewModel.getSelectedTarget().observe(this, this::onSettingsChanged);
        // The pushed values arrive through the selected-target observer registered just above.
        viewModel.pushDevices(EnumSet.of(DeviceParameter.LANGUAGE, DeviceParameter.VOLUME, DeviceParameter.INDICATOR_LIGHT, DeviceParameter.DELIVERY_MODE));
    }

    @OnClick(R.id.volume_setting)
    public void onVolumeClicked() {
        // The button is GONE when the capability volume list is empty, which is the same case in
        // which no volume menu is built.
        volumePopupMenu.show();
    }
}
