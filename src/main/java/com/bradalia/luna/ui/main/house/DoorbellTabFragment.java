/*
 * Shows the doorbells of one house in a RecyclerView and turns a tap on a row into a live-stream
 * wakeup. The house arrives through houseObserver from an activity-scoped HouseViewModel; each
 * house emission sorts the list by name and resets doorbellStates. A house load and a refresh both
 * restart the status, ping and connectivity streams held in subscriptions. Those streams update
 * doorbellStates and hasConnectivity, which the adapter and the wakeup dialogs read. A tap runs
 * handleDoorbellTap, then an online check for TCP doorbells, then confirmWakeup's warnings, and
 * finally startWakeup, which opens DoorbellStreamActivity on success. Every Rx chain here except
 * the wakeup in startWakeup ends at ON_STOP and is restarted in onStart.
 */
package com.bradalia.luna.ui.main.house;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.ITelemetry;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.premium.PremiumUpsellDialogFragment;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.bumptech.glide.Glide;
import com.google.firebase.perf.metrics.Trace;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.HttpException;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.BulletTextBuilder;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import unnamed.DateFormatter;
import unnamed.DeviceCapabilityDao;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DoorbellAnalytics;
import unnamed.DoorbellCall;
import unnamed.DoorbellPingService;
import unnamed.DoorbellRepository;
import unnamed.DoorbellSubscriptionManager;
import io.reactivex.Observable;
import unnamed.FavoriteHouseStore;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import com.google.firebase.perf.FirebasePerformance;
import io.reactivex.disposables.Disposable;
import unnamed.UserPromptManager;

/**
 * Fragment listing the doorbells of a house.
 */

public class DoorbellTabFragment extends BaseFragment {
    public static final AppLogger logger = AppLoggerFactory.getLogger(DoorbellTabFragment.class);

    @Inject public UserPromptManager navigator;
    @Inject public DoorbellRepository doorbellService;
    /**
     * apiClient and pingService have the same type; apiClient is used for wakeups, pings and
     * online checks, and pingService for status streams, status fetches and sendPing.
     */
    @Inject public DoorbellPingService apiClient;
    @Inject public DoorbellSubscriptionManager subscriptionManager;
    @Inject public DoorbellPingService pingService;
    @Inject public DateFormatter timestampFormatter;
    /**
     * Supplies the DoorbellCapability whose isBatteryPowered flag decides whether a doorbell is
     * pinged or marked STANDBY.
     */
    @Inject public DeviceCapabilityDao capabilityProvider;
    @Inject public NetworkConnectivityObserver networkObserver;

    @BindView(R.id.lunaDoorbellsRecyclerView) RecyclerView doorbellRecycler;
    @BindView(R.id.lunaDoorbellsSwipeRefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.doorbell_permission) TextView permissionView;

    /**
     * Holds the per-row status and ping subscriptions and the connectivity subscription. It is
     * disposed and replaced as a whole whenever those streams restart, because each row's
     * callbacks keep the row index captured when they subscribed.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Set through doOnSubscribe in startWakeup and disposed before the next wakeup starts or when
     * the user cancels.
     */
    @Nullable public Disposable wakeupSubscription = null; // only one Doorbell wakes up at a time

    public DoorbellAdapter adapter;
    /**
     * Per-doorbell flags, rebuilt with empty sets only in houseObserver. Entries are looked up by
     * Doorbell equality, and a doorbell with no entry counts as having no flags.
     */
    public Map<Doorbell, EnumSet<DoorbellState>> doorbellStates;

    public List<Doorbell> doorbells;
    public String houseId;
    /**
     * Set the first time onResume finds doorbells loaded.
     */
    public boolean autoSelected = false;
    public HouseViewModel houseViewModel;
    public House house;
    public boolean refreshing; // set once refreshDoorbells has run
    public DeviceResourceViewModel deviceResourceViewModel;

    /**
     * Last value from observeAirplaneMode's merged stream; it stays false until that stream first
     * emits.
     */
    public boolean hasConnectivity = false;

    /**
     * A doorbell can hold several of these at once; bindStatus gives STANDBY precedence over
     * NO_PING_RESPONSE when it draws the icons.
     */
    public enum DoorbellState {
        NO_PING_RESPONSE,
        STANDBY,
        OTA_IN_PROGRESS
    }

