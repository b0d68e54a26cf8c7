/*
 * Fills item_monitor_visit_list rows from NeedDoTaskBean items through the BaseListAdapter hooks:
 * getLayoutId names the row layout and bindView writes one item's fields into the given row view.
 * Each row shows the time range, site, project, user, CRC and a day count, plus a connector line
 * hidden on the first row.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.calendar.NeedDoTaskBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class MonitorVisitAdapter extends
        BaseListAdapter<NeedDoTaskBean> {

    public MonitorVisitAdapter(Context context, List<NeedDoTaskBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_monitor_visit_list;
    }

    @Override
    protected void bindView(View view, int position) {
        NeedDoTaskBean item = data.get(position);

        View lineView = findView(view, R.id.line2);
        TextView startTimeView = (TextView) findView(view, R.id.tv_start_time);
        TextView projectNameView = (TextView) findView(view, R.id.tv_project_name);
        TextView siteNameView = (TextView) findView(view, R.id.tv_site_name);
        TextView userNameView = (TextView) findView(view, R.id.tv_use_name);
        TextView countDayView = (TextView) findView(view, R.id.tv_count_day);
        TextView crcView = (TextView) findView(view, R.id.tv_crc);

        // Start and end are joined with a tilde, e.g. start "09:00" and end "10:00" give
        // "09:00~10:00".
        startTimeView.setText(item.getStartTime() + "~" + item.getEndTime());
        siteNameView.setText(item.getDisplayName());
        projectNameView.setText(item.getProjectName());
        userNameView.setText(item.getUserName());
        crcView.setText(item.getCrc());
        // String.valueOf makes the count show as decimal text; an int passed straight to setText
        // would be taken as a string resource id.
        countDayView.setText(String.valueOf(item.getLastToToday()));

        // no connector line above the first item
        if (position == 0)
            lineView.setVisibility(View.INVISIBLE);
        else
            lineView.setVisibility(View.VISIBLE);
    }
}
