/*
 * Drives a calendar home tab that shows three sections for the selected day: subject visit
 * reminders filtered by visit state, monitoring-visit tasks, and uncompleted work-hour entries.
 * Picking a date stores it in curYear, curMonth and curDay. loadAllData then writes that date and
 * the state into the shared params map and fires three independent requests. Each request's
 * callback refills its own backing list in place and notifies that section's adapter. Tapping a
 * subject visit either opens an options picker, whose choice sends a book, not-attended or
 * completed-visit request, or in follow-up state shows a popup of visit contents. Every successful
 * action reloads only the subject list, and EventBus work-hour events reload only the to-do list.
 */
package com.lornerel.trialfield.module.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.calendar.NeedDoTaskBean;
import com.lornerel.commonlibrary.bean.calendar.SubjectVistListBean;
import com.lornerel.commonlibrary.bean.calendar.UnCompleteWorkBean;
import com.lornerel.commonlibrary.bean.calendar.VisitContentDetailsBean;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.CustomScrollView;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.commonlibrary.view.NestedExpandaleListView;
import com.lornerel.commonlibrary.view.popup.CommonPopup;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.EmployeeDetailActivity;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.lornerel.trialfield.module.home.HomeActivity;
import com.lornerel.trialfield.module.home.adapter.MonitorVisitAdapter;
import com.lornerel.trialfield.module.home.adapter.SubjectVisitListAdapter;
import com.lornerel.trialfield.module.home.adapter.UnCompleteWorkAdapter;
import com.lornerel.trialfield.module.home.adapter.VisitContentGroupAdapter;
import com.lornerel.trialfield.module.project.work_hour.ContractFollowActivity;
import com.lornerel.trialfield.module.project.work_hour.EdcWriteActivity;
import com.lornerel.trialfield.module.project.work_hour.EthicSubmitActivity;
import com.lornerel.trialfield.module.project.work_hour.InstitutionEstablishmentActivity;
import com.lornerel.trialfield.module.project.work_hour.OtherWorkActivity;
import com.lornerel.trialfield.module.project.work_hour.ProjectStartActivity;
import com.lornerel.trialfield.module.project.work_hour.SaeReportActivity;
import com.lornerel.trialfield.module.project.work_hour.SpecialWorkActivity;
import com.lornerel.trialfield.module.project.work_hour.SubjectFilterActivity;
import com.lornerel.trialfield.module.project.work_hour.SubjectVisitActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views, adapters and the popup are created in initView. Listeners and every load dereference
 * them, so those must not run before initView has set them.
 */
public class CalendarVisitFragment extends BaseFragment {

    private Context context;
    private LinearLayout rootView; //整个顶层
    private CalendarView calendarView; //日历展示
    private CalendarLayout calendarLayout; //控制日历的折叠和展开
    /**
     * Selected date; it feeds the thisTime request field and the booking and completion dates. It
     * starts from the calendar's current date.
     */
    private int curYear;
    private int curMonth;
    private int curDay;
    private RecyclerView recyclerView;

    private RadioGroup visitStateGroup; //访视状态
    private RadioButton canAppointmentButton; //可预约
    private RadioButton alreadyAppointmentButton; //已预约
    private RadioButton randomVisitButton; //随访

    private LinearLayout visitRemindLayout; //入组提醒区
    private LinearLayout monitorVisitLayout; //监查访视区
    private LinearLayout todoLayout; //待办

    private CustomScrollView scrollView; //可滚动View
    private EmptyView emptyLayout;
    private EmptyView monitorVisitEmptyLayout;
    private EmptyView todoEmptyLayout;

    private NestedExpandaleListView subjectListView; //入组提醒列表
    private SubjectVisitListAdapter subjectAdapter;

