/*
 * Shows every researcher of one site in a single unpaged list, fetched by GET from
 * userProject/projectDoctor/ followed by the site id. Pull-to-refresh, the first resume after a
 * rebuild and an EventBus KeyValue with key add_researcher_success all lead into loadResearchers,
 * the last two through refreshLayout.autoRefresh. The subscription is made in onStart and removed
 * only in onDestroy, so events posted while the fragment is stopped still reach it. Tapping a row
 * copies fields of that researcher into a ResearcherDetailArgs and opens ResearcherDetailActivity.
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
import com.lornerel.commonlibrary.bean.project.ResearcherBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.ResearcherAdapter;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResearcherListFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private ListView listView;

    private ResearcherAdapter adapter;


    /**
     * Defaults to 1 when no site argument is given; it forms the last path segment of the request
     * URL.
     */
    private int siteId = 1;


    /**
     * Shared with ResearcherAdapter and filled in place, so notifyDataSetChanged is enough for the
     * adapter to see new rows.
     */
    private List<ResearcherBean> researchers = new ArrayList<>();

    private ProjectListBean.SitesBean site;

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);
        site = (ProjectListBean.SitesBean) arguments.get("ProjectListBean.SitesBean");
        // Only the site id is taken; arguments must be non-null because it is dereferenced.
        if (site != null) siteId = site.getSiteId();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check lets onStart run again after a stop without registering twice,
        // which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread so it can touch refreshLayout; only the add_researcher_success
     * key reloads, and every other key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue value) {
        if (value == null) return;
        if (value.getKey().equals("add_researcher_success")) refreshLayout.autoRefresh();
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_layout);
        listView = (ListView) view.findViewById(R.id.list_view);

        adapter = new ResearcherAdapter(getContext(), researchers);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (rebuild) {
            rebuild = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);

        // No paging: each refresh fetches and replaces the full list.
        refreshLayout.setOnRefreshListener(layout -> {
            loadResearchers();
        });

        // position indexes researchers directly because the adapter wraps the same list.
        listView.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
            ResearcherBean bean = researchers.get(position);
            Intent intent = new Intent(getContext(), ResearcherDetailActivity.class);
            // The args object is filled from the tapped bean plus the site id as status and this
            // fragment's TAG as remark, and travels under the extra key ResearcherBean.
            ResearcherDetailArgs researcherBean = new ResearcherDetailArgs();
            researcherBean.setRecordId(bean.getId());
            researcherBean.setStatus(siteId);
            researcherBean.setPhone(bean.getDepartmentName());
            researcherBean.setName(bean.getHospitalName());
            researcherBean.setEmail(bean.getAvatar());
            researcherBean.setRemark(TAG);
            researcherBean.setAddress(bean.getName());
            intent.putExtra("ResearcherBean", researcherBean);
            startActivity(intent);
        });

    }

    public void loadResearchers() {
        // No query parameters are sent; the site travels only in the path, so siteId 7 requests
        // userProject/projectDoctor/7.
        HttpClient.getInstance().get("userProject/projectDoctor/" + siteId, null, TAG, "", new ResponseCallback<HttpResult<List<ResearcherBean>>, List<ResearcherBean>>() {
            @Override
            public void onData(List<ResearcherBean> data) {
                bindResearchers(data);
            }

            // The parameter shadows the field, so the field is reached through
            // ResearcherListFragment.this; it is cleared and then refilled, replacing every row on
            // each load.
            public void bindResearchers(List<ResearcherBean> researchers) {
                refreshLayout.finishRefresh(50);
                ResearcherListFragment.this.researchers.clear();
                ResearcherListFragment.this.researchers.addAll(researchers);
                // The check runs on the field after the copy, so an empty response shows the empty
                // state.
                if (CollectionUtils.isListEmpty(ResearcherListFragment.this.researchers)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.showContent();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                refreshLayout.finishRefresh(50);
                // Here researchers means the field, since onFailure has no parameter of that name;
                // rows loaded earlier remain visible after a failure.
                if (CollectionUtils.isListEmpty(researchers)) {
                    emptyView.showEmpty();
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
        return R.layout.fragment_project_researcher_list;
    }


}
