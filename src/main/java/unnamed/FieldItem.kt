package unnamed

/** One suggestion offered under an input field: the text shown and the value it stands for. */
data class FieldItem(
    val title: String,
    val value: String,
)
