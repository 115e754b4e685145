/*
 * Walks the user through linking a doorbell to a lock they pick, then runs the whole sync as one
 * Rx chain that starts on the first click of the positive button. Each step of the chain is a
 * method here that updates the progress text and returns the next Single or Completable. The steps
 * share state through fields: the chooser sets house and lock, the bridge dialog sets
 * neutralSelected, a house move sets pendingHouseId and resultIntent, and doorbell is replaced by
 * its refreshed copy. An error from any step ends in one exit dialog, and the result code sent
 * back depends on whether resultIntent was built.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.utils.libextensions.materialDialog.MaterialSimpleListAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.BridgeRepository;
import unnamed.SimpleListItem;
import unnamed.LockRepository;
import unnamed.DoorbellRepository;
import unnamed.AugustUtils;
import unnamed.DoorbellSubscriptionManager;
import unnamed.ValueWrapper;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.AppComponent;
import unnamed.AccessLevel2;
import unnamed.DeviceOnlineHelper;
import unnamed.DeviceCapabilityDao;
import unnamed.RetryConfig;
import com.google.gson.JsonObject;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.ScreenViewTracker;

/**
 * Combines the UX of assigning the doorbell into the house of a chosen lock and also creating
 * a brand new bridge for the lock when needed.
 */
public class SyncLockAndDoorbellActivity extends BaseActivity {

	public static final Logger4 LOG = LoggerProvider.k(SyncLockAndDoorbellActivity.class);

	@BindView(R.id.actionbar_title)
	TextView actionbarTitle;
	@BindView(R.id.choose_flagship_device)
	ChooseFlagshipDeviceView chooseFlagshipDeviceView;
	@BindView(R.id.positive_button)
	FrameLayout positiveButton;
	@BindView(R.id.body_text)
	TextView bodyText;
	@BindView(R.id.hero_image_view)
	ImageView heroImage;
	@BindView(R.id.progress_bar)
	ProgressBar progressbar;
	@BindView(R.id.progress_text)
	TextView progressText;
	@BindView(R.id.neutral_button)
	FrameLayout neutralButton;
	@BindView(R.id.content_layout)
	ConstraintLayout layout;

	@Inject
	public DoorbellRepository doorbellRepository;
	@Inject
	public LockRepository lockStore;
	@Inject
	public BridgeRepository bridgeUpdater;
	/**
	 * Only the BLE flag of the doorbell's capability is read from this.
	 */
	@Inject
	public DeviceCapabilityDao doorbellCapabilityResolver;
	@Inject
	public DoorbellSubscriptionManager deviceStore;

	/**
	 * Set by onFlagshipSelected, and null until the user picks a device; every sync step reads
	 * lock.
	 */
	public House house;
	public Lock lock;
	/**
	 * Loaded in onCreate, then swapped for the server-refreshed copy in
	 * saveDoorbellAndBuildIntent, so steps after a house move work on the new object.
	 */
	public Doorbell doorbell;
	/**
	 * Holds the doorbell's former house id when ensureDoorbellInHouse moves it, so
	 * refreshDatabaseSync can sync that house too.
	 */
	public @Nullable String pendingHouseId = null;
	/**
	 * Built only when the doorbell moves houses; while it is null, exits through
	 * setResultFromIntent report RESULT_CANCELED.
	 */
	public @Nullable Intent resultIntent = null;

	/**
	 * True only when the bridge dialog's neutral (sync) button was pressed, which makes
	 * createBridgeIfNeeded create a bridge even for a lock that already has one.
	 */
	public boolean neutralSelected = false;
	/**
	 * Overwritten in onCreate from the doorbell's capability; it decides which locks are offered
	 * and which bridge branch each step takes.
	 */
	public boolean bleSupported = true;

	/**
	 * onCreate reads the doorbell id back under this same extra key, and the result intent reuses
	 * the key.
	 */
	public static Intent createIntent(Context exportContext, String doorbellId) {
		return new Intent(exportContext, SyncLockAndDoorbellActivity.class)
			.putExtra("com.bradalia.luna.extras.doorbell", doorbellId);
	}

