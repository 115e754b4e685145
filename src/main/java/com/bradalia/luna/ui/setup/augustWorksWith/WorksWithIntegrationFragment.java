/*
 * Explains one partner integration and offers Connect and Learn More buttons. The partner comes
 * from the fragment arguments: `onCreateView` injects dependencies, binds views, fills in the
 * partner texts, hands the partner to the child hero fragment and adjusts buttons per partner ID.
 * For two partner IDs, Connect completes `completionSubject`, which the hosting activity observes
 * through `getCompletable`. Other partners open a web or store URI after a shared confirmation
 * dialog, as does Learn More. A separate disconnect path asks for confirmation, calls
 * `AugustAPIClient.unsubscribePush` and then completes the same subject.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;

import java.util.Arrays;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;
import unnamed.BrandUrlBuilder;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import io.reactivex.Single;
import unnamed.SupportArticle;

public class WorksWithIntegrationFragment extends BaseFragment {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(WorksWithIntegrationFragment.class);

    @BindView(R.id.fragment_worksWith_integration_connect_title) TextView connectTitle;
    @BindView(R.id.fragment_worksWith_integration_connect_message) TextView connectMessage;
    @BindView(R.id.fragment_worksWith_integration_august_title) TextView augustTitle;
    @BindView(R.id.fragment_worksWith_integration_august_message) TextView augustMessage;
    @BindView(R.id.fragment_worksWith_integration_disclaimer_message) TextView disclaimer;
    @BindView(R.id.fragment_worksWith_integration_connect_button) TextView connectButton;
    @BindView(R.id.fragment_worksWith_integration_learnMore_button) TextView learnMoreButton;

    public Unbinder unbinder;
    /**
     * One subject per fragment instance. A `CompletableSubject` completes only once and also
     * reports completion to callers that subscribe after it fired.
     */
    public CompletableSubject completionSubject = CompletableSubject.create();
    public AugustAccessPartner partner;
    /**
     * Injected at the start of `onCreateView`; Learn More uses it to build support-article URIs
     * for two partner IDs.
     */
    @Inject public BrandUrlBuilder urlProvider;

    /**
     * The argument key must match the one `onCreateView` reads; creating the fragment another way
     * leaves `partner` null.
     */
    public static WorksWithIntegrationFragment newInstance( AugustAccessPartner partner)
    {
        Bundle applicationArgs = new Bundle(1);
        applicationArgs.putParcelable("com.bradalia.luna.workswith.integration.myapp",partner);

        WorksWithIntegrationFragment workswith = new WorksWithIntegrationFragment();
        workswith.setArguments(applicationArgs);

        return workswith ;
    }

    @OnClick(R.id.fragment_worksWith_integration_learnMore_button) public void OnLearnMoreClicked() {
        Uri redirectUri = null;
        final String partnerId = partner.getId();
        // Each known partner ID maps to either a support-article URI or a fixed URI. An unknown ID
        // logs a warning and returns before any dialog is shown.
        switch (partnerId) {
            case "579a8560e33fc1c6719a494c": //IFTTT
                redirectUri = urlProvider.buildKeyUri(SupportArticle.IFTTT_RECIPES);
                break;
            case "579a8560e33fc1c6719a494d":
                redirectUri = Uri.parse("market://details?id=com.alarmnet.tc2");
                break;
            case "579a92a5e33fc1c6719a4951":
                redirectUri = Uri.parse("market://details?id=com.amazon.dee.app");
                break;
            case "579a5dfaf1a1227b4049a2b1": //Nest
                redirectUri = Uri.parse("http://www.nest.com");
                break;
            case "579a5dfaf1a1227b4049a2af": {//Airbnb
                redirectUri = urlProvider.buildKeyUri(SupportArticle.AIRBNB_FAQ);
                break;
            }
            default:
                LOG.warn("we shouldn't be here - worksWithPartner is {}, but \"Learn More \" was clicked??", AugustUtils.asIdentity(partner.getId()));
                // exit early
                return;
        }
        // `redirectUri` is reassigned, so the lambda needs this effectively final copy.
        final Uri targetUri = redirectUri;
        showConfirmDialog((d1,w1) -> openLearnMoreUri(targetUri, d1, w1));
    }

    public final void openLearnMoreUri(final Uri uriToLoad, final MaterialDialog dialog, final DialogAction which) {
        // Hands the URI to whatever app handles `ACTION_VIEW`; the dialog and action arguments are
        // ignored.
        Intent loadSite = new Intent(Intent.ACTION_VIEW, uriToLoad);
        startActivity(loadSite);
    }
    public final void showSyncedState(boolean worksWithIsSynced)
    {
        // When synced, four views are hidden, the button reads "disconnect" and the joint message
        // is rebuilt. When not synced, only the button label changes.
        if( worksWithIsSynced ) {
            ViewCollections.set(Arrays.asList(connectTitle,
                    connectMessage,
                    augustTitle,
                    disclaimer),
                    hideView, null);
            connectButton.setText(R.string.button_disconnect);

            String partnerLabel,
                    testerLabel = "Harmony Connect" ;
            // One partner ID gets the first label; every other partner ID gets the second.
            if( partner.getId().equals("579a5dfaf1a1227b4049a2b0"))
            {
                testerLabel = "Harmony Connect" ;
            }
            else
            {
                testerLabel = "XFINITY Home";
            }
            partnerLabel = getString(R.string.worksWith_partnerLink_elementTitle, partner.getName(), testerLabel);
            augustMessage.setText(partnerLabel);

        }
        else
        {
            connectButton.setText(R.string.worksWith_partnerLink_buttonLabel);
        }
    }

    public final void showConfirmDialog(MaterialDialog.SingleButtonCallback onPositive) {
        // Uses `requireActivity`, which throws `IllegalStateException` if the fragment is not
        // attached when this runs.
        new MaterialDialog.Builder(this.requireActivity())
                .title(R.string.worksWith_partnerSetup_confirmTitle)
                .content(R.string.worksWith_partnerSetup_confirmMessage)
                .positiveText(R.string.button_continue)
                .negativeText(R.string.button_cancel)
                .onPositive(onPositive)
                .show();
    }

    public final void openConnectUri(
            final Uri uriToLoad,
            final MaterialDialog dialog,
            final DialogAction which) {
        Intent loadForm = new Intent(Intent.ACTION_VIEW, uriToLoad);
        startActivity(loadForm);
    }

    public final Single<Boolean> disassociatePartner(Pair<MaterialDialog, DialogAction> md ) throws Exception {
        // Only the partner ID is used; the dialog and button pair from the stream is ignored.
        return AugustAPIClient.unsubscribePush(partner.getId()) ;
    }
    public final void onDissociated(final Boolean r) throws Exception {
        // notify parent that we have completed.
        completionSubject.onComplete();
    }


    public final void onDissociateError(final Throwable thr ) throws Exception {

        // Only logs; the fragment stays open and the subject does not complete.
        LOG.warn( "error while dissociating {}",this.partner.getName(),thr);
    }
    public final void confirmDissociate() {
        Object[] placeHolders = { partner.getName() };

        // The dialog cannot be cancelled. Only a positive press passes the filter and triggers the
        // unsubscribe call, and the result is delivered only while this fragment's lifecycle
        // allows it.
        new LegacyDialogBuilder(getActivity())
                .cancelable(false)
                .positiveText(R.string.button_disconnect)
                .negativeText(R.string.button_cancel)
                .title(getString(R.string.delete_dialog_title,partner.getName() ))
                .content(getString(R.string.worksWith_unSubscribe_confirmMessage,placeHolders))
                .filterButtonResults( dialogAction -> dialogAction == DialogAction.POSITIVE)
                .flatMapSingle( this::disassociatePartner )
                .as( LifecycleBinder.bind(this) )
                .subscribe(  this::onDissociated,
                        this::onDissociateError
                )
        ;
    }
    public Completable getCompletable() {
        // `hide` exposes only the `Completable`, so callers cannot complete the subject
        // themselves.
        return completionSubject.hide();
    }


    @OnClick(R.id.fragment_worksWith_integration_connect_button) public void onConnectClicked() {
        String id = partner.getId() ;
        // For two partner IDs, Connect just signals the host, which runs its own setup flow.
        switch (id)
        {
            case "579a5dfaf1a1227b4049a2b1":{  // Nest
                completionSubject.onComplete();
                return ;
            }
            case "579a5dfaf1a1227b4049a2af": {  // Airbnb
                completionSubject.onComplete(); // complete this now
                return ;
            }
            default:
        }
        //Let the user disconnect from partners when the connect button is pressed
        if( partner.getWorksWithIsSynced() )
        {
             if( partner.getId().equals("579a5dfaf1a1227b4049a2af") )
                 confirmDissociate();
            return;
        }
        Uri redirectUri;
        final String partnerId = partner.getId();
        // Two partner IDs use fixed URIs; every other partner uses its own partner URL.
        switch (partnerId) {
            case "579a5dfaf1a1227b4049a2b2": //Xfinity Home
                redirectUri = Uri.parse("https://www.xfinity.com/home-security.html");
                break;
            case "579a5dfaf1a1227b4049a2b0": //Harmony
                redirectUri = Uri.parse("https://myharmony.com/discover/living-home/");
                break;
            default:
                redirectUri = Uri.parse(partner.getPartnerUrl());
                break;
        }
        final Uri targetUri = redirectUri;
        showConfirmDialog((d1, w1) -> openConnectUri(targetUri, d1, w1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens before anything else, so `urlProvider` is ready before any click
        // handler can run.
        AppComponent.get().inject(this);
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_workswith_partnerlink, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        // Without arguments, `partner` stays null and the next dereference fails, so this fragment
        // must be created through `newInstance`.
        if (args != null) {
            partner = args.getParcelable("com.bradalia.luna.workswith.integration.myapp");
        }

        final boolean worksWithIsSynced = partner.getWorksWithIsSynced();

        // Get a reference to the hero fragment from our child fragments
        WorksWithHeroFragment heroFragment = (WorksWithHeroFragment) getChildFragmentManager().findFragmentById(R.id.fragment_worksWith_hero);
        heroFragment.setPartner(partner);

        connectMessage.setText(partner.getPartnerDescription());
        augustMessage.setText(partner.getJointDescription());

        connectTitle.setText(getString(R.string.worksWith_detailPageTitle, partner.getName()));
        // finally, update our views to display the proper data based on the configured partner.

        switch (partner.getId()) {
            case "579a5dfaf1a1227b4049a2b2": //Xfinity Home
                learnMoreButton.setVisibility(View.GONE);
                showSyncedState(worksWithIsSynced);
                break;
            case "579a5dfaf1a1227b4049a2b1": //Nest
                connectButton.setText(getString(R.string.worksWith_androidCallToActionWithPartnerName, partner.getName()));
                disclaimer.setVisibility(View.GONE);
                break;
            case "579a5dfaf1a1227b4049a2b0": //Harmony
                learnMoreButton.setVisibility(View.GONE);
                showSyncedState(worksWithIsSynced);
                break;
            case "579a5dfaf1a1227b4049a2af": //Airbnb
                connectButton.setText(getString(R.string.worksWith_androidCallToActionWithPartnerName, partner.getName()));
                disclaimer.setVisibility(View.GONE);
                break;

            case "579a8560e33fc1c6719a494c": //IFTTT
                connectButton.setVisibility(View.GONE);
                break;
            case "579a8560e33fc1c6719a494d":
                connectButton.setVisibility(View.GONE);
                break;
            case "579a92a5e33fc1c6719a4951":
                connectButton.setVisibility(View.GONE);
                break;
            default:
                LOG.warn("Unsupported Partner '{}'", AugustUtils.asIdentity(partner.getId()));
                connectButton.setVisibility(View.GONE);
                learnMoreButton.setVisibility(View.GONE);
                break;

        }


        return view;
    }

    /**
     * Ignores the value and index; it is passed to `ViewCollections.set` with null and simply
     * hides each view.
     */
    public static final Setter<View, Void> hideView = (view, value, index) -> view.setVisibility(View.GONE);


    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in `onCreateView`.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

}
