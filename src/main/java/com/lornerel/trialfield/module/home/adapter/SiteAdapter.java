/*
 * Binds ProjectSiteIdNameBean.SiteIdNamesBean entries into the same filter row layout as
 * ProjectAdapter, so sites and projects share the name, check mark and divider row. Selection is
 * read from each bean's isSelected on every bind.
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

public class SiteAdapter extends
        BaseListAdapter<ProjectSiteIdNameBean.SiteIdNamesBean> {

    public SiteAdapter(Context context, List<ProjectSiteIdNameBean.SiteIdNamesBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mail_list_filter_project_list;
    }

    @Override
    protected void bindView(View view, int position) {
        ProjectSiteIdNameBean.SiteIdNamesBean item = data.get(position);

        TextView nameView = (TextView) findView(view, R.id.tv_item_name);
        ImageView selectedView = (ImageView) findView(view, R.id.iv_is_selected);

        nameView.setText(item.getName());

        View lineView = findView(view, R.id.line1);

        // The mark uses INVISIBLE so its space stays and the names align. For the divider, with 3
        // sites only the row at position 2 loses its divider.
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
