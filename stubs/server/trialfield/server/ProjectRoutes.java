// Part of the replacement backend server (stands in for the app's backend): the tabs of a project site
// (clock-in, staff, files, reports, researchers, subjects) and a project's criteria and check items.
package trialfield.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.groups;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.page;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.search;
import static trialfield.server.TrialServer.slice;
import static trialfield.server.TrialServer.text;

/**
 * Table "clockIns": one a user, site and day: id, userId, siteId, arriveTime, arriveLatitude,
 * arriveLongitude and, once left, leaveTime, leaveLatitude, leaveLongitude. Table "projectFiles": id, projectId, folderName, fileName,
 * filePath (URL). Table "reports": id, projectId, siteId, userId (author), reportName, reportContent,
 * dateFrom, dateTo; their content is computed from the site's subjects, subjectVisits and jobSubmits.
 * Table "trialCriteria": id, trialId, ieType (1 inclusion, 2 exclusion), ieDescription.
 */
class ProjectRoutes {

    /** A clock-in needs the device within this many metres of the site's hospital. */
    static final int RANGE = 1000;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The status texts of the work-hour types 1 (institution), 2 (ethics) and 3 (contract), by status code. */
    static final String[][] STATUS = {{},
            {"", "材料已递交，待审批", "机构立项审批已完成"},
            {"", "已递交至PI,等待PI签字中", "PI已完成签字，待递交至EC", "已递交至EC，待审批", "EC已审批"},
            {"", "合同已递交机构，待审核", "合同已审核通过，待双方签署", "申办方已签署，待机构签署", "机构已签署，待申办方签署",
                    "双方已签署，合同已完成"},
            {"", "启动会已召开"}};

