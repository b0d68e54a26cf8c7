/*
 * Binds unfinished work items to rows of a to-do list. It relies on BaseListAdapter for the data
 * list, context and findView, and adds only the layout id and the per-row binding. Each row shows
 * the job type, status detail, last completion date, a day count, and the project and site names
 * taken from one UnCompleteWorkBean.
 */
package com.lornerel.trialfield.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.calendar.UnCompleteWorkBean;
import com.lornerel.trialfield.R;

import java.util.List;

/**
* Description: 待办 未完成工作adapter
*/
public class UnCompleteWorkAdapter extends BaseListAdapter<UnCompleteWorkBean> {

    public UnCompleteWorkAdapter(Context context, List<UnCompleteWorkBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that bindView looks up, or findView returns nothing
        // and the cast or setText fails.
        return R.layout.item_todo_list_work;
    }


    @Override
    protected void bindView(View view, int position) {
        // The position indexes data directly, so it must be within the list's size.
        UnCompleteWorkBean unCompleteWorkBean = data.get(position);
        View               lineView           = findView(view,R.id.line2);
        TextView           projectName        = (TextView) findView(view, R.id.tv_project_name);
        TextView           siteName           = (TextView) findView(view, R.id.tv_hospital_name);
        TextView           workName           = (TextView) findView(view, R.id.tv_work_name);
        TextView           currentStep        = (TextView) findView(view, R.id.tv_current_step);
        TextView           preCompleteTime    = (TextView) findView(view, R.id.tv_pre_complete_time);
        TextView           countDay           = (TextView) findView(view, R.id.tv_count_day);

        workName.setText(unCompleteWorkBean.getJobTypeName());
        currentStep.setText(unCompleteWorkBean.getStatusDetail());
        preCompleteTime.setText(unCompleteWorkBean.getLastCompleteDate());
        // Turns the day count into text. If the getter returns an int, passing it straight to
        // setText would select setText(int), which treats the number as a string resource id.
        countDay.setText("" + unCompleteWorkBean.getLastToToday());
        projectName.setText(unCompleteWorkBean.getProjectName());
        siteName.setText(unCompleteWorkBean.getSiteName());
        // Hides the separator line on the first row only. For rows 0, 1 and 2, row 0 is invisible
        // and rows 1 and 2 are visible. Setting both branches gives the right state whatever
        // visibility the view had before.
        if (position == 0) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

    }
}
