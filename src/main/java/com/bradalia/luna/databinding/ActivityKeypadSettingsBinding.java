/*
 * Binds the activity_keypad_settings layout, whose children include info labels and values, three
 * switches, two buttons and a scroll container. Inflate creates the view tree and hands its root
 * to bind. Bind casts the root to CoordinatorLayout and makes nineteen lookups by id, one of them
 * an included action bar wrapped in its own binding. It then passes every result to the private
 * constructor. The first lookup that returns null ends the search, and bind throws with that id's
 * resource name. A binding that is returned therefore holds a non-null reference in every field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Fields are final and assigned once, so a binding stays tied to the view tree it was created
 * from.
 */
public final class ActivityKeypadSettingsBinding implements ViewBinding {
    /**
     * The layout's root as passed to bind; getRoot returns it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The same object as rootView: bind casts the root once and passes it for both parameters.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayoutA;

    /**
     * Binding of the included action bar layout; the action bar's own children are reached through
     * its fields.
     */
    @NonNull
    public final HeaderActivityBinding keypadSettingsActionBar;

    @NonNull
    public final TextView keypadSettingsBatteryTitle;

    @NonNull
    public final TextView keypadSettingsBatteryValue;

    @NonNull
    public final FrameLayout keypadSettingsDisconnectButton;

    @NonNull
    public final TextView keypadSettingsFirmwareTitle;

    @NonNull
    public final TextView keypadSettingsFirmwareValue;

    @NonNull
    public final RelativeLayout keypadSettingsHeader;

    @NonNull
    public final FrameLayout keypadSettingsHelpButton;

    /**
     * Typed as plain View, so bind accepts any view class under this id, and callers get only View
     * methods without a cast.
     */
    @NonNull
    public final View keypadSettingsInfoDivider;

    @NonNull
    public final TextView keypadSettingsInfoHeader;

    /**
     * This and the two switches below are platform Switch widgets. The layout must declare their
     * ids on a Switch or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final Switch keypadSettingsKeypadEnabledSwitch;

    @NonNull
    public final Switch keypadSettingsKeypadPowerSavingSwitch;

    @NonNull
    public final Switch keypadSettingsOneTouchLockSwitch;

    /**
     * The container and its content are found independently from the root. findChildViewById
     * searches the whole subtree, so how deep a view is nested does not matter.
     */
    @NonNull
    public final ScrollView keypadSettingsScrollviewContainer;

    @NonNull
    public final LinearLayout keypadSettingsScrollviewContent;

    @NonNull
    public final TextView keypadSettingsSerialNumberTitle;

    @NonNull
    public final TextView keypadSettingsSerialNumberValue;

    @NonNull
    public final ImageView keypadSettingsStatusIcon;

    @NonNull
    public final TextView keypadSettingsStatusText;

