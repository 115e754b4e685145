/*
 * Gives typed access to the sign-up screen's root CoordinatorLayout and its progress bubble view.
 * The binding is built either by inflating the layout or by binding an existing tree, and bind
 * fails fast when the progress view is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView, not a separate child: bind casts the root itself and
   * stores it in both fields.
   */
  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final ProgressBubbleView signupProgress;

  private ActivitySignupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorA, @NonNull ProgressBubbleView signupProgress) {
    this.rootView = rootView;
    this.coordinatorA = coordinatorA;
    this.signupProgress = signupProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to parent afterwards only if asked, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException even if signup_progress exists.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.signup_progress;
      ProgressBubbleView signupProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupProgress == null) {
        break missingId;
      }

      return new ActivitySignupBinding((CoordinatorLayout) rootView, coordinatorA, signupProgress);
    }
    // Reached only through the break. At that point id still holds signup_progress, and its
    // resource name goes into the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
