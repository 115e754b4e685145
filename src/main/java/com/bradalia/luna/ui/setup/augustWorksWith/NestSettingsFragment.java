/*
 * Lets a house owner attach one of their Nest structures to an owned August house (or to none) and
 * pair or unpair that structure's Nest cameras with the house's locks and doorbells. loadData
 * checks ownership and fetches the structures; onStructuresLoaded stores them and selects one, and
 * selectStructure updates the house buttons and calls refreshCameras. showNestCameras keeps only
 * the cameras whose structure_id matches the selected structure and hands them to the adapter,
 * which builds one header per lock or doorbell. Row clicks unpair, pair, or first add the camera
 * to the house and then pair; most outcomes end in refreshCameras(true). The structures list,
 * selectedIndex, cachedCameras, structureCount and userOwnsHouse are shared across these
 * callbacks, and the house ID "none" marks a structure or target with no August house.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.utility.Door;
import com.bradalia.luna.model.workswith.NestCam;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.adapters.StringListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.HttpException;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.HouseRepository;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import unnamed.Snackbar;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;

public class NestSettingsFragment extends AbstractLockPairFragment {

    /**
     * Static so the inner adapter can also reach it through getLogger.
     */
    public static final Logger4 LOG = LoggerProvider.k(NestSettingsFragment.class);

    /**
     * Created in onViewCreated; showNestCameras dereferences it, so camera results must not arrive
     * before then.
     */
    public NestLockPairListAdapter adapter;

    /**
     * Replaced by a copy in onStructuresLoaded, and reordered in place by showStructureLayout when
     * two structures exist.
     */
    public List<NestStructure> structures = new ArrayList<>(0);
    /**
     * Index into structures; the two-structure layout only highlights buttons for 0 and 1.
     */
    public int selectedIndex = 0;

    /**
     * Number of Nest Structures of the current user. The layout handles one or two of them.
     */
    public int structureCount = 1;

    @BindView(R.id.double_house_container)
    RelativeLayout doubleHouseContainer;

    @BindView(R.id.single_house_container)
    RelativeLayout singleHouseContainer;

    @BindView(R.id.single_house_name_field)
    TextView singleHouseNameField;

    @BindView(R.id.first_house_button)
    FrameLayout firstHouseButton;

    @BindView(R.id.first_house_field)
    TextView firstHouseField;

    @BindView(R.id.second_house_button)
    FrameLayout secondHouseButton;

    @BindView(R.id.second_house_field)
    TextView secondHouseField;

    @BindView(R.id.august_house_name)
    TextView augustHouseName;

    @BindView(R.id.august_house_title)
    TextView augustHouseTitle;

    @BindView(R.id.house_tab)
    RelativeLayout houseTab;

    @Inject
    public HouseRepository associationService;

    /**
     * Computed by loadData as true when the user owns at least one house; gates both the structure
     * fetch and the structure layout.
     */
    public boolean userOwnsHouse = false;

    /**
     * Holds the full, unfiltered set from the last showNestCameras call for a structure that has a
     * house, so switching structures can refilter it without a new request.
     */
    public Set<NestCam> cachedCameras;

    /**
     * Selects the structure at the current index and loads its cameras.
     */
    public final void selectFirstStructure() {
        // Downloads cameras only if the structure at selectedIndex has a house other than "none".
        selectStructure(selectedIndex, true);
    }


    /**
     * The header decides the call: a lock target uses the lock link, otherwise the doorbell link.
     * retry(2) allows up to three attempts; the Boolean result goes to onLockPaired and any final
     * error to onPairError.
     */
    public final void pairCamera(final ListItem<PairTarget, NestCam> listItem, final View row) {
        LOG.d("Pairing Nest Camera {} with August Lock {}", listItem.row, listItem.header);
        Single<Boolean> linkCall = listItem.header.hasLock() ? AugustAPIClient.linkNestCamToLock(listItem.header.lock, listItem.row) :
                AugustAPIClient.linkDoorbellCamera(listItem.header.doorbell, listItem.row);

        linkCall.retry(2L).as(LifecycleBinder.bind(this)).subscribe((Consumer<Boolean>) paired -> onLockPaired(row, listItem, paired), (Consumer<Throwable>) e -> onPairError(listItem, e));
    }

    @OnClick(R.id.on_august_house)
    public void augustHouseClicked() {
        // Builds two parallel lists so a dialog position maps straight to a House. Example: houses
        // A (owned, Nest off) and B (Nest on) give [A, none], and picking position 1 selects the
        // none house.
        ArrayList<House> compatibleHouses = new ArrayList<>();
        List<String> compatibleHouseStrings = new ArrayList<>();
        for (House currentHouse : User.currentUser().getHouses()) {

            // If the current house has Nest enabled, don't display it in the list.
            // Only houses the current user owns are an option.
            if (!currentHouse.hasNestEnabled() && User.currentUser().isCalculatedOwnerOf(currentHouse)) {
                compatibleHouses.add(currentHouse);
                compatibleHouseStrings.add(currentHouse.getName());
            }
        }
        // Added last and unconditionally, so the user can always detach the structure.
        House noneHouse = House.noneHouse();
        compatibleHouses.add(noneHouse);
        compatibleHouseStrings.add(noneHouse.getName());
        // Reads structures at selectedIndex for the title, so it expects at least one loaded
        // structure.
        new MaterialDialog.Builder(getActivity()).title(getString(R.string.nest_move_structure_to_house_title, structures.get(selectedIndex).name))
                .adapter(new StringListAdapter(compatibleHouseStrings, (dialog, itemView, position, text) -> moveStructureToHouse(compatibleHouses, dialog, itemView, position, text)), null).show();
    }

    /**
     * position comes from the dialog and indexes compatibleHouses in the same order the names were
     * added.
     */
    public final void moveStructureToHouse(ArrayList<House> compatibleHouses, MaterialDialog dialog, View view, int position, CharSequence text) {
        LOG.d("User selected to move {} to {}", structures.get(selectedIndex), compatibleHouses.get(position));
        dialog.dismiss();

        // Indeterminate progress dialog; both the success and the error callback receive it so
        // either one can dismiss it.
        MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity()).content(R.string.loading_static).progress(true, 100).progressIndeterminateStyle(true).show();
        // observeOn moves the result to the main thread because both callbacks touch views.
        linkStructureToHouse(structures.get(selectedIndex), compatibleHouses.get(position)).retry(2L).observeOn(MainScheduler.mainThread())
          .subscribe(() -> onAssociationSuccess(progressDialog), e -> onAssociationError(progressDialog, e));
    }

    public final void onAssociationSuccess(MaterialDialog dialog) throws Exception {
        // Re-selecting the structure updates the house shown for it.
        selectStructure(selectedIndex, false);
        dialog.dismiss();
        // true bypasses cachedCameras, so the list is rebuilt from a new fetch instead of the set
        // cached before the move.
        refreshCameras(true);
    }

    public final void onAssociationError(MaterialDialog dialog, Throwable e) throws Exception {
        // Returns before touching the dialog or the snackbar once the fragment is gone.
        if (AugustUtils.isFragmentGone(this)) {
            return;
        }
        LOG.a("Error occurred associating Nest Structure", e);
        dialog.dismiss();
        Snackbar.make(coordinatorLayout).setTextRes(R.string.nest_structure_move_failed).setDuration(0).show();
    }

    /**
     * Three cases. With no attached house, a single setNestStructure call to toHouse. With an
     * attached house, removeNestStructure on it, then setNestStructure chained after it only if
     * toHouse is a real house. Example: moving from H1 to H2 runs remove(H1), then set(H2), then
     * fetches H2; an error at any step ends the Completable with that error.
     */
    public final Completable linkStructureToHouse(NestStructure structure, House toHouse) {
        Single<Boolean> dissociationCall;
        House attachedHouse = structure.getAugustHouse();

        // If the structure currently has no house attached, don't make the dissociation call.
        if (attachedHouse.getHouseID().equals("none")) {
            LOG.b("This nest structure did not previously have an August House associated to it");
            dissociationCall = associationService.setNestStructure(toHouse, structure);
        } else {
            dissociationCall = associationService.removeNestStructure(attachedHouse);
            if (!toHouse.getHouseID().equals("none")) {
                // flatMap starts the association only after the removal emits; its Boolean is
                // passed on but not used.
                dissociationCall = dissociationCall.flatMap(disassociated -> associateStructure(toHouse, structure, disassociated));
            }
        }
        // The Boolean result is discarded; only success or failure reaches the caller.
        return dissociationCall.flatMapCompletable(associated -> {
            if (!toHouse.getHouseID().equals("none")) {
                // Associated to a real house, needs a pull.
                return AugustAPIClient.getHouse2(toHouse.getHouseID()).ignoreElement();
            } else {
                // No need to pull data from the API.
                return Completable.complete();
            }
        });
    }

    /**
     * Adapter for the flatMap in linkStructureToHouse; the disassociated flag is ignored.
     */
    public final SingleSource<Boolean> associateStructure(House toHouse, NestStructure structure, Boolean disassociated) throws Exception {
        return associationService.setNestStructure(toHouse, structure);
    }

    @OnClick(R.id.first_house_button)
    public void firstHouseChosen() {
        LOG.b("User selected first house");
        // Fixed index 0 matches the first house button highlighted in selectStructure.
        selectStructure(0, true);
    }

    @OnClick(R.id.second_house_button)
    public void secondHouseChosen() {
        LOG.b("User selected second house");
        // Index 1 assumes a second structure exists; the two-structure container is only made
        // visible when structureCount is 2.
        selectStructure(1, true);
    }

    /**
     * Only hides the progress dialog: structures, selection and visible views stay as they were,
     * and no retry happens beyond the two in loadData.
     */
    public final void onStructuresError(Throwable e) throws Exception {
        LOG.a("Error fetching user nest structures", e);
        // Leave the structure layout and calls untouched.
        hideProgressDialog();
    }


    /**
     * Branches on the structureCount field set by onStructuresLoaded. For two structures it moves
     * the first one with a real house to position 0 and selects it. Example: [S1 none, S2 H] swaps
     * to [S2, S1] and selectStructure(0) loads S2's cameras. Any other count falls to the final
     * branch, which only logs and leaves both containers unchanged.
     */
    public final void showStructureLayout(List<NestStructure> nestStructures) {
        hideProgressDialog();
        if (structureCount == 1) {
            singleHouseNameField.setText(structures.get(selectedIndex).name);
            singleHouseContainer.setVisibility(View.VISIBLE);
            doubleHouseContainer.setVisibility(View.INVISIBLE);
        } else if (structureCount == 2) {
            singleHouseContainer.setVisibility(View.INVISIBLE);
            doubleHouseContainer.setVisibility(View.VISIBLE);

            // This local shadows the field and counts the argument list, which keeps its order
            // because the swap below acts on the field copy.
            int structureCount = nestStructures.size();
            for (int i = 0; i < structureCount; i++) {
                if (!nestStructures.get(i).getAugustHouse().getHouseID().equals("none")) {
                    // Found a structure associated to a house.
                    Collections.swap(structures, i, 0);

                    // Display the first one as the selected Structure.
                    selectedIndex = 0;
                    selectStructure(0, true);
                    break;
                }
            }
            // Labels are set after any swap so the first button always names the structure now at
            // index 0.
            firstHouseField.setText(structures.get(0).name);
            secondHouseField.setText(structures.get(1).name);
        } else {
            LOG.f("More than 2 Nest structures found. ");
        }
    }

    /**
     * No observeOn is applied upstream, so every view update here is posted with runOnUiThread.
     */
    public final void onStructuresLoaded(List<NestStructure> nestStructures) throws Exception {
        LOG.y("The current user has {} nest structures available", nestStructures.size());
        // A copy, so the swap in showStructureLayout does not reorder the caller's list.
        structures = new ArrayList<>(nestStructures);
        hideProgressDialog();
        if (structures.isEmpty()) {
            LOG.D("No nest structures found for this user. Error.");
            // With zero structures the method still continues: structureCount becomes 0 and
            // showStructureLayout, if posted, takes its logging-only branch.
            getActivity().finish();
        } else {
            // Posted before showStructureLayout, so the initial selection runs first.
            requireActivity().runOnUiThread(() -> selectFirstStructure());
        }

        // structureCount will help us determine how many Nest structure cards to show.
        this.structureCount = structures.size();

        // Don't draw the structure layout if the activity is gone or the user owns no house.
        if (this.getActivity() == null || !userOwnsHouse) {
            return;
        }

        // Passes the original list, which the two-structure branch scans for an attached house.
        requireActivity().runOnUiThread(() -> showStructureLayout(nestStructures));
    }

    /**
     * Get the NestCams associated to the house of which the current Structure is a part.
     * Also allows us to save some API requests each time we switch between structure card views.
     *
     * @param younot true to fetch a new copy from the server, false to use the cached copy if there is one
     */
    public final void refreshCameras(boolean younot) {
        // Example: selectStructure passes false, so after the first fetch switching structures
        // reuses cachedCameras; the pairing paths pass true and always fetch.
        final Single<Set<NestCam>> getCameras;
        if (!younot && cachedCameras != null) {
            // Return from cache.
            getCameras = Single.just(cachedCameras);
        } else {
            // Grab a new copy from the server.
            getCameras = User.currentUser().fetchNestCameras();
        }
        // Shown before subscribing; both showNestCameras and onCamerasLoadError hide it.
        showProgressDialog();
        getCameras.observeOn(MainScheduler.mainThread()).as(LifecycleBinder.bind(this)).subscribe((Consumer<Set<NestCam>>) cameras -> showNestCameras(cameras), (Consumer<Throwable>) e -> onCamerasLoadError(e));
    }

    /**
     * Runs on the main thread through observeOn in refreshCameras.
     */
    public final void showNestCameras(Set<NestCam> cameras) throws Exception {
        hideProgressDialog();

        House associatedHouse = structures.get(selectedIndex).getAugustHouse();

        // Returns before caching, so a structure with no house leaves cachedCameras as it was.
        if (associatedHouse.getHouseID().equals("none")) {
            LOG.b("This nest structure is not associated with any August House. Not drawing any Nest Cam UI.");
            return;
        }
        // Caches the whole set, not the filtered list, so other structures can reuse it.
        cachedCameras = cameras;

        List<NestCam> filteredCameras = new ArrayList<>();
        // Example: cameras c1 (structure A) and c2 (structure B) with A selected give [c1].
        final String currentStructureId = structures.get(selectedIndex).structure_id;

        // Filter the cameras we receive and take only the ones that are relevant
        // to the current structure.
        for (NestCam nestCam : cameras) {
            if (nestCam.structure_id.equals(currentStructureId)) {
                filteredCameras.add(nestCam);
            } else {
                LOG.d("NestCam {} filtered because it has structure_id: {}", nestCam, nestCam.structure_id);
            }
        }

        // An empty filtered list makes bindCameras return without calling setData.
        adapter.bindCameras(filteredCameras);
    }

    /**
     * Used as a dismiss listener, so it runs however the error dialog is closed.
     */
    public final void onRetryCameras(DialogInterface dialogInterface) {
        refreshCameras(true);
    }

    public final void onCamerasLoadError(Throwable e) throws Exception {
        LOG.a("Error loading Nest Cameras", e);
        hideProgressDialog();
        // The retry happens when the dialog is dismissed, through onRetryCameras.
        showMessageDialog(getString(R.string.error_contacting_server), getString(R.string.error_contacting_server_retry), dialog -> onRetryCameras(dialog));
    }

    /**
     * Shows a dialog with the given title and text on the UI thread.
     */
    public final void showMessageDialog(final String title, final String bodyText, @Nullable DialogInterface.OnDismissListener dismissListener) {

        // Captured before posting so the builder receives the activity held at call time;
        // requireActivity throws if the fragment is no longer attached.
        final FragmentActivity activity = getActivity();
        requireActivity().runOnUiThread(() -> new MaterialDialog.Builder(activity).title(title).content(bodyText).positiveText(R.string.ok).dismissListener(dismissListener).show());
    }

    @OnItemClick(R.id.list_view)
    public void lockPairListItemClick(View view, final int pos) {
        final ListItem<PairTarget, NestCam> listItem = adapter.getItem(pos);
        if (listItem.isHeader) {
            return;
        }

        // Shown before every branch; the refreshCameras calls that the callbacks make show and
        // hide it again.
        showProgressDialog();

        if (listItem.enabled) {
            LOG.d("Camera {} is already paired to {}. Removing pairing.", listItem.row.device_id, listItem.header);
            unpairNestCam(view, listItem);
        } else {
            LOG.y("Camera {} is not paired to any lock. Checking if it is paired to a house.", listItem.row.device_id);
            if (listItem.row.hasHouse()) {
                LOG.d("Camera {} is already associated with a house, pairing with {}", listItem.row, listItem.header);
                pairCamera(listItem, view);
            } else {
                // Read at click time; onCameraAddError logs it with the failure.
                final House house = structures.get(selectedIndex).getAugustHouse();
                LOG.d("Camera {} is not associated with a house, adding it to {}", listItem.row, house);
                // retry(2) gives up to three attempts before onCameraAddError.
                AugustAPIClient.updateNestCam(listItem.row).retry(2L).as(LifecycleBinder.bind(this)).subscribe(camera -> onCameraAdded(listItem, view, camera), (Consumer<Throwable>) e -> onCameraAddError(listItem, house, e));
            }
        }
    }

    /**
     * Copies cameraId from the update response onto the row's camera so that pairCamera sends it.
     */
    public final void onCameraAdded(ListItem<PairTarget, NestCam> listItem, View view, NestCam nestCam) throws Exception {
        LOG.d("Added camera {} to house successfully. Proceeding to pair with {}", nestCam, listItem.header);
        listItem.row.cameraId = nestCam.cameraId;
        pairCamera(listItem, view);
    }

    public final void onCameraAddError(ListItem<PairTarget, NestCam> listItem, House house, Throwable e) throws Exception {
        LOG.l("Error adding Nest Cam {} to House {}", listItem.row, house, e);
        // A 409 only adds a log line; both cases end in a server refresh.
        if (e instanceof HttpException && ((HttpException) e).code() == 409) {
            LOG.u("There is another house associated with {}", listItem.row);
        }
        refreshCameras(true);
    }

    public final void onLockPaired(View row, ListItem<PairTarget, NestCam> item, Boolean paired) throws Exception {
        // The holder was stored as the row's tag in getRowView.
        final NestLockPairListAdapter.NestLockPairHolder listViewRow = (NestLockPairListAdapter.NestLockPairHolder) row.getTag();
        // No observeOn is applied in pairCamera, so both branches post to the UI thread. A false
        // result refreshes from the server rather than marking the row.
        if (paired) {
            requireActivity().runOnUiThread(() -> markPaired(listViewRow, item));
        } else {
            requireActivity().runOnUiThread(() -> refreshCameras(true));
        }
    }

    /**
     * @param listViewRow Reference to that list view row.
     * @param item        the list item model where we are going to mark the item as paired
     */
    public final void markPaired(NestLockPairListAdapter.NestLockPairHolder listViewRow, ListItem<PairTarget, NestCam> item) {
        // Updates the switch and the model at once so the row looks paired before the refresh
        // completes.
        listViewRow.pairSwitch.setChecked(true);
        item.enabled = true;
        // Reload the cameras to get the server-side changes
        refreshCameras(true);
    }

    /**
     * The refresh is deferred until the dialog is dismissed, through onPairRetry.
     */
    public final void onPairError(ListItem<PairTarget, NestCam> item, Throwable e) throws Exception {
        LOG.l("Error pairing lock {} and camera {}, ", item.header, item.row, e);
        showMessageDialog(getString(R.string.nest_cam_pair_error), getString(R.string.nest_cam_pair_error_retry), dialog -> onPairRetry(dialog));
    }

    public final void onPairRetry(DialogInterface dialog) {
        refreshCameras(true);
    }

    /**
     * Counts lock and doorbell links together. Example: one lock link and no doorbell links gives
     * 1 and takes the isNestCamActive path; one of each gives 2 and unlinks only this header's
     * target.
     */
    public final void unpairNestCam(View row, ListItem<PairTarget, NestCam> item) {
        final PairTarget pairTarget = item.header;
        final NestCam nestCam = item.row;
        LOG.m("Removing NestCam {} pairing from {}. It has associations to {} locks and {} doorbells", nestCam, pairTarget, nestCam.associatedLocks.size(), nestCam.associatedDoorbells.size());
        int currentAssociations = nestCam.associatedLocks.size() + nestCam.associatedDoorbells.size();
        if (currentAssociations <= 0) {
            return; // Not associated with anything.
        } else if (currentAssociations == 1) {
            // Just 1, unlink the house instead.
            AugustAPIClient.isNestCamActive(nestCam).observeOn(MainScheduler.mainThread()).as(LifecycleBinder.bind(this)).subscribe(removed -> onAssociationRemoved(row, item, nestCam, removed), e -> onRemoveAssociationError(pairTarget, e));
        } else {
            // The lock call is used for lock targets and the doorbell call otherwise.
            Single<Boolean> unlinkCall = pairTarget.hasLock() ? AugustAPIClient.unlinkNestCamFromLock(nestCam, pairTarget.lock) : AugustAPIClient.linkNestCamToDoorbell(nestCam, pairTarget.doorbell);

            // Without observeOn here, onUnpairConfirmed posts its view work itself.
            unlinkCall.as(LifecycleBinder.bind(this)).subscribe((Consumer<Boolean>) unlinked -> onUnpairConfirmed(row, item, pairTarget, nestCam, unlinked), (Consumer<Throwable>) e -> onUnpairError(pairTarget, e));
        }
    }

    public final void onUnpairError(PairTarget p, Throwable e) throws Exception {
        LOG.a("Error removing nest cam pairing", e);
        hideProgressDialog();
        // The message names the kind of target: the lock string for lock targets, the doorbell
        // string otherwise.
        showMessageDialog(getString(R.string.app_general_error), getString(R.string.nest_cam_pair_error_explanation, getString(p.hasLock() ? R.string.doorbell_category_lock : R.string.doorbell_category_doorbell)), null);
    }

    public final void onUnpairConfirmed(View row, ListItem<PairTarget, NestCam> item, PairTarget p, NestCam nestCam, Boolean b) throws Exception {
        // A false result changes nothing and starts no refresh.
        if(b) {
            final NestLockPairListAdapter.NestLockPairHolder row1 = (NestLockPairListAdapter.NestLockPairHolder) row.getTag();
            requireActivity().runOnUiThread(() -> unpairCamera(row1, item, p, nestCam));
        }
    }

    /**
     * Removes the target's ID key from the camera's map, the same key that isRowEnabled checks, so
     * the local model matches the unchecked switch.
     */
    public final void unpairCamera(NestLockPairListAdapter.NestLockPairHolder listViewRow, ListItem<PairTarget, NestCam> item, PairTarget p, NestCam nestCam) {
        listViewRow.pairSwitch.setChecked(false);
        item.enabled = false;
        if (p.hasLock()) {
            nestCam.associatedLocks.remove(p.lock.getID());
        } else {
            nestCam.associatedDoorbells.remove(p.doorbell.getID());
        }

        // Reload the cameras to get the server-side changes
        refreshCameras(true);
    }

    /**
     * Refreshes first so the switch returns to the server state, then explains the failure.
     */
    public final void onRemoveAssociationError(PairTarget p, Throwable e) throws Exception {
        LOG.a("Error removing nest cam associations", e);
        refreshCameras(true);
        showMessageDialog(getString(R.string.app_general_error), getString(R.string.nest_cam_remove_association_error_explanation, getString(p.hasLock() ? R.string.doorbell_category_lock : R.string.doorbell_category_doorbell)), null);
    }

    /**
     * Acts the same whatever the Boolean value: unchecks the row and clears every local
     * association of the camera before reloading.
     */
    public final void onAssociationRemoved(View row, ListItem<PairTarget, NestCam> item, NestCam nestCam, Boolean b) throws Exception {
        final NestLockPairListAdapter.NestLockPairHolder listViewRow = (NestLockPairListAdapter.NestLockPairHolder) row.getTag();

        listViewRow.pairSwitch.setChecked(false);
        item.enabled = false;

        // Clear the cached associations of the camera.
        nestCam.associatedHouse = null;
        nestCam.associatedLocks.clear();
        nestCam.associatedDoorbells.clear();

        // Reload the cameras to get the server-side changes
        refreshCameras(true);
    }

    /**
     * Each constructor sets the other field to null, so hasLock alone decides between lock and
     * doorbell in every method here.
     */
    public static class PairTarget {

        public Lock lock;
        public Doorbell doorbell;

        public PairTarget(Lock lock) {
            this.lock = lock;
            doorbell = null;
        }

        public PairTarget(Doorbell doorbell) {
            this.doorbell = doorbell;
            lock = null;
        }

        public String getDisplayName() {
            return hasLock() ? lock.getName() : doorbell.getName();
        }

        public boolean hasLock() {
            return lock != null;
        }

        @Override
        public String toString() {
            // Prints both fields, so one of them always shows as null.
            return "Lock: " + lock + "; Doorbell: " + doorbell;
        }
    }

    /**
     * Inner, non-static class so it can reach the fragment's activity, structures and
     * selectedIndex.
     */
    public class NestLockPairListAdapter extends PairAdapter<PairTarget, NestCam> {

        /**
         * Set by bindCameras before setData. belongsToHeader compares against it.
         */
        public House house;

        public NestLockPairListAdapter() {
            super();
        }

        @Override
        public View getHeaderView(ListItem<PairTarget, NestCam> item, View row, ViewGroup parent) {
            // Reuses a recycled header view when one is given; the cast below needs the inflated
            // layout's root to be a TextView.
            if (row == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.august_works_with_lock_label, parent, false);
            }

            ((TextView) row).setText(item.header.getDisplayName());
            // Not focusable, so the header does not take focus away from the list.
            row.setFocusable(false);
            return row;
        }

        @Override
        public View getRowView(ListItem<PairTarget, NestCam> item, View row, ViewGroup parent) {
            NestLockPairHolder holder;
            // A view holder is bound once per inflated row and kept in the tag, where click
            // callbacks read it back.
            if (row == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.august_works_with_nest_camera, parent, false);
                holder = new NestLockPairHolder(row);
                row.setTag(holder);
            } else {
                holder = (NestLockPairHolder) row.getTag();
            }

            holder.cameraName.setText(item.row.name);
            holder.pairSwitch.setChecked(item.enabled);
            return row;
        }

        /**
         * Matches by ID key in the camera's lock or doorbell map, depending on the target's kind.
         */
        @Override
        public boolean isRowEnabled(PairTarget header, NestCam row) {
            return header.hasLock() ? row.associatedLocks.containsKey(header.lock.getID()) : row.associatedDoorbells.containsKey(header.doorbell.getID());
        }

        /**
         * Ignores the header, so a camera is either eligible under every target or under none.
         */
        @Override
        public boolean belongsToHeader(PairTarget header, NestCam row) {
            // If the current camera is associated with another house, we do not wish to display it.
            // The only ones that should display are the ones already associated with the current house, and unassociated ones.
            if (row.hasHouse() && !row.associatedHouse.equals(house)) {
                // Compares against the house field set by bindCameras.
                LOG.m("Camera {} is already associated with {}, not displaying as eligible for {}", row, row.associatedHouse, house);
                return false;
            }
            return true;
        }

        /**
         * Returns without calling setData when the list is empty, the structures or selected entry
         * are null, or the structure has no house.
         */
        public void bindCameras(List<NestCam> cams) {
            if (cams.isEmpty()) {
                LOG.b("camera list is empty. Not drawing camera UI");
                return;
            }
            // Safety catch going through null pointers.
            if (getStructures(NestSettingsFragment.this) == null || getStructures(NestSettingsFragment.this).get(getSelectedIndex(NestSettingsFragment.this)) == null) {
                getLogger().b("camera list is empty. Not drawing camera UI");
                return;
            }
            final House associatedHouse = getStructures(NestSettingsFragment.this)
                    .get(getSelectedIndex(NestSettingsFragment.this)).getAugustHouse();
            if (associatedHouse.getHouseID().equals("none")) {
                getLogger().b("This nest structure is not associated with any August House. Not drawing any Nest Cam UI.");
                return;
            }

            // Stored before setData so belongsToHeader has a house to compare against.
            this.house = associatedHouse;

            final List<Door> doors = new ArrayList<>(associatedHouse.getDoors());

            // Sorting by door name fixes the order of the headers.
            if (doors.size() > 1) {
                Collections.sort(doors, (item, compareTo) -> item.getName().compareTo(compareTo.getName()));
            }

            // Create a list of all locks and doorbells that have been paired in the current house.
            final List<PairTarget> targets = new ArrayList<>(doors.size());
            final int doorsSize = doors.size();
            for (int i = 0; i < doorsSize; i++) {
                final Door currentDoor = doors.get(i);
                if (currentDoor.hasLock()) {
                    targets.add(new PairTarget(currentDoor.getLock()));
                }
                if (currentDoor.hasDoorbell()) {
                    targets.add(new PairTarget(currentDoor.getDoorbell()));
                }
            }

            // Sort the incoming NestCam list alphabetically by camera name.
            Collections.sort(cams, (cam1, cam2) -> cam1.name.compareTo(cam2.name));

            // The list is sorted in place; showNestCameras builds a new filtered list on each
            // call.
            setData(targets, cams);
        }

        public class NestLockPairHolder {
            @BindView(R.id.name)
            TextView cameraName;

            @BindView(R.id.pair_box)
            Switch pairSwitch;

            public NestLockPairHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Static accessors that let the inner adapter read fragment state.
     */
    public static List<NestStructure> getStructures(NestSettingsFragment nestSettingsFragment) {
        return nestSettingsFragment.structures;
    }

    public static int getSelectedIndex(NestSettingsFragment nestSettingsFragment) {
        return nestSettingsFragment.selectedIndex;
    }

    public static Logger4 getLogger() {
        return LOG;
    }

    /**
     * Function controlling what occurs each time the Nest is selected or deselected
     */
    public final void selectStructure(int index, boolean shouldDownloadCameras) {
        // index must be valid for structures, since the next line reads that entry.
        selectedIndex = index;
        NestStructure selectedStructure = structures.get(index);

        // Selected index is 0 for the first house, 1 for the second house.
        if (selectedIndex == 0) {
            firstHouseButton.setBackgroundColor(Color.WHITE);
            secondHouseButton.setBackgroundColor(getResources().getColor(R.color.colorClassicHouseTransparent));
        } else if (selectedIndex == 1) {
            firstHouseButton.setBackgroundColor(getResources().getColor(R.color.colorClassicHouseTransparent));
            secondHouseButton.setBackgroundColor(Color.WHITE);
        }

        // Display the August House to which the Structure is associated in the "Work With August" UI.
        final House currentAugustHouse = selectedStructure.getAugustHouse();
        augustHouseName.setText(currentAugustHouse.getName());

        LOG.d("User is focusing on Nest Structure {}, which is associated with the August House {}", selectedStructure, currentAugustHouse);

        // Hide the list views and message fields until the cameras are loaded.
        listview.setVisibility(View.GONE);
        listviewBottomLine.setVisibility(View.GONE);
        listviewTopMessage.setVisibility(View.INVISIBLE);

        // A structure with no house never triggers a fetch; passing false lets the cache be
        // reused.
        if (shouldDownloadCameras && !currentAugustHouse.getHouseID().equals("none")) {
            refreshCameras(false);
        }
    }

    public final void hideHouseViews() {
        // Sets every listed view to GONE in one call.
        ViewCollections.set(Arrays.asList(new View[]{augustHouseName, augustHouseTitle, houseTab, singleHouseContainer, doubleHouseContainer, listviewTopMessage, listview}), (view, value, index) -> view.setVisibility(value.intValue()), Integer.valueOf(View.GONE));
        messageField.setText(R.string.nest_for_hesitating_users);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View createdView = super.onCreateView(inflater, container, savedInstanceState);
        AppComponent.get().inject(this);
        ViewStub viewStub = createdView.findViewById(R.id.viewStub);
        // Inflates the stub inside the view built by the base class before that view is returned.
        viewStub.inflate();
        return createdView;
    }

    @Override
    public void loadData() {
        final List<House> currentHouses = User.currentUser().getHouses();
        // With no houses, userOwnsHouse keeps its earlier value, false on first load.
        if (currentHouses == null || currentHouses.isEmpty()) {
            // No houses were found.
            hideHouseViews();
        } else {
            // One owned house is enough. Example: three houses with ownership only of the second
            // ORs to true.
            boolean userHasOwnershipPrivileges = false;
            final User currentUser = User.currentUser();
            final int housesCount = currentHouses.size();
            for (int i = 0; i < housesCount; i++) {
                final House house = currentHouses.get(i);
                userHasOwnershipPrivileges |= house.isCalculatedOwner(currentUser);
            }
            this.userOwnsHouse = userHasOwnershipPrivileges;
            if (!userOwnsHouse) {
                hideHouseViews();
            }
        }

        // Only allow Nest Structures to load if the user currently owns a house.
        if (userOwnsHouse) {
            super.showProgressDialog();
            // The structures may not be paired to any August house; onStructuresLoaded handles that.
            User.currentUser()
                    .getNestStructures()
                    .retry(2L)
                    .as(LifecycleBinder.bind(this))
                    .subscribe((Consumer<List<NestStructure>>) nestStructures -> onStructuresLoaded(nestStructures), e -> onStructuresError(e));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Placeholder text for the list area when there are no devices.
        listviewTopMessage.setText(R.string.nest_no_devices);

        adapter = new NestLockPairListAdapter();
        // The adapter must exist before showNestCameras calls bindCameras.
        listview.setAdapter(adapter);
    }
}
