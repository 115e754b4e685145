package com.bradalia.luna.commons.libextensions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.appbar.AppBarLayout

/**
 * Keeps a navigation host's action bar in step with its graph (AugustSetupOnboardingActivity,
 * UnitySettingsActivity): on each destination change the title becomes the destination's label
 * (a destination without a label keeps the current title) and [appBar] is expanded, so the new
 * title shows. The app bar's visibility is left to the host.
 */
class ActionBarOnNavigatedListener(
    private val activity: AppCompatActivity,
    private val appBar: AppBarLayout,
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        destination.label?.let { activity.supportActionBar?.title = it }
        appBar.setExpanded(true, true)
    }
}
