/*
 * Wraps the lock view-holder layout, a RelativeLayout root holding a check-state image and a name
 * label, so callers reach both children through typed fields instead of repeated lookups. Both
 * inflate overloads end in bind, and bind can also take a view that was already inflated. Each
 * lookup that succeeds builds one immutable binding whose fields stay tied to that view tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LockViewHolderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView lockCheckedState;

  @NonNull
  public final TextView lockName;

  private LockViewHolderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView lockCheckedState, @NonNull TextView lockName) {
    this.rootView = rootView;
    this.lockCheckedState = lockCheckedState;
    this.lockName = lockName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters, and the call
    // returns the layout's own root; with true it would return parent, and bind would search the
    // wrong tree.
    View root = inflater.inflate(R.layout.lock_view_holder_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockViewHolderLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.lock_checked_state;
      // The lookups run in a fixed order, so when several children are absent only the first one
      // checked, here the image, is named in the message.
      ImageView lockCheckedState = ViewBindings.findChildViewById(rootView, id);
      if (lockCheckedState == null) {
        break missingId;
      }

      id = R.id.lock_name;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      // Both children were found; the cast throws ClassCastException if the layout's root is not a
      // RelativeLayout.
      return new LockViewHolderLayoutBinding((RelativeLayout) rootView, lockCheckedState, lockName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
