/*
 * Wraps the fragment_access_control layout, a LinearLayout with a user icon, a name text, a phone
 * text, a title, a divider and a RecyclerView for locks. Both inflate overloads hand the inflated
 * view to bind. Bind searches below the root for each of the six ids in field order and builds the
 * binding only when all resolve. Otherwise it throws a NullPointerException carrying the resource
 * name of the first id that found nothing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so this id may sit on any view class without a cast failure.
   */
  @NonNull
  public final View accessControlListDivider;

  /**
   * Only located here. The binding sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView accessControlLockList;

  @NonNull
  public final TextView accessControlMyAccessTitle;

  @NonNull
  public final ImageView accessControlUserIcon;

  @NonNull
  public final TextView accessControlUserName;

  @NonNull
  public final TextView accessControlUserPhone;

  private FragmentAccessControlBinding(@NonNull LinearLayout rootView,
      @NonNull View accessControlListDivider, @NonNull RecyclerView accessControlLockList,
      @NonNull TextView accessControlMyAccessTitle, @NonNull ImageView accessControlUserIcon,
      @NonNull TextView accessControlUserName, @NonNull TextView accessControlUserPhone) {
    this.rootView = rootView;
    this.accessControlListDivider = accessControlListDivider;
    this.accessControlLockList = accessControlLockList;
    this.accessControlMyAccessTitle = accessControlMyAccessTitle;
    this.accessControlUserIcon = accessControlUserIcon;
    this.accessControlUserName = accessControlUserName;
    this.accessControlUserPhone = accessControlUserPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation but is not attached to then. Attachment
   * happens through addView only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentAccessControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_access_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups in field order, each able to stop the block. For example, if only
   * access_control_user_phone is missing, the five earlier lookups succeed, the sixth breaks out,
   * and the message names access_control_user_phone.
   */
  @NonNull
  public static FragmentAccessControlBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.access_control_list_divider;
      View accessControlListDivider = ViewBindings.findChildViewById(rootView, id);
      if (accessControlListDivider == null) {
        break missingId;
      }

      id = R.id.access_control_lock_list;
      RecyclerView accessControlLockList = ViewBindings.findChildViewById(rootView, id);
      if (accessControlLockList == null) {
        break missingId;
      }

      id = R.id.access_control_my_access_title;
      TextView accessControlMyAccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (accessControlMyAccessTitle == null) {
        break missingId;
      }

      id = R.id.access_control_user_icon;
      ImageView accessControlUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserIcon == null) {
        break missingId;
      }

      id = R.id.access_control_user_name;
      TextView accessControlUserName = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserName == null) {
        break missingId;
      }

      id = R.id.access_control_user_phone;
      TextView accessControlUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserPhone == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout throws ClassCastException only
      // after every child was found.
      return new FragmentAccessControlBinding((LinearLayout) rootView,
          accessControlListDivider, accessControlLockList, accessControlMyAccessTitle,
          accessControlUserIcon, accessControlUserName, accessControlUserPhone);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
