/*
 * Bound reference to LockViewModel.onAppUpdateBannerDismiss, which returns a Job. Invoke calls it
 * and discards that Job, so the reference fits Function0<Unit>.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlin.jvm.internal.AdaptedFunctionReference


class AppUpdateDismissFunction(receiver: LockViewModel) :
    AdaptedFunctionReference(0, receiver, LockViewModel::class.java, "onAppUpdateBannerDismiss", "onAppUpdateBannerDismiss()Lkotlinx/coroutines/Job;", 8),
    Function0<Unit> {
  override fun invoke() {
    (receiver as LockViewModel).onAppUpdateBannerDismiss()
  }
}
