/*
 * Shows the user's Airbnb listings in a list that is reloaded from the API on every resume, and
 * lets the user disconnect or open AirbnbDialogFragment to assign devices to one listing. Each
 * response is flattened into one list that the adapter holds by reference, so the fragment clears
 * and refills it in place and then notifies the adapter. A view model scoped to the activity
 * carries the chosen listing to the dialog and reports the disconnect result. A successful
 * disconnect signals the hosting activity through Notifier, and a successful save in the dialog
 * triggers a reload.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentAirbnbBinding;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.AirBnbListingViewModelFactory;
import com.bradalia.luna.model.workswith.AirbnbListingViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.viewmodel.OperationResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import unnamed.Logger4;
import unnamed.LifecycleBinder;
import unnamed.Notifier;
import unnamed.MainScheduler;
import unnamed.LoggerProvider;
import unnamed.Snackbar;

public class AirBnbListingFragment extends BaseFragment {
    public static final Logger4 LOG = LoggerProvider.getLogger(AirBnbListingFragment.class);

    public RecyclerView recyclerView;
    public TextView messageTextView;

    public AirbnbListingViewModel viewModel;
    public MaterialDialog progressDialog;

    public AirBnbAdapter adapter;
    public CoordinatorLayout coordinatorLayout;

    /**
     * The adapter keeps this same list object, so new data must be written into it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    public List<AirBnbListing.AirbnbListingItem> listings = new ArrayList<>();

    public Notifier listener;

    /**
     * Static accessor used by the nested HeaderViewHolder to reach the outer fragment's view
     * model.
     */
    public static AirbnbListingViewModel getViewModel(AirBnbListingFragment fragment) {
        return fragment.viewModel;
    }

    public static AirBnbListingFragment newInstance() {
        return new AirBnbListingFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity must implement Notifier, or this cast throws ClassCastException
        // when the fragment attaches.
        listener = (Notifier) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final FragmentAirbnbBinding binding = FragmentAirbnbBinding.inflate(inflater);

        messageTextView = binding.airbnbMessageTop;
        recyclerView = binding.listingsRecyclerView;
        coordinatorLayout = binding.coordinatorLayoutAirbnb;

        binding.airbnbListingDisconnectButton.setOnClickListener(this::onDisconnectButtonClick);

        // Scoped to the activity, so AirbnbDialogFragment, which asks the same provider with the
        // same activity, gets this same instance and can read the listing selected here.
        viewModel = new ViewModelProvider(requireActivity(), new AirBnbListingViewModelFactory()).get(AirbnbListingViewModel.class);

        // Indeterminate loading dialog that is dismissed by either onListingsLoaded or
        // onLoadError.
        progressDialog = new MaterialDialog.Builder(requireContext())
            .content(R.string.loading_placeholder, getString(R.string.loading_airbnb_listing))
            .progress(true, 100)
            .progressIndeterminateStyle(true)
            .build();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AirBnbAdapter(listings);
        recyclerView.setAdapter(adapter);

        // Shown once each time the view is created; later reloads from onResume or onPairingDone
        // run without showing it again, and dismissing a dialog that is not showing does nothing.
        progressDialog.show();

        // Observing with the view's lifecycle owner removes this observer when the view is
        // destroyed, so a recreated view does not register a second one.
        viewModel.getDeleteAuthTokenResultLiveData().observe(getViewLifecycleOwner(), this::onDeleteAuthTokenResult);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list when the user comes back to this screen.
        loadListings();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void loadListings() {
        // Results are delivered on the main thread because both handlers update views, and the
        // subscription is tied to this fragment through LifecycleBinder.
        AugustAPIClient.getAirBnbListings()
            .observeOn(MainScheduler.mainThread())
            .as(LifecycleBinder.bind(this))
            .subscribe(this::onListingsLoaded, this::onLoadError);
    }

    private void onListingsLoaded(List<AirBnbListing> airBnbListings) throws Exception {
        progressDialog.dismiss();

        // An empty response only swaps the message and hides the list; the list is not cleared, so
        // rows from an earlier load stay in the adapter while hidden.
        if (airBnbListings.isEmpty()) {
            messageTextView.setText(R.string.no_lock_available);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            // Each listing contributes its enabled-device items in response order; for example,
            // two listings yielding 3 and 2 items give 5 rows.
            listings.clear();
            for (AirBnbListing listing : airBnbListings) {
                listings.addAll(listing.getAllListingWithEnabledDevices());
            }
            adapter.notifyDataSetChanged();
            messageTextView.setText(R.string.message_airbnb_listings);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void onLoadError(Throwable throwable) throws Exception {
        LOG.error("Error while zipping AirBnb listings and Locks: ", throwable);
        progressDialog.dismiss();
        // A 409 gets a dialog the user must acknowledge, since it cannot be cancelled; every other
        // failure, HTTP or not, falls through to the generic snackbar.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 409) {
                new MaterialDialog.Builder(getActivity())
                    .title(R.string.error_airbnb_unlinked)
                    .content(R.string.error_multiple_listings_message)
                    .positiveText(R.string.got_it)
                    .cancelable(false)
                    .onPositive((dialog, which) -> dialog.dismiss())
                    .show();
                return;
            }
        }
        Snackbar.make(coordinatorLayout).setTextRes(R.string.generic_error_headline).show();
    }

    private void onDisconnectButtonClick(View view) {
        disconnectAirBnb();
    }

    public void disconnectAirBnb() {
        viewModel.handleAirBnbDisconnectButtonClicked();
    }

    /**
     * Success notifies the activity and Failure is only logged; any other OperationResult subtype
     * is ignored.
     */
    public final void onDeleteAuthTokenResult(OperationResult deleteAuthTokenResult) {
        if (deleteAuthTokenResult instanceof OperationResult.Success) {
            listener.signal();
        }

        if (deleteAuthTokenResult instanceof OperationResult.Failure) {
            LOG.error("Error Deleting AuthToken due to %s", ((OperationResult.Failure) deleteAuthTokenResult).getError());
        }
    }

    /**
     * Uses each row's layout resource ID as its view type, so onCreateViewHolder can inflate the
     * view type directly and both switches key on the same value.
     */
    public class AirBnbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<AirBnbListing.AirbnbListingItem> items;

        public AirBnbAdapter(List<AirBnbListing.AirbnbListingItem> listings) {
            this.items = listings;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            AirBnbListing.AirbnbListingItem item = items.get(position);
            int layout;
            // Any type other than HEADER or KEYPAD, including types added later, is shown with the
            // lock layout.
            switch (item.getType()) {
                case HEADER:
                    layout = R.layout.cell_airbnb_listing_header;
                    break;
                case KEYPAD:
                    layout = R.layout.cell_airbnb_listing_keypad;
                    break;
                default:
                    layout = R.layout.cell_airbnb_listing_lock;
                    break;
            }
            return layout;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Each cast matches because onCreateViewHolder built the holder from this same view
            // type.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case R.layout.cell_airbnb_listing_header:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.bindItem(items.get(position));
                    break;
                case R.layout.cell_airbnb_listing_keypad:
                    KeypadViewHolder keypadViewHolder = (KeypadViewHolder) holder;
                    keypadViewHolder.bind(items.get(position));
                    break;
                default:
                    LockViewHolder lockViewHolder = (LockViewHolder) holder;
                    lockViewHolder.bind(items.get(position));
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The parent is passed so the row gets the right layout params, but it is not attached
            // because RecyclerView attaches rows itself.
            View view = inflater.inflate(viewType, parent, false);
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case R.layout.cell_airbnb_listing_header:
                    viewHolder = new HeaderViewHolder(view);
                    break;
                case R.layout.cell_airbnb_listing_keypad:
                    viewHolder = new KeypadViewHolder(view);
                    break;
                default:
                    viewHolder = new LockViewHolder(view);
                    break;
            }

            return viewHolder;
        }

        public class LockViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.airbnb_device_listing_lock_name)
            TextView lockName;

            @BindView(R.id.airbnb_device_listing_house_name)
            TextView houseName;

            public LockViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(AirBnbListing.AirbnbListingItem item) {
                lockName.setText(item.getTitle());
                houseName.setText(item.getSubTitle());
            }
        }

        public class KeypadViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.airbnb_device_listing_keypad_name)
            TextView keypadName;

            @BindView(R.id.airbnb_device_listing_keypad_house_name)
            TextView houseName;

            public KeypadViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(AirBnbListing.AirbnbListingItem item) {
                keypadName.setText(item.getTitle());
                houseName.setText(item.getSubTitle());
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.airbnb_listing_name)
            TextView airbnbListingName;

            @BindView(R.id.airbnbSelectListing)
            TextView airbnbSelectListing;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bindItem(AirBnbListing.AirbnbListingItem item) {
                airbnbListingName.setText(item.getTitle());
                // The listener is set again on every bind, so a recycled header row opens the
                // dialog for its current item rather than an earlier one.
                airbnbSelectListing.setOnClickListener(v -> onSelectClick(item, v));
            }

            /**
             * The listing must be stored in the shared view model before the dialog is shown,
             * because the dialog reads it in onCreateView. The result is observed until this
             * fragment's ON_DESTROY, and errors go to AugustAPIClient.errorLogger.
             */
            public final void onSelectClick(AirBnbListing.AirbnbListingItem item, View v) {
                AirbnbListingViewModel viewModel = getViewModel(AirBnbListingFragment.this);
                viewModel.setSelectedListing(item.getListing());
                AirbnbDialogFragment dialogFragment = new AirbnbDialogFragment();
                // The dialog's Maybe emits true only after a successful save; if it is closed any
                // other way it completes empty, and onPairingDone is not called.
                dialogFragment.getResultObservable()
                    .as(LifecycleBinder.bindUntil(AirBnbListingFragment.this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onPairingDone, AugustAPIClient.errorLogger);
                dialogFragment.show(getChildFragmentManager(), "AirbnbListing");
            }

            /**
             * The emitted value is ignored; any successful save reloads the listings so the new
             * pairing shows.
             */
            public final void onPairingDone(Boolean result) throws Exception {
                loadListings();
            }
        }

    }
}
