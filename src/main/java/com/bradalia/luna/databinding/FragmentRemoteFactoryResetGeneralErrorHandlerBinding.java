/*
 * Binds the fragment_remote_factory_reset_general_error_handler layout, rooted at a
 * ConstraintLayout, exposing a body text, an error image and a button. Inflation and binding
 * follow one path: either inflate overload inflates the layout and passes its root to bind. bind
 * resolves the three children in order and throws on the first one that is absent.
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

public final class FragmentRemoteFactoryResetGeneralErrorHandlerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView factoryResetRequestBody;

  @NonNull
  public final ImageView factoryResetRequestErrorImage;

  @NonNull
  public final Button reStartDeviceSetup;

  /**
   * The constructor is private so that only bind, after checking all three views, can create an
   * instance.
   */
  private FragmentRemoteFactoryResetGeneralErrorHandlerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView factoryResetRequestBody, @NonNull ImageView factoryResetRequestErrorImage,
      @NonNull Button reStartDeviceSetup) {
    this.rootView = rootView;
    this.factoryResetRequestBody = factoryResetRequestBody;
    this.factoryResetRequestErrorImage = factoryResetRequestErrorImage;
    this.reStartDeviceSetup = reStartDeviceSetup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteFactoryResetGeneralErrorHandlerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteFactoryResetGeneralErrorHandlerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent, when given, only supplies layout
    // params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_remote_factory_reset_general_error_handler, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteFactoryResetGeneralErrorHandlerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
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

      id = R.id.re_start_device_setup;
      Button reStartDeviceSetup = ViewBindings.findChildViewById(rootView, id);
      if (reStartDeviceSetup == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown here.
      return new FragmentRemoteFactoryResetGeneralErrorHandlerBinding((ConstraintLayout) rootView,
          factoryResetRequestBody, factoryResetRequestErrorImage, reStartDeviceSetup);
    }
    // For example, if the body text and image are found but re_start_device_setup is not, id still
    // holds that id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
