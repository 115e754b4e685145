/*
 * Binds the auto-lock settings layout, a CoordinatorLayout root, to typed fields for its labels, a
 * switch, a SeekBar, a frame container, two guidelines, a constraint Group and a nested
 * HeaderActivityBinding for the action bar. inflate hands the inflated root to bind, which looks
 * up fifteen views by id in a fixed order and binds the header as soon as it is found. The first
 * lookup that returns null stops the sequence, and its id becomes a NullPointerException naming
 * the resource. The coordinatorLayoutA field is not a lookup result but the root itself, so it
 * equals getRoot.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoLockSettingsBinding implements ViewBinding {
    /**
     * Typed as CoordinatorLayout so getRoot can return the root without a cast.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView autoCloseOpenSettingsWarning;

    /**
     * Group and Guideline are constraint helpers, but they carry ids in the layout, so bind finds
     * them the same way as ordinary views.
     */
    @NonNull
    public final Group autoLockGroupEnabled;

    @NonNull
    public final Guideline autoLockGutterLeft;

    @NonNull
    public final Guideline autoLockGutterRight;

    /**
     * Holds the header's binding, so action bar children are reached through it rather than
     * through this class.
     */
    @NonNull
    public final HeaderActivityBinding autoLockSettingsActionBar;

    @NonNull
    public final TextView autoLockSettingsMessaging;

    @NonNull
    public final TextView autoLockSettingsSave;

    @NonNull
    public final Switch autoLockSettingsSwitch;

    @NonNull
    public final TextView autoLockSettingsTimerValue;

    @NonNull
    public final TextView autoLockSettingsTimingHint;

    @NonNull
    public final SeekBar autoLockSettingsTimingSlider;

    @NonNull
    public final TextView autoLockSettingsTimingTitle;

    @NonNull
    public final FrameLayout autoLockSettingsWhenContainer;

    @NonNull
    public final TextView autoLockWhenTitle;

    @NonNull
    public final TextView autoLockWhenValue;

    /**
     * Same object as rootView, assigned from the root cast in bind.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayoutA;

    /**
     * Private, so a binding exists only once bind has found every view; the parameter order must
     * match the argument list in bind.
     */
    private ActivityAutoLockSettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView autoCloseOpenSettingsWarning, @NonNull Group autoLockGroupEnabled,
            @NonNull Guideline autoLockGutterLeft, @NonNull Guideline autoLockGutterRight,
            @NonNull HeaderActivityBinding autoLockSettingsActionBar,
            @NonNull TextView autoLockSettingsMessaging, @NonNull TextView autoLockSettingsSave,
            @NonNull Switch autoLockSettingsSwitch, @NonNull TextView autoLockSettingsTimerValue,
            @NonNull TextView autoLockSettingsTimingHint,
            @NonNull SeekBar autoLockSettingsTimingSlider,
            @NonNull TextView autoLockSettingsTimingTitle,
            @NonNull FrameLayout autoLockSettingsWhenContainer, @NonNull TextView autoLockWhenTitle,
            @NonNull TextView autoLockWhenValue, @NonNull CoordinatorLayout coordinatorLayoutA) {
        this.rootView = rootView;
        this.autoCloseOpenSettingsWarning = autoCloseOpenSettingsWarning;
        this.autoLockGroupEnabled = autoLockGroupEnabled;
        this.autoLockGutterLeft = autoLockGutterLeft;
        this.autoLockGutterRight = autoLockGutterRight;
        this.autoLockSettingsActionBar = autoLockSettingsActionBar;
        this.autoLockSettingsMessaging = autoLockSettingsMessaging;
        this.autoLockSettingsSave = autoLockSettingsSave;
        this.autoLockSettingsSwitch = autoLockSettingsSwitch;
        this.autoLockSettingsTimerValue = autoLockSettingsTimerValue;
        this.autoLockSettingsTimingHint = autoLockSettingsTimingHint;
        this.autoLockSettingsTimingSlider = autoLockSettingsTimingSlider;
        this.autoLockSettingsTimingTitle = autoLockSettingsTimingTitle;
        this.autoLockSettingsWhenContainer = autoLockSettingsWhenContainer;
        this.autoLockWhenTitle = autoLockWhenTitle;
        this.autoLockWhenValue = autoLockWhenValue;
        this.coordinatorLayoutA = coordinatorLayoutA;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAutoLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and the layout params on its XML root tag
        // are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAutoLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for layout params without attaching, then adds the root only
        // when attachToParent is true; in that case parent must be non-null.
        View root = inflater.inflate(R.layout.activity_auto_lock_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAutoLockSettingsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // The fifteen lookups run in declaration order. With the first four found and the action
        // bar missing, the break leaves id at R.id.auto_lock_settings_actionBar and the message
        // names that entry.
        missingId: {
            id = R.id.auto_close_open_settings_warning;
            TextView autoCloseOpenSettingsWarning = ViewBindings.findChildViewById(rootView, id);
            if (autoCloseOpenSettingsWarning == null) {
                break missingId;
            }
            id = R.id.auto_lock_group_enabled;
            // If the layout lacks this Group, the error names auto_lock_group_enabled even when
            // later views are also absent, because the sequence stops here.
            Group autoLockGroupEnabled = ViewBindings.findChildViewById(rootView, id);
            if (autoLockGroupEnabled == null) {
                break missingId;
            }
            id = R.id.auto_lock_gutter_left;
            Guideline autoLockGutterLeft = ViewBindings.findChildViewById(rootView, id);
            if (autoLockGutterLeft == null) {
                break missingId;
            }
            id = R.id.auto_lock_gutter_right;
            Guideline autoLockGutterRight = ViewBindings.findChildViewById(rootView, id);
            if (autoLockGutterRight == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_actionBar;
            // Looked up as a plain View because the header's children are reached through its own
            // binding.
            View autoLockSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsActionBar == null) {
                break missingId;
            }
            // Binding right after the lookup means a header missing one of its children throws
            // here, before the messaging text and later views are checked.
            HeaderActivityBinding binding_autoLockSettingsActionBar = HeaderActivityBinding.bind(autoLockSettingsActionBar);
            id = R.id.auto_lock_settings_messaging;
            TextView autoLockSettingsMessaging = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsMessaging == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_save;
            TextView autoLockSettingsSave = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsSave == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_switch;
            Switch autoLockSettingsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsSwitch == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_timer_value;
            TextView autoLockSettingsTimerValue = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsTimerValue == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_timing_hint;
            TextView autoLockSettingsTimingHint = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsTimingHint == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_timing_slider;
            SeekBar autoLockSettingsTimingSlider = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsTimingSlider == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_timing_title;
            TextView autoLockSettingsTimingTitle = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsTimingTitle == null) {
                break missingId;
            }
            id = R.id.auto_lock_settings_when_container;
            FrameLayout autoLockSettingsWhenContainer = ViewBindings.findChildViewById(rootView, id);
            if (autoLockSettingsWhenContainer == null) {
                break missingId;
            }
            id = R.id.auto_lock_when_title;
            TextView autoLockWhenTitle = ViewBindings.findChildViewById(rootView, id);
            if (autoLockWhenTitle == null) {
                break missingId;
            }
            id = R.id.auto_lock_when_value;
            TextView autoLockWhenValue = ViewBindings.findChildViewById(rootView, id);
            if (autoLockWhenValue == null) {
                break missingId;
            }

            // Taken from the root instead of a lookup; a root of another type throws
            // ClassCastException here, after all fifteen lookups have passed.
            CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

            // Reached only when all fifteen lookups succeeded, so every view passed to the
            // constructor is non-null.
            return new ActivityAutoLockSettingsBinding((CoordinatorLayout) rootView,
                    autoCloseOpenSettingsWarning, autoLockGroupEnabled, autoLockGutterLeft,
                    autoLockGutterRight, binding_autoLockSettingsActionBar,
                    autoLockSettingsMessaging, autoLockSettingsSave, autoLockSettingsSwitch,
                    autoLockSettingsTimerValue, autoLockSettingsTimingHint,
                    autoLockSettingsTimingSlider, autoLockSettingsTimingTitle,
                    autoLockSettingsWhenContainer, autoLockWhenTitle, autoLockWhenValue,
                    coordinatorLayoutA);
        }
        // Reached only through a break, so id names the view whose lookup failed; getResourceName
        // renders it as package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
