// Part of the replacement backend server (stands in for the app's backend): WeChat login, the forced
// password change, the slogan, and the home tabs' day of work, projects, sites and contacts.
package trialfield.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.groups;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.search;
import static trialfield.server.TrialServer.slice;
import static trialfield.server.TrialServer.text;

/**
 * Tables "slogans" (id, slogan) and "weather" (hospitalId, tmpMin, tmpMax, condTxtDay, condTypeDay);
 * reads users, projects, sites, siteMembers, hospitals, doctors, siteDoctors, staff, subjects, clockIns,
 * cooperations and jobSubmits, and books, misses and completes the visits of subjectVisits.
 */
class HomeRoutes {

    private static final Random RANDOM = new Random();

    static void register(TrialServer s) {
        s.open("pmUser/login/byUnionId", req -> {
            String unionId = req.str("unionId");
            for (JsonObject u : s.table("users")) {
                if (unionId != null && !unionId.isEmpty() && unionId.equals(text(u, "unionId"))) {
                    return UserRoutes.userInfo(u, s.login(u));
                }
            }
            throw fail(601, "该微信未绑定手机号");
        });
        s.open("pmUser/wx/bindUnLogin", req -> {
            String mobile = req.str("mobile");
            JsonObject user = ToolRoutes.byMobile(s, mobile);
            if (user == null) {
                throw fail(400, "该手机号未注册");
            }
            if (!s.checkSms(mobile, req.str("smsCode"))) {
                throw fail(400, "验证码错误");
            }
            return ToolRoutes.bindWechat(s, req, user);
        });
        s.route("pmUser/modifyPassword", req -> {
            String password = req.str("password");
            if (password == null || password.isEmpty() || !password.equals(req.str("rePassword"))) {
                throw fail(400, "两次密码输入不一致");
            }
            req.user().addProperty("password", password);
            req.user().addProperty("stateModifyPassword", 0);
            return null;
        });
        s.route("pmUser/random/slogan", req -> {
            List<JsonObject> slogans = s.table("slogans");
            return slogans.isEmpty() ? null : pick(slogans.get(RANDOM.nextInt(slogans.size())), "slogan");
        });
        // the user's projects, each with the user's sites in it; a plain list, paged
        s.route("userProject/list", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.table("projects")) {
                JsonArray sites = new JsonArray();
                for (JsonObject site : userSites(s, req.userId())) {
                    if (num(site, "projectId") == num(p, "projectId")) {
                        JsonObject bean = pick(site, "siteId", "siteName", "displayName", "projectId", "hospitalId");
                        bean.addProperty("projectName", text(p, "projectName"));
                        sites.add(bean);
                    }
                }
                if (sites.size() > 0) {
                    JsonObject bean = pick(p, "projectId", "trialId", "projectName", "logo", "drugsName", "sponsorNames",
                            "trialStagesName", "trialClassificationName", "trialBlindName", "trialScopeName");
                    bean.addProperty("siteCount", sites.size());
                    bean.add("sites", sites);
                    out.add(bean);
                }
            }
            return slice(out, req);
        });
        // the hospitals of the user's sites, with the distance in metres from the position sent
        s.route("userSite/list", req -> {
            Map<Integer, List<JsonObject>> byHospital = new LinkedHashMap<>();
            for (JsonObject site : userSites(s, req.userId())) {
                byHospital.computeIfAbsent(num(site, "hospitalId"), k -> new ArrayList<>()).add(site);
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> e : byHospital.entrySet()) {
                JsonObject h = s.find("hospitals", "hospitalId", e.getKey());
                JsonObject detail = pick(h, "hospitalId", "hospitalName", "address", "logo", "website", "levelName",
                        "latitude", "longitude");
                detail.addProperty("id", num(e.getValue().get(0), "siteId"));
                detail.addProperty("addressLogo", "");
                Set<Integer> trials = new LinkedHashSet<>();
                for (JsonObject site : SiteRoutes.of(s, "sites", e.getKey())) {
                    trials.add(num(site, "projectId"));
                }
                detail.addProperty("trialCount", trials.size());
                detail.addProperty("doctorCount", SiteRoutes.of(s, "doctors", e.getKey()).size());
                int clockIns = 0;
                JsonArray projects = new JsonArray();
                for (JsonObject site : e.getValue()) {
                    for (JsonObject c : s.table("clockIns")) {
                        clockIns += num(c, "userId") == req.userId() && num(c, "siteId") == num(site, "siteId") ? 1 : 0;
                    }
                    projects.add(PeopleRoutes.idName(num(site, "projectId"),
                            text(s.find("projects", "projectId", num(site, "projectId")), "projectName")));
                }
                detail.addProperty("clockInCount", clockIns);
                detail.add("siteProjects", projects);
                JsonObject bean = pick(h, "hospitalId", "logo");
                double metres = ProjectRoutes.distance(req, h);
                bean.addProperty("distance", metres == Double.MAX_VALUE ? 0 : (int) Math.round(metres));
                for (JsonObject w : s.table("weather")) {
                    if (num(w, "hospitalId") == e.getKey()) {
                        bean = merge(bean, pick(w, "tmpMin", "tmpMax", "condTxtDay", "condTypeDay"));
                    }
                }
                bean.add("userSiteDetail", detail);
                out.add(bean);
            }
            return out;
        });
        // subjects, researchers and staff of the user's sites, grouped by the initial of the name
        s.route("commonContact/list", req -> {
            int projectId = req.integer("projectId", 0);
            int siteId = req.integer("siteId", 0);
            int roleType = req.integer("roleType", 0);
            List<JsonObject> contacts = new ArrayList<>();
            for (JsonObject site : userSites(s, req.userId())) {
                if ((projectId != 0 && num(site, "projectId") != projectId) || (siteId != 0 && num(site, "siteId") != siteId)) {
                    continue;
                }
                for (JsonObject sub : s.table("subjects")) {
                    if (num(sub, "siteId") == num(site, "siteId")) {
                        contacts.add(contact(num(sub, "id"), text(sub, "name"), 1, "受试者", site, text(sub, "mobile")));
                    }
                }
                for (JsonObject sd : s.table("siteDoctors")) {
                    if (num(sd, "siteId") == num(site, "siteId")) {
                        JsonObject d = s.find("doctors", "id", num(sd, "doctorId"));
                        contacts.add(contact(num(d, "id"), text(d, "name"), 2, text(sd, "roleName"), site, text(d, "mobile1")));
                    }
                }
                for (JsonObject st : s.table("staff")) {
                    if (num(st, "siteId") == num(site, "siteId")) {
                        contacts.add(contact(num(st, "userId"), text(st, "userName"), 3, text(st, "roleName"), site, text(st, "mobile")));
                    }
                }
            }
            Map<String, JsonArray> groups = new TreeMap<>((a, b) -> a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
            for (JsonObject c : search(contacts, req.str("searchKey"), "nickName", "contactMessage")) {
                if (roleType == 0 || num(c, "roleType") == roleType) {
                    groups.computeIfAbsent(initial(text(c, "nickName")), k -> new JsonArray()).add(c);
                }
            }
            return groups(groups, "key", "list");
        });
        // the visits of the user's subjects on the day: bookable in their window (1), booked (2) or done (3)
        s.route("subjectVisit/userSubjectVisit", req -> {
            LocalDate day = LocalDate.parse(req.str("thisTime"));
            int state = req.integer("visitState", 1);
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject site : userSites(s, req.userId())) {
                for (JsonObject v : s.table("subjectVisits")) {
                    if (num(v, "siteId") != num(site, "siteId") || num(v, "visitState") != state || !onDay(v, day)) {
                        continue;
                    }
                    JsonObject subject = s.find("subjects", "id", num(v, "subjectId"));
                    JsonObject row = pick(subject, "name", "namePy");
                    row.addProperty("subjectVisitId", num(v, "id"));
                    row.addProperty("displayName", text(site, "displayName"));
                    row.addProperty("visitCode", text(v, "visitCode"));
                    row.addProperty("windowNegPos", "-" + num(v, "windowNeg") + "/+" + num(v, "windowPos"));
                    row.add("visitContentDetails", SubjectRoutes.contents(s, v));
                    String project = text(s.find("projects", "projectId", num(site, "projectId")), "projectName");
                    groups.computeIfAbsent(project, k -> new JsonArray()).add(row);
                }
            }
            return groups(groups, "key", "list");
        });
        s.route("subjectVisit/bookVisit", req -> date(s, req, "bookVisitTime", "请选择预约日期"));
        s.route("subjectVisit/noFinishVisit", req -> {
            openVisit(s, req, req.pathInt(0)).addProperty("notFinishFlag", 1);
            return null;
        });
        s.route("subjectVisit/completeVisit", req -> date(s, req, "actualVisitTime", "请选择访视日期"));
        // the user's monitor visits not yet over, the soonest first, with the days until they start
        s.route("pmProjectCooperation/list/needDoTask", req -> {
            LocalDate today = LocalDate.now();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.table("cooperations")) {
                if (num(c, "userId") != req.userId() || LocalDate.parse(text(c, "endTime")).isBefore(today)) {
                    continue;
                }
                JsonObject task = pick(c, "userId", "userName", "projectId", "projectName", "siteId", "displayName",
                        "crc", "startTime", "endTime");
                task.addProperty("siteName", text(s.find("sites", "siteId", num(c, "siteId")), "siteName"));
                task.addProperty("lastToToday", Math.max(0, ChronoUnit.DAYS.between(today, LocalDate.parse(text(c, "startTime")))));
                out.add(task);
            }
            out.sort(Comparator.comparing(t -> text(t, "startTime")));
            return out;
        });
        // the user's work-hour records whose progress has not reached its last step
        s.route("pmJobSubmit/userUnCompletedJob", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : s.table("jobSubmits")) {
                int type = num(w, "jobTypeId");
                if (num(w, "userId") != req.userId() || type < 1 || type > 3
                        || num(w, "status") >= ProjectRoutes.STATUS[type].length - 1) {
                    continue;
                }
                JsonObject site = s.find("sites", "siteId", num(w, "siteId"));
                JsonObject job = pick(site, "projectId", "siteId", "siteName", "displayName");
                job.addProperty("projectName", text(s.find("projects", "projectId", num(w, "projectId")), "projectName"));
                job.addProperty("jobTypeName", text(w, "jobTypeName"));
                job.addProperty("statusDetail", ProjectRoutes.STATUS[type][Math.max(1, num(w, "status"))]);
                String last = "";
                for (String f : STEP_DATES) {
                    String date = w.has(f) ? text(w, f) : "";
                    last = date.compareTo(last) > 0 ? date : last;
                }
                job.addProperty("lastCompleteDate", last);
                job.addProperty("lastToToday", last.isEmpty() ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(last), LocalDate.now()));
                job.add("jobSubmit", WorkHourRoutes.bean(s, w));
                out.add(job);
            }
            return out;
        });
    }

    // the dates of the progress steps of the forms that have them (site approval, ethics, contract)
    private static final String[] STEP_DATES = {"siteSubmitDate", "siteApproveDate", "docReceiveDate", "piSubmitDate",
            "piSignDate", "ecSubmitDate", "ecApproveDate", "siteSignDate", "sponsorSignDate"};

    /** Whether the visit falls on the day for its state: its window, its booked day or its actual day. */
    private static boolean onDay(JsonObject v, LocalDate day) {
        if (num(v, "visitState") == 3) {
            return day.toString().equals(text(v, "actualVisitTime"));
        }
        if (num(v, "notFinishFlag") == 1) {
            return false;
        }
        if (num(v, "visitState") == 2) {
            return day.toString().equals(text(v, "bookVisitTime"));
        }
        LocalDate target = LocalDate.parse(text(v, "targetVisitTime"));
        return !day.isBefore(target.minusDays(num(v, "windowNeg"))) && !day.isAfter(target.plusDays(num(v, "windowPos")));
    }

    /** A planned visit of a subject at one of the user's sites, not done yet. */
    private static JsonObject openVisit(TrialServer s, Req req, int id) {
        JsonObject v = s.find("subjectVisits", "id", id);
        if (v == null) {
            throw fail(404, "访视不存在");
        }
        ProjectRoutes.memberSite(s, req, num(v, "siteId"));
        if (!text(v, "actualVisitTime").isEmpty()) {
            throw fail(400, "该访视已完成");
        }
        return v;
    }

    /** Sets the date field (booked or actual) of the request's open visit, which is then no longer missed. */
    private static Object date(TrialServer s, Req req, String field, String missing) {
        JsonObject v = openVisit(s, req, req.integer("subjectVisitId", 0));
        if (req.str(field) == null || req.str(field).isEmpty()) {
            throw fail(400, missing);
        }
        v.addProperty(field, req.str(field));
        v.addProperty("notFinishFlag", 0);
        SubjectRoutes.state(v);
        return null;
    }

    /** The sites (rows of "sites") where the user is a member. */
    static List<JsonObject> userSites(TrialServer s, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject site : s.table("sites")) {
            if (SiteRoutes.member(s, userId, num(site, "siteId"))) {
                out.add(site);
            }
        }
        return out;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            a.add(e.getKey(), e.getValue());
        }
        return a;
    }

    private static JsonObject contact(int id, String name, int roleType, String roleName, JsonObject site, String contact) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("nickName", name);
        c.addProperty("roleType", roleType);
        c.addProperty("roleName", roleName);
        c.addProperty("projectId", num(site, "projectId"));
        c.addProperty("siteId", num(site, "siteId"));
        c.addProperty("contactMessage", contact);
        return c;
    }

    // GB2312 orders its first-level characters by pinyin: the first area-position code of each initial
    private static final int[] GB_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** The pinyin initial of a name's first character (A-Z), or "#". */
    static String initial(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        if (first < 128) {
            return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
        }
        byte[] b = name.substring(0, 1).getBytes(Charset.forName("GB2312"));
        if (b.length == 2) {
            int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return String.valueOf(INITIALS.charAt(i));
                }
            }
        }
        return "#";
    }
}
