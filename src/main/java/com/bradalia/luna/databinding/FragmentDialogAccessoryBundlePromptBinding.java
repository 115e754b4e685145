/*
 * Binds the accessory bundle prompt dialog layout. inflate builds the tree, attaches it to a
 * parent only on request, and passes the root to bind. bind looks up four required children in a
 * fixed order: two text buttons, a content text and a hero image. It fails on the first one that
 * is absent and otherwise wraps all four with the ConstraintLayout root. Callers reach the views
 * through the public final fields.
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

public final class FragmentDialogAccessoryBundlePromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accessoryBundlePromptButtonNeutral;

  @NonNull
  public final TextView accessoryBundlePromptButtonPositive;

  @NonNull
  public final TextView accessoryBundlePromptContent;

  @NonNull
  public final ImageView accessoryBundlePromptHero;

  private FragmentDialogAccessoryBundlePromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accessoryBundlePromptButtonNeutral,
      @NonNull TextView accessoryBundlePromptButtonPositive,
      @NonNull TextView accessoryBundlePromptContent, @NonNull ImageView accessoryBundlePromptHero) {
    this.rootView = rootView;
    this.accessoryBundlePromptButtonNeutral = accessoryBundlePromptButtonNeutral;
    this.accessoryBundlePromptButtonPositive = accessoryBundlePromptButtonPositive;
    this.accessoryBundlePromptContent = accessoryBundlePromptContent;
    this.accessoryBundlePromptHero = accessoryBundlePromptHero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogAccessoryBundlePromptBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload never attaches the root, and there is no parent to supply its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAccessoryBundlePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller passes. When parent is given, it is used only
    // for layout params, and the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_dialog_accessory_bundle_prompt, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAccessoryBundlePromptBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id for the error message.
    int id;
    missingId: {
      // The lookups run in the order neutral, positive, content, hero, and the first null skips
      // the rest. For example, if the positive button and the hero are both missing, id is
      // accessory_bundle_prompt_button_positive when the break happens, so only that one is named.
      id = R.id.accessory_bundle_prompt_button_neutral;
      // The generic result is cast to the declared type on assignment. A view of some other class
      // with this id throws ClassCastException here instead of the missing-view error.
      TextView accessoryBundlePromptButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptButtonNeutral == null) {
        break missingId;
      }

      id = R.id.accessory_bundle_prompt_button_positive;
      TextView accessoryBundlePromptButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptButtonPositive == null) {
        break missingId;
      }

      id = R.id.accessory_bundle_prompt_content;
      TextView accessoryBundlePromptContent = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptContent == null) {
        break missingId;
      }

      id = R.id.accessory_bundle_prompt_hero;
      ImageView accessoryBundlePromptHero = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptHero == null) {
        break missingId;
      }

      // Every local is non-null at this point. The cast fails with ClassCastException unless the
      // root is a ConstraintLayout.
      return new FragmentDialogAccessoryBundlePromptBinding((ConstraintLayout) rootView,
          accessoryBundlePromptButtonNeutral, accessoryBundlePromptButtonPositive,
          accessoryBundlePromptContent, accessoryBundlePromptHero);
    }
    // getResourceName gives the full package:type/entry form of the id that was looked up last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
