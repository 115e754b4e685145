/*
 * Binds the auto-unlock wizard layout, which combines a map, a hero image, text, a picker and a
 * pair of buttons, into typed fields. The inflate overloads inflate the layout and hand its root
 * to bind. bind finds each required child by id in a fixed order, wraps the included header in its
 * own binding type, and then either builds the object or throws, naming the first id it could not
 * find. Each field is final and set once, so a binding always matches one inflated tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.google.android.gms.maps.MapView;

public final class ActivityAutounlockWizardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView houseLocationIcon;

  @NonNull
  public final FrameLayout mapLayout;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RelativeLayout rlBottomLayout;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final Button unlockWizardBottomButton;

  @NonNull
  public final HeaderActivityDarkBinding unlockWizardHeader;

  @NonNull
  public final ImageView unlockWizardHeroImage;

  @NonNull
  public final Button unlockWizardNegativeButton;

  @NonNull
  public final RelativeLayout unlockWizardPickerContainer;

  @NonNull
  public final TextView unlockWizardPickerText;

  @NonNull
  public final ProgressBubbleView unlockWizardProgressBubbles;

  @NonNull
  public final TextView unlockWizardText;

  @NonNull
  public final TextView unlockWizardTitle;

  /**
   * Private so that instances come only from bind, after all fourteen looked-up views have been
   * found.
   */
  private ActivityAutounlockWizardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView houseLocationIcon, @NonNull FrameLayout mapLayout,
      @NonNull MapView mapView, @NonNull RelativeLayout rlBottomLayout,
      @NonNull ConstraintLayout topLayout, @NonNull Button unlockWizardBottomButton,
      @NonNull HeaderActivityDarkBinding unlockWizardHeader,
      @NonNull ImageView unlockWizardHeroImage, @NonNull Button unlockWizardNegativeButton,
      @NonNull RelativeLayout unlockWizardPickerContainer, @NonNull TextView unlockWizardPickerText,
      @NonNull ProgressBubbleView unlockWizardProgressBubbles, @NonNull TextView unlockWizardText,
      @NonNull TextView unlockWizardTitle) {
    this.rootView = rootView;
    this.houseLocationIcon = houseLocationIcon;
    this.mapLayout = mapLayout;
    this.mapView = mapView;
    this.rlBottomLayout = rlBottomLayout;
    this.topLayout = topLayout;
    this.unlockWizardBottomButton = unlockWizardBottomButton;
    this.unlockWizardHeader = unlockWizardHeader;
    this.unlockWizardHeroImage = unlockWizardHeroImage;
    this.unlockWizardNegativeButton = unlockWizardNegativeButton;
    this.unlockWizardPickerContainer = unlockWizardPickerContainer;
    this.unlockWizardPickerText = unlockWizardPickerText;
    this.unlockWizardProgressBubbles = unlockWizardProgressBubbles;
    this.unlockWizardText = unlockWizardText;
    this.unlockWizardTitle = unlockWizardTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutounlockWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutounlockWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below guarantees that bind receives the layout's root
    // rather than the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_autounlock_wizard, parent, false);
    // A true flag with a null parent throws NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutounlockWizardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any null lookup breaks out to the throw below; the return runs only when every view, the
    // header included, has been found.
    missingId: {
      id = R.id.house_location_icon;
      ImageView houseLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (houseLocationIcon == null) {
        break missingId;
      }

      id = R.id.map_layout;
      FrameLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rl_bottom_layout;
      RelativeLayout rlBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomLayout == null) {
        break missingId;
      }

      id = R.id.top_layout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_bottom_button;
      Button unlockWizardBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardBottomButton == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_header;
      // Kept as a plain View first so its presence is checked like any other id before it is
      // wrapped.
      View unlockWizardHeader = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardHeader == null) {
        break missingId;
      }
      // Hands the found header view to HeaderActivityDarkBinding.bind, which turns it into the
      // nested binding stored in unlockWizardHeader.
      HeaderActivityDarkBinding binding_unlockWizardHeader = HeaderActivityDarkBinding.bind(unlockWizardHeader);

      id = R.id.unlock_wizard_hero_image;
      ImageView unlockWizardHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardHeroImage == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_negative_button;
      Button unlockWizardNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardNegativeButton == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_picker_container;
      RelativeLayout unlockWizardPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardPickerContainer == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_picker_text;
      TextView unlockWizardPickerText = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardPickerText == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_progress_bubbles;
      ProgressBubbleView unlockWizardProgressBubbles = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardProgressBubbles == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_text;
      TextView unlockWizardText = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardText == null) {
        break missingId;
      }

      id = R.id.unlock_wizard_title;
      TextView unlockWizardTitle = ViewBindings.findChildViewById(rootView, id);
      if (unlockWizardTitle == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a RelativeLayout throws
      // ClassCastException after all the lookups have succeeded, not before them.
      return new ActivityAutounlockWizardBinding((RelativeLayout) rootView, houseLocationIcon,
          mapLayout, mapView, rlBottomLayout, topLayout, unlockWizardBottomButton,
          binding_unlockWizardHeader, unlockWizardHeroImage, unlockWizardNegativeButton,
          unlockWizardPickerContainer, unlockWizardPickerText, unlockWizardProgressBubbles,
          unlockWizardText, unlockWizardTitle);
    }
    // Example: if map_layout is found but map_view is not, id equals R.id.map_view and the name
    // produced ends in id/map_view; an id with no resource name makes getResourceName throw
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
