/*
 * Binds the fragment_setup_step_select_wifi layout to five typed references: two text views, two
 * buttons and an image under a ConstraintLayout. inflate creates the view tree and hands its root
 * to bind. bind resolves each child by ID in order and returns a filled binding. If any child is
 * missing, bind throws a NullPointerException carrying that child's resource name. The holder's
 * fields are final and fixed at bind time.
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
 * Instances exist only after bind has found all five children, so no field can be null.
 */
public final class FragmentSetupStepSelectWifiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentDescriptionText;

  @NonNull
  public final TextView contentTitleText;

  @NonNull
  public final Button primaryAction;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final Button secondaryAction;

  /**
   * This is called only from bind, after every argument has been checked against null.
   */
  private FragmentSetupStepSelectWifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentDescriptionText, @NonNull TextView contentTitleText,
      @NonNull Button primaryAction, @NonNull ImageView productImage,
      @NonNull Button secondaryAction) {
    this.rootView = rootView;
    this.contentDescriptionText = contentDescriptionText;
    this.contentTitleText = contentTitleText;
    this.primaryAction = primaryAction;
    this.productImage = productImage;
    this.secondaryAction = secondaryAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupStepSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given here, so the root is inflated without parent-derived layout params and
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupStepSelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than the parent; parent, when non-null,
    // still resolves the root's layout params.
    View root = inflater.inflate(R.layout.fragment_setup_step_select_wifi, parent, false);
    // A true attachToParent requires a non-null parent, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupStepSelectWifiBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A missing view breaks out of this block, skipping the return and falling through to the
    // throw below.
    missingId: {
      id = R.id.content_description_text;
      TextView contentDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (contentDescriptionText == null) {
        break missingId;
      }

      id = R.id.content_title_text;
      TextView contentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (contentTitleText == null) {
        break missingId;
      }

      // The button fields are typed Button, so the views with these IDs must be Button instances
      // or a subclass.
      id = R.id.primary_action;
      Button primaryAction = ViewBindings.findChildViewById(rootView, id);
      if (primaryAction == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.secondary_action;
      Button secondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      // Every lookup succeeded when this line runs; the cast requires a ConstraintLayout root.
      return new FragmentSetupStepSelectWifiBinding((ConstraintLayout) rootView,
          contentDescriptionText, contentTitleText, primaryAction, productImage, secondaryAction);
    }
    // id is the ID of the lookup that returned null; for example, if the two text views are found
    // but primary_action is not, that ID is named, and product_image and secondary_action are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
