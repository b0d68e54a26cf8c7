/*
 * Shows a contact list grouped into lettered sections and filtered by project, site and role, each
 * picked from a popup window that opens below a filter bar. Each filter change stores the choice
 * in a field and calls the refresh layout's autoRefresh, whose listener posts the three filters to
 * the contact endpoint. The response groups are flattened into one list, while a map from list
 * position to group key records where each group begins; that single map drives the section
 * decoration, the index bar and the adapter labels. Project and site options come from a separate
 * request made in onHiddenChanged, and EventBus events for added or deleted subjects also trigger
 * a refresh.
 */
package com.lornerel.trialfield.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.MailListBean;
import com.lornerel.commonlibrary.bean.ProjectSiteIdNameBean;
import com.lornerel.commonlibrary.util.AppUtils;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.commonlibrary.view.popup.CommonPopupWindow;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.EmployeeDetailActivity;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.lornerel.trialfield.module.home.adapter.MailListAdapter;
import com.lornerel.trialfield.module.home.adapter.ProjectAdapter;
import com.lornerel.trialfield.module.home.adapter.SiteAdapter;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;
import com.lornerel.trialfield.module.subjects.SubjectsDetailActivity;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;
import com.lornerel.trialfield.view.FloatingItemDecoration;
import com.lornerel.trialfield.view.IndexBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailListFragment extends BaseFragment {

    private CheckBox selectProjectCheck;
    private CheckBox selectSiteCheck;
    private CheckBox selectIdentityCheck;

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyLayout;

    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private TextView sideBarHint;
    private FloatingItemDecoration sectionDecoration;
    private MailListAdapter mailAdapter;

    /**
     * Body of every contact-list post: searchKey is put once in parseArguments, and siteId,
     * projectId and roleType are overwritten before each post.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Maps the mailList index of each group's first item to that group's key. This same instance
     * is shared with the decoration, the index bar and the adapter, and it is cleared and refilled
     * in place.
     */
    private Map<Integer, String> sectionIndexes = new HashMap<>();
    /**
     * Flat contact list, also held by the adapter and by item clicks, so it is mutated in place
     * rather than replaced.
     */
    private List<MailListBean.ListBean> mailList = new ArrayList<>();
    private int projectId = 0;
    /**
     * The identity radio buttons map to these codes: all is 0, employee is 3, researcher is 2 and
     * subject is 1. Item clicks read the same codes from each row.
     */
    private int roleType = 0; //默认全部 3,2,1,0

    /**
     * Stays 0 until a site is picked, and goes back to 0 when a new project is chosen while sites
     * were loaded.
     */
    private int siteId = 0;//中心

    private String searchKey = "";

    /**
     * All three popups are shown anchored to this view.
     */
    private TextView anchorView;
    private CommonPopupWindow projectPopup;
    private ListView projectListView;
    private ProjectAdapter projectAdapter;

    private CommonPopupWindow sitePopup;
    private ListView siteListView;
    private SiteAdapter siteAdapter;

    private CommonPopupWindow identityPopup;
    private RadioButton rbAll;
    private RadioButton rbEmployee;
    private RadioButton rbResearcher;
    private RadioButton rbSubjects;
    private RadioGroup roleGroup;

    /**
     * Shared with projectAdapter and replaced by each project-site response; the current choice is
     * kept as a selected flag on the beans themselves.
     */
    private List<ProjectSiteIdNameBean> projectList = new ArrayList<>();
    /**
     * Sites of the chosen project, copied from that project's site list when it is picked; shared
     * with siteAdapter.
     */
    private List<ProjectSiteIdNameBean.SiteIdNamesBean> siteList = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MailListFragment newInstance() {

        Bundle args = new Bundle();

        MailListFragment fragment = new MailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Seeds the request body with the initial search key before any request is made.
     */
    @Override
    public void parseArguments(@Nullable Bundle args) {
        super.parseArguments(args);
        requestParams.put("searchKey", searchKey);
    }

    /**
     * The isRegistered check stops a second registration when onStart runs again, since
     * unregistering happens only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Wires the list so the decoration and adapter hold the shared section map and contact list
     * before any data arrives. The index bar gets the same layout manager as the list.
     */
    @Override
    protected void initView(@Nullable View rootView) {
        anchorView = rootView.findViewById(R.id.line1);
        selectProjectCheck = rootView.findViewById(R.id.cb_select_project);
        selectSiteCheck = rootView.findViewById(R.id.cb_select_site);
        selectIdentityCheck = rootView.findViewById(R.id.cb_select_identity);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        recyclerView = rootView.findViewById(R.id.rv_recyclerView);
        indexBar = rootView.findViewById(R.id.custom_index_bar);
        sideBarHint = rootView.findViewById(R.id.tv_side_bar_hint);

        sectionDecoration = new FloatingItemDecoration(getContext(),
                ContextCompat.getColor(getContext(), R.color.color_ffffff),
                1.0f, 1.0f, ContextCompat.getColor(getContext(), R.color.color_9ca7b2), ContextCompat.getColor(getContext(), R.color.color_ffffff));
        // Converts 20dp to pixels for the section header height; at a density of 3.0 this gives 60
        // px.
        sectionDecoration.setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        sectionDecoration.setFloatingEnabled(false);
        sectionDecoration.setGroupTags(sectionIndexes);
        recyclerView.addItemDecoration(sectionDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mailAdapter = new MailListAdapter(getContext(), mailList);
        recyclerView.setAdapter(mailAdapter);
        indexBar.setHintView(sideBarHint).setLayoutManager(layoutManager);

        // initListener dereferences the popup list views and adapters created here, so these
        // builders must run before listeners are attached.
        initProjectPopup();
        initSitePopup();
        initIdentityPopup();
    }

    /**
     * Builds the project picker. Tapping the content root closes it, and closing it unchecks the
     * project checkbox so that the next check reopens it.
     */
    private void initProjectPopup() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_project_layout, null);
        projectListView = view.findViewById(R.id.list_view);
        projectAdapter = new ProjectAdapter(getContext(), projectList);
        projectListView.setAdapter(projectAdapter);
        view.setOnClickListener(v -> projectPopup.dismiss());

        // Height is the screen height minus the status bar minus 150dp. For example, 2340 px minus
        // 72 px minus 450 px (150dp at density 3) gives 1818 px; if no status bar dimension is
        // found, subtracting -1 adds one pixel.
        projectPopup = new CommonPopupWindow(getContext()).setContentView(view).setAnimationStyle(R.style.TopPopAnim).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(AppUtils.getScreenHeight(getContext()) - getStatusBarHeight() - AppUtils.dp2px(getContext(), 150)).setFocusable(true).create();
        projectPopup.setOnDismissListener(() -> selectProjectCheck.setChecked(false));
    }

    private void initSitePopup() {
        // Reuses the project popup layout; only the adapter differs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_project_layout, null);
        siteListView = view.findViewById(R.id.list_view);
        siteAdapter = new SiteAdapter(getContext(), siteList);
        siteListView.setAdapter(siteAdapter);
        view.setOnClickListener(v -> sitePopup.dismiss());

        sitePopup = new CommonPopupWindow(getContext()).setContentView(view).setAnimationStyle(R.style.TopPopAnim).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(AppUtils.getScreenHeight(getContext()) - getStatusBarHeight() - AppUtils.dp2px(getContext(), 150)).setFocusable(true).create();
        sitePopup.setOnDismissListener(() -> selectSiteCheck.setChecked(false));
    }

    /**
     * Builds the role picker, with "all" preselected.
     */
    private void initIdentityPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_identity_layout, null);
        roleGroup = view.findViewById(R.id.rg_role_container);
        rbAll = view.findViewById(R.id.rb_all);
        rbEmployee = view.findViewById(R.id.rb_employee);
        rbResearcher = view.findViewById(R.id.rb_researcher);
        rbSubjects = view.findViewById(R.id.rb_subjects);
        // The initial check is made before the change listener is attached below, so it causes no
        // refresh.
        roleGroup.check(rbAll.getId());
        view.setOnClickListener(v -> identityPopup.dismiss());

        identityPopup = new CommonPopupWindow(getContext()).setContentView(view).setAnimationStyle(R.style.TopPopAnim).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(AppUtils.getScreenHeight(getContext()) - getStatusBarHeight() - AppUtils.dp2px(getContext(), 150)).setFocusable(true).create();
        identityPopup.setOnDismissListener(() -> selectIdentityCheck.setChecked(false));

        // Each choice sets roleType, shows the button's text on the filter checkbox, closes the
        // popup and starts a refresh. Tapping the already-checked button does not change the
        // check, so nothing is refreshed.
        roleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rbAll.getId()) {//全部
                roleType = 0;
                selectIdentityCheck.setText(rbAll.getText());
            } else if (checkedId == rbEmployee.getId()) {//员工
                roleType = 3;
                selectIdentityCheck.setText(rbEmployee.getText());
            } else if (checkedId == rbResearcher.getId()) {//研究者
                roleType = 2;
                selectIdentityCheck.setText(rbResearcher.getText());
            } else if (checkedId == rbSubjects.getId()) {//受试者
                roleType = 1;
                selectIdentityCheck.setText(rbSubjects.getText());
            }
            identityPopup.dismiss();
            refreshLayout.autoRefresh();
        });
    }

    /**
     * 获取筛选参数
     *
     * @return 参数
     */
    public Bundle getFilterArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("project_id", projectId);
        bundle.putInt("site_id", siteId);
        bundle.putInt("role_type", roleType);
        return bundle;
    }

    /**
     * Reloads contacts and project sites only when the fragment becomes visible with keepAlive
     * set. Clearing the flag first means later shows do not reload until it is set again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
            requestProjectSites();
        }
    }

    /**
     * Looks up the system status bar dimension by name and returns its pixel size, or -1 when the
     * resource is not found.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void initListener(@Nullable View rootView) {
        super.initListener(rootView);
        // Each checkbox opens its popup only when it becomes checked. The uncheck done by the
        // popup's dismiss listener falls through and does nothing.
        selectProjectCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked) {
                projectPopup.showAtAnchorView(anchorView, 2, 3, 0, 0);
            }
        });
        selectSiteCheck.setOnCheckedChangeListener((compoundButton, isChecked) ->
        {
            if (isChecked) {
                sitePopup.showAtAnchorView(anchorView,
                        2, 3, 0, 0);
            }
        });
        selectIdentityCheck.setOnCheckedChangeListener((compoundButton, isChecked) ->
        {
            if (isChecked) {
                identityPopup.showAtAnchorView(anchorView, 2, 3, 0, 0);
            }
        });
        // Pull-to-refresh and every autoRefresh call end in requestMailList, so each filter change
        // reloads the list with the fields as they are at that moment.
        refreshLayout.setOnRefreshListener(layout -> requestMailList());
        // The position indexes mailList, which is the adapter's data. Rows whose roleType is not
        // 1, 2 or 3 open nothing.
        mailAdapter.setOnItemClickListener((view, position) -> {
            MailListBean.ListBean mailListBean = mailList.get(position);//角色类型,1：受试者 2：研究者 3：员工 0：全部
            if (mailListBean.getRoleType() == 1) {
                openSubjectsDetail(mailListBean);
            } else if (mailListBean.getRoleType() == 2) {
                openResearcherDetail(mailListBean);
            } else if (mailListBean.getRoleType() == 3) {
                openEmployeeDetail(mailListBean);
            }
        });

        // Choosing the project that is already selected only closes the popup; a different project
        // updates the filter, the label, the selection flags and the site options.
        projectListView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (!projectList.get(i).isSelected()) {
                // A new project invalidates the site filter and the sites' selection. It is reset to
                // 0 only when sites were loaded, so the label keeps its default otherwise.
                if (!CollectionUtils.isListEmpty(siteList)) {
                    updateSiteSelection(siteList, -1);
                    siteList.clear();
                    siteId = 0;
                    selectSiteCheck.setText("中心");//默认中心
                }
                projectId = projectList.get(i).getId();
                refreshLayout.autoRefresh();
                selectProjectCheck.setText(projectList.get(i).getName());
                updateProjectSelection(projectList, i);
                // The site options are cleared above only when they were non-empty; otherwise this
                // adds directly to the empty list.
                siteList.addAll(projectList.get(i).getSiteIdNames());
            }
            projectPopup.dismiss();
            projectAdapter.notifyDataSetChanged();
        });
        // Same pattern as projects: reselecting the current site only closes the popup, while a
        // new site sets siteId, relabels the checkbox, moves the selection flag and refreshes.
        siteListView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (!siteList.get(i).isSelected()) {
                siteId = siteList.get(i).getId();
                refreshLayout.autoRefresh();
                selectSiteCheck.setText(siteList.get(i).getName());
                updateSiteSelection(siteList, i);
            }
            sitePopup.dismiss();
            siteAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Flags only the bean at position as selected and clears all others. For example, position 2
     * in a list of 4 leaves only index 2 true; a position outside the range clears every flag.
     */
    public void updateProjectSelection(List<ProjectSiteIdNameBean> list, int position) {
        for (int i = 0; i < list.size(); i++) {
            ProjectSiteIdNameBean projectBean = list.get(i);
            if (position != i) projectBean.setSelected(false);
            else projectBean.setSelected(true);
        }
    }

    /**
     * Same rule for sites; calling it with -1, as the project click does, clears every site flag.
     */
    public void updateSiteSelection(List<ProjectSiteIdNameBean.SiteIdNamesBean> list, int position) {
        for (int i = 0; i < list.size(); i++) {
            ProjectSiteIdNameBean.SiteIdNamesBean siteBean = list.get(i);
            if (position != i) siteBean.setSelected(false);
            else siteBean.setSelected(true);
        }
    }

    /**
     * 打开受试者
     *
     * @param mailListBean mailListBean
     */
    public void openSubjectsDetail(MailListBean.ListBean mailListBean) {
        // The contact id is carried in the record's count field and tag in its title.
        Intent intent = new Intent(getContext(), SubjectsDetailActivity.class);
        SubjectRecord subjectRecord = new SubjectRecord();
        subjectRecord.setCount(mailListBean.getId());
        subjectRecord.setTitle(tag);
        intent.putExtra("subjects_bean", subjectRecord);
        startActivity(intent);
    }

    /**
     * 打开研究者
     *
     * @param mailListBean mailListBean
     */
    public void openResearcherDetail(MailListBean.ListBean mailListBean) {
        Intent intent = new Intent(getContext(), ResearcherDetailActivity.class);
        // The id goes in recordId, the contact's siteId in status, tag in remark and the nickname
        // in address.
        ResearcherDetailArgs researcher = new ResearcherDetailArgs();
        researcher.setRecordId(mailListBean.getId());
        researcher.setStatus(mailListBean.getSiteId());
        researcher.setRemark(tag);
        researcher.setAddress(mailListBean.getNickName());
        intent.putExtra("ResearcherBean", researcher);
        startActivity(intent);
    }

    /**
     * 打开员工
     *
     * @param mailListBean mailListBean
     */
    public void openEmployeeDetail(MailListBean.ListBean mailListBean) {
        // Mobile and email are sent as empty strings; tag goes in otherContact.
        EmployeeInfo employeeInfo = new EmployeeInfo();
        employeeInfo.setId(mailListBean.getId());
        employeeInfo.setProjectId(mailListBean.getProjectId());
        employeeInfo.setSiteId(mailListBean.getSiteId());
        employeeInfo.setRoleName(mailListBean.getRoleName());
        employeeInfo.setMobile("");
        employeeInfo.setNickName(mailListBean.getNickName());
        employeeInfo.setEmail("");
        employeeInfo.setOtherContact(tag);
        Intent intent = new Intent(getContext(), EmployeeDetailActivity.class);
        intent.putExtra("Employee", employeeInfo);
        startActivity(intent);
    }

    /**
     * Runs on the main thread. Only the subject added and subject deleted keys trigger a refresh,
     * and other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue keyValue) {
        if (keyValue != null) {
            if (keyValue.getKey().equals("add_subjects_success")) {
                refreshLayout.autoRefresh();
            } else if (keyValue.getKey().equals("delete_subjects_success")) {
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 获取项目中心列表
     */
    public void requestProjectSites() {
        // GETs all projects with their sites. onData forwards to onSuccess, which replaces
        // projectList; a null or empty response leaves the list empty. A failure shows any error
        // message and keeps the old list.
        HttpClient.getInstance().get("userProject/projectSite/idName/list/0", null, tag, "", new ResponseCallback<HttpResult<List<ProjectSiteIdNameBean>>, List<ProjectSiteIdNameBean>>() {
            @Override
            public void onData(List<ProjectSiteIdNameBean> data) {
                onSuccess(data);
            }

            public void onSuccess(List<ProjectSiteIdNameBean> data) {
                projectList.clear();
                if (!CollectionUtils.isListEmpty(data)) {
                    projectList.addAll(data);
                }
                projectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage))
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***
     * 获取联系人列表
     */
    public void requestMailList() {
        requestParams.put("siteId", siteId);
        requestParams.put("projectId", projectId);
        requestParams.put("roleType", roleType);
        HttpClient.getInstance().post("commonContact/list", requestParams, tag, "", new ResponseCallback<HttpResult<List<MailListBean>>, List<MailListBean>>() {
            @Override
            public void onData(List<MailListBean> data) {
                onSuccess(data);
            }

            // Flattens the groups. For example, group A with 2 items and group B with 3 give the
            // map {0:A, 2:B} and 5 contacts. An empty group shares its index with the next group,
            // which overwrites it: an empty A followed by a B with 2 items gives {0:B}.
            public void onSuccess(List<MailListBean> data) {
                // Ends the refresh animation after a 50 ms delay, before the list is rebuilt.
                refreshLayout.finishRefresh(50);
                mailList.clear();
                sectionIndexes.clear();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        MailListBean mailListBean = data.get(i);
                        sectionIndexes.put(mailList.size(), mailListBean.getKey());
                        for (MailListBean.ListBean itemBean : mailListBean.getList()) {
                            mailList.add(itemBean);
                        }
                    }

                    // The refilled map is handed again to the decoration, the index bar and the
                    // adapter. When data is null only the adapter is told of the emptied list, and
                    // the empty state below runs.
                    sectionDecoration.setGroupTags(sectionIndexes);
                    indexBar.setData(sectionIndexes);
                    mailAdapter.notifyDataSetChanged();
                    mailAdapter.setLabels(sectionIndexes);
                } else {
                    mailAdapter.notifyDataSetChanged();
                }

                // The empty state and the hidden index bar follow the flattened list, so groups
                // that contain no items also count as empty.
                if (CollectionUtils.isListEmpty(mailList)) {
                    emptyLayout.showEmpty().setEmptyText("暂无联系人");
                    indexBar.setVisibility(View.GONE);
                } else {
                    emptyLayout.hide();
                    indexBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the earlier contacts are kept, so the empty state appears only if
                // nothing was loaded before; the index bar becomes INVISIBLE here rather than
                // GONE.
                refreshLayout.finishRefresh(50);
                if (!TextUtils.isEmpty(errorMessage))
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                if (CollectionUtils.isListEmpty(mailList)) {
                    indexBar.setVisibility(View.INVISIBLE);
                    emptyLayout.showEmpty().setEmptyText("暂无联系人");
                } else {
                    emptyLayout.hide();
                    indexBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Matches the registration in onStart so the destroyed fragment receives no more events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mail_list;
    }
}
