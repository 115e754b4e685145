/*
 * Binds the five required children of the activity_partner_integration_setup_step layout to typed
 * final fields. Both inflate methods inflate the layout and pass the root to bind, and bind can
 * also take a root inflated elsewhere. bind checks the children in a fixed order and throws with
 * the resource name of the first one missing, so a returned binding has every field non-null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Entry class for interfacing with the views for {@code R.layout.activity_partner_integration_setup_step}.
 */
public final class ActivityPartnerIntegrationSetupStepBinding implements ViewBinding {
    /**
     * Unlike the other fields, this is not looked up. It is the view that bind received, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button helpButtonAction;

    @NonNull
    public final ImageView hero;

    @NonNull
    public final TextView partnerDescription;

    @NonNull
    public final Button primaryAction;

    @NonNull
    public final Button secondaryAction;

    /**
     * The constructor is private and bind is its only caller, so each of these views was found
     * under the same root.
     */
    private ActivityPartnerIntegrationSetupStepBinding(@NonNull ConstraintLayout rootView,
                                                       @NonNull Button helpButtonAction, @NonNull ImageView hero,
                                                       @NonNull TextView partnerDescription, @NonNull Button primaryAction,
                                                       @NonNull Button secondaryAction) {
        this.rootView = rootView;
        this.helpButtonAction = helpButtonAction;
        this.hero = hero;
        this.partnerDescription = partnerDescription;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPartnerIntegrationSetupStepBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPartnerIntegrationSetupStepBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent but not attached here. This gives the root layout
        // params for parent's type while the returned view stays the root rather than parent.
        View root = inflater.inflate(R.layout.activity_partner_integration_setup_step, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPartnerIntegrationSetupStepBinding bind(@NonNull View rootView) {
        // This is updated before each lookup so the throw below can name the id that was not
        // found. For example, if hero is absent, id still holds R.id.hero at the break.
        int id;
        missingId: {
            id = R.id.help_button_action;
            Button helpButtonAction = ViewBindings.findChildViewById(rootView, id);
            if (helpButtonAction == null) {
                break missingId;
            }

            id = R.id.hero;
            ImageView hero = ViewBindings.findChildViewById(rootView, id);
            if (hero == null) {
                break missingId;
            }

            id = R.id.partner_description;
            TextView partnerDescription = ViewBindings.findChildViewById(rootView, id);
            if (partnerDescription == null) {
                break missingId;
            }

            id = R.id.primary_action;
            Button primaryAction = ViewBindings.findChildViewById(rootView, id);
            if (primaryAction == null) {
                break missingId;
            }

            id = R.id.secondary_action;
            Button secondaryAction = ViewBindings.findChildViewById(rootView, id);
            if (secondaryAction == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a ConstraintLayout. It runs
            // only after all five children have been found.
            return new ActivityPartnerIntegrationSetupStepBinding((ConstraintLayout) rootView,
                    helpButtonAction, hero, partnerDescription, primaryAction, secondaryAction);
        }
        // This line is reached only through a break, with id holding the first lookup that came
        // back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
