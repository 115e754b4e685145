package unnamed

/** RxJava's schedulers (io(), from(executor)) under the name the Rx callers use. */
typealias IoScheduler = io.reactivex.schedulers.Schedulers
