/*
 * Binds the views of an inflated layout whose root is a CoordinatorLayout: a divider, a header and
 * message text, a list and a ViewStub. inflate builds the tree and passes it to bind. bind casts
 * the root first and then looks up the five children in order, either returning a holder or
 * throwing with the name of the first missing ID. The private constructor means bind is the only
 * way to get an instance.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLockpairBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Points at the same object as rootView, because bind fills both from the one argument.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final View pairlockBottomDivider;

  @NonNull
  public final TextView pairlockListHeader;

  @NonNull
  public final ListView pairlockListview;

  @NonNull
  public final TextView pairlockMessageTop;

  @NonNull
  public final ViewStub pairlockSelectHouseStub;

  private FragmentLockpairBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull View pairlockBottomDivider,
      @NonNull TextView pairlockListHeader, @NonNull ListView pairlockListview,
      @NonNull TextView pairlockMessageTop, @NonNull ViewStub pairlockSelectHouseStub) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.pairlockBottomDivider = pairlockBottomDivider;
    this.pairlockListHeader = pairlockListHeader;
    this.pairlockListview = pairlockListview;
    this.pairlockMessageTop = pairlockMessageTop;
    this.pairlockSelectHouseStub = pairlockSelectHouseStub;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockpairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockpairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root itself; the parent, when given, only
    // supplies layout params until addView below.
    View root = inflater.inflate(2131624233, parent, false);
    // A true flag with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockpairBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    missingId: {
      // This cast runs before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException even when every child exists.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = 2131429357;
      View pairlockBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (pairlockBottomDivider == null) {
        break missingId;
      }

      id = 2131429359;
      TextView pairlockListHeader = ViewBindings.findChildViewById(rootView, id);
      if (pairlockListHeader == null) {
        break missingId;
      }

      id = 2131429360;
      ListView pairlockListview = ViewBindings.findChildViewById(rootView, id);
      if (pairlockListview == null) {
        break missingId;
      }

      id = 2131429361;
      TextView pairlockMessageTop = ViewBindings.findChildViewById(rootView, id);
      if (pairlockMessageTop == null) {
        break missingId;
      }

      id = 2131429362;
      // A ViewStub replaces itself in its parent when inflated, so this field keeps referring to
      // the stub and not to the view it becomes.
      ViewStub pairlockSelectHouseStub = ViewBindings.findChildViewById(rootView, id);
      if (pairlockSelectHouseStub == null) {
        break missingId;
      }

      return new FragmentLockpairBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          pairlockBottomDivider, pairlockListHeader, pairlockListview, pairlockMessageTop,
          pairlockSelectHouseStub);
    }
    // Converts the failed id into its resource entry name for the message; an id the resources do
    // not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
