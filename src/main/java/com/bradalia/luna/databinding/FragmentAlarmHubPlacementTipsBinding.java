/*
 * Gives typed access to the widgets of R.layout.fragment_alarm_hub_placement_tips. bind resolves
 * twelve children by id, sorted by id name. One of them, header_action_bar, is found as a plain
 * View and wrapped in an ActionbarLightBinding, so the action bar's widgets are reached through a
 * nested binding. The private constructor runs only when every lookup has succeeded, so all public
 * fields are non-null and final.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAlarmHubPlacementTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmHubPlacementTips1;

  @NonNull
  public final TextView alarmHubPlacementTips2;

  @NonNull
  public final TextView alarmHubPlacementTips3;

  @NonNull
  public final TextView alarmHubPlacementTipsIntro;

  /**
   * Holds a binding rather than a View. Widgets inside the included action bar are reached as
   * headerActionBar plus that binding's own fields.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final Button hubContinueButton;

  @NonNull
  public final TextView hubPlacementTipsTitle;

  @NonNull
  public final TextView listItemOne;

  @NonNull
  public final TextView listItemThree;

  @NonNull
  public final TextView listItemTwo;

  /**
   * The scroll view and scrollviewConstraint are separate lookups by id, and each is checked on
   * its own. Neither is taken from the other's children.
   */
  @NonNull
  public final ScrollView placementTipsScrollview;

  /**
   * Looked up below the root by its own id, so it is a different ConstraintLayout from rootView,
   * which is the top of the tree.
   */
  @NonNull
  public final ConstraintLayout scrollviewConstraint;

  private FragmentAlarmHubPlacementTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmHubPlacementTips1, @NonNull TextView alarmHubPlacementTips2,
      @NonNull TextView alarmHubPlacementTips3, @NonNull TextView alarmHubPlacementTipsIntro,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull Button hubContinueButton,
      @NonNull TextView hubPlacementTipsTitle, @NonNull TextView listItemOne,
      @NonNull TextView listItemThree, @NonNull TextView listItemTwo,
      @NonNull ScrollView placementTipsScrollview, @NonNull ConstraintLayout scrollviewConstraint) {
    this.rootView = rootView;
    this.alarmHubPlacementTips1 = alarmHubPlacementTips1;
    this.alarmHubPlacementTips2 = alarmHubPlacementTips2;
    this.alarmHubPlacementTips3 = alarmHubPlacementTips3;
    this.alarmHubPlacementTipsIntro = alarmHubPlacementTipsIntro;
    this.headerActionBar = headerActionBar;
    this.hubContinueButton = hubContinueButton;
    this.hubPlacementTipsTitle = hubPlacementTipsTitle;
    this.listItemOne = listItemOne;
    this.listItemThree = listItemThree;
    this.listItemTwo = listItemTwo;
    this.placementTipsScrollview = placementTipsScrollview;
    this.scrollviewConstraint = scrollviewConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmHubPlacementTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated into a detached root first, and bind runs the same way whether or not
   * the root is then added to parent.
   */
  @NonNull
  public static FragmentAlarmHubPlacementTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_alarm_hub_placement_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmHubPlacementTipsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The lookups follow the alphabetical order of the id names, not screen order. list_item_three
    // is checked before list_item_two, so if both are missing the error names list_item_three.
    missingId: {
      id = R.id.alarm_hub_placement_tips_1;
      TextView alarmHubPlacementTips1 = ViewBindings.findChildViewById(rootView, id);
      if (alarmHubPlacementTips1 == null) {
        break missingId;
      }

      id = R.id.alarm_hub_placement_tips_2;
      TextView alarmHubPlacementTips2 = ViewBindings.findChildViewById(rootView, id);
      if (alarmHubPlacementTips2 == null) {
        break missingId;
      }

      id = R.id.alarm_hub_placement_tips_3;
      TextView alarmHubPlacementTips3 = ViewBindings.findChildViewById(rootView, id);
      if (alarmHubPlacementTips3 == null) {
        break missingId;
      }

      id = R.id.alarm_hub_placement_tips_intro;
      TextView alarmHubPlacementTipsIntro = ViewBindings.findChildViewById(rootView, id);
      if (alarmHubPlacementTipsIntro == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      // Found as a plain View because the concrete type comes from the included layout. The null
      // check runs before the nested bind, so a missing include is reported under
      // header_action_bar.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The nested binding is built in the middle of the sequence. If a later lookup fails, it is
      // dropped along with the other locals and no instance is returned.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.hub_continue_button;
      Button hubContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (hubContinueButton == null) {
        break missingId;
      }

      id = R.id.hub_placement_tips_title;
      TextView hubPlacementTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (hubPlacementTipsTitle == null) {
        break missingId;
      }

      id = R.id.list_item_one;
      TextView listItemOne = ViewBindings.findChildViewById(rootView, id);
      if (listItemOne == null) {
        break missingId;
      }

      id = R.id.list_item_three;
      TextView listItemThree = ViewBindings.findChildViewById(rootView, id);
      if (listItemThree == null) {
        break missingId;
      }

      id = R.id.list_item_two;
      TextView listItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (listItemTwo == null) {
        break missingId;
      }

      id = R.id.placement_tips_scrollview;
      ScrollView placementTipsScrollview = ViewBindings.findChildViewById(rootView, id);
      if (placementTipsScrollview == null) {
        break missingId;
      }

      id = R.id.scrollview_constraint;
      ConstraintLayout scrollviewConstraint = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewConstraint == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentAlarmHubPlacementTipsBinding((ConstraintLayout) rootView,
          alarmHubPlacementTips1, alarmHubPlacementTips2, alarmHubPlacementTips3,
          alarmHubPlacementTipsIntro, binding_headerActionBar, hubContinueButton,
          hubPlacementTipsTitle, listItemOne, listItemThree, listItemTwo, placementTipsScrollview,
          scrollviewConstraint);
    }
    // Resolves the id left by the failing break into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
