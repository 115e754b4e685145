/*
 * Wraps the views of the fragment_works_with_partner_v2 layout so callers reach them as typed
 * final fields instead of repeated lookups. Either inflate overload builds the layout and passes
 * its root to bind. bind looks up the thirteen child views by id in a fixed order and hands them
 * all to the private constructor. A binding exists only when every lookup has succeeded, so no
 * field is ever null. The first id not found ends bind with a NullPointerException naming that id.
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
import com.bradalia.luna.ui.widgets.ButtonThatCanLookDisabled;

public final class FragmentWorksWithPartnerV2Binding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot, whose ConstraintLayout
   * return type narrows the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * actionButton, approveRequest and negativeButton share the ButtonThatCanLookDisabled type. bind
   * casts their lookups to it and throws ClassCastException if the layout declares another widget
   * under those ids.
   */
  @NonNull
  public final ButtonThatCanLookDisabled actionButton;

  @NonNull
  public final View actionSeparator;

  @NonNull
  public final ButtonThatCanLookDisabled approveRequest;

  /**
   * The three guidelines are bound like the visible views, so each one must also be present for
   * bind to succeed.
   */
  @NonNull
  public final Guideline guidelineMarginBottom;

  @NonNull
  public final Guideline guidelineMarginEnd;

  @NonNull
  public final Guideline guidelineMarginStart;

  @NonNull
  public final ImageView hero;

  @NonNull
  public final TextView jointDescription;

  @NonNull
  public final TextView jointDescriptionTitle;

  @NonNull
  public final Button learnMore;

  @NonNull
  public final ButtonThatCanLookDisabled negativeButton;

  @NonNull
  public final TextView partnerDescription;

  @NonNull
  public final TextView partnerDescriptionTitle;

  private FragmentWorksWithPartnerV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonThatCanLookDisabled actionButton, @NonNull View actionSeparator,
      @NonNull ButtonThatCanLookDisabled approveRequest, @NonNull Guideline guidelineMarginBottom,
      @NonNull Guideline guidelineMarginEnd, @NonNull Guideline guidelineMarginStart,
      @NonNull ImageView hero, @NonNull TextView jointDescription,
      @NonNull TextView jointDescriptionTitle, @NonNull Button learnMore,
      @NonNull ButtonThatCanLookDisabled negativeButton, @NonNull TextView partnerDescription,
      @NonNull TextView partnerDescriptionTitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionSeparator = actionSeparator;
    this.approveRequest = approveRequest;
    this.guidelineMarginBottom = guidelineMarginBottom;
    this.guidelineMarginEnd = guidelineMarginEnd;
    this.guidelineMarginStart = guidelineMarginStart;
    this.hero = hero;
    this.jointDescription = jointDescription;
    this.jointDescriptionTitle = jointDescriptionTitle;
    this.learnMore = learnMore;
    this.negativeButton = negativeButton;
    this.partnerDescription = partnerDescription;
    this.partnerDescriptionTitle = partnerDescriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorksWithPartnerV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorksWithPartnerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true. Inflating against parent
    // still gives the root layout params from it. Attaching separately below means inflate returns
    // the layout root rather than parent, and bind needs that root. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_works_with_partner_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorksWithPartnerV2Binding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id of
    // the lookup that just failed.
    int id;
    // Each lookup assigns id first and breaks out of this block on null; only the return inside
    // the block produces a binding. For example, if action_button is found but action_separator is
    // not, id is left at R.id.action_separator and the code after the block reports that name.
    missingId: {
      id = R.id.action_button;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches.
      ButtonThatCanLookDisabled actionButton = (ButtonThatCanLookDisabled) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_separator;
      View actionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (actionSeparator == null) {
        break missingId;
      }

      id = R.id.approve_request;
      ButtonThatCanLookDisabled approveRequest = (ButtonThatCanLookDisabled) ViewBindings.findChildViewById(rootView, id);
      if (approveRequest == null) {
        break missingId;
      }

      id = R.id.guideline_margin_bottom;
      Guideline guidelineMarginBottom = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginBottom == null) {
        break missingId;
      }

      id = R.id.guideline_margin_end;
      Guideline guidelineMarginEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginEnd == null) {
        break missingId;
      }

      id = R.id.guideline_margin_start;
      Guideline guidelineMarginStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginStart == null) {
        break missingId;
      }

      id = R.id.hero;
      ImageView hero = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hero == null) {
        break missingId;
      }

      id = R.id.joint_description;
      TextView jointDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (jointDescription == null) {
        break missingId;
      }

      id = R.id.joint_description_title;
      TextView jointDescriptionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (jointDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.learn_more;
      Button learnMore = (Button) ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.negative_button;
      ButtonThatCanLookDisabled negativeButton = (ButtonThatCanLookDisabled) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.partner_description;
      TextView partnerDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (partnerDescription == null) {
        break missingId;
      }

      id = R.id.partner_description_title;
      TextView partnerDescriptionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (partnerDescriptionTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // here, after all child lookups have passed.
      return new FragmentWorksWithPartnerV2Binding((ConstraintLayout) rootView, actionButton,
          actionSeparator, approveRequest, guidelineMarginBottom, guidelineMarginEnd,
          guidelineMarginStart, hero, jointDescription, jointDescriptionTitle, learnMore,
          negativeButton, partnerDescription, partnerDescriptionTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // view is missing rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
