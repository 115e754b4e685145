/*
 * Lists the smart alerts set up for one lock in a pull-to-refresh list, and shows a banner about
 * the lock's bridge. onCreate reads the device id from the launching intent and hands the shared
 * smartAlerts list to the adapter. If the lock has a bridge, onCreate subscribes to its online
 * status; otherwise it shows the banner with a learn-more link. Every onResume and every swipe
 * calls loadSmartAlerts, which replaces any earlier request and delivers its result on the main
 * thread. onSmartAlertsLoaded or onSmartAlertsError then update the list, empty view, spinner and
 * add button. onDestroy disposes both subscriptions and unbinds the views.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.smartAlerts.adapter.SmartAlertsAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.SupportArticle;
import unnamed.BridgeRepository;
import unnamed.LockRepository;
import unnamed.AugustUtils;
import org.slf4j.Logger;
import io.reactivex.disposables.Disposable;
import unnamed.AppComponent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.slf4j.LoggerFactory;
import unnamed.BrandUrlBuilder;

public class SmartAlertsActivity extends BaseActivity {

	public static final Logger LOG = LoggerFactory.getLogger(SmartAlertsActivity.class);

	/**
	 * Used in onCreate but never assigned in this class, so it must be set before that point,
	 * which the AppComponent inject call at the top of onCreate is placed to do.
	 */
	public BridgeRepository bridgeService;

	public LockRepository lockService;
	public BrandUrlBuilder helpIntents;

	@BindView(R.id.fab) FloatingActionButton addButton;
	@BindView(R.id.smartAlertsEmpty) TextView emptyView;
	@BindView(R.id.smartAlertList) RecyclerView smartAlertView;
	@BindView(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.header_back) ImageView actionBarLeftButton;
	@BindView(R.id.header_title) TextView headerTitle;

	@BindView(R.id.smartAlertsBanner) ConstraintLayout alertBanner;
	@BindView(R.id.bridgeWarningText) TextView bannerText;
	@BindView(R.id.bridgeLearnMore) TextView learnMore;
	/**
	 * The adapter holds this same instance, so the list is only ever cleared and refilled in
	 * place; assigning a new list here would leave the adapter showing the old one.
	 */
	public List<SmartAlert> smartAlerts = new ArrayList<>();
	public SmartAlertsAdapter adapter;
	public Unbinder unbinder;
	/**
	 * Set in onCreate from the "deviceID" extra and reused by every reload and by the add button.
	 */
	public String deviceId;
	/**
	 * Kept so loadSmartAlerts can dispose a request still in flight before starting the next,
	 * which stops two overlapping refreshes from both writing into the list.
	 */
	public Disposable alertsSubscription;
	public Disposable bridgeSubscription;

	/**
	 * The "deviceID" key must match the lookup in onCreate, which reads the id from the intent
	 * extras.
	 */
	public static Intent createIntent(Context context, String deviceId) {
		return new Intent(context, SmartAlertsActivity.class)
				.putExtra("deviceID", deviceId);
	}

	/**
	 * A failed status check is treated like an offline bridge: same banner text, and the
	 * learn-more link is hidden.
	 */
	private void onBridgeStatusError(Throwable throwable) throws Exception {
		LOG.error("Failed to fetch status of bridge {}", throwable);
		showAlertBanner();
		bannerText.setText(getString(R.string.smart_alert_bannerBridgeError));
		learnMore.setVisibility(View.GONE);
	}

	/**
	 * Only a false status changes the UI; true leaves the banner as it is.
	 */
	public final void onBridgeStatus(Boolean aBoolean) throws Exception {
		if (!aBoolean) {
			showAlertBanner();
			bannerText.setText(getString(R.string.smart_alert_bannerBridgeError));
			learnMore.setVisibility(View.GONE);
		}
	}

	public void loadSmartAlerts() {
		if (alertsSubscription != null) {
			alertsSubscription.dispose();
		}
		alertsSubscription = AugustAPIClient.getSmartAlerts(deviceId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onSmartAlertsLoaded, this::onSmartAlertsError);
	}

	/**
	 * Reuses the empty view to show the error text, hides the list and disables adding until a
	 * later successful load resets all three.
	 */
	public final void onSmartAlertsError(Throwable throwable) throws Exception {
		LOG.error("Fetch smart alerts returned with error: {}", throwable);
		swipeRefreshLayout.setRefreshing(false);
		emptyView.setText(R.string.account_error_mutationError);
		emptyView.setVisibility(View.VISIBLE);
		smartAlertView.setVisibility(View.GONE);
		addButton.setEnabled(false);
	}

	/**
	 * With 3 alerts the list holds 3 entries and the adapter shows 4 rows (header plus 3); with
	 * none the adapter is still notified so stale rows disappear, and the empty view replaces the
	 * list.
	 */
	public final void onSmartAlertsLoaded(List<SmartAlert> alerts) throws Exception {
		smartAlerts.clear();
		if (alerts.isEmpty()) {
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.VISIBLE);
			smartAlertView.setVisibility(View.GONE);
		} else {
			smartAlerts.addAll(alerts);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			smartAlertView.setVisibility(View.VISIBLE);
		}
		// Restores the default empty text, which the error path may have replaced.
		emptyView.setText(R.string.smart_alert_empty);
		addButton.setEnabled(true);
		swipeRefreshLayout.setRefreshing(false);
	}


	public void showAlertBanner() {
		// The banner is made visible before the slide-in starts; each caller sets the banner text
		// itself.
		Animation animation = AnimationUtils.makeInChildBottomAnimation(this);
		alertBanner.setVisibility(View.VISIBLE);
		alertBanner.startAnimation(animation);
	}

	@OnClick(R.id.header_back_container)
	public void onBackClick() {
		onBackPressed();
	}

	@OnClick(R.id.header_help_link)
	public void onHelpClick() {
		Intent intent = helpIntents.createViewIntent(SupportArticle.SMART_ALERTS);
		startActivity(intent);
	}

	@OnClick(R.id.fab)
	public void onAddClick() {
		startActivity(NewSmartAlertActivity.createIntent(this, false, null, deviceId));
	}

	/**
	 * Returns true to consume the long press, so the help click handler on the same view does not
	 * also fire.
	 */
	@OnLongClick(R.id.header_help_link)
	public boolean onLongClick() {
		// Toggles the alert banner.
		if (alertBanner.getVisibility() == View.VISIBLE) {
			alertBanner.setVisibility(View.GONE);
		} else {
			showAlertBanner();
		}
		return true;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		// Injection comes first because the repositories it supplies are read further down in this
		// method.
		AppComponent.get().inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_alert);
		// Must run before any @BindView field is touched below.
		unbinder = ButterKnife.bind(this);
		ButterKnife.setDebug(true);
		actionBarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.close_icon));
		// The close icon is sized as a square, using the same pixel value from dpToPx(25, ...) for
		// width and height.
		int dpInPx = AugustUtils.dpToPx(25, getResources().getDisplayMetrics());
		actionBarLeftButton.getLayoutParams().width = dpInPx;
		actionBarLeftButton.getLayoutParams().height = dpInPx;
		headerTitle.setText(R.string.category_title_smartAlerts);
		smartAlertView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter gets the activity's own list instance, which is what lets
		// onSmartAlertsLoaded refresh it in place.
		adapter = new SmartAlertsAdapter(smartAlerts);
		smartAlertView.setAdapter(adapter);
		emptyView.setText(R.string.smart_alert_empty);
		// Assumes the intent carries extras, as createIntent always adds the "deviceID" extra.
		deviceId = getIntent().getExtras().getString("deviceID");
		applyStatusBarTint(findViewById(R.id.smartAlertsRoot), true);

		// The lock is loaded synchronously, and hasBridge decides between a live status check and
		// a fixed banner.
		Lock lock = lockService.loadLockById(deviceId);
		if (lock.hasBridge()) {
			bridgeSubscription = bridgeService.isBridgeOnlineRx(lock.getBridge().getID())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onBridgeStatus, this::onBridgeStatusError);
		} else {
			// Without a bridge the banner shows the certification text with the learn-more link,
			// which opens the bridge article through onLearnMoreClicked.
			showAlertBanner();
			bannerText.setText(R.string.bridge_status_certification);
			learnMore.setVisibility(View.VISIBLE);
		}

		// Both load callbacks turn the spinner off again, so a swipe always ends in a settled
		// state.
		swipeRefreshLayout.setOnRefreshListener(this::loadSmartAlerts);
	}

	@OnClick(R.id.bridgeLearnMore)
	public void onLearnMoreClicked() {
		startActivity(helpIntents.createViewIntent(SupportArticle.PRODUCT_BRIDGE));
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// bridgeSubscription stays null when the lock has no bridge.
		AugustUtils.disposeAll(alertsSubscription, bridgeSubscription);
		AugustUtils.unbindQuietly(unbinder);
	}

	@Override public void onResume() {
		super.onResume();
		// A load started from code does not show the spinner by itself, so it is turned on here;
		// this also reloads after returning from the new-alert screen.
		swipeRefreshLayout.setRefreshing(true);
		loadSmartAlerts();
	}
}
