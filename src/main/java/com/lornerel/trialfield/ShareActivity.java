/*
 * Shows a share sheet that sends a ShareBean from the launching intent to WeChat, either as a web
 * page link or as a mini-program card. initView reads the bean, initData finds the views and hides
 * the second target for share_mini_app, and the click listeners route through shareByType to one
 * of two builders. Each builder fills a WXMediaMessage with a PNG thumbnail and sends it through
 * WxApiManager. The result comes back as an EventBus KeyValue, handled on the main thread while
 * the activity is registered between onStart and onDestroy.
 */
package com.lornerel.trialfield;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.ShareBean;
import com.lornerel.trialfield.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareActivity extends Base1Activity {

    private LinearLayout wechatLayout;
    private LinearLayout wxCircleLayout;
    private ImageView closeView;
    private ShareBean shareBean;
    private WxApiManager wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView(){
        super.initView();
        shareBean = (ShareBean) getIntent().getSerializableExtra("ShareBean");
    }

    @Override
    public void initData() {
        super.initData();
        wechatLayout = findViewById(R.id.ll_wechat);
        wxCircleLayout = findViewById(R.id.ll_wxcircle);
        closeView = findViewById(R.id.iv_close);
        wxApi = WxApiManager.getInstance(this);

        // Mini-program shares are only offered through the first layout, so the second layout is
        // hidden for that type and shown for any other.
        if(shareBean.getShareType().equals("share_mini_app")){
            wxCircleLayout.setVisibility(View.GONE);
        }else {
            wxCircleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        closeView.setOnClickListener(v-> finish());

        // Each share tile checks that WeChat is available before building a request, and otherwise
        // only shows a not-installed toast. The chat layout passes scene 0 and the circle layout
        // scene 1, which reach req.scene unchanged.
        wechatLayout.setOnClickListener(v-> {
           if(WxApiManager.getInstance(this).isWeChatAvailable()){
               shareByType(0);
           }else {
               Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
           }
        });

        wxCircleLayout.setOnClickListener(v-> {
            if(WxApiManager.getInstance(this).isWeChatAvailable()){
                shareByType(1);
            }else {
                Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the message builder by share type; a null bean, or any type other than share_url and
     * share_mini_app, sends nothing.
     */
    private void shareByType(int scene){
        if (null != shareBean){
            if(shareBean.getShareType().equals("share_url")){
                shareUrl(scene);
            }else if(shareBean.getShareType().equals("share_mini_app")){
                shareMiniApp(scene);
            }
        }
    }

    private void shareUrl(int scene){
        //创建分享的WebPage对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getUrl();
        //创建分享的消息对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = shareBean.getDesc();
        msg.title = shareBean.getTitle();
        //创建分享的Bitmap
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),shareBean.getIcon());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        //将bmp转换成字节数组
        msg.thumbData = baos.toByteArray();
        //创建请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share_url";
        req.message = msg;
        req.scene = scene;
        //调用发送消息方法将消息发送
        wxApi.getApi().sendReq(req);
    }


    public void shareMiniApp(int scene){
        // Builds a mini-program card whose user name and page path come from the bean, with the
        // bean's URL as webpageUrl; title, description and thumbnail are filled the same way as in
        // shareUrl.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareBean.getUrl();
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = shareBean.getMiniAppUserName();
        miniProgramObj.path = shareBean.getMiniAppPath();// 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareBean.getTitle();// 小程序消息title
        msg.description = shareBean.getDesc();// 小程序消息desc

        // 小程序消息封面图片
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),shareBean.getIcon());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        //将bmp转换成字节数组
        msg.thumbData = baos.toByteArray();

        //创建请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share_url";
        req.message = msg;
        req.scene = scene;
        //调用发送消息方法将消息发送
        wxApi.getApi().sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue keyValue) {
        if ((null != keyValue) && keyValue.getKey().equals("weixin_share")) {
            Integer errCode = (Integer) keyValue.getValue();
            if (errCode == 0) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (errCode == 2) {
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "分享失败,稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run several times in the activity's life, so registration is guarded against
        // registering twice; the matching unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
