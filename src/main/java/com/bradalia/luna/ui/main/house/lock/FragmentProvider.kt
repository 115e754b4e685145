/*
 * Function that returns the same fragment it was built with.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.fragment.app.Fragment

class FragmentProvider(
  private val fragment: Fragment
) : () -> Fragment {
  override fun invoke(): Fragment = fragment
}
