/*
 * Form screen that creates a cooperation entry: on startup it fetches the project list, the user
 * picks a project and then one of that project's sites, picks employees in a separate screen,
 * picks start and end dates, and types visit tasks into a list. Project and site choices go
 * through one shared options picker and both dates through one shared time picker. Each picker's
 * callback tells the rows apart by the anchor view passed to show(). Employees come back as an
 * EventBus event, not an activity result. The title icon validates every field, posts all of them
 * in one request and closes the screen on success.
 */
package com.lornerel.trialfield.module.subjects;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.bean.ProjectSiteIdNameBean;
import com.lornerel.commonlibrary.bean.employee.SiteUserIdAndNameBean;
import com.lornerel.commonlibrary.bean.employee.TodoListBean;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.commonlibrary.util.DateUtils;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.SelectEmployeeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddCooperationActivity extends Base1Activity {
    private LinearLayout projectLayout, centreLayout, identityLayout, nameLayout, startTimeLayout, endTimeLayout;
    private TextView projectNameView, centreNameView, identityView, nameView, startTimeView, endTimeView;
    private ImageView backIcon, titleIcon;
    private TextView titleView;
    private OptionsPickerView optionsPicker;
    private TimePickerView timePicker;
    private AutoListView taskListView;
    private EditText taskEdit;
    /**
     * Both stay 0 until a project or site is picked; siteId is reset to 0 whenever the project
     * picker is opened again.
     */
    private int projectId, siteId;
    /**
     * Reused on every submit; each key is overwritten, so a retry after a failure sends the
     * current values.
     */
    private Map<String, Object> params = new HashMap<>();
    private List<TodoListBean> todoList = new ArrayList<>();
    private TodoListAdapter taskAdapter;
    /**
     * projects is filled by loadProjects; sites is copied from the chosen project and is the
     * picker's data whenever the centre row is opened.
     */
    private List<ProjectSiteIdNameBean> projects = new ArrayList<>();
    private List<ProjectSiteIdNameBean.SiteIdNamesBean> sites = new ArrayList<>();

    /**
     * Filled by onBackInfo; an empty userIds is how submitCooperation knows no employee was
     * chosen.
     */
    private String userIds = "";
    private String userNames = "";

    /**
     * Starts the project request as soon as the screen is built, so the list is usually ready
     * before the project row is tapped.
     */
    @Override
    public void initView() {
        super.initView();
        loadProjects();
    }

    /**
     * The isRegistered guard matters because onStart runs every time the screen comes back to the
     * foreground, and EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * initListener dereferences every view bound here, so it depends on this running first.
     */
    @Override
    public void initData() {
        super.initData();
        backIcon = findViewById(R.id.iv_arrow_left_black);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("新增协作");
        titleIcon = findViewById(R.id.iv_common_title_icon);
        titleIcon.setVisibility(View.VISIBLE);

        projectLayout = findViewById(R.id.ll_project_name);
        projectNameView = findViewById(R.id.tv_project_name);

        centreLayout = findViewById(R.id.ll_centre_name);
        centreNameView = findViewById(R.id.tv_centre_name);

        identityLayout = findViewById(R.id.ll_identity);
        identityView = findViewById(R.id.tv_identity);

        nameLayout = findViewById(R.id.ll_name);
        nameView = findViewById(R.id.tv_name);

        startTimeLayout = findViewById(R.id.ll_start_time);
        startTimeView = findViewById(R.id.tv_start_time);

        endTimeLayout = findViewById(R.id.ll_end_time);
        endTimeView = findViewById(R.id.tv_end_time);

        taskListView = findViewById(R.id.list_view);
        // The task input lives in this footer, so it stays below the last task as the list grows.
        View footerView = View.inflate(this, R.layout.item_visiting_task_list_footer, null);
        taskAdapter = new TodoListAdapter(this, todoList);
        taskListView.addFooterView(footerView);
        taskListView.setAdapter(taskAdapter);

        // Looked up on footerView, not the activity, because the field belongs to the separately
        // inflated footer layout.
        taskEdit = footerView.findViewById(R.id.et_visiting_task);

        initOptionsPicker();
        initTimePicker();
    }

    /**
     * options1 is an index into whichever list was last passed to setPicker, so project and site
     * picks are only correct if the row listeners call setPicker before show. For example,
     * choosing the third project reads projects.get(2), stores its id and replaces sites with that
     * project's site list.
     */
    public void initOptionsPicker(){
        optionsPicker = new OptionsPickerBuilder(this, (int options1, int options2, int options3, View v) -> {
            if (v.getId() == R.id.ll_project_name){
                ProjectSiteIdNameBean bean = projects.get(options1);
                projectId = bean.getId();
                projectNameView.setText(bean.getPickerViewText());

                // Clearing before adding drops the old project's sites, so the centre picker only
                // ever offers sites of the current project.
                sites.clear();
                sites.addAll(bean.getSiteIdNames());
            }else if (v.getId() == R.id.ll_centre_name){
                // Valid only because the centre row calls setPicker(sites) just before showing the
                // picker.
                ProjectSiteIdNameBean.SiteIdNamesBean bean = sites.get(options1);
                siteId = bean.getId();
                centreNameView.setText(bean.getPickerViewText());
            }else if (v.getId() == R.id.ll_identity){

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
     * Only year, month and day wheels are enabled, so the stored text is a date without a time;
     * the anchor view decides whether it goes into the start field or the end field.
     */
    public void initTimePicker(){
        timePicker = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.ll_start_time){
                startTimeView.setText(DateUtils.formatDate(date));
            }else if (v.getId() == R.id.ll_end_time){
                endTimeView.setText(DateUtils.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentTextSize(16)
                .setTitleBgColor(getResources().getColor(R.color.color_f3f3f3))
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setSubmitColor(getResources().getColor(R.color.color_8a98a5))
                .setCancelColor(getResources().getColor(R.color.color_394262))
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.color_e5e5e5))
                .setTextColorCenter(getResources().getColor(R.color.color_394262))
                .build();
    }

    @Override
    public void initListener() {
        super.initListener();
        backIcon.setOnClickListener(v -> finish());
        titleIcon.setOnClickListener(v -> submitCooperation());
        // The employee screen gets the chosen siteId; its answer does not come back here but
        // arrives later through onBackInfo.
        nameLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(centreNameView.getText().toString().trim())){
                Intent intent = new Intent(this, SelectEmployeeActivity.class);
                intent.putExtra("site_id", siteId);
                startActivity(intent);
            }else {
                Toast.makeText(this, "请先选择中心", Toast.LENGTH_SHORT).show();
            }
        });
        // Both rows share one picker, and passing the row as the anchor is what routes the chosen
        // date to the right field.
        startTimeLayout.setOnClickListener(v -> timePicker.show(startTimeLayout));
        endTimeLayout.setOnClickListener(v -> timePicker.show(endTimeLayout));
        // Opening the project picker clears the site choice first, even if the user then cancels,
        // so siteId can never belong to a different project than the one submitted.
        projectLayout.setOnClickListener(v -> {
            if (!CollectionUtils.isListEmpty(sites)){
               sites.clear();
               siteId = 0;
                centreNameView.setText("");
            }

            // An empty list means the load has failed or not yet finished, so a toast is shown
            // instead of an empty picker.
            if (CollectionUtils.isListEmpty(projects)){
                Toast.makeText(this, "暂无项目", Toast.LENGTH_SHORT).show();
            }else{
                optionsPicker.setPicker(projects);
                optionsPicker.show(projectLayout);
            }
        });
        // sites is only non-empty after a project has been picked, so this enforces the
        // project-then-centre order.
        centreLayout.setOnClickListener(v -> {
            if (!CollectionUtils.isListEmpty(sites)){
                optionsPicker.setPicker(sites);
                optionsPicker.show(centreLayout);
            }else {
                Toast.makeText(this, "请先选择项目", Toast.LENGTH_SHORT).show();
            }
        });

        // On the Done action the keyboard is hidden, non-empty trimmed text becomes a new task in
        // state 2, and the field is cleared; returning true consumes the action, while other
        // actions return false and keep the default handling.
        taskEdit.setOnEditorActionListener((v, actionId, event) -> {
            String content = taskEdit.getText().toString().trim();
            if (actionId == EditorInfo.IME_ACTION_DONE){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (!TextUtils.isEmpty(content)){
                    TodoListBean bean = new TodoListBean();
                    bean.setTodoContent(content);
                    bean.setTodoState(2);
                    todoList.add(bean);
                    taskAdapter.notifyDataSetChanged();
                }
                taskEdit.setText("");
                return true;
            }

            return false;
        });

        // A tap toggles the task state: 0 becomes 1 and any other value becomes 0, so a newly
        // typed task (state 2) goes to 0 on its first tap, then 1, then 0.
        taskListView.setOnItemClickListener((parent, view, position, id) -> {
            todoList.get(position).setTodoState(todoList.get(position).getTodoState() == 0 ? 1 : 0);
            taskAdapter.notifyDataSetChanged();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue<List<SiteUserIdAndNameBean>> keyValue){
        // Only events keyed "select_employee" are handled. Each selection replaces the previous
        // one: ids go to userIds joined by commas and names joined by newlines. For example, ids 5
        // and 8 give "5,8".
        if (keyValue != null && keyValue.getKey().equals("select_employee")){
            List<SiteUserIdAndNameBean> list = keyValue.getValue();
            userIds = "";
            userNames = "";
            // Checking for the last index keeps a trailing separator off the end; a one-item list
            // yields just that id, and an empty list leaves both strings empty, so submit still
            // reports that no name was picked.
            for (int i = 0; i < list.size(); i++){
                if (i == list.size() - 1){
                    userIds += String.valueOf(list.get(i).getId());
                    userNames += list.get(i).getName();
                }else {
                    userIds += String.valueOf(list.get(i).getId()) + ",";
                    userNames += list.get(i).getName() + "\n";
                }
            }

            nameView.setText(userNames);
        }
    }

    /**
     * Checks run in on-screen order and stop at the first gap with a toast; project and centre are
     * checked by their displayed text, employees by userIds, and tasks by the list itself.
     */
    private void submitCooperation() {
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(projectNameView.getText().toString().trim())){
            Toast.makeText(this, "请选择项目", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(centreNameView.getText().toString().trim())){
            Toast.makeText(this, "请选择中心", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(userIds)){
            Toast.makeText(this, "请选择姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(startTime)){
            Toast.makeText(this, "请选择协作起始日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(endTime)){
            Toast.makeText(this, "请选择协作结束日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (CollectionUtils.isListEmpty(todoList)){
            Toast.makeText(this, "请至少添加一条访视任务", Toast.LENGTH_SHORT).show();
            return;
        }

        // The task list is sent as a single JSON string under one key, not as nested form fields.
        params.put("todoList", GsonUtils.getGson().toJson(todoList));
        // completedFlag, cooperationName, id and userType are constants sent with every request
        // from this screen.
        params.put("completedFlag", 0);
        params.put("cooperationName", "监查访视");
        params.put("endTime", endTime);
        params.put("id", 0);
        params.put("projectId", projectId);
        params.put("siteId", siteId);
        params.put("startTime", startTime);
        params.put("userIds", userIds);
        params.put("userType", 3);

        // On success the screen closes; on failure it stays open with all input kept, so the user
        // can tap submit again.
        HttpClient.getInstance().post("pmProjectCooperation/addOrUpdate", params, tag, "", new ResponseCallback<HttpResult<Object>, Object>() {
            @Override
            public void onData(Object data) {
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(AddCooperationActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The loading dialog is dismissed on both the success and the failure path, and a success
     * replaces the whole project list, never appending to it.
     */
    public void loadProjects(){
        LoadingDialog.getInstance(this).show();
        HttpClient.getInstance().get("userProject/projectSite/idName/list/1", null, tag, "", new ResponseCallback<HttpResult<List<ProjectSiteIdNameBean>>, List<ProjectSiteIdNameBean>>() {
            @Override
            public void onData(List<ProjectSiteIdNameBean> data) {
                setProjects(data);
            }

            private void setProjects(List<ProjectSiteIdNameBean> list) {
                LoadingDialog.getInstance(AddCooperationActivity.this).dismissLoading();
                projects.clear();
                projects.addAll(list);
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.getInstance(AddCooperationActivity.this).dismissLoading();
                if(!TextUtils.isEmpty(message))
                    Toast.makeText(AddCooperationActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registration lasts from onStart until here, not until onStop, so this screen is still
     * subscribed while the employee screen is on top and receives its selection event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_cooperation;
    }
}
