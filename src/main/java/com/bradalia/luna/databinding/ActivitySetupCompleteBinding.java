/*
 * Binds the setup-complete layout, whose root is a ConstraintLayout, to typed references for its
 * app bar, toolbar, finish button, image and description text. inflate creates the tree, using the
 * parent only as a source of layout params, optionally adds it to the parent, and then calls bind.
 * bind looks up the five children in a fixed order and throws on the first one that is absent. The
 * root is cast only when the binding is constructed, so a root of another type fails only after
 * every lookup has succeeded.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySetupCompleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final TextView setupCompleteDescription;

  @NonNull
  public final ImageView setupCompleteImage;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySetupCompleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button finishButton,
      @NonNull TextView setupCompleteDescription, @NonNull ImageView setupCompleteImage,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.finishButton = finishButton;
    this.setupCompleteDescription = setupCompleteDescription;
    this.setupCompleteImage = setupCompleteImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySetupCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setup_complete, parent, false);
    // The view is added here rather than by the inflater. With attachToParent set to true, parent
    // must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches below the root, not the root itself, and returns null when no
      // view carries the id. A view of another type fails the implicit cast with a
      // ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.finishButton;
      Button finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.setupCompleteDescription;
      TextView setupCompleteDescription = ViewBindings.findChildViewById(rootView, id);
      if (setupCompleteDescription == null) {
        break missingId;
      }

      id = R.id.setupCompleteImage;
      ImageView setupCompleteImage = ViewBindings.findChildViewById(rootView, id);
      if (setupCompleteImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySetupCompleteBinding((ConstraintLayout) rootView, appBarLayout,
          finishButton, setupCompleteDescription, setupCompleteImage, toolbar);
    }
    // id still holds the last id tried, so a missing toolbar, for instance, is reported by its own
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
