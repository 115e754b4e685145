/*
 * Binds the chime setup screen's views: a dark action bar as a nested binding, a text switcher and
 * a view switcher, a ripple frame, two text controls and a progress area. inflate builds the
 * layout and hands its root to bind. Bind casts the root, then looks up each child in a fixed
 * order, and either returns a populated instance or throws naming the first missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityChimeSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout chimeSetupConstraintLayout;

  /**
   * Typed as TextSwitcher, like the hero as ViewSwitcher, so callers can switch between child
   * views; the layout must declare exactly these classes or bind's casts throw.
   */
  @NonNull
  public final TextSwitcher chimeSetupContent;

  /**
   * Typed as the app's own RippleFrameLayout, so the layout must use that class for this ID.
   */
  @NonNull
  public final RippleFrameLayout chimeSetupFrame;

  /**
   * Binding of the included dark action bar, not a view; its inner views are fields of that
   * object.
   */
  @NonNull
  public final ActionbarDarkBinding chimeSetupHeader;

  @NonNull
  public final ViewSwitcher chimeSetupHero;

  @NonNull
  public final TextView chimeSetupNeutralLight;

  @NonNull
  public final TextView chimeSetupPositive;

  @NonNull
  public final LinearLayout chimeSetupProgressContainer;

  @NonNull
  public final TextView chimeSetupProgressText;

  private ActivityChimeSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chimeSetupConstraintLayout,
      @NonNull TextSwitcher chimeSetupContent, @NonNull RippleFrameLayout chimeSetupFrame,
      @NonNull ActionbarDarkBinding chimeSetupHeader, @NonNull ViewSwitcher chimeSetupHero,
      @NonNull TextView chimeSetupNeutralLight, @NonNull TextView chimeSetupPositive,
      @NonNull LinearLayout chimeSetupProgressContainer, @NonNull TextView chimeSetupProgressText) {
    this.rootView = rootView;
    this.chimeSetupConstraintLayout = chimeSetupConstraintLayout;
    this.chimeSetupContent = chimeSetupContent;
    this.chimeSetupFrame = chimeSetupFrame;
    this.chimeSetupHeader = chimeSetupHeader;
    this.chimeSetupHero = chimeSetupHero;
    this.chimeSetupNeutralLight = chimeSetupNeutralLight;
    this.chimeSetupPositive = chimeSetupPositive;
    this.chimeSetupProgressContainer = chimeSetupProgressContainer;
    this.chimeSetupProgressText = chimeSetupProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChimeSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChimeSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params here; attaching is done on the next line, and needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.activity_chime_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChimeSetupBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up, so after a break the exception can name it.
    int id;
    missingId: {
      // Runs before any ID is set: a root that is not a ConstraintLayout throws ClassCastException
      // here, so the missing-ID path never sees id unset.
      ConstraintLayout chimeSetupConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.chime_setup_content;
      TextSwitcher chimeSetupContent = (TextSwitcher) ViewBindings.findChildViewById(rootView, R.id.chime_setup_content);
      if (chimeSetupContent == null) {
        break missingId;
      }

      id = R.id.chime_setup_frame;
      RippleFrameLayout chimeSetupFrame = (RippleFrameLayout) ViewBindings.findChildViewById(rootView, R.id.chime_setup_frame);
      if (chimeSetupFrame == null) {
        break missingId;
      }

      id = R.id.chime_setup_header;
      // Found as a plain view and only then wrapped by ActionbarDarkBinding, whose own bind checks
      // the views inside the header.
      View chimeSetupHeader = ViewBindings.findChildViewById(rootView, R.id.chime_setup_header);
      if (chimeSetupHeader == null) {
        break missingId;
      }
      ActionbarDarkBinding binding_chimeSetupHeader = ActionbarDarkBinding.bind(chimeSetupHeader);

      id = R.id.chime_setup_hero;
      ViewSwitcher chimeSetupHero = (ViewSwitcher) ViewBindings.findChildViewById(rootView, R.id.chime_setup_hero);
      if (chimeSetupHero == null) {
        break missingId;
      }

      // The ID is spelled chime_setup_neutralLight in the resources; the lookup must use that
      // exact name.
      id = R.id.chime_setup_neutralLight;
      TextView chimeSetupNeutralLight = (TextView) ViewBindings.findChildViewById(rootView, R.id.chime_setup_neutralLight);
      if (chimeSetupNeutralLight == null) {
        break missingId;
      }

      id = R.id.chime_setup_positive;
      TextView chimeSetupPositive = (TextView) ViewBindings.findChildViewById(rootView, R.id.chime_setup_positive);
      if (chimeSetupPositive == null) {
        break missingId;
      }

      id = R.id.chime_setup_progress_container;
      LinearLayout chimeSetupProgressContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.chime_setup_progress_container);
      if (chimeSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.chime_setup_progress_text;
      TextView chimeSetupProgressText = (TextView) ViewBindings.findChildViewById(rootView, R.id.chime_setup_progress_text);
      if (chimeSetupProgressText == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as chimeSetupConstraintLayout, so both fields
      // refer to the same view.
      return new ActivityChimeSetupBinding((ConstraintLayout) rootView, chimeSetupConstraintLayout,
          chimeSetupContent, chimeSetupFrame, binding_chimeSetupHeader, chimeSetupHero,
          chimeSetupNeutralLight, chimeSetupPositive, chimeSetupProgressContainer,
          chimeSetupProgressText);
    }
    // Converts the recorded ID to its package:type/entry name, for example one ending in
    // id/chime_setup_hero.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
