/*
 * Loads and shows the project-cooperation list for one user, project and site, with
 * pull-to-refresh and an empty-state view. newInstance packs the three ids, and parseArguments
 * copies them into requestParams. initView connects the RecyclerView to the projects list.
 * initListener registers the refresh handler and starts an automatic refresh, so the first load
 * goes through the same path as a manual pull. Each successful load replaces the whole list with
 * the returned page.
 */
package com.lornerel.trialfield.module.employee.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.employee.EmployeeCooperationProjectListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.adapter.CooperationProjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目合作
 */
public class EmployeeCooperationFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private CooperationProjectAdapter adapter;
    /**
     * Built once in parseArguments and reused for every request. The refresh handler adds or
     * overwrites the paging keys before each load.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private List<EmployeeCooperationProjectListBean> projects = new ArrayList<>();

    private int pageSize = 10;
    private int pageNum = 1;
    private int totalSize = 0;//总数，开始为0

    /**
     * These bundle keys must match the ones parseArguments reads.
     */
    public static EmployeeCooperationFragment newInstance(int userId, int projectId, int siteId) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("project_id", projectId);
        bundle.putInt("site_id", siteId);
        EmployeeCooperationFragment fragment = new EmployeeCooperationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        // Bundle.getInt returns 0 when a key is missing, so a missing id is sent as 0.
        int userId = bundle.getInt("userId");
        int projectId = bundle.getInt("project_id");
        int siteId = bundle.getInt("site_id");
        requestParams.put("projectId", projectId);//项目id
        requestParams.put("siteId", siteId);//站点id
        requestParams.put("userId", userId);//用户id
        // The page size is fixed at 10 and sent with every request.
        requestParams.put("pageSize", pageSize);//每页条数
    }

    @Override
    protected void initView(@Nullable View contentView) {
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        emptyView = contentView.findViewById(R.id.empty_layout);
        recyclerView = contentView.findViewById(R.id.rv_recyclerView);
        adapter = new CooperationProjectAdapter(getContext(), projects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener(@Nullable View contentView) {
        super.initListener(contentView);
        // Each refresh resets to page 1 and writes it to the params before loading, so a refresh
        // always requests the first 10 items.
        refreshLayout.setOnRefreshListener(layout -> {
            pageNum = 1;
            totalSize = 0;
            requestParams.put("pages", pageNum);
            requestParams.put("totalSize", totalSize);
            loadProjects();
        });
        // autoRefresh shows the refresh header and fires the listener above, which performs the
        // initial load.
        refreshLayout.autoRefresh();
    }

    public void loadProjects() {
        HttpClient.getInstance().post("pmProjectCooperation/list", requestParams,
                tag, "",
                new ResponseCallback<HttpResult<List<EmployeeCooperationProjectListBean>>, List<EmployeeCooperationProjectListBean>>() {
                    @Override
                    public void onSuccess(List<EmployeeCooperationProjectListBean> model) {
                        onProjectsLoaded(model);
                    }

                    // Stops the refresh indicator and replaces the list with the response. A null
                    // or empty response clears the list and shows the empty message.
                    public void onProjectsLoaded(final List<EmployeeCooperationProjectListBean> response) {
                        // The indicator closes after a 50 ms delay.
                        refreshLayout.finishRefresh(50);
                        projects.clear();
                        if (!CollectionUtils.isListEmpty(response)) {
                            projects.addAll(response);
                        }
                        adapter.notifyDataSetChanged();
                        if (!CollectionUtils.isListEmpty(projects)) {
                            emptyView.hideEmpty();
                        } else {
                            emptyView.showEmpty();
                            emptyView.setEmptyText("暂无项目协作数据");
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // On failure the current list is kept. The empty view only reflects
                        // whether earlier data is still shown, and no empty text is set here.
                        refreshLayout.finishRefresh(50);
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                        if (!CollectionUtils.isListEmpty(projects)) {
                            emptyView.hideEmpty();
                        } else {
                            emptyView.showEmpty();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_cooperation_project;
    }

}
