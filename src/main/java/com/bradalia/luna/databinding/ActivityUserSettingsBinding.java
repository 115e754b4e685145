/*
 * Wraps the user settings screen's view tree in a holder whose final fields point at its required
 * views, so callers reach them without repeated lookups. Callers either call inflate, which builds
 * the layout and passes the new root to bind, or call bind on a view that already holds this
 * layout. bind looks up each id in a fixed order, stops at the first one absent and throws a
 * NullPointerException naming it, so an instance exists only when every field is non-null. The
 * included action bar is not stored as a View but wrapped in an ActionbarLightBinding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityUserSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found under the id constraint_layout, so a search for a field-named id in the layout will not
   * match.
   */
  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final Guideline leftIconGutter;

  @NonNull
  public final Guideline leftTextGutter;

  @NonNull
  public final Guideline rightGutter;

  /**
   * Holds the include's own binding, so the action bar's children are reached through this object
   * rather than through further lookups here.
   */
  @NonNull
  public final ActionbarLightBinding userSettingsActionBar;

  @NonNull
  public final TextView userSettingsEmail;

  @NonNull
  public final ImageView userSettingsIconEmail;

  @NonNull
  public final ImageView userSettingsIconName;

  @NonNull
  public final ImageView userSettingsIconPhone;

  @NonNull
  public final TextView userSettingsName;

  @NonNull
  public final TextView userSettingsPhoneContainerPhone;

  @NonNull
  public final TextView userSettingsSignout;

  @NonNull
  public final ImageView userSettingsUserPicture;

  @NonNull
  public final CardView userSettingsUserPictureContainer;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ActivityUserSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull Guideline leftIconGutter, @NonNull Guideline leftTextGutter,
      @NonNull Guideline rightGutter, @NonNull ActionbarLightBinding userSettingsActionBar,
      @NonNull TextView userSettingsEmail, @NonNull ImageView userSettingsIconEmail,
      @NonNull ImageView userSettingsIconName, @NonNull ImageView userSettingsIconPhone,
      @NonNull TextView userSettingsName, @NonNull TextView userSettingsPhoneContainerPhone,
      @NonNull TextView userSettingsSignout, @NonNull ImageView userSettingsUserPicture,
      @NonNull CardView userSettingsUserPictureContainer) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.leftIconGutter = leftIconGutter;
    this.leftTextGutter = leftTextGutter;
    this.rightGutter = rightGutter;
    this.userSettingsActionBar = userSettingsActionBar;
    this.userSettingsEmail = userSettingsEmail;
    this.userSettingsIconEmail = userSettingsIconEmail;
    this.userSettingsIconName = userSettingsIconName;
    this.userSettingsIconPhone = userSettingsIconPhone;
    this.userSettingsName = userSettingsName;
    this.userSettingsPhoneContainerPhone = userSettingsPhoneContainerPhone;
    this.userSettingsSignout = userSettingsSignout;
    this.userSettingsUserPicture = userSettingsUserPicture;
    this.userSettingsUserPictureContainer = userSettingsUserPictureContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached until the
    // caller adds it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, while
    // a non-null parent still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_user_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so a break leaves the failing id in place for the
    // message after the block; the return at the end is the only normal exit.
    missingId: {
      id = R.id.constraint_layout;
      // findChildViewById searches rootView's descendants and yields null when no view carries the
      // id, which is what each check below tests.
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // Not a lookup: the root itself fills this field, so a root of another type throws
      // ClassCastException here, but only after constraint_layout was found.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.left_icon_gutter;
      Guideline leftIconGutter = ViewBindings.findChildViewById(rootView, id);
      if (leftIconGutter == null) {
        break missingId;
      }

      id = R.id.left_text_gutter;
      Guideline leftTextGutter = ViewBindings.findChildViewById(rootView, id);
      if (leftTextGutter == null) {
        break missingId;
      }

      id = R.id.right_gutter;
      Guideline rightGutter = ViewBindings.findChildViewById(rootView, id);
      if (rightGutter == null) {
        break missingId;
      }

      id = R.id.user_settings_action_bar;
      // Fetched as a plain View because it is the root of an included layout; the next line turns
      // it into a typed binding.
      View userSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsActionBar == null) {
        break missingId;
      }
      // This bind call runs before the lookups below, so anything it throws is seen before any
      // later missing id in this layout.
      ActionbarLightBinding binding_userSettingsActionBar = ActionbarLightBinding.bind(userSettingsActionBar);

      id = R.id.user_settings_email;
      TextView userSettingsEmail = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsEmail == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_email;
      ImageView userSettingsIconEmail = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconEmail == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_name;
      ImageView userSettingsIconName = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconName == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_phone;
      ImageView userSettingsIconPhone = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconPhone == null) {
        break missingId;
      }

      id = R.id.user_settings_name;
      TextView userSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsName == null) {
        break missingId;
      }

      id = R.id.user_settings_phone_container_phone;
      TextView userSettingsPhoneContainerPhone = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsPhoneContainerPhone == null) {
        break missingId;
      }

      id = R.id.user_settings_signout;
      TextView userSettingsSignout = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsSignout == null) {
        break missingId;
      }

      id = R.id.user_settings_user_picture;
      ImageView userSettingsUserPicture = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsUserPicture == null) {
        break missingId;
      }

      id = R.id.user_settings_user_picture_container;
      CardView userSettingsUserPictureContainer = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsUserPictureContainer == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; rootView is cast again here, matching
      // the cast stored in coordinatorLayoutA.
      return new ActivityUserSettingsBinding((CoordinatorLayout) rootView, constraintLayout2,
          coordinatorLayoutA, leftIconGutter, leftTextGutter, rightGutter,
          binding_userSettingsActionBar, userSettingsEmail, userSettingsIconEmail,
          userSettingsIconName, userSettingsIconPhone, userSettingsName,
          userSettingsPhoneContainerPhone, userSettingsSignout, userSettingsUserPicture,
          userSettingsUserPictureContainer);
    }
    // Example: if user_settings_email is absent, id still holds R.id.user_settings_email and the
    // message reads "Missing required view with ID: com.bradalia.luna:id/user_settings_email";
    // later ids are never searched, so only the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
