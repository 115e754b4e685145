/*
 * Turns the fragment_serial_number_not_matched layout into typed view references. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up four required children by
 * ID in a fixed order and returns a binding that holds them. If a lookup finds nothing, bind
 * throws and names that ID. The binding keeps no state beyond the views captured at bind time.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * The constructor is private, so instances come only from bind, and every field is final and set
 * exactly once there.
 */
public final class FragmentSerialNumberNotMatchedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView factoryResetRequestBody;

  @NonNull
  public final ImageView factoryResetRequestErrorImage;

  @NonNull
  public final Button reEnterSn;

  @NonNull
  public final Button reStartDeviceSetup;

  private FragmentSerialNumberNotMatchedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView factoryResetRequestBody, @NonNull ImageView factoryResetRequestErrorImage,
      @NonNull Button reEnterSn, @NonNull Button reStartDeviceSetup) {
    this.rootView = rootView;
    this.factoryResetRequestBody = factoryResetRequestBody;
    this.factoryResetRequestErrorImage = factoryResetRequestErrorImage;
    this.reEnterSn = reEnterSn;
    this.reStartDeviceSetup = reStartDeviceSetup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSerialNumberNotMatchedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params derived from a parent and is
    // attached nowhere; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSerialNumberNotMatchedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent shape the root's layout params while the call still
    // returns the layout root, not the parent, so bind receives the right view.
    View root = inflater.inflate(R.layout.fragment_serial_number_not_matched, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSerialNumberNotMatchedBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block; only a full set of views reaches the return
    // inside it.
    missingId: {
      id = R.id.factory_reset_request_body;
      TextView factoryResetRequestBody = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetRequestBody == null) {
        break missingId;
      }

      id = R.id.factory_reset_request_error_image;
      ImageView factoryResetRequestErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetRequestErrorImage == null) {
        break missingId;
      }

      id = R.id.re_enter_sn;
      Button reEnterSn = ViewBindings.findChildViewById(rootView, id);
      if (reEnterSn == null) {
        break missingId;
      }

      id = R.id.re_start_device_setup;
      Button reStartDeviceSetup = ViewBindings.findChildViewById(rootView, id);
      if (reStartDeviceSetup == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // would throw ClassCastException here.
      return new FragmentSerialNumberNotMatchedBinding((ConstraintLayout) rootView,
          factoryResetRequestBody, factoryResetRequestErrorImage, reEnterSn, reStartDeviceSetup);
    }
    // This is reached only through a break, so id still holds the ID whose lookup returned null.
    // For example, if the text and image are found but re_enter_sn is not, the message names
    // re_enter_sn, and re_start_device_setup is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package-qualified form, such as package:id/re_enter_sn, so the
    // message identifies the exact resource. The error is thrown instead of returning null because
    // the result is declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
