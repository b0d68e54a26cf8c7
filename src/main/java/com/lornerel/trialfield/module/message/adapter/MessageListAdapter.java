/*
 * Fills one list row per MessageListBean with an unread-count badge, the message title, the time,
 * and a category label and icon chosen from the numeric category.
 */
package com.lornerel.trialfield.module.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.message.MessageListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<MessageListBean> {

    public MessageListAdapter(Context context, List<MessageListBean> beans) {
        super(context, beans);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_message_center_list;
    }

    @Override
    protected void bindView(View convertView, int position) {
        ImageView iconView = (ImageView) findView(convertView, R.id.iv_avater);
        TextView typeView = (TextView) findView(convertView, R.id.tv_message_type);
        TextView descriptionView = (TextView) findView(convertView, R.id.tv_message_description);
        TextView timeView = (TextView) findView(convertView, R.id.tv_message_time);
        TextView countView = (TextView) findView(convertView, R.id.tv_message_count);

        MessageListBean bean = data.get(position);
        // A count of zero hides the badge with INVISIBLE, which keeps its space in the layout. The
        // text is built by concatenation because setText with a bare int would be read as a string
        // resource id.
        if (bean.getCount() == 0) {
            countView.setVisibility(View.INVISIBLE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText("" + bean.getCount());
        }
        descriptionView.setText(bean.getMessageTitle());
        timeView.setText(bean.getMessageTime());
        // Categories 1, 2 and 3 map to the team, subject-related and monitoring-visit labels and
        // icons. Any other value, including 0, falls through to the system message label and icon.
        if (bean.getMessageCategory() == 1) {
            typeView.setText("团队消息");
            iconView.setImageResource(R.mipmap.icon_team_message);
        } else if (bean.getMessageCategory() == 2) {
            typeView.setText("受试者相关信息");
            iconView.setImageResource(R.mipmap.icon_subject_avater);
        } else if (bean.getMessageCategory() == 3) {
            typeView.setText("监查访视信息");
            iconView.setImageResource(R.mipmap.icon_visit_message);
        } else {
            typeView.setText("系统消息");
            iconView.setImageResource(R.mipmap.icon_system_message);
        }
    }
}
