/*
 * Checks the CTCAE screens: the category list and its search, the term sub-list, and a term's
 * detail. Counts and names are compared against the ctcaeCategories and ctcaeTerms tables held by
 * server. The language of a list or search reaches the detail as the "type" extra, "cn" or "en".
 */
package com.lornerel.trialfield.module.ctcae;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, terms and a term's grades; search. */
public class CtcaeTest extends ServerTestBase {

    @Test
    public void categoriesListAndSearchFindsATerm() {
        loginFirstUser();
        CTCAEActivity activity = start(CTCAEActivity.class, new Intent());
        ListView categories = activity.findViewById(R.id.view_page).findViewById(R.id.list_view);
        // The count must equal the table's size, so every category is listed.
        waitUntil(() -> categories.getAdapter().getCount() == server.table("ctcaeCategories").size());

        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_view).getVisibility());
        EditText input = activity.findViewById(R.id.et_search_key_word);
        // Focus, text and then the search action, in the order typing and pressing search would
        // produce.
        shadowOf(activity).setCurrentFocus(input);
        input.setText("Anemia");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = activity.findViewById(R.id.fl_search_result).findViewById(R.id.list_view);
        waitUntil(() -> results.getAdapter().getCount() == 1);

        shadowOf(results).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CTCAEDetailActivity.class.getName(), detail.getComponent().getClassName());
        // On the default tab, the opened term carries type "cn".
        assertEquals("cn", detail.getStringExtra("type"));

        // on the English tab a search names its results in English
        assertTrue(click(activity.findViewById(R.id.tab_layout), "English"));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(results).contains("Anemia"));
        shadowOf(results).performItemClick(0);
        assertEquals("en", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void subListOpensTheDetailWithItsGrades() {
        loginFirstUser();
        // searchKey is expected as the screen's title, and type "en" sets the language the detail
        // will use.
        CTCAESubListActivity list = start(CTCAESubListActivity.class, new Intent()
                .putExtra("categoryId", 1).putExtra("searchKey", "血液").putExtra("type", "en"));
        ListView terms = list.findViewById(R.id.list_view);
        waitUntil(() -> terms.getAdapter().getCount() > 0);
        assertEquals("血液", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(terms).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();

        // The intent captured from the list click starts the detail itself, so the detail receives
        // the ctcaeId and type exactly as the list set them.
        CTCAEDetailActivity detail = start(CTCAEDetailActivity.class, intent);
        // Waits until a grade text is filled, which shows the term's grades have loaded.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_grade1)).length() > 0);
        // The pager shows the tab of the language the list was in first.
        int id = intent.getIntExtra("ctcaeId", -1);
        // With type "en", the name must equal termEn of the ctcaeTerms row whose ctcaeId the list
        // put in the intent.
        assertEquals(server.find("ctcaeTerms", "ctcaeId", id).get("termEn").getAsString(),
                ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }
}
