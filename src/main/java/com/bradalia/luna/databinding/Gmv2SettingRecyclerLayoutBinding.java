/*
 * Binds a settings section made of a header divider, a nested header, a loading ProgressBar, a
 * RecyclerView, a text view and a save button. Its only inflate method requires a parent, lets the
 * inflater attach the layout to that parent, and then binds the parent, so getRoot returns the
 * caller's container. bind finds two child views and wraps each in its own binding, which runs its
 * own lookups and can throw with its own missing id. The other four children are looked up
 * directly, and the first one that is absent ends the block and produces this class's exception.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Gmv2SettingRecyclerLayoutBinding implements ViewBinding {
  /**
   * Held as a plain View with no cast, so any parent type is accepted as the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Gmv2HeaderDividerBinding headerDivider;

  @NonNull
  public final Gmv2SettingHeaderBinding headerLayout;

  @NonNull
  public final ProgressBar loadingAccessScheduleView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView rtcMissingTextView;

  @NonNull
  public final Button saveButton;

  private Gmv2SettingRecyclerLayoutBinding(@NonNull View rootView,
      @NonNull Gmv2HeaderDividerBinding headerDivider,
      @NonNull Gmv2SettingHeaderBinding headerLayout,
      @NonNull ProgressBar loadingAccessScheduleView, @NonNull RecyclerView recyclerView,
      @NonNull TextView rtcMissingTextView, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.headerLayout = headerLayout;
    this.loadingAccessScheduleView = loadingAccessScheduleView;
    this.recyclerView = recyclerView;
    this.rtcMissingTextView = rtcMissingTextView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2SettingRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException with the message parent before the inflater
    // is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. bind is then given parent,
    // because the children now live under it.
    inflater.inflate(2131624294, parent);
    return bind(parent);
  }

  @NonNull
  public static Gmv2SettingRecyclerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131428718;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }
      // The divider's own bind runs on the found view, so any failure inside it comes from that
      // call rather than from this method's missing-view message.
      Gmv2HeaderDividerBinding headerDividerBinding = Gmv2HeaderDividerBinding.bind(headerDivider);

      id = 2131428719;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // Gmv2SettingHeaderBinding.bind needs this child to be a LinearLayout that holds a
      // description and an image; otherwise it throws with its own message.
      Gmv2SettingHeaderBinding headerLayoutBinding = Gmv2SettingHeaderBinding.bind(headerLayout);

      id = 2131428929;
      ProgressBar loadingAccessScheduleView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAccessScheduleView == null) {
        break missingId;
      }

      id = 2131429448;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131429522;
      TextView rtcMissingTextView = ViewBindings.findChildViewById(rootView, id);
      if (rtcMissingTextView == null) {
        break missingId;
      }

      id = 2131429529;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // rootView is passed through without a cast, unlike the other bindings, so the binding's
      // root is exactly the parent given to inflate or bind.
      return new Gmv2SettingRecyclerLayoutBinding(rootView, headerDividerBinding,
          headerLayoutBinding, loadingAccessScheduleView, recyclerView, rtcMissingTextView,
          saveButton);
    }
    // Reached only when one of the six views searched for directly is absent; errors inside the
    // nested bindings propagate from their own bind calls.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
