/*
 * Returns the same fragment given at construction on every invoke, as a function object.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.fragment.app.Fragment

internal class WindowActuatorFragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
