/*
 * Shows one hospital's staff qualifications in a grid, loaded page by page from a POST request.
 * Tapping an item opens its certification URL. parseArguments fills the shared requestParams map,
 * and initListener attaches the listeners and starts the first refresh. onRefresh and onLoadMore
 * overwrite the paging entries before loadProfessions posts the map. The callback replaces the
 * data on page 1 and appends on later pages, stores totalSize, and on failure steps pages back.
 */
package com.lornerel.trialfield.module.centre.researcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.ProfessionListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.ProfessionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：人员资质
 */

public class ProfessionFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyLayout;
    private GridView gridView;

    private ProfessionAdapter adapter;
    private int hospitalId;
    /**
     * Shared by every request. Its "totalSize" entry changes only in onLoadMore, so a refresh
     * sends the last value put.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Owned here and rendered by the adapter; the click handler also indexes it by grid position.
     */
    private List<ProfessionListBean.PageDataBean> pageData = new ArrayList<>();
    /**
     * pages is the 1-based page to request next. After two calls to onLoadMore it is 3, and it is
     * sent with pageSize 10.
     */
    private int pageSize = 10;
    private int pages = 1;
    /**
     * Count from the last successful response, sent on the next onLoadMore.
     */
    private int totalSize = 0;


    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        hospitalId = bundle.getInt("hospital_id");
        // The paging entries exist in the map only after this runs; Bundle.getInt gives 0 when
        // "hospital_id" is absent.
        requestParams.put("hospitalId", hospitalId);
        requestParams.put("pageSize", pageSize);
        requestParams.put("pages", pages);
        requestParams.put("totalSize", totalSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profession;
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyLayout = view.findViewById(R.id.empty_layout);
        gridView = view.findViewById(R.id.grid_view);

        adapter = new ProfessionAdapter(getContext(), pageData);
        gridView.setAdapter(adapter);
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // This fragment calls refreshLayout.autoRefresh() once when its listeners are set. It has no
        // keepAlive check in onResume.
        refreshLayout.autoRefresh();

        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // 在系统浏览器中打开资质证书链接
            Intent intent = new Intent();
            // This string is the value of Intent.ACTION_VIEW.
            intent.setAction("android.intent.action.VIEW");
            // position indexes pageData directly. The intent names no class, so the user's
            // browser opens it.
            Uri content_url = Uri.parse(pageData.get(position).getCertificationUrl());
            intent.setData(content_url);
            startActivity(intent);
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the callback replace pageData instead of appending.
        pages = 1;
        requestParams.put("pages", pages);
        loadProfessions();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, pages 1 becomes 2 and the map sends "pages"=2 with the previous response's
        // totalSize.
        pages += 1;
        requestParams.put("pages", pages);
        requestParams.put("totalSize", totalSize);
        loadProfessions();
    }

    /** 获取人员资质列表 */
    private void loadProfessions () {
        HttpClient.getInstance().post("userSite/profession/list", requestParams, tag, "", new ResponseCallback<HttpResult<ProfessionListBean>, ProfessionListBean>() {
            @Override
            public void onResponse(ProfessionListBean data) {
                onSuccess(data);
            }

            public void onSuccess(ProfessionListBean professionListBean) {
                // The pages field is read when the response arrives. Page 1 clears pageData and
                // refills it from the response.
                if (pages == 1) {
                    refreshLayout.finishRefresh(50);
                    pageData.clear();
                    if (!CollectionUtils.isListEmpty(professionListBean.getPageData())) {
                        pageData.addAll(professionListBean.getPageData());
                    }

                    // The empty view is updated on the first page only; a later page never changes
                    // it.
                    if (CollectionUtils.isListEmpty(pageData)) {
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.hideEmpty();
                    }
                } else {
                    refreshLayout.finishLoadMore(50);
                    // An empty later page adds nothing, and the rows already loaded stay.
                    if (!CollectionUtils.isListEmpty(professionListBean.getPageData())) {
                        pageData.addAll(professionListBean.getPageData());
                    }
                }

                // Stored for the next onLoadMore.
                totalSize = professionListBean.getTotalSize();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (pages == 1) {
                    refreshLayout.finishRefresh(50);
                } else {
                    refreshLayout.finishLoadMore(50);
                    // The next load-more asks for the failed page again.
                    pages -= 1;
                }

                // Reflects the rows already held. For example, a failed first refresh with no data
                // shows the empty view.
                if (CollectionUtils.isListEmpty(pageData)) {
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.hideEmpty();
                }
            }
        });
    }
}
