/*
 * Shows a house's guest list in a swipe-to-refresh RecyclerView and sends taps on guests to
 * access-management, invite or credential screens. The house ID comes from the fragment arguments.
 * onViewCreated then shares an activity-scoped HouseViewModel and observes its house LiveData.
 * Each house that arrives replaces the cached house and schedules a rebuild of the adapter rows on
 * a dedicated single-thread executor. Every screen launched here uses request code 1001, and any
 * result with that code reloads the house, which comes back through the same observer;
 * pull-to-refresh syncs the house database and then reloads the same way.
 */
package com.bradalia.luna.ui.main.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity;
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity;
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity;
import com.bradalia.luna.ui.widgets.UserRecyclerAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import io.reactivex.Completable;
import io.reactivex.internal.functions.Functions;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.UserSelectionListener;
import io.reactivex.Scheduler;

public class GuestListFragment extends BaseFragment implements UserSelectionListener {

    public static final AppLogger logger = AppLoggerFactory.getLogger(GuestListFragment.class);

    public String houseId;
    /**
     * Written on the main thread by handleHouseResource and read by updateGuestList on the
     * executor thread; volatile makes the latest assignment visible there.
     */
    public volatile House house;
    /**
     * Created in onViewCreated and shut down in onDestroyView, so guest list rebuilds run one at a
     * time off the main thread for the life of the view.
     */
    public ExecutorService updateExecutor;
    /**
     * RxJava scheduler backed by updateExecutor, used by scheduleGuestListUpdate.
     */
    public Scheduler scheduler;

    public HouseViewModel viewModel;

    public UserRecyclerAdapter guestAdapter;

    @BindView(R.id.sync_swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_guest_recycler) RecyclerView guestRecyclerView;
    @BindView(R.id.list_cell_title) TextView cellTitle;

    /**
     * Clears the refresh spinner on every emission, including loading and error ones. The house,
     * title, refresh listener and list rebuild are only touched when data is present. The error
     * check is independent, so an error resource that still carries data updates the list and is
     * also logged.
     */
    private void handleHouseResource(Resource<House> resource) {
        swipeRefreshLayout.setRefreshing(false);
        if (resource.data != null) {
            house = resource.data;
            // Only houses with doorbells but no locks change the title; any other house keeps the
            // title from the layout.
            if (house.hasDoorbells() && !house.hasLocks()) {
                cellTitle.setText(R.string.house_tab_doorbell_guest_list_title);
            }
            // syncHouseDatabase dereferences house, so pull-to-refresh is only wired once a house
            // has been delivered.
            swipeRefreshLayout.setOnRefreshListener(this::syncHouseDatabase);
            scheduleGuestListUpdate();
        }
        if (resource.status == Status.ERROR) {
            logger.error(resource.message);
        }
    }

    public final Observer<Resource<House>> resourceObserver = this::handleHouseResource;

    /**
     * Stores the house ID under the same key that onCreate reads back.
     */
    public static GuestListFragment newInstance(@NonNull String houseId) {
        GuestListFragment guestListFragment = new GuestListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("com.bradalia.house_extras_key", houseId);
        guestListFragment.setArguments(bundle);
        return guestListFragment;
    }

    @Override
    public void onUserSelected(String menuUserId) {
        Intent intent;
        // A flag value of 2 picks the V2 access-management screen; any other value falls back to
        // the legacy screen.
        if (AppFeaturesModel.legacyGuestManagementVersion() == 2) {
            intent = AccessManagementActivityV2.createIntent(getContext(), house.getHouseID(), menuUserId);
        } else {
            intent = AccessManagementActivity.createIntent(getContext(), house.getHouseID(), menuUserId);
        }
        // Request code 1001 makes onActivityResult reload the house when this screen returns.
        startActivityForResult(intent, 1001);
    }

    /**
     * Handles a click on a guest row.
     *
     * @param userRow user row containing info about user selected
     */
    @Override
    public void onRowSelected(UserRecyclerAdapter.UserRow userRow) {
        /*
         * If the guest has no locks that take credentials, go straight to the invite screen.
         * Otherwise show a dialog with the credential options the locks support.
         */
        if (!userRow.hasEntryCodeLocks && !userRow.hasRfidLocks && !userRow.hasFingerprintLocks) {
            Intent intent = new Intent(getContext(), InvitePersonToLockActivity.class);
            intent.putExtra("com.bradalia.house_extras_key", userRow.keyword);
            startActivityForResult(intent, 1001);
        } else {
            // Inflated without a parent because the AlertDialog supplies the container through
            // setView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_credentials, null);

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setView(view)
                    .setNeutralButton(R.string.generic_cancel, (dialog1, which) -> dialog1.cancel())
                    .create();

            // The invite option is always shown, while the PIN, RF and fingerprint options are
            // toggled by the row's lock flags below.
            view.findViewById(R.id.credential_invite).setOnClickListener(view1 -> onInviteClick(userRow, dialog, view1));

            View pinView = view.findViewById(R.id.credential_pin);
            pinView.setVisibility(userRow.hasEntryCodeLocks ? View.VISIBLE : View.GONE);
            pinView.setOnClickListener(view1 -> onPinClick(userRow, dialog, view1));

            View rfView = view.findViewById(R.id.credential_pass);
            rfView.setVisibility(userRow.hasRfidLocks ? View.VISIBLE : View.GONE);
            rfView.setOnClickListener(view1 -> onRfClick(userRow, dialog, view1));

            View fingerprintView = view.findViewById(R.id.credential_finger);
            fingerprintView.setVisibility(userRow.hasFingerprintLocks ? View.VISIBLE : View.GONE);
            fingerprintView.setOnClickListener(view1 -> onFingerprintClick(userRow, dialog, view1));

            dialog.show();
        }
    }

