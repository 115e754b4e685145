/*
 * Caches the views of the dialog_doorsense_manage layout: a CoordinatorLayout root holding a
 * container, a body text, three FrameLayout buttons, a hero image and a dark header. inflate
 * builds the layout and passes the root to bind. bind resolves each id in turn, wraps the header
 * in its own binding, and constructs the instance only once all are found. Any missing id ends
 * bind with a NullPointerException naming that id, so a caller gets either a complete binding or
 * none.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogDoorsenseManageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView doorstateManageButtonBody;

  @NonNull
  public final FrameLayout doorstateManageButtonNegative;

  @NonNull
  public final FrameLayout doorstateManageButtonNeutral;

  @NonNull
  public final FrameLayout doorstateManageButtonPos;

  @NonNull
  public final ImageView doorstateManageHero;

  /**
   * Produced by HeaderActivityDarkBinding.bind from the view found under the header id.
   */
  @NonNull
  public final HeaderActivityDarkBinding header;

  private DialogDoorsenseManageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout container, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView doorstateManageButtonBody,
      @NonNull FrameLayout doorstateManageButtonNegative,
      @NonNull FrameLayout doorstateManageButtonNeutral,
      @NonNull FrameLayout doorstateManageButtonPos, @NonNull ImageView doorstateManageHero,
      @NonNull HeaderActivityDarkBinding header) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.doorstateManageButtonBody = doorstateManageButtonBody;
    this.doorstateManageButtonNegative = doorstateManageButtonNegative;
    this.doorstateManageButtonNeutral = doorstateManageButtonNeutral;
    this.doorstateManageButtonPos = doorstateManageButtonPos;
    this.doorstateManageHero = doorstateManageHero;
    this.header = header;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDoorsenseManageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDoorsenseManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then adds the root to parent itself when asked, so the returned
    // root is the layout's own root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_doorsense_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDoorsenseManageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      // container is searched before the root cast. A layout lacking it therefore fails with the
      // missing-id exception even if its root is not a CoordinatorLayout.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Same object as rootView; the cast throws ClassCastException if the root is of another
      // type.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.doorstate_manage_button_body;
      TextView doorstateManageButtonBody = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonBody == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_button_negative;
      FrameLayout doorstateManageButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonNegative == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_button_neutral;
      FrameLayout doorstateManageButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonNeutral == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_button_pos;
      FrameLayout doorstateManageButtonPos = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonPos == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_hero;
      ImageView doorstateManageHero = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageHero == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Bound only after the raw header view is known to exist, so the nested bind never receives
      // null.
      HeaderActivityDarkBinding binding_header = HeaderActivityDarkBinding.bind(header);

      return new DialogDoorsenseManageBinding((CoordinatorLayout) rootView, container,
          coordinatorLayoutF, doorstateManageButtonBody, doorstateManageButtonNegative,
          doorstateManageButtonNeutral, doorstateManageButtonPos, doorstateManageHero,
          binding_header);
    }
    // id holds the last value assigned before the break, which is the one whose lookup returned
    // null. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
