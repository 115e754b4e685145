/*
 * Binds an inflated fragment_stub_nest_settings_select_house layout, rooted in a LinearLayout, to
 * thirteen final view fields, so callers reach its house picker views without id lookups. Both
 * inflate overloads inflate the layout and pass its root to bind. bind resolves every id in a
 * fixed order and builds the instance through the private constructor only if all are found;
 * otherwise it throws, naming the first missing id. bind requires the single-house and
 * double-house containers together, so the layout must hold both, and nothing here chooses which
 * one is shown.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentStubNestSettingsSelectHouseBinding implements ViewBinding {
  /**
   * Returned only through getRoot. The final cast in bind makes a root that is not a LinearLayout
   * fail with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container, field and title named nestSettingsAugustHouse... are three separate lookups.
   * Removing any one of them makes binding fail even if the other two remain.
   */
  @NonNull
  public final FrameLayout nestSettingsAugustHouseContainer;

  @NonNull
  public final TextView nestSettingsAugustHouseField;

  @NonNull
  public final TextView nestSettingsAugustHouseTitle;

  /**
   * The first and second house buttons are FrameLayouts rather than Buttons, and each is paired by
   * name with a separate ...HouseField TextView.
   */
  @NonNull
  public final FrameLayout nestSettingsFirstHouseButton;

  @NonNull
  public final TextView nestSettingsFirstHouseField;

  @NonNull
  public final RelativeLayout nestSettingsHousePickerButtonContainer;

  /**
   * nestSettingsHousePickerCenter and nestSettingsHousePickerDoubleTopDivider are typed as plain
   * View, so any View subclass carrying their ids satisfies the lookups.
   */
  @NonNull
  public final View nestSettingsHousePickerCenter;

  @NonNull
  public final RelativeLayout nestSettingsHousePickerDoubleHouseContainer;

  @NonNull
  public final View nestSettingsHousePickerDoubleTopDivider;

  @NonNull
  public final RelativeLayout nestSettingsHousePickerSingleHouseContainer;

  @NonNull
  public final FrameLayout nestSettingsSecondHouseButton;

  @NonNull
  public final TextView nestSettingsSecondHouseField;

  @NonNull
  public final TextView nestSettingsSingleHouseName;

  /**
   * Takes the root and thirteen views in the same order bind passes them. Swapping two arguments
   * of the same type, such as two TextViews, would still compile, so the bind call's order is the
   * only thing tying each view to the right field.
   */
  private FragmentStubNestSettingsSelectHouseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout nestSettingsAugustHouseContainer,
      @NonNull TextView nestSettingsAugustHouseField,
      @NonNull TextView nestSettingsAugustHouseTitle,
      @NonNull FrameLayout nestSettingsFirstHouseButton,
      @NonNull TextView nestSettingsFirstHouseField,
      @NonNull RelativeLayout nestSettingsHousePickerButtonContainer,
      @NonNull View nestSettingsHousePickerCenter,
      @NonNull RelativeLayout nestSettingsHousePickerDoubleHouseContainer,
      @NonNull View nestSettingsHousePickerDoubleTopDivider,
      @NonNull RelativeLayout nestSettingsHousePickerSingleHouseContainer,
      @NonNull FrameLayout nestSettingsSecondHouseButton,
      @NonNull TextView nestSettingsSecondHouseField,
      @NonNull TextView nestSettingsSingleHouseName) {
    this.rootView = rootView;
    this.nestSettingsAugustHouseContainer = nestSettingsAugustHouseContainer;
    this.nestSettingsAugustHouseField = nestSettingsAugustHouseField;
    this.nestSettingsAugustHouseTitle = nestSettingsAugustHouseTitle;
    this.nestSettingsFirstHouseButton = nestSettingsFirstHouseButton;
    this.nestSettingsFirstHouseField = nestSettingsFirstHouseField;
    this.nestSettingsHousePickerButtonContainer = nestSettingsHousePickerButtonContainer;
    this.nestSettingsHousePickerCenter = nestSettingsHousePickerCenter;
    this.nestSettingsHousePickerDoubleHouseContainer = nestSettingsHousePickerDoubleHouseContainer;
    this.nestSettingsHousePickerDoubleTopDivider = nestSettingsHousePickerDoubleTopDivider;
    this.nestSettingsHousePickerSingleHouseContainer = nestSettingsHousePickerSingleHouseContainer;
    this.nestSettingsSecondHouseButton = nestSettingsSecondHouseButton;
    this.nestSettingsSecondHouseField = nestSettingsSecondHouseField;
    this.nestSettingsSingleHouseName = nestSettingsSingleHouseName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStubNestSettingsSelectHouseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root has no container layout params
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStubNestSettingsSelectHouseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the LinearLayout root that bind casts.
    // If a parent is given, it still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_stub_nest_settings_select_house, parent, false);
    if (attachToParent) {
      // Attaches manually after inflation. A null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in declaration order and breaks at the first null, so each call reports only
   * one missing id. Example: if the three august_house views are present and
   * nest_settings_first_house_button is absent, id equals that resource at the break and the
   * message names it.
   */
  @NonNull
  public static FragmentStubNestSettingsSelectHouseBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.nest_settings_august_house_container;
      // The lookup starts from rootView, so the view is found wherever it sits in the layout's
      // tree, not only as a direct child.
      FrameLayout nestSettingsAugustHouseContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsAugustHouseContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_august_house_field;
      TextView nestSettingsAugustHouseField = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsAugustHouseField == null) {
        break missingId;
      }

      id = R.id.nest_settings_august_house_title;
      TextView nestSettingsAugustHouseTitle = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsAugustHouseTitle == null) {
        break missingId;
      }

      id = R.id.nest_settings_first_house_button;
      FrameLayout nestSettingsFirstHouseButton = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsFirstHouseButton == null) {
        break missingId;
      }

      id = R.id.nest_settings_first_house_field;
      TextView nestSettingsFirstHouseField = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsFirstHouseField == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_button_container;
      RelativeLayout nestSettingsHousePickerButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerButtonContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_center;
      View nestSettingsHousePickerCenter = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerCenter == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_double_house_container;
      RelativeLayout nestSettingsHousePickerDoubleHouseContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerDoubleHouseContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_double_top_divider;
      View nestSettingsHousePickerDoubleTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerDoubleTopDivider == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_single_house_container;
      RelativeLayout nestSettingsHousePickerSingleHouseContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerSingleHouseContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_second_house_button;
      FrameLayout nestSettingsSecondHouseButton = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsSecondHouseButton == null) {
        break missingId;
      }

      id = R.id.nest_settings_second_house_field;
      TextView nestSettingsSecondHouseField = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsSecondHouseField == null) {
        break missingId;
      }

      id = R.id.nest_settings_single_house_name;
      TextView nestSettingsSingleHouseName = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsSingleHouseName == null) {
        break missingId;
      }

      // Reached only when all thirteen views are non-null. The arguments follow the constructor's
      // parameter order.
      return new FragmentStubNestSettingsSelectHouseBinding((LinearLayout) rootView,
          nestSettingsAugustHouseContainer, nestSettingsAugustHouseField,
          nestSettingsAugustHouseTitle, nestSettingsFirstHouseButton, nestSettingsFirstHouseField,
          nestSettingsHousePickerButtonContainer, nestSettingsHousePickerCenter,
          nestSettingsHousePickerDoubleHouseContainer, nestSettingsHousePickerDoubleTopDivider,
          nestSettingsHousePickerSingleHouseContainer, nestSettingsSecondHouseButton,
          nestSettingsSecondHouseField, nestSettingsSingleHouseName);
    }
    // id holds whatever the last lookup set, which after a break is the missing view's id.
    // getResourceName gives its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException makes a missing view a hard failure at bind time, before any
    // field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