    /**
     * The house ID travels in the arguments under the same key that onCreate reads back.
     */
    public static DoorbellTabFragment newInstance(@NonNull String houseId) {
        DoorbellTabFragment fragment = new DoorbellTabFragment();
        Bundle args = new Bundle(1);
        args.putString("com.bradalia.house_extras_key", houseId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A doorbell with no entry gets a new set, which is why the put is needed; an existing set is
     * changed in place, and adding a flag it already has leaves it unchanged.
     */
    public static void addState(Map<Doorbell, EnumSet<DoorbellState>> map, Doorbell doorbell, DoorbellState state) {
        EnumSet<DoorbellState> set = map.get(doorbell);
        if (set == null) {
            set = EnumSet.of(state);
        } else {
            set.add(state);
        }
        map.put(doorbell, set);
    }

    /**
     * Returns false both for a doorbell with no entry and for an entry without the flag.
     */
    public static boolean hasState(Map<Doorbell, EnumSet<DoorbellState>> map, Doorbell doorbell, DoorbellState state) {
        EnumSet<DoorbellState> stateSet = map.get(doorbell);
        return stateSet != null && stateSet.contains(state);
    }

    /**
     * Does nothing for a doorbell with no entry, so it never creates one.
     */
    public static void removeState(Map<Doorbell, EnumSet<DoorbellState>> map, Doorbell doorbell, DoorbellState state) {
        EnumSet<DoorbellState> set = map.get(doorbell);
        if (set != null) {
            set.remove(state);
            map.put(doorbell, set);
        }
    }

    /**
     * Handles every emission from the house LiveData. Data and status are checked separately, so
     * an ERROR emission that still carries data is both applied and logged.
     */
    public final Observer<Resource<House>> houseObserver = resource -> {
        if (resource.data != null) {
            house = resource.data;
            doorbells = house.houseDoorbells();

            // Sorted by name ignoring case, the same order refreshDoorbells uses, so row indices
            // agree between a house load and a refresh.
            Collections.sort(doorbells, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));

            // All flags are cleared on each house emission; STANDBY is rebuilt by startPingChecks,
            // and the other flags are rebuilt by the ping and status streams.
            doorbellStates = new ArrayMap<>(doorbells.size());
            for (Doorbell doorbell : doorbells) {
                doorbellStates.put(doorbell, EnumSet.noneOf(DoorbellState.class));
            }

            // The old streams captured row indices from the previous list, so they are disposed
            // before new ones start for this list.
            AugustUtils.disposeQuietly(subscriptions);
            subscriptions = new CompositeDisposable();

            startPingChecks();
            observeAirplaneMode();

            if (!refreshing) {
                // fresh load, doesn't come from pull to refresh
                refreshDoorbells();
            }
        }

        if (resource.status == Status.ERROR) {
            logger.error(resource.message);
        }
    };

    /**
     * Hides the prompt once RECORD_AUDIO is granted. Otherwise it shows an explainer followed by a
     * colored, underlined prompt, and a tap on the view asks for the permission.
     */
    private void updatePermissionView() {
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            permissionView.setVisibility(View.GONE);
        } else {
            permissionView.setVisibility(View.VISIBLE);

            BulletTextBuilder permissionText = new BulletTextBuilder().appendText(getString(R.string.doorbell_permission_explainer))
                    .append(" ")
                    .appendSpan(new ForegroundColorSpan(getResources().getColor(R.color.peridot)))
                    .appendSpan(new UnderlineSpan())
                    .appendText(getString(R.string.doorbell_permission_prompt))
                    .appendNewline()
                    .appendNewline();

            permissionView.setText(permissionText.build());
            permissionView.setOnClickListener(this::requestAudioPermission);
        }
    }

