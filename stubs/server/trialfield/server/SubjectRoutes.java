// Part of the replacement backend server (stands in for the app's backend): subjects, their arms and
// visits, unplanned visits, new cooperations and the user's projects with their sites.
package trialfield.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.text;

/**
 * Table "subjectVisits": the planned visits of a randomised subject, one a visitPlans row of its
 * project and arm, made when the subject is randomised (id, subjectId, projectId, siteId, armCode,
 * visitId = the plan's id, visitCode, visitName, visitType 1, windowNeg, windowPos, targetVisitTime =
 * baselineDate + dayOffset, bookVisitTime, actualVisitTime, notFinishFlag, visitState (1 to book,
 * 2 booked, 3 done), remark, visitContent = the ticked items as the app sends them,
 * [{name: category, items: ["itemEn(itemCn)"]}]). Table "outPlanVisits": unplanned visits (id,
 * subjectId, projectId, siteId, subjectVisitId, actualVisitTime, notFinishFlag, remark,
 * createUserId). A user changes only the subjects of the sites they are a member of.
 */
class SubjectRoutes {

    private static final String[] TEXTS = {"subjectCode", "subjectFilterId", "randomFilterId", "name", "namePy",
            "mobile", "mobile2", "telephone", "familyMobile", "familyMobile2", "familyTelephone", "otherContact",
            "armCode", "baselineDate", "remark", "endDate", "endReasonDescription"};
    private static final String[] INTS = {"projectId", "siteId", "randomSuccess", "baselineType", "endReason"};
    private static final String[] RANDOM = {"randomSuccess", "randomFilterId", "armCode", "baselineDate"};
    private static final String[] PHONES = {"mobile", "mobile2", "telephone", "familyMobile", "familyMobile2",
            "familyTelephone", "otherContact"};

