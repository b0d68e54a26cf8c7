/*
 * Searches one hospital's researchers by keyword and opens the chosen researcher's detail screen.
 * initView stores the hospital id from the "hospital_id" bundle and seeds a request map with it
 * and fixed paging values. On the IME search action the keyword is written into the map and posted
 * to "userSite/doctor/list". A successful reply refills the doctors list the adapter shows, and
 * tapping a row passes the matching DoctorBean to openResearcherDetail.
 */
package com.lornerel.trialfield.module.centre;

import android.content.Context;
import android.content.Intent;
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
import com.lornerel.commonlibrary.bean.DoctorBean;
import com.lornerel.commonlibrary.bean.ResearcherListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.ResearcherOtherAdapter;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Site Researcher search list
 */
public class ResearcherSearchActivity extends Base1Activity {

    private EditText searchInput;

    private TextView cancelView;

    private ListView listView;

    private EmptyView emptyView;

    /**
     * These paging values go into requestParams once and are never updated, so each search
     * requests page 1 with 10 rows.
     */
    private int pageSize = 10;

    private int pageNum = 1;

    private int totalSize = 0;

    private String searchKey = "";

    private List<DoctorBean> doctors = new ArrayList<>();

    private ResearcherOtherAdapter resultAdapter;

    private Map<String, Object> requestParams = new HashMap<>();

    /**
     * Kept as a field because openResearcherDetail passes it on for each researcher opened.
     */
    private int hospitalId;

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getBundleExtra("hospital_id");
        // A bundle without the key gives 0; a missing bundle throws here.
        hospitalId = bundle.getInt("hospital_id");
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
        // The adapter shares this list instance, so each reply clears and refills it in place and
        // then calls notifyDataSetChanged.
        resultAdapter = new ResearcherOtherAdapter(this, doctors);
        listView.setAdapter(resultAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        cancelView.setOnClickListener(v -> finish());

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            String inputContent = searchInput.getText().toString().trim();
            // Blank input shows a toast and consumes the action by returning true; no request is
            // sent.
            if (TextUtils.isEmpty(inputContent)) {
                Toast.makeText(this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                return true;
            }
            // Non-empty text searches only on the IME search action; other actions return false
            // and send nothing.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                requestParams.put("searchKey", inputContent);
                searchResearchers();
            }
            return false;
        });

        // position is used directly as an index into doctors, the list the adapter was built over.
        listView.setOnItemClickListener((parent, view, position, id) -> openResearcherDetail(doctors.get(position)));
    }

    /**
     * ResearcherDetailArgs fields carry unrelated values here. status holds hospitalId, remark holds
     * tag, and address holds the doctor's name, so a reader of the "ResearcherBean" extra must
     * take them from those fields.
     */
    public void openResearcherDetail(DoctorBean doctorBean) {
        // recordId carries the doctor's id; the other three fields follow the mapping in the
        // method comment.
        Intent intent = new Intent(this, ResearcherDetailActivity.class);
        ResearcherDetailArgs researcherBean = new ResearcherDetailArgs();
        researcherBean.setRecordId(doctorBean.getId());
        researcherBean.setStatus(hospitalId);
        researcherBean.setRemark(tag);
        researcherBean.setAddress(doctorBean.getName());
        intent.putExtra("ResearcherBean", researcherBean);
        startActivity(intent);
    }


    private void searchResearchers() {
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().post("userSite/doctor/list", requestParams, tag, "", new ResponseCallback<HttpResult<ResearcherListBean>, ResearcherListBean>() {

            @Override public void onSuccess(ResearcherListBean researcherListBean) {
                LoadingDialog.getInstance(ResearcherSearchActivity.this).dismissLoading();
                // This reply replaces the earlier search's results. Relative doctors are listed
                // before the general doctors.
                doctors.clear();
                if (!CollectionUtils.isListEmpty(researcherListBean.getRelativeDoctors())) {
                    doctors.addAll(researcherListBean.getRelativeDoctors());
                }
                // getDoctors() returns a wrapper that holds its own doctor list, so the wrapper is
                // null-checked before its inner list is read. Example: 2 relative and 4 general
                // doctors give 6 rows, and position 2 is the first general doctor.
                if (researcherListBean.getDoctors() != null && !CollectionUtils.isListEmpty(researcherListBean.getDoctors().getDoctors())) {
                    doctors.addAll(researcherListBean.getDoctors().getDoctors());
                }
                // The list, which now holds this response alone, decides the empty view.
                if (CollectionUtils.isListEmpty(doctors)) {
                    emptyView.showEmpty();
                    emptyView.setEmptyText("暂无搜索结果");
                } else {
                    emptyView.hideEmpty();
                }
                resultAdapter.notifyDataSetChanged();
            }

            @Override public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(ResearcherSearchActivity.this).dismissLoading();
                // On failure the earlier doctors stay listed; the empty view appears only when
                // none were shown.
                if (CollectionUtils.isListEmpty(doctors)) {
                    emptyView.showEmpty();
                    emptyView.setEmptyText("暂无搜索结果");
                } else {
                    emptyView.hideEmpty();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        // Shares the clinical research search layout, so the ids looked up in initData come from
        // that layout.
        return R.layout.activity_clinical_research_search;
    }
}
