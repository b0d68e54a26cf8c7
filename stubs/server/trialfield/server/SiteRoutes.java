// Part of the replacement backend server (stands in for the app's backend): a hospital's detail tabs.
package trialfield.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static trialfield.server.TrialServer.groups;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.page;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.search;
import static trialfield.server.TrialServer.slice;
import static trialfield.server.TrialServer.text;

/**
 * Tables (each row has hospitalId): "professions" (id, name, icon, certificationDate, certificationUrl),
 * "siteTrials" (trials outside the app's projects: id, doctorId = PI, drugsName, indication,
 * registerNumber, trialTitlePopular, trialTitleProfessional), "siteEthics" (ethicAddress, siteAddress),
 * "ethicContacts" and "siteContacts" (id, name, telephone, email, remark), "intervalDays" (id, year,
 * month, day = "3" or "3,4,10"), "saeContacts" (id, department, branch, tel, fax, email, zipcode,
 * address, remarks).
 */
class SiteRoutes {

    static final String[] TRIAL = {"drugsName", "indication", "piNames", "registerNumber", "trialTitlePopular",
            "trialTitleProfessional"};

    static void register(TrialServer s) {
        s.route("userSite/profession/list", req -> page(of(s, "professions", req.integer("hospitalId", 0)), req));
        // relevant: the user's projects at the hospital; other: the hospital's other trials
        s.route("userSite/trial/list", req -> {
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> other = new ArrayList<>();
            for (JsonObject site : of(s, "sites", req.integer("hospitalId", 0))) {
                (member(s, req.userId(), num(site, "siteId")) ? mine : other).add(projectTrial(s, site));
            }
            for (JsonObject t : of(s, "siteTrials", req.integer("hospitalId", 0))) {
                other.add(trial(s, t));
            }
            return trials(mine, other, req);
        });
        // relevant: the doctors of the user's sites at the hospital; other: the hospital's other doctors
        s.route("userSite/doctor/list", req -> {
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> other = new ArrayList<>();
            for (JsonObject d : of(s, "doctors", req.integer("hospitalId", 0))) {
                boolean relative = false;
                for (JsonObject sd : s.table("siteDoctors")) {
                    relative |= num(sd, "doctorId") == num(d, "id") && member(s, req.userId(), num(sd, "siteId"));
                }
                (relative ? mine : other).add(ProjectRoutes.doctor(s, d, true));
            }
            String key = req.str("searchKey");
            String[] fields = {"name", "departmentName", "titleMedicalName", "titleEducationalName"};
            mine = search(mine, key, fields);
            other = search(other, key, fields);
            JsonObject out = new JsonObject();
            out.add("relativeDoctors", TrialServer.GSON.toJsonTree(slice(mine, req)));
            JsonObject doctors = new JsonObject();
            doctors.add("doctors", TrialServer.GSON.toJsonTree(slice(other, req)));
            out.add("doctors", doctors);
            out.addProperty("totalSize", mine.size() + other.size());
            return out;
        });
        s.route("userSite/siteEthic/detail", req -> {
            int hospitalId = req.pathInt(0);
            LocalDate today = LocalDate.now();
            JsonObject out = new JsonObject();
            out.add("intervalInfos", intervals(s, hospitalId, today.getYear(), today.getMonthValue()));
            out.add("ethicContacts", contacts(s, "ethicContacts", hospitalId));
            out.add("siteContacts", contacts(s, "siteContacts", hospitalId));
            for (JsonObject e : of(s, "siteEthics", hospitalId)) {
                out.add("siteEthic", address(text(e, "ethicAddress")));
                out.add("siteInfo", address(text(e, "siteAddress")));
            }
            return out;
        });
        s.route("userSite/intervalInfo", req -> intervals(s, req.pathInt(0), req.pathInt(1), req.pathInt(2)));
        // the hospital's safety contacts grouped by department, in the order they come
        s.route("userSite/saeInfo", req -> {
            Map<String, JsonArray> byDepartment = new LinkedHashMap<>();
            for (JsonObject c : of(s, "saeContacts", req.pathInt(0))) {
                byDepartment.computeIfAbsent(text(c, "department"), k -> new JsonArray())
                        .add(pick(c, "branch", "tel", "fax", "email", "zipcode", "address", "remarks"));
            }
            return groups(byDepartment, "department", "list");
        });
    }

    /** The rows of a table that belong to the hospital. */
    static List<JsonObject> of(TrialServer s, String table, int hospitalId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.table(table)) {
            if (num(row, "hospitalId") == hospitalId) {
                rows.add(row);
            }
        }
        return rows;
    }

    static boolean member(TrialServer s, int userId, int siteId) {
        for (JsonObject m : s.table("siteMembers")) {
            if (num(m, "userId") == userId && num(m, "siteId") == siteId) {
                return true;
            }
        }
        return false;
    }

    /** A trial item for a project's site, with that site's PI. */
    static JsonObject projectTrial(TrialServer s, JsonObject site) {
        JsonObject t = pick(s.find("projects", "projectId", num(site, "projectId")), TRIAL);
        t.addProperty("piNames", text(site, "piName"));
        return t;
    }

    /** A trial item for a siteTrials row, with its PI's name. */
    static JsonObject trial(TrialServer s, JsonObject row) {
        JsonObject t = pick(row, TRIAL);
        t.addProperty("piNames", text(s.find("doctors", "id", num(row, "doctorId")), "name"));
        return t;
    }

    /** A ClinicalResearchListBean: both lists searched and paged alike; totalSize counts both. */
    static JsonObject trials(List<JsonObject> mine, List<JsonObject> other, Req req) {
        mine = search(mine, req.str("searchKey"), TRIAL);
        other = search(other, req.str("searchKey"), TRIAL);
        JsonObject out = new JsonObject();
        out.add("userTrials", TrialServer.GSON.toJsonTree(slice(mine, req)));
        out.add("siteTrials", TrialServer.GSON.toJsonTree(slice(other, req)));
        out.addProperty("totalSize", mine.size() + other.size());
        return out;
    }

    private static JsonArray intervals(TrialServer s, int hospitalId, int year, int month) {
        JsonArray out = new JsonArray();
        for (JsonObject row : of(s, "intervalDays", hospitalId)) {
            if (num(row, "year") == year && num(row, "month") == month) {
                out.add(pick(row, "day"));
            }
        }
        return out;
    }

    private static JsonArray contacts(TrialServer s, String table, int hospitalId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : of(s, table, hospitalId)) {
            out.add(pick(c, "name", "telephone", "email", "remark"));
        }
        return out;
    }

    private static JsonObject address(String address) {
        JsonObject out = new JsonObject();
        out.addProperty("address", address);
        return out;
    }
}
