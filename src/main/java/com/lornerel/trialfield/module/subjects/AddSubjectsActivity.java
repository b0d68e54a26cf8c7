/*
 * Collects a new subject's project, centre, name, name abbreviation and filter code, then posts
 * them with a fixed set of other fields to the subject add-or-update endpoint. The project list,
 * with each project's centres nested inside it, is fetched once on start into projects. A single
 * options picker serves both the project row and the centre row, and choosing a project fills
 * sites from that project's centres. submit checks the five visible values in order, merges the
 * chosen ids and typed text into params and posts. On success it broadcasts an event, opens the
 * new subject's detail page when the server returns a bean, and closes.
 */
package com.lornerel.trialfield.module.subjects;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.ProjectSiteIdNameBean;
import com.lornerel.commonlibrary.bean.subjects.SubjectDetailBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSubjectsActivity extends Base1Activity {
    private ImageView backButton, titleIcon;
    private TextView titleView, projectNameView, centreNameView;
    private EditText subjectNameEdit, nameAbbreviationEdit, filterCodeEdit;
    private LinearLayout projectNameLayout, centreNameLayout;
    private OptionsPickerView sitePicker;
    /**
     * Request body shared by initData and submit. It lives as long as the activity, so a retried
     * submit overwrites the same keys rather than starting from an empty map.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Only projectId and siteId are assigned in this class, both by the picker; the other ints
     * keep their default of 0 and are sent as 0. siteId is reset to 0 whenever the project row is
     * tapped while centres are loaded.
     */
    private int subjectId, projectId, siteId, baselineType, endReason, randomSuccess;
    private String tempProjectName, tempCentreName, tempSubjectName, tempFilterCode;
    /**
     * Defaults sent unchanged for fields this screen does not show; initData copies them into
     * params.
     */
    private String baselineDate = "", endDate = "", endReasonDescription = "", familyMobile = "", familyMobile2 = "", familyTelephone = "",
            mobile = "", mobile2 = "", otherContact = "", randomFilterId = "", remark = "", subjectCode = "", telephone = "";
    /**
     * Filled only by loadProjectSites. While it is empty, the project row shows a toast instead of
     * the picker.
     */
    private List<ProjectSiteIdNameBean> projects = new ArrayList<>();
    /**
     * Centres of the currently chosen project. It stays empty until a project is picked, and while
     * it is empty the centre row refuses to open.
     */
    private List<ProjectSiteIdNameBean.SiteIdNamesBean> sites = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_subjects;
    }


    /**
     * Seeds params with every field the form does not collect, before any user input. submit()
     * adds the remaining keys. The project list is fetched right away; until it arrives, tapping
     * the project row shows the "no projects" toast.
     */
    @Override
    public void initData() {
        super.initData();
        params.put("id", subjectId);
        params.put("baselineDate", baselineDate);
        params.put("baselineType", baselineType);
        params.put("endDate", endDate);
        params.put("endReason", endReason);
        params.put("endReasonDescription", endReasonDescription);
        params.put("familyMobile", familyMobile);
        params.put("familyMobile2", familyMobile2);
        params.put("familyTelephone", familyTelephone);
        params.put("mobile", mobile);
        params.put("mobile2", mobile2);
        params.put("otherContact", otherContact);
        params.put("randomFilterId", randomFilterId);
        params.put("randomSuccess", randomSuccess);
        params.put("remark", remark);
        params.put("subjectCode", subjectCode);
        params.put("telephone", telephone);

        loadProjectSites();
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("新增受试者");
        titleIcon = findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);
        projectNameLayout = findViewById(R.id.ll_project_name);
        projectNameView = findViewById(R.id.tv_project_name);
        centreNameLayout = findViewById(R.id.ll_centre_name);
        centreNameView = findViewById(R.id.tv_centre_name);
        subjectNameEdit = findViewById(R.id.et_subject_name);
        nameAbbreviationEdit = findViewById(R.id.et_name_abbreviation);
        filterCodeEdit = findViewById(R.id.et_filter_code);
        initPicker();
    }

    public void initPicker() {
        // The same picker shows either list. The callback tells them apart by the row view that
        // was passed to show(), and options1 indexes whichever list was last set with setPicker.
        // Picking a project stores its id and name and replaces sites with that project's centres;
        // the centre text stays blank until a centre is picked.
        sitePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            if (v.getId() == R.id.ll_project_name) {
                projectId = projects.get(options1).getId();
                projectNameView.setText(projects.get(options1).getPickerViewText());
                sites.clear();
                sites.addAll(projects.get(options1).getSiteIdNames());
            } else if (v.getId() == R.id.ll_centre_name) {
                siteId = sites.get(options1).getId();
                centreNameView.setText(sites.get(options1).getName());
            }

        }).setCancelText("取消")
                .setSubmitText("确认")
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.color_394262))
                .setCancelColor(getResources().getColor(R.color.color_8a98a5))
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.color_394262))
                .build();
    }


    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(view -> finish());

        titleIcon.setOnClickListener(v -> {
            submit();
        });
        // Reopening the project row discards any earlier centre choice first, so a centre picked
        // under one project is not kept under another. The clear happens even if the user then
        // cancels the picker.
        projectNameLayout.setOnClickListener(v -> {
            if (!CollectionUtils.isListEmpty(sites)) {
                sites.clear();
                siteId = 0;
                centreNameView.setText("");
            }
            if (CollectionUtils.isListEmpty(projects)) {
                Toast.makeText(AddSubjectsActivity.this, "暂无项目", Toast.LENGTH_SHORT).show();
            } else {
                sitePicker.setPicker(projects);
                sitePicker.show(projectNameLayout);
            }
        });

        // Centres come only from the chosen project, so this row needs a project to be picked
        // first.
        centreNameLayout.setOnClickListener(v -> {
            if (!CollectionUtils.isListEmpty(sites)) {
                sitePicker.setPicker(sites);
                sitePicker.show(centreNameLayout);
            } else {
                Toast.makeText(AddSubjectsActivity.this, "请先选择项目", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Validation stops at the first empty value and shows a toast for it, in the order project,
     * centre, name, abbreviation, filter code. Project and centre are checked through their
     * displayed text, which the picker sets at the same time as projectId and siteId.
     */
    private void submit() {
        hideKeyboard();

        String projectName = projectNameView.getText().toString().trim();
        String centreName = centreNameView.getText().toString().trim();
        String subjectName = subjectNameEdit.getText().toString().trim();
        String nameAbbreviation = nameAbbreviationEdit.getText().toString().trim();
        String filterCode = filterCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(projectName)) {
            Toast.makeText(AddSubjectsActivity.this, "请选择项目", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(centreName)) {
            Toast.makeText(AddSubjectsActivity.this, "请选择中心", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(subjectName)) {
            Toast.makeText(AddSubjectsActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(nameAbbreviation)) {
            Toast.makeText(AddSubjectsActivity.this, "请输入姓名缩写", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(filterCode)) {
            Toast.makeText(AddSubjectsActivity.this, "请输入筛选号", Toast.LENGTH_SHORT).show();
            return;
        }
        //  项目的id
        params.put("projectId", projectId);
        //  中心的id
        params.put("siteId", siteId);
        //  受试者名称
        params.put("name", subjectName);
        //  姓名缩写
        params.put("namePy", nameAbbreviation);
        //  筛选号
        params.put("subjectFilterId", filterCode);

        // Sends params as seeded by initData plus the five keys just added. No loading dialog is
        // shown for this request, and a failure leaves the activity open with the form intact for
        // another try.
        HttpClient.getInstance().post("pmSubject/addOrUpdate", params, tag, "", new ResponseCallback<HttpResult<SubjectDetailBean>, SubjectDetailBean>() {

            @Override
            public void onData(SubjectDetailBean bean) {
                //  新增受试者成功
                EventBus.getDefault().post(new KeyValue("add_subjects_success"));

                // The event above is posted even when the response carries no bean; only the
                // detail navigation depends on the bean, and the activity closes in both cases.
                if (bean != null) {
                    openSubjectDetail(bean);
                }
                finish();
            }

            @Override
            public void onFailure(int statusCode, String rsp) {
                // A failure with an empty message shows nothing.
                if (!TextUtils.isEmpty(rsp))
                    Toast.makeText(AddSubjectsActivity.this, rsp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到受试者详情页
     */
    public void openSubjectDetail(SubjectDetailBean bean) {
        // The subject id travels in SubjectRecord's count field under "subjects_bean".
        // SubjectsDetailActivity.initView reads it back from there, so the key and field must stay
        // in step.
        Intent intent = new Intent(this, SubjectsDetailActivity.class);
        SubjectRecord subjectRecord = new SubjectRecord();
        subjectRecord.setCount(bean.getId());
        // The title field carries the inherited tag value of this activity.
        subjectRecord.setTitle(tag);
        intent.putExtra("subjects_bean", subjectRecord);
        startActivity(intent);
    }

    /**
     * 加载项目中心数据
     */
    public void loadProjectSites() {
        // The dialog is dismissed in both callbacks, so it stays up until the request completes
        // either way.
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().get("userProject/projectSite/idName/list/0", null, tag, "", new ResponseCallback<HttpResult<List<ProjectSiteIdNameBean>>, List<ProjectSiteIdNameBean>>() {

            @Override
            public void onData(List<ProjectSiteIdNameBean> data) {
                onProjectSitesLoaded(data);
            }

            // Replaces the list rather than appending to it, so projects holds only the latest
            // response.
            public void onProjectSitesLoaded(List<ProjectSiteIdNameBean> list) {
                LoadingDialog.getInstance(AddSubjectsActivity.this).dismissLoading();
                projects.clear();
                projects.addAll(list);
            }

            @Override
            public void onFailure(int statusCode, String rsp) {
                LoadingDialog.getInstance(AddSubjectsActivity.this).dismissLoading();
                if (!TextUtils.isEmpty(rsp))
                    Toast.makeText(AddSubjectsActivity.this, rsp, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
