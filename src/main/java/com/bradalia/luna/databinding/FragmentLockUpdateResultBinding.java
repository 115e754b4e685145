/*
 * Holds direct references to the views of one inflated layout whose root is a ConstraintLayout:
 * two guidelines, an image, four text views and two buttons. Both inflate overloads build the view
 * tree and pass it to bind. bind looks up each child by ID in a fixed order and either builds the
 * holder or throws. The private constructor means bind is the only way to get an instance, so
 * every field of an existing instance is set and non-null.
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

import com.appsflyer.R;

public final class FragmentLockUpdateResultBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the same object bind received, only cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineButtonBlock;

  @NonNull
  public final Guideline guidelineStatusHero;

  @NonNull
  public final ImageView lockUpdateImage;

  @NonNull
  public final TextView lockUpdateMessage;

  @NonNull
  public final TextView lockUpdateSubMessage;

  @NonNull
  public final TextView lockUpdateTitle;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView title;

  /**
   * Reached only after all nine child lookups in bind have succeeded, so no field is ever assigned
   * null.
   */
  private FragmentLockUpdateResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineButtonBlock, @NonNull Guideline guidelineStatusHero,
      @NonNull ImageView lockUpdateImage, @NonNull TextView lockUpdateMessage,
      @NonNull TextView lockUpdateSubMessage, @NonNull TextView lockUpdateTitle,
      @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.guidelineButtonBlock = guidelineButtonBlock;
    this.guidelineStatusHero = guidelineStatusHero;
    this.lockUpdateImage = lockUpdateImage;
    this.lockUpdateMessage = lockUpdateMessage;
    this.lockUpdateSubMessage = lockUpdateSubMessage;
    this.lockUpdateTitle = lockUpdateTitle;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockUpdateResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no parent layout params, and the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockUpdateResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the inflated root rather than the
    // parent, while a non-null parent still supplies layout params; attaching is then done by hand
    // below.
    View root = inflater.inflate(2131624232, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView, so attaching
    // requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockUpdateResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // A lookup that succeeds falls through to the next one; a null breaks out of the block with id
    // still holding the ID that failed. If several views are missing, the first one in this order
    // is the one reported.
    missingId: {
      id = 2131428703;
      // The search covers rootView's children and their descendants, not rootView itself; the
      // result is cast to the declared type, so a view with this ID of another class throws
      // ClassCastException.
      Guideline guidelineButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonBlock == null) {
        break missingId;
      }

      id = 2131428708;
      Guideline guidelineStatusHero = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStatusHero == null) {
        break missingId;
      }

      id = 2131429009;
      ImageView lockUpdateImage = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateImage == null) {
        break missingId;
      }

      id = 2131429010;
      TextView lockUpdateMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateMessage == null) {
        break missingId;
      }

      id = 2131429011;
      TextView lockUpdateSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateSubMessage == null) {
        break missingId;
      }

      id = 2131429012;
      TextView lockUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateTitle == null) {
        break missingId;
      }

      id = 2131429414;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131429563;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast runs only after every lookup passes and throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new FragmentLockUpdateResultBinding((ConstraintLayout) rootView,
          guidelineButtonBlock, guidelineStatusHero, lockUpdateImage, lockUpdateMessage,
          lockUpdateSubMessage, lockUpdateTitle, primaryButton, secondaryButton, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name; an id unknown to the
    // resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
