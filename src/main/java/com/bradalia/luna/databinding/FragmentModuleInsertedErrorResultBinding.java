/*
 * Binds the module inserted error result layout to typed fields. inflate builds
 * R.layout.fragment_module_inserted_error_result and gives its root to bind. bind finds two
 * buttons, two guidelines, an image and three text views by id. It builds the instance only when
 * all eight exist, and otherwise throws with the first missing id in lookup order. Each widget is
 * public and final, and getRoot returns the ConstraintLayout that holds them.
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

public final class FragmentModuleInsertedErrorResultBinding implements ViewBinding {

  private final @NonNull ConstraintLayout rootView;

  public final @NonNull Button cancelButton;

  /**
   * Guideline is a ConstraintLayout helper view that other views are positioned against. It is
   * still a child view, so bind needs its id and fails if the layout drops it.
   */
  public final @NonNull Guideline guidelineButtonBlock;

  /**
   * A second Guideline, found and required in the same way as guidelineButtonBlock.
   */
  public final @NonNull Guideline guidelineStatusHero;

  public final @NonNull ImageView lockUpdateImage;

  public final @NonNull TextView lockUpdateMessage;

  public final @NonNull TextView lockUpdateSubMessage;

  /**
   * One of three TextViews in this layout, beside lockUpdateMessage and lockUpdateSubMessage. This
   * class only exposes them and sets no text.
   */
  public final @NonNull TextView lockUpdateTitle;

  public final @NonNull Button tryAgainButton;

  private FragmentModuleInsertedErrorResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull Guideline guidelineButtonBlock,
      @NonNull Guideline guidelineStatusHero, @NonNull ImageView lockUpdateImage,
      @NonNull TextView lockUpdateMessage, @NonNull TextView lockUpdateSubMessage,
      @NonNull TextView lockUpdateTitle, @NonNull Button tryAgainButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.guidelineButtonBlock = guidelineButtonBlock;
    this.guidelineStatusHero = guidelineStatusHero;
    this.lockUpdateImage = lockUpdateImage;
    this.lockUpdateMessage = lockUpdateMessage;
    this.lockUpdateSubMessage = lockUpdateSubMessage;
    this.lockUpdateTitle = lockUpdateTitle;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleInsertedErrorResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Creates a tree that is not attached to any parent; the caller decides where to add getRoot.
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleInsertedErrorResultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's own root. With true it would return parent, which
    // bind could not cast to this layout's root.
    View root = inflater.inflate(R.layout.fragment_module_inserted_error_result, parent, false);
    if (attachToParent) {
      // A manual add that runs only when requested. It needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleInsertedErrorResultBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // Eight lookups run in field order: the buttons and guidelines first, then the image and the
    // texts. Whichever view is first absent sets the id that is reported.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.guidelineButtonBlock;
      Guideline guidelineButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonBlock == null) {
        break missingId;
      }

      id = R.id.guidelineStatusHero;
      Guideline guidelineStatusHero = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStatusHero == null) {
        break missingId;
      }

      id = R.id.lockUpdateImage;
      ImageView lockUpdateImage = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateImage == null) {
        break missingId;
      }

      id = R.id.lockUpdateMessage;
      TextView lockUpdateMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateMessage == null) {
        break missingId;
      }

      id = R.id.lockUpdateSubMessage;
      TextView lockUpdateSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateSubMessage == null) {
        break missingId;
      }

      id = R.id.lockUpdateTitle;
      TextView lockUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tryAgainButton;
      Button tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // All eight lookups succeeded by this point. The cast then requires the layout's top view to
      // be a ConstraintLayout.
      return new FragmentModuleInsertedErrorResultBinding((ConstraintLayout) rootView, cancelButton,
          guidelineButtonBlock, guidelineStatusHero, lockUpdateImage, lockUpdateMessage,
          lockUpdateSubMessage, lockUpdateTitle, tryAgainButton);
    }
    // For example, if only tryAgainButton is missing, the seven earlier lookups pass, id is
    // R.id.tryAgainButton, and the message ends in id/tryAgainButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
