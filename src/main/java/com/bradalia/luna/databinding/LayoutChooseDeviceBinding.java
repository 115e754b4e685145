/*
 * Binds the layout_choose_device layout, whose views are inflated straight into a caller-supplied
 * parent rather than under a root of their own. The parent therefore becomes the binding's root,
 * and the three children are found beneath it. A missing child stops bind with a
 * NullPointerException naming its resource id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutChooseDeviceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView chooseDeviceList;

  @NonNull
  public final TextView chooseDeviceMessage;

  @NonNull
  public final Button venusButtonPositive;

  private LayoutChooseDeviceBinding(@NonNull View rootView,
      @NonNull RecyclerView chooseDeviceList, @NonNull TextView chooseDeviceMessage,
      @NonNull Button venusButtonPositive) {
    this.rootView = rootView;
    this.chooseDeviceList = chooseDeviceList;
    this.chooseDeviceMessage = chooseDeviceMessage;
    this.venusButtonPositive = venusButtonPositive;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChooseDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check fails early with
    // a clear message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent because parent is non-null.
    // There is no single layout root to bind, so binding starts from parent.
    inflater.inflate(R.layout.layout_choose_device, parent);
    // getRoot will return this parent, so a caller removing the content must remove the parent's
    // children, not the parent.
    return bind(parent);
  }

  @NonNull
  public static LayoutChooseDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.choose_device_list;
      RecyclerView chooseDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceList == null) {
        break missingId;
      }

      id = R.id.choose_device_message;
      TextView chooseDeviceMessage = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceMessage == null) {
        break missingId;
      }

      id = R.id.venus_button_positive;
      Button venusButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (venusButtonPositive == null) {
        break missingId;
      }

      // rootView is kept as the plain View it arrived as, with no cast, so any view type that
      // contains the three ids can be bound.
      return new LayoutChooseDeviceBinding(rootView, chooseDeviceList, chooseDeviceMessage,
          venusButtonPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
