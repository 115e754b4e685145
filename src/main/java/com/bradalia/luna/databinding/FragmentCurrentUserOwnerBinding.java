/*
 * Binds the fragment_current_user_owner layout's ConstraintLayout root to three descendants: a
 * TextView, an ImageView and a Button. The inflate methods create the layout and pass its root to
 * bind. bind resolves the three ids in order and returns the binding, or throws with the first
 * missing id's resource name.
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

public final class FragmentCurrentUserOwnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView factoryResetRequestBody;

  @NonNull
  public final ImageView factoryResetRequestLockImage;

  /**
   * Typed as Button, so the view declared with this id in the layout must be a Button or a
   * subclass.
   */
  @NonNull
  public final Button takeMeToLock;

  private FragmentCurrentUserOwnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView factoryResetRequestBody,
      @NonNull ImageView factoryResetRequestLockImage, @NonNull Button takeMeToLock) {
    this.rootView = rootView;
    this.factoryResetRequestBody = factoryResetRequestBody;
    this.factoryResetRequestLockImage = factoryResetRequestLockImage;
    this.takeMeToLock = takeMeToLock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrentUserOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrentUserOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the view is added in the next step when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_current_user_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrentUserOwnerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.factoryResetRequestBody;
      TextView factoryResetRequestBody = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetRequestBody == null) {
        break missingId;
      }

      id = R.id.factoryResetRequestLockImage;
      ImageView factoryResetRequestLockImage = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetRequestLockImage == null) {
        break missingId;
      }

      id = R.id.takeMeToLock;
      // The generic lookup casts on assignment, so a non-Button view with this id throws
      // ClassCastException.
      Button takeMeToLock = ViewBindings.findChildViewById(rootView, id);
      if (takeMeToLock == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed.
      return new FragmentCurrentUserOwnerBinding((ConstraintLayout) rootView,
          factoryResetRequestBody, factoryResetRequestLockImage, takeMeToLock);
    }
    // With camelCase ids, a missing button reports a name ending in id/takeMeToLock, and the
    // exception below carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
