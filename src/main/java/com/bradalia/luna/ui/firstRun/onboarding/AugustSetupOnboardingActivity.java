/*
 * Builds the onboarding screen around a navigation graph, and may prompt the user to uninstall one
 * specific other app. In onCreate, the toolbar becomes the action bar and the navigation
 * controller is bound to the nav host. Two destination listeners then drive the app bar, which
 * starts hidden and stays hidden on the splash destination. If the package manager finds that
 * other app, a dialog that cannot be dismissed launches the system uninstall screen, and the
 * installer's result is only logged. Pressing Up on the start destination closes the activity
 * instead of navigating.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.ActionBarOnNavigatedListener;
import com.bradalia.luna.framework.BaseActivity;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AugustUtils;

/**
 * Hosts the onboarding nav graph. On creation it asks the user to uninstall the package
 * "com.bradalia.app" if that package is installed.
 */
public class AugustSetupOnboardingActivity extends BaseActivity {

    /**
     * Assigned in onCreate; onSupportNavigateUp dereferences it, so it must not run before
     * onCreate.
     */
    public NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_augustsetup_onboarding);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        // getSupportActionBar only returns the toolbar-backed bar after the setSupportActionBar
        // call above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        final AppBarLayout appBarLayout = (AppBarLayout)(findViewById(R.id.appbar));
        // Hidden at first so the splash destination never shows it.
        appBarLayout.setVisibility(View.GONE);
        // Both listeners run on every destination change, in the order they were added.
        navController.addOnDestinationChangedListener(new ActionBarOnNavigatedListener(this, appBarLayout));

        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            if (destination.getId() == R.id.splashFragment) {
                appBarLayout.setVisibility(View.GONE);
            } else {
                // Fades in only while not yet visible, so moving between non-splash destinations
                // does not restart the animation.
                if (appBarLayout.getVisibility() != View.VISIBLE){
                    AugustUtils.fadeIn(appBarLayout);
                }
            }
        });

        // Ask the user to uninstall the package if it is installed
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // below is the normal "not installed" path and the dialog appears only when the lookup
            // succeeds.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.bradalia.app", PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // cancelable(false) leaves the positive button as the only way to close the
                // dialog.
                new MaterialDialog.Builder(this)
                        .title(R.string.dialog_please_uninstall_title)
                        .content(R.string.dialog_please_uninstall_content)
                        .positiveText(R.string.dialog_please_uninstall_positive_button_text)
                        .cancelable(false)
                        .onPositive(this::startUninstall)
                        .show();
            }
        } catch (Exception e) {
            Log.d("", "Nemesis not installed on this phone.");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // From the start destination the activity finishes with its exit transition. Elsewhere
        // navigateUp pops the graph, and super is the fallback when there is nothing to pop.
        if (navController.getCurrentDestination().getId() == navController.getGraph().getStartDestination()) {
            //No navigating back from the start destination
            supportFinishAfterTransition();
            return true;
        }
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    public final void startUninstall(MaterialDialog materialDialog, DialogAction dialogAction) {
        Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        i.setData(Uri.parse("package:com.bradalia.app"));
        // EXTRA_RETURN_RESULT asks the installer to report its outcome as a result code.
        i.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every outcome is only logged; RESULT_FIRST_USER is the installer's failure code, and no
        // retry follows.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK)
                Log.d("TAG", "onActivityResult: user accepted the (un)install");
            else if(resultCode == RESULT_CANCELED)
                Log.d("TAG", "onActivityResult: user canceled the (un)install");
            else if(resultCode == RESULT_FIRST_USER)
                Log.d("TAG", "onActivityResult: failed to (un)install");
        }
    }

}
