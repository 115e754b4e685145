/*
 * Binder proxy that hands the binder and its interface descriptor string to BaseProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RegisterSubscriberCallbackProxy extends BaseProxy implements RegisterSubscriberCallback {

    public RegisterSubscriberCallbackProxy(IBinder binder) { super(binder, "com.google.android.gms.home.interaction.internal.IRegisterSubscriberCallback"); }
}
