// Part of the replacement backend server (stands in for the app's backend): the CTCAE dictionary routes.
package trialfield.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static trialfield.server.TrialServer.fail;
import static trialfield.server.TrialServer.num;
import static trialfield.server.TrialServer.pick;
import static trialfield.server.TrialServer.search;

/**
 * Tables "ctcaeCategories" (CtcaeListBean: categoryId, orderby, socCn, socEn, socJp) and "ctcaeTerms"
 * (ctcaeId, categoryId, termCn/En/Jp, termDefinitionCn/En/Jp, gradeCn1-5, gradeEn1-5, gradeJp1-5, meddraCode).
 */
class CtcaeRoutes {

    static void register(TrialServer s) {
        s.route("ctCae/category/list", req -> {
            List<JsonObject> rows = new ArrayList<>(s.table("ctcaeCategories"));
            rows.sort((a, b) -> num(a, "orderby") - num(b, "orderby"));
            return rows;
        });
        // a category's terms (categoryId), or a search over all terms (no categoryId, or -1)
        s.route("ctCae/itemName/list", req -> {
            int categoryId = req.integer("categoryId", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : search(s.table("ctcaeTerms"), req.str("searchKey"), "termCn", "termEn", "termJp")) {
                if (categoryId == -1 || num(t, "categoryId") == categoryId) {
                    rows.add(pick(t, "ctcaeId", "termCn", "termEn", "termJp"));
                }
            }
            return rows;
        });
        // the term with its category's names
        s.route("ctCae/detail", req -> {
            JsonObject term = s.find("ctcaeTerms", "ctcaeId", req.pathInt(0));
            if (term == null) {
                throw fail(404, "词条不存在");
            }
            JsonObject detail = pick(s.find("ctcaeCategories", "categoryId", num(term, "categoryId")),
                    "socCn", "socEn", "socJp");
            for (Map.Entry<String, JsonElement> e : term.entrySet()) {
                detail.add(e.getKey(), e.getValue());
            }
            return detail;
        });
    }
}
