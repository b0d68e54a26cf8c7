// Part of the replacement backend server (stands in for the app's backend): researchers and staff.
package trialfield.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.slice;
import static trialfield.server.TrialServer.text;

/**
 * Tables "outpatients" (id, doctorId, departmentId, departmentName, hospitalName, outpatient = JSON of
 * three rows, morning, noon and afternoon, of seven day labels) and "cooperations" (id, userId,
 * projectId, siteId, projectName, displayName, userName, crc, startTime, endTime, todoList = JSON of
 * [{todoContent, todoState}], createUserId); reads doctors, siteDoctors, sites, users, siteMembers, staff.
 */
class PeopleRoutes {

    /** Title names by code, as the app's pickers code them (academic for titleMedical). */
    private static final String[] ACADEMIC = {"", "教授", "副教授", "讲师", "助教", "研究员", "副研究员", "无职称", "", "其他"};
    private static final String[] CLINICAL = {"无职称", "主任医师", "副主任医师", "主治医师", "住院医师", "主任技师",
            "副主任技师", "主任药师", "副主任药师", "主管技师", "主任检验师", "副主任检验师"};

    static void register(TrialServer s) {
        // the first segment is the caller's site or hospital id; the doctor is found by the second
        s.route("openDoctor/base", req -> pick(doctor(s, req.pathInt(1)), "id", "name", "avatar", "introduction",
                "titleMedical", "titleMedicalName", "titleEducational", "titleEducationalName", "titleAdministrative",
                "mobile1", "mobile2", "telephone", "address", "email"));
        s.route("pmInv/departments", req -> new ArrayList<>(departments(s, doctor(s, req.pathInt(0))).values()));
        s.route("pmInv/modify", req -> {
            JsonObject d = doctor(s, req.integer("doctorId", 0));
            int medical = req.integer("titleMedical", 0);
            int educational = req.integer("titleEducational", 0);
            d.addProperty("titleMedical", medical);
            d.addProperty("titleMedicalName", medical >= 0 && medical < ACADEMIC.length ? ACADEMIC[medical] : "");
            d.addProperty("titleEducational", educational);
            d.addProperty("titleEducationalName", educational == 99 ? "其他"
                    : educational >= 0 && educational < CLINICAL.length ? CLINICAL[educational] : "");
            for (String f : new String[]{"titleAdministrative", "mobile1", "mobile2", "telephone", "address", "email"}) {
                if (req.str(f) != null) {
                    d.addProperty(f, req.str(f));
                }
            }
            return null;
        });
        // relevant: projects the doctor works on at the user's sites; other: the rest and outside trials
        s.route("pmTrial/doctorTrial/list", req -> {
            int doctorId = req.integer("doctorId", 0);
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> other = new ArrayList<>();
            for (JsonObject sd : s.table("siteDoctors")) {
                if (num(sd, "doctorId") == doctorId) {
                    JsonObject site = s.find("sites", "siteId", num(sd, "siteId"));
                    (SiteRoutes.member(s, req.userId(), num(site, "siteId")) ? mine : other)
                            .add(SiteRoutes.projectTrial(s, site));
                }
            }
            for (JsonObject t : s.table("siteTrials")) {
                if (num(t, "doctorId") == doctorId) {
                    other.add(SiteRoutes.trial(s, t));
                }
            }
            return SiteRoutes.trials(mine, other, req);
        });
        s.route("openDoctor/outpatient", req -> {
            JsonObject d = doctor(s, req.pathInt(0));
            List<JsonObject> outpatients = new ArrayList<>();
            for (JsonObject o : s.table("outpatients")) {
                if (num(o, "doctorId") == num(d, "id")) {
                    outpatients.add(pick(o, "departmentId", "outpatient"));
                }
            }
            JsonObject out = new JsonObject();
            out.add("departments", TrialServer.GSON.toJsonTree(new ArrayList<>(departments(s, d).values())));
            out.add("outpatients", TrialServer.GSON.toJsonTree(outpatients));
            return out;
        });
        // a login user (users + siteMembers) or a staff row
        s.route("pmUser/baseInfo", req -> {
            int userId = req.pathInt(0);
            JsonObject out;
            List<JsonObject> places = new ArrayList<>();
            JsonObject staff = s.find("staff", "userId", userId);
            if (staff != null) {
                out = pick(staff, "userName", "mobile", "telephone", "email", "otherContact");
                places.add(staff);
            } else {
                JsonObject user = s.find("users", "id", userId);
                if (user == null) {
                    throw fail(404, "用户不存在");
                }
                out = pick(user, "mobile");
                out.addProperty("userName", text(user, "nickName"));
                for (JsonObject m : s.table("siteMembers")) {
                    if (num(m, "userId") == userId) {
                        places.add(m);
                    }
                }
            }
            List<JsonObject> sites = new ArrayList<>();
            for (JsonObject p : places) {
                JsonObject site = s.find("sites", "siteId", num(p, "siteId"));
                JsonObject item = pick(s.find("projects", "projectId", num(site, "projectId")), "projectName");
                item.addProperty("displayName", text(site, "displayName"));
                sites.add(item);
            }
            out.add("userProjectSites", TrialServer.GSON.toJsonTree(sites));
            return out;
        });
        // a plain list: the user's cooperations, on the given project and site when they are sent
        s.route("pmProjectCooperation/list", req -> {
            int projectId = req.integer("projectId", 0);
            int siteId = req.integer("siteId", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.table("cooperations")) {
                if (num(c, "userId") == req.integer("userId", 0) && (projectId <= 0 || num(c, "projectId") == projectId)
                        && (siteId <= 0 || num(c, "siteId") == siteId)) {
                    rows.add(pick(c, "id", "projectName", "displayName", "userName", "crc", "startTime", "endTime",
                            "todoList"));
                }
            }
            return slice(rows, req);
        });
        // the site's login members and staff
        s.route("pmUser/siteUser/idName", req -> {
            int siteId = req.pathInt(0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : SubjectRoutes.employees(s, siteId).values()) {
                out.add(idName(num(e, "userId"), text(e, "userName")));
            }
            return out;
        });
    }

    private static JsonObject doctor(TrialServer s, int id) {
        JsonObject d = s.find("doctors", "id", id);
        if (d == null) {
            throw fail(404, "研究者不存在");
        }
        return d;
    }

    /** The doctor's departments by id: the own one first, then those it holds outpatient hours in. */
    private static Map<Integer, JsonObject> departments(TrialServer s, JsonObject d) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        out.put(num(d, "departmentId"), pick(d, "departmentId", "departmentName", "hospitalName"));
        for (JsonObject o : s.table("outpatients")) {
            if (num(o, "doctorId") == num(d, "id")) {
                out.putIfAbsent(num(o, "departmentId"), pick(o, "departmentId", "departmentName", "hospitalName"));
            }
        }
        return out;
    }

    static JsonObject idName(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }
}
