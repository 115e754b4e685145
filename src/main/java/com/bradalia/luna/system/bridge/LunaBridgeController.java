/*
 * Keeps one RemoteBridgeConnection per lock for the whole process. It builds them from stored
 * BridgeData when the app comes to the foreground and closes them ten seconds after it goes to the
 * background, unless the app returns first. While started, it also listens for BridgeData row
 * changes and for session events on the default EventBus, adding, replacing or closing entries in
 * the shared synchronized map. The status and command methods go through getOrCreateConnection,
 * which lazily adds a connection for a lock that has a bridge and otherwise throws
 * IllegalArgumentException; callers turn that into a fallback status, false, or an error Flowable.
 */
package com.bradalia.luna.system.bridge;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.BridgeRepository;
import unnamed.DeviceCapabilityDao;
import unnamed.DoorState;
import unnamed.LifecycleBinder;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;
import unnamed.RoutingChannelClient;
import unnamed.SessionStatusHolder;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;
import unnamed.Logger4;
import io.reactivex.Single;
import io.reactivex.Flowable;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import io.reactivex.disposables.Disposable;
import com.raizlabs.android.dbflow.structure.BaseModel;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoggerProvider;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;

/**
 * Controller to track the remote connections that are represented by bridges, one connection per lock.
 */
public class LunaBridgeController implements DefaultLifecycleObserver {

	public static final Logger4 LOG = LoggerProvider.k(LunaBridgeController.class);

	/**
	 * Created eagerly when the class loads, so the injection and lifecycle registration in the
	 * constructor happen once per process.
	 */
	public static final LunaBridgeController INSTANCE = new LunaBridgeController();

	public static LunaBridgeController getInstance() {
		return INSTANCE;
	}

	/**
	 * Delayed teardown scheduled in onStop, disposed again in onStart.
	 */
	public Disposable pendingStopTask = null;

	/**
	 * Bridge connections made, keyed by lock.
	 */
	public final Map<Lock, RemoteBridgeConnection> connectionsByLock = Collections.synchronizedMap(new HashMap<>());

	@Inject
	public BridgeRepository workScheduler;

	@Inject
	public LockRepository lockRepository;

	@Inject
	public LockCapabilitiesRepository capabilitiesCache;

	@Inject
	public NetworkConnectivityObserver connectivityObserver;

	@Inject
	public RoutingChannelClient bridgeApi;

	@Inject
	public DeviceCapabilityDao connectionHelper;

	/**
	 * Held in a field so that onStart registers, and destroyAllConnections unregisters, the very
	 * same listener object.
	 */
	public DirectModelNotifier.ModelChangedListener<BridgeData> bridgeDataListener;

