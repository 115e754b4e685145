/*
 * Holds typed references to the eight child views of the fragment_choose_wifi_option layout: four
 * TextViews and four plain Views, all under a ConstraintLayout root. The two inflate methods build
 * the layout and pass its root to bind, or a caller with an already inflated root calls bind
 * directly. bind resolves each child id in a fixed order and then either builds the binding
 * through the private constructor or throws, naming the first id it could not resolve. A returned
 * binding therefore never has a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentChooseWifiOptionBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout, and handed back by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView connectToExistBridge;

  @NonNull
  public final View connectToExistBridgeDivider;

  @NonNull
  public final TextView setUpNewBridge;

  @NonNull
  public final View setUpNewWifiBridgeDivider;

  @NonNull
  public final View setUpWifiDivider;

  @NonNull
  public final TextView setupWifiChooseBridgeTips;

  @NonNull
  public final TextView useBuiltInWifi;

  @NonNull
  public final View useBuiltInWifiDivider;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after all eight
   * lookups succeed.
   */
  private FragmentChooseWifiOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView connectToExistBridge, @NonNull View connectToExistBridgeDivider,
      @NonNull TextView setUpNewBridge, @NonNull View setUpNewWifiBridgeDivider,
      @NonNull View setUpWifiDivider, @NonNull TextView setupWifiChooseBridgeTips,
      @NonNull TextView useBuiltInWifi, @NonNull View useBuiltInWifiDivider) {
    this.rootView = rootView;
    this.connectToExistBridge = connectToExistBridge;
    this.connectToExistBridgeDivider = connectToExistBridgeDivider;
    this.setUpNewBridge = setUpNewBridge;
    this.setUpNewWifiBridgeDivider = setUpNewWifiBridgeDivider;
    this.setUpWifiDivider = setUpWifiDivider;
    this.setupWifiChooseBridgeTips = setupWifiChooseBridgeTips;
    this.useBuiltInWifi = useBuiltInWifi;
    this.useBuiltInWifiDivider = useBuiltInWifiDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseWifiOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into layout params
    // until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseWifiOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so that it can build layout params from it; the
    // inflater never adds the view, because attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_choose_wifi_option, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so a missing child throws with the root already
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentChooseWifiOptionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.connect_to_exist_bridge;
      // findChildViewById is generic, so this assignment is a cast; if the view with this id is
      // not a TextView, it throws ClassCastException instead of taking the missing-id path.
      TextView connectToExistBridge = ViewBindings.findChildViewById(rootView, id);
      if (connectToExistBridge == null) {
        break missingId;
      }

      id = R.id.connect_to_exist_bridge_divider;
      View connectToExistBridgeDivider = ViewBindings.findChildViewById(rootView, id);
      if (connectToExistBridgeDivider == null) {
        break missingId;
      }

      id = R.id.set_up_new_bridge;
      TextView setUpNewBridge = ViewBindings.findChildViewById(rootView, id);
      if (setUpNewBridge == null) {
        break missingId;
      }

      id = R.id.set_up_new_wifi_bridge_divider;
      View setUpNewWifiBridgeDivider = ViewBindings.findChildViewById(rootView, id);
      if (setUpNewWifiBridgeDivider == null) {
        break missingId;
      }

      id = R.id.set_up_wifi_divider;
      View setUpWifiDivider = ViewBindings.findChildViewById(rootView, id);
      if (setUpWifiDivider == null) {
        break missingId;
      }

      id = R.id.setup_wifi_choose_bridge_tips;
      TextView setupWifiChooseBridgeTips = ViewBindings.findChildViewById(rootView, id);
      if (setupWifiChooseBridgeTips == null) {
        break missingId;
      }

      id = R.id.use_built_in_wifi;
      TextView useBuiltInWifi = ViewBindings.findChildViewById(rootView, id);
      if (useBuiltInWifi == null) {
        break missingId;
      }

      id = R.id.use_built_in_wifi_divider;
      View useBuiltInWifiDivider = ViewBindings.findChildViewById(rootView, id);
      if (useBuiltInWifiDivider == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded, so a root that is not a
      // ConstraintLayout surfaces as a ClassCastException only when all children exist.
      return new FragmentChooseWifiOptionBinding((ConstraintLayout) rootView, connectToExistBridge,
          connectToExistBridgeDivider, setUpNewBridge, setUpNewWifiBridgeDivider, setUpWifiDivider,
          setupWifiChooseBridgeTips, useBuiltInWifi, useBuiltInWifiDivider);
    }
    // getResourceName gives a name of the form package:id/entry, for example one ending in
    // id/use_built_in_wifi. When several children are missing, the earliest in lookup order is
    // reported, so set_up_new_bridge wins over use_built_in_wifi.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers never get a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
