/*
 * Wraps an inflated setup layout whose root is a ConstraintLayout and keeps direct references to
 * its frame layout and horizontal guideline. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up each required child by id and either constructs the binding or throws,
 * naming the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed publicly under its layout type.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayoutA;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Guideline horizontalGuide;

  private ActivitySetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coordinatorLayoutA, @NonNull FrameLayout frameLayout,
      @NonNull Guideline horizontalGuide) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.frameLayout = frameLayout;
    this.horizontalGuide = horizontalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done separately below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after any break it holds the id of the child that was
    // not found.
    missingId: {
      ConstraintLayout coordinatorLayout = (ConstraintLayout) rootView;

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.horizontalGuide;
      Guideline horizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuide == null) {
        break missingId;
      }

      return new ActivitySetupBinding((ConstraintLayout) rootView, coordinatorLayout, frameLayout,
          horizontalGuide);
    }
    // For example, if horizontalGuide is absent, the message ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
