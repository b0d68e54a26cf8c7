/*
 * Binds ProjectSiteIdNameBean items into item_mail_list_filter_project_list rows for a selectable
 * project list: each row shows the name, a check mark when the item reports isSelected, and a
 * divider. Selection state lives in the beans, so a change shows once the rows are bound again.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.ProjectSiteIdNameBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class ProjectAdapter extends BaseListAdapter<ProjectSiteIdNameBean> {

    public ProjectAdapter(Context context, List<ProjectSiteIdNameBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mail_list_filter_project_list;
    }

    @Override
    protected void bindView(View view, int position) {
        ProjectSiteIdNameBean item = data.get(position);

        TextView nameView = (TextView) findView(view, R.id.tv_item_name);
        ImageView selectedView = (ImageView) findView(view, R.id.iv_is_selected);
        View lineView = findView(view, R.id.line1);

        nameView.setText(item.getName());

        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
        // is selected.
        if (item.isSelected())
            selectedView.setVisibility(View.VISIBLE);
        else
            selectedView.setVisibility(View.INVISIBLE);

        // no divider under the last item
        if (position == data.size() - 1)
            lineView.setVisibility(View.INVISIBLE);
        else
            lineView.setVisibility(View.VISIBLE);
    }
}