    /**
     * Shared request body for the subject visit list. Entries are overwritten rather than cleared,
     * so keys put by loadAllData stay in place for later refreshVisitList calls.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Never changed here, so every subject-visit request sends countType 1.
     */
    private int countType = 1;
    /**
     * Read by the adapter, the picker option set, the empty-state text and the request. Only the
     * radio group listener changes it.
     */
    private int visitState = 1; //1:可预约，2：已预约，3:随访
    private String emptyHint = "";

    /**
     * The three section lists are refilled in place with clear and addAll, never reassigned. They
     * remain the same objects handed to their adapters in initView.
     */
    private List<SubjectVistListBean> subjectVisitList = new ArrayList<>();
    private List<NeedDoTaskBean> monitorVisitTasks = new ArrayList<NeedDoTaskBean>();
    private List<UnCompleteWorkBean> uncompleteWorkList = new ArrayList<UnCompleteWorkBean>();
    private TextView tvMonitorVisitCount;
    private AutoListView monitorVisitListView; //监查访视列表
    private MonitorVisitAdapter monitorVisitAdapter;

    private TextView tvTodoCount;
    private AutoListView todoListView; //待办列表
    private UnCompleteWorkAdapter todoAdapter;

    /**
     * Built once in initPicker. Its option labels come from visitOptions and are reset on every
     * child click.
     */
    private OptionsPickerView optionsPicker;  //选择状态
    /**
     * The picker callback looks labels up by index in this list. It must hold the same entries
     * between showing the picker and confirming it.
     */
    private List<String> visitOptions = new ArrayList<>();

    //访视内容
    private CommonPopup visitPopup;
    private TextView closeView;
    private ListView popupListView;
    /**
     * Backing list for the popup adapter. It is filled from the tapped item's visit content
     * details in follow-up state.
     */
    private List<VisitContentDetailsBean> visitContentList = new ArrayList<>();
    private VisitContentGroupAdapter popupAdapter;

    /**
     * Set on each child click and read later by bookVisit, markNotAttended and markVisitCompleted.
     * Any action therefore applies to the most recently tapped visit.
     */
    private int subjectVisitId; //入组提醒 - 点击的设计访视Id

