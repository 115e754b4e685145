/*
 * Binds the double prompt dialog layout. inflate builds the view tree, attaches it to a parent
 * only when asked, and passes the root to bind. bind looks up seven children in order under a
 * ConstraintLayout root. The header is an included layout: bind finds its root view and wraps it
 * at once in an ActionbarDarkBinding, and that nested binding is stored in place of a plain view.
 * A missing child stops the lookups and raises an error naming its id.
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

public final class FragmentDialogDoublepromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView doublepromptBackgroundImage;

  @NonNull
  public final ImageView doublepromptDeviceImageView;

  /**
   * This holds a binding object, not a view. The included header's root and children are reached
   * through it.
   */
  @NonNull
  public final ActionbarDarkBinding doublepromptHeader;

  @NonNull
  public final ImageView doublepromptHero;

  @NonNull
  public final TextView doublepromptNegative;

  @NonNull
  public final TextView doublepromptPositive;

  @NonNull
  public final TextView doublepromptText;

  private FragmentDialogDoublepromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView doublepromptBackgroundImage,
      @NonNull ImageView doublepromptDeviceImageView, @NonNull ActionbarDarkBinding doublepromptHeader,
      @NonNull ImageView doublepromptHero, @NonNull TextView doublepromptNegative,
      @NonNull TextView doublepromptPositive, @NonNull TextView doublepromptText) {
    this.rootView = rootView;
    this.doublepromptBackgroundImage = doublepromptBackgroundImage;
    this.doublepromptDeviceImageView = doublepromptDeviceImageView;
    this.doublepromptHeader = doublepromptHeader;
    this.doublepromptHero = doublepromptHero;
    this.doublepromptNegative = doublepromptNegative;
    this.doublepromptPositive = doublepromptPositive;
    this.doublepromptText = doublepromptText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogDoublepromptBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload never attaches the root and gives it no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogDoublepromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. A non-null parent only supplies layout params, so
    // attaching happens solely through the branch below.
    View root = inflater.inflate(R.layout.fragment_dialog_doubleprompt, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogDoublepromptBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id for the error message.
    int id;
    missingId: {
      // The lookup order is background image, device image, header, hero, negative, positive,
      // text. Only the first missing id in this order is ever reported.
      id = R.id.doubleprompt_background_image;
      ImageView doublepromptBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptBackgroundImage == null) {
        break missingId;
      }

      id = R.id.doubleprompt_device_image_view;
      ImageView doublepromptDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptDeviceImageView == null) {
        break missingId;
      }

      id = R.id.doubleprompt_header;
      // The include's root is fetched as a plain View, because its type is left to the nested
      // binding's own bind.
      View doublepromptHeader = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptHeader == null) {
        break missingId;
      }
      // The nested bind runs as soon as the header is found, before the hero and the text views
      // are checked. If it fails, that failure surfaces ahead of any missing later child.
      ActionbarDarkBinding binding_doublepromptHeader = ActionbarDarkBinding.bind(doublepromptHeader);

      id = R.id.doubleprompt_hero;
      ImageView doublepromptHero = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptHero == null) {
        break missingId;
      }

      id = R.id.doubleprompt_negative;
      TextView doublepromptNegative = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptNegative == null) {
        break missingId;
      }

      id = R.id.doubleprompt_positive;
      TextView doublepromptPositive = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptPositive == null) {
        break missingId;
      }

      id = R.id.doubleprompt_text;
      TextView doublepromptText = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptText == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout. It runs only
      // after all seven lookups have succeeded.
      return new FragmentDialogDoublepromptBinding((ConstraintLayout) rootView,
          doublepromptBackgroundImage, doublepromptDeviceImageView, binding_doublepromptHeader,
          doublepromptHero, doublepromptNegative, doublepromptPositive, doublepromptText);
    }
    // Suppose the header and the text are both missing. The break happens with id equal to
    // doubleprompt_header, so the text view is never looked up or named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
