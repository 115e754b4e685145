/*
 * Binds item_activity_feed_story_event. bind finds five required views below a ConstraintLayout
 * root (a LabelIconView, two ImageViews and two TextViews) and keeps them in final fields. A
 * failed lookup skips the rest and throws a NullPointerException naming the missing ID. inflate
 * builds the tree from that layout, optionally attaches it, and hands the root to bind.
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

public final class ItemActivityFeedStoryEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelIconView labelView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ImageView video;

  private ItemActivityFeedStoryEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelIconView labelView, @NonNull ImageView play, @NonNull TextView time,
      @NonNull TextView tvContent, @NonNull ImageView video) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.play = play;
    this.time = time;
    this.tvContent = tvContent;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedStoryEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedStoryEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Attachment is done only by the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_activity_feed_story_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedStoryEventBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be reported by its resource name.
    int id;
    // Breaking out of this block is the only path to the throw below, and returning from inside it
    // is the only way to get a binding.
    missingId: {
      id = R.id.label_view;
      // label_view is checked first, so a layout missing every listed ID reports label_view.
      LabelIconView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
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

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only now. A root of another type passes the five
      // checks and then fails here with a ClassCastException.
      return new ItemActivityFeedStoryEventBinding((ConstraintLayout) rootView, labelView, play,
          time, tvContent, video);
    }
    // For a failure at the video lookup, the message reads "Missing required view with ID:"
    // followed by a name ending in id/video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
