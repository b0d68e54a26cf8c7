/*
 * Shows one hospital's safety report list, loaded in a single unpaged GET request. A pull to
 * refresh, or onResume while keepAlive is set, calls onRefresh, which calls loadSafetyInfo. On
 * success the callback replaces the whole list, updates the empty view and notifies the adapter.
 * On failure it only ends the refresh animation, so the previous rows stay.
 */
package com.lornerel.trialfield.module.centre.researcher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.DrugSafetyListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.SafetyReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：药物警戒
 */

public class DrugSafetyFragment extends BaseFragment implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyLayout;
    private ListView listView;

    private SafetyReportAdapter adapter;
    /**
     * Owned here and shared with the adapter; it is refilled in place on each success.
     */
    private List<DrugSafetyListBean> safetyList = new ArrayList<>();
    private int hospitalId;
    /**
     * Nothing is put into this map here; the hospital id travels in the URL path instead.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    public void onResume () {
        super.onResume();
        // keepAlive is cleared before refreshLayout.autoRefresh(), so the call runs once each time the flag
        // is set.
        if (keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        // Used only to build the request path; Bundle.getInt gives 0 when "hospital_id" is absent.
        hospitalId = bundle.getInt("hospital_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_safety;
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyLayout = view.findViewById(R.id.empty_layout);
        listView = view.findViewById(R.id.list_view);

        adapter = new SafetyReportAdapter(getContext(), safetyList);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadSafetyInfo();
    }

    /** 获取安全信息列表 */
    public void loadSafetyInfo () {
        // For example, hospitalId 12 requests "userSite/saeInfo/12".
        HttpClient.getInstance().get("userSite/saeInfo/" + hospitalId, requestParams, tag, "", new ResponseCallback<HttpResult<List<DrugSafetyListBean>>, List<DrugSafetyListBean>>() {
            @Override
            public void onResponse(List<DrugSafetyListBean> data) {
                onSuccess(data);
            }

            public void onSuccess(List<DrugSafetyListBean> drugSafetyListBeans) {
                refreshLayout.finishRefresh(50);

                // Clear then add, so the list shows exactly the latest response rather than an
                // accumulation.
                safetyList.clear();
                safetyList.addAll(drugSafetyListBeans);

                // The empty view appears when the latest response had no entries.
                if (CollectionUtils.isListEmpty(safetyList)) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.hideEmpty();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                refreshLayout.finishRefresh(50);
            }
        });
    }
}
