/*
 * Wraps a context and nav controller as a no-argument function that passes both to
 * onConnectToGoogleHome on each call.
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.navigation.NavHostController

class ConnectToGoogleHomeRef(
    private val context: Context,
    private val navController: NavHostController
) : () -> Unit {

    override fun invoke() {
        onConnectToGoogleHome(context, navController)
    }
}
