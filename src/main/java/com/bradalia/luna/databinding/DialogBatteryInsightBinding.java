/*
 * Binds the dialog_battery_insight layout, a NestedScrollView root with eleven required views: a
 * ConstraintLayout indicator container, an ImageView icon, a ComposeView badge, two
 * MaterialButtons, five TextViews and a plain divider View. Both inflate overloads inflate the
 * layout and send its root to bind. bind looks each view up by id in the order of the fields and
 * builds the binding only if all eleven are present. At the first lookup that returns null it
 * stops and throws a NullPointerException with that view's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.button.MaterialButton;

public final class DialogBatteryInsightBinding implements ViewBinding {
    /**
     * Held as NestedScrollView so getRoot hands callers the scroll container directly.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ConstraintLayout batteryIndicatorContainer;

    @NonNull
    public final ImageView batteryLevelIcon;

    /**
     * A ComposeView, so this badge is a View-system host for Compose content rather than a plain
     * widget.
     */
    @NonNull
    public final ComposeView betaBadgeComposeView;

    @NonNull
    public final MaterialButton closeButton;

    @NonNull
    public final TextView descriptionTextView;

    /**
     * Declared as plain View; the layout may use any view class for this id.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView footerTextView;

    @NonNull
    public final MaterialButton learnMoreButton;

    @NonNull
    public final TextView levelTextView;

    @NonNull
    public final TextView percentTextView;

    @NonNull
    public final TextView subtitleTextView;

    private DialogBatteryInsightBinding(@NonNull NestedScrollView rootView,
            @NonNull ConstraintLayout batteryIndicatorContainer,
            @NonNull ImageView batteryLevelIcon, @NonNull ComposeView betaBadgeComposeView,
            @NonNull MaterialButton closeButton, @NonNull TextView descriptionTextView,
            @NonNull View divider, @NonNull TextView footerTextView,
            @NonNull MaterialButton learnMoreButton, @NonNull TextView levelTextView,
            @NonNull TextView percentTextView, @NonNull TextView subtitleTextView) {
        this.rootView = rootView;
        this.batteryIndicatorContainer = batteryIndicatorContainer;
        this.batteryLevelIcon = batteryLevelIcon;
        this.betaBadgeComposeView = betaBadgeComposeView;
        this.closeButton = closeButton;
        this.descriptionTextView = descriptionTextView;
        this.divider = divider;
        this.footerTextView = footerTextView;
        this.learnMoreButton = learnMoreButton;
        this.levelTextView = levelTextView;
        this.percentTextView = percentTextView;
        this.subtitleTextView = subtitleTextView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Convenience overload: no parent, so no layout params come from a container and nothing is
     * attached.
     */
    @NonNull
    public static DialogBatteryInsightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBatteryInsightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding afterwards keeps the returned root the NestedScrollView
        // itself; with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_battery_insight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBatteryInsightBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Lookups search the root's descendants, not the root itself, so each id must belong
            // to a view under the NestedScrollView.
            id = R.id.battery_indicator_container;
            ConstraintLayout batteryIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (batteryIndicatorContainer == null) {
                break missingId;
            }

            id = R.id.battery_level_icon;
            ImageView batteryLevelIcon = ViewBindings.findChildViewById(rootView, id);
            if (batteryLevelIcon == null) {
                break missingId;
            }

            // The ComposeView is found like any other view; binding does not touch its Compose
            // content.
            id = R.id.beta_badge_compose_view;
            ComposeView betaBadgeComposeView = ViewBindings.findChildViewById(rootView, id);
            if (betaBadgeComposeView == null) {
                break missingId;
            }

            id = R.id.close_button;
            MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.description_text_view;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            // If several views are absent, for example divider and footer_text_view, the exception
            // names divider, because lookups stop at the first null.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.footer_text_view;
            TextView footerTextView = ViewBindings.findChildViewById(rootView, id);
            if (footerTextView == null) {
                break missingId;
            }

            id = R.id.learn_more_button;
            MaterialButton learnMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (learnMoreButton == null) {
                break missingId;
            }

            // level_text_view and percent_text_view are checked as two distinct ids; neither is
            // optional.
            id = R.id.level_text_view;
            TextView levelTextView = ViewBindings.findChildViewById(rootView, id);
            if (levelTextView == null) {
                break missingId;
            }

            id = R.id.percent_text_view;
            TextView percentTextView = ViewBindings.findChildViewById(rootView, id);
            if (percentTextView == null) {
                break missingId;
            }

            id = R.id.subtitle_text_view;
            TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }

            // Every earlier check passed; the cast now requires the root to be a NestedScrollView,
            // or it throws ClassCastException.
            return new DialogBatteryInsightBinding((NestedScrollView) rootView,
                    batteryIndicatorContainer, batteryLevelIcon, betaBadgeComposeView, closeButton,
                    descriptionTextView, divider, footerTextView, learnMoreButton, levelTextView,
                    percentTextView, subtitleTextView);
        }
        // getResourceName maps the stored id to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
