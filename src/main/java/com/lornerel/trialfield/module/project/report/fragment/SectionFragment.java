/*
 * Shows one report section as a list with an empty-state view. It is driven by a page index stored
 * in its arguments under "pos". The index chooses both the ReportItemAdapter display mode and the
 * empty message. The fragment owns one items list, and the adapter is built around that same list.
 * setItems refills the list in place, notifies the adapter and toggles the empty view, so it needs
 * initView to have created the adapter and found emptyView first.
 */
package com.lornerel.trialfield.module.project.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.bean.project.ReportFormItemBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.AutoListView;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.report.adapter.ReportItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionFragment extends BaseFragment {

    private EmptyView emptyView;
    private AutoListView listView;

    private ReportItemAdapter adapter;

    private int position;
    private List<ReportFormItemBean> items = new ArrayList<>();

    public static SectionFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);

        SectionFragment sectionFragment = new SectionFragment();
        sectionFragment.setArguments(bundle);
        return sectionFragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);

        // bundle is dereferenced without a null check, so the fragment must be created through
        // newInstance or otherwise be given arguments.
        position = bundle.getInt("pos");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_site_present_situation;
    }

    @Override
    protected void initView(@Nullable View view) {

        emptyView = view.findViewById(R.id.empty_layout);
        listView = view.findViewById(R.id.list_view);

        // The adapter holds this same items instance, which is why setItems mutates the list
        // rather than reassigning it.
        adapter = new ReportItemAdapter(getContext(), items, position);
        listView.setAdapter(adapter);
    }

    public void setItems(List<ReportFormItemBean> datas) {
        // The list is cleared first, so null or empty input leaves it empty and the empty message
        // is shown.
        items.clear();
        if (!CollectionUtils.isListEmpty(datas)) {
            items.addAll(datas);
        }

        adapter.notifyDataSetChanged();

        if (CollectionUtils.isListEmpty(items)) {
            emptyView.show().setMessage(getEmptyMessage(position));
        } else {
            emptyView.hide();
        }
    }

    /**
     * Indexes outside 0 to 3 fall back to 暂无数据.
     */
    private String getEmptyMessage(int position) {
        switch (position) {
            case 0: {
                return "暂无目前Site现状数据";
            }
            case 1: {
                return "暂无本周工作总结数据";
            }
            case 2: {
                return "暂无下周工作计划数据";
            }
            case 3: {
                return "暂无机构立项、伦理、合同、启动会等数据";
            }
        }

        return "暂无数据";
    }
}
