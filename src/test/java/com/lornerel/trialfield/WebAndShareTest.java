/*
 * Checks the two web page activities and the share sheet, each started with a bean extra built by
 * page or share. The web tests read the URL the WebView was last asked to load, then call its
 * client's error callback by hand. The share test clicks the WeChat row, then posts "weixin_share"
 * results on the default EventBus and checks the toast and whether the sheet closes.
 */
package com.lornerel.trialfield;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.ShareBean;
import com.lornerel.commonlibrary.bean.WebViewBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages (WebView, project WebView) and the share sheet. */
public class WebAndShareTest extends ServerTestBase {

    /**
     * The web activities read the WebViewBean under the key "WebViewBean". Its title is expected
     * in the title bar and its url as the WebView's loaded URL.
     */
    private static Intent page(String title, String url) {
        WebViewBean bean = new WebViewBean();
        bean.setTitle(title);
        bean.setUrl(url);
        return new Intent().putExtra("WebViewBean", bean);
    }

    @Test
    public void webPageLoadsAndShowsTheErrorState() {
        WebViewActivity activity = start(WebViewActivity.class, page("试验田用户使用协议", "https://m.company.example/user/license"));
        assertEquals("试验田用户使用协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://m.company.example/user/license", shadowOf(web).getLastLoadedUrl());

        // Calls the client's error callback as a failed load of the same URL would. The page must
        // then show its empty layout, and the back arrow still finishes the activity.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://m.company.example/user/license");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        activity.findViewById(R.id.iv_arrow_left_black).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void projectPageLoadsItsUrl() {
        ProjectWebViewActivity project = start(ProjectWebViewActivity.class, page("项目", "https://www.trialapp.example/p/1"));
        assertEquals("https://www.trialapp.example/p/1", shadowOf((WebView) project.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * The share type decides which rows the sheet offers; the icon is passed as a resource id.
     */
    private static Intent share(String type) {
        ShareBean bean = new ShareBean();
        bean.setShareType(type);
        bean.setUrl("https://www.trialapp.example/");
        bean.setTitle("消息");
        bean.setIcon(R.mipmap.icon_app_logo);
        return new Intent().putExtra("ShareBean", bean);
    }

    @Test
    public void shareSheetNeedsWeChatAndHandlesItsResult() {
        ShareActivity activity = start(ShareActivity.class, share("share_url"));
        // For share_url the moments row is visible, unlike the share_mini_app case below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wxcircle).getVisibility());
        activity.findViewById(R.id.ll_wechat).performClick();
        // No WeChat is reported as installed here, so tapping the chat row only shows a toast.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());

        // A result value of -1 shows the failure toast and leaves the sheet open. A value of 0
        // shows the success toast and finishes it.
        EventBus.getDefault().post(new KeyValue<>("weixin_share", -1));
        assertEquals("分享失败,稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        EventBus.getDefault().post(new KeyValue<>("weixin_share", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramShareOffersOnlyTheChat() {
        // For share_mini_app the moments row is gone, which leaves only the chat row.
        ShareActivity activity = start(ShareActivity.class, share("share_mini_app"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_wxcircle).getVisibility());
    }
}
