/*
 * Turns a NavHostController, held as Any, into a no-argument function that pops its back stack.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.navigation.NavHostController

class PopBackStackRef(val receiver: Any): () -> Unit {
  fun popBackStack() {
    (receiver as NavHostController).popBackStack()
  }

  override fun invoke() {
    popBackStack()
  }
}
