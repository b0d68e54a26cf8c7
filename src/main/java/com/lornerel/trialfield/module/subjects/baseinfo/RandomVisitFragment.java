/*
 * Lists a subject's visits and lets the user set each row's booked and actual dates, then save one
 * row. initView builds the list and the date picker, and initListener loads the list and routes
 * adapter clicks by a type string. visitList is shared with VisitListAdapter, and selectedPosition
 * picks the row that the picker writes into and submitVisit sends. visitEnd is applied to every
 * row after each load or flag change. It is set by updateVisitEnd and cleared by the "visit_end"
 * event. The fragment stays registered on EventBus from onStart to onDestroy, so other screens can
 * trigger reloads.
 */
package com.lornerel.trialfield.module.subjects.baseinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;
import com.lornerel.commonlibrary.bean.subjects.SubjectsRandomVisitInfoListBean;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.subjects.adapter.VisitListAdapter;
import com.lornerel.trialfield.module.subjects.model.SubjectGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomVisitFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private VisitListAdapter visitAdapter;
    private IosAlertDialog modifyDialog;
    private IosAlertDialog saveDialog;
    private TimePickerView timePicker;

    /**
     * Replaced in parseArguments by the "subject_id" argument. It is the path segment of the visit
     * list request.
     */
    private int subjectId = 108;
    private List<SubjectsRandomVisitInfoListBean> visitList = new ArrayList<>();
    /**
     * Index of the last clicked row. The picker callback and submitVisit both act on it, so it
     * must still name the same row when a dialog is confirmed.
     */
    private int selectedPosition = 0;
    /**
     * Decides which date field the picker callback writes.
     */
    private String timeType = "1"; //1:预约访视   2：实际访视
    /**
     * Each row receives the inverse: visitEnd true makes every row's setVisitEnd(false).
     */
    private boolean visitEnd = false;
    /**
     * Reused across saves. submitVisit overwrites all six keys it sends each time, so no value
     * carries over from another row.
     */
    private Map<String, Object> submitParams = new HashMap<>();

    public static RandomVisitFragment newInstance(int subjectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id", subjectId);

        RandomVisitFragment fragment = new RandomVisitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);

        // Expects the bundle built by newInstance.
        subjectId = bundle.getInt("subject_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subjects_random_visit_info;
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.rv_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter holds this same list object. Loads change it in place with clear and addAll,
        // so the reference stays valid.
        visitAdapter = new VisitListAdapter(getContext(), visitList);

        recyclerView.setAdapter(visitAdapter);

        // Must run before initListener, whose click handler shows this picker.
        initTimePicker();
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);

        // First load of the list.
        loadVisitList();

        // Every click type sets selectedPosition, including save. Type "1" opens the picker for
        // the booked date, "2" shows a warning before the actual date, and "save" asks for
        // confirmation. Any other type is ignored.
        visitAdapter.setListener((clickedView, position, type) -> {
            selectedPosition = position;
            if (type.equals("1")) {
                timeType = "1";
                timePicker.show(clickedView);
            } else if (type.equals("2")) {
                timeType = "2";
                showModifyDialog(clickedView);
            } else if (type.equals("save")) {
                confirmSave();
            }
        });
    }

    private void confirmSave() {
        showSaveDialog();
    }

    private void showModifyDialog(View view) {
        if (modifyDialog == null) {
            modifyDialog = new IosAlertDialog.IosAlertDialogBuilder(getContext())
                    .setTitle("提示").setTitleColor(getResources().getColor(R.color.color_394262))
                    .setMessage("实际访视时间一旦录入后，不能再次修改,是否修改?")
                    .setMessageColor(getResources().getColor(R.color.color_ec5248))
                    .setNegativeButton("修改", (dialog, button) -> {
                        timePicker.show(view);
                        modifyDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, button) -> modifyDialog.dismiss())
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_ec5248))
                    .setCancelable(true)
                    .build();

        }

        modifyDialog.show();
    }

    public void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new IosAlertDialog.IosAlertDialogBuilder(getContext()).setTitle("提示")
                    .setTitleColor(getResources().getColor(R.color.color_ec5248))
                    .setMessage("是否修改访视信息")
                    .setNegativeButton("修改", (dialog, view) -> {
                        //确定
                        submitVisit();

                        saveDialog.dismiss();
                    })
                    .setPositiveButton("取消", (dialog, view) -> saveDialog.dismiss())
                    .setPositiveButtonColor(getResources().getColor(R.color.color_394262))
                    .setNegativeButtonColor(getResources().getColor(R.color.color_ec5248))
                    .setCancelable(true)
                    .build();
        }

        saveDialog.show();
    }

    /**
     * 初始化选择时间器
     */
    public void initTimePicker() {
        // Unlike the dialogs, this builds a new picker on every call. The callback stores the
        // formatted date in the selected row by timeType and redraws only that row. Only year,
        // month and day are selectable.
        timePicker = new TimePickerBuilder(getContext(), (date, v) -> {
            if (timeType.equals("1")) {
                visitList.get(selectedPosition).setBookVisitTime(DateUtils.formatDate(date));
            } else if (timeType.equals("2")) {
                visitList.get(selectedPosition).setActualVisitTime(DateUtils.formatDate(date));
            }

            visitAdapter.notifyItemChanged(selectedPosition);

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

    /**
     * 接收回调消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue keyValue) {
        // All three keys reload the list. "visit_end" also clears visitEnd, so after the reload
        // every row gets setVisitEnd(true). RandomInfoFragment posts
        // "update_subjects_random_visit_success" after a successful save.
        if (keyValue != null) {
            //计划外访视
            if (keyValue.getKey().equals("outsideplanvisit_success")) {
                loadVisitList();
            } else if (keyValue.getKey().equals("visit_end")) {
                visitEnd = false;
                loadVisitList();
            } else if (keyValue.getKey().equals("update_subjects_random_visit_success")) {
                loadVisitList();
            }
        }
    }

    /**
     * 是否结束本次访视
     */
    public void updateVisitEnd(boolean allVisitEnd, boolean hasEnd) {
        // visitEnd becomes true only when both flags are false. For example, false and false give
        // visitEnd true, so every row gets setVisitEnd(false).
        if (allVisitEnd || hasEnd) {
            visitEnd = false;
        } else {
            visitEnd = true;
        }
        // The list may have loaded before the detail: apply the flag to the rows already shown.
        setAllVisitEnd(visitEnd);
        visitAdapter.notifyDataSetChanged();
    }

    /**
     * 提交随访信息
     */
    private void submitVisit() {
        // Builds visitContent from the selected row. For each category, each selected item becomes
        // its English name, or "X(Y)" when the Chinese name Y is non-empty, given English name X.
        // Categories with no selected item are dropped. The list is sent as a Gson JSON string.
        LoadingDialog.getInstance(getContext()).show();

        submitParams.put("id", visitList.get(selectedPosition).getId());
        submitParams.put("notFinishFlag", visitList.get(selectedPosition).getNotFinishFlag());
        submitParams.put("actualVisitTime", visitList.get(selectedPosition).getActualVisitTime());
        submitParams.put("bookVisitTime", visitList.get(selectedPosition).getBookVisitTime());
        submitParams.put("remark", visitList.get(selectedPosition).getRemark());

        List<VisitContentDetailsBean> visitContentDetails = visitList.get(selectedPosition).getVisitContentDetails();

        List<SubjectGroup> subjectVisitGroups = new ArrayList<>();

        for (VisitContentDetailsBean contentDetailsBean : visitContentDetails) {
            List<String> subjectItems = new ArrayList<>();

            for (VisitContentDetailsBean.ItemsBean item : contentDetailsBean.getItems()) {
                if (item.isSelected()) {
                    if (TextUtils.isEmpty(item.getItemCn())) {
                        subjectItems.add(item.getItemEn());
                    } else {
                        subjectItems.add(item.getItemEn() + "(" + item.getItemCn() + ")");
                    }
                }
            }

            if (!CollectionUtils.isListEmpty(subjectItems)) {
                SubjectGroup subjectVisitGroup = new SubjectGroup();
                subjectVisitGroup.setName(contentDetailsBean.getCategory());
                subjectVisitGroup.setItems(subjectItems);

                subjectVisitGroups.add(subjectVisitGroup);
            }
        }

        submitParams.put("visitContent", GsonUtils.getGson().toJson(subjectVisitGroups));

        //提交
        HttpClient.getInstance().postWithParams("subjectVisit/modify", submitParams, tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                // Reloads so the rows show the saved server values. On failure the local edits
                // stay in the list.
                loadVisitList();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadVisitList() {
        LoadingDialog.getInstance(getContext()).show();

        // Success replaces the rows, treating a null or empty result as none. It then sets the
        // empty view, reapplies visitEnd and redraws everything. Failure keeps the old rows and
        // sets the empty view from them.
        HttpClient.getInstance().get("subjectVisit/list/" + subjectId, null, tag, "", new ResponseCallback<HttpResult<List<SubjectsRandomVisitInfoListBean>>, List<SubjectsRandomVisitInfoListBean>>() {
            @Override
            public void onData(List<SubjectsRandomVisitInfoListBean> data) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                // Ends any pull-to-refresh animation after a 50 ms delay.
                refreshLayout.finishRefresh(50);

                visitList.clear();

                if (!CollectionUtils.isListEmpty(data)) {
                    visitList.addAll(data);
                }

                if (CollectionUtils.isListEmpty(visitList)) {
                    emptyView.showEmpty().setEmptyText("暂无随访信息");
                } else {
                    emptyView.hideEmpty();
                }

                setAllVisitEnd(visitEnd);

                visitAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.getInstance(getContext()).dismissLoading();

                refreshLayout.finishRefresh(50);

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }

                if (CollectionUtils.isListEmpty(visitList)) {
                    emptyView.showEmpty().setEmptyText("暂无随访信息");
                } else {
                    emptyView.hideEmpty();
                }
            }
        });
    }

    /**
     * Writes the inverse of the flag into every row and does nothing on an empty list. Callers
     * must notify the adapter afterwards.
     */
    public void setAllVisitEnd(boolean allVisitEnd) {
        if (!CollectionUtils.isListEmpty(visitList)) {

            for (int i = 0; i < visitList.size(); i++) {
                visitList.get(i).setVisitEnd(!allVisitEnd);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again whenever the fragment returns, so the check prevents a second
        // registration. Events posted between onStop and onDestroy still arrive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
