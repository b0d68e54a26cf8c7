/*
 * Searches one hospital's clinical trials by keyword and lists the results. initView seeds a
 * parameter map with the hospital id from the "hospital_id" bundle and fixed paging values. The
 * editor listener writes the typed keyword into that map before each post to
 * "userSite/trial/list". A successful reply refills the shared trials list with site trials and
 * converted user trials, and the adapter built over that list is then refreshed.
 */
package com.lornerel.trialfield.module.centre;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.ClinicalResearchListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.SiteTrialAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Site Clinical Research Search page
 */
public class ClinicalResearchSearchActivity extends Base1Activity {

    private EditText searchInput;

    private TextView cancelView;

    private ListView listView;

    private EmptyView emptyView;

    /**
     * pageSize, pageNum and totalSize are copied into requestParams once in initView and never
     * change, so every search asks for page 1 with 10 rows.
     */
    private int pageSize = 10;

    private int pageNum = 1;

    private int totalSize = 0;

    private String searchKey = "";

    private List<ClinicalResearchListBean.SiteTrialsBean> trials = new ArrayList<>();

    private SiteTrialAdapter resultAdapter;

    /**
     * Reused for every search; only "searchKey" is overwritten, and the other keys keep the values
     * set in initView.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getBundleExtra("hospital_id");
        // getInt gives 0 when the bundle lacks the key; a missing bundle makes this line throw.
        int hospitalId = bundle.getInt("hospital_id");
        requestParams.put("hospitalId", hospitalId);
        requestParams.put("searchKey", "");
        requestParams.put("pages", pageNum);
        requestParams.put("totalSize", totalSize);
        requestParams.put("pageSize", pageSize);
    }

    @Override
    public void initData() {
        super.initData();
        searchInput = (EditText) findViewById(R.id.et_search_key_word);
        cancelView = (TextView) findViewById(R.id.tv_cancle_search);
        emptyView = (EmptyView) findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter holds this same list instance, so searchTrials changes trials in place
        // instead of replacing it, and notifyDataSetChanged then redraws the rows.
        resultAdapter = new SiteTrialAdapter(this, trials);
        listView.setAdapter(resultAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        cancelView.setOnClickListener(v -> finish());

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            String inputContent = searchInput.getText().toString().trim();
            // Empty or blank text shows a toast and returns true, which consumes the action
            // without sending a request.
            if (TextUtils.isEmpty(inputContent)) {
                Toast.makeText(this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                return true;
            }
            // Non-empty text starts a search only on the IME search action; any other action falls
            // through to return false and sends nothing.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                requestParams.put("searchKey", inputContent);
                searchTrials();
            }
            return false;
        });
    }

    private void searchTrials() {
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("userSite/trial/list", requestParams, tag, "", new ResponseCallback<HttpResult<ClinicalResearchListBean>, ClinicalResearchListBean>() {
            @Override public void onSuccess(ClinicalResearchListBean clinicalResearchListBean) {
                LoadingDialog.getInstance(ClinicalResearchSearchActivity.this).dismissLoading();
                // This reply replaces the earlier search's results. Site trials are added first,
                // then user trials converted to the same bean type. The list shows them in that
                // order.
                trials.clear();
                if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getSiteTrials())) {
                    trials.addAll(clinicalResearchListBean.getSiteTrials());
                }
                if (!CollectionUtils.isListEmpty(clinicalResearchListBean.getUserTrials())) {
                    trials.addAll(convertUserTrials(clinicalResearchListBean.getUserTrials()));
                }
                // The empty view follows the list, which now holds this response alone.
                if (CollectionUtils.isListEmpty(trials)) {
                    emptyView.showEmpty();
                    emptyView.setEmptyText("暂无搜索结果");
                } else {
                    emptyView.hideEmpty();
                }
                resultAdapter.notifyDataSetChanged();
            }

            @Override public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(ClinicalResearchSearchActivity.this).dismissLoading();
                // A failed request leaves trials untouched, so earlier results stay on screen and
                // the empty view appears only if there were none.
                if (CollectionUtils.isListEmpty(trials)) {
                    emptyView.showEmpty();
                    emptyView.setEmptyText("暂无搜索结果");
                } else {
                    emptyView.hideEmpty();
                }
            }
        });
    }

    // Copies user trials into site trial beans so both show in the same list
    private List<ClinicalResearchListBean.SiteTrialsBean> convertUserTrials(List<ClinicalResearchListBean.UserTrialsBean> userTrials) {
        // Example: a reply with 2 site trials and 3 user trials yields 5 rows, with the 2 site
        // trials first. Only drug name, indication, PI names, register number and both titles are
        // copied; every other field keeps what a new SiteTrialsBean holds.
        List<ClinicalResearchListBean.SiteTrialsBean> results = new ArrayList<>();
        for (ClinicalResearchListBean.UserTrialsBean userTrialsBean : userTrials) {
            ClinicalResearchListBean.SiteTrialsBean siteTrialsBean = new ClinicalResearchListBean.SiteTrialsBean();
            siteTrialsBean.setDrugsName(userTrialsBean.getDrugsName());
            siteTrialsBean.setIndication(userTrialsBean.getIndication());
            siteTrialsBean.setPiNames(userTrialsBean.getPiNames());
            siteTrialsBean.setRegisterNumber(userTrialsBean.getRegisterNumber());
            siteTrialsBean.setTrialTitlePopular(userTrialsBean.getTrialTitlePopular());
            siteTrialsBean.setTrialTitleProfessional(userTrialsBean.getTrialTitleProfessional());
            results.add(siteTrialsBean);
        }
        return results;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clinical_research_search;
    }
}
