package unnamed;

import android.app.Application;

public final class ApplicationContextFactory implements gz6<DoorbellEventDetailRepository> {
    public final rxd<Application> applicationProvider;

    public ApplicationContextFactory(rxd<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationContextFactory create(rxd<Application> applicationProvider) {
        return new ApplicationContextFactory(applicationProvider);
    }

    public static DoorbellEventDetailRepository provideApplicationContext(Application application) {
        return snd.e(roe.b(application));
    }

    @Override
    public DoorbellEventDetailRepository get() {
        return provideApplicationContext(this.applicationProvider.get());
    }
}
