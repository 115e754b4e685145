/*
 * Binds the partner screen, a ConstraintLayout root with a fragment container, two guidelines, a
 * home image button and a wordmark image, to typed fields. inflate builds the layout and passes
 * its root to bind. bind searches the five ids in field order, stops at the first one absent and
 * throws a NullPointerException naming it. No field here aliases the root; it is reached only
 * through getRoot.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityWorksWithPartnerV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Guidelines count as required views too: a layout without this one makes bind fail even though
   * it draws nothing.
   */
  @NonNull
  public final Guideline guidelineActionbar;

  @NonNull
  public final Guideline guidelineActionbarRight;

  @NonNull
  public final ImageButton home;

  @NonNull
  public final ImageView wordmark;

  private ActivityWorksWithPartnerV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull Guideline guidelineActionbar,
      @NonNull Guideline guidelineActionbarRight, @NonNull ImageButton home,
      @NonNull ImageView wordmark) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.guidelineActionbar = guidelineActionbar;
    this.guidelineActionbarRight = guidelineActionbarRight;
    this.home = home;
    this.wordmark = wordmark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorksWithPartnerV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorksWithPartnerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root, not the parent, comes back and goes to bind; attaching
    // happens below only when asked.
    View root = inflater.inflate(R.layout.activity_works_with_partner_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorksWithPartnerV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id first, so breaking out leaves the id of the first missing view for the
    // exception after the block.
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

      id = R.id.home;
      ImageButton home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.wordmark;
      ImageView wordmark = ViewBindings.findChildViewById(rootView, id);
      if (wordmark == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a missing child is always reported
      // before a wrong root type would be.
      return new ActivityWorksWithPartnerV2Binding((ConstraintLayout) rootView, fragmentContainer,
          guidelineActionbar, guidelineActionbarRight, home, wordmark);
    }
    // Example: if guideline_actionbar_right is missing, the first two lookups pass, home and
    // wordmark are never searched, and the message names
    // com.bradalia.luna:id/guideline_actionbar_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
