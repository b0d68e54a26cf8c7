// Part of the replacement backend server (stands in for the app's backend): one request's parameters.
package trialfield.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: query, form and JSON body parameters merged into one map, the path segments after the
 * route's path, and the token's user (null on open routes without a known token).
 */
public class Req {

    public final Map<String, JsonElement> params = new LinkedHashMap<>();
    public final List<String> pathParams = new ArrayList<>();
    JsonObject user;

    Req(String rawQuery, String body) throws UnsupportedEncodingException {
        putForm(rawQuery);
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue());
            }
        } else {
            putForm(trimmed);
        }
    }

    private void putForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, new JsonPrimitive(value));
        }
    }

    /** The parameter as text (JSON text for an object or array), or null. */
    public String str(String name) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The parameter as an int, or def when it is missing or not a number. */
    public int integer(String name, int def) {
        String s = str(name);
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The path segment at index as an int (404 when missing or not a number). */
    public int pathInt(int index) {
        try {
            return Integer.parseInt(pathParams.get(index));
        } catch (RuntimeException e) {
            throw TrialServer.fail(404, "路径参数错误");
        }
    }

    /** The token's user (non-null on routes registered with route). */
    public JsonObject user() {
        return user;
    }

    public int userId() {
        return user.get("id").getAsInt();
    }
}