    public final void requestAudioPermission(View view) {
        // Request code 113 is matched in onRequestPermissionsResult, which redraws the prompt
        // whatever the user chose.
        requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 113);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 113) {
            updatePermissionView();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, so they are filled before anything else in
        // this fragment runs.
        AppComponent.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            logger.error("Missing arguments for Doorbell manager fragment");
            // Without arguments houseId stays null, and onViewCreated still passes it to
            // HouseViewModel.HouseFactory.
            return;
        }

        houseId = args.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            logger.error("Missing house ID for Doorbell manager fragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ping, status and connectivity streams end at ON_STOP, so they start again here.
        if (doorbells != null && doorbellStates != null) {
            AugustUtils.disposeQuietly(subscriptions);
            subscriptions = new CompositeDisposable();
            startPingChecks();
            observeAirplaneMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows exist only after a house load; before that there is nothing to subscribe to or
        // pick.
        if (doorbells != null) {
            // Start to listen for TCP doorbells.
            subscribeTcpDoorbells();
            // autoSelected makes the device-resources lookup run once per fragment instance,
            // however many times the fragment resumes.
            if (!autoSelected) {
                autoSelected = true;

                // Pick the doorbell with the highest type.
                Doorbell highestDoorbell = null;
                // Only a strictly greater type replaces the pick, so among equal types the first
                // in name order wins. For example, rows (Back, type 2), (Front, type 3) and (Side,
                // type 3) give Front.
                for (Doorbell doorbell : doorbells) {
                    if (highestDoorbell == null ||
                            doorbell.getDoorbellType().compareTo(highestDoorbell.getDoorbellType()) > 0) {
                        highestDoorbell = doorbell;
                    }
                }
                if (highestDoorbell != null) {
                    observeDeviceResources(highestDoorbell);
                }
            }
        }
    }

    /**
     * Runs on every resume and passes this fragment to subscribeTcpWakeup on the call of each
     * doorbell whose supportsTcpWakeup is true.
     */
    public final void subscribeTcpDoorbells() {
        for (Doorbell doorbell : doorbells) {
            if (doorbell.supportsTcpWakeup()) {
                subscriptionManager.getCall(doorbell).subscribeTcpWakeup(this);
            }
        }
    }

    /**
     * The ViewModel is created once and scoped to this fragment. The lookup passes a null UDID and
     * the device serial, and its LiveData is observed with the fragment as owner.
     */
    public final void observeDeviceResources(AugDevice device) {
        if (null == deviceResourceViewModel) {
            deviceResourceViewModel = new ViewModelProvider(this,
                    new DeviceResourceViewModelFactory()).get(DeviceResourceViewModel.class);
        }

        deviceResourceViewModel.getResourceByUDIDorSerialNumber(null, device.getSerial())
                .observe(this, v -> onDeviceResources(device, v));
    }

    /**
     * A prompt is shown only for a Success whose response has a distributor and whose device is a
     * Doorbell of type DOORBELL. Other successes log a warning or do nothing, and a failure logs
     * its error message.
     */
    public final void onDeviceResources(AugDevice device, OperationResult result) {
        if (result instanceof OperationResult.Success) {
            DeviceResourcesResponse response = (DeviceResourcesResponse) ((OperationResult.Success) result).getValue();
            if (response != null && response.getDistributor() != null) {
                switch (device.getDeviceType()) {
                    case DOORBELL:
                        if (device instanceof Doorbell) {
                            navigator.showDoorbellPrompt(getActivity(), (Doorbell) device, response.getDistributor(),
                                    User.currentUser().getUserID());
                            return;
                        }
                        logger.warn("Device is not a doorbell");
                        return;
                    default:
                        logger.warn("DeviceType is {}", device.getDeviceType());
                        return;
                }
            }
        } else if (result instanceof OperationResult.Failure) {
            logger.error(((OperationResult.Failure) result).getError().getMessage());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_doorbells, container, false);
        // ButterKnife binds the fragment's @BindView fields to this layout, so they are usable
        // from onViewCreated on.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter reads the doorbells field directly and reports 0 rows until a house has
        // loaded.
        adapter = new DoorbellAdapter();
        doorbellRecycler.setAdapter(adapter);

        doorbellRecycler.setHasFixedSize(true);
        // Pull to refresh calls refreshDoorbells, which also sets refreshing, so later house
        // emissions skip their own refresh.
        swipeRefreshLayout.setOnRefreshListener(this::refreshDoorbells);

        // Scoped to the activity, so an existing HouseViewModel is reused, and the factory's
        // houseId only matters the first time one is created in that activity.
        houseViewModel = new ViewModelProvider(requireActivity(),
                new HouseViewModel.HouseFactory(houseId))
                .get(HouseViewModel.class);

        // Observing with the view's lifecycle stops delivery when the view is destroyed and
        // delivers the latest house again to a newly created view.
        houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);

        updatePermissionView();

        // The upsell dialog is shown whenever the preference isDoorbellAvrShown returns true.
        if (AppPreferences.isDoorbellAvrShown()) {
            new PremiumUpsellDialogFragment().show(getChildFragmentManager(), "avr upsell");
        }
    }

    public final void refreshDoorbells() {
        // The trace is stopped in doFinally, so it ends on success, on error and on disposal at
        // ON_STOP alike.
        Trace refreshTrace = FirebasePerformance.startTrace("refreshDoorbells");

        // Set before the request, so a house emission arriving meanwhile doesn't start a second
        // refresh.
        refreshing = true;
        doorbellService.getHouseDoorbells(house)
                .map(doorbells -> {
                    // Sorts in place, before onDoorbellsLoaded stores the list on the main thread.
                    Collections.sort(doorbells, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                    return doorbells;
                })
                .observeOn(MainScheduler.mainThread())
                .doOnSuccess(this::onDoorbellsLoaded)
                .doFinally(refreshTrace::stop)
                .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                .subscribe(this::onRefreshSuccess, this::onRefreshError);
    }

    public final void onDoorbellsLoaded(List<Doorbell> doorbells) throws Exception {
        DoorbellTabFragment.this.doorbells = doorbells;
    }

    /**
     * doorbellStates isn't rebuilt here, so flags carry over only for doorbells whose objects
     * equal the old map keys. The streams restart because row indices may have moved.
     */
    public final void onRefreshSuccess(List<Doorbell> doorbells) throws Exception {
        DoorbellTabFragment.this.doorbells = doorbells;

        adapter.notifyDataSetChanged();

        AugustUtils.disposeQuietly(subscriptions);
        subscriptions = new CompositeDisposable();

        startPingChecks();
        observeAirplaneMode();

        // Also stops the spinner when the refresh came from houseObserver rather than a pull.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void onRefreshError(Throwable error) throws Exception {
        logger.error("Error updating doorbells: ", error);

        // hideRefreshing is handed to AugustUtils.runIfActive together with the current activity.
        AugustUtils.runIfActive(getActivity(), this::hideRefreshing);
    }

    public final void hideRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Needs doorbells, doorbellStates and a fresh subscriptions. Every doorbell gets a status
     * stream, and only doorbells that aren't battery-powered get a wakeup request and a ping.
     */
    public final void startPingChecks() {
        for (int i = 0, doorbellsSize = doorbells.size(); i < doorbellsSize; i++) {
            Doorbell doorbell = doorbells.get(i);
            DoorbellCapability capability = capabilityProvider.getCapability(doorbell).getDoorbellCapability();
            // Row index i is passed to the status and ping callbacks so each can later redraw its
            // own row.
            Disposable statusUpdates = subscribeToStatus(doorbell, i, capability);

            subscriptions.add(statusUpdates);

            if (capability.isBatteryPowered()) {
                // battery doorbells are assumed to be asleep by default
                logger.info("{} is battery-powered; not starting ping/pong", AugustUtils.asIdentity(doorbell.getID()));
                addState(doorbellStates, doorbell, DoorbellState.STANDBY);
            } else {
                // This wakeup isn't added to subscriptions, so only ON_STOP ends it, not a restart
                // of the streams.
                apiClient.wakeUp(doorbell, true, false)
                        .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                        .subscribe(AugustAPIClient.getCompletableObserver());

                // A copy of i is needed because a lambda can only capture effectively final
                // locals.
                int rowIndex = i;
                subscriptions.add(apiClient.pingDoorbell(doorbell)
                        .observeOn(MainScheduler.mainThread())
                        .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                        .subscribe(hasResponded -> onPingResult(doorbell, rowIndex, hasResponded), AugustAPIClient.errorLogger));
            }
        }
    }

    /**
     * Messages without a status field are dropped. An error reaching errorLogger ends the stream
     * for this row until the streams restart.
     */
    public final Disposable subscribeToStatus(Doorbell doorbell, int index, DoorbellCapability capability) {
        return pingService.observeStatus(doorbell)
                .observeOn(MainScheduler.mainThread())
                .filter(json -> json.has("status"))
                .map(json -> json.get("status").getAsString())
                .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                .subscribe(status -> onStatusUpdate(doorbell, index, capability, status), AugustAPIClient.errorLogger);
    }

    public final void onPingResult(Doorbell doorbell, int index, Boolean hasResponded) throws Exception {
        logger.debug("doorbell {} responded to ping: {}", AugustUtils.asIdentity(doorbell.getID()), hasResponded);

        // Worked cases: flagged earlier and answering now, or not flagged and silent now, both
        // make hasResponded equal previouslyUnresponsive and redraw the row; the other two cases
        // leave the icon as it was.
        boolean previouslyUnresponsive = hasState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE);
        if (hasResponded) {
            removeState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE);
        } else {
            addState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE);
            // On a missed ping the doorbell's status flag is fetched and sent back, inverted,
            // through sendPing; retry(0L) means a failure isn't retried.
            pingService.fetchStatus(doorbell)
                    .flatMap(value -> buildPingRequest(doorbell, value))
                    .retry(0L)
                    .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                    // the binding makes it a Maybe: the same default observer, as a MaybeObserver
                    .subscribe(new AugustAPIClient.DefaultObserver());
        }

        // the ping state changed only if the answer matches the previous unresponsiveness
        if (hasResponded == previouslyUnresponsive) {
            adapter.notifyItemChanged(index);
        }
    }

    public final Single<Boolean> buildPingRequest(Doorbell doorbell, Boolean value) throws Exception {
        return pingService.sendPing(doorbell, !value);
    }

    /**
     * Statuses not listed fall through the switch and are ignored. OTA messages only change
     * doorbellStates, without a redraw, and the payload path redraws only after refreshDoorbell
     * succeeds.
     */
    public final void onStatusUpdate(Doorbell doorbell, int index, DoorbellCapability capability, String status) throws Exception {
        switch (status) {
            case "standby":
                addState(doorbellStates, doorbell, DoorbellState.STANDBY);
                adapter.notifyItemChanged(index);
                break;
            case "doorbell_call_status_online":
            case "imagecapture":
            case "alive":
            case "awake":
            case "doorbell_back_online":
            case "doorbell_motion_detected":
                // payload update: mark the doorbell awake and refresh it from the API
                removeState(doorbellStates, doorbell, DoorbellState.STANDBY);
                logger.trace("payload update");
                // The refreshed doorbell goes to notifyRowChanged as a payload, but binding still
                // reads doorbells.get(index).
                doorbellService.refreshDoorbell(doorbell)
                        .observeOn(MainScheduler.mainThread())
                        .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                        .subscribe(item -> notifyRowChanged(index, item), AugustAPIClient.errorLogger);
                break;
            case "firmware_updated":
                logger.info("doorbell {} is finished OTAing!", AugustUtils.asIdentity(doorbell.getID()));
                removeState(doorbellStates, doorbell, DoorbellState.OTA_IN_PROGRESS);
                break;
            case "doorbell_offline":
            case "hangup":
            case "initiate":
            case "respond":
                // non-payload update. Grab an update from the Doorbell API
                logger.trace("non-payload update");
                doorbellService.refreshDoorbell(doorbell)
                        .observeOn(MainScheduler.mainThread())
                        .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                        .subscribe(item -> notifyRowRefreshed(index, item), AugustAPIClient.errorLogger);
                break;
            case "sleep":
                // A sleep message adds STANDBY only for battery-powered doorbells; the row is
                // redrawn either way.
                if (capability.isBatteryPowered()) {
                    addState(doorbellStates, doorbell, DoorbellState.STANDBY);
                }
                adapter.notifyItemChanged(index);
                break;
            case "ota_update_progress":
            case "ota_update_initiate":
                logger.info("doorbell {} is OTAing!", AugustUtils.asIdentity(doorbell.getID()));
                addState(doorbellStates, doorbell, DoorbellState.OTA_IN_PROGRESS);
                break;
        }
    }

    /**
     * The airplane stream starts with the current setting, where AIRPLANE_MODE_ON equal to 0
     * yields true, and then follows the broadcasts. Merged with network connectivity,
     * distinctUntilChanged drops repeats across both sources, so hasConnectivity holds whatever
     * changed last. For example, true from airplane, then true from network (dropped), then false
     * from network leaves false.
     */
    public final void observeAirplaneMode() {
        // The activity context is captured once and used to read the setting and to register and
        // unregister the receiver.
        Context context = getActivity();
        Observable<Boolean> airplaneModeEvents = Observable.<Boolean>create(emitter -> registerAirplaneModeReceiver(context, emitter))
                .startWith(Observable.fromCallable(() -> Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 0));

        subscriptions.add(Observable.merge(airplaneModeEvents, networkObserver.observeConnectivity())
                .distinctUntilChanged()
                .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                .subscribe(this::onConnectivityChanged, AugustAPIClient.errorLogger));
    }

    /**
     * The cancellable is attached so that disposing the stream, at ON_STOP or when subscriptions
     * is replaced, unregisters this receiver.
     */
    public final void registerAirplaneModeReceiver(Context context, ObservableEmitter<Boolean> emitter) throws Exception {
        BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this, emitter);
        emitter.setCancellable(() -> {
            context.unregisterReceiver(airplaneModeReceiver);
        });

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        context.registerReceiver(airplaneModeReceiver, intentFilter);
    }

    /**
     * confirmWakeup reads hasConnectivity to decide on the airplane-mode warning.
     */
    public final void onConnectivityChanged(Boolean isConnected) throws Exception {
        logger.info("phone has connectivity: {}", isConnected);
        this.hasConnectivity = isConnected;
    }

    public final void notifyRowChanged(int index, Doorbell item) throws Exception {
        adapter.notifyItemChanged(index, item);
    }

    /**
     * Ignores the refreshed doorbell and redraws the row from the doorbells list.
     */
    public final void notifyRowRefreshed(int index, Doorbell item) throws Exception {
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onDestroyView() {
        // The streams end with the view; onStart restarts them once doorbells and doorbellStates
        // are set.
        AugustUtils.disposeQuietly(subscriptions);
        super.onDestroyView();
    }

    /**
     * Rows come from the fragment's doorbells list and their flags from doorbellStates; a tap goes
     * back to the fragment's handleDoorbellTap.
     */
    public class DoorbellAdapter extends RecyclerView.Adapter<DoorbellHolder> {

        @NotNull
        @Override
        public DoorbellHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.doorbell_list_item, parent, false);
            DoorbellHolder holder = new DoorbellHolder(itemView);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The height is fixed when a holder is created, from the item count at that moment, so
            // holders created earlier keep their height if the count changes later.
            int itemCount = getItemCount();
            switch (itemCount) {
                case 1:
                    // 1, fill the screen
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case 2:
                    // 2, fill the screen with each 50%
                    layoutParams.height = (parent.getMeasuredHeight() / 2) + 1; // ceil to 100%
                    break;
                default:
                    // otherwise each item takes 40% of the height and the list scrolls
                    layoutParams.height = (int) (parent.getMeasuredHeight() * 0.4f);
                    break;
            }
            itemView.setLayoutParams(layoutParams);

            return holder;
        }

        @Override public void onBindViewHolder(@NotNull DoorbellHolder holder, int position) {
            // position indexes the sorted doorbells list, the same order as the row indices
            // captured in startPingChecks.
            Doorbell doorbell = doorbells.get(position);
            bindDoorbell(holder, doorbell);
        }

        public final void onItemClick(Doorbell doorbell, View v) {
            DoorbellTabFragment.this.handleDoorbellTap(doorbell);
        }

        public final void bindDoorbell(DoorbellHolder holder, Doorbell doorbell) {
            logger.info("rebinding {}", AugustUtils.asIdentity(doorbell.getID()));

            holder.doorbellName.setText(doorbell.getName());
            Doorbell.RecentImage recentImage = doorbell.getRecentImage();

            String formattedTimestamp;
            // The time is parsed only when a recent image has a timestamp; otherwise the
            // unknown-time string is shown.
            if (recentImage != null && recentImage.timestamp != null) {
                DateTime timestamp = DateTime.parse(recentImage.timestamp);
                formattedTimestamp = timestampFormatter
                        .format(timestamp, DateTimeZone.getDefault(), false);
            } else {
                formattedTimestamp = getString(R.string.doorbell_unknown_time);
            }

            Resources res = holder.itemView.getResources();
            holder.timestamp.setText(res.getString(R.string.doorbell_timestamp, doorbell.getName(),
                    formattedTimestamp));

            bindStatus(holder, doorbell);

            // see whether any other users are watching live
            User user = subscriptionManager.getCall(doorbell).getUser();
            // Only a user other than the current one replaces the watch-live text with their
            // picture and name.
            if (user != null && !user.equals(User.currentUser())) {
                holder.watchLiveText.setVisibility(View.GONE);
                holder.otherUserView.setVisibility(View.VISIBLE);

                Glide.with(holder.userPic)
                        .load(user.getThumbnailUrl())
                        .circleCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.userPic);

                holder.otherUserWatching.setText(res.getString(R.string.doorbell_other_user_watching,
                        user.fullName()));
            } else {
                holder.watchLiveText.setVisibility(View.VISIBLE);
                holder.otherUserView.setVisibility(View.GONE);
            }

            // The listener is set on every bind, so a recycled row taps through to the doorbell it
            // now shows.
            holder.itemView.setOnClickListener(v -> onItemClick(doorbell, v));
        }

        public final void bindStatus(DoorbellHolder holder, Doorbell doorbell) {
            Doorbell.RecentImage recentImage = doorbell.getRecentImage();
            if (recentImage == null || recentImage.url == null) {
                // Clearing the snapshot when there is no image URL keeps a recycled row from
                // showing another doorbell's picture.
                Glide.with(holder.snapshot).clear(holder.snapshot);
            } else {
                String isoDate = recentImage.timestamp;
                DateTime timestamp = isoDate != null ? DateTime.parse(isoDate) : null;

                Glide.with(holder.snapshot.getContext())
                        .load(recentImage.url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.snapshot);
                // Replaces the "name and time" text set in bindDoorbell with the bare time
                // whenever a snapshot with a time exists.
                if (timestamp != null) {
                    holder.timestamp.setText(timestampFormatter.format(timestamp, DateTimeZone.getDefault(), false));
                }
            }

            ITelemetry telemetry = doorbell.getTelemetry();
            // The drawable is reset on each bind, and only its color filter changes with the ping
            // state.
            holder.onlineIcon.setImageResource(R.drawable.ic_do_not_disturb);

            Set<DoorbellState> stateSet = doorbellStates.get(doorbell);
            boolean isStandby = stateSet != null && stateSet.contains(DoorbellState.STANDBY);
            // STANDBY wins: a sleeping doorbell shows the asleep icon even if it is also flagged
            // NO_PING_RESPONSE.
            if (isStandby) {
                holder.asleepIcon.setVisibility(View.VISIBLE);
                holder.onlineIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.asleepIcon.setVisibility(View.GONE);
                holder.onlineIcon.setVisibility(View.VISIBLE);
                boolean foundPingIssue = stateSet != null && stateSet.contains(DoorbellState.NO_PING_RESPONSE);
                if (foundPingIssue) {
                    holder.onlineIcon.setColorFilter(Color.RED);
                } else {
                    holder.onlineIcon.setColorFilter(Color.WHITE);
                }
            }

            if (telemetry != null && telemetry.getBatterySoc() != null) {
                float percentage = telemetry.getBatterySoc();

                // Float.MIN_VALUE is the smallest positive float, so any positive reading passes,
                // while 0 or a negative reading goes to the status check below.
                if (percentage > Float.MIN_VALUE) {
                    holder.battery.setVisibility(View.VISIBLE);
                    // Each band starts just above a quarter mark: 80 shows full, 75.0 and 50.1
                    // show three quarters, 30 shows half and 25.0 shows low.
                    if (percentage >= 75.1f) {
                        holder.battery.setImageResource(R.drawable.ic_battery_full);
                    } else if (percentage >= 50.1f) {
                        holder.battery.setImageResource(R.drawable.ic_battery_three_quarters);
                    } else if (percentage >= 25.1f) {
                        holder.battery.setImageResource(R.drawable.ic_battery_half);
                    } else {
                        holder.battery.setImageResource(R.drawable.ic_battery_low);
                    }
                } else {
                    // Without a positive reading, the low icon appears only when the doorbell's
                    // status is doorbell_low_battery.
                    if (Objects.equals(doorbell.getStatus(), "doorbell_low_battery")) {
                        holder.battery.setVisibility(View.VISIBLE);
                        holder.battery.setImageResource(R.drawable.ic_battery_low);
                    } else {
                        holder.battery.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.battery.setVisibility(View.GONE);
            }
        }

        @Override public int getItemCount() {
            // Copies the field to a local, so the null check and the size read the same list.
            final List<Doorbell> doorbells = DoorbellTabFragment.this.doorbells;
            if (doorbells == null) {
                logger.error("doorbells is null");
                return 0;
            }
            return doorbells.size();
        }
    }

    /**
     * Holds the views of one row; the same holder is reused for other doorbells as the list
     * scrolls.
     */
    public class DoorbellHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.doorbell_name) TextView doorbellName;
        @BindView(R.id.doorbell_motion_snapshot) ImageView snapshot;
        @BindView(R.id.doorbell_motion_timestamp) TextView timestamp;
        @BindView(R.id.doorbell_battery_status) ImageView battery;
        @BindView(R.id.doorbell_asleep_icon) ImageView asleepIcon;
        @BindView(R.id.doorbell_online_icon) ImageView onlineIcon;
        @BindView(R.id.doorbell_other_user_image) ImageView userPic;
        @BindView(R.id.doorbell_other_user_text) TextView otherUserWatching;
        @BindView(R.id.doorbell_other_user_container) RelativeLayout otherUserView;
        @BindView(R.id.doorbell_watch_live_text) TextView watchLiveText;

        public DoorbellHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called when a doorbell is tapped. TCP doorbells get a battery and online check first;
     * other doorbells are handled by their last known status.
     *
     * @param doorbell clicked
     */
    public final void handleDoorbellTap(Doorbell doorbell) {
        // A missing status stops the tap here, before the TCP branch, so TCP doorbells also need a
        // status.
        if (doorbell == null || doorbell.getStatus() == null) {
            showGenericError();
            return;
        }

        // Taken at the tap and carried through analytics into the stream intent as the watch-live
        // timestamp.
        long currentTimestamp = System.currentTimeMillis();
        if (doorbell.supportsTcpWakeup()) {
            checkBatteryAndWake(doorbell, currentTimestamp);
            return;
        }

        String status = doorbell.getStatus();
        switch (status) {
            case "doorbell_low_battery":
                showBatteryDeadDialog(doorbell.getName());
                break;
            case "doorbell_offline":
                showOfflineDialog(doorbell.getName());
                break;
            // The listed statuses share the default path with any other status not matched above.
            case "standby":
            case "doorbell_call_status_online":
            case "alive":
            default:
                confirmWakeup(doorbell, currentTimestamp);
                break;
        }
    }

    public final void checkBatteryAndWake(Doorbell doorbell, long currentTimestamp) {
        Telemetry telemetry = (Telemetry) doorbell.getTelemetry();
        // Without telemetry the tap does nothing: no dialog and no analytics.
        if (telemetry == null) {
            return;
        }

        // Reject the wakeup when the battery is at or below the cutoff level
        int cutoff = AppFeaturesModel.getHydraBatteryLevelCutOff();
        // With a cutoff of 10, a reading of 8 or 10 is refused, while 12, 0 or a missing reading
        // goes on to the online check.
        Float batterySoc = telemetry.getBatterySoc();
        boolean rejectUserLowBattery = batterySoc != null
                && batterySoc <= cutoff
                && batterySoc > 0f;

        if (rejectUserLowBattery) {
            DoorbellAnalytics.logWatchLiveUserAttempt("batteryDead",
                    doorbell, null, currentTimestamp, telemetry);
            DoorbellAnalytics.logWatchLiveAttemptMetrics("batteryDead",
                    doorbell, telemetry, currentTimestamp);
            showBatteryDeadDialog(doorbell.getName());
        } else {
            // Collects the online-check subscription through doOnSubscribe, so the dialog's cancel
            // button can dispose the request.
            CompositeDisposable onlineCheck = new CompositeDisposable();
            MaterialDialog dialog = new MaterialDialog.Builder(requireActivity())
                    .title(R.string.doorbell_waking_up_title)
                    .content(R.string.doorbell_waking_up_subtitle)
                    .progressIndeterminateStyle(true)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .onNegative((dialog1, which) -> {
                        onlineCheck.dispose();
                        DoorbellAnalytics.logWatchLiveUserAttempt("wakeupCancel",
                                doorbell, null, currentTimestamp, telemetry);
                        DoorbellAnalytics.logWatchLiveAttemptMetrics("wakeupCancel",
                                doorbell, telemetry, currentTimestamp);
                    })
                    .progress(true, 100).show();

            // doFinally dismisses the dialog on success, on error or on disposal, and the result
            // handlers also dismiss it before acting.
            apiClient.checkOnline(doorbell.getID())
                    .doOnSubscribe(onlineCheck::add)
                    .observeOn(MainScheduler.mainThread())
                    .doFinally(dialog::dismiss)
                    .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_STOP))
                    .subscribe(live -> onLiveCheckResult(dialog, doorbell, currentTimestamp, telemetry, live),
                            error -> onWakeupRequestError(dialog, error));
        }
    }

    public final void onLiveCheckResult(MaterialDialog dialog, Doorbell doorbell, long currentTimestamp, Telemetry telemetry, Boolean isAlive) throws Exception {
        dialog.dismiss();
        // An alive doorbell still goes through confirmWakeup's warnings before it is woken.
        if (isAlive) {
            confirmWakeup(doorbell, currentTimestamp);
        } else {
            showOfflineDialog(doorbell.getName());
            DoorbellAnalytics.logWatchLiveUserAttempt("dead", doorbell, null, currentTimestamp, telemetry);
            DoorbellAnalytics.logWatchLiveAttemptMetrics("dead", doorbell, telemetry, currentTimestamp);
        }
    }

    public final void onWakeupRequestError(MaterialDialog dialog, Throwable error) throws Exception {
        dialog.dismiss();
        showGenericError();
        logger.info("error {}", error.getMessage());
    }

    /**
     * Refuses the wakeup while another user is watching. Otherwise asks for confirmation first when
     * the doorbell is updating, the phone has no connectivity, the doorbell doesn't answer pings or
     * the phone isn't on an allowed network, and wakes the doorbell up directly in all other cases.
     *
     * @param doorbell to communicate with
     * @param currentTimestamp for the Analytics event
     */
    public final void confirmWakeup(Doorbell doorbell, long currentTimestamp) {
        User user = subscriptionManager.getCall(doorbell).getUser();

        if (user != null && !user.equals(User.currentUser())) {
            String content = getString(R.string.doorbell_already_in_use_content,
                    user.fullName(), doorbell.getName());

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.doorbell_already_in_use_title)
                    .content(content)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .build()
                    .show();
        } else {
            String content = null;
            String title = null;
            String positiveButton = getString(R.string.woke_doorbell_positive);
            String negativeButton = getString(R.string.cancel);
            MaterialDialog.SingleButtonCallback onPositive = (dialog, which) -> onWakeupConfirmed(doorbell, currentTimestamp, dialog, which);
            // The first matching warning wins, checked in the order OTA, connectivity, ping,
            // allowed network; with no match the wakeup starts without a dialog.
            if (hasState(doorbellStates, doorbell, DoorbellState.OTA_IN_PROGRESS)) {
                title = getString(R.string.doorbell_ota_in_progress_title);
                content = getString(R.string.doorbell_ota_in_progress_content);
            } else if (!hasConnectivity) {
                title = getString(R.string.doorbell_airplane_mode_title);
                content = getString(R.string.doorbell_airplane_mode_content);
                positiveButton = getString(R.string.ok);
                // With a null onPositive the OK button only closes the dialog; every other warning
                // lets the user wake the doorbell anyway.
                onPositive = null;
            } else if (!doorbell.supportsTcpWakeup() && hasState(doorbellStates, doorbell, DoorbellState.NO_PING_RESPONSE)) {
                title = getString(R.string.doorbell_not_responding_title);
                content = getString(R.string.doorbell_not_responding_content);
            } else if (!AugustUtils.ConnectivityHelper.isConnectedToAllowedNetwork(getActivity())) {
                title = getString(R.string.doorbell_allowed_network_title);
                content = getString(R.string.doorbell_allowed_network_content);
            }

            if (title != null) {
                new MaterialDialog.Builder(getActivity())
                        .title(title)
                        .content(content)
                        .positiveText(positiveButton)
                        .negativeText(negativeButton)
                        .onPositive(onPositive)
                        .show();
            } else {
                startWakeup(doorbell, currentTimestamp);
            }
        }
    }

    public final void onWakeupConfirmed(Doorbell doorbell, long currentTimestamp, MaterialDialog dialog, DialogAction which) {
        startWakeup(doorbell, currentTimestamp);
    }

    /**
     * Wakes the doorbell up and opens the stream once it is awake.
     * TCP doorbells show a progress dialog meanwhile, which the user can cancel.
     */
    public final void startWakeup(Doorbell doorbell, long currentTimestamp) {
        final boolean supportsTcpWakeup = doorbell.supportsTcpWakeup();
        Telemetry telemetry = (Telemetry) doorbell.getTelemetry();

        // Disposes an earlier wakeup that is still running, so only one wakeup runs at a time.
        AugustUtils.disposeQuietly(wakeupSubscription);

        MaterialDialog waitingForHydra = null;
        // Only TCP doorbells get the waiting dialog; other doorbells wake without visible
        // progress.
        if (supportsTcpWakeup) {
            waitingForHydra = new MaterialDialog.Builder(requireActivity())
                    .title(R.string.doorbell_waking_up_title)
                    .content(R.string.doorbell_waking_up_subtitle)
                    .progressIndeterminateStyle(true)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .onNegative((dialog1, which) -> onWakeupCancelled(doorbell, currentTimestamp, telemetry, dialog1, which))
                    .progress(true, 100).show();
        }

        // waitingForHydra is assigned twice above, so the lambdas need this final copy.
        final MaterialDialog finalWaitingForHydra = waitingForHydra;
        // The third argument is true here and false in the background wakeup in startPingChecks.
        apiClient.wakeUp(doorbell, supportsTcpWakeup, true)
                .doOnSubscribe(this::storeWakeupSubscription)
                .observeOn(MainScheduler.mainThread())
                .doOnComplete(() -> {
                    if (finalWaitingForHydra != null) {
                        finalWaitingForHydra.dismiss();
                    }
                })
                .doOnError(err -> {
                    if (finalWaitingForHydra != null) {
                        finalWaitingForHydra.dismiss();
                    }
                })
                .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(() ->
                                onWakeupSuccess(doorbell, telemetry, currentTimestamp),
                        e -> onWakeupError(doorbell, telemetry, currentTimestamp, e));
    }

    /**
     * Called from doOnSubscribe, so the field holds the current wakeup before it can emit, which
     * lets a cancel or the next wakeup dispose it.
     */
    public final void storeWakeupSubscription(Disposable disposable) throws Exception {
        wakeupSubscription = disposable;
    }

    public final void onWakeupCancelled(Doorbell doorbell, long currentTimestamp, Telemetry telemetry, MaterialDialog dialog, DialogAction which) {
        // Disposing the wakeup means neither onWakeupSuccess nor onWakeupError runs for it; the
        // cancel is only recorded in analytics.
        AugustUtils.disposeQuietly(wakeupSubscription);
        DoorbellAnalytics.logWatchLiveUserAttempt("wakeupCancel", doorbell, null, currentTimestamp,
                telemetry);
        DoorbellAnalytics.logWatchLiveAttemptMetrics("wakeupCancel", doorbell, telemetry, currentTimestamp);
        DoorbellAnalytics.logTcpWakeupUserPerspective("cancel", doorbell, telemetry,
                DoorbellAnalytics.statusCodeFor("cancel"));
        DoorbellAnalytics.logTcpWakeup(doorbell, telemetry, "cancel");
    }

    public final void onWakeupSuccess(Doorbell doorbell, Telemetry telemetry, long currentTimestamp) throws Exception {
        // Taken when the wakeup completes, so the stream screen gets both the tap time and the
        // awake time.
        long doorbellAwakeTimestamp = System.currentTimeMillis();

        logger.info("Doorbell {} is now alive + awake!", AugustUtils.asIdentity(doorbell.getID()));
        // Clearing STANDBY here doesn't redraw the row by itself.
        removeState(doorbellStates, doorbell, DoorbellState.STANDBY);
        DoorbellAnalytics.logTcpWakeupUserPerspective("online", doorbell, telemetry,
                DoorbellAnalytics.statusCodeFor("online"));
        DoorbellAnalytics.logTcpWakeup(doorbell, telemetry, "online");

        logger.info("Starting the DoorbellStreamActivity for {}", AugustUtils.asIdentity(doorbell.getID()));
        // Telemetry is handed over through a static setter, not through the intent, before the
        // activity starts.
        DoorbellStreamActivity.setTelemetry(telemetry);
        Intent startIntent = new Intent(getActivity(), DoorbellStreamActivity.class)
                .putExtra("extra.streamType", DoorbellCall.StreamType.LIVE_STREAM.ordinal())
                .putExtra("com.bradalia.luna.extras.doorbell", doorbell.getID())
                .putExtra("userAnsweredCall", false)
                .putExtra("KEY_WATCH_LIVE_TIMESTAMP", currentTimestamp)
                .putExtra("KEY_AWAKE_TIMESTAMP", doorbellAwakeTimestamp);

        startActivity(startIntent);

        logger.trace("Setting the favorite house");
        // The house is stored as the favorite after the stream activity has been started.
        FavoriteHouseStore.setFavoriteHouse(getActivity(), house.getHouseID());
    }

    public final void onWakeupError(Doorbell doorbell, Telemetry telemetry, long currentTimestamp, Throwable throwable) throws Exception {
        logger.error("Error while waking up doorbell {}", AugustUtils.asIdentity(doorbell.getID()), throwable);
        int message;

        // Every HTTP failure shows the same timeout_2 message, and the status code only changes
        // what is logged: 408 as timeout, 412 as offline and others as http_error with the code. A
        // TimeoutException is logged as local_timeout, and any other error as error.
        if (throwable instanceof TimeoutException) {
            DoorbellAnalytics.logTcpWakeupUserPerspective("local_timeout", doorbell, telemetry,
                    DoorbellAnalytics.statusCodeFor("local_timeout"));
            DoorbellAnalytics.logTcpWakeup(doorbell, telemetry, "timeout");
            message = R.string.doorbell_error_timeout;
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            switch (httpException.code()) {
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    DoorbellAnalytics.logTcpWakeupUserPerspective("timeout", doorbell, telemetry,
                            DoorbellAnalytics.statusCodeFor("timeout"));
                    DoorbellAnalytics.logTcpWakeup(doorbell, telemetry, "timeout");
                    break;
                case HttpURLConnection.HTTP_PRECON_FAILED:
                    DoorbellAnalytics.logTcpWakeupUserPerspective("offline", doorbell, telemetry,
                            DoorbellAnalytics.statusCodeFor("offline"));
                    DoorbellAnalytics.logTcpWakeup(doorbell, telemetry, "offline");
                    break;
                default:
                    DoorbellAnalytics.logTcpWakeupUserPerspective("http_error", doorbell, telemetry,
                            httpException.code());
                    break;
            }
            message = R.string.doorbell_error_timeout_2;
        } else {
            DoorbellAnalytics.logTcpWakeupUserPerspective("error", doorbell, telemetry, DoorbellAnalytics.statusCodeFor("error"));
            message = R.string.doorbell_error_generic;
        }

        // The chosen message is formatted into the default error text, and the failure is logged
        // as wakeupFailed after the dialog is shown.
        new MaterialDialog.Builder(requireActivity())
                .title("Error")
                .content(getString(R.string.doorbell_default_error, getString(message)))
                .positiveText(R.string.ok)
                .show();
        DoorbellAnalytics.logWatchLiveUserAttempt("wakeupFailed", doorbell, null, currentTimestamp, telemetry);
        DoorbellAnalytics.logWatchLiveAttemptMetrics("wakeupFailed", doorbell, telemetry, currentTimestamp);
    }


    public final void showGenericError() {
        // These dialog helpers show nothing while the fragment isn't attached to an activity.
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.error)
                    .content(R.string.doorbell_generic_error)
                    .positiveText(R.string.ok)
                    .show();
        }
    }

    public final void showOfflineDialog(String name) {
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.doorbell_offline_dialog_title)
                    .content(getString(R.string.doorbell_offline_dialog_content, name))
                    .positiveText(R.string.ok)
                    .show();
        }
    }

    public final void showBatteryDeadDialog(String name) {
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.doorbell_battery_dead_dialog_title)
                    .content(getString(R.string.doorbell_battery_dead_dialog_content, name))
                    .positiveText(R.string.ok)
                    .show();
        }
    }
}
