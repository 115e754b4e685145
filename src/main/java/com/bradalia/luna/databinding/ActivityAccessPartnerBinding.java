package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAccessPartnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id as a descendant of the root rather than taken from the root cast, so it is not the
   * object getRoot() returns.
   */
  @NonNull
  public final LinearLayout accessPartnerActionbar;

  @NonNull
  public final ImageButton accessPartnerActionbarButton;

  @NonNull
  public final ImageView accessPartnerActionbarTitle;

  @NonNull
  public final FrameLayout accessPartnerBackButtonRipple;

  @NonNull
  public final TextView accessPartnerDescription;

  @NonNull
  public final TextView accessPartnerHeader1;

  @NonNull
  public final TextView accessPartnerHeader2;

  @NonNull
  public final ImageView accessPartnerHeroImg;

  @NonNull
  public final TextView accessPartnerHeroText;

  @NonNull
  public final TextView accessPartnerLocation;

  @NonNull
  public final TextView accessPartnerSignup;

  @NonNull
  public final TextView accessPartnerTagline;

  /**
   * Private, so every instance comes from bind with all twelve views already checked non-null.
   * Argument order must match the call in bind: several parameters share the TextView type, so a
   * swap would still compile.
   */
  private ActivityAccessPartnerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accessPartnerActionbar,
      @NonNull ImageButton accessPartnerActionbarButton,
      @NonNull ImageView accessPartnerActionbarTitle,
      @NonNull FrameLayout accessPartnerBackButtonRipple,
      @NonNull TextView accessPartnerDescription, @NonNull TextView accessPartnerHeader1,
      @NonNull TextView accessPartnerHeader2, @NonNull ImageView accessPartnerHeroImg,
      @NonNull TextView accessPartnerHeroText, @NonNull TextView accessPartnerLocation,
      @NonNull TextView accessPartnerSignup, @NonNull TextView accessPartnerTagline) {
    this.rootView = rootView;
    this.accessPartnerActionbar = accessPartnerActionbar;
    this.accessPartnerActionbarButton = accessPartnerActionbarButton;
    this.accessPartnerActionbarTitle = accessPartnerActionbarTitle;
    this.accessPartnerBackButtonRipple = accessPartnerBackButtonRipple;
    this.accessPartnerDescription = accessPartnerDescription;
    this.accessPartnerHeader1 = accessPartnerHeader1;
    this.accessPartnerHeader2 = accessPartnerHeader2;
    this.accessPartnerHeroImg = accessPartnerHeroImg;
    this.accessPartnerHeroText = accessPartnerHeroText;
    this.accessPartnerLocation = accessPartnerLocation;
    this.accessPartnerSignup = accessPartnerSignup;
    this.accessPartnerTagline = accessPartnerTagline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Passing true there would make it return
    // the parent instead of this layout's root, and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.activity_access_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessPartnerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order mirrors field order, and it decides the message. If access_partner_header_1
      // and access_partner_tagline are both absent, the block exits at header_1 and the tagline is
      // never checked.
      id = R.id.access_partner_actionbar;
      LinearLayout accessPartnerActionbar = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerActionbar == null) {
        break missingId;
      }

      id = R.id.access_partner_actionbar_button;
      ImageButton accessPartnerActionbarButton = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerActionbarButton == null) {
        break missingId;
      }

      id = R.id.access_partner_actionbar_title;
      ImageView accessPartnerActionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerActionbarTitle == null) {
        break missingId;
      }

      id = R.id.access_partner_back_button_ripple;
      FrameLayout accessPartnerBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.access_partner_description;
      TextView accessPartnerDescription = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerDescription == null) {
        break missingId;
      }

      // The id has an underscore before the digit while the field drops it, so renaming the layout
      // id means changing this R.id reference, not just the field.
      id = R.id.access_partner_header_1;
      TextView accessPartnerHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerHeader1 == null) {
        break missingId;
      }

      id = R.id.access_partner_header_2;
      TextView accessPartnerHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerHeader2 == null) {
        break missingId;
      }

      id = R.id.access_partner_hero_img;
      ImageView accessPartnerHeroImg = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerHeroImg == null) {
        break missingId;
      }

      id = R.id.access_partner_hero_text;
      TextView accessPartnerHeroText = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerHeroText == null) {
        break missingId;
      }

      id = R.id.access_partner_location;
      TextView accessPartnerLocation = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerLocation == null) {
        break missingId;
      }

      id = R.id.access_partner_signup;
      TextView accessPartnerSignup = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerSignup == null) {
        break missingId;
      }

      // Last check; once it passes, all twelve locals are non-null.
      id = R.id.access_partner_tagline;
      TextView accessPartnerTagline = ViewBindings.findChildViewById(rootView, id);
      if (accessPartnerTagline == null) {
        break missingId;
      }

      // The root cast happens only now, after every lookup. A root of the wrong type with all ids
      // present therefore fails with ClassCastException instead of the missing-view message.
      return new ActivityAccessPartnerBinding((LinearLayout) rootView, accessPartnerActionbar,
          accessPartnerActionbarButton, accessPartnerActionbarTitle, accessPartnerBackButtonRipple,
          accessPartnerDescription, accessPartnerHeader1, accessPartnerHeader2,
          accessPartnerHeroImg, accessPartnerHeroText, accessPartnerLocation, accessPartnerSignup,
          accessPartnerTagline);
    }
    // Reached only through a break, so id is the id of the failed lookup, never a leftover from
    // one that passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
