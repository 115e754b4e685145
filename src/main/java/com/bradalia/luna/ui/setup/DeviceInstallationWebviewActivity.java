/*
 * Shows a device installation guide in a WebView and closes itself when a page URL contains an
 * exit marker. The static createIntent* factories write the launch extras, and onCreate reads them
 * and picks one of three sources by onboarding type. Type 230 asks DeviceResourceViewModel for
 * per-device resource URLs, and handleResource loads the one matching installInstructionsType.
 * Type 231 loads a partner URL passed in the intent, and every other type resolves a
 * SupportArticle through loadInstallGuide and the injected urlBuilder. WebNavigationClient sends
 * each navigation through handleExitUrl, which sets RESULT_OK and finishes on a match, while
 * WebChromeProgressClient drives the progress bar.
 */
package com.bradalia.luna.ui.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.utils.InstallInstructionsType;
import com.bradalia.luna.utils.viewmodel.OperationResult;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.SupportArticle;
import unnamed.UserAgentProvider;

public class DeviceInstallationWebviewActivity extends BaseActivity {

    /**
     * Public, and also returned by getLogger, which the inner progress client uses.
     */
    public static final Logger4 LOG = LoggerProvider.getLogger(DeviceInstallationWebviewActivity.class);

    /**
     * Intent extra keys shared by the factories and onCreate. A key renamed on one side only is
     * read back as null, 0 or false.
     */
    private static final String INSTALLATION_INSTRUCTIONS_TYPE = "INSTALLATION_INSTRUCTIONS_TYPE";
    private static final String DEVICE_RESOURCE_UDID = "UniversalDeviceId";
    private static final String DEVICE_RESOURCE_SERIAL = "SerialID";
    private static final String DEVICE_RESOURCE_HHID = "HHID";
    private static final String PARTNERS_INTEGRATION_URL = "partners_integration_url";
    private static final String ONBOARDING_TYPE = "onboardingType";
    private static final String MAGNET = "magnet";
    private static final String HOST_LOCK_INSTALL = "hostLockInstall";

    /**
     * Result extra; handleExitUrl and the cancel path of onBackPressed both put the value 1 under
     * it.
     */
    private static final String ACTIVITY_REQUEST_CODE = "ACTIVITY_REQUEST_CODE";
    public static final String[] exitUrlMarkers = { "installation-complete.html", "exit-web-view" };

    /**
     * These fields are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.dfu_webview_title_text) TextView actionbarTitle;
    @BindView(R.id.dfu_progressbar) ProgressBar progressbar;
    @BindView(R.id.webview) WebView webview;

    /**
     * Created in onCreate only when the intent has extras; observeResources depends on it.
     */
    public DeviceResourceViewModel viewModel;
    /**
     * Only createIntentForDevice writes this extra, so intents from the other factories leave it
     * null. handleResource switches on it for the type 230 path.
     */
    public InstallInstructionsType installInstructionsType;
    /**
     * Holds the most recent successful resource response.
     */
    public DeviceResourcesResponse resourcesResponse;

    @Inject
    public BrandUrlBuilder urlBuilder;

