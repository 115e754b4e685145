/*
 * Shows a detail screen for one partner passed in the intent as a Parcelable under
 * "com.bradalia.luna.partner_json", filling images and texts from it, and closes at once when that
 * extra is missing. Tapping signup asks for confirmation before opening the partner's site in a
 * browser, and the back ripple acts as the back button.
 */
package com.bradalia.luna.ui.setup.augustAccess;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class AugustAccessPartnerActivity extends BaseActivity {

    /**
     * Null when the activity finished for lack of the extra; openPartnerSite reads it for the URL.
     */
    public AugustAccessPartner partner;

    @BindView(R.id.august_access_partner_actionbar_title_image)
    ImageView actionbarTitleImage;

    @BindView(R.id.august_access_partner_hero_image)
    ImageView heroImage;

    @BindView(R.id.august_access_partner_hero_text)
    TextView heroText;

    @BindView(R.id.august_access_partner_header_one)
    TextView header1;

    @BindView(R.id.august_access_partner_header_two)
    TextView header2;

    @BindView(R.id.august_access_partner_description)
    TextView description;

    @BindView(R.id.august_access_partner_signup)
    TextView signup;

    @BindView(R.id.august_access_partner_locations)
    TextView location;

    @BindView(R.id.august_access_partner_tagline)
    TextView tagline;

    @OnClick(R.id.back_ripple)
    public void onBackRippleClicked(){
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_august_access_partner);
        // Must follow setContentView so the bound fields resolve against the inflated layout; they
        // are used only after this call.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // Without the partner extra there is nothing to show, so the activity finishes.
        if(intent.getExtras() != null && intent.getExtras().containsKey("com.bradalia.luna.partner_json")){
            partner = intent.getExtras().getParcelable("com.bradalia.luna.partner_json");
            // Configure UI
            Glide.with(this).load(partner.getWordmarkUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(actionbarTitleImage);
            Glide.with(this).load(partner.getHeroImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(heroImage);
            heroText.setText(partner.getJointTagline());
            // Each format string takes the partner's name or locations as its single argument.
            header1.setText(getString(R.string.how_partnername_works_with_august, new Object[] {partner.getName()}));
            tagline.setText(partner.getPartnerDescription());
            description.setText(partner.getJointDescription());
            location.setText(getString(R.string.partnercompany_locations, new Object[] {partner.getLocations()}));
            signup.setText(getString(R.string.signup_partner, new Object[] {partner.getName()}));
        }

        else {
            finish();
        }
    }

    @OnClick(R.id.august_access_partner_signup)
    public void onSignupClicked(){
        // The browser opens only on the positive button; cancel just dismisses the dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.leaving_august)
                .content(R.string.okay_to_launch_web_browser)
                .positiveText(R.string.okay)
                .negativeText(R.string.cancel)
                .onPositive(this::openPartnerSite)
                .show();
    }

    public final void openPartnerSite(MaterialDialog dialog, DialogAction which){
        // ACTION_VIEW with the parsed partner URL lets the system choose the app that opens it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partner.getPartnerUrl()));
        startActivity(browserIntent);
    }

}
