/*
 * Shows the current user's invoices in a list with pull-to-refresh. initListener calls
 * autoRefresh, which fires the refresh listener and so runs the first loadInvoices. Every load,
 * whether automatic or pulled, refills the shared invoices list the adapter was built with and
 * then notifies the adapter. An empty result shows the empty view with a message; a failure leaves
 * the previous list on screen.
 */
package com.lornerel.trialfield.module.tool;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.InvoiceInfoListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.tool.invoice.InvoiceInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  发票信息
 */

public class InvoiceInfoActivity extends Base1Activity {

    private ImageView backButton;
    private TextView titleText;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private InvoiceInfoAdapter adapter;
    /**
     * This list is passed to the adapter when it is built and is afterwards changed only in place
     * with clear and addAll, each time followed by notifyDataSetChanged.
     */
    private List<InvoiceInfoListBean> invoices = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("发票信息");
        listView = findViewById(R.id.list_view);
        // The adapter is built here, before any load runs, so it exists by the time the first
        // response calls notifyDataSetChanged.
        adapter = new InvoiceInfoAdapter(this, invoices);
        listView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.empty_layout);
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(view -> finish());
        refreshLayout.setOnRefreshListener(layout -> {
            loadInvoices();
        });
        // autoRefresh is called after the listener is set, so the automatic refresh reaches
        // loadInvoices.
        refreshLayout.autoRefresh();
    }

    public void loadInvoices() {
        // No parameters are sent (the map is null). Each refresh gets the whole list again rather
        // than a page of it.
        HttpClient.getInstance().get("invoice/userList", null, tag, "", new ResponseCallback<HttpResult<List<InvoiceInfoListBean>>, List<InvoiceInfoListBean>>() {
            @Override
            public void onData(List<InvoiceInfoListBean> invoiceInfoList) {
                onInvoicesLoaded(invoiceInfoList);
            }

            public void onInvoicesLoaded(List<InvoiceInfoListBean> invoiceInfoList) {
                // finishRefresh(50) stops the refresh header after 50 milliseconds. It is called
                // on both success and failure so the header does not keep spinning.
                refreshLayout.finishRefresh(50);
                invoices.clear();
                invoices.addAll(invoiceInfoList);
                // The check runs on the refilled list, so a response with zero items clears the
                // old rows and shows the empty view.
                if (CollectionUtils.isListEmpty(invoices)) {
                    emptyView.show();
                    emptyView.setEmptyText("暂无发票信息");
                } else {
                    emptyView.hide();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The old rows and the empty-view state are left as they were; only the refresh
                // header is stopped.
                refreshLayout.finishRefresh(50);
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(InvoiceInfoActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_info;
    }
}
