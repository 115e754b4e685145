package com.bradalia.luna.utils

/**
 * True when every result of the list succeeded (an empty list too): the window actuator view
 * models fetch several device resources at once and read them only when all came back.
 */
fun List<Result<*>>.isAllSuccess(): Boolean = all { it is Result.Success }
