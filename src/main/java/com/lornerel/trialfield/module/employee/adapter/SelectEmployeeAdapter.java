/*
 * Shows site users with a check mark on those whose select flag is set, and records each bound
 * row's flag by position in checkedStates, which the selecting screen reads on confirm and clears
 * on reload.
 */
package com.lornerel.trialfield.module.employee.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.employee.SiteUserIdAndNameBean;
import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.trialfield.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择业者
 */
public class SelectEmployeeAdapter extends BaseListAdapter<SiteUserIdAndNameBean> {
    /**
     * Written only in bindView, so a position appears only after its row has been bound, and it
     * holds the flag as it was at that bind.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();  // 记录Item的选中状态

    public SelectEmployeeAdapter(Context context, List<SiteUserIdAndNameBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_employee;
    }

    @Override
    protected void bindView(View convertView, int position) {
        TextView nameText = (TextView) findView(convertView, R.id.tv_workhour_type_name);
        ImageView checkIcon = (ImageView) findView(convertView, R.id.iv_hook);

        SiteUserIdAndNameBean item = data.get(position);
        nameText.setText(item.getName());

        if (item.isSelect()) {
            checkIcon.setVisibility(View.VISIBLE);
            checkedStates.put(position, true);
        } else {
            // INVISIBLE instead of GONE keeps the row's layout the same whether it is checked or
            // not.
            checkIcon.setVisibility(View.INVISIBLE);
            checkedStates.put(position, false);
        }
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }
}
