/*
 * Marker interface that adds nothing to CommandHandler.
 */
package unnamed

interface CombinedHandler : CommandHandler
