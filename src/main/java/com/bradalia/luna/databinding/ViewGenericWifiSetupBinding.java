/*
 * Wraps the Wi-Fi setup screen rooted in a ConstraintLayout: background and device images, a hero
 * view switcher, a text switcher for content, a progress area and a button container with neutral
 * and positive buttons. inflate creates the screen from its layout and passes the root to bind,
 * which requires nine children and throws on the first one missing. Two views, the button dock and
 * a guideline, are looked up without a check, so their fields may hold null and callers must test
 * them before use.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewGenericWifiSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final LinearLayout genericWifiSetupButtonContainer;

  /**
   * Null whenever the bound tree has no view with this ID; bind does not treat its absence as an
   * error.
   */
  @Nullable
  public final LinearLayout genericWifiSetupButtonDock;

  @NonNull
  public final TextView genericWifiSetupButtonNeutral;

  @NonNull
  public final TextView genericWifiSetupButtonPositive;

  @NonNull
  public final TextSwitcher genericWifiSetupContent;

  @NonNull
  public final ViewSwitcher genericWifiSetupHero;

  @NonNull
  public final LinearLayout genericWifiSetupProgressContainer;

  @NonNull
  public final TextView genericWifiSetupProgressText;

  /**
   * May be null for the same reason as genericWifiSetupButtonDock.
   */
  @Nullable
  public final Guideline heroImageSeperationGuideline;

  private ViewGenericWifiSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull LinearLayout genericWifiSetupButtonContainer,
      @Nullable LinearLayout genericWifiSetupButtonDock,
      @NonNull TextView genericWifiSetupButtonNeutral,
      @NonNull TextView genericWifiSetupButtonPositive,
      @NonNull TextSwitcher genericWifiSetupContent, @NonNull ViewSwitcher genericWifiSetupHero,
      @NonNull LinearLayout genericWifiSetupProgressContainer,
      @NonNull TextView genericWifiSetupProgressText,
      @Nullable Guideline heroImageSeperationGuideline) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.genericWifiSetupButtonContainer = genericWifiSetupButtonContainer;
    this.genericWifiSetupButtonDock = genericWifiSetupButtonDock;
    this.genericWifiSetupButtonNeutral = genericWifiSetupButtonNeutral;
    this.genericWifiSetupButtonPositive = genericWifiSetupButtonPositive;
    this.genericWifiSetupContent = genericWifiSetupContent;
    this.genericWifiSetupHero = genericWifiSetupHero;
    this.genericWifiSetupProgressContainer = genericWifiSetupProgressContainer;
    this.genericWifiSetupProgressText = genericWifiSetupProgressText;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGenericWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, giving a detached screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGenericWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root pointing at the screen itself so bind sees the
    // ConstraintLayout; parent only takes the view when attachToParent is true, which then needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.view_generic_wifi_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGenericWifiSetupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Required lookups run in field order; the first null one leaves id set to its ID and breaks
    // to the throw below.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_button_container;
      LinearLayout genericWifiSetupButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupButtonContainer == null) {
        break missingId;
      }

      // No null check follows, so an absent dock leaves the local null and the method continues;
      // id is overwritten by the next line, so the dock can never be the ID named in the error
      // message.
      id = R.id.generic_wifi_setup_button_dock;
      LinearLayout genericWifiSetupButtonDock = ViewBindings.findChildViewById(rootView, id);

      id = R.id.generic_wifi_setup_button_neutral;
      TextView genericWifiSetupButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupButtonNeutral == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_button_positive;
      TextView genericWifiSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupButtonPositive == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_content;
      TextSwitcher genericWifiSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupContent == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_hero;
      ViewSwitcher genericWifiSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupHero == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_progress_container;
      LinearLayout genericWifiSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_progress_text;
      TextView genericWifiSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupProgressText == null) {
        break missingId;
      }

      id = R.id.hero_image_seperation_guideline;
      // Also unchecked; the id assigned just before is never read, because the constructor call
      // follows directly.
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);

      // For example, a tree with all nine required views but no dock and no guideline still binds,
      // with those two fields null.
      return new ViewGenericWifiSetupBinding((ConstraintLayout) rootView, backgroundImage,
          deviceImage, genericWifiSetupButtonContainer, genericWifiSetupButtonDock,
          genericWifiSetupButtonNeutral, genericWifiSetupButtonPositive, genericWifiSetupContent,
          genericWifiSetupHero, genericWifiSetupProgressContainer, genericWifiSetupProgressText,
          heroImageSeperationGuideline);
    }
    // Only the nine checked lookups can lead here, since the two unchecked ones never break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
