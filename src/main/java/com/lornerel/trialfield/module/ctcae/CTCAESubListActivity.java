/*
 * Lists the CTCAE items of one category, fetched from "ctCae/itemName/list" with the category id
 * and an empty searchKey. The intent supplies the category id, a title read from the "searchKey"
 * extra, and a language code. The language code is passed both to the row adapter and on to the
 * detail screen. initListener registers the refresh listener and then calls autoRefresh, and each
 * refresh replaces the list with the reply.
 */
package com.lornerel.trialfield.module.ctcae;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.ctcae.adapter.CtcaeItemAdapter;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeSubListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCAESubListActivity extends Base1Activity {

    private ImageView backIcon;
    private TextView titleView;

    private String type;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private ListView listView;
    private CtcaeItemAdapter adapter;

    /**
     * params and items are created in the constructor, so they exist before initView fills params
     * and initData hands items to the adapter.
     */
    private Map<String, Object> params;
    private String keyword;
    private List<CtcaeSubListBean> items;

    public CTCAESubListActivity() {
        this.params = new HashMap<>();
        this.items = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        // A missing "categoryId" extra becomes -1 and is still sent.
        int categoryId = getIntent().getIntExtra("categoryId", -1);
        // The "searchKey" extra is only shown as the title; the request's searchKey is always sent
        // as "".
        keyword = getIntent().getStringExtra("searchKey");
        type = getIntent().getStringExtra("type");
        this.params.put("categoryId", categoryId);
        this.params.put("searchKey", "");
    }

    @Override
    public void initData() {
        super.initData();
        backIcon = (ImageView) findViewById(R.id.iv_arrow_left_black);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setText(this.keyword);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        this.emptyView = (EmptyView) findViewById(R.id.empty_layout);
        this.listView = (ListView) findViewById(R.id.list_view);
        // The language code is fixed for the activity's lifetime, unlike the tab-driven choice in
        // CTCAEActivity.
        this.adapter = new CtcaeItemAdapter(this, items, this.type);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        this.backIcon.setOnClickListener(view -> finish());
        // loadItems is reached only through this listener, which is registered before autoRefresh() is
        // called.
        this.refreshLayout.setOnRefreshListener(layout -> loadItems());
        this.refreshLayout.autoRefresh();
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            // The click position indexes items, the adapter's backing list.
            CtcaeSubListBean item = items.get(position);
            Intent intent = new Intent(this, CTCAEDetailActivity.class);
            intent.putExtra("ctcaeId", item.getCtcaeId());
            intent.putExtra("type", type);
            startActivity(intent);
        });
    }

    public void loadItems() {
        HttpClient.getInstance().post("ctCae/itemName/list", params, tag, "", new ResponseCallback<HttpResult<List<CtcaeSubListBean>>, List<CtcaeSubListBean>>() {
            @Override
            public void onData(List<CtcaeSubListBean> data) {
                onSuccess(data);
            }

            public void onSuccess(List<CtcaeSubListBean> beans) {
                refreshLayout.finishRefresh(50);
                // An empty reply shows the empty view but leaves items and the adapter as they
                // were.
                if (CollectionUtils.isListEmpty(beans)) {
                    emptyView.showEmpty();
                } else {
                    // Clearing before addAll makes each refresh replace the rows rather than
                    // append them.
                    if (!items.isEmpty()) {
                        items.clear();
                    }
                    items.addAll(beans);
                    adapter.notifyDataSetChanged();
                    emptyView.hide();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                refreshLayout.finishRefresh(50);
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(CTCAESubListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // After a failure the rows already loaded stay, and the empty view appears only
                // when there are none.
                if (CollectionUtils.isListEmpty(items)) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ctcae_sub_list;
    }
}
