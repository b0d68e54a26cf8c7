/*
 * Lets the user pick researchers from a hospital's doctor list and add them to a project site. The
 * site from the intent supplies the hospital for the search request and the project and site ids
 * for the submit request. A refresh loads the doctors into the researchers list, and tapping a row
 * toggles its selected flag. The title icon turns the adapter's selection map into ReportSection
 * entries and posts them to pmInv/add. On success an EventBus event is posted and the screen
 * closes.
 */
package com.lornerel.trialfield.module.project;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.ProjectAddResearcherListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.AddResearcherAdapter;
import com.lornerel.trialfield.module.project.model.ReportSection;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjecSelectResearcherActivity extends Base1Activity {

    private ImageView backIcon;
    private ImageView rightIcon;

    private TextView titleView;

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private RecyclerView recyclerView;
    private AddResearcherAdapter adapter;

    private Map<String, Object> doctorParams = new HashMap<>();
    private Map<String, Object> submitParams = new HashMap<>();

    private List<ProjectAddResearcherListBean> researchers = new ArrayList<>();

    private ProjectListBean.SitesBean site;
    /**
     * initView puts this same list object into submitParams. It is cleared and refilled on each
     * confirm.
     */
    private List<ReportSection> selectedDoctors = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_selected_researcher;
    }

    @Override
    public void initView() {
        super.initView();
        // The site extra is required here, because it is dereferenced right away for the hospital,
        // project and site ids.
        site = (ProjectListBean.SitesBean)getIntent().getSerializableExtra("ProjectListBean.SitesBean");
        int hospitalId = site.getHospitalId();

        doctorParams.put("hospitalId", hospitalId);
        // Every load sends an empty search key; nothing here changes it.
        doctorParams.put("searchKey", "");

        submitParams.put("projectId", site.getProjectId());
        submitParams.put("siteId", site.getSiteId());
        submitParams.put("doctors", selectedDoctors);
    }

    @Override
    public void initData() {
        super.initData();

        backIcon = (ImageView) findViewById(R.id.iv_arrow_left_black);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("添加研究者");

        rightIcon = (ImageView) findViewById(R.id.iv_common_title_icon);
        rightIcon.setVisibility(View.VISIBLE);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) findViewById(R.id.empty_layout);

        recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_10dp));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AddResearcherAdapter(this, researchers);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        backIcon.setOnClickListener(v -> finish());

        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(refresh -> {
            loadResearchers();
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from scratch on each tap, so a repeated confirm does not duplicate
                // entries. Map keys are row positions in researchers. For example, {0=true,
                // 2=false, 3=true} yields two entries, built from rows 0 and 3.
                selectedDoctors.clear();
                for (Map.Entry<Integer, Boolean> entry : adapter.getSelectedMap().entrySet()) {
                    Boolean selected = entry.getValue();
                    Integer position = entry.getKey();

                    if (selected) {
                        // Each chosen doctor is packed into a ReportSection: sortOrder carries the
                        // researcher id, title the name and content the site name, and count is
                        // fixed at 0.
                        ReportSection doctor = new ReportSection();
                        doctor.setSortOrder(researchers.get(position).getId());
                        doctor.setTitle(researchers.get(position).getName());
                        doctor.setCount(0);
                        doctor.setContent(site.getSiteName());
                        selectedDoctors.add(doctor);
                    }
                }

                // With nothing selected, the screen just closes and no request is sent.
                if (CollectionUtils.isListEmpty(selectedDoctors)) {
                    finish();
                } else {
                    submitParams.put("doctors", selectedDoctors);
                    submitDoctors();
                }
            }
        });

        adapter.setListener((view, position) -> {
            // Flips the bean's selected flag and redraws only that row.
            researchers.get(position).setSelected(!researchers.get(position).isSelected());
            adapter.notifyItemChanged(position);
        });
    }


    /**
     * 加载机构下研究者列表
     */
    private void loadResearchers() {
        HttpClient.getInstance().post("openDoctor/search/hospitalDoctor", doctorParams, tag, "", new ResponseCallback<HttpResult<List<ProjectAddResearcherListBean>>, List<ProjectAddResearcherListBean>>() {
            @Override
            public void onSuccess(final List<ProjectAddResearcherListBean> result) {
                onResearchersLoaded(result);
            }

            public void onResearchersLoaded(List<ProjectAddResearcherListBean> list) {
                refreshLayout.finishRefresh(50);

                // Results replace the list contents in place, while on failure the old rows are
                // kept. In both cases the empty view reflects whatever list remains.
                researchers.clear();
                researchers.addAll(list);

                if (CollectionUtils.isListEmpty(researchers)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hideEmpty();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int status, String result) {
                refreshLayout.finishRefresh(50);

                if (CollectionUtils.isListEmpty(researchers)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hideEmpty();
                }
            }
        });
    }


    /**
     * 提交选中的研究者
     */
    private void submitDoctors() {
        HttpClient.getInstance().post("pmInv/add", submitParams, tag, "", new ResponseCallback() {
            @Override
            public void onSuccess(final Object result) {
                // Other screens listening on the default EventBus receive the
                // add_researcher_success key, and then this screen closes.
                EventBus.getDefault().post(new KeyValue("add_researcher_success"));
                finish();
            }

            @Override
            public void onFailure(int status, String result) {
                // The failure text is shown only when it is non-empty. The screen stays open, so
                // the user can confirm again.
                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(ProjecSelectResearcherActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
