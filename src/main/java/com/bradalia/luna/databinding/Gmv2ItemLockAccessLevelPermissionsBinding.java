/*
 * Binds the gmv2_item_lock_access_level_permissions layout, which is a single TextView. bind only
 * casts the root, so text and the root are one object and no child search happens.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class Gmv2ItemLockAccessLevelPermissionsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same reference as rootView, offered under the name text.
   */
  @NonNull
  public final TextView text;

  private Gmv2ItemLockAccessLevelPermissionsBinding(@NonNull TextView rootView,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemLockAccessLevelPermissionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemLockAccessLevelPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmv2_item_lock_access_level_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemLockAccessLevelPermissionsBinding bind(@NonNull View rootView) {
    // Besides the casts, the only failure is a null root, which throws NullPointerException
    // carrying the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast and the one below both throw ClassCastException if the root view is not a
    // TextView.
    TextView text = (TextView) rootView;

    return new Gmv2ItemLockAccessLevelPermissionsBinding((TextView) rootView, text);
  }
}
