/*
 * Holds direct references to the views of the activity_mars_setup layout so callers reach them
 * without repeated lookups. A binding comes from inflate, which hands the inflated root to bind,
 * or from calling bind on a view tree inflated elsewhere. bind looks up each child by ID in a
 * fixed order and wraps the included header in its own HeaderActivityDarkStatusbarBinding. It
 * throws a NullPointerException naming the first required ID it cannot find. The Guideline is
 * looked up but allowed to be null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityMarsSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextSwitcher marsSetupContent;

  @NonNull
  public final FrameLayout marsSetupFrame;

  /**
   * Holds the binding for the included header, built in bind from the view found under
   * marsSetupHeader, rather than that raw view.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding marsSetupHeader;

  @NonNull
  public final ImageSwitcher marsSetupHero;

  /**
   * Null when the layout has no view with this ID, because bind never checks it, so callers must
   * test it before use.
   */
  @Nullable
  public final Guideline heroImageSeperationGuideline;

  @NonNull
  public final RippleFrameLayout marsSetupNeutralLight;

  @NonNull
  public final RippleFrameLayout marsSetupPositive;

  @NonNull
  public final LinearLayout marsSetupProgressContainer;

  @NonNull
  public final TextView marsSetupProgressText;

  /**
   * The same ConstraintLayout instance as rootView, since both come from one cast of bind's
   * argument.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Private, so instances are made only by bind after every required view has been found.
   */
  private ActivityMarsSetupBinding(@NonNull ConstraintLayout rootView, @NonNull TextSwitcher marsSetupContent,
      @NonNull FrameLayout marsSetupFrame, @NonNull HeaderActivityDarkStatusbarBinding marsSetupHeader,
      @NonNull ImageSwitcher marsSetupHero, @NonNull RippleFrameLayout marsSetupNeutralLight,
      @NonNull RippleFrameLayout marsSetupPositive, @NonNull LinearLayout marsSetupProgressContainer,
      @NonNull TextView marsSetupProgressText, @Nullable Guideline heroImageSeperationGuideline,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.marsSetupContent = marsSetupContent;
    this.marsSetupFrame = marsSetupFrame;
    this.marsSetupHeader = marsSetupHeader;
    this.marsSetupHero = marsSetupHero;
    this.marsSetupNeutralLight = marsSetupNeutralLight;
    this.marsSetupPositive = marsSetupPositive;
    this.marsSetupProgressContainer = marsSetupProgressContainer;
    this.marsSetupProgressText = marsSetupProgressText;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarsSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without layout parameters derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarsSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // what bind needs; attaching is then done by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_mars_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarsSetupBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so each break leaves it set to the view that was not
    // found.
    int id;
    missingId: {
      // The guideline is optional and may be absent in some layout variants.
      id = R.id.heroImageSeperationGuideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.marsSetupContent;
      TextSwitcher marsSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupContent == null) {
        break missingId;
      }

      id = R.id.marsSetupFrame;
      FrameLayout marsSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupFrame == null) {
        break missingId;
      }

      id = R.id.marsSetupHeader;
      View marsSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupHeader == null) {
        break missingId;
      }
      // The header is fetched as a plain View and wrapped only after its null check, so a missing
      // header is reported under marsSetupHeader's ID.
      HeaderActivityDarkStatusbarBinding _marsSetupHeader = HeaderActivityDarkStatusbarBinding.bind(marsSetupHeader);

      id = R.id.marsSetupHero;
      ImageSwitcher marsSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupHero == null) {
        break missingId;
      }

      id = R.id.marsSetupNeutralLight;
      RippleFrameLayout marsSetupNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupNeutralLight == null) {
        break missingId;
      }

      id = R.id.marsSetupPositive;
      RippleFrameLayout marsSetupPositive = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupPositive == null) {
        break missingId;
      }

      id = R.id.marsSetupProgressContainer;
      LinearLayout marsSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.marsSetupProgressText;
      TextView marsSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupProgressText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new ActivityMarsSetupBinding((ConstraintLayout) rootView, marsSetupContent,
          marsSetupFrame, _marsSetupHeader, marsSetupHero, marsSetupNeutralLight, marsSetupPositive,
          marsSetupProgressContainer, marsSetupProgressText, heroImageSeperationGuideline, root);
    }
    // Reached only through a break; for example, if marsSetupFrame is absent, id still holds
    // R.id.marsSetupFrame and getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
