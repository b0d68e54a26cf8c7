// Part of the replacement backend server (stands in for the app's backend): work-hour types and records,
// the subjects an SAE report picks from, and the notices of the SAE report and of a subject's visits.
package trialfield.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.page;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.search;
import static trialfield.server.TrialServer.text;

/**
 * Table "jobTypes": id (the payment rule of special work), projectId, siteId, jobCode ("1".."8" general,
 * "9" special, "99" other), jobName. Table "jobSubmits": one WorkingHoursBean a row (id, jobTypeId,
 * jobTypeName, projectId, siteId, status, remark, createTime, jobTime, jobTime2, the counts and dates
 * the forms send) plus userId, subjectsId ("1,2", SAE reports) and paymentRuleVariableId.
 */
class WorkHourRoutes {

    private static final String[] TEXTS = {"remark", "documentsName", "operationDate", "kickOffDate",
            "docReceiveDate", "siteSubmitDate", "siteApproveDate", "siteSignDate", "sponsorSignDate", "piSubmitDate",
            "piSignDate", "ecSubmitDate", "ecApproveDate"};
    private static final String[] NUMBERS = {"status", "jobTime", "jobTime2", "jobCount", "crfPages",
            "prescreenCount", "meetCount"};
    private static final String[] FORMS = {"siteApprove", "ethicSubmit", "contractFollow", "projectStart",
            "saeReport", "subjectFilter", "subjectVisit", "edcWrite", "specialWork", "otherWork"};

