/*
 * Shows one row per message category, loaded from the server, and opens that category's message
 * list when a row is tapped. A load runs automatically once the listeners are set, on pull-down,
 * and whenever a "read_message" event arrives, so the rows stay current after a message is read.
 * The adapter and the click handler share messageList, which each successful load clears and
 * refills in place.
 */
package com.lornerel.trialfield.module.message;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.message.MessageListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.message.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*****************************************
 * 消息中心
 */
public class MessageCenterActivity extends Base1Activity {

    //刷新容器
    private SmartRefreshLayout refreshLayout;

    //空状态视图
    private EmptyView emptyView;

    private ListView listView;
    private MessageListAdapter adapter;
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled rather than
     * reassigned.
     */
    private List<MessageListBean> messageList = new ArrayList<>();

    /**
     * Registered in onStart so that read events, which trigger a refresh, are received while the
     * activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        //标题
        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");

        //下拉刷新容器
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        //空状态视图
        emptyView = (EmptyView) findViewById(R.id.empty_layout);

        //列表
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MessageListAdapter(this, messageList);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        //返回
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());

        //触发刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> loadCategoryCounts());
        //自动触发刷新
        refreshLayout.autoRefresh();

        //消息详情
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes messageList directly; the adapter was built on the same list, so
            // the two stay in step.
            Intent intent = new Intent(this, MessageCenterTypeListActivity.class);
            // Only the category number is passed; MessageCenterTypeListActivity loads the messages
            // itself.
            intent.putExtra("messageCategory", messageList.get(position).getMessageCategory());
            startActivity(intent);
        });
    }

    /**
     * GET without query parameters; a successful reply goes to handleCategories.
     */
    private void loadCategoryCounts() {
        HttpClient.getInstance().get("pmMessage/categoryCount", null, tag, "",
                new ResponseCallback<HttpResult<List<MessageListBean>>, List<MessageListBean>>() {
                    @Override
                    public void onData(List<MessageListBean> data) {
                        handleCategories(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The refresh indicator closes after 50 ms on both outcomes; on failure
                        // the previous rows stay on screen.
                        refreshLayout.finishRefresh(50);

                        // The server message is shown only when it is not empty.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(MessageCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs only for successful replies and replaces the whole category list with
                    // the new data.
                    public void handleCategories(List<MessageListBean> messages) {
                        //关闭刷新状态
                        refreshLayout.finishRefresh(50);
                        messageList.clear();
                        messageList.addAll(messages);

                        //刷新数据
                        if (CollectionUtils.isListEmpty(messageList)) {
                            // An empty result shows the empty view and sets its text each time.
                            emptyView.showEmpty();
                            emptyView.setEmptyText("暂无消息");
                        } else {
                            emptyView.hideEmpty();
                        }

                        // Notified after the list is replaced so the rows match the new
                        // categories.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * autoRefresh shows the indicator and fires the same listener as a pull-down, which reloads
     * the categories.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(KeyValue keyValue) {
        if (keyValue != null) {
            if (keyValue.getKey().equals("read_message")) {
                //读取消息
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_message_center;
    }
}
