/*
 * Wraps the settings screen layout in an object holding typed references to its RelativeLayout
 * root, five child views and a nested HeaderActivityBinding for the header. Both inflate overloads
 * inflate the layout detached, optionally add it to the parent, and hand the root to bind. bind
 * looks each view up by id in a fixed order and turns the first id that yields no view into a
 * NullPointerException naming that resource, so a returned binding never has a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAppSettingsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the header's binding rather than the raw view, so the header's own children are
     * reached through that object.
     */
    @NonNull
    public final HeaderActivityBinding appsettingsHeader;

    @NonNull
    public final CardView appsettingsNotificationCard;

    @NonNull
    public final TextView appsettingsNotificationTitle;

    @NonNull
    public final TextView appsettingsPreloadVideoFlavor;

    @NonNull
    public final Switch appsettingsPreloadVideoSwitch;

    @NonNull
    public final ScrollView appsettingsScrollview;

    /**
     * Private, so instances come only from bind after every view has been found.
     */
    private ActivityAppSettingsBinding(@NonNull RelativeLayout rootView,
            @NonNull HeaderActivityBinding appsettingsHeader,
            @NonNull CardView appsettingsNotificationCard,
            @NonNull TextView appsettingsNotificationTitle,
            @NonNull TextView appsettingsPreloadVideoFlavor,
            @NonNull Switch appsettingsPreloadVideoSwitch,
            @NonNull ScrollView appsettingsScrollview) {
        this.rootView = rootView;
        this.appsettingsHeader = appsettingsHeader;
        this.appsettingsNotificationCard = appsettingsNotificationCard;
        this.appsettingsNotificationTitle = appsettingsNotificationTitle;
        this.appsettingsPreloadVideoFlavor = appsettingsPreloadVideoFlavor;
        this.appsettingsPreloadVideoSwitch = appsettingsPreloadVideoSwitch;
        this.appsettingsScrollview = appsettingsScrollview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and the layout params on its XML root tag
        // are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout params are built for it; attaching is
        // left to the next step so it happens once. When attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Each id is assigned before its lookup, so at a break id names the first view not found.
        // For example, with the card present but the title absent, the message ends with the
        // title's resource name.
        missingId: {
            id = R.id.appsettings_header;
            View appsettingsHeader = ViewBindings.findChildViewById(rootView, id);
            // If the header is absent the if body is skipped and control reaches the throw with id
            // still set to the header's id.
            if (appsettingsHeader != null) {
                // Binding the header here means a missing child inside it throws from
                // HeaderActivityBinding before the remaining views are looked up.
                HeaderActivityBinding binding_appsettingsHeader = HeaderActivityBinding.bind(appsettingsHeader);
                id = R.id.appsettings_notification_card;
                CardView appsettingsNotificationCard = ViewBindings.findChildViewById(rootView, id);
                if (appsettingsNotificationCard == null) {
                    break missingId;
                }
                id = R.id.appsettings_notification_title;
                TextView appsettingsNotificationTitle = ViewBindings.findChildViewById(rootView, id);
                if (appsettingsNotificationTitle == null) {
                    break missingId;
                }
                id = R.id.appsettings_preload_video_flavor;
                TextView appsettingsPreloadVideoFlavor = ViewBindings.findChildViewById(rootView, id);
                if (appsettingsPreloadVideoFlavor == null) {
                    break missingId;
                }
                id = R.id.appsettings_preload_video_switch;
                Switch appsettingsPreloadVideoSwitch = ViewBindings.findChildViewById(rootView, id);
                if (appsettingsPreloadVideoSwitch == null) {
                    break missingId;
                }
                id = R.id.appsettings_scrollview;
                ScrollView appsettingsScrollview = ViewBindings.findChildViewById(rootView, id);
                if (appsettingsScrollview == null) {
                    break missingId;
                }
                // The cast assumes the inflated root is a RelativeLayout; any other root type
                // throws ClassCastException.
                return new ActivityAppSettingsBinding((RelativeLayout) rootView, binding_appsettingsHeader,
                        appsettingsNotificationCard, appsettingsNotificationTitle,
                        appsettingsPreloadVideoFlavor, appsettingsPreloadVideoSwitch,
                        appsettingsScrollview);
            }
        }
        // getResourceName returns the package:type/entry form, so the message names the id by its
        // layout name rather than its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
