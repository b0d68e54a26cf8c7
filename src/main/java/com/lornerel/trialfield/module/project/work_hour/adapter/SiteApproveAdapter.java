/*
 * Binds each SiteApproveListBean in the list to one row of the work-hour progress layout, showing
 * its name and showing the type image only while the bean reports itself selected.
 */
package com.lornerel.trialfield.module.project.work_hour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.SiteApproveListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class SiteApproveAdapter extends BaseListAdapter<SiteApproveListBean> {
    public SiteApproveAdapter(Context context, List<SiteApproveListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_work_hour_progress_list;
    }

    @Override
    protected void bindView(View convertView, int position) {
        TextView itemName = (TextView) findView(convertView, R.id.tv_item_name);
        ImageView imageView = (ImageView) findView(convertView, R.id.iv_image_type);
        SiteApproveListBean item = data.get(position);
        itemName.setText(item.getName());
        // INVISIBLE rather than GONE keeps the image's space, so row text stays aligned whether or
        // not an item is selected.
        if (item.isSeleted()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
