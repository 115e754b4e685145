/*
 * Declares a notification that may carry a door state, possibly null.
 */
package unnamed

import com.tallevo.device.communication.model.DoorState

interface DoorStateSource : Notification2 {
    val doorState: DoorState?
}
