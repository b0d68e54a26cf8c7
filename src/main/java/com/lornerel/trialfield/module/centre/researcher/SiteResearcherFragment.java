/*
 * Shows one hospital site's researchers in two lists, relevant and other, filled from the paged
 * "userSite/doctor/list" request. parseArguments seeds the shared params map with the hospital id
 * and paging values, and that map is sent on every request. Pull-to-refresh and load-more change
 * the page number in the map and call loadResearchers. Its reply either replaces or extends both
 * lists and sets the two empty views. Tapping a row in either list opens the detail screen for
 * that doctor.
 */
package com.lornerel.trialfield.module.centre.researcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.bean.DoctorBean;
import com.lornerel.commonlibrary.bean.ResearcherListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.ResearcherOtherAdapter;
import com.lornerel.trialfield.module.centre.adapter.ResearcherAdapter;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteResearcherFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * siteId is only passed on to the detail screen, while hospitalId goes into every request
     * body.
     */
    private int siteId;
    private int hospitalId;

    private TextView headerName;
    private SmartRefreshLayout refreshLayout;
    private AutoListView otherListView;
    private AutoListView relevantListView;
    private EmptyView relevantEmptyView;
    private EmptyView otherEmptyView;

    private ResearcherOtherAdapter otherAdapter;
    private ResearcherAdapter relevantAdapter;
    /**
     * These two lists are the adapters' own backing lists, so they are changed in place (clear,
     * addAll) and never reassigned; a new list object would not reach the adapters.
     */
    private List<DoctorBean> otherDoctors = new ArrayList<>();
    private List<DoctorBean> relevantDoctors = new ArrayList<>();
    /**
     * One request body reused for every load; after parseArguments only "pages" and "totalSize"
     * are rewritten.
     */
    private Map<String, Object> params = new HashMap<>();

    private int pageSize = 10;
    /**
     * Page numbers start at 1, and page 1 is the one whose reply replaces both lists instead of
     * extending them.
     */
    private int pages = 1;
    private int totalSize = 0;
    private String searchKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_researcher;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        // getInt returns 0 for a missing key, so an absent "hospital_id" or "site_id" becomes 0.
        this.hospitalId = bundle.getInt("hospital_id");
        this.siteId = bundle.getInt("site_id");
        this.params.put("hospitalId", hospitalId);
        this.params.put("pageSize", pageSize);
        this.params.put("pages", pages);
        this.params.put("totalSize", totalSize);
        this.params.put("searchKey", searchKey);
    }

    @Override
    protected void initView(@Nullable View view) {
        headerName = (TextView) view.findViewById(R.id.tv_header_name);
        headerName.setFocusable(true);
        headerName.setFocusableInTouchMode(true);
        headerName.requestFocus();
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        relevantEmptyView = (EmptyView) view.findViewById(R.id.empty_layout);
        otherEmptyView = (EmptyView) view.findViewById(R.id.empty_layout2);
        relevantListView = (AutoListView) view.findViewById(R.id.relevant_list_view);
        otherListView = (AutoListView) view.findViewById(R.id.other_list_view);
        // Each adapter wraps the same list object that the reply handler mutates, and
        // notifyDataSetChanged there makes the change visible.
        relevantAdapter = new ResearcherAdapter(getContext(), relevantDoctors);
        relevantListView.setAdapter(relevantAdapter);
        otherAdapter = new ResearcherOtherAdapter(getContext(), otherDoctors);
        otherListView.setAdapter(otherAdapter);
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The click position indexes straight into relevantDoctors, which matches the rows because
        // the adapter shows that same list.
        relevantListView.setOnItemClickListener((parent, itemView, position, id) -> openResearcherDetail(relevantDoctors.get(position)));
        otherListView.setOnItemClickListener(((parent, itemView, position, id) -> openResearcherDetail(otherDoctors.get(position))));
    }

    /**
     * The detail args carry values that differ from their setter names: status holds siteId,
     * remark holds this fragment's tag and address holds the doctor's name, all under the extra
     * "ResearcherBean".
     */
    public void openResearcherDetail(DoctorBean bean) {
        Intent intent = new Intent(getContext(), ResearcherDetailActivity.class);
        ResearcherDetailArgs researcherBean = new ResearcherDetailArgs();
        researcherBean.setRecordId(bean.getId());
        researcherBean.setStatus(siteId);
        researcherBean.setRemark(tag);
        researcherBean.setAddress(bean.getName());
        intent.putExtra("ResearcherBean", researcherBean);
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply clear both lists before adding, so a refresh shows only
        // the first page.
        pages = 1;
        params.put("pages", pages);
        loadResearchers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Moves to the next page, for example from 2 to 3, and sends back the totalSize kept from
        // the last reply.
        pages += 1;
        params.put("pages", pages);
        params.put("totalSize", totalSize);
        loadResearchers();
    }

    private void loadResearchers() {
        // The POST carries the shared params and this fragment's tag; a reply arrives through
        // onData, which hands it to onSuccess.
        HttpClient.getInstance().post("userSite/doctor/list", params, tag, "", new ResponseCallback<HttpResult<ResearcherListBean>, ResearcherListBean>() {
            @Override
            public void onData(ResearcherListBean data) {
                onSuccess(data);
            }

            public void onSuccess(ResearcherListBean listBean) {//API response
                // pages is read when the reply arrives. Page 1 clears both lists and calls finishRefresh(50);
                // any later page appends and calls finishLoadMore(50). Relevant doctors are appended on every
                // page, not only the first.
                if (pages == 1) {
                    refreshLayout.finishRefresh(50);
                    otherDoctors.clear();
                    relevantDoctors.clear();
                    if (!CollectionUtils.isListEmpty(listBean.getRelativeDoctors())) {
                        relevantDoctors.addAll(listBean.getRelativeDoctors());
                    }
                    ResearcherListBean.DoctorsBeanX doctorsBean = listBean.getDoctors();
                    // The other doctors sit one level down inside DoctorsBeanX, so the wrapper is
                    // null-checked before its inner list is read.
                    if (doctorsBean != null && !CollectionUtils.isListEmpty(listBean.getDoctors().getDoctors())) {
                        otherDoctors.addAll(doctorsBean.getDoctors());
                    }
                } else {
                    refreshLayout.finishLoadMore(50);
                    if (!CollectionUtils.isListEmpty(listBean.getRelativeDoctors())) {
                        relevantDoctors.addAll(listBean.getRelativeDoctors());
                    }
                    if (listBean.getDoctors() != null && !CollectionUtils.isListEmpty(listBean.getDoctors().getDoctors())) {
                        otherDoctors.addAll(listBean.getDoctors().getDoctors());
                    }
                }
                // The empty views are judged on the accumulated lists, not on this page alone, so
                // a later empty page keeps earlier rows visible.
                if (CollectionUtils.isListEmpty(relevantDoctors)) {
                    relevantEmptyView.showEmpty().setEmptyText("暂无相关研究者").setEmptyBackground(getResources().getColor(R.color.color_f8f8f8));
                } else {
                    relevantEmptyView.hide();
                }
                if (CollectionUtils.isListEmpty(otherDoctors)) {
                    otherEmptyView.showEmpty().setEmptyText("暂无其他研究者");
                } else {
                    otherEmptyView.hide();
                }
                // Kept for the next onLoadMore call, which sends it back as totalSize.
                totalSize = listBean.getTotalSize();
                otherAdapter.notifyDataSetChanged();
                relevantAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Both lists stay as they were; only the finishRefresh or finishLoadMore call that
                // matches the page kind runs, and a failed later page is asked for again by the
                // next load-more.
                if (pages == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    pages -= 1;
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // keepAlive is never set to true in this class. It is cleared before autoRefresh(), so one raised
        // flag gives exactly one autoRefresh() call.
        if (keepAlive) {
            keepAlive = false;
            // autoRefresh starts the refresh animation and fires the onRefresh listener registered
            // in initListener, which reloads page 1.
            refreshLayout.autoRefresh();
        }
    }
}
