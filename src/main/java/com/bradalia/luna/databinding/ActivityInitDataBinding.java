/*
 * Binds the activity_init_data layout, a ConstraintLayout root holding an icon and a
 * MaterialProgressBar, to typed fields. inflate builds the view tree and passes it to bind. bind
 * looks up both children in order and throws a NullPointerException naming the first one that is
 * missing; if both are present, it wraps them with the root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ActivityInitDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dataInitIcon;

  @NonNull
  public final MaterialProgressBar dataInitSpinner;

  private ActivityInitDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dataInitIcon, @NonNull MaterialProgressBar dataInitSpinner) {
    this.rootView = rootView;
    this.dataInitIcon = dataInitIcon;
    this.dataInitSpinner = dataInitSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that the root comes back. When attachToParent is true, the
   * root is added to the parent, which must not be null.
   */
  @NonNull
  public static ActivityInitDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_init_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The icon is checked before the spinner, so when both are absent the error names
   * data_init_icon.
   */
  @NonNull
  public static ActivityInitDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.data_init_icon;
      ImageView dataInitIcon = ViewBindings.findChildViewById(rootView, id);
      if (dataInitIcon == null) {
        break missingId;
      }

      id = R.id.data_init_spinner;
      MaterialProgressBar dataInitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dataInitSpinner == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so any other root class fails with a
      // ClassCastException even though both children were found.
      return new ActivityInitDataBinding((ConstraintLayout) rootView, dataInitIcon, dataInitSpinner);
    }
    // The resource name of the failed id, for example com.bradalia.luna:id/data_init_spinner, goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