	/**
	 * Builds the screen and a chain that runs in this order: bridge check, owner diff, house move
	 * or rename, owner invites, doorbell-to-lock link, optional bridge creation, account check,
	 * doorbell online, bridge online, bridge refresh with house sync, done screen, and a second
	 * click to finish. Single.defer delays computeMigration and fetchLockBridge until their turn;
	 * otherwise they would run while onCreate builds the chain, before any lock is chosen.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_lock_and_doorbell);
		ButterKnife.bind(this);
		AppComponent.get().inject(this);
		// System back opens the same confirm-exit dialog as the toolbar back button.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				backPressedAction();
			}
		});

		actionbarTitle.setText(R.string.sync_doorbell_title);

		applyStatusBarTint(layout, true);

		Intent intent = getIntent();
		String doorbellId = intent.getStringExtra("com.bradalia.luna.extras.doorbell");
		// A missing or unknown id gives null here, and the screen then finishes before anything
		// else is set up.
		doorbell = doorbellRepository.getDoorbell(doorbellId);

		if (doorbell == null) {
			LOG.f("Error - null doorbell!");
			finish();
			return;
		}
		bleSupported = doorbellCapabilityResolver.getCapability(doorbell).getDoorbellCapability().supportsBLE();

		// The filter is isDeviceSupported; when loadDevices returns false, the screen finishes
		// with no result set.
		if (chooseFlagshipDeviceView.loadDevices(AugDeviceType.DOORBELL, device -> isDeviceSupported(device))) {
			chooseFlagshipDeviceView.setVisibility(View.VISIBLE);

			positiveButton.setVisibility(View.VISIBLE);
			neutralButton.setVisibility(View.VISIBLE);

			setFirstChildText(positiveButton, getString(R.string.onboarding_next));
			setFirstChildText(neutralButton, getString(R.string.skip));

			// Each pick overwrites house and lock, so the lock synced is the last one picked
			// before the click; errors from the chooser are only logged.
			chooseFlagshipDeviceView.selections()
				.observeOn(AndroidSchedulers.mainThread())
				.as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
				.subscribe(pair -> onFlagshipSelected(pair) , e -> LOG.a("Error? ", e));

		} else {
			// finish does not end onCreate, so the click chain below is still assembled.
			finish();
		}

		//The whole sync runs once the positive button is clicked.
		LifecycleBinder.nextClick(positiveButton)
			.flatMapCompletable(b1 -> syncBridgeToLock(this, b1)).andThen(Single.defer(() -> computeMigration()))
			.flatMap(migrationOwnerMap -> ensureDoorbellInHouse(this, migrationOwnerMap)).flatMapCompletable(v -> syncAllOwners(v))
			.andThen(Single.defer(() -> fetchLockBridge()))
			.flatMap(ib -> createBridgeIfNeeded(ib))
			.flatMap(v -> loadOwners(v))
			.flatMap(o -> showConnectingStep(this, o)).flatMap(o -> showLockSyncStep(this, o))
			.flatMap(o -> migrateBridge(this, o))
			.flatMap(o -> showDoneStep(this, o))
			.observeOn(AndroidSchedulers.mainThread())
			.as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
			.subscribe(b1 -> finishWithResult(b1), e -> showErrorDialog(e));

	}

	/**
	 * Casts the picked device to Lock. E.g. picking a device named Front Door relabels the button
	 * with next_named filled in with Front Door.
	 */
	public final void onFlagshipSelected(Pair<House, AugDevice> pair) throws Exception {
		house = pair.first;
		lock = (Lock) pair.second;
		setFirstChildText(positiveButton, getString(R.string.next_named, pair.second.getName()));
	}

	//Assumes - lock exists
	public final SingleSource<JsonObject> fetchLockBridge() throws Exception {
		// Links the lock to the doorbell (PUT doorbells/{doorbellID}/lock/{lockID}, empty body).
		return AugustAPIClient.getApiService().updateDoorbellLock(doorbell.getID(), lock.getID(), new JsonObject()).retryWhen(new RetryConfig(3, 5L, TimeUnit.SECONDS));
	}

	/**
	 * Blocks until bridgeUpdater answers. A Failure or an unexpected result is only logged, the
	 * lock is written to the database anyway and the bridge is returned, so the chain goes on in
	 * every case.
	 */
	public final Bridge updateBridge(Bridge bridge) throws Exception {
		Result update = (Result) bridgeUpdater.updateRx(lock, bridge).blockingGet();
		if (update instanceof Result.Success) {
			LOG.C("update bridge success");
		} else if (update instanceof Result.Failure) {
			LOG.f("update bridge fail " + ((Result.Failure) update).getError());
		} else {
			LOG.f("update bridge not support type");
		}
		lockStore.writeLockToDB(lock);
		return bridge;
	}

