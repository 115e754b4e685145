/*
 * Bound reference to LockFragmentK.openPlayStore. Invoking it casts the stored receiver back and
 * calls that method.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlin.jvm.internal.FunctionReferenceImpl


class OpenPlayStoreFunction(receiver: LockFragmentK) :
    FunctionReferenceImpl(0, receiver, LockFragmentK::class.java, "openPlayStore", "openPlayStore()V", 0),
    Function0<Unit> {
  override fun invoke() = (receiver as LockFragmentK).openPlayStore()
}
