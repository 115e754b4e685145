/*
 * Binds item_activity_feed_story. bind finds five required views below a ConstraintLayout root (an
 * ImageView, a LabelIconView, a plain View and two TextViews) and stores them in final fields.
 * Checks run in a fixed order, and the first ID with no view ends in a NullPointerException naming
 * it. inflate builds the tree, attaches it if asked, and passes the root to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView;

public final class ItemActivityFeedStoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final LabelIconView labelView;

  @NonNull
  public final View storyViewBottomLine;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvContent;

  private ItemActivityFeedStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSwitch, @NonNull LabelIconView labelView,
      @NonNull View storyViewBottomLine, @NonNull TextView time, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivSwitch = ivSwitch;
    this.labelView = labelView;
    this.storyViewBottomLine = storyViewBottomLine;
    this.time = time;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent. attachToParent is false there, so addView is
    // never reached with the null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_activity_feed_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedStoryBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_switch;
      // A match must be an ImageView. A view of another class under this ID throws a
      // ClassCastException at this assignment instead of the missing-view exception.
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.label_view;
      LabelIconView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.story_view_bottom_line;
      // Declared as a plain View, so this lookup fails only when the ID is absent, never because
      // of the view's class.
      View storyViewBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (storyViewBottomLine == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The cast of the root comes last.
      return new ItemActivityFeedStoryBinding((ConstraintLayout) rootView, ivSwitch, labelView,
          storyViewBottomLine, time, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
