/*
 * Fills the item_profession_list row for each ProfessionListBean.PageDataBean. The name goes to a
 * TextView, the icon value is loaded into the logo ImageView through ImageUtils, and the
 * certification date is shown after a fixed text prefix.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.ProfessionListBean;
import com.lornerel.commonlibrary.util.image.ImageUtils;
import com.lornerel.trialfield.R;

import java.util.List;

public class ProfessionAdapter extends BaseListAdapter<ProfessionListBean.PageDataBean> {

    public ProfessionAdapter(Context context, List<ProfessionListBean.PageDataBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_profession_list;
    }

    @Override
    protected void bindView(View vi, int position) {
        TextView tvProfessionName = (TextView) findView(vi, R.id.tv_profession_name);
        TextView tvProfessionTime = (TextView) findView(vi, R.id.tv_profession_time);
        ImageView ivProfessionLogo = (ImageView) findView(vi, R.id.tv_profession_logo);
        ProfessionListBean.PageDataBean professionListDataBean = data.get(position);
        tvProfessionName.setText(professionListDataBean.getName());
        // The icon is handed to ImageUtils together with R.mipmap.icon_placeholder and is passed
        // as is, with no empty check like the one in the researcher adapters.
        ImageUtils.loadImageWithPlaceholder(context, professionListDataBean.getIcon(), ivProfessionLogo, R.mipmap.icon_placeholder);
        tvProfessionTime.setText("公告时间 " + professionListDataBean.getCertificationDate());
    }
}