    /**
     * Creates the fragment with an empty argument bundle; no values are passed in.
     */
    public static CalendarVisitFragment newInstance() {
        Bundle bundle = new Bundle();
        CalendarVisitFragment fragment = new CalendarVisitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    /**
     * Keeps the attached context for adapters, toasts, colors, the picker, the popup and the
     * loading dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void initView(@Nullable View view) {
        rootView = view.findViewById(R.id.root_view);
        calendarView = view.findViewById(R.id.calendarView);
        calendarLayout = view.findViewById(R.id.calendarLayout);
        // Seeds the stored date with the calendar's current date, so the first load before any tap
        // asks for today.
        curYear = calendarView.getCurYear();
        curMonth = calendarView.getCurMonth();
        curDay = calendarView.getCurDay();
        emptyLayout = view.findViewById(R.id.empty_layout);
        monitorVisitEmptyLayout = view.findViewById(R.id.empty_layout_2);
        todoEmptyLayout = view.findViewById(R.id.empty_layout_3);
        scrollView = view.findViewById(R.id.scroll_view);
        visitRemindLayout = view.findViewById(R.id.ll_visit_remind);
        monitorVisitLayout = view.findViewById(R.id.ll_monitor_visit);
        todoLayout = view.findViewById(R.id.ll_toto_list);
        //让入组提醒区获取焦点
        visitRemindLayout.setFocusable(true);
        visitRemindLayout.setFocusableInTouchMode(true);
        visitRemindLayout.requestFocus();

        visitStateGroup = view.findViewById(R.id.rg_visit_state);
        canAppointmentButton = view.findViewById(R.id.rb_can_appointment);
        alreadyAppointmentButton = view.findViewById(R.id.rb_alread_appointment);
        randomVisitButton = view.findViewById(R.id.rb_random_visit);
        // Preselects the first state button to match the default visitState of 1.
        visitStateGroup.check(canAppointmentButton.getId());

        subjectListView = view.findViewById(R.id.subject_list_view);
        // Passing null removes the expandable list's default group arrow.
        subjectListView.setGroupIndicator(null);
        // The adapter receives the starting visitState here. It is updated again whenever the
        // radio selection changes.
        subjectAdapter = new SubjectVisitListAdapter(context, subjectVisitList, visitState);
        subjectListView.setAdapter(subjectAdapter);

        tvMonitorVisitCount = view.findViewById(R.id.tv_monitor_visit_count);
        monitorVisitListView = view.findViewById(R.id.monitor_visit_list_view);
        monitorVisitAdapter = new MonitorVisitAdapter(context, monitorVisitTasks);
        monitorVisitListView.setAdapter(monitorVisitAdapter);

        tvTodoCount = view.findViewById(R.id.tv_todo_count);
        todoListView = view.findViewById(R.id.todo_list_view);
        todoAdapter = new UnCompleteWorkAdapter(context, uncompleteWorkList);
        todoListView.setAdapter(todoAdapter);

        // The picker and popup need the context and resources stored above, so they are built at
        // the end of view setup.
        initPicker();
        initPopup();
    }

    /**
     * Reloads every section whenever the fragment becomes visible again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            loadAllData();
        }
    }

    /**
     * 更新年月
     */
    public String updateYearMonth(int year, int month, int day) {
        // Updates the stored year and month and returns the header title text. A day of 0 keeps
        // the previous curDay, which is how month paging calls it. For month 3 the text is the
        // year followed by 年3月.
        curYear = year;
        curMonth = month;
        if (day != 0) {
            curDay = day;
        }
        return year + "年" + month + "月";
    }

    /**
     * Builds the same title text as updateYearMonth from the stored year and month without
     * changing them.
     */
    public String getYearMonthText() {
        return curYear + "年" + curMonth + "月";
    }

    /**
     * Wires calendar, state filter, list clicks and the two section item clicks. It assumes the
     * host activity is a HomeActivity, since both calendar callbacks cast to it to set the title.
     */
    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        //日历
        calendarView.setOnDateSelectedListener((calendar, isClick) -> {
            ((HomeActivity) getActivity()).setTitleText(updateYearMonth(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            // A date selection retitles the header, stores the year, month and day, then reloads
            // all three sections for that day.
            loadAllData();
        });
        // Month paging only retitles and stores the year and month. Day 0 leaves curDay untouched,
        // and nothing reloads until a date is selected.
        calendarView.setOnMonthChangeListener((year, month) -> ((HomeActivity) getActivity()).setTitleText(updateYearMonth(year, month, 0)));
        // Maps the checked button to state 1, 2 or 3 and pushes it into the adapter. Only the
        // subject list is reloaded, because the other two requests do not send visitState.
        visitStateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == canAppointmentButton.getId()) {
                visitState = 1;
                subjectAdapter.setVisitState(visitState);
            } else if (checkedId == alreadyAppointmentButton.getId()) {
                visitState = 2;
            } else if (checkedId == randomVisitButton.getId()) {
                visitState = 3;
            }
            subjectAdapter.setVisitState(visitState);
            refreshVisitList();
        });
        //入组提醒
        subjectListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        // Group clicks return true, which consumes them so groups stay expanded as
        // loadSubjectVisits left them. A child click records the tapped visit's id, then branches
        // on visitState: states 1 and 2 rebuild the picker options, and state 3 shows the visit
        // content popup.
        subjectListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Options are rebuilt from empty on each tap. Without this, labels from earlier taps
            // would pile up and shift the indices the picker callback reads.
            visitOptions.clear();
            SubjectVistListBean.ListBean listBean = subjectVisitList.get(groupPosition).getList().get(childPosition);
            subjectVisitId = listBean.getSubjectVisitId();
            if (visitState == 1) { //可约状态，选项：当日预约、未参加、当日随访
                visitOptions.add("当日预约");
                visitOptions.add("未参加");
                visitOptions.add("当日随访");
                // State 1 offers three choices and state 2 offers two. The labels must match the
                // text compared in initPicker's callback, since actions are chosen by string
                // equality.
                optionsPicker.setPicker(visitOptions);
                optionsPicker.show();
            } else if (visitState == 2) { //预约状态，选项：未参加、当日随访
                visitOptions.add("未参加");
                visitOptions.add("当日随访");
                optionsPicker.setPicker(visitOptions);
                optionsPicker.show();
            } else if (visitState == 3) {
                // Follow-up visits have no picker action; their content details are copied into
                // the popup's list in place.
                visitContentList.clear();
                visitContentList.addAll(listBean.getVisitContentDetails());
                popupAdapter.notifyDataSetChanged();
                // Shows the popup over rootView with zero offsets.
                visitPopup.showAtAnchorView(rootView, 0, 0, 0, 0);
            }
            // Returning false leaves the child click unconsumed by this listener.
            return false;
        });
        //监查访视
        monitorVisitListView.setOnItemClickListener((parent, itemView, position, id) -> openEmployeeDetail(monitorVisitTasks.get(position)));
        //待办
        todoListView.setOnItemClickListener((parent, itemView, position, id) -> openUncompleteWork(uncompleteWorkList.get(position)));
    }

    /**
     * 打开工时界面
     */
    public void openUncompleteWork(UnCompleteWorkBean bean) {
        // Picks the work-hour screen from the job type id: ids 1 through 9 and 99 each map to one
        // activity. Any other id leaves targetClass null, so the tap does nothing.
        Class targetClass = null;
        switch (bean.getJobSubmit().getJobTypeId()) {
            case 1:
                targetClass = InstitutionEstablishmentActivity.class;
                break;
            case 2:
                targetClass = EthicSubmitActivity.class;
                break;
            case 3:
                targetClass = ContractFollowActivity.class;
                break;
            case 4:
                targetClass = ProjectStartActivity.class;
                break;
            case 5:
                targetClass = SaeReportActivity.class;
                break;
            case 6:
                targetClass = SubjectFilterActivity.class;
                break;
            case 7:
                targetClass = SubjectVisitActivity.class;
                break;
            case 8:
                targetClass = EdcWriteActivity.class;
                break;
            case 9:
                targetClass = SpecialWorkActivity.class;
                break;
            case 99:
                targetClass = OtherWorkActivity.class;
                break;

            default:
                break;
        }
        if (targetClass != null) {
            Intent intent = new Intent(getContext(), targetClass);
            // Copies project and site fields from the outer item onto its job submit object before
            // sending it. This changes the object still held in uncompleteWorkList.
            bean.getJobSubmit().setProjectName(bean.getProjectName());
            bean.getJobSubmit().setProjectId(bean.getProjectId());
            bean.getJobSubmit().setSiteName(bean.getDisplayName());
            bean.getJobSubmit().setSiteId(bean.getSiteId());
            // The target screen receives everything through this single extra under this key.
            intent.putExtra("WorkingHoursListBean.PageDataBean", bean.getJobSubmit());
            startActivity(intent);
        }
    }

    /**
     * 删除工时和添加工时回到待工作列表刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue keyValue) {
        // EventBus calls this on the main thread. Only the delete and add work-hour keys trigger a
        // reload, and they reload just the to-do list.
        if (keyValue != null && (keyValue.getKey().equals("delete_work_hour_success") || keyValue.getKey().equals("add_work_hour_success"))) {
            loadUncompleteWork();
        }
    }

    /**
     * 打开用户详情
     */
    public void openEmployeeDetail(NeedDoTaskBean bean) {
        // Builds an EmployeeInfo from the monitoring task's user, project and site fields and
        // opens the employee detail screen. The role name is fixed to "cra" and the role type to
        // 1.
        EmployeeInfo employee = new EmployeeInfo();
        employee.setId(bean.getUserId());
        employee.setProjectId(bean.getProjectId());
        employee.setSiteId(bean.getSiteId());
        employee.setRoleName("cra");
        employee.setMobile(bean.getSiteName());
        employee.setNickName(bean.getUserName());
        employee.setEmail(bean.getProjectName());
        employee.setOtherContact(tag);
        employee.setRoleType(1);
        Intent intent = new Intent(context, EmployeeDetailActivity.class);
        intent.putExtra("Employee", employee);
        startActivity(intent);
    }

    /**
     * Writes countType, the formatted date and the state into params, then starts three requests
     * with no ordering between them. Each callback updates only its own section. With curMonth 3
     * and curDay 7, thisTime ends in -03-07.
     */
    public void loadAllData() {
        params.put("countType", countType);
        params.put("thisTime", formatDate(curYear, curMonth, curDay));
        params.put("visitState", visitState);
        loadSubjectVisits();
        loadMonitorVisits();
        loadUncompleteWork();
    }

    /**
     * Updates only visitState in params, so thisTime and countType come from the last loadAllData
     * call. It relies on loadAllData having put them at least once.
     */
    public void refreshVisitList() {
        params.put("visitState", visitState);
        loadSubjectVisits();
    }

    /**
     * Empty-state text for the subject list, chosen by visitState. Any value other than 1, 2 or 3
     * falls back to a generic message.
     */
    public String getEmptyMessage() {
        String msg = "";
        switch (visitState) {
            case 1:
                msg = "暂无可预约访视信息";
                break;
            case 2:
                msg = "暂无预约访视信息";
                break;
            case 3:
                msg = "暂无随访信息";
                break;
            default:
                msg = "暂无访视信息";
                break;
        }
        return msg;
    }

    /**
     * POSTs the shared params. On success the callback replaces the list, expands every group,
     * toggles the empty view and notifies the adapter.
     */
    public void loadSubjectVisits() {
        HttpClient.getInstance().post("subjectVisit/userSubjectVisit", params, tag, "", new ResponseCallback<HttpResult<List<SubjectVistListBean>>, List<SubjectVistListBean>>() {

            @Override
            public void onData(List<SubjectVistListBean> data) {
                showSubjectVisits(data);
            }

            public void showSubjectVisits(List<SubjectVistListBean> subjectVisits) {
                subjectVisitList.clear();
                // A null or empty response leaves the list cleared, so the empty view is shown
                // below.
                if (!CollectionUtils.isListEmpty(subjectVisits)) {
                    subjectVisitList.addAll(subjectVisits);
                }

                //展开所有项目项
                if (!CollectionUtils.isListEmpty(subjectVisitList)) {
                    // Expands each group by index after the list is refilled. Together with the
                    // consumed group clicks, this keeps every group open.
                    for (int i = 0; i < subjectVisitList.size(); i++) {
                        subjectListView.expandGroup(i);
                    }
                }

                if (!CollectionUtils.isListEmpty(subjectVisitList)) {
                    emptyLayout.hide();
                } else {
                    emptyLayout.showEmpty()
                            .setMessage(getEmptyMessage())
                            .setColor(ContextCompat.getColor(context, R.color.color_ffffff));

                }
                // The adapter is notified after the list and group state are settled, so it
                // redraws the new data.
                subjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                // A failed request keeps whatever list is already shown. The empty view appears
                // only when nothing is loaded, showing the server message if one exists and the
                // state's default text otherwise.
                if (!CollectionUtils.isListEmpty(subjectVisitList)) {
                    emptyLayout.hide();
                } else {
                    emptyLayout.showEmpty()
                            .setMessage(TextUtils.isEmpty(errMsg) ? getEmptyMessage() : errMsg)
                            .setColor(ContextCompat.getColor(context, R.color.color_ffffff));
                }
            }
        });
    }

    public void loadMonitorVisits() {
        // GETs with no parameters, so this section does not depend on the selected date or visit
        // state.
        HttpClient.getInstance().get("pmProjectCooperation/list/needDoTask", null, tag, "", new ResponseCallback<HttpResult<List<NeedDoTaskBean>>, List<NeedDoTaskBean>>() {

            @Override
            public void onData(List<NeedDoTaskBean> data) {
                showMonitorVisits(data);
            }

            public void showMonitorVisits(List<NeedDoTaskBean> monitorVisits) {
                monitorVisitTasks.clear();
                if (!CollectionUtils.isListEmpty(monitorVisits)) {
                    monitorVisitTasks.addAll(monitorVisits);
                }
                if (!CollectionUtils.isListEmpty(monitorVisitTasks)) {
                    // The badge shows the item count, for example 4 for four tasks. INVISIBLE
                    // hides it but keeps its layout space.
                    tvMonitorVisitCount.setVisibility(View.VISIBLE);
                    tvMonitorVisitCount.setText(monitorVisitTasks.size() + "");
                } else {
                    tvMonitorVisitCount.setVisibility(View.INVISIBLE);
                }
                if (!CollectionUtils.isListEmpty(monitorVisitTasks)) {
                    monitorVisitEmptyLayout.hide();
                } else {
                    monitorVisitEmptyLayout.showEmpty()
                            .setMessage("暂无监查访视")
                            .setColor(ContextCompat.getColor(context, R.color.color_ffffff));
                }
                monitorVisitAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                // On failure previous tasks stay visible. The fallback text appears only when the
                // list is empty and no server message is given.
                if (!CollectionUtils.isListEmpty(monitorVisitTasks)) {
                    monitorVisitEmptyLayout.hide();
                } else {
                    monitorVisitEmptyLayout.showEmpty()
                            .setMessage(TextUtils.isEmpty(errMsg) ? "暂无监查访视" : errMsg)
                            .setColor(ContextCompat.getColor(context, R.color.color_ffffff));
                }
            }
        });
    }

    public void loadUncompleteWork() {
        // Also parameterless, so the result is the same for any selected date. onBackInfo calls it
        // alone after work-hour changes.
        HttpClient.getInstance().get("pmJobSubmit/userUnCompletedJob", null, tag, "", new ResponseCallback<HttpResult<List<UnCompleteWorkBean>>, List<UnCompleteWorkBean>>() {

            @Override
            public void onData(List<UnCompleteWorkBean> data) {
                showUncompleteWork(data);
            }

            public void showUncompleteWork(List<UnCompleteWorkBean> works) {
                uncompleteWorkList.clear();
                if (!CollectionUtils.isListEmpty(works)) {
                    uncompleteWorkList.addAll(works);
                }
                if (!CollectionUtils.isListEmpty(uncompleteWorkList)) {
                    tvTodoCount.setVisibility(View.VISIBLE);
                    // The badge shows the count of uncompleted entries and is hidden, but still
                    // laid out, when there are none.
                    tvTodoCount.setText(uncompleteWorkList.size() + "");
                } else {
                    tvTodoCount.setVisibility(View.INVISIBLE);
                }
                if (!CollectionUtils.isListEmpty(uncompleteWorkList)) {
                    todoEmptyLayout.hide();
                } else {
                    todoEmptyLayout.showEmpty()
                            .setMessage("暂无未完成工作")
                            .setColor(ContextCompat.getColor(context, R.color.color_ffffff));
                }
                todoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                // Same failure rule as the other sections: keep shown items, otherwise show the
                // server message or the default text.
                if (!CollectionUtils.isListEmpty(uncompleteWorkList)) {
                    todoEmptyLayout.hide();
                } else {
                    todoEmptyLayout.showEmpty().setMessage(TextUtils.isEmpty(errMsg) ? "暂无未完成工作" : errMsg)
                            .setColor(ContextCompat.getColor(context, R.color.color_ffffff));
                }
            }
        });
    }

    /**
     * 格式化日期 yyyy-MM-dd
     */
    public String formatDate(int year, int month, int day) {
        // Left-pads single-digit month and day with a zero: month 3 becomes 03, while 12 stays 12.
        // The year is used as given.
        String monthTxt = String.valueOf(month).length() < 2 ? "0" + month : "" + month;
        String dayTxt = String.valueOf(day).length() < 2 ? "0" + day : "" + day;
        return year + "-" + monthTxt + "-" + dayTxt;
    }

    public void initPicker() {
        // The callback gets three level indices. Only options1 is used because the picker holds
        // one flat list. The chosen label is matched by text to one of the three actions.
        optionsPicker = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = visitOptions.get(options1);
            if (tx.equals("当日预约")) {
                bookVisit();
            } else if (tx.equals("未参加")) {
                markNotAttended();
            } else if (tx.equals("当日随访")) {
                markVisitCompleted();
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

    /**
     * Reused across bookings. Both keys are overwritten on every call, so no stale values are
     * sent.
     */
    private Map<String, Object> bookVisitParams = new HashMap<>();

    /**
     * 访视预约
     */
    public void bookVisit() {
        // Shows a loading dialog, then posts the tapped visit id with the selected date as booking
        // time. Success dismisses the dialog, reloads the subject list and shows a toast. Failure
        // dismisses the dialog and shows a toast only when a message is returned.
        LoadingDialog.getInstance(context).show();
        bookVisitParams.put("subjectVisitId", subjectVisitId);
        bookVisitParams.put("bookVisitTime", formatDate(curYear, curMonth, curDay));
        HttpClient.getInstance().submit("subjectVisit/bookVisit", bookVisitParams, tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(context).dismissLoading();
                refreshVisitList();
                Toast.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                LoadingDialog.getInstance(context).dismissLoading();
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 标记未参加
     */
    public void markNotAttended() {
        // Sends the tapped visit id as the last URL path segment with no body. It then handles
        // success and failure the same way bookVisit does.
        LoadingDialog.getInstance(context).show();
        String url = "subjectVisit/noFinishVisit/" + subjectVisitId;
        HttpClient.getInstance().submitPath(url, tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(context).dismissLoading();
                refreshVisitList();
                Toast.makeText(context, "未参加成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                LoadingDialog.getInstance(context).dismissLoading();
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 标记已随访
     */
    private Map<String, Object> completeVisitParams = new HashMap<String, Object>(2);

    /**
     * Posts the tapped visit id with the selected date as the actual visit time. On success it
     * reloads the subject list; on failure it toasts any returned message.
     */
    public void markVisitCompleted() {
        completeVisitParams.put("subjectVisitId", subjectVisitId);
        completeVisitParams.put("actualVisitTime", formatDate(curYear, curMonth, curDay));
        LoadingDialog.getInstance(context).show();
        HttpClient.getInstance().submit("subjectVisit/completeVisit", completeVisitParams, tag, new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                LoadingDialog.getInstance(context).dismissLoading();
                refreshVisitList();
                Toast.makeText(context, "随访成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                LoadingDialog.getInstance(context).dismissLoading();
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the visit content popup once. It is not focusable and outside touches do not dismiss
     * it, so only the close view closes it. The background is dimmed to 0.8 while it is shown.
     */
    private void initPopup() {
        //设置contentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_calendar_visit_content, null);
        visitPopup = new CommonPopup(context)
                .setContentView(contentView)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.CenterScalePopAnim)
                .setDimEnabled(true)
                .setDimValue(0.8f)
                .apply();
        closeView = contentView.findViewById(R.id.tv_close);
        popupListView = contentView.findViewById(R.id.list_view);
        popupAdapter = new VisitContentGroupAdapter(context, visitContentList);
        // The adapter is bound to visitContentList, which the follow-up child click refills before
        // showing the popup.
        popupListView.setAdapter(popupAdapter);
        closeView.setOnClickListener(v -> visitPopup.dismiss());
    }

    /**
     * onStart can run several times in the fragment's life. The check keeps a repeat start from
     * registering the same subscriber twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering only in onDestroy keeps events flowing while the fragment is stopped. The
     * to-do list can therefore reload while a work-hour screen opened from here is in front.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
