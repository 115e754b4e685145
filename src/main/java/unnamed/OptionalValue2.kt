package unnamed

import androidx.annotation.NonNull
import androidx.annotation.Nullable

interface OptionalValue2<T> {
    /**
     * Returns null both when no value is present and when the present value is null.
     */
    @Nullable
    fun getOrNull(): T? = if (isPresent()) getValue() else null

    fun isPresent(): Boolean
    fun ifPresent(
        @NonNull fn: (T?) -> Unit,
    )

    fun <O> map(
        @NonNull fn: (T?) -> O?,
    ): OptionalValue2<O>

    @NonNull
    fun getValue(): T

    companion object {
        /**
         * A null argument yields NullValue, the same object presentNull returns, rather than the
         * object absent returns.
         */
        fun <T> ofNullable(value: T?): OptionalValue2<T> =
            if (value == null) NullValue as OptionalValue2<T> else of(value)

        /**
         * Returns an empty [OptionalValue2] instance. No value is present for this optional.
         */
        fun <T> absent(): OptionalValue2<T> = AbsentValue as OptionalValue2<T>

        /**
         * Returns an [OptionalValue2] with the specified present non-null value.
         *
         * @param value the value to be present, which must be non-null
         * @return an optional with the value present
         */
        fun <T> of(
            @NonNull value: T,
        ): OptionalValue2<T> = PresentValue(value)

        /**
         * Returns an OptionalValue2 with an explicit null value present.
         */
        fun <T> presentNull(): OptionalValue2<T> = NullValue as OptionalValue2<T>
    }
}
