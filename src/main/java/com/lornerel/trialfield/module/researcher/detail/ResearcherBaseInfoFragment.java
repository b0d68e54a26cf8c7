/*
 * Shows a researcher's basic profile and lets it be edited and saved back to the server.
 * setDetailData fills the views from a ResearcherDetailBean and puts the identity fields into
 * submitParams. setEditable switches between a read-only look and an edit look that has clear
 * buttons, title pickers and a save button. Both title icons open one shared options picker, and a
 * choice sets both the shown title and its numeric id. saveInfo adds the edited text and the two
 * title ids to submitParams, posts them, and on success asks the host ResearcherDetailActivity to
 * reload, so setDetailData must run before it for the identity keys to be present.
 */
package com.lornerel.trialfield.module.researcher.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.project.ResearcherDetailBean;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.util.WorkHourLabels;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResearcherBaseInfoFragment extends BaseFragment implements View.OnClickListener {

    private TextView nameView;//医生姓名

    private TextView medicalTitleNameView;// 医学职称名称

    private ImageView medicalTitleIcon;// 修改按钮

    private TextView educationalTitleNameView;// 教育职称名称

    private ImageView educationalTitleIcon;// 修改按钮

    private EditText jobEdit;// 行政职务

    private ImageView jobIcon;// 清空按钮

    private EditText mobilePhoneEdit;// 手机

    private ImageView mobilePhoneIcon;// 清空按钮

    private EditText fixedPhoneEdit; // 固定电话

    private ImageView fixedPhoneIcon; // 清空按钮

    private EditText officeAddressEdit;// 办公地点

    private ImageView officeAddressIcon;// 清空按钮

    private EditText emailEdit;// 电子邮箱

    private ImageView emailIcon;// 清空按钮

    private ImageView mobilePhoneStatusIcon;// 手机图标，有手机号且不可编辑时显示

    private ImageView telephoneStatusIcon;// 座机图标，有座机号且不可编辑时显示

    private LinearLayout saveLayout;// 保存按钮

    /**
     * The five spacers are shown only in read-only mode and hidden in edit mode, which is the
     * opposite of the icons and the save button.
     */
    private Space spacer2;// 分隔

    private Space spacer3; // 分隔

    private Space spacer4; // 分隔

    private Space spacer7; // 分隔

    private Space spacer8; // 分隔

    /**
     * Built on the first setEditable(true) call and then reused for both title lists; it is null
     * until then.
     */
    private OptionsPickerView pickerView;

    /**
     * Option labels are loaded once from string arrays when the picker is first built, and a
     * chosen row index is read back from the same list.
     */
    private List<String> medicalTitles = new ArrayList<>();

    private List<String> educationalTitles = new ArrayList<>();

    /**
     * Numeric ids sent as titleMedical and titleEducational; they are seeded from the detail data
     * and replaced when a picker choice is made.
     */
    private int medicalTitleId;

    private int educationalTitleId;

    /**
     * Read from the "project_id" argument and copied into submitParams as projectId by
     * setDetailData.
     */
    private int projectId;

    /**
     * The request body is built in two stages: setDetailData puts name, doctorId, mobile2 and
     * projectId, and saveInfo adds the editable fields just before posting. The same map is
     * reused, so each save overwrites the earlier values of those keys.
     */
    private Map<String, Object> submitParams = new HashMap<>();

    /**
     * All three ids go into the arguments, but the shown code of this class reads back only
     * project_id.
     */
    public static ResearcherBaseInfoFragment newInstance(int siteId, int doctorId, int projectId) {
        Bundle args = new Bundle();
        args.putInt("site_id", siteId);
        args.putInt("doctorId", doctorId);
        args.putInt("project_id", projectId);
        ResearcherBaseInfoFragment fragment = new ResearcherBaseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);
        projectId = arguments.getInt("project_id");
    }

    @Override
    protected void initView(@Nullable View v) {

        nameView = (TextView) v.findViewById(R.id.tv_name);

        medicalTitleNameView = (TextView) v.findViewById(R.id.tv_title_medical_name);
        medicalTitleIcon = (ImageView) v.findViewById(R.id.iv_title_medical_name);

        educationalTitleNameView = (TextView) v.findViewById(R.id.tv_title_educational_name);
        educationalTitleIcon = (ImageView) v.findViewById(R.id.iv_title_educational_name);

        jobEdit = (EditText) v.findViewById(R.id.et_job);
        jobIcon = (ImageView) v.findViewById(R.id.iv_job);

        mobilePhoneEdit = (EditText) v.findViewById(R.id.et_mobile_phone);
        mobilePhoneIcon = (ImageView) v.findViewById(R.id.iv_mobile_phone);

        mobilePhoneStatusIcon = (ImageView) v.findViewById(R.id.sp_mobile_phone);
        telephoneStatusIcon = (ImageView) v.findViewById(R.id.sp_telephone);

        fixedPhoneEdit = (EditText) v.findViewById(R.id.et_fixed_phone);
        fixedPhoneIcon = (ImageView) v.findViewById(R.id.iv_fixed_phone);

        officeAddressEdit = (EditText) v.findViewById(R.id.et_office_address);
        officeAddressIcon = (ImageView) v.findViewById(R.id.iv_office_address);

        emailEdit = (EditText) v.findViewById(R.id.et_email);
        emailIcon = (ImageView) v.findViewById(R.id.iv_email);


        saveLayout = (LinearLayout) v.findViewById(R.id.ll_save_researcher);

        spacer2 = (Space) v.findViewById(R.id.space2);
        spacer3 = (Space) v.findViewById(R.id.space3);
        spacer4 = (Space) v.findViewById(R.id.space4);
        spacer7 = (Space) v.findViewById(R.id.space7);
        spacer8 = (Space) v.findViewById(R.id.space8);

        // Every view starts read-only until setEditable(true) is called; the fields are still
        // empty here, so both phone status icons end up hidden.
        setEditable(false);
    }

    /**
     * 设置是否可编辑
     *
     * @param editable 是否可编辑
     */
    public void setEditable(boolean editable) {
        // Only the five text fields are toggled, so the name and the two title names are never
        // typed into; titles change only through the picker.
        jobEdit.setEnabled(editable);
        mobilePhoneEdit.setEnabled(editable);
        fixedPhoneEdit.setEnabled(editable);
        officeAddressEdit.setEnabled(editable);
        emailEdit.setEnabled(editable);

        medicalTitleIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        educationalTitleIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        jobIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        mobilePhoneIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        fixedPhoneIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        officeAddressIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        emailIcon.setVisibility(editable ? View.VISIBLE : View.GONE);

        saveLayout.setVisibility(editable ? View.VISIBLE : View.GONE);

        // In read-only mode the spacers take the place of the hidden icons, so each of these is
        // the inverse of the icon visibility above.
        spacer2.setVisibility(editable ? View.GONE : View.VISIBLE);
        spacer3.setVisibility(editable ? View.GONE : View.VISIBLE);
        spacer4.setVisibility(editable ? View.GONE : View.VISIBLE);
        spacer7.setVisibility(editable ? View.GONE : View.VISIBLE);

        // A phone status icon shows only when the field holds non-blank text after trimming and
        // the view is read-only. For example, a field holding "  " counts as empty, and edit mode
        // hides the icon whatever the field holds.
        if (!TextUtils.isEmpty(mobilePhoneEdit.getText().toString().trim()) && !editable) {
            mobilePhoneStatusIcon.setVisibility(View.VISIBLE);
        } else {
            mobilePhoneStatusIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(fixedPhoneEdit.getText().toString().trim()) && !editable) {
            telephoneStatusIcon.setVisibility(View.VISIBLE);
        } else {
            telephoneStatusIcon.setVisibility(View.GONE);
        }

        spacer8.setVisibility(editable ? View.GONE : View.VISIBLE);

        // Listeners are attached only when switching to edit mode. The picker is built first
        // because onClick uses it for the title icons. Turning editing off hides the icons but
        // does not remove their listeners.
        if (editable) {
            initPickerView();
            medicalTitleIcon.setOnClickListener(this);
            educationalTitleIcon.setOnClickListener(this);
            jobIcon.setOnClickListener(this);
            mobilePhoneIcon.setOnClickListener(this);
            fixedPhoneIcon.setOnClickListener(this);
            officeAddressIcon.setOnClickListener(this);
            emailIcon.setOnClickListener(this);

            saveLayout.setOnClickListener(v -> saveInfo());
        }
    }

    public void initPickerView() {
        // The null check makes this block run once, so each option list is filled once; a second
        // pass would append the string arrays to the lists again.
        if (pickerView == null) {
            // 加载医学职称和教育职称选项
            medicalTitles.addAll(Arrays.asList(getResources().getStringArray(R.array.title_medical_array)));
            educationalTitles.addAll(Arrays.asList(getResources().getStringArray(R.array.title_educational_array)));

            // 初始化选项选择器
            pickerView = new OptionsPickerBuilder(getContext(), (i1, i2, i3, v) -> {
                if (v.getId() == R.id.iv_title_medical_name) {
                    String title = medicalTitles.get(i1);
                    medicalTitleNameView.setText(title);
                    medicalTitleId = WorkHourLabels.parseAcademicTitle(title);
                } else if (v.getId() == R.id.iv_title_educational_name) {
                    String title = educationalTitles.get(i1);
                    educationalTitleNameView.setText(title);
                    educationalTitleId = WorkHourLabels.parseJobTitle(title);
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
    }

    /**
     * 保存详情数据，并更新界面
     *
     * @param researcherDetailBean 详情数据
     */
    public void setDetailData(ResearcherDetailBean researcherDetailBean) {
        // A null bean leaves every view and submitParams unchanged.
        if (researcherDetailBean != null) {
            nameView.setText(researcherDetailBean.getName());
            // The ids are stored along with the names, so a save that never touches the pickers
            // sends the server's current title ids back.
            educationalTitleId = researcherDetailBean.getTitleEducational();
            medicalTitleId = researcherDetailBean.getTitleMedical();
            medicalTitleNameView.setText(researcherDetailBean.getTitleMedicalName());
            educationalTitleNameView.setText(researcherDetailBean.getTitleEducationalName());
            jobEdit.setText(researcherDetailBean.getTitleAdministrative());

            // The status icon and the edit text follow whether the server returned a number.
            if (TextUtils.isEmpty(researcherDetailBean.getMobile1())) {
                mobilePhoneStatusIcon.setVisibility(View.GONE);
                mobilePhoneEdit.setText("");
            } else {
                mobilePhoneStatusIcon.setVisibility(View.VISIBLE);
                mobilePhoneEdit.setText(researcherDetailBean.getMobile1());
            }

            if (TextUtils.isEmpty(researcherDetailBean.getTelephone())) {
                telephoneStatusIcon.setVisibility(View.GONE);
                fixedPhoneEdit.setText("");
            } else {
                telephoneStatusIcon.setVisibility(View.VISIBLE);
                fixedPhoneEdit.setText(researcherDetailBean.getTelephone());
            }

            officeAddressEdit.setText(researcherDetailBean.getAddress());
            emailEdit.setText(researcherDetailBean.getEmail());

            // These identity values cannot be edited here but must be in the body that saveInfo
            // posts; mobile2 is passed through unchanged because no field shows it.
            submitParams.put("name", researcherDetailBean.getName());
            submitParams.put("doctorId", researcherDetailBean.getId());
            submitParams.put("mobile2", researcherDetailBean.getMobile2());
            submitParams.put("projectId", projectId);

            // Returns to read-only mode after each fill. setEditable recomputes the phone status
            // icons from the text just set, which gives the same result as the choice made above.
            setEditable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The clear icons empty their own field. Each title icon loads its labels into the shared
        // picker and passes itself to show, so the selection callback knows which title to update.
        switch (v.getId()) {
            case R.id.iv_email:
                emailEdit.setText("");
                break;
            case R.id.iv_fixed_phone:
                fixedPhoneEdit.setText("");
                break;
            case R.id.iv_job:
                jobEdit.setText("");
                break;
            case R.id.iv_mobile_phone:
                mobilePhoneEdit.setText("");
                break;
            case R.id.iv_office_address:
                officeAddressEdit.setText("");
                break;
            case R.id.iv_title_educational_name:
                pickerView.setPicker(educationalTitles);
                pickerView.show(educationalTitleIcon);
                break;
            case R.id.iv_title_medical_name:
                pickerView.setPicker(medicalTitles);
                pickerView.show(medicalTitleIcon);
                break;
            default:
                break;
        }
    }

    /**
     * 保存修改信息
     */
    public void saveInfo() {
        // Values are trimmed, and a cleared field is sent as an empty string rather than being
        // left out of the body.
        String job = jobEdit.getText().toString().trim();
        String mobile = mobilePhoneEdit.getText().toString().trim();
        String fixedPhone = fixedPhoneEdit.getText().toString().trim();
        String address = officeAddressEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        submitParams.put("titleMedical", medicalTitleId);
        submitParams.put("titleEducational", educationalTitleId);
        submitParams.put("titleAdministrative", job);
        submitParams.put("mobile1", mobile);
        submitParams.put("telephone", fixedPhone);
        submitParams.put("address", address);
        submitParams.put("email", email);

        // The loading dialog is shown before the request and dismissed in both callbacks.
        LoadingDialog.getInstance(getContext()).show();
        HttpClient.getInstance().postWithParams("pmInv/modify", submitParams, tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object object) {
                LoadingDialog.getInstance(getContext()).dismissLoading();
                ((ResearcherDetailActivity) getActivity()).loadDetail();
                Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LoadingDialog.getInstance(getContext()).dismissLoading();
                // A failure with a blank message only closes the dialog and shows no toast.
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_researcher_base_info;
    }
}
