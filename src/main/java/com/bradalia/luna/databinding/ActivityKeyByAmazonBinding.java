/*
 * Binds a layout that holds a fragment container, two guidelines and a toolbar, all under a
 * ConstraintLayout root. The inflate overloads create the tree, and bind resolves the four
 * children by ID in declaration order, returning an instance only when every one of them exists.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityKeyByAmazonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Guidelines only position other views inside a ConstraintLayout and draw nothing, yet they are
   * Views with IDs, so bind finds and requires them like any other child.
   */
  @NonNull
  public final Guideline guidelineActionbar;

  @NonNull
  public final Guideline guidelineActionbarRight;

  @NonNull
  public final OrchestraToolbar orchestraToolbar;

  private ActivityKeyByAmazonBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull Guideline guidelineActionbar,
      @NonNull Guideline guidelineActionbarRight, @NonNull OrchestraToolbar orchestraToolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.guidelineActionbar = guidelineActionbar;
    this.guidelineActionbarRight = guidelineActionbarRight;
    this.orchestraToolbar = orchestraToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeyByAmazonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeyByAmazonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens in the branch below, and
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_key_by_amazon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeyByAmazonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.guideline_actionbar;
      Guideline guidelineActionbar = ViewBindings.findChildViewById(rootView, id);
      if (guidelineActionbar == null) {
        break missingId;
      }

      id = R.id.guideline_actionbar_right;
      Guideline guidelineActionbarRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineActionbarRight == null) {
        break missingId;
      }

      id = R.id.orchestraToolbar;
      // The generic lookup casts to OrchestraToolbar, so a view with this ID but of another class
      // fails with ClassCastException rather than the missing-view error.
      OrchestraToolbar orchestraToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbar == null) {
        break missingId;
      }

      return new ActivityKeyByAmazonBinding((ConstraintLayout) rootView, fragmentContainer,
          guidelineActionbar, guidelineActionbarRight, orchestraToolbar);
    }
    // Reached only through a break; id holds the first of the four IDs, in lookup order, that had
    // no view, and getResourceName turns it into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
