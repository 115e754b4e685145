/*
 * Gives typed access to the views of the activity_keypad_firmware_update layout. Inflate builds
 * the view tree, and bind runs six lookups: five plain views and one included footer, which is
 * wrapped in its own binding. The private constructor then stores them. Bind stops at the first id
 * it cannot find and throws an exception carrying that id's resource name, so a returned binding
 * never has a null field. The root must be a CoordinatorLayout, and it is reachable only through
 * getRoot.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityKeypadFirmwareUpdateBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ProgressBar keypadFirmwareProgressBar;

    @NonNull
    public final RelativeLayout keypadFirmwareProgressLayout;

    @NonNull
    public final TextView keypadFirmwareProgressText;

    /**
     * Binding of the included footer layout, created from the view with id kpdfirmware_footer; the
     * footer's buttons are reached through its fields.
     */
    @NonNull
    public final Footer2ButtonBinding kpdfirmwareFooter;

    @NonNull
    public final ImageView kpdfirmwareImage;

    @NonNull
    public final TextView kpdfirmwareMessageText;

    /**
     * Private, so only bind, after finding every view, can create an instance.
     */
    private ActivityKeypadFirmwareUpdateBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ProgressBar keypadFirmwareProgressBar,
            @NonNull RelativeLayout keypadFirmwareProgressLayout,
            @NonNull TextView keypadFirmwareProgressText, @NonNull Footer2ButtonBinding kpdfirmwareFooter,
            @NonNull ImageView kpdfirmwareImage, @NonNull TextView kpdfirmwareMessageText) {
        this.rootView = rootView;
        this.keypadFirmwareProgressBar = keypadFirmwareProgressBar;
        this.keypadFirmwareProgressLayout = keypadFirmwareProgressLayout;
        this.keypadFirmwareProgressText = keypadFirmwareProgressText;
        this.kpdfirmwareFooter = kpdfirmwareFooter;
        this.kpdfirmwareImage = kpdfirmwareImage;
        this.kpdfirmwareMessageText = kpdfirmwareMessageText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityKeypadFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeypadFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout's root, not the parent, is returned.
        // Attachment, if requested, is done by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_keypad_firmware_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKeypadFirmwareUpdateBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The root is not cast before the lookups here, so a root that is not a
            // CoordinatorLayout is caught only at the return, after every child has been found.
            id = R.id.keypad_firmware_progress_bar;
            ProgressBar keypadFirmwareProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (keypadFirmwareProgressBar == null) {
                // Exits with id naming this view and skips all later lookups, so only the first
                // absent view in this order is reported.
                break missingId;
            }

            id = R.id.keypad_firmware_progress_layout;
            RelativeLayout keypadFirmwareProgressLayout = ViewBindings.findChildViewById(rootView, id);
            if (keypadFirmwareProgressLayout == null) {
                break missingId;
            }

            id = R.id.keypad_firmware_progress_text;
            TextView keypadFirmwareProgressText = ViewBindings.findChildViewById(rootView, id);
            if (keypadFirmwareProgressText == null) {
                break missingId;
            }

            id = R.id.kpdfirmware_footer;
            View kpdfirmwareFooter = ViewBindings.findChildViewById(rootView, id);
            if (kpdfirmwareFooter == null) {
                break missingId;
            }
            // The footer view is null-checked first; then the nested binding resolves its children
            // before the image lookup runs.
            Footer2ButtonBinding binding_kpdfirmwareFooter = Footer2ButtonBinding.bind(kpdfirmwareFooter);

            id = R.id.kpdfirmware_image;
            ImageView kpdfirmwareImage = ViewBindings.findChildViewById(rootView, id);
            if (kpdfirmwareImage == null) {
                break missingId;
            }

            id = R.id.kpdfirmware_message_text;
            TextView kpdfirmwareMessageText = ViewBindings.findChildViewById(rootView, id);
            if (kpdfirmwareMessageText == null) {
                break missingId;
            }

            // This cast is the only check of the root's class and throws ClassCastException for
            // any other type.
            return new ActivityKeypadFirmwareUpdateBinding((CoordinatorLayout) rootView,
                    keypadFirmwareProgressBar, keypadFirmwareProgressLayout, keypadFirmwareProgressText,
                    binding_kpdfirmwareFooter, kpdfirmwareImage, kpdfirmwareMessageText);
        }
        // Names the failed lookup's id. For example, if the progress views and footer were found
        // but the image was not, the message names kpdfirmware_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
