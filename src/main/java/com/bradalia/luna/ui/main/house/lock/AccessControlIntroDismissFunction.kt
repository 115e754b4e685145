/*
 * Bound reference to LockViewModel.onAccessControlIntroBannerDismissed. Invoking it casts the
 * stored receiver back to LockViewModel and calls that method with no arguments.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlin.jvm.internal.FunctionReferenceImpl


class AccessControlIntroDismissFunction(receiver: LockViewModel) :
    FunctionReferenceImpl(0, receiver, LockViewModel::class.java, "onAccessControlIntroBannerDismissed", "onAccessControlIntroBannerDismissed()V", 0),
    Function0<Unit> {
  override fun invoke() {
    (receiver as LockViewModel).onAccessControlIntroBannerDismissed()
  }
}
