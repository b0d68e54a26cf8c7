/*
 * Binds ReportFormItemBean rows into the item_report_item layout. An integer display mode fixed at
 * construction chooses which bean fields fill the name, value and third text column. Mode 0 is the
 * default and shows item and value. Modes 1 to 3 show visit or event fields, and any other value
 * leaves the row views unchanged.
 */
package com.lornerel.trialfield.module.project.report.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.ReportFormItemBean;
import com.lornerel.trialfield.R;

import java.util.List;

/**
 * 可复用不同类型的item
 */
public class ReportItemAdapter extends BaseListAdapter<ReportFormItemBean> {

    /**
     * Modes 0 to 3 each have a branch in bindView; the two-argument constructor keeps 0.
     */
    private int displayMode = 0;

    public ReportItemAdapter(Context context, List<ReportFormItemBean> data) {
        super(context, data);
    }

    public ReportItemAdapter(Context context, List<ReportFormItemBean> data, int displayMode) {
        super(context, data);
        this.displayMode = displayMode;
    }

    @Override
    protected void bindView(View convertView, int position) {
        ReportFormItemBean bean = data.get(position);

        TextView itemNameText = findView(convertView, R.id.tv_item_name);
        TextView itemValueText = findView(convertView, R.id.tv_item_value);
        TextView itemResultText = findView(convertView, R.id.tv_item_value1);

        // Modes 0 and 3 never change the third column's visibility, while modes 1 and 2 make it
        // visible to show the visit code.
        if (displayMode == 0) {
            itemNameText.setText(bean.getItem());
            itemValueText.setText(bean.getValue());
        } else if (displayMode == 1) {
            itemNameText.setText(bean.getSubject());
            itemValueText.setText(bean.getActualVisitTime());
            itemResultText.setVisibility(View.VISIBLE);
            itemResultText.setText(bean.getVisitCode());
        } else if (displayMode == 2) {
            itemNameText.setText(bean.getSubject());
            // The appointed time is used when present. For example, an empty appointed time with a
            // target time set shows the target time.
            if (TextUtils.isEmpty(bean.getAppointedVisitTime())) {
                itemValueText.setText(bean.getTargetVisitTime());
            } else {
                itemValueText.setText(bean.getAppointedVisitTime());
            }
            itemResultText.setVisibility(View.VISIBLE);
            itemResultText.setText(bean.getVisitCode());
        } else if (displayMode == 3) {
            // Item and status are stacked on two lines; concatenation shows a null field as the
            // text null.
            itemNameText.setText(bean.getItem() + "\n" + bean.getStatus());
            itemValueText.setText(bean.getLastDate());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_report_item;
    }
}
