/*
 * Shows a project's files grouped in an expandable list. The project id from the site argument
 * builds the userProject/projectFile/{projectId} request. Pull-to-refresh fires that request, and
 * so does the first resume while keepAlive is set. The response replaces the groups given to
 * FileExpandableAdapter, and the first group opens when the result is not empty. Tapping a child
 * file passes its path as a URI to an ACTION_VIEW intent.
 */
package com.lornerel.trialfield.module.project.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.FileListBean;
import com.lornerel.commonlibrary.bean.ProjectListBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.adapter.FileExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends BaseFragment {
    private ExpandableListView listView;
    private FileExpandableAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<FileListBean> files = new ArrayList<>();
    private ProjectListBean.SitesBean site;
    /**
     * Stays 0 when no site argument is passed, so the request path ends in 0.
     */
    private int projectId;
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_list;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        site = (ProjectListBean.SitesBean) bundle.get("ProjectListBean.SitesBean");
        if (site != null) {
            projectId = site.getProjectId();
        }
    }

    @Override
    protected void initView(@Nullable View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.empty_layout);
        listView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        // Passing null removes the default expand/collapse indicator from the group rows.
        listView.setGroupIndicator(null);
        adapter = new FileExpandableAdapter(getContext(), files);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // keepAlive is cleared here, so the automatic refresh runs once; later reloads need a
        // manual pull.
        if (keepAlive) {
            keepAlive = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            loadFiles();
        });

        listView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
            // The group and child positions index files and that group's own file list directly,
            // which is the same data the adapter displays.
            FileListBean.FilesBean fileBean = files.get(groupPosition).getFiles().get(childPosition);
            Intent intent = new Intent();
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // URI; the user is told so instead.
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(fileBean.getFilePath());
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
            }
            // Returning false reports the click to the list view as not handled.
            return false;
        });
    }

    public void loadFiles() {
        HttpClient.getInstance().get("userProject/projectFile/" + projectId, null, tag, "", new ResponseCallback<HttpResult<List<FileListBean>>, List<FileListBean>>() {
            @Override
            public void onSuccess(List<FileListBean> result) {
                handleFiles(result);
            }

            @Override
            public void onLoadFailed(int errCode, String errMsg) {
                refreshLayout.finishRefresh(50);
                if (CollectionUtils.isListEmpty(files)) {
                    // When the request fails and nothing has loaded yet, the empty view shows a
                    // no-files message; groups that were already loaded stay visible.
                    emptyView.showEmpty().setEmptyText("暂无相关文件信息");
                } else {
                    emptyView.showContent();
                }
            }

            public void handleFiles(List<FileListBean> fileLists) {
                refreshLayout.finishRefresh(50);
                files.clear();
                // The groups are replaced, not appended to, so each refresh mirrors the server's
                // result.
                files.addAll(fileLists);
                if (CollectionUtils.isListEmpty(files)) {
                    emptyView.showEmpty().setEmptyText("暂无相关文件信息");
                } else {
                    emptyView.showContent();
                    // Only the first group is opened after a load; the list is non-empty in this
                    // branch, so index 0 exists.
                    listView.expandGroup(0);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
