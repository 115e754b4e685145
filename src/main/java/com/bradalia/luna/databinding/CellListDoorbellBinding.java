/*
 * Gives typed access to the views of a ConstraintLayout-rooted doorbell list cell: name, timestamp
 * and watch-live texts; snapshot, battery, online and asleep images; a user picture with its
 * watching text; a RelativeLayout group; and a plain View. The inflate overloads build the tree
 * and hand it to bind. bind looks up all eleven children in field order and constructs the binding
 * only once every one is found; otherwise it throws, naming the first missing id. The binding
 * holds references only and changes nothing on the views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellListDoorbellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cellDoorbellAsleepIcon;

  @NonNull
  public final ImageView cellDoorbellBattery;

  @NonNull
  public final ImageView cellDoorbellListUserPic;

  @NonNull
  public final TextView cellDoorbellListUserWatchingText;

  @NonNull
  public final TextView cellDoorbellName;

  @NonNull
  public final ImageView cellDoorbellOnline;

  @NonNull
  public final RelativeLayout cellDoorbellOtherUserViewing;

  @NonNull
  public final ImageView cellDoorbellSnapshotView;

  @NonNull
  public final TextView cellDoorbellTimestampText;

  @NonNull
  public final TextView cellDoorbellWatchLive;

  /**
   * Typed only as View, so callers must cast to use anything class-specific. Its lookup accepts a
   * view of any class, whereas for the typed fields a view of the wrong class under a matching id
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final View frameLayout;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every field.
   */
  private CellListDoorbellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cellDoorbellAsleepIcon, @NonNull ImageView cellDoorbellBattery,
      @NonNull ImageView cellDoorbellListUserPic,
      @NonNull TextView cellDoorbellListUserWatchingText, @NonNull TextView cellDoorbellName,
      @NonNull ImageView cellDoorbellOnline, @NonNull RelativeLayout cellDoorbellOtherUserViewing,
      @NonNull ImageView cellDoorbellSnapshotView, @NonNull TextView cellDoorbellTimestampText,
      @NonNull TextView cellDoorbellWatchLive, @NonNull View frameLayout) {
    this.rootView = rootView;
    this.cellDoorbellAsleepIcon = cellDoorbellAsleepIcon;
    this.cellDoorbellBattery = cellDoorbellBattery;
    this.cellDoorbellListUserPic = cellDoorbellListUserPic;
    this.cellDoorbellListUserWatchingText = cellDoorbellListUserWatchingText;
    this.cellDoorbellName = cellDoorbellName;
    this.cellDoorbellOnline = cellDoorbellOnline;
    this.cellDoorbellOtherUserViewing = cellDoorbellOtherUserViewing;
    this.cellDoorbellSnapshotView = cellDoorbellSnapshotView;
    this.cellDoorbellTimestampText = cellDoorbellTimestampText;
    this.cellDoorbellWatchLive = cellDoorbellWatchLive;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellListDoorbellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListDoorbellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the cell root rather than the parent. The root is then added
    // to the parent manually, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_list_doorbell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListDoorbellBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource id.
    int id;
    // Each step assigns id first and breaks out on a null result, so the code after this block
    // always sees the id of the view that could not be found.
    missingId: {
      id = R.id.cell_doorbell_asleep_icon;
      ImageView cellDoorbellAsleepIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellAsleepIcon == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_battery;
      ImageView cellDoorbellBattery = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellBattery == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_list_user_pic;
      ImageView cellDoorbellListUserPic = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellListUserPic == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_list_user_watching_text;
      TextView cellDoorbellListUserWatchingText = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellListUserWatchingText == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_name;
      TextView cellDoorbellName = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellName == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_online;
      ImageView cellDoorbellOnline = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellOnline == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_other_user_viewing;
      // The lookup is generic, so this assignment also requires the found view to be a
      // RelativeLayout; any other class throws ClassCastException instead of breaking out.
      RelativeLayout cellDoorbellOtherUserViewing = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellOtherUserViewing == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_snapshot_view;
      ImageView cellDoorbellSnapshotView = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellSnapshotView == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_timestamp_text;
      TextView cellDoorbellTimestampText = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellTimestampText == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_watch_live;
      TextView cellDoorbellWatchLive = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellWatchLive == null) {
        break missingId;
      }

      // Last lookup. If the other ten were found but this one is absent, id equals
      // R.id.frameLayout and the exception names it.
      id = R.id.frameLayout;
      View frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; a root that is not a ConstraintLayout
      // still throws at this cast.
      return new CellListDoorbellBinding((ConstraintLayout) rootView, cellDoorbellAsleepIcon,
          cellDoorbellBattery, cellDoorbellListUserPic, cellDoorbellListUserWatchingText,
          cellDoorbellName, cellDoorbellOnline, cellDoorbellOtherUserViewing,
          cellDoorbellSnapshotView, cellDoorbellTimestampText, cellDoorbellWatchLive, frameLayout);
    }
    // For example, a tree lacking cell_doorbell_online breaks out after five successful lookups.
    // The message then names cell_doorbell_online, and the remaining five ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
