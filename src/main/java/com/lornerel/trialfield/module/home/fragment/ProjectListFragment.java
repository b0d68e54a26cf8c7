/*
 * Shows a paged list of projects in a RecyclerView inside a pull-to-refresh layout, with a marquee
 * of messages above it. A refresh sets page to 1 and a load-more raises it, and each writes the
 * page into the shared params map as "pages" before loadProjects posts that map to
 * "userProject/list". The callback reads page again to decide between two paths: replace the list
 * and finish the refresh, or append and finish the load-more. On failure it undoes the page step.
 * initListener and every load use refreshLayout, so they rely on initView having run first.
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.home.adapter.ProjectListAdapter;
import com.lornerel.trialfield.module.message.MessageDetailActivity;
import com.lornerel.trialfield.view.MarqueeTextView;
import com.lornerel.trialfield.view.folding.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyLayout;
    private RecyclerView recyclerView;
    private ProjectListAdapter adapter;
    private MarqueeTextView marqueeTextView;


    /**
     * Shared request body: "pageSize" is put once in initData, while "pages" is overwritten before
     * every request, so each request carries the latest page.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Passed to the adapter in initView and afterwards only cleared or appended to, never
     * reassigned; each change is followed by notifyDataSetChanged.
     */
    private List<ProjectListBean> projects = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Starts at 1 and goes up by one per load-more, and back down when that load-more fails; a
     * refresh sets it back to 1. After a refresh and two load-mores it is 3.
     */
    private int page = 1;
    private List<MessagesBean> messages = new ArrayList<>();

    public static ProjectListFragment newInstance() {
        Bundle bundle = new Bundle();
        ProjectListFragment fragment = new ProjectListFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment turns visible with keepAlive set, and clears the flag
        // first, so one setting of it yields one automatic refresh.
        if (!hidden && keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        params.put("pageSize", pageSize);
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
        adapter = new ProjectListAdapter(getContext(), projects);
        recyclerView.setAdapter(adapter);
        // The cast expects each item view to be a FoldingCell; the cell toggles itself and the
        // adapter flips the expanded state it keeps for that position.
        adapter.setOnItemClickListener((itemView, position) -> {
            ((FoldingCell) itemView).toggle(false);
            adapter.toggleExpanded(position);
        });
        marqueeTextView = (MarqueeTextView) view.findViewById(R.id.marquee_text_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project;
    }

    /**
     * Copies the given messages into this fragment's own list, replacing earlier ones; the marquee
     * is hidden when none remain, and tapping one opens MessageDetailActivity with that bean as
     * the "messageContent" extra.
     */
    public void showMessages(List<MessagesBean> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        //跑马灯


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
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        page = 1;
        params.put("pages", page);
        loadProjects();


    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // From page 2 this sends "pages" = 3; onFailure steps it back if that page fails to load.
        page++;
        params.put("pages", page);
        loadProjects();
    }

    private void loadProjects() {
        HttpClient.getInstance().post("userProject/list", params, tag, "", new ResponseCallback<HttpResult<List<ProjectListBean>>, List<ProjectListBean>>() {
            @Override
            public void onSuccess(List<ProjectListBean> data) {
                // The branch follows the page field when the response arrives: 1 means a refresh,
                // which replaces the list, and anything higher means a load-more, which appends.
                if (page == 1) {
                    // The 50 is the delay in milliseconds before the refresh header closes.
                    refreshLayout.finishRefresh(50);
                    projects.clear();
                    if (!CollectionUtils.isEmpty(data)) {
                        projects.addAll(data);
                    }
                    // Tests the merged list rather than data, so a null or empty response also
                    // shows the empty text.
                    if (CollectionUtils.isEmpty(projects)) {
                        emptyLayout.showEmpty().setEmptyText("暂无相关项目");
                    } else {
                        emptyLayout.hide();
                    }
                } else {
                    // An empty page appends nothing and leaves the empty view as it was.
                    refreshLayout.finishLoadMore(50);
                    if (!CollectionUtils.isEmpty(data)) {
                        projects.addAll(data);
                    }


                }
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(int code, String msg) {
                if (page == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    // Undoes the increment from onLoadMore: if page 3 fails, page returns to 2 and
                    // the next load-more asks for 3 again.
                    page--;
                }
                // Earlier items stay in place on failure; the empty text is shown only when
                // nothing has loaded yet.
                if (CollectionUtils.isEmpty(projects)) {
                    emptyLayout.showEmpty().setEmptyText("暂无相关项目");
                } else {
                    emptyLayout.hide();
                }

            }


        });
    }


}
