package unnamed

/** Why universal device setup couldn't get the house list (the tag of its failure state). */
sealed class FetchHouseListException : Exception() {
    object Failed : FetchHouseListException()
}
