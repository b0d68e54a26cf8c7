/*
 * Lists the job types a site can submit work hours for and opens the entry form for the one
 * tapped. The site passed in the intent supplies the project and site ids used in the request path
 * and the names copied onto the chosen item. A pull-to-refresh, started automatically once
 * listeners are set, fetches the types. The types are sorted into three groups and flattened into
 * one list with a header and spacer rows. The adapter renders that list. Tapping a row maps its
 * job code to a form activity, passes it the item and closes this screen.
 */
package com.lornerel.trialfield.module.project.work_hour;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.SelectWorkHourTypeListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.adapter.WorkHourTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectWorkHourTypeActivity extends Base1Activity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    private WorkHourTypeListAdapter adapter;
    private EmptyView emptyLayout;
    /**
     * Flattened list that the adapter renders. The adapter holds this same instance, so it is
     * cleared and refilled in place and never reassigned.
     */
    private List<SelectWorkHourTypeListBean> jobTypeItems = new ArrayList<>();
    /**
     * Both ids default to 1 and keep that value when the site extra is absent. The request then
     * becomes "pmJobSubmit/jobTypes/1/1".
     */
    private int siteId = 1;
    private int projectId = 1;
    private ProjectListBean.SitesBean site;
    /**
     * Scratch groups used only while classifyJobTypes builds jobTypeItems. They are cleared before
     * each fill so that a refresh does not duplicate rows.
     */
    private List<SelectWorkHourTypeListBean> generalJobTypes = new ArrayList<>();
    private List<SelectWorkHourTypeListBean> specialJobTypes = new ArrayList<>();
    private List<SelectWorkHourTypeListBean> otherJobTypes = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        site = (ProjectListBean.SitesBean) getIntent().getSerializableExtra("ProjectListBean.SitesBean");
        if (site != null) {
            siteId = site.getSiteId();
            projectId = site.getProjectId();
        }

    }

    @Override
    public void initData() {
        super.initData();
        titleView = findViewById(R.id.tv_title);
        titleView.setText("工时提交");
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyLayout = findViewById(R.id.empty_layout);
        recyclerView = findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given jobTypeItems itself, so later changes appear after
        // notifyDataSetChanged.
        adapter = new WorkHourTypeListAdapter(this, jobTypeItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The listener must be set before autoRefresh so that the automatic refresh actually runs
        // loadJobTypes.
        refreshLayout.setOnRefreshListener(layout -> loadJobTypes());
        refreshLayout.autoRefresh();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> finish());
        adapter.setListener((View view, int position) -> {
            // Position 0 is always the 101 header row whenever the list has rows, so it is not a
            // selectable job type.
            if (position != 0) {
                openJobTypeForm(jobTypeItems.get(position));
            }
        });
    }

    /**
     * Codes 1 to 9 and 99 each map to one form activity. An empty code or any other number, such
     * as 10, leaves openClass null, and nothing opens. A non-numeric code makes parseInt throw.
     */
    public void openJobTypeForm(SelectWorkHourTypeListBean item) {
        Class openClass = null;
        if (!TextUtils.isEmpty(item.getJobCode())) {
            int code = Integer.parseInt(item.getJobCode());
            switch (code) {
                case 1:
                    openClass = InstitutionEstablishmentActivity.class;
                    break;
                case 2:
                    openClass = EthicSubmitActivity.class;
                    break;
                case 3:
                    openClass = ContractFollowActivity.class;
                    break;
                case 4:
                    openClass = ProjectStartActivity.class;
                    break;
                case 5:
                    openClass = SaeReportActivity.class;
                    break;
                case 6:
                    openClass = SubjectFilterActivity.class;
                    break;
                case 7:
                    openClass = SubjectVisitActivity.class;
                    break;
                case 8:
                    openClass = EdcWriteActivity.class;
                    break;
                case 9:
                    openClass = SpecialWorkActivity.class;
                    break;
                case 99:
                    openClass = OtherWorkActivity.class;
                    break;
            }
        }
        if (openClass != null) {
            Intent intent = new Intent(this, openClass);
            // Project and site names come from the site extra, so the form can show them without
            // another lookup. Without that extra the item keeps what the server sent.
            if (site != null) {
                item.setProjectName(site.getProjectName());
                item.setSiteName(site.getDisplayName());
                item.setSiteId(site.getSiteId());
            }
            intent.putExtra("SelectWorkHourTypeListBean", item);
            startActivity(intent);
            // This chooser closes after the form starts, so going back from the form does not
            // return here.
            finish();
        }
    }

    public void loadJobTypes() {
        // Sends a GET with the ids from initView. For example, project 12 and site 3 give
        // "pmJobSubmit/jobTypes/12/3".
        HttpClient.getInstance().get("pmJobSubmit/jobTypes/" + projectId + "/" + siteId, null, tag, "",
                new ResponseCallback<Object, List<SelectWorkHourTypeListBean>>() {

                    @Override
                    public void onData(List<SelectWorkHourTypeListBean> data) {
                        // The refresh indicator stops on both success and failure, so the spinner
                        // never stays up.
                        refreshLayout.finishRefresh(50);
                        jobTypeItems.clear();
                        generalJobTypes.clear();
                        specialJobTypes.clear();
                        otherJobTypes.clear();
                        classifyJobTypes(data);
                        // An empty or null response adds no rows, not even the header, so the
                        // empty view is shown. A response whose codes are all dropped still adds
                        // the header, so the list counts as non-empty.
                        if (CollectionUtils.isListEmpty(jobTypeItems)) {
                            emptyLayout.showEmptyView();
                        } else {
                            emptyLayout.hideEmptyView();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the previous rows stay as they were, without another notify.
                        // The empty view only reflects whether an earlier load left anything.
                        refreshLayout.finishRefresh(50);
                        if (CollectionUtils.isListEmpty(jobTypeItems)) {
                            emptyLayout.showEmptyView();
                        } else {
                            emptyLayout.hideEmptyView();
                        }
                    }
                });
    }

    // Groups job types by code (below 9, 9, 99); a header of item type 101, spacers of 102
    private void classifyJobTypes(List<SelectWorkHourTypeListBean> data) {
        // Output order is: header 101, codes below 9, then a 102 spacer before code 9 and another
        // before code 99. For example, codes [1, 3, 9, 99] give [101, 1, 3, 102, 9, 102, 99].
        // Codes from 10 to 98 and above 99 are dropped.
        if (!CollectionUtils.isListEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                SelectWorkHourTypeListBean jobType = data.get(i);
                // Each code is parsed up to three times, once per comparison. A non-numeric code
                // throws here and stops the classification.
                if (Integer.parseInt(jobType.getJobCode()) < 9) {
                    generalJobTypes.add(jobType);
                } else if (Integer.parseInt(jobType.getJobCode()) == 9) {
                    specialJobTypes.add(jobType);
                } else if (Integer.parseInt(jobType.getJobCode()) == 99) {
                    otherJobTypes.add(jobType);
                }
            }
            SelectWorkHourTypeListBean header = new SelectWorkHourTypeListBean();
            header.setItemType(101);
            jobTypeItems.add(header);
            if (!CollectionUtils.isListEmpty(generalJobTypes)) {
                jobTypeItems.addAll(generalJobTypes);
            }
            if (!CollectionUtils.isListEmpty(specialJobTypes)) {
                SelectWorkHourTypeListBean specialSpacer = new SelectWorkHourTypeListBean();
                specialSpacer.setItemType(102);
                jobTypeItems.add(specialSpacer);
                jobTypeItems.addAll(specialJobTypes);
            }
            if (!CollectionUtils.isListEmpty(otherJobTypes)) {
                SelectWorkHourTypeListBean otherSpacer = new SelectWorkHourTypeListBean();
                otherSpacer.setItemType(102);
                jobTypeItems.add(otherSpacer);
                jobTypeItems.addAll(otherJobTypes);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_work_hour_type;
    }
}
