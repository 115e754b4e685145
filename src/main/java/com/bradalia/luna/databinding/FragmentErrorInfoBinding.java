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

/**
 * View binding class for the error info screen.
 */
@SuppressWarnings("checkstyle:all")
public final class FragmentErrorInfoBinding implements ViewBinding {
  /**
   * Root constraint layout container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Continue button of the error info screen.
   */
  @NonNull
  public final Button continueButton;

  /**
   * Descriptive text explaining the error.
   */
  @NonNull
  public final TextView infoBody;

  /**
   * Icon representing the error state.
   */
  @NonNull
  public final ImageView infoIcon;

  /**
   * Title text summarizing the error state.
   */
  @NonNull
  public final TextView infoTitle;

  private FragmentErrorInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull TextView infoBody, @NonNull ImageView infoIcon,
      @NonNull TextView infoTitle) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.infoBody = infoBody;
    this.infoIcon = infoIcon;
    this.infoTitle = infoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates view bindings from the layout XML.
   *
   * @param inflater inflater provided by the host
   * @return bound instance
   */
  @NonNull
  public static FragmentErrorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates view bindings from the layout XML while optionally attaching to a parent.
   *
   * @param inflater inflater provided by the host
   * @param parent optional parent to attach to
   * @param attachToParent whether to attach the inflated view
   * @return bound instance
   */
  @NonNull
  public static FragmentErrorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the inflater returns the layout root, not the parent. Any parent
    // still provides layout params.
    View root = inflater.inflate(2131624219, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing layout hierarchy to a binding instance.
   *
   * @param rootView root of the inflated layout
   * @return bound instance
   */
  @NonNull
  public static FragmentErrorInfoBinding bind(@NonNull View rootView) {
    int id;
    // Only a failed lookup leaves this block, since success returns inside it.
    missingId: {
      // id tracks the lookup in progress, so the exception reports the first missing view, checked
      // in the order button, body, icon, title.
      id = 2131428215;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = 2131428819;
      TextView infoBody = ViewBindings.findChildViewById(rootView, id);
      if (infoBody == null) {
        break missingId;
      }

      id = 2131428821;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = 2131428822;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      // Casting the root assumes the layout root is a ConstraintLayout. Any other root fails with
      // a ClassCastException here.
      return new FragmentErrorInfoBinding((ConstraintLayout) rootView, continueButton, infoBody,
          infoIcon, infoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException whose message holds the missing view's full resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
