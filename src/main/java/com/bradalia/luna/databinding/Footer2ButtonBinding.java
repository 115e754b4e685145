/*
 * Wraps the footer_2_button layout, a RelativeLayout holding a centre and a right text button,
 * each in its own container, plus a top divider. Inflate produces the view, and bind resolves the
 * five children by id in declaration order. It builds the binding only if every child is present.
 * A missing child ends the labelled block early, and the resource name of its id goes into a
 * NullPointerException.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class Footer2ButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView footerCenterButton;

  @NonNull
  public final FrameLayout footerCenterButtonContainer;

  @NonNull
  public final TextView footerRightButton;

  /**
   * findChildViewById is generic, so this declared type sets the cast. A view of another class
   * under this id throws ClassCastException at the assignment in bind, not a missing-view error.
   */
  @NonNull
  public final RippleFrameLayout footerRightButtonContainer;

  /**
   * Typed as plain View, so any view class under footer_top_divider satisfies the binding.
   */
  @NonNull
  public final View footerTopDivider;

  private Footer2ButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView footerCenterButton, @NonNull FrameLayout footerCenterButtonContainer,
      @NonNull TextView footerRightButton, @NonNull RippleFrameLayout footerRightButtonContainer,
      @NonNull View footerTopDivider) {
    this.rootView = rootView;
    this.footerCenterButton = footerCenterButton;
    this.footerCenterButtonContainer = footerCenterButtonContainer;
    this.footerRightButton = footerRightButton;
    this.footerRightButtonContainer = footerRightButtonContainer;
    this.footerTopDivider = footerTopDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Footer2ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent's layout params apply, then calls addView only when
   * attachToParent is true. Passing true with a null parent throws.
   */
  @NonNull
  public static Footer2ButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_2_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters for the error. If footer_center_button is present but both containers are
   * missing, the exception names footer_center_button_container, and the right-side views are
   * never looked up.
   */
  @NonNull
  public static Footer2ButtonBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.footer_center_button;
      TextView footerCenterButton = ViewBindings.findChildViewById(rootView, id);
      if (footerCenterButton == null) {
        break missingId;
      }

      id = R.id.footer_center_button_container;
      FrameLayout footerCenterButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerCenterButtonContainer == null) {
        break missingId;
      }

      id = R.id.footer_right_button;
      TextView footerRightButton = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButton == null) {
        break missingId;
      }

      id = R.id.footer_right_button_container;
      RippleFrameLayout footerRightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButtonContainer == null) {
        break missingId;
      }

      id = R.id.footer_top_divider;
      View footerTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerTopDivider == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. It is cast only after all five children are found, so a
      // wrong root type surfaces as ClassCastException after the lookups succeed.
      return new Footer2ButtonBinding((RelativeLayout) rootView, footerCenterButton,
          footerCenterButtonContainer, footerRightButton, footerRightButtonContainer,
          footerTopDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
