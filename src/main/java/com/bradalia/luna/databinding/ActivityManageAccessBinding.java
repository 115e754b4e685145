/*
 * Binds the manage access layout: a CoordinatorLayout root, two RelativeLayouts, three
 * ImageButtons, three FrameLayouts and a title TextView. Callers either inflate the layout or pass
 * an existing root to bind. bind resolves all nine required ids in name order and throws on the
 * first one that is missing, so any returned instance has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityManageAccessBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root under its own type, the same object as rootView; both come from the single cast in
   * bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RelativeLayout manageAccessActionBar;

  @NonNull
  public final ImageButton manageAccessActionBarButton;

  /**
   * A button and its FrameLayout are separate lookups, so both ids must exist in the layout; the
   * same applies to the delete user button and its container.
   */
  @NonNull
  public final FrameLayout manageAccessActionBarButtonContainer;

  @NonNull
  public final ImageButton manageAccessActionBarRightButton;

  @NonNull
  public final TextView manageAccessActionBarTitle;

  @NonNull
  public final ImageButton manageAccessDeleteUserButton;

  @NonNull
  public final FrameLayout manageAccessDeleteUserButtonContainer;

  @NonNull
  public final RelativeLayout manageAccessFragmentLayout;

  /**
   * Its id is manage_access_right_button_container, without action_bar, which places it last in
   * the name-ordered lookups rather than next to the right button.
   */
  @NonNull
  public final FrameLayout manageAccessRightButtonContainer;

  /**
   * Called only from bind after all nine lookups succeed. Three parameters are ImageButton and
   * three are FrameLayout, so a swapped argument would compile and bind the wrong view to a field.
   */
  private ActivityManageAccessBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RelativeLayout manageAccessActionBar,
      @NonNull ImageButton manageAccessActionBarButton,
      @NonNull FrameLayout manageAccessActionBarButtonContainer,
      @NonNull ImageButton manageAccessActionBarRightButton,
      @NonNull TextView manageAccessActionBarTitle,
      @NonNull ImageButton manageAccessDeleteUserButton,
      @NonNull FrameLayout manageAccessDeleteUserButtonContainer,
      @NonNull RelativeLayout manageAccessFragmentLayout,
      @NonNull FrameLayout manageAccessRightButtonContainer) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayout;
    this.manageAccessActionBar = manageAccessActionBar;
    this.manageAccessActionBarButton = manageAccessActionBarButton;
    this.manageAccessActionBarButtonContainer = manageAccessActionBarButtonContainer;
    this.manageAccessActionBarRightButton = manageAccessActionBarRightButton;
    this.manageAccessActionBarTitle = manageAccessActionBarTitle;
    this.manageAccessDeleteUserButton = manageAccessDeleteUserButton;
    this.manageAccessDeleteUserButtonContainer = manageAccessDeleteUserButtonContainer;
    this.manageAccessFragmentLayout = manageAccessFragmentLayout;
    this.manageAccessRightButtonContainer = manageAccessRightButtonContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so parent only lends layout params. The root is added
    // afterwards only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_manage_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageAccessBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a CoordinatorLayout fails this cast with ClassCastException before any
      // id is resolved.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.manage_access_action_bar;
      RelativeLayout manageAccessActionBar = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBar == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_button;
      // The found view is cast to ImageButton on assignment, so a view of another class under this
      // id throws ClassCastException rather than being reported as missing.
      ImageButton manageAccessActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarButton == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_button_container;
      FrameLayout manageAccessActionBarButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarButtonContainer == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_right_button;
      ImageButton manageAccessActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.manage_access_action_bar_title;
      TextView manageAccessActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessActionBarTitle == null) {
        break missingId;
      }

      id = R.id.manage_access_delete_user_button;
      ImageButton manageAccessDeleteUserButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessDeleteUserButton == null) {
        break missingId;
      }

      id = R.id.manage_access_delete_user_button_container;
      FrameLayout manageAccessDeleteUserButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessDeleteUserButtonContainer == null) {
        break missingId;
      }

      id = R.id.manage_access_fragment_layout;
      RelativeLayout manageAccessFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessFragmentLayout == null) {
        break missingId;
      }

      // Checked last, so this id is reported only when the other eight resolve.
      id = R.id.manage_access_right_button_container;
      FrameLayout manageAccessRightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessRightButtonContainer == null) {
        break missingId;
      }

      return new ActivityManageAccessBinding((CoordinatorLayout) rootView, coordinatorLayout,
          manageAccessActionBar, manageAccessActionBarButton, manageAccessActionBarButtonContainer,
          manageAccessActionBarRightButton, manageAccessActionBarTitle, manageAccessDeleteUserButton,
          manageAccessDeleteUserButtonContainer, manageAccessFragmentLayout,
          manageAccessRightButtonContainer);
    }
    // If only the delete user button is absent, the break comes at the sixth lookup and the
    // message names com.bradalia.luna:id/manage_access_delete_user_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
