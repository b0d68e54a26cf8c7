/*
 * Shows a paged list of working-hour submissions for one site, posted to pmJobSubmit/list with a
 * params map prepared in parseArguments. Refresh resets pageNo to 1 and load-more advances it. The
 * callback reads pageNo to replace or append rows in the workingHours list the adapter wraps, and
 * steps it back when a load-more fails. Reloads also come from a rebuild on resume and from
 * EventBus events for added or deleted work hours. Tapping a row sets the site's project name on
 * that item and opens the detail activity chosen by its job type id.
 */
package com.lornerel.trialfield.module.project.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.WorkingHoursAdapter;
import com.lornerel.trialfield.module.project.work_hour.ContractFollowActivity;
import com.lornerel.trialfield.module.project.work_hour.EdcWriteActivity;
import com.lornerel.trialfield.module.project.work_hour.EthicSubmitActivity;
import com.lornerel.trialfield.module.project.work_hour.InstitutionEstablishmentActivity;
import com.lornerel.trialfield.module.project.work_hour.OtherWorkActivity;
import com.lornerel.trialfield.module.project.work_hour.ProjectStartActivity;
import com.lornerel.trialfield.module.project.work_hour.SaeReportActivity;
import com.lornerel.trialfield.module.project.work_hour.SpecialWorkActivity;
import com.lornerel.trialfield.module.project.work_hour.SubjectFilterActivity;
import com.lornerel.trialfield.module.project.work_hour.SubjectVisitActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkingHoursListFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private ListView listView;

    private WorkingHoursAdapter adapter;

    /**
     * Request body reused for every page: the ids and page size are written once in
     * parseArguments, and pages and totalSize are overwritten before each call.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Shared with WorkingHoursAdapter and mutated in place, so notifyDataSetChanged is enough for
     * the adapter to see changes.
     */
    private List<WorkingHoursBean> workingHours = new ArrayList<>();

    /**
     * Both ids keep the default 1 when no site argument is passed.
     */
    private int projectId = 1;
    private int siteId = 1;
    private int pageSize = 10;
    /**
     * 1-based page number; 1 means the next response replaces the list, and anything higher means
     * it is appended.
     */
    private int pageNo = 1;
    /**
     * Total reported by the last successful response, echoed back in the next request; it is 0
     * until the first load succeeds.
     */
    private int totalSize = 0;

    /**
     * Also read on every row tap for its project name.
     */
    private ProjectListBean.SitesBean site;

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);
        // arguments must be non-null because it is dereferenced.
        site = (ProjectListBean.SitesBean) arguments.get("ProjectListBean.SitesBean");
        if (site != null) {
            projectId = site.getProjectId();
            siteId = site.getSiteId();
        }
        // These values are copied into the map only here, so a later change to pageSize, siteId or
        // projectId does not reach the request.
        params.put("pageSize", pageSize);
        params.put("siteId", siteId);
        params.put("projectId", projectId);
    }


    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_layout);
        listView = (ListView) view.findViewById(R.id.list_view);

        adapter = new WorkingHoursAdapter(getContext(), workingHours);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // rebuild comes from BaseFragment; one automatic reload runs through the refresh listener,
        // and the flag is cleared.
        if (rebuild) {
            rebuild = false;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Delivered on the main thread so it can touch refreshLayout; adding or deleting a work hour
     * elsewhere reloads the list, and other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue value) {
        if (value == null) return;
        if (value.getKey().equals("add_work_hour_success")) refreshLayout.autoRefresh();
        else if (value.getKey().equals("delete_work_hour_success")) refreshLayout.autoRefresh();
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);

        refreshLayout.setOnRefreshListener(layout -> {
            // Pull-to-refresh restarts at page 1, so the callback clears the list before filling
            // it.
            pageNo = 1;
            params.put("pages", pageNo);
            params.put("totalSize", totalSize);
            loadWorkingHours();
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            // Advanced before the request is sent; onFailure steps it back if the request fails.
            pageNo++;
            params.put("pages", pageNo);
            params.put("totalSize", totalSize);
            loadWorkingHours();
        });

        listView.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
            WorkingHoursBean bean = workingHours.get(position);
            // This requires a site argument: the project name is taken from it and set on the
            // bean, which is then passed whole to the detail screen.
            bean.setProjectName(site.getProjectName());
            openWorkingHour(bean);
        });

    }

    public void openWorkingHour(WorkingHoursBean data) {
        int jobId = data.getJobTypeId();
        Class cls = null;
        // each job type opens its own detail screen
        switch (jobId) {
            case 1:
                cls = InstitutionEstablishmentActivity.class;
                break;
            case 2:
                cls = EthicSubmitActivity.class;
                break;
            case 3:
                cls = ContractFollowActivity.class;
                break;
            case 4:
                cls = ProjectStartActivity.class;
                break;
            case 5:
                cls = SaeReportActivity.class;
                break;
            case 6:
                cls = SubjectFilterActivity.class;
                break;
            case 7:
                cls = SubjectVisitActivity.class;
                break;
            case 8:
                cls = EdcWriteActivity.class;
                break;
            case 9:
                cls = SpecialWorkActivity.class;
                break;
            case 99:
                cls = OtherWorkActivity.class;
                break;
        }
        // A job type id outside 1 to 9 and 99 matches no case and leaves cls null, so the tap
        // opens nothing.
        if (cls != null) {
            Intent intent = new Intent(getContext(), cls);
            // Every detail activity receives the bean under the same extra key.
            intent.putExtra("WorkingHoursListBean.PageDataBean", data);
            startActivity(intent);
        }
    }


    /**
     * Posts the params as they stand; whether the response replaces or extends the list depends on
     * pageNo when it arrives.
     */
    private void loadWorkingHours() {
        HttpClient.getInstance().post("pmJobSubmit/list", params, TAG, "", new ResponseCallback<HttpResult<WorkingHoursListBean>, WorkingHoursListBean>() {
            @Override
            public void onData(WorkingHoursListBean data) {
                bindWorkingHours(data);
            }

            public void bindWorkingHours(WorkingHoursListBean workingHoursList) {
                // Page 1 stops the refresh spinner and replaces every row, so an empty or missing
                // pageData leaves the list empty; later pages stop the load-more spinner and only
                // append.
                if (pageNo == 1) {
                    refreshLayout.finishRefresh(50);
                    workingHours.clear();
                    if (!CollectionUtils.isListEmpty(workingHoursList.getPageData())) {
                        workingHours.addAll(workingHoursList.getPageData());
                    }
                } else {
                    refreshLayout.finishLoadMore(50);
                    if (!CollectionUtils.isListEmpty(workingHoursList.getPageData())) {
                        workingHours.addAll(workingHoursList.getPageData());
                    }
                }
                // Kept for the totalSize field of the next request.
                totalSize = workingHoursList.getTotalSize();

                adapter.notifyDataSetChanged();
                // The empty state is chosen from the whole accumulated list, so an empty later
                // page keeps the earlier rows visible.
                if (CollectionUtils.isListEmpty(workingHours)) {
                    emptyView.showEmpty().setEmptyText("暂无工时相关信息");
                } else {
                    emptyView.showContent();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed load-more steps pageNo back, so the next load-more asks for the failed
                // page again.
                if (pageNo == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    pageNo--;
                }
                // Rows loaded before stay on screen after a failure; the empty state appears only
                // if nothing has been loaded yet.
                if (CollectionUtils.isListEmpty(workingHours)) {
                    emptyView.showEmpty().setEmptyText("暂无工时相关信息");
                } else {
                    emptyView.showContent();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still registered, matching the guarded registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_working_hours;
    }
}
