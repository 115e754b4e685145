/*
 * Wraps the view tree of the airbnb_header layout, holding typed references to its header text and
 * its divider so callers skip repeated lookups. Either inflate overload builds the tree from the
 * layout resource and hands it to bind, which resolves each child by ID and constructs the
 * instance; bind can also be called directly on a root that was inflated elsewhere.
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

public final class AirbnbHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView airbnbHeaderText;

  @NonNull
  public final View selectLockDivider;

  private AirbnbHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView airbnbHeaderText, @NonNull View selectLockDivider) {
    this.rootView = rootView;
    this.airbnbHeaderText = airbnbHeaderText;
    this.selectLockDivider = selectLockDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root, while attaching is left to
    // the step below; with attachToParent true the parent must therefore not be null, or addView
    // fails.
    View root = inflater.inflate(R.layout.airbnb_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirbnbHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.airbnb_header_text;
      TextView airbnbHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (airbnbHeaderText == null) {
        break missingId;
      }

      id = R.id.select_lock_divider;
      View selectLockDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectLockDivider == null) {
        break missingId;
      }

      return new AirbnbHeaderBinding((ConstraintLayout) rootView, airbnbHeaderText,
          selectLockDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
