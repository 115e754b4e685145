/*
 * Binds a LinearLayout cell holding a name TextView and a Switch. Both inflate overloads pass the
 * inflated root to bind, which finds the two children by id, throws naming the first one missing,
 * and then builds the binding with the root stored both in rootView and in
 * cellDoorbellAccessSettings.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellDoorbellAccessSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellAccessControlDoorbellName;

  @NonNull
  public final Switch cellAccessControlDoorbellSwitch;

  /**
   * Alias of rootView filled from the root cast, so this field and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout cellDoorbellAccessSettings;

  private CellDoorbellAccessSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellAccessControlDoorbellName,
      @NonNull Switch cellAccessControlDoorbellSwitch,
      @NonNull LinearLayout cellDoorbellAccessSettings) {
    this.rootView = rootView;
    this.cellAccessControlDoorbellName = cellAccessControlDoorbellName;
    this.cellAccessControlDoorbellSwitch = cellAccessControlDoorbellSwitch;
    this.cellDoorbellAccessSettings = cellDoorbellAccessSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDoorbellAccessSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with a null parent and no attaching; the returned root is detached and
    // has no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDoorbellAccessSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_doorbell_access_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDoorbellAccessSettingsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The name is looked up before the switch, so a layout lacking both reports
      // cell_access_control_doorbell_name.
      id = R.id.cell_access_control_doorbell_name;
      TextView cellAccessControlDoorbellName = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDoorbellName == null) {
        break missingId;
      }

      id = R.id.cell_access_control_doorbell_switch;
      Switch cellAccessControlDoorbellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDoorbellSwitch == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root of another type then throws
      // ClassCastException rather than the missing-view exception.
      LinearLayout cellDoorbellAccessSettings = (LinearLayout) rootView;

      return new CellDoorbellAccessSettingsBinding((LinearLayout) rootView,
          cellAccessControlDoorbellName, cellAccessControlDoorbellSwitch,
          cellDoorbellAccessSettings);
    }
    // Turns id into its full resource name, for example one ending in
    // cell_access_control_doorbell_switch when only the switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
