/*
 * Shows and edits one trial subject's randomization data: screening number, randomization state,
 * random code, baseline date and arm. The host activity passes the subject detail to
 * bindSubjectDetail. That method copies the bean's other fields into submitParams, fills the views
 * and locks them through updateEditState(..., false). Edit mode starts only when code outside this
 * class calls updateEditState with canEdit true, because the state picker that also calls it is
 * built inside that call. Saving merges the current view values into submitParams and posts them.
 * On success it posts an EventBus key and asks SubjectsDetailActivity to reload the detail.
 */
package com.lornerel.trialfield.module.subjects.baseinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.subjects.ArmInfoBean;
import com.lornerel.commonlibrary.bean.subjects.SubjectDetailBean;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.subjects.SubjectsDetailActivity;
import com.lornerel.trialfield.view.CommonEditTextLayout;
import com.lornerel.trialfield.view.CommonTextViewLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RandomInfoFragment extends BaseFragment {

    private CommonEditTextLayout subjectFilterLayout;
    private CommonTextViewLayout randomSuccessLayout;
    private EditText randomCodeEdit;
    private CheckBox projectCheckBox;
    private CommonTextViewLayout baseTimeLayout;
    private CommonTextViewLayout groupInfoLayout;
    private TextView saveInfoText;
    private OptionsPickerView optionsPicker;
    /**
     * Labels loaded from the random_success_state array in parseArguments. The state picker maps
     * the chosen label to a code by its text: "是" gives 1, "筛选中" gives 9, and any other label
     * gives 0.
     */
    private List<String> successStateOptions = new ArrayList<>();
    /**
     * Filled by loadArmList and read by index in the arm picker callback. It stays empty, or holds
     * the previous project's arms, until that request returns.
     */
    private List<ArmInfoBean> armList = new ArrayList<>();
    private IosAlertDialog confirmDialog;
    private TimePickerView timePicker;
    /**
     * One map reused for every save. bindSubjectDetail puts the subject's fields that this screen
     * does not change. saveSubject then overwrites the five edited keys just before posting.
     */
    private Map<String, Object> submitParams = new HashMap<>();
    /**
     * Current state code. The picker sets 0, 1 or 9, and bindSubjectDetail copies the bean's
     * value. Only 1 unlocks the random code, baseline date and arm, and only 1 sends save through
     * the confirmation dialog.
     */
    private int randomSuccess = 0;
    /**
     * Path segment of the arm list request. It is 0 until bindSubjectDetail has run.
     */
    private int projectId; //获取组卡信息

    /**
     * The arm sent on save: bindSubjectDetail sets it to the bean's arm code, the arm picker
     * replaces it, and a state other than 1 clears it.
     */
    private String armCode = "";

    /**
     * Passes an empty bundle. parseArguments reads no keys from it, only the state labels from
     * resources.
     */
    public static RandomInfoFragment newInstance() {
        Bundle bundle = new Bundle();

        RandomInfoFragment fragment = new RandomInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);

        String[] states = getResources().getStringArray(R.array.random_success_state);
        successStateOptions.addAll(Arrays.asList(states));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subjects_random_info;
    }

    @Override
    protected void initView(@Nullable View view) {
        subjectFilterLayout = view.findViewById(R.id.et_subject_filter_id);
        randomSuccessLayout = view.findViewById(R.id.tv_random_success);
        randomCodeEdit = view.findViewById(R.id.et_random_code);
        projectCheckBox = view.findViewById(R.id.cb_select_project);
        baseTimeLayout = view.findViewById(R.id.tv_base_time);
        groupInfoLayout = view.findViewById(R.id.tv_group_info);
        saveInfoText = view.findViewById(R.id.tv_save_subjects_info);
    }

    /**
     * 初始化选择时间器
     */
    public void initTimePicker() {
        if (timePicker == null) {
            // Built once and reused. The callback checks the anchor view's id, so only a picker
            // shown on baseTimeLayout writes a date. setType enables year, month and day only, so
            // the hour, minute and second labels are never shown.
            timePicker = new TimePickerBuilder(getContext(), (date, v) -> {
                if (v.getId() == R.id.tv_base_time) {
                    baseTimeLayout.setRightTextString(DateUtils.formatDate(date));
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确认")//确认按钮文字
                    .setContentTextSize(16)//滚轮文字大小
                    .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true)//是否循环滚动
                    .setSubmitColor(getResources().getColor(R.color.color_8a98a5))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.color_394262))//取消按钮文字颜色
                    .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                    .setTextColorCenter(getResources().getColor(R.color.color_394262))
                    .build();
        }
    }

    public void initOptionsPicker() {
        if (optionsPicker == null) {
            // One picker serves two rows. Each row's listener calls setPicker just before show to
            // swap in its own list, and the callback branches on the anchor view's id to decide
            // which list options1 indexes.
            optionsPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                if (v.getId() == R.id.tv_random_success) {
                    if (successStateOptions.get(options1).equals("是")) {
                        randomSuccess = 1;
                    } else if (successStateOptions.get(options1).equals("筛选中")) {
                        randomSuccess = 9;
                    } else {
                        randomSuccess = 0;
                    }

                    // Re-runs the edit state for the new code so dependent fields lock or unlock
                    // at once. For example, picking "筛选中" sets 9, which clears and disables the
                    // random code, baseline date and arm.
                    updateEditState(randomSuccess, true);

                    randomSuccessLayout.setRightTextString(successStateOptions.get(options1));
                } else if (v.getId() == R.id.tv_group_info) {
                    // The row shows the picker text, but save sends this code.
                    armCode = armList.get(options1).getArmCode();
                    groupInfoLayout.setRightTextString(armList.get(options1).getPickerViewText());
                }
            })
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确认")//确认按钮文字
                    .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .setSubmitColor(getResources().getColor(R.color.color_394262))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.color_8a98a5))//取消按钮文字颜色
                    .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                    .setContentTextSize(16)
                    .setTextColorCenter(getResources().getColor(R.color.color_394262))
                    .build();
        }
    }

    /**
     * The parameter shadows the field of the same name. The branch below uses the parameter, while
     * the save click reads the field at click time. bindSubjectDetail and the picker both set the
     * field first, so the two match on those paths.
     */
    public void updateEditState(int randomSuccess, boolean canEdit) {
        if (canEdit) {
            //初始化选择器
            subjectFilterLayout.setCanEdit(true);
            randomSuccessLayout.setCanEdit(true);

            // The state row's click listener needs the options picker to exist before it can show
            // it.
            initOptionsPicker();

            randomSuccessLayout.setOnCustomClickListener(v -> {
                optionsPicker.setPicker(successStateOptions);
                optionsPicker.show(randomSuccessLayout);
            });

            if (randomSuccess == 1) {
                //随机成功为“是”
                projectCheckBox.setEnabled(true);
                randomCodeEdit.setEnabled(true);
                baseTimeLayout.setCanEdit(true);
                groupInfoLayout.setCanEdit(true);

                // Asynchronous: opening the arm row right after choosing state 1 can show an empty
                // list until this request returns.
                loadArmList();

                initTimePicker();

                addCodeWatcher();

                baseTimeLayout.setOnCustomClickListener(v -> timePicker.show(baseTimeLayout));

                groupInfoLayout.setOnCustomClickListener(view -> {
                    optionsPicker.setPicker(armList);
                    optionsPicker.show(groupInfoLayout);
                });

                // Checking the box copies the screening number into the random code. Unchecking it
                // leaves the code as it is.
                projectCheckBox.setOnCheckedChangeListener((v, isChecked) -> {
                    //检查筛选编号是否一致
                    if (isChecked) {
                        randomCodeEdit.setText(subjectFilterLayout.getRightTextString());
                    }
                });
            } else {
                // Cleared here so a save in any state other than 1 sends an empty random code,
                // baseline date and arm.
                projectCheckBox.setChecked(false);
                projectCheckBox.setEnabled(false);
                randomCodeEdit.setText("");
                randomCodeEdit.setEnabled(false);
                baseTimeLayout.setRightTextString("");
                baseTimeLayout.setCanEdit(false);
                groupInfoLayout.setCanEdit(false);
                groupInfoLayout.setRightTextString("");
                armCode = "";
            }

            saveInfoText.setVisibility(View.VISIBLE);
            // State 1 asks for confirmation before saving, and any other state saves directly.
            saveInfoText.setOnClickListener(view -> {
                if (this.randomSuccess == 1) {
                    showModifyDialog();
                } else {
                    saveSubject();
                }
            });

        } else {
            // Read-only mode only disables the inputs. It keeps their text and armCode, so a later
            // edit session starts from the bound values.
            randomCodeEdit.setEnabled(false);
            projectCheckBox.setEnabled(false);
            randomSuccessLayout.setCanEdit(false);
            subjectFilterLayout.setCanEdit(false);
            baseTimeLayout.setCanEdit(false);
            groupInfoLayout.setCanEdit(false);

            saveInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the checkbox checked exactly when the trimmed code equals the screening number.
     * Example with screening number "S01": typing " S01 " checks the box. The checkbox listener
     * then rewrites the text to "S01". The watcher runs again, but setChecked(true) is no change,
     * so no further listener fires.
     */
    private void addCodeWatcher() {
        randomCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(subjectFilterLayout.getRightTextString())) {
                    projectCheckBox.setChecked(true);
                } else {
                    projectCheckBox.setChecked(false);
                }
            }
        });
    }

    public void showModifyDialog() {
        // Built once. The "修改" button saves and then dismisses, while "取消" only dismisses.
        if (confirmDialog == null)
            confirmDialog = new IosAlertDialog.IosAlertDialogBuilder(getContext())
                    .setTitle("提示").setTitleColor(getResources().getColor(R.color.color_394262))
                    .setMessage("随机成功后,随机信息无法再修改,是否修改?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("修改", (dialog, view) -> {
                        //确定
                        saveSubject();

                        confirmDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, view) -> confirmDialog.dismiss())
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_ec5248))
                    .setCancelable(true)
                    .build();

        confirmDialog.show();
    }

    private void saveSubject() {
        // Screen values are read at click time, so whatever the pickers and edit box show is what
        // gets sent.
        String subjectFilter = subjectFilterLayout.getRightTextString();
        String randomFilter = randomCodeEdit.getText().toString().trim();
        String baseTime = baseTimeLayout.getRightTextString();

        submitParams.put("subjectFilterId", subjectFilter);
        submitParams.put("randomSuccess", randomSuccess);
        submitParams.put("randomFilterId", randomFilter);
        submitParams.put("baselineDate", baseTime);
        submitParams.put("armCode", armCode);

        // The loading dialog is dismissed in both the success and the failure callback.
        LoadingDialog.getInstance(getContext()).show();

        HttpClient.getInstance().post("pmSubject/addOrUpdate", submitParams, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object o) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                // RandomVisitFragment in this package reloads its visit list when it receives this
                // key.
                EventBus.getDefault().post(new KeyValue("update_subjects_random_visit_success"));

                //刷新数据(详情数据)
                ((SubjectsDetailActivity) getActivity()).loadSubjectDetail();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                // On failure the screen keeps the user's edits, so the save can be retried.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A null bean skips the copy and fill steps but still locks the views, using whatever state
     * code the field already holds.
     */
    public void bindSubjectDetail(SubjectDetailBean bean) {
        if (bean != null) {
            submitParams.put("projectId", bean.getProjectId());
            submitParams.put("siteId", bean.getSiteId());
            submitParams.put("namePy", bean.getNamePy());
            submitParams.put("name", bean.getName());
            submitParams.put("baselineType", bean.getBaselineType());
            submitParams.put("id", bean.getId());
            submitParams.put("endReason", bean.getEndReason());
            submitParams.put("endDate", bean.getEndDate());
            submitParams.put("endReasonDescription", bean.getEndReasonDescription());
            submitParams.put("familyMobile", bean.getFamilyMobile());
            submitParams.put("familyMobile2", bean.getFamilyMobile2());
            submitParams.put("familyTelephone", bean.getFamilyTelephone());
            submitParams.put("mobile", bean.getMobile());
            submitParams.put("mobile2", bean.getMobile2());
            submitParams.put("otherContact", bean.getOtherContact());
            submitParams.put("remark", bean.getRemark());
            submitParams.put("subjectCode", bean.getSubjectCode());
            submitParams.put("telephone", bean.getTelephone());

            //获取组卡信息
            projectId = bean.getProjectId();

            subjectFilterLayout.setRightTextString(bean.getSubjectFilterId());

            randomSuccess = bean.getRandomSuccess();

            // 0 shows "否" and 1 shows "是". Any other value, including 9, shows "筛选中".
            if (randomSuccess == 0) {
                randomSuccessLayout.setRightTextString("否");
            } else if (randomSuccess == 1) {
                randomSuccessLayout.setRightTextString("是");
            } else {
                randomSuccessLayout.setRightTextString("筛选中");
            }

            randomCodeEdit.setText(bean.getRandomFilterId());

            // The box is only set on a match here and is never cleared in this method.
            if (bean.getSubjectFilterId().equals(bean.getRandomFilterId())) {
                projectCheckBox.setChecked(true);
            }

            baseTimeLayout.setRightTextString(bean.getBaselineDate());

            groupInfoLayout.setRightTextString(bean.getArmCode());
            armCode = bean.getArmCode();
        }

        // Binding always leaves the screen read-only. Editing needs a separate call with canEdit
        // true.
        updateEditState(randomSuccess, false);
    }

    //获取组卡信息
    public void loadArmList() {
        // Fetches the arms of projectId. Success replaces armList in place. Failure shows the
        // server message and leaves the list unchanged.
        HttpClient.getInstance().get("pmArm/list/" + projectId, null, tag, "", new ResponseCallback<HttpResult<List<ArmInfoBean>>, List<ArmInfoBean>>() {
            @Override
            public void onData(List<ArmInfoBean> data) {
                armList.clear();
                armList.addAll(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
