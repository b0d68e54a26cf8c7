/*
 * Displays a web page described by a WebViewBean passed in the launching intent. initView reads
 * the bean, initData finds and configures the title view and WebView, and initExtra then uses both
 * to set the title and load the URL, so it expects those fields to be set already. Every link the
 * page follows is loaded back into the same WebView. The back arrow closes the screen, and
 * onDestroy empties and releases the WebView.
 */
package com.lornerel.trialfield;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.WebViewBean;

public class ProjectWebViewActivity extends Base1Activity implements View.OnClickListener {

    private TextView titleView;
    private WebView webView;
    private WebViewBean webViewBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_web_view_layout;
    }

    @Override
    public void initView(){
        super.initView();
        try {
            // A missing extra leaves webViewBean null, and a wrongly typed one throws and is
            // printed; either way initExtra then shows and loads nothing.
            webViewBean = (WebViewBean) getIntent().getSerializableExtra("WebViewBean");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        final WebSettings settings = webView.getSettings();
        // Pages are fitted to the screen width, can be zoomed, run JavaScript and are always
        // fetched from the network instead of the cache.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void initExtra(){
        super.initExtra();
        if (null != webViewBean){
            titleView.setText(webViewBean.getTitle());
            webView.loadUrl(webViewBean.getUrl());
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL here keeps every navigation, whatever
                    // its scheme, inside this WebView.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.arrow_left_white).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left_white:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // The page is blanked and its history cleared, then the view is detached from its
            // parent before destroy; the cast assumes the parent is a ViewGroup, and nulling the
            // field makes the check skip any later teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