    static void register(TrialServer s) {
        s.route("clockIn/siteInfo", req -> siteInfo(s, req, inRange(s, req)));
        // the day's first clock-in at a site arrives, every later one (re)sets the leave
        s.route("clockIn/clock", req -> {
            JsonObject site = inRange(s, req);
            JsonObject today = today(s, req, site);
            String now = LocalDateTime.now().format(TIME);
            if (today == null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", s.nextId("clockIns", "id"));
                row.addProperty("userId", req.userId());
                row.addProperty("siteId", num(site, "siteId"));
                row.addProperty("arriveTime", now);
                row.addProperty("arriveLatitude", req.str("latitude"));
                row.addProperty("arriveLongitude", req.str("longitude"));
                s.table("clockIns").add(row);
            } else {
                today.addProperty("leaveTime", now);
                today.addProperty("leaveLatitude", req.str("latitude"));
                today.addProperty("leaveLongitude", req.str("longitude"));
            }
            return siteInfo(s, req, site);
        });
        s.route("clockIn/history/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.table("clockIns")) {
                int siteId = req.integer("siteId", 0);
                if (num(c, "userId") == req.userId() && (siteId == 0 || num(c, "siteId") == siteId)) {
                    rows.add(history(s, c));
                }
            }
            rows.sort(Comparator.comparing((JsonObject h) -> text(h, "arriveTime")).reversed());
            return slice(rows, req);
        });
        // the site's members who log in, then its other staff
        s.route("userSite/employee", req -> {
            JsonObject site = memberSite(s, req, s.projectSite(req.pathInt(0), req.pathInt(1)));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : SubjectRoutes.employees(s, num(site, "siteId")).values()) {
                JsonObject row = pick(e, "userId", "roleName", "userName");
                row.addProperty("siteName", text(site, "siteName"));
                rows.add(row);
            }
            return rows;
        });
        s.route("userProject/projectFile", req -> {
            Map<String, JsonArray> folders = new LinkedHashMap<>();
            for (JsonObject f : s.table("projectFiles")) {
                if (num(f, "projectId") == req.pathInt(0)) {
                    folders.computeIfAbsent(text(f, "folderName"), k -> new JsonArray()).add(pick(f, "fileName", "filePath"));
                }
            }
            return groups(folders, "folderName", "files");
        });
        s.route("pmReport/list", req -> {
            memberSite(s, req, req.integer("siteId", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : s.table("reports")) {
                if (num(r, "siteId") == req.integer("siteId", 0) && num(r, "projectId") == req.integer("projectId", 0)) {
                    rows.add(pick(r, "id", "reportName", "reportContent", "dateFrom", "dateTo"));
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> text(r, "dateFrom")).reversed());
            return page(search(rows, req.str("searchKey"), "reportName", "reportContent"), req);
        });
        s.route("pmReport/detail", req -> {
            JsonObject report = s.find("reports", "id", req.pathInt(0));
            if (report == null) {
                throw fail(404, "报表不存在");
            }
            return report(s, report, memberSite(s, req, num(report, "siteId")));
        });
        s.route("userProject/projectDoctor", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sd : s.table("siteDoctors")) {
                if (num(sd, "siteId") == req.pathInt(0)) {
                    rows.add(doctor(s, s.find("doctors", "id", num(sd, "doctorId")), true));
                }
            }
            return rows;
        });
        s.route("openDoctor/search/hospitalDoctor", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : s.table("doctors")) {
                if (num(d, "hospitalId") == req.integer("hospitalId", 0)) {
                    rows.add(doctor(s, d, false));
                }
            }
            return search(rows, req.str("searchKey"), "name", "departmentName");
        });
        // doctors already on the site keep their role; new ones join as Sub-I
        s.route("pmInv/add", req -> {
            JsonObject site = memberSite(s, req, req.integer("siteId", 0));
            JsonElement doctors = req.params.get("doctors");
            if (doctors == null || !doctors.isJsonArray() || doctors.getAsJsonArray().size() == 0) {
                throw fail(400, "请选择研究者");
            }
            for (JsonElement e : doctors.getAsJsonArray()) {
                int doctorId = num(e.getAsJsonObject(), "sortOrder");
                JsonObject doctor = s.find("doctors", "id", doctorId);
                if (doctor == null || num(doctor, "hospitalId") != num(site, "hospitalId")) {
                    throw fail(400, "研究者不属于该中心所在医院");
                }
                if (siteDoctor(s, num(site, "siteId"), doctorId) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("siteId", num(site, "siteId"));
                    row.addProperty("doctorId", doctorId);
                    row.addProperty("roleName", "Sub-I");
                    s.table("siteDoctors").add(row);
                }
            }
            return null;
        });
        // grouped by the initial of the name's pinyin; the window is that of the next visit not done
        s.route("pmSubject/siteList", req -> {
            JsonObject site = memberSite(s, req, s.projectSite(req.pathInt(0), req.pathInt(1)));
            TreeMap<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject subject : s.table("subjects")) {
                if (num(subject, "siteId") == num(site, "siteId") && num(subject, "projectId") == req.pathInt(0)) {
                    String py = text(subject, "namePy");
                    String key = py == null || py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase();
                    JsonObject row = pick(subject, "id", "name", "namePy", "subjectCode");
                    JsonObject next = nextVisit(s, num(subject, "id"));
                    row.addProperty("windowNeg", next == null ? "" : day(next, -num(next, "windowNeg")));
                    row.addProperty("windowPos", next == null ? "" : day(next, num(next, "windowPos")));
                    groups.computeIfAbsent(key, k -> new JsonArray()).add(row);
                }
            }
            return groups(groups, "key", "list");
        });
        s.route("pmTrial/trialIe", req -> {
            JsonObject out = new JsonObject();
            out.add("ins", new JsonArray());
            out.add("outs", new JsonArray());
            for (JsonObject c : s.table("trialCriteria")) {
                if (num(c, "trialId") == req.pathInt(0)) {
                    out.getAsJsonArray(num(c, "ieType") == 1 ? "ins" : "outs").add(pick(c, "ieDescription"));
                }
            }
            return out;
        });
        // the arm asked for (else the first), its visits, and the items of the visit asked for (else its first)
        s.route("visitContent/list", req -> {
            int projectId = req.integer("projectId", 0);
            JsonArray arms = new JsonArray();
            String armCode = null;
            for (JsonObject a : s.table("arms")) {
                if (num(a, "projectId") == projectId) {
                    arms.add(pick(a, "armCode", "armName"));
                    if (armCode == null || text(a, "armCode").equals(req.str("armCode"))) {
                        armCode = text(a, "armCode");
                    }
                }
            }
            JsonArray visits = new JsonArray();
            int visitId = 0;
            for (JsonObject v : s.table("visitPlans")) {
                if (num(v, "projectId") == projectId && text(v, "armCode").equals(armCode)) {
                    visits.add(pick(v, "id", "armCode", "visitName"));
                    if (visitId == 0 || num(v, "id") == req.integer("visitId", 0)) {
                        visitId = num(v, "id");
                    }
                }
            }
            Map<String, JsonArray> contents = new LinkedHashMap<>();
            for (JsonObject item : s.table("visitItems")) {
                if (num(item, "visitId") == visitId) {
                    contents.computeIfAbsent(text(item, "category"), k -> new JsonArray())
                            .add(pick(item, "id", "visitId", "armCode", "category", "itemCn", "itemEn"));
                }
            }
            JsonObject out = new JsonObject();
            out.add("pmArms", arms);
            out.add("visits", visits);
            out.add("pmVisitContents", TrialServer.GSON.toJsonTree(groups(contents, "category", "items")));
            return out;
        });
    }

    /** The site, if the token's user is a member of it. */
    static JsonObject memberSite(TrialServer s, Req req, int siteId) {
        if (SiteRoutes.member(s, req.userId(), siteId)) {
            return s.find("sites", "siteId", siteId);
        }
        throw fail(403, "您不是该中心的成员");
    }

    /** The user's site of the siteId sent (601 without one), if the sent position is within RANGE of it (603). */
    private static JsonObject inRange(TrialServer s, Req req) {
        JsonObject site;
        try {
            site = memberSite(s, req, req.integer("siteId", 0));
        } catch (TrialServer.Fail f) {
            throw fail(601, "未找到中心");
        }
        JsonObject hospital = s.find("hospitals", "hospitalId", num(site, "hospitalId"));
        if (distance(req, hospital) > RANGE) {
            throw fail(603, "需要进入打卡范围");
        }
        return site;
    }

    /** Metres from the latitude and longitude sent to the hospital's (great circle); unknown is far. */
    static double distance(Req req, JsonObject hospital) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(req.str("latitude")));
            double lat2 = Math.toRadians(Double.parseDouble(text(hospital, "latitude")));
            double dLon = Math.toRadians(Double.parseDouble(req.str("longitude")) - Double.parseDouble(text(hospital, "longitude")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(a));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** The user's clock-in at the site today. */
    private static JsonObject today(TrialServer s, Req req, JsonObject site) {
        for (JsonObject c : s.table("clockIns")) {
            if (num(c, "userId") == req.userId() && num(c, "siteId") == num(site, "siteId")
                    && text(c, "arriveTime").startsWith(LocalDate.now().toString())) {
                return c;
            }
        }
        return null;
    }

    /** A SiteInfoBean: the site, the distance, the next action (1 arrive, 2 leave) and today's arrival and leave there. */
    private static JsonObject siteInfo(TrialServer s, Req req, JsonObject site) {
        JsonObject out = new JsonObject();
        int metres = (int) Math.round(distance(req, s.find("hospitals", "hospitalId", num(site, "hospitalId"))));
        out.addProperty("clockInSiteId", num(site, "siteId"));
        out.addProperty("clockInSiteName", text(site, "siteName"));
        out.addProperty("affectiveDistance", metres);
        out.addProperty("distance", metres);
        out.addProperty("projectId", num(site, "projectId"));
        out.addProperty("userId", req.userId());
        out.addProperty("userName", text(req.user(), "nickName"));
        JsonObject today = today(s, req, site);
        out.addProperty("clockInState", today == null ? 1 : 2);
        out.addProperty("clockInId", today == null ? 0 : num(today, "id"));
        JsonArray history = new JsonArray();
        if (today != null) {
            history.add(history(s, today));
            if (today.has("leaveTime")) {
                history.add(history(s, today));
            }
        }
        out.add("history", history);
        return out;
    }

    /** A HistoryBean (and ClockinHistoryListBean) of a clock-in. */
    private static JsonObject history(TrialServer s, JsonObject c) {
        JsonObject site = s.find("sites", "siteId", num(c, "siteId"));
        JsonObject out = pick(c, "id", "userId", "arriveTime", "arriveLatitude", "arriveLongitude", "leaveTime",
                "leaveLatitude", "leaveLongitude");
        out.addProperty("arriveSiteId", num(c, "siteId"));
        out.addProperty("leaveSiteId", c.has("leaveTime") ? num(c, "siteId") : 0);
        out.addProperty("clockInState", c.has("leaveTime") ? 2 : 1);
        out.addProperty("projectId", num(site, "projectId"));
        out.addProperty("siteName", text(site, "siteName"));
        out.addProperty("displayName", text(site, "displayName"));
        return out;
    }

    private static JsonObject siteDoctor(TrialServer s, int siteId, int doctorId) {
        for (JsonObject sd : s.table("siteDoctors")) {
            if (num(sd, "siteId") == siteId && num(sd, "doctorId") == doctorId) {
                return sd;
            }
        }
        return null;
    }

    /** A ResearcherBean or DoctorBean (with the doctor's PI and Sub-I counts over all sites), or a ProjectAddResearcherListBean. */
    static JsonObject doctor(TrialServer s, JsonObject d, boolean counts) {
        JsonObject out = pick(d, "id", "name", "avatar", "hospitalName", "departmentName", "titleMedicalName",
                "titleEducationalName");
        if (counts) {
            int pi = 0;
            int subI = 0;
            for (JsonObject sd : s.table("siteDoctors")) {
                if (num(sd, "doctorId") == num(d, "id")) {
                    pi += "PI".equals(text(sd, "roleName")) ? 1 : 0;
                    subI += "PI".equals(text(sd, "roleName")) ? 0 : 1;
                }
            }
            out.addProperty("piCount", pi);
            out.addProperty("subICount", subI);
        }
        return out;
    }

    /** The subject's first visit not yet done (by target date), or null. */
    private static JsonObject nextVisit(TrialServer s, int subjectId) {
        JsonObject next = null;
        for (JsonObject v : s.table("subjectVisits")) {
            if (num(v, "subjectId") == subjectId && num(v, "visitState") != 3
                    && (next == null || text(v, "targetVisitTime").compareTo(text(next, "targetVisitTime")) < 0)) {
                next = v;
            }
        }
        return next;
    }

    private static String day(JsonObject visit, int offset) {
        return LocalDate.parse(text(visit, "targetVisitTime")).plusDays(offset).toString();
    }

    private static boolean within(String date, String from, String to) {
        return date != null && !date.isEmpty() && date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    private static JsonObject item(String item, String value) {
        JsonObject out = new JsonObject();
        out.addProperty("item", item);
        out.addProperty("value", value);
        return out;
    }

    /**
     * A ReportDetailBean of the report's site and period: the site's status at the period's end, the
     * visits done in the period, the visits booked (else targeted) in the week after it, and the milestones (work-hour
     * types 1 to 4) recorded up to its end.
     */
    private static JsonObject report(TrialServer s, JsonObject report, JsonObject site) {
        String from = text(report, "dateFrom");
        String to = text(report, "dateTo");
        String nextFrom = LocalDate.parse(to).plusDays(1).toString();
        String nextTo = LocalDate.parse(to).plusDays(7).toString();
        Map<Integer, JsonObject> subjects = new LinkedHashMap<>();
        int randomised = 0;
        for (JsonObject subject : s.table("subjects")) {
            if (num(subject, "siteId") == num(site, "siteId")) {
                subjects.put(num(subject, "id"), subject);
                randomised += num(subject, "randomSuccess") == 1 && within(text(subject, "baselineDate"), "", to) ? 1 : 0;
            }
        }
        int visitsDone = 0;
        List<JsonObject> done = new ArrayList<>();
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject v : s.table("subjectVisits")) {
            JsonObject subject = subjects.get(num(v, "subjectId"));
            if (subject == null) {
                continue;
            }
            String date = text(v, "bookVisitTime").isEmpty() ? text(v, "targetVisitTime") : text(v, "bookVisitTime");
            JsonObject row = new JsonObject();
            row.addProperty("subject", text(subject, "subjectCode") + " " + text(subject, "namePy"));
            row.addProperty("visitCode", text(v, "visitCode"));
            if (num(v, "visitState") == 3 && within(text(v, "actualVisitTime"), "", to)) {
                visitsDone++;
                if (within(text(v, "actualVisitTime"), from, to)) {
                    row.addProperty("actualVisitTime", text(v, "actualVisitTime"));
                    done.add(row);
                }
            } else if (num(v, "visitState") != 3 && within(date, nextFrom, nextTo)) {
                row.addProperty("targetVisitTime", text(v, "targetVisitTime"));
                row.addProperty("appointedVisitTime", text(v, "bookVisitTime"));
                due.add(row);
            }
        }
        double hours = 0;
        List<JsonObject> milestones = new ArrayList<>();
        for (JsonObject w : s.table("jobSubmits")) {
            if (num(w, "siteId") != num(site, "siteId") || !within(text(w, "createTime"), "", to)) {
                continue;
            }
            if (within(text(w, "createTime"), from, to)) {
                for (String time : new String[]{"jobTime", "jobTime2"}) {
                    hours += w.has(time) && !w.get(time).isJsonNull() ? w.get(time).getAsDouble() : 0;
                }
            }
            int type = num(w, "jobTypeId");
            if (type >= 1 && type <= 4) {
                JsonObject row = item(text(w, "jobTypeName"), null);
                int status = type == 4 ? 1 : num(w, "status");
                row.addProperty("status", status < STATUS[type].length ? STATUS[type][status] : "");
                String last = "";
                for (String field : w.keySet()) {
                    String date = text(w, field);
                    if (field.endsWith("Date") && date != null && date.compareTo(last) > 0) {
                        last = date;
                    }
                }
                row.addProperty("lastDate", last);
                milestones.add(row);
            }
        }
        JsonObject details = pick(report, "dateFrom", "dateTo");
        details.addProperty("projectName", text(s.find("projects", "projectId", num(site, "projectId")), "projectName"));
        details.addProperty("siteName", text(site, "siteName"));
        details.addProperty("siteNumber", text(site, "siteNumber"));
        details.addProperty("userName", text(s.find("users", "id", num(report, "userId")), "nickName"));
        List<JsonObject> status = new ArrayList<>();
        status.add(item("筛选受试者", String.valueOf(subjects.size())));
        status.add(item("随机受试者", String.valueOf(randomised)));
        status.add(item("累计完成访视", String.valueOf(visitsDone)));
        status.add(item("本期工时(小时)", String.valueOf(hours)));
        JsonObject out = new JsonObject();
        out.add("siteDetails", details);
        out.add("siteStatus", TrialServer.GSON.toJsonTree(status));
        out.add("subjectVisits", TrialServer.GSON.toJsonTree(done));
        out.add("targetVisits", TrialServer.GSON.toJsonTree(due));
        out.add("projectDebriefings", TrialServer.GSON.toJsonTree(milestones));
        return out;
    }
}
