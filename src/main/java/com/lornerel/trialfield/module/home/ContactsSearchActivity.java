/*
 * Searches contacts within one project, role type and site, and opens the matching detail screen
 * for a tapped result. initView reads the three filters from the "contact_search_conditions"
 * bundle extra into searchParams. initData finds the views and connects the adapter to results, so
 * it must run before initListener uses them. A search keyboard action puts the trimmed text into
 * searchParams and posts to commonContact/list. The grouped response is flattened into results. A
 * tapped row goes to a subject, researcher or employee screen depending on its roleType.
 */
package com.lornerel.trialfield.module.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.MailListBean;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.MailListAdapter;
import com.lornerel.trialfield.module.employee.EmployeeDetailActivity;
import com.lornerel.trialfield.module.employee.model.EmployeeInfo;
import com.lornerel.trialfield.module.researcher.ResearcherDetailActivity;
import com.lornerel.trialfield.module.researcher.args.ResearcherDetailArgs;
import com.lornerel.trialfield.module.subjects.SubjectsDetailActivity;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人搜索页面
 * 需要的参数：roleType 角色类型
 * projectId 项目id
 * siteId 站点id
 */
public class ContactsSearchActivity extends Base1Activity {
    private LinearLayout rootLayout;
    private EditText searchInput;
    private TextView cancelButton;
    private EmptyView emptyView;
    private ListView listView;
    private MailListAdapter adapter;
    /**
     * Always empty here. It only seeds searchKey until the first search overwrites it.
     */
    private String keyword = "";
    /**
     * Flattened entries from all response groups, shared by reference with the adapter.
     */
    private List<MailListBean.ListBean> results = new ArrayList<>();
    /**
     * Built once. Only searchKey changes between searches, so the project, role and site filters
     * stay fixed for the life of the screen.
     */
    private Map<String, Object> searchParams = new HashMap<>();

    @Override
    public void initView() {
        super.initView();
        // Missing int keys in the bundle give 0, which is then sent as that filter.
        int projectId = this.getIntent().getBundleExtra("contact_search_conditions").getInt("project_id");
        int roleType = this.getIntent().getBundleExtra("contact_search_conditions").getInt("role_type");
        int siteId = this.getIntent().getBundleExtra("contact_search_conditions").getInt("site_id");
        searchParams.put("projectId", projectId);//项目id
        searchParams.put("roleType", roleType);//角色类型
        searchParams.put("siteId", siteId);//站点id
        searchParams.put("searchKey", keyword);//搜索关键字
    }

    @Override
    public void initData() {
        super.initData();
        rootLayout = this.findViewById(R.id.root_view);
        searchInput = this.findViewById(R.id.et_search_key_word);
        cancelButton = this.findViewById(R.id.tv_cancle_search);
        emptyView = this.findViewById(R.id.empty_layout);
        listView = this.findViewById(R.id.list_view);
        adapter = new MailListAdapter(this, results);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Tapping the root view or cancel closes the screen.
        rootLayout.setOnClickListener(v -> this.finish());
        //关闭
        cancelButton.setOnClickListener(v -> this.finish());
        //开始搜索
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // The empty check runs before the action id is looked at. Any editor action with blank
            // text shows the toast and returns true, consuming the event.
            String searchKey = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                Toast.makeText(this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                return true;
            }
            // Only the search action triggers a request. Non-blank text with other actions returns
            // false and falls through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(ContactsSearchActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                // The keyboard is hidden before the request, then the new keyword replaces the
                // previous one in the shared params.
                searchParams.put("searchKey", searchKey);
                searchContacts();
            }
            return false;
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position maps straight into results because the adapter shares that list.
                // Role types 1, 2 and 3 open the subject, researcher and employee screens. Any
                // other value does nothing.
                MailListBean.ListBean item = results.get(position);
                if (item.getRoleType() == 1) {
                    openSubjectDetail(item);
                } else if (item.getRoleType() == 2) {
                    openResearcherDetail(item);
                } else if (item.getRoleType() == 3) {
                    openEmployeeDetail(item);
                }
            }
        });
    }


    /**
     * 打开受试者详情页
     */
    public void openSubjectDetail(MailListBean.ListBean item) {
        // Reuses SubjectRecord fields: the contact id goes into count and the activity tag into
        // title, passed under "subjects_bean".
        Intent intent = new Intent(ContactsSearchActivity.this, SubjectsDetailActivity.class);
        SubjectRecord subjectRecord = new SubjectRecord();
        subjectRecord.setCount(item.getId());
        subjectRecord.setTitle(tag);
        intent.putExtra("subjects_bean", subjectRecord);
        startActivity(intent);
    }

    /**
     * 打开研究者详情页
     */
    public void openResearcherDetail(MailListBean.ListBean item) {
        // Field mapping into ResearcherDetailArgs: recordId gets the contact id, status gets the
        // site id, remark gets the tag, and address gets the nickname. All are passed under
        // "ResearcherBean".
        Intent intent = new Intent(ContactsSearchActivity.this, ResearcherDetailActivity.class);
        ResearcherDetailArgs researcher = new ResearcherDetailArgs();
        researcher.setRecordId(item.getId());
        researcher.setStatus(item.getSiteId());
        researcher.setRemark(tag);
        researcher.setAddress(item.getNickName());
        intent.putExtra("ResearcherBean", researcher);
        startActivity(intent);
    }

    /**
     * 打开员工详情页
     */
    public void openEmployeeDetail(MailListBean.ListBean item) {
        // Mobile and email are sent as empty strings and otherContact carries the tag. The record
        // travels as a Serializable extra under "Employee".
        EmployeeInfo employee = new EmployeeInfo();
        employee.setId(item.getId());
        employee.setProjectId(item.getProjectId());
        employee.setSiteId(item.getSiteId());
        employee.setRoleName(item.getRoleName());
        employee.setMobile("");
        employee.setNickName(item.getNickName());
        employee.setEmail("");
        employee.setOtherContact(tag);
        Intent intent = new Intent(ContactsSearchActivity.this, EmployeeDetailActivity.class);
        intent.putExtra("Employee", employee);
        startActivity(intent);
    }

    public void searchContacts() {
        HttpClient.getInstance().post("commonContact/list", searchParams,
                tag, "",
                new ResponseCallback<HttpResult<List<MailListBean>>, List<MailListBean>>() {
                    @Override
                    public void onSuccess(List<MailListBean> model) {
                        onSearchResult(model);
                    }

                    // Each response element is a group with its own entry list. The groups are
                    // flattened in order, and null or empty groups are skipped. For example,
                    // groups of 2, 0 and 3 entries give 5 rows.
                    public void onSearchResult(List<MailListBean> response) {
                        // Old results are cleared first, so each search replaces the previous rows
                        // instead of adding to them.
                        results.clear();
                        if (!CollectionUtils.isListEmpty(response)) {
                            for (int i = 0; i < response.size(); i++) {
                                MailListBean item = response.get(i);
                                if (!CollectionUtils.isListEmpty(item.getList())) {
                                    results.addAll(item.getList());
                                }
                            }
                        }
                        // The empty view is decided from the flattened rows, not from the raw
                        // group count, so groups that are all empty still show it.
                        if (CollectionUtils.isListEmpty(results)) {
                            emptyView.showEmpty();
                        } else {
                            emptyView.hideEmpty();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Failure keeps the previous results. The empty view follows whether any
                        // of them remain.
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(ContactsSearchActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                        if (CollectionUtils.isListEmpty(results)) {
                            emptyView.showEmpty();
                        } else {
                            emptyView.hideEmpty();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clinical_research_search;
    }
}
