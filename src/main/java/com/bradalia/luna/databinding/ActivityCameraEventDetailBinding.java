/*
 * Gives typed access to the camera event detail screen: a nested light action bar binding and a
 * frame for motion content. inflate builds the layout and passes its root to bind, which checks
 * both children in order and throws naming the first one not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCameraEventDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included action bar layout; its inner views are fields of that binding, not of this
   * class.
   */
  @NonNull
  public final ActionbarLightBinding actionbar;

  @NonNull
  public final FrameLayout motionFrame;

  private ActivityCameraEventDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ActionbarLightBinding actionbar, @NonNull FrameLayout motionFrame) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.motionFrame = motionFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_event_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraEventDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before motion_frame, so if both are absent the error names actionbar.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, R.id.actionbar);
      if (actionbar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_actionbar = ActionbarLightBinding.bind(actionbar);

      id = R.id.motion_frame;
      FrameLayout motionFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.motion_frame);
      if (motionFrame == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another class throws ClassCastException here
      // instead of the missing-ID error.
      return new ActivityCameraEventDetailBinding((LinearLayout) rootView, binding_actionbar,
          motionFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
