/*
 * Lets the user pick the doorbell's video resolution from three radio buttons and writes the
 * choice back to a doorbell settings view model shared with the hosting activity. onCreate fetches
 * that view model, keeps its current settings and subscribes to later values, each of which
 * re-selects the matching radio through updateRadioSelection. onCreateView binds the views, fills
 * the warning note with styled text, selects the initial radio and only then installs the change
 * listener. The listener fades the note in for the two HD options and out for the SD option, looks
 * up the resolution for the checked radio in a map built per settings type, stores it on the
 * shared settings object and publishes it again.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ParcelableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.doorbell.StreamQuality;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

import unnamed.AnnotatedTextBuilder;
import unnamed.AugustUtils;

public class VideoQualityFragment extends BaseFragment {

    @BindView(R.id.doorbell_settings_video_quality_radio)
    RadioGroup radioGroup;

    @BindView(R.id.doorbell_settings_video_quality_warning)
    TextView warningText;

    public Unbinder unbinder;
    /**
     * The settings object the radio listener mutates and publishes; replaced by every non-null
     * value the view model emits.
     */
    public CommonDoorbellSettings settings;
    public DoorbellSettingsViewModel viewModel;

    /**
     * Maps the current resolution onto one radio button and shows the warning for every HD case;
     * it never hides the warning, so the SD case leaves visibility as it was. Resolutions not
     * listed in the switch leave the group unchanged.
     */
    public void updateRadioSelection() {
        switch (settings.getVideoResolution()) {
            case _480p:
            case _576p:
                radioGroup.check(R.id.doorbell_settings_video_quality_sd_option);
                break;
            case _720p:
            case _960p:
                // 960p is the middle option for HydraSettings but the top option for other
                // settings, matching the maps built in onCreateView: a non-Hydra doorbell at 960p
                // checks doorbell_hd_option1440, a Hydra one checks doorbell_hd_option.
                radioGroup.check(settings.getVideoResolution() == StreamQuality._960p && !(settings instanceof HydraSettings) ? R.id.doorbell_hd_option1440 : R.id.doorbell_hd_option);
                warningText.setVisibility(View.VISIBLE);
                break;
            case _1440p:
                radioGroup.check(R.id.doorbell_hd_option1440);
                warningText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment in it that asks for this view model gets the
        // same instance and the same settings.
        viewModel = ViewModelProviders.of(getActivity()).get(DoorbellSettingsViewModel.class);
        // The value read here is what onCreateView first uses to select a radio.
        settings = (CommonDoorbellSettings) viewModel.getDoorbellSettings().getValue();
        viewModel.getDoorbellSettings().observe(this, this::onSettingsChanged);
    }

    public final void onSettingsChanged(Object doorbellSettings) {
        // A null value keeps the previously held settings.
        if(doorbellSettings == null) return;
        settings = (CommonDoorbellSettings) doorbellSettings;

        updateRadioSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_doorbell_video_quality, container, false);

        // Binding must come before any use of radioGroup or warningText; the returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // The builder calls createSpan for each annotation in the string resource to get the span
        // it applies.
        AnnotatedTextBuilder annotatedTextBuilder = new AnnotatedTextBuilder(requireActivity(), this::createSpan, R.string.doorbell_gen2_h366hevc_note);
        CharSequence charSequence = annotatedTextBuilder.buildText();
        warningText.setText(charSequence);

        // Runs before the listener is attached, so selecting the initial radio does not write the
        // settings back to the view model.
        updateRadioSelection();

        /*
         * Create and assign listener
         */

        SparseArray<StreamQuality> qualityOptionRadios = new SparseArray<>(3);

        // Maps each radio id to the resolution it stands for; the three ids are the same for both
        // settings types, only the resolutions differ (576p/960p/1440p for HydraSettings,
        // 480p/720p/960p otherwise).
        if (settings instanceof HydraSettings) {
            qualityOptionRadios.append(R.id.doorbell_settings_video_quality_sd_option, StreamQuality._576p);
            qualityOptionRadios.append(R.id.doorbell_hd_option, StreamQuality._960p);
            qualityOptionRadios.append(R.id.doorbell_hd_option1440, StreamQuality._1440p);
        } else {
            qualityOptionRadios.append(R.id.doorbell_settings_video_quality_sd_option, StreamQuality._480p);
            qualityOptionRadios.append(R.id.doorbell_hd_option, StreamQuality._720p);
            qualityOptionRadios.append(R.id.doorbell_hd_option1440, StreamQuality._960p);
        }

        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            switch (i) {
                case R.id.doorbell_hd_option:
                case R.id.doorbell_hd_option1440:
                    // The note is already visible, so any pending fade-out is turned back to full opacity.
                    if(warningText.getVisibility() == View.VISIBLE){
                        // Clearing the listener drops the one attached by the SD branch, so it no
                        // longer receives the end of the fade.
                        warningText.animate().setListener(null).alpha(1).start();
                        break;
                    }
                    // Starting from full transparency makes the note fade in rather than appear at
                    // once.
                    warningText.setAlpha(0.f);
                    warningText.setVisibility(View.VISIBLE);
                    warningText.animate()
                            .alpha(1)
                            .setListener(null).start();

                    break;

                default:
                    // The fade to zero is not started explicitly; ViewPropertyAnimator starts it
                    // on the next frame. The listener receives this fragment.
                    ViewPropertyAnimator animation = warningText.animate();
                    animation.alpha(0)
                            .setListener(new HideWarningListener(VideoQualityFragment.this));
                    break;
            }

            // An id missing from the map makes SparseArray.get return null, which is then stored
            // as the resolution.
            StreamQuality videoQuality = qualityOptionRadios.get(radioGroup.getCheckedRadioButtonId());
            settings.setVideoResolution(videoQuality);
            // Publishing the same object notifies observers, including this fragment's
            // onSettingsChanged, which re-runs updateRadioSelection.
            viewModel.setDoorbellSettings(settings);
        });

        return rootView;
    }

    /**
     * Span factory for AnnotatedTextBuilder: the "color" key yields red text, "font" yields the
     * bundled monospace bold typeface; param is ignored and any other key returns null.
     */
    public final ParcelableSpan createSpan(String key, String param) {
        switch (key) {
            case "color":
                return new ForegroundColorSpan(Color.RED);
            case "font":
                Typeface monoBoldFont = ResourcesCompat.getFont(requireContext(), R.font.monospace_bold);
                return new CustomTypefaceSpan(monoBoldFont);
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so the view bindings are released here before the
        // superclass tears the view down.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

}
