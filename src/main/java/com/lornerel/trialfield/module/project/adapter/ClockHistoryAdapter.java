/*
 * Draws a site's check-in history as a vertical timeline through BaseListAdapter, which supplies
 * the layout id and calls bindView per row. Connector lines are hidden above the first entry and
 * below the last, the last entry of a multi-entry list is marked "离" and shows its leave time and
 * the update view, and all other entries are marked "到" with their arrival time. A list with one
 * entry hides both lines and is marked "到".
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.SiteInfoBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class ClockHistoryAdapter extends BaseListAdapter<SiteInfoBean.HistoryBean> {


    public ClockHistoryAdapter(Context context, List<SiteInfoBean.HistoryBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_clock_history_list;
    }

    @Override
    protected void bindView(View view, int position) {
        // data and context come from BaseListAdapter.
        SiteInfoBean.HistoryBean clockInHistoryBean = data.get(position);
        View topLine = findView(view, R.id.line);
        // 打卡
        TextView tvArriveClock = (TextView) findView(view, R.id.tv_arrive_clock);
        // 打卡时间
        TextView tvClockTime = (TextView) findView(view, R.id.tv_clock_time);
        // 站点名称
        TextView tvSiteName = (TextView) findView(view, R.id.tv_clock_site_name);
        View bottomLine = findView(view, R.id.line1);
        // 更新打卡时间
        TextView tvUpdateClockTime = (TextView) findView(view, R.id.tv_update_clock_time);

        // With 3 entries: position 0 hides the top line, position 1 shows both, position 2 hides
        // the bottom line; with 1 entry the else branch hides both.
        if (data.size() != 1) {
            if (position == 0) {// 第一个到
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else if (position == data.size() - 1) {// 最后一个离
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }

        } else { // 一个打卡
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
        }
        // 打卡时间
        tvClockTime.setText("打卡时间  " + clockInHistoryBean.getArriveTime());
        // 站点名称
        tvSiteName.setText(clockInHistoryBean.getDisplayName());

        // The arrival time was set just above so it stays as the fallback; only a non-empty leave
        // time on the last row replaces it.
        if (data.size() != 1) {
            if (position == data.size() - 1) {// 最后一个离
                tvArriveClock.setText("离");
                tvArriveClock.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_ec5248));
                // The update-time view is shown only on the last row and set to GONE on every
                // other row, so recycled rows do not keep it.
                tvUpdateClockTime.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(clockInHistoryBean.getLeaveTime()))
                    tvClockTime.setText("打卡时间  " + clockInHistoryBean.getLeaveTime());
            } else {
                tvArriveClock.setText("到");
                tvArriveClock.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_95a8c1));
                tvUpdateClockTime.setVisibility(View.GONE);
            }

        } else {
            // A lone entry is always treated as an arrival, never as a leave.
            tvArriveClock.setText("到");
            tvArriveClock.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_circle_solid_95a8c1));
            tvUpdateClockTime.setVisibility(View.GONE);
        }

    }
}
