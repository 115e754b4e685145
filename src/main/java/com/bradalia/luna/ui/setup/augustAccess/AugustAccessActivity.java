/*
 * Shows partner integrations in tabs, one tab per partner tag, each tab a scrolling list of
 * partners that marks the ones the user already has linked. onCreate only builds a zipped loader
 * from four requests: partners, tags, the user's apps and the user's info. onResume subscribes to
 * it, and onPartnersLoaded installs a fresh PartnerPagerAdapter and rebuilds the tabs.
 * buildPartnerPages turns the responses into two SparseArrays keyed by tag index, which the pager
 * and tab code read by position. OAuth URLs arrive separately in oauthUrls and are read only when
 * a cell is tapped, which opens the partner's works-with screen.
 */
package com.bradalia.luna.ui.setup.augustAccess;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityAugustaccessBinding;
import com.bradalia.luna.databinding.CellAugustAccessBinding;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerV2Activity;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import io.reactivex.internal.functions.Functions;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import unnamed.PartnerApiHelper;
import unnamed.PartnersRepository;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

public class AugustAccessActivity extends AbstractNavigationActivity {
    public static final Logger4 LOG = LoggerProvider.k(AugustAccessActivity.class);

    /**
     * Shared by every tab's RecyclerView so cell view holders are reused across pages; cleared in
     * onDestroy.
     */
    public RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Tab titles keyed by tag index from the tag response; keys skip tags that had no partners, so
     * readers use valueAt(position) rather than get(position).
     */
    public SparseArray<String> tagTitles;
    /**
     * Stays null when there is no current user, in which case onResume loads nothing and the pager
     * stays empty.
     */
    public Single<Pair<SparseArray<String>, SparseArray<List<AugustAccessPartner>>>> partnersLoader;
    /**
     * Lowercased app names and partner ids of the user's connected apps, filled by
     * loadWorksWithNames.
     */
    public HashSet<String> worksWithNames;
    /**
     * Page index saved in onPause and reapplied by populateTabs when the tabs are rebuilt on the
     * next load.
     */
    public int selectedTabIndex = 0;
    public SparseArray<List<AugustAccessPartner>> partnersByTag;

    public PartnerPagerAdapter pagerAdapter;

