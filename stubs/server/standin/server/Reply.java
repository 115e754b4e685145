/*
 * Part of the web API stand-in (ApiServer): what a route answers, a status, a JSON body and headers.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    static final Gson GSON = new Gson();

    final int status;
    final String body;
    /** A body that is no JSON (an image), sent as is; null for JSON replies. */
    byte[] data;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** 200 with these bytes (an image) as the body, of that content type. */
    public static Reply bytes(byte[] data, String contentType) {
        Reply r = new Reply(200, null);
        r.data = data;
        return r.header("Content-Type", contentType);
    }

    /** 200 with the value as JSON (a JsonElement, a Map, a List, a String of JSON is NOT parsed). */
    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, value instanceof JsonElement ? value.toString() : GSON.toJson(value));
    }

    /** 200 {"message":"success"}, what the app's successChecker looks for. */
    public static Reply success() {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        return json(o);
    }

    /** The status with {"message": message}. */
    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(status, o);
    }

    /** The status with no body. */
    public static Reply empty(int status) {
        return new Reply(status, null);
    }

    /** Throw it from a handler to answer with an error: {@code throw Reply.fail(404, "no such lock")}. */
    public static Failure fail(int status, String message) {
        return new Failure(error(status, message));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static final class Failure extends RuntimeException {
        final Reply reply;

        Failure(Reply reply) {
            super(reply.status + " " + reply.body);
            this.reply = reply;
        }
    }
}
