/*
 * Shows and edits two lock security settings, the shutdown timer and the wrong-code limit, each as
 * a seekbar whose position indexes a fixed table of allowed values. onCreate takes the
 * activity-scoped view model and its capabilities, and onCreateView uses them to show or hide each
 * control group and subscribe to its seekbar. onStart observes the view model's selected target
 * and pushes the parameters this screen needs. Incoming settings go through onSettingsChanged to
 * bindSettings. Seekbar events update the local settings and redraw, and some events also hand the
 * settings back to the view model through setSelection.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.Arrays;
import java.util.EnumSet;

import unnamed.AugustUtils;
import unnamed.BulletTextBuilder;
import unnamed.DeviceParameter;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.SeekBarProgressObservable;
import unnamed.Snackbar;
import unnamed.UnitySettings;

/**
 * Unity Security Settings Fragment
 */
public class UnitySecuritySettingsFragment extends BaseFragment {

    /**
     * Parameters pushed to the view model on every onStart; only these two are edited here.
     */
    public static final EnumSet<DeviceParameter> requestedSettings = EnumSet.of(DeviceParameter.SHUTDOWN_TIMER, DeviceParameter.WRONG_CODE);

    /**
     * Seekbar progress is an index into this table, so progress 2 means 60 seconds, shown as
     * "1m:00s".
     */
    public static final int[] shutdownTimes = {10, 30, 60, 90, 120, 180};
    /**
     * The values are consecutive from 3 to 10, which lets indexOfWrongCodeLimit compute the index
     * as limit - 3 instead of searching.
     */
    public static final int[] wrongCodeLimits = {3, 4, 5, 6, 7, 8, 9, 10};

    @BindView(2131428221)
    CoordinatorLayout coordinator;
    @BindView(R.id.unity_shutdown_explanation)
    TextView shutdownExplanation;
    @BindView(R.id.unity_shutdown_seek)
    SeekBar shutdownSeekbar;
    @BindView(R.id.unity_shutdown_title)
    TextView shutdownTitle;
    @BindView(R.id.unity_shutdown_value)
    TextView shutdownValue;
    @BindView(R.id.unity_wrongcode_seek)
    SeekBar wrongCodeSeekbar;
    @BindView(R.id.unity_wrongcode_title)
    TextView wrongCodeTitle;
    @BindView(R.id.unity_wrongcode_value)
    TextView wrongCodeValue;

    public LockCapabilities capabilities;
    public UnitySettings settings = new UnitySettings();
    public UnitySettingsViewModel viewModel;

    public Unbinder unbinder;

