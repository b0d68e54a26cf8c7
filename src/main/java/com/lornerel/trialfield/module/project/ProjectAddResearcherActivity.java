/*
 * Screen for adding a researcher. It reads the site passed in by the caller, binds a name field, a
 * site-name field and a department text, and turns the title icon into the submit trigger. On tap,
 * submit trims the three inputs and stops at the first empty one with a short toast. The checks
 * run in the order name, site name, department. initListener attaches handlers to views that
 * initView looks up, so it must run after initView.
 */
package com.lornerel.trialfield.module.project;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.project.WorkingHoursListBean;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.Map;

public class ProjectAddResearcherActivity extends Base1Activity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView titleIcon;

    private EditText nameEdit;
    private EditText siteNameEdit;
    private LinearLayout departmentLayout;
    private TextView departmentText;

    private OptionsPickerView pickerView;

    /**
     * Site handed over under the key "ProjectListBean.SitesBean"; it is null when the caller sent
     * no such extra.
     */
    private ProjectListBean.SitesBean site;
    /**
     * Parameter map posted with the pmJobSubmit/list request.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public void initData() {
        super.initData();
        site = (ProjectListBean.SitesBean) getIntent().getSerializableExtra("ProjectListBean.SitesBean");
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_arrow_left_black);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("新增研究者");

        titleIcon = findViewById(R.id.iv_common_title_icon);
        // Shown because on this screen the title icon acts as the submit button (see
        // initListener).
        titleIcon.setVisibility(View.VISIBLE);

        nameEdit = findViewById(R.id.et_name);
        siteNameEdit = findViewById(R.id.et_site_name);
        departmentLayout = findViewById(R.id.ll_department);
        departmentText = findViewById(R.id.tv_department);

    }

    /**
     * Builds an options picker with cancel and confirm labels, custom colours and a content text
     * size of 16, and lets a tap outside dismiss it. The select callback only reads the id of the
     * view it is given.
     */
    public void initPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                int id = v.getId();
            }
        })
                .setCancelText("取消").setSubmitText("确认")
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.color_1abc9c))
                .setCancelColor(getResources().getColor(R.color.color_464c5b))
                .setDividerColor(getResources().getColor(R.color.color_e4e4e4))
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.color_1abc9c))
                .build();

    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(v -> finish());
        // Tapping the title icon runs the validation in submit.
        titleIcon.setOnClickListener(v -> {
            submit();
        });
    }

    /**
     * Whitespace-only input counts as empty because every value is trimmed first. Only the first
     * failing check is reported: with name and department both blank, the user sees just the name
     * toast and nothing further runs.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String siteName = siteNameEdit.getText().toString().trim();
        // Department is read from a TextView rather than an edit box, so its value is whatever
        // text that view currently shows.
        String department = departmentText.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(siteName)) {
            Toast.makeText(this, "请输入中心名称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(department)) {
            Toast.makeText(this, "请选择科室名称", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    private void loadJobSubmitList() {
        // Posts params to pmJobSubmit/list under this screen's tag. A successful response is
        // routed to onResult, and onFailure takes no action.
        HttpClient.getInstance().post("pmJobSubmit/list", params, this.tag, "", new ResponseCallback<HttpResult<WorkingHoursListBean>, WorkingHoursListBean>() {
            public void onResult(WorkingHoursListBean workingHoursListBean) {

            }

            @Override
            public void onSuccess(WorkingHoursListBean result) {
                onResult(result);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_add_researcher;
    }
}
