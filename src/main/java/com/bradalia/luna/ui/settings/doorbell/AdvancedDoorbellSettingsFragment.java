/*
 * Shows and edits a doorbell's advanced settings: motion (PIR) sensitivity, video quality, and,
 * for Hydra doorbells, night vision and power profile. onCreate takes the settings object and the
 * doorbell from an activity-scoped view model, so it must run before onCreateView, which reads
 * both. onStart then observes the view model's settings, and bindSettings copies each new value
 * into the widgets. User edits change the held settings object in place and send it back through
 * setDoorbellSettings. The power-profile button instead uploads a single key to the server and
 * refetches the doorbell.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.model.doorbell.settings.MarsBrightness;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

import java.util.Collections;

import unnamed.AugustUtils;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.SeekBarProgressObservable;
import unnamed.Snackbar;
import com.google.gson.JsonObject;
import io.reactivex.SingleSource;

public class AdvancedDoorbellSettingsFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    @BindView(R.id.pir_container)
    Group pirContainer;
    @BindView(R.id.nightVision)
    Switch nightVisionSwitch;
    @BindView(R.id.powerProfileButton)
    TextView powerProfileButton;
    @BindView(R.id.nightVisionBrightness)
    RippleTitleValueView nightVisionBrightness;
    @BindView(R.id.sensitivity)
    SeekBar pirSlider;
    @BindView(R.id.sensitivity_value)
    TextView pirSliderValue;
    @BindView(R.id.doorbell_video_quality)
    RippleTitleValueView videoQualityField;
    @BindView(R.id.doorbell_battery_warning)
    TextView batteryWarning;
    /**
     * Scoped to the activity, so other settings screens in the same activity share this instance
     * and its data.
     */
    public DoorbellSettingsViewModel viewModel;
    /**
     * Edited in place by the slider, switch and menu handlers, then sent back whole; replaced each
     * time the view model emits new settings.
     */
    public CommonDoorbellSettings settings;
    public Unbinder unbinder;
    public Doorbell doorbell;
    /**
     * Only built for Hydra doorbells; stays null for every other type.
     */
    public PopupMenu brightnessMenu;
    // set while the switch is updated from the settings so its listener ignores the change
    public boolean suppressSwitchEvents =false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_advanced_doorbell_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Gives the night-vision switch the medium font; a one-element array is passed because
        // ViewCollections works on a group of views.
        ViewCollections.set(new Switch[]{nightVisionSwitch}, (target, typeface, index) -> target.setTypeface(typeface),
                ResourcesCompat.getFont(requireContext(), R.font.atlas_grotesk_medium));
        // Slider events are handled on the main thread and stop at ON_DESTROY; a logged error ends
        // the stream.
        LifecycleBinder.seekBarProgress(pirSlider)
                .observeOn(MainScheduler.mainThread())
                .takeUntil(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::applyPirSensitivity, AugustAPIClient.errorLogger);
        view.findViewById(R.id.doorbell_video_quality).setOnClickListener(v ->
                Navigation.findNavController(v).navigate(R.id.video_quality_fragment));
        // The capability value must already be loaded, because it is dereferenced here with no
        // null check.
        boolean isBatteryPowered = viewModel.getCapability().getValue().isBatteryPowered();
        if (isBatteryPowered) {
            batteryWarning.setVisibility(View.VISIBLE);
        } else {
            batteryWarning.setVisibility(View.GONE);
        }
        // Hydra shows the night-vision controls and builds their popup menu. Other types hide
        // those controls and the power-profile button as well.
        if (doorbell.getDoorbellType() == Doorbell.DoorbellType.Hydra) {
            nightVisionSwitch.setVisibility(View.VISIBLE);
            nightVisionBrightness.setVisibility(View.VISIBLE);
            brightnessMenu = new PopupMenu(requireActivity(), nightVisionBrightness, Gravity.START | Gravity.CENTER_VERTICAL);
            brightnessMenu.getMenuInflater().inflate(R.menu.menu_night_vision_brightness, brightnessMenu.getMenu());
            brightnessMenu.setOnMenuItemClickListener(this);
        } else {
            nightVisionSwitch.setVisibility(View.GONE);
            nightVisionBrightness.setVisibility(View.GONE);
            powerProfileButton.setVisibility(View.GONE);
        }
        // A missing resolution hides the video-quality row entirely rather than showing an empty
        // value.
        if (settings.checkVideoResolutionNull()) {
            videoQualityField.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * While the slider is dragged, only the local copy and the label change, so dragging to 40
     * shows "40%". On release the settings are sent to the view model once, not on every step.
     */
    public final void applyPirSensitivity(SeekBarProgressObservable.ProgressEvent e) throws Exception {
        // kind 1: progress is still changing, otherwise the user let go of the slider
        if (e.getKind() == 1) {
            settings.setPirSensitivity(e.getProgressValue());
            pirSliderValue.setText(String.format("%d%%", settings.getPirSensitivity()));
        } else {
            viewModel.setDoorbellSettings(settings);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads each value once, at creation; later changes to the settings reach the screen only
        // through the observer added in onStart.
        viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
        settings = (CommonDoorbellSettings) viewModel.getDoorbellSettings().getValue();
        doorbell = viewModel.getDoorbell().getValue();
    }

    @Override
    public void onDestroyView() {
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each call passes a new method reference, so without this removal every stop and start
        // would add another observer and bind the settings twice.
        viewModel.getDoorbellSettings().removeObservers(this);
        viewModel.getDoorbellSettings().observe(this, this::onSettingsChanged);
    }

    /**
     * Null emissions are ignored; otherwise the held settings are replaced before the widgets are
     * rebound.
     */
    public final void onSettingsChanged(Object settings) {
        if (settings == null) return;
        this.settings = (CommonDoorbellSettings) settings;
        bindSettings(this.settings);
    }

    public final void bindSettings(CommonDoorbellSettings settings) {
        if (settings.isPirEnabled()) {
            pirContainer.setVisibility(View.VISIBLE);
            final int sensitivity = settings.getPirSensitivity();
            pirSlider.setProgress(sensitivity);
            pirSliderValue.setText(String.format("%d%%", sensitivity));
        } else {
            pirContainer.setVisibility(View.GONE);
        }
        // The two doorbell kinds use different resolution scales: 960p reads as medium on Hydra
        // but high elsewhere. A resolution missing from a scale leaves the field's previous text
        // in place.
        if (settings instanceof HydraSettings) {
            switch (settings.getVideoResolution()) {
                case _1440p:
                    videoQualityField.setValue(R.string.atlas_video_quality_high);
                    break;
                case _960p:
                    videoQualityField.setValue(R.string.atlas_video_quality_medium);
                    break;
                case _576p:
                    videoQualityField.setValue(R.string.atlas_video_quality_low);
                    break;
            }
        } else {
            switch (settings.getVideoResolution()) {
                case _480p:
                    videoQualityField.setValue(R.string.atlas_video_quality_low);
                    break;
                case _720p:
                    videoQualityField.setValue(R.string.atlas_video_quality_medium);
                    break;
                case _960p:
                    videoQualityField.setValue(R.string.atlas_video_quality_high);
                    break;
            }
        }

        if (doorbell.getDoorbellType() == Doorbell.DoorbellType.Hydra) {
            // Casts the field, not the parameter; the two are the same object when the call comes
            // from onSettingsChanged.
            HydraSettings newSettings = (HydraSettings) this.settings;
            // The flag stops onNightVisionChecked from treating this programmatic check as a user
            // edit and writing it back.
            suppressSwitchEvents = true;
            nightVisionSwitch.setChecked(newSettings.isNightVisionEnabled());
            suppressSwitchEvents = false;
            switch (newSettings.getNightVisionBrightness()) {
                case LOW:
                    nightVisionBrightness.setValue(R.string.atlas_brightness_auto);
                    break;
                case MEDIUM:
                    nightVisionBrightness.setValue(R.string.atlas_brightness_low);
                    break;
                case HIGH:
                    nightVisionBrightness.setValue(R.string.atlas_brightness_bright);
                    break;
            }
        }
    }

    @OnCheckedChanged(R.id.nightVision)
    public void onNightVisionChecked(boolean isChecked) {
        // Skips changes made by bindSettings; a real toggle updates the settings and sends them.
        if (suppressSwitchEvents) return;
        ((HydraSettings) settings).setNightVisionEnabled(isChecked);
        viewModel.setDoorbellSettings(settings);
    }

    @OnClick(R.id.nightVisionBrightness)
    public void onBrightnessClicked() {
        // The brightness row is visible only for Hydra doorbells, the only case in which the menu
        // is built.
        brightnessMenu.show();
    }

    @OnClick(R.id.powerProfileButton)
    public void onPowerSavingsEnableClick() {
        HydraSettings settings_ = (HydraSettings) settings;
        // The new profile is also kept on the local settings object, not only in the upload.
        settings_.setPowerProfile(HydraSettings.HydraPowerProfile.LOW);
        JsonObject upload = settings.toJson();
        // only the power profile preset is sent
        upload.keySet().retainAll(Collections.singleton("powerProfilePreset"));
        // After the update succeeds, the doorbell is fetched again; the chain is dropped on
        // destroy, and errors go to the API client's logger.
        AugustAPIClient.updateSettings(doorbell.getID(), upload)
                .flatMap(s -> fetchDoorbellSettings(s))
                .compose(LifecycleBinder.untilDestroy(this))
                .subscribe(this::onDoorbellSaved, AugustAPIClient.errorLogger);
    }

    public final void onDoorbellSaved(Doorbell v) throws Exception {
        viewModel.setDoorbell(v);
        // The cast requires the fragment's root view to be a CoordinatorLayout.
        Snackbar.make((CoordinatorLayout)getView())
                .setText(getString(R.string.atlas_doorbell_settings_saved))
                .show();
    }

    /**
     * The Boolean from the update call is ignored; any successful update leads to the refetch.
     */
    public final SingleSource<Doorbell> fetchDoorbellSettings(Boolean v) throws Exception {
        return AugustAPIClient.getDoorbell(doorbell.getID());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Starts at LOW, so any menu item other than medium or high selects LOW. Returning false
        // leaves the click unconsumed.
        MarsBrightness brightness = MarsBrightness.LOW;
        switch (item.getItemId()) {
            case R.id.atlas_night_vision_brightness_medium:
                brightness = MarsBrightness.MEDIUM;
                break;
            case R.id.atlas_night_vision_brightness_high:
                brightness = MarsBrightness.HIGH;
        }
        ((HydraSettings) settings).setNightVisionBrightness(brightness);
        viewModel.setDoorbellSettings(settings);
        return false;
    }
}
