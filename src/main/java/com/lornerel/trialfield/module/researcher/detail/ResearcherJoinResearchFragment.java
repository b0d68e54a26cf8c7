/*
 * Lists the clinical trials a doctor takes part in, as two lists (user trials and site trials) fed
 * by one paged request. Pull-to-refresh goes back to the first page and replaces both lists, while
 * load-more asks for the next page and appends to both. pageIndex, totalSize and requestParams are
 * shared by the two listeners and the response callbacks, and each callback uses the current
 * pageIndex to choose between replacing and appending. The first load starts from autoRefresh once
 * the listeners are set.
 */
package com.lornerel.trialfield.module.researcher.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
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

public class ResearcherJoinResearchFragment extends BaseFragment {

    private TextView headerNameView;// 头部名称

    private EmptyView emptyRelevantView;//空白view
    private EmptyView emptyOtherView;//空白view2

    private SmartRefreshLayout refreshLayout;
    private AutoListView relevantListView; // 相关试验列表

    private AutoListView otherListView; // 其他参与项目列表

    private UserTrialAdapter relevantAdapter;

    private SiteTrialAdapter otherAdapter;

    /**
     * One request body is reused for every page. doctorId, searchKey and pageSize are set once,
     * and pages and totalSize are overwritten before each request.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    private int pageSize = 10;

    /**
     * The total count from the last successful response, sent back with the next request; it is 0
     * for the first refresh.
     */
    private int totalSize = 0;

    /**
     * The 1-based number of the page being requested or last loaded.
     */
    private int pageIndex = 1;

    /**
     * Both lists are only cleared and added to in place, never reassigned, and
     * notifyDataSetChanged is called on both adapters after each response.
     */
    private List<ClinicalResearchListBean.SiteTrialsBean> siteTrials = new ArrayList<>();

    private List<ClinicalResearchListBean.UserTrialsBean> userTrials = new ArrayList<>();

    public static ResearcherJoinResearchFragment newInstance(int siteId, int doctorId) {
        Bundle args = new Bundle();
        args.putInt("site_id", siteId);
        args.putInt("doctorId", doctorId);

        ResearcherJoinResearchFragment fragment = new ResearcherJoinResearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);

        // searchKey is always empty in this code, and pageSize stays at 10.
        int doctorId = arguments.getInt("doctorId");
        requestParams.put("doctorId", doctorId);
        requestParams.put("searchKey", "");
        requestParams.put("pageSize", pageSize);
    }

    @Override
    protected void initView(@Nullable View v) {
        headerNameView = (TextView) v.findViewById(R.id.tv_header_name);
        headerNameView.setFocusable(true);
        headerNameView.setFocusableInTouchMode(true);
        headerNameView.requestFocus();

        emptyRelevantView = (EmptyView) v.findViewById(R.id.empty_layout);
        emptyOtherView = (EmptyView) v.findViewById(R.id.empty_layout2);

        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        relevantListView = (AutoListView) v.findViewById(R.id.relevant_list_view);
        otherListView = (AutoListView) v.findViewById(R.id.other_list_view);

        relevantAdapter = new UserTrialAdapter(getContext(), userTrials);
        relevantListView.setAdapter(relevantAdapter);

        otherAdapter = new SiteTrialAdapter(getContext(), siteTrials);
        otherListView.setAdapter(otherAdapter);

    }

    @Override
    public void initListener(@Nullable View v) {
        super.initListener(v);

        // For example, after pages 1 to 3 are loaded, a refresh sends pages=1 with the current
        // totalSize, and the response then replaces both lists.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            requestParams.put("pages", pageIndex);
            requestParams.put("totalSize", totalSize);

            loadTrials();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The counter is raised before the request, so pageIndex already names the new page
            // when the callback runs; the first load-more sends pages=2.
            pageIndex++;
            requestParams.put("pages", pageIndex);
            requestParams.put("totalSize", totalSize);

            loadTrials();
        });

        // autoRefresh fires the refresh listener, so the listeners must be set before this call.
        refreshLayout.autoRefresh();
    }

    public void loadTrials() {
        HttpClient.getInstance().post("pmTrial/doctorTrial/list", requestParams, tag, "", new ResponseCallback<HttpResult<ClinicalResearchListBean>, ClinicalResearchListBean>() {
            @Override
            public void onData(ClinicalResearchListBean clinicalResearchListBean) {
                // On page 1 both lists are cleared first, so a refresh drops the earlier pages;
                // later pages are appended. A missing or empty list in the response adds nothing.
                if (pageIndex == 1) {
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
                    refreshLayout.finishLoadMore(50);
                    if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getSiteTrials())) {
                        siteTrials.addAll(clinicalResearchListBean.getSiteTrials());
                    }

                    if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getUserTrials())) {
                        userTrials.addAll(clinicalResearchListBean.getUserTrials());
                    }
                }

                // Stored only to be sent with the next request; the shown code does not use it to
                // stop load-more.
                totalSize = clinicalResearchListBean.getTotalSize();

                // The empty views are decided after merging, from the combined lists, so an empty
                // later page does not show the empty text while earlier items are listed.
                if (CollectionUtils.isListEmpty(userTrials)) {
                    emptyRelevantView.showEmpty().setEmptyText("暂无相关研究").setEmptyBackground(getResources().getColor(R.color.color_f8f8f8));
                } else {
                    emptyRelevantView.hide();
                }

                if (CollectionUtils.isListEmpty(siteTrials)) {
                    emptyOtherView.showEmpty().setEmptyText("暂无其他研究");
                } else {
                    emptyOtherView.hide();
                }

                relevantAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }

                // pageIndex picks which finishing call to make, the same way as on success. A failed
                // later page is asked for again by the next load-more.
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    pageIndex--;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_researcher_join_research;
    }

}
