/*
 * Renders each work-hour record as one list row. bindView looks up four text views in the row,
 * then picks the status text, completion badge and time summary from the record's job type id.
 * Types 1, 3 and 2 each map their status through a different WorkHourLabels method, and count the
 * record as done at status 2, 5 and 4 respectively. Types 99 and 9 add the job count to the time
 * line. Any other type shows only the time and the type name.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.WorkingHoursBean;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.project.work_hour.util.WorkHourLabels;

import java.util.List;

public class WorkingHoursAdapter extends BaseListAdapter<WorkingHoursBean> {
    public WorkingHoursAdapter(Context context, List<WorkingHoursBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_working_hours_list;
    }

    @Override
    protected void bindView(View convertView, int position) {
        TextView name = (TextView) findView(convertView, R.id.tv_workhour_name);
        TextView content = (TextView) findView(convertView, R.id.tv_workhour_content);
        TextView workHour = (TextView) findView(convertView, R.id.tv_workhour_count);
        // 状态
        TextView state = (TextView) findView(convertView, R.id.tv_workhour_state);

        WorkingHoursBean info = data.get(position);
        // For type 1, "已完成" on the teal badge appears only when status equals 2; every other
        // status value, including unknown ones, gets "未完成" on the red badge.
        if (info.getJobTypeId() == 1) {
            content.setText(WorkHourLabels.projectStatusText(info.getStatus()));
            if (info.getStatus() == 2) {
                state.setText("已完成");
                state.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_11dp_solid_39a6b7));
            }else {
                state.setText("未完成");
                state.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_11dp_solid_ec5248));
            }
            // The parentheses make the two job-time fields add up before the string concatenation,
            // so values 2 and 3 show as 5 rather than the text "23".
            workHour.setText("用时:  "+(info.getJobTime() + info.getJobTime2()));
        } else if (info.getJobTypeId() == 3) {
            content.setText(WorkHourLabels.contractStatusText(info.getStatus()));
            // Contract records (type 3) are complete only at status 5, so statuses 0 to 4 all show
            // the red "未完成" badge.
            if (info.getStatus() == 5) {
                state.setText("已完成");
                state.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_11dp_solid_39a6b7));
            }else {
                state.setText("未完成");
                state.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_11dp_solid_ec5248));
            }
            workHour.setText("用时:  "+(info.getJobTime() + info.getJobTime2()));
        } else if (info.getJobTypeId() == 2) {
            content.setText(WorkHourLabels.ethicsStatusText(info.getStatus()));
            // Type 2 records count as complete at status 4.
            if (info.getStatus() == 4) {
                state.setText("已完成");
                state.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_11dp_solid_39a6b7));
            }else {
                state.setText("未完成");
                state.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_11dp_solid_ec5248));
            }
            workHour.setText("用时:  "+(info.getJobTime() + info.getJobTime2()));
        } else if (info.getJobTypeId() == 99||info.getJobTypeId() == 9) {
            workHour.setText("用时:  "+(info.getJobTime() + info.getJobTime2())+"  "+"数量:  "+info.getJobCount());
            content.setText(info.getJobTypeName());
        } else {
            workHour.setText("用时:  "+(info.getJobTime() + info.getJobTime2()));
            content.setText(info.getJobTypeName());
        }
        // The header is set for every type after the branches, as the creation time, two spaces
        // and then the type name.
        name.setText(info.getCreateTime() + "  " + info.getJobTypeName());
    }
}
