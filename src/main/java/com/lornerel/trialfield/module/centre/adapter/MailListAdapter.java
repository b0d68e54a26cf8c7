/*
 * Binds each MailListBean.ListBean to the item_mail_list layout. Nickname, role name and contact
 * text are copied straight into their TextViews, and the numeric role type picks the avatar icon
 * and the style of the role label. The data list, the context and the findView lookup come from
 * BaseListAdapter.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.MailListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class MailListAdapter extends BaseListAdapter<MailListBean.ListBean> {

    public MailListAdapter(Context context, List<MailListBean.ListBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mail_list;
    }

    @Override
    protected void bindView(View vi, int position) {
        ImageView ivAvater = (ImageView) findView(vi, R.id.iv_avater);
        TextView tvName = (TextView) findView(vi, R.id.tv_person_name);
        TextView tvType = (TextView) findView(vi, R.id.tv_person_type);
        TextView tvPhone = (TextView) findView(vi, R.id.tv_person_phone);

        MailListBean.ListBean listBean = data.get(position);
        tvName.setText(listBean.getNickName());
        tvType.setText(listBean.getRoleName());

        // Each of the role types 3, 2 and 1 sets a matching trio of avatar icon, label text colour
        // and rounded label background. Any other value sets none of the three, so only the name,
        // role name and contact text are written for that row.
        if ( listBean.getRoleType() == 3 ){
            ivAvater.setImageResource(R.mipmap.icon_employee);
            tvType.setTextColor(ContextCompat.getColor(context,R.color.color_5467bd));
            tvType.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_2dp_solid_eff1ff));
        }else if ( listBean.getRoleType() == 2 ){
            ivAvater.setImageResource(R.mipmap.icon_researcher);
            tvType.setTextColor(ContextCompat.getColor(context,R.color.color_2d7ace));
            tvType.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_2dp_solid_eff8ff));
        }else if ( listBean.getRoleType() == 1 ){
            ivAvater.setImageResource(R.mipmap.icon_subject_avater);
            tvType.setTextColor(ContextCompat.getColor(context,R.color.color_39a6b7));
            tvType.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_corner_2dp_solid_effcff));
        }

        tvPhone.setText(listBean.getContactMessage());
    }
}
