/*
 * Supplies the keychain screen's house list and the access partner lookup, running blocking work
 * on one worker thread. loadHouses submits loadHousesFromUser, which keeps only houses with locks,
 * doorbells or alarms, sorts them and posts them to housesLiveData, then can queue syncIfChanged.
 * syncIfChanged compares the local and remote house sets and starts a full table sync when they
 * differ. getAccessPartner returns a new LiveData on each call and fills it from the same worker.
 * The executor is created in the constructor after injection and shut down in onCleared.
 */
package com.bradalia.luna.ui.main.keychain;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.Luna;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

import unnamed.HouseRepository;
import unnamed.NetworkStateProvider;
import unnamed.AppUpdateManager;
import unnamed.AccessPartnerList;
import unnamed.PartnersRepository;
import unnamed.AppComponent;
import unnamed.AppReviewPromptManager;
import unnamed.LiveDataUtils;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

public class KeychainViewModel extends BaseKeychainViewModel {
    public HouseRepository houseStore;

    public PartnersRepository accessPartnerSource;

    /**
     * These getters hand the fields below to BaseKeychainViewModel.
     */
    @NonNull
    @NotNull
    @Override
    public NetworkStateProvider getNetworkStatusProvider() {
        return coroutineScope;
    }

    /**
     * Marks the case where the partner list loaded but held no matching partner, so the activity
     * can show a specific message.
     */
    public static class AirBnbAccessPartnerNotFoundException extends Exception {
    }

    public NetworkStateProvider coroutineScope;

    public MutableLiveData<Resource<ArrayList<House>>> housesLiveData;

    public AppReviewPromptManager repository;

    @NonNull
    @Override
    public AppReviewPromptManager getReviewPromptRepository() {
        return repository;
    }

    public AppUpdateManager flagStore;

    @NonNull
    @Override
    public AppUpdateManager getUpdateRepository() {
        return flagStore;
    }

    public final ExecutorService executor;

    /**
     * Injection and executor creation both happen before the two base-class init methods run.
     */
    public KeychainViewModel() {
        super();
        AppComponent.get().inject(this);
        // A single thread runs loads, syncs and partner fetches one at a time, so a sync queued by
        // loadHousesFromUser runs after the load that queued it.
        executor = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder()
                .setNameFormat("keychain-worker-%d")
                .build()
        );
        initAppUpdateObserver();
        initAppReviewPromptObserver();
    }

    /**
     * Each call creates a new LiveData and a new fetch; only the returned instance receives this
     * fetch's result.
     */
    public LiveData<Result<AugustAccessPartner>> getAccessPartner() {
        MutableLiveData<Result<AugustAccessPartner>> mutableLiveData = new MutableLiveData<>();

        executor.submit(() -> {
            fetchAccessPartner(mutableLiveData);
        });

        return mutableLiveData;
    }

    /**
     * Created on first use holding a loading resource with no data, and that first call also
     * starts a load with a database sync; later calls return the same LiveData.
     */
    public LiveData<Resource<ArrayList<House>>> getHousesLiveData() {
        if (housesLiveData == null) {
            housesLiveData = new MutableLiveData<>(Resource.loading(null, null));
            loadHouses(true);
        }

        return housesLiveData;
    }

    public final void loadHouses(boolean syncDatabase) {
        executor.submit(() -> {
            loadHousesFromUser(syncDatabase);
        });
    }

    /**
     * setValue is allowed only on the main thread, so worker calls post the value while
     * main-thread calls set it and observers see it at once.
     */
    private void postHouses(Resource<ArrayList<House>> resource) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            housesLiveData.postValue(resource);
        } else {
            housesLiveData.setValue(resource);
        }
    }

    /**
     * Blocks the worker on the partner future, then reports Success with the matching partner,
     * Failure with the not-found exception when none matches, or Failure with whatever exception
     * the fetch or list building threw.
     */
    public final void fetchAccessPartner(MutableLiveData<Result<AugustAccessPartner>> mutableLiveData) {
        try {
            final AccessPartnerList json = new AccessPartnerList((List) accessPartnerSource.getAvailablePartnersAsync().get());
            final AugustAccessPartner partner = json.findAirbnbPartner();

            if (partner != null) {
                LiveDataUtils.updateValue(mutableLiveData, new Result.Success<>(partner));
            } else {
                LiveDataUtils.updateValue(mutableLiveData, new Result.Failure(new AirBnbAccessPartnerNotFoundException()));
            }
        } catch (Exception e) {
            LiveDataUtils.updateValue(mutableLiveData, new Result.Failure(e));
        }
    }

    /**
     * Filters, then sorts with STANDARD_HOUSE_COMPARATOR before posting. Example: A (lock), B
     * (nothing) and C (alarm) become the sorted pair A, C. A sync is queued only when one is
     * requested and none is already running.
     */
    public final void loadHousesFromUser(boolean syncDatabase) {
        final List<House> allHouses = User.currentUser().getHouses();
        final ArrayList<House> housesToDisplay = new ArrayList<>();

        for (House house : allHouses) {
            if (house.hasLocks() || house.hasDoorbells() || house.hasAlarms()) {
                housesToDisplay.add(house);
            }
        }

        Collections.sort(housesToDisplay, House.STANDARD_HOUSE_COMPARATOR);

        postHouses(Resource.success(housesToDisplay));

        if (syncDatabase && !DatabaseSyncService.isSyncRunning()) {
            syncDatabaseAsync();
        }
    }

    /**
     * Compares by set equality, so order and duplicates do not matter and a size mismatch alone is
     * enough. The remote fetch blocks the worker, and any exception is logged and not rethrown.
     */
    public final void syncIfChanged() {
        try {
            // check if there any changes in houses.
            // If any, sync all
            Set<House> local = new HashSet<>(houseStore.getAllHouses());
            Set<House> remote = new HashSet<>((Collection<House>) AugustAPIClient.getHouses().blockingGet());

            if (local.size() != remote.size() || !local.equals(remote)) {
                DatabaseSyncService.syncTables(
                        Luna.getInstance().getApplicationContext(),
                        DatabaseSyncService.getFullSyncFlags()
                );
            }
        } catch (Exception e) {
            Log.e("Error", e.getLocalizedMessage());
        }

    }

    /**
     * Called by the activity's SyncFinishedEvent handler; it only queues a load.
     */
    public void refreshHouses(boolean syncDatabase) {
        loadHouses(syncDatabase);
    }

    /**
     * Queued on the same worker, so it runs after every task already submitted.
     */
    public final void syncDatabaseAsync() {
        executor.submit(() -> {
            syncIfChanged();
        });
    }

    /**
     * Shutting down stops new tasks from being accepted, while tasks already queued still run.
     */
    @Override
    public void onCleared() {
        super.onCleared();

        executor.shutdown();
    }
}
