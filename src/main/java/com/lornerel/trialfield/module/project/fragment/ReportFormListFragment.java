/*
 * Shows a paged list of reports for one site of a project, loaded by POSTing the shared params map
 * to pmReport/list. parseArguments fills that map with the site's ids, page size and search key
 * before any view exists. The refresh and load-more listeners then write the page number into it
 * and call loadReports, whose callback replaces or extends the reports list that the adapter
 * reads. pageNo is shared between the listeners and the callback, which reads it to decide whether
 * a response replaces rows or appends them. Tapping a row opens ReportDetailActivity with that
 * report's id and name.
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
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.ReportFormListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.ReportFormAdapter;
import com.lornerel.trialfield.module.project.report.ReportDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFormListFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private ListView listView;

    private ReportFormAdapter adapter;

    /**
     * The same list instance is handed to ReportFormAdapter in initView, so rows change by
     * mutating it in place and calling notifyDataSetChanged; assigning a new list to this field
     * would leave the adapter on the old one.
     */
    private List<ReportFormListBean.PageDataBean> reports = new ArrayList<>();
    /**
     * Request body reused for every page: the fixed keys are written once in parseArguments, and
     * the listeners overwrite pages and totalSize before each call.
     */
    private Map<String, Object> params = new HashMap<>();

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
     * Total reported by the last successful response, sent back with the next request; it is 0
     * until the first load succeeds.
     */
    private int totalSize = 0;

    private String searchKey = "";

    private ProjectListBean.SitesBean site;

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);
        // The site is read under the key ProjectListBean.SitesBean, and arguments is dereferenced
        // directly, so this fragment must be created with a Bundle.
        site = (ProjectListBean.SitesBean) arguments.get("ProjectListBean.SitesBean");
        if (site != null) {
            projectId = site.getProjectId();
            siteId = site.getSiteId();
        }
        // These four values are copied into the map only here, so a later change to pageSize,
        // siteId, projectId or searchKey does not reach the request.
        params.put("pageSize", pageSize);
        params.put("siteId", siteId);
        params.put("projectId", projectId);
        params.put("searchKey", searchKey);
    }


    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_layout);
        listView = (ListView) view.findViewById(R.id.list_view);

        adapter = new ReportFormAdapter(getContext(), reports);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // rebuild comes from BaseFragment; when it is set, autoRefresh starts one reload through
        // the refresh listener below, and the flag is cleared so later resumes do not reload
        // again.
        if (rebuild) {
            rebuild = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);

        refreshLayout.setOnRefreshListener(layout -> {
            // Pull-to-refresh restarts at page 1: after pages 1 to 3 have been loaded, the next
            // request asks for page 1 and the callback clears the list.
            pageNo = 1;
            params.put("pages", pageNo);
            params.put("totalSize", totalSize);
            loadReports();
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            // Advanced before the request is sent; if that request fails, onFailure steps it back.
            pageNo++;
            params.put("pages", pageNo);
            params.put("totalSize", totalSize);
            loadReports();
        });

        listView.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
            Intent intent = new Intent(getContext(), ReportDetailActivity.class);

            // position indexes reports directly, which matches the rows because the adapter was
            // built on this same list.
            intent.putExtra("reportId", reports.get(position).getId());
            intent.putExtra("reportName", reports.get(position).getReportName());
            startActivity(intent);
        });

    }

    private void loadReports() {
        HttpClient.getInstance().post("pmReport/list", params, TAG, "", new ResponseCallback<HttpResult<ReportFormListBean>, ReportFormListBean>() {
            @Override
            public void onData(ReportFormListBean data) {
                bindReports(data);
            }

            public void bindReports(ReportFormListBean reportFormList) {
                // Page 1 stops the refresh spinner and replaces every row, so an empty or missing
                // pageData leaves the list empty; later pages stop the load-more spinner and only
                // append.
                if (pageNo == 1) {
                    refreshLayout.finishRefresh(50);
                    reports.clear();
                    if (!CollectionUtils.isListEmpty(reportFormList.getPageData())) {
                        reports.addAll(reportFormList.getPageData());
                    }
                } else {
                    refreshLayout.finishLoadMore(50);
                    if (!CollectionUtils.isListEmpty(reportFormList.getPageData())) {
                        reports.addAll(reportFormList.getPageData());
                    }
                }
                // Kept for the totalSize field of the next request.
                totalSize = reportFormList.getTotalSize();

                adapter.notifyDataSetChanged();
                // The empty state is chosen from the whole accumulated list, so an empty later
                // page still shows the earlier rows.
                if (CollectionUtils.isListEmpty(reports)) {
                    emptyView.showEmpty().setEmptyText("暂无相关报表信息");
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
                if (CollectionUtils.isListEmpty(reports)) {
                    emptyView.showEmpty().setEmptyText("暂无相关报表信息");
                } else {
                    emptyView.showContent();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_form;
    }
}
