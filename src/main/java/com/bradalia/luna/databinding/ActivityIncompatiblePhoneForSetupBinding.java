/*
 * Binds the activity_incompatible_phone_for_setup layout, a LinearLayout root with three buttons,
 * an image, a text view and an included header, to typed fields. inflate builds the view tree and
 * delegates to bind. bind checks each required view in order and throws a NullPointerException
 * naming the first one that is absent. The header is stored as its own HeaderActivityBinding,
 * built from the view found here, and not as a plain View.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityIncompatiblePhoneForSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button incompatibleDeviceCallSupport;

  /**
   * A nested binding rather than a view, so the header's children are reached through this
   * object's own fields.
   */
  @NonNull
  public final HeaderActivityBinding incompatibleDeviceHeader;

  @NonNull
  public final ImageView incompatibleDeviceImageView;

  @NonNull
  public final Button incompatibleDeviceRetrySetup;

  @NonNull
  public final TextView incompatibleDeviceTextview;

  @NonNull
  public final Button incompatibleDeviceViewCompatible;

  private ActivityIncompatiblePhoneForSetupBinding(@NonNull LinearLayout rootView,
      @NonNull Button incompatibleDeviceCallSupport,
      @NonNull HeaderActivityBinding incompatibleDeviceHeader,
      @NonNull ImageView incompatibleDeviceImageView,
      @NonNull Button incompatibleDeviceRetrySetup,
      @NonNull TextView incompatibleDeviceTextview,
      @NonNull Button incompatibleDeviceViewCompatible) {
    this.rootView = rootView;
    this.incompatibleDeviceCallSupport = incompatibleDeviceCallSupport;
    this.incompatibleDeviceHeader = incompatibleDeviceHeader;
    this.incompatibleDeviceImageView = incompatibleDeviceImageView;
    this.incompatibleDeviceRetrySetup = incompatibleDeviceRetrySetup;
    this.incompatibleDeviceTextview = incompatibleDeviceTextview;
    this.incompatibleDeviceViewCompatible = incompatibleDeviceViewCompatible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncompatiblePhoneForSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * False goes to the inflater so that the return value is the new root. attachToParent then adds
   * that root to a parent, which must be non-null.
   */
  @NonNull
  public static ActivityIncompatiblePhoneForSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_incompatible_phone_for_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the final cast to succeed.
   */
  @NonNull
  public static ActivityIncompatiblePhoneForSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.incompatible_device_callSupport;
      Button incompatibleDeviceCallSupport = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceCallSupport == null) {
        break missingId;
      }

      // The include is found by its id here as a plain View, because only its existence is checked
      // before it is handed on.
      id = R.id.incompatible_device_header;
      View incompatibleDeviceHeader = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceHeader == null) {
        break missingId;
      }
      // Binding the header happens right after it is found and before the remaining lookups, so
      // the header's own binding runs even if a view later in the order turns out to be missing.
      HeaderActivityBinding binding_incompatibleDeviceHeader = HeaderActivityBinding.bind(incompatibleDeviceHeader);

      id = R.id.incompatible_device_imageView;
      ImageView incompatibleDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceImageView == null) {
        break missingId;
      }

      id = R.id.incompatible_device_retrySetup;
      Button incompatibleDeviceRetrySetup = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceRetrySetup == null) {
        break missingId;
      }

      id = R.id.incompatible_device_textview;
      TextView incompatibleDeviceTextview = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceTextview == null) {
        break missingId;
      }

      id = R.id.incompatible_device_viewCompatible;
      Button incompatibleDeviceViewCompatible = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceViewCompatible == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded. The stored header is the nested binding,
      // not the raw view.
      return new ActivityIncompatiblePhoneForSetupBinding((LinearLayout) rootView,
          incompatibleDeviceCallSupport, binding_incompatibleDeviceHeader,
          incompatibleDeviceImageView, incompatibleDeviceRetrySetup, incompatibleDeviceTextview,
          incompatibleDeviceViewCompatible);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
