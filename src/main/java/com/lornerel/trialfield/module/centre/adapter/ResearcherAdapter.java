/*
 * Binds DoctorBean entries to the item_researcher_list layout. Avatar, name, titles and the PI and
 * Sub-I counts are filled from the bean, and the line1 strip gets one of five background drawables
 * chosen from the row position. The five drawables and their order are the same ones
 * UserTrialAdapter cycles through.
 */
package com.lornerel.trialfield.module.centre.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.DoctorBean;
import com.lornerel.commonlibrary.util.image.ImageUtils;
import com.lornerel.trialfield.R;

import java.util.List;

public class ResearcherAdapter extends BaseListAdapter<DoctorBean> {

    public ResearcherAdapter(Context context, List<DoctorBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_researcher_list;
    }

    @Override
    protected void bindView(View vi, int position) {
        RelativeLayout line1 = (RelativeLayout) findView(vi,R.id.line1);
        ImageView ivAvater = (ImageView) findView(vi,R.id.iv_avater);
        TextView tvResearcherName = (TextView) findView(vi,R.id.tv_researcher_name);
        TextView tvResearcherJobName = (TextView) findView(vi,R.id.tv_researcher_job_name);
        TextView tvResearcherPiSubi = (TextView) findView(vi,R.id.tv_researcher_pi_subi);
        findView(vi,R.id.space);
        DoctorBean researcherBean = data.get(position);
        // The avatar is loaded only when the bean's avatar string is non-empty; with null or an
        // empty string no load is started for this row.
        if (!TextUtils.isEmpty(researcherBean.getAvatar())){
            ImageUtils.loadImage(context, ivAvater, researcherBean.getAvatar());
        }
        // Both counts go into one TextView after their labels, with two spaces between the PI and
        // Sub-I parts.
        tvResearcherPiSubi.setText("PI指数: "+researcherBean.getPiCount()+"  Sub-I指数: "+researcherBean.getSubICount());
        tvResearcherJobName.setText(researcherBean.getTitleMedicalName()+ researcherBean.getTitleEducationalName());
        tvResearcherName.setText(researcherBean.getName());

        // Position modulo 5 cycles the strip background through five drawables. For example,
        // position 7 gives 2 and the 39a6b7 drawable, and position 10 gives 0 and the 2d7ace one.
        // For any non-negative position the result is 0 to 4, so exactly one case matches.
        int i = position % 5 ;

        switch (i){
            case 0:
                line1.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_2d7ace));
                break;
            case 1:
                line1.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_5467bd));
                break;
            case 2:
                line1.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_39a6b7));
                break;
            case 3:
                line1.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_56c9aa));
                break;
            case 4:
                line1.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_left_bottom_corner_6dp_solid_82ca88));
                break;
        }
    }
}
