package unnamed

/** What a user did to a list item: clicked it, or modified its value. */
sealed class Action3<out K> {
    class Click<out K> : Action3<K>()

    class Modification<out K> : Action3<K>()
}
