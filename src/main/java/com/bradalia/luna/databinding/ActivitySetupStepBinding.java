/*
 * Binds a setup step screen to typed fields: a title, body text, step counter, completion icon,
 * continue and skip buttons, and a horizontal guideline. Either inflate form loads the layout and
 * passes its root to bind. bind looks up all seven children in declaration order and builds the
 * binding only if each one is present. Otherwise it throws with the resource name of the first
 * absent view. The result holds only final references, so it shows the view tree as bind found it.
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

public final class ActivitySetupStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline horizontalGuide;

  @NonNull
  public final Button setupButtonContinue;

  @NonNull
  public final Button setupButtonSkipRoot;

  @NonNull
  public final ImageView setupCompleteIcon;

  @NonNull
  public final TextView setupStepCount;

  @NonNull
  public final TextView setupText;

  @NonNull
  public final TextView setupTitle;

  /**
   * Private; only bind calls it, after every lookup has returned non-null, which is what backs
   * each NonNull field.
   */
  private ActivitySetupStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline horizontalGuide, @NonNull Button setupButtonContinue,
      @NonNull Button setupButtonSkipRoot, @NonNull ImageView setupCompleteIcon,
      @NonNull TextView setupStepCount, @NonNull TextView setupText, @NonNull TextView setupTitle) {
    this.rootView = rootView;
    this.horizontalGuide = horizontalGuide;
    this.setupButtonContinue = setupButtonContinue;
    this.setupButtonSkipRoot = setupButtonSkipRoot;
    this.setupCompleteIcon = setupCompleteIcon;
    this.setupStepCount = setupStepCount;
    this.setupText = setupText;
    this.setupTitle = setupTitle;
  }

  /**
   * Returns the root passed to bind, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is never attached and the root's XML layout
    // params are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so the returned view is the layout
    // root; it is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupStepBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If this guideline is missing, no further lookups run, and the error names it even when
      // later views are missing too.
      id = R.id.horizontalGuide;
      Guideline horizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuide == null) {
        break missingId;
      }

      id = R.id.setup_button_continue;
      Button setupButtonContinue = ViewBindings.findChildViewById(rootView, id);
      if (setupButtonContinue == null) {
        break missingId;
      }

      id = R.id.setup_button_skip_root;
      Button setupButtonSkipRoot = ViewBindings.findChildViewById(rootView, id);
      if (setupButtonSkipRoot == null) {
        break missingId;
      }

      // For example, with the guideline and both buttons found but setup_complete_icon absent, id
      // holds R.id.setup_complete_icon when the throw runs.
      id = R.id.setup_complete_icon;
      ImageView setupCompleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (setupCompleteIcon == null) {
        break missingId;
      }

      id = R.id.setup_step_count;
      TextView setupStepCount = ViewBindings.findChildViewById(rootView, id);
      if (setupStepCount == null) {
        break missingId;
      }

      id = R.id.setup_text;
      TextView setupText = ViewBindings.findChildViewById(rootView, id);
      if (setupText == null) {
        break missingId;
      }

      id = R.id.setup_title;
      TextView setupTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast of rootView throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivitySetupStepBinding((ConstraintLayout) rootView, horizontalGuide,
          setupButtonContinue, setupButtonSkipRoot, setupCompleteIcon, setupStepCount, setupText,
          setupTitle);
    }
    // getResourceName gives the id's full package:type/entry name, so the message shows which
    // view, such as id/setup_title, is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
