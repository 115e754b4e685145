/*
 * Binds the view_two_label_icon layout, a ConstraintLayout with four Guidelines and two
 * ImageViews, to typed fields. The inflate overloads build the tree and pass it to bind. bind
 * checks each child in a fixed order and throws on the first absent id, so any binding it returns
 * holds every child. The root is exposed twice, as getRoot and as constraint.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewTwoLabelIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline botHor;

  @NonNull
  public final Guideline botVer;

  /**
   * Refers to the same ConstraintLayout object as rootView, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView labelIcon;

  @NonNull
  public final ImageView mainIcon;

  @NonNull
  public final Guideline topHor;

  @NonNull
  public final Guideline topVer;

  private ViewTwoLabelIconBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline botHor,
      @NonNull Guideline botVer, @NonNull ConstraintLayout constraint,
      @NonNull ImageView labelIcon, @NonNull ImageView mainIcon, @NonNull Guideline topHor,
      @NonNull Guideline topVer) {
    this.rootView = rootView;
    this.botHor = botHor;
    this.botVer = botVer;
    this.constraint = constraint;
    this.labelIcon = labelIcon;
    this.mainIcon = mainIcon;
    this.topHor = topHor;
    this.topVer = topVer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTwoLabelIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTwoLabelIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout parameters; attaching happens separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_two_label_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTwoLabelIconBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The lookup order is bot_hor, bot_ver, label_icon, main_icon, top_hor, top_ver, so the
      // exception names the earliest missing one; with bot_ver and top_ver both absent it reports
      // bot_ver.
      id = R.id.bot_hor;
      Guideline botHor = ViewBindings.findChildViewById(rootView, id);
      if (botHor == null) {
        break missingId;
      }

      id = R.id.bot_ver;
      Guideline botVer = ViewBindings.findChildViewById(rootView, id);
      if (botVer == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups, so a non-ConstraintLayout root that still
      // has bot_hor and bot_ver throws ClassCastException here, before label_icon is checked.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.label_icon;
      ImageView labelIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelIcon == null) {
        break missingId;
      }

      id = R.id.main_icon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      id = R.id.top_hor;
      Guideline topHor = ViewBindings.findChildViewById(rootView, id);
      if (topHor == null) {
        break missingId;
      }

      id = R.id.top_ver;
      Guideline topVer = ViewBindings.findChildViewById(rootView, id);
      if (topVer == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point, so all eight constructor arguments are non-null.
      return new ViewTwoLabelIconBinding((ConstraintLayout) rootView, botHor, botVer, constraint,
          labelIcon, mainIcon, topHor, topVer);
    }
    // Turns the id that was being looked up when the break happened into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
