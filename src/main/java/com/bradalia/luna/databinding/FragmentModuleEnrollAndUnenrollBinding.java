/*
 * Binds the module enroll and unenroll layout to typed fields. inflate builds
 * R.layout.fragment_module_enroll_and_unenroll without attaching it to parent, adds it by hand if
 * asked, then calls bind on the new root. bind finds a description text, two buttons, a fragment
 * container and a progress bar by id, and stops at the first one missing. An instance is built
 * only when all five are present.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleEnrollAndUnenrollBinding implements ViewBinding {

  private final @NonNull ConstraintLayout rootView;

  /**
   * Like the other widget fields, it is public and final, so callers read it directly and cannot
   * swap it for another view.
   */
  public final @NonNull TextView commandActionDesc;

  public final @NonNull Button doneSendingCommand;

  /**
   * Here the id R.id.imageHolder refers to a FragmentContainerView, while the configuration layout
   * uses the same id for an ImageView. Each binding types the field from its own layout.
   */
  public final @NonNull FragmentContainerView imageHolder;

  public final @NonNull Button infoContinue;

  /**
   * A ProgressBar found by id like the other views. This class does not change its visibility or
   * progress.
   */
  public final @NonNull ProgressBar sendingCommandProgress;

  private FragmentModuleEnrollAndUnenrollBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commandActionDesc, @NonNull Button doneSendingCommand,
      @NonNull FragmentContainerView imageHolder, @NonNull Button infoContinue,
      @NonNull ProgressBar sendingCommandProgress) {
    this.rootView = rootView;
    this.commandActionDesc = commandActionDesc;
    this.doneSendingCommand = doneSendingCommand;
    this.imageHolder = imageHolder;
    this.infoContinue = infoContinue;
    this.sendingCommandProgress = sendingCommandProgress;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleEnrollAndUnenrollBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating a detached tree; it never touches a parent.
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleEnrollAndUnenrollBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View as the layout's own root, which bind casts to
    // ConstraintLayout. Passing true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_module_enroll_and_unenroll, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true; parent must be non-null then.
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleEnrollAndUnenrollBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // Every lookup stores its id first, so the error path reports the exact view that failed. For
    // example, a layout that lacks infoContinue reports R.id.infoContinue even though the three
    // views before it were found.
    missingId: {
      id = R.id.commandActionDesc;
      TextView commandActionDesc = ViewBindings.findChildViewById(rootView, id);
      if (commandActionDesc == null) {
        break missingId;
      }

      id = R.id.doneSendingCommand;
      Button doneSendingCommand = ViewBindings.findChildViewById(rootView, id);
      if (doneSendingCommand == null) {
        break missingId;
      }

      id = R.id.imageHolder;
      FragmentContainerView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.infoContinue;
      Button infoContinue = ViewBindings.findChildViewById(rootView, id);
      if (infoContinue == null) {
        break missingId;
      }

      id = R.id.sendingCommandProgress;
      ProgressBar sendingCommandProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendingCommandProgress == null) {
        break missingId;
      }

      // All five locals are non-null here, which upholds the NonNull fields. The cast throws if
      // the root is not a ConstraintLayout.
      return new FragmentModuleEnrollAndUnenrollBinding((ConstraintLayout) rootView,
          commandActionDesc, doneSendingCommand, imageHolder, infoContinue,
          sendingCommandProgress);
    }
    // Turns the saved id into its name, which ends in id/ followed by the entry, and throws it as
    // a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
