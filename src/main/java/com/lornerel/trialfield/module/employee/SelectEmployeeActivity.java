/*
 * Lets the user pick several users of one site and hands them back through EventBus. The site id
 * comes from the intent; a pull to refresh, started once automatically, loads that site's users
 * into employees, which the adapter shows under a header row. Tapping a row flips that bean's
 * select flag. Confirming collects the beans whose positions the adapter marked as checked, posts
 * them as a KeyValue under "select_employee" when any were chosen, and closes the screen.
 */
package com.lornerel.trialfield.module.employee;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.employee.SiteUserIdAndNameBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.adapter.SelectEmployeeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择业者
 */
public class SelectEmployeeActivity extends Base1Activity {
    private TextView titleText;
    private ImageView confirmIcon;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyView emptyView;

    private SelectEmployeeAdapter adapter;

    private int siteId;
    private List<SiteUserIdAndNameBean> employees = new ArrayList<>();
    /**
     * Rebuilt from the adapter's checked states on each confirm, so it holds only the latest
     * choice.
     */
    private List<SiteUserIdAndNameBean> selectedEmployees = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();

        // -1 when the intent has no "site_id"; the request is still sent with that value.
        siteId = getIntent().getIntExtra("site_id", -1);
    }

    @Override
    public void initData() {
        super.initData();

        titleText = findViewById(R.id.tv_title);
        titleText.setText("选择业者");

        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_layout);

        confirmIcon = findViewById(R.id.iv_common_title_icon);
        confirmIcon.setVisibility(View.VISIBLE);

        adapter = new SelectEmployeeAdapter(this, employees);

        // The header takes list position 0; the item click handler skips it, and the adapter's own
        // positions, used for checked states, do not count it.
        View headerView = View.inflate(this, R.layout.item_select_employee_header, null);
        ((TextView) headerView.findViewById(R.id.tv_item_name)).setText("请选择业者（多选）");

        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        // 返回按钮，关闭当前页
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());

        // 下拉刷新，加载数据
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadEmployees();
        });

        // autoRefresh fires the refresh listener above, so the first load starts here without a
        // separate call.
        refreshLayout.autoRefresh();

        // 发送选中的业者并关闭当前页
        confirmIcon.setOnClickListener(view -> {
            selectedEmployees.clear();

            // Keys are adapter positions recorded in bindView; they index employees directly
            // because the adapter was built on this same list.
            Iterator<Map.Entry<Integer, Boolean>> iterator = adapter.getCheckedStates().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                Integer position = entry.getKey();

                // 放入被选中的项
                if (entry.getValue()) {
                    selectedEmployees.add(employees.get(position));
                }
            }

            // Nothing is posted when no row is checked, but the screen closes either way.
            if (!CollectionUtils.isListEmpty(selectedEmployees)) {
                KeyValue keyValue = new KeyValue("select_employee", selectedEmployees);

                org.greenrobot.eventbus.EventBus.getDefault().post(keyValue);
            }

            finish();
        });

        // 切换Item的选中状态
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Through the header-wrapping adapter, getItem gives the header's data, null as added,
            // for the header row and the bean for other rows, so no position offset is needed.
            SiteUserIdAndNameBean item = (SiteUserIdAndNameBean) parent.getAdapter().getItem(position);
            // 头部视图没有对应的数据项
            if (item == null) {
                return;
            }
            // Only the bean's flag changes here; the rebind triggered next records the new state
            // in checkedStates.
            item.setSelect(!item.isSelect());
            adapter.notifyDataSetChanged();
        });
    }

    private void loadEmployees() {
        HttpClient.getInstance().get("pmUser/siteUser/idName/" + siteId, null,
                tag, "", new ResponseCallback<HttpResult<List<SiteUserIdAndNameBean>>, List<SiteUserIdAndNameBean>>() {
            @Override
            public void onData(List<SiteUserIdAndNameBean> data) {
                showEmployees(data);
            }

            public void showEmployees(List<SiteUserIdAndNameBean> data) {
                    // Stops the refresh animation after 50 ms, as the failure path also does.
                    refreshLayout.finishRefresh(50);
                    // Replaced, not appended, so a refresh does not duplicate entries. Selection
                    // flags on the previous beans are dropped with them, and so are the checked
                    // states kept by their positions.
                    employees.clear();
                    adapter.getCheckedStates().clear();
                    employees.addAll(data);

                    // An empty response shows the empty view in place of the list.
                    if (CollectionUtils.isListEmpty(employees)) {
                        emptyView.showEmpty();
                    } else {
                        emptyView.hideEmpty();
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    refreshLayout.finishRefresh(50);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(SelectEmployeeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_employee;
    }
}
