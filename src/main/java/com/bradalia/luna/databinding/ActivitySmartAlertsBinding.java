/*
 * Binds the smart-alerts screen layout into typed fields: the list, the swipe-refresh container,
 * the empty-state text, the banner views, two floating action buttons and a nested header binding.
 * inflate builds the tree and hands it to bind, and bind can also wrap a tree that was built
 * elsewhere. bind checks each required ID in a fixed order and constructs the object only when all
 * of them are present. The root CoordinatorLayout is stored twice, as rootView and as
 * coordinatorA.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivitySmartAlertsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addSmartAlerts;

  @NonNull
  public final RecyclerView alertRecyclerView;

  @NonNull
  public final TextView bannerText;

  /**
   * Holds the root itself, not a child, so this field and getRoot() return the same instance.
   */
  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ConstraintLayout endBanner;

  @NonNull
  public final FloatingActionButton helpSmartAlert;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final SwipeRefreshLayout smartAlertSwipeRefreshLayout;

  @NonNull
  public final ConstraintLayout smartAlertsConstraint;

  /**
   * A nested binding built from the header view found by ID, giving typed access to the header's
   * own children.
   */
  @NonNull
  public final HeaderActivityBinding smartalertsHeader;

  /**
   * Private, and reached only from bind after every lookup has succeeded, so none of these fields
   * can be null.
   */
  private ActivitySmartAlertsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addSmartAlerts, @NonNull RecyclerView alertRecyclerView,
      @NonNull TextView bannerText, @NonNull CoordinatorLayout coordinatorA,
      @NonNull TextView emptyView, @NonNull ConstraintLayout endBanner,
      @NonNull FloatingActionButton helpSmartAlert, @NonNull TextView learnMore,
      @NonNull SwipeRefreshLayout smartAlertSwipeRefreshLayout,
      @NonNull ConstraintLayout smartAlertsConstraint,
      @NonNull HeaderActivityBinding smartalertsHeader) {
    this.rootView = rootView;
    this.addSmartAlerts = addSmartAlerts;
    this.alertRecyclerView = alertRecyclerView;
    this.bannerText = bannerText;
    this.coordinatorA = coordinatorA;
    this.emptyView = emptyView;
    this.endBanner = endBanner;
    this.helpSmartAlert = helpSmartAlert;
    this.learnMore = learnMore;
    this.smartAlertSwipeRefreshLayout = smartAlertSwipeRefreshLayout;
    this.smartAlertsConstraint = smartAlertsConstraint;
    this.smartalertsHeader = smartalertsHeader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmartAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmartAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so parent only supplies layout params. The
    // explicit addView below attaches the view when asked, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_smart_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmartAlertsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID to id before searching, so a break leaves id naming the first
    // absent view. For example, if both empty_view and learn_more are absent, the exception names
    // empty_view.
    missingId: {
      id = R.id.add_smart_alerts;
      FloatingActionButton addSmartAlerts = ViewBindings.findChildViewById(rootView, id);
      if (addSmartAlerts == null) {
        break missingId;
      }

      id = R.id.alert_recycler_view;
      RecyclerView alertRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (alertRecyclerView == null) {
        break missingId;
      }

      id = R.id.banner_text;
      TextView bannerText = ViewBindings.findChildViewById(rootView, id);
      if (bannerText == null) {
        break missingId;
      }

      // The root is cast directly rather than searched for, because findChildViewById only
      // searches descendants. A root that is not a CoordinatorLayout fails here with
      // ClassCastException.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.end_banner;
      ConstraintLayout endBanner = ViewBindings.findChildViewById(rootView, id);
      if (endBanner == null) {
        break missingId;
      }

      id = R.id.help_smart_alert;
      FloatingActionButton helpSmartAlert = ViewBindings.findChildViewById(rootView, id);
      if (helpSmartAlert == null) {
        break missingId;
      }

      id = R.id.learn_more;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.smart_alert_swipe_refresh_layout;
      SwipeRefreshLayout smartAlertSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.smart_alerts_constraint;
      ConstraintLayout smartAlertsConstraint = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertsConstraint == null) {
        break missingId;
      }

      id = R.id.smartalerts_header;
      // Found as a plain View because the nested binding, not this method, resolves the header's
      // inner views.
      View smartalertsHeader = ViewBindings.findChildViewById(rootView, id);
      if (smartalertsHeader == null) {
        break missingId;
      }
      HeaderActivityBinding binding_smartalertsHeader = HeaderActivityBinding.bind(smartalertsHeader);

      // Arguments must follow the constructor's parameter order. coordinatorA and the root are
      // passed as the same cast object.
      return new ActivitySmartAlertsBinding((CoordinatorLayout) rootView, addSmartAlerts,
          alertRecyclerView, bannerText, coordinatorA, emptyView, endBanner, helpSmartAlert,
          learnMore, smartAlertSwipeRefreshLayout, smartAlertsConstraint, binding_smartalertsHeader);
    }
    // Reached only through a break. The resource name makes the message readable instead of
    // showing a raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
