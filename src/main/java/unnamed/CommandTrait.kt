/*
 * Marker interface that joins ConnectivityContainer and SuspendAction into one type.
 */
package unnamed

interface CommandTrait : ConnectivityContainer, SuspendAction
