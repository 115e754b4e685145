package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding class for the doorbell manager screen.
 */
@SuppressWarnings("checkstyle:all")
public final class FragmentDoorbellManagerBinding implements ViewBinding {
  /**
   * Root layout for the doorbell manager.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * RecyclerView displaying doorbells.
   */
  @NonNull
  public final RecyclerView doorbellManagerDoorbellsList;

  /**
   * Microphone permission state indicator.
   */
  @NonNull
  public final TextView doorbellManagerMicrophonePermission;

  /**
   * Swipe-to-refresh wrapper for the doorbell list.
   */
  @NonNull
  public final SwipeRefreshLayout doorbellManagerSwipeRefresh;

  private FragmentDoorbellManagerBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView doorbellManagerDoorbellsList,
      @NonNull TextView doorbellManagerMicrophonePermission,
      @NonNull SwipeRefreshLayout doorbellManagerSwipeRefresh) {
    this.rootView = rootView;
    this.doorbellManagerDoorbellsList = doorbellManagerDoorbellsList;
    this.doorbellManagerMicrophonePermission = doorbellManagerMicrophonePermission;
    this.doorbellManagerSwipeRefresh = doorbellManagerSwipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates view bindings from the layout XML.
   *
   * @param inflater inflater provided by the host
   * @return bound instance
   */
  @NonNull
  public static FragmentDoorbellManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates view bindings from the layout XML while optionally attaching to a parent.
   *
   * @param inflater inflater provided by the host
   * @param parent optional parent to attach to
   * @param attachToParent whether to attach the inflated view
   * @return bound instance
   */
  @NonNull
  public static FragmentDoorbellManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent, and bind() receives the root. A non-null parent still supplies layout params for the
    // root's layout attributes.
    View root = inflater.inflate(2131624216, parent, false);
    if (attachToParent) {
      // Attaching only here keeps the returned root correct. If attachToParent is true while
      // parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing layout hierarchy to a binding instance.
   *
   * @param rootView root of the inflated layout
   * @return bound instance
   */
  @NonNull
  public static FragmentDoorbellManagerBinding bind(@NonNull View rootView) {
    int id;
    // Success returns from inside this block, so any code reached after it means a required view
    // was not found.
    missingId: {
      id = 2131428404;
      RecyclerView doorbellManagerDoorbellsList = ViewBindings.findChildViewById(rootView, id);
      if (doorbellManagerDoorbellsList == null) {
        break missingId;
      }

      id = 2131428405;
      TextView doorbellManagerMicrophonePermission = ViewBindings.findChildViewById(rootView, id);
      if (doorbellManagerMicrophonePermission == null) {
        break missingId;
      }

      // The swipe-refresh field is the root itself, not a child found by ID. A root of any other
      // type fails here with a ClassCastException, not the missing-view exception.
      SwipeRefreshLayout doorbellManagerSwipeRefresh = (SwipeRefreshLayout) rootView;

      return new FragmentDoorbellManagerBinding((SwipeRefreshLayout) rootView,
          doorbellManagerDoorbellsList, doorbellManagerMicrophonePermission,
          doorbellManagerSwipeRefresh);
    }
    // id still holds the ID whose lookup just failed, so the message names the first missing view
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
