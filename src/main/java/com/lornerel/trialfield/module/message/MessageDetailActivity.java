/*
 * Shows one message's HTML content in a WebView, fetched from the server by the message's id.
 * initView reads the MessagesBean passed from the list. initData configures the WebView and starts
 * loadMessageDetail. A successful load posts a "read_message" event, and MessageCenterActivity
 * handles it by refreshing its categories. The share icon is hidden, and onDestroy tears down the
 * WebView.
 */
package com.lornerel.trialfield.module.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.commonlibrary.bean.ShareBean;
import com.lornerel.commonlibrary.bean.message.MessageDetailBean;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ShareActivity;

import org.greenrobot.eventbus.EventBus;

/*****************************************
 * 消息详情
 */
public class MessageDetailActivity extends Base1Activity {

    private WebView webView;

    private int messageId;
    private MessagesBean messageBean;

    @Override
    public void initView() {
        super.initView();
        // The id is used for the request; the bean is also kept for its title and sender name.
        messageBean = (MessagesBean) getIntent().getSerializableExtra("messageContent");
        messageId = messageBean.getMessageId();
    }

    @Override
    public void initData() {
        super.initData();

        //显示消息内容
        webView = (WebView) findViewById(R.id.web_view);
        //进行配置
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Called after the settings above, so the content loads with this WebView configuration.
        loadMessageDetail();
    }

    @Override
    public void initListener() {
        super.initListener();

        //返回按钮
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> finish());
        //分享
        findViewById(R.id.iv_share).setVisibility(View.GONE);
    }

    private void shareMessage() {
        Intent intent = new Intent(this, ShareActivity.class);
        ShareBean shareBean = new ShareBean();
        shareBean.setUrl("https://www.trialapp.example/");
        shareBean.setTitle(messageBean.getMessageTitle());
        shareBean.setDesc("测试分享消息" + messageBean.getSendUserName());
        shareBean.setShareType("share_url");
        shareBean.setIcon(R.mipmap.icon_app_logo);
        intent.putExtra("ShareBean", shareBean);
        startActivity(intent);
    }

    //消息详情
    private void loadMessageDetail() {
        LoadingDialog.getInstance(this).show();
        // Posts to the read path with the message id appended and no parameters; the reply carries
        // the detail.
        HttpClient.getInstance().postCommon("pmMessage/read/" + messageId, tag,
                new ResponseCallback<HttpResult<MessageDetailBean>, MessageDetailBean>() {
                    @Override
                    public void onData(MessageDetailBean data) {
                        handleDetail(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failure only closes the dialog: the page stays blank and no read event
                        // is posted.
                        LoadingDialog.getInstance(MessageDetailActivity.this).dismissLoading();
                    }

                    // The read event is posted whenever the request succeeds, even when there is
                    // no content to show.
                    public void handleDetail(MessageDetailBean messageDetailBean) {
                        LoadingDialog.getInstance(MessageDetailActivity.this).dismissLoading();
                        //快速展示详情
                        if (messageDetailBean != null && !TextUtils.isEmpty(messageDetailBean.getMessageContent())) {
                            // A null base URL loads the HTML as data without a base; a null bean
                            // or empty content leaves the page blank.
                            webView.loadDataWithBaseURL(null, messageDetailBean.getMessageContent(), "text/html", "utf-8", null);
                        }

                        //通知列表刷新
                        EventBus.getDefault().post(new KeyValue("read_message"));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Child views are removed before destroy, and the field is set to null so a later pass
            // skips it; any exception is printed rather than thrown.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();

                webView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_message_detail;
    }
}
