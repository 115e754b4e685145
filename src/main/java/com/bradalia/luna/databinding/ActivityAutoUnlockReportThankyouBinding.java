/*
 * Binds a layout whose RelativeLayout root holds a thank-you message, exit and learn-more buttons,
 * and a toolbar. inflate builds the layout and hands it to bind. bind looks up each required
 * child, throws with the id of the first one it cannot find, and builds the instance only when all
 * four are present.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockReportThankyouBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Button learnMoreBtn;

  /**
   * The same object as rootView; bind takes it from the cast root rather than by id.
   */
  @NonNull
  public final RelativeLayout relativeLayoutA;

  @NonNull
  public final TextView thankYouMessage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ActivityAutoUnlockReportThankyouBinding(@NonNull RelativeLayout rootView,
      @NonNull Button exitButton, @NonNull Button learnMoreBtn,
      @NonNull RelativeLayout relativeLayoutA, @NonNull TextView thankYouMessage,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.learnMoreBtn = learnMoreBtn;
    this.relativeLayoutA = relativeLayoutA;
    this.thankYouMessage = thankYouMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockReportThankyouBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false, so the root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockReportThankyouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root rather than parent. The
    // addView below attaches it instead, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auto_unlock_report_thankyou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing id, or a ClassCastException if the root
   * is not a RelativeLayout.
   */
  @NonNull
  public static ActivityAutoUnlockReportThankyouBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before the lookup keeps it naming this view if the lookup returns null.
      id = R.id.exit_button;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.learn_more_btn;
      Button learnMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreBtn == null) {
        break missingId;
      }

      // The cast runs after both button lookups succeed, so a missing button is reported before
      // the root type is checked.
      RelativeLayout relativeLayoutA = (RelativeLayout) rootView;

      id = R.id.thank_you_message;
      TextView thankYouMessage = ViewBindings.findChildViewById(rootView, id);
      if (thankYouMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAutoUnlockReportThankyouBinding((RelativeLayout) rootView, exitButton,
          learnMoreBtn, relativeLayoutA, thankYouMessage, toolbar);
    }
    // For example, a missing message view gives a resource name that ends in
    // "id/thank_you_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
