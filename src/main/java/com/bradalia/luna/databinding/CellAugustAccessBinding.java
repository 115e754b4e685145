/*
 * Wraps a FrameLayout cell holding two ImageViews and two TextViews so callers can reach them as
 * typed fields. Either inflate overload inflates the layout and passes its root to bind, which
 * looks up the four children by id, throws naming the first one missing, and otherwise builds an
 * instance whose fields are all non-null. cellAccessRipple is the root itself, cast rather than
 * looked up.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAugustAccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView accessIcon;

  @NonNull
  public final TextView accessTagline;

  @NonNull
  public final TextView accessTitle;

  @NonNull
  public final ImageView accessWorkswithCheck;

  /**
   * Same object as rootView, so a listener or background set through this field applies to the
   * whole cell.
   */
  @NonNull
  public final FrameLayout cellAccessRipple;

  private CellAugustAccessBinding(@NonNull FrameLayout rootView, @NonNull ImageView accessIcon,
      @NonNull TextView accessTagline, @NonNull TextView accessTitle,
      @NonNull ImageView accessWorkswithCheck, @NonNull FrameLayout cellAccessRipple) {
    this.rootView = rootView;
    this.accessIcon = accessIcon;
    this.accessTagline = accessTagline;
    this.accessTitle = accessTitle;
    this.accessWorkswithCheck = accessWorkswithCheck;
    this.cellAccessRipple = cellAccessRipple;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAugustAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAugustAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the LayoutParams; attaching happens below through addView, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_august_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAugustAccessBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // access_icon is tried first, so if it and access_title are both absent the error names
      // access_icon.
      id = R.id.access_icon;
      ImageView accessIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessIcon == null) {
        break missingId;
      }

      id = R.id.access_tagline;
      TextView accessTagline = ViewBindings.findChildViewById(rootView, id);
      if (accessTagline == null) {
        break missingId;
      }

      id = R.id.access_title;
      TextView accessTitle = ViewBindings.findChildViewById(rootView, id);
      if (accessTitle == null) {
        break missingId;
      }

      id = R.id.access_workswith_check;
      ImageView accessWorkswithCheck = ViewBindings.findChildViewById(rootView, id);
      if (accessWorkswithCheck == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a FrameLayout; no id lookup is made for
      // it.
      FrameLayout cellAccessRipple = (FrameLayout) rootView;

      return new CellAugustAccessBinding((FrameLayout) rootView, accessIcon, accessTagline,
          accessTitle, accessWorkswithCheck, cellAccessRipple);
    }
    // id still holds the value set just before the failing lookup, for example
    // R.id.access_workswith_check when only that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