    /**
     * Linear search of shutdownTimes; a value out of range or missing from the table, such as 45,
     * falls through to index 0.
     */
    public static int indexOfShutdownTime(@IntRange(from = 10, to = 180) int seconds) {
        if (seconds <= 180 && seconds >= 10) {
            for (int i = 0, n = shutdownTimes.length; i < n; i++) {
                if (shutdownTimes[i] == seconds) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static String formatShutdownTime(@IntRange(from = 10, to = 180) int seconds) {
        // Snaps the input to a table value before formatting, so 45 is shown as "0m:10s" and 90 as
        // "1m:30s".
        seconds = shutdownTimes[indexOfShutdownTime(seconds)];
        return String.format("%01dm:%02ds", seconds / 60, seconds % 60);
    }

    /**
     * Range check first keeps the result a valid index; for example 7 gives 4, and
     * wrongCodeLimits[4] is 7 again.
     */
    public static int indexOfWrongCodeLimit(@IntRange(from = 3, to = 10) int limit) {
        if (limit < 3 || limit > 10) {
            return 0;
        }

        return limit - 3;
    }

    /**
     * An out-of-range limit such as 12 maps to index 0 and is displayed as "3".
     */
    public static String formatWrongCodeLimit(@IntRange(from = 3, to = 10) int limit) {
        int index = indexOfWrongCodeLimit(limit);
        return Integer.toString(wrongCodeLimits[index]);
    }

    /**
     * Replaces the held settings and moves both seekbars and value labels to match; runs for view
     * model updates and after each seekbar change.
     */
    public void bindSettings(UnitySettings newSettings) {
        settings = newSettings;
        {
            int shutdownTime = settings.getShutdownTime();
            shutdownSeekbar.setProgress(indexOfShutdownTime(shutdownTime));
            shutdownValue.setText(formatShutdownTime(shutdownTime));
        }
        {
            int wrongCodeLimit = settings.getWrongCodeLimit();
            wrongCodeSeekbar.setProgress(indexOfWrongCodeLimit(wrongCodeLimit));
            wrongCodeValue.setText(formatWrongCodeLimit(wrongCodeLimit));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same instance UnitySettingsActivity creates and
        // fills.
        viewModel = ViewModelProviders.of(getActivity()).get(UnitySettingsViewModel.class);
        // Read once here; onCreateView dereferences it, so the activity must call setCapabilities
        // before this fragment is created.
        capabilities = (LockCapabilities) viewModel.getCapabilities().getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_unity_settings_security, container, false);
        // Released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The explanation text is built here but set only after both control groups are
        // configured.
        BulletTextBuilder builder = new BulletTextBuilder();
        builder.append(getString(R.string.unity_setting_shutdown_info));

        boolean hasShutdownTimer = capabilities.getShutdownTime();
        if (hasShutdownTimer) {
            ViewCollections.run(Arrays.<View>asList(shutdownTitle, shutdownSeekbar, shutdownValue, shutdownExplanation), (v, i) -> v.setVisibility(View.VISIBLE));
            // Events are handled on the main thread because saveShutdownTime updates views, and
            // the stream ends when the fragment's lifecycle signal fires.
            LifecycleBinder.seekBarProgress(shutdownSeekbar)
                    .observeOn(MainScheduler.mainThread())
                    .takeUntil(LifecycleBinder.lifecycleOf(this))
                    .subscribe(this::saveShutdownTime, AugustAPIClient.errorLogger);
        } else {
            ViewCollections.run(Arrays.<View>asList(shutdownTitle, shutdownSeekbar, shutdownValue, shutdownExplanation), (v, i) -> v.setVisibility(View.GONE));
        }

        // The wrong-code controls are shown exactly when the wrong-code limit is supported.
        boolean hasWrongCodeLimit = capabilities.getWrongCode();
        if (hasWrongCodeLimit) {
            ViewCollections.run(Arrays.<View>asList(wrongCodeTitle, wrongCodeSeekbar, wrongCodeValue), (v, i) -> v.setVisibility(View.VISIBLE));
            LifecycleBinder.seekBarProgress(wrongCodeSeekbar)
                    .observeOn(MainScheduler.mainThread())
                    .takeUntil(LifecycleBinder.lifecycleOf(this))
                    .subscribe(this::saveWrongCodeLimit, AugustAPIClient.errorLogger);
        } else {
            ViewCollections.run(Arrays.<View>asList(wrongCodeTitle, wrongCodeSeekbar, wrongCodeValue), (v, i) -> v.setVisibility(View.GONE));
        }

        // Set even when the shutdown group is hidden.
        shutdownExplanation.setText(builder.build());

        return view;
    }

    public final void onSettingsChanged(UnitySettings updated) {

        // A null value from the view model is ignored so the form keeps its current values.
        if (updated == null) {
            return;
        }

        bindSettings(updated);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first stops a repeated onStart from stacking a second observer on the same
        // LiveData.
        viewModel.getSelectedTarget().removeObservers(this);
        viewModel.getSelectedTarget().observe(this, this::onSettingsChanged);
        viewModel.pushDevices(requestedSettings);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        AugustUtils.unbindQuietly(unbinder);
    }

    private void saveShutdownTime(SeekBarProgressObservable.ProgressEvent event) throws Exception {

        // The progress value is used directly as an index, so it must stay within 0..5 or the
        // array access throws.
        settings.setShutdownTime(shutdownTimes[event.getProgressValue()]);
        bindSettings(settings);

        // Only events of kind 2 save and show the snackbar; other kinds only refresh the display.
        if (event.getKind() == 2) {
            viewModel.setSelection(DeviceParameter.SHUTDOWN_TIMER, settings);
            Snackbar.make(coordinator).setTextRes(R.string.unity_setting_saving_shutdown).setActionTextColor(Color.WHITE).show();
        }
    }

    public final void saveWrongCodeLimit(SeekBarProgressObservable.ProgressEvent event) throws Exception {

        // Progress must stay within 0..7 to index wrongCodeLimits.
        settings.setWrongCodeLimit(wrongCodeLimits[event.getProgressValue()]);
        bindSettings(settings);

        if (event.getKind() == 2) {
            viewModel.setSelection(DeviceParameter.WRONG_CODE, settings);
            Snackbar.make(coordinator).setTextRes(R.string.unity_setting_saving_wrongcode).setActionTextColor(Color.WHITE).show();
        }
    }
}
