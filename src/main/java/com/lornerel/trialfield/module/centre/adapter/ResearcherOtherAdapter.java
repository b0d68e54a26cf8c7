/*
 * Binds DoctorBean entries to the item_researcher_other_list layout with the same avatar, name,
 * titles and PI/Sub-I text as ResearcherAdapter. It has no position-based background strip, so
 * rows differ only by their data.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.DoctorBean;
import com.lornerel.commonlibrary.util.image.ImageUtils;
import com.lornerel.trialfield.R;

import java.util.List;

public class ResearcherOtherAdapter extends BaseListAdapter<DoctorBean> {

    public ResearcherOtherAdapter(Context context, List<DoctorBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_researcher_other_list;
    }

    @Override
    protected void bindView(View vi, int position) {
        ImageView ivAvater = (ImageView) findView(vi,R.id.iv_avater);
        TextView tvResearcherName = (TextView) findView(vi,R.id.tv_researcher_name);
        TextView tvResearcherJobName = (TextView) findView(vi,R.id.tv_researcher_job_name);
        TextView tvResearcherPiSubi = (TextView) findView(vi,R.id.tv_researcher_pi_subi);
        DoctorBean researcherBean = data.get(position);
        // As in ResearcherAdapter, the avatar load is skipped when the avatar string is null or
        // empty.
        if (!TextUtils.isEmpty(researcherBean.getAvatar())){
            ImageUtils.loadImage(context, ivAvater, researcherBean.getAvatar());
        }
        // The counts follow their labels in one line, with two spaces between the PI and Sub-I
        // parts.
        tvResearcherPiSubi.setText("PI指数: "+researcherBean.getPiCount()+"  Sub-I指数: "+researcherBean.getSubICount());
        tvResearcherJobName.setText(researcherBean.getTitleMedicalName()+ researcherBean.getTitleEducationalName());
        tvResearcherName.setText(researcherBean.getName());
    }
}