	/**
	 * The JsonObject from fetchLockBridge is ignored. A bridge is created only for a BLE doorbell
	 * whose lock has no bridge, or when sync was chosen in the dialog. An empty bridge id becomes
	 * an error; otherwise the full bridge is fetched and stored. The next step receives either
	 * that Bridge or TRUE.
	 */
	public final SingleSource<?> createBridgeIfNeeded(JsonObject ib) throws Exception {

		if (bleSupported && (!lock.hasBridge() || neutralSelected)) {
			return AugustAPIClient.createBridge(doorbell.getSerial(), lock.getID(), "august-doorbell")
				.retryWhen(new RetryConfig(3, 5L, TimeUnit.SECONDS))
				.flatMap(bridgeResponse -> {
					if (!TextUtils.isEmpty(bridgeResponse.getBridgeID())) {
						return AugustAPIClient.getBridgeInfo(bridgeResponse.getBridgeID());
					} else {
						return Single.error(new Exception("No Bridge ID"));
					}
				})
				.map(bridge -> updateBridge(bridge));
		} else {
			return Single.just(Boolean.TRUE);
		}
	}


	/**
	 * Ignores its input and emits the server's account check for the doorbell; the step after it
	 * ignores that value as well.
	 */
	public final SingleSource<Boolean> loadOwners(Object v) throws Exception {
		return AugustAPIClient.checkAccountExists(doorbell.getID());
	}

	public final void showPreparingText() {
		progressText.setText(R.string.sync_doorbell_preparing);
	}


	public final SingleSource<Boolean> showConnectingStep(SyncLockAndDoorbellActivity h, Boolean v) throws Exception {
		AugustUtils.runIfActive(h, () -> showPreparingText());
		return new DeviceOnlineHelper(doorbell).startDoorbellOnline(true);
	}

	public final void showFinishingText() {
		progressText.setText(R.string.sync_doorbell_operating);
	}

	/**
	 * lock.getBridge() is read when this step runs, after createBridgeIfNeeded. Its Boolean
	 * becomes b1 in migrateBridge.
	 */
	public final SingleSource<Boolean> showLockSyncStep(SyncLockAndDoorbellActivity h, Boolean v) throws Exception {
		AugustUtils.runIfActive(h, () -> showFinishingText());
		return new DeviceOnlineHelper(lock)
			.waitBridgeOnline(lock.getBridge());
	}


	/**
	 * Refreshes and stores the lock's bridge the same way updateBridge does, with failures only
	 * logged, and then syncs the chosen house's data.
	 */
	public final SingleSource<Boolean> migrateBridge(SyncLockAndDoorbellActivity thisHolder, Boolean b1) throws Exception {
		Bridge bridge = AugustAPIClient.getBridgeInfo(lock.getBridge().getID()).blockingGet();
		Result update = (Result) bridgeUpdater.updateRx(lock, bridge).blockingGet();
		if (update instanceof Result.Success) {
			LOG.C("update bridge success");
		} else if (update instanceof Result.Failure) {
			LOG.f("update bridge fail " + ((Result.Failure) update).getError());
		} else {
			LOG.f("update bridge not support type");
		}
		lockStore.writeLockToDB(lock);
		AugustUtils.runIfActive(thisHolder, () -> showSavingText());
		return DatabaseSyncService.syncHouseData(this, house.getHouseID())
			.flatMap(success -> refreshDatabaseSync(b1, success));
	}

	public final void showSavingText() {
		progressText.setText(R.string.sync_doorbell_save);
	}

	/**
	 * Picks the flag that showSuccess displays. After a move, it is the old house's sync result.
	 * Otherwise it is previousSuccess, the bridge-online value, and success is dropped. E.g.
	 * bridge true with no move gives true; bridge true, move, old-house sync false gives false.
	 */
	public final SingleSource<Boolean> refreshDatabaseSync(Boolean previousSuccess, Boolean success) throws Exception {
		//If the doorbell was moved out of another house, sync that house too.
		if (pendingHouseId != null) {
			return DatabaseSyncService.syncHouseData(this, pendingHouseId);
		}
		return Single.just(previousSuccess);
	}

