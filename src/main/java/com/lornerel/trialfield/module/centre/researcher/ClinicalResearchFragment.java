/*
 * Shows one hospital's trials in two lists, trials tied to the user and other site trials, loaded
 * page by page from a POST request. parseArguments fills the shared requestParams map. onRefresh
 * and onLoadMore then overwrite its "pages" entry, and onLoadMore also its "totalSize" entry,
 * before loadTrials posts it. The callback reads the pages field to choose between replacing both
 * lists (page 1) and appending to them. It then updates the two empty views and stores the
 * response's totalSize for the next load-more. onResume starts a refresh only while keepAlive is
 * set.
 */
package com.lornerel.trialfield.module.centre.researcher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.ClinicalResearchListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.SiteTrialAdapter;
import com.lornerel.trialfield.module.centre.adapter.UserTrialAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：院内研究
 */

public class ClinicalResearchFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private TextView headerName;
    private SmartRefreshLayout refreshLayout;
    private AutoListView relevantListView;
    private AutoListView otherListView;
    private UserTrialAdapter relevantAdapter;
    private SiteTrialAdapter otherAdapter;
    private EmptyView emptyLayout;
    private EmptyView otherEmptyLayout;

    /**
     * Read from the "hospital_id" argument and sent with every request through requestParams;
     * Bundle.getInt gives 0 when the key is absent.
     */
    private int hospitalId;
    /**
     * One map reused for every request. It carries the last values put into it, not the fields'
     * live values: totalSize set in onSuccess reaches the map only at the next onLoadMore.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Both lists are owned here and handed to the adapters in initView. They are cleared and
     * refilled in place, so the adapters keep the same references and only need
     * notifyDataSetChanged.
     */
    private List<ClinicalResearchListBean.SiteTrialsBean> siteTrials = new ArrayList<>();
    private List<ClinicalResearchListBean.UserTrialsBean> userTrials = new ArrayList<>();
    /**
     * pages is the 1-based page to request next. Starting at 1, three calls to onLoadMore leave it
     * at 4, and it is sent with pageSize 10.
     */
    private int pageSize = 10;
    private int pages = 1;
    /**
     * Total count from the last successful response. A refresh keeps sending the value that was
     * last put.
     */
    private int totalSize = 0;
    /**
     * Put once in parseArguments and not changed anywhere in this class, so every request sends an
     * empty search key.
     */
    private String searchKey = "";

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        hospitalId = bundle.getInt("hospital_id");
        // requestParams holds hospitalId and the paging entries only after this runs, so requests
        // depend on the arguments having been parsed first.
        requestParams.put("hospitalId", hospitalId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pages", pages);
        requestParams.put("totalSize", totalSize);
        requestParams.put("searchKey", searchKey);
    }

    @Override
    public void onResume () {
        super.onResume();
        // keepAlive is cleared before refreshLayout.autoRefresh(), so the call runs once each time the flag
        // is set, not on every resume.
        if (keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clinical_research;
    }

    @Override
    protected void initView(@Nullable View view) {
        headerName = view.findViewById(R.id.tv_header_name);
        headerName.setFocusable(true);
        headerName.setFocusableInTouchMode(true);
        headerName.requestFocus();

        emptyLayout = view.findViewById(R.id.empty_layout);
        otherEmptyLayout = view.findViewById(R.id.empty_layout2);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        relevantListView = view.findViewById(R.id.relevant_list_view);
        otherListView = view.findViewById(R.id.other_list_view);

        // The adapters render userTrials and siteTrials directly, which is why the callback
        // mutates these lists instead of assigning new ones.
        relevantAdapter = new UserTrialAdapter(getContext(), userTrials);
        relevantListView.setAdapter(relevantAdapter);

        otherAdapter = new SiteTrialAdapter(getContext(), siteTrials);
        otherListView.setAdapter(otherAdapter);
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        // Both listeners are this fragment, so a pull or refreshLayout.autoRefresh() lands in
        // onRefresh and a pull-up lands in onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Setting pages back to 1 makes the callback take its replace branch instead of appending.
        pages = 1;
        requestParams.put("pages", pages);
        loadTrials();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, pages 1 becomes 2, the map gets "pages"=2, and "totalSize" is whatever the
        // previous response reported.
        pages += 1;
        requestParams.put("pages", pages);
        requestParams.put("totalSize", totalSize);
        loadTrials();
    }

    /** 获取院内研究列表 */
    private void loadTrials () {
        // The callback reads the pages field when the response arrives, not the value at request
        // time.
        HttpClient.getInstance().post("userSite/trial/list", requestParams, tag, "", new ResponseCallback<HttpResult<ClinicalResearchListBean>, ClinicalResearchListBean>() {
            @Override
            public void onResponse(ClinicalResearchListBean data) {
                onSuccess(data);
            }

            public void onSuccess(ClinicalResearchListBean clinicalResearchListBean) {
                // On the first page both lists are emptied and refilled from the response; a null
                // or empty list in the response leaves that list empty. finishRefresh(50) ends the
                // header animation after a 50 ms delay.
                if (pages == 1) {
                    refreshLayout.finishRefresh(50);
                    userTrials.clear();
                    siteTrials.clear();

                    if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getUserTrials())) {
                        userTrials.addAll(clinicalResearchListBean.getUserTrials());
                    }

                    if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getSiteTrials())) {
                        siteTrials.addAll(clinicalResearchListBean.getSiteTrials());
                    }
                } else {
                    // Later pages append to both lists. A response list that is empty adds nothing
                    // and keeps the rows already shown.
                    refreshLayout.finishLoadMore(50);

                    if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getSiteTrials())) {
                        siteTrials.addAll(clinicalResearchListBean.getSiteTrials());
                    }

                    if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getUserTrials())) {
                        userTrials.addAll(clinicalResearchListBean.getUserTrials());
                    }
                }

                // The emptiness checks run on the accumulated lists, so a later page with no rows
                // keeps an empty view hidden if earlier pages filled it.
                if (CollectionUtils.isListEmpty(userTrials)) {
                    emptyLayout.showEmpty().setEmptyText("暂无相关研究").setEmptyBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
                } else {
                    emptyLayout.hideEmpty();
                }

                if (CollectionUtils.isListEmpty(siteTrials)) {
                    otherEmptyLayout.showEmpty().setEmptyText("暂无其他研究");
                } else {
                    otherEmptyLayout.hideEmpty();
                }

                // Stored here and sent on the next onLoadMore.
                totalSize = clinicalResearchListBean.getTotalSize();

                relevantAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Uses the same pages test as onSuccess to choose between finishRefresh and
                // finishLoadMore. The lists and empty views are left unchanged, and a failed later
                // page is asked for again by the next load-more.
                if (pages == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    pages -= 1;
                }
            }
        });
    }
}
