/*
 * Shows a list of sites in a RecyclerView inside a pull-to-refresh layout, with the same message
 * marquee as the project list. A refresh can come from a pull, from autoRefresh when the fragment
 * becomes visible, or from an outside call to loadSites. Each one posts latitude and longitude to
 * "userSite/list" and replaces the whole list with the result. There is no paging, so a failure
 * just closes the refresh and keeps whatever sites were already shown.
 */
package com.lornerel.trialfield.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.commonlibrary.bean.SiteListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.home.adapter.SiteListAdapter;
import com.lornerel.trialfield.module.message.MessageDetailActivity;
import com.lornerel.trialfield.view.MarqueeTextView;
import com.lornerel.trialfield.view.folding.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteListFragment extends BaseFragment implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyLayout;
    private RecyclerView recyclerView;
    private MarqueeTextView marqueeTextView;
    private SiteListAdapter adapter;
    /**
     * Passed to the adapter in initView; afterwards it is only cleared and refilled, and each
     * refill is followed by notifyDataSetChanged.
     */
    private List<SiteListBean> sites = new ArrayList<>();
    /**
     * Holds only the coordinates set in initData; no page keys are ever added, so every request is
     * the same.
     */
    private Map<String, Object> params = new HashMap<>();
    private List<MessagesBean> messages = new ArrayList<>();

    public static SiteListFragment newInstance() {
        Bundle args = new Bundle();
        SiteListFragment fragment = new SiteListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read once here; nothing in this class updates these entries afterwards.
        params.put("latitude", AppConfig.latitude);
        params.put("longitude", AppConfig.longitude);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // As in the project list, a set keepAlive flag is cleared and turns into a single
        // automatic refresh when the fragment becomes visible.
        if (!hidden && keepAlive) {
            keepAlive = false;

            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        emptyLayout = (EmptyView) view.findViewById(R.id.empty_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerView);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_10dp));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new SiteListAdapter(getContext(), sites);
        recyclerView.setAdapter(adapter);
        // The cast expects every item view to be a FoldingCell; the cell toggles itself and the
        // adapter flips the expanded state kept for that position.
        adapter.setListener((itemView, position) -> {
            ((FoldingCell) itemView).toggle(false);
            adapter.toggleExpanded(position);
        });
        marqueeTextView = (MarqueeTextView) view.findViewById(R.id.marquee_text_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_centre;
    }


    /**
     * Replaces the marquee's messages with a copy of the given list and hides the marquee when the
     * list is empty; tapping a message opens MessageDetailActivity with that bean as
     * "messageContent".
     */
    public void showMessages(List<MessagesBean> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        if (CollectionUtils.isEmpty(this.messages)) {
            marqueeTextView.setVisibility(View.GONE);
        } else {
            marqueeTextView.setVisibility(View.VISIBLE);
            marqueeTextView.setMessages(this.messages, bean -> {
                Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                intent.putExtra("messageContent", bean);
                startActivity(intent);
            });
        }
    }

    @Override
    public void initListener(@Nullable View rootView) {
        super.initListener(rootView);
        // Only the refresh listener is registered, so this list offers no load-more.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadSites();
    }

    /**
     * Public, so it can be called from outside this class as well as from onRefresh. Every call
     * sends the same params.
     */
    public void loadSites() {
        HttpClient.getInstance().post("userSite/list", params, tag, "", new ResponseCallback<HttpResult<List<SiteListBean>>, List<SiteListBean>>() {
            @Override
            public void onSuccess(List<SiteListBean> data) {
                // Refresh is the only gesture here, so a success always ends it, after a 50 ms
                // delay.
                SiteListFragment.this.refreshLayout.finishRefresh(50);
                // The response replaces the old list entirely; an empty result leads to the empty
                // text below.
                sites.clear();
                sites.addAll(data);
                if (CollectionUtils.isEmpty(sites)) {
                    emptyLayout.showEmpty().setEmptyText("暂无相关中心");
                } else {
                    emptyLayout.hide();
                }
                adapter.notifyDataSetChanged();


            }


            @Override
            public void onFailure(int code, String msg) {
                // Unlike a success, a failure leaves the current sites untouched, and the empty
                // text appears only when none had loaded before.
                SiteListFragment.this.refreshLayout.finishRefresh(50);
                if (CollectionUtils.isEmpty(sites)) {
                    emptyLayout.showEmpty().setEmptyText("暂无相关中心");
                } else {
                    emptyLayout.hide();
                }

            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
