// Part of the replacement backend server (stands in for the app's backend): the message centre routes.
package trialfield.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.page;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.search;
import static trialfield.server.TrialServer.text;

/**
 * Table "messages": messageId, userId, messageCategory (1 team, 2 subject, 3 monitoring, else system),
 * messageTitle, messageContent (HTML), sendTime, sendUserName, read.
 */
class MessageRoutes {

    static void register(TrialServer s) {
        // one entry a category the user has messages in: unread count, newest title and time
        s.route("pmMessage/categoryCount", req -> {
            TreeMap<Integer, JsonObject> byCategory = new TreeMap<>();
            for (JsonObject m : mine(s, req)) {
                JsonObject c = byCategory.computeIfAbsent(num(m, "messageCategory"), k -> new JsonObject());
                c.addProperty("messageCategory", num(m, "messageCategory"));
                c.addProperty("count", num(c, "count") + (m.get("read").getAsBoolean() ? 0 : 1));
                if (!c.has("messageTitle")) {
                    c.addProperty("messageTitle", text(m, "messageTitle"));
                    c.addProperty("messageTime", text(m, "sendTime"));
                }
            }
            return new ArrayList<>(byCategory.values());
        });
        s.route("pmMessage/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine(s, req)) {
                if (num(m, "messageCategory") == req.integer("messageCategory", -1)) {
                    rows.add(item(m));
                }
            }
            return page(search(rows, req.str("searchKey"), "messageTitle", "sendUserName"), req);
        });
        s.route("pmMessage/remove", req -> {
            s.table("messages").remove(own(s, req));
            return null;
        });
        s.route("pmMessage/read", req -> {
            JsonObject m = own(s, req);
            m.addProperty("read", true);
            return pick(m, "messageContent");
        });
        // the badge shows while anything is unread; the newest unread messages run in the marquee
        s.route("pmMessage/newMessage", req -> {
            JsonArray unread = new JsonArray();
            for (JsonObject m : mine(s, req)) {
                if (!m.get("read").getAsBoolean() && unread.size() < 5) {
                    unread.add(item(m));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("notice", unread.size() > 0);
            out.add("messages", unread);
            return out;
        });
    }

    /** The token user's messages, newest first. */
    private static List<JsonObject> mine(TrialServer s, Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.table("messages")) {
            if (num(m, "userId") == req.userId()) {
                rows.add(m);
            }
        }
        rows.sort((a, b) -> text(b, "sendTime").compareTo(text(a, "sendTime")));
        return rows;
    }

    /** The message of the path's id, if it is the token user's. */
    private static JsonObject own(TrialServer s, Req req) {
        JsonObject m = s.find("messages", "messageId", req.pathInt(0));
        if (m == null || num(m, "userId") != req.userId()) {
            throw fail(404, "消息不存在");
        }
        return m;
    }

    /** A MessagesBean. */
    private static JsonObject item(JsonObject m) {
        return pick(m, "messageId", "messageTitle", "sendTime", "sendUserName");
    }
}
