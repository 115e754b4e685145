/*
 * Declares a notification subscription that adds nothing to IntValueProvider.
 */
package unnamed

interface NotificationSubscription : IntValueProvider
