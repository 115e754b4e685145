/*
 * Binds the existing-bridge list screen: a RecyclerView, a continue TextView, a divider and a tips
 * TextView, held in final fields under a ConstraintLayout root. The inflate overloads inflate
 * fragment_choose_exist_bridge_list and pass the root to bind. bind resolves the four children in
 * order and throws a NullPointerException naming the first one absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentChooseExistBridgeListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView connectToExistBridgeRecyclerview;

  @NonNull
  public final TextView continueButton;

  /**
   * Typed only as View, so no widget-specific API is exposed for the divider.
   */
  @NonNull
  public final View selectBridgeDivider;

  @NonNull
  public final TextView setupWifiChooseBridgeTips;

  private FragmentChooseExistBridgeListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView connectToExistBridgeRecyclerview, @NonNull TextView continueButton,
      @NonNull View selectBridgeDivider, @NonNull TextView setupWifiChooseBridgeTips) {
    this.rootView = rootView;
    this.connectToExistBridgeRecyclerview = connectToExistBridgeRecyclerview;
    this.continueButton = continueButton;
    this.selectBridgeDivider = selectBridgeDivider;
    this.setupWifiChooseBridgeTips = setupWifiChooseBridgeTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseExistBridgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseExistBridgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind requires. Parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_choose_exist_bridge_list, parent, false);
    // A true attachToParent with a null parent cannot work. Callers attaching must supply the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseExistBridgeListBinding bind(@NonNull View rootView) {
    // The first required child that is missing ends the lookup and is reported by its ID.
    int id;
    missingId: {
      id = R.id.connect_to_exist_bridge_recyclerview;
      RecyclerView connectToExistBridgeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (connectToExistBridgeRecyclerview == null) {
        break missingId;
      }

      id = R.id.continue_button;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.select_bridge_divider;
      // Declared as View, so any widget carrying this ID satisfies the lookup.
      View selectBridgeDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectBridgeDivider == null) {
        break missingId;
      }

      id = R.id.setup_wifi_choose_bridge_tips;
      TextView setupWifiChooseBridgeTips = ViewBindings.findChildViewById(rootView, id);
      if (setupWifiChooseBridgeTips == null) {
        break missingId;
      }

      // Succeeds only when the root is a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new FragmentChooseExistBridgeListBinding((ConstraintLayout) rootView,
          connectToExistBridgeRecyclerview, continueButton, selectBridgeDivider,
          setupWifiChooseBridgeTips);
    }
    // id is whatever lookup failed last. For example, a layout lacking the tips text yields a
    // message naming setup_wifi_choose_bridge_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
