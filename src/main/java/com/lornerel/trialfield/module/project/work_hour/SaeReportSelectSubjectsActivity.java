/*
 * Shows a paged, pull-to-refresh list of subjects for the project and site passed in, fetched from
 * pmSubject/searchSubjects, and lets the user tick several of them. Refresh reloads page 1 and
 * load-more asks for the next page; both go through loadSubjects, which shares the params map and
 * the subjects list with the adapter. On confirm, the ticked rows go back to SaeReportActivity as
 * an EventBus KeyValue keyed "subject_code", and the screen closes.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.project.SelectedSubjectsListBean;
import com.lornerel.commonlibrary.bean.project.SubjectsBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SaeReportSelectSubjectsActivity extends Base1Activity {
    private TextView titleView;
    private ImageView confirmIcon;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private SubjectAdapter subjectAdapter;
    private Map<String, Object> params = new HashMap<>();
    private List<SubjectsBean> subjects = new ArrayList<>();
    private List<SubjectsBean> selectedSubjects = new ArrayList<>();

    /**
     * pageNo starts at 1 and is sent as "pages"; totalSize sends the total from the last response
     * back to the server.
     */
    private int pageNo = 1, pageSize = 10, totalSize = 0;
    private String searchKey = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_work_hour_type;
    }

    @Override
    public void initView() {
        super.initView();

        // Missing extras fall back to 1.
        int projectId = getIntent().getIntExtra("project_id", 1);
        int siteId = getIntent().getIntExtra("site_id", 1);

        params.put("projectId", projectId);
        params.put("siteId", siteId);
        params.put("searchKey", searchKey);
        params.put("pageSize", pageSize);
    }

    @Override
    public void initData() {
        super.initData();
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("受试者编号");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        emptyView = (EmptyView) findViewById(R.id.empty_layout);

        confirmIcon = (ImageView) findViewById(R.id.iv_common_title_icon);
        confirmIcon.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        subjectAdapter = new SubjectAdapter(this, subjects);
        recyclerView.setAdapter(subjectAdapter);

    }

    @Override
    public void initListener() {
        super.initListener();
        // refresh: reload from the first page
        refreshLayout.setOnRefreshListener(layout -> {
            // The reset comes before the request so that onSuccess, seeing page 1, clears the list
            // instead of appending to it.
            pageNo = 1;
            params.put("pages", pageNo);
            params.put("totalSize", totalSize);
            loadSubjects();
        });

        // load more: request the next page
        refreshLayout.setOnLoadMoreListener(layout -> {
            pageNo++;
            params.put("pages", pageNo);
            params.put("totalSize", totalSize);
            loadSubjects();
        });

        confirmIcon.setOnClickListener(view -> {
            //返回上一页
            selectedSubjects.clear();
            // Keys in the adapter's checked map are positions in subjects, which include the extra
            // leading entry added with page 1.
            for (Map.Entry<Integer, Boolean> entry : subjectAdapter.getCheckedStates().entrySet()) {
                Boolean value = entry.getValue();
                Integer key = entry.getKey();
                if (value) {
                    selectedSubjects.add(subjects.get(key));
                }
            }

            // With nothing ticked, the screen closes without posting, so the report screen keeps
            // its previous selection.
            if (CollectionUtils.isListEmpty(selectedSubjects)) {
                finish();
            } else {
                EventBus.getDefault().post(new KeyValue("subject_code", selectedSubjects));
                subjectAdapter.clearChecked();
                finish();
            }

        });

        // A row tap flips that bean's selected flag and redraws only that row.
        subjectAdapter.setListener((view, position) -> {
            subjects.get(position).setSelected(!subjects.get(position).isSelected());
            subjectAdapter.notifyItemChanged(position);
        });

        // Called after the listeners are set, so the automatic refresh runs the refresh listener
        // and loads page 1.
        refreshLayout.autoRefresh();
    }

    private void loadSubjects() {
        HttpClient.getInstance().post("pmSubject/searchSubjects", params, tag, "", new ResponseCallback<HttpResult<SelectedSubjectsListBean>, SelectedSubjectsListBean>() {
            @Override
            public void onData(SelectedSubjectsListBean data) {
                onSuccess(data);
            }

            public void onSuccess(SelectedSubjectsListBean bean) {

                // pageNo tells which request answered: page 1 replaces the list, and later pages
                // are appended.
                if (pageNo == 1) {
                    refreshLayout.finishRefresh(50);
                    subjects.clear();
                    if (!CollectionUtils.isListEmpty(bean.getPageData())) {
                        // A non-empty first page gets an extra SubjectsBean built with 101 at the
                        // top, so list positions run one ahead of the server's page data.
                        subjects.add(new SubjectsBean(101));
                        subjects.addAll(bean.getPageData());
                    }

                    if (CollectionUtils.isListEmpty(subjects)) {
                        emptyView.showEmpty();
                    } else {
                        emptyView.hideEmpty();
                    }
                } else {
                    refreshLayout.finishLoadMore(50);
                    if (!CollectionUtils.isListEmpty(bean.getPageData()))
                        subjects.addAll(bean.getPageData());
                }

                // Kept so the next request sends it back in params.
                totalSize = bean.getTotalSize();
                subjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the list is left as it was; only the spinner stops, and the empty
                // view is set to match the current list.
                if (pageNo == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    // the failed page is asked for again by the next load-more
                    pageNo--;
                }

                if (CollectionUtils.isListEmpty(subjects)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hideEmpty();
                }
            }
        });
    }
}
