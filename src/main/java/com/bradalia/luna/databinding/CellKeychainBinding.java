/*
 * Binds a FrameLayout-rooted card layout to typed references for a background image and two text
 * views, one showing a name and one a temperature. The inflate overloads create the view tree and
 * pass it to bind. bind checks the three children in order and either returns a binding holding
 * them or throws, naming the first one missing. The binding only holds references; it sets no
 * content on the views.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellKeychainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView houseCardBackground;

  @NonNull
  public final TextView houseCardNameTextview;

  @NonNull
  public final TextView houseTemperature;

  private CellKeychainBinding(@NonNull FrameLayout rootView, @NonNull ImageView houseCardBackground,
      @NonNull TextView houseCardNameTextview, @NonNull TextView houseTemperature) {
    this.rootView = rootView;
    this.houseCardBackground = houseCardBackground;
    this.houseCardNameTextview = houseCardNameTextview;
    this.houseTemperature = houseTemperature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellKeychainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout params are applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellKeychainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the card root itself instead of the parent. Attaching happens on
    // the next lines, which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_keychain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellKeychainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource id.
    int id;
    // Each step stores the resource id in id before the lookup, so a null result can break past
    // the return to the shared error path and still know which id failed.
    missingId: {
      id = R.id.house_card_background;
      ImageView houseCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (houseCardBackground == null) {
        break missingId;
      }

      id = R.id.house_card_name_textview;
      TextView houseCardNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (houseCardNameTextview == null) {
        break missingId;
      }

      id = R.id.house_temperature;
      TextView houseTemperature = ViewBindings.findChildViewById(rootView, id);
      if (houseTemperature == null) {
        break missingId;
      }

      // Only a FrameLayout root passes this cast.
      return new CellKeychainBinding((FrameLayout) rootView, houseCardBackground,
          houseCardNameTextview, houseTemperature);
    }
    // For example, with house_card_background and house_card_name_textview present but
    // house_temperature absent, id holds R.id.house_temperature here, and the message gives that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
