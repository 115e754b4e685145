/*
 * Binds the owners-setup screen's layout to typed fields: a progress bar, a list, a title, save
 * and skip text views, the root and a header action bar. bind checks each child id in turn, casts
 * the root to ConstraintLayout after the fifth lookup and wraps the header view in
 * ActionbarLightBinding. Only then does it call the private constructor. inflate just produces a
 * fresh tree from activity_device_setup_add_owners and forwards it to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityDeviceSetupAddOwnersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar addOwnersSetupProgressBar;

  @NonNull
  public final RecyclerView addOwnersSetupRecyclerview;

  @NonNull
  public final TextView addOwnersTitle;

  @NonNull
  public final TextView btnSaveOwnersSetup;

  @NonNull
  public final TextView btnSkipOwnersSetup;

  /**
   * Same object as rootView; bind assigns it from the cast root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayoutA;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  private ActivityDeviceSetupAddOwnersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar addOwnersSetupProgressBar,
      @NonNull RecyclerView addOwnersSetupRecyclerview, @NonNull TextView addOwnersTitle,
      @NonNull TextView btnSaveOwnersSetup, @NonNull TextView btnSkipOwnersSetup,
      @NonNull ConstraintLayout coordinatorLayoutA,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.addOwnersSetupProgressBar = addOwnersSetupProgressBar;
    this.addOwnersSetupRecyclerview = addOwnersSetupRecyclerview;
    this.addOwnersTitle = addOwnersTitle;
    this.btnSaveOwnersSetup = btnSaveOwnersSetup;
    this.btnSkipOwnersSetup = btnSkipOwnersSetup;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSetupAddOwnersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSetupAddOwnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_setup_add_owners, parent, false);
    // The root is added only after inflation with attachToRoot false, so bind always receives the
    // inflated layout root rather than the parent, whatever attachToParent says.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSetupAddOwnersBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.add_owners_setup_progress_bar;
      // findChildViewById casts its result to the declared type at this assignment. A view found
      // under the right id but of another class therefore throws ClassCastException, not the
      // missing-view error.
      ProgressBar addOwnersSetupProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (addOwnersSetupProgressBar == null) {
        break missingId;
      }

      id = R.id.add_owners_setup_recyclerview;
      RecyclerView addOwnersSetupRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (addOwnersSetupRecyclerview == null) {
        break missingId;
      }

      id = R.id.add_owners_title;
      TextView addOwnersTitle = ViewBindings.findChildViewById(rootView, id);
      if (addOwnersTitle == null) {
        break missingId;
      }

      id = R.id.btn_save_owners_setup;
      TextView btnSaveOwnersSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveOwnersSetup == null) {
        break missingId;
      }

      id = R.id.btn_skip_owners_setup;
      TextView btnSkipOwnersSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipOwnersSetup == null) {
        break missingId;
      }

      // Placed after five lookups, so a missing earlier child is reported first. A root that is
      // not a ConstraintLayout throws ClassCastException only once those five are found.
      ConstraintLayout coordinatorLayoutA = (ConstraintLayout) rootView;

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The header view found above is passed to ActionbarLightBinding.bind, and the resulting
      // binding, not the raw view, is what headerActionBar stores.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      return new ActivityDeviceSetupAddOwnersBinding((ConstraintLayout) rootView,
          addOwnersSetupProgressBar, addOwnersSetupRecyclerview, addOwnersTitle,
          btnSaveOwnersSetup, btnSkipOwnersSetup, coordinatorLayoutA, binding_headerActionBar);
    }
    // Reached only through a break, when id still holds the lookup that returned null.
    // getResourceName gives its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
