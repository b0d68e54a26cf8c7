/*
 * Covers an employee's detail screen and the staff picker. detail logs in, builds an EmployeeInfo
 * in the form the two listing screens pass, starts the activity and waits for the name to load.
 * Tests then drive list clicks and permission results, and lay RecyclerViews out by hand. The
 * picker's result is caught from the default EventBus by a Catcher registered only around the
 * confirm click, so it records that post and nothing earlier.
 */
package com.lornerel.trialfield.module.employee;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.employee.SiteUserIdAndNameBean;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.lornerel.trialfield.module.employee.adapter.SelectEmployeeAdapter;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employee detail, contacts and calls, cooperation tab; the staff picker that adding a cooperation uses. */
public class EmployeeTest extends ServerTestBase {

    /**
     * EventBus subscriber that records each KeyValue posted while it is registered. The class and
     * its method are public because EventBus only calls public subscriber methods.
     */
    public static class Catcher {
        final List<KeyValue> posted = new ArrayList<>();

        @Subscribe
        public void on(KeyValue keyValue) {
            posted.add(keyValue);
        }
    }

    /** Started as EmployeeListFragment starts it (roleType 0) or CalendarVisitFragment (roleType 1). */
    private EmployeeDetailActivity detail(int userId, int projectId, int siteId, int roleType) {
        loginFirstUser();
        EmployeeInfo employee = new EmployeeInfo();
        employee.setId(userId);
        employee.setProjectId(projectId);
        employee.setSiteId(siteId);
        employee.setRoleName("CRC");
        employee.setNickName("");
        employee.setOtherContact("EmployeeListFragment");
        employee.setRoleType(roleType);
        EmployeeDetailActivity activity = start(EmployeeDetailActivity.class, new Intent().putExtra("Employee", employee));
        TextView name = activity.findViewById(R.id.tv_researcher_name);
        // A non-empty name shows the employee's details have loaded, so tests may read the tabs at
        // once.
        waitUntil(() -> name.length() > 0);
        return activity;
    }

    private static Fragment tab(EmployeeDetailActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_page);
        // Returns the fragment at that pager index; the tests read views through its getView.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void baseInfoShowsContactsAndCallsAfterThePermission() {
        EmployeeDetailActivity activity = detail(3, 1, 1, 0);
        assertEquals("张磊", ((TextView) activity.findViewById(R.id.tv_researcher_name)).getText().toString());
        assertEquals("ONC-201肺癌III期研究 | 呼吸与危重症医学科",
                ((TextView) activity.findViewById(R.id.tv_select_hospital_and_department)).getText().toString());
        Fragment base = tab(activity, 0);
        ListView list = base.getView().findViewById(R.id.list_view);
        assertTrue(texts(list).containsAll(Arrays.asList("手机号", "13900000003", "010-65880003",
                "zhanglei@trialapp.example", "微信 zhanglei_pm")));

        // The mobile row is clicked without the permission. A denied result with request code
        // 1003, delivered to the fragment, must show the permission toast.
        shadowOf(list).performItemClick(0);
        base.onRequestPermissionsResult(1003, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请先打开打电话权限", ShadowToast.getTextOfLatestToast());

        // After the grant, clicking the landline row shows the call popup, and its call item dials
        // that row's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(list).performItemClick(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_call_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65880003", call.getDataString());
    }