    /**
     * Private, so bind is the only caller, and it verifies all nineteen views first.
     */
    private ActivityKeypadSettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull HeaderActivityBinding keypadSettingsActionBar,
            @NonNull TextView keypadSettingsBatteryTitle,
            @NonNull TextView keypadSettingsBatteryValue,
            @NonNull FrameLayout keypadSettingsDisconnectButton,
            @NonNull TextView keypadSettingsFirmwareTitle,
            @NonNull TextView keypadSettingsFirmwareValue,
            @NonNull RelativeLayout keypadSettingsHeader,
            @NonNull FrameLayout keypadSettingsHelpButton,
            @NonNull View keypadSettingsInfoDivider, @NonNull TextView keypadSettingsInfoHeader,
            @NonNull Switch keypadSettingsKeypadEnabledSwitch,
            @NonNull Switch keypadSettingsKeypadPowerSavingSwitch,
            @NonNull Switch keypadSettingsOneTouchLockSwitch,
            @NonNull ScrollView keypadSettingsScrollviewContainer,
            @NonNull LinearLayout keypadSettingsScrollviewContent,
            @NonNull TextView keypadSettingsSerialNumberTitle,
            @NonNull TextView keypadSettingsSerialNumberValue,
            @NonNull ImageView keypadSettingsStatusIcon, @NonNull TextView keypadSettingsStatusText) {
        this.rootView = rootView;
        this.coordinatorLayoutA = coordinatorLayout;
        this.keypadSettingsActionBar = keypadSettingsActionBar;
        this.keypadSettingsBatteryTitle = keypadSettingsBatteryTitle;
        this.keypadSettingsBatteryValue = keypadSettingsBatteryValue;
        this.keypadSettingsDisconnectButton = keypadSettingsDisconnectButton;
        this.keypadSettingsFirmwareTitle = keypadSettingsFirmwareTitle;
        this.keypadSettingsFirmwareValue = keypadSettingsFirmwareValue;
        this.keypadSettingsHeader = keypadSettingsHeader;
        this.keypadSettingsHelpButton = keypadSettingsHelpButton;
        this.keypadSettingsInfoDivider = keypadSettingsInfoDivider;
        this.keypadSettingsInfoHeader = keypadSettingsInfoHeader;
        this.keypadSettingsKeypadEnabledSwitch = keypadSettingsKeypadEnabledSwitch;
        this.keypadSettingsKeypadPowerSavingSwitch = keypadSettingsKeypadPowerSavingSwitch;
        this.keypadSettingsOneTouchLockSwitch = keypadSettingsOneTouchLockSwitch;
        this.keypadSettingsScrollviewContainer = keypadSettingsScrollviewContainer;
        this.keypadSettingsScrollviewContent = keypadSettingsScrollviewContent;
        this.keypadSettingsSerialNumberTitle = keypadSettingsSerialNumberTitle;
        this.keypadSettingsSerialNumberValue = keypadSettingsSerialNumberValue;
        this.keypadSettingsStatusIcon = keypadSettingsStatusIcon;
        this.keypadSettingsStatusText = keypadSettingsStatusText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment: the caller must place getRoot() in the hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned; parent only shapes the
        // root's layout params.
        View root = inflater.inflate(R.layout.activity_keypad_settings, parent, false);
        // The manual attachment needs a non-null parent when the flag is true, or addView on null
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKeypadSettingsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // Cast before any lookup, so a root of another type fails with ClassCastException
            // before any child is searched for.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.keypad_settings_action_bar;
            // Found as a plain View because it is an included layout; it is null-checked before
            // the nested bind sees it.
            View keypadSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsActionBar == null) {
                break missingId;
            }
            // The nested bind resolves the action bar's own children before any later lookup runs.
            HeaderActivityBinding binding_keypadSettingsActionBar = HeaderActivityBinding.bind(keypadSettingsActionBar);

            id = R.id.keypad_settings_battery_title;
            TextView keypadSettingsBatteryTitle = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsBatteryTitle == null) {
                break missingId;
            }

            id = R.id.keypad_settings_battery_value;
            TextView keypadSettingsBatteryValue = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsBatteryValue == null) {
                break missingId;
            }

            id = R.id.keypad_settings_disconnect_button;
            FrameLayout keypadSettingsDisconnectButton = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsDisconnectButton == null) {
                break missingId;
            }

            id = R.id.keypad_settings_firmware_title;
            TextView keypadSettingsFirmwareTitle = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsFirmwareTitle == null) {
                break missingId;
            }

            id = R.id.keypad_settings_firmware_value;
            TextView keypadSettingsFirmwareValue = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsFirmwareValue == null) {
                break missingId;
            }

            id = R.id.keypad_settings_header;
            RelativeLayout keypadSettingsHeader = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsHeader == null) {
                break missingId;
            }

            id = R.id.keypad_settings_help_button;
            FrameLayout keypadSettingsHelpButton = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsHelpButton == null) {
                break missingId;
            }

            id = R.id.keypad_settings_info_divider;
            // The declared type is View, so this lookup can fail only by the id being absent,
            // never by the view's class.
            View keypadSettingsInfoDivider = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsInfoDivider == null) {
                break missingId;
            }

            id = R.id.keypad_settings_info_header;
            TextView keypadSettingsInfoHeader = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsInfoHeader == null) {
                break missingId;
            }

            id = R.id.keypad_settings_keypad_enabled_switch;
            // The returned view is cast to Switch; a view of another class under this id throws
            // ClassCastException instead of breaking out.
            Switch keypadSettingsKeypadEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsKeypadEnabledSwitch == null) {
                break missingId;
            }

            id = R.id.keypad_settings_keypad_power_saving_switch;
            Switch keypadSettingsKeypadPowerSavingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsKeypadPowerSavingSwitch == null) {
                break missingId;
            }

            id = R.id.keypad_settings_oneTouchLock_switch;
            Switch keypadSettingsOneTouchLockSwitch = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsOneTouchLockSwitch == null) {
                break missingId;
            }

            id = R.id.keypad_settings_scrollview_container;
            ScrollView keypadSettingsScrollviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsScrollviewContainer == null) {
                break missingId;
            }

            id = R.id.keypad_settings_scrollview_content;
            LinearLayout keypadSettingsScrollviewContent = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsScrollviewContent == null) {
                break missingId;
            }

            id = R.id.keypad_settings_serial_number_title;
            TextView keypadSettingsSerialNumberTitle = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsSerialNumberTitle == null) {
                break missingId;
            }

            id = R.id.keypad_settings_serial_number_value;
            TextView keypadSettingsSerialNumberValue = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsSerialNumberValue == null) {
                break missingId;
            }

            // Lookups run in the order written, so if both the status icon and status text are
            // absent, only keypad_settings_status_icon is reported.
            id = R.id.keypad_settings_status_icon;
            ImageView keypadSettingsStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsStatusIcon == null) {
                break missingId;
            }

            id = R.id.keypad_settings_status_text;
            TextView keypadSettingsStatusText = ViewBindings.findChildViewById(rootView, id);
            if (keypadSettingsStatusText == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups succeeded; casting rootView again gives the
            // same object as coordinatorLayout.
            return new ActivityKeypadSettingsBinding((CoordinatorLayout) rootView, coordinatorLayout,
                    binding_keypadSettingsActionBar, keypadSettingsBatteryTitle,
                    keypadSettingsBatteryValue, keypadSettingsDisconnectButton,
                    keypadSettingsFirmwareTitle, keypadSettingsFirmwareValue, keypadSettingsHeader,
                    keypadSettingsHelpButton, keypadSettingsInfoDivider, keypadSettingsInfoHeader,
                    keypadSettingsKeypadEnabledSwitch, keypadSettingsKeypadPowerSavingSwitch,
                    keypadSettingsOneTouchLockSwitch, keypadSettingsScrollviewContainer,
                    keypadSettingsScrollviewContent, keypadSettingsSerialNumberTitle,
                    keypadSettingsSerialNumberValue, keypadSettingsStatusIcon,
                    keypadSettingsStatusText);
        }
        // Reached only through a break, with id holding the failed lookup; getResourceName turns
        // it into the full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing-view failure surfaces as a NullPointerException, and only its message says
        // which id was absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
