/*
 * Fluent wrapper over one zzae. Each setter forwards to it and returns this, and build hands out
 * that same instance, so setter calls made after build still act on the returned object.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.home.zzae;
import com.google.android.gms.internal.home.zzaj;

public final class ConfigBuilder {

    public final zzae config = new zzae(null);


    public final ConfigBuilder setFirst(HomeConfigEntry value) {
        config.a0(value);
        return this;
    }


    public final ConfigBuilder setSecond(HomeConfigOption value) {
        config.n0(value);
        return this;
    }


    public final ConfigBuilder setThird(@Nullable zzaj value) {
        config.s0(value);
        return this;
    }

    public final zzae build() {
        return this.config;
    }
}
