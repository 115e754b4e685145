/*
 * Binds the country_code_row layout, a LinearLayout root holding two TextViews, countryCode and
 * rowTitle. Each inflate overload inflates the layout and hands its root to bind. bind finds both
 * views by id, country_code first, and throws a NullPointerException naming the first one missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CountryCodeRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView countryCode;

    @NonNull
    public final TextView rowTitle;

    private CountryCodeRowBinding(@NonNull LinearLayout rootView, @NonNull TextView countryCode,
            @NonNull TextView rowTitle) {
        this.rootView = rootView;
        this.countryCode = countryCode;
        this.rowTitle = rowTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryCodeRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CountryCodeRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, supplies layout params only; attaching happens below, so the
        // returned root is the row, not parent. attachToParent true with a null parent fails on
        // addView.
        View root = inflater.inflate(R.layout.country_code_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CountryCodeRowBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.country_code;
            TextView countryCode = ViewBindings.findChildViewById(rootView, id);
            if (countryCode == null) {
                break missingId;
            }

            // Reached only when country_code was found, so if both views are absent the exception
            // names country_code.
            id = R.id.rowTitle;
            TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
            if (rowTitle == null) {
                break missingId;
            }

            // Casting needs the row root to be a LinearLayout.
            return new CountryCodeRowBinding((LinearLayout) rootView, countryCode, rowTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
