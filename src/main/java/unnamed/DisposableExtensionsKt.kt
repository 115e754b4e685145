/*
 * Adds a disposable to a CompositeDisposable through a named extension.
 */
package unnamed

import io.reactivex.disposables.Disposable

fun CompositeDisposable.addDisposable(disposable: Disposable) {
  add(disposable)
}
