/*
 * Lists the messages of one category in pages of ten. Pull-to-refresh resets to page one, and
 * load-more appends the next page. initView builds requestParams once with the category, search
 * key and page size. Each refresh or load-more then sets the page number and the last known total
 * before loadMessages posts the map. handleMessages clears the list on page one and appends on
 * later pages, and a failed load rolls the page number back. Tapping a row either deletes that
 * message on the server and removes it locally, or opens MessageDetailActivity with the row's
 * bean.
 */
package com.lornerel.trialfield.module.message;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.commonlibrary.bean.message.MessageCenterTypeListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.message.adapter.MessageGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************
 * 消息中心列表
 * <p>
 * 1、团队消息
 * 2、受试者相关消息
 */
public class MessageCenterTypeListActivity extends Base1Activity {

    //刷新容器
    private SmartRefreshLayout refreshLayout;
    //空状态视图
    private EmptyView emptyView;

    private RecyclerView recyclerView;
    private MessageGroupAdapter adapter;
    private List<MessagesBean> messageList = new ArrayList<>();
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Category from the intent, or -1 when the extra is missing.
     */
    private int messageCategory;
    /**
     * deletePosition and deleteMessageId are set just before deleteMessage and read again in its
     * success callback.
     */
    private int deletePosition;
    private int deleteMessageId;

    //数据总数
    private int totalSize = 0;
    //一页展示数据
    private int pageSize = 10;
    /**
     * Put into the request once in initView and not changed here, so every page uses the same
     * search key.
     */
    private String searchKey = "";
    /**
     * Page counter starting at 1; it is only reset to 1, incremented by load-more, or decremented
     * after a failed load-more.
     */
    private int pageNumber = 1;

    @Override
    public void initView() {
        super.initView();

        //获取消息类型
        messageCategory = getIntent().getIntExtra("messageCategory", -1);
        // These three entries stay fixed for the life of the screen; "pages" and "totalSize" are
        // added per request.
        requestParams.put("messageCategory", messageCategory);
        requestParams.put("searchKey", searchKey);
        requestParams.put("pageSize", pageSize);
    }

    @Override
    public void initData() {
        super.initData();

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // 1, 2 and 3 select named titles; any other value, including the -1 default, falls through
        // to the system title.
        if (messageCategory == 1) {
            titleView.setText("团队消息");
        } else if (messageCategory == 2) {
            titleView.setText("受试者相关信息");
        } else if (messageCategory == 3) {
            titleView.setText("监查访视信息");
        } else {
            titleView.setText("系统消息");
        }

        //下拉刷新容器
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        //空状态视图
        emptyView = (EmptyView) findViewById(R.id.empty_layout);

        //列表
        recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //列表适配器
        adapter = new MessageGroupAdapter(this, messageList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        //返回
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());

        //主动刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            //主动刷新
            pageNumber = 1;
            // totalSize is the count returned by the previous successful load, and 0 before any
            // load.
            requestParams.put("totalSize", totalSize);
            requestParams.put("pages", pageNumber);
            loadMessages();
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            //加载更多
            pageNumber++;
            // pageNumber was already incremented, so a load-more from page 1 requests page 2.
            requestParams.put("totalSize", totalSize);
            requestParams.put("pages", pageNumber);
            loadMessages();
        });

        //自动触发刷新
        refreshLayout.autoRefresh();

        //消息管理
        adapter.setListener((view, position, extra) -> {
            // The adapter reports "delete" for its delete action; any other extra value opens the
            // detail screen.
            if (extra.equals("delete")) {
                deletePosition = position;
                deleteMessageId = messageList.get(position).getMessageId();
                //删除消息
                deleteMessage();
            } else {
                Intent intent = new Intent(this, MessageDetailActivity.class);
                // The whole MessagesBean is passed as the "messageContent" extra; the detail
                // screen takes the message id from it.
                intent.putExtra("messageContent", messageList.get(position));
                startActivity(intent);
            }
        });
    }

    private void deleteMessage() {
        // The message id is appended to the path, and no parameters are sent.
        HttpClient.getInstance().postCommon("pmMessage/remove/" + deleteMessageId, tag,
                new ResponseCallback<HttpResult<Object>, Object>() {
                    @Override
                    public void onData(Object data) {
                        //删除消息
                        messageList.remove(deletePosition);
                        // Refreshes the list after the saved position has been removed locally.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        //关闭刷新状态
                        refreshLayout.finishRefresh(50);

                        // The server message is shown only when it is not empty.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(MessageCenterTypeListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the shared requestParams. When the reply arrives, pageNumber decides whether it
     * replaces or appends the list.
     */
    private void loadMessages() {
        HttpClient.getInstance().post("pmMessage/list", requestParams, tag, "",
                new ResponseCallback<HttpResult<MessageCenterTypeListBean>, MessageCenterTypeListBean>() {
                    @Override
                    public void onData(MessageCenterTypeListBean data) {
                        handleMessages(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Page 1 closes the refresh indicator. Other pages close load-more and
                        // step pageNumber back so the next load-more retries the same page; a
                        // failure on page 3 leaves pageNumber at 2.
                        if (pageNumber == 1) {
                            //关闭刷新状态
                            refreshLayout.finishRefresh(50);
                        } else {
                            refreshLayout.finishLoadMore(50);
                            pageNumber--;
                        }

                        //空状态
                        if (CollectionUtils.isListEmpty(messageList)) {
                            // A failure leaves the list unchanged, so the empty view follows
                            // whatever rows are already shown.
                            emptyView.showEmpty();
                        } else {
                            emptyView.hideEmpty();
                        }
                    }

                    public void handleMessages(MessageCenterTypeListBean messages) {
                        // Page one replaces the list: a refresh that returns 7 rows after 25 were
                        // shown leaves 7.
                        if (pageNumber == 1) {
                            //关闭刷新状态
                            refreshLayout.finishRefresh(50);
                            messageList.clear();

                            // A null or empty page is skipped, so an empty reply on page one ends
                            // in the empty view.
                            if (!CollectionUtils.isListEmpty(messages.getPageData())) {
                                messageList.addAll(messages.getPageData());
                            }

                            //刷新数据
                            if (CollectionUtils.isListEmpty(messageList)) {
                                emptyView.showEmpty();
                            } else {
                                emptyView.hideEmpty();
                            }
                        } else {
                            //关闭加载更多状态
                            refreshLayout.finishLoadMore(50);
                            // An empty later page appends nothing, and the empty view is not
                            // updated on this path.
                            if (!CollectionUtils.isListEmpty(messages.getPageData())) {
                                messageList.addAll(messages.getPageData());
                            }
                        }

                        // Stored so the next refresh or load-more sends it as "totalSize".
                        totalSize = messages.getTotalSize();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_message_center_type_list;
    }
}
