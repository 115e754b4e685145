/*
 * Binds the setup-unavailable popup, a ConstraintLayout root holding four TextViews: a title, a
 * description and texts for cancel and learn more. Both inflate overloads end in bind, which
 * checks the four ids in a fixed order, cancel text first and title last. If any is absent, no
 * binding is created and the first missing id in that order is named.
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

public final class SetupUnavailablePopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView setupUnavailableCancelText;

  @NonNull
  public final TextView setupUnavailableDescription;

  @NonNull
  public final TextView setupUnavailableLearnMoreText;

  @NonNull
  public final TextView setupUnavailableTitle;

  private SetupUnavailablePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView setupUnavailableCancelText,
      @NonNull TextView setupUnavailableDescription,
      @NonNull TextView setupUnavailableLearnMoreText, @NonNull TextView setupUnavailableTitle) {
    this.rootView = rootView;
    this.setupUnavailableCancelText = setupUnavailableCancelText;
    this.setupUnavailableDescription = setupUnavailableDescription;
    this.setupUnavailableLearnMoreText = setupUnavailableLearnMoreText;
    this.setupUnavailableTitle = setupUnavailableTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupUnavailablePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupUnavailablePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the popup root, which bind then casts; parent, if
    // given, only decides layout parameters.
    View root = inflater.inflate(R.layout.setup_unavailable_popup, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupUnavailablePopupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.setup_unavailable_cancel_text;
      // Searches below rootView only; a missing cancel text ends the checks at once and is named
      // in the message.
      TextView setupUnavailableCancelText = ViewBindings.findChildViewById(rootView, id);
      if (setupUnavailableCancelText == null) {
        break missingId;
      }

      id = R.id.setup_unavailable_description;
      TextView setupUnavailableDescription = ViewBindings.findChildViewById(rootView, id);
      if (setupUnavailableDescription == null) {
        break missingId;
      }

      id = R.id.setup_unavailable_learn_more_text;
      // Reached only after the cancel and description texts were found.
      TextView setupUnavailableLearnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (setupUnavailableLearnMoreText == null) {
        break missingId;
      }

      id = R.id.setup_unavailable_title;
      // If the other three are present but this is absent, id still holds the title's id when the
      // block exits, and the message names it.
      TextView setupUnavailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupUnavailableTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the popup root is not a ConstraintLayout.
      return new SetupUnavailablePopupBinding((ConstraintLayout) rootView,
          setupUnavailableCancelText, setupUnavailableDescription, setupUnavailableLearnMoreText,
          setupUnavailableTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
