/*
 * Binds the cell_smartalert_list_header layout: it inflates the layout, finds its single header
 * TextView and keeps it together with the root LinearLayout. Both inflate overloads end in bind,
 * which checks that the text view exists and otherwise throws a NullPointerException naming the
 * missing resource.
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

public final class CellSmartalertListHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cellAlertlistHeaderText;

    private CellSmartalertListHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull TextView cellAlertlistHeaderText) {
        this.rootView = rootView;
        this.cellAlertlistHeaderText = cellAlertlistHeaderText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellSmartalertListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellSmartalertListHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets a non-null parent supply layout params while
        // still returning the layout's own root; passing true would return the parent instead. If
        // attachToParent is true, parent must be non-null, since addView is then called on it.
        View root = inflater.inflate(R.layout.cell_smartalert_list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellSmartalertListHeaderBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.cell_alertlist_header_text;
            TextView cellAlertlistHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (cellAlertlistHeaderText == null) {
                break missingId;
            }

            // The cast needs the layout root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new CellSmartalertListHeaderBinding((LinearLayout) rootView,
                    cellAlertlistHeaderText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
