/*
 * Application subclass whose onCreate, run once per process before any activity, initialises
 * AppConfig with the application, creates the shared AppHelper kept in appHelper, and registers
 * default ClassicsHeader and ClassicsFooter creators for SmartRefreshLayout.
 */
package com.lornerel.commonlibrary;

import android.app.Application;

import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.util.location.AppHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyRealApplication extends Application {
    /**
     * The app-wide location helper.
     */
    public AppHelper appHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppConfig.init comes before AppHelper.getInstance, so the configuration is in place
        // before the helper is built.
        AppConfig.init(this);
        appHelper = AppHelper.getInstance(this);
        // autoRefresh() needs a header and finishLoadMore() a footer, so every SmartRefreshLayout gets both
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
