/*
 * Binds the location history layout, a CoordinatorLayout root that holds a RecyclerView for the
 * history list and a toolbar. bind casts the root and then looks up the two children, throwing
 * with the id of the first one it cannot find. inflate builds the layout and hands it to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockLocationHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView; there is no separate lookup for it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAutoUnlockLocationHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull RecyclerView historyRecyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.historyRecyclerView = historyRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockLocationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockLocationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; the addView below attaches it,
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auto_unlock_location_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a ClassCastException for a root that is not a CoordinatorLayout, or a
   * NullPointerException naming the first missing child id.
   */
  @NonNull
  public static ActivityAutoUnlockLocationHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails here even if both
      // children exist. id is still unassigned at this point, but every break follows an
      // assignment to it.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.history_recycler_view;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAutoUnlockLocationHistoryBinding((CoordinatorLayout) rootView,
          coordinatorLayoutA, historyRecyclerView, toolbar);
    }
    // For example, if the list is absent, the name ends in "id/history_recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
