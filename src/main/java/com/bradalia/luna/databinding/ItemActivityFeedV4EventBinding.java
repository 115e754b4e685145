/*
 * Gives typed references to the views of the item_activity_feed_v4_event layout, so callers skip
 * repeated id lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds each required child by id and hands them all to the private constructor, and it also works
 * on a tree inflated elsewhere. If any lookup fails, bind throws a NullPointerException naming the
 * missing id, so a binding exists only when every child was found.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.BadgeView;

public final class ItemActivityFeedV4EventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space eventSpaceTop;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final BadgeView labelBadgeView;

  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final ImageView video;

  @NonNull
  public final Space videoSpaceBottom;

  private ItemActivityFeedV4EventBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space eventSpaceTop, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull BadgeView labelBadgeView, @NonNull View lineView, @NonNull ImageView play,
      @NonNull TextView tvContent, @NonNull TextView tvTime, @NonNull ImageView userIcon,
      @NonNull ImageView video, @NonNull Space videoSpaceBottom) {
    this.rootView = rootView;
    this.eventSpaceTop = eventSpaceTop;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.labelBadgeView = labelBadgeView;
    this.lineView = lineView;
    this.play = play;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.userIcon = userIcon;
    this.video = video;
    this.videoSpaceBottom = videoSpaceBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedV4EventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached, so the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedV4EventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when a parent is given. The parent then only supplies
    // layout params, and attaching is left to addView below, so bind receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.item_activity_feed_v4_event, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedV4EventBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // findChildViewById searches the root's descendants in a fixed order and stops at the first
      // miss. For example, if tv_time and video are both absent, id still holds R.id.tv_time when
      // the break fires, and only tv_time is reported.
      id = R.id.event_space_top;
      Space eventSpaceTop = ViewBindings.findChildViewById(rootView, id);
      if (eventSpaceTop == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.labelBadgeView;
      BadgeView labelBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (labelBadgeView == null) {
        break missingId;
      }

      id = R.id.lineView;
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

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_space_bottom;
      Space videoSpaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (videoSpaceBottom == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; a root of any other type makes
      // bind throw ClassCastException.
      return new ItemActivityFeedV4EventBinding((ConstraintLayout) rootView, eventSpaceTop,
          guideline, guideline2, labelBadgeView, lineView, play, tvContent, tvTime, userIcon, video,
          videoSpaceBottom);
    }
    // Turns the numeric id into its full resource name, so the message names the view instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
