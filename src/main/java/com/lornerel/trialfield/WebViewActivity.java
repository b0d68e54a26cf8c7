/*
 * Displays a web page from a WebViewBean intent extra, adding a loading dialog, an error state and
 * stricter loading rules. initData configures the WebView without caching and, on API 21 and
 * above, blocks mixed content. initExtra sets the title, loads the URL and installs a client that
 * shows LoadingDialog while each page loads, shows the empty view's error on load errors and
 * cancels any page with an SSL error. onDestroy blanks and releases the WebView.
 */
package com.lornerel.trialfield;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.WebViewBean;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.commonlibrary.view.LoadingDialog;

public class WebViewActivity extends Base1Activity {

    private TextView titleView;
    private WebView webView;
    private EmptyView emptyView;
    private WebViewBean webViewBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView(){
        super.initView();
        try {
            // If the extra is missing, webViewBean stays null and initExtra shows and loads
            // nothing.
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
        emptyView = findViewById(R.id.empty_layout);
        final WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21. With NEVER_ALLOW, http resources do not
        // load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void initExtra(){
        super.initExtra();
        // titleView, webView and emptyView must already be set by initData, since they are used
        // here and inside the client callbacks.
        if (null != webViewBean){
            titleView.setText(webViewBean.getTitle());
            webView.loadUrl(webViewBean.getUrl());
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every page start shows the loading dialog, and onPageFinished dismisses it
                    // again.
                    LoadingDialog.getInstance(WebViewActivity.this).show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LoadingDialog.getInstance(WebViewActivity.this).dismissLoading();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only http and https links are loaded in this view, after the current load is
                    // stopped. Other schemes return false and are left to the WebView's default
                    // handling.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        webView.stopLoading();
                        view.loadUrl(url);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Load errors reported through this callback switch the empty view to its
                    // error state.
                    emptyView.showError();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling the handler stops the load, so a page whose certificate fails
                    // validation is never displayed.
                    handler.cancel();
                }
            });
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(view -> finish());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Blanks the page and history, detaches the view from its parent, which is assumed to
            // be a ViewGroup, and destroys it; nulling the field makes the check skip a second
            // teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
