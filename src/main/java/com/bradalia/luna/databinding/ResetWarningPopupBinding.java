/*
 * Binds the reset-warning popup, a ConstraintLayout root holding five TextViews: title,
 * description and three action texts for cancel, learn more and reset anyway. Both inflate
 * overloads end in bind, which checks the five ids in a fixed order and either returns a binding
 * holding all of them or throws naming the first one absent. Callers get no partial binding, so
 * every field is set once construction succeeds.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ResetWarningPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView resetWarningCancelText;

  @NonNull
  public final TextView resetWarningDescription;

  @NonNull
  public final TextView resetWarningLearnMoreText;

  @NonNull
  public final TextView resetWarningResetAnywayText;

  @NonNull
  public final TextView resetWarningTitle;

  private ResetWarningPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView resetWarningCancelText, @NonNull TextView resetWarningDescription,
      @NonNull TextView resetWarningLearnMoreText, @NonNull TextView resetWarningResetAnywayText,
      @NonNull TextView resetWarningTitle) {
    this.rootView = rootView;
    this.resetWarningCancelText = resetWarningCancelText;
    this.resetWarningDescription = resetWarningDescription;
    this.resetWarningLearnMoreText = resetWarningLearnMoreText;
    this.resetWarningResetAnywayText = resetWarningResetAnywayText;
    this.resetWarningTitle = resetWarningTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the popup root, not parent, is returned; a non-null parent
    // still sets its layout parameters.
    View root = inflater.inflate(R.layout.reset_warning_popup, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetWarningPopupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.reset_warning_cancel_text;
      // Checked first, so if this text and the title are both absent the message names only
      // reset_warning_cancel_text.
      TextView resetWarningCancelText = ViewBindings.findChildViewById(rootView, id);
      if (resetWarningCancelText == null) {
        break missingId;
      }

      id = R.id.reset_warning_description;
      TextView resetWarningDescription = ViewBindings.findChildViewById(rootView, id);
      if (resetWarningDescription == null) {
        break missingId;
      }

      id = R.id.reset_warning_learn_more_text;
      // Reached only when the cancel and description texts were both found.
      TextView resetWarningLearnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (resetWarningLearnMoreText == null) {
        break missingId;
      }

      id = R.id.reset_warning_reset_anyway_text;
      TextView resetWarningResetAnywayText = ViewBindings.findChildViewById(rootView, id);
      if (resetWarningResetAnywayText == null) {
        break missingId;
      }

      // Last lookup; the id keeps the title's value when the block is left, so a missing title is
      // reported as reset_warning_title.
      id = R.id.reset_warning_title;
      TextView resetWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetWarningTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the popup root is not a ConstraintLayout.
      return new ResetWarningPopupBinding((ConstraintLayout) rootView, resetWarningCancelText,
          resetWarningDescription, resetWarningLearnMoreText, resetWarningResetAnywayText,
          resetWarningTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
