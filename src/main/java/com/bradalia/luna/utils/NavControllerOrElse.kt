package com.bradalia.luna.utils

import androidx.navigation.NavController

/** Pops this graph's back stack; when there is nothing to pop, runs orElse (e.g. finishing the activity). */
fun NavController.popBackStackOrElse(orElse: () -> Unit) {
    if (!popBackStack()) orElse()
}

/** Navigates back in this graph; when there is nothing to go back to, runs orElse. */
fun NavController.navigateBackOrElse(orElse: () -> Unit) {
    if (!popBackStack()) orElse()
}
