/*
 * Binds the fragment_remote_factory_reset_status layout: a ConstraintLayout root with date and
 * body text, two buttons and an image. Both inflate overloads end in bind, which resolves the
 * children in a fixed order and builds the holder only when all are found. One field is the root
 * itself, so rootView and factoryResetStatusFragment refer to the same object, and a change made
 * through either shows in both.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentRemoteFactoryResetStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateLastRequested;

  @NonNull
  public final Button exit;

  /**
   * This is the same object as rootView and is never looked up by id, so bind has no missing-view
   * case for it.
   */
  @NonNull
  public final ConstraintLayout factoryResetStatusFragment;

  @NonNull
  public final Button learnMoreButton;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final TextView statusBodyBottomContent;

  @NonNull
  public final TextView statusBodyTopContent;

  /**
   * The constructor is private, so only bind creates instances, after every lookup has succeeded.
   */
  private FragmentRemoteFactoryResetStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateLastRequested, @NonNull Button exit,
      @NonNull ConstraintLayout factoryResetStatusFragment, @NonNull Button learnMoreButton,
      @NonNull ImageView lockImage, @NonNull TextView statusBodyBottomContent,
      @NonNull TextView statusBodyTopContent) {
    this.rootView = rootView;
    this.dateLastRequested = dateLastRequested;
    this.exit = exit;
    this.factoryResetStatusFragment = factoryResetStatusFragment;
    this.learnMoreButton = learnMoreButton;
    this.lockImage = lockImage;
    this.statusBodyBottomContent = statusBodyBottomContent;
    this.statusBodyTopContent = statusBodyTopContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteFactoryResetStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteFactoryResetStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params, and attaching is
    // done below.
    View root = inflater.inflate(R.layout.fragment_remote_factory_reset_status, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteFactoryResetStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.date_last_requested;
      TextView dateLastRequested = ViewBindings.findChildViewById(rootView, id);
      if (dateLastRequested == null) {
        break missingId;
      }

      id = R.id.exit;
      Button exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      // The root layout itself is the factoryResetStatusFragment view.
      ConstraintLayout factoryResetStatusFragment = (ConstraintLayout) rootView;

      id = R.id.learn_more_button;
      Button learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      id = R.id.lock_image;
      ImageView lockImage = ViewBindings.findChildViewById(rootView, id);
      if (lockImage == null) {
        break missingId;
      }

      id = R.id.status_body_bottom_content;
      TextView statusBodyBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (statusBodyBottomContent == null) {
        break missingId;
      }

      id = R.id.status_body_top_content;
      TextView statusBodyTopContent = ViewBindings.findChildViewById(rootView, id);
      if (statusBodyTopContent == null) {
        break missingId;
      }

      return new FragmentRemoteFactoryResetStatusBinding((ConstraintLayout) rootView,
          dateLastRequested, exit, factoryResetStatusFragment, learnMoreButton, lockImage,
          statusBodyBottomContent, statusBodyTopContent);
    }
    // If exit is missing, the lookups stop there and id stays R.id.exit; learn_more_button and the
    // ids after it are never checked, and the cast above is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
