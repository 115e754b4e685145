/*
 * Binds the cell_module_settings layout, a ConstraintLayout root with three TextViews, an
 * ImageView and a plain divider View, to public fields. inflate builds the view tree and hands its
 * root to bind, which resolves the five children in a fixed order and builds the binding only if
 * all are present. The first missing child stops the search and is reported by resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellModuleSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cellModuleSettingItemLeftBlurText;

  @NonNull
  public final TextView cellModuleSettingItemLeftText;

  @NonNull
  public final ImageView cellModuleSettingItemRightIcon;

  @NonNull
  public final TextView cellModuleSettingItemRightText;

  /**
   * Typed only as View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View moduleSettingDivider;

  /**
   * Holds the same object as rootView; it is never searched for.
   */
  @NonNull
  public final ConstraintLayout moduleSettingItem;

  private CellModuleSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cellModuleSettingItemLeftBlurText,
      @NonNull TextView cellModuleSettingItemLeftText,
      @NonNull ImageView cellModuleSettingItemRightIcon,
      @NonNull TextView cellModuleSettingItemRightText, @NonNull View moduleSettingDivider,
      @NonNull ConstraintLayout moduleSettingItem) {
    this.rootView = rootView;
    this.cellModuleSettingItemLeftBlurText = cellModuleSettingItemLeftBlurText;
    this.cellModuleSettingItemLeftText = cellModuleSettingItemLeftText;
    this.cellModuleSettingItemRightIcon = cellModuleSettingItemRightIcon;
    this.cellModuleSettingItemRightText = cellModuleSettingItemRightText;
    this.moduleSettingDivider = moduleSettingDivider;
    this.moduleSettingItem = moduleSettingItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellModuleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellModuleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to the parent
    // and returns the root rather than the parent; a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.cell_module_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellModuleSettingsBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // Breaking out of this block skips the return and lands at the error path with id set to the
    // failed view; the order of lookups decides which id is reported when several are missing,
    // here the blur text first.
    missingId: {
      id = R.id.cell_module_setting_item_left_blur_text;
      TextView cellModuleSettingItemLeftBlurText = ViewBindings.findChildViewById(rootView, id);
      if (cellModuleSettingItemLeftBlurText == null) {
        break missingId;
      }

      id = R.id.cell_module_setting_item_left_text;
      TextView cellModuleSettingItemLeftText = ViewBindings.findChildViewById(rootView, id);
      if (cellModuleSettingItemLeftText == null) {
        break missingId;
      }

      id = R.id.cell_module_setting_item_right_icon;
      ImageView cellModuleSettingItemRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellModuleSettingItemRightIcon == null) {
        break missingId;
      }

      id = R.id.cell_module_setting_item_right_text;
      TextView cellModuleSettingItemRightText = ViewBindings.findChildViewById(rootView, id);
      if (cellModuleSettingItemRightText == null) {
        break missingId;
      }

      id = R.id.module_setting_divider;
      View moduleSettingDivider = ViewBindings.findChildViewById(rootView, id);
      if (moduleSettingDivider == null) {
        break missingId;
      }

      // No lookup here: the root is the item view, and the cast requires it to be a
      // ConstraintLayout.
      ConstraintLayout moduleSettingItem = (ConstraintLayout) rootView;

      return new CellModuleSettingsBinding((ConstraintLayout) rootView,
          cellModuleSettingItemLeftBlurText, cellModuleSettingItemLeftText,
          cellModuleSettingItemRightIcon, cellModuleSettingItemRightText, moduleSettingDivider,
          moduleSettingItem);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
