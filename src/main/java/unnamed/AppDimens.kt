package unnamed

/** The app's spacings and sizes ([AppSpacing]), under the names some screens read them by. */
object AppDimens {
    val current get() = AppSpacing
    val dimens get() = AppSpacing
    val spacing get() = AppSpacing

    fun defaultDimens() = AppSpacing

    fun currentDimens() = AppSpacing
}