    /**
     * Each credential option handler launches its screen with request code 1001 and then dismisses
     * the dialog, so the dialog is gone when the user returns.
     */
    public final void onFingerprintClick(UserRecyclerAdapter.UserRow userRow, AlertDialog dialog, View view1) {
        startActivityForResult(RegisterCredentialForUserActivity.Companion.createHouseIntent(requireContext(), userRow.keyword, CredentialType.FINGER, false), 1001);
        dialog.dismiss();
    }

    public final void onRfClick(UserRecyclerAdapter.UserRow userRow, AlertDialog dialog, View view1) {
        startActivityForResult(RegisterCredentialForUserActivity.Companion.createHouseIntent(requireContext(), userRow.keyword, CredentialType.RF, false), 1001);
        dialog.dismiss();
    }

    public final void onPinClick(UserRecyclerAdapter.UserRow userRow, AlertDialog dialog, View view1) {
        startActivityForResult(CreatePinUserActivity.createIntent(getContext(), userRow.keyword), 1001);
        dialog.dismiss();
    }

    /**
     * Builds the same intent as the direct invite path in onRowSelected, for rows whose locks do
     * take credentials.
     */
    public final void onInviteClick(UserRecyclerAdapter.UserRow userRow, AlertDialog dialog, View view1) {
        Intent intent = new Intent(getContext(), InvitePersonToLockActivity.class);
        intent.putExtra("com.bradalia.house_extras_key", userRow.keyword);
        startActivityForResult(intent, 1001);
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a cancelled screen also reloads; the spinner set here is
        // cleared when handleHouseResource receives the next resource.
        if (requestCode == 1001) {
            swipeRefreshLayout.setRefreshing(true);
            viewModel.loadHouse();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments houseId stays null and is passed to HouseFactory that way in
        // onViewCreated.
        if (bundle == null) {
            logger.error("Missing arguments for Guest List fragment");
            return;
        }
        houseId = bundle.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            logger.error("Missing house ID for Guest List fragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_guest_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // shutdownNow interrupts a running rebuild and drops queued ones; onViewCreated makes a
        // fresh executor if the view is created again.
        updateExecutor.shutdownNow();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // A sync bound to ON_PAUSE is disposed at this point, so its callbacks can't clear the
        // spinner; it is reset here along with any dialog the adapter opened.
        if (guestAdapter != null) {
            guestAdapter.dismissDialog();
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "usr-glf-update"));
        scheduler = AppSchedulers.from(updateExecutor);

        ViewModelProvider.Factory factory = new HouseViewModel.HouseFactory(houseId);
        // Scoped to the activity, so SettingsTabFragment, which builds its view model the same
        // way, gets this same instance and house data.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(HouseViewModel.class);
        // Bound to the view lifecycle so no house is delivered to views that have been destroyed.
        viewModel.getHouseLiveData().observe(getViewLifecycleOwner(), resourceObserver);

        guestAdapter = new UserRecyclerAdapter(this, User.currentUser().getAugLocale(), true, true, false);
        guestRecyclerView.setHasFixedSize(true);
        guestRecyclerView.setItemViewCacheSize(20);
        guestRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        guestRecyclerView.setAdapter(guestAdapter);
    }

    /**
     * Runs on the executor thread. house is read once into a local so the locks, doorbells and ID
     * all come from one house even if the observer swaps it meanwhile.
     */
    public final void updateGuestList() throws Exception {
        // Rebuilds the adapter's rows from the house's locks and doorbells
        House current = house;
        UserRecyclerAdapter.ListBuilder.buildItems(getResources(), guestAdapter, current.houseLocks(), current.houseDoorbells(), current.getHouseID());
    }

    /**
     * Runs updateGuestList on the executor, returns to the main thread and is disposed at ON_STOP;
     * failures go to AugustAPIClient.errorLogger instead of crashing.
     */
    public final void scheduleGuestListUpdate() {
        Completable.fromAction(this::updateGuestList)
                .subscribeOn(scheduler)
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.forEvent(this, Lifecycle.Event.ON_STOP))
                .subscribe(Functions.EMPTY_ACTION, AugustAPIClient.errorLogger);
    }

    /**
     * Turns the spinner on and handles the result on the main thread; on success the reload's next
     * emission turns the spinner off in handleHouseResource.
     */
    public final void syncHouseDatabase() {
        swipeRefreshLayout.setRefreshing(true);
        DatabaseSyncService.syncHouseData(getActivity(), house.getHouseID())
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.forEvent(this, Lifecycle.Event.ON_PAUSE))
                .subscribe(this::onSyncComplete, this::onSyncError);
    }

    public final void onSyncComplete(Boolean success) throws Exception {
        // Reload local data to populate the guest list
        viewModel.loadHouse();
    }

    /**
     * Clears the spinner itself, since no reload follows a failed sync, and shows the toast only
     * while the activity is active.
     */
    public final void onSyncError(Throwable throwable) throws Exception {
        logger.warn("Failed to update the guest list.");
        swipeRefreshLayout.setRefreshing(false);
        AugustUtils.runIfActive(getActivity(), this::showUpdateFailedToast);
    }

    public final void showUpdateFailedToast() {
        Toast.makeText(getActivity(), R.string.generic_db_update_error_message, Toast.LENGTH_SHORT).show();
    }
}
