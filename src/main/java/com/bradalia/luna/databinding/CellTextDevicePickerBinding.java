/*
 * Binds the cell_text_device_picker layout, whose root is a ConstraintLayout holding one TextView,
 * reached through the field devicePickerCellText. Either inflate call inflates the layout and
 * passes its root to bind. bind looks the text view up by id and builds the binding, or throws if
 * the view is absent.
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

public final class CellTextDevicePickerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView devicePickerCellText;

    private CellTextDevicePickerBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView devicePickerCellText) {
        this.rootView = rootView;
        this.devicePickerCellText = devicePickerCellText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellTextDevicePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellTextDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params; the view is added by hand below so that root
        // stays the inflated layout rather than parent. A true flag with a null parent fails on
        // addView.
        View root = inflater.inflate(R.layout.cell_text_device_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellTextDevicePickerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.device_picker_cell_text;
            TextView devicePickerCellText = ViewBindings.findChildViewById(rootView, id);
            if (devicePickerCellText == null) {
                break missingId;
            }

            return new CellTextDevicePickerBinding((ConstraintLayout) rootView, devicePickerCellText
            );
        }
        // getResourceName turns the failing id into its full package:type/entry name for the
        // exception message, such as one ending in id/device_picker_cell_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
