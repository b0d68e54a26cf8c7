/*
 * Binds report page entries into rows via BaseListAdapter, showing the report name, its content,
 * and the date range built from getDateFrom and getDateTo.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.ReportFormListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class ReportFormAdapter extends BaseListAdapter<ReportFormListBean.PageDataBean> {

    public ReportFormAdapter(Context context, List<ReportFormListBean.PageDataBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_report_form_list;
    }

    @Override
    protected void bindView(View view, int position) {
        ReportFormListBean.PageDataBean reportFormListBean = data.get(position);
        TextView tvReportName = (TextView) findView(view, R.id.tv_report_name);
        TextView tvProjectName = (TextView) findView(view, R.id.tv_project_name);
        TextView tvReportTime = (TextView) findView(view, R.id.tv_report_time);
        TextView tvReportState = (TextView) findView(view, R.id.tv_report_state);

        tvReportName.setText(reportFormListBean.getReportName());
        tvProjectName.setText(reportFormListBean.getReportContent());
        // The two dates are joined with " ~ " exactly as the bean returns them, with no parsing or
        // formatting.
        tvReportTime.setText(reportFormListBean.getDateFrom() + " ~ " + reportFormListBean.getDateTo());
    }
}
