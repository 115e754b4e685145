/*
 * Binds the six child views of the fragment_bridge_handle_error layout, including a Guideline, to
 * final fields under a ConstraintLayout root. inflate creates the tree, optionally adds it to a
 * parent, and then calls bind. bind looks up each id in sequence and returns a new binding only
 * when all are present. A missing view ends binding with a NullPointerException that names its
 * resource.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentBridgeHandleErrorBinding implements ViewBinding {
  /**
   * Returned by getRoot as the view a host displays; it is the layout root, never the parent
   * passed to inflate.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bridgeErrorImage;

  @NonNull
  public final TextView descriptionErrorMessage;

  @NonNull
  public final TextView descriptionErrorTitle;

  @NonNull
  public final Button exitBridgeSetup;

  /**
   * A Guideline only anchors constraints and is invisible, but bind still fails if it is absent.
   */
  @NonNull
  public final Guideline layoutGuide;

  @NonNull
  public final Button noDeviceCoronadoGetHelp;

  /**
   * Private, so the only way to build an instance is through bind, after all six lookups succeed.
   */
  private FragmentBridgeHandleErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bridgeErrorImage, @NonNull TextView descriptionErrorMessage,
      @NonNull TextView descriptionErrorTitle, @NonNull Button exitBridgeSetup,
      @NonNull Guideline layoutGuide, @NonNull Button noDeviceCoronadoGetHelp) {
    this.rootView = rootView;
    this.bridgeErrorImage = bridgeErrorImage;
    this.descriptionErrorMessage = descriptionErrorMessage;
    this.descriptionErrorTitle = descriptionErrorTitle;
    this.exitBridgeSetup = exitBridgeSetup;
    this.layoutGuide = layoutGuide;
    this.noDeviceCoronadoGetHelp = noDeviceCoronadoGetHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeHandleErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no container LayoutParams until it is attached
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeHandleErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_bridge_handle_error, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeHandleErrorBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    // Order matters for the report: if exit_bridge_setup is absent, three lookups succeed, id
    // becomes R.id.exit_bridge_setup, and layout_guide and no_device_coronado_get_help are not
    // checked.
    missingId: {
      id = R.id.bridge_error_image;
      ImageView bridgeErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeErrorImage == null) {
        break missingId;
      }

      id = R.id.description_error_message;
      TextView descriptionErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (descriptionErrorMessage == null) {
        break missingId;
      }

      id = R.id.description_error_title;
      TextView descriptionErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionErrorTitle == null) {
        break missingId;
      }

      id = R.id.exit_bridge_setup;
      Button exitBridgeSetup = ViewBindings.findChildViewById(rootView, id);
      if (exitBridgeSetup == null) {
        break missingId;
      }

      id = R.id.layout_guide;
      Guideline layoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.no_device_coronado_get_help;
      Button noDeviceCoronadoGetHelp = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceCoronadoGetHelp == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after every
      // child was found.
      return new FragmentBridgeHandleErrorBinding((ConstraintLayout) rootView, bridgeErrorImage,
          descriptionErrorMessage, descriptionErrorTitle, exitBridgeSetup, layoutGuide,
          noDeviceCoronadoGetHelp);
    }
    // id holds the failing lookup's id, and getResourceName turns it into a readable
    // package:type/entry name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
