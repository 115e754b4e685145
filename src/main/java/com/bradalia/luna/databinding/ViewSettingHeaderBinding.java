/*
 * Binds the view_setting_header layout, a ConstraintLayout holding a header TextView and a divider
 * View, to typed fields. The inflate overloads build the view tree and hand it to bind. bind looks
 * up each required child by id and throws if one is absent, so any binding it returns holds both
 * children.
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

public final class ViewSettingHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agSettingsHeaderText;

  @NonNull
  public final View titledViewGroupDivider;

  private ViewSettingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agSettingsHeaderText, @NonNull View titledViewGroupDivider) {
    this.rootView = rootView;
    this.agSettingsHeaderText = agSettingsHeaderText;
    this.titledViewGroupDivider = titledViewGroupDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives the root no layout parameters from a container and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflating, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.view_setting_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Children are looked up in this order, so when several are missing the exception names the
      // first one; with both absent it reports ag_settings_header_text.
      id = R.id.ag_settings_header_text;
      TextView agSettingsHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (agSettingsHeaderText == null) {
        break missingId;
      }

      id = R.id.titled_view_group_divider;
      View titledViewGroupDivider = ViewBindings.findChildViewById(rootView, id);
      if (titledViewGroupDivider == null) {
        break missingId;
      }

      // The root is cast only after both children are found; a root that is not a ConstraintLayout
      // throws ClassCastException here, not the missing-view exception.
      return new ViewSettingHeaderBinding((ConstraintLayout) rootView, agSettingsHeaderText,
          titledViewGroupDivider);
    }
    // Turns the numeric id held at the point of the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
