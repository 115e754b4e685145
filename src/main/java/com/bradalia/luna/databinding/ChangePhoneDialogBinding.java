/*
 * Binds the change_phone_dialog layout, a RelativeLayout root with six required children: two
 * RelativeLayout containers, a country code TextView, a divider View, an EditText for the phone
 * number and a dropdown ImageView. The inflate overloads inflate the layout and route its root
 * through bind. bind looks each child up by id in a fixed order and builds the binding only once
 * all six are found. The first absent child stops the search and is named in a
 * NullPointerException.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ChangePhoneDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout changePhoneContainer;

    @NonNull
    public final RelativeLayout changePhoneContainerCountryCodeContainer;

    @NonNull
    public final TextView changePhoneContainerCountryCodeText;

    /**
     * Typed as plain View, so any view class may carry this id in the layout.
     */
    @NonNull
    public final View changePhoneContainerDivider;

    @NonNull
    public final EditText changePhoneContainerPhoneEntry;

    @NonNull
    public final ImageView ivCountryCodeDropdown;

    private ChangePhoneDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout changePhoneContainer,
            @NonNull RelativeLayout changePhoneContainerCountryCodeContainer,
            @NonNull TextView changePhoneContainerCountryCodeText,
            @NonNull View changePhoneContainerDivider,
            @NonNull EditText changePhoneContainerPhoneEntry,
            @NonNull ImageView ivCountryCodeDropdown) {
        this.rootView = rootView;
        this.changePhoneContainer = changePhoneContainer;
        this.changePhoneContainerCountryCodeContainer = changePhoneContainerCountryCodeContainer;
        this.changePhoneContainerCountryCodeText = changePhoneContainerCountryCodeText;
        this.changePhoneContainerDivider = changePhoneContainerDivider;
        this.changePhoneContainerPhoneEntry = changePhoneContainerPhoneEntry;
        this.ivCountryCodeDropdown = ivCountryCodeDropdown;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the root is inflated detached and then added, so parent must
        // not be null; with false, parent only shapes the root's layout params.
        View root = inflater.inflate(R.layout.change_phone_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangePhoneDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in field order; if several views are absent, only the first one checked
            // is reported, such as change_phone_container ahead of the divider.
            id = R.id.change_phone_container;
            RelativeLayout changePhoneContainer = ViewBindings.findChildViewById(rootView, id);
            if (changePhoneContainer == null) {
                break missingId;
            }

            id = R.id.change_phone_container_country_code_container;
            // findChildViewById searches below rootView, so this container is found even if it
            // sits inside change_phone_container.
            RelativeLayout changePhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
            if (changePhoneContainerCountryCodeContainer == null) {
                break missingId;
            }

            id = R.id.change_phone_container_country_code_text;
            TextView changePhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
            if (changePhoneContainerCountryCodeText == null) {
                break missingId;
            }

            id = R.id.change_phone_container_divider;
            View changePhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
            if (changePhoneContainerDivider == null) {
                break missingId;
            }

            id = R.id.change_phone_container_phone_entry;
            EditText changePhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
            if (changePhoneContainerPhoneEntry == null) {
                break missingId;
            }

            id = R.id.iv_country_code_dropdown;
            ImageView ivCountryCodeDropdown = ViewBindings.findChildViewById(rootView, id);
            if (ivCountryCodeDropdown == null) {
                break missingId;
            }

            // The root cast expects a RelativeLayout; a layout with another root type throws
            // ClassCastException here.
            return new ChangePhoneDialogBinding((RelativeLayout) rootView, changePhoneContainer,
                    changePhoneContainerCountryCodeContainer, changePhoneContainerCountryCodeText,
                    changePhoneContainerDivider, changePhoneContainerPhoneEntry, ivCountryCodeDropdown);
        }
        // Reached only by a break, so id holds the lookup that came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
