package unnamed

interface Disposable {
  fun dispose()
}
