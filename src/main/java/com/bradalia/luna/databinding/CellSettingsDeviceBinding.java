/*
 * Binds the cell_settings_device layout, an icon and a name TextView inside a LinearLayout root,
 * to public fields. inflate passes the new root to bind, which looks up both children by id and
 * either returns the binding or throws naming the missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellSettingsDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cellSettingsDeviceIcon;

  @NonNull
  public final TextView cellSettingsDeviceName;

  private CellSettingsDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cellSettingsDeviceIcon, @NonNull TextView cellSettingsDeviceName) {
    this.rootView = rootView;
    this.cellSettingsDeviceIcon = cellSettingsDeviceIcon;
    this.cellSettingsDeviceName = cellSettingsDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation so that bind is handed the inflated root instead of the
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_settings_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSettingsDeviceBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // The icon is checked before the name, so when both are absent the message reports
    // cell_settings_device_icon.
    missingId: {
      id = R.id.cell_settings_device_icon;
      ImageView cellSettingsDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsDeviceIcon == null) {
        break missingId;
      }

      id = R.id.cell_settings_device_name;
      TextView cellSettingsDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsDeviceName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new CellSettingsDeviceBinding((LinearLayout) rootView, cellSettingsDeviceIcon,
          cellSettingsDeviceName);
    }
    // id still holds the value set before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
