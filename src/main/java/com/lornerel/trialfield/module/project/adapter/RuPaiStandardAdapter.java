/*
 * Binds RuPaiStandardBean entries into rows that show the getIeDescription text beside a red icon
 * when the bean is selected and a gray one when it is not, through BaseListAdapter's layout and
 * bindView hooks.
 */
package com.lornerel.trialfield.module.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.RuPaiStandardBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class RuPaiStandardAdapter extends BaseListAdapter<RuPaiStandardBean> {


    public RuPaiStandardAdapter(Context context, List<RuPaiStandardBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ru_pai_standard_list;
    }

    @Override
    protected void bindView(View view, int position) {
        RuPaiStandardBean ruPaiStandardBean = data.get(position);
        ImageView ivRuPaiState = (ImageView) findView(view, R.id.iv_rupai_state);
        TextView tvRuPaiContent = (TextView) findView(view, R.id.tv_rupai_content);

        // Both branches set the icon, so a recycled row never keeps the previous entry's state.
        if (ruPaiStandardBean.isSelected()) {
            ivRuPaiState.setImageResource(R.mipmap.icon_selected_red);
        } else {
            ivRuPaiState.setImageResource(R.mipmap.icon_selected_gray);
        }
        tvRuPaiContent.setText(ruPaiStandardBean.getIeDescription());

    }
}
