/*
 * Lists the users of one house and lets the current user switch the owner flag of every other
 * listed user. onCreate reads the house ID from the intent and finishes if it is empty. It starts
 * from the current user's cached house, then fetches the house behind a progress dialog and turns
 * its user map into a sorted list for the adapter. A checkbox change sends the new flag through
 * addUserToHouse; success or failure both refetch the house, so the rows return to the server's
 * state, and failure also offers a retry. The house field is shared: the adapter reads ownership
 * from it and sends it in each update.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AugustUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LifecycleBinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.MainScheduler;
import unnamed.Snackbar;

public class EditHouseOwnersActivity extends BaseActivity {

    private static final Logger LOG = LoggerFactory.getLogger(EditHouseOwnersActivity.class);

    /**
     * Holds the checkbox, portrait and name views of one row, bound by ButterKnife from the item
     * view.
     */
    static class OwnerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ownerCheck)
        CheckBox check;

        @BindView(R.id.userPortrait)
        ImageView userPic;

        @BindView(R.id.userName)
        TextView userName;

        OwnerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Being an inner class lets it read house and coordinatorLayout and call refetchHouse on the
     * activity.
     */
    class OwnerAdapter extends RecyclerView.Adapter<OwnerHolder> {

        /**
         * Empty until the first fetch, so getItemCount is 0 at first; setAdapterUsers replaces the
         * whole list.
         */
        private List<User> users = Collections.emptyList();

        /**
         * Sends the new access level behind a progress dialog. On success the dialog closes and
         * the house is fetched again, so the list shows the server's state.
         */
        private void updateOwnership(final User user, final boolean isOwner) {
            final MaterialDialog dialog = new MaterialDialog.Builder(EditHouseOwnersActivity.this)
                    .progressIndeterminateStyle(true)
                    .progress(true, 0)
                    .build();

            dialog.show();

            AugustAPIClient.addUserToHouse(house, user.getUserID(), isOwner)
                    .observeOn(MainScheduler.get())
                    .as(LifecycleBinder.bindTo(EditHouseOwnersActivity.this))
                    .subscribe(b -> {
                        dialog.dismiss();
                        refetchHouse();
                    }, e -> onOwnershipUpdateFailed(user, isOwner, dialog, e));
        }

        /**
         * Refetching even on failure resets the checkbox to what the server holds. The retry
         * action sends the same user and flag again through updateOwnership, which opens a new
         * dialog.
         */
        private void onOwnershipUpdateFailed(final User user, final boolean isOwner, final MaterialDialog dialog, Throwable e) throws Exception {
            String userId = user.getUserID();
            LOG.error("Error updating user {} for house {} isOwner {}", AugustUtils.asIdentity(userId), house.getHouseID(), isOwner, e);
            dialog.dismiss();
            refetchHouse();

            Snackbar.make(coordinatorLayout).setTextRes(R.string.error_updating_access)
                    .setAction(getString(R.string.button_retry), view -> onRetryClicked(user, isOwner, view)).show();
        }

        private void onRetryClicked(User user, boolean isOwner, View view) {
            updateOwnership(user, isOwner);
        }

        @Override
        public OwnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.list_item_owner, parent, false);
            return new OwnerHolder(v);
        }

        @Override
        public void onViewRecycled(OwnerHolder holder) {
            super.onViewRecycled(holder);
            // With the listener cleared, the setChecked call in the next bind of this holder
            // cannot trigger an ownership update for the row's previous user.
            holder.check.setOnCheckedChangeListener(null);
        }

        @Override
        public void onBindViewHolder(OwnerHolder holder, int position) {
            User user = users.get(position);
            // The current user's row hides and disables the checkbox and removes the row click, so
            // no update can be sent for one's own entry.
            if (User.currentUser().equals(user)) {
                holder.check.setVisibility(View.GONE);
                holder.check.setEnabled(false);
                holder.itemView.setOnClickListener(null);
            }
            else {
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setEnabled(true);
                // The checked state is set before the listener is attached, so showing the stored
                // state does not call updateOwnership.
                holder.check.setChecked(house.hasOwner(user));
                holder.check.setOnCheckedChangeListener((compoundButton, aBoolean) -> onOwnerCheckedChanged(user, compoundButton, aBoolean));
                // performClick toggles the checkbox, which fires the checked-change listener and
                // starts an update.
                holder.itemView.setOnClickListener(v -> holder.check.performClick());
            }
            // Glide loads the thumbnail into the portrait with a cross-fade and a circle crop,
            // showing the default user drawable until it loads.
            Glide.with(EditHouseOwnersActivity.this)
                    .load(user.getThumbnailUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_defaultuser))
                    .into(holder.userPic);

            holder.userName.setText(user.fullName());

        }

        private void onOwnerCheckedChanged(User user, CompoundButton compoundButton, boolean aBoolean) {
            updateOwnership(user, aBoolean);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

    }

    @BindView(R.id.owners_list)
    RecyclerView recycleView;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    private OwnerAdapter mAdapter;
    private House house;

    /**
     * Only the house ID travels in the intent; onCreate reads it back under the same key.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull House house) {
        return new Intent(context, EditHouseOwnersActivity.class)
                .putExtra("com.bradalia.house_extras_key", house.getHouseID());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_users);
        ButterKnife.bind(this);

        applyStatusBarTint(coordinatorLayout, true);

        Intent intent = getIntent();
        final String houseID = intent.getStringExtra("com.bradalia.house_extras_key");
        // A missing or empty ID closes the activity before any house lookup or fetch.
        if (TextUtils.isEmpty(houseID)) {
            finish();
            return;
        }
        // The cached house backs the adapter and error logging until a fetch replaces it through
        // setHouse.
        house = User.currentUser()
                .getHouse(houseID);

        final MaterialDialog addDialog = new MaterialDialog.Builder(this)
                .title(R.string.please_wait)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();
        addDialog.show();
        // Store the fetched house before updating the owner list
        AugustAPIClient.getHouse2(houseID)
                .doOnSuccess(this::setHouse)
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.bindTo(this))
                .subscribe(h -> onHouseUpdated(addDialog, h), throwable -> onHouseUpdateFailed(addDialog, throwable));

        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // setAdapterUsers reads mAdapter, so it must be assigned before any fetched list is handed
        // over.
        recycleView.setAdapter(mAdapter = new OwnerAdapter());
    }

    /**
     * Declared with throws Exception to match the RxJava consumer signature used by doOnSuccess.
     */
    private void setHouse(House house) throws Exception {
        this.house = house;
    }

    /**
     * Fetch errors are ignored here. Like the fetch in onCreate, the result updates both the
     * house field and the list.
     */
    private void refetchHouse() {
        // No observeOn is applied here, so onHouseFetched may run off the main thread;
        // updateOwners hands the list to the adapter through runOnUiThread.
        AugustAPIClient.getHouse2(house.getHouseID())
                .as(LifecycleBinder.bindTo(this))
                .subscribe(this::onHouseFetched, throwable -> {
                });
    }

    private void onHouseFetched(House house) throws Exception {
        setHouse(house);
        updateOwners(house.getAllUsers());
    }

    private void onHouseUpdateFailed(MaterialDialog addDialog, Throwable throwable) throws Exception {
        LOG.error("Error updating house {} ", AugustUtils.asIdentity(house.getHouseID()), throwable);
        // Dismissal is posted to the UI thread, and the error is logged with the house ID
        // currently held in the field.
        runOnUiThread(addDialog::dismiss);
    }

    private void onHouseUpdated(MaterialDialog addDialog, House house) throws Exception {
        LOG.info("Updated house {}", AugustUtils.asIdentity(house.getHouseID()));
        updateOwners(house.getAllUsers());
        addDialog.dismiss();
    }

    @OnClick(R.id.auth_back_icon)
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * Builds the adapter list: the current user goes in first, and every other user whose first
     * and last names are both empty is skipped. Each remaining user takes the map key as its ID,
     * and the whole list, the current user included, is sorted by NAME_COMPARATOR. For example,
     * entries for the current user, "Bo Li" and one with no names give a two-item sorted list.
     */
    private void updateOwners(Map<String, User> allUsers) {
        User me = User.currentUser();
        allUsers.remove(me.getUserID());
        // The extra slot is for the current user, who was removed from the map above.
        final ArrayList<User> users = new ArrayList<>(allUsers.size() + 1);
        users.add(me);

        for (Map.Entry<String, User> userEntry : allUsers.entrySet()) {
            User currentUser = userEntry.getValue();
            if (TextUtils.isEmpty(currentUser.firstName) && TextUtils.isEmpty(currentUser.lastName)) {
                continue;
            }
            User user = currentUser;
            // The map key is written into the user so later updates send that ID to
            // addUserToHouse.
            user.setUserID(userEntry.getKey());
            users.add(user);
        }

        Collections.sort(users, User.NAME_COMPARATOR);

        // Callers may be on a background thread, and adapter changes must run on the UI thread.
        runOnUiThread(() -> {
            setAdapterUsers(users);
        });
    }

    private void setAdapterUsers(ArrayList<User> users) {
        mAdapter.users = users;
        // A full notifyDataSetChanged rebinds every row from the new list.
        mAdapter.notifyDataSetChanged();
    }

}
