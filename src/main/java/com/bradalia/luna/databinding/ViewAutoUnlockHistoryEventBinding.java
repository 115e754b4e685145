/*
 * Wraps one auto-unlock history event row, whose root is a LinearLayout, exposing its delimiter
 * views, description and timestamp. Both inflate overloads create the row from its layout and hand
 * the new root to bind, which looks up the five required children in order and fails with the
 * first missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewAutoUnlockHistoryEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View delimiter;

  @NonNull
  public final TextView delimiterHeader;

  @NonNull
  public final RelativeLayout delimiterLayout;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventTimestamp;

  private ViewAutoUnlockHistoryEventBinding(@NonNull LinearLayout rootView,
      @NonNull View delimiter, @NonNull TextView delimiterHeader,
      @NonNull RelativeLayout delimiterLayout, @NonNull TextView eventDescription,
      @NonNull TextView eventTimestamp) {
    this.rootView = rootView;
    this.delimiter = delimiter;
    this.delimiterHeader = delimiterHeader;
    this.delimiterLayout = delimiterLayout;
    this.eventDescription = eventDescription;
    this.eventTimestamp = eventTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAutoUnlockHistoryEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the row is created detached and no parent
    // supplies its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAutoUnlockHistoryEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the row itself rather than parent,
    // while parent, if given, still supplies layout parameters; attaching is done separately below
    // so that bind always receives the row, and a true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_auto_unlock_history_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAutoUnlockHistoryEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out with id still holding its ID; for example, a row without
    // event_timestamp passes the first four checks and then fails naming event_timestamp.
    missingId: {
      id = R.id.delimiter;
      View delimiter = ViewBindings.findChildViewById(rootView, id);
      if (delimiter == null) {
        break missingId;
      }

      id = R.id.delimiter_header;
      TextView delimiterHeader = ViewBindings.findChildViewById(rootView, id);
      if (delimiterHeader == null) {
        break missingId;
      }

      id = R.id.delimiter_layout;
      RelativeLayout delimiterLayout = ViewBindings.findChildViewById(rootView, id);
      if (delimiterLayout == null) {
        break missingId;
      }

      id = R.id.event_description;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.event_timestamp;
      TextView eventTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (eventTimestamp == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding any other root type throws
      // ClassCastException here.
      return new ViewAutoUnlockHistoryEventBinding((LinearLayout) rootView, delimiter,
          delimiterHeader, delimiterLayout, eventDescription, eventTimestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
