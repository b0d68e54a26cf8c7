/*
 * Binds EmployeeBean entries into list rows through BaseListAdapter's getLayoutId and bindView
 * hooks. Each row gets a fixed employee icon, the user name, role name and site name, and its
 * header block takes one of five background drawables picked by position.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.project.EmployeeBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class EmployeeAdapter extends BaseListAdapter<EmployeeBean> {


    public EmployeeAdapter(Context context, List<EmployeeBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_project_employee_list;
    }

    @Override
    protected void bindView(View view, int position) {
        RelativeLayout relativeLayout = (RelativeLayout) findView(view, R.id.line1);
        ImageView ivAvatar = (ImageView) findView(view, R.id.iv_avater);
        TextView tvEmployeeName = (TextView) findView(view, R.id.tv_employee_name);
        TextView tvEmployeeJobName = (TextView) findView(view, R.id.tv_employee_job_name);
        TextView tvHospitalName = (TextView) findView(view, R.id.tv_hospital_name);

        // The background cycles every five rows: position 7 gives 7 % 5 = 2, the third drawable,
        // and positions 0, 5 and 10 share the first; any non-negative position matches exactly one
        // branch, so a recycled view is always repainted.
        if (position % 5 == 0) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_2d7ace));
        } else if (position % 5 == 1) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_5467bd));
        } else if (position % 5 == 2) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_39a6b7));
        } else if (position % 5 == 3) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_56c9aa));
        } else if (position % 5 == 4) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_left_bottom_corner_6dp_solid_82ca88));
        }

        EmployeeBean employeeBean = data.get(position);

         // The icon is the same for every employee; no image from the bean is loaded.
         ivAvatar.setImageResource(R.mipmap.icon_employee);
        tvEmployeeName.setText(employeeBean.getUserName());
        tvEmployeeJobName.setText(employeeBean.getRoleName());
        tvHospitalName.setText(employeeBean.getSiteName());

    }
}