    /**
     * Partner id to OAuth URL, filled on the main thread by the per-tag requests started in
     * buildPartnerPages; an entry may still be absent when a cell is tapped.
     */
    public final Map<String, String> oauthUrls = new HashMap<>();
    /**
     * A partner counts as linked when its id is in the set exactly, or when any entry contains the
     * partner's lowercased name as a substring; for example an entry "acme smart home" matches a
     * partner named "Acme". Entries are compared as stored, so they must already be lowercased, as
     * loadWorksWithNames makes them.
     */
    public static boolean isPartnerInWorksWithSet(AugustAccessPartner partner, Set<String> worksWithNames) {
        if (worksWithNames.contains(partner.getId())) {
            return true;
        }

        String lowercaseName = partner.getName().toLowerCase();
        for (String worksWithName : worksWithNames) {
            if (worksWithName.contains(lowercaseName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Holds the per-tag OAuth URL requests so onDestroy can dispose of any still running.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public PartnersRepository appItemsSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAugustaccessBinding binding = ActivityAugustaccessBinding.inflate(getLayoutInflater());
        tabLayout = binding.accessTabs;
        viewPager = binding.accessViewpager;

        setContentView(binding.getRoot());

        // Fills appItemsSource, which buildPartnerPages hands to each OAuth URL request.
        AppComponent.get().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.august_access_partner));
        applyStatusBarTintHidden(binding.augustAccessLinearLayout, true);

        setAvatarPlaceholder(getDrawable(R.drawable.menu_item_account_placeholder));
        setHomeUpIndicator(getDrawable(R.drawable.close_guy));

        // Turns the partner list into a HashMap keyed by partner id so each tag can look up the
        // partners it lists by id; a later duplicate id replaces an earlier one.
        Single<Map<String, AugustAccessPartner>> partnersSingle = AugustAPIClient.getAugustAccessPartners()
                .flattenAsObservable(partnerResponse -> partnerResponse)
                .toMap(AugustAccessPartner::getId, Functions.identity(), HashMap::new);

        Single<HashSet<String>> myAppsSingle = AugustAPIClient.getMyApps().map(this::loadWorksWithNames);

        if(User.currentUser() != null){
            Single<User> pfSingle = User.currentUser().fetchInfo();
            // The combined Single is only subscribed in onResume; zip calls buildPartnerPages once
            // all four sources succeed, and an error from any of them ends the load in onResume's
            // error handler, which only logs it.
            this.partnersLoader = Single.zip(partnersSingle, AugustAPIClient.getPartnerTags(), myAppsSingle, pfSingle, this::buildPartnerPages);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the loader, the cached page views and the pool releases views and data of this
        // activity; disposables.clear() disposes of pending OAuth requests so they stop writing
        // into oauthUrls.
        partnersLoader = null;
        recycledViewPool.clear();
        if (pagerAdapter != null && pagerAdapter.pageViews != null) {
            pagerAdapter.pageViews.clear();
        }
        disposables.clear();
    }

    @Override
    public void onPause() {
        // Saved before pausing so a reload on the next resume reselects the same tab.
        selectedTabIndex = viewPager.getCurrentItem();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (partnersLoader == null) {
            return;
        }
        // Subscribes again on every resume, so each successful result replaces the adapter and
        // tabs; onPartnersLoaded is moved to the main thread because it touches views, and
        // LifecycleBinder ties the subscription to this activity.
        partnersLoader.observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.bind(this))
                .subscribe(this::onPartnersLoaded,
                        e -> LOG.a("Error while refreshing AugustAccess/WorksWith info: ", e));

    }

    /**
     * Builds the set that isPartnerInWorksWithSet matches against, holding both the lowercased
     * name and the partner id of each app: app "Acme Home" with id "p1" adds "acme home" and "p1".
     * The set is also stored in the field. An empty response gives an empty set, so no partner is
     * marked linked.
     */
    public final HashSet<String> loadWorksWithNames(List<AugustAPIClient.MyAppsResponse> myAppsResult) throws Exception {
        if (myAppsResult.isEmpty()) {
            worksWithNames = new HashSet<>(0);
        } else {
            HashSet<String> worksWithNames = new HashSet<>();
            for (AugustAPIClient.MyAppsResponse myAppsResponse : myAppsResult) {
                worksWithNames.add(myAppsResponse.name.toLowerCase());
                worksWithNames.add(myAppsResponse.partnerId);
            }
            this.worksWithNames = worksWithNames;
        }
        return worksWithNames;
    }

    public final Pair<SparseArray<String>, SparseArray<List<AugustAccessPartner>>> buildPartnerPages(Map<String, AugustAccessPartner> snack3AccessPartners, List<AugustAPIClient.PartnerTagResponse> originalPartnerPages, HashSet<String> worksWithNames, User user) throws Exception {
        // With no partners or no tags both arrays are empty, giving a pager with no pages.
        if (snack3AccessPartners.isEmpty() || originalPartnerPages.isEmpty()) {
            return Pair.create(new SparseArray(0), new SparseArray(0));
        }
        SparseArray<String> tagTitles = new SparseArray(originalPartnerPages.size());
        SparseArray<List<AugustAccessPartner>> partnersByTag = new SparseArray<>(originalPartnerPages.size());

        // In this mode one page, keyed 0, holds every partner in the map's iteration order under
        // the first tag's title; neither the linked flags nor the OAuth URLs are computed on this
        // path.
        if (AppFeaturesModel.isDisplayAllPartnersEnabled()) {
            AugustAPIClient.PartnerTagResponse originalPartnerPage = originalPartnerPages.get(0);
            List<AugustAccessPartner> partnerList = new ArrayList<>(snack3AccessPartners.values());
            tagTitles.append(0, originalPartnerPage.tag.toUpperCase());
            partnersByTag.append(0, partnerList);
        } else {
            for (int i = 0, tpl = originalPartnerPages.size(); i < tpl; i++) {
                AugustAPIClient.PartnerTagResponse originalPartnerPage = originalPartnerPages.get(i);
                List<String> tagItemIds = originalPartnerPage.appItems;
                // fetch the OAuth URLs of this tag's partners
                Disposable disposable2 = PartnerApiHelper.getPartnerOauthUrls(tagItemIds, appItemsSource)
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(oauthUrls::putAll, error -> LOG.a("Failed to fetch partner oAuthr URL", error));

                // Kept so onDestroy can dispose of the request; each tag's results merge into
                // oauthUrls as its request completes, in any order.
                disposables.add(disposable2);

                // Tag item ids missing from the partner map are dropped. Each partner found gets
                // its linked flag set on the shared partner object, so a partner listed under
                // several tags carries the same flag in each.
                List<AugustAccessPartner> partnerList = new ArrayList<>(tagItemIds.size());
                for (int j = 0, pl = tagItemIds.size(); j < pl; ++j) {
                    AugustAccessPartner partner = snack3AccessPartners.get(tagItemIds.get(j));
                    if (partner != null) {
                        partner.setWorksWithIsSynced(isPartnerInWorksWithSet(partner, worksWithNames));
                        partnerList.add(partner);
                    }
                }

                // A tag with no known partners gets no entry, leaving a gap in the keys: with tags
                // 0, 1 and 2 and tag 1 empty, the keys are 0 and 2 and the pager shows two pages,
                // position 1 reading key 2 through valueAt.
                if (!partnerList.isEmpty()) {
                    tagTitles.append(i, originalPartnerPage.tag.toUpperCase());
                    ((ArrayList) partnerList).trimToSize();
                    partnersByTag.append(i, partnerList);
                } else {
                    LOG.j("Skipping \"{}\" because we couldn't find any partners for: {}", originalPartnerPage.tag,originalPartnerPage.appItems);
                }
            }
        }
        return Pair.create(tagTitles, partnersByTag);
    }

    /**
     * Runs on each successful load. tagTitles must be set before the new adapter is built, because
     * its field initializer sizes pageViews from it; pagerAdapter must be assigned before
     * setupTabsWithPager, which reads it.
     */
    public final void onPartnersLoaded(Pair<SparseArray<String>, SparseArray<List<AugustAccessPartner>>> livePartnerInfo) throws Exception {
        tagTitles = livePartnerInfo.first;
        partnersByTag = livePartnerInfo.second;
        viewPager.setAdapter(pagerAdapter = new PartnerPagerAdapter());
        setupTabsWithPager(tabLayout, viewPager);
    }

    /**
     * Pager adapter showing one list of partners per tag.
     */
    public class PartnerPagerAdapter extends PagerAdapter {
        /**
         * Inflated page roots cached by position, so a page scrolled away and back reuses its view
         * instead of inflating again.
         */
        public SparseArray<View> pageViews = new SparseArray<>(tagTitles.size());

        @Override
        public int getCount() {
            return tagTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the root view that instantiateItem returns.
            return Objects.equals(view, o);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View pageRoot = null;
            // A position at or above the current cache size is always inflated and appended; a
            // lower position with no entry yet gets null from get and is inflated and put.
            if (position < pageViews.size()) {
                pageRoot = pageViews.get(position);
            }

            FragmentManager fm = getSupportFragmentManager();
            if (pageRoot == null) {
                pageRoot = LayoutInflater.from(container.getContext()).inflate(R.layout.view_partner_tab_page, container, false);
                if (position < pageViews.size()) {
                    pageViews.put(position, pageRoot);
                } else {
                    pageViews.append(position, pageRoot);
                }
            }

            container.addView(pageRoot);
            fm.executePendingTransactions();

            RecyclerView recyclerView = pageRoot.findViewById(R.id.august_access_partner_list);
            // Every page shares the activity's pool; a new PartnerListAdapter is attached each
            // time the page is instantiated, even for a cached view.
            recyclerView.setRecycledViewPool(recycledViewPool);
            recyclerView.setHasFixedSize(true);

            PartnerListAdapter listAdapter = new PartnerListAdapter();
            recyclerView.setAdapter(listAdapter);
            // Setup the layout maager
            recyclerView.setLayoutManager(new LinearLayoutManager(AugustAccessActivity.this));
            // keys may skip tags without partners, so look pages up by position
            listAdapter.setPartners(partnersByTag.valueAt(position));

            return pageRoot;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and page lists share the same keys, so valueAt gives the title that matches
            // the page at the same position.
            return tagTitles.valueAt(position);
        }
    }


    /**
     * Lists one tag's partners; the pager fills partners through setPartners right after attaching
     * the adapter, and each set redraws the whole list.
     */
    public class PartnerListAdapter extends RecyclerView.Adapter<PartnerListAdapter.PartnerViewHolder> {

        public List<AugustAccessPartner> partners;

        @Override
        public void onBindViewHolder(PartnerViewHolder holder, int position) {
            AugustAccessPartner partner = partners.get(position);
            holder.bind(partner, partner.getWorksWithIsSynced());
        }

        @NonNull
        @Override
        public PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(AugustAccessActivity.this);
            CellAugustAccessBinding cellBinding = CellAugustAccessBinding.inflate(inflater, parent, false);
            return new PartnerViewHolder(cellBinding);
        }

        public void setPartners(List<AugustAccessPartner> partners) {
            this.partners = partners;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return partners.size();
        }

        public class PartnerViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView tagline;
            public ImageView worksWithCheck;
            /**
             * The partner bound last, read when the cell is tapped; null until the first bind.
             */
            public AugustAccessPartner partner;

            public PartnerViewHolder(CellAugustAccessBinding binding) {
                super(binding.getRoot());
                this.icon = binding.accessIcon;
                this.title = binding.accessTitle;
                this.tagline = binding.accessTagline;
                this.worksWithCheck = binding.accessWorkswithCheck;

                binding.cellAccessRipple.setOnClickListener(this::onCellClicked);
            }

            public void bind(@NonNull AugustAccessPartner partner, boolean worksWith) {
                this.partner = partner;
                Glide.with(icon.getContext())
                        .load(partner.getLogoURL())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(icon);
                title.setText(partner.getName());
                tagline.setText(partner.getPartnerTagline());
                // A linked partner shows the check mark and a tagline with no padding; otherwise
                // the check is hidden and the tagline gets 30dp of right padding, converted to
                // pixels for this display.
                if (worksWith) {
                    worksWithCheck.setVisibility(View.VISIBLE);
                    tagline.setPadding(0, 0, 0, 0);
                } else {
                    worksWithCheck.setVisibility(View.GONE);
                    tagline.setPadding(0, 0, AugustUtils.dpToPx(30, getResources().getDisplayMetrics()), 0);
                }
            }

            public void onCellClicked(View v) {
                if (partner != null) {

                    // The URL is missing if that tag's request has not finished or has failed, and
                    // null is then passed to the next screen.
                    String oauthUrl = oauthUrls.get(partner.getId()); // fetch from map
                    startActivity(WorksWithPartnerV2Activity.createIntent(AugustAccessActivity.this, partner, oauthUrl));
                }
            }
        }
    }

    /**
     * Existing listeners are cleared first because this runs on every load and would otherwise add
     * them again. They are added before populateTabs, so selecting the saved tab also moves the
     * pager to that page.
     */
    public final void setupTabsWithPager(final TabLayout tabLayout, final ViewPager viewPager) {
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();

        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        populateTabs(tabLayout);
        // Rebuilds the tabs whenever this adapter reports a change to its data.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populateTabs(tabLayout);
            }

            @Override
            public void onInvalidated() {
                populateTabs(tabLayout);
            }
        });
    }

    /**
     * Recreates one tab per page with the custom tab layout, selecting the tab at
     * selectedTabIndex; if that index is at or past the page count, this loop selects no tab.
     */
    public final void populateTabs(final TabLayout tabLayout) {
        tabLayout.removeAllTabs();
        for (int i = 0, pageCount = pagerAdapter.getCount(); i < pageCount; ++i) {
            tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(i)).setCustomView(R.layout.view_partner_tab),
                    i == selectedTabIndex);
        }
        pagerAdapter.setPrimaryItem(null, selectedTabIndex, null);
    }

}
