/*
 * Hosts the navigation graph for setting up entry codes in one house. onCreate loads the house
 * named by the intent extra and seeds the shared ManageEntryCodeViewModel with that house and a
 * map with one null credential per owned lock that supports entry codes. It then watches the view
 * model's lock action and lock event streams. A lock action pops the current destination and runs
 * the integrated Wi-Fi setup, with isBusy allowing only one run at a time. A lock event pops and
 * opens module enrollment for the access schedule unless setup is busy.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity;
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity.Companion.Source;
import com.bradalia.luna.ui.setup.LockSetupFlow;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppComponent;
import io.reactivex.disposables.Disposable;
import unnamed.HouseRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

public class CreatePinUserActivity extends BaseActivity {
    public Logger logger = LoggerFactory.getLogger(CreatePinUserActivity.class);

    public NavController navController;

    public HouseRepository houseRepository;

    /**
     * Holds the Wi-Fi setup subscription so onDestroy can dispose it and stop its callbacks from
     * reaching a destroyed activity.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;

    /**
     * onCreate reads the house id back under this same extra key; if the two strings differ,
     * getStringExtra returns null and the house lookup gets null.
     */
    public static Intent createIntent(Context context, String houseId) {
        return new Intent(context, CreatePinUserActivity.class)
            .putExtra("com.bradalia.house_extras_key", houseId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_entry_codes);
        // Injection must run before houseRepository is used further down in this method.
        AppComponent.get().inject(this);
        ButterKnife.bind(this);
        applyStatusBarTint(coordinatorLayout, true);
        // Needs the layout to contain a navigation host with id nav_host_fragment, otherwise
        // findNavController throws and the activity cannot start.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        House house = houseRepository.findHouse(getIntent().getStringExtra("com.bradalia.house_extras_key"));
        ManageEntryCodeViewModel viewModel = new ViewModelProvider(this).get(ManageEntryCodeViewModel.class);
        viewModel.setHouse(house);

        List<Lock> locks = house.ownedLocks();
        // Locks without entry code support are left out, so three owned locks of which two support
        // codes give a two-entry map, each starting with a null credential.
        Map<Lock, Credential> credentials = new HashMap<>(locks.size());
        for (Lock lock : locks) {
            if (lock.supportsEntryCodes()) {
                credentials.put(lock, null);
            }
        }
        viewModel.setCredentials(credentials);

        // The activity is the lifecycle owner, so both observers are removed when it is destroyed.
        viewModel.getLockActionLiveData().observe(this, this::connectWifiForLock);
        viewModel.getLockEventLiveData().observe(this, this::openAccessSchedule);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Set while Wi-Fi setup runs and cleared by doFinally when the flow completes, fails or is
     * disposed. Both lock handlers return early while it is set.
     */
    public boolean isBusy = false;

    private void connectWifiForLock(Lock lock) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        navController.popBackStack();
        // The value the setup emits is dropped and turned into a completion, so the subscriber
        // only sees success or an error.
        Disposable d = new LockSetupFlow(this, lock.getID(), lock.getModuleSerialNumber(), lock.getSerial(), lock.hasBridge())
            .startIntegratedWifiSetup()
            .flatMapCompletable(b -> Completable.complete())
            .doFinally(this::clearBusy)
            .subscribe(this::onWifiConnected, this::onWifiConnectFailed);
        disposables.add(d);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    public final void openAccessSchedule(Lock lock) {
        if (isBusy) {
            return;
        }
        navController.popBackStack();
        startActivity(ModuleEnrollmentActivity.createIntent(this, Source.ACCESS_SCHEDULE, lock.getID()));
    }

    public final void clearBusy() throws Exception {
        isBusy = false;
    }

    public final void onWifiConnected() throws Exception {
        logger.info("connect wifi successful");
    }

    public final void onWifiConnectFailed(Throwable error) throws Exception {
        logger.warn("connect wifi fail " + error);
    }

    /**
     * Calls the superclass directly, skipping this class's onBackPressed so the confirmation
     * dialog does not open again.
     */
    public final void onLeaveConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only the PIN management destination asks for confirmation before leaving without saving.
        // Every other destination goes back at once.
        if (navController.getCurrentDestination().getId() == R.id.entry_code_management_pins) {
            new MaterialDialog.Builder(this)
                .title(R.string.manage_pin_code_leave_without_saving)
                .content(R.string.dialog_leave_without_saving_content)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(this::onLeaveConfirmed)
                .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // From the graph's start destination there is nothing to navigate up to, so the activity
        // finishes with its exit transition.
        if (navController.getGraph().getStartDestination() == navController.getCurrentDestination().getId()) {
            supportFinishAfterTransition();
            return true;
        }
        // Otherwise the controller pops one destination, and the superclass handles the case where
        // it cannot.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }
}
