// Part of the replacement backend server (stands in for the app's backend): settings, feedback,
// invoices, the SMS code, the password reset and the WeChat binding of the logged-in user.
package trialfield.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.text;

/**
 * Tables "versions" (id, appType, versionCode, appVersion, upgradeType, urlAddress, upgradeMessage,
 * createTime), "feedbacks" (feedbackId, userId, content, contact, createTime) and "invoices" (invoiceId,
 * userId, companyName, registerNumber, companyAddress, telephone, bank, bankNumber).
 */
class ToolRoutes {

    static void register(TrialServer s) {
        // the newest version of the app type above the version sent, or null when there is none
        s.open("version/newVersion", req -> {
            JsonObject newest = null;
            for (JsonObject v : s.table("versions")) {
                if (num(v, "appType") == req.integer("appType", 1)
                        && num(v, "versionCode") > req.integer("version", 0)
                        && (newest == null || num(v, "versionCode") > num(newest, "versionCode"))) {
                    newest = v;
                }
            }
            return newest == null ? null : pick(newest, "id", "appType", "appVersion", "upgradeType", "urlAddress",
                    "upgradeMessage", "createTime");
        });
        s.route("feedback/add", req -> {
            if (req.str("content") == null || req.str("content").trim().isEmpty()) {
                throw fail(400, "请输入您的问题和意见");
            }
            JsonObject f = new JsonObject();
            f.addProperty("feedbackId", s.nextId("feedbacks", "feedbackId"));
            f.addProperty("userId", req.userId());
            f.addProperty("content", req.str("content"));
            f.addProperty("contact", req.str("contact"));
            f.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.table("feedbacks").add(f);
            return null;
        });
        s.route("invoice/userList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : s.table("invoices")) {
                if (num(i, "userId") == req.userId()) {
                    rows.add(pick(i, "companyName", "registerNumber", "companyAddress", "telephone", "bank",
                            "bankNumber"));
                }
            }
            return rows;
        });
        // smsType 2 (reset password) and 3 (bind WeChat) need a registered mobile
        s.open("public/sendsms", req -> {
            String mobile = req.str("mobile");
            if (mobile == null || mobile.isEmpty()) {
                throw fail(400, "请输入您的手机号");
            }
            if (req.integer("smsType", 0) >= 2 && byMobile(s, mobile) == null) {
                throw fail(400, "该手机号未注册");
            }
            s.sendSms(mobile);
            return null;
        });
        s.open("pmUser/forgot/modifyPassword", req -> {
            JsonObject user = byMobile(s, req.str("mobile"));
            if (user == null) {
                throw fail(400, "该手机号未注册");
            }
            if (!s.checkSms(req.str("mobile"), req.str("smsCode"))) {
                throw fail(400, "验证码错误");
            }
            String password = req.str("password");
            if (password == null || password.isEmpty() || !password.equals(req.str("rePassword"))) {
                throw fail(400, "两次密码输入不一致");
            }
            user.addProperty("password", password);
            return null;
        });
        s.route("pmUser/wx/bindOnLogin", req -> bindWechat(s, req, req.user()));
    }

    /** Binds the WeChat account sent to the user (unless another user has it) and logs the user in. */
    static JsonObject bindWechat(TrialServer s, Req req, JsonObject user) {
        String unionId = req.str("unionId");
        if (unionId == null || unionId.isEmpty()) {
            throw fail(400, "微信授权失败");
        }
        for (JsonObject u : s.table("users")) {
            if (unionId.equals(text(u, "unionId")) && u != user) {
                throw fail(400, "该微信已绑定其他账号");
            }
        }
        user.addProperty("unionId", unionId);
        user.addProperty("openId", req.str("openId"));
        if (req.str("avatar") != null) {
            user.addProperty("avatarWechat", req.str("avatar"));
        }
        return UserRoutes.userInfo(user, s.login(user));
    }

    /** The user of the mobile, or null. */
    static JsonObject byMobile(TrialServer s, String mobile) {
        for (JsonObject u : s.table("users")) {
            if (mobile != null && mobile.equals(text(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }
}
