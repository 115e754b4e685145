/*
 * Binds the fragment_handle_error layout, rooted in a ConstraintLayout, to four image views, an
 * error description text and two buttons, one for exit and one for retry. bind looks the seven
 * views up by id in a fixed order. A missing view ends the lookups and raises an exception naming
 * it; otherwise all seven are passed to the private constructor. Callers reach the views through
 * the public final fields and the root through getRoot.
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

public final class FragmentHandleErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView descriptionError;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final Button exitWifiProvision;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final Button retryWifiProvision;

  /**
   * Reached only from bind once every lookup has returned a view, so each field is set exactly
   * once and non-null.
   */
  private FragmentHandleErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull TextView descriptionError,
      @NonNull ImageView deviceImage, @NonNull ImageView errorImage,
      @NonNull Button exitWifiProvision, @NonNull ImageView placeholderImage,
      @NonNull Button retryWifiProvision) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.descriptionError = descriptionError;
    this.deviceImage = deviceImage;
    this.errorImage = errorImage;
    this.exitWifiProvision = exitWifiProvision;
    this.placeholderImage = placeholderImage;
    this.retryWifiProvision = retryWifiProvision;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHandleErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHandleErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below. A true attachToParent with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_handle_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHandleErrorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and leaving id for the
    // throw below.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.description_error;
      TextView descriptionError = ViewBindings.findChildViewById(rootView, id);
      if (descriptionError == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.exit_wifi_provision;
      Button exitWifiProvision = ViewBindings.findChildViewById(rootView, id);
      if (exitWifiProvision == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.retry_wifi_provision;
      Button retryWifiProvision = ViewBindings.findChildViewById(rootView, id);
      if (retryWifiProvision == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new FragmentHandleErrorBinding((ConstraintLayout) rootView, backgroundImage,
          descriptionError, deviceImage, errorImage, exitWifiProvision, placeholderImage,
          retryWifiProvision);
    }
    // Example: if retry_wifi_provision is absent, the other six views are found first, id holds
    // its id, and the message ends with a resource name of the form
    // package:id/retry_wifi_provision.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
