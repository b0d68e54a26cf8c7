/*
 * Renders contact rows of label and value for a list view, with a right-hand icon only on rows
 * that have a value and are marked clickable.
 */
package com.lornerel.trialfield.module.employee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.model.ContactItem;

import java.util.List;

/**
 * 业者信息
 */
public class EmployeeInfoAdapter extends BaseListAdapter<ContactItem> {
    public EmployeeInfoAdapter(Context context, List<ContactItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_common_item_1;
    }

    @Override
    protected void bindView(View convertView, int position) {
        TextView nameText = (TextView) findView(convertView, R.id.tv_item_name);
        TextView valueText = (TextView) findView(convertView, R.id.tv_item_value);
        ImageView icon = (ImageView) findView(convertView, R.id.iv_icon_1);

        ContactItem item = data.get(position);
        nameText.setText(item.getLabel());

        // An empty or null value hides the icon even when the item is clickable.
        if (TextUtils.isEmpty(item.getValue())) {  // 显示为空的数据
            icon.setVisibility(View.GONE);
            // A recycled row may still show another row's value.
            valueText.setText("");
        } else {
            // 如果该数据项可点击，则在右侧显示图标
            if (item.isClickable()) {
                // Every branch sets the icon's visibility, because a reused row must not keep
                // another row's icon.
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.getIconRes());
            } else {
                icon.setVisibility(View.GONE);
            }

            // 显示文本
            valueText.setText(item.getValue());
        }
    }
}
