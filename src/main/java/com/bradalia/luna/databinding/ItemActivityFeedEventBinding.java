/*
 * Binds item_activity_feed_event. bind looks up seven required views below a ConstraintLayout
 * root, in the order of the checks below: a Space, a LabelIconView, a plain View, two ImageViews
 * and two TextViews. It stores them in final fields. A missing view stops the sequence and throws
 * a NullPointerException naming it. inflate only builds the tree, and optionally attaches it,
 * before calling bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView;

public final class ItemActivityFeedEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space eventSpaceTop;

  @NonNull
  public final LabelIconView labelView;

  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView video;

  private ItemActivityFeedEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space eventSpaceTop, @NonNull LabelIconView labelView, @NonNull View lineView,
      @NonNull ImageView play, @NonNull TextView tvContent, @NonNull TextView tvTime,
      @NonNull ImageView video) {
    this.rootView = rootView;
    this.eventSpaceTop = eventSpaceTop;
    this.labelView = labelView;
    this.lineView = lineView;
    this.play = play;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params here. The root is attached by the
    // addView below, so this method returns a binding rather than the parent.
    View root = inflater.inflate(R.layout.item_activity_feed_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedEventBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be reported by its resource name.
    int id;
    // Lookups run from top to bottom. For a layout lacking both play and video, only play is
    // reported, because the block is left at the first miss.
    missingId: {
      id = R.id.event_space_top;
      Space eventSpaceTop = ViewBindings.findChildViewById(rootView, id);
      if (eventSpaceTop == null) {
        break missingId;
      }

      id = R.id.label_view;
      LabelIconView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.line_view;
      // lineView is typed as View, so a view of any class with this ID is accepted; only a missing
      // ID fails.
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // If tv_content was found but tvTime is absent, id holds R.id.tvTime when the block is left,
      // so the message ends in id/tvTime.
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // All seven views are non-null at this point. The cast of the root to ConstraintLayout is
      // the last check and throws a ClassCastException for any other root type.
      return new ItemActivityFeedEventBinding((ConstraintLayout) rootView, eventSpaceTop,
          labelView, lineView, play, tvContent, tvTime, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