    @Test
    public void anEmptyValueClearsARecycledRow() {
        EmployeeDetailActivity activity = detail(4, 1, 2, 0);
        ListView list = tab(activity, 0).getView().findViewById(R.id.list_view);
        // the mobile's row drawn again for the landline, which 刘洋 has not given
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("13900000004"));
        // Passing the first row in as the view to reuse draws the landline into it. The value must
        // be reset to "" rather than keep the mobile number.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("固话", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_item_value)).getText().toString());
    }

    @Test
    public void cooperationTabListsTheVisitsWithTheirTodos() {
        EmployeeDetailActivity activity = detail(6, 2, 4, 1);
        // roleType 1 opened the pager on the cooperation tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_page)).getCurrentItem());
        RecyclerView list = tab(activity, 1).getView().findViewById(R.id.rv_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).containsAll(Arrays.asList("CVD-305心衰II期研究", "预约访视时间（2026-12-21 ~ 2026-12-23）",
                "赵敏", "核对知情同意书", "SDV原始数据核查")));

        RecyclerView todos = row.findViewById(R.id.recycler_view);
        todos.measure(0, 0);
        todos.layout(0, 0, 1000, 500);
        View todo = todos.findViewHolderForAdapterPosition(0).itemView;
        // Clicking the first to-do switches its state icon to the gray selected image. A second
        // layout rebinds the row so the icon can be read.
        todo.performClick();
        todos.measure(0, 0);
        todos.layout(0, 0, 1000, 500);
        ImageView state = todos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_todo_state);
        assertEquals(R.mipmap.icon_selected_gray, shadowOf(state.getDrawable()).getCreatedFromResId());

        // the to-dos are done with; a refresh draws the visit in the same row without them
        server.find("cooperations", "id", 1).addProperty("todoList", "");
        SmartRefreshLayout refresh = tab(activity, 1).getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        waitUntil(() -> refresh.getState() == RefreshState.None);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View again = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(again).contains("CVD-305心衰II期研究"));
        assertFalse(texts(again).contains("核对知情同意书"));
    }

    @Test
    public void employeeWithoutCooperationsShowsTheEmptyText() {
        EmployeeDetailActivity activity = detail(4, 1, 2, 1);
        // Employee 4 has no cooperations, so the tab shows its empty layout with the no-data text.
        View empty = tab(activity, 1).getView().findViewById(R.id.empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains("暂无项目协作数据"));
    }

    @Test
    public void selectingStaffPostsThePickedOnes() {
        loginFirstUser();
        Catcher catcher = new Catcher();
        SelectEmployeeActivity activity = start(SelectEmployeeActivity.class, new Intent().putExtra("site_id", 1));
        ListView list = activity.findViewById(R.id.list_view);
        // getCount includes the header, so 4 means three staff rows.
        waitUntil(() -> list.getCount() == 4);
        assertTrue(texts(list).containsAll(Arrays.asList("王晓明", "李静", "张磊")));

        // position 0 is the header
        shadowOf(list).performItemClick(1);
        // List positions 1 and 3 are adapter positions 0 and 2, 王晓明 and 张磊. The adapter's checked
        // states are keyed by adapter position.
        shadowOf(list).performItemClick(3);
        SelectEmployeeAdapter adapter = (SelectEmployeeAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        waitUntil(() -> Boolean.TRUE.equals(adapter.getCheckedStates().get(2)));
        // Registered only around the confirm click, so posted.get(0) is the picker's own post.
        EventBus.getDefault().register(catcher);
        try {
            activity.findViewById(R.id.iv_common_title_icon).performClick();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // The post's key is "select_employee" and its value lists the picked staff in list order.
        // Confirming also finishes the picker.
        assertEquals("select_employee", catcher.posted.get(0).getKey());
        List<String> names = new ArrayList<>();
        for (Object o : (List<?>) catcher.posted.get(0).getValue()) {
            names.add(((SiteUserIdAndNameBean) o).getName());
        }
        assertEquals(Arrays.asList("王晓明", "张磊"), names);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshingTheStaffDropsTheEarlierPicks() {
        loginFirstUser();
        Catcher catcher = new Catcher();
        SelectEmployeeActivity activity = start(SelectEmployeeActivity.class, new Intent().putExtra("site_id", 1));
        ListView list = activity.findViewById(R.id.list_view);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getCount() == 4 && refresh.getState() == RefreshState.None);
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(3);
        SelectEmployeeAdapter adapter = (SelectEmployeeAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        waitUntil(() -> Boolean.TRUE.equals(adapter.getCheckedStates().get(2)));

        // 张磊 leaves the site; a pull to refresh lists the two others, and one of them is picked
        server.table("staff").remove(server.find("staff", "userId", 3));
        refresh.autoRefresh();
        waitUntil(() -> list.getCount() == 3 && refresh.getState() == RefreshState.None);
        // List position 2 is adapter position 1, 李静. The result naming only her shows that the
        // refresh dropped the earlier picks of 王晓明 and 张磊.
        shadowOf(list).performItemClick(2);
        waitUntil(() -> Boolean.TRUE.equals(adapter.getCheckedStates().get(1)));
        EventBus.getDefault().register(catcher);
        try {
            activity.findViewById(R.id.iv_common_title_icon).performClick();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        List<String> names = new ArrayList<>();
        for (Object o : (List<?>) catcher.posted.get(0).getValue()) {
            names.add(((SiteUserIdAndNameBean) o).getName());
        }
        assertEquals(Arrays.asList("李静"), names);
    }
}
