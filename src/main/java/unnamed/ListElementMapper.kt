package unnamed

/**
 * Returns a function that applies [function] to the element of [list] at the given index.
 */
fun <S, T> listElementMapper(
    list: List<S>,
    function: (S) -> T
): (Int) -> T = { index ->
    function(list[index])
}
