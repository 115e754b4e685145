/*
 * Wraps one inflated activity_titan_wifi_setup layout and gives typed, non-null handles to the
 * views the screen works with, plus a nested binding for its header. Instances come only from
 * inflate or bind. inflate builds the view tree and passes its root to bind. bind looks up each
 * required id in a fixed order and either returns a fully populated binding or throws, naming the
 * first id it could not find. The binding only holds references, so every field and getRoot point
 * into the same live tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

public final class ActivityTitanWifiSetupBinding implements ViewBinding {
  /**
   * Same object as mainLayout. It is kept private and returned by getRoot to satisfy ViewBinding
   * with a typed root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView automaticUpdatesView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ConstraintLayout disconnectWifiInformationContainer;

  @NonNull
  public final TextView disconnectWifiInformationText1;

  @NonNull
  public final TextView disconnectWifiInformationText2;

  @NonNull
  public final TextView disconnectWifiInformationText3;

  @NonNull
  public final TextView errorHeader;

  @NonNull
  public final LinearLayout genericWifiSetupButtonContainer;

  @NonNull
  public final Guideline heroImageSeperationGuideline;

  /**
   * Not looked up by id. bind sets it to the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView standaloneErrorText;

  @NonNull
  public final FrameLayout titanSetupFrame;

  @NonNull
  public final LinearLayout titanSetupProgressContainer;

  @NonNull
  public final TextView titanSetupProgressText;

  @NonNull
  public final Button titanWifiSetupButtonNeutral;

  @NonNull
  public final Button titanWifiSetupButtonPositive;

  @NonNull
  public final TextSwitcher titanWifiSetupContent;

  @NonNull
  public final ViewSwitcher titanWifiSetupHero;

  @NonNull
  public final ChooseFlagshipDeviceView venusSetupChooseLock;

  /**
   * A nested binding for the header sub-layout rather than a plain View. The header's own child
   * views are reached through that binding's fields.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding venusSetupHeader;

  @NonNull
  public final TextView wifiSetupInfoText;

  /**
   * Private, so instances come only from bind, which null-checks every view argument before
   * calling. The constructor itself does no checks and only stores references.
   */
  private ActivityTitanWifiSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView automaticUpdatesView, @NonNull ImageView backgroundImage,
      @NonNull ImageView deviceImage, @NonNull ConstraintLayout disconnectWifiInformationContainer,
      @NonNull TextView disconnectWifiInformationText1,
      @NonNull TextView disconnectWifiInformationText2,
      @NonNull TextView disconnectWifiInformationText3, @NonNull TextView errorHeader,
      @NonNull LinearLayout genericWifiSetupButtonContainer,
      @NonNull Guideline heroImageSeperationGuideline, @NonNull ConstraintLayout mainLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView standaloneErrorText,
      @NonNull FrameLayout titanSetupFrame, @NonNull LinearLayout titanSetupProgressContainer,
      @NonNull TextView titanSetupProgressText, @NonNull Button titanWifiSetupButtonNeutral,
      @NonNull Button titanWifiSetupButtonPositive, @NonNull TextSwitcher titanWifiSetupContent,
      @NonNull ViewSwitcher titanWifiSetupHero,
      @NonNull ChooseFlagshipDeviceView venusSetupChooseLock,
      @NonNull HeaderActivityDarkStatusbarBinding venusSetupHeader,
      @NonNull TextView wifiSetupInfoText) {
    this.rootView = rootView;
    this.automaticUpdatesView = automaticUpdatesView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.disconnectWifiInformationContainer = disconnectWifiInformationContainer;
    this.disconnectWifiInformationText1 = disconnectWifiInformationText1;
    this.disconnectWifiInformationText2 = disconnectWifiInformationText2;
    this.disconnectWifiInformationText3 = disconnectWifiInformationText3;
    this.errorHeader = errorHeader;
    this.genericWifiSetupButtonContainer = genericWifiSetupButtonContainer;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.standaloneErrorText = standaloneErrorText;
    this.titanSetupFrame = titanSetupFrame;
    this.titanSetupProgressContainer = titanSetupProgressContainer;
    this.titanSetupProgressText = titanSetupProgressText;
    this.titanWifiSetupButtonNeutral = titanWifiSetupButtonNeutral;
    this.titanWifiSetupButtonPositive = titanWifiSetupButtonPositive;
    this.titanWifiSetupContent = titanWifiSetupContent;
    this.titanWifiSetupHero = titanWifiSetupHero;
    this.venusSetupChooseLock = venusSetupChooseLock;
    this.venusSetupHeader = venusSetupHeader;
    this.wifiSetupInfoText = wifiSetupInfoText;
  }

  /**
   * Returns the top of the view tree that every field points into, which is the view a caller
   * attaches to the screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivityTitanWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTitanWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false for attach lets the inflater build the root's layout
    // params from parent. The attach step stays below, under this method's control.
    View root = inflater.inflate(R.layout.activity_titan_wifi_setup, parent, false);
    // When attachToParent is true, parent must be non-null. The root becomes the parent's last
    // child before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id surfaces here as the exception from bind, possibly after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere. The root must be a ConstraintLayout and contain every
   * required id, otherwise this throws.
   */
  @NonNull
  public static ActivityTitanWifiSetupBinding bind(@NonNull View rootView) {
    // Holds the id currently being checked, so the code after the labelled block knows which
    // lookup failed.
    int id;
    // Any lookup that returns null breaks out of this block and skips the return. Because the
    // lookups run in a fixed order, only the first absent id is reported. For example, if
    // background_image is absent, id stays at R.id.background_image and device_image is never
    // checked.
    missingId: {
      id = R.id.automatic_updates_view;
      ComposeView automaticUpdatesView = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdatesView == null) {
        break missingId;
      }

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

      id = R.id.disconnect_wifi_information_container;
      ConstraintLayout disconnectWifiInformationContainer = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationContainer == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_text1;
      TextView disconnectWifiInformationText1 = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationText1 == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_text2;
      TextView disconnectWifiInformationText2 = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationText2 == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_text3;
      TextView disconnectWifiInformationText3 = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationText3 == null) {
        break missingId;
      }

      id = R.id.error_header;
      TextView errorHeader = ViewBindings.findChildViewById(rootView, id);
      if (errorHeader == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_button_container;
      LinearLayout genericWifiSetupButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupButtonContainer == null) {
        break missingId;
      }

      id = R.id.hero_image_seperation_guideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the ten lookups above have succeeded.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.standalone_error_text;
      TextView standaloneErrorText = ViewBindings.findChildViewById(rootView, id);
      if (standaloneErrorText == null) {
        break missingId;
      }

      id = R.id.titan_setup_frame;
      FrameLayout titanSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (titanSetupFrame == null) {
        break missingId;
      }

      id = R.id.titan_setup_progress_container;
      LinearLayout titanSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (titanSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.titan_setup_progress_text;
      TextView titanSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (titanSetupProgressText == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_button_neutral;
      Button titanWifiSetupButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupButtonNeutral == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_button_positive;
      Button titanWifiSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupButtonPositive == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_content;
      TextSwitcher titanWifiSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupContent == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_hero;
      ViewSwitcher titanWifiSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupHero == null) {
        break missingId;
      }

      id = R.id.venus_setup_choose_lock;
      ChooseFlagshipDeviceView venusSetupChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupChooseLock == null) {
        break missingId;
      }

      // The header is first found as a plain View and then wrapped. This null check covers only
      // the header's root, not anything inside it.
      id = R.id.venus_setup_header;
      View venusSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupHeader == null) {
        break missingId;
      }
      // This runs before the last lookup, so anything the nested bind throws happens before
      // wifi_setup_info_text is checked.
      HeaderActivityDarkStatusbarBinding binding_venusSetupHeader = HeaderActivityDarkStatusbarBinding.bind(venusSetupHeader);

      id = R.id.wifi_setup_info_text;
      TextView wifiSetupInfoText = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupInfoText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root goes in twice, once as rootView and
      // once as mainLayout.
      return new ActivityTitanWifiSetupBinding((ConstraintLayout) rootView, automaticUpdatesView,
          backgroundImage, deviceImage, disconnectWifiInformationContainer,
          disconnectWifiInformationText1, disconnectWifiInformationText2, disconnectWifiInformationText3,
          errorHeader, genericWifiSetupButtonContainer, heroImageSeperationGuideline, mainLayout,
          progressBar, standaloneErrorText, titanSetupFrame, titanSetupProgressContainer,
          titanSetupProgressText, titanWifiSetupButtonNeutral, titanWifiSetupButtonPositive,
          titanWifiSetupContent, titanWifiSetupHero, venusSetupChooseLock, binding_venusSetupHeader,
          wifiSetupInfoText);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry, so
    // the message names the view rather than a number. It throws Resources.NotFoundException if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
