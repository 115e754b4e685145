/*
 * Lists a house's doors in name order and offers house name/photo and owner-editing entries, which
 * are hidden for users who are not owners. The house ID comes from the arguments. Views are built
 * through view binding in onCreateView, and onViewCreated attaches the DoorAdapter and observes
 * the activity-scoped HouseViewModel. Each house that arrives updates owner-only visibility and
 * replaces the adapter's door list. Screens started through launchForResult use request code 2001,
 * and their result refreshes the view model, which feeds a new house back through the observer.
 */
package com.bradalia.luna.ui.main.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentSettingsBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.utility.Door;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.settings.DoorAdapter;
import com.bradalia.luna.ui.settings.EditHouseOwnersActivity;
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ActivityLauncher;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;

public class SettingsTabFragment extends BaseFragment implements ActivityLauncher {

    public static final AppLogger logger = AppLoggerFactory.getLogger(SettingsTabFragment.class);

    public String houseId;
    /**
     * Null until the first house arrives; the click handlers pass it to the settings screens as it
     * stands.
     */
    public House house;

    public DoorAdapter doorAdapter;
    public RecyclerView doorList;

    /**
     * Filled in onCreateView and read by handleHouseResource to hide owner-only controls.
     */
    public List<View> ownerOnlyViews;

    public HouseViewModel viewModel;

    private void handleHouseResource(Resource<House> resource) {
        if (resource.data != null) {
            house = resource.data;
            // Views are only ever hidden here and never shown again, so once hidden they stay
            // hidden for the rest of this view's life.
            if (!house.hasOwner(User.currentUser())) {
                for(View ownerView : ownerOnlyViews) {
                    ownerView.setVisibility(View.GONE);
                }
            }
            // Sorts a copy so the house's own door collection is left in its order. compareTo is
            // case-sensitive, so "back" sorts after "Front" because uppercase letters come first.
            ArrayList<Door> list = new ArrayList<>(house.getDoors());
            Collections.sort(list, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            // The whole list is swapped and fully redrawn on every emission.
            doorAdapter.doors = list;
            doorAdapter.notifyDataSetChanged();
        }
        if (resource.status == Status.ERROR) {
            logger.error(resource.message);
        }
    }

    public final Observer<Resource<House>> resourceObserver = this::handleHouseResource;

    public static SettingsTabFragment newInstance(@NonNull String houseId) {
        SettingsTabFragment settingsTabFragment = new SettingsTabFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("com.bradalia.house_extras_key", houseId);
        settingsTabFragment.setArguments(bundle);
        return settingsTabFragment;
    }

    @Override
    public void launchForResult(@NotNull Intent intent) {
        // Uses the bundle stored under "extra_bundle_transition" as the start options, and code
        // 2001 so the result triggers a refresh.
        startActivityForResult(intent, 2001, intent.getBundleExtra("extra_bundle_transition"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, refreshes the house.
        if (requestCode == 2001) {
            viewModel.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            logger.error("Missing arguments for Settings fragment");
            return;
        }
        houseId = bundle.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            logger.error("Missing house ID for Settings fragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        FragmentSettingsBinding binding = FragmentSettingsBinding.inflate(inflater, container, false);
        // Taken from the binding whose root is returned, so onViewCreated configures the list that
        // is actually on screen.
        doorList = binding.settingsRecycler;

        binding.settingsHouseSettings.setOnClickListener(this::onHouseSettingsClick);
        binding.settingsHouseEditOwners.setOnClickListener(this::onEditOwnersClick);
        // These four views are hidden by handleHouseResource when the current user is not an
        // owner.
        ownerOnlyViews = Arrays.asList(
                binding.settingsHouseSettingsTitleDivider,
                binding.settingsHouseSettingsTitle,
                binding.settingsHouseSettings,
                binding.settingsHouseEditOwners
        );
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Not fixed size because the door count changes with each house delivered.
        doorList.setHasFixedSize(false);
        doorAdapter = new DoorAdapter(this, this);
        doorList.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        doorList.setAdapter(doorAdapter);

        ViewModelProvider.Factory factory = new HouseViewModel.HouseFactory(houseId);
        // Shares the activity-scoped instance that GuestListFragment also obtains with the same
        // factory.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(HouseViewModel.class);
        viewModel.getHouseLiveData().observe(getViewLifecycleOwner(), resourceObserver);
    }

    public void onHouseSettingsClick(View view) {
        startActivity(HouseNameAndPhotoSettingsActivity.createIntent(getActivity(), house));
    }

    public void onEditOwnersClick(View view) {
        startActivity(EditHouseOwnersActivity.createIntent(requireActivity(), house));
    }
}