    //****************************************************************//
    // Intent Related Methods

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes first, so urlBuilder is set before loadInstallGuide can run further
        // down.
        AppComponent.get().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_install_webview);
        // Binding must happen before the title is set and before configureWebView, which read the
        // bound views.
        ButterKnife.bind(this);

        actionbarTitle.setText(R.string.device_onboarding_install_guide);

        // Clients and settings are installed before any loadUrl below, so the first page already
        // goes through the exit-URL check and the progress client.
        configureWebView();

        final Bundle bundle = getIntent().getExtras();

        if ( bundle != null ) {
            final String udid = bundle.getString(DEVICE_RESOURCE_UDID);
            final String serialId = bundle.getString(DEVICE_RESOURCE_SERIAL);
            final String hhid = bundle.getString(DEVICE_RESOURCE_HHID);
            final String partnerUrl = bundle.getString(PARTNERS_INTEGRATION_URL);
            final int onboardingType = bundle.getInt(ONBOARDING_TYPE);
            // Reads back the Parcelable that createIntentForDevice stored; it is null for intents
            // from the other factories.
            installInstructionsType = (InstallInstructionsType) bundle.get(INSTALLATION_INSTRUCTIONS_TYPE);

            applyStatusBarTint(findViewById(R.id.actionbar_top), true);


            // The activity-scoped provider returns the same view model instance across
            // configuration changes.
            viewModel = ViewModelProviders.of(this, new DeviceResourceViewModelFactory()).get(DeviceResourceViewModel.class);


            // An intent from the default branch of createIntentFull carries no onboarding type, so
            // getInt gives 0 and the code falls through to loadInstallGuide.
            if ( onboardingType == 230) {
                observeResources(udid, serialId, hhid);
            } else if ( onboardingType == 231 ) {
                webview.loadUrl(partnerUrl);
            } else {
                // Both flags default to false when absent, as in intents built by
                // createIntentForDevice.
                final boolean magnet = bundle.getBoolean(MAGNET, false);
                final boolean hostLockInstall = bundle.getBoolean(HOST_LOCK_INSTALL,false);
                loadInstallGuide(bundle.getInt(ONBOARDING_TYPE), magnet, hostLockInstall);
            }
        } else {
            // Without extras there is nothing to load, so the screen closes at once.
            finish();
        }
    }

    public static Intent createIntent(Context context, int onboardingType) {
        return DeviceInstallationWebviewActivity.createIntentWithMagnet(context, onboardingType, false);
    }

    public static Intent createIntentWithMagnet(Context context, int onboardingType, boolean magnet) {
        return DeviceInstallationWebviewActivity.createIntentFull(context, onboardingType, magnet, false, null);
    }

    /**
     * Types 212–217 and 222–225 carry the magnet and hostLockInstall flags; type 231 carries only
     * the partner URL. Any other type gets a bare intent and a warning, so partnersUrl is dropped
     * unless the type is 231.
     */
    public static Intent createIntentFull(final Context context, final int onboardingType, final boolean magnet, final boolean hostLockInstall, final String partnersUrl) {
        switch (onboardingType) {
            case 212:
            case 213:
            case 215:
            case 216:
            case 217:
            case 222:
            case 223:
            case 224:
            case 225:
                return new Intent(context, DeviceInstallationWebviewActivity.class)
                        .putExtra(ONBOARDING_TYPE, onboardingType)
                        .putExtra(MAGNET, magnet)
                        .putExtra(HOST_LOCK_INSTALL, hostLockInstall);
            case 231:
                return new Intent(context, DeviceInstallationWebviewActivity.class)
                        .putExtra(ONBOARDING_TYPE, onboardingType)
                        .putExtra(PARTNERS_INTEGRATION_URL, partnersUrl);
            default:
                LOG.warn("No Install Guide for this type: {} | magnet: {}", onboardingType, magnet);
                return new Intent(context, DeviceInstallationWebviewActivity.class);
        }
    }

    /**
     * The path survives only when onboardingType is 231, because createIntentFull drops it for
     * every other type.
     */
    public static Intent createIntentForPath(Context context, String path, int onboardingType) {
        return DeviceInstallationWebviewActivity.createIntentFull(context, onboardingType, false, false, path);
    }

    public static Intent createIntentForDevice(
            Context context,
            @Nullable String universalDeviceId,
            @Nullable String serialId,
            @Nullable String hhid,
            int onboardingType,
            InstallInstructionsType installInstructionsType) {
        // The only factory that writes device ids and the instructions type; onCreate uses them
        // only when onboardingType is 230. The cast selects the Parcelable overload of putExtra.
        return new Intent(context, DeviceInstallationWebviewActivity.class)
                .putExtra(DEVICE_RESOURCE_UDID, universalDeviceId)
                .putExtra(DEVICE_RESOURCE_SERIAL, serialId)
                .putExtra(ONBOARDING_TYPE, onboardingType)
                .putExtra(DEVICE_RESOURCE_HHID, hhid)
                .putExtra(INSTALLATION_INSTRUCTIONS_TYPE, (Parcelable) installInstructionsType);

    }


    /**
     * Runs on each LiveData emission. A Success caches the response and loads the guide URL for
     * installInstructionsType, and a Failure logs the error message. Any other result type is
     * ignored.
     */
    private void handleResource(OperationResult resource) {
        if (resource instanceof OperationResult.Success) {
            OperationResult.Success success = (OperationResult.Success) resource;
            this.resourcesResponse = (DeviceResourcesResponse) success.getValue();
            switch (installInstructionsType) {
                case LockInstallInstructions:
                    String url = null;


                    String lockInstall = this.resourcesResponse.getWebUrlsModel().getLockInstallationGuideUrl();
                    String hostLockLockInstall = this.resourcesResponse.getWebUrlsModel().getHostLockInstallationGuideUrl();

                    // The lock guide URL is preferred and the host-lock guide is the fallback.
                    // When both are null nothing is loaded.
                    if (lockInstall != null) {
                        url = lockInstall;

                    } else if (hostLockLockInstall != null) {
                        url = this.resourcesResponse.getWebUrlsModel().getHostLockInstallationGuideUrl();
                    }

                    if(url!=null) {
                        webview.loadUrl(url);
                    }
                    break;
                case DoorSenseInstallInstructions:
                    String url1 = this.resourcesResponse.getWebUrlsModel().getDoorSenseInstallationGuideUrl();
                    webview.loadUrl(url1);

                    break;
                // Both module registration cases load the same registration guide URL.
                case UnityModuleRegistrationInstructions:
                    String url2 = this.resourcesResponse.getWebUrlsModel().getLockModuleRegistrationGuideUrl();
                    webview.loadUrl(url2);
                    break;
                case UnityModuleRegistrationConfirmation:
                    String url3 = this.resourcesResponse.getWebUrlsModel().getLockModuleRegistrationGuideUrl();
                    webview.loadUrl(url3);
                    break;
                // The two module install types share one guide URL.
                case MatrixModuleInstallInstructions:
                case UnityModuleInstallInstructions:
                    String url4 = this.resourcesResponse.getWebUrlsModel().getLockModuleInstallationGuideUrl();
                    webview.loadUrl(url4);
                    break;
                default:
                    break;
            }
        } else if ( resource instanceof OperationResult.Failure) {
            OperationResult.Failure failure = (OperationResult.Failure) resource;
            LOG.error(failure.getError().getMessage());
        }
    }

    /**
     * Returning true tells the WebView not to load the URL. On a marker match this also sets
     * RESULT_OK with the request-code extra and finishes. A null URL or a URL with no marker
     * returns false, so loading goes on as normal.
     */
    public boolean handleExitUrl(final String url) {
        if (null == url) {
            return false;
        }

        LOG.debug("checking URL for exitUrl: {}", url);

        final Intent cancelIntent = new Intent();
        cancelIntent.putExtra(DeviceInstallationWebviewActivity.ACTIVITY_REQUEST_CODE, 1);

        for (String s : DeviceInstallationWebviewActivity.exitUrlMarkers) {
            if (url.contains(s)) {
                setResult(RESULT_OK,cancelIntent);
                finish();
                return true;
            }
        }
        return false;
    }

    public void observeResources(@Nullable String universalDeviceId, @Nullable String serialId, @Nullable String hhid){
        // The observer is tied to this activity's lifecycle. Every emission runs handleResource
        // again, so a later success reloads the page.
        viewModel.getResourceByUDIDorSerialNumberorHHID(universalDeviceId, serialId, hhid).observe(this, barcodeResponse -> handleResource(barcodeResponse));

    }


    public final void configureWebView() {
        webview.setWebChromeClient(new WebChromeProgressClient());
        webview.setWebViewClient(new WebNavigationClient());

        final WebSettings settings = webview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDisplayZoomControls(false);
        // JavaScript is on for the guide pages, while local file access stays off.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUserAgentString(UserAgentProvider.getUserAgent());

        // Passing true also clears disk files, so each opening fetches the guide pages again.
        webview.clearCache(true);
    }

    /**
     * Load install guide for a given lock.
     * @param type - the onboarding type of the model
     */
    public final void loadInstallGuide(final int type, final boolean magnet, final boolean hostLockInstall) {
        // Maps onboarding type and flags to an article. For 215–217, magnet wins over
        // hostLockInstall; 222 and 223 ignore both flags. For example, type 213 with magnet false
        // gives INSTALL_CALLISTO.
        final SupportArticle installGuide;
        switch (type) {
            case 212:
                installGuide = magnet ? SupportArticle.INSTALL_EUROPA_DOORSENSE : SupportArticle.INSTALL_EUROPA;
                break;
            case 213:
                installGuide = magnet ? SupportArticle.INSTALL_CALLISTO_DOORSENSE : SupportArticle.INSTALL_CALLISTO;
                break;
            case 215:
                installGuide = magnet ? SupportArticle.INSTALL_UNITY_DOORSENSE :
                        hostLockInstall ? SupportArticle.INSTALL_UNITY_YALE : SupportArticle.INSTALL_UNITY;
                break;
            case 216:
                installGuide = magnet ? SupportArticle.INSTALL_UNITY_DOORSENSE :
                        hostLockInstall ? SupportArticle.INSTALL_UNITY_EMTEK_KEYPAD : SupportArticle.INSTALL_UNITY;
                break;
            case 217:
                installGuide = magnet ? SupportArticle.INSTALL_UNITY_DOORSENSE :
                        hostLockInstall ? SupportArticle.INSTALL_UNITY_EMTEK_SANS_KEYPAD : SupportArticle.INSTALL_UNITY;
                break;
            case 222:
                installGuide = SupportArticle.INSTALL_MARS2;
                break;
            case 223:
                installGuide = SupportArticle.INSTALL_HYDRA;
                break;
            case 224:
                installGuide = magnet ? SupportArticle.INSTALL_TITAN_DOORSENSE : SupportArticle.INSTALL_TITAN;
                break;
            case 225:
                installGuide = magnet ? SupportArticle.INSTALL_TERRA_DOORSENSE : SupportArticle.INSTALL_TERRA;
                break;
            default:
                installGuide = null;
                break;
        }

        // Turns the chosen article into a URI through the injected builder and loads it.
        webview.loadUrl(urlBuilder.buildKeyUri(installGuide).toString());

    }

    public static Logger4 getLogger() {
        return LOG;
    }

    //****************************************************************//
    // Lifecycle Methods


    @Override
    @OnClick(2131428727)
    public void onBackPressed() {
        // Back always leaves this screen rather than going back through WebView history. On an
        // exit page, handleExitUrl has already finished the activity with the extra, and this
        // setResult then replaces the result with RESULT_OK and no data. Any other page cancels
        // with the request-code extra.
        if ( handleExitUrl(webview.getUrl()) ) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            final Intent cancelIntent = new Intent();
            cancelIntent.putExtra(ACTIVITY_REQUEST_CODE, 1);
            setResult(RESULT_CANCELED, cancelIntent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //****************************************************************//
    // Inner Classes

    public class WebNavigationClient extends WebViewClient {

        /**
         * Covers both the request-based and the string-based callback, so every navigation passes
         * through handleExitUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleExitUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleExitUrl(url);
        }
    }

    public class WebChromeProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            getLogger().debug("Webview progress {}", newProgress);
            // Skips the update when the bound progress view is absent.
            if ( progressbar == null ) {
                return;
            }
            // At 100 the bar fades out; any lower value makes it visible again, so a new page load
            // brings it back.
            if (newProgress == 100) {
                AugustUtils.fadeOutDefault(progressbar);
            } else {
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }
    }
}
