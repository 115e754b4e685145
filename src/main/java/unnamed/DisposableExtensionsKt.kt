package unnamed

fun CompositeDisposable.addDisposable(disposable: Disposable) {
  // The boolean from add is dropped, so callers cannot tell whether the container was already
  // disposed.
  add(disposable)
}
