/*
 * Shows a full-screen premium upgrade dialog whose body is a bulleted list built from a string
 * array. onCreate sets a no-title full-screen style, and onCreateView binds the views, loads the
 * hero image with Glide and fills the body text. The main button opens the premium activity. The
 * secondary button and the toolbar navigation button only close the dialog. Both dismiss() and a
 * back-key cancel set the doorbell flag in AppPreferences to false. The ButterKnife binding made
 * in onCreateView is released in onDestroyView.
 */
package com.bradalia.luna.ui.premium;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bumptech.glide.Glide;

import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.BulletTextBuilder;
import com.bumptech.glide.request.RequestOptions;

public class PremiumUpsellDialogFragment extends BaseDialogFragment {
    /**
     * These views are bound by ButterKnife in onCreateView, and bodyBulletPoints is filled from
     * its array resource during that same bind call.
     */
    @BindView(R.id.actionbar_title)        TextView  actionbarTitle;
    @BindView(R.id.avr_logo)               ImageView heroImage;
    @BindView(R.id.body_text_view)         TextView  bodyTextView;
    @BindArray(R.array.premium_upgrade_bullets) String[] bodyBulletPoints;

    /**
     * Kept so that onDestroyView can release the bound view references.
     */
    public Unbinder unbinder;

    @Override
    public void dismiss() {
        // Every button handler here routes through dismiss(), so each of them resets the flag
        // before the dialog closes.
        AppPreferences.setDoorbellAvrShown(false);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The system back key cancels the dialog without going through dismiss().
        AppPreferences.setDoorbellAvrShown(false);
        super.onCancel(dialog);
    }

    @OnClick(R.id.toolbar_navigation_button)
    public void onBackClicked() {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.LunaFullscreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium_upsell, container, false);
        // Binding has to come before the field uses below, because it also fills bodyBulletPoints.
        unbinder = ButterKnife.bind(this, view);

        actionbarTitle.setText(R.string.premium_upsell_title);

        Glide.with(this)
                .load(R.drawable.ic_premium_upsell_plus)
                .apply(new RequestOptions())
                .into(heroImage);

        //bullet point list
        BulletTextBuilder builder = new BulletTextBuilder();

        // Each bullet is followed by a newline, so two entries give two bulleted lines plus a
        // trailing line break. An empty array leaves the builder with nothing appended.
        for (String bullet : bodyBulletPoints) {
            builder.appendText(bullet).appendNewline();
        }
        bodyTextView.setText(builder.build());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.unbindQuietly(unbinder);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() returns null when the fragment is not shown as a dialog, and in that case no
        // window animation is set.
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        // This is set in onStart because by then the dialog's window exists.
        window.setWindowAnimations(R.style.LunaDialogWindowSlideAnim);
    }

    @OnClick({R.id.btn_main_action, R.id.btn_secondary_action})
    public void onViewClicked(View view) {
        // Only the main button starts the premium activity, but both buttons then dismiss, which
        // also resets the preference flag.
        if (view.getId() == R.id.btn_main_action) {
            Intent upsellPremiumIntent = new Intent(requireActivity(), AugustPremiumActivity.class);
            startActivity(upsellPremiumIntent);
        }
        dismiss();
    }
}
