/*
 * Shows the clock-in history for the site passed in the intent, filled from the
 * clockIn/history/list endpoint into a RecyclerView. initView builds the request parameters once,
 * and initData wires the list view to the histories list. initListener starts an automatic
 * refresh. Each result replaces the list contents and toggles the empty view, and onDestroy
 * cancels requests sent with this activity's tag.
 */
package com.lornerel.trialfield.module.project;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.ClockinHistoryListBean;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.SignHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists clock-in history for one site. This class is the refresh listener, and each onRefresh
 * call reloads the whole list.
 */
public class ClockinHistoryActivity extends Base1Activity implements OnRefreshListener {

    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private RecyclerView recyclerView;
    private SignHistoryAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<ClockinHistoryListBean> histories = new ArrayList<>();

    private Map<String, Object> params = new HashMap<>();
    private ProjectListBean.SitesBean site;
    /**
     * Never changed here, so every request sends arriveSiteId 0.
     */
    private int arriveSiteId = 0;
    private int siteId;
    private int pageSize = 10;
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clockin_history;
    }

    @Override
    public void initView() {
        super.initView();
        try {
            // A missing extra, or one of the wrong type, leaves site null, and siteId then stays 0
            // in the request.
            site = (ProjectListBean.SitesBean) getIntent().getSerializableExtra("ProjectListBean.SitesBean");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (site != null) {
            siteId = site.getSiteId();
        }
        // The map is built once. pageNum is sent under the key "pages" and never advances, so each
        // refresh asks for the first page of 10 entries.
        params.put("arriveSiteId", arriveSiteId);
        params.put("pageSize", pageSize);
        params.put("pages", pageNum);
        params.put("siteId", siteId);
    }

    @Override
    public void initData() {
        super.initData();

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("打卡历史");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) findViewById(R.id.empty_layout);

        recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SignHistoryAdapter(this, histories);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadHistory();
    }

    @Override
    public void initListener() {
        super.initListener();

        // This activity is registered as the refresh listener, so onRefresh calls end up in
        // loadHistory.
        refreshLayout.setOnRefreshListener(this);
        // Starts a refresh straight away, which triggers the first load through the listener
        // registered above.
        refreshLayout.autoRefresh();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());

    }

    /**
     * 加载打卡历史
     */
    public void loadHistory() {
        HttpClient.getInstance().post("clockIn/history/list", params, tag, "", new ResponseCallback<HttpResult<List<ClockinHistoryListBean>>, List<ClockinHistoryListBean>>() {
            @Override
            public void onSuccess(List<ClockinHistoryListBean> result) {
                onHistoryLoaded(result);
            }

            public void onHistoryLoaded(List<ClockinHistoryListBean> list) {
                // Closes the refresh header after a 50 ms delay, on success as well as on failure.
                refreshLayout.finishRefresh(50);

                // Replacing the contents in place keeps the adapter's reference valid before
                // notifyDataSetChanged redraws the list.
                histories.clear();
                histories.addAll(list);

                if (CollectionUtils.isListEmpty(histories)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hideEmpty();
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int status, String result) {
                // On failure the previous entries stay, so the empty view appears only if nothing
                // was loaded earlier.
                refreshLayout.finishRefresh(50);

                if (CollectionUtils.isListEmpty(histories)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hideEmpty();
                }
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests posted with this activity's tag once the screen is destroyed.
        HttpClient.getInstance().cancelTag(tag);
    }
}
