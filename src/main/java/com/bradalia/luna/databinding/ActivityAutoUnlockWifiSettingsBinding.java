/*
 * Holds typed references to the views of the auto-unlock Wi-Fi settings layout, including the
 * network list and the picker, so callers reach them through fields. The inflate overloads inflate
 * the layout and pass its root to bind, which searches for each required id in order. bind then
 * either builds the binding through the private constructor or throws, naming the first missing
 * id. The fields are final and filled once, so each binding describes one inflated tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockWifiSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addNetworkButton;

  @NonNull
  public final TextView addNetworkInstructions;

  @NonNull
  public final TextView currentNetworkTitle;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final View dividerFirst;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final TextView homeNetworks;

  @NonNull
  public final ImageView networkDropArrow;

  @NonNull
  public final TextView networkPicker;

  @NonNull
  public final RecyclerView networksRecyclerView;

  @NonNull
  public final RelativeLayout relativeLayoutA;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so only bind creates instances, and only once all eleven looked-up views are non-null.
   */
  private ActivityAutoUnlockWifiSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addNetworkButton, @NonNull TextView addNetworkInstructions,
      @NonNull TextView currentNetworkTitle, @NonNull TextView detailsText,
      @NonNull View dividerFirst, @NonNull View dividerSecond, @NonNull TextView homeNetworks,
      @NonNull ImageView networkDropArrow, @NonNull TextView networkPicker,
      @NonNull RecyclerView networksRecyclerView, @NonNull RelativeLayout relativeLayoutA,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addNetworkButton = addNetworkButton;
    this.addNetworkInstructions = addNetworkInstructions;
    this.currentNetworkTitle = currentNetworkTitle;
    this.detailsText = detailsText;
    this.dividerFirst = dividerFirst;
    this.dividerSecond = dividerSecond;
    this.homeNetworks = homeNetworks;
    this.networkDropArrow = networkDropArrow;
    this.networkPicker = networkPicker;
    this.networksRecyclerView = networksRecyclerView;
    this.relativeLayoutA = relativeLayoutA;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockWifiSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockWifiSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below keeps the value passed to bind the layout's own
    // root, while a non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_auto_unlock_wifi_settings, parent, false);
    // A true flag with a null parent causes NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockWifiSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this block skips the return and reaches the throw; completing it means every
    // required view exists.
    missingId: {
      id = R.id.add_network_button;
      Button addNetworkButton = ViewBindings.findChildViewById(rootView, id);
      if (addNetworkButton == null) {
        break missingId;
      }

      id = R.id.add_network_instructions;
      TextView addNetworkInstructions = ViewBindings.findChildViewById(rootView, id);
      if (addNetworkInstructions == null) {
        break missingId;
      }

      id = R.id.current_network_title;
      TextView currentNetworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentNetworkTitle == null) {
        break missingId;
      }

      id = R.id.details_text;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.divider_first;
      View dividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.home_networks;
      TextView homeNetworks = ViewBindings.findChildViewById(rootView, id);
      if (homeNetworks == null) {
        break missingId;
      }

      id = R.id.network_drop_arrow;
      ImageView networkDropArrow = ViewBindings.findChildViewById(rootView, id);
      if (networkDropArrow == null) {
        break missingId;
      }

      id = R.id.network_picker;
      TextView networkPicker = ViewBindings.findChildViewById(rootView, id);
      if (networkPicker == null) {
        break missingId;
      }

      id = R.id.networks_recycler_view;
      RecyclerView networksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (networksRecyclerView == null) {
        break missingId;
      }

      // The root serves as this view, so it is cast; a root of any other type throws
      // ClassCastException here, once the ten lookups above have passed.
      RelativeLayout relativeLayoutA = (RelativeLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAutoUnlockWifiSettingsBinding((RelativeLayout) rootView, addNetworkButton,
          addNetworkInstructions, currentNetworkTitle, detailsText, dividerFirst, dividerSecond,
          homeNetworks, networkDropArrow, networkPicker, networksRecyclerView, relativeLayoutA,
          toolbar);
    }
    // Example: when the layout lacks network_picker, id equals R.id.network_picker at the break,
    // so the name produced ends in id/network_picker.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception rather than a null result keeps a binding from ever existing with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
