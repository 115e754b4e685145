/*
 * Script function object named internal.remoteConfig that registers one method, getValue, backed
 * by the given RemoteConfigValues. Calling the function object itself yields ScriptValue.EMPTY.
 */
package unnamed;

import java.util.List;

/**
 * Function object that exposes a "getValue" method over remote config values.
 */
public final class RemoteConfigFunction extends NamedFunction {

    public final RemoteConfigValues remoteConfig;

    public RemoteConfigFunction(String name, RemoteConfigValues remoteConfig) {
        // The function name is fixed, whatever the name argument holds.
        super("internal.remoteConfig");

        this.remoteConfig = remoteConfig;
        methods.put("getValue", new GetValueMethod(this, "getValue", remoteConfig));
    }

    @Override
    public final ScriptValue call(ScriptContext context, List arguments) {
        // The work happens in the registered methods; a direct call returns only the empty value.
        return ScriptValue.EMPTY;
    }
}
