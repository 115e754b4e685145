/*
 * Binds the fragment_guest_list layout, whose root is a CoordinatorLayout, to a title text view, a
 * RecyclerView and a SwipeRefreshLayout found by id. inflate passes the inflated root to bind,
 * which either builds the binding or throws, naming the first view it cannot find. The root is
 * held both as the private rootView and as the public coordinatorF.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentGuestListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView cellTitleTextview;

  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final RecyclerView guestListRecycler;

  @NonNull
  public final SwipeRefreshLayout guestListSwipeRefreshLayout;

  /**
   * Reached only from bind, with rootView and coordinatorF as the same object.
   */
  private FragmentGuestListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView cellTitleTextview, @NonNull CoordinatorLayout coordinatorF,
      @NonNull RecyclerView guestListRecycler,
      @NonNull SwipeRefreshLayout guestListSwipeRefreshLayout) {
    this.rootView = rootView;
    this.cellTitleTextview = cellTitleTextview;
    this.coordinatorF = coordinatorF;
    this.guestListRecycler = guestListRecycler;
    this.guestListSwipeRefreshLayout = guestListSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuestListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the check below. attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_guest_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuestListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cell_title_textview;
      TextView cellTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellTitleTextview == null) {
        break missingId;
      }

      // This cast records no id. A root that is not a CoordinatorLayout throws ClassCastException,
      // and it does so only after cell_title_textview was found.
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      id = R.id.guest_list_recycler;
      RecyclerView guestListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (guestListRecycler == null) {
        break missingId;
      }

      id = R.id.guest_list_swipe_refresh_layout;
      SwipeRefreshLayout guestListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (guestListSwipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentGuestListBinding((CoordinatorLayout) rootView, cellTitleTextview,
          coordinatorF, guestListRecycler, guestListSwipeRefreshLayout);
    }
    // Example: with the recycler missing, the title lookup and the cast succeed, and the message
    // names guest_list_recycler. The swipe layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
