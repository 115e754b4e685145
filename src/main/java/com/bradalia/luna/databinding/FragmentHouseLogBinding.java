/*
 * Turns the fragment_house_log layout into typed view references. inflate parses the layout and
 * hands its root to bind. bind finds six required children by ID and passes them to the private
 * constructor, with the root cast to CoordinatorLayout. Every field is final and set once, so each
 * instance holds exactly the views found by the one bind call that made it. A child missing from
 * the tree ends binding with a NullPointerException, so a caller never receives a partly filled
 * binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Every public field comes from a child lookup that has already passed its null check, so none of
 * them is null once construction succeeds.
 */
public final class FragmentHouseLogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView cellTitleTextview;

  @NonNull
  public final TextView houseLogCurrentDayText;

  @NonNull
  public final RecyclerView houseLogListview;

  @NonNull
  public final RelativeLayout houseLogLoadNewStoriesButton;

  @NonNull
  public final TextView houseLogLoadNewStoriesText;

  @NonNull
  public final SwipeRefreshLayout houseLogRefreshLayout;

  /**
   * Private, so instances come only through bind, which has already checked each view argument for
   * null.
   */
  private FragmentHouseLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView cellTitleTextview, @NonNull TextView houseLogCurrentDayText,
      @NonNull RecyclerView houseLogListview,
      @NonNull RelativeLayout houseLogLoadNewStoriesButton,
      @NonNull TextView houseLogLoadNewStoriesText,
      @NonNull SwipeRefreshLayout houseLogRefreshLayout) {
    this.rootView = rootView;
    this.cellTitleTextview = cellTitleTextview;
    this.houseLogCurrentDayText = houseLogCurrentDayText;
    this.houseLogListview = houseLogListview;
    this.houseLogLoadNewStoriesButton = houseLogLoadNewStoriesButton;
    this.houseLogLoadNewStoriesText = houseLogLoadNewStoriesText;
    this.houseLogRefreshLayout = houseLogRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHouseLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a parent
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHouseLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attaching is requested: parent only supplies layout
    // params here. The addView below does the attaching, so bind always receives the layout's own
    // root rather than the parent. With attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_house_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHouseLogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block gives every failure one exit. Each break leaves id holding the ID whose
    // lookup returned null, and the lines after the block turn that ID into the error message.
    missingId: {
      id = R.id.cell_title_textview;
      TextView cellTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellTitleTextview == null) {
        break missingId;
      }

      id = R.id.houseLog_currentDayText;
      TextView houseLogCurrentDayText = ViewBindings.findChildViewById(rootView, id);
      if (houseLogCurrentDayText == null) {
        break missingId;
      }

      id = R.id.houseLog_listview;
      RecyclerView houseLogListview = ViewBindings.findChildViewById(rootView, id);
      if (houseLogListview == null) {
        break missingId;
      }

      id = R.id.houseLog_loadNewStoriesButton;
      RelativeLayout houseLogLoadNewStoriesButton = ViewBindings.findChildViewById(rootView, id);
      if (houseLogLoadNewStoriesButton == null) {
        break missingId;
      }

      id = R.id.houseLog_loadNewStoriesText;
      TextView houseLogLoadNewStoriesText = ViewBindings.findChildViewById(rootView, id);
      if (houseLogLoadNewStoriesText == null) {
        break missingId;
      }

      id = R.id.houseLog_refreshLayout;
      SwipeRefreshLayout houseLogRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (houseLogRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout. Any other root type throws
      // ClassCastException here, and only after all six lookups have passed.
      return new FragmentHouseLogBinding((CoordinatorLayout) rootView, cellTitleTextview,
          houseLogCurrentDayText, houseLogListview, houseLogLoadNewStoriesButton,
          houseLogLoadNewStoriesText, houseLogRefreshLayout);
    }
    // Example: cell_title_textview and houseLog_currentDayText are found but houseLog_listview is
    // not. id is then R.id.houseLog_listview at the break, so the message ends with that
    // resource's full name in package:id/name form, and the later children are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
