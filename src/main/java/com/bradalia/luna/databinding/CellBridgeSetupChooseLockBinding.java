/*
 * Wraps a layout whose only view is a MaterialRadioButton, so the root and
 * bridgeAvailableLockRadiobutton are the same object. inflate produces the view and hands it to
 * bind, which does no id lookup at all and only checks for null and casts.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class CellBridgeSetupChooseLockBinding implements ViewBinding {
  @NonNull
  private final MaterialRadioButton rootView;

  /**
   * Alias of the root; changing the checked state through this field or through getRoot acts on
   * the same button.
   */
  @NonNull
  public final MaterialRadioButton bridgeAvailableLockRadiobutton;

  private CellBridgeSetupChooseLockBinding(@NonNull MaterialRadioButton rootView,
      @NonNull MaterialRadioButton bridgeAvailableLockRadiobutton) {
    this.rootView = rootView;
    this.bridgeAvailableLockRadiobutton = bridgeAvailableLockRadiobutton;
  }

  @Override
  @NonNull
  public MaterialRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBridgeSetupChooseLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBridgeSetupChooseLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_bridge_setup_choose_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBridgeSetupChooseLockBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a MaterialRadioButton.
    MaterialRadioButton bridgeAvailableLockRadiobutton = (MaterialRadioButton) rootView;

    return new CellBridgeSetupChooseLockBinding((MaterialRadioButton) rootView, bridgeAvailableLockRadiobutton);
  }
}