	/**
	 * Waits for another positive click after showing the result; finishWithResult ignores the
	 * Boolean from that click.
	 */
	public final SingleSource<Boolean> showDoneStep(SyncLockAndDoorbellActivity h, Boolean success) throws Exception {
		AugustUtils.runIfActive(h, () -> showSuccess(success));
		return LifecycleBinder.nextClick(positiveButton);
	}

	/**
	 * With true, the finished message ends in a period; with false, the restart-lock help and
	 * try-later strings are appended instead.
	 */
	public final void showSuccess(Boolean success) {
		// This button is created by default as the next, but we now want to use it as an exit.
		setFirstChildText(positiveButton, getString(R.string.ok));
		AugustUtils.hide(progressbar);
		AugustUtils.hide(progressText);
		AugustUtils.show(positiveButton);
		Glide.with(this).load(R.drawable.success_icon).transition(DrawableTransitionOptions.withCrossFade()).into(heroImage);
		StringBuilder builder = new StringBuilder(getString(R.string.august_doorbell_connection_finished));
		if (success) {
			builder.append('.');
		} else {
			builder.append(getString(R.string.restart_lock_help));
			builder.append(getString(R.string.try_later));
		}
		bodyText.setText(builder.toString());
	}


	/**
	 * Always reports RESULT_OK; resultIntent is null here unless the doorbell changed houses.
	 */
	public final void finishWithResult(Boolean aBoolean) throws Exception {
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Handles an error from any step; the chain is not restarted, and the only button leaves the
	 * screen.
	 */
	public final void showErrorDialog(Throwable e) throws Exception {
		LOG.a("Error: ", e);
		new MaterialDialog.Builder(this)
			.title(R.string.error_occurred)
			.content(R.string.an_error_occurred_during_setup)
			.positiveText(R.string.exit)
			.onPositive((dialog, which) -> onPositiveConfirmed(dialog, which))
			.show();
	}

	/**
	 * Reports RESULT_OK if the doorbell had already moved before the failure, and RESULT_CANCELED
	 * otherwise.
	 */
	public final void onPositiveConfirmed(MaterialDialog dialog, DialogAction which) {
		setResultFromIntent();
		finish();
	}

	public final void showSyncingText() {
		AugustUtils.hide(chooseFlagshipDeviceView);
		AugustUtils.hide(neutralButton);
		AugustUtils.hide(positiveButton);
		AugustUtils.show(heroImage);
		AugustUtils.show(bodyText);
		AugustUtils.show(progressbar);
		AugustUtils.show(progressText);

		progressText.setText(R.string.sync_doorbell_sync);
	}

	/**
	 * With BLE, a VENUS bridge opens the bridge-sharing dialog, and any other bridge, or none,
	 * passes. Without BLE, only a VENUS or LOCK bridge passes; no bridge fails the chain and shows
	 * the error dialog.
	 */
	public final CompletableSource syncBridgeToLock(SyncLockAndDoorbellActivity h, Boolean b1) throws Exception {
		AugustUtils.runIfActive(h, () -> showSyncingText());

		Bridge bridge = lock.getBridge();

		if (bleSupported) {
			if (bridge != null && bridge.getModel() == Bridge.Model.VENUS) {
				return showBridgeDialog();
			} else {
				return Completable.complete();
			}
		} else {
			if ((bridge != null && bridge.getModel() == Bridge.Model.VENUS) || (bridge != null && bridge.getModel() == Bridge.Model.LOCK)) {
				return Completable.complete();
			} else {
				return Completable.error(new IllegalArgumentException("Hydra need an existing bridge to sync to lock"));

			}
		}

	}

	public final SingleSource<Pair<Set<User>, Set<User>>> computeMigration() throws Exception {
		return notifyUserOfMigration();
	}

	/**
	 * The doorbell is named after the lock, e.g. Front Door gives Front Door Doorbell. In the same
	 * house it is only renamed. Otherwise it is added to the chosen house, refreshed, stored with
	 * the result intent, given ownerMap.second as users, and its chimes are re-uploaded. The owner
	 * map then passes through unchanged.
	 */
	public final SingleSource<Pair<Set<User>, Set<User>>> ensureDoorbellInHouse(SyncLockAndDoorbellActivity h,
											   Pair<Set<User>, Set<User>> ownerMap) throws
		Exception {
		AugustUtils.runIfActive(h, () -> showLinkingText());
		String doorbellName = lock.getName() + " Doorbell";
		Completable doorbellUpload;
		//New House or Old?
		if (doorbell.getHouseID().equals(house.getHouseID())) {
			doorbellUpload = doorbellRepository.renameDoorbell(doorbell, doorbellName).ignoreElement();
		} else {
			// Set on the local object only; this branch makes no rename call.
			doorbell.setName(doorbellName);
			pendingHouseId = doorbell.getHouseID();

			//Upload the doorbell elements.
			List<Chime> chimes = doorbell.getChimes();
			// The chimes were read from the pre-move doorbell. Completable.defer holds their
			// upload until the refreshed doorbell is stored, so uploadChime uses the refreshed
			// doorbell's id.
			doorbellUpload = AugustAPIClient
				.addDoorbellToHouse(doorbell, house)
				.flatMap(doorbellRepository::refreshDoorbell)
				.flatMapCompletable(doorbell -> saveDoorbellAndBuildIntent(ownerMap, doorbell))
				.andThen(Completable.defer(() -> syncChimesFrom(chimes)));
		}

		return doorbellUpload.andThen(Single.just(ownerMap)); //Carry on if the others succeed.
	}

	public final void showLinkingText() {
		progressText.setText(R.string.sync_doorbell_upload);
	}

	public final CompletableSource syncChimesFrom(List<Chime> chimes) throws Exception {
		return syncChimes(chimes);
	}

	/**
	 * From here on, exits report RESULT_OK with both the doorbell id and the lock id.
	 */
	public final CompletableSource saveDoorbellAndBuildIntent(Pair<Set<User>, Set<User>> ownerMap, Doorbell doorbell) throws Exception {
		this.doorbell = doorbell;
		resultIntent = new Intent()
			.putExtra("com.bradalia.luna.extras.doorbell", this.doorbell.getID())
			.putExtra("com.bradalia.lock_extras_key", lock.getID());
		return syncOwners(ownerMap.second);
	}

	public final void setNeutralChoice(Pair<MaterialDialog, DialogAction> doNextOrNot) throws Exception {
		neutralSelected = doNextOrNot.second == DialogAction.NEUTRAL;
	}

	/**
	 * Casts each device to Lock. With BLE, every device passes; without it, only locks that
	 * already have a bridge pass, which matches the bridge check in syncBridgeToLock.
	 */
	public final boolean isDeviceSupported(AugDevice device) throws Exception {
		return bleSupported || ((Lock) device).hasBridge();
	}

	/**
	 * Completes after the first button press, with no value; the choice survives only in
	 * neutralSelected.
	 */
	public Completable showBridgeDialog() {
		return new LegacyDialogBuilder(SyncLockAndDoorbellActivity.this)
			.title(R.string.bridge_sharing)
			.content(R.string.bridge_sharing_explain)
			.stackingBehavior(StackingBehavior.ALWAYS)
			.btnStackedGravity(GravityEnum.END)
			.positiveText(R.string.bridge_orig)
			.neutralText(R.string.bridge_sync)
			.buttonResults().firstElement().doOnSuccess(b-> setNeutralChoice(b)).ignoreElement();
	}

	/**
	 * Only the negative button leaves the screen; the positive button has no handler, so a running
	 * sync carries on.
	 */
	@OnClick(R.id.back_button)
	public void backPressedAction() {
		//Present a dialog - choosing the negative action leaves the setup
		new MaterialDialog.Builder(this)
			.title(R.string.setup_exit_summary)
			.content(R.string.progress_lost_start_over_exit)
			.positiveText(R.string.continue_linking)
			.negativeText(R.string.cancel_linking)
			.onNegative((dialog, which) -> onNegativeConfirmed(dialog, which))
			.show();
	}

	public final void onNegativeConfirmed(MaterialDialog dialog, DialogAction which) {
		setResultFromIntent();
		finish();
	}

	/**
	 * Shared by the back dialog, the skip button and the error dialog.
	 */
	public final void setResultFromIntent() {
		if (resultIntent != null) {
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * The first child must be a TextView or the cast throws; a layout with no children is left as
	 * it is.
	 */
	public static void setFirstChildText(FrameLayout layout, String text) {
		if (layout.getChildCount() > 0) {
			TextView textView = (TextView) layout.getChildAt(0);
			if (textView != null) {
				textView.setText(text);
			}
		}
	}

	/**
	 * Before the sync starts, resultIntent is still null, so Skip reports RESULT_CANCELED;
	 * showSyncingText hides this button once the sync begins.
	 */
	@OnClick(R.id.neutral_button)
	public void onNeutralButtonClicked() {
		setResultFromIntent();
		finish();
	}

	/**
	 * Every chime uploads at once, the first failed upload fails the Completable, and an empty
	 * list completes at once.
	 */
	public Completable syncChimes(List<Chime> chimes) {
		return Observable.fromIterable(chimes)
			.flatMapSingle(chime -> uploadChime(chime))
			.ignoreElements();
	}

	public final SingleSource uploadChime(Chime chime) throws Exception {
		return AugustAPIClient.updateChime(doorbell.getID(), chime);
	}

	//Blindly uploads all of our owners to it.
	public Completable syncOwners(Set<User> userIds) {
		// Single.just defers building the invite requests until subscription.
		return Single.just(userIds).flatMapCompletable(idsToAdd -> addUserSyncs(idsToAdd));
	}

	/**
	 * One doorbell invite per user; an empty set gives an empty list, which syncAllUsers completes
	 * at once.
	 */
	public final CompletableSource addUserSyncs(Set<User> idsToAdd) throws Exception {
		List<Single<Boolean>> inviteResources = new ArrayList<>(idsToAdd.size());
		for (User id : idsToAdd) {
			inviteResources.add(AugustAPIClient.addUserToDoorbell(doorbell, id));
		}

		return syncAllUsers(inviteResources);
	}

	/**
	 * subscribeOn puts the building of the invite list in syncOwnershipChanges on the io
	 * scheduler.
	 */
	public Completable syncAllOwners(Pair<Set<User>, Set<User>> ownerMap) {
		return Single.just(ownerMap).subscribeOn(Schedulers.io()).flatMapCompletable(idMap -> syncOwnershipChanges(idMap));
	}

	/**
	 * E.g. with first {A} and second {C}, A is invited to the doorbell and C is added to the lock
	 * at OWNER level.
	 */
	public final CompletableSource syncOwnershipChanges(Pair<Set<User>, Set<User>> idMap) throws Exception {
		//idMap.first are added to the doorbell and idMap.second are added to the lock as owners
		Set<User> idsToAdd = idMap.first;
		Set<User> idsToAddToLock = idMap.second;

		List<Single<Boolean>> inviteResources = new ArrayList<>(idsToAdd.size() + idsToAddToLock.size());
		for (User id : idsToAdd) {
			inviteResources.add(AugustAPIClient.addUserToDoorbell(doorbell, id));
		}
		for (User id : idsToAddToLock) {
			inviteResources.add(AugustAPIClient.addUserToLock(id, lock, AccessLevel2.OWNER.getLevel()));
		}

		return syncAllUsers(inviteResources);
	}

	/**
	 * Runs all the given invite requests with retries; errors are logged and swallowed.
	 */
	public static Completable syncAllUsers(List<Single<Boolean>> inviteResources) {
		// One Reusable config is shared by every invite's retryWhen.
		RetryConfig retryConfig = new RetryConfig.Reusable(3, 5, TimeUnit.SECONDS);
		// At most five invites run at once, and errors are delayed until every invite has
		// finished.
		return Flowable.fromIterable(inviteResources)
			.flatMapSingle(invite -> invite.retryWhen(retryConfig), true, 5)
			.ignoreElements()
			.onErrorComplete(e -> {
				LOG.a("Error while syncing users: ", e);
				return true;
			}); //Squelch
	}

	/**
	 * Helper that notifies a user about the migration - prior to finagling anything.
	 *
	 * @return first: lock users - second: doorbell users.
	 */
	public Single<Pair<Set<User>, Set<User>>> notifyUserOfMigration() {
		ScreenViewTracker.trackSpike("SyncLockAndDoorbellActivity.notifyUserOfMigration");

		Single<Lock> lockS = lockStore.refreshLock(lock);
		Single<Doorbell> doorbellS = doorbellRepository.refreshDoorbell(doorbell);
		// The lock and doorbell refreshes run together; either one failing fails the chain.
		Single<Pair<Set<User>, Set<User>>> usersS = Single.zip(lockS, doorbellS, (l, d) -> Pair.create(l.getOwners(), d.getAllOwners()));

		return usersS.flatMap(idMap -> resolveUserChanges(idMap));
	}

	/**
	 * Finds users who are on only one side, leaving out the current user. E.g. lock owners {A, B,
	 * me} and doorbell owners {B, C, me} give missedRemovals {A} and missedAdditions {C}; the
	 * dialog lists A and C, and agreeing yields Pair({A}, {C}).
	 */
	public final SingleSource resolveUserChanges(Pair<Set<User>, Set<User>> idMap) throws Exception {
		Set<User> ownerIds = idMap.first; //These are the LOCK owners
		Set<User> currentlyActiveOwners = idMap.second; //These are the DOORBELL owners

		//Exclude ourselves from enjoying this potential carnage.
		currentlyActiveOwners.remove(User.currentUser());
		ownerIds.remove(User.currentUser());

		if ((currentlyActiveOwners.size() + ownerIds.size()) == 0) { //No Accounts, skip this - just sync
			Set<User> empty = Collections.emptySet();
			return Single.just(Pair.create(empty, empty));
		}

		//If they're on the one list and not the other - alert them.
		Set<User> synchronizedPreviously = new HashSet<>();
		Set<User> missedAdditions = new HashSet<>(); //Doorbell owners missing from the lock
		Set<User> missedRemovals = new HashSet<>(); //Lock owners missing from the doorbell

		//Look for doorbell owners that aren't in the lock set.
		for (User currentOwner : currentlyActiveOwners) {
			if (!ownerIds.contains(currentOwner)) {
				synchronizedPreviously.add(currentOwner);
				missedAdditions.add(currentOwner);
			}
		}

		//Look for lock owners that aren't in the doorbell set.
		for (User preexistingInvite : ownerIds) {
			if (!currentlyActiveOwners.contains(preexistingInvite)) {
				synchronizedPreviously.add(preexistingInvite);
				missedRemovals.add(preexistingInvite);
			}
		}

		// Reached when both sides hold the same users, e.g. {B} and {B}; no dialog is shown.
		if (synchronizedPreviously.size() == 0) {
			Set<User> empty = Collections.emptySet();
			return Single.just(Pair.create(empty, empty));
		}


		//Use a MD simple list - easier than recyclerview.  Prepopulate from synchronized previously.
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(null);
		for (User memberInviter : synchronizedPreviously) {
			adapter.addItem(new SimpleListItem.Builder(this).content(memberInviter.fullName()).avatarUrl(memberInviter.getThumbnailUrl()).build());
		}


		// The dialog is not cancelable. Positive lets the chain continue; negative opens the exit
		// confirmation in confirmExit. The map then replaces the button value with the diff pair.
		return new LegacyDialogBuilder(this)
			.title(R.string.sync_users_summary)
			.content(R.string.sync_users_move_two)
			.adapter(adapter, null)
			.positiveText(R.string.agree_and_continue)
			.cancelable(false)
			.negativeText(R.string.cancel)
			.buttonResults().flatMap(p -> confirmExit(p)).single(new ValueWrapper<>())
			.map(b -> Pair.create(missedRemovals, missedAdditions));

	}

	/**
	 * A positive answer passes straight through as TRUE; a negative one forwards whatever
	 * handleExitDialog emits from the second dialog.
	 */
	public final Observable confirmExit(Pair<MaterialDialog, DialogAction> p) throws Exception {
		if (p.second == DialogAction.NEGATIVE) {
			return new LegacyDialogBuilder(this)
				.title(R.string.setup_exit_summary)
				.content(R.string.setup_exit_chunk)
				.positiveText(R.string.continue_linking)
				.negativeText(R.string.cancel_linking)
				.buttonResults().flatMapMaybe(b -> handleExitDialog(b));
		} else {
			return Observable.just(Boolean.TRUE);
		}
	}

	/**
	 * Leaving calls finish without setResultFromIntent and emits nothing; staying dismisses the
	 * dialog and emits TRUE, so the owner sync goes on.
	 */
	public final Maybe<Boolean> handleExitDialog(Pair<MaterialDialog, DialogAction> b) throws
		Exception {
		if (b.second == DialogAction.NEGATIVE) {
			finish();
			return Maybe.empty(); //Bail here
		} else {
			b.first.dismiss();
			return Maybe.just(Boolean.TRUE);
		}
	}
}
