package unnamed;

import android.content.Context;

public final class ClientProviderFactory extends hz9 {
    
    public final yzb component;

    public ClientProviderFactory(yzb component) {
        this.component = component;
    }

    @Override
    public final Object a(Object obj) {
        yzb component = this.component;
        yl1 args = (yl1) obj;
        Context context = component.b();
        cfn cloudEventsLogger = hgn.b(b2k.d());
        mlm delegate;
        // Falls back to the older implementation when the module is missing and Play services is too old
        if (!jtm.c(context) && xv7.f().a(context) < 204500000) {
            delegate = new bzm(context, args, cloudEventsLogger);
        } else {
            delegate = new jtm(context, args, cloudEventsLogger);
        }
        yzb owner = this.component;
        return new ogm(owner, args, delegate, cloudEventsLogger);
    }
}
