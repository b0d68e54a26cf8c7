/*
 * Lists the employees of one project site. parseArguments takes the project and site ids from the
 * site argument. A pull-to-refresh calls loadEmployees for userSite/employee/{projectId}/{siteId};
 * it is also triggered automatically on the first resume while keepAlive is set. The response
 * replaces the list that EmployeeAdapter shows. Tapping a row copies that employee into an
 * EmployeeInfo and opens EmployeeDetailActivity with it.
 */
package com.lornerel.trialfield.module.project.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.EmployeeBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.EmployeeDetailActivity;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.lornerel.trialfield.module.project.adapter.EmployeeAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListFragment extends BaseFragment {
    private ListView listView;
    private EmployeeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<EmployeeBean> employees = new ArrayList<>();
    private ProjectListBean.SitesBean site;
    private EmptyView emptyView;

    /**
     * Both ids default to 1 and keep that value when no site argument is given, so the request
     * path then becomes userSite/employee/1/1.
     */
    private int siteId = 1;
    private int projectId = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_industry_list;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        site = (ProjectListBean.SitesBean) bundle.get("ProjectListBean.SitesBean");
        if (site != null) {
            siteId = site.getSiteId();
            projectId = site.getProjectId();
        }
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_layout);
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new EmployeeAdapter(getContext(), employees);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // keepAlive is cleared here, so the automatic refresh happens only once; later reloads
        // need a manual pull.
        if (keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            loadEmployees();
        });
        listView.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
            // position indexes employees directly; this matches because the adapter was built on
            // this same list.
            EmployeeBean employeeBean = employees.get(position);
            EmployeeInfo employee = new EmployeeInfo();
            employee.setId(employeeBean.getUserId());
            employee.setProjectId(projectId);
            employee.setSiteId(siteId);
            employee.setRoleName(employeeBean.getRoleName());
            // The mobile field receives the site name, email receives the project name (or an
            // empty string without a site), and otherContact receives this fragment's tag.
            employee.setMobile(employeeBean.getSiteName());
            employee.setNickName(employeeBean.getUserName());
            employee.setEmail(site == null ? "" : site.getProjectName());
            employee.setOtherContact(tag);
            Intent intent = new Intent(getContext(), EmployeeDetailActivity.class);
            intent.putExtra("Employee", employee);
            startActivity(intent);
        });
    }

    public void loadEmployees() {
        HttpClient.getInstance().get("userSite/employee/" + projectId + "/" + siteId, null, tag,
                "", new ResponseCallback<HttpResult<List<EmployeeBean>>, List<EmployeeBean>>() {
                    @Override
                    public void onSuccess(List<EmployeeBean> result) {
                        handleEmployees(result);
                    }

                    @Override
                    public void onLoadFailed(int errCode, String errMsg) {
                        // The refresh indicator closes after 50 ms. A failure keeps whatever list
                        // was already shown and picks the empty or content view from it.
                        refreshLayout.finishRefresh(50);
                        if (CollectionUtils.isListEmpty(employees)) {
                            emptyView.showEmpty();
                        } else {
                            emptyView.showContent();
                        }
                    }

                    public void handleEmployees(List<EmployeeBean> employeeList) {
                        refreshLayout.finishRefresh(50);
                        employees.clear();
                        // The list is replaced rather than appended to, so each refresh shows only
                        // the server's current result.
                        employees.addAll(employeeList);

                        if (CollectionUtils.isListEmpty(employees)) {
                            emptyView.showEmpty();
                        } else {
                            emptyView.showContent();
                        }
                        // The adapter holds this same list, so it is notified only after the
                        // contents were swapped.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