	private LunaBridgeController() {
		AppComponent.get().inject(this);
		this.bridgeDataListener = this::onBridgeDataChanged;
		// AndroidX lifecycle observers must be added on the main thread, so registration is posted
		// there rather than done on whichever thread first touches this class.
		AndroidSchedulers.mainThread().scheduleDirect(this::registerLifecycleObserver);
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner) {
		// Cancels a teardown scheduled by onStop, so returning to the foreground within ten
		// seconds keeps the existing connections.
		AugustUtils.disposeQuietly(pendingStopTask);
		// A non-empty map means the connections survived the stop, so nothing is reloaded; the
		// listener and EventBus registrations are then still in place because
		// destroyAllConnections did not run.
		if (connectionsByLock != null && !connectionsByLock.isEmpty()) {
			return;
		}
		// Without a user ID nothing is loaded, but the listener and the EventBus registration below are
		// still added.
		if (User.currentUser() != null && User.currentUser().getUserID() != null) {
			// The status channels (PubNub / MQTT) come to the foreground with the connections.
			bridgeApi.start();
			// Loads asynchronously; the map stays empty until the query below finishes and the
			// main-thread step runs.
			startBridgeConnections();
		} else {
			LOG.D("Error - userID is null - not loading any bridge connections!");
		}

		final DirectModelNotifier dataChangeNotifier = DirectModelNotifier.get();
		// One check guards both registrations, so the model listener is added only when the
		// EventBus subscription is absent, as after destroyAllConnections removed both.
		if (!EventBus.getDefault().isRegistered(this)) {
			dataChangeNotifier.registerForModelChanges(BridgeData.class, bridgeDataListener);
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop(@NonNull LifecycleOwner owner) {

		final Runnable destroyAllTask = this::destroyAllConnections;

		// -- tear down all connections after a delay; onStart cancels this again
		AugustUtils.disposeQuietly(pendingStopTask);
		// Any earlier pending task is disposed first, so at most one teardown is waiting at a
		// time.
		pendingStopTask = AndroidSchedulers.mainThread().scheduleDirect(destroyAllTask, 10, TimeUnit.SECONDS);
	}

	/**
	 * Load the stored bridges and create a connection for each of their locks.
	 */
	public final void startBridgeConnections() {

		// Decoded Rx letters (Single/Observable): l0 subscribeOn, F doOnSuccess, O flattenAsObservable,
		// h0 map, a1 toList, c0 observeOn, V flatMap, j as (LifecycleBinder's converter), f subscribe.
		Single.fromCallable(() -> {
			// Runs on the io scheduler because of subscribeOn and returns every stored BridgeData
			// row.
			return SQLite.select()
					.from(BridgeData.class)
					.queryList();
		}).subscribeOn(Schedulers.io())
				.doOnSuccess(bridgeDatas ->
						LOG.y("Setting up a RemoteBridgeConnection for {} locks", bridgeDatas.size()))
				.flattenAsObservable(bridgeDatas -> {
					return bridgeDatas;
				})
				.map(Bridge::new)
				.toList()
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap((bridges) -> {
					for (Bridge bridge : bridges) {
						for (String lockId : bridge.getLockId()) {

							Lock lock = lockRepository.getLock(lockId);
							RemoteBridgeConnection lockConnection = new RemoteBridgeConnection(lock, connectivityObserver, bridgeApi);
							// Every lock id of every bridge gets a fresh connection, and any
							// replaced one is closed. Example: bridge A with locks [L1, L2] and
							// bridge B with [L2] create three connections; A's connection for L2
							// is closed when B's replaces it.
							RemoteBridgeConnection previousConnection = connectionsByLock.put(lock, lockConnection);
							if (previousConnection != null) {
								previousConnection.close();
							}
						}
					}

					// The emitted list is unused; the chain exists for its side effects and is
					// subscribed without handlers, bound through LifecycleBinder to the process
					// lifecycle owner.
					return Single.just(Collections.emptyList());
				})
				.observeOn(AndroidSchedulers.mainThread())
				.as(LifecycleBinder.bind(ProcessLifecycleOwner.get()))
				.subscribe();
	}


	/**
	 * Called by DirectModelNotifier for each BridgeData change. Only the first lock id of the
	 * changed bridge is used here, unlike startBridgeConnections, which handles all of them.
	 */
	public final void onBridgeDataChanged(BridgeData data, BaseModel.Action action) {

		/* Changed bridge data */
		Bridge bridge = new Bridge(data);
		String firstLockIdString = AugustUtils.firstOrNull(bridge.lockIds);

		Lock lock = lockRepository.getLock(firstLockIdString);
		// Looked up before the switch but only consulted in the INSERT case.
		LockCapabilities lockCapabilities = capabilitiesCache.local().get(lock.getID());

		switch (action) {
			// SAVE and UPDATE are only logged; any existing connection for the lock is left as it
			// is.
			case SAVE:
			case UPDATE:
				LOG.y("LunaBridgeController:modelChanged:{}", action);
				return;

			case INSERT:
				// -- bring up the bridge connection here
				if (lock.hasBridge() && lockCapabilities != null) {
					// -- created a bridge connection for this
					LOG.y("$$ creating new RemoteBridgeConnection for {}", AugustUtils.asIdentity(lock.getID()));
					// A connection is made only when the lock reports a bridge and its
					// capabilities are cached locally; a replaced connection is closed.
					RemoteBridgeConnection previousConnection = connectionsByLock.put(
							lock,
							new RemoteBridgeConnection(lock, connectivityObserver, bridgeApi));
					if (previousConnection != null) {
						previousConnection.close();
					}
				}
				break;

			case DELETE:
				// DELETE removes and closes whatever connection the lock had, without checking
				// hasBridge.
				RemoteBridgeConnection connection = connectionsByLock.remove(lock);
				LOG.y("removing RemoteBridgeConnection for: {}", AugustUtils.asIdentity(lock.getID()));
				if (null != connection) {
					connection.close();
				}
		}
	}


	public final void registerLifecycleObserver() {
		ProcessLifecycleOwner.get().getLifecycle().addObserver(LunaBridgeController.this);
	}

	/**
	 * Runs ten seconds after onStop unless onStart cancels it. It closes every connection, empties
	 * the map, stops bridgeApi and removes both registrations, so the next onStart reloads
	 * everything from storage.
	 */
	public final void destroyAllConnections() {
		LOG.b("App in the background - destroying all bridge connections");
		// -- destroy all bridge connections

		for (RemoteBridgeConnection remoteBridgeConnection : connectionsByLock.values()) {
			remoteBridgeConnection.close();
		}
		connectionsByLock.clear();
		bridgeApi.stop();

		DirectModelNotifier.get().unregisterForModelChanges(BridgeData.class, bridgeDataListener);

		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void userEvent(SessionStatusHolder sessionStatusHolder) {
		switch (sessionStatusHolder.getState()) {
			case AVAILABLE:
				// Starts the status channels and reloads all connections; the reload closes any
				// existing connection it replaces for the same lock.
				bridgeApi.start();
				startBridgeConnections();
				break;

			case LOGOUT:
				// Logout destroys the connections but leaves the data listener and the EventBus
				// registration in place.
				for (RemoteBridgeConnection remoteBridgeConnection : connectionsByLock.values()) {
					remoteBridgeConnection.close();
				}
				connectionsByLock.clear();

				break;
		}
	}

	/**
	 * Returns the cached connection if there is one. Otherwise it creates and stores a connection
	 * only when hasBridge is true, and throws IllegalArgumentException if not; the status methods
	 * below catch that.
	 */
	public final RemoteBridgeConnection getOrCreateConnection(@NonNull Lock lock) {
		RemoteBridgeConnection rbc = connectionsByLock.get(lock);

		if (rbc != null) {
			return rbc;
		}

		if (lock.hasBridge()) {
			rbc = new RemoteBridgeConnection(lock, connectivityObserver, bridgeApi);
			connectionsByLock.put(lock, rbc);
		} else {
			LOG.z("Error - {} doesn't have a bridge", AugustUtils.asIdentity(lock.getID()));
			throw new IllegalArgumentException("Error - lock doesn't have a bridge: {}"+ AugustUtils.asIdentity(lock.getID()));
		}
		return rbc;
	}

	@NonNull
	public RemoteLockStatus getRemoteLockStatus(@NonNull Lock lock) {
		try {
			return getOrCreateConnection(lock).getLastStatus();
		} catch (IllegalArgumentException exception) {
			LOG.u("No bridge found for lock {}. Using fallback.", lock.getID());
			// Returns a status built from fixed values (-1, three nulls, true) instead of
			// throwing, so the @NonNull result holds for locks without a bridge.
			return new RemoteLockStatus(-1, null, null, null, true);
		}
	}

	public Flowable<RemoteLockStatus> fetchStatus(@NonNull Lock lock) {
		try {
			// Only subscribes to the connection's status stream; no request is sent to the bridge.
			return getOrCreateConnection(lock).observeStatus();
		} catch (IllegalArgumentException exception) {
			return Flowable.error(exception);
		}
	}

	public Flowable<RemoteLockStatus> requestStatus(@NonNull Lock lock, boolean silent) {
		try {
			// andThen subscribes to the status stream only after the STATUS request completes, and
			// defer postpones the fetchRemoteStatus lookup until then.
			return getOrCreateConnection(lock).requestOperation(Bridge.BridgeOperation.STATUS, silent)
					.andThen(Flowable.defer(() -> fetchRemoteStatus(lock)));
		} catch (IllegalArgumentException exception) {
			return Flowable.error(exception);
		}
	}

	/**
	 * Declaring Exception lets this be used inside the lambda given to Flowable.p.
	 */
	public final Publisher fetchRemoteStatus(Lock lock) throws Exception {
		// Delegates to fetchStatus, so a lock without a bridge yields an error Publisher rather
		// than a thrown exception.
		return fetchStatus(lock);
	}

	public final Publisher fetchRemoteStatusForCommand(Lock lock) throws Exception {
		return fetchStatus(lock);
	}

	public Flowable<RemoteLockStatus> sendCommand(@NonNull Lock lock, @NonNull Bridge.BridgeOperation operation) {
		Flowable<RemoteLockStatus> result;

		// Checks hasBridge before touching the map, so a lock without a bridge fails with a plain
		// Exception("No bridge") and no connection is created.
		if (lock.hasBridge()) {
			try {
				// Commands are always sent with silent set to false; the result is the lock's
				// status stream after the request completes.
				result = getOrCreateConnection(lock)
						.requestOperation(operation, false)
						.andThen(Flowable.defer(() -> fetchRemoteStatusForCommand(lock)));
			} catch (IllegalArgumentException exception) {
				result = Flowable.error(exception);
			}
		} else {
			LOG.z("Cannot send remote command - lock {} doesn't have a bridge", AugustUtils.asIdentity(lock.getID()));
			result = Flowable.error(new Exception("No bridge"));
		}
		return result;
	}

	public boolean supportsLockBridge(@NonNull Lock lock) {
		// getBridge is checked here, while getOrCreateConnection checks hasBridge, so the catch
		// covers a lock that has a bridge object but reports no bridge.
		if (lock.getBridge() == null) {
			return false;
		}
		try {
			RemoteBridgeConnection connection = getOrCreateConnection(lock);
			// True when the connection is in HYPER mode or the bridge model is LOCK; calling this
			// also creates and stores a connection as a side effect.
			return connection.getMode().equals(RemoteBridgeConnection.BridgeMode.HYPER) || lock.getBridge().getModel() == Bridge.Model.LOCK;
		} catch (IllegalArgumentException exception) {
			LOG.u("No bridge found for lock {}.", lock.getID());
			return false;
		}
	}

	public void onLockStatusChanged(Lock lock, Lock.LockStatus lockStatus, DoorState doorState) {
		// Only updates an existing connection; unlike the methods above, no connection is created
		// here, so a lock without one is ignored.
		RemoteBridgeConnection remoteBridgeConnection = connectionsByLock.get(lock);
		if (remoteBridgeConnection != null) {
			remoteBridgeConnection.updateLockStatus(lockStatus, doorState);
		}
	}
}
