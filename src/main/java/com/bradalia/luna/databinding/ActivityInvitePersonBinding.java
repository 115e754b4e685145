/*
 * Binds the invite-person layout, whose root is a CoordinatorLayout, to typed fields for an action
 * bar, the bar's two image buttons and title, a fragment host layout and a progress bar. The
 * inflate overloads build the view tree, and bind looks up each child by ID, creating the instance
 * through the private constructor only once all six are present. The root is exposed twice,
 * through getRoot() and coordinatorLayoutA, and both refer to the same object. A missing child
 * makes bind throw rather than return.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityInvitePersonBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not a looked-up child: bind sets it from the root view itself, so it is identical to rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RelativeLayout invitePersonActionBar;

  @NonNull
  public final ImageButton invitePersonActionBarButton;

  @NonNull
  public final ImageButton invitePersonActionBarRightButton;

  @NonNull
  public final TextView invitePersonActionBarTitle;

  @NonNull
  public final RelativeLayout invitePersonFragmentLayout;

  @NonNull
  public final ProgressBar invitePersonProgressBar;

  private ActivityInvitePersonBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull RelativeLayout invitePersonActionBar,
      @NonNull ImageButton invitePersonActionBarButton,
      @NonNull ImageButton invitePersonActionBarRightButton,
      @NonNull TextView invitePersonActionBarTitle,
      @NonNull RelativeLayout invitePersonFragmentLayout,
      @NonNull ProgressBar invitePersonProgressBar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.invitePersonActionBar = invitePersonActionBar;
    this.invitePersonActionBarButton = invitePersonActionBarButton;
    this.invitePersonActionBarRightButton = invitePersonActionBarRightButton;
    this.invitePersonActionBarTitle = invitePersonActionBarTitle;
    this.invitePersonFragmentLayout = invitePersonFragmentLayout;
    this.invitePersonProgressBar = invitePersonProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvitePersonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached; the caller must add getRoot() where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvitePersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_invite_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvitePersonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before any lookup means a root that is not a CoordinatorLayout fails with
      // ClassCastException even when every child exists; the same cast is repeated for rootView at
      // the constructor call.
      CoordinatorLayout coordinatorLayout_A = (CoordinatorLayout) rootView;

      id = R.id.invite_person_action_bar;
      // findChildViewById searches only beneath rootView and returns null when nothing carries
      // this ID; the break then leaves the block with id still set to this ID.
      RelativeLayout invitePersonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBar == null) {
        break missingId;
      }

      id = R.id.invite_person_action_bar_button;
      ImageButton invitePersonActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBarButton == null) {
        break missingId;
      }

      id = R.id.invite_person_action_bar_right_button;
      ImageButton invitePersonActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.invite_person_action_bar_title;
      TextView invitePersonActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBarTitle == null) {
        break missingId;
      }

      id = R.id.invite_person_fragment_layout;
      RelativeLayout invitePersonFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonFragmentLayout == null) {
        break missingId;
      }

      id = R.id.invite_person_progress_bar;
      ProgressBar invitePersonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonProgressBar == null) {
        break missingId;
      }

      return new ActivityInvitePersonBinding((CoordinatorLayout) rootView,
          coordinatorLayout_A, invitePersonActionBar, invitePersonActionBarButton,
          invitePersonActionBarRightButton, invitePersonActionBarTitle,
          invitePersonFragmentLayout, invitePersonProgressBar);
    }
    // Example: if invite_person_progress_bar is absent, the five earlier lookups pass, the break
    // leaves id equal to that ID, and the message ends with a name of the form
    // package:id/invite_person_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
