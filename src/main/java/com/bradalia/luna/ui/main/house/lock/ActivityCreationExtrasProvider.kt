/*
 * Supplies CreationExtras from the given producer when present. Otherwise it falls back to the
 * host activity's defaults, so the fragment must be attached.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
  private val extrasProducer: (() -> CreationExtras)?,
  private val fragment: Fragment
) : () -> CreationExtras {
  override fun invoke(): CreationExtras = extrasProducer?.invoke()
    ?: fragment.requireActivity().defaultViewModelCreationExtras
}
