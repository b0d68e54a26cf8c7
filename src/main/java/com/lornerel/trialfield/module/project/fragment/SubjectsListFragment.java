/*
 * Shows a site's subjects grouped under section titles, with section headers drawn by
 * FloatingItemDecoration and an IndexBar beside the list. loadSubjects GETs pmSubject/siteList/
 * followed by the project and site ids, which returns groups that each hold a key and a list of
 * subjects. bindSubjects flattens the groups into the subjects list and records each group's key
 * at the flat position where that group starts. That position-to-title map is handed to the
 * decoration, the index bar and the adapter after every load. Reloads come from pull-to-refresh, a
 * rebuild on resume, and EventBus events for added or deleted subjects.
 */
package com.lornerel.trialfield.module.project.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.bean.SubjectsListBean;
import com.lornerel.commonlibrary.bean.project.SubjectsBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.SubjectsAdapter;
import com.lornerel.trialfield.module.subjects.SubjectsDetailActivity;
import com.lornerel.trialfield.module.subjects.model.SubjectRecord;
import com.lzy.okgo.OkGo;
import com.lornerel.trialfield.view.IndexBar;
import com.lornerel.trialfield.view.FloatingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectsListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FloatingItemDecoration divider;
    private IndexBar indexBar;
    private TextView sideBarHint;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private SubjectsAdapter adapter;


    private int projectId = 1;
    private int siteId = 1;

    /**
     * Shared with SubjectsAdapter and filled in place, so flat adapter positions index it
     * directly.
     */
    private List<SubjectsBean> subjects = new ArrayList<>();
    /**
     * Maps the flat index of each group's first subject to the group key; groups A with 3 items
     * and B with 2 give {0: A, 3: B}.
     */
    private Map<Integer, String> sectionTitles = new HashMap<>();

    private ProjectListBean.SitesBean site;

    @Override
    public void onResume() {
        super.onResume();
        // rebuild comes from BaseFragment; one automatic reload runs through the refresh listener,
        // and the flag is cleared.
        if (rebuild) {
            rebuild = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        super.parseArguments(arguments);
        // Both ids stay 1 without a site; arguments must be non-null because it is dereferenced.
        site = (ProjectListBean.SitesBean) arguments.get("ProjectListBean.SitesBean");
        if (site != null) {
            projectId = site.getProjectId();
            siteId = site.getSiteId();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackInfo(KeyValue value) {
        if (value == null) return;
        // Adding or deleting a subject elsewhere both reload this list through the refresh
        // listener; other keys are ignored.
        if (value.getKey().equals("add_subjects_success")) refreshLayout.autoRefresh();
        else if (value.getKey().equals("delete_subjects_success")) refreshLayout.autoRefresh();
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerView);
        indexBar = (IndexBar) view.findViewById(R.id.custom_index_bar);
        sideBarHint = (TextView) view.findViewById(R.id.tv_side_bar_hint);

        adapter = new SubjectsAdapter(getContext(), subjects);

        divider = new FloatingItemDecoration(getContext()
                , ContextCompat.getColor(getContext(), R.color.color_e5e5e5)
                , 1.0f
                , 1.0f);
        // The map starts empty, so the decoration draws no section headers until the first load
        // fills it.
        sectionTitles.clear();
        divider.setGroupTags(sectionTitles);
        // A header height of 28dp is converted to pixels for the screen density, giving 84px at
        // density 3.
        divider.setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        indexBar.setHintView(sideBarHint).setLayoutManager(layoutManager);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("test");
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);

        // The adapter reports a flat position, which indexes subjects directly.
        adapter.setListener((itemView, position) -> {
            openSubject(subjects.get(position));
        });

        refreshLayout.setOnRefreshListener(layout -> loadSubjects());
    }

    /**
     * Only the subject id, stored as count, and this fragment's TAG, stored as title, are passed
     * under the extra key subjects_bean.
     */
    public void openSubject(SubjectsBean subjectsBean) {
        Intent intent = new Intent(getContext(), SubjectsDetailActivity.class);
        SubjectRecord data = new SubjectRecord();
        data.setCount(subjectsBean.getId());
        data.setTitle(TAG);
        intent.putExtra("subjects_bean", data);
        startActivity(intent);
    }


    public void loadSubjects() {
        // No query parameters are sent; project 2 and site 5 request pmSubject/siteList/2/5.
        HttpClient.getInstance().get("pmSubject/siteList/" + projectId + "/" + siteId, null, TAG, "", new ResponseCallback<HttpResult<List<SubjectsListBean>>, List<SubjectsListBean>>() {
            @Override
            public void onData(List<SubjectsListBean> data) {
                bindSubjects(data);
            }

            public void bindSubjects(List<SubjectsListBean> subjectsLists) {
                // Every load fully replaces the data: both the rows and the section map are
                // cleared before they are rebuilt.
                refreshLayout.finishRefresh(50);
                subjects.clear();
                sectionTitles.clear();
                if (!CollectionUtils.isListEmpty(subjectsLists)) {
                    for (int i = 0; i < subjectsLists.size(); i++) {
                        SubjectsListBean bean = subjectsLists.get(i);
                        // each group's title is keyed by the position of its first item
                        sectionTitles.put(subjects.size(), bean.getKey());
                        // An empty group adds no items, so its start index equals the next group's
                        // and the next put overwrites its key; a null list would throw in the loop
                        // below.
                        List<SubjectsBean> beans = bean.getList();
                        for (SubjectsBean subjectsBean : beans) {
                            subjects.add(subjectsBean);
                        }
                    }
                }
                // The decoration, the index bar and the adapter all receive the rebuilt map,
                // keeping headers, index letters and rows in step.
                divider.setGroupTags(sectionTitles);
                indexBar.setData(sectionTitles);
                adapter.notifyDataSetChanged();

                adapter.setNotes(sectionTitles);
                if (CollectionUtils.isListEmpty(subjects)) {
                    // With no subjects the index bar is hidden but keeps its layout space
                    // (INVISIBLE), and the empty state is shown.
                    indexBar.setVisibility(View.INVISIBLE);
                    emptyView.showEmpty().setEmptyText("暂无受试者");
                } else {
                    emptyView.showContent();
                    indexBar.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(int code, String msg) {
                refreshLayout.finishRefresh(50);

                // The server message is shown as a toast only when it is non-empty; rows loaded
                // earlier stay on screen.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }

                if (CollectionUtils.isListEmpty(subjects)) {
                    emptyView.showEmpty().setEmptyText("暂无受试者");
                } else {
                    emptyView.showContent();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still registered, matching the guarded registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // clean up by this fragment's request tag
        OkGo.getInstance().cancelTag(TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subjects_list;
    }

}
