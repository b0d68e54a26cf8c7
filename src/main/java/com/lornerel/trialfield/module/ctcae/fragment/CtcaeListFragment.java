/*
 * Shows the list of categories for one language and opens CTCAESubListActivity for the one the
 * user taps. initView builds the adapter over the items list with the same type. showItems refills
 * that list and notifies the adapter. The click listener reads the tapped entry from the same list
 * by position. initView must run before showItems, because showItems uses emptyView and adapter.
 */
package com.lornerel.trialfield.module.ctcae.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.EmptyView;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.ctcae.CTCAESubListActivity;
import com.lornerel.trialfield.module.ctcae.adapter.CtcaeListAdapter;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeListBean;

import java.util.ArrayList;
import java.util.List;

public class CtcaeListFragment extends BaseFragment {
    private ListView listView;
    private EmptyView emptyView;

    /**
     * This list is created once and only refilled, never reassigned. The list given to the adapter
     * and the one the click listener indexes therefore stay the same object.
     */
    private List<CtcaeListBean> items = new ArrayList<>();
    private CtcaeListAdapter adapter;
    private String type;

    public static CtcaeListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        CtcaeListFragment fragment = new CtcaeListFragment();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle bundle) {
        super.parseArguments(bundle);
        type = bundle.getString("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chinese_list;
    }

    @Override
    protected void initView(@Nullable View view) {
        emptyView = view.findViewById(R.id.empty_layout);
        listView = view.findViewById(R.id.list_view);
        adapter = new CtcaeListAdapter(getContext(), items, type);
        listView.setAdapter(adapter);
    }

    public void showItems(List<CtcaeListBean> items) {
        // When CollectionUtils.isListEmpty reports the new list empty, only the empty state is
        // shown. items keeps its old entries, so they come back if content is shown later.
        if (CollectionUtils.isListEmpty(items)) {
            emptyView.showEmpty();
        } else {
            // Replace the previously shown entries
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            // The list is filled before notifyDataSetChanged so that the redraw sees the new
            // entries.
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            emptyView.showContent();
        }

    }

    @Override
    public void initListener(@Nullable View view) {
        super.initListener(view);
        // The listener is registered in initListener and reads the fields type and items when a
        // row is tapped. A tap therefore uses the current contents of items.
        listView.setOnItemClickListener((parent, convertView, position, id) -> {
            CtcaeListBean entity = items.get(position);
            Intent intent = new Intent(getContext(), CTCAESubListActivity.class);
            intent.putExtra("categoryId", entity.getCategoryId());
            // searchKey is the category's soc name in the list's language. For a type other than
            // cn, en or jp, no searchKey extra is added, but categoryId and type are always added.
            // type must be non-null here.
            if (type.equals("cn")) {
                intent.putExtra("searchKey", entity.getSocCn());
            } else if (type.equals("en")) {
                intent.putExtra("searchKey", entity.getSocEn());
            } else if (type.equals("jp")) {
                intent.putExtra("searchKey", entity.getSocJp());
            }

            intent.putExtra("type", type);
            startActivity(intent);
        });
    }
}
