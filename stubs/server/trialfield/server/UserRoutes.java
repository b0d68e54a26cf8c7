// Part of the replacement backend server (stands in for the app's backend): login and account routes.
package trialfield.server;

import com.google.gson.JsonObject;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.text;

/** Table "users": id, mobile, password, nickName, avatarUrl, stateModifyPassword, unionId, openId, avatarWechat, hasCra. */
class UserRoutes {

    static void register(TrialServer s) {
        s.open("pmUser/login", req -> {
            JsonObject user = ToolRoutes.byMobile(s, req.str("userName"));
            if (user == null) {
                throw fail(400, "该手机号未注册");
            }
            if (!text(user, "password").equals(req.str("password"))) {
                throw fail(400, "密码错误");
            }
            return userInfo(user, s.login(user));
        });
    }

    /** The UserInfoBean of a user with a new token. */
    static JsonObject userInfo(JsonObject user, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("accessToken", token);
        info.add("hasCra", user.get("hasCra"));
        info.add("appUser", pick(user, "id", "nickName", "avatarUrl", "stateModifyPassword", "unionId", "openId",
                "avatarWechat"));
        return info;
    }
}
