/*
 * Binds the country_picker layout: a LinearLayout root with a ListView and an EditText, both
 * required. The inflate overloads produce the root and pass it to bind. bind finds the ListView
 * and then the EditText by id, and either returns the binding or throws a NullPointerException
 * carrying the missing view's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CountryPickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView countryPickerListview;

    @NonNull
    public final EditText countryPickerSearch;

    private CountryPickerBinding(@NonNull LinearLayout rootView,
            @NonNull ListView countryPickerListview, @NonNull EditText countryPickerSearch) {
        this.rootView = rootView;
        this.countryPickerListview = countryPickerListview;
        this.countryPickerSearch = countryPickerSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no container layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding afterwards returns the picker's own root; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.country_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CountryPickerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.country_picker_listview;
            ListView countryPickerListview = ViewBindings.findChildViewById(rootView, id);
            if (countryPickerListview == null) {
                break missingId;
            }

            // Only checked once the list view was found, so a layout missing both reports
            // country_picker_listview.
            id = R.id.country_picker_search;
            EditText countryPickerSearch = ViewBindings.findChildViewById(rootView, id);
            if (countryPickerSearch == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException on this cast.
            return new CountryPickerBinding((LinearLayout) rootView, countryPickerListview,
                    countryPickerSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
