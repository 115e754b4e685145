/*
 * Binds the premium call-to-action layout, including a nested header that is itself bound through
 * HeaderActivityDarkStatusbarBinding. inflate creates R.layout.fragment_premium_call_to_action and
 * hands the root to bind. bind finds the header, a hero image and four text views in order, then
 * stores them with the root. A missing ID stops the process with a NullPointerException naming
 * that ID. The root appears twice in the result, once through getRoot and once as relativeLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentPremiumCallToActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding for the included header rather than a raw View, so the header's own children
   * are reached through this object.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding premiumCtaHeader;

  @NonNull
  public final ImageView premiumCtaHero;

  @NonNull
  public final TextView premiumCtaNegative;

  @NonNull
  public final TextView premiumCtaPositive;

  @NonNull
  public final TextView premiumCtaTextBody;

  @NonNull
  public final TextView premiumCtaTextTitle;

  /**
   * Same object as rootView. It is assigned in bind from the root rather than looked up by ID, so
   * it can never be the view reported missing.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  private FragmentPremiumCallToActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderActivityDarkStatusbarBinding premiumCtaHeader,
      @NonNull ImageView premiumCtaHero, @NonNull TextView premiumCtaNegative,
      @NonNull TextView premiumCtaPositive, @NonNull TextView premiumCtaTextBody,
      @NonNull TextView premiumCtaTextTitle, @NonNull ConstraintLayout relativeLayout) {
    this.rootView = rootView;
    this.premiumCtaHeader = premiumCtaHeader;
    this.premiumCtaHero = premiumCtaHero;
    this.premiumCtaNegative = premiumCtaNegative;
    this.premiumCtaPositive = premiumCtaPositive;
    this.premiumCtaTextBody = premiumCtaTextBody;
    this.premiumCtaTextTitle = premiumCtaTextTitle;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumCallToActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumCallToActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null. The inflater itself never attaches, so it
    // returns the inflated root.
    View root = inflater.inflate(R.layout.fragment_premium_call_to_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumCallToActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.premium_cta_header;
      View premiumCtaHeader = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaHeader == null) {
        break missingId;
      }
      // The found header view is turned into its nested binding at once, before the hero image is
      // looked up.
      HeaderActivityDarkStatusbarBinding binding_premiumCtaHeader = HeaderActivityDarkStatusbarBinding.bind(premiumCtaHeader);

      id = R.id.premium_cta_hero;
      ImageView premiumCtaHero = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaHero == null) {
        break missingId;
      }

      id = R.id.premium_cta_negative;
      TextView premiumCtaNegative = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaNegative == null) {
        break missingId;
      }

      id = R.id.premium_cta_positive;
      TextView premiumCtaPositive = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaPositive == null) {
        break missingId;
      }

      id = R.id.premium_cta_text_body;
      TextView premiumCtaTextBody = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaTextBody == null) {
        break missingId;
      }

      id = R.id.premium_cta_text_title;
      TextView premiumCtaTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumCtaTextTitle == null) {
        break missingId;
      }

      // The root doubles as this field. The cast requires the root to be a ConstraintLayout and
      // would fail here with ClassCastException, before the identical cast in the constructor
      // call.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      return new FragmentPremiumCallToActionBinding((ConstraintLayout) rootView,
          binding_premiumCtaHeader, premiumCtaHero, premiumCtaNegative, premiumCtaPositive,
          premiumCtaTextBody, premiumCtaTextTitle, relativeLayout);
    }
    // Reached only by a break, with id holding the first missing lookup; for example,
    // premium_cta_hero when the header exists but the image does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
