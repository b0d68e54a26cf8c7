/*
 * Loads and shows a doctor's outpatient schedule. A refresh, started automatically once the
 * listener is set, fetches the schedule for doctorId. The response carries outpatient entries and
 * departments separately, and each entry is joined to its department by departmentId to get the
 * department and hospital names and to parse its time data. The merged entries replace the
 * adapter's list, and the empty view reports when nothing is left.
 */
package com.lornerel.trialfield.module.researcher.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.bean.project.ResearcherOutPatientBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.researcher.adapter.OutpatientTimeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResearcherOutpatientFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;

    private EmptyView emptyView;

    private ListView listView;

    private OutpatientTimeAdapter adapter;

    private List<ResearcherOutPatientBean.OutpatientsBean> outpatients = new ArrayList<>();

    /**
     * Read from the doctorId argument and appended to the request path; for example, id 42
     * requests openDoctor/outpatient/42.
     */
    private int doctorId;

    public static ResearcherOutpatientFragment newInstance(int siteId, int doctorId) {
        Bundle args = new Bundle();
        args.putInt("site_id", siteId);
        args.putInt("doctorId", doctorId);
        ResearcherOutpatientFragment fragment = new ResearcherOutpatientFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);
        doctorId = arguments.getInt("doctorId");
    }

    @Override
    protected void initView(@Nullable View v) {
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) v.findViewById(R.id.empty_layout);
        listView = (ListView) v.findViewById(R.id.list_view);

        adapter = new OutpatientTimeAdapter(getContext(), outpatients);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener(@Nullable View v) {
        super.initListener(v);
        // Each pull or autoRefresh reloads the whole schedule, since there is no paging.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadOutpatients());

        refreshLayout.autoRefresh();
    }

    public void loadOutpatients() {
        HttpClient.getInstance().get("openDoctor/outpatient/" + doctorId, null, tag, "", new ResponseCallback<HttpResult<ResearcherOutPatientBean>, ResearcherOutPatientBean>() {
            @Override
            public void onData(ResearcherOutPatientBean researcherOutPatientBean) {
                refreshLayout.finishRefresh(50);
                // The list is cleared first, so a successful response with no data removes the
                // earlier entries and shows the empty text.
                outpatients.clear();
                // Both lists must be non-empty; a response with outpatients but no departments
                // shows nothing.
                if (researcherOutPatientBean != null && !CollectionUtils.isListEmpty(researcherOutPatientBean.getOutpatients())
                        && !CollectionUtils.isListEmpty(researcherOutPatientBean.getDepartments())) {

                    // 为每条门诊补充所属科室、医院信息，并解析门诊时间
                    for (int i = 0; i < researcherOutPatientBean.getDepartments().size(); i++) {
                        ResearcherOutPatientBean.DepartmentsBean departmentsBean = researcherOutPatientBean.getDepartments().get(i);
                        for (int j =0 ; j < researcherOutPatientBean.getOutpatients().size(); j ++) {
                            ResearcherOutPatientBean.OutpatientsBean outpatientsBean = researcherOutPatientBean.getOutpatients().get(j);
                            if (outpatientsBean.getDepartmentId() == departmentsBean.getDepartmentId()) {
                                outpatientsBean.setDepartmentName(departmentsBean.getDepartmentName());
                                outpatientsBean.setHospitalName(departmentsBean.getHospitalName());
                                outpatientsBean.setList(GsonUtils.getGson().fromJson(outpatientsBean.getOutpatient(), new TypeToken<List<List<String>>>() {}.getType()));
                            }
                        }
                    }

                    outpatients.addAll(researcherOutPatientBean.getOutpatients());
                }

                adapter.notifyDataSetChanged();

                if (CollectionUtils.isListEmpty(outpatients)) {
                    emptyView.showEmpty();
                    emptyView.setEmptyText("暂无门诊信息");
                } else {
                    emptyView.hide();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                // On failure the previous list is kept. The error text shows only when nothing is
                // listed, and the default empty text is used when the message is blank.
                refreshLayout.finishRefresh(50);
                if (CollectionUtils.isListEmpty(outpatients)) {
                    emptyView.showEmpty();
                    emptyView.setEmptyText(TextUtils.isEmpty(errMsg) ? "暂无门诊信息" : errMsg);
                } else {
                    emptyView.hide();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_researcher_outpatient_time;
    }
}