    static void register(TrialServer s) {
        // the user's projects with their sites; flag 1: only the sites where the user is the CRA
        s.route("userProject/projectSite/idName/list", req -> {
            int flag = req.pathInt(0);
            TreeMap<Integer, JsonObject> projects = new TreeMap<>();
            for (JsonObject m : s.table("siteMembers")) {
                if (num(m, "userId") != req.userId() || flag == 1 && num(m, "roleType") != 1) {
                    continue;
                }
                JsonObject site = s.find("sites", "siteId", num(m, "siteId"));
                JsonObject p = projects.computeIfAbsent(num(site, "projectId"), id -> {
                    JsonObject o = PeopleRoutes.idName(id, text(s.find("projects", "projectId", id), "projectName"));
                    o.add("siteIdNames", new JsonArray());
                    return o;
                });
                p.getAsJsonArray("siteIdNames").add(PeopleRoutes.idName(num(site, "siteId"), text(site, "siteName")));
            }
            return new ArrayList<>(projects.values());
        });
        s.route("pmSubject/detail", req -> detail(s, req, subject(s, req.pathInt(0))));
        s.route("pmSubject/addOrUpdate", req -> {
            int id = req.integer("id", 0);
            JsonObject row = id == 0 ? blank() : subject(s, id);
            if (id != 0) {
                own(s, req, row);
            }
            JsonObject next = row.deepCopy();
            for (String f : TEXTS) {
                if (req.str(f) != null) {
                    next.addProperty(f, req.str(f).trim());
                }
            }
            for (String f : INTS) {
                if (req.str(f) != null) {
                    next.addProperty(f, req.integer(f, 0));
                }
            }
            JsonObject site = s.find("sites", "siteId", num(next, "siteId"));
            if (site == null || num(site, "projectId") != num(next, "projectId")) {
                throw fail(400, "请选择中心");
            }
            own(s, req, next);
            check(s, row, next);
            if (id == 0) {
                next.addProperty("id", s.nextId("subjects", "id"));
                if (text(next, "subjectCode").isEmpty()) {
                    next.addProperty("subjectCode", nextCode(s, num(next, "projectId")));
                }
                s.table("subjects").add(next);
                row = next;
            } else {
                for (Map.Entry<String, JsonElement> e : next.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                // the subject's visits move with it
                for (String table : new String[]{"subjectVisits", "outPlanVisits"}) {
                    for (JsonObject v : s.table(table)) {
                        if (num(v, "subjectId") == id) {
                            v.addProperty("projectId", num(row, "projectId"));
                            v.addProperty("siteId", num(row, "siteId"));
                        }
                    }
                }
            }
            if (num(row, "randomSuccess") == 1 && visitsOf(s, num(row, "id")).isEmpty()) {
                makeVisits(s, row);
            }
            return detail(s, req, row);
        });
        s.route("pmSubject/remove", req -> {
            JsonObject row = own(s, req, subject(s, req.pathInt(0)));
            s.table("subjects").remove(row);
            s.table("subjectVisits").removeIf(v -> num(v, "subjectId") == num(row, "id"));
            s.table("outPlanVisits").removeIf(v -> num(v, "subjectId") == num(row, "id"));
            return null;
        });
        s.route("pmArm/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.table("arms")) {
                if (num(a, "projectId") == req.pathInt(0)) {
                    rows.add(pick(a, "id", "armCode", "armName"));
                }
            }
            return rows;
        });
        // planned and unplanned visits by date; a visit can be changed until its actual date is in
        s.route("subjectVisit/list", req -> {
            JsonObject subject = subject(s, req.pathInt(0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : visitsOf(s, num(subject, "id"))) {
                JsonObject out = v.deepCopy();
                out.addProperty("windowNegPos", "-" + num(v, "windowNeg") + "/+" + num(v, "windowPos"));
                out.addProperty("canEdit", text(v, "actualVisitTime").isEmpty());
                out.add("visitContentDetails", contents(s, v));
                rows.add(out);
            }
            for (JsonObject v : s.table("outPlanVisits")) {
                if (num(v, "subjectId") == num(subject, "id")) {
                    JsonObject out = v.deepCopy();
                    out.addProperty("visitType", 2);
                    out.addProperty("visitName", "计划外访视");
                    out.addProperty("visitCode", "");
                    out.addProperty("targetVisitTime", "");
                    out.addProperty("visitState", 3);
                    out.addProperty("canEdit", false);
                    out.add("visitContentDetails", new JsonArray());
                    rows.add(out);
                }
            }
            rows.sort(Comparator.comparing(v -> text(v, num(v, "visitType") == 2 ? "actualVisitTime" : "targetVisitTime")));
            return rows;
        });
        s.route("subjectVisit/modify", req -> {
            JsonObject v = s.find("subjectVisits", "id", req.integer("id", 0));
            if (v == null) {
                throw fail(404, "访视不存在");
            }
            own(s, req, subject(s, num(v, "subjectId")));
            String actual = req.str("actualVisitTime") == null ? "" : req.str("actualVisitTime");
            if (!text(v, "actualVisitTime").isEmpty() && !text(v, "actualVisitTime").equals(actual)) {
                throw fail(400, "实际访视时间录入后不能再修改");
            }
            for (String f : new String[]{"bookVisitTime", "actualVisitTime", "remark", "visitContent"}) {
                if (req.str(f) != null) {
                    v.addProperty(f, req.str(f));
                }
            }
            v.addProperty("notFinishFlag", req.integer("notFinishFlag", num(v, "notFinishFlag")));
            state(v);
            return null;
        });
        s.route("subjectVisit/outPlan", req -> {
            JsonObject subject = own(s, req, subject(s, req.integer("subjectId", 0)));
            if (req.str("actualVisitTime") == null || req.str("actualVisitTime").isEmpty()) {
                throw fail(400, "请选择访视日期");
            }
            JsonObject v = new JsonObject();
            v.addProperty("id", s.nextId("outPlanVisits", "id"));
            v.addProperty("subjectId", num(subject, "id"));
            v.addProperty("projectId", num(subject, "projectId"));
            v.addProperty("siteId", num(subject, "siteId"));
            v.addProperty("subjectVisitId", req.integer("subjectVisitId", 0));
            v.addProperty("actualVisitTime", req.str("actualVisitTime"));
            v.addProperty("notFinishFlag", req.integer("notFinishFlag", 0));
            v.addProperty("remark", req.str("remark") == null ? "" : req.str("remark"));
            v.addProperty("createUserId", req.userId());
            s.table("outPlanVisits").add(v);
            return null;
        });
        // one cooperation row a staff member picked (the app only adds: id 0)
        s.route("pmProjectCooperation/addOrUpdate", req -> {
            JsonObject site = s.find("sites", "siteId", req.integer("siteId", 0));
            if (site == null || num(site, "projectId") != req.integer("projectId", 0)) {
                throw fail(400, "请选择中心");
            }
            if (req.integer("id", 0) != 0) {
                throw fail(400, "协作不能修改");
            }
            own(s, req, site);
            String start = req.str("startTime") == null ? "" : req.str("startTime");
            String end = req.str("endTime") == null ? "" : req.str("endTime");
            if (start.isEmpty() || end.isEmpty()) {
                throw fail(400, "请选择协作起止日期");
            }
            if (end.compareTo(start) < 0) {
                throw fail(400, "协作结束日期不能早于起始日期");
            }
            Map<Integer, JsonObject> staff = employees(s, num(site, "siteId"));
            StringBuilder crc = new StringBuilder();
            for (JsonObject e : staff.values()) {
                if (num(e, "roleType") == 2) {
                    crc.append(crc.length() == 0 ? "" : "、").append(text(e, "userName"));
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String userId : (req.str("userIds") == null ? "" : req.str("userIds")).split(",")) {
                JsonObject e = userId.trim().isEmpty() ? null : staff.get(Integer.parseInt(userId.trim()));
                if (e == null) {
                    throw fail(400, "请选择该中心的人员");
                }
                JsonObject c = new JsonObject();
                c.addProperty("userId", num(e, "userId"));
                c.addProperty("projectId", num(site, "projectId"));
                c.addProperty("siteId", num(site, "siteId"));
                c.addProperty("projectName", text(s.find("projects", "projectId", num(site, "projectId")), "projectName"));
                c.addProperty("displayName", text(site, "displayName"));
                c.addProperty("userName", text(e, "userName"));
                c.addProperty("crc", crc.toString());
                c.addProperty("startTime", start);
                c.addProperty("endTime", end);
                c.addProperty("todoList", req.str("todoList") == null ? "[]" : req.str("todoList"));
                c.addProperty("createUserId", req.userId());
                rows.add(c);
            }
            for (JsonObject c : rows) {
                c.addProperty("id", s.nextId("cooperations", "id"));
                s.table("cooperations").add(c);
            }
            return null;
        });
    }

    static JsonObject subject(TrialServer s, int id) {
        JsonObject row = s.find("subjects", "id", id);
        if (row == null) {
            throw fail(404, "受试者不存在");
        }
        return row;
    }

    /** The row (a subject or a site), if the user is a member of its site. */
    private static JsonObject own(TrialServer s, Req req, JsonObject row) {
        ProjectRoutes.memberSite(s, req, num(row, "siteId"));
        return row;
    }

    private static JsonObject blank() {
        JsonObject row = new JsonObject();
        for (String f : TEXTS) {
            row.addProperty(f, "");
        }
        for (String f : INTS) {
            row.addProperty(f, 0);
        }
        return row;
    }

    /** The rules of a subject's record, the stored row before and the new one. */
    private static void check(TrialServer s, JsonObject before, JsonObject next) {
        if (text(next, "name").isEmpty()) {
            throw fail(400, "请输入姓名");
        }
        if (text(next, "subjectFilterId").isEmpty()) {
            throw fail(400, "请输入筛选号");
        }
        for (JsonObject other : s.table("subjects")) {
            if (other != before && num(other, "projectId") == num(next, "projectId")
                    && text(other, "subjectFilterId").equals(text(next, "subjectFilterId"))) {
                throw fail(400, "筛选号已存在");
            }
        }
        if (num(before, "randomSuccess") == 1) {
            for (String f : RANDOM) {
                if (!before.get(f).equals(next.get(f))) {
                    throw fail(400, "随机成功后,随机信息无法再修改");
                }
            }
        } else if (num(next, "randomSuccess") == 1) {
            boolean arm = false;
            for (JsonObject a : s.table("arms")) {
                arm |= num(a, "projectId") == num(next, "projectId") && text(a, "armCode").equals(text(next, "armCode"));
            }
            if (!arm) {
                throw fail(400, "请选择组别");
            }
            if (text(next, "baselineDate").isEmpty()) {
                throw fail(400, "请选择基线日期");
            }
        }
        if (!text(next, "endDate").isEmpty() && text(next, "endDate").compareTo(text(next, "baselineDate")) < 0) {
            throw fail(400, "结束日期不能早于基线日期");
        }
    }

    /** "S" and the project's highest subject number plus one (S008 → S009). */
    private static String nextCode(TrialServer s, int projectId) {
        int max = 0;
        for (JsonObject row : s.table("subjects")) {
            String code = text(row, "subjectCode");
            if (num(row, "projectId") == projectId && code.matches("S\\d+")) {
                max = Math.max(max, Integer.parseInt(code.substring(1)));
            }
        }
        return String.format("S%03d", max + 1);
    }

    /** A SubjectDetailBean; a user who is not a member of the subject's site gets no contacts. */
    private static JsonObject detail(TrialServer s, Req req, JsonObject row) {
        JsonObject out = row.deepCopy();
        JsonObject site = s.find("sites", "siteId", num(row, "siteId"));
        out.addProperty("projectName", text(s.find("projects", "projectId", num(row, "projectId")), "projectName"));
        out.addProperty("siteName", text(site, "siteName"));
        out.addProperty("displayName", text(site, "displayName"));
        boolean hidden = !SiteRoutes.member(s, req.userId(), num(row, "siteId"));
        out.addProperty("hiddenInfo", hidden);
        for (String f : hidden ? PHONES : new String[0]) {
            out.addProperty(f, "");
        }
        return out;
    }

    private static List<JsonObject> visitsOf(TrialServer s, int subjectId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : s.table("subjectVisits")) {
            if (num(v, "subjectId") == subjectId) {
                rows.add(v);
            }
        }
        return rows;
    }