    static void register(TrialServer s) {
        s.route("pmJobSubmit/jobTypes", req -> {
            JsonObject site = ProjectRoutes.memberSite(s, req, s.projectSite(req.pathInt(0), req.pathInt(1)));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.table("jobTypes")) {
                if (num(t, "siteId") == num(site, "siteId") && num(t, "projectId") == req.pathInt(0)) {
                    JsonObject out = pick(t, "id", "jobCode", "jobName", "projectId", "siteId");
                    out.addProperty("projectName", text(s.find("projects", "projectId", num(t, "projectId")), "projectName"));
                    out.addProperty("siteName", text(site, "siteName"));
                    rows.add(out);
                }
            }
            return rows;
        });
        // id 0 creates a record, any other id updates the user's record of that id
        for (String form : FORMS) {
            s.route("pmJobSubmit/" + form, req -> {
                ProjectRoutes.memberSite(s, req, req.integer("siteId", 0));
                JsonObject row;
                if (req.integer("id", 0) == 0) {
                    row = new JsonObject();
                    row.addProperty("id", s.nextId("jobSubmits", "id"));
                    row.addProperty("userId", req.userId());
                    row.addProperty("createTime", LocalDate.now().toString());
                    s.table("jobSubmits").add(row);
                } else {
                    row = own(s, req, req.integer("id", 0));
                }
                for (Map.Entry<String, JsonElement> p : req.params.entrySet()) {
                    if (!p.getKey().equals("id") && !p.getKey().equals("jobId")) {
                        row.add(p.getKey(), p.getValue());
                    }
                }
                row.addProperty("jobTypeId", req.integer("jobId", 0));
                if (req.str("jobTypeName") == null) {
                    row.addProperty("jobTypeName", jobName(s, num(row, "siteId"), num(row, "jobTypeId")));
                }
                return null;
            });
        }
        s.route("pmJobSubmit/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : s.table("jobSubmits")) {
                if (num(w, "userId") == req.userId() && num(w, "siteId") == req.integer("siteId", 0)
                        && num(w, "projectId") == req.integer("projectId", 0)) {
                    rows.add(0, bean(s, w));
                }
            }
            return page(rows, req);
        });
        s.route("pmJobSubmit/remove", req -> {
            s.table("jobSubmits").remove(own(s, req, req.pathInt(0)));
            return null;
        });
        s.route("pmSubject/searchSubjects", req -> {
            ProjectRoutes.memberSite(s, req, req.integer("siteId", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject subject : s.table("subjects")) {
                if (num(subject, "siteId") == req.integer("siteId", 0)
                        && num(subject, "projectId") == req.integer("projectId", 0)) {
                    rows.add(pick(subject, "id", "subjectCode", "name", "namePy"));
                }
            }
            return page(search(rows, req.str("searchKey"), "subjectCode", "name", "namePy"), req);
        });
        // the reporting rule, then whom to tell at each of the user's sites
        s.route("pmJobSubmit/saeReport/remind", req -> {
            StringBuilder remind = new StringBuilder("获知SAE后24小时内须上报申办方、伦理委员会及药物临床试验机构。");
            for (JsonObject m : s.table("siteMembers")) {
                if (num(m, "userId") == req.userId()) {
                    JsonObject site = s.find("sites", "siteId", num(m, "siteId"));
                    remind.append("\n").append(text(site, "siteName")).append(" ").append(text(site, "displayName"))
                            .append("：PI ").append(text(site, "piName"));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("remind", remind.toString());
            return out;
        });
        // type 4 (a visit outside the plan): the subject of the id and the windows of its planned visits
        s.route("pmVisit/tip", req -> {
            JsonObject subject = SubjectRoutes.subject(s, req.pathInt(0));
            ProjectRoutes.memberSite(s, req, num(subject, "siteId"));
            StringBuilder tip = new StringBuilder();
            for (JsonObject v : s.table("visitPlans")) {
                if (num(v, "projectId") == num(subject, "projectId")
                        && text(v, "armCode").equals(text(subject, "armCode"))) {
                    tip.append(text(v, "visitCode")).append(" ").append(text(v, "visitName")).append("：")
                            .append(LocalDate.parse(text(subject, "baselineDate")).plusDays(num(v, "dayOffset")))
                            .append("（-").append(num(v, "windowNeg")).append("/+").append(num(v, "windowPos"))
                            .append("天）\n");
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("remind", text(subject, "subjectCode") + " ( " + text(subject, "namePy") + " )");
            out.addProperty("tip", tip.length() == 0 ? "尚未随机，无计划访视" : tip.toString().trim());
            return out;
        });
    }

    /** The user's record of the id. */
    private static JsonObject own(TrialServer s, Req req, int id) {
        JsonObject w = s.find("jobSubmits", "id", id);
        if (w == null || num(w, "userId") != req.userId()) {
            throw fail(404, "工时记录不存在");
        }
        return w;
    }

    private static String jobName(TrialServer s, int siteId, int jobCode) {
        for (JsonObject t : s.table("jobTypes")) {
            if (num(t, "siteId") == siteId && text(t, "jobCode").equals(String.valueOf(jobCode))) {
                return text(t, "jobName");
            }
        }
        return "";
    }

    /** A WorkingHoursBean: every field present, the names joined, the SAE report's subjects listed. */
    static JsonObject bean(TrialServer s, JsonObject w) {
        JsonObject out = pick(w, "id", "jobTypeId", "jobTypeName", "projectId", "siteId", "createTime");
        for (String f : TEXTS) {
            out.addProperty(f, w.has(f) ? text(w, f) : "");
        }
        for (String f : NUMBERS) {
            out.add(f, w.has(f) ? w.get(f) : new JsonPrimitive(0));
        }
        out.addProperty("projectName", text(s.find("projects", "projectId", num(w, "projectId")), "projectName"));
        out.addProperty("siteName", text(s.find("sites", "siteId", num(w, "siteId")), "displayName"));
        JsonArray subjects = new JsonArray();
        String ids = text(w, "subjectsId");
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                JsonObject subject = s.find("subjects", "id", Integer.parseInt(id.trim()));
                if (subject != null) {
                    subjects.add(pick(subject, "id", "subjectCode", "namePy"));
                }
            }
        }
        out.add("subjects", subjects);
        return out;
    }
}
