/*
 * Part of the web API stand-in (ApiServer): one request as a route sees it (method, path parameters,
 * query, headers, JSON body) and the session of the access token the app sent.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.util.Map;

public final class Request {
    public final Store store;
    public final String method;
    /** Without the leading "/", e.g. "locks/L1". */
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> query;
    public final Headers headers;
    public final String body;
    /** The body's bytes as sent (an uploaded image). */
    public final byte[] raw;

    Request(Store store, String method, String path, Map<String, String> params, Map<String, String> query,
            Headers headers, String body, byte[] raw) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.raw = raw;
    }

    /** A path parameter, e.g. param("lockID") for "locks/{lockID}". */
    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as JSON (JsonNull when empty). */
    public JsonElement json() {
        return body == null || body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
    }

    /** The body as a JSON object; 400 when it is none. */
    public JsonObject object() {
        JsonElement e = json();
        if (!e.isJsonObject()) {
            throw Reply.fail(400, "a JSON object body is expected");
        }
        return e.getAsJsonObject();
    }

    /** The body read into a class by Gson. */
    public <T> T body(Class<T> type) {
        return Reply.GSON.fromJson(body, type);
    }

    /** The session of the x-august-access-token header, or null. */
    public Store.Session session() {
        return store.session(header("x-august-access-token"));
    }

    /** The signed-in (fully validated) user's record; 401 otherwise. */
    public JsonObject user() {
        Store.Session s = session();
        if (s == null || !s.validated()) {
            throw Reply.fail(401, "not signed in");
        }
        return store.user(s.userId);
    }

    /** The signed-in user's id; 401 otherwise. */
    public String userId() {
        return user().get("UserID").getAsString();
    }
}
