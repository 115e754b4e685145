package unnamed;

import org.json.JSONObject;

/**
 * One-method interface that turns a ResolverInput and a boolean flag into a JSONObject.
 */
public interface Resolver2 {
    JSONObject resolve(ResolverInput input, boolean flag);
}
