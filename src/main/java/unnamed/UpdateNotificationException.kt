/*
 * Sealed error type whose only case carries an isChecked flag.
 */
package unnamed

sealed class UpdateNotificationException : Throwable() {
    data class UpdateNotificationError(val isChecked: Boolean) : UpdateNotificationException()
}
