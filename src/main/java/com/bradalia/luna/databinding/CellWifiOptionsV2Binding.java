/*
 * Binds the cell_wifi_options_v2 layout: a ConstraintLayout root with one required TextView. The
 * inflate overloads create the root and delegate to bind. bind finds the text view by id and
 * returns the binding, or throws a NullPointerException carrying the missing view's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellWifiOptionsV2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView cellWifiOptionsTextView;

    private CellWifiOptionsV2Binding(@NonNull ConstraintLayout rootView,
            @NonNull TextView cellWifiOptionsTextView) {
        this.rootView = rootView;
        this.cellWifiOptionsTextView = cellWifiOptionsTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellWifiOptionsV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellWifiOptionsV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_wifi_options_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellWifiOptionsV2Binding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // id is assigned before each lookup so that, on a break, it still names the view that
            // was not found.
            id = R.id.cell_wifi_options_textView;
            TextView cellWifiOptionsTextView = ViewBindings.findChildViewById(rootView, id);
            if (cellWifiOptionsTextView == null) {
                break missingId;
            }

            // Casting requires the inflated root to be a ConstraintLayout.
            return new CellWifiOptionsV2Binding((ConstraintLayout) rootView, cellWifiOptionsTextView
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
