/*
 * Binds the cell_settings_devices layout, a RecyclerView and a name TextView inside a LinearLayout
 * root, to public fields. inflate produces the tree and passes its root to bind, which finds both
 * children by id and throws naming the first one absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellSettingsDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is bound here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView cellSettingsDeviceRecycler;

  @NonNull
  public final TextView cellSettingsName;

  private CellSettingsDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cellSettingsDeviceRecycler, @NonNull TextView cellSettingsName) {
    this.rootView = rootView;
    this.cellSettingsDeviceRecycler = cellSettingsDeviceRecycler;
    this.cellSettingsName = cellSettingsName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSettingsDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSettingsDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching, so the returned view is the new root; a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.cell_settings_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSettingsDevicesBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // The recycler is looked up first, so if neither child exists the message names
    // cell_settings_device_recycler.
    missingId: {
      id = R.id.cell_settings_device_recycler;
      RecyclerView cellSettingsDeviceRecycler = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsDeviceRecycler == null) {
        break missingId;
      }

      id = R.id.cell_settings_name;
      TextView cellSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsName == null) {
        break missingId;
      }

      // A root other than LinearLayout makes this cast throw ClassCastException.
      return new CellSettingsDevicesBinding((LinearLayout) rootView, cellSettingsDeviceRecycler,
          cellSettingsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
