/*
 * Binds a result-screen layout, fragment_setup_result_by_amazon, to thirteen typed references
 * under a ConstraintLayout root. Both inflate overloads create the tree and funnel into bind. bind
 * fetches each child by ID in a fixed sequence and stops at the first one absent. On success the
 * views go to the private constructor in the same order; on failure the absent ID is reported by
 * resource name in a NullPointerException. Beyond those final fields, no state is kept.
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

/**
 * The only way to get an instance is through inflate or bind, which guarantees every field was
 * found in the layout.
 */
public final class FragmentSetupResultByAmazonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so whatever view class the layout uses for this ID is accepted.
   */
  @NonNull
  public final View actionSeparator;

  @NonNull
  public final TextView description;

  /**
   * This is also a plain View rather than a specific widget type, so bind checks only that the ID
   * exists, not what the view is.
   */
  @NonNull
  public final View error;

  /**
   * The four Guideline fields are real children of the view tree, so a layout that drops any of
   * them makes bind throw just as a missing button would.
   */
  @NonNull
  public final Guideline guidelineMarginBottom;

  @NonNull
  public final Guideline guidelineMarginEnd;

  @NonNull
  public final Guideline guidelineMarginStart;

  @NonNull
  public final Guideline guidelineMarginTop;

  @NonNull
  public final ImageView hero;

  /**
   * Bound as a generic View like the separator, so changing its widget type in the layout does not
   * break binding.
   */
  @NonNull
  public final View heroOverlay;

  @NonNull
  public final Button primaryActionButton;

  @NonNull
  public final Button secondaryActionButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Button tertiaryActionButton;

  /**
   * Parameter order must match the call in bind, since several parameters share a type and a swap
   * would compile without error.
   */
  private FragmentSetupResultByAmazonBinding(@NonNull ConstraintLayout rootView,
      @NonNull View actionSeparator, @NonNull TextView description, @NonNull View error,
      @NonNull Guideline guidelineMarginBottom, @NonNull Guideline guidelineMarginEnd,
      @NonNull Guideline guidelineMarginStart, @NonNull Guideline guidelineMarginTop,
      @NonNull ImageView hero, @NonNull View heroOverlay, @NonNull Button primaryActionButton,
      @NonNull Button secondaryActionButton, @NonNull TextView subtitle,
      @NonNull Button tertiaryActionButton) {
    this.rootView = rootView;
    this.actionSeparator = actionSeparator;
    this.description = description;
    this.error = error;
    this.guidelineMarginBottom = guidelineMarginBottom;
    this.guidelineMarginEnd = guidelineMarginEnd;
    this.guidelineMarginStart = guidelineMarginStart;
    this.guidelineMarginTop = guidelineMarginTop;
    this.hero = hero;
    this.heroOverlay = heroOverlay;
    this.primaryActionButton = primaryActionButton;
    this.secondaryActionButton = secondaryActionButton;
    this.subtitle = subtitle;
    this.tertiaryActionButton = tertiaryActionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupResultByAmazonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, producing a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupResultByAmazonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here makes inflate return the ConstraintLayout root itself instead of the
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.fragment_setup_result_by_amazon, parent, false);
    // Attachment happens separately, after inflation; a true flag with a null parent throws at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads route through bind, so a layout missing a required view fails at creation,
    // not at first use.
    return bind(root);
  }

  @NonNull
  public static FragmentSetupResultByAmazonBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Thirteen lookups run in sequence; the earliest missing ID, in this order, is the one that
    // gets reported.
    missingId: {
      id = R.id.action_separator;
      View actionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (actionSeparator == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.error;
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // The guideline lookups run between the error view and the hero image, so a missing
      // guideline is reported before any later view is checked.
      id = R.id.guideline_margin_bottom;
      Guideline guidelineMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginBottom == null) {
        break missingId;
      }

      id = R.id.guideline_margin_end;
      Guideline guidelineMarginEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginEnd == null) {
        break missingId;
      }

      id = R.id.guideline_margin_start;
      Guideline guidelineMarginStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginStart == null) {
        break missingId;
      }

      id = R.id.guideline_margin_top;
      Guideline guidelineMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginTop == null) {
        break missingId;
      }

      id = R.id.hero;
      ImageView hero = ViewBindings.findChildViewById(rootView, id);
      if (hero == null) {
        break missingId;
      }

      id = R.id.hero_overlay;
      View heroOverlay = ViewBindings.findChildViewById(rootView, id);
      if (heroOverlay == null) {
        break missingId;
      }

      id = R.id.primary_action_button;
      Button primaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.secondary_action_button;
      Button secondaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tertiary_action_button;
      Button tertiaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryActionButton == null) {
        break missingId;
      }

      // All thirteen lookups succeeded here. The cast needs the layout's root to be a
      // ConstraintLayout, and the arguments follow the constructor's parameter order.
      return new FragmentSetupResultByAmazonBinding((ConstraintLayout) rootView, actionSeparator,
          description, error, guidelineMarginBottom, guidelineMarginEnd, guidelineMarginStart,
          guidelineMarginTop, hero, heroOverlay, primaryActionButton, secondaryActionButton,
          subtitle, tertiaryActionButton);
    }
    // id still names the lookup that returned null; for example, if everything through the hero
    // overlay is present but primary_action_button is missing, that ID is reported and the three
    // later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
