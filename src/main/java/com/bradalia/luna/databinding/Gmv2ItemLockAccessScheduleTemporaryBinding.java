/*
 * Binds one inflated list-item layout whose root is a RelativeLayout and exposes eleven child
 * views as final fields: a container, start and end date, time and timezone texts with their
 * headers, a selection image and a title. Callers either use one of the two inflate methods, which
 * both end in bind, or call bind directly on a view they already have. bind resolves every child
 * before the constructor runs, so a built instance always holds all eleven views. If any lookup
 * fails, no instance is created and a NullPointerException names the first view that was not
 * found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class Gmv2ItemLockAccessScheduleTemporaryBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it already typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout accessScheduleContainer;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeHeader;

  @NonNull
  public final TextView endTimeTimezone;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeHeader;

  @NonNull
  public final TextView startTimeTimezone;

  @NonNull
  public final TextView title;

  private Gmv2ItemLockAccessScheduleTemporaryBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout accessScheduleContainer, @NonNull TextView endDate,
      @NonNull TextView endTime, @NonNull TextView endTimeHeader, @NonNull TextView endTimeTimezone,
      @NonNull ImageView selection, @NonNull TextView startDate, @NonNull TextView startTime,
      @NonNull TextView startTimeHeader, @NonNull TextView startTimeTimezone,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accessScheduleContainer = accessScheduleContainer;
    this.endDate = endDate;
    this.endTime = endTime;
    this.endTimeHeader = endTimeHeader;
    this.endTimeTimezone = endTimeTimezone;
    this.selection = selection;
    this.startDate = startDate;
    this.startTime = startTime;
    this.startTimeHeader = startTimeHeader;
    this.startTimeTimezone = startTimeTimezone;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleTemporaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout parameters from a
    // container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleTemporaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the inflated root rather than the
    // parent; the parent is used only to work out layout parameters.
    View root = inflater.inflate(2131624288, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleTemporaryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the id of the view
    // that was missing. Lookups run in field order, so when two views are absent only the earlier
    // one is reported.
    missingId: {
      id = 2131427407;
      ConstraintLayout accessScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessScheduleContainer == null) {
        break missingId;
      }

      id = 2131428494;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = 2131428496;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = 2131428497;
      TextView endTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (endTimeHeader == null) {
        break missingId;
      }

      id = 2131428498;
      TextView endTimeTimezone = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTimezone == null) {
        break missingId;
      }

      id = 2131429603;
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = 2131429800;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = 2131429801;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = 2131429802;
      TextView startTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (startTimeHeader == null) {
        break missingId;
      }

      id = 2131429803;
      TextView startTimeTimezone = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTimezone == null) {
        break missingId;
      }

      // The title id comes from the imported R class rather than being written as a literal
      // number.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException here, even after every child was found.
      return new Gmv2ItemLockAccessScheduleTemporaryBinding((RelativeLayout) rootView,
          accessScheduleContainer, endDate, endTime, endTimeHeader, endTimeTimezone, selection,
          startDate, startTime, startTimeHeader, startTimeTimezone, title);
    }
    // Reached only through a break. For example, if the container and endDate are found but
    // endTime is not, id still holds the value set just before the endTime lookup, and the message
    // ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
