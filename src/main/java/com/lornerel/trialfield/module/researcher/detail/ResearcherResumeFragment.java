/*
 * Shows a researcher's introduction as HTML in a WebView, or an empty view with a notice when
 * there is none. It makes no request of its own: the detail data is passed in through
 * setDetailData, and initView must have run first so that the views exist.
 */
package com.lornerel.trialfield.module.researcher.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.bean.project.ResearcherDetailBean;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;

public class ResearcherResumeFragment extends BaseFragment {

    private EmptyView emptyView;

    private WebView webView;

    public static ResearcherResumeFragment newInstance(int siteId, int doctorId) {
        Bundle args = new Bundle();
        args.putInt("site_id", siteId);
        args.putInt("doctorId", doctorId);
        ResearcherResumeFragment fragment = new ResearcherResumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@Nullable View v) {
        emptyView = (EmptyView) v.findViewById(R.id.empty_layout);
        webView = (WebView) v.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // UTF-8 is used as the default encoding for pages that do not declare their own.
        settings.setDefaultTextEncodingName("UTF-8");
    }

    public void setDetailData(ResearcherDetailBean researcherDetailBean) {
        // A null bean leaves the views as they were, and a null or empty introduction shows the
        // empty notice instead of the page.
        if (researcherDetailBean != null) {
            if (TextUtils.isEmpty(researcherDetailBean.getIntroduction())) {
                emptyView.showEmpty().setEmptyText("暂无简介信息");
            } else {
                emptyView.hide();
                // The HTML is passed as is, so a '%' or '#' in the text shows as written.
                webView.loadDataWithBaseURL(null, researcherDetailBean.getIntroduction(), "text/html", "utf-8", null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_researcher_resume;
    }
}
