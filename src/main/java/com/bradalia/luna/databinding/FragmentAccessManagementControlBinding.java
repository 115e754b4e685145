/*
 * Wraps the fragment_access_management_control layout, a ConstraintLayout holding an inner
 * ConstraintLayout, a RecyclerView, a FragmentContainerView, an error text, a FrameLayout and a
 * button, in typed fields. The one-argument inflate passes a null parent to the three-argument
 * one, which inflates and calls bind. Bind finds each of the six children by id in field order. It
 * builds the binding only if all exist, else throws a NullPointerException naming the first
 * missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessManagementControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This inner ConstraintLayout is distinct from rootView. It comes from an id lookup, while
   * rootView comes from the cast at the end of bind.
   */
  @NonNull
  public final ConstraintLayout accessControlItemsView;

  @NonNull
  public final RecyclerView accessControlRecyclerView;

  /**
   * Located only as a view. The binding neither reads nor adds any fragment hosted in it.
   */
  @NonNull
  public final FragmentContainerView errorInfoFragment;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final FrameLayout loadingProgress;

  @NonNull
  public final Button removeUser;

  private FragmentAccessManagementControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accessControlItemsView,
      @NonNull RecyclerView accessControlRecyclerView,
      @NonNull FragmentContainerView errorInfoFragment, @NonNull TextView errorText,
      @NonNull FrameLayout loadingProgress, @NonNull Button removeUser) {
    this.rootView = rootView;
    this.accessControlItemsView = accessControlItemsView;
    this.accessControlRecyclerView = accessControlRecyclerView;
    this.errorInfoFragment = errorInfoFragment;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.removeUser = removeUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes layout params during inflation. The view joins it through addView only
   * when attachToParent is true, so a null parent is allowed only with false.
   */
  @NonNull
  public static FragmentAccessManagementControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_access_management_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups in field order, each able to end the block. For example, if error_text is missing,
   * the three earlier views are already found, loading_progress and removeUser are never searched,
   * and the exception names error_text.
   */
  @NonNull
  public static FragmentAccessManagementControlBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.access_control_items_view;
      ConstraintLayout accessControlItemsView = ViewBindings.findChildViewById(rootView, id);
      if (accessControlItemsView == null) {
        break missingId;
      }

      id = R.id.access_control_recycler_view;
      RecyclerView accessControlRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (accessControlRecyclerView == null) {
        break missingId;
      }

      id = R.id.error_info_fragment;
      FragmentContainerView errorInfoFragment = ViewBindings.findChildViewById(rootView, id);
      if (errorInfoFragment == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      FrameLayout loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.removeUser;
      Button removeUser = ViewBindings.findChildViewById(rootView, id);
      if (removeUser == null) {
        break missingId;
      }

      return new FragmentAccessManagementControlBinding((ConstraintLayout) rootView,
          accessControlItemsView, accessControlRecyclerView, errorInfoFragment, errorText,
          loadingProgress, removeUser);
    }
    // The resource name of the first absent id becomes the exception text. The root cast above
    // runs only when no id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
