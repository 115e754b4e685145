/*
 * Binds the fragment_workswith_connect layout, whose root is a ScrollView, to seven TextView
 * fields. inflate builds the layout and calls bind, which finds each TextView by id in order. bind
 * stops at the first one missing with a NullPointerException that names it. Otherwise it passes
 * all seven to the private constructor, so each field is non-null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentWorkswithConnectBinding implements ViewBinding {
  /**
   * Root kept private and returned from getRoot typed as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView workswithIntegrationConnectAugustMessage;

  @NonNull
  public final TextView workswithIntegrationConnectAugustTitle;

  /**
   * The connect and learn entries are typed TextView, so bind accepts any TextView subclass under
   * these ids, and callers see only TextView methods on them.
   */
  @NonNull
  public final TextView workswithIntegrationConnectConnectButton;

  @NonNull
  public final TextView workswithIntegrationConnectDisclaimer;

  @NonNull
  public final TextView workswithIntegrationConnectLearnButton;

  @NonNull
  public final TextView workswithIntegrationConnectMessage;

  @NonNull
  public final TextView workswithIntegrationConnectTitle;

  private FragmentWorkswithConnectBinding(@NonNull ScrollView rootView,
      @NonNull TextView workswithIntegrationConnectAugustMessage,
      @NonNull TextView workswithIntegrationConnectAugustTitle,
      @NonNull TextView workswithIntegrationConnectConnectButton,
      @NonNull TextView workswithIntegrationConnectDisclaimer,
      @NonNull TextView workswithIntegrationConnectLearnButton,
      @NonNull TextView workswithIntegrationConnectMessage,
      @NonNull TextView workswithIntegrationConnectTitle) {
    this.rootView = rootView;
    this.workswithIntegrationConnectAugustMessage = workswithIntegrationConnectAugustMessage;
    this.workswithIntegrationConnectAugustTitle = workswithIntegrationConnectAugustTitle;
    this.workswithIntegrationConnectConnectButton = workswithIntegrationConnectConnectButton;
    this.workswithIntegrationConnectDisclaimer = workswithIntegrationConnectDisclaimer;
    this.workswithIntegrationConnectLearnButton = workswithIntegrationConnectLearnButton;
    this.workswithIntegrationConnectMessage = workswithIntegrationConnectMessage;
    this.workswithIntegrationConnectTitle = workswithIntegrationConnectTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkswithConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkswithConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root that bind expects. Attaching is
    // done by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_workswith_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkswithConnectBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup so that a break can report it.
    int id;
    // Lookups run in the listed order, and only the first missing view is reported. If the title
    // id is absent and the other six are present, the block breaks at the last check and the
    // message names workswith_integration_connect_title.
    missingId: {
      id = R.id.workswith_integration_connect_august_message;
      TextView workswithIntegrationConnectAugustMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectAugustMessage == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_august_title;
      TextView workswithIntegrationConnectAugustTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectAugustTitle == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_connect_button;
      TextView workswithIntegrationConnectConnectButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectConnectButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_disclaimer;
      TextView workswithIntegrationConnectDisclaimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectDisclaimer == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_learn_button;
      TextView workswithIntegrationConnectLearnButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectLearnButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_message;
      TextView workswithIntegrationConnectMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectMessage == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_title;
      TextView workswithIntegrationConnectTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectTitle == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so bind throws ClassCastException if given a root of
      // another type.
      return new FragmentWorkswithConnectBinding((ScrollView) rootView,
          workswithIntegrationConnectAugustMessage, workswithIntegrationConnectAugustTitle,
          workswithIntegrationConnectConnectButton, workswithIntegrationConnectDisclaimer,
          workswithIntegrationConnectLearnButton, workswithIntegrationConnectMessage,
          workswithIntegrationConnectTitle);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
