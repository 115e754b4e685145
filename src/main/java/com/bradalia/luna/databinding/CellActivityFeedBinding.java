/*
 * Binds cell_activity_feed, a LinearLayout-rooted layout, and exposes its single StoryView child.
 * Inflate builds the tree and passes it to bind, which looks the StoryView up by ID and either
 * builds the binding or throws, naming the ID that was not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.activitylog.StoryView;

public final class CellActivityFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StoryView cellActivityFeedStoryview;

  private CellActivityFeedBinding(@NonNull LinearLayout rootView,
      @NonNull StoryView cellActivityFeedStoryview) {
    this.rootView = rootView;
    this.cellActivityFeedStoryview = cellActivityFeedStoryview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellActivityFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellActivityFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_activity_feed, parent, false);
    // When attachToParent is true the parent must be non-null; addView places the root after the
    // parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellActivityFeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_activity_feed_storyview;
      StoryView cellActivityFeedStoryview = ViewBindings.findChildViewById(rootView, id);
      if (cellActivityFeedStoryview == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws even though the child was found.
      return new CellActivityFeedBinding((LinearLayout) rootView, cellActivityFeedStoryview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
