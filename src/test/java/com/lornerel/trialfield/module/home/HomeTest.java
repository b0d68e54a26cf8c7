/*
 * Robolectric tests for the home shell and the screens it opens, run against ServerTestBase's fake
 * server, whose JSON tables the tests read and sometimes extend. Each test logs in with
 * loginFirstUser() before it starts an activity. The static helpers at the end switch tabs, fetch
 * a tab fragment's RecyclerView, lay it out to reach a row, and return the latest popup window.
 * tab(home, i) and list(home, i) take the same index, because the fragment manager holds the tab
 * fragments in tab order. Screens that are opened are checked through getNextStartedActivity, and
 * their intents are read for the extras they carry.
 */
package com.lornerel.trialfield.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.ShortcutActivity;
import com.lornerel.trialfield.module.centre.CentreDetailActivity;
import com.lornerel.trialfield.module.login.LoginActivity;
import com.lornerel.trialfield.module.project.ProjectDetailActivity;
import com.lornerel.trialfield.module.project.RuPaiStandardActivity;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.tool.SettingsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home shell, side bar, share without WeChat, quick add, log out, forced log-out and double back, version check, sites,
 * map, projects, contacts and their filters and contact search.
 */
public class HomeTest extends ServerTestBase {

    @Test
    public void shellSwitchesTabsAndShowsSideBar() {
        loginFirstUser();
        HomeActivity home = start(HomeActivity.class, new Intent());
        TextView title = home.findViewById(R.id.tv_title);
        // Tab 1 shows the sites and hides the search icon; tab 3 is the contacts tab, where the
        // search icon shows and the badge stays gone.
        tab(home, 1);
        assertEquals("试验田", title.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.iv_search).getVisibility());
        tab(home, 3);
        assertEquals("通讯录", title.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_search).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.badge_view).getVisibility());

        // The avatar opens the side bar as a popup window, which popup() then returns as the
        // latest one.
        home.findViewById(R.id.iv_avater).performClick();
        View side = popup().getContentView();
        assertEquals("王晓明", ((TextView) side.findViewById(R.id.tv_use_name)).getText().toString());
        TextView slogan = side.findViewById(R.id.tv_user_desc);
        // The slogan loads asynchronously, so the wait passes once the label equals the text of
        // any row in the slogans table.
        waitUntil(() -> server.table("slogans").stream().anyMatch(s -> s.get("slogan").getAsString().equals(slogan.getText().toString())));
        side.findViewById(R.id.ll_share_small_programe).performClick();
        // The Robolectric device has no WeChat, so sharing ends in this toast instead of a share.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        side.findViewById(R.id.ll_more_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A CRA gets the quick-add menu
        home.findViewById(R.id.iv_add_red).performClick();
        assertEquals(ShortcutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOffered() {
        loginFirstUser();
        start(HomeActivity.class, new Intent());
        // The version check starts with the activity and its dialog appears later. The wait
        // therefore also needs the dialog to be showing and to carry the update title.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("版本更新提示"));
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.contains("1. 新增CTCAE词典搜索\n2. 修复工时提交的问题"));
        assertTrue(shown.contains("立即安装"));
    }

    @Test
    public void sitesShowWeatherAndDistanceAndOpenDetails() {
        loginFirstUser();
        // The user's coordinates must be set before the activity starts. The distances asserted
        // below, 1.1km and 5.8km, are computed from them.
        AppConfig.latitude = "39.9042";
        AppConfig.longitude = "116.4074";
        HomeActivity home = start(HomeActivity.class, new Intent());
        tab(home, 1);
        RecyclerView list = list(home, 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // the unread messages run in the marquee
        View marquee = home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.marquee_text_view);
        waitUntil(() -> server.table("messages").stream().anyMatch(m -> texts(marquee).contains(m.get("messageTitle").getAsString())));
        View first = row(list, 0);
        List<String> shown = texts(first);
        assertTrue(shown.contains("北京协和医院"));
        assertTrue(shown.contains("12ºC～24ºC"));
        assertTrue(shown.contains("晴"));
        assertTrue(shown.contains("1.1km"));
        assertTrue(texts(row(list, 1)).contains("5.8km"));

        first.performClick();
        // Tapping a card expands it. Idling the main looper for two seconds lets delayed work run
        // before the expanded child is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, ((ViewGroup) first).getChildAt(0).getVisibility());
        RecyclerView projects = first.findViewById(R.id.rv_recyclerView);
        // The nested list is measured and laid out so that it binds its holders; without this,
        // findViewHolderForAdapterPosition(1) returns null.
        projects.measure(0, 0);
        projects.layout(0, 0, 1000, 200);
        projects.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent project = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
        ProjectListBean.SitesBean site = (ProjectListBean.SitesBean) project.getBundleExtra("ProjectListBean")
                .getSerializable("ProjectListBean.SitesBean");
        // The site passed on belongs to project 2, the second project in the card.
        assertEquals(2, site.getProjectId());
        // the card sends its first site, ONC-201's; the tabs still show CVD-305's own site there
        ViewPager tabs = start(ProjectDetailActivity.class, project).findViewById(R.id.view_page);
        // Each pair holds a ViewPager page index and a text that page must come to show. Pages
        // load asynchronously, so each one is polled.
        for (Object[] tab : new Object[][]{{2, "刘志刚  (LZG)   (S101)"}, {4, "陈芳"}, {6, "4月监查月报"}}) {
            tabs.setCurrentItem((int) tab[0]);
            waitUntil(() -> texts(tabs).contains(tab[1]));
        }

        first.findViewById(R.id.tv_see_detail).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CentreDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the site id as an int inside a bundle that is stored under the
        // same "hospital_id" key.
        assertEquals(1, detail.getBundleExtra("hospital_id").getInt("hospital_id"));
        first.findViewById(R.id.iv_site_address_logo).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the hospital's own coordinates as strings, not the user's.
        assertEquals("39.912730", map.getBundleExtra("hospital_id").getString("latitude"));

        // The website opens in the browser the device has, which is not the stock one
        browserOnly("https://www.pumch.cn");
        first.findViewById(R.id.tv_site_weburl).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.pumch.cn", web.getDataString());
    }

    @Test
    public void mapShowsTheHospitalAndTheUser() {
        loginFirstUser();
        // locate sets the device fix. The map then copies its latitude into AppConfig and places
        // its markers, and the test expects two overlays.
        locate(39.9042, 116.4074);
        MapActivity map = start(MapActivity.class, hospitalOnMap());
        assertEquals("北京协和医院", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        // the device's fix moves the user's one marker
        assertEquals("39.9042", AppConfig.latitude);
        assertEquals(2, ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.map_view)).getMap().getOverlays().size());
    }

    @Test
    public void mapWaitsForTheAvatarToMarkTheUser() {
        // The avatar URL is set on user row 0 before login, so the logged-in user has an avatar
        // that must load before the user can be marked.
        server.table("users").get(0).addProperty("avatarUrl", AppConfig.baseUrl + "upload/avatar/1.png");
        loginFirstUser();
        locate(39.9042, 116.4074);
        // the fix comes while the avatar is still loading
        MapActivity map = start(MapActivity.class, hospitalOnMap());
        assertEquals("39.9042", AppConfig.latitude);
        // Only one overlay is present, because the fix arrived while the avatar was still loading.
        assertEquals(1, ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.map_view)).getMap().getOverlays().size());
    }

    @Test
    public void projectsListTheUsersSitesAndOpenThem() {
        loginFirstUser();
        HomeActivity home = start(HomeActivity.class, new Intent());
        tab(home, 2);
        RecyclerView list = list(home, 2);
        // Three entries, one per project the first user works on.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertTrue(texts(first).contains("III期 我负责 2 家中心"));
        assertTrue(texts(first).contains("ONC-201肺癌III期研究"));

        first.performClick();
        // Same expansion wait as the site card. The expanded card then exposes the criteria link
        // and its own site list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, ((ViewGroup) first).getChildAt(0).getVisibility());
        first.findViewById(R.id.tv_into_standard).performClick();
        Intent criteria = shadowOf(home).getNextStartedActivity();
        assertEquals(RuPaiStandardActivity.class.getName(), criteria.getComponent().getClassName());
        // The -1 default makes the assertion fail if the trialId extra is missing.
        assertEquals(101, criteria.getIntExtra("trialId", -1));
        RecyclerView sites = first.findViewById(R.id.rv_recyclerView);
        sites.measure(0, 0);
        sites.layout(0, 0, 1000, 200);
        sites.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent project = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
        ProjectListBean.SitesBean site = (ProjectListBean.SitesBean) project.getBundleExtra("ProjectListBean")
                .getSerializable("ProjectListBean.SitesBean");
        assertEquals(2, site.getSiteId());
        assertEquals("ONC-201肺癌III期研究", site.getProjectName());
    }

    @Test
    public void projectsLoadAgainThePageThatFailed() {
        loginFirstUser();
        // eight more projects of user 1, with a site each: 11, one more than a page
        for (int i = 0; i < 8; i++) {
            // deepCopy keeps the template rows unchanged. Each copy gets the next free id, and its
            // site and site member point at the new project, so user 1 also sees it.
            JsonObject project = server.find("projects", "projectId", 1).deepCopy();
            project.addProperty("projectId", server.nextId("projects", "projectId"));
            server.table("projects").add(project);
            JsonObject site = server.find("sites", "siteId", 1).deepCopy();
            site.addProperty("siteId", server.nextId("sites", "siteId"));
            site.add("projectId", project.get("projectId"));
            server.table("sites").add(site);
            JsonObject member = server.table("siteMembers").get(0).deepCopy();
            member.add("siteId", site.get("siteId"));
            member.add("projectId", project.get("projectId"));
            server.table("siteMembers").add(member);
        }
        HomeActivity home = start(HomeActivity.class, new Intent());
        tab(home, 2);
        RecyclerView list = list(home, 2);
        SmartRefreshLayout refresh = home.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.refreshLayout);
        // The first page holds ten projects. The wait also needs the refresh layout to be idle, so
        // the load-more below does not overlap a load still running.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);

        // the network is down for the first try
        loadMoreFails(refresh);
        // The failed load-more adds nothing: the first page stays at ten.
        assertEquals(10, list.getAdapter().getItemCount());
        // Retrying loads the failed page again, which brings the eleventh project in.
        refresh.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && refresh.getState() == RefreshState.None);
    }

    @Test
    public void contactsAreGroupedAndFilteredByIdentity() {
        loginFirstUser();
        HomeActivity home = start(HomeActivity.class, new Intent());
        tab(home, 3);
        RecyclerView list = list(home, 3);
        // user 1's sites 1, 2, 3 and 5: 6 subjects, 5 researchers, 3 staff
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("陈美玲", texts(row(list, 0)).get(0));

        View fragment = home.getSupportFragmentManager().getFragments().get(3).getView();
        ((TextView) fragment.findViewById(R.id.cb_select_identity)).performClick();
        popup().getContentView().findViewById(R.id.rb_researcher).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("研究者", ((TextView) fragment.findViewById(R.id.cb_select_identity)).getText().toString());
        View pi = row(list, 0);
        assertEquals("林雪", ((TextView) pi.findViewById(R.id.tv_person_name)).getText().toString());
        // The top researcher is asserted to be a Sub-I, shown with this name and type.
        assertEquals("Sub-I", ((TextView) pi.findViewById(R.id.tv_person_type)).getText().toString());
        pi.performClick();
        assertEquals(ResearcherDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the researchers of project 1, then of its second site
        TextView project = fragment.findViewById(R.id.cb_select_project);
        project.performClick();
        // Entry 0 of the project popup is project 1, which narrows the list to its three
        // researchers.
        choose(0);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("ONC-201肺癌III期研究", project.getText().toString());
        TextView site = fragment.findViewById(R.id.cb_select_site);
        site.performClick();
        // Entry 1 of the site popup is project 1's second site, which leaves one researcher.
        choose(1);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("北京大学人民医院", site.getText().toString());
        assertEquals("孙丽华", ((TextView) row(list, 0).findViewById(R.id.tv_person_name)).getText().toString());

        // another project resets the site; back on project 1 the same site can be chosen again
        project.performClick();
        choose(1);
        // A new project puts the site filter back to its default label.
        assertEquals("中心", site.getText().toString());
        waitUntil(() -> texts(list).contains("周文涛"));
        project.performClick();
        choose(0);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        site.performClick();
        choose(1);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("北京大学人民医院", site.getText().toString());

        // The search screen receives the filters that are current: role 2 (researcher), project 1
        // and site 2.
        home.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsSearchActivity.class.getName(), search.getComponent().getClassName());
        Bundle filters = search.getBundleExtra("contact_search_conditions");
        assertEquals(2, filters.getInt("role_type"));
        assertEquals(1, filters.getInt("project_id"));
        assertEquals(2, filters.getInt("site_id"));
    }

    @Test
    public void searchFindsContactsWithinTheFilters() {
        loginFirstUser();
        Bundle filters = new Bundle();
        filters.putInt("project_id", 2);
        filters.putInt("site_id", 0);
        filters.putInt("role_type", 0);
        ContactsSearchActivity search = start(ContactsSearchActivity.class, new Intent().putExtra("contact_search_conditions", filters));
        EditText key = search.findViewById(R.id.et_search_key_word);
        // Searching with an empty field shows a toast and sends no request.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

        // 刘志刚 is a subject of project 2; 刘洋 works on project 1
        key.setText("刘");
        // The current focus is set on the field before the search action, so the activity sees the
        // field focused as it would after typing.
        shadowOf(search).setCurrentFocus(key);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Only 刘志刚 is found, because the search is limited to project 2.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("刘志刚"));
    }

    @Test
    public void logOutReturnsToLogin() {
        loginFirstUser();
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.iv_avater).performClick();
        popup().getContentView().findViewById(R.id.ll_exit_system).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("是否退出app"));
        // Confirming the dialog opens the login screen, clears AppConfig.userInfo and finishes the
        // home activity.
        click(dialog, "确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppConfig.userInfo);
        assertTrue(home.isFinishing());
    }

    @Test
    public void expiredTokenForcesLogOut() {
        loginFirstUser();
        // The token is replaced after login, so home's first requests carry it. The fake server is
        // expected to answer with the forced log-out popup.
        AppConfig.accessToken = "expired";
        HomeActivity home = start(HomeActivity.class, new Intent());
        // popup() returns null until a popup has been shown, hence the null check before
        // isShowing.
        waitUntil(() -> popup() != null && popup().isShowing());
        View forced = popup().getContentView();
        // The popup's submit button leads back to login and clears the stored user.
        forced.findViewById(R.id.tv_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppConfig.userInfo);
    }

    @Test
    public void backWarnsAgainAfterTwoSeconds() {
        loginFirstUser();
        HomeActivity home = start(HomeActivity.class, new Intent());
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // after two seconds a press only warns again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    private static Intent hospitalOnMap() {
        // MapActivity reads a bundle under the "hospital_id" key. It holds the coordinates as
        // strings, the hospital name used as title, and an empty logo.
        Bundle bundle = new Bundle();
        bundle.putString("latitude", "39.912730");
        bundle.putString("longitude", "116.414760");
        bundle.putString("hospital_name", "北京协和医院");
        bundle.putString("hospital_logo", "");
        return new Intent().putExtra("hospital_id", bundle);
    }



    /** Taps the entry of the filter popup that is showing. */
    private static void choose(int position) {
        ListView options = popup().getContentView().findViewById(R.id.list_view);
        // The popup's options load asynchronously, so the wait lasts until the list has more than
        // position entries before a row is built and clicked.
        waitUntil(() -> options.getAdapter().getCount() > position);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, 0);
    }

    private static PopupWindow popup() {
        // Returns the most recent popup window of the application, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tab(HomeActivity home, int position) {
        ((ViewGroup) home.findViewById(R.id.common_tablayout)).getChildAt(position).performClick();
        // Idling the main looper lets the tab switch finish, so the title and fragment checks
        // right after it see the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(HomeActivity home, int tab) {
        // The tab index doubles as the fragment index. Every tab fragment used here keeps its list
        // under rv_recyclerView.
        return home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rv_recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with an unspecified spec and laying out at 1000×4000 binds enough rows. A
        // position that is still not bound returns a null holder and fails with a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