    /** The visits of the subject's project and arm, dated from its baseline date. */
    private static void makeVisits(TrialServer s, JsonObject subject) {
        LocalDate baseline = LocalDate.parse(text(subject, "baselineDate"));
        for (JsonObject plan : s.table("visitPlans")) {
            if (num(plan, "projectId") != num(subject, "projectId") || !text(plan, "armCode").equals(text(subject, "armCode"))) {
                continue;
            }
            JsonObject v = pick(plan, "visitCode", "visitName", "windowNeg", "windowPos", "armCode");
            v.addProperty("id", s.nextId("subjectVisits", "id"));
            v.addProperty("subjectId", num(subject, "id"));
            v.addProperty("projectId", num(subject, "projectId"));
            v.addProperty("siteId", num(subject, "siteId"));
            v.addProperty("visitId", num(plan, "id"));
            v.addProperty("visitType", 1);
            v.addProperty("targetVisitTime", baseline.plusDays(num(plan, "dayOffset")).toString());
            v.addProperty("bookVisitTime", "");
            v.addProperty("actualVisitTime", "");
            v.addProperty("notFinishFlag", 0);
            v.addProperty("visitState", 1);
            v.addProperty("remark", "");
            v.addProperty("visitContent", "");
            s.table("subjectVisits").add(v);
        }
    }

