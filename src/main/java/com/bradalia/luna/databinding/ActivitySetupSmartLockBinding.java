/*
 * Connects the smart lock setup screen's inflated layout to typed fields, so callers reach its
 * images, switchers, ripple buttons, Compose host and nested header without their own id lookups.
 * Callers either use inflate, which loads the layout and then binds it, or call bind on a root
 * view they already have. bind looks up every required child by id in a fixed order and builds the
 * immutable binding only if all are found. Otherwise it throws, naming the first missing id.
 * getRoot hands back the same root view for setContentView or for adding to a container.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivitySetupSmartLockBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; in this layout it is the very same object as the
   * public root field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final Guideline heroImageSeperationGuideline;

  /**
   * Same instance as rootView, because bind casts the root view itself here instead of looking up
   * a child by id.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ComposeView setupSmartLockCompose;

  @NonNull
  public final TextSwitcher smartlockSetupContent;

  @NonNull
  public final FrameLayout smartlockSetupFrame;

  /**
   * Holds a binding for the included header layout rather than a raw View, so the header's
   * children are reached through this object's own fields.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding smartlockSetupHeader;

  @NonNull
  public final ViewSwitcher smartlockSetupHero;

  @NonNull
  public final RippleFrameLayout smartlockSetupNeutralLight;

  @NonNull
  public final RippleFrameLayout smartlockSetupPositive;

  @NonNull
  public final LinearLayout smartlockSetupProgressContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivitySetupSmartLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull ImageView errorImage, @NonNull Guideline heroImageSeperationGuideline,
      @NonNull ConstraintLayout root, @NonNull ComposeView setupSmartLockCompose,
      @NonNull TextSwitcher smartlockSetupContent, @NonNull FrameLayout smartlockSetupFrame,
      @NonNull HeaderActivityDarkStatusbarBinding smartlockSetupHeader,
      @NonNull ViewSwitcher smartlockSetupHero, @NonNull RippleFrameLayout smartlockSetupNeutralLight,
      @NonNull RippleFrameLayout smartlockSetupPositive,
      @NonNull LinearLayout smartlockSetupProgressContainer) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.errorImage = errorImage;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.root = root;
    this.setupSmartLockCompose = setupSmartLockCompose;
    this.smartlockSetupContent = smartlockSetupContent;
    this.smartlockSetupFrame = smartlockSetupFrame;
    this.smartlockSetupHeader = smartlockSetupHeader;
    this.smartlockSetupHero = smartlockSetupHero;
    this.smartlockSetupNeutralLight = smartlockSetupNeutralLight;
    this.smartlockSetupPositive = smartlockSetupPositive;
    this.smartlockSetupProgressContainer = smartlockSetupProgressContainer;
  }

  /**
   * Returns the view that was passed to bind, typed as ConstraintLayout because bind casts it to
   * that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupSmartLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is never attached and the XML root's layout
    // params have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupSmartLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand afterwards, because inflating
    // with attach set to true would return the parent and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_setup_smart_lock, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupSmartLockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before the lookup, so after a break id names exactly the view that
    // was missing. For example, if background_image and device_image are found but error_image is
    // not, id holds R.id.error_image when control reaches the throw.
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

      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.hero_image_seperation_guideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout; it runs
      // before the remaining lookups.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.setup_smart_lock_compose;
      ComposeView setupSmartLockCompose = ViewBindings.findChildViewById(rootView, id);
      if (setupSmartLockCompose == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_content;
      TextSwitcher smartlockSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupContent == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_frame;
      FrameLayout smartlockSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupFrame == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_header;
      // Looked up as a plain View because it is an included layout; only after the null check is
      // it wrapped in its own binding type.
      View smartlockSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupHeader == null) {
        break missingId;
      }
      HeaderActivityDarkStatusbarBinding binding_smartlockSetupHeader = HeaderActivityDarkStatusbarBinding.bind(smartlockSetupHeader);

      id = R.id.smartlock_setup_hero;
      ViewSwitcher smartlockSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupHero == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_neutral_light;
      RippleFrameLayout smartlockSetupNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupNeutralLight == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_positive;
      RippleFrameLayout smartlockSetupPositive = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupPositive == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_progress_container;
      LinearLayout smartlockSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupProgressContainer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The root is passed twice, once as
      // rootView and once as root.
      return new ActivitySetupSmartLockBinding((ConstraintLayout) rootView, backgroundImage,
          deviceImage, errorImage, heroImageSeperationGuideline, root, setupSmartLockCompose,
          smartlockSetupContent, smartlockSetupFrame, binding_smartlockSetupHeader,
          smartlockSetupHero, smartlockSetupNeutralLight, smartlockSetupPositive,
          smartlockSetupProgressContainer);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message ends in id/ and the layout id, for example id/error_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