    /** Sets the visit's state from its dates: 3 done, else 2 booked, else 1 to book. */
    static void state(JsonObject v) {
        v.addProperty("visitState", !text(v, "actualVisitTime").isEmpty() ? 3 : text(v, "bookVisitTime").isEmpty() ? 1 : 2);
    }

    /** The visit's check items by category, ticked as its visitContent says. */
    static JsonArray contents(TrialServer s, JsonObject visit) {
        Set<String> ticked = new HashSet<>();
        String content = text(visit, "visitContent");
        if (content != null && !content.isEmpty()) {
            for (JsonElement group : JsonParser.parseString(content).getAsJsonArray()) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                    ticked.add(text(group.getAsJsonObject(), "name") + "/" + item.getAsString());
                }
            }
        }
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (JsonObject item : s.table("visitItems")) {
            if (num(item, "visitId") != num(visit, "visitId")) {
                continue;
            }
            String category = text(item, "category");
            JsonObject c = categories.computeIfAbsent(category, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("category", k);
                o.addProperty("selected", true);
                o.add("items", new JsonArray());
                return o;
            });
            JsonObject out = item.deepCopy();
            String label = text(item, "itemCn").isEmpty() ? text(item, "itemEn")
                    : text(item, "itemEn") + "(" + text(item, "itemCn") + ")";
            out.addProperty("selected", ticked.contains(category + "/" + label));
            c.addProperty("selected", c.get("selected").getAsBoolean() && out.get("selected").getAsBoolean());
            c.getAsJsonArray("items").add(out);
        }
        JsonArray out = new JsonArray();
        categories.values().forEach(out::add);
        return out;
    }

    /** A site's login members, then its other staff, by user id: each with userId, userName, roleType, roleName. */
    static Map<Integer, JsonObject> employees(TrialServer s, int siteId) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject m : s.table("siteMembers")) {
            if (num(m, "siteId") == siteId) {
                JsonObject e = pick(m, "userId", "roleType", "roleName");
                e.addProperty("userName", text(s.find("users", "id", num(m, "userId")), "nickName"));
                out.put(num(m, "userId"), e);
            }
        }
        for (JsonObject st : s.table("staff")) {
            if (num(st, "siteId") == siteId) {
                out.put(num(st, "userId"), pick(st, "userId", "userName", "roleType", "roleName"));
            }
        }
        return out;
    }
}
